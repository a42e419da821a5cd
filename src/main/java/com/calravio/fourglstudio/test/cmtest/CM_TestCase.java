/*
 * Base for CM regression tests: a CM_TestData bundle opens the project's CM connection and its
 * registry, component and store handles, and setTestData copies those handles into each test
 * instance. Helpers then run CM operations (create, check out, check in, put, remove, undo
 * checkout, update, copy to workspace) and turn the outcome into JUnit assertions. In these
 * helpers a shouldBeOK flag says whether the call is expected to succeed or to throw
 * CoreException. Most helpers first find the component's workspace file through
 * getComponentFileFromProperties, which fails the test if the file is missing. Checker methods
 * then confirm that the local registry, the file's read-only flag, the TDE properties and the CM
 * store agree.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.administration.IAdministration;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.Source;
import com.calravio.projectserver.ProjectProperties;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Common base class for all CMTest Test cases
 */
public class CM_TestCase extends TestCase {

	/**
	 * These handles are copied from the shared CM_TestData by setTestData, and they stay null when
	 * the no-argument constructor is used.
	 */
	protected IProject m_project = null;
	protected ICMLocalRegistry m_cmRegistry = null;
	protected ICMComponent m_cmComponent = null;
	protected ICMStore m_cmStore = null;
	String m_testPackage = null;
	String m_testModule = null;
	String m_testName = null;
	ProjectProperties m_projectProperties = null;
	public PrintStream m_printStream = null;
	/**
	 * The whole bundle is kept so subclasses can reach the members that have no field of their own
	 * here, such as m_allPackages.
	 */
	CM_TestData m_TestData = null;
	/**
	 * One bundle can be passed to many test instances, so the CM handles and the package list are
	 * built by initialize rather than by each test method.
	 */
	public class CM_TestData
	{
		public IProject m_project = null;
		public ICMLocalRegistry m_cmRegistry = null;
		public ICMComponent m_cmComponent = null;
		public ICMStore m_cmStore = null;
		public String m_testPackage = null;
		public String m_testModule = null;
		public String m_testName = null;
		public ProjectProperties m_projectProperties = null;
		/**
		 * initialize fills this with the store's packages and modules, in the order the store's
		 * list returns them.
		 */
		public com.calravio.fourglcm.core.model.IContainer[] m_allPackages = null;
		public String m_componentNamePart = null;
		public CM_TestData m_newTestData = null;
		public PrintStream m_printStream = null;

		/**
		 * Calls initialize at once, so building a bundle needs a live project and throws if the CM
		 * setup fails.
		 */
		public CM_TestData(IProject project, PrintStream printStream) throws Exception
		{
			m_project = project;
			m_printStream = printStream;
			initialize();
		}
		public void initialize() throws Exception
		{
			// The connection is refreshed first, and the three handles below are then created from
			// the factory for the same project.
			CMFactory.refreshConnection(m_project);
			m_cmRegistry = CMFactory.createCMLocalRegistry(m_project);
			m_cmComponent= CMFactory.createCMComponent(m_project);
			m_cmStore = CMFactory.createCMStore(m_project);
	        m_projectProperties = new ProjectProperties(m_project);
	        // Only the package listing is wrapped here; failures from the factory calls above
	        // propagate with their own exception types.
	        try
	        {
		        List<com.calravio.fourglcm.core.model.IContainer> packageModules = m_cmStore.getPackagesAndModules(false);
		        Iterator<com.calravio.fourglcm.core.model.IContainer> li_P = packageModules.listIterator();
		        // The array is sized from the list, so an empty result gives a zero-length array,
		        // not null.
		        m_allPackages = new com.calravio.fourglcm.core.model.IContainer[packageModules.size()];
		        int i=0;
		        while (li_P.hasNext())
		        {
		        	com.calravio.fourglcm.core.model.IContainer _package = li_P.next();
		        	m_allPackages[i++] = _package;
		        }
	        }
	        catch(Exception ex)
	        {
	        	// Any failure while listing packages is rethrown as a plain Exception that keeps
	        	// only the original message, with a prefix added.
	        	throw new Exception("Error initializing test; " + ex.getMessage());
	        }
		}
	}
	/**
	 * Leaves every field null, so a test built this way must call setTestData before it uses any
	 * helper.
	 */
	protected CM_TestCase()
	{
	}
	/**
	 * Sets the JUnit test name, which the runner uses to find the test method by reflection, and
	 * then copies the shared handles.
	 */
	protected CM_TestCase(
		String	testName,						// The name of a method that implements the test case
		CM_TestData testData
	)
	{
		super(testName);
		setTestData (testData);		
	}
    /**
     * Builds a fresh bundle and runs the full initialize against the given project.
     */
    protected CM_TestData getCMTestData(IProject project, PrintStream printStream) throws Exception
	{
		return new  CM_TestData(project, printStream);
	}
	
