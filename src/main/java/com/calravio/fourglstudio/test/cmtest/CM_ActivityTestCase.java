/*
 * Runs an ordered JUnit suite against the CM store in which each step depends on the state the
 * earlier steps leave. All step instances share one CM_TestData. A first activity is created and
 * opened, a component is created and changed in it, and the activity is ended. A second activity
 * then gets and checks that component, is cancelled, re-opened and checked again, and is finally
 * cancelled and removed from the workspace. getTestData picks the package and module and lets the
 * user confirm them in a dialog, and getTestSuite then builds the suite from that data.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglcm.core.model.IContainer;

import java.io.PrintStream;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Activity CM Test: creates, ends, cancels and re-opens activities and moves a test component between them.
 */
public class CM_ActivityTestCase extends CM_ActivityTestImpl implements IStudioTest {

	/**
	 * Suffixes passed to activityName to tell the two activities apart; the component helpers also
	 * take FIRST, so the second activity works on the component made in the first.
	 */
	private static final String FIRST = "1";
	private static final String SECOND = "2";

	public CM_ActivityTestCase() {
	}

	public CM_ActivityTestCase(String testName, CM_TestData testData) {
		super(testName, testData);
	}

	public String getTestName() {
		return "Activity CM Test";
	}

	public String getTestDescription() {
		return "Activity CM Test";
	}

	/**
	 * The component test used inside the activity that was opened last
	 */
	private CM_ComponentTestCase componentTest() {
		// A new component test is built on each call against the data of the activity opened last;
		// the step fails when no activity has been opened yet.
		assertNotNull("No test activity is open", m_TestData.m_newTestData);
		return new CM_DomainTestCase(getName(), m_TestData.m_newTestData);
	}

//	================== Tests, run in the order of getTestSuite ==========================================

	public void createAndOpenFirstActivity() {
		openActivityAndCreateEclipseProject(createActivity(activityName(FIRST)));
	}

	public void createAndChangeComponent() throws Exception {
		createComponent(componentTest(), FIRST);
		changeComponent(componentTest(), FIRST);
	}

	public void endFirstActivity() {
		endActivity(activityName(FIRST));
		deleteActivityFromWorkSpace(activityName(FIRST));
	}

	public void createAndOpenSecondActivity() {
		openActivityAndCreateEclipseProject(createActivity(activityName(SECOND)));
	}

	public void getAndCheckComponent() throws Exception {
		getComponent(componentTest(), FIRST);
		checkComponent(componentTest(), FIRST);
	}

	public void cancelSecondActivity() {
		cancelActivity(activityName(SECOND));
	}

	/**
	 * The activity is re-opened on the project server, its workspace copy is deleted, and only
	 * then is it re-opened locally, which checkComponentInReOpenedActivity relies on.
	 */
	public void reOpenSecondActivity() {
		reOpenActivityInProjectServer(activityName(SECOND));
		deleteActivityFromWorkSpace(activityName(SECOND));
		reOpenActivity(activityName(SECOND));
	}

	public void checkComponentInReOpenedActivity() throws Exception {
		checkComponent(componentTest(), FIRST);
	}

	public void cancelAndRemoveSecondActivity() {
		cancelActivity(activityName(SECOND));
		deleteActivityFromWorkSpace(activityName(SECOND));
	}

	public Test getTestSuite(Shell parentShell, PrintStream printStream, CM_TestData testData) {
		TestSuite suite = new TestSuite(getTestName());
		// A setup failure is printed and gives an empty suite instead of an exception.
		try {
			setTestData(testData);
			printStream.println(getTestName() + "\n");
			printStream.println("Package             : '" + testData.m_testPackage + "'");
			printStream.println("Module              : '" + testData.m_testModule + "'");
			printStream.println("Activities          : '" + activityName(FIRST) + "', '" + activityName(SECOND) + "'");
		} catch (Exception e) {
			printStream.println("CM Test setup failed" + e.getMessage());
			return suite;
		}

		// Each name must be a public method of this class, because JUnit 3 runs a test case by the
		// method named in its test name; the suite keeps this order.
		String[] tests = { "createAndOpenFirstActivity", "createAndChangeComponent", "endFirstActivity",
				"createAndOpenSecondActivity", "getAndCheckComponent", "cancelSecondActivity",
				"reOpenSecondActivity", "checkComponentInReOpenedActivity", "cancelAndRemoveSecondActivity" };
		for (int i = 0; i < tests.length; i++) {
			suite.addTest(new CM_ActivityTestCase(tests[i], testData));
		}

		printStream.println();
		// Here countTestCases gives nine, one per step name.
		printStream.println("Test progress (" + suite.countTestCases() + " tests): ");
		return suite;
	}

	public CM_TestData getTestData(Shell parentShell, IProject project, PrintStream printStream) {
		try {
			CM_TestData testData = getCMTestData(project, printStream);
			// Same defaults as CM_ComponentTestInputDialog: package 'te' and module 'tst', else the first one
			IContainer l_package = null;
			// Keeps the first package, or the last one named 'te'; an empty list leaves null, and
			// the NullPointerException that follows is reported by the catch below.
			for (IContainer p : testData.m_allPackages) {
				if (l_package == null || "te".equals(p.getName())) l_package = p;
			}
			IContainer l_module = null;
			for (IContainer m : l_package.getContainers()) {
				if (l_module == null || "tst".equals(m.getName())) l_module = m;
			}
			testData.m_testPackage = l_package.getName();
			testData.m_testModule = l_module.getName();
			// Cancel prints a note and gives null; any other way of closing the dialog returns the
			// data.
			if (new CM_ActivityTestInputDialog(parentShell, testData).open() != Dialog.CANCEL) {
				return testData;
			}
			printStream.println(getTestName() + "\n");
			printStream.println("Test is cancelled");
			return null;
		} catch (Exception e) {
			printStream.println("CM Test setup failed" + e.getMessage());
			return null;
		}
	}
}
