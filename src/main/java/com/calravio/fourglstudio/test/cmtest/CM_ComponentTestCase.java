package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.io.PrintStream;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Base of the CM component tests. Every public no-argument method is one step. getTestSuite adds
 * steps by name, each as a new instance from createComponentTest, so steps share state only
 * through the workspace, the CM store and testData.
 */
public abstract class CM_ComponentTestCase extends CM_TestCase {

	public CM_ComponentTestCase(String testName,CM_TestData testData) {
		super(testName,testData);
	}
	
	public CM_ComponentTestCase() {
	}
	
	abstract CM_ComponentTestCase createComponentTest(String testName, CM_TestData testData);

	abstract FourglStudioFileExtensions.ComponentFileType getComponentType();
	
	abstract TDEProperties getComponentToDuplicate(TDEProperties properties, IFile originalFile);
	
	abstract TDEProperties getComponentToCreate();
	
	abstract boolean isSCMComponent();

	// Set a test value; return whether it was already present
	abstract boolean changeComponent_value1(TDEProperties tdeProperties);
	abstract boolean changeComponent_value2(TDEProperties tdeProperties);
	
	
	// Id the testName (used in Eclipse JUnit)
	public String getTestName() {
		return this.getComponentType().getItemName() + " CM Test";
	}

	public String getTestDescription() {
		return this.getComponentType().getItemName() + " CM Test";
	}

	/**
	 * Returns the default duplicate name (added a _ at end)
	 */
	public String getDuplicateName() {
		// For package "te", module "tst" and name "001", the test component is "tetst001" and its
		// duplicate is "tetst001_".
		return getTestComponent().getName() + "_";
	}
	
	/**
	 * Returns the test Componentproperties, based on the selected module, package and type
	 */
	CMComponentProperties getTestComponent() {
		String sModule = m_testModule;
		String sPackage = m_testPackage;
		String sCompName = m_testName;
		// The full component name is package, module and name joined with no separator, e.g. "te"
		// + "tst" + "001" = "tetst001".
		return new CMComponentProperties(sPackage + sModule + sCompName, getComponentType().getItemType());
	}
	
	
//	================== Different tests to go through the calls in CMStore ==========================================
	
	/**
	 * Checks if the user has full permission
	 */
	public void checkFullPermission() {
		if (!m_projectProperties.hasFullPermission(ProjectserverPlugin.getCurrentUser())) {
			fail("CM Test requires the user to have full permission for activity '" + m_project.getName() + "'");
		}		
	}

	/**
	 * Checks if the component exists using browseList
	 */
	public void existsUsingBrowseList() {
		CMComponentProperties l_testComponent = getTestComponent();
		// A null description is treated as "component not found".
		String l_componentDescription = m_cmStore.getComponentDescription(getComponentType(), l_testComponent.getName());
		if (l_componentDescription == null) {
			fail("Component " + PrintComponent(l_testComponent) + " not found using getBrowseList");
		}
	}
	
	/**
	 * Test if get fails
	 */
	public void getShouldFail() {
		// Runs before create in the suite, so the get is expected to fail because the component
		// does not exist yet.
		copyToWorkspaceComponent(getTestComponent(), false);
	}
	
	/**
	 * Test get, should succeed
	 */
	public void get() {
		copyToWorkspaceComponent(getTestComponent(), true);
	}
	
	/**
	 * Creates a new component
	 */
	public void create() {
		create(getComponentToCreate(),true);		
	}
	
	/**
	 * Creates the component, should fail
	 */
	public void createShouldFail() {
		create(getComponentToCreate(),false);
	}
	
	/**
	 * Checks the state, should be checked in
	 */
	public void checkStateNotCheckedOut() {
		checkCMState(getTestComponent(), false);
	}
	
	/**
	 * Checks the state, should be checked out
	 */
	public void checkStateCheckedOut() {
		checkCMState(getTestComponent(),true);
	}
	
	/**
	 * Removes the component from the workspace
	 */
	public void removeFromWS() {
		removeFromWorkSpace(getTestComponent(),true);
	}
	
	/**
	 * Removing from workspace should fail
	 */
	public void removeFromWSShouldFail() {
		removeFromWorkSpace(getTestComponent(),false);
	}
	
	/**
	 * Removes the component from the cm module
	 */
	public void removeFromCM() {
		removeFromCM(getTestComponent(),true);
	}
	
	
	/**
	 * Removes the component from the cm module, should fail
	 */
	public void removeFromCMShouldFail() {
		removeFromCM(getTestComponent(),false);
	}
	
	
	/**
	 * Undo checkout of the input component
	 */
	public void undoCheckOut() {
		undoCheckout(getTestComponent(),true);
	}
	
	/**
	 * Undo checkout of the input component should fail (not checked out / expired)
	 */
	public void undoCheckOutShouldFail() {
		undoCheckout(getTestComponent(),false);
	}
	
