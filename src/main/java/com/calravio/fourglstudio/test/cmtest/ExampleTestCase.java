/*
 * Shows how a test plugs into the studio test GUI through IStudioTest. It supplies a name and a
 * description, needs no shared CM data, and builds a JUnit 3 suite from named methods that only
 * sleep and then assert.
 */
package com.calravio.fourglstudio.test.cmtest;

import java.io.PrintStream;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;

public class ExampleTestCase extends TestCase implements IStudioTest
{

	public static String TEST_DESCRIPTION = "Example Test Description"; 	// A brief description of the test
	public static String TEST_NAME = "Example Test";						// The name of the test to be displayed in the GUI

	public	String	getTestDescription				()
	{
		return TEST_DESCRIPTION;
	}
	public	String	getTestName						()
	{
		return TEST_NAME;
	}
	/**
	 * Returns null because these tests need no CM connection, and getTestSuite ignores its test
	 * data argument.
	 */
	public	CM_TestCase.CM_TestData	getTestData						(
												Shell a_parentShell,
												IProject a_project,
												PrintStream a_printStream
	)
	{
		return null;
	}	
	public	Test	getTestSuite					(
												Shell a_parentShell,	// Pass this to a progress monitor if one is being used
												PrintStream a_printStream,				
												CM_TestCase.CM_TestData a_testData
	)
	{
		// Adds the four methods in order for six rounds, 24 tests in all, and each instance runs
		// the method named in its constructor. The sleeps total 560 ms per round, so a run takes
		// at least 3.36 s, and the six testA4 entries are reported as failures.
		TestSuite suite = new TestSuite("ExampleTestCase");
		suite.addTest(new ExampleTestCase("testA1"));
		suite.addTest(new ExampleTestCase("testA2"));
		suite.addTest(new ExampleTestCase("testA3"));
		suite.addTest(new ExampleTestCase("testA4"));
		suite.addTest(new ExampleTestCase("testA1"));
		suite.addTest(new ExampleTestCase("testA2"));
		suite.addTest(new ExampleTestCase("testA3"));
		suite.addTest(new ExampleTestCase("testA4"));
		suite.addTest(new ExampleTestCase("testA1"));
		suite.addTest(new ExampleTestCase("testA2"));
		suite.addTest(new ExampleTestCase("testA3"));
		suite.addTest(new ExampleTestCase("testA4"));
		suite.addTest(new ExampleTestCase("testA1"));
		suite.addTest(new ExampleTestCase("testA2"));
		suite.addTest(new ExampleTestCase("testA3"));
		suite.addTest(new ExampleTestCase("testA4"));
		suite.addTest(new ExampleTestCase("testA1"));
		suite.addTest(new ExampleTestCase("testA2"));
		suite.addTest(new ExampleTestCase("testA3"));
		suite.addTest(new ExampleTestCase("testA4"));
		suite.addTest(new ExampleTestCase("testA1"));
		suite.addTest(new ExampleTestCase("testA2"));
		suite.addTest(new ExampleTestCase("testA3"));
		suite.addTest(new ExampleTestCase("testA4"));
		return suite;
	}
	/**
	 * JUnit 3 calls only setUp and tearDown, once around each test method, and its runner does not
	 * call these static hooks.
	 */
	public static void setUpBeforeClass () throws Exception
	{
	}
	public static void tearDownAfterClass	() throws Exception
	{
	}
	public void setUp	() throws Exception
	{
	}
	public void tearDown	() throws Exception
	{
	}
		
	public ExampleTestCase()
	{
	}

	/**
	 * The runner finds the method with this name by reflection and runs it.
	 */
	public ExampleTestCase(
		String	testName	// The name of a method that implements the test case
	)
	{
		super(testName);
	}

	public void testA1()
	{
		try
		{
			// An interrupt only cuts the pause short, and the test still passes.
			java.lang.Thread.sleep(140);
		} catch (InterruptedException e)
		{
		}
		assertTrue(true);
	}
	public void testA2()
	{
		try
		{
			java.lang.Thread.sleep(40);
		} catch (InterruptedException e)
		{
		}
		assertTrue(true);
	}
	public void testA3()
	{
		try
		{
			java.lang.Thread.sleep(240);
		} catch (InterruptedException e)
		{
		}
		assertTrue(true);
	}
	public void testA4()
	{
		try
		{
			java.lang.Thread.sleep(140);
		} catch (InterruptedException e)
		{
		}
		// Asserts false, so every instance of this test is reported as failed.
		assertTrue(false);
	}

	
}
