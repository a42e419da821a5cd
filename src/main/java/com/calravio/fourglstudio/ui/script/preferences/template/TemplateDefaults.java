package com.calravio.fourglstudio.ui.script.preferences.template;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.text.templates.GlobalTemplateVariables;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.ui.editors.text.templates.ContributionContextTypeRegistry;
import org.eclipse.ui.editors.text.templates.ContributionTemplateStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.jface.text.templates.persistence.TemplateStore;

/**
 * TemplateDefaults - access point of the 4GL code templates, used by the
 * code completion ({@code CodeCompletion}) and the template preference page
 * ({@link TemplatePage}).
 * <p>
 * The templates are kept in a {@link ContributionTemplateStore} over a
 * {@link ContributionContextTypeRegistry} holding the context type
 * {@value #CONTEXT_TYPE_ID}: templates contributed through the
 * <code>org.eclipse.ui.editors.templates</code> extension point are the
 * defaults, user changes are stored under {@value #CUSTOM_TEMPLATES_KEY} in
 * the preference store of {@link FourglstudioUiPlugin}. Images of the
 * completion proposals are loaded from the plug-in's <code>icons/</code>
 * folder and cached in the plug-in's image registry.
 */
public class TemplateDefaults
{
	/** Id of the 4GL code context type. */
	public static final String CONTEXT_TYPE_ID = "com.calravio.fourglstudio.ui.template.fourglcode"; //$NON-NLS-1$

	/** Preference key of the user's templates. */
	public static final String CUSTOM_TEMPLATES_KEY = "com.calravio.fourglstudio.ui.template.customtemplates"; //$NON-NLS-1$

	/** Folder of the images in the bundle. */
	private static final String ICON_PATH = "icons/"; //$NON-NLS-1$

	private static TemplateDefaults mInstance;

	private TemplateStore mStore;
	private ContributionContextTypeRegistry mRegistry;

	private TemplateDefaults()
	{
	}

	/**
	 * Returns the shared instance.
	 * 
	 * @return the template defaults
	 */
	public static synchronized TemplateDefaults getDefault()
	{
		if(mInstance == null)
		{
			mInstance = new TemplateDefaults();
		}
		return mInstance;
	}

	/**
	 * Returns the preference store holding the templates (the UI plug-in's).
	 * 
	 * @return the preference store
	 */
	public IPreferenceStore getPreferenceStore()
	{
		return FourglstudioUiPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * Returns the template store, loading it on first use.
	 * 
	 * @return the template store
	 */
	public synchronized TemplateStore getTemplateStore()
	{
		if(mStore == null)
		{
			mStore = new ContributionTemplateStore(getContextTypeRegistry(), getPreferenceStore(), CUSTOM_TEMPLATES_KEY);
			try
			{
				mStore.load();
			}
			catch(IOException e)
			{
				FourglstudioUiPlugin.log(new Status(IStatus.ERROR, FourglstudioUiPlugin.PLUGIN_ID, 0,
						"Unable to load the 4GL templates.", e)); //$NON-NLS-1$
			}
		}
		return mStore;
	}

	/**
	 * Returns the context type registry with the 4GL code context type.
	 * 
	 * @return the context type registry
	 */
	public synchronized ContextTypeRegistry getContextTypeRegistry()
	{
		if(mRegistry == null)
		{
			mRegistry = new ContributionContextTypeRegistry();
			mRegistry.addContextType(CONTEXT_TYPE_ID);
			if(mRegistry.getContextType(CONTEXT_TYPE_ID) == null)
			{
				// not contributed through plugin.xml: register a plain context type
				mRegistry.addContextType(new org.eclipse.jface.text.templates.TemplateContextType(CONTEXT_TYPE_ID,
						"4GL Code")); //$NON-NLS-1$
			}
			// the function variables; their resolvers set their own type, so they are added here, not in plugin.xml
			TemplateContextType l_type = mRegistry.getContextType(CONTEXT_TYPE_ID);
			l_type.addResolver(new FunctionResolver.Name());
			l_type.addResolver(new FunctionResolver.ReturnType());
			l_type.addResolver(new FunctionResolver.Input_Argument());
			l_type.addResolver(new FunctionResolver.Input_Argument_CS());
			l_type.addResolver(new FunctionResolver.Output_Argument());
			l_type.addResolver(new FunctionResolver.Output_Argument_CS());
			l_type.addResolver(new FunctionResolver.All_Arguments_CS());
			// ${cursor} of the default templates
			l_type.addResolver(new GlobalTemplateVariables.Cursor());
		}
		return mRegistry;
	}

	/**
	 * Saves the preference store, which holds the user's templates.
	 */
	public void savePluginPreferences()
	{
		IPreferenceStore store = getPreferenceStore();
		if(store instanceof IPersistentPreferenceStore && store.needsSaving())
		{
			try
			{
				((IPersistentPreferenceStore) store).save();
			}
			catch(IOException e)
			{
				FourglstudioUiPlugin.log(new Status(IStatus.ERROR, FourglstudioUiPlugin.PLUGIN_ID, 0,
						"Unable to save the 4GL templates.", e)); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Returns the image registry of the UI plug-in.
	 * 
	 * @return the image registry
	 */
	public ImageRegistry getImageRegistry()
	{
		return FourglstudioUiPlugin.getDefault().getImageRegistry();
	}

	/**
	 * Returns the descriptor of an image of the plug-in's <code>icons/</code>
	 * folder.
	 * 
	 * @param aPath the file name under icons/, e.g. "template.gif" (a path
	 *            already starting with icons/ is used as is)
	 * @return the descriptor, or null when the image does not exist
	 */
	public static ImageDescriptor imageDescriptorFromPlugin(String aPath)
	{
		String path = aPath.startsWith(ICON_PATH) || aPath.startsWith("/") ? aPath : ICON_PATH + aPath; //$NON-NLS-1$
		return AbstractUIPlugin.imageDescriptorFromPlugin(FourglstudioUiPlugin.PLUGIN_ID, path);
	}
}
