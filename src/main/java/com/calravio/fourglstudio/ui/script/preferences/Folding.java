/*
 * Builds a preference page of check boxes for editor folding and keeps their state in the editors
 * plugin preference store under the six P_ keys. createContents builds two groups of boxes, then
 * getSettings loads the stored values and enables or greys out the dependent boxes to match the
 * master "Enable folding" box. performOk and performApply write all six values back, and
 * performDefaults reloads the registered defaults into the widgets. The instance query methods
 * read the store rather than the widgets, and follding also copies the enabled flag into a JVM
 * system property.
 */
package com.calravio.fourglstudio.ui.script.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;

/**
 * The folding preference page.
 */
public class Folding
	extends PreferencePage
	implements IWorkbenchPreferencePage
{

    /**
     * Root container returned by createContents; both groups are created as its children.
     */
    private Composite composite;
    private Group grpFolding;
    private Group grpTypes;
    private Button chkFolding;
    private Button chkCollapse;
    private Button chkFunctions;
    private Button chkHeader;
    private Button chkMacro;
    private Button chkSection;

    /**
     * These strings are the store keys shared by the page and the query methods, so renaming one
     * leaves values saved under the old key unread.
     */
    public static final String P_ENABLE_BOOLEAN = "enableFolding";
    public static final String P_COLLAPSE_BOOLEAN = "enableCollapse";
    public static final String P_FUNCTIONS_BOOLEAN = "enableFunctions";
    public static final String P_HEADER_BOOLEAN = "enableHeader";
    public static final String P_MACRO_BOOLEAN = "enableMacro";
    public static final String P_SECTION_BOOLEAN = "enableSection";

    /**
     * Creates the preference window.
     *
     * @param parent - the parent composite.
     * @return the created contents.
     */
    protected Control createContents(Composite parent)
    {
        composite = new Composite(parent, SWT.NONE);

        GridLayout compositeLayout = new GridLayout();

        compositeLayout.numColumns = 1;
        compositeLayout.makeColumnsEqualWidth = false;
        composite.setLayout(compositeLayout);

        // The groups must exist before getSettings runs, because getSettings and setFoldingEnabled
        // use all six check box fields and would throw NullPointerException on unset ones.
        addFoldingGroup();
        addTypesGroup();

        getSettings();

        if (parent != null)
        {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			// The help context id is attached to the parent passed in, not to the page's own
			// composite.
			hs.setHelp(parent, "com.calravio.fourglstudio.help.FoldingPreferencePage");
		}

        return composite;
    }

    private void addFoldingGroup()
    {
        grpFolding = new Group(composite, SWT.NONE);
        grpFolding.setText("Folding");

        GridLayout groupLayoutBackground = new GridLayout();
        groupLayoutBackground.numColumns = 2;
        grpFolding.setLayout(groupLayoutBackground);

        GridData groupData = new GridData(GridData.BEGINNING);
        grpFolding.setLayoutData(groupData);

        addFoldingButton();
		addCollapseButton();
    }

    private void addTypesGroup()
    {
        grpTypes = new Group(composite, SWT.NONE);
        grpTypes.setText("Folding these region types:");

        GridLayout groupLayoutBackground = new GridLayout();
        groupLayoutBackground.numColumns = 2;
        grpTypes.setLayout(groupLayoutBackground);

        GridData groupData = new GridData(GridData.BEGINNING);
        grpTypes.setLayoutData(groupData);

        addFunctionsButton();
        addHeaderButton();
		addMacroButton();
        addSectionButton();

    }

    private void addFoldingButton()
    {
        chkFolding = new Button(grpFolding, SWT.CHECK);
        chkFolding.setText("&Enable folding");
        GridData gridDocData = new GridData();
        // Every check box spans both columns of its two-column group, so the boxes stack one per
        // row.
        gridDocData.horizontalSpan = 2;
        chkFolding.setLayoutData(gridDocData);
		// Toggling the master box only changes which boxes are enabled; nothing reaches the store
		// until performOk.
		chkFolding.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				setFoldingEnabled(chkFolding.getSelection());
			}
		});
	}

	/**
	 * Disabling leaves each box's checked state untouched, so re-enabling restores the earlier
	 * choices; for example, with folding unchecked the five dependents are greyed out but
	 * storeSettings still writes their selections.
	 */
	private void setFoldingEnabled(boolean status)
	{
        chkCollapse.setEnabled(status);
		chkFunctions.setEnabled(status);
        chkHeader.setEnabled(status);
        chkMacro.setEnabled(status);
        chkSection.setEnabled(status);
    }

    private void addCollapseButton()
    {
        chkCollapse = new Button(grpFolding, SWT.CHECK);
        chkCollapse.setText("&Collapse all selected region types when opening the Editor");
        GridData gridDocData = new GridData();
        gridDocData.horizontalSpan = 2;
        chkCollapse.setLayoutData(gridDocData);
    }

	private void addFunctionsButton()
	{
		chkFunctions = new Button(grpTypes, SWT.CHECK);
		chkFunctions.setText("&Functions");
		GridData gridDocData = new GridData();
		gridDocData.horizontalSpan = 2;
		chkFunctions.setLayoutData(gridDocData);
	}

	private void addHeaderButton()
    {
        chkHeader = new Button(grpTypes, SWT.CHECK);
        chkHeader.setText("&Header");
        GridData gridDocData = new GridData();
        gridDocData.horizontalSpan = 2;
        chkHeader.setLayoutData(gridDocData);
    }

    private void addMacroButton()
    {
        chkMacro = new Button(grpTypes, SWT.CHECK);
        chkMacro.setText("&Macro's");
        GridData gridDocData = new GridData();
        gridDocData.horizontalSpan = 2;
        chkMacro.setLayoutData(gridDocData);
    }

    private void addSectionButton()
    {
        chkSection = new Button(grpTypes, SWT.CHECK);
        chkSection.setText("&Section");
        GridData gridDocData = new GridData();
        gridDocData.horizontalSpan = 2;
        chkSection.setLayoutData(gridDocData);
    }

	/**
	 * When a key has no stored value, getBoolean falls back to the default registered by
	 * setDefaults, or false if none was registered.
	 */
	private void getSettings()
	{
		chkFolding.setSelection(getStore().getBoolean(P_ENABLE_BOOLEAN));
		chkCollapse.setSelection(getStore().getBoolean(P_COLLAPSE_BOOLEAN));
		chkFunctions.setSelection(getStore().getBoolean(P_FUNCTIONS_BOOLEAN));
        chkHeader.setSelection(getStore().getBoolean(P_HEADER_BOOLEAN));
		chkMacro.setSelection(getStore().getBoolean(P_MACRO_BOOLEAN));
		chkSection.setSelection(getStore().getBoolean(P_SECTION_BOOLEAN));
		// Runs after chkFolding is loaded so the dependent boxes' enabled state matches the stored
		// master setting.
		setFoldingEnabled(chkFolding.getSelection());
    }

    /**
     * Writes all six selections, including those of boxes that are greyed out.
     */
    private void storeSettings()
	{
		getStore().setValue(P_ENABLE_BOOLEAN, chkFolding.getSelection());
        getStore().setValue(P_COLLAPSE_BOOLEAN, chkCollapse.getSelection());
        getStore().setValue(P_FUNCTIONS_BOOLEAN, chkFunctions.getSelection());
        getStore().setValue(P_HEADER_BOOLEAN, chkHeader.getSelection());
        getStore().setValue(P_MACRO_BOOLEAN, chkMacro.getSelection());
        getStore().setValue(P_SECTION_BOOLEAN, chkSection.getSelection());
	}

    /**
     * Static so defaults can be registered without a page instance; with these values everything
     * starts enabled except collapsing on open.
     */
    public static void setDefaults()
    {
		getStore().setDefault(P_ENABLE_BOOLEAN, true);
        getStore().setDefault(P_COLLAPSE_BOOLEAN, false);
        getStore().setDefault(P_FUNCTIONS_BOOLEAN, true);
        getStore().setDefault(P_HEADER_BOOLEAN, true);
		getStore().setDefault(P_MACRO_BOOLEAN, true);
		getStore().setDefault(P_SECTION_BOOLEAN, true);
    }

    /**
     * Resets only the widgets; the store keeps its current values until the user presses OK or
     * Apply.
     */
    private void getDefaults()
    {
		chkFolding.setSelection(getStore().getDefaultBoolean(P_ENABLE_BOOLEAN));
        chkCollapse.setSelection(getStore().getDefaultBoolean(P_COLLAPSE_BOOLEAN));
        chkFunctions.setSelection(getStore().getDefaultBoolean(P_FUNCTIONS_BOOLEAN));
        chkHeader.setSelection(getStore().getDefaultBoolean(P_HEADER_BOOLEAN));
        chkMacro.setSelection(getStore().getDefaultBoolean(P_MACRO_BOOLEAN));
        chkSection.setSelection(getStore().getDefaultBoolean(P_SECTION_BOOLEAN));
		setFoldingEnabled(chkFolding.getSelection());
    }

    /**
     * Every read and write goes through the editors plugin store, fetched again on each call
     * rather than cached.
     */
    public static IPreferenceStore getStore()
	{
		return EditorsPlugin.getDefault().getPreferenceStore();
	}

    protected void performDefaults()
    {
        getDefaults();
    }

    public boolean performOk()
    {
        // Always returns true, so the dialog is never kept open by this page.
        storeSettings();

        return true;
    }

    protected void performApply()
    {
        // Apply saves immediately through the same path as OK and ignores its result.
        performOk();
    }

    /**
     * Reflects the last saved value, not the current check box, and on every call also sets the
     * system property through setFoldingRulerMenu as a side effect.
     */
    public boolean follding()
	{
		boolean enabled = getStore().getBoolean(P_ENABLE_BOOLEAN);
		if(enabled)
		{
			setFoldingRulerMenu(true);
		}
		else
		{
			setFoldingRulerMenu(false);
		}
		return enabled;
	}

	private void setFoldingRulerMenu(boolean enable)
	{
		// The property is process-wide, so any code in the same JVM can read it; its value is the
		// string "true" or "false".
		String id = "com.calravio.fourglstudio.core.scripteditor.rulerpopupmenu.folding.property";
		String active = String.valueOf(enable);
		System.setProperty(id, active);
	}

	/**
	 * These getters do not consult P_ENABLE_BOOLEAN, so foldFunctions can return true while
	 * folding itself is switched off; callers must check follding separately.
	 */
	public boolean collapse()
	{
		return getStore().getBoolean(P_COLLAPSE_BOOLEAN);
    }

    public boolean foldFunctions()
    {
        return getStore().getBoolean(P_FUNCTIONS_BOOLEAN);
    }

    public boolean foldHeader()
    {
        return getStore().getBoolean(P_HEADER_BOOLEAN);
    }

    public boolean foldMacros()
    {
        return getStore().getBoolean(P_MACRO_BOOLEAN);
    }

    public boolean foldSection()
    {
        return getStore().getBoolean(P_SECTION_BOOLEAN);
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench)
    {
        // Registering defaults here lets getSettings fall back to them when createContents later
        // loads values for keys that were never stored.
        setDefaults();
    }
}
