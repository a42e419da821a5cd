/*
 * Turns a loaded DR_Module into the record for a duplicated function. isCreated fills the module's
 * source expression with the script text fetched through a TDEContainer. It then clears the
 * version, marks the module as a function and stamps the project's application base VRC. It
 * returns the same module object it was given, changed in place, or null after logging any
 * failure.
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

public class DuplicateFunction
{
    private DR_Module mFunctionTDE;

    private IResource selectedResource;
    
    public DuplicateFunction(DR_Module aModuleTDE, IResource resource)
    {
        setFunctionTDE(aModuleTDE);
        setSelectedResource(resource);
    }

    public TDEProperties isCreated()
    {
        try
        {
            // The module is changed in place; no copy is made, so the caller's object carries the
            // new values.
            DR_Module newModule = (DR_Module) getFunctionTDE();
            ProjectProperties projProp = new ProjectProperties(getSelectedResource().getProject());
            String moduleName = newModule.name;
            // The script is copied only when the module has a non-empty name; a null or empty name
            // keeps the existing expression.
            if (null!=moduleName && !moduleName.equalsIgnoreCase(""))
            {
               // If getTdeSource returns null, this throws. The exception is logged below and
               // isCreated returns null.
               newModule.Source.expression._cdata=
                   this.getTdeSource().getTDESourceCodeFile().getContents();
            }
    			
            // update the function with the correct version and type
    	    newModule.Version = null;
            newModule.type = "function";
            // Reads the base VRC from the project that holds the selected resource.
            newModule.versionID= projProp.getApplicationBaseVRC();

            return newModule;
        }
        catch (Exception e)
        {
            FourglstudioUiPlugin
                    .log(new Status(
                                    IStatus.ERROR,
                                    "com.calravio.fourglstudio.ui",
                                    Status.OK,
                                    "DuplicateSession: "
                                            + e.getMessage(),
                                    e));
        }
        return null;
    }   
 
    private TDESourceCode getTdeSource(){
        //get the function source
        try {   		
            TDEContainer cont = new TDEContainer(mFunctionTDE);
            if(cont == null) {
                return null;
            }
            else {   		       
                // A null source code is reported both in the log and in an error dialog before
                // null is returned.
                TDESourceCode code =(TDESourceCode) cont.getSourceCode();
                if (code!= null){
                    return code;
                }
                else {
                    String messageText = "Script not available";
                    createMessage(messageText,null,true);
    	            return null;
                }
            }
        }catch(Exception ex){
           FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", Status.OK, "DuplicateFunction: " + ex.getMessage(), ex));
           return null;
        }   	
    }

    private void createMessage(String messageText, Exception e, boolean viewError)
    {
        // The exception may be null, as in the call above. viewError decides whether a dialog is
        // shown in addition to the log entry.
        IStatus status = new Status(Status.ERROR, "com.calravio.fourglstudio.ui.wizards", IStatus.ERROR, messageText, e);
        FourglstudioUiPlugin.log(status);
        if (viewError)
           FourglstudioUiPlugin.viewErrorMessageDialog("Error in Duplicate Function Wizard","Reason: Script not available.",status);
    }
   

    public DR_Module getFunctionTDE()
    {
        return mFunctionTDE;
    }
      

    public void setFunctionTDE(DR_Module aTDEFunction)
    {
        mFunctionTDE = aTDEFunction;
    }
    
    public IResource getSelectedResource()
    {
        return selectedResource;
    }

    public void setSelectedResource(IResource selectedResource)
    {
        this.selectedResource = selectedResource;
    }

}
