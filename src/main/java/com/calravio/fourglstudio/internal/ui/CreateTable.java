/*
 * Builds a new table component from the wizard's project, name and description and stores it
 * through createInWorkspaceAndCM. Before the table is returned, a description label is created in
 * configuration management if needed, and its code is recorded on the table.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class CreateTable extends AbstractCreateComponent {
	
	public CreateTable(NewSwComponentWizard wizard) {
		super(wizard);
	}

	@Override
	protected IFile createComponent() throws CoreException{ 
		
		String projectName = getComponentWizard().getProjectName();
		ProjectProperties projProp = new ProjectProperties(projectName);
		
		String compName = getComponentWizard().getComponentName();
		String compDescription = getComponentWizard().getComponentDescription();
				
		//populate table tde
		TDEProperties newTable = createNew(projProp, compName, compDescription);
		
		return createInWorkspaceAndCM(newTable, projProp.getProject());
	}
	
	public TDEProperties createNew(ProjectProperties projProp, String componentName, String componentDescription){

		DR_Table table = new DR_Table();
		// Table names are stored in lower case, so "CustomerOrder" becomes "customerorder".
		table.name = componentName.toLowerCase();
		table.description = componentDescription;
		setTableDescriptionReference(table, projProp.getProject());
		table.type = "table";
		table.versionID = projProp.getApplicationBaseVRC();
		// The lock group type takes the item description of TableRelationType.All.
		table.setLockGroupType(FourglstudioEnums.TableRelationType.All.getItemDescription());

		return table;
	}
	
	private void setTableDescriptionReference(DR_Table tdeTable, IProject project){

		//get description reference for table. 
		//if no label for table create it
		if (tdeTable.getDescriptionReference().equalsIgnoreCase("")) {
			DR_Label tableLabel = LabelReference.create(project, 
					FourglstudioEnums.LabelContextType.description.getIndex(), tdeTable.getDescription(), tdeTable.getName(), "", 3);

			// When LabelReference returns null, the description reference stays empty.
			if (tableLabel != null) {
				tdeTable.setDescriptionReference(tableLabel.getName());
			}
		}
	}
}
