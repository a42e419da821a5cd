/*
 * Turns a loaded controller definition into a duplicate ready to be saved, by editing that same
 * object in place and returning it. The constructor stores the controller and the selected
 * resource. isCreated reads the project's application base version through ProjectProperties,
 * clears the version fields on the controller and its module, and stamps that base version on
 * both. It also renames the form and creates a description label reference. When the module
 * carries a script name, the script text is reloaded from the controller's source file through a
 * TDEContainer. Any exception in isCreated is logged and the method returns null.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.internal.ui.LabelReference;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This class is responsible for duplicating a TDE Controller. 
 */
public class DuplicateController {
	/**
	 * The controller being duplicated; isCreated changes this object directly rather than a copy.
	 */
	private DR_Controller tdeController;
	/**
	 * Only its project is used, for the project properties and the label reference.
	 */
	private IResource selectedResource;
	/**
	 * Constructor  
	 * @param controllerTde
	 * @param resource
	 */
	public DuplicateController ( DR_Controller controllerTde, IResource resource ) { 
		setTdeController(controllerTde);
		setSelectedResource(resource);
	}
	/**
	 * Prepares the tdeController as a duplicate with fresh version information.
	 * @return the prepared controller, or null on failure
	 */
	public TDEProperties isCreated ( ) {
		try {
			// The returned object is the stored controller itself, so the caller's reference sees
			// every change made below.
			DR_Controller newController = getTdeController();
			ProjectProperties projProp = new ProjectProperties(getSelectedResource().getProject());
			if(null != newController.Form) {
				// The form name is derived from the controller name, e.g. a controller named ABC
				// gets a form named ABCd.
				newController.Form.name = newController.name + "d";
			}
			String script;
			// The version is cleared and the versionID is set to the project's base release, so
			// the duplicate starts with fresh version data instead of the source's.
			newController.Version = null;
			String l_softwareApplicationRelease = projProp.getApplicationBaseVRC();
			newController.versionID = l_softwareApplicationRelease;
			setControllerDescriptionReference(newController, getSelectedResource().getProject());
			
			if (null != newController.DR_Module){
				script = newController.DR_Module.name;
				// The script text and names are replaced only when the module has a non-empty
				// script name. If getTdeSource returns null, the next call throws, and the catch
				// below turns that into a null result.
				if (null != script && !script.equalsIgnoreCase("")) {
					newController.DR_Module.Source.expression._cdata = 
							getTdeSource().getTDESourceCodeFile().getContents();
					newController.DR_Module.name = newController.name;
					newController.DR_Module.Source.sourceName = newController.name;
				}
				// Module and source version data are reset even when the script name is empty.
				newController.DR_Module.Version = null;
				newController.DR_Module.versionID = l_softwareApplicationRelease;
				newController.DR_Module.Source.sourceVersion = null;
				newController.DR_Module.Source.sourceVersionID = l_softwareApplicationRelease;
			}
			return newController;
		} catch (Exception e) {
			FourglstudioUiPlugin.log( new Status ( IStatus.ERROR, "com.calravio.fourglstudio.ui", 0,
					"DuplicateSession: " + e.getMessage(), e));
			return null;
		}
	}
	/**
	 * Wraps the current controller in a TDEContainer and returns its source code. A missing source
	 * shows an error dialog; an exception is only logged. Both cases return null.
	 */
	private TDESourceCode getTdeSource ( ){
		try {
			TDEContainer cont = new TDEContainer(tdeController);
			if (cont == null) {
				return null;
			}
			TDESourceCode code = null;
			code = cont.getSourceCode();
			if (code != null) {
				return code;
			}
			createMessage("Program Script not available", null, true);
			return null;
		} catch (Exception ex) {
			FourglstudioUiPlugin.log( new Status ( IStatus.ERROR, "com.calravio.fourglstudio.ui", 0,
					"DuplicateController: " + ex.getMessage(), ex));
			return null;
		}
	}
	
	/**
	 * Create a status object and log it.
	 * @param messageText
	 * @param e
	 * @param viewError
	 */
	private void createMessage ( String messageText, Exception e, boolean viewError){
		// messageText and e go into the logged status. When viewError is true, the dialog shows a
		// fixed reason instead of messageText.
		IStatus status = new Status ( IStatus.ERROR, 
			"com.calravio.fourglstudio.ui.wizards", IStatus.ERROR, messageText, e);
		FourglstudioUiPlugin.log (status);
		if (viewError){
			FourglstudioUiPlugin.viewErrorMessageDialog
				("Error in Duplicate Session Wizard", "Reason: Program Script not available.", status);
		}
	}
	/**
	 * @param tdeController
	 * @param project
	 */
	private void setControllerDescriptionReference(DR_Controller tdeController ,
			IProject project) {
		// Builds a description-context label from the controller's description and name.
		DR_Label controllerLabel = LabelReference.create(project, FourglstudioEnums.LabelContextType.description.getIndex(), tdeController.description, tdeController.name, "", 3);
		// When no label is created, any existing descriptionReference is kept.
		if (controllerLabel != null){
			tdeController.descriptionReference = controllerLabel.getName();
		}
	}
	/**
	 * @return Returns the tdeController.
	 */
	public DR_Controller getTdeController() {
		return tdeController;
	}

	/**
	 * @param tdeController The tdeController to set.
	 */
	public void setTdeController(DR_Controller tdeController) {
		this.tdeController = tdeController;
	}

	/**
	 * @return Returns the selectedResource.
	 */
	public IResource getSelectedResource() {
		return selectedResource;
	}

	/**
	 * @param selectedResource The resource to set.
	 */
	public void setSelectedResource(IResource selectedResource) {
		this.selectedResource = selectedResource;
	}
}
