/*
 * Shows one VSCWarning in a JFace dialog and lets the user accept or unaccept it. createDialogArea
 * builds four groups: identity and message with a Help button, resource and component details,
 * current status, and an accept section whose checkbox enables the accept-text field. The Help
 * button's HelpSelected listener gets a runtime through getBseRuntime from the marker's resource,
 * requests the warning's help XML and opens a VSCWarningHelpDialog with it. When OK is pressed,
 * buttonPressed compares the checkbox and text with the warning; if either changed, it calls the
 * runtime to accept or unaccept and then writes the new state into the VSCWarning and its marker.
 */
package com.calravio.fourglstudio.ui.views;

import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.bseruntime.VSCWarning;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Element;

public class VSCMarkerDetails extends Dialog {
	
	private Composite composite;				// The parent composite
	/**
	 * Enabled only while the accept checkbox is selected; buttonPressed compares its text with
	 * acceptedText to detect a change.
	 */
	private Text sAcceptText;					// The accept text field
	/**
	 * Starts from m_vscWarning.accepted and is disabled when acceptance is not allowed, so the
	 * accepted state then cannot be changed here.
	 */
	private Button checkBox;					// Checkbox field to accept the warning.
	
	/**
	 * buttonPressed updates accepted and acceptedText on this object, so whoever holds the same
	 * VSCWarning sees the new state after OK.
	 */
	private VSCWarning m_vscWarning;
	
	public VSCMarkerDetails(Shell parentShell, VSCWarning vscWarning ) {
		super(parentShell);
		m_vscWarning = vscWarning;
    }	
	
	/**
	 * This method is called by the framework to set up the title text for the dialog. This title text 
	 * will appear in the titlebar of the dialog itself.
	 */ 
	protected void configureShell(Shell shell) {
		shell.setText("Verify Warning Details");
		super.configureShell(shell);
	 }

	
	/**
	 * Each call fills two grid cells, a label 130 wide and a read-only Text 230 wide, so in a
	 * two-column group each call makes one row.
	 */
	private void addProperty( Group group, String sLabel, String sValue ) {

		Label lLabel = new Label(group, SWT.NONE);
		
	    GridData labelGridData = new GridData();
	    labelGridData.widthHint = 130;
	    lLabel.setLayoutData(labelGridData);
	    
	    lLabel.setText( sLabel );

	    // A non-editable Text, unlike a Label, still lets the value be selected and copied.
	    Text lValue = new Text(group, SWT.NONE);
	    lValue.setEditable( false );
	    GridData valueGridData = new GridData();
	    valueGridData.widthHint = 230;
	    lValue.setLayoutData(valueGridData);
	    lValue.setText( sValue );
      
	}
	
    
	/**
	 * Handles selections of the help button.
	 */
	private class HelpSelected extends SelectionAdapter {
		private Shell m_shell;
		/**
		 * The numeric id passed to the runtime's help request, distinct from the string messageID
		 * shown in the dialog.
		 */
		private int m_warningId = 0;
	
		/**
		 * Constructor.
		 * 
		 * @param shell the shell in which to display the help
		 * @param iWarningID the id of the warning to show help for
		 */
		public HelpSelected(Shell shell, int iWarningID) {
			m_shell = shell;
			m_warningId = iWarningID;
		}
	
		/**
		 * Displays the help dialog.
		 */
		public void widgetSelected(SelectionEvent event) {
			
			// The runtime is fetched through the enclosing dialog on every click, from the
			// marker's resource.
			IBseRuntime l_runtime = getBseRuntime();
			
			//	Get the VSC warning info.
			Element eWarningInfo = l_runtime.getVSCMessageHelpRequest( m_warningId );
			
			// The help dialog parses the returned element in its constructor; tags it cannot read
			// are shown as absent rows.
			VSCWarningHelpDialog wd = new VSCWarningHelpDialog( m_shell, eWarningInfo );
			wd.open();
		
		}
	}	


	/** This method creates the dialog area. It is responsible for allocating and returning the "dialog area". The dialog
	 * area is to be the composite that runs the top of the canvas.  
	 */
	protected Control createDialogArea(Composite parent) {
		getShell().setImage( FourglstudioUiPlugin.IMAGE_VSC_VIEW );
		
		composite = (Composite) super.createDialogArea(parent);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 1;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);
		

		// Three columns: the id row uses label, value and Help button, and the message row uses a
		// label plus a Text spanning the other two columns.
		Group groupWarningInfo = new Group(composite, SWT.NULL);
		groupWarningInfo.setText("VSC Warning");  
		groupWarningInfo.setLayout(new GridLayout(3,false));
		