	/**
	 * Checkout of the input component
	 */
	public void checkOut() {
		checkOut(getTestComponent(),true);
	}
	
	/**
	 * Checkout of the input component should fail (already checked out / expired )
	 */
	public void checkOutShouldFail() {
		checkOut(getTestComponent(),false);
	}
	/**
	 * Checkin of the input component
	 */
	public void checkIn() {
		checkIn(getTestComponent(),true);
	}
	
	/** 
	 * Checkin of the input component should fail (not checked out /expired)
	 */
	public void checkInShouldFail() {
		checkIn(getTestComponent(),false);
	}
	
	/**
	 * Compares the input component and the recovered component 
	 */
	public void recoverAndCheckEqual() {
		IFile componentFile = super.getComponentFileFromProperties(getTestComponent());
		TDEFactory f = new TDEFactory();
		try {
			TDEProperties tdeComponent1 = f.getTDEProperties(componentFile);
			IFile updateComponent = updateComponent(getTestComponent());
			TDEProperties tdeComponent2 = f.getTDEProperties(updateComponent);
			// _cdata and modificationDateTime are excluded, so only the remaining properties must
			// match between the workspace copy and the updated one.
			compareTDE(tdeComponent1,tdeComponent2,new String[] {"_cdata","modificationDateTime"});
		} catch (Exception e ) {
			fail("Exception in Recover and check equal" + e);
		}
	}
	
	/**
	 * Change A Property
	 */
	public void changeAProperty_value1() {
		// Subclass changes the data in the TDEProperties
		
		try {
			TDEFactory f = new TDEFactory();
			IFile componentFile1 = getComponentFileFromProperties(getTestComponent());
			TDEProperties tdeComponent1 = f.getTDEProperties(componentFile1);
			// The return value is ignored here; the call is used only to set value 1 before save
			// and put.
			changeComponent_value1(tdeComponent1);
			tdeComponent1.save();
			put(getTestComponent(), true);
		} catch (CoreException e) {
			fail("Exception in changeAndCheck " + e);
		}
	}	
	
	/**
	 * Change A Property
	 */
	public void changeAProperty_value2() {
		// Subclass changes the data in the TDEProperties
		
		try {
			TDEFactory f = new TDEFactory();
			IFile componentFile1 = getComponentFileFromProperties(getTestComponent());
			TDEProperties tdeComponent1 = f.getTDEProperties(componentFile1);
			changeComponent_value2(tdeComponent1);		
			tdeComponent1.save();
			put(getTestComponent(),true);
		} catch (CoreException e) {
			fail("Exception in changeAndCheck " + e);
		}		
	}
	
	/**
	 * Checks that the first property value is present
	 */
	public void checkAProperty_value1() {
		try {
			TDEFactory f = new TDEFactory();
			// Fetches the component from CM first, so the check reads what was stored, not the
			// local edit.
			IFile l_copyToWorkspaceComponent = copyToWorkspaceComponent(getTestComponent(), true);
			TDEProperties tdeComponent2 = f.getTDEProperties(l_copyToWorkspaceComponent);
        	// True only if value 1 was already present after the round trip. The call also sets
        	// the value in memory but never saves it.
        	if (!changeComponent_value1(tdeComponent2)) {
        		fail("expected propery value (1) not present in component " + PrintComponent(getTestComponent()));
        	}
		} catch (CoreException e) {
			fail("Exception in changeAndCheck " + e);
		}				
	}
		
	/**
	 * Checks that the second property value is present
	 */
	public void checkAProperty_value2() {
		try {
			TDEFactory f = new TDEFactory();
			copyToWorkspaceComponent(getTestComponent(), true);
			// Unlike the value 1 check, this re-resolves the file from the properties after the
			// fetch.
			IFile componentFile2 = getComponentFileFromProperties(getTestComponent());
			TDEProperties tdeComponent2 = f.getTDEProperties(componentFile2);	
        	if (!changeComponent_value2(tdeComponent2)) {
        		fail("expected propery value (2) not present in component " + PrintComponent(getTestComponent()));
        	}
		} catch (CoreException e) {
			fail("Exception in changeAndCheck " + e);
		}				
	}
	
    /**
     * Sets the expire for the Component
     */
    public void expire() {
        setExpire(getTestComponent(), true);
    }
    
    /**
     * Checks if the component is expired
     */
    public void checkExpired() {
        checkExpiredState(getTestComponent(), true);
    }

    /**
     * Unsets the expire
     */
    public void unExpire() {
        setExpire(getTestComponent(), false);
    }
    
    /**
     * Checks if the Component is unexpired
     */
    public void checkUnExpired() {
        checkExpiredState(getTestComponent(), false);
    }
    
