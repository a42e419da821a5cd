package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.administration.IAdministration;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.Source;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ui.internal.UserObject;

import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.progress.IProgressService;

/**
 * 
 * Allow user to regenerate all Fourgl Components files that are not checked in.
 * Compare the records in the CM Store with local information in the current workspace.
 * After that show the results on screen for the user to make  a choice.
 *
 * In case of recover modified files do not recover the ones already present locally.
 * Option to decide to recover them as well.
 *
 *  This the sequence:
 * 1) Do this check and display results
 * 2) Run the update under control of the same progress monitor
 * 
 */


public class RecoverWorkspaceDialog extends Dialog {

	/**
	 * This text is extended with the clean dialog's description, because this dialog also offers
	 * the delete options.
	 */
	private static String DESCRIPTION = "Recover local activity files from CM.\nOptionally:\nRecover the content of existing activity files.\n" +
			CleanWorkspaceDialog.DESCRIPTION;

	// widget members
	private Button m_checkBoxExistingFiles;
	private Button m_checkBoxNonActivityFilesIgnore;
	private Button m_checkBoxNonActivityFilesRecover;
	private Button m_checkBoxNonActivityFilesClean;
	private boolean m_bRecoverExistingfiles ;
	private boolean m_bCleanNonActivity;
	private boolean m_bRecoverNonActivity;
	private Button m_checkBoxOtherActivityFilesProcess;
	private Button m_checkBoxOtherActivityFilesRepair;
	private Button m_checkBoxOtherActivityFilesRecover;
	private Button m_checkBoxOtherActivityFilesClean;
	private boolean m_bProcessOtherActivity ;
	private boolean m_bRepairOtherActivity  ;
	private boolean m_bRecoverOtherActivity ;
	private boolean m_bCleanOtherActivity   ;
	

	// member variables
	private Hashtable<String,ComponentStatus> m_ComponentList = new Hashtable<String,ComponentStatus>();
	private IProject m_selectedProject;
	private IAdministration m_projectAdmin;
	private int m_projectNameLength;

	// in case Recover Workspace will run unattended -> parameters are passed in instead of from dialog
	private boolean m_silentMode = false;

	/**
	 * The constructor with provided parent shell and project.
	 */

	public RecoverWorkspaceDialog(Shell parentShell, IProject aProject) {
		super(parentShell);

		this.m_selectedProject = aProject;
		// The name length is used later to strip the project prefix from admin and disk paths.
		this.m_projectNameLength = m_selectedProject.getName().length();
		this.m_projectAdmin = Administration.getAdministration(m_selectedProject);
		m_silentMode = false;
	}

	/**
	 * The Recover Workspace can also be invoked from components like new / checkin / checkout.  
	 * It will then run the suggested recovery action and NOT show the normal UI.
	 */
	public void runSilent(IProject aProject,boolean aRecoverExistingfiles, 
			boolean aCleanNonActivity , boolean aRecoverNonActivity,  
			boolean aProcessOther, boolean aRepairOtherActivity, 
			boolean aRecoverOtherActivity , boolean aCleanOtherActivity) {
		
		this.m_selectedProject = aProject;
		this.m_projectNameLength = m_selectedProject.getName().length();
		this.m_projectAdmin = Administration.getAdministration(m_selectedProject);
		
		m_bRecoverExistingfiles 	=  aRecoverExistingfiles ;
		m_bCleanNonActivity 			= aCleanNonActivity;
		m_bRecoverNonActivity 		= aRecoverNonActivity;		
		this.m_bProcessOtherActivity	= aProcessOther;
		this.m_bRepairOtherActivity	= aRepairOtherActivity;	
		this.m_bRecoverOtherActivity	= aRecoverOtherActivity;	
		this.m_bCleanOtherActivity 	= aCleanOtherActivity;

		// The flag is set before analysing so that analyseActivity takes the silent path and no UI
		// is opened.
		m_silentMode = true;
		analyseActivity();
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Recover activity " + this.m_selectedProject.getName());
	}