    /**
     * Only references are copied, so all test instances that share one bundle use the same
     * registry, component and store objects.
     */
    protected void setTestData(CM_TestData testData) {
   		m_project      = testData.m_project;
		m_cmRegistry   = testData.m_cmRegistry;
		m_cmComponent  = testData.m_cmComponent;
		m_cmStore      = testData.m_cmStore;
		m_testPackage  = testData.m_testPackage;
		m_testModule   = testData.m_testModule;
		m_projectProperties = testData.m_projectProperties;
		m_testPackage  = testData.m_testPackage;
		m_testModule   = testData.m_testModule;
		m_testName     = testData.m_testName;
		m_printStream  = testData.m_printStream;

		m_TestData     = testData;
	}

	
	/**
	 * When a call succeeds but should not have, fail() inside the try throws AssertionFailedError,
	 * and the CoreException handler does not catch it. When shouldBeOK is true, a null result also
	 * fails the test. When shouldBeOK is false and CoreException is thrown as expected, the method
	 * returns null.
	 */
	public IFile create(TDEProperties newTdeComponent, boolean shouldBeOK)
	{
		IFile createComponent = null;
		try
		{
			createComponent = m_cmComponent.create(newTdeComponent);
			if (!shouldBeOK)
				fail("Create should fail failed for "+PrintComponent(newTdeComponent));
		}
		catch (CoreException ex)
		{
			if (shouldBeOK)
				fail("Create failed for "+ PrintComponent(newTdeComponent) + " ; " + ex.getMessage());
		}
		if (shouldBeOK)
			assertNotNull("Create component (with TDE) failed " + PrintComponent(newTdeComponent), createComponent);
		return createComponent;
	}
	protected void removeFromCM(CMComponentProperties testComponent, boolean shouldBeOK)
	{
		// The file is found before the try, so a missing workspace file fails the test even when
		// the removal is expected to fail.
		String printComponent =  PrintComponent(testComponent);
		IFile componentToRemove =getComponentFileFromProperties (testComponent);
		try
		{
			m_cmComponent.remove(componentToRemove);
			if (!shouldBeOK)
				fail("remove from CM should have failed for "+printComponent);
		}
		catch (CoreException ex)
		{
			if (shouldBeOK)
				fail("remove from CM failed for "+printComponent + " ; " + ex.getMessage());
		}
	}
	protected void undoCheckout(CMComponentProperties testComponent, boolean shouldBeOK)
	{
		String printComponent =  PrintComponent(testComponent);
		IFile componentToRemove =getComponentFileFromProperties (testComponent);
		try
		{
			// Follows the same expectation pattern as create, calling uncheckout on the file found
			// above.
			m_cmComponent.uncheckout(componentToRemove);
			if (!shouldBeOK)
				fail("Uncheckout from CM should have failed for "+printComponent);
		}
		catch (CoreException ex)
		{
			if (shouldBeOK)
				fail("Uncheckout from CM failed for "+printComponent + " ; " + ex.getMessage());
		}
	}
	protected void checkOut(CMComponentProperties testComponent, boolean shouldBeOK)
	{
		String printComponent =  PrintComponent(testComponent);
		IFile component =getComponentFileFromProperties (testComponent);
		try
		{
			m_cmComponent.checkout(component);
			if (!shouldBeOK)
				fail("CheckOut from CM should have failed for "+printComponent);
		}
		catch (CoreException ex)
		{
			if (shouldBeOK)
				fail("CheckOut from CM failed for "+printComponent + " ; " + ex.getMessage());
		}
	}
	protected void checkIn(CMComponentProperties testComponent, boolean shouldBeOK)
	{
		String printComponent =  PrintComponent(testComponent);
		IFile component =getComponentFileFromProperties (testComponent);
		try
		{
			m_cmComponent.checkin(component,"CheckIn by regressiontest");
			if (!shouldBeOK)
				fail("CheckIn CM should have failed for "+printComponent);
		}
		catch (CoreException ex)
		{
			if (shouldBeOK)
				fail("CheckIn CM failed for "+printComponent + " ; " + ex.getMessage());
		}
	}
	protected void put(CMComponentProperties testComponent, boolean shouldBeOK)
	{
		String printComponent =  PrintComponent(testComponent);
		IFile component =getComponentFileFromProperties (testComponent);
		// The administration flag is set on the file before the copy, whether or not the copy then
		// succeeds.
		IAdministration administration = Administration.getAdministration(m_project);
 	    administration.setDirtyOnlyIfCheckedOut(component, true);
		try
		{
			m_cmComponent.copyToCMStore(component);
			if (!shouldBeOK)
				fail("Put to CM should have failed for "+printComponent);
		}
		catch (CoreException ex)
		{
			if (shouldBeOK)
				fail("Put to CM failed for "+printComponent + " ; " +ex.getMessage());
		}
	}
	/**
	 * Unlike the other helpers, this one has no shouldBeOK flag, so any CoreException fails the
	 * test. The final return null is there only for the compiler, since fail() always throws.
	 */
	protected IFile updateComponent(CMComponentProperties testComponent)
	{
		String printComponent =  PrintComponent(testComponent);
		IFile componentToRecover =getComponentFileFromProperties(testComponent);
		try
		{
			return m_cmComponent.updateComponent(componentToRecover);
		}
		catch (CoreException ex)
		{
			fail("update/recover from CM failed for "+printComponent+ " ; "+ex.getMessage());
		}
		return null;
	}
	/**
	 * Three sources must each match bCheckedOut: the local registry together with the file's
	 * writability, the TDE Version properties, and the store's list of modified components.
	 * Passing booleans to assertSame works because autoboxing yields the shared Boolean.TRUE and
	 * Boolean.FALSE instances.
	 */
	protected void checkCMState(CMComponentProperties component, boolean bCheckedOut)
	{
		// 1. check 'local registry'
		IFile componentFile = getComponentFileFromProperties(component);
		m_cmRegistry.isCheckedout(componentFile);
		assertSame(bCheckedOut,m_cmRegistry.isCheckedout(componentFile));
		assertSame(bCheckedOut,(!componentFile.isReadOnly()) //READ_ONLY == Not Checked out
		);
		// 2. check TDE
		IFile componentFileFromProperties = getComponentFileFromProperties(component);
		TDEFactory f = new TDEFactory();
		try {
			TDEProperties properties = f.getTDEProperties(componentFileFromProperties);
			boolean checkedOut = properties.Version.isCheckedOut();
			assertSame(bCheckedOut, checkedOut);
		} catch (CoreException ex) {
			fail("checkCMState Failed");
		}
		// 3. check "CM Repository"
		CMComponentProperties[] modifiedComponents = m_cmStore.getModifiedComponents("",component.getType());
		CMComponentProperties modComponent = null;
		for (int i=0;i<modifiedComponents.length;i++)
		{
			CMComponentProperties componentProperties = modifiedComponents[i];
			String name = componentProperties.getName();
			String type = componentProperties.getType();
			if (component.getName().equals(name) &&
				component.getType().equals(type)
			)
			{
				modComponent = componentProperties;
			}
		}
		assertNotNull("Component not in Modified Components",modComponent);
		assertSame(bCheckedOut,modComponent.isCheckedOut());
	}
	
