/*
 * Supplies the function-specific hooks to the shared component test case: creation through
 * CreateFunction, duplication through the DuplicateFunction wizard, and edits to the module
 * description. Functions are handled as DR_Module objects, and isSCMComponent reports true for
 * them, as it does for libraries and menus.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.internal.ui.CreateFunction;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.ui.wizards.DuplicateFunction;

import org.eclipse.core.resources.IFile;

public class CM_FunctionTestCase extends CM_ComponentTestCase implements IStudioTest{

	
	public CM_FunctionTestCase(){
		
	}
	public CM_FunctionTestCase(String testName, CM_TestData testData) {
		super(testName, testData);
	}

	public FourglStudioFileExtensions.ComponentFileType getComponentType() {
		return FourglStudioFileExtensions.ComponentFileType.Function;
	}

	@Override
	CM_ComponentTestCase createComponentTest(String testName,
			CM_TestData testData) {
		return new CM_FunctionTestCase(testName,testData);
	}

	@Override
	TDEProperties getComponentToCreate() {
		CMComponentProperties testComponent = this.getTestComponent();
		CreateFunction createLibrary = new CreateFunction(null);
		// The only inputs are the name and "Description for " plus the name; unlike domains, no
		// type index is passed.
		TDEProperties newComponent = createLibrary.createNew(m_projectProperties,testComponent.getName(),"Description for "+testComponent.getName());
		return newComponent;
	}

	@Override
	TDEProperties getComponentToDuplicate(TDEProperties properties,IFile originalFile) {
		TDEProperties duplicate;
		// The incoming properties object is renamed in place before the wizard sees it, so the
		// caller's object carries the duplicate name afterwards.
		properties.name = this.getDuplicateName();
		DuplicateFunction dup = new DuplicateFunction((DR_Module) properties,originalFile);		

		// The duplicate's properties are whatever the wizard's isCreated returns.
		duplicate = dup.isCreated();
		return duplicate;
	}

	@Override
	boolean isSCMComponent() {
		return true;
	}

	/**
	 * Writes the test string into both the module description and its source description, and
	 * returns true only when the old module description already equalled it; component.Source must
	 * be non-null.
	 */
	boolean changeComponent(TDEProperties tdeProperties,String sTestString) {
		DR_Module component = (DR_Module) tdeProperties;
		String sChangedField;
		sChangedField = component.description;
		
		component.description = sTestString;
		component.Source.sourceDescription=sTestString;
		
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
