/*
 * Supplies the label-specific hooks to the shared component test case: creation through
 * CreateLabel with the general context, duplication through the label's own duplicate method, and
 * edits that touch both a label variant and the label description.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.internal.ui.CreateLabel;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.LabelVariant;

import java.util.List;

import org.eclipse.core.resources.IFile;

public class CM_LabelTestCase extends CM_ComponentTestCase implements IStudioTest{

	
	public CM_LabelTestCase(){
		
	}

	public CM_LabelTestCase(String testName, CM_TestData testData) {
		super(testName, testData);
	}

	public FourglStudioFileExtensions.ComponentFileType getComponentType() {
		return FourglStudioFileExtensions.ComponentFileType.Label;
	}

	@Override
	CM_ComponentTestCase createComponentTest(String testName,
			CM_TestData testData) {
		return new CM_LabelTestCase(testName,testData);		
	}

	@Override
	TDEProperties getComponentToCreate() {
		CMComponentProperties testComponent = this.getTestComponent();
		CreateLabel createLabel = new CreateLabel(null);
		TDEProperties newComponent = createLabel.createNew(m_projectProperties,testComponent.getName(),"Description for "+testComponent.getName(),FourglstudioEnums.LabelContextType.general.getIndex());
		return newComponent;
	}

	@Override
	TDEProperties getComponentToDuplicate(TDEProperties properties,IFile originalFile) {
		TDEProperties duplicate;

		// Duplicates through DR_Label.duplicate with the new name, and the input object is not
		// renamed first, unlike the wizard-based cases.
		duplicate = ((DR_Label)properties).duplicate((this.getDuplicateName()));
		return duplicate;
	}

	@Override
	boolean isSCMComponent() {
		return false;
	}

	boolean changeComponent(TDEProperties tdeProperties,String sTestString) {
		DR_Label component = (DR_Label) tdeProperties;
		String sChangedField;
		LabelVariant l_labelVariant = null;
		LabelVariant l_labelVariant2;
		// The loop keeps the last variant in list order that is not expired: for variants A
		// active, B expired and C active, C is chosen. If every variant is expired or the list is
		// empty, l_labelVariant stays null and the description read throws NullPointerException.
		List<LabelVariant> labelVariants = component.getLabelVariants();
		for (int i=0; i < labelVariants.size(); i++){
			l_labelVariant2 = (LabelVariant) labelVariants.get(i);
			if (!l_labelVariant2.isExpired()){
				l_labelVariant=l_labelVariant2;
			}
		}
		sChangedField = l_labelVariant.getDescription();
		l_labelVariant.setDescription(sTestString);
		// The label's own description also takes the test string, so it matches the chosen
		// variant.
		component.description = sTestString;
		
		// Returns true only if the chosen variant's old description already equalled the test
		// string.
		return sChangedField.equals(sTestString);
	}

	@Override
	boolean changeComponent_value1(TDEProperties tdeProperties) {
		return this.changeComponent(tdeProperties, "Check if Change Is working");
	}

	@Override
	boolean changeComponent_value2(TDEProperties tdeProperties) {
		return this.changeComponent(tdeProperties, "Check if Change for the second time Is working");
	}
}
