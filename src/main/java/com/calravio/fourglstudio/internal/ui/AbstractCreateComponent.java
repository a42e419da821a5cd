package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.ScriptTemplate;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.internal.UserObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Base for the per-type component creators. A subclass supplies createComponent, and isCreated
 * runs it only after isValid passes, so every failure reaches the caller as a null file.
 */
public abstract  class AbstractCreateComponent {
	
	/** The component wizard */
	private NewSwComponentWizard componentWizard;
	
	/**
	 * Flag to indicate if has been created in the backend
	 */
	private boolean mCreateOnBackend = false;
	
	/**
	 * Constructor
	 * @param cw the component wizard
	 */
	public AbstractCreateComponent(final NewSwComponentWizard cw) {
		super();
		
		setComponentWizard(cw);
	}

	/**
	 * Determines if the component has been created or not
	 * @return the file
	 */
	public IFile isCreated() {
		// Subclasses can veto creation by overriding isValid; a veto returns null without calling
		// createComponent.
		if (!isValid())
			return null;
		
		return isComponentCreated();
	}
	
	/**
	 * Manage if the component has been created in the backend
	 */
	public boolean isCreatedOnBackend() {
		// Nothing in this class sets the flag, so it stays false until a caller uses
		// setCreatedOnBackend.
		return mCreateOnBackend;
	}
	
	public void setCreatedOnBackend(final boolean aStatus) {
		mCreateOnBackend = aStatus;
	}
	
	/**
	 * Determines if the component can be created or not
	 * @return true if it can be created, false otherwise
	 */
	protected boolean isValid() {
		return true;
	}
	
	/**
	 * Creates the component through the CM provider of the given project. A CoreException is shown
	 * to the user in an error dialog and ends in a null return, so callers must treat null as
	 * failure.
	 */
	protected IFile createInWorkspaceAndCM(TDEProperties tdeProperties, IProject projectContext) {
		try {
			final ICMComponent CMComponent = CMFactory.createCMComponent(projectContext);
			
			return CMComponent.create(tdeProperties);
			
		} catch (CoreException ce) {
			final IWorkbench workbench = PlatformUI.getWorkbench();
			final IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
			MessageDialog.openError(window.getShell(), "Unable to write Component.", ce.getMessage());
		}	    
			
		return null;
	}
	
	protected abstract IFile createComponent() throws CoreException;
	
	/**
	 * Any exception from createComponent, checked or unchecked, is logged to the plugin log and
	 * turned into a null return.
	 */
	protected IFile isComponentCreated() {
		IFile newComponentFile = null;
		
		try {
			newComponentFile = createComponent();
		} catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, getClass().getName() + ": " + e.getMessage(), e));
		}
		
		return newComponentFile;
	}
	
	/**
	 * Returns the current date in accordance with the specified date format
	 * @param format - String describing the date format
	 * @return - String of the date in accordance with the specified date format
	 */
	public String dateFormat(String format)
	{
		String datenewformat;
		SimpleDateFormat formatter;
		Date today = new Date();
		// Formats the current time with the default locale and time zone; a malformed pattern
		// throws IllegalArgumentException.
		formatter = new SimpleDateFormat(format);
		datenewformat=formatter.format(today);
		return datenewformat;
	}
	
	/**
	 * Retrieves the content of a script from a template.
	 * 
	 * @param scriptTemplateType
	 * @param projProp
	 * @param componentName
	 * @param componentDescription
	 * @return the script, or null if it could not be generated
	 */
	protected String getScript(FourglstudioEnums.ScriptTemplateType scriptTemplateType, ProjectProperties projProp, String componentName, String componentDescription)
	{
		try
		{
			UserObject uob = UserObject.getUserInfo();
			ScriptTemplate scriptTemplate = new ScriptTemplate();
			scriptTemplate.setTemplateDirectory("ScriptTemplates");
			// "yy" gives a two-digit year. "hh" is the 12-hour clock with no AM/PM marker, so
			// 14:05 and 02:05 both print as "02:05".
			scriptTemplate.setDate(dateFormat("yy-MM-dd"));
			scriptTemplate.setTime(dateFormat("hh:mm"));
			scriptTemplate.setDescription(componentDescription);
			scriptTemplate.setName(componentName);
			scriptTemplate.setUser(uob.getUserName());
			scriptTemplate.setVersion(projProp.getApplicationBaseVRC());
			// The component name is also used as the method name in the template.
			scriptTemplate.setMethodName(componentName);
			return scriptTemplate.getScriptFromTemplate(scriptTemplateType);
		}
		catch (Exception e)
		{	
			// Any failure, including a failed user lookup or template read, is logged and yields
			// null.
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, getClass().getName() + ": " + e.getMessage(), e));
		}
		
		return null;
	}
	/**
	 * Translates the name of the script template to its enum representation.
	 * 
	 * @param typeName
	 * @return the matching template type, or null if none matches
	 */
	public FourglstudioEnums.ScriptTemplateType getScriptTemplateType(String typeName)
	{
		// Matches getItemName ignoring case, and the first match in declaration order wins. An
		// unknown or null name returns null.
		FourglstudioEnums.ScriptTemplateType sTemplateType[] = FourglstudioEnums.ScriptTemplateType.values();
		for (FourglstudioEnums.ScriptTemplateType s : sTemplateType)
		{
			if (s.getItemName().equalsIgnoreCase(typeName))
				return s;
		}
		return null;
	}
	
	/**
	 * @return the componentWizard
	 */
	public NewSwComponentWizard getComponentWizard() {
		return componentWizard;
	}

	/**
	 * @param componentWizard the componentWizard to set
	 */
	public void setComponentWizard(final NewSwComponentWizard componentWizard) {
		this.componentWizard = componentWizard;
	}
}
