/*
 * Report test case for the generic CM component test: it builds a new report, duplicates one, and
 * flips one page-setup field to check change detection. createRequired makes a label and a String
 * domain, both named after the test component with suffix "_r". changeCreated later adds an input
 * field bound to that domain, so createRequired must run first. changeCreated checks out the
 * report, edits its file, saves, puts and checks in. removeRequired deletes the labels and the
 * "_r" domain from both CM and the workspace.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.internal.ui.CreateDomain;
import com.calravio.fourglstudio.internal.ui.CreateLabel;
import com.calravio.fourglstudio.internal.ui.CreateReport;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.InputField;
import com.calravio.fourglstudio.ui.wizards.DuplicateReport;

import java.util.List;

import org.eclipse.core.resources.IFile;

public class CM_ReportTestCase extends CM_ComponentTestCase implements IStudioTest {
	public CM_ReportTestCase(String testName, CM_TestCase.CM_TestData testData) {
		super(testName, testData);
	}

	public CM_ReportTestCase() {
	}

	@Override
	public FourglStudioFileExtensions.ComponentFileType getComponentType() {
		return FourglStudioFileExtensions.ComponentFileType.Report;
	}

	@Override
	CM_ComponentTestCase createComponentTest(String testName, CM_TestCase.CM_TestData testData) {
		return new CM_ReportTestCase(testName, testData);
	}
	
	@Override
	TDEProperties getComponentToCreate() {
		CMComponentProperties testComponent = getTestComponent();		
		CreateReport createLibrary = new CreateReport(null);
		// The layout arguments are fixed literals passed by position, with the font size given as
		// the Italic item's name, so every run creates an identical report apart from its name.
		TDEProperties newComponent = createLibrary.createNew(
				m_projectProperties,
				testComponent.getName(),
				"Description for " + testComponent.getName(),
				"-1",
				"2",
				"1",
				"3",
				"-1",
				"132",
				FourglstudioEnums.FontSize.Italic.getItemName());
		return newComponent;
	}
	@Override
	TDEProperties getComponentToDuplicate(TDEProperties properties,
			IFile originalFile) {
		// The name is written onto the caller's properties object before DuplicateReport reads it,
		// so that object now carries the duplicate name.
		properties.name = getDuplicateName();
		DuplicateReport duplicate = new DuplicateReport((DR_Report)properties, originalFile);
		// The value returned by isCreated is passed straight back as the duplicate's properties.
		TDEProperties tdeDuplicate = duplicate.isCreated();
		return tdeDuplicate;
	}
	
	@Override
	boolean isSCMComponent() {
		return true;
	}
	
	/**
	 * Writes the test string into PageSetup.nrColumns and returns true only when the old value
	 * already equalled it, meaning nothing changed. For example, old "2" with test string "1"
	 * returns false.
	 */
	boolean changeComponent(TDEProperties tdeProperties, String sTestString) {
		DR_Report component = (DR_Report)tdeProperties;
		String sChangedField = component.PageSetup.nrColumns;		
		component.PageSetup.nrColumns = sTestString;
		return sChangedField.equals(sTestString);
	}
	
	@Override
	boolean changeComponent_value1(TDEProperties tdeProperties){
		// The two variants write different values ("1" and "2"), so applying both in turn changes
		// the field at least once.
		return changeComponent(tdeProperties,"1");
	}
	
	@Override
	boolean changeComponent_value2(TDEProperties tdeProperties){
		return changeComponent(tdeProperties,"2");
	}
	
	@Override
	public void createRequired() {
		try
		{
			CMComponentProperties testComponent = getTestComponent();
			CreateLabel createLabel = new CreateLabel(null);
			// The label's name is the component name plus "_r", with text "LABEL" and the general
			// context index.
			TDEProperties newLabel = createLabel.createNew(m_projectProperties, testComponent.getName()+"_r", "LABEL",FourglstudioEnums.LabelContextType.general.getIndex());
			create(newLabel, true);
			CreateDomain createDomain = new CreateDomain(null);
			// The domain gets the same "_r" name as the label and is cast to DR_Domain before
			// create is called.
			DR_Domain newDomain = (DR_Domain)createDomain.createNew(m_projectProperties, testComponent.getName()+"_r","Description for " + testComponent.getName() ,FourglstudioEnums.DataType.String.getItemIndex(),
					"1");
			create(newDomain, true);
		}catch (Exception e){
			// Any exception from either creation becomes a test failure with a fixed message; the
			// exception itself is not reported.
			fail("Error Creating required components");
		}
	}

	@Override
	public void changeCreated() {
		try
		{
			//First perform Checkout
			checkOut();
			//Then perform Put
			CMComponentProperties testComponent = getTestComponent();
			IFile componentFile = getComponentFileFromProperties(testComponent);
			TDEFactory f = new TDEFactory();
			// The report is reloaded from its file after checkout instead of reusing in-memory
			// properties, so the edit starts from the checked-out content.
			DR_Report tdeComponent = (DR_Report)f.getTDEProperties(componentFile);
			// The new field is appended to this returned list and then the report is saved, so the
			// edit is persisted only if save writes this same list.
			List<InputField>l_inputFields = tdeComponent.getReportInputFields();
			InputField l_inputField  = new InputField();
			l_inputField.setFieldName("my_name");
			l_inputField.setDepth(0);		
			l_inputField.isTableField = "no";
			l_inputField.nativeDatatype = "6";
			l_inputField.sortMode = "1";
			l_inputField.sortSequence = "99";
			// Binds the field to the "_r" domain made in createRequired; without that domain the
			// field would reference a missing component.
			l_inputField.setDomain(testComponent.getName()+"_r");
			l_inputFields.add(l_inputField);
			// Saving comes before put so the edited file is what gets sent to CM.
			tdeComponent.save();
			//SETTING UP FOR THE CM TESTING. NOT ACTUALLY VALIDATING THIS. JUST CHECKING SCM API
			put(testComponent, true);
			//Then perform a checkin
			checkIn();
		}
		catch (Exception cException){
			fail("Error Creating changing created component");
		}
	}
	
	@Override
	public void removeRequired() {
		CMComponentProperties testComponent = getTestComponent();
		// Each name is removed from CM first and then from the workspace; the same pair of calls
		// repeats for every suffix below.
		CMComponentProperties toRemove = new CMComponentProperties(testComponent.getName(),FourglStudioFileExtensions.ComponentFileType.Label.getItemType());
		removeFromCM(toRemove, true);
		removeFromWorkSpace(toRemove, true);
		toRemove = new CMComponentProperties(testComponent.getName()+"001",FourglStudioFileExtensions.ComponentFileType.Label.getItemType());
		removeFromCM(toRemove, true);
		removeFromWorkSpace(toRemove, true);
		toRemove = new CMComponentProperties(testComponent.getName()+"_",FourglStudioFileExtensions.ComponentFileType.Label.getItemType());
		removeFromCM(toRemove, true);
		removeFromWorkSpace(toRemove, true);
		// The "_r" name is removed twice, once as a Domain and once as a Label, matching the two
		// components createRequired makes.
		toRemove = new CMComponentProperties(testComponent.getName()+"_r",FourglStudioFileExtensions.ComponentFileType.Domain.getItemType());
		removeFromCM(toRemove, true);
		removeFromWorkSpace(toRemove, true);
		toRemove = new CMComponentProperties(testComponent.getName()+"_r",FourglStudioFileExtensions.ComponentFileType.Label.getItemType());
		removeFromCM(toRemove, true);
		removeFromWorkSpace(toRemove, true);
	}
}
