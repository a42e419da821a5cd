/*
 * Creates a description label in configuration management for a component and returns it. If the
 * first create fails, it tries again with a sequence-numbered label code. The label is built from
 * the project's properties, the component name and position, and the given context and
 * description. Callers get null when no label could be stored.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.core.validation.ValidateLabel;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class LabelReference {
	public static DR_Label create(IProject project, String labelContext, String labelDescription, String componentName, String positionNumber, int numberDigitsSequence){ 
		ProjectProperties projProp = new ProjectProperties (project);

		DR_Label newLabel = new DR_Label(componentName, positionNumber, labelContext, labelDescription,projProp);
		ICMComponent CMComponent = CMFactory.createCMComponent(projProp.getProject());

		try{
			CMComponent.create(newLabel);
		}catch(CoreException e){
			// label code already taken: retry with a sequence-numbered code
			ICMStore cmStore = CMComponent.getCMStore();
			// The width of the sequence suffix comes from numberDigitsSequence; CreateReport and
			// CreateTable pass 3.
			String validLabel = ValidateLabel.getValidLabelCodeWithSequenceNumber(cmStore, newLabel.getName(), numberDigitsSequence);
			newLabel.setName(validLabel);

			try{
				CMComponent.create(newLabel);
			}catch(CoreException ex){
				// A second failure is not rethrown; returning null lets callers leave their
				// reference unset.
				newLabel = null;
			}
		}

		return newLabel;
	}

}
