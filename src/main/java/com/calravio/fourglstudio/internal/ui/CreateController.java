package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTableRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.Source;
import com.calravio.fourglstudio.proxy.tde.concrete.StandardCommand;
import com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard;
import com.calravio.projectserver.ProjectProperties;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Builds a session controller from the wizard's controller page and writes it to the workspace.
 */
public class CreateController extends AbstractCreateComponent
{

	public CreateController(NewSwComponentWizard cw)
	{
		super(cw);
	}

	protected IFile createComponent() throws CoreException
	{		
		ProjectProperties projProp = new ProjectProperties(getComponentWizard().getProjectName());
		String l_compName           =  getComponentWizard().getComponentName();
		String l_compDescription    =  getComponentWizard().getComponentDescription();
		
		String mainTableName =  getComponentWizard().getNewControllerPage().getMainTableName(); 
		String mainTableDesc =  getComponentWizard().getNewControllerPage().getMainTableDescription(); 
		String windowType    =  getComponentWizard().getNewControllerPage().getWindowType();
		String SessionType   =  getComponentWizard().getNewControllerPage().getSessionType();
		String sessionIsMain =  getComponentWizard().getNewControllerPage().getSessionIsMain();
		// This is the raw standard-script selection, not the script type; createNew turns it into
		// the module type index.
		String moduleType    =  getComponentWizard().getNewControllerPage().getStandardScript();
		String scriptType    =  getComponentWizard().getNewControllerPage().getScriptType();
		// True when the standard-script choice equals the No item, ignoring case; only then is an
		// entry script module built for the controller.
		boolean bStandardScript= getComponentWizard().getNewControllerPage().getStandardScript().equalsIgnoreCase(FourglstudioEnums.StandardScript.No.getItemName()); 
		ArrayList<StandardCommand> lstStandardCommands=getComponentWizard().getNewControllerPage().getLstStandardCommands();
	
		TDEProperties newSession = createNew(projProp, l_compName,l_compDescription,mainTableName,mainTableDesc,windowType,SessionType,sessionIsMain,bStandardScript,scriptType, lstStandardCommands,moduleType);
		
		return createInWorkspaceAndCM(newSession, projProp.getProject());
		
	}


	/**
	 * 
	 * @param projProp the project properties
	 * @param componentName the session name
	 * @param componentDescription  the session description
	 * @param mainTableName Name of the primary table for the session 
	 * @param mainTableDescription description of the primary table  for the session
	 * @param windowType     type of session window 
	 * @param SessionType  type of session
	 * @param sessionIsMain value stored as the controller's main session flag
	 * @param bStandardScript  when true, an entry script module is created for the controller
	 * @param scriptType  the script type of the entry script module
	 * @param lstStandardCommands the standard commands of the controller
	 * @param moduleType the standard script selection, stored as the controller's module type index
	 * @return the new controller
	 */
	public  TDEProperties createNew(ProjectProperties projProp, String componentName,String componentDescription,String mainTableName,String mainTableDescription,
			String windowType,String SessionType,String sessionIsMain,boolean bStandardScript,String scriptType, ArrayList<StandardCommand> lstStandardCommands, String moduleType)
	{
		DR_Controller controller = new DR_Controller();
		
		String vrc = projProp.getApplicationBaseVRC();
		
		// UIScript stays empty unless an entry module is created, which sets it to the module
		// name.
		controller.UIScript="";
		// The name is stored lowercased, and sessionReference, the description label and the
		// default module name all use this lowercased value.
		controller.name = componentName.toLowerCase();
		controller.sessionReference=controller.name;
		controller.description =componentDescription;
		// This must run after name and description are assigned, because the label is created from
		// both.
		setControllerDescriptionReference(controller,projProp.getProject());
		controller.type="session";
		controller.versionID = vrc;
		// The three index lookups return an empty string when no item matches, so unknown text
		// leaves the field empty instead of failing.
		controller.windowType=getWindowTypeIndex(windowType);
		controller.subType=getSessionTypeIndex(SessionType);
		controller.mainSession=sessionIsMain;
		controller.StandardCommand=lstStandardCommands;
		controller.moduleType=getModuleTypeIndex(moduleType);
		// setDR_Module reads the controller's name, description and versionID, so it must come
		// after they are set.
		if (bStandardScript)
		{
			setDR_Module(controller, projProp, scriptType);
		}
		// With an empty main table name, ControllerTableRelationship is left unset rather than set
		// to an empty list.
		if(!mainTableName.equalsIgnoreCase(""))
		{
			controller.ControllerTableRelationship=new ArrayList<ControllerTableRelationship>();
			// The single relationship entry is added before the main table name and description
			// are set.
			controller.ControllerTableRelationship.add( new ControllerTableRelationship());
			controller.setMainTableName(mainTableName);
			controller.setMainTableDescription(mainTableDescription);
		}
		
		return controller;
	}

