/*
 * Supplies the domain-specific steps to the shared component test case: it builds a new domain
 * through CreateDomain, duplicates it through the domain's own duplicate method, and edits its
 * description. The inherited base class calls these hooks, and this class keeps no state of its
 * own beyond what it inherits.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.internal.ui.CreateDomain;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Domain;

import org.eclipse.core.resources.IFile;

public class CM_DomainTestCase extends CM_ComponentTestCase implements IStudioTest{

	
	public CM_DomainTestCase(){
		
	}

	public CM_DomainTestCase(String testName, CM_TestData testData) {
		super(testName, testData);
	}

	public FourglStudioFileExtensions.ComponentFileType getComponentType() {
		return FourglStudioFileExtensions.ComponentFileType.Domain;
	}

	@Override
	CM_ComponentTestCase createComponentTest(String testName,
			CM_TestData testData) {
		return new CM_DomainTestCase(testName,testData);
	}

	@Override
	TDEProperties getComponentToCreate() {
		CMComponentProperties testComponent = this.getTestComponent();
		CreateDomain createDomain = new CreateDomain(null);
		// Passes null to the CreateDomain constructor and builds the domain from the test
		// component's name, a description of "Description for " plus that name, and the Long data
		// type index.
		TDEProperties newComponent = createDomain.createNew(m_projectProperties,testComponent.getName(),"Description for "+testComponent.getName(),FourglstudioEnums.DataType.Long.getItemIndex(),"1");
		return newComponent;
	}

	@Override
	TDEProperties getComponentToDuplicate(TDEProperties properties,IFile originalFile) {
		TDEProperties duplicate;

		// Casts to DR_Domain, so any other properties type throws ClassCastException; unlike most
		// other cases here, no wizard is used.
		duplicate = ((DR_Domain)properties).duplicate(this.getDuplicateName());
		return duplicate;
	}

	@Override
	boolean isSCMComponent() {
		return false;
	}

	/**
	 * Stores the test string as the description and returns true only if the old description
	 * already equalled it; a null old description throws NullPointerException.
	 */
	boolean changeComponent(TDEProperties tdeProperties,String sTestString) {
		DR_Domain component = (DR_Domain) tdeProperties;
		String sChangedField;
		sChangedField = component.description;			
		component.description = sTestString;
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
