/*
 * Session test case for the generic CM component test, built on the controller creation and
 * duplication classes. It creates a dialog-window, display-type session with no script engine and
 * no main script. Change detection toggles the controller's windowType field. Nothing extra is
 * created first, but removeRequired still clears labels named after the component with suffixes
 * "", "001" and "_".
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.internal.ui.CreateController;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.ui.wizards.DuplicateController;

import org.eclipse.core.resources.IFile;

public class CM_SessionTestCase extends CM_ComponentTestCase implements IStudioTest {
	public CM_SessionTestCase(String testName, CM_TestCase.CM_TestData testData) {
		super(testName, testData);
	}

	public CM_SessionTestCase() {
	}

	@Override
	public FourglStudioFileExtensions.ComponentFileType getComponentType() {
		return FourglStudioFileExtensions.ComponentFileType.Session;
	}

	@Override
	CM_ComponentTestCase createComponentTest(String testName, CM_TestCase.CM_TestData testData) {
		return new CM_SessionTestCase(testName, testData);
	}
	
	@Override
	TDEProperties getComponentToCreate() {
		CMComponentProperties testComponent = getTestComponent();
		CreateController createSession = new CreateController(null);
		// The two empty strings and the null are passed as given; the remaining options come from
		// enum item names.
		TDEProperties newComponent = createSession.createNew(
				m_projectProperties,
				testComponent.getName(),
				"Description for " + testComponent.getName(),
				"",
				"",
				FourglstudioEnums.WindowType.Dialog.getItemName(),
				FourglstudioEnums.SessionType.Display.getItemName(),
				"true",
				false,
				FourglstudioEnums.ScriptType.NoEngine.getItemName(),
				null,
				FourglstudioEnums.StandardScript.WithoutMain.getItemName());
		return newComponent;
	}
	@Override
	TDEProperties getComponentToDuplicate(TDEProperties properties,
			IFile originalFile) {
		// Overwrites the caller's properties name with the duplicate name before
		// DuplicateController reads it.
		properties.name = getDuplicateName();
		DuplicateController duplicate = new DuplicateController((DR_Controller)properties, originalFile);
		TDEProperties tdeDuplicate = duplicate.isCreated();
		return tdeDuplicate;
	}
	
	@Override
	boolean isSCMComponent() {
		return true;
	}
	
	/**
	 * Swaps windowType for the test string and returns true only when the old value already
	 * equalled it. For example, if the old value was a different string, it returns false.
	 */
	boolean changeComponent(TDEProperties tdeProperties, String sTestString) {
		DR_Controller component = (DR_Controller)tdeProperties;
		String sChangedField = component.windowType;		
		component.windowType = sTestString;
		return sChangedField.equals(sTestString);
	}
	
	@Override
	boolean changeComponent_value1(TDEProperties tdeProperties){
		// Writes enum item indices, whereas creation passed the window type as an item name, so
		// the first comparison is between an index and a name.
		return changeComponent(tdeProperties,FourglstudioEnums.WindowType.Modeless.getItemIndex());
	}
	
	@Override
	boolean changeComponent_value2(TDEProperties tdeProperties){
		return changeComponent(tdeProperties,FourglstudioEnums.WindowType.NoWindow.getItemIndex());
	}
	
	@Override
	public void removeRequired() {
		CMComponentProperties testComponent = getTestComponent();
		CMComponentProperties label = new CMComponentProperties(testComponent.getName(),FourglStudioFileExtensions.ComponentFileType.Label.getItemType());
		removeFromCM(label, true);
		removeFromWorkSpace(label, true);
		
		label = new CMComponentProperties(testComponent.getName()+ "001",FourglStudioFileExtensions.ComponentFileType.Label.getItemType());
		removeFromCM(label, true);
		removeFromWorkSpace(label, true);
		
		label = new CMComponentProperties(testComponent.getName() + "_",FourglStudioFileExtensions.ComponentFileType.Label.getItemType());
		removeFromCM(label, true);
		removeFromWorkSpace(label, true);
	}
}
