/*
 * Builds the library to be created from a copied module. isCreated takes the DR_Module given at
 * construction and, when the module has a name, loads its source script through a TDEContainer. It
 * then clears the version, marks the module as a library and stamps the project's application base
 * VRC. The same module object is changed in place and returned; any failure is logged to the
 * plugin and yields null.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class DuplicateLibrary {

    private DR_Module tdeModule;

	private IResource selectedResource;

    public DuplicateLibrary(DR_Module moduleTde, IResource resource) {
        this.setTdeModule(moduleTde);
        this.setSelectedResource(resource);
    }

	public TDEProperties isCreated() {

        try {
        	DR_Module newModule = getTdeModule();
	        ProjectProperties projProp = new ProjectProperties (getSelectedResource().getProject());

			String script = newModule.name;
            // A null or empty name skips the script copy, leaving the existing Source contents.
            if (null != script && !script.equalsIgnoreCase("")) {
            	// When getTdeSource returns null this chain throws, and the catch below returns
            	// null to the caller.
            	newModule.Source.expression._cdata = getTdeSource().getTDESourceCodeFile().getContents();
            }
            newModule.Version = null;
            newModule.type = "library";
            newModule.versionID =  projProp.getApplicationBaseVRC();
            // The returned object is the module passed in, now changed.
            return newModule;
		} catch (Exception e) {
		    FourglstudioUiPlugin.log(new Status(IStatus.ERROR,
                    "com.calravio.fourglstudio.ui", IStatus.OK,
                    "DuplicateLibrary: " + e.getMessage(),e));
			return null;
		}

    }

    private TDESourceCode getTdeSource() {
    	try {
    		TDEContainer cont = new TDEContainer(tdeModule);
			if (cont == null)
				return null;
			TDESourceCode code = cont.getSourceCode();
			// A missing script is shown to the user in a dialog as well as logged.
			if (code != null)
				return code;
			else
				createMessage("Program Script not available", null, true);
		} catch(Exception ex) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR,
                    "com.calravio.fourglstudio.ui", IStatus.OK,
                    "DuplicateLibrary: " + ex.getMessage(), ex));

		}
	    return null;
    }

    private void createMessage(String messageText, Exception e,
            boolean viewError) {
        IStatus status = new Status(IStatus.ERROR,
                "com.calravio.fourglstudio.ui.wizards", IStatus.ERROR,
                messageText, e);
        FourglstudioUiPlugin.log(status);
        // The dialog's reason text is fixed; messageText only reaches the logged status.
        if (viewError)
            FourglstudioUiPlugin.viewErrorMessageDialog(
                    "Error in Duplicate Library Wizard",
                    "Reason: Program Script not available.", status);
    }


	public DR_Module getTdeModule() {
		return tdeModule;
	}

	public void setTdeModule(DR_Module tdeModule) {
		this.tdeModule = tdeModule;
	}

	public IResource getSelectedResource() {
		return selectedResource;
	}

	public void setSelectedResource(IResource selectedResource) {
		this.selectedResource = selectedResource;
	}
}