    /** 
     * Do a vrc test on the input component, must be checked out 
     */
    public void checkVRCCodeCheckedOut() {
        checkVRCCode(getTestComponent(),isSCMComponent(),true);
    }
    
    /** 
     * Do a vrc test on the input component, must not be checked out 
     */
    public void checkVRCCodeNotCheckedOut() {
        checkVRCCode(getTestComponent(),isSCMComponent(),false);
    }

    /**
     * Duplicate the component
   	 */
    public void duplicate() {
		try {
			TDEFactory f = new TDEFactory();
			IFile componentFile = getComponentFileFromProperties(getTestComponent());
			TDEProperties componentToDuplicate = f.getTDEProperties(componentFile);
			TDEProperties duplicatedComponent = getComponentToDuplicate(componentToDuplicate, componentFile);	
			// The duplicate must be creatable. It is checked against the original in
			// checkDuplicate and removed in removeDuplicate.
			create(duplicatedComponent,true);
		} catch (CoreException e) {
			fail("Test Exception in duplicate " + e);
		}		
    }

    /**
     * Removes the duplicated component from CM and the local cache
     */
    public void removeDuplicate() {
    	CMComponentProperties testComponent = getTestComponent();    	
    	// The duplicate is found by the same type and the name with "_" appended.
    	CMComponentProperties testComponentDuplicate = new CMComponentProperties(getDuplicateName(), testComponent.getType());
    	// Removed from CM first, then from the workspace, the same order as for the original
    	// component.
    	removeFromCM(testComponentDuplicate, true);
    	removeFromWorkSpace(testComponentDuplicate,true);
    }
    
    /**
     * Checks if the duplicated component is the same as the original component
     */
    public void checkDuplicate() {
    	CMComponentProperties testComponent = getTestComponent();    	
    	CMComponentProperties testComponentDuplicate = new CMComponentProperties(getDuplicateName(), testComponent.getType());
		try {
			TDEFactory f = new TDEFactory();
			IFile componentFile = getComponentFileFromProperties(testComponent);
			TDEProperties tdeComponent = f.getTDEProperties(componentFile);
			IFile componentFileDuplicate = getComponentFileFromProperties(testComponentDuplicate);
			TDEProperties tdeComponentDuplicate = f.getTDEProperties(componentFileDuplicate);
			// Names, dates, documentation and description reference are excluded because a
			// duplicate is expected to differ in them. All other properties must be equal.
			compareTDE(tdeComponent, tdeComponentDuplicate, new String [] {"_cdata","name","sourceName","creationDateTime","modificationDateTime","documentation","descriptionReference"});
		} catch (Exception e ) {
			fail("Test Exception in checkDuplicate " + e);
		}
    	
    }
    
    /*
     * Methods to be overridden if necessary. Default nothing has to happen
     */
    
    /**
     * Create a required component
     */
    public void createRequired() {
    }

    /**
     * Remove a required component
     */	
	public void removeRequired() {
	}	
	
	/**
	 * changes something in the new component
	 */
    public void changeCreated() {    	
    }
	
