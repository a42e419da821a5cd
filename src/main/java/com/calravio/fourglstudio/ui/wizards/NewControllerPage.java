/*
 * Builds and validates the wizard page that collects the properties of a new session component:
 * its name and description, program script, session behaviour and main table. Four groups of SWT
 * controls are created in a fixed order, and their listeners feed back into validatePage, which
 * sets the page-complete state and error message. Existence checks run against the component store
 * when a field loses focus. Each check records two flags, whether it ran and whether the value
 * passed, and validatePage reads them later. The wizard reads the result through the public
 * getters after the page is complete.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.internal.ui.OptionSet;
import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTableRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.StandardCommand;
import com.calravio.fourglstudio.ui.FourglstudioComboBox;
import com.calravio.fourglstudio.ui.IFourglstudioComboBox;
import com.calravio.fourglstudio.ui.dialogs.BrowseComponentsDialog;
import com.calravio.fourglstudio.ui.dialogs.BrowseModulesDialog;
import com.calravio.fourglstudio.ui.dialogs.ListOptionsDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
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
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Wizard page of the NewSwComponent wizard. It offers the user controls to
 * set the properties of a new session component.
 * 
 */
public class NewControllerPage extends AbstractNewComponentPage implements Listener
{	
	//Controls for the Session Group
	private Group grpSession;
	
	//Controls for the Program Script Group
	private Group grpProgram;
	
	//Controls for the Session Behavior Group
	private Group grpSessionBehavior;
	
	//Controls for the Main Table Group
	private Group grpMainTable;
	
	/**
	 * The script type combo controls whether the program script fields can be edited, whether the
	 * main table is required and whether the window type is fixed.
	 */
	private Combo cmbScriptType;
	private Combo cmbStandardScript;
	private Combo cmbSessionType;
	private Combo cmbWindowType;
	private Button btnBrowseTable; 
	private Button btnBrowseScript;
	private Button chkSessionIsMain;	
	private Button brwStandardCommands; 
	/**
	 * Holds the component kind that the last session duplicate check found, such as "Table.",
	 * which is appended to the error message in validatePage.
	 */
	private String m_messageDuplicate = "";
	private Label m_lblCommandSet; 
	private Text txtSessionCode; 
	private Text txtSessionDesc;
	private Text txtProgramScriptName;
	private Text txtProgramScriptDescription;
	private Text txtMainTableName; 
	private Text txtMainTableDescription;
	private Composite composite;
	/**
	 * A shared scratch layout object that is reassigned for each control, so no control may rely
	 * on it after the next control is laid out.
	 */
	private GridData gd;
	/**
	 * Created lazily and reused, so every call to getVerifyListener returns the same listener
	 * instance.
	 */
	private VerifyListener vf;
	/**
	 * Holds whichever focus listener was created last, because each focus listener factory
	 * overwrites it.
	 */
	private FocusListener fc;
	
	/**
	 * Each valid/read pair works together: the read flag says a lookup has run for the current
	 * value, and validatePage reports an error only when read is true and valid is false.
	 */
	private boolean validSession=false;
	private boolean sessionRead=false;
	private boolean validUIScript=false;
	private boolean uiScriptRead=false;
	private boolean validTable=false;
	private boolean tableRead=false;
	/**
	 * Filled only when the user picks a set in the Standard Command sets dialog; until then it
	 * stays null.
	 */
	private ArrayList<StandardCommand> m_lstStandardCommands;
	
	/**
	 * Constructor for the page
	 */
	protected NewControllerPage(IProject aProject)
	{
		// Registers the page under the Session component type name with its title and description
		// text.
		super(FourglStudioFileExtensions.ComponentFileType.Session.name(), "Session Properties", "Create a new Session.", aProject);
	}
	
	/**
	 * Paints the various controls for creating a session component.
	 */
	public void createControl(Composite parent) 
	{			
		// The page uses a three-column grid so that each group can span the full width.
		composite = new Composite(parent, SWT.NONE);
	    GridLayout compositeLayout = new GridLayout();
	    compositeLayout.numColumns = 3;
	    composite.setLayout(compositeLayout);
	    GridData compGridData = new GridData();
	    compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
	    composite.setLayoutData(compGridData);
	    
	    // The groups must be built in this order, because validatePage reads text from all of them
	    // and the session field listeners touch program script controls that only exist after
	    // addProgramGroup.
	    addSessionGroup();
	    addProgramGroup();
	    addSessionBehaviourGroup();
	    addMainTableSectionGroup();

	    // Validation runs once here so that the page starts incomplete until the user enters a
	    // valid name.
	    setPageComplete(validatePage() );
	    setControl( composite );
	    
	    //Set help content
	    if(composite != null)
	    {
	    	IWorkbench wb = PlatformUI.getWorkbench();
	        IWorkbenchHelpSystem hs = wb.getHelpSystem();
	        // The help context is attached to the page's top composite, so the help system can
	        // find it from any child control.
	        hs.setHelp(composite,"com.calravio.fourglstudio.help.NewControllerPage");
	    }
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible) 
	{
		// Focus moves to the session name each time the page is shown, because that is the first
		// field validation needs.
		super.setVisible(visible);		
		if(visible)
		{
			this.txtSessionCode.setFocus();
		}
	}
	