		GridData gridData = new GridData(GridData.FILL_BOTH);
		groupWarningInfo.setLayoutData(gridData);

		addProperty(groupWarningInfo, "Warning Id:", m_vscWarning.messageID );

		Button buttonHelp = new Button(groupWarningInfo, SWT.PUSH);
		buttonHelp.setText( " &Help " );
		buttonHelp.setToolTipText("Provides more detailled info on this Warning");
	    buttonHelp.addSelectionListener(new HelpSelected(super.getShell(), m_vscWarning.int_messageID ));
	    

	    Label lMessage = new Label(groupWarningInfo, SWT.TOP);
	    // The trailing blank lines give the label roughly the height of the message box beside it.
	    lMessage.setText("Message:\n\n\n");
	    
	    
        Text messageText = new Text(groupWarningInfo, SWT.V_SCROLL | SWT.WRAP );
        messageText.setEditable(false);
        GridData messageGridData = new GridData(GridData.FILL_BOTH);
        // With SWT.V_SCROLL and SWT.WRAP, a long message wraps and scrolls inside this fixed
        // height.
        messageGridData.heightHint = 42;
        messageGridData.widthHint = 100;
        messageGridData.horizontalSpan = 2;
        messageText.setLayoutData(messageGridData);

        messageText.setText(m_vscWarning.message);
        
        
		// Warning information
		Group groupWarningDetails = new Group(composite, SWT.NULL);
		groupWarningDetails.setText("Detailed Information");  
		groupWarningDetails.setLayout(new GridLayout(2,false));
		
		GridData gridData2 = new GridData(GridData.FILL_BOTH);
		groupWarningDetails.setLayoutData(gridData2);

		// The marker must have a resource; its name and its project's name are read from it.
		addProperty(groupWarningDetails, "Resource:", m_vscWarning.marker.getResource().getName() );
		
		IProject project = m_vscWarning.marker.getResource().getProject();
		addProperty(groupWarningDetails, "Project:" , project.getName() );
		
		addProperty(groupWarningDetails, "VSC Verification Code:" , m_vscWarning.verificationCode );
		addProperty(groupWarningDetails, "Component name:" , m_vscWarning.component_name );
		addProperty(groupWarningDetails, "Component type:" , m_vscWarning.component_type );
		addProperty(groupWarningDetails, "Component subtype:" , m_vscWarning.component_sub_type );
		// Concatenating with "" turns the value into a String, as is done for priority, blocking
		// and accepted below.
		addProperty(groupWarningDetails, "Component location:" , ""+m_vscWarning.component_location );
		addProperty(groupWarningDetails, "Component element:" , m_vscWarning.component_element );


		// VSC Warning status
		Group groupWarningStatus = new Group(composite, SWT.NULL);
		groupWarningStatus.setText("VSC Status");  
		groupWarningStatus.setLayout(new GridLayout(2,false));
		
		GridData gridData3 = new GridData(GridData.FILL_BOTH);
		groupWarningStatus.setLayoutData(gridData3);

		addProperty(groupWarningStatus, "Priority:", ""+m_vscWarning.priority+" ("+m_vscWarning.int_priority+")" );
		addProperty(groupWarningStatus, "Blocking:" , ""+m_vscWarning.blocking );
		addProperty(groupWarningStatus, "Accepted:" , ""+m_vscWarning.accepted );
		
		Group groupAcceptStatus = new Group(composite, SWT.NULL);
		// The title tells whether OK would change or remove an acceptance or create a new one.
		if ( m_vscWarning.accepted == true ) {
			groupAcceptStatus.setText("Unaccept / Change Accept Text");  
		} else {
			groupAcceptStatus.setText("Accept");  
		}
		groupAcceptStatus.setLayout(new GridLayout(2,false));
		
		GridData gridData4 = new GridData(GridData.FILL_BOTH);
		groupAcceptStatus.setLayoutData(gridData4);
		
		Label lAcceptedAllowed = new Label(groupAcceptStatus, SWT.NONE);
		lAcceptedAllowed.setText("Acceptance allowed:");
		Label l5 = new Label(groupAcceptStatus, SWT.NONE);
		l5.setText( ""+m_vscWarning.acceptedAllowed );

		Label lAcceptWarning = new Label(groupAcceptStatus, SWT.NONE);
		lAcceptWarning.setText("Accept Warning");
		checkBox = new Button(groupAcceptStatus, SWT.CHECK);
		checkBox.setSelection( m_vscWarning.accepted );
	    checkBox.addSelectionListener(new SelectionListener() {
	         
	        public void widgetDefaultSelected(SelectionEvent event){
	        };
	         
	        public void widgetSelected(SelectionEvent event){
	            Button button = (Button)event.getSource();
	            boolean bSelected = button.getSelection();
	            sAcceptText.setEnabled( bSelected );
	        };
	    });
	    // If the text field below is enabled, its setFocus call takes focus away from this
	    // checkbox.
	    checkBox.setFocus();
	    checkBox.setEnabled( m_vscWarning.acceptedAllowed );