	/**
	 * Adds the tests to the testsuite. Different series of test, since library tests 
	 * requires different steps then a program for example (check if valid, etc)
	 */	
	public Test getTestSuite(Shell parentShell, PrintStream printStream, CM_TestData testData) {
		TestSuite suite = new TestSuite(getTestName());
		try {
			// Must run before getTestComponent is used below, because the component name comes
			// from this test data.
			setTestData(testData);
			printStream.println

			("	Package             : '" + testData.m_testPackage + "'");
			printStream.println
			("	Package             : '" + testData.m_testPackage + "'");
			printStream.println(getTestName() + "\n");
			printStream.println
			("Package             : '" + testData.m_testPackage + "'");
			printStream.println
			("Module              : '" + testData.m_testModule + "'");
			printStream.println
			("ComponentName       : '" + testData.m_testName + "'");
			printStream.println
			("complete comp. name : '" + getTestComponent().getName() + "'");
			printStream.println
			("Test ComponentType  : '" + getTestComponent().getType() + "'");			
		} catch (Exception e) {
			printStream.println("CM Test setup failed" + e.getMessage());
			// On setup failure the suite is returned with no steps.
			return suite;
		}
		
		// Get/Checkout/Change/Checkin/Duplicate/Check/Remove
		suite.addTest(createComponentTest("checkFullPermission", testData));		
		// Order matters: each step relies on the CM state left by the previous ones. getShouldFail
		// needs the component absent, and createRequired must precede create because some types
		// build from the required file.
		suite.addTest(createComponentTest("getShouldFail",testData));
		suite.addTest(createComponentTest("createRequired",testData));
		suite.addTest(createComponentTest("create",testData));
		suite.addTest(createComponentTest("changeCreated",testData));
		// A second create of the same component is expected to fail.
		suite.addTest(createComponentTest("createShouldFail",testData));
		// A freshly created component is not checked out, so undoing the checkout and checking in
		// must both fail.
		suite.addTest(createComponentTest("undoCheckOutShouldFail",testData));
		suite.addTest(createComponentTest("checkInShouldFail",testData));

		suite.addTest(createComponentTest("existsUsingBrowseList", testData));
		suite.addTest(createComponentTest("checkStateNotCheckedOut",testData));
		suite.addTest(createComponentTest("recoverAndCheckEqual",testData));
		suite.addTest(createComponentTest("checkVRCCodeNotCheckedOut",testData));
		

		suite.addTest(createComponentTest("checkOut",testData));
		// While checked out, a second checkout and both removals are expected to fail.
		suite.addTest(createComponentTest("checkOutShouldFail",testData));
		suite.addTest(createComponentTest("removeFromWSShouldFail",testData));
		suite.addTest(createComponentTest("removeFromCMShouldFail",testData));

		suite.addTest(createComponentTest("existsUsingBrowseList", testData));
		suite.addTest(createComponentTest("checkStateCheckedOut",testData));
		suite.addTest(createComponentTest("recoverAndCheckEqual",testData));

		// Changes value 1 while checked out and puts it. The next step fetches it back and checks
		// it.
		suite.addTest(createComponentTest("changeAProperty_value1",testData));
		suite.addTest(createComponentTest("checkAProperty_value1",testData));

		suite.addTest(createComponentTest("checkVRCCodeCheckedOut",testData));

		suite.addTest(createComponentTest("checkIn",testData));
		// Checking in a component that is not checked out must fail.
		suite.addTest(createComponentTest("checkInShouldFail",testData));

		suite.addTest(createComponentTest("existsUsingBrowseList", testData));

		suite.addTest(createComponentTest("expire",testData));
		suite.addTest(createComponentTest("checkExpired",testData));
		suite.addTest(createComponentTest("unExpire",testData));
		suite.addTest(createComponentTest("checkUnExpired",testData));

		// Only a case-insensitive "yes" counts; any other value selects the second branch.
		String softwareApplicationUsesSCM = testData.m_projectProperties.getSoftwareApplicationUsesSCM();
		if (softwareApplicationUsesSCM.equalsIgnoreCase("yes") && isSCMComponent()) {
			// SCM path: the undoCheckOut discards value 2, so value 1 is expected again
			// afterwards.
			suite.addTest(createComponentTest("checkOut",testData));
			suite.addTest(createComponentTest("changeAProperty_value2",testData));
			suite.addTest(createComponentTest("checkAProperty_value2",testData));
			suite.addTest(createComponentTest("undoCheckOut",testData));
			suite.addTest(createComponentTest("checkAProperty_value1",testData));
			suite.addTest(createComponentTest("undoCheckOutShouldFail",testData));
		} else {
			// Non-SCM path: value 2 is kept by the final checkIn instead.
			suite.addTest(createComponentTest("checkOut",testData));
			suite.addTest(createComponentTest("changeAProperty_value2",testData));
			suite.addTest(createComponentTest("checkAProperty_value2",testData));
			suite.addTest(createComponentTest("undoCheckOutShouldFail",testData));
			suite.addTest(createComponentTest("checkIn",testData));			
		}
		
		suite.addTest(createComponentTest("duplicate",testData));
		suite.addTest(createComponentTest("checkDuplicate",testData));
		suite.addTest(createComponentTest("removeDuplicate",testData));
				
		// CM removal comes before the required file and the workspace copy are removed.
		suite.addTest(createComponentTest("removeFromCM",testData));
		suite.addTest(createComponentTest("removeRequired",testData));
		suite.addTest(createComponentTest("removeFromWS",testData));
		
		printStream.println();
		// The count covers every step added above, including repeated step names.
		printStream.println("Test progress (" + suite.countTestCases() + " tests): ");

		return suite;
	}


	/**
	 * Returns null when the dialog is cancelled or setup throws; callers must not build a suite
	 * from null.
	 */
	public CM_TestData getTestData(Shell parentShell, IProject project, PrintStream printStream) {
		CM_TestData testData = null;
		try {
			testData = getCMTestData(project, printStream);
			CM_ComponentTestInputDialog componentTestInputDialog = new CM_ComponentTestInputDialog(parentShell,testData);
			int iInput = componentTestInputDialog.open();
			// Every return code other than CANCEL is treated as confirmation.
			if (iInput != Dialog.CANCEL) {
				return testData;
			} else {
				printStream.println(getTestName() + "\n");
				printStream.println("Test is cancelled");
				return null;									
			}			
		} catch (Exception e ) {
			printStream.println("CM Test setup failed" + e.getMessage());
			return null;		
		}
	}
	
}
