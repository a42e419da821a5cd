/*
 * A modal, resizable browse dialog that lists query results in a table and lets the user pick one
 * or more rows. Each search or paging action sets a pattern and a browse direction, then calls the
 * abstract executeBrowse. Its result is expected to come back through populateTableGrid, which
 * builds the columns once, fills the rows in document or reverse order and enables or disables the
 * paging buttons. The search area can be torn down and rebuilt in two modes: name browsing with
 * paging buttons, or description browsing with a package combo and a count field. Table clicks
 * fill the selection fields that callers read after the dialog closes.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.views.TaskExplorer;
import com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard;
import com.calravio.projectserver.ERPPackage;
import com.calravio.projectserver.ProjectProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.IHandler;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.commands.ActionHandler;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Basic dialog.
 */
public abstract class AbstractBrowseDialog extends Dialog {

	/**
	 * Shown as the shell text by configureShell.
	 */
	protected final String title;

	private Label lblErpPackage;
	private Label lblSearch;
	private Label lblMaxComponents;
	private Table tableGrid;
	private Text txtSearch;
	private Text txtMaxComponents;
	private Combo cmbErpPackage;
	
	/**
	 * Package code used when the pattern is not taken from the name; set by the combo in
	 * description mode and by each name edit.
	 */
	private String erpPackage = "";
	private String fileType = "";
	/**
	 * Column widths are computed from the first filled page only; later pages keep those widths.
	 */
	private boolean m_widthSet=false;
    private static int MIN_COL_WIDTH=70; // minimal column width in the table grid
	
	/**
	 * Passed unchanged to the new-component wizard.
	 */
	private String context = null;

	private ScrolledComposite scrolledComposite;
	
	/**
	 * Dialog area holding the table, radios and search controls; redrawControls rebuilds its
	 * search controls in place.
	 */
	public	Composite 	m_composite;
    /**
     * Shared scratch layout object that every add method reassigns, so it holds whichever control
     * was laid out last.
     */
    public GridData gridData;
    /**
     * Page-boundary flags set by the first, last, up and down actions; read before being reset so
     * a step from the boundary page can disable the matching buttons.
     */
    private boolean m_firstPage=true;
    private boolean m_lastPage=false;
    /**
     * Data object attached to the selected row by addTableRow(Table, String[], Object), or null
     * when rows were added without one.
     */
    private Object mReturnObject;
   
    /**
     * Width hint for the table and base for proportional column widths; default 500 pixels.
     */
    private int tableWidth = 500;
	
	private Button btnFind;
	private Button btnFirst;
	private Button btnNext;
	private Button btnPrevious;
	private Button btnLast;
	private Button rdOnName;
	private Button rdOnDescription;
	private Button btnNew;

	// 0 = find, 1 = first page, 2 = down, 3 = up, 4 = last page
	private int browseDirection;
	
	/**
	 * Text of every column of the selected row; set to null when nothing is selected, which keeps
	 * OK disabled.
	 */
	private List<String> m_selectedColumns = new ArrayList<String>();
	
	private static final String TASK_EXPLORER_VIEWER = "com.calravio.fourglstudio.ui.views.TaskExplorer";
	
	private IProject project;

	private String searchPattern;
	private String maxComponents;

    /**
     * Running insertion index for new columns; it is never reset, so columns are added once in
     * sequence.
     */
    private int tableColumnIndex=0;
	private int tableRowIndex=0;
	/**
	 * Guards against adding the header columns again on later pages, since each page removes only
	 * the rows.
	 */
	private boolean columNamesSet=false;
	
	/**
	 * Longest text per column, sized to the column count on each fill and used for the width
	 * calculation.
	 */
	private int [] stringLength;
	
	/**
	 * Read while the table is created, so it only takes effect when set before create.
	 */
	private boolean mMultiSelect = false;

	//the data is used for populating the comboBox
    private List<ERPPackage> packageListArray= new ArrayList<ERPPackage>();
	
	/**
	 * First-column text of each selected row, rebuilt on every selection change.
	 */
	private List<String> selectedRows=new ArrayList<String>();
	
	private String mContextId;	
    
	/**
	 * Constructor for Dialog.
	 */
	protected AbstractBrowseDialog(Shell parentShell, IResource resource, String title, String contextId) {
		// The resource must not be null, since its project is taken at once; the dialog opens on
		// the given shell.
		super(parentShell);
		this.title = title;
		setProject(resource.getProject());
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		mContextId = contextId;
	}

	/**
	 * Constructor for Dialog.
	 */
	protected AbstractBrowseDialog(IResource resource, String title, String contextId) {
		// Opens on the active workbench window's shell instead of a caller-supplied one.
		super(getNewShell());
		this.title = title;
		setProject(resource.getProject());
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		mContextId = contextId;
	}

	/**
	 * Constructor for Dialog.
	 */
	protected AbstractBrowseDialog(String title, String contextId) {
		// No resource is given, so the project comes from the Task Explorer selection and may be
		// null until getProject retries.
		super(getNewShell());
		this.title = title;
		setProject(getProjectFromTaskExplorer());
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		mContextId = contextId;
	}

    /**
     * Configures the shell for the browse dialog.
     * 
     * @param shell The shell to use for the dialog page
     */    
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

	protected Control createDialogArea(Composite parent) {
		
		// A 7-column grid matches the table span of 7 and the row of search, find, four paging
		// buttons and New.
		m_composite = (Composite) super.createDialogArea(parent);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 7;
		compositeLayout.makeColumnsEqualWidth = false;
		m_composite.setLayout(compositeLayout);

		gridData = new GridData(SWT.FILL, SWT.NONE,
				true, false);
		m_composite.setLayoutData(gridData);

		addTableGrid(m_composite);

		// The radios only exist when the file type supports description search; otherwise
		// browsingOnName stays true because rdOnName is null.
		if (isBrowseOnDescriptionSupported()) {
			addSearchOption(m_composite);
		}
		addLabels(m_composite, false);
		addSearchTextbox(m_composite);
		addFindButton(m_composite);
		addBrowseFirstButton(m_composite);
		addBrowsePreviousButton(m_composite);
		addBrowseNextButton(m_composite);
		addBrowseLastButton(m_composite);

		if (isAddNewComponentSupported()) {
			addNewButton(m_composite);
		}

		// register dialog wide actions for browsing
		registerBrowseActions();
		
		// Links the context help id to the dialog area when one was given.
		if (mContextId != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(m_composite, mContextId);
		}
		
		return m_composite;
	}