	protected void buttonPressed(int buttonId) {

		int executeRecoverResult = 0;
		if (buttonId == IDialogConstants.OK_ID) 
		{
			// Checkbox states are copied into fields before analysing. The analysis runs in a
			// forked thread, and SWT widgets may only be read on the UI thread.
			m_bRecoverExistingfiles = m_checkBoxExistingFiles.getSelection() ;
			m_bCleanNonActivity = m_checkBoxNonActivityFilesClean.getSelection() ;
			m_bRecoverNonActivity = m_checkBoxNonActivityFilesRecover.getSelection() ;

			m_bProcessOtherActivity = m_checkBoxOtherActivityFilesProcess.getSelection() ;
			m_bRepairOtherActivity = m_checkBoxOtherActivityFilesRepair.getSelection() ;
			m_bRecoverOtherActivity = m_checkBoxOtherActivityFilesRecover.getSelection() ;
			m_bCleanOtherActivity = m_checkBoxOtherActivityFilesClean.getSelection() ;

			executeRecoverResult = analyseActivity();
		}

		// the ok button was pressed, so close...
		if (executeRecoverResult == 0)
			super.buttonPressed(buttonId);
		else // ok, so do next dialog, but only show first screen
		{
			// extra clean up
			m_ComponentList.clear();
		}


	}


	