	protected IFile copyToWorkspaceComponent(CMComponentProperties component, boolean shouldBeOK)
	{
		IFile copyToWorkspace = null;
		try
		{
			copyToWorkspace = m_cmComponent.copyToWorkspace(component.getName(),component.getType());
			if (!shouldBeOK)
				fail("copyToWorkspace should have failed for "+PrintComponent(component));
		}
		catch (CoreException ex)
		{
			if (shouldBeOK)
				fail("copyToWorkspace failed for "+PrintComponent(component)+ " ; " + ex.getMessage());
		}
		return copyToWorkspace;
	}

	/**
	 * Returns the parent of a folder it deleted, so callers can walk upward. It returns null for a
	 * non-folder container, for a folder with any members, or on a CoreException, and a null
	 * return ends the walk.
	 */
	private IContainer deleteFolderIfEmpty(IContainer folder)
	{
		if (folder instanceof IFolder)
		{
			try
			{
				IResource[] members = folder.members();
				if (members.length != 0)
					return null;
				IContainer parent = folder.getParent();
				folder.delete(true,null);
				return parent;
			}
			catch(CoreException e)
			{
				//We want to ignore any errors
			}
		}
		return null;

	}
	protected void removeFromWorkSpace(CMComponentProperties component, boolean shouldBeOK)
	{
		IFile componentFileFromProperties = getComponentFileFromProperties (component);
		try
		{
			IAdministration admin = Administration.getAdministration(m_project);
			// A checked-out file is not deleted. That outcome counts as a failed delete, so the
			// test fails only when success was expected, and the method returns in both cases.
			if (admin.isCheckedout(componentFileFromProperties))
			{
				if (shouldBeOK)
					fail("delete from workspace failed for "+PrintComponent(component));
				return;
			}
			// The administration entry is removed before the file is deleted from the workspace.
			admin.remove(componentFileFromProperties);
			IContainer parent = componentFileFromProperties.getParent();
			componentFileFromProperties.delete(IResource.FORCE,null);
			// The walk climbs at most three folder levels and stops at the first folder that still
			// has members, so folders still in use are kept.
			parent = deleteFolderIfEmpty(parent); //Type
			if (parent != null)
			{
				parent = deleteFolderIfEmpty(parent); //filename,ID
				if (parent != null)
					deleteFolderIfEmpty(parent); //package
			}
			if (!shouldBeOK)
				fail("delete from workspace should have failed for "+PrintComponent(component));
		}
		catch (CoreException ex)
		{
			if (shouldBeOK)
				fail("delete from workspace failed for "+PrintComponent(component) + " ; " + ex.getMessage());
		}
	}
	