	/**
	 * sets module properties if the entry function for this controller is customized
	 * @param controller the controller that gets the module
	 * @param projProp the project properties
	 * @param scriptType the script type of the module
	 */
	private void setDR_Module(DR_Controller controller, ProjectProperties projProp,String scriptType)
	{
		String programScriptName="";
		String programScriptDescription="";
		// For the NoEngine script type, the module name and description come from the page's
		// script fields. For any other type, the controller's name and description are reused.
		if (scriptType.equalsIgnoreCase(FourglstudioEnums.ScriptType.NoEngine.getItemName() ))
		{
			// These reads go through the wizard, so createNew still depends on the wizard page
			// even when called directly.
			programScriptName        = getComponentWizard().getNewControllerPage().getScriptName();
			programScriptDescription = getComponentWizard().getNewControllerPage().getScriptDescription();
		}
		else
		{
			programScriptName        = controller.name;
			programScriptDescription = controller.description;
		}
		controller.DR_Module=new DR_Module();
		controller.DR_Module.name			= programScriptName;
		controller.UIScript                 = programScriptName;
		controller.DR_Module.description	= programScriptDescription;
		controller.DR_Module.type			= "module";
		controller.DR_Module.versionID  	= controller.versionID;
		controller.DR_Module.Source         = new Source();
		controller.DR_Module.Source.setLibraryTypeName(scriptType);
		// The script is generated for the module name chosen above, so it has to be set after the
		// name and description are resolved.
		controller.DR_Module.setScriptCode(getScript(getScriptTemplateType(scriptType), projProp,programScriptName,programScriptDescription));
		controller.DR_Module.Source.sourceName = programScriptName;
		controller.DR_Module.Source.sourceDescription =programScriptDescription;
		// This match is exact and case-sensitive, unlike the index lookups. With no match,
		// sourceType keeps the value Source was created with.
		for (FourglstudioEnums.ScriptType fca : FourglstudioEnums.ScriptType.values())
		{
			if (fca.getItemName().equals(scriptType))
			{
				controller.DR_Module.Source.sourceType=fca.getItemIndex();
			}
		}
		controller.DR_Module.Source.expressionLanguageType ="Baan4C";
		controller.DR_Module.Source.sourceVersionID = controller.versionID;
		IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(projProp.getProject());
		// The tools interface version is the runtime's maximum for this module name. A null result
		// is stored as the text "null" by String.valueOf.
		Integer maxTiv = bseRuntime.getMaxTIV(controller.getDR_Module().getName());
		controller.DR_Module.setToolsInterfaceVersion(String.valueOf(maxTiv));
	}

		/**
		 * gets the index of the windowType
		 * @param windowTypeText
		 * @return the index, or an empty string if no window type matches
		 */
	    public String getWindowTypeIndex(String windowTypeText)
		{
			String windowTypeEnum = "";
		    // The comparison ignores case. If several items match, the last one wins.
		    for (FourglstudioEnums.WindowType fca : FourglstudioEnums.WindowType.values())
			{			
				if (fca.getItemName().equalsIgnoreCase(windowTypeText))
				{
					windowTypeEnum = fca.getItemIndex();
				}
			}
		 	
			return windowTypeEnum;
		}
	    
	    /**
		 * gets the index of the sessionType
		 * @param sessionTypeText
		 * @return the index, or an empty string if no session type matches
		 */
	    public String getSessionTypeIndex(String sessionTypeText)
		{
			String sessionTypeEnum = "";
		    for (FourglstudioEnums.SessionType fca : FourglstudioEnums.SessionType.values())
			{			
				if (fca.getItemName().equalsIgnoreCase(sessionTypeText))
				{
					sessionTypeEnum = fca.getItemIndex();
				}
			}
		 	
			return sessionTypeEnum;
		}
	    
	    /**
		 * gets the index of the moduleType
		 * @param moduleTypeText
		 * @return the index, or an empty string if no module type matches
		 */
	    public String getModuleTypeIndex(String moduleTypeText)
		{
			String moduleTypeEnum = "";
		    for (FourglstudioEnums.StandardScript fca : FourglstudioEnums.StandardScript.values())
			{			
				if (fca.getItemName().equalsIgnoreCase(moduleTypeText))
				{
					moduleTypeEnum = fca.getItemIndex();
				}
			}
		 	
			return moduleTypeEnum;
		}
	    
	    
	    
	    
	
	/**
	 * sets the descriptionReference of the Component from a label created through LabelReference
	 *  @param tdeController - the component for which descriptionReference is assigned
	 * @param project
	 * @see LabelReference
	 */
	private void setControllerDescriptionReference(DR_Controller tdeController, IProject project) {
		
		// A label is created only when the controller has no description reference yet. A null
		// label leaves the reference empty.
		if ( tdeController.getDescriptionReference().equalsIgnoreCase("") )
		{
			DR_Label controllerLabel = LabelReference.create(project,FourglstudioEnums.LabelContextType.description.getIndex() , tdeController.description, tdeController.name, "", 3);
			if (controllerLabel != null)
			{
				tdeController.descriptionReference  = controllerLabel.getName();
			}
		}
	}
}