	protected Control createDialogArea(Composite parent) {

		this.getShell().setImage(FourglstudioUiPlugin.IMAGE_RECOVER_WS);
		
		// Composite for entire Dialog
		Composite composite = (Composite) super.createDialogArea(parent);

		Composite l_CompositeHeader = new Composite(composite,  SWT.NONE);
		{
			GridLayout l_gridLayout2 = new GridLayout();
			l_gridLayout2.numColumns = 2;
			l_gridLayout2.makeColumnsEqualWidth = false;
			l_CompositeHeader.setLayout(l_gridLayout2);
		}




		Label messageText = new Label(composite, SWT.NONE);
		messageText = new Label(composite, SWT.NONE);
		messageText.setToolTipText("Selected Project that will be recovered.");

		String l_szText = "Selected activity: " + m_selectedProject.getName();
		messageText.setText(l_szText);
		messageText.setLayoutData(getGridData(240));

		{
			// for the header icon
			Label lblHeaderGraphics = new Label(l_CompositeHeader, SWT.NONE);
			GridData gdHeaderGraphics = new GridData();
			gdHeaderGraphics.widthHint = 50;
			gdHeaderGraphics.horizontalSpan = 1;
			lblHeaderGraphics.setLayoutData(gdHeaderGraphics);

			// for the message text			
			Label lblHeaderMsgText = new Label(l_CompositeHeader , SWT.NONE);
			GridData gdHeaderMsgText = new GridData();
			gdHeaderMsgText.widthHint = 270;
			lblHeaderMsgText.setLayoutData(gdHeaderMsgText);

			Display display = Display.getCurrent();
			int icon = SWT.ICON_INFORMATION;
			Image image = display.getSystemImage(icon);		

			lblHeaderGraphics.setImage(image);

			lblHeaderMsgText.setText(DESCRIPTION);
		}


		// add 3 groups of buttons to the dialog composite
		{
			//------------- define group 'modified component set'

			Group recoverGroup = new Group(composite, SWT.NONE);
			recoverGroup.setText("Modified components in the current activity");
			recoverGroup.setLayout(new GridLayout(1, false));
			GridData gd = new GridData(GridData.FILL_BOTH);
			recoverGroup.setLayoutData(gd);

			m_checkBoxExistingFiles = new Button(recoverGroup, SWT.CHECK);
			m_checkBoxExistingFiles.setSelection(true);
			m_checkBoxExistingFiles.setText("&Recover existing components");
			m_checkBoxExistingFiles.setSelection(false);


//------------- define group 'modified components of other users'

			Group recoverGroup3 = new Group(composite, SWT.CHECK);
			recoverGroup3.setText("Modified components of other user(s)");
			recoverGroup3.setLayout(new GridLayout(1, false));
			gd = new GridData(GridData.FILL_BOTH);
			recoverGroup3.setLayoutData(gd);

			m_checkBoxOtherActivityFilesProcess = new Button(recoverGroup3, SWT.CHECK);
			m_checkBoxOtherActivityFilesProcess.setText("&Process modified components of other user(s)");
			m_checkBoxOtherActivityFilesProcess.setSelection(false);
			m_checkBoxOtherActivityFilesProcess.addSelectionListener(new SelectionListener() {

				public void widgetDefaultSelected(SelectionEvent a_e) {
				}

				public void widgetSelected(SelectionEvent a_e) {
					if (m_checkBoxOtherActivityFilesProcess.getSelection())
					{
						// when proces of other files is set, show options
						m_checkBoxOtherActivityFilesRepair.setSelection(true);
						m_checkBoxOtherActivityFilesRepair.setEnabled(true);
						m_checkBoxOtherActivityFilesRecover.setEnabled(true);
						m_checkBoxOtherActivityFilesClean.setEnabled(true);						
					}
					else
					{
						m_checkBoxOtherActivityFilesRepair.setEnabled(false);
						m_checkBoxOtherActivityFilesRecover.setEnabled(false);
						m_checkBoxOtherActivityFilesClean.setEnabled(false);						
						// When processing is switched off, the radio buttons are reset so Repair
						// is the one read as selected and Recover and Delete read as false.
						m_checkBoxOtherActivityFilesRepair.setSelection(true);
						m_checkBoxOtherActivityFilesRecover.setSelection(false);
						m_checkBoxOtherActivityFilesClean.setSelection(false);						
					}

				}
			});

			// These radio buttons share recoverGroup3 with the check box. SWT makes radio buttons
			// with the same parent mutually exclusive, and the check box is not part of that set.
			m_checkBoxOtherActivityFilesRepair = new Button(recoverGroup3, SWT.RADIO);
			m_checkBoxOtherActivityFilesRepair.setText("Rep&air");
			m_checkBoxOtherActivityFilesRepair.setSelection(true);
			m_checkBoxOtherActivityFilesRepair.setEnabled(false);

			m_checkBoxOtherActivityFilesRecover = new Button(recoverGroup3, SWT.RADIO);
			m_checkBoxOtherActivityFilesRecover.setText("Re&cover");
			m_checkBoxOtherActivityFilesRecover.setEnabled(false);

			m_checkBoxOtherActivityFilesClean = new Button(recoverGroup3, SWT.RADIO);
			m_checkBoxOtherActivityFilesClean.setText("De&lete");
			m_checkBoxOtherActivityFilesClean.setEnabled(false);


			//------------- define group 'non- modified components'

			Group recoverGroup1 = new Group(composite,  SWT.NONE);
			recoverGroup1.setText("Non modified components");
			recoverGroup1.setLayout(new GridLayout(1, false));
			gd = new GridData(GridData.FILL_BOTH);
			recoverGroup1.setLayoutData(gd);

			m_checkBoxNonActivityFilesIgnore = new Button(recoverGroup1, SWT.RADIO);
			m_checkBoxNonActivityFilesIgnore.setText("&Ignore");
			m_checkBoxNonActivityFilesRecover = new Button(recoverGroup1, SWT.RADIO);
			m_checkBoxNonActivityFilesRecover.setText("Reco&ver");
			m_checkBoxNonActivityFilesClean = new Button(recoverGroup1, SWT.RADIO);
			m_checkBoxNonActivityFilesClean.setText("&Delete");

			// Ignore is the default, so neither the clean nor the recover flag is set for
			// non-modified components.
			m_checkBoxNonActivityFilesIgnore.setSelection(true);

		}
		
        // Help
        if (parent != null) {
        	IWorkbench wb = PlatformUI.getWorkbench();  
	        IWorkbenchHelpSystem hs = wb.getHelpSystem();
	        // The help context is registered only when a parent composite exists.
	        hs.setHelp(parent, "com.calravio.fourglstudio.help.RecoverWorkspaceDialog");
        }
        

		return composite;
	}