	/**
	 * If TDEResource throws, fail() throws before resource is dereferenced. A file that is
	 * returned is known to exist, because otherwise the assertion fails.
	 */
	protected IFile getComponentFileFromProperties(CMComponentProperties component)
	{
		TDEResource  resource = null;
		try
		{
			resource = new TDEResource (m_project,component.getName(),component.getType(),false);
		} catch (CoreException e)
		{
			fail("Unsupported type of component "+PrintComponent(component));
		}
        IPath filePath = resource.filePath();
        IFile file = m_project.getFile(filePath);

        assertNotNull("Get component from properties failed "+PrintComponent(component),file);
		assertTrue("Component File "+PrintComponent(component)+" does not exist",file.exists());
		return file;
	}
	
	/**
	 * Acts only when isExpireAllowed returns null, and any non-null string leaves the component
	 * alone. It checks the component out, writes "yes" or "no" into the Version and, if present,
	 * into the Source version, saves, records the flag in the local administration, and checks the
	 * component in. A CoreException anywhere in that sequence is swallowed, while assertion
	 * failures from checkOut and checkIn still propagate.
	 */
	protected void setExpire(CMComponentProperties component, boolean bExpire)
	{
		IFile componentFile = getComponentFileFromProperties(component);

		try {
			String isExpirerAllowed=m_cmComponent.isExpireAllowed(componentFile);
	    	if (isExpirerAllowed==null)
	    	{
	    		checkOut(component, true);
	    		TDEContainer container = new TDEContainer(componentFile);
	    		TDEProperties tdeProperties = container.getProperties();
	    		Source l_source = tdeProperties.getSource();
	    		if (bExpire) {
	    			tdeProperties.getVersion().isExpired = "yes";
	    			if(l_source != null){
	    				l_source.sourceVersion.isExpired = "yes";
	    			}
	    		}else {
	    			tdeProperties.getVersion().isExpired = "no";
	    			if(l_source != null){
	    				l_source.sourceVersion.isExpired = "no";
	    			}
	    		}
	    		
	    		tdeProperties.save();
	    		
				IAdministration administration = Administration.getAdministration(m_project);
				administration.setExpired(componentFile, bExpire);
	    		checkIn(component, true);
	    	}
		} catch (CoreException e) {
			// Ignore means iexpire is not allowed!
		}
	}
	
