/*
 * Table test case for the generic CM component test. Test names are cut to at most eight
 * characters, and every method that uses the component name reads it through that override.
 * Duplicate names come from adding one to the name's last three digits, wrapped to three
 * characters, and prefixed with the test package and module. Change detection flips the table's
 * lockGroupType between "specified" and "none".
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.internal.ui.CreateTable;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.ui.wizards.DuplicateTable;

import org.eclipse.core.resources.IFile;

public class CM_TableTestCase extends CM_ComponentTestCase implements IStudioTest {
	public CM_TableTestCase(String testName, CM_TestCase.CM_TestData testData) {
		super(testName, testData);
	}

	public CM_TableTestCase() {
	}
	
	@Override
	CM_ComponentTestCase createComponentTest(String testName, CM_TestCase.CM_TestData testData) {
		return new CM_TableTestCase(testName, testData);		
	}


	@Override
	public FourglStudioFileExtensions.ComponentFileType getComponentType() {
		return FourglStudioFileExtensions.ComponentFileType.Table;
	}
	
	@Override
	CMComponentProperties getTestComponent() {
		// A fresh properties object is returned instead of the one from super, carrying the
		// shortened name and this class's component type.
		CMComponentProperties testComponent = super.getTestComponent();
		String l_name = testComponent.getName();
		//Shorten long names to the first seven characters plus the last one
		if (l_name.length() > 8)
		{
			// Example: "ABCDEFGHIJ" (10 characters) becomes "ABCDEFG" plus "J", giving "ABCDEFGJ".
			// Names of eight characters or fewer pass through unchanged.
			l_name = l_name.substring(0, 7) + l_name.substring(l_name.length() - 1, l_name.length());
		}
		
		return new CMComponentProperties(l_name, getComponentType().getItemType());
	}

	@Override
	TDEProperties getComponentToCreate() {
		CMComponentProperties testComponent = getTestComponent();
		CreateTable createTable = new CreateTable(null);
		TDEProperties newComponent = createTable.createNew(
				m_projectProperties,
				testComponent.getName(),
				"Description for " + testComponent.getName());
		return newComponent;
	}
	@Override
	public String getDuplicateName() {
		// Reads the shortened name, so its last three characters must parse as an integer. A
		// non-numeric tail throws NumberFormatException, and a name under three characters throws
		// an index exception.
		String orgName = getTestComponent().getName();
		String l_substring = orgName.substring(orgName.length()-3,orgName.length());
		int i = Integer.parseInt(l_substring);
		i++;
		// Example: tail "007" gives 8, padded to "008". "099" gives "100", left as is. "999" gives
		// 1000, whose four digits wrap to "000".
		String newName = "" + i;
		if (newName.length() == 1)
			newName = "00" + newName;
		if (newName.length() == 2)
			newName = "0" + newName;
		if (newName.length() == 4)
			newName = "000";//just overflow
		// The prefix is the test package and module, not the leading part of the original name.
		return m_testPackage + m_testModule + newName; 
	}
	
	@Override
	TDEProperties getComponentToDuplicate(TDEProperties properties,
			IFile originalFile) {
		String duplicateName = getDuplicateName();
		properties.name = duplicateName;
		// Passes null and the source table's own description as the extra arguments.
		DuplicateTable duplicate = new DuplicateTable((DR_Table)properties, originalFile, null, properties.description);
		TDEProperties tdeDuplicate = duplicate.isCreated();
		return tdeDuplicate;
	}
	
	@Override
	boolean isSCMComponent() {
		return true;
	}
	
	/**
	 * Same pattern as the other component tests: writes lockGroupType and returns true only when
	 * the old value already matched the test string.
	 */
	boolean changeComponent(TDEProperties tdeProperties, String sTestString) {
		DR_Table component = (DR_Table)tdeProperties;
		String sChangedField = component.lockGroupType;		
		component.lockGroupType = sTestString;
		return sChangedField.equals(sTestString);
	}
	
	@Override
	boolean changeComponent_value1(TDEProperties tdeProperties){
		return changeComponent(tdeProperties,"specified");
	}
	
	@Override
	boolean changeComponent_value2(TDEProperties tdeProperties){
		return changeComponent(tdeProperties,"none");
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
		
		// The third label is found by recomputing the duplicate name, so this relies on the same
		// digit-tail rules as getDuplicateName.
		label = new CMComponentProperties(getDuplicateName(),FourglStudioFileExtensions.ComponentFileType.Label.getItemType());
		removeFromCM(label, true);
		removeFromWorkSpace(label, true);
	}	
}