	    Label lAccept = new Label(groupAcceptStatus, SWT.NONE);
	    GridData labelGridData = new GridData();
	    labelGridData.widthHint = 130;
	    lAccept.setLayoutData(labelGridData);
	    
	    lAccept.setText("Accept Text:\n\n\n");
	    

	    sAcceptText = new Text(groupAcceptStatus, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
	    // Caps the accept text at 50 characters, so the runtime never receives a longer one from
	    // this dialog.
	    sAcceptText.setTextLimit( 50 );

	    GridData gridData5 = new GridData(SWT.FILL, SWT.NONE, true, false);
	    gridData5.widthHint = 150;
	    gridData5.heightHint = 32;
	    sAcceptText.setLayoutData(gridData5);
	      

	    sAcceptText.setText( m_vscWarning.acceptedText );
	    sAcceptText.setFocus();
	    // The text is editable only while the warning is accepted; the checkbox listener toggles
	    // this afterwards.
	    sAcceptText.setEnabled( m_vscWarning.accepted );
        
        
		// Registers the context help id on the parent so the workbench help system shows this
		// dialog's page.
		if (parent != null) {
			 
		      //	HelpSystem
		      final String VSCMarkerDetails = "com.calravio.fourglstudio.help.VSCMarkerDetails";
		      IWorkbench wb = PlatformUI.getWorkbench();
		      IWorkbenchHelpSystem hs = wb.getHelpSystem();
		      
		   // Register the context help id.
		   hs.setHelp(parent, VSCMarkerDetails);
		}
		
	    return composite;
	  }


	/**
	 * This methods retrieves the bse runtime.
	 * 
	 * @return the bse runtime.
	 */
	private IBseRuntime getBseRuntime()
	{
		// Each call asks the factory for a runtime for this marker's resource; nothing is cached
		// in the dialog.
		IResource merkerFile = m_vscWarning.marker.getResource();
		IBseRuntime l_runtime = BseRuntimeFactory.createBseRuntime( merkerFile ); 

	    return l_runtime;
	}

	
	protected void buttonPressed( int buttonId ) {
		
		// Id 0 is the OK button; other ids pass straight to the superclass.
		if ( buttonId == 0 ) {

			// Example: accepted is true with text "ok" and the user leaves both alone, so buttonId
			// becomes 1 and the dialog closes as a cancel without calling the runtime.
			if ( m_vscWarning.accepted == checkBox.getSelection() &&
				 sAcceptText.getText().equals( m_vscWarning.acceptedText ) ) {
				// Warning accept status not changed - treat as cancel.
				buttonId = 1;
			} else {

				// Accept status or accepted text changed - change.
				IBseRuntime l_runtime = getBseRuntime();
			
				// Trim the accept text.
				String sAccept = sAcceptText.getText().trim();
				// Text may not be blank.
				if ( sAccept.length() == 0 ) {
					// Returning here skips super.buttonPressed, so the dialog stays open; this
					// check also runs when unaccepting, so unaccepting needs a non-blank text too.
					MessageBox messageBox = new MessageBox(getShell(), SWT.ABORT);
					messageBox.setText("Invalid VSC accept text"); 
					messageBox.setMessage( "Please enter a valid VSC accept text." );
					messageBox.open();
					return;
				}
				
				// Only the blank check uses the trimmed text; the runtime and the marker get the
				// untrimmed text, so " ok " is stored with its spaces.
				if ( checkBox.getSelection() == true ) {
					// Accept the VSC message.
					l_runtime.acceptVSCMessage( m_vscWarning.warningID, sAcceptText.getText() );
				} else {
					// Unaccept the VSC message.
					l_runtime.unacceptVSCMessage( m_vscWarning.warningID );
				}
				// Update accept status and accpeted text.
				m_vscWarning.acceptedText = sAcceptText.getText();
				// The in-memory warning and the marker are updated after the runtime call, keeping
				// the view consistent with what was sent.
				m_vscWarning.accepted = checkBox.getSelection();
				VSCWarning.updateMarker( m_vscWarning.marker, checkBox.getSelection(), sAcceptText.getText() );
			}
		}

		// Passes 0 or the rewritten 1 on, which closes the dialog as OK or Cancel.
		super.buttonPressed( buttonId );
		return;
	}

	
}
