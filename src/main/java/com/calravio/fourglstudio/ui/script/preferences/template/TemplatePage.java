/*
 * Builds the workbench preference page for editing templates, wiring it to the preference store,
 * template store and context type registry returned by TemplateDefaults.getDefault(). The
 * formatter option is hidden, pressing OK also saves plugin preferences, and creating the control
 * attaches a help context.
 */
package com.calravio.fourglstudio.ui.script.preferences.template;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.texteditor.templates.TemplatePreferencePage;

/**
 * TemplatePage - The Page creator for Template. Invokes the TemplateDefaults
 * helpers to work with the templateStore.
 * 
 */
public class TemplatePage extends TemplatePreferencePage implements
	IWorkbenchPreferencePage {
    
    public TemplatePage() {
	setPreferenceStore(TemplateDefaults.getDefault().getPreferenceStore());
	setTemplateStore(TemplateDefaults.getDefault().getTemplateStore());
	setContextTypeRegistry(TemplateDefaults.getDefault()
		.getContextTypeRegistry());
    }

    @Override
    protected boolean isShowFormatterSetting() {
	return false;
    }

    @Override
    public boolean performOk() {
	boolean ok = super.performOk();
	// Saving runs after super.performOk so it covers what the superclass stored; the page still
	// reports the superclass result.
	TemplateDefaults.getDefault().savePluginPreferences();
	return ok;
    }
    
    @Override
    public void createControl(Composite parent) {
	
		super.createControl(parent);
		
		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			// The help context is set on the parent composite, so it is skipped when parent is
			// null.
			hs.setHelp(parent, "com.calravio.fourglstudio.help.TemplatePreferencePage");
		}
	}
    
}