	/**
	 * The local administration is checked with assertEquals, and then the TDE Version string must
	 * be exactly "yes" or "no" to match bExpired.
	 */
	protected void checkExpiredState(CMComponentProperties testComponent, boolean bExpired)
	{
   		IFile componentFile = getComponentFileFromProperties(testComponent);
   		IAdministration administration = Administration.getAdministration(m_project);
   		boolean bAdminExpired = administration.isExpired(componentFile);
   		assertEquals("Component "+PrintComponent(testComponent)+" expired state incorrect in local admin ",
   				bExpired,bAdminExpired);
   		TDEFactory f = new TDEFactory();
   		try
		{
   			TDEProperties properties = f.getTDEProperties(componentFile);
			String sExpired = properties.Version.isExpired;
			if (bExpired)
			{
				if (!sExpired.equals("yes"))
					fail("Component "+PrintComponent(testComponent)+" expired state incorrect in component proerties");
			}
			else
			{
				if (!sExpired.equals("no"))
					fail("Component "+PrintComponent(testComponent)+" expired state incorrect in component proerties");
			}
		}
		catch (CoreException ex)
		{
			fail("Error in check Expired State for component "+PrintComponent(testComponent));
		}
	}
	/**
	 * Returns true when compare throws nothing. Any exception fails the test, and since fail()
	 * throws, the false return is not reached.
	 */
	protected boolean compareTDE(TDEProperties tdeComponent1, TDEProperties tdeComponent2,String[] exclusions)
	{
		try
		{
			tdeComponent1.compare(tdeComponent2,exclusions);
			return true;
		}
		catch(Exception e)
		{
			fail("compare Components failed, "+
					PrintComponent(tdeComponent1)
				+	" And ; "+
					PrintComponent(tdeComponent2) +" ; " + e.getMessage()
			);
			return false;
		}
	}
	/**
	 * Reads the last four characters of the version ID as a number, and judges that number only
	 * when the project setting is "yes" (in any case) and the component is SCM-managed. Below 5000
	 * means not checked out and 5000 or more means checked out, so an ID ending "0003" fails when
	 * bCheckedOut is true and one ending "5002" fails when it is false. In every other case the
	 * parse only confirms that the suffix is numeric.
	 */
	public void checkVRCCode(CMComponentProperties component,boolean isSCMComponent, boolean bCheckedOut)
	{
		try
		{
			TDEFactory f = new TDEFactory();
			String softwareApplicationUsesSCM = m_projectProperties.getSoftwareApplicationUsesSCM();
			IFile componentFile = getComponentFileFromProperties(component);

			TDEProperties tdeComponent = f.getTDEProperties(componentFile);
			String sVersionID = tdeComponent.getVersionID();
			String number = sVersionID.substring(sVersionID.length() -4, sVersionID.length());
			if (softwareApplicationUsesSCM.equalsIgnoreCase("yes") && isSCMComponent)
			{
				int parseInt = Integer.parseInt(number);
				if (parseInt < 5000)
				{
					if (bCheckedOut)
						fail("Incorrect VersionID "+sVersionID+" for checkedout component " + PrintComponent(component));
				}
				else if (isSCMComponent)
				{
					if (!bCheckedOut)
						fail("Incorrect VersionID "+sVersionID+" for not checkedout component " + PrintComponent(component));
				}
			}
			else
				Integer.parseInt(number);
		}
		catch (Exception ex)
		{
			fail("Error in check VersionID for component "+PrintComponent(component));
		}
	}
	/**
	 * Accepts null, so failure messages can still be built when the component properties are
	 * missing.
	 */
	protected String PrintComponent(CMComponentProperties component)
	{
		if (component == null)
			return "Internal Error, Component Properties is null";
		return "Component '" + component.getName() +"'("+component.getType()+")";
	}
	/**
	 * The same null-tolerant message format, for TDE properties.
	 */
	protected String PrintComponent(TDEProperties _TDEComponent)
	{
		if (_TDEComponent == null)
			return "Internal Error, Component Properties is null";
		return "Component '" + _TDEComponent.getName() +"'("+_TDEComponent.getType()+")";
	}
}