	private GridData getGridData(int size) {
		GridData gridData = new GridData();
		gridData.widthHint = size;
		return gridData;
	}

	
	private int analyseActivity()
	{
		IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
		try {

			// Runs forked and not cancelable. Any exception is logged below, and the result dialog
			// still opens with whatever was collected.
			progressService.run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor){
					// 130000 is 10000 for the CM query, plus 100000 for the comparison loop, plus
					// 20000 at the end.
					int totalwork = 130000;
					monitor.beginTask("analysing  activity", totalwork);

					monitor.subTask("Retrieving  activity component information from CM Store");
					// retrieve CM Store data

					ICMStore l_cmStore = CMFactory.createCMStore(m_selectedProject);
					CMComponentProperties[]  mC = l_cmStore.getModifiedComponents(null, null);
					monitor.worked(10000);

					// refresh local workspace to see what is in there
					try {
						// Refreshing makes exists() reflect files changed outside the workspace. A
						// refresh failure is ignored and the comparison goes on with the current
						// state.
						m_selectedProject.refreshLocal(IResource.DEPTH_INFINITE, monitor);
					} catch (CoreException e) {		}												

					monitor.subTask("Comparing  component info with component files");
					// now compare remote and local component records
					CompareModifiedComponentsWithLocalData(mC,monitor);
					monitor.subTask("Detecting obsolete local data");
					// create component status records in case modified components do not exist anymore
					checkAdminAndDisk(mC);

					monitor.worked(20000);
					monitor.done();
				}

			});	
		} catch (Exception e) {
			Status logStatus = new Status (Status.ERROR, FourglstudioUiPlugin.getDefault().getBundle().getSymbolicName()
					,0, "Analyzing Activity failed.", e);
			ILog log = FourglstudioUiPlugin.getDefault().getLog();
			log.log(logStatus);
		}
		
		// open Recover UI dialog to show analysis results
		ExecuteRecoverDialog executeRecoverDialog = new ExecuteRecoverDialog(this.getShell(), m_selectedProject,m_ComponentList);
		
		// In silent mode the results are executed directly without showing a dialog, and 0 is
		// always returned.
		if (m_silentMode)
		{
			executeRecoverDialog.runSilent(m_selectedProject,m_ComponentList);
			return 0;
		}
		else
		{
			int executeUIResult = executeRecoverDialog.open();
			return executeUIResult;
		}
	}

	
	// check all modified components in CMStore vs local
	private void CompareModifiedComponentsWithLocalData(CMComponentProperties[] mC,IProgressMonitor monitor) {

		int nrComponents = mC.length;
		if (nrComponents == 0)
		{
			monitor.worked(100000);
			return;
		}
		
		// Integer division spreads 100000 units over the records. With 3 records each reports
		// 33333, so 1 unit is never reported. Records skipped for other users report no work at
		// all.
		int oneComponentWork= 100000/nrComponents ;
		for (int i = 0; i < nrComponents; i++) {

			boolean otherUser = isLastModifiedByOtherUser(mC[i].getUser());
		
			// skip this record, options switched off
			if ( otherUser && !m_bProcessOtherActivity) continue;
			
			// The constructor adds itself to m_ComponentList, so the reference does not need to be
			// kept.
			new ComponentStatus(mC[i]);
			monitor.worked(oneComponentWork) ;
		}

	}

	// check if component is modified by someone else
	private boolean isLastModifiedByOtherUser(String users)
	{
		// A record with no user is handled as another user's component.
		if ( users == null)
			return true;

		String currentUser =  com.calravio.projectserver.ui.internal.UserObject.getUserInfo().getUserName();
		// Only the first entry of the comma-separated user list decides ownership, compared
		// case-insensitively. For example, "jdoe,asmith" belongs to the current user only if that
		// user is jdoe.
		String[] allUsers = users.split(",");
		if ( allUsers[0].equalsIgnoreCase(currentUser))
		{
		return false;
		}
		
		return true;
	}

	private void checkDiskRelatedToAdmin(String[] allDiskNames,String totalAdmin) {


		for (int i = 0; i < allDiskNames.length; i++) {
			// check all non modified files on disk if available in admin too
			if ((":" + totalAdmin).indexOf(":" + allDiskNames[i] + ":") == -1) {
				// no, so add to delete list
				String sPath = allDiskNames[i];
				IPath p = new Path(sPath);				
				String extension = p.getFileExtension();
				FourglStudioFileExtensions.ComponentFileType l_componentTypeFromExtension = FourglStudioFileExtensions.ComponentFileType.getComponentTypeFromExtension(extension);
				// Only disk files whose extension maps to a component type are queued for
				// deletion. Other files are left untouched.
				if (l_componentTypeFromExtension != null)
				{
					String type = l_componentTypeFromExtension.getItemType();
					new ComponentStatus(getComponentNameFromPath(p), type, ComponentStatus.ACTION_DELETE, ComponentStatus.REASON_11, p);		
				}
			}
			else
			{
				// in disk still on admin option clean or recover is set
				if (m_bCleanNonActivity)
				{
					// yes, so add to delete list
					String sPath = allDiskNames[i];
					IPath p = new Path(sPath);				
					String extension = p.getFileExtension();
					String type = FourglStudioFileExtensions.ComponentFileType.getComponentTypeFromExtension(extension).getItemType();
					new ComponentStatus(getComponentNameFromPath(p), type, ComponentStatus.ACTION_DELETE, ComponentStatus.REASON_10, p);		
				}

				if (m_bRecoverNonActivity)
				{
					// yes, so add to recover list
					String sPath = allDiskNames[i];
					IPath p = new Path(sPath);				
					String extension = p.getFileExtension();
					String type = FourglStudioFileExtensions.ComponentFileType.getComponentTypeFromExtension(extension).getItemType();
					new ComponentStatus(getComponentNameFromPath(p), type, ComponentStatus.ACTION_RECOVER	, ComponentStatus.REASON_9, p);		
				}
			}
		}
	}


	private String getComponentNameFromPath(IPath p)
	{
		String s = p.lastSegment();
		String ext = p.getFileExtension();
		int il = ext.length();
		// This requires a file extension. getFileExtension returns null without one.
		// "dir/comp.tde" gives "comp": the extension and its dot are removed.
		return s.substring(0, s.length() - il - 1);
	}







	private void checkAdminRelatedToDisk(String[] allAdminNames,String totalDisk) {


		for (int i = 0; i < allAdminNames.length; i++) {
			// check all non modified files in admin if available still on disk 
			if (totalDisk.indexOf(allAdminNames[i]) == -1) {
				// no, so add to delete from admin list
				String sPath = allAdminNames[i];
				IPath p = new Path(sPath);				
				String extension = p.getFileExtension();
				String type = FourglStudioFileExtensions.ComponentFileType.getComponentTypeFromExtension(extension).getItemType();
				new ComponentStatus(getComponentNameFromPath(p), type, ComponentStatus.ACTION_DELETE_FROM_ADMIN, ComponentStatus.REASON_8, p);		
			}
		}

	}

	private void checkAdminAndDisk(CMComponentProperties[] mC) {

		// get all files on disk
		Vector<String> v = allDiskFiles(m_selectedProject, new Vector<String>());
		String[] allDiskNames = new String[v.size()]; 
		v.copyInto(allDiskNames);

		// get all components in admin
		String[] allAdminNames = m_projectAdmin.listAllComponents();
		for (int i = 0; i < allAdminNames.length; i++) {
			// Admin names carry a prefix of the project name plus one separator. Stripping it
			// makes them comparable with disk names. For example, with project "demo", "demo/x.y"
			// becomes "x.y".
			allAdminNames[i] = allAdminNames[i].substring(m_projectNameLength + 1);
		}

		// With nothing in the administration and nothing on disk, there is nothing to compare.
		if (allAdminNames.length == 0 && allDiskNames.length == 0)
			return;

		// make set of all modified components;
		String totalActivity = getTotalActivityFiles(mC);
		// Modified components are removed from both lists first, so the non-modified checks below
		// do not report them a second time.
		allAdminNames = removeActivityfiles(allAdminNames,totalActivity);
		allDiskNames  = removeActivityfiles(allDiskNames,totalActivity);

		// create strings of admin files and disk files
		String totalAdmin = getTotal(allAdminNames);
		String totalDisk = getTotal(allDiskNames);


		// check both ways what needs to be deleted or added to list
		checkDiskRelatedToAdmin(allDiskNames,totalAdmin);
		checkAdminRelatedToDisk(allAdminNames,totalDisk);

	}


	private String[] removeActivityfiles(String[] all, String totalActivity) {
		Vector<String> v = new Vector<String>(); 

		for (int i = 0 ; i < all.length; i++)
		{
			// already in totalActivitySet ?
			if ( totalActivity.indexOf(all[i]) < 0)// not yet in set
			{
				v.add(all[i]);
			}
		}

		String [] allNew = new String[v.size()]; 
		v.copyInto(allNew);
		return allNew;
	}
	
	private String getTotal(String[] all) {
		StringBuffer sb = new StringBuffer ();

		for (int i = 0 ; i < all.length; i++)
		{
			sb.append(all[i]);
			sb.append(':');
		}

		return sb.toString();
	}	

	private String getTotalActivityFiles(CMComponentProperties[] mC){
		StringBuffer sb = new StringBuffer ();

		for (int i = 0 ; i < mC.length; i++)
		{
			CMComponentProperties compProperties = mC[i];
			TDEResource componentResource;
			try {
				componentResource = new TDEResource(m_selectedProject, compProperties.getName(), compProperties.getType(), false);
				sb.append(componentResource.filePath().toString());			
			} catch (CoreException e) {

			}
		}

		return sb.toString();
	}	

	private Vector<String> allDiskFiles(IResource resource, Vector<String> all) {

		if (resource instanceof IFile) {
			String sName= resource.getName();
			// Files whose names end in "src" and dot-files are not collected.
			if (!sName.endsWith("src") && ! sName.startsWith("."))
			{
				String sPath = resource.getFullPath().toString();
				// Full paths start with '/', the project name and '/'. For example, with project
				// "demo", "/demo/dir/a.x" has 4+2 characters removed and becomes "dir/a.x".
				sPath = sPath.substring(m_projectNameLength + 2);
				all.add(sPath);
			}			
		}

		if (resource instanceof IContainer) {
			IContainer f = (IContainer) resource;
			try {
				IResource[] members = f.members();
				for (int i = 0; i < members.length; i++) {
					allDiskFiles(members[i], all);
				}
			} catch (CoreException e) {
			}
		}

		return all;
	}


	// Keeps the recovery information for each component
	public class ComponentStatus {

		private CMComponentProperties m_compProperties;
		private IFile m_file = null;
		private IPath m_path = null;
		private int m_action = 0;
		private String m_reason = "OK";
		private TDEFactory m_factory = new TDEFactory();
		private int m_status = 0;
		private boolean m_isCreatedOrCheckedIn;
		
		public final static int STATUS_TODO = 0;
		public final static int STATUS_READY = 1;	
		public final static int STATUS_ERROR = 2;
				
		public final static int ACTION_DONE = -1;
		public final static int ACTION_NO = 0;
		public final static int ACTION_GET = 1;
		public final static int ACTION_RECOVER = 2;
		public final static int ACTION_DELETE = 3;
		public final static int ACTION_DELETE_FROM_ADMIN = 4;
		
		private final static String REASON_1 = "Recover also existing files ";
		private final static String REASON_2 = "Invalid TDE properties file; ";
		private final static String REASON_3 = "Script file not present";
		private final static String REASON_4= "Component not found locally";
		private final static String REASON_5 = "Component not in local administration";
		private final static String REASON_6 = "Component status incorrect in local administration";

		public final static String REASON_7 = "Non modified component not in local admin, only on disk";
		public final static String REASON_8 = "Non modified component not on disk, only on local admin";		
		public final static String REASON_9 = "Non modified component, option 'recover' set";
		public final static String REASON_10 = "Non modified component, option 'delete' set";	
		private final static String REASON_11  ="Component not in local and remote administration";
		private final static String REASON_12 = "option 'delete' set";
		private final static String REASON_13 = "Component of other user(s): ";

		public ComponentStatus(String name, String type, int iAction, String sReason, IPath path) {
			m_compProperties = new CMComponentProperties(name,type);
			
			this.m_action = iAction;
			this.m_reason = sReason;
			this.m_path = path;
			m_isCreatedOrCheckedIn = m_compProperties.isCreatedOrCheckedIn();
			// The list is keyed by path string. A later status for the same path replaces the
			// earlier one. For example, if both clean and recover are set in silent mode, the
			// recover entry wins.
			m_ComponentList.put(this.getPathString(),this);
		}

		public ComponentStatus(CMComponentProperties mC) {
			this.m_compProperties = mC;
			// Records from the CM store are always treated as created or checked in.
			m_isCreatedOrCheckedIn = true;
			
			try {
				TDEResource componentResource = new TDEResource(m_selectedProject, m_compProperties.getName(), m_compProperties.getType(), false);
				m_path = componentResource.filePath();
			} catch (CoreException ex) {
				FourglstudioUiPlugin.log(ex);
				// If the file path cannot be resolved, the status is never put in the list, so
				// this component is left out of the results.
				return;
			}			
			// add yourself to the list
			m_ComponentList.put(this.getPathString(),this);

//			This is the sequence:
//			we have a file path, check if it is there, if not return 'get' action.
//			if the file is there and it matches the component, next compare with administration data.

			// 1) See if Component File exist on disk
			IFile compFile = m_selectedProject.getFile(m_path);

			
			boolean other = isLastModifiedByOtherUser(mC.getUser());
			
			if ( compFile.exists()) {
				m_file = compFile;

				// The explicit recover and delete options are checked first and take precedence
				// over the consistency checks below.
				if ( !other && m_bRecoverExistingfiles)
				{
					m_action = ACTION_RECOVER;
					m_reason = REASON_1;
					return;
				}

				if ( other && m_bRecoverOtherActivity)
				{
					m_action = ACTION_RECOVER;
					m_reason = REASON_13 + REASON_1;
					return;
				}
				
				if ( other && m_bCleanOtherActivity)
				{
					m_action = ACTION_DELETE;
					m_reason = REASON_13 + ComponentStatus.REASON_12 ;
					return;
				}
				
				// 2) if so by reading xml file, see if tde file is ok and internally consistent
				try {
					TDEProperties tdeprop = m_factory.getTDEProperties(m_file);
					
					String sName = tdeprop.getName();
					if ( !sName.equals(m_compProperties.getName() ))
					{
						if ( other)
						{
							m_action = ACTION_RECOVER;						
							m_reason = REASON_13 + REASON_2 + "Component names do not match TDE contains = '" + sName + "'";
						}
						else
						{
							m_action = ACTION_RECOVER;						
							m_reason = REASON_2 + "Component names do not match TDE contains = '" + sName + "'";
						}
						return;
					}

					// 3) if still ok check if script file is present
					
					// 3 a) ok for components that do not support or need scripts
					if (tdeprop.supportsSource())
					{
						Source l_source = tdeprop.getSource();
						if ( l_source != null && //old files no source
								l_source.expressionLanguageType != null && l_source.expressionLanguageType.length() > 0){
							// compare with etl-script file

							// first create path
						    TDEResource ScriptResource = new TDEResource(m_selectedProject, m_compProperties.getName(), m_compProperties.getType(), true);
							IPath scriptPath = ScriptResource.filePath();
							
							IFile scriptFile = m_selectedProject.getFile(scriptPath);
							if ( !scriptFile.exists()) // etl script file does not exist
							{
								if ( other)
								{
									m_action = ACTION_RECOVER;
									m_reason = REASON_13 +  REASON_3;							
								}
								else
								{
									m_action = ACTION_RECOVER;
									m_reason = REASON_3;							
								}
								return;
							}
						}
					}
				} catch (CoreException e) {
					// start recovery
					if ( other )
					{
						// With Repair off, another user's unreadable file keeps ACTION_NO and the
						// reason "OK".
						if ( m_bRepairOtherActivity )
						{
							m_action = ACTION_RECOVER;						
							m_reason = REASON_13 + REASON_2 + e.getMessage();						
						}
					}
					else
					{
						m_action = ACTION_RECOVER;						
						m_reason = REASON_2 + e.getMessage();						
					}
					
					return;
				}
				
				if ( m_projectAdmin.isInAdministration(compFile))
				{
					
					// 4a) if in administration as well, check the checked out and created or checked in status
					boolean is_R_CheckedOut = mC.isCheckedOut();
					// A checkout by another user is compared as not checked out, since the local
					// administration does not track this user as having it checked out.
					if (  isLastModifiedByOtherUser(mC.getUser()))
						is_R_CheckedOut = false;
					
					boolean is_L_CheckedOut = m_projectAdmin.isCheckedout(compFile);
					if ( is_R_CheckedOut != is_L_CheckedOut)
					{
						// 5) if wrong status on both fix in admin, if one ok fix other(s)					
						if ( other)
						{
							m_action = ACTION_RECOVER;
							m_reason = REASON_13 + REASON_6;	
						}
						else
						{
							m_action = ACTION_RECOVER;
							m_reason = REASON_6;
						}
						return;
					}

					boolean is_R_CreatedOrCheckedIn = mC.isCreatedOrCheckedIn();
					boolean is_L_CreatedOrCheckedIn = m_projectAdmin.isCreatedOrCheckedIn(compFile);
					
					if ( is_R_CreatedOrCheckedIn != is_L_CreatedOrCheckedIn)
					{
						// 5) if wrong status on both fix in admin, if one ok fix other(s)					
						if ( other)
						{
							m_action = ACTION_RECOVER;
							m_reason = REASON_13 + REASON_6;	
						}
						else
						{
							m_action = ACTION_RECOVER;
							m_reason = REASON_6;
						}
						return;
					}

					// The file exists, is in the administration, and both status flags agree with
					// the CM record, so no action is needed.
					return; // do nothing , because file is in admin and in ok status
				}
				else // 4) No, so in remote administration but not local 
				{
					if ( other)
					{
						// 5) fix by creating record in admin for it
						m_action = ACTION_RECOVER;
						m_reason = REASON_13 + REASON_5;
					}
					else
					{
						// 5) fix by creating record in admin for it
						m_action = ACTION_RECOVER;
						m_reason = REASON_5;
					}
					return;
				}
			}
			else
			{
				// Component file not found locally
				if ( other)
				{
					// Another user's missing file is only fetched when Recover is chosen;
					// otherwise no action is set.
					if ( m_bRecoverOtherActivity				)
					{
						m_action = ACTION_GET;		
						m_reason = REASON_13 + REASON_4;
					}
				}
				else
				{
					m_action = ACTION_GET;		
					m_reason = REASON_4;
				}
			}
		}

		public void setPath(IPath path) {
			m_path = path;
		}
		
		public String getType() {
			return m_compProperties.getType();
		}

		public String getName() {
			return m_compProperties.getName();
		}

		public int getAction() {
			return m_action;
		}

		public String getReason() {
			return m_reason;
		} 

	
		public String getPathString() {
			return m_path.toString();
		}

		public IPath getPath() {
			return m_path;
		}

		public int getStatus() {
			return m_status;
		}


		/**
		 * Passing false clears the reason but leaves the status unchanged.
		 */
		public void setStatusReady(boolean processed)
		{
			if ( processed )
			{
				m_status = STATUS_READY;
				m_reason = "Ok";
			}
			else
				m_reason =  "";
		}
		
		public void setStatus(int status) {
			m_status = status;
		}

		public void setError(String sError) {
			m_reason = sError;
		}

		public boolean isCreatedOrCheckedIn() {
			return m_isCreatedOrCheckedIn;
		}

		public boolean isCheckedOut() {
			return m_compProperties.isCheckedOut();
		}
		
		public String getUser() {
			return m_compProperties.getUser();
		}
		
		// debug representation of the component status
		public String toString() {
			
			StringBuffer sb = new StringBuffer();
			sb.append( "----- ComponentStatus -------");
			sb.append( "\nname\t\t\t\t= "+m_compProperties.getName());

			sb.append( "\ntype\t\t\t\t\t= "+m_compProperties.getType());
			sb.append( "\ncreatedOrCheckedIn\t= "+m_compProperties.isCreatedOrCheckedIn());						 	
			sb.append( "\ncheckedOut\t\t\t= "+m_compProperties.isCheckedOut());						 	
			sb.append( "\nfile on disk\t\t\t= "+m_file);
			sb.append( "\npath\t\t\t\t\t= "+m_path);
			sb.append( "\naction\t\t\t\t= "+m_action+ " (1 Get/2 Recover/3 Delete)");
			sb.append( "\nreason\t\t\t\t= "+m_reason);
			sb.append('\n');

			return sb.toString();
		}
	}


}
