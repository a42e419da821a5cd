/*
 * Supplies the message-specific hooks to the shared component test case: creation through
 * CreateMessage at Information severity, duplication through the DuplicateMessage wizard, and
 * edits to the severity field.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.internal.ui.CreateMessage;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Message;
import com.calravio.fourglstudio.ui.wizards.DuplicateMessage;

import org.eclipse.core.resources.IFile;

public class CM_MessageTestCase extends CM_ComponentTestCase implements IStudioTest{
	
	public CM_MessageTestCase(){
		
	}
	public CM_MessageTestCase(String testName, CM_TestData testData) {
		super(testName, testData);
	}

	@Override
	CM_ComponentTestCase createComponentTest(String testName,
			CM_TestData testData) {
		return new CM_MessageTestCase(testName,testData);
	}

	public FourglStudioFileExtensions.ComponentFileType getComponentType() {
		return FourglStudioFileExtensions.ComponentFileType.Message;
	}

	@Override
	TDEProperties getComponentToCreate() {
		CMComponentProperties testComponent = this.getTestComponent();
		CreateMessage createMessage = new CreateMessage(null);
		// The severity argument is the Information item index; the two later edits write the
		// Warning index and then the Critical index over it.
		TDEProperties newComponent = createMessage.createNew(m_projectProperties,testComponent.getName(),"Description for "+testComponent.getName(),FourglstudioEnums.QuestionAndMessageSeverity.Information.getItemIndex());
		return newComponent;
	}

	@Override
	TDEProperties getComponentToDuplicate(TDEProperties properties,IFile originalFile) {	
		TDEProperties duplicate;
		// Renames the incoming properties in place before DuplicateMessage is built from them.
		properties.name = this.getDuplicateName();
		DuplicateMessage dup = new DuplicateMessage((DR_Message)properties,originalFile);			

		duplicate = dup.isCreated();
		return duplicate;
	}

	@Override
	boolean isSCMComponent() {
		return false;
	}

	/**
	 * Unlike the other cases, the changed field is severity, which holds an item index string
	 * rather than free text. Returns true only when the old severity already equalled the new one,
	 * and a null old severity throws NullPointerException.
	 */
	boolean changeComponent(TDEProperties tdeProperties,String sTestString) {
		DR_Message component = (DR_Message) tdeProperties;
		String sChangedField;
		sChangedField = component.severity;			
		component.severity = sTestString;
		return sChangedField.equals(sTestString);
	}

	@Override
	boolean changeComponent_value1(TDEProperties tdeProperties) {
		// The first edit stores the Warning item index, and the second edit stores the Critical
		// one.
		return this.changeComponent(tdeProperties, FourglstudioEnums.QuestionAndMessageSeverity.Warning.getItemIndex());
	}

	@Override
	boolean changeComponent_value2(TDEProperties tdeProperties) {
		return this.changeComponent(tdeProperties, FourglstudioEnums.QuestionAndMessageSeverity.Critical.getItemIndex());
	}
	
}
