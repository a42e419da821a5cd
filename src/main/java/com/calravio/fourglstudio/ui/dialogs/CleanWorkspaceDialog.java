/*
 * A dialog that deletes local files of activities when OK is pressed. Two radio buttons choose
 * between the project passed in and every open project in the workspace. The selection listeners
 * keep m_cleanSelectedProjectOnly in step, and cleanWorkSpace re-reads it from the radio state
 * before it acts. Cleaning walks each project's folders recursively. A file is removed from the
 * project's IAdministration and deleted unless the administration reports it as changed, and
 * folders left empty are deleted. Files directly under a project are kept.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.administration.IAdministration;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class CleanWorkspaceDialog extends Dialog {
	 
	public static String DESCRIPTION = "Remove local files from the activity that are\nnot checked-out, modified or created."; //$NON-NLS-1$
	/**
	 * A NullProgressMonitor, so deletions report no progress and cannot be cancelled.
	 */
	private IProgressMonitor monitor = new NullProgressMonitor();
	private Button m_radioCleanAll;
	private IProject m_selectedProject;
	
	/**
	 * Defaults to false although "Clean selected" starts selected; cleanWorkSpace resynchronises
	 * it from the buttons before use.
	 */
	private boolean m_cleanSelectedProjectOnly = false;
	
	public CleanWorkspaceDialog(Shell parentShell, IProject aProject){
		super(parentShell);
		m_selectedProject = aProject;
	}
	
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Clean activity"); //$NON-NLS-1$
	}
	
	// ButtonOK pressed
	protected void buttonPressed(int buttonId) {
	    // Cleaning runs before super.buttonPressed, which closes the dialog on OK, while the radio
	    // buttons are still available to read.
	    if (buttonId == IDialogConstants.OK_ID) {
		    cleanWorkSpace();
	    }
		super.buttonPressed(buttonId);
	}
	
	protected Control createDialogArea(Composite parent) {

		getShell().setImage(FourglstudioUiPlugin.IMAGE_CLEAN_WS);

		Composite composite = (Composite)super.createDialogArea(parent);
		
		Composite header = new Composite(composite, SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		header.setLayout(compositeLayout);

		Label imageLabel = new Label(header, SWT.NONE);
		GridData imageLabelGridData = new GridData();
		imageLabelGridData.widthHint = 60;
		imageLabelGridData.horizontalSpan = 1;
		imageLabel.setLayoutData(imageLabelGridData);
		 
		Label messageLabel = new Label(header, SWT.NONE);
		GridData messageLabelGridData = new GridData();
		messageLabelGridData.widthHint = 320;
		messageLabel.setLayoutData(messageLabelGridData);

		imageLabel.setImage(getImage());
		messageLabel.setText(DESCRIPTION);
		
		// Main content area (Composite)
		Composite content = new Composite(composite, SWT.NONE);
		// The content area reuses the header's two-column layout.
		content.setLayout(compositeLayout);
		
		// RadioButton Clean all Projects Selection
		m_radioCleanAll = new Button(content, SWT.RADIO);
		m_radioCleanAll.setText("Clean &all activities"); //$NON-NLS-1$
		m_radioCleanAll.addSelectionListener(new SelectionListener() { 
			  public void widgetSelected(SelectionEvent e) { 
			    setCleanAllProjects(); 
			  } 
			  public void widgetDefaultSelected(SelectionEvent e) { 
			    setCleanAllProjects(); 
			  } 
			});
		
		GridData gridData = new GridData();
		gridData.widthHint = 150;
		// Spanning both columns puts "Clean all" on its own row; the selected-activity radio and
		// its text share the next row.
		gridData.horizontalSpan = 2;
		m_radioCleanAll.setLayoutData(gridData);
		      
		// RadioButton Clean selected Project
		Button radioCleanSelected = new Button(content, SWT.RADIO);
		radioCleanSelected.setText("Clean &selected activity:"); //$NON-NLS-1$
		radioCleanSelected.addSelectionListener(new SelectionListener() { 
			  public void widgetSelected(SelectionEvent e) { 
			    setCleanAllProjects(); 
			  } 
			  public void widgetDefaultSelected(SelectionEvent e) { 
			    setCleanAllProjects(); 
			  } 
			});
		
		GridData gridData1 = new GridData();
		gridData1.widthHint = 150;
		gridData1.horizontalSpan = 1;
		radioCleanSelected.setLayoutData(gridData1);		
		
		Text textSelectedProject = new Text(content, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		textSelectedProject.setToolTipText("Selected activity that will be cleaned up."); //$NON-NLS-1$
		// m_selectedProject must be non-null here, because its name is shown.
		textSelectedProject.setText(m_selectedProject.getName());
		textSelectedProject.setLayoutData(getGridData(240));
		             
		// Choose "Clean Selected" as default if dialog opened from a project
		radioCleanSelected.setSelection(true);
		
		if(parent != null) {
		    IWorkbench wb = PlatformUI.getWorkbench();
		    IWorkbenchHelpSystem hs  = wb.getHelpSystem();
		    hs.setHelp(parent, "com.calravio.fourglstudio.help.CleanWorkspaceDialog"); //$NON-NLS-1$
		}	
		return composite;
	}
	
	/**
	 * Display.getCurrent is null off the UI thread, so this must be called from the UI thread.
	 */
	public static Image getImage () {
		Display display = Display.getCurrent ();
		return display.getSystemImage (SWT.ICON_INFORMATION);
	}	

		
	/**
	 * Both radio buttons share one parent, so one is selected at a time and the state can be taken
	 * from m_radioCleanAll alone.
	 */
	private void setCleanAllProjects(){ 
		if (m_radioCleanAll.getSelection())
			m_cleanSelectedProjectOnly = false;
		else
			m_cleanSelectedProjectOnly = true;		
	} 	
	private GridData getGridData(int size){
		GridData gridData = new GridData();
		gridData.widthHint = size;
		return gridData;
    }
    
	private void cleanWorkSpace(){
		setCleanAllProjects();
		if (m_cleanSelectedProjectOnly)
			cleanSelectedProject(m_selectedProject);
		else
			cleanAllProjects();
	}	
	
	private void cleanAllProjects(){
		// Get all current Workspace
		try {
			IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
			IResource workspaceRootContents[] = workspaceRoot.members();
			for(int i=0; i<workspaceRootContents.length; i++) {
				if(workspaceRootContents[i] instanceof IProject) {
					IProject p = (IProject)workspaceRootContents[i];
					// Closed projects are skipped.
					if (p.isOpen())		
						cleanSelectedProject(p);
				}
			}
		} catch (CoreException e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui.dialogs", IStatus.ERROR,"Unable to retrieve Workspace Root members", e)); //$NON-NLS-1$ //$NON-NLS-2$
		}				
	}	

	
	private void cleanSelectedProject(IProject aProject){
		// One administration per project decides, for every folder under it, which files are kept.
		IAdministration projectAdmin = Administration.getAdministration(aProject);
		try {
			IResource projectContents[] = aProject.members();
			for(int i=0; i<projectContents.length; i++) {
				if(projectContents[i] instanceof IFolder) {
					cleanFolder(projectAdmin, (IFolder)projectContents[i]);				
				}
				// Files at the project root are never deleted.
				if(projectContents[i] instanceof IFile) {
					//do nothing for now...
				}
			}
		} catch (CoreException e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui.dialogs", IStatus.ERROR,"Unable to retrieve Project members for: " + aProject.getName(), e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	private void cleanFolder(IAdministration projectAdmin,IFolder aFolder){
		try {
			IResource folderContents[] = aFolder.members();
			for(int i=0; i<folderContents.length; i++) {
				if(folderContents[i] instanceof IFolder) {
					cleanFolder(projectAdmin, (IFolder)folderContents[i]);				
				}
				if(folderContents[i] instanceof IFile) {
					IFile aFile = (IFile) folderContents[i];
					// The file is removed from the administration first and then deleted from
					// disk.
					if(!projectAdmin.isChangedInProject(aFile)){
						projectAdmin.remove(aFile);
						try {
							aFile.delete(true, monitor);
						} catch (CoreException e) {
							// A failed delete is shown to the user and the loop goes on with the
							// remaining members.
							FourglstudioUiPlugin.viewErrorMessageDialog("Error Cleaning", "Error deleting resource:\n" + aFile, e.getStatus()); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
				}
			}
			// Members are listed again after the loop, so subfolders deleted by recursion count as
			// gone. Example: a/b/x.txt unchanged deletes x.txt, then b, then a.
			if (aFolder.members().length == 0)
				aFolder.delete(true, monitor);
		} catch (CoreException e) {
			// If members cannot be listed, the rest of that folder is abandoned and only a log
			// entry is written.
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui.dialogs", IStatus.ERROR,"Unable to retrieve Folder members for: " + aFolder.getName(), e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}	
	
}
