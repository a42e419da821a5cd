package com.calravio.fourglstudio.test.cmtest;

import java.io.PrintStream;

import junit.framework.Test;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;

/**
 * Interface	specification	for	a	Test	to	add	dynamically	to	the	4GL
 * Framework	test	suite.
 */
public interface IStudioTest
{

	public	String		getTestDescription		();				// A brief description of the test
	public	String		getTestName				();				// The name of the test to be displayed in the GUI

	/**
	 * Supplies the data that a suite's cases share. An implementation may return null, as
	 * ExampleTestCase does.
	 */
	public	CM_TestCase.CM_TestData		getTestData				(
														Shell a_parentShell,			// Pass this to a progress monitor if one is being used
														IProject a_project,
														PrintStream a_printStream		// replaces system.out.println(...), useful when output file specified
											);
	public	Test		getTestSuite			(
														Shell a_parentShell,			// Pass this to a progress monitor if one is being used
														PrintStream a_printStream,
														CM_TestCase.CM_TestData a_testData
											);
}
