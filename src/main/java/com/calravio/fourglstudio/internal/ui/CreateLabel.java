/*
 * Creates a new label from the wizard. createComponent collects the project, name, description and
 * the label page's context, and createNew leaves all field setup to the DR_Label constructor
 * before the inherited createInWorkspaceAndCM takes over.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public class CreateLabel extends AbstractCreateComponent
{


    public CreateLabel(NewSwComponentWizard cw)
    {
        super(cw);
    }


    protected IFile createComponent() throws CoreException
    {
        String projectName = getComponentWizard().getProjectName();
        ProjectProperties projProp = new ProjectProperties(projectName);
        String labelName = getComponentWizard().getComponentName();
        String labelDescription = getComponentWizard().getComponentDescription();
        // The context is the only label-specific input, and it comes from the wizard's label page.
        String labelContext = getComponentWizard().getNewLabelPage().getLabelContext();

        TDEProperties newComp = createNew(projProp, labelName, labelDescription, labelContext);
        
        return createInWorkspaceAndCM(newComp, projProp.getProject());
    }


    public TDEProperties createNew(ProjectProperties projProp, String componentName, String componentDescription, String labelContext)
    {
        // Name, type and version are not assigned in this class; the constructor receives projProp
        // along with the wizard values.
        DR_Label label = new DR_Label(componentName, componentDescription, labelContext, projProp);

        return label;
    }

}