	/**
	 * Adds Session Group
	 */
	private void addSessionGroup()
	{
		grpSession = new Group(composite, SWT.NONE);
		grpSession.setText("Session"); //$NON-NLS-1$
		GridLayout gl = new GridLayout();
		gl.numColumns = 3;
		grpSession.setLayout(gl);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 3;
		grpSession.setLayoutData(gd);		
		
		addComponentCode(grpSession);
		addComponentDescription(grpSession);
	}
	
	/**
	 * Adds Session Code
	 */
	private void addComponentCode(Composite composite)
	{
		Label lblComponentType = new Label(composite, SWT.NONE);
		lblComponentType.setText("&Name:"); //$NON-NLS-1$
		
		txtSessionCode = new Text(composite, SWT.SINGLE | SWT.BORDER);
		txtSessionCode.setTextLimit(IFourglStudioDomain.controllerCode.getLength());
		txtSessionCode.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e) 
			{
				// Unless the script type is NoEngine, the program script name mirrors the session
				// code, so both fields keep the same value while the user types.
				if(!(cmbScriptType.getText().equalsIgnoreCase(FourglstudioEnums.ScriptType.NoEngine.getItemName())))
				{
					txtProgramScriptName.setText(txtSessionCode.getText());
				}
				// Any edit makes an earlier duplicate check stale, so both flags are cleared and
				// the "already exists" error disappears until the field loses focus and is checked
				// again.
				setValidSession(false);
				setSessionRead(false);
				setPageComplete(validatePage());
			}
		});
		txtSessionCode.addFocusListener(getSessionFocusListener());
		// The verify listener can veto each keystroke that would make the session code break the
		// controller code domain.
		txtSessionCode.addVerifyListener(getVerifyListener());		
		
		gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		gd.horizontalSpan = 2;
		txtSessionCode.setLayoutData(gd);		
	}
	
	/**
	 * Adds Session Description
	 */
	private void addComponentDescription(Composite composite)
	{
		Label lblComponentType = new Label(composite, SWT.NONE);
		lblComponentType.setText("&Description:"); //$NON-NLS-1$
		
		txtSessionDesc = new Text(composite, SWT.SINGLE | SWT.BORDER);
		txtSessionDesc.setTextLimit(IFourglStudioDomain.controllerDescription.getLength());
		txtSessionDesc.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e) 
			{
				// This mirrors the session description into the script description, using the same
				// NoEngine rule as the session name.
				if(!(cmbScriptType.getText().equalsIgnoreCase(FourglstudioEnums.ScriptType.NoEngine.getItemName())))
				{
					txtProgramScriptDescription.setText(txtSessionDesc.getText());
				}
				setPageComplete(validatePage());
			}
		});
		
		gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		gd.horizontalSpan = 2;
		txtSessionDesc.setLayoutData(gd);		
	}
	
	private FocusListener getSessionFocusListener()
	{
		fc = new FocusListener()
			{

			public void focusGained(FocusEvent e) 
			{
				
				
			}

			public void focusLost(FocusEvent e) 
			{
				// The three lookups are chained: the table check runs only if no session was
				// found, and the library check only if neither was found, so m_messageDuplicate
				// names the first kind that matched.
				checkSessionExists();
				if(isValidSession())
				{
					checkSessionExistsAsTable();
				}
				if(isValidSession())
				{
					checkSessionExistsAsLibrary();
				}
				// The page state is recomputed after the checks so that a duplicate name blocks
				// completion right away.
				setPageComplete(validatePage());
				
			}
			};
			return fc;
	}
	
	private FocusListener getProgramScriptFocusListener()
	{
		fc = new FocusListener()
			{
			public void focusGained(FocusEvent e) 
			{
				
				
			}

			public void focusLost(FocusEvent e) 
			{
				// This checks the script entered by hand; validatePage only acts on the result
				// when the script type is NoEngine.
				checkUIScriptExists();
				setPageComplete(validatePage());
				
			}
			};
			return fc;
	}
	
	private VerifyListener getVerifyListener()
	{
		if(vf==null)
		{
			vf = new VerifyListener()
			{
				public void verifyText(VerifyEvent e) 
				{			
					VerifyText vt = new VerifyText();
					// The candidate is the current text followed by the inserted text; for example
					// "abcd" plus a typed "e" is checked as "abcde". Setting doit to false rejects
					// the edit.
					e.doit = vt.matchesDomain(txtSessionCode.getText()+e.text,IFourglStudioDomain.controllerCode);
				}
			};
		}
		return vf;
	}
	
	/**
	 * Adds Program Group
	 */
	private void addProgramGroup()
	{
		grpProgram = new Group(composite, SWT.NONE);
		grpProgram.setText("Prog&ram"); //$NON-NLS-1$
		GridLayout gl = new GridLayout();
		// The program group uses four columns so that the script name, its read-only description
		// and the Browse button fit on one row after the label.
		gl.numColumns = 4;
		grpProgram.setLayout(gl);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 4;
		grpProgram.setLayoutData(gd);
		
		// The standard script combo is added before the script type combo, because
		// setStandardScriptControls enables or disables the script type based on it.
		addStandardScript(grpProgram);
		addScriptType(grpProgram);
		addProgramScriptName(grpProgram);
		addProgramScriptDescription(grpProgram);
	}
	
	/**
	 * Adds Session Behaviour group
	 */
	private void addSessionBehaviourGroup()
	{
		grpSessionBehavior = new Group(composite, SWT.NONE);
		grpSessionBehavior.setText("Session &behaviour"); //$NON-NLS-1$
		GridLayout gl = new GridLayout();
		gl.numColumns = 3;
		grpSessionBehavior.setLayout(gl);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 3;
		grpSessionBehavior.setLayoutData(gd);		
		
		// The controls in this group only supply values to the wizard and do not take part in
		// validation.
		addSessionType(grpSessionBehavior);
		addWindowType(grpSessionBehavior);
		addStandardCommandGroup(grpSessionBehavior);
		addMainSession(grpSessionBehavior);
	}
	
	/**
	 * Adds Main Table Group
	 */
	private void addMainTableSectionGroup()
	{
		grpMainTable = new Group(composite, SWT.NONE);
		grpMainTable.setText("Main &table"); //$NON-NLS-1$
		GridLayout gl = new GridLayout();
		gl.numColumns = 3;
		grpMainTable.setLayout(gl);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 3;
		grpMainTable.setLayoutData(gd);		
		
		// The main table row has no label; its three widgets fill the group's three columns.
		addMainTable(grpMainTable);
	}	
	
	/**
	 * Adds Standard Script
	 */
	private void addStandardScript(Composite composite)
	{
		Label lblMainScriptType = new Label(composite, SWT.NONE);
		lblMainScriptType.setText("Stan&dard");
		// Options come from the StandardScript combo type; the last two arguments are passed to
		// the shared combo helper unchanged.
		IFourglstudioComboBox fglCombo = new FourglstudioComboBox(composite,FourglstudioEnums.ComboBoxType.StandardScript,false,8);
		cmbStandardScript = (Combo) fglCombo.getFourglStudioCombo();
		
		// Without a development license the "No" option is removed, so the combo's indexes shift
		// by one, which setStandardScriptControls corrects for.
		if(hasDevelopmentLicense())
		{
			cmbStandardScript.setText("No");
		}
		else
		{
			cmbStandardScript.remove("No");
			cmbStandardScript.setText("Type 1/2/3 (With Main Table)");
		}
		cmbStandardScript.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e) 
			{
				setStandardScriptControls();
			} 
		});
		
		gd = new GridData( GridData.FILL, GridData.FILL, true, true );
		gd.horizontalSpan = 3;
		cmbStandardScript.setLayoutData( gd );
	}
	
	/**
	 * Adds Program Script Name
	 */
	private void addProgramScriptName(Composite composite)
	{
		Label lblUIScript = new Label(composite, SWT.NONE);
		lblUIScript.setText("&UI Script");
		
		txtProgramScriptName = new Text(composite, SWT.SINGLE | SWT.BORDER);
		txtProgramScriptName.setText("");
		// The field starts disabled and is enabled only when the NoEngine script type is chosen in
		// setScriptTypeControls.
		txtProgramScriptName.setEnabled(false);
		txtProgramScriptName.addFocusListener(getProgramScriptFocusListener());
		txtProgramScriptName.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e) 
			{
				// The check state is reset only for NoEngine, because only in that case is the
				// script name typed by hand and validated on its own.
				if(cmbScriptType.getText().equalsIgnoreCase(FourglstudioEnums.ScriptType.NoEngine.getItemName()))
				{
					setValidUIScript(false);
					setUIScriptRead(false);
					setPageComplete(validatePage());
				}
			}
		});
		
		gd = new GridData( GridData.FILL, SWT.CENTER, true, false);
		txtProgramScriptName.setLayoutData(gd);		
	}
	
	/**
	 * Adds Program Script Description
	 */
	private void addProgramScriptDescription(Composite composite)
	{
		// This field is always read-only; it is filled either by mirroring the session
		// description, by the browse dialog or by checkUIScriptExists.
		txtProgramScriptDescription = new Text(composite, SWT.READ_ONLY | SWT.BORDER);
		txtProgramScriptDescription.setText("");		
		txtProgramScriptDescription.setEnabled(false);		
		
		gd = new GridData(GridData.FILL, SWT.CENTER, true, false);
		txtProgramScriptDescription.setLayoutData(gd);	
		
		btnBrowseScript = new Button (composite, SWT.PUSH);	
		btnBrowseScript.setText("Browse...");		
		btnBrowseScript.addSelectionListener(getBrowseScriptListener());
		btnBrowseScript.setEnabled(false);
		
	}
	
	/**
	 * Adds Script Type
	 * 
	 * @param composite the parent of the controls
	 */
	private void addScriptType( Composite composite )
	{
		Label lblMainScriptType = new Label(composite, SWT.NONE);
		lblMainScriptType.setText("Script T&ype");
		IFourglstudioComboBox fglCombo = new FourglstudioComboBox(composite,FourglstudioEnums.ComboBoxType.ScriptType,false,8);
		cmbScriptType = (Combo) fglCombo.getFourglStudioCombo();
		// UI_Database is the default, which keeps the script name tied to the session code from
		// the start.
		cmbScriptType.setText(FourglstudioEnums.ScriptType.UI_Database.getItemName());
		cmbScriptType.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e) 
			{
				// The controls are toggled before validation, because validatePage uses the script
				// type text to decide which checks apply.
				setScriptTypeControls();
				setPageComplete(validatePage());
			} 
		});
		
		gd = new GridData( GridData.FILL, GridData.FILL, true, true );
		gd.horizontalSpan = 3;
		cmbScriptType.setLayoutData( gd );
	}
	
	/**
	 * Adds Main Table fields
	 */	
	private void addMainTable(Composite composite)
	{
		txtMainTableName = new Text(composite, SWT.SINGLE | SWT.BORDER);
		txtMainTableName.setText("");
		// The table name is checked against the store when the field loses focus; a blank name
		// skips the check.
		txtMainTableName.addFocusListener(getMainTableFocusListener());
		
		txtMainTableDescription = new Text(composite, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
		txtMainTableDescription.setText("");
		gd = new GridData(GridData.FILL, SWT.CENTER, true, false);
		txtMainTableDescription.setLayoutData(gd);	
		txtMainTableDescription.setEnabled(false);	
		
		btnBrowseTable = new Button(composite, SWT.PUSH);
		btnBrowseTable.setText("Browse...");		
		// Browsing fills both the name and description and marks the table valid without a store
		// lookup.
		btnBrowseTable.addSelectionListener(this.getBrowseTableListener());
	}
	
	private FocusListener getMainTableFocusListener()
	{
		fc = new FocusListener()
			{

			public void focusGained(FocusEvent e) 
			{
				
				
			}

			public void focusLost(FocusEvent e) 
			{
				checkTableExists();
				setPageComplete(validatePage());
				
			}
			};
			return fc;
	}
	
	/**
	 * Returns the browse listener for the 'Browse' button
	 * 
	 * @return SelectionListener
	 */
	private SelectionListener getBrowseTableListener()
	{
		SelectionListener sl = new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e) 
			{
				openBrowseTableDialog();
				setPageComplete(validatePage());
			}

			public void widgetDefaultSelected(SelectionEvent e) 
			{				
			}
		};
		
		return sl;
	}
	
	/**
	 * Returns the browse listener for the 'Browse' button
	 * 
	 * @return SelectionListener
	 */
	private SelectionListener getBrowseScriptListener()
	{
		SelectionListener sl = new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e) 
			{
				openBrowseScriptDialog();
				setPageComplete(validatePage());
			}

			public void widgetDefaultSelected(SelectionEvent e) 
			{				
			}
		};
		
		return sl;
	}
	
	/**
	 * Opens the Browse Components dialog
	 */
	private void openBrowseTableDialog()
	{
		BrowseComponentsDialog  brwTableDialog   = new BrowseComponentsDialog(this.getWizardPage().getProject(),
				FourglStudioFileExtensions.ComponentFileType.Table.getItemType());
		String strPackage = "";
		// The package filter is the first two characters of the script name, and only when it has
		// at least two; for example "ab1234" gives "ab", while "a" leaves the filter empty.
		if(txtProgramScriptName.getText().length()>1)
		{
			strPackage = txtProgramScriptName.getText().substring(0,2);
		}
		brwTableDialog.setErpPackage(strPackage);
		brwTableDialog.setSearchPattern(txtMainTableName.getText());
		
		if(brwTableDialog.open() == Window.OK)
		{
			List<String> selectedItem = brwTableDialog.getReturnObject();
			
			if(selectedItem != null)
			{
				// The returned list holds the selected name at index 0 and its description at
				// index 1.
				txtMainTableName.setText(selectedItem.get(0).toString());
				txtMainTableDescription.setText(selectedItem.get(1).toString());
				// tableRead is left as it is, so an earlier failed lookup no longer blocks the
				// page once the table is marked valid.
				setValidTable(true);
			}
		}		
	}
	
	private void openBrowseScriptDialog()
	{
		BrowseModulesDialog  brwScriptsDialog   = new BrowseModulesDialog(this.getWizardPage().getProject());
		String strPackage = "";
		// The package prefix comes from the script name, the same as in the table dialog; for
		// example "ab1234" gives "ab".
		if(txtProgramScriptName.getText().length()>1)
		{
			strPackage = txtProgramScriptName.getText().substring(0,2);
		}
		brwScriptsDialog.setErpPackage(strPackage);
		brwScriptsDialog.setSearchPattern(txtProgramScriptName.getText());
		// Only the listed source type is offered for browsing, which is narrower than the list
		// accepted by checkUIScriptExists.
		String allowedSourceTypeList[] = {"5", };
		brwScriptsDialog.setAllowedSourceTypeList(allowedSourceTypeList);
		
		if(brwScriptsDialog.open() == Window.OK)
		{
			List<String> selectedItem = brwScriptsDialog.getReturnObject();
			
			if(selectedItem != null)
			{
				txtProgramScriptName.setText(selectedItem.get(0).toString());
				txtProgramScriptDescription.setText(selectedItem.get(1).toString());
				// A script chosen from the dialog is accepted without running checkUIScriptExists.
				setValidUIScript(true);
			}
		}		
	}
	
	/**
	 * Adds Session Type to the Session Behaviour group
	 */
	private void addSessionType(Composite composite)
	{
		Label lblSessionType = new Label(composite, SWT.NONE);
		lblSessionType.setText("Sess&ion Type");
		IFourglstudioComboBox fglCombo = new FourglstudioComboBox(composite,FourglstudioEnums.ComboBoxType.SessionType,false,8);
		cmbSessionType = (Combo) fglCombo.getFourglStudioCombo();
		// The default session type is Display; it is read back through getSessionType.
		cmbSessionType.setText(FourglstudioEnums.SessionType.Display.getItemName());

		gd = new GridData( GridData.FILL, GridData.FILL, true, true );
		gd.horizontalSpan = 2;
		cmbSessionType.setLayoutData( gd );
	}
	
	/**
	 * Adds Window Type to the Session Behaviour group
	 */
	private void addWindowType(Composite composite)
	{
		Label lblWindowType = new Label(composite, SWT.NONE);
		lblWindowType.setText("&Window Type");
		IFourglstudioComboBox fglComb = new FourglstudioComboBox(composite,FourglstudioEnums.ComboBoxType.WindowType,false,8);
		cmbWindowType = (Combo) fglComb.getFourglStudioCombo();
		// The window type starts as "Dialog" and is forced to NoWindow and disabled while the
		// script type is NoEngine.
		cmbWindowType.setText("Dialog");
		
		gd = new GridData( GridData.FILL, GridData.FILL, true, true );
		gd.horizontalSpan = 2;
		cmbWindowType.setLayoutData( gd );		
	}
	
	/**
	 * Adds the Standard Commands to the Session Behaviour group
	 */
	private void addStandardCommandGroup(Composite composite)
	{
		brwStandardCommands = new Button(composite, SWT.PUSH);
		brwStandardCommands.setText("St. Command set");		
		brwStandardCommands.addSelectionListener(getBrowseStandardCommandsListener());
		
		m_lblCommandSet = new Label(composite, SWT.NONE);
		// The label starts empty and shows the description of the chosen command set after a
		// selection.
		m_lblCommandSet.setText("");
		
		gd = new GridData( GridData.FILL, SWT.CENTER, true, true );
		gd.horizontalSpan = 2;
		m_lblCommandSet.setLayoutData( gd );		
	}
	
	/**
	 * Returns the browse listener for the 'St. Command set' button
	 * 
	 * @return SelectionListener
	 */
	private SelectionListener getBrowseStandardCommandsListener()
	{
		SelectionListener sl = new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e) 
			{
				// The standard command set is optional, so this listener does not revalidate the
				// page.
				openBrowseStandardCommandsDialog();
			}

			public void widgetDefaultSelected(SelectionEvent e) 
			{				
			}
		};
		
		return sl;
	}
	
	/**
	 * Opens the Standard Command sets dialog
	 */
	private void openBrowseStandardCommandsDialog()
	{		
		ListOptionsDialog brwOptionSets = new ListOptionsDialog(this.getWizardPage().getProject(), "Standard Command sets");		
		
		if(brwOptionSets.open() == Window.OK)
		{
			OptionSet selectedItem = brwOptionSets.getReturnObject();
						
			if(selectedItem != null)
			{
				// The command list of the chosen option set is stored for the wizard, and its
				// description is shown next to the button.
				this.setLstStandardCommands(selectedItem.getStandardCommands());
				m_lblCommandSet.setText(selectedItem.getDescription());
			}
		}		
	}
	
	/**
	 * Adds Main Session to the Session Behaviour group
	 */
	private void addMainSession(Composite composite)
	{
		chkSessionIsMain = new Button(composite, SWT.CHECK);
		chkSessionIsMain.setText("&Main Session");
		// Main session is ticked by default, and getSessionIsMain reports it as the string "true"
		// or "false".
		chkSessionIsMain.setSelection(true);
		
		gd = new GridData();
		gd.horizontalSpan = 3;
		chkSessionIsMain.setLayoutData(gd);		
	}
	
	/**
	 * This method sets the behavior of the dialog on standard script drop down change 
	 */
	private void setStandardScriptControls()
	{
		// The switch maps a combo position onto an ordinal of the StandardScript enum, so the
		// combo items must keep the enum's order.
		int i = cmbStandardScript.getSelectionIndex();
		if(i > -1 && cmbStandardScript.indexOf("No") == -1)
		{
			// When "No" has been removed, each index is one lower than the matching ordinal; for
			// example, picking the first remaining item gives index 0, which becomes 1 and looks
			// up values()[1].
			i++;
		}
		// An index of -1 means nothing is selected, so the enum lookup is skipped.
		if(i > -1)
		{
			switch(FourglstudioEnums.StandardScript.values()[i])
			{
				case No:
					cmbScriptType.setEnabled(true);
					break;
				case WithMain:
					cmbScriptType.setEnabled(false);
					break;
				case WithoutMain:
					cmbScriptType.setEnabled(false);
					break;
				default:
					break;
			}
		}
		
	}
	
	/**
	 * Validate the page. Returns true if the page is valid
	 * A valid Session name must be longer than 5 characters.
	 * 
	 * @return boolean
	 */
	private boolean validatePage()
	{
		// Any old message is cleared first, so only the first failing check below leaves its
		// message.
		this.setErrorMessage(null);
		

		// The name and description are pushed to the wizard on every check, even when validation
		// fails, so the wizard always has the latest text.
		getWizardPage().setComponentName(txtSessionCode.getText());
		getWizardPage().setComponentDescription(txtSessionDesc.getText());
		
		// The checks run in order and stop at the first failure; the name, package and module
		// helpers report their own problems.
		if(!isValidComponentName(txtSessionCode.getText()))
		{
			return false;
		}
		
		if(!isValidPackage(txtSessionCode.getText()))
		{
			return false;
		}
		
		if(!isValidModule(txtSessionCode.getText()))
		{
			return false;
		}
		
		// A duplicate is reported only after a lookup has run for the current text, since typing
		// clears sessionRead.
		if(this.isSessionRead() && !this.isValidSession())
		{
			setErrorMessage("Component "+txtSessionCode.getText()+" already exists as "+this.m_messageDuplicate);
			return false;
		}
		// Only for NoEngine is the separately entered script name checked, because for the other
		// types it mirrors the session code, which has already passed these checks.
		if((cmbScriptType.getText().equalsIgnoreCase(FourglstudioEnums.ScriptType.NoEngine.getItemName())))
		{
			if(this.isUIScriptRead() && !this.isValidUIScript())
			{
				setErrorMessage("Program Script does not exist or is not of type 3GL.");
				return false;
			}
			if(!isValidComponentName(txtProgramScriptName.getText()))
			{
				return false;
			}
			
			if(!isValidPackage(txtProgramScriptName.getText()))
			{
				return false;
			}
			
			if(!isValidModule(txtProgramScriptName.getText()))
			{
				return false;
			}
			
		}
		
		// A main table is required only when the first script type entry is selected; a name made
		// only of spaces counts as empty.
		if((cmbScriptType.getSelectionIndex()==0)&&(txtMainTableName.getText().trim().equalsIgnoreCase("")))
		{
			setErrorMessage("Main Table is mandatory for this Script Type.");
			return false;
		}
		
		// An unknown table blocks the page only after a lookup has run, which checkTableExists
		// skips for a blank name.
		if(this.isTableRead() && !this.isValidTable())
		{
			setErrorMessage("Table "+txtMainTableName.getText()+" does not exists");
			return false;
		}
		
		// Session names of five characters or fewer are not accepted
		if(txtSessionCode.getText().length() <= 5)
		{
			return false;
		}
		
		// The description check comes last, with false as its second argument, so the page
		// completes only after every other rule has passed.
		if(!this.isValidComponentDescription(txtSessionDesc.getText(), false))
		{
			return false;
		}
		return true;		
	}
	
	/**
	 * Returns the Wizard associated with this Wizard Page
	 * @return NewSwComponentWizard
	 */
	private NewSwComponentWizard getWizardPage()
	{
		// The cast assumes the page is hosted by NewSwComponentWizard; any other wizard would
		// cause a ClassCastException.
		return (NewSwComponentWizard)this.getWizard();
	}

	public void handleEvent(Event event) 
	{
		// Any event sent to the page as a Listener simply triggers validation again.
		setPageComplete(validatePage());	
	}
	
	//Methods to return values of the controls
	public Combo getCmbScriptType() 
	{
		return cmbScriptType;
	}
	
	public String getSessionIsMain()
	{
		// The flag is returned as text so the caller can store it directly as a string property.
		return (chkSessionIsMain.getSelection()?"true":"false");
	}
	
	public String getWindowType()
	{
		return cmbWindowType.getText();
	}
	
	public String getSessionType()
	{
		return cmbSessionType.getText();
	}
	
	public String getScriptType()
	{
		return cmbScriptType.getText();	
	}
	
	public String getStandardScript()
	{
		return cmbStandardScript.getText();	
	}
	
	public String getMainTableName()
	{
		return txtMainTableName.getText();
	}
	
	public String getMainTableDescription()
	{
		return txtMainTableDescription.getText();
	}
	
	public void setScriptName(String name )
	{
		// Setting the name fires the script name modify listener, which resets the UI script check
		// state when the script type is NoEngine.
		this.txtProgramScriptName.setText(name);
	}
	
	public String getScriptName()
	{
		return this.txtProgramScriptName.getText();
	}
	
	public String getScriptDescription()
	{
		return this.txtProgramScriptDescription.getText();
	}
	
	public void setScriptDescription(String desc )
	{
		this.txtProgramScriptDescription.setText(desc);
	}	
	
	public void setCmbScriptType(Combo cmbScriptType) 
	{
		// Only the field reference is replaced; the new combo is not laid out here and gets none
		// of the listeners added in addScriptType.
		this.cmbScriptType = cmbScriptType;
	}
	
	private void checkSessionExists()
	{
		// Both flags are set before the lookup, so a pass leaves the name marked valid and read.
		this.setValidSession(true);
		this.setSessionRead(true);
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		// A session with the same code blocks the name, and the message suffix records the kind of
		// component found.
		if(!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Session, txtSessionCode.getText(), true))
		{
			this.setValidSession(true);
		}
		else
		{
			this.m_messageDuplicate="Session.";
			this.setValidSession(false);
		}
	}
	
	private void checkSessionExistsAsTable()
	{
		// This is the same pattern as the session check, but against table components, so a
		// session cannot reuse a table's code.
		this.setValidSession(true);
		this.setSessionRead(true);
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		if(!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Table, txtSessionCode.getText(), true))
		{
			this.setValidSession(true);
		}
		else
		{
			this.m_messageDuplicate="Table.";
			this.setValidSession(false);
		}
	}
	
	private void checkSessionExistsAsLibrary()
	{
		// This is the same pattern against library components; it runs last in the focus-lost
		// chain.
		this.setValidSession(true);
		this.setSessionRead(true);
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		if(!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Library, txtSessionCode.getText(), true))
		{
			this.setValidSession(true);
		}
		else
		{
			this.m_messageDuplicate="Library.";
			this.setValidSession(false);
		}
	}
	
	private void checkTableExists()
	{
		// The table is assumed valid and its description cleared first, so a blank name leaves the
		// page valid and shows no stale description.
		this.setValidTable(true);
		txtMainTableDescription.setText("");
		if(!txtMainTableName.getText().equalsIgnoreCase(""))
		{
			// tableRead is set only for a non-blank name, which is what lets validatePage report
			// "does not exists" for it.
			this.setTableRead(true);
			DR_Controller dc = new DR_Controller();
			dc.ControllerTableRelationship = new ArrayList<ControllerTableRelationship>();
			ControllerTableRelationship ctr = new ControllerTableRelationship();
			ctr.name = txtMainTableName.getText();
			dc.ControllerTableRelationship.add(ctr);
	
			ICMStore cmStore = CMFactory.createCMStore(getWizardPage().getProject());
			// A null description from the store is taken to mean that the table does not exist.
			String tableDesc = cmStore.getComponentDescription(FourglStudioFileExtensions.ComponentFileType.Table, txtMainTableName.getText());
			if(tableDesc == null)
			{
				this.setValidTable(false);
			}
			else
				{
				// A found table has its description shown in the read-only field next to the name.
				this.txtMainTableDescription.setText(tableDesc);
			}
		}
	}
	
	private void checkUIScriptExists()
	{
		// The script starts as valid, and both flags stay set even if the lookup below throws.
		this.setValidUIScript(true);
		this.setUIScriptRead(true);
		
		String scriptName = "";
		String enteredName = this.txtProgramScriptName.getText().trim();
		String sourceType = "";
		ICMStore cmStore = CMFactory.createCMStore(getProject());

		try
		{
			// The browse looks for the entered name among library components, using the package
			// derived from the name; the last argument is passed to the store unchanged.
			CmBrowseComponents browseCustom = cmStore.browseComponents(FourglStudioFileExtensions.ComponentFileType.Library.getItemType(),CommonFunctions.getErpPackage(enteredName),enteredName,5);
			browseCustom.setDefaultSelectionAndFilter();
			// The source type is added to the selection so that it can be read from the response
			// and compared below.
			browseCustom.addSelection("sourceType");
			
			BdeFilter filter = browseCustom.getFilter();

			/* Filter combination */
			BdeFilter.Expression allowedDataTypeListFilterExpression = null;
			
			// Only modules whose source type is one of these values are returned by the browse.
			String allowedSourceTypeList[] = {"1",  "4",  "5"};
			
			// Accept any of the allowed source types
			for(int i=0;i<allowedSourceTypeList.length;i++)
			{
				if(i==0)
				{
					// The first value starts the expression, and each later one is ORed onto it;
					// for {"1","4","5"} this gives (eq5 OR (eq4 OR eq1)).
					allowedDataTypeListFilterExpression = filter.createComparisonEqual ("DR_Module.sourceType", allowedSourceTypeList[i].toString());
				}
				else
				{
					allowedDataTypeListFilterExpression = filter.createLogicalOr(filter.createComparisonEqual ("DR_Module.sourceType", allowedSourceTypeList[i].toString()), allowedDataTypeListFilterExpression);
				}
			}
			
			// The source type condition is ANDed with the filter already set by
			// setDefaultSelectionAndFilter, so both must hold.
			browseCustom.setResultFilterExpression (browseCustom.getFilter().createLogicalAnd (browseCustom.getResultFilterExpression(), allowedDataTypeListFilterExpression));
			
			Document responseMessage = browseCustom.execute().getResponseMessageDataAreaAsDocument();
			
			if(null != responseMessage){
				// Only the first name, description and sourceType elements in the response are
				// read.
				scriptName = getValueFromResponse(responseMessage, "name");
				this.txtProgramScriptDescription.setText(getValueFromResponse(responseMessage, "description"));
				sourceType = getValueFromResponse(responseMessage, "sourceType");
			}
			
		}
		catch(Exception e)
		{
			// A failed lookup is reported through createMessage; scriptName then stays empty, so
			// the rules below mark the script valid.
			createMessage(e.getMessage(),e);
		}
		// Three outcomes are possible: no match counts as valid, an exact name match (ignoring
		// case) with the NoEngine source type counts as valid, and anything else is invalid.
		if(scriptName.trim().equalsIgnoreCase(""))
		{
			this.setValidUIScript(true);
		}
		else if(scriptName.trim().equalsIgnoreCase(enteredName) && sourceType.equalsIgnoreCase(FourglstudioEnums.ScriptType.NoEngine.getItemIndex()))
		{
			this.setValidUIScript(true);
		}
		else
		{
			this.setValidUIScript(false);
		}
	}
	
	private String getValueFromResponse(Document responseMessage, String strTagName)
	{
		String tagValue = "";
		// Only the first element with the tag is used; for example <name>abc</name> gives "abc".
		Node node = responseMessage.getElementsByTagName(strTagName).item(0);
		if(null != node)
		{
			node = node.getFirstChild();
			if(null != node)
			{
				// A missing element or an element with no child gives the empty string, never null
				// from this point.
				tagValue = node.getNodeValue();
			} 
		}
		return tagValue;
	}

	private void setScriptTypeControls()
	{
		// NoEngine unlocks the script name and Browse button, and forces the window type to
		// NoWindow with no way to change it.
		if(cmbScriptType.getText().equalsIgnoreCase(FourglstudioEnums.ScriptType.NoEngine.getItemName()))
		{
			this.btnBrowseScript.setEnabled(true);
			this.txtProgramScriptName.setEnabled(true);
			this.cmbWindowType.setText(FourglstudioEnums.WindowType.NoWindow.getItemName());
			this.cmbWindowType.setEnabled(false);

		}
		else
		{
			this.btnBrowseScript.setEnabled(false);
			this.txtProgramScriptName.setEnabled(false);
			// Switching away from NoEngine re-links the script fields to the session code and
			// description, discarding any script entered by hand.
			this.txtProgramScriptName.setText(txtSessionCode.getText());
			this.txtProgramScriptDescription.setText(txtSessionDesc.getText());	
			this.cmbWindowType.setEnabled(true);
		}
	}

	/**
	 * @return Returns the validSession.
	 */
	public boolean isValidSession() {
		// This is true only when the last lookup found no session, table or library with the
		// current code.
		return validSession;
	}

	/**
	 * @param a_validSession The validSession to set.
	 */
	public void setValidSession(boolean a_validSession) {
		this.validSession = a_validSession;
	}

	/**
	 * @return Returns the sessionRead.
	 */
	public boolean isSessionRead() {
		// This is cleared on every edit of the session code and set again when the lookups run on
		// focus loss.
		return sessionRead;
	}

	/**
	 * @param a_sessionRead The sessionRead to set.
	 */
	public void setSessionRead(boolean a_sessionRead) {
		this.sessionRead = a_sessionRead;
	}

	/**
	 * @return Returns the validUIScript.
	 */
	public boolean isValidUIScript() {
		// This is set by checkUIScriptExists or by choosing a script in the browse dialog, and
		// cleared by NoEngine edits of the script name.
		return validUIScript;
	}

	/**
	 * @param a_validScript The validUIScript to set.
	 */
	public void setValidUIScript(boolean a_validScript) {
		this.validUIScript = a_validScript;
	}

	/**
	 * @return Returns the uiScriptRead.
	 */
	public boolean isUIScriptRead() {
		// This is read by validatePage only while the script type is NoEngine.
		return uiScriptRead;
	}

	/**
	 * @param a_scriptRead The uiScriptRead to set.
	 */
	public void setUIScriptRead(boolean a_scriptRead) {
		this.uiScriptRead = a_scriptRead;
	}

	/**
	 * @return Returns the tableRead.
	 */
	public boolean isTableRead() {
		// This stays false while the table name is blank, which keeps a blank name from being
		// reported as missing.
		return tableRead;
	}

	/**
	 * @param a_tableRead The tableRead to set.
	 */
	public void setTableRead(boolean a_tableRead) {
		this.tableRead = a_tableRead;
	}

	/**
	 * @return Returns the validTable.
	 */
	public boolean isValidTable() {
		// Picking a table in the browse dialog sets this to true even if an earlier typed name
		// failed the lookup.
		return validTable;
	}

	/**
	 * @param a_validTable The validTable to set.
	 */
	public void setValidTable(boolean a_validTable) {
		this.validTable = a_validTable;
	}

	public ArrayList<StandardCommand> getLstStandardCommands() {
		// This returns null until a command set has been chosen in the dialog.
		return m_lstStandardCommands;
	}

	public void setLstStandardCommands(ArrayList<StandardCommand> a_lstStandardCommands) {
		// The list is stored as given, so later changes to it by the caller are seen here.
		m_lstStandardCommands = a_lstStandardCommands;
	}

}
