/*
 * Collects a table name and description for a new component, checks them, and hands both to the
 * owning wizard on every validation. Any edit to the name clears the duplicate-check flags, and
 * moving focus off the name field checks the project's CM store for a table, session or library
 * with that name. The fields validTable, tableRead and m_messageDuplicate carry those results to
 * validatePage, which shows the duplicate error only after a check has run. Once the name would be
 * longer than 4 characters, each keystroke must also match the table-code domain.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.NodeList;

public class NewTablePage extends AbstractNewComponentPage implements Listener
{
    private Composite composite;
    private GridData gridData;
    NodeList devTasks;
    String taskProjectName;
    String taskLabel;
    private Combo tableType;
    
    private VerifyListener vf;
    private FocusListener fc;
    
    private Group grpTable;
    private Text txtTableCode;
    private Text txtTableDesc;
    
    /**
     * True when the last existence check found no clash; it only means something while tableRead
     * is true.
     */
    private boolean validTable;
    /**
     * Holds the kind of component the last failed check found, with its trailing period, so the
     * error reads for example "Component X already exists as Table.".
     */
    private String m_messageDuplicate = "";
    /**
     * Turned off by every name edit and on by each existence check, so an old duplicate result
     * never applies to a newly typed name.
     */
    private boolean tableRead = false;

    protected NewTablePage(IProject aProject)
    {
    	super(FourglStudioFileExtensions.ComponentFileType.Table.getItemName(), "Table Properties", "Create a new Table.",
				aProject);
    }

    /**
     * Creates the top level control for this wizard page. Must call
     * <code>setControl</code>.
     * 
     * @param parent
     *            the parent composite
     */
    public void createControl(Composite parent)
    {
    	
        // create the top level composite for the page
        composite = new Composite(parent, SWT.NULL);
        
        GridLayout compositeLayout = new GridLayout();
        compositeLayout.numColumns = 2;
        compositeLayout.makeColumnsEqualWidth = false;
        composite.setLayout(compositeLayout);
        GridData compGridData = new GridData();
        compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
        composite.setLayoutData(compGridData);
        
        addTableGroup();
        
        // Runs after addTableGroup because validatePage reads both text fields, which only exist
        // at this point.
        setPageComplete(validatePage());
		setControl(composite);
		if (composite != null) 
		{
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite, "com.calravio.fourglstudio.help.NewTablePage");
		}
		
        
    }

    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // Puts the cursor in the name field each time the page is shown, including when the user
        // comes back to it.
        if (visible)
        	txtTableCode.setFocus();
    }

    private void addTableGroup()
    {
        grpTable = new Group(composite, SWT.NONE);
        grpTable.setText("Table");
        org.eclipse.swt.layout.GridLayout gl= new GridLayout();
        gl.numColumns = 3;
        grpTable.setLayout(gl);

        gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gridData.horizontalSpan=3;
        grpTable.setLayoutData(gridData);
        
        addComponentCode(grpTable);
        addComponentDescription(grpTable);
    }

     private void addComponentCode(Composite composite)
    {
        Label lblTableCode = new Label(composite, SWT.NONE);
        lblTableCode.setText("&Name:");

        txtTableCode = new Text(composite,SWT.SINGLE |SWT.BORDER);
        // The field's maximum length is taken from the table-code domain, so it stays in step with
        // what the domain accepts.
        txtTableCode.setTextLimit(IFourglStudioDomain.tableCode.getLength());
        txtTableCode.addModifyListener (new ModifyListener () 
        {
            public void modifyText (ModifyEvent e)
            {
            	// Drops the previous existence result and marks it unread, so validatePage skips
            	// the duplicate error until focus leaves the field again.
            	setValidTable(false); 
				setTableRead(false);
            	setPageComplete(validatePage());
            }
        });
        // Both listeners are built once and reused, so the field never gets a second copy of
        // either one.
        txtTableCode.addVerifyListener(getVerifyListener());
        txtTableCode.addFocusListener(getFocusListener());
        
        gridData = new GridData();
        gridData.horizontalSpan=2;      
        gridData.widthHint=200;
        txtTableCode.setLayoutData(gridData);
    }

 
     private void addComponentDescription(Composite composite)
    {
        Label lblTableDesc = new Label(composite, SWT.NONE);
        lblTableDesc.setText("&Description:");

        txtTableDesc = new Text(composite,SWT.SINGLE |SWT.BORDER);
        txtTableDesc.setTextLimit(IFourglStudioDomain.tableDescription.getLength());
        txtTableDesc.addModifyListener (new ModifyListener () 
        {
            public void modifyText (ModifyEvent e)
            {
            	setPageComplete (validatePage());
            }
        });
        gridData =  new GridData();
        gridData.widthHint=200;
        gridData.horizontalSpan=2;
        txtTableDesc.setLayoutData(gridData);
    }
    
    private VerifyListener getVerifyListener()
    {
        if(vf==null)
        {
        	vf = new VerifyListener()
            {
                public void verifyText(VerifyEvent e)
                {
                	String oldText = txtTableCode.getText();
                	// Builds the text as it would look after the edit by putting e.text in place
                	// of the old range [start, end); for example old "ABCD" with "E" inserted at 4
                	// gives "ABCDE".
                	String newText = oldText.substring(0, e.start) + e.text + oldText.substring(e.end);
                	// Only texts longer than 4 characters are checked against the domain, so
                	// "ABCD" is always accepted while "ABCDE" must match.
                	if (newText.length() > 4)
                	{
	                    VerifyText vt = new VerifyText();
	                    // Setting doit to false cancels the keystroke or paste, so the field keeps
	                    // its previous text.
	                    e.doit=vt.matchesDomain(newText, IFourglStudioDomain.tableCode);
                	}
                }
            };
        }
        return vf;
    }

    private FocusListener getFocusListener()
    {
    	if (fc==null)
    	{
    		fc = new FocusListener()
    		{
				public void focusGained(FocusEvent e) 
				{
				}

				public void focusLost(FocusEvent e) 
				{
					// The order is table, then session, then library; each later check runs only
					// if no clash was found so far, so m_messageDuplicate names the first kind
					// that clashes.
					checkTableExists();
					if (isValidTable()) //just a short-circuit
						checkTableExistsAsSession();
					if (isValidTable()) //just a short-circuit
						checkTableExistsAsLibrary();
					setPageComplete (validatePage());
				}
    		};
    	}
    	return fc;
    }

    public String getTableType()
    {
        return this.tableType.getText();
    }

	/**
	 * Writes the current name and description into the wizard before any check, so the wizard
	 * holds them even while the page is incomplete. It returns false at the first failed check and
	 * leaves any error message to that check.
	 */
	private boolean validatePage()
    {
        setErrorMessage(null);
        getWizardPage().setComponentName(txtTableCode.getText());
        getWizardPage().setComponentDescription(txtTableDesc.getText());
        if (!hasDevelopmentLicense()) {return false;}
        if (!isValidComponentName(txtTableCode.getText())) {return false;}
        if (!isValidPackage(txtTableCode.getText())) {return false;}
        if (!isValidModule(txtTableCode.getText())) {return false;}
        //Check for a duplicate component name.
        if (isTableRead()) {
			// The duplicate error needs both a finished check (tableRead) and a clash found by it
			// (validTable false).
			if (!isValidTable()) {
				setErrorMessage("Component " + txtTableCode.getText() + " already exists as " + m_messageDuplicate);
				return false;
			}
		}
        // Names of 5 characters or fewer keep the page incomplete without any message: "ABCDE"
        // fails here, while "ABCDEF" goes on to the description check.
        if (txtTableCode.getText().length() <= 5) {return false;}
        if (!isValidComponentDescription(txtTableDesc.getText(), false)) {return false;}
        return true;
    }
	
	/**
	 * Assumes this page belongs to a NewSwComponentWizard; any other wizard makes the cast throw
	 * ClassCastException.
	 */
	private NewSwComponentWizard getWizardPage()
	{
		return (NewSwComponentWizard)getWizard();
	}
	
    public void handleEvent(Event event)
    {
    	// A generic SWT event only re-runs validation and updates the page's completion.
    	setPageComplete (validatePage());
    }
    
    private void checkTableExists()
	{
    	// Marks the check as done before the store lookup, so validatePage takes the result into
    	// account.
    	setTableRead(true);
		// A new store is created for each check, using the project this page was given.
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		// A name that is not yet a table counts as valid; the session and library checks can still
		// overturn that.
		if (!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Table, txtTableCode.getText(), true))
		{
			setValidTable(true);
		}
		else
		{
			m_messageDuplicate = "Table.";
			setValidTable(false);
		}
	}
    
	//checks to see if the name the user has entered exists as a session.  Sessions and tables must be unique.
	private void checkTableExistsAsSession()
	{
		setTableRead(true);
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		// Same test as checkTableExists, but against session components.
		if (!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Session,txtTableCode.getText(), true))
		{
			setValidTable(true);
		}
		else
		{
			m_messageDuplicate = "Session.";
			setValidTable(false);
		}
	}
	
	//checks to see if the name the user has entered exists as a library.  Libraries and tables must be unique.
	private void checkTableExistsAsLibrary()
	{
		setTableRead(true);
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		// Same test, against library components; this is the last check that can block the name.
		if (!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Library,txtTableCode.getText(), true))
		{
			setValidTable(true);
		}
		else
		{
			m_messageDuplicate = "Library.";
			setValidTable(false);
		}
	}

	public boolean isValidTable()
	{
		return validTable;
	}

	public void setValidTable(boolean validTable)
	{
		this.validTable = validTable;
	}

	/**
	 * @return Returns the tableRead.
	 */
	public boolean isTableRead() {
		return tableRead;
	}

	/**
	 * @param tableRead The tableRead to set.
	 */
	public void setTableRead(boolean tableRead) 
	{
		this.tableRead = tableRead;
	}

}