	public void create() {
    	// super.create runs createDialogArea and createButtonsForButtonBar, so the OK button
    	// exists only after this call.
    	super.create();
    	// OK stays disabled until a row selection fills the return object.
    	super.getButton(IDialogConstants.OK_ID).setEnabled(false);
    	// The initial query is a find. An empty pattern falls back to the package code and an
    	// empty maximum to 50. The package list is loaded after the dialog area exists, which is
    	// early enough because the combo is only built later by redrawControls.
    	setBrowseDirection(0);
		
    	//overwrite the searchpattern value if searchpattern is null
		if (null == getSearchPattern() || getSearchPattern().trim().equalsIgnoreCase(""))
			setSearchPattern(getErpPackage());

		//overwrite the maxcomponents value if maxcomponents is null
		if (null == getMaxComponents() || getMaxComponents().trim().equals(""))
			setMaxComponents("50");
		
		// retrieve the package codes of the project
		packageListArray = getProjectProperties().getPackages();
		
		// do the query and populate the table
		doBrowse();
    }

	/**
	 * Must be called before create, as addTableGrid reads the flag when building the table.
	 */
	public void supportsMultiSelect(boolean aStatus) {
		mMultiSelect = aStatus;
	}
	

	protected void addTableGrid(Composite aComposite) {
		// FULL_SELECTION highlights whole rows; MULTI or SINGLE follows mMultiSelect.
		int style = SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL;
		
		if (mMultiSelect) {
			style |= SWT.MULTI;
		} else {
			style |= SWT.SINGLE;
		}

		// The table sits inside a scrolled composite that expands in both directions to fill the
		// span.
		scrolledComposite = new ScrolledComposite(aComposite, SWT.BORDER
				| SWT.V_SCROLL);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		

		tableGrid = new Table(scrolledComposite, style);
		tableGrid.setHeaderVisible(true);
		tableGrid.setLinesVisible(true);

		// Each selection change refreshes all three result fields: column texts (also toggling
		// OK), first-column texts of selected rows, and the row's data object.
		tableGrid.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setReturnObject();
				setRowSelection();
				setReturnObjectRow();
			}
		});
		
		tableGrid.addMouseListener(getMouseListener());

		// The table itself gets the configured width hint so setTableColumnWidth has a matching
		// base width.
		gridData = new GridData(SWT.NONE, SWT.FILL, true, true);
		gridData.widthHint = getTableWidth();
		gridData.horizontalSpan =7;
		tableGrid.setLayoutData(gridData);

		scrolledComposite.setContent(tableGrid);

		GridData gridData1 = new GridData(SWT.FILL, SWT.FILL,
				true, true);
		gridData1.horizontalSpan = 7;
		// Fixed preferred height of 500 pixels for the scrolled area.
		gridData1.heightHint = 500;
		scrolledComposite.setLayoutData(gridData1);
		
	}
    
    private MouseListener getMouseListener() {
    	MouseListener ml = new MouseListener() {
    		
    		// Double-click captures the row under selection and closes the dialog directly,
    		// bypassing the OK button; results remain readable through the getters.
    		public void mouseDoubleClick(MouseEvent e) {
    			setReturnObject();
				setReturnObjectRow();
    			closeBrowseDialog();
    		}
    			
    		public void mouseDown(MouseEvent e) {
    		}
    		
    		public void mouseUp(MouseEvent e) {
    		}
    	};

    	return ml;
    }

	protected void addSearchOption(Composite aComposite) {
		// Name radio first, then description radio, so they occupy the grid row before the search
		// controls.
		createRadioOnName(aComposite);
		createRadioOnDescription(aComposite);
	}
	private void createRadioOnName(Composite aComposite) {

		rdOnName = new Button(aComposite, SWT.RADIO);
		rdOnName.setText("Search on Name");
		// Name browsing is the initial mode, matching the controls built in createDialogArea.
		rdOnName.setSelection(true);

		rdOnName.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Switching mode clears OK, then disposes and rebuilds the search controls for
				// name browsing.
				setOkButton(false);
				
				redrawControls(false);
				txtSearch.setToolTipText("Enter a component name for browsing.");
				// The rebuilt first and previous buttons start disabled, so all four paging
				// buttons are re-enabled here after the rebuild.
				btnFirst.setEnabled(true);
				btnLast.setEnabled(true);
				btnNext.setEnabled(true);
				btnPrevious.setEnabled(true);
			}
		});

		GridData gd = new GridData();
		// Span 6 plus the description radio's span 7 put each radio on its own grid row.
		gd.horizontalSpan = 6;
		rdOnName.setLayoutData(gd);

	}

	private void createRadioOnDescription(Composite aComposite) {

		rdOnDescription = new Button(aComposite, SWT.RADIO);
		rdOnDescription.setText("Search on Description / Search Key");

		rdOnDescription.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setOkButton(false);
				// Rebuilds the search controls with the package combo and count field; the paging
				// buttons are not recreated in this mode.
				redrawControls(true);
				txtSearch.setToolTipText("Enter a description / search key for browsing.");
			}
		});

		GridData gd = new GridData();
		gd.horizontalSpan = 7;
		rdOnDescription.setLayoutData(gd);

	}
	
	private void addMaxComponentsTextbox(Composite aComposite, boolean hasErpPackageControl) {
		// Only built in description mode; the text mirrors into maxComponents on every edit, as
		// the typed string.
		if (hasErpPackageControl) {
			lblMaxComponents = new Label(aComposite, SWT.NONE);
			lblMaxComponents.setText("Maximum number of components:");
			gridData = new GridData(SWT.NONE, SWT.FILL, false,
					true);
			gridData.horizontalSpan = 2;
			lblMaxComponents.setLayoutData(gridData);
			
			txtMaxComponents = new Text(aComposite, SWT.SINGLE|SWT.BORDER);
			txtMaxComponents.setText(getMaxComponents());
			// At most three characters, so at most 999 when digits are typed.
			txtMaxComponents.setTextLimit(3);
			txtMaxComponents.setToolTipText("Enter maximum number of components to retrieve.");
			txtMaxComponents.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
						setMaxComponents(txtMaxComponents.getText());
				}
			});
			
			gridData = new GridData(SWT.NONE, SWT.FILL, true,
					false);
			gridData.horizontalSpan = 5;
			gridData.widthHint = 22;
			txtMaxComponents.setLayoutData(gridData);
		}
	}
	
	private void addLabels(Composite aComposite, boolean hasErpPackageControl) {
		// The package label and search label share one row in description mode; in name mode a
		// single label spans the row.
		if (hasErpPackageControl) {
			lblErpPackage = new Label(aComposite, SWT.NONE);
			lblErpPackage.setText("Package");
			
			lblSearch = new Label(aComposite, SWT.NONE);
			lblSearch.setText("Description / Search key");
			gridData = new GridData(SWT.NONE, SWT.CENTER, false,
					true);
			gridData.horizontalSpan = 6;
			lblSearch.setLayoutData(gridData);		
		} else {
			lblSearch = new Label(aComposite, SWT.NONE);
			lblSearch.setText("Name");
			gridData = new GridData(SWT.NONE, SWT.CENTER, false,
					true);
			gridData.horizontalSpan = 7;
			lblSearch.setLayoutData(gridData);	
		}
	}

	private void addErpPackage(Composite aComposite) {
		// Read-only, so the user can only pick listed package names; each pick updates erpPackage.
		cmbErpPackage = new Combo(aComposite, SWT.READ_ONLY);
		cmbErpPackage.setToolTipText("Select an ERP LN package code.");
		cmbErpPackage.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setErpPackage(cmbErpPackage.getText());
			}
		});
		
		addComboBoxValues();
		
		gridData = new GridData(SWT.NONE, SWT.CENTER, false,
				true);
		gridData.widthHint = 15;
		cmbErpPackage.setLayoutData(gridData);
		// Limits the combo text to two characters, the length of the package prefix getErpPackage
		// takes from a name.
		cmbErpPackage.setTextLimit(2);
	}
	protected void addSearchTextbox(Composite aComposite) {
		// Each edit resets OK, stores the pattern and updates Find. In name mode the package code
		// is also derived from the typed text.
		txtSearch = new Text(aComposite, SWT.SINGLE | SWT.BORDER);
		txtSearch.setToolTipText("Enter a component name for browsing.");
		txtSearch.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setOkButton(false);
				setSearchPattern(txtSearch.getText());
				if (browsingOnName())
					setErpPackage(CommonFunctions.getErpPackage(txtSearch.getText()));
				setFindButton();
			}
		});
		// Enter in the search box runs the same find as the Find button.
		txtSearch.addListener(SWT.KeyDown, getEnterKeyListener());
		gridData = new GridData(SWT.NONE, SWT.CENTER, false,
				true);
		gridData.widthHint = 200;
		txtSearch.setLayoutData(gridData);
		// Search text is capped at 50 characters.
		txtSearch.setTextLimit(50);
	}
	
	protected void addFindButton(Composite aComposite) {
		
		btnFind = new Button(aComposite, SWT.PUSH);
		// Image index 0 is the find icon; 1 first, 2 next, 3 previous, 4 last are used by the
		// paging buttons.
		btnFind.setImage(getImage(0));
		gridData = new GridData(SWT.NONE, SWT.NONE,
				false, false);
		btnFind.setLayoutData(gridData);
		
		btnFind.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				executeFindAction();
			}
		});
		// Enabled by setFindButton once the search text is non-empty.
		btnFind.setEnabled(false);
	}
	protected void addBrowseFirstButton(Composite aComposite) {
		
		btnFirst = new Button(aComposite, SWT.PUSH);
		btnFirst.setImage(getImage(1));
		gridData = new GridData(SWT.NONE, SWT.NONE,
				false, false);
		btnFirst.setLayoutData(gridData);
		// First and previous start disabled because the initial query shows the first page.
		btnFirst.setEnabled(false);
		
		btnFirst.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				doBrowseFirst();
			}
		});
	}
	protected void addBrowsePreviousButton(Composite aComposite) {
		
		btnPrevious = new Button(aComposite, SWT.PUSH);
		btnPrevious.setImage(getImage(3));
		gridData = new GridData(SWT.NONE, SWT.NONE,
				false, false);
		btnPrevious.setLayoutData(gridData);
		btnPrevious.setEnabled(false);
		
		btnPrevious.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				doBrowseUp();
			}
		});
	}
	protected void addBrowseNextButton(Composite aComposite) {
		
		btnNext = new Button(aComposite, SWT.PUSH);
		btnNext.setImage(getImage(2));
		gridData = new GridData(SWT.NONE, SWT.NONE,
				false, false);
		btnNext.setLayoutData(gridData);
		// Next and last start enabled so the user can page forward from the initial result.
		btnNext.setEnabled(true);
		
		btnNext.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				doBrowseDown();
			}
		});
	}
	protected void addBrowseLastButton(Composite aComposite) {
		
		btnLast = new Button(aComposite, SWT.PUSH);
		btnLast.setImage(getImage(4));
		gridData = new GridData(SWT.NONE, SWT.NONE,
				false, false);
		btnLast.setLayoutData(gridData);
		btnLast.setEnabled(true);
		
		btnLast.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				doBrowseLast();
			}
		});
	}
	protected void addNewButton(Composite aComposite) {
		
		btnNew = new Button(aComposite, SWT.PUSH);
		btnNew.setText("New");		
		
		gridData = new GridData(SWT.FILL, SWT.FILL,
				false, false);
		btnNew.setLayoutData(gridData);
		btnNew.setEnabled(true);
		
		btnNew.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// Opens the new-component wizard for the dialog's file type.
				doNewComponentWizard();
			}
		});
	}

	private void doBrowse() {

		// The subclass runs the query. Afterwards the table gets focus and, if rows exist, the
		// first row is selected and recorded in selectedRows. The return object and OK button are
		// not updated here.
		executeBrowse();

		tableGrid.setFocus();

		if (tableGrid.getItemCount() > 0) {
			TableItem fc = tableGrid.getItem(0);

			TableItem fcs[] = { fc };
			tableGrid.setSelection(fcs);
			setRowSelection();
		}
	}
	public abstract void executeBrowse();
	

	
	public void addTableColumn(Table table, String nameColumn){
		// Inserts at the next running column index with a provisional width of 100, later replaced
		// by setTableColumnWidth.
		TableColumn column = new TableColumn(table, SWT.LEFT, getTableColumnIndex());
		column.setText(nameColumn);
		column.setWidth(100);
	}

	public void addTableRow(Table table, String[] rowData){
		// Rows are inserted at an increasing index that populateTableGrid resets to 0, so rows
		// appear in insertion order.
		TableItem row = new TableItem(table, SWT.NONE, getTableRowIndex());
		int length = rowData.length;
		String[] rowString = new String[length];
	
		for (int i=0; i< length;i++){
			rowString[i]=rowData[i];
		}
		row.setText(rowString);
	}

	public void addTableRow(Table table, String[] rowData, Object object){
		TableItem row = new TableItem(table, SWT.NONE, getTableRowIndex());
		int length = rowData.length;
		String[] rowString = new String[length];
	
		for (int i=0; i< length;i++){
			rowString[i]=rowData[i];
		}
		row.setText(rowString);
		// Stores the caller's object on the row so a later selection can return it through
		// getReturnObjectOfRow.
		row.setData(object);
	}

	
	private int getTableRowIndex(){
		// Post-increment: returns the current index, then advances it for the next row.
		int index = tableRowIndex;
		tableRowIndex++;
		return index;
	}

	protected void setTableRowIndex(int index){
		tableRowIndex = index;
	}
	
	public int getTableColumnIndex(){
		// Post-increment like the row counter, but never reset.
		int index = tableColumnIndex;
		tableColumnIndex++;
		return index;
	}
	
	/**
	 * This method gets the currently selected file's project from Task Explorer.
	 */
	private IProject getProjectFromTaskExplorer() {
		// Returns null when the Task Explorer view is not open in the active page or its first
		// selected element is not a resource.
		IProject project = null;
		IViewPart viewPart = PlatformUI.getWorkbench()
		.getActiveWorkbenchWindow().getActivePage().findView(
				TASK_EXPLORER_VIEWER);
		if (viewPart != null && viewPart instanceof TaskExplorer) {
			ISelection selection = ((TaskExplorer) viewPart).getViewer()
			.getSelection();
			// The viewer selection is cast to a structured selection and only its first element is
			// used.
			Object obj = ((IStructuredSelection) selection)
			.getFirstElement();
			if (obj instanceof IResource) {
				IResource resource = (IResource) obj;
				project = resource.getProject();
			}
		}

		return project;
	}

	/**
	 * This method implementation checks whether the type (f.e. OG...) makes it
	 * possible to browse on description / search key
	 */
	public boolean isBrowseOnDescriptionSupported() {
		// Description search is offered only for five component types; a null, blank or
		// unrecognised file type gives false.
		if (null == getFileType() || getFileType().trim().equalsIgnoreCase("")){//is there a file type given
			return false;
		} else {
			FourglStudioFileExtensions.ComponentFileType compType = getComponentType();
			if (null != compType){
				switch (compType) {
				case Label:
					return true;
				case Domain:
					return true;
				case Message:
					return true;
				case Question:
					return true;
				case Library:
					return true;
				default:
					return false;
				}
			} else {
				return false;
			}
		}
	}
	
	private boolean isAddNewComponentSupported() {
		// The New button is offered for the five description-searchable types plus session, menu,
		// table and report; a null, blank or unknown file type gives false.
		if (null == getFileType() || getFileType().trim().equalsIgnoreCase("")){//is there a file type given
			return false;
		} else {
			FourglStudioFileExtensions.ComponentFileType compType = getComponentType();
			if (null != compType){
				switch (compType) {
				case Label:
					return true;
				case Domain:
					return true;
				case Message:
					return true;
				case Question:
					return true;
				case Library:
					return true;
				case Session:
					return true;
				case Menu:
					return true;
				case Table:
					return true;
				case Report:
					return true;
				default:
					return false;
				}
			} else {
				return false;
			}
		}
	}
	public FourglStudioFileExtensions.ComponentFileType getComponentType() {
		// Maps the stored file type string to a component type; a null result is handled by
		// callers as unsupported.
		FourglStudioFileExtensions.ComponentFileType compType = FourglStudioFileExtensions.ComponentFileType.getComponentTypeFromType(getFileType());
		return compType;
	}
	
	public IProject getProject() {
		// Retries the Task Explorer lookup each call while the project is still null.
		if (null == project) {
			setProject(getProjectFromTaskExplorer());
		}
			
		return project;
	}
	
	private void setProject(IProject project) {
		this.project=project;
	}
	
	/**
	 * This method implementation gets the projectProperties for a given project
	 */
	private ProjectProperties getProjectProperties() {
		// A new ProjectProperties is built for the current project on every call.
		ProjectProperties projProperties = new ProjectProperties(getProject());
		return projProperties;
	}

	/**
	 * This method implementation gets the newest VRC SoftwareApplicationRelease
	 */
	public String getSoftwareApplicationRelease() {
		// Read from the project properties on each call.
		String swAppRelease = getProjectProperties().getApplicationBaseVRC();
		return swAppRelease;
	}

	private static Shell getNewShell() {
		// Shell of the active workbench window, used by the constructors without a parent shell.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	public String getSearchPattern() {
		return searchPattern;
	}
	
	public boolean browsingOnName() {
		// True when no name radio exists (description search unsupported) or when it is selected.
		return rdOnName == null || (rdOnName != null && rdOnName.getSelection());
	}

	public void setSearchPattern(String searchPattern) {
		this.searchPattern = searchPattern;
	}

	protected void populateTableGrid(Document responseDomDocument) {
		
		// An empty response, where the root has no child, is handled by direction. Stepping down
		// past the end jumps to the last page, stepping up past the start jumps to the first page,
		// and any other direction just clears the table.
		if (null != responseDomDocument.getFirstChild().getFirstChild()) {
			populateTableGrid(responseDomDocument, null);
		} else {
			switch (getBrowseDirection()) {
			case 2:
				doBrowseLast();
				break;
			case 3:
				doBrowseFirst();
				break;
			default:
				tableGrid.removeAll();
				break;
			}
		}
	}

	protected void populateTableGrid(Document responseDomDocument, List<String> selections) {
		
		// Each fill restarts row insertion at 0 and removes old rows, keeping the existing
		// columns.
		setTableRowIndex(0);
		tableGrid.removeAll();
		try {
			// The first element under the root names the row tag; all elements with that tag
			// anywhere in the document are taken as rows.
			String rowTypeName = responseDomDocument.getFirstChild().getFirstChild().getNodeName();
			List<String> columNames;
			if (selections != null) {
				columNames = getColumnNames(selections, rowTypeName);
			} else {
				columNames = getColumnNames(responseDomDocument);
			}
			// Column lengths restart at zero for this page and grow in setMaxStringLength.
			stringLength = new int[columNames.size()];
			addColumNames(tableGrid, columNames);
			// When no rows match, an exception with an empty message is thrown so the catch block
			// below disables the buttons for the exhausted direction.
			NodeList rows = responseDomDocument.getElementsByTagName(rowTypeName);
		        //if no elements are returned
			if(rows.getLength() == 0){throw new RuntimeException("");}
			// Find and next pages are listed in document order; previous and last pages are listed
			// in reverse document order. Each case sets first and last for the page position. A
			// find in description mode skips this because those buttons were disposed.
			switch (getBrowseDirection()) {
			case 0:
				if (browsingOnName()) {
					btnLast.setEnabled(true);
					btnFirst.setEnabled(true);
				}
				populateTablePresorted(rows, columNames);
				break;
			case 1:
				btnFirst.setEnabled(false);
				btnLast.setEnabled(true);
				populateTablePresorted(rows, columNames);
				break;
			case 2:
				btnLast.setEnabled(true);
				btnFirst.setEnabled(true);
				populateTablePresorted(rows, columNames);
				break;
			case 3:
				btnLast.setEnabled(true);
				btnFirst.setEnabled(true);
				populateTableReversed(rows, columNames);
				break;
			case 4:
				btnLast.setEnabled(false);
				btnFirst.setEnabled(true);
				populateTableReversed(rows, columNames);
				break;
			default:
			}
			//Set the column width according to the relative length of the column content values
			if (!m_widthSet){
			    // Widths depend on stringLength, so they must be set after the rows are added.
			    setTableColumnWidth(columNames);
			    m_widthSet=true;
			}

		}catch (RuntimeException e){
			// On failure the buttons pointing past the exhausted end are disabled: first and
			// previous for directions 1 and 3, last and next for directions 2 and 4.
			switch (getBrowseDirection()) {
			case 1:
			case 3:
				btnFirst.setEnabled(false);
				btnPrevious.setEnabled(false);
				break;
			case 2:
			case 4:
				btnLast.setEnabled(false);
				btnNext.setEnabled(false);
				break;
			default:
			}

		}
	}

	protected void populateTableReversed(NodeList rows, List<String> columNames) {
		// Walks the rows from the last node to the first.
		for (int i = rows.getLength() - 1; i >= 0; i--) {
			Element rowElement = (Element) rows.item(i);
			String[] rowString = getColumValues(rowElement, columNames);
			addTableRow(tableGrid, rowString);
			
			setMaxStringLength(columNames, rowString);
		}
	}

	protected void populateTablePresorted(NodeList rows, List<String> columNames) {
		// Walks the rows in document order.
		for (int i = 0; i < rows.getLength(); i++) {
			Element rowElement = (Element) rows.item(i);
			String[] rowString;
			rowString = getColumValues(rowElement, columNames);
			addTableRow(tableGrid, rowString);

			setMaxStringLength(columNames, rowString);
		}
	}


	protected List<String> getColumnNames(List<String> selection, String rowTypeName) {
	         
		// Each entry keeps only the text after the row tag name and one following character.
		List<String> selectedNames = new ArrayList<String>();
		Iterator<String> si=selection.listIterator();
	         
		//strip out the rowTypeName of each entry
		while(si.hasNext()){
			String selectionItem =si.next();

			// Example: with row tag "ROW" and entry "ROW.code", indexOf gives 0, namePosition is
			// 3, and substring(4) yields "code".
			int tagNamePosition = selectionItem.indexOf(rowTypeName);
			int namePosition = tagNamePosition + rowTypeName.length();
			String name = selectionItem.substring(namePosition + 1);
			selectedNames.add(name);
		}    
		return selectedNames;
	}

	protected List<String> getColumnNames(Document responseDomDocument) {
		
		List<String> selectedNames = new ArrayList<String>();
   		// Columns are the child elements of the first row, in order, named by their tag names.
   		Element e = (Element)responseDomDocument.getFirstChild().getFirstChild();
   		NodeList nl = e.getChildNodes();
   		for(int i = 0; i < nl.getLength(); i++) {
   			Element eAttrib = (Element)nl.item(i);
   			String sAttribName = eAttrib.getNodeName();
   			selectedNames.add(sAttribName);
   		}
   		return selectedNames;
	}
	
	protected void addColumNames(Table tableGrid, List<String> columNames) {
	
		// Column headers are the names upper-cased, added only on the first fill.
		if (!columNamesSet) {
			Iterator<String> si = columNames.listIterator();
			while (si.hasNext()) {
				String columName = si.next();
				addTableColumn(tableGrid, columName.toUpperCase());
			}
		}
		columNamesSet = true;
	}
	
	protected void setMaxStringLength(List<String> columNames, String[] rowString) {

		// Each column keeps the longest of its cell texts and its column name; null cells are
		// skipped.
		for (int j=0; j<columNames.size(); j++){
			if (rowString[j] != null) {
				if (stringLength[j] < rowString[j].length()) {
					stringLength[j] = rowString[j].length();
				}
			}
			if (columNames.get(j).toString().length() > stringLength[j]) {
				stringLength[j] = columNames.get(j).toString().length();
			}
		}
	}

	protected void setTableColumnWidth (List<String> columNames) {
	
		// Each column gets its share of the total text length, scaled to the table width and
		// raised to at least MIN_COL_WIDTH.
		double totalLength = 0;
		double columnWidth = 0;
		double procColumnWidth = 0;

		// get the total length of the all columns
		for (int j=0; j<columNames.size(); j++){
			totalLength += (double) stringLength[j];
		}
		//set the column width according to the relative length of the column content values
		for (int j=0; j<columNames.size(); j++){
			procColumnWidth = (double)100 * ((double) stringLength[j]/totalLength );
			// getTableWidth() / 100 is integer division. Example: width 500 and lengths 2, 2, 36
			// give shares 5, 5 and 90 percent, so widths 25, 25 and 450; the first two are raised
			// to 70.
			columnWidth = (getTableWidth() / 100) * procColumnWidth;
			if (columnWidth < (double) MIN_COL_WIDTH){
				columnWidth = (double) MIN_COL_WIDTH; 
			}
			// Columns are addressed by position, so stringLength must match the table's column
			// order.
			tableGrid.getColumn(j).setWidth((int) columnWidth);
		}
	}

	protected String[] getColumValues(Element rowElement, List<String> columNames) {
		
		// Each cell is the text of the first descendant element with the column's tag; a missing
		// or empty element leaves the cell null.
		int j = 0;
		String[] rowString = new String[columNames.size()];
		Iterator<String> si = columNames.listIterator();
		while (si.hasNext()) {
			String columName = si.next();
			if (null != rowElement.getElementsByTagName(columName).item(0)){
				Node node = rowElement.getElementsByTagName(columName).item(0).getFirstChild();
				if (node != null) {
					rowString[j] = node.getNodeValue();
				}
			}
			j++;
		}
		return rowString;
	}

	public void createMessage(String messageText, Exception e) {
		// Logs an error status to the plugin log, using the class's qualified name as the plugin
		// identifier.
		IStatus status = new Status(IStatus.ERROR,
				"com.calravio.fourglstudio.ui.dialogs.AbstractBrowseDialog",
				IStatus.ERROR, messageText, e);
		FourglstudioUiPlugin.log(status);
	}

	private Image getImage(int type) {

		// Maps the button index to an icon file and creates a new Image on each call.
		ImageDescriptor descriptor = null;
		switch (type) {
		case 0:
			descriptor = FourglstudioUiPlugin
					.getImageDescriptor("lookingglass.gif");
			break;
		case 1:
			descriptor = FourglstudioUiPlugin
			.getImageDescriptor("brwFirst.gif");
			break;
		case 2:
			descriptor = FourglstudioUiPlugin
			.getImageDescriptor("brwNext.gif");
			break;
		case 3:
			descriptor = FourglstudioUiPlugin
			.getImageDescriptor("brwPrev.gif");
			break;
		case 4:
			descriptor = FourglstudioUiPlugin
			.getImageDescriptor("brwLast.gif");
			break;
		}
		Image image = descriptor.createImage();
		return image;
	}

	/**
	 * @return the first two characters of the search pattern when browsing on name, otherwise the package code
	 */
	public String getErpPackage() {
		// Example: pattern "abcd" in name mode gives "ab"; a pattern of fewer than two characters
		// or description mode gives the stored erpPackage.
		if (null != searchPattern && searchPattern.length() > 1 && browsingOnName())
			return searchPattern.substring(0, 2);
		else
			return erpPackage;
	}

	public void setErpPackage(String erpPackage) {
		this.erpPackage = erpPackage;
	}
	
	public int getBrowseDirection() {
		return browseDirection;
	}
	
	public void setBrowseDirection(int browseDirection) {
		this.browseDirection = browseDirection;
	}

	public int getTableWidth() {
		return tableWidth;
	}

	public void setTableWidth(int tableWidth) {
		this.tableWidth = tableWidth;
	}

	private void setFindButton() {

		// Find is only enabled when the search text is non-empty.
		if (txtSearch.getText().equalsIgnoreCase("")) {
			btnFind.setEnabled(false);
		} else {
			btnFind.setEnabled(true);
		}
	}

    /**
     * Sets the selected columns.
     *
     * @param data The selected columns to set
     */    
    public void setSelectedColumns(String[] data) {
    	
        // Replaces the current column values with a copy of the given array.
        m_selectedColumns = new ArrayList<String>();
        	for (int i=0; i< data.length; i++) {
        		m_selectedColumns.add(data[i]);
        	}
	}
	
	/**
	 * Stores the column values of the selected row
	 */    
	private void setReturnObject() {
		
		// A missing selection sets the list to null so setOkButton disables OK; otherwise every
		// column text of the first selected row is copied.
		m_selectedColumns = new ArrayList<String>();
    	int index = tableGrid.getSelectionIndex();
		if (index < 0) {
			m_selectedColumns = null;
			return;
		}
		int noColumns = tableGrid.getColumnCount();
		TableItem row = tableGrid.getItem(index);
		for (int i=0; i< noColumns; i++) {
			m_selectedColumns.add(row.getText(i));
		}
		// Enables OK now that a row's values are captured.
		setOkButton();
	}
	private void setReturnObjectRow() {
		// Leaves the previous data object in place when nothing is selected.
		int index = tableGrid.getSelectionIndex();
		if (index < 0) {
			return;
		}
		TableItem row = tableGrid.getItem(index);
		mReturnObject = row.getData();
	}
	public Object getReturnObjectOfRow() {
		return mReturnObject;
	}
	
	private void setRowSelection() {
		// Only column 0 is recorded per selected row, which is also what setGridSelection matches
		// against.
		selectedRows = new ArrayList<String>();
		TableItem[] tableItems = tableGrid.getSelection();
		for(TableItem item: tableItems) {
			selectedRows.add(item.getText(0));
		}
	}
    public List<String> getSelection() {
    	return selectedRows;
    }
    
	public void setGridSelection(List<String> aItems) {

		int index = 0;
		int position = 0;
		
		// Rows whose first column matches any given text, ignoring case, are selected. Example:
		// rows A, B, C and items [c, x] fill sel as [2, 0] with index 1, so only row 2 is
		// selected.
		if (( aItems != null ) && ( tableGrid != null )) {
			TableItem[] items = tableGrid.getItems();
			int sel[] = new int[aItems.size()];
			for (TableItem item : items) {
				for (String text: aItems) {
					if (item.getText(0).equalsIgnoreCase(text)) {
						sel[index] = position; 
						index ++;
					}
				}		
				position ++;
			}
			// only select the rows that were actually found
			tableGrid.setSelection(Arrays.copyOf(sel, index));
			tableGrid.setFocus();
		}
	}
	
	private void executeFindAction() {
		// A non-empty search box wins; otherwise the package code becomes the pattern.
		if (txtSearch != null && !txtSearch.getText().equalsIgnoreCase("")) {
			setSearchPattern(txtSearch.getText());
		} else {
			setSearchPattern(getErpPackage());
		}
		setBrowseDirection(0);
		doBrowse();
		// The first row preselected by doBrowse is captured as the result.
		setReturnObject();	
		setRowSelection();
		setReturnObjectRow();
		
		// Disables OK again when the query returned no rows and the return object is null.
		setOkButton();
	}
	   	
	private Listener getEnterKeyListener () {
		Listener listener = new Listener () {
			public void handleEvent (Event event) {
				// Only SWT.CR triggers the find; other keys pass through.
				if (event.keyCode == SWT.CR) {
					// run initial search
					executeFindAction();
				}
			}
		};
	    return listener;
	}

    /**
     * Returns the m_selectedColumns.
     *
     * @return List<String> The m_selectedColumns
     */    
    public List<String> getReturnObject() {
        // Null when no row is selected.
        return m_selectedColumns;
    }
	protected void setOkButton() {
		// OK follows whether a row's values have been captured.
		if (null == getReturnObject()) {
			setOkButton(false);
		} else {
			setOkButton(true);
		}
	}
	
	protected void setOkButton(boolean ok) {

		// Requires create to have run, since the OK button is created there.
		super.getButton(IDialogConstants.OK_ID).setEnabled(ok);
	}

    public void closeBrowseDialog() {
    	// Closes without setting a return code here; callers read the selection through the
    	// getters.
    	close();
    }

	/**
	 * @return Returns the tableGrid.
	 */
	protected Table getTableGrid() {
		return tableGrid;
	}

	/**
	 * @return Returns the stringLength.
	 */
	protected int[] getStringLength() {
		return stringLength;
	}
	/**
	 * @param stringLength The stringLength to set.
	 */
	protected void setStringLength(int[] stringLength) {
		this.stringLength = stringLength;
	}
	
	/**
	 * Binds the down, up, top and bottom commands to directions 2, 3, 1 and 4.
	 */
	private final void registerBrowseActions() {
		
		// jump into the action registering
		this.registerBrowseAction("com.calravio.fourglstudio.ui.browse.down",2);
		this.registerBrowseAction("com.calravio.fourglstudio.ui.browse.up",3);
		this.registerBrowseAction("com.calravio.fourglstudio.ui.browse.top",1);
		this.registerBrowseAction("com.calravio.fourglstudio.ui.browse.bottom",4);
		
	}
	
	// Registers and activates a browse handler for the given action id and browse direction.
	private final 	void registerBrowseAction(String actionID, int direction) {

		// Commands are ignored in description mode, where the paging buttons the browse methods
		// use do not exist.
		Action browseAction = new Action() {
			public void run() {
				// browsing pages is only available when searching on name
				if (!browsingOnName()) {
					return;
				}
				switch (direction) {
				case 2:
					doBrowseDown();
					break;
				case 3:
					doBrowseUp();
					break;
				case 1:
					doBrowseFirst();
					break;
				case 4:
					doBrowseLast();
					break;
				default:
				}
			}
		};
		// The handler service comes from the plugin's workbench; the Action is wrapped as a
		// command handler.
		IHandlerService handlerService = (IHandlerService) FourglstudioUiPlugin.getDefault().getWorkbench().getAdapter(IHandlerService.class);
		IHandler actionHandler = new ActionHandler(browseAction);

		// Each direction has one activation slot in the plugin. The previous activation is
		// deactivated before the new one is stored, so the handler of the most recently created
		// dialog receives the command.
		switch (direction) {
		case 1:
			if (handlerService != null && null !=FourglstudioUiPlugin.getHandlerActivationFirst()) {
				handlerService.deactivateHandler(FourglstudioUiPlugin.getHandlerActivationFirst());
			}
			FourglstudioUiPlugin.setHandlerActivationFirst(handlerService.activateHandler(actionID, actionHandler));
			break;
		case 2:
			if (handlerService != null && null !=FourglstudioUiPlugin.getHandlerActivationDown()) {
				handlerService.deactivateHandler(FourglstudioUiPlugin.getHandlerActivationDown());
			}
			FourglstudioUiPlugin.setHandlerActivationDown(handlerService.activateHandler(actionID, actionHandler));
			break;
		case 3:
			if (handlerService != null && null !=FourglstudioUiPlugin.getHandlerActivationUp()) {
				handlerService.deactivateHandler(FourglstudioUiPlugin.getHandlerActivationUp());
			}
			FourglstudioUiPlugin.setHandlerActivationUp(handlerService.activateHandler(actionID, actionHandler));
			break;
		case 4:
			if (handlerService != null && null !=FourglstudioUiPlugin.getHandlerActivationLast()) {
				handlerService.deactivateHandler(FourglstudioUiPlugin.getHandlerActivationLast());
			}
			FourglstudioUiPlugin.setHandlerActivationLast(handlerService.activateHandler(actionID, actionHandler));
			break;
		}
	}
		
    private void redrawControls (boolean hasErpPackageControl) {

		// Every search-area control is disposed, while the table and radios are kept. New controls
		// are then appended after them in the grid.
		if (null != lblErpPackage) {
			lblErpPackage.dispose();
		}
		
		if (null != lblSearch) {
			lblSearch.dispose();
		}
		
		if (null != lblMaxComponents) {
			lblMaxComponents.dispose();
		}
		
		if (null != txtMaxComponents) {
			txtMaxComponents.dispose();
		}
		
		if (null != cmbErpPackage) {
			cmbErpPackage.dispose();
		}
		
		if (null != txtSearch) {
			txtSearch.dispose();
		}
		
		if (null != btnFind) {
			btnFind.dispose();
		}
		
		if (null != btnFirst) {
			btnFirst.dispose();
		}
		
		if (null != btnPrevious) {
			btnPrevious.dispose();
		}
		
		if (null != btnNext) {
			btnNext.dispose();
		}
		
		if (null != btnLast) {
			btnLast.dispose();
		}
		
		if (null != btnNew) {
			btnNew.dispose();
		}
		
		// The count field and labels come first so the grid order matches the chosen mode.
		addMaxComponentsTextbox(m_composite,hasErpPackageControl );
		addLabels(m_composite,hasErpPackageControl );
		
		// Description mode omits the paging buttons; name mode recreates them, with first and
		// previous disabled.
		if (hasErpPackageControl) {			
			addErpPackage(m_composite);
			addSearchTextbox(m_composite);
			addFindButton(m_composite);
			
			if (isAddNewComponentSupported()) {
				addNewButton(m_composite);
			}
		
		} else {
			addSearchTextbox(m_composite);
			addFindButton(m_composite);
			addBrowseFirstButton(m_composite);
			addBrowsePreviousButton(m_composite);
			addBrowseNextButton(m_composite);
			addBrowseLastButton(m_composite);
			
			if (isAddNewComponentSupported()) {
				addNewButton(m_composite);
			}
		}

		// Lays out the rebuilt controls.
		m_composite.layout();
	}
	
 	private void doBrowseUp() {

		// Disables first and previous only if the current page was the first before this step; the
		// flags are then cleared.
		if (m_firstPage) {
			btnFirst.setEnabled(false);
			btnPrevious.setEnabled(false);
		}
		btnLast.setEnabled(true);
		btnNext.setEnabled(true);
		
		m_firstPage = false;
		m_lastPage = false;
		
		// the first row is the starting point to go up the table grid
		if (tableGrid.getItemCount()>0){
			TableItem item = tableGrid.getItem(0);
			setSearchPattern(item.getText());
		} else {
			setSearchPattern(getErpPackage());
		}
		// Direction 3 lists results in reverse order; an empty response jumps to the first page.
		setBrowseDirection(3);
		doBrowse();
	}

	private void doBrowseDown() {
		
		// Disables last and next only if the current page was the last before this step.
		if (m_lastPage) {
			btnLast.setEnabled(false);
			btnNext.setEnabled(false);
		}
		btnFirst.setEnabled(true);
		btnPrevious.setEnabled(true);
		
		m_firstPage = false;
		m_lastPage = false;
		
		// the last row is the starting point to go down the table grid
		if (tableGrid.getItemCount()>0){
			TableItem item = tableGrid.getItem(tableGrid.getItemCount()-1);
			setSearchPattern(item.getText());
		} else {
			setSearchPattern(getErpPackage());
		}

		setBrowseDirection(2);
		doBrowse();
	}
	
	private void doBrowseLast() {
		
		// The last page is queried from the package code with direction 4, shown in reverse order.
		m_firstPage = false;
		m_lastPage = true;
		
		btnLast.setEnabled(false);
		btnNext.setEnabled(false);
		btnFirst.setEnabled(true);
		btnPrevious.setEnabled(true);
		
		// Uses the package code, not the search text, as the starting pattern.
		setSearchPattern(getErpPackage());
		setBrowseDirection(4);
		doBrowse();
	}
	
	private void doBrowseFirst() {
		
		// Marks the first page and fixes the button states before the query.
		m_firstPage = true;
		m_lastPage = false;
		
		btnFirst.setEnabled(false);
		btnPrevious.setEnabled(false);
		btnLast.setEnabled(true);
		btnNext.setEnabled(true);

		// Like find, the search text wins over the package code.
		if (txtSearch != null && !txtSearch.getText().equalsIgnoreCase("")) {
			setSearchPattern(txtSearch.getText());
		} else {
			setSearchPattern(getErpPackage());
		}
		setBrowseDirection(1);
		doBrowse();
	}

	private void doNewComponentWizard( ) {
		// The wizard gets the project, the component type, this dialog and the context; the wizard
		// dialog opens on the workbench window shell.
		NewSwComponentWizard newComponentWizard = new NewSwComponentWizard(getProject(),FourglStudioFileExtensions.ComponentFileType.getComponentTypeFromType(getFileType()),this , getContext());
		newComponentWizard.init(PlatformUI.getWorkbench(),null);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell() , newComponentWizard);
		dialog.open();
	}

    private void addComboBoxValues() {
    	// Adds each package name from packageListArray, loaded in create before the combo can
    	// exist.
    	Iterator iterator = packageListArray.listIterator();

	    while(iterator.hasNext()){
	    	ERPPackage erpPackage = (ERPPackage) iterator.next();
	    	cmbErpPackage.add(erpPackage.getPackageName());
	    }
		// Shows the current package code as the combo text.
		cmbErpPackage.setText(getErpPackage());
    }
    
	public String getFileType() {
		return fileType;
	}

	public void setFileType(String a_fileType) {
		// Must be set before create, because the radios and New button are decided while the
		// dialog area is built.
		fileType = a_fileType;
	}

	/**
	 * @return the context
	 */
	public String getContext() {
		return context;
	}

	/**
	 * @param a_context the context to set
	 */
	public void setContext(String a_context) {
		this.context = a_context;
	}

	public String getMaxComponents() {
		return maxComponents;
	}

	public void setMaxComponents(String maxNrComponents) {
		// Stored as typed text; create replaces a null or blank value with "50".
		maxComponents = maxNrComponents;
	}
}
