/*
 * Runs the shared CM component test sequence against an additional-file component, supplying the
 * type-specific pieces that the base test calls. Before creation it writes a plain text file into
 * the test project. The component is then created from that file's disk location, and the file is
 * deleted again near the end of the suite. Duplication renames the loaded properties and hands
 * them to the duplicate wizard. Property changes are made and checked through the component's
 * description.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.internal.ui.CreateAdditionalFile;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_AdditionalFile;
import com.calravio.fourglstudio.ui.wizards.DuplicateAdditionalFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class CM_AdditionalTestCase extends CM_ComponentTestCase implements IStudioTest {

	public CM_AdditionalTestCase(String testName, CM_TestData testData) {
		super(testName, testData);
	}

	public CM_AdditionalTestCase() {
	}

	@Override
	public FourglStudioFileExtensions.ComponentFileType getComponentType() {
		return FourglStudioFileExtensions.ComponentFileType.Additional;
	}

	/**
	 * Builds the handle of the sample text file from the chosen package, the item type and the
	 * chosen module, with a fixed file name; createRequired, removeRequired and
	 * getComponentToCreate each call it, so all three refer to the same file.
	 */
	private TDEResource	getAddTestFile() {
		TDEResource addFile = new TDEResource(m_project, new String[] {m_testPackage,getComponentType().getItemType(),m_testModule}, "regressionTestAddfile.nix");		
		return addFile;
	}

	@Override
	public void createRequired() {
		try {
			TDEResource addFile = getAddTestFile();
			// The content is 17 numbered pairs of identical lines, 34 lines in all.
			addFile.saveResource("1  Dit is een testfile voor de ERP LN Studio CM\nDit is een testfile voor de ERP LN Studio CM\n" +
					"2  Dit is een testfile voor de ERP LN Studio CM\nDit is een testfile voor de ERP LN Studio CM\n" +
					"3  Dit is een testfile voor de ERP LN Studio CM\nDit is een testfile voor de ERP LN Studio CM\n" +
					"4  Dit is een testfile voor de ERP LN Studio CM\nDit is een testfile voor de ERP LN Studio CM\n" +
					"5  Dit is een testfile voor de ERP LN Studio CM\nDit is een testfile voor de ERP LN Studio CM\n" +
					"6  Dit is een testfile voor de ERP LN Studio CM\nDit is een testfile voor de ERP LN Studio CM\n" +
					"7  Dit is een testfile voor de ERP LN Studio CM\nDit is een testfile voor de ERP LN Studio CM\n" +
					"8  Dit is een testfile voor de ERP LN Studio CM\nDit is een testfile voor de ERP LN Studio CM\n" +
					"9  Dit is een testfile voor de ERP LN Studio CM\nDit is een testfile voor de ERP LN Studio CM\n" +
					"10 Dit is een testfile voor de ERP LN Studio CM\nDit is een testfile voor de ERP LN Studio CM\n" +
					"11 Dit is een testfile voor de ERP LN Studio CM\nDit is een testfile voor de ERP LN Studio CM\n" +				
					"12 Dit is een testfile voor de ERP LN Studio CM\nDit is een testfile voor de ERP LN Studio CM\n" +
					"13 Dit is een testfile voor de ERP LN Studio CM\nDit is een testfile voor de ERP LN Studio CM\n" +
					"14 Dit is een testfile voor de ERP LN Studio CM\nDit is een testfile voor de ERP LN Studio CM\n" +
					"15 Dit is een testfile voor de ERP LN Studio CM\nDit is een testfile voor de ERP LN Studio CM\n" +
					"16 Dit is een testfile voor de ERP LN Studio CM\nDit is een testfile voor de ERP LN Studio CM\n" +
					"17 Dit is een testfile voor de ERP LN Studio CM\nDit is een testfile voor de ERP LN Studio CM\n",true);

		} catch (CoreException e) {
			fail("Error creating additional test content file");
		}
	}
	/**
	 * Remove File from workspace
	 */
	@Override
	public void removeRequired() {
		try {
			TDEResource addFile = getAddTestFile();
			IPath filePath = addFile.filePath();
			// The resource path is resolved against the project to get the workspace file; delete
			// with force true removes it even if the workspace is out of sync with the disk, and
			// null means no progress monitor.
			IFile	file = m_project.getFile(filePath);
			file.delete(true,null);
		} catch (CoreException e) {
			fail("Error removing additional test content file");
		}		
	}

	@Override
	CM_ComponentTestCase createComponentTest(String testName, CM_TestData testData) {
		return new CM_AdditionalTestCase(testName,testData);
	}

	@Override
	TDEProperties getComponentToCreate() {
		CMComponentProperties testComponent = getTestComponent();
		CreateAdditionalFile createLibrary = new CreateAdditionalFile(null);
		TDEResource addFile = getAddTestFile();
		IFile file = m_project.getFile(addFile.filePath());
		// The new component points at the absolute file-system path of the sample file, so
		// createRequired must have run first; in the suite it comes before both create and
		// createShouldFail.
		String filePath = file.getRawLocation().toOSString();
		TDEProperties newComponent = createLibrary.createNew(m_projectProperties,testComponent.getName(),
				"Description for " + testComponent.getName(),filePath);
		return newComponent;
	}

	@Override
	TDEProperties getComponentToDuplicate(TDEProperties properties, IFile originalFile) {
		// The passed properties are changed in place before the duplicate wizard receives them:
		// their name becomes the test component name plus an underscore, e.g. a name ending in 001
		// becomes one ending in 001_.
		properties.name = this.getDuplicateName();
		DuplicateAdditionalFile duplicate = new DuplicateAdditionalFile((DR_AdditionalFile) properties, originalFile);
		TDEProperties tdeDuplicate = duplicate.isCreated();
		return tdeDuplicate;
	}

	@Override
	boolean isSCMComponent() {
		// Because this returns false, the suite always takes its non-SCM branch: check out, change
		// value 2, check it, expect undo to fail, then check in.
		return false;
	}

	/**
	 * Writes the test string into the description and reports whether the old description already
	 * equalled it; changeAProperty ignores the result, while checkAProperty fails the test when it
	 * is false, e.g. reading back a component checked in with value 1 returns true.
	 */
	boolean changeComponent(TDEProperties tdeProperties, String sTestString) {
		DR_AdditionalFile component = (DR_AdditionalFile) tdeProperties;
		String sChangedField = component.description;
		component.description = sTestString;
		return sChangedField.equals(sTestString);
	}

	@Override
	boolean changeComponent_value1(TDEProperties tdeProperties) {
		return changeComponent(tdeProperties, "Check if Change Is working");
	}

	@Override
	boolean changeComponent_value2(TDEProperties tdeProperties) {
		return changeComponent(tdeProperties, "Check if Change for the second time Is working");
	}
}
