/*
 * Shows a report's layouts as an editable grid inside a form section, and keeps the grid rows and
 * the report's layout list in step. Each tree row carries its Layout as row data, so edits,
 * pastes, additions and removals change both. MovableItemGrid calls back through the listener
 * methods here. With modification rights, those methods write cell text into the Layout; without
 * them, they restore the cell from it. Validation runs as a pair: ResetProblemMarkers drops layout
 * problems and icons, then SetErrorMarkers revalidates every row and paints error icons. Refresh
 * reorders the layouts by type, then by field or sequence, and rebuilds the rows.
 */
package com.calravio.fourglstudio.ui.multipage.report;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.validation.IValidateTDE;
import com.calravio.fourglstudio.core.validation.ValidateReport;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.InputField;
import com.calravio.fourglstudio.proxy.tde.concrete.Layout;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.CopyFromOtherLayoutsDialog;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener;
import com.calravio.fourglstudio.ui.multipage.MovableItemGrid;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Registered as listener of its own grid in createLayouts, so the grid's add, remove, select,
 * edit, escape and focus events arrive at the callbacks below with origin GRID_LAYOUTS.
 */
public class LayoutSection implements IMovableGridItemListener
{
	private final String TITLE = "Layouts"; 
	
	// origin id of the layout grid
	private static final int GRID_LAYOUTS = 1;
	
	// column-nrs of the layout-grid:
    private static final int COLUMN_TYPE = 1;
    private static final int COLUMN_INPUTFIELD = 2;
    private static final int COLUMN_NO = 3;
    private static final int COLUMN_OUTPUTEXPR = 4;
    
    /**
     * The report's layout list as returned by getReportLayouts; grid rows are built from it,
     * additions and removals here change it, and Refresh refills it in sorted order.
     */
    private List<Layout> mLayouts;
    // these 7 lists of TDELayouts are created and filled to sort the mLayouts attribute
    private List<Layout> mBeforeReportList = new ArrayList<Layout>();
    private List<Layout> mHeaderList = new ArrayList<Layout>();
    private List<Layout> mBeforeFieldList = new ArrayList<Layout>();
    private List<Layout> mDetailList = new ArrayList<Layout>();
    private List<Layout> mAfterFieldList = new ArrayList<Layout>();
    private List<Layout> mFooterList = new ArrayList<Layout>();
    private List<Layout> mAfterReportList = new ArrayList<Layout>();
    
    private Menu contextMenu;
    private MenuItem contextMenuCopy;
    private MenuItem contextMenuPaste;
    private MenuItem contextMenuCopyFromOther;
    private MenuItem contextMenuEditLayout;
    private MenuItem contextMenuEditAllLayout;
    private MenuItem contextMenuRefresh;
    
    /**
     * The tree returned by migLayouts once createGrid has run; every row's data is its Layout, and
     * row indices double as problem indices during validation.
     */
    private Tree m_tblLayouts;

    
    private MovableItemGrid migLayouts = new MovableItemGrid(true);
    
    private AbstractComponentFormPage mFormPage;
    private FormText mLayoutSectionMessage;

    private Clipboard mClipboard;
    /**
     * This class itself only ever passes false here, after a paste or after copying a layout from
     * another report.
     */
    private boolean mGridIsSorted;
    
    private Shell shell = null;
    
    private DR_Report mTDEReport;

    /**
     * Layout selected before Refresh; it is matched again afterwards by field, type and sequence,
     * because Refresh recreates all rows.
     */
    private Layout mSelection = null;
    
    private Section mLayoutSection; 
    
	/**
	 * The fields are assigned before the section is built because createLayoutSection reads
	 * mFormPage's toolkit; the grid has no rows until addLayouts fills it.
	 */
	public LayoutSection(Composite aComposite,DR_Report aTDE_Report,AbstractComponentFormPage aFormPage)
	{
		mTDEReport=aTDE_Report;
		mLayouts=aTDE_Report.getReportLayouts();
		mFormPage=aFormPage;
		
	    createLayoutSection(aComposite);
	}

	/**
	 * Builds a titled section whose two-column client holds the message text and the layout grid,
	 * then creates the clipboard on the composite's display for copy and paste.
	 */
	private void createLayoutSection(Composite aComposite)
	{
		mLayoutSection = mFormPage.toolkit.createSection(aComposite, Section.TITLE_BAR);
		GridData gd = new GridData(GridData.FILL,GridData.FILL,true,true);
		mLayoutSection.setLayoutData(gd);
		
		mLayoutSection.setText(TITLE);
		Composite sectionClient = mFormPage.toolkit.createComposite(mLayoutSection);				
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;	
		sectionClient.setLayout(layout);
		// The form text created here is the target of every setErrorMessage call in this section.
		setLayoutSectionMessage(mFormPage.createFormText(sectionClient));
         
		createLayouts(sectionClient);
		mLayoutSection.setClient(sectionClient);
		
		mFormPage.toolkit.paintBordersFor(sectionClient);
		mLayoutSection.setClient(sectionClient);  
		mClipboard=new Clipboard(aComposite.getDisplay()); 
	}
	public FormText getLayoutSectionMessage() {
		return mLayoutSectionMessage;
	}
	public void setLayoutSectionMessage(FormText aLayoutSectionMessage) {
		this.mLayoutSectionMessage = aLayoutSectionMessage;
	}	
	
	/**
	 * Columns are added in the order the COLUMN_ constants assume: the image column at 0, then
	 * type, field name, number and output expression.
	 */
	private void createLayouts(Composite aComposite)
	{
		// Registering this object makes the grid route its item events to the callbacks of this
		// class.
		migLayouts.addMovableGridItemListener(this);
		migLayouts.setOrigin(GRID_LAYOUTS);
		migLayouts.setToolkit(mFormPage.toolkit);
		migLayouts.createGrid(aComposite,true,false);
		migLayouts.addImageColumn();
		migLayouts.addColumn("Layout Type",1,100,0,IFourglStudioDomain.reportLayoutType);
		migLayouts.addColumn("Field Name",1,100,0,IFourglStudioDomain.reportInputField);
		migLayouts.addColumn("No",2,50,0,IFourglStudioDomain.reportLayoutSequence);
		migLayouts.addColumn("Output Expression",2,250,0,IFourglStudioDomain.reportOutPutExpression);
		m_tblLayouts = migLayouts.getGridMovableItems(); 
		
		addContextMenu(aComposite);
        
		GridData gd = new GridData(GridData.FILL,GridData.FILL,true,true);
		gd.verticalSpan = 3;
		gd.heightHint = 300;
		m_tblLayouts.setLayoutData(gd);		
		m_tblLayouts.setData("FormWidgetFactory.drawBorder", "textBorder");

		    // The hover tooltip shows the output expression of the row under the pointer; over
		    // blank space the tooltip is cleared to an empty string.
		    m_tblLayouts.addListener(SWT.MouseHover,new Listener()
		    {
		        public void handleEvent(Event event)
		        {
		          TreeItem item = m_tblLayouts.getItem(new Point(event.x,event.y));
		          if (item != null)
		          {
		            	m_tblLayouts.setToolTipText("Expr: " + ((Layout)item.getData()).getOutputExpression());
		          }
		          else
		          {
		        	  m_tblLayouts.setToolTipText("");
		          }
		        }
		    });	
	}
	
	/**
	 * Rebinds the report and replaces all rows with its layouts in list order. A null layout list
	 * leaves the existing rows in place, but validation still runs on them.
	 */
	public void addLayouts(DR_Report aDRReport)
	{			    	
		mLayouts=aDRReport.getReportLayouts();
		mTDEReport=aDRReport;
	    if (null != mLayouts)
	    {
	    	m_tblLayouts.removeAll();
	    	migLayouts.getGridMovableItems().removeAll();
	    	for (Layout layout : mLayouts)
	    	{
	    		insertItem(layout);
	    	}	    	
	    }
	    SetErrorMarkers();
	}

	/**
	 * Appends one row at the end, writes text to columns 1 to 4 and stores the Layout itself as
	 * row data, which every handler reads back with getData.
	 */
	private void insertItem(Layout aLayout)
	{
        final TreeItem row = new TreeItem(m_tblLayouts, SWT.NULL);
        row.setText(COLUMN_TYPE,aLayout.getLayoutTypeName());
        row.setText(COLUMN_INPUTFIELD,aLayout.getInputField());
        row.setText(COLUMN_NO,aLayout.getSequence());
        row.setText(COLUMN_OUTPUTEXPR,aLayout.getOutputExpression());        
        row.setData(aLayout);
	}
	
	/**
	 * Adds separators and items to the menu already set on the tree, as returned by getMenu, and
	 * keeps each item in a field.
	 */
	protected void addContextMenu(Composite aComposite) 
	{
		contextMenu = m_tblLayouts.getMenu();
		m_tblLayouts.setMenu(contextMenu);
        
		addSeparator(contextMenu);
		addMenuItemRefresh(contextMenu);
		addSeparator(contextMenu);
 	    addMenuItemCopy(contextMenu);
 	    addMenuItemPaste(contextMenu);
 	    addSeparator(contextMenu);
 	    addMenuItemEditAllLayout(contextMenu);
 	    addSeparator(contextMenu);
 	    addMenuItemCopyFromOther(contextMenu);
 	    addSeparator(contextMenu);
 	    addMenuItemEditLayout(contextMenu);
	}
	
	protected void addSeparator(Menu aMenu)
	{
		@SuppressWarnings("unused")
		MenuItem item = new MenuItem(aMenu,SWT.SEPARATOR);
	}

	protected void addMenuItemRefresh(Menu aMenu) 
	{		
		contextMenuRefresh = new MenuItem(aMenu,SWT.PUSH);
		contextMenuRefresh.setText("Re&fresh");
 		contextMenuRefresh.addListener(SWT.Selection, new Listener() 
 		{			    	 	 
			public void handleEvent(Event event)  
 		    { 		    	
 			    Refresh();
			} 			 
		});		
	}

	/**
	 * The order of steps matters. Problems are cleared first so that the rebuilt rows start
	 * without icons. The sorted copy is built before mLayouts is cleared, so its entries survive
	 * even when mLayouts is the report's own list. addLayouts then rebuilds the rows and
	 * revalidates, and the saved selection is restored last.
	 */
	public void Refresh()
	{
	    // save current layout to select this row again after refresh
		mSelection = getCurrentSelection();
		ResetProblemMarkers();
	    List<Layout> sortedLayouts = getSortLayouts();
	    // Layouts whose type is outside 1 to 7, such as the type 0 that itemAdd gives a new row,
	    // fall into none of the sort lists and so are not put back into mLayouts here.
	    mLayouts.clear();
	    mLayouts.addAll(sortedLayouts);
	    addLayouts(mTDEReport);
	    // select current layout
	    setCurrentSelection(mSelection);
	}
	
	/**
	 * Returns the Layout of the first selected row, or null when the tree is absent or nothing is
	 * selected.
	 */
	public Layout getCurrentSelection()
	{
		Layout lSelection = null;
		if (m_tblLayouts != null && m_tblLayouts.getSelectionCount() != 0) 
		{
			TreeItem item = m_tblLayouts.getSelection()[0];							
			lSelection = (Layout) item.getData();
		}		
		return lSelection;
	}	
    
	/**
	 * Selects the first row whose layout has the same input field (ignoring case), the same type
	 * and the same sequence text. Matching by value is needed because Refresh recreates the rows;
	 * a null argument does nothing.
	 */
	public void setCurrentSelection(Layout aLayout)
	{
		if (aLayout != null && m_tblLayouts != null) 
		{
		    for (TreeItem treeItem:m_tblLayouts.getItems())
		    {
		    	Layout layout = (Layout)treeItem.getData();
			    if (layout.getInputField().equalsIgnoreCase(aLayout.getInputField()) &&
			    	layout.getLayoutType() == aLayout.getLayoutType() &&
			    	layout.getSequence().equals(aLayout.getSequence()))
			    {
			        TreeItem[] currentSelection = new TreeItem[m_tblLayouts.getItemCount()];
			        currentSelection[0] = treeItem;
			        m_tblLayouts.setSelection(currentSelection);
			        break;   
			    }
		    }
		}
	}    
    
	/**
	 * Places the selected TreeItem array on the clipboard under LayoutTransfer; paste later reads
	 * that same transfer back as a list of Layout objects.
	 */
	protected void addMenuItemCopy(Menu aMenu) 
	{		
		contextMenuCopy = new MenuItem(aMenu,SWT.PUSH);
		contextMenuCopy.setText("&Copy");
 		contextMenuCopy.addListener(SWT.Selection, new Listener() 
 		{			    	 	 
			public void handleEvent(Event event)  
 		    { 			    	
            	TreeItem[] treeItems = m_tblLayouts.getSelection();
            	mClipboard.setContents(new Object[]{treeItems},new Transfer[]{LayoutTransfer.getInstance()});
 		    }			 
		});		
	}
	
	protected void addMenuItemPaste(Menu aMenu) 
	{
		contextMenuPaste = new MenuItem(aMenu,SWT.PUSH);
		contextMenuPaste.setText("&Paste");
		contextMenuPaste.addListener(SWT.Selection, new Listener()
	    {			    	 	 
			public void handleEvent(Event event)  
 		    { 
				// Paste needs both a LayoutTransfer type on the clipboard and modification rights;
				// otherwise nothing changes, not even the markers.
				if (isPasteAvailable() && ((AbstractComponentFormPage) mFormPage).isAllowedToModifyTDE())
 			    {
					ResetProblemMarkers();

					@SuppressWarnings("unchecked")
					List<Layout> l_List = (ArrayList)mClipboard.getContents(LayoutTransfer.getInstance());          
					if (l_List != null)
					{					
						for (int i=0; i<l_List.size(); ++i)
						{
							Layout l_Layout = (Layout) l_List.get(i);
							// When the report offers no line font, each pasted layout gets the
							// index of the report's default font, replacing the copied value;
							// itemAdd uses the same default.
							if (!mTDEReport.isLineFontAvailable()) {
								int font = Integer.valueOf(mTDEReport.getReportLineFontTypeIndex(mTDEReport.getReportFontDefaultFont()));
								l_Layout.setLineFont(font);
							}							
							// Pasted layouts go to the end of the grid and of mLayouts in
							// clipboard order, and stay unsorted until a Refresh.
							insertItem(l_Layout);
							mLayouts.add(l_Layout);
						}
						setGridSorted(false);
					}
					SetErrorMarkers();
 			    }
 		    }	
		});		
	}

	/**
	 * True as soon as any type on the clipboard is one that LayoutTransfer supports; an empty
	 * clipboard gives false.
	 */
	private boolean isPasteAvailable()
	{
		TransferData[] available = mClipboard.getAvailableTypes();
		for (TransferData data : available) {
			if (LayoutTransfer.getInstance().isSupportedType(data)) {
				return true;
			}			
		}
		return false;
	}
	
	public void setGridSorted(boolean sort)
	{
		this.mGridIsSorted = sort;		
	}
	
	public boolean isGridSorted()
	{
		return mGridIsSorted;
	}
	
	/**
	 * Works only with modification rights. Markers are cleared before the dialog and revalidated
	 * after it, whether or not a layout was chosen.
	 */
	protected void addMenuItemCopyFromOther(Menu aMenu) 
	{		
		contextMenuCopyFromOther = new MenuItem(aMenu,SWT.CASCADE);
		contextMenuCopyFromOther.setText("Copy from &other Layouts");
 		contextMenuCopyFromOther.addListener(SWT.Selection, new Listener() 
 		{			    	 	 
			public void handleEvent(Event event)  
 		    { 
				if (((AbstractComponentFormPage)mFormPage).isAllowedToModifyTDE()) 
				{
					ResetProblemMarkers();
    				openBrowseReportsDialog();
					SetErrorMarkers(); 				
				}
 		    }			 
		});		
	}
	
	/**
	 * Seeds the dialog with the first two characters of the file name as the package and the
	 * report name as the search text; a file named ARSALES.x gives the package AR.
	 */
	private void openBrowseReportsDialog()
	{ 
		IFile aFile = mFormPage.getFile();
		CopyFromOtherLayoutsDialog brwReportsDialog = new CopyFromOtherLayoutsDialog(aFile);
		String strPackage  = mFormPage.getFile().getName().substring(0,2);
		brwReportsDialog.setErpPackage(strPackage);
		brwReportsDialog.setSearchDescription(mTDEReport.getReportName());
		if (brwReportsDialog.open() == org.eclipse.jface.window.Window.OK) 
		{			
			// The returned row is read by position: 0 type name, 1 input field, 2 sequence, 3
			// output expression, 4 line font name, 5 extra need, 6 positioning columns, 7 new page
			// flag, 8 columns, 9 rows.
			List selectedItem = brwReportsDialog.getReturnObject();
			if (selectedItem != null)
			{
				Layout mSelectedLayout=new Layout();
				// get the selected layout by the user
				mSelectedLayout.setLayoutType((mSelectedLayout.getLayoutType(selectedItem.get(0).toString())));
				mSelectedLayout.setInputField(selectedItem.get(1).toString());
				mSelectedLayout.setSequence(Integer.valueOf(selectedItem.get(2).toString()));
				mSelectedLayout.setOutputExpression(selectedItem.get(3).toString());
				mSelectedLayout.setLineFont(mSelectedLayout.getLineFontName(selectedItem.get(4).toString()));
				mSelectedLayout.setExtraNeed(Integer.valueOf(selectedItem.get(5).toString()));
				mSelectedLayout.setPositioningColumns(mSelectedLayout.getPositioningColumns(selectedItem.get(6).toString()));
				// Any text other than true, in any letter case, gives false.
				if (selectedItem.get(7).toString().equalsIgnoreCase("true")) {
					mSelectedLayout.setNewPage(true);
				} 
				else {
					mSelectedLayout.setNewPage(false);
				}
				mSelectedLayout.setColumns(Integer.valueOf(selectedItem.get(8).toString()));
				mSelectedLayout.setRows(Integer.valueOf(selectedItem.get(9).toString()));
				// The physical layout comes from a separate dialog getter, not from the row list
				// read above.
				mSelectedLayout.setPhysicalReportLayout((List)brwReportsDialog.getReturnObjectOfRow());

				// set the new layout into the grid
				insertItem(mSelectedLayout);
				mLayouts.add(mSelectedLayout);
				setGridSorted(false);					    					
			}
		}
	}

	/**
	 * Starts the layout editor on the selected rows' layouts, in selection order.
	 */
	protected void addMenuItemEditLayout(Menu aMenu) 
	{
		contextMenuEditLayout = new MenuItem(aMenu, SWT.PUSH);
		contextMenuEditLayout.setText("&Edit Layout");
		contextMenuEditLayout.addListener(SWT.Selection, new Listener() 
		{
			public void handleEvent(Event event) 
			{         	
		    	try
		    	{
		    		List<Problem> problems = mFormPage.getEditor().getProblems();
			   		// The editor is started only when the editor lists no problems at all, not
			   		// just no layout problems.
			   		if (problems.size() == 0)
			      	{
	    				TreeItem[] lSelectedItems = m_tblLayouts.getSelection();
	    				if (lSelectedItems.length > 0)
	    				{
	    					// collect the layouts of the selected items
	    					List<Layout> lLayoutList = new ArrayList<Layout>();
	    					for (TreeItem l_TreeItem : lSelectedItems)
	    						lLayoutList.add((Layout)l_TreeItem.getData());
	    					startEditor(lLayoutList);    						
	    				}
			      	}
			      	else
			      	{
			      		MessageDialog.openInformation(shell, "Edit Layout", "Before the Layout Editor can be started " +
			      				"all report errors must be solved.");
			    	}
		    	}
			   	catch( Exception e)
			   	{
			   		// Any exception here is only printed to standard output; no dialog is shown to
			   		// the user.
			   		System.out.println( e.getMessage() );
			    }
			}

		});
	}
	
	/**
	 * Starts the layout editor on the whole mLayouts list, and only when the report holds at least
	 * one layout.
	 */
	protected void addMenuItemEditAllLayout(Menu aMenu) 
	{		
		contextMenuEditAllLayout = new MenuItem(aMenu,SWT.PUSH);
		contextMenuEditAllLayout.setText("Edit all &Layouts");
 		contextMenuEditAllLayout.addListener(SWT.Selection, new Listener() 
 		{			    	 	 
			public void handleEvent(Event event)  
 		    {
    			if (mTDEReport.getReportLayouts().size() > 0)
    				startEditor(mLayouts);
 		    }			 
		});		
	}
	
    /**
     * Checks two conditions in order, and each shows a warning and returns. First, the editor must
     * have no unsaved changes. Second, the local registry must not mark the file as dirty. Only
     * then are the editor, the report and the given layouts handed to executeReportRLE, and a
     * non-OK status is shown in an error dialog.
     */
    public void startEditor(List<Layout> aList)
    {
    	IStatus status = Status.OK_STATUS;        	 
		IBseRuntime  bseRuntime =  BseRuntimeFactory.createBseRuntime(mFormPage.getFile());  			
		if (mFormPage.getEditor().isDirty())
		{
			MessageDialog.openWarning(PlatformUI.getWorkbench()
			.getActiveWorkbenchWindow().getShell(), "Open Report Layout Editor.",
			"The report has been changed.\nPlease save changes before starting Report Layout Editor.");
			return;
		}
		else 
		{
			ICMLocalRegistry l_registry = CMFactory.createCMLocalRegistry(mFormPage.getFile());
			if (l_registry.isDirty(mFormPage.getFile()))
			{
				MessageDialog.openWarning(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), "Open Report Layout Editor.",
				"The report has not yet been synchronized with the server.\nBe sure to build the report before starting the Report Layout Editor.");
				return;
			}
		}
		status = bseRuntime.executeReportRLE(mFormPage.getEditor(), mTDEReport, aList);        
		if (!status.isOK())
		{
			FourglstudioUiPlugin.viewErrorMessageDialog("Error", "Unable to open Report Layout Editor", status);
		}
    }		

	public void beforeInLineControlAdded(int origin,int gridRow, int gridColumn)
	{	
	}

	/**
	 * Runs once the grid has opened an inline combo on the selected row. It fills that combo and
	 * sets defaults, and it reads the first selected row, so a selection must exist.
	 */
	public void afterInLineControlAdded(int aOrigin, int aGridRow, int aGridColumn)
	{
		TreeItem treeItem =  m_tblLayouts.getSelection()[0];
		Layout layout = (Layout)treeItem.getData();

		switch (aGridColumn)
		{
			case COLUMN_TYPE:	// Layout Type
				
			    CCombo l_combo = migLayouts.getInLineComboBox();
		    	l_combo.setEditable(false); 
			    // Offers every LayoutType item name; the combo is not editable, so only these
			    // names can be picked.
			    for (FourglstudioEnums.LayoutType sct:FourglstudioEnums.LayoutType.values())
			    {
			    	l_combo.add(sct.getItemName());  
			    }
			    
				// A blank or 0 sequence becomes 1 and a blank expression becomes 1; each default
				// is written to both the cell and the Layout.
				if (treeItem.getText(COLUMN_NO).equalsIgnoreCase("")||treeItem.getText(COLUMN_NO).equalsIgnoreCase("0"))
			    {
			    	treeItem.setText(COLUMN_NO,"1");
			    	layout.setSequence(Integer.valueOf(treeItem.getText(COLUMN_NO)));
			    }
				if (treeItem.getText(COLUMN_OUTPUTEXPR).equalsIgnoreCase("")) {
			    	treeItem.setText(COLUMN_OUTPUTEXPR,"1");
			    	layout.setOutputExpression(treeItem.getText(COLUMN_OUTPUTEXPR));
				}	
			    break;

			case COLUMN_INPUTFIELD:	// Layout Field

		    	CCombo combo = migLayouts.getInLineComboBox();
		    	combo.setEditable(false); 
				// only "before field" (3) and "after field" (5) layouts have an input field
				if (layout.getLayoutType() == 3 || layout.getLayoutType() == 5)
				{
					List<InputField> InputFieldList = mTDEReport.getReportInputFields();

					// sort by sequence
					InputFieldList = InputFieldSection.sortBySequence(InputFieldList);
					
					for (InputField inputField : InputFieldList)
					{						
					    // Input fields with sort mode 1 are left out of the choices.
					    if (inputField.getSortMode() != 1)
					    {
					    	combo.add(inputField.getFieldName());    
					    }
				    }
					
				}
				else
				{
					// For other types, any stored input field is cleared in the Layout.
					layout.setInputField("");
				}
			    break;				
				
			default:	// shouldn't happen
			break;
		}
	}
	
	/**
	 * Handles the end of a cell edit; what is revalidated depends on the column that lost focus.
	 */
	public void itemFocusLost(int aOrigin, TreeItem aItem, int aGridRow, int aGridColumn)
	{
        Layout layout = (Layout) aItem.getData();
		switch (aGridColumn) 
		{ 
		// layout type cleared
		case COLUMN_TYPE: 
			// An empty type cell removes the layout from the list and disposes its row, without
			// revalidating the remaining rows.
			if (aItem.getText(aGridColumn).trim().equalsIgnoreCase(""))
			{
				// remove layout
				mLayouts.remove(layout);
				aItem.dispose();
			} 
			else 
			{
				ResetProblemMarkers();
				SetErrorMarkers();
			}
			break;
			// output expr updated
		case COLUMN_OUTPUTEXPR:
			// Only this row's icon is reset and only its expression is revalidated, with the grid
			// row as problem index. The markers are then repainted from all problems the editor
			// holds.
			resetProblemImage(aItem);
			validateReport().validateLayoutOutputExpression(aGridRow,aItem.getText(COLUMN_OUTPUTEXPR));
			setProblemMarkers(mFormPage.getEditor().getProblems());
			break;
			// updated anything else
		default:
			{
				ResetProblemMarkers();
				SetErrorMarkers();
			}
			break;
		}
	}

	/**
	 * Each column follows one rule. With modification rights, the cell text is written into the
	 * row's Layout; otherwise the cell is reset from the Layout, which undoes the edit.
	 */
	public void itemCellChanged(int aOrigin, TreeItem aItem, int aGridRow, int aGridColumn)
	{
		Layout layout = (Layout)aItem.getData();
		
		switch (aGridColumn)
		{
			case COLUMN_TYPE:	// Layout Type
				if (((AbstractComponentFormPage)mFormPage).isAllowedToModifyTDE())
				{
					// The type is parsed from the cell text, while the Header and Footer test
					// below reads the inline combo's text.
					layout.setLayoutType(layout.getLayoutType(aItem.getText(COLUMN_TYPE)));
	        	 	CCombo l_combo = migLayouts.getInLineComboBox();
	        	 	String l_LayoutType = l_combo.getText();
	        	 	setColumnNameStyle(l_LayoutType,aItem);	            		
					if (l_LayoutType.equalsIgnoreCase("Footer")||l_LayoutType.equalsIgnoreCase("Header") )
					{
						// Footer or Header Layout: no extra lines, new page is fixed
						((Layout)aItem.getData()).setExtraNeed(0);
						((Layout)aItem.getData()).setNewPage(true);
						((LayoutPage) mFormPage).setNewPageEnabled(false);
						((LayoutPage) mFormPage).setExtraLinesEnabled(false);
						((LayoutPage) mFormPage).istNewPageEnabled(true);
						((LayoutPage) mFormPage).setExtraLines("0");
					} else {
						((LayoutPage) mFormPage).setNewPageEnabled(true);
						((LayoutPage) mFormPage).setExtraLinesEnabled(true);
					}
				} 
				else 
				{    		  
					// Without rights, the stored type number is turned back into its name and
					// written into the cell.
					aItem.setText(COLUMN_TYPE,layout.getLayoutTypeName(layout.getLayoutType()));
				}							
				break;
			case COLUMN_INPUTFIELD:	// Layout Field
				if (((AbstractComponentFormPage)mFormPage).isAllowedToModifyTDE())
				{
			    	layout.setInputField(aItem.getText(COLUMN_INPUTFIELD));
				}
				else
				{
					aItem.setText(COLUMN_INPUTFIELD,layout.getInputField());
				}
				break;			
			case COLUMN_NO:	// Layout sequence
				if (((AbstractComponentFormPage)mFormPage).isAllowedToModifyTDE())
				{
					// Blank or 0 becomes 1 before parsing, so typing 0 stores sequence 1; any
					// other non-numeric text makes Integer.valueOf throw NumberFormatException.
					if (aItem.getText(COLUMN_NO).equals("") || aItem.getText(COLUMN_NO).equals("0"))
				    	aItem.setText(COLUMN_NO,"1");
					layout.setSequence(Integer.valueOf(aItem.getText(COLUMN_NO)));
				}
				else
				{
					aItem.setText(COLUMN_NO,layout.getSequence());
				}				
				break;			
			case COLUMN_OUTPUTEXPR:	// Layout OutputExpression
				if (((AbstractComponentFormPage)mFormPage).isAllowedToModifyTDE())
				{
					layout.setOutputExpression(aItem.getText(COLUMN_OUTPUTEXPR));
				}
				else
				{
					aItem.setText(COLUMN_OUTPUTEXPR,layout.getOutputExpression());
				}				
				break;			
			default:	// shouldn't happen
			break;
		}
	}
	
	/**
	 * Clears the section message first. Then, for every problem from one of the five layout
	 * origins, it puts the error icon on the row at the problem's index and sets the message to
	 * its text. Problems from other origins are skipped. The form reflows at the end so that
	 * message changes are laid out.
	 */
	public void setProblemMarkers(List<Problem> problems)
	{
		mFormPage.setErrorMessage(getLayoutSectionMessage(), null);
		Iterator<Problem> it = problems.listIterator();
		TreeItem row = null;
		while (it.hasNext()) 
		{
			Problem problem = (Problem)it.next();
			String problemText = problem.getProblemText();
			switch (problem.getProblemOrigin())
			{
			case ReportLayoutType : // simple error
				// The problem index is used directly as a tree row index; SetErrorMarkers supplies
				// each row's indexOf position as that index.
				row = m_tblLayouts.getItem(problem.getProblemIndex());
				mFormPage.setErrorMessage(getLayoutSectionMessage(),problemText);
				row.setImage(FourglstudioUiPlugin.getImage("error.gif"));
				break;					
			    case ReportLayoutFieldName : // simple error
				row = m_tblLayouts.getItem(problem.getProblemIndex());
				mFormPage.setErrorMessage(getLayoutSectionMessage(), problemText);
				row.setImage(FourglstudioUiPlugin.getImage("error.gif"));
				break;		    
			    case ReportLayoutNumber : // simple error
				row = m_tblLayouts.getItem(problem.getProblemIndex());
				mFormPage.setErrorMessage(getLayoutSectionMessage(), problemText);
				row.setImage(FourglstudioUiPlugin.getImage("error.gif"));
				break;			    
			    case ReportLayoutOutputExpr : // simple error
				row = m_tblLayouts.getItem(problem.getProblemIndex());
				mFormPage.setErrorMessage(getLayoutSectionMessage(), problemText);
				row.setImage(FourglstudioUiPlugin.getImage("error.gif"));
				break;				
			    case ReportLayout : // simple error
			    	row = m_tblLayouts.getItem(problem.getProblemIndex());
				mFormPage.setErrorMessage(getLayoutSectionMessage(), problemText);
				row.setImage(FourglstudioUiPlugin.getImage("error.gif"));
				break;				
			}
		}
		mFormPage.getForm().reflow(true);
	}
	
	/**
	 * Appends a blank row and a Layout with defaults, then opens the type combo on the new row and
	 * updates the detail page. Without modification rights nothing happens.
	 */
	public void itemAdd(int aOrigin)
	{
		String[] rowText = new String[0];
		Layout newLayout;
		
		if (((AbstractComponentFormPage)mFormPage).isAllowedToModifyTDE())
		{
			// Inserted at index itemCount, which appends it; the cells stay empty, while the
			// defaults below are stored only on the Layout.
			TreeItem row = new TreeItem(m_tblLayouts, SWT.NULL ,m_tblLayouts.getItemCount());
			row.setText(rowText);		
		
			newLayout=new Layout();
			// Type 0 is none of the values 1 to 7 that the sort buckets accept; it is replaced
			// once a type is picked in the combo.
			newLayout.setLayoutType(0);
			// set default for gridcolumns
			newLayout.setInputField("");
			newLayout.setSequence(1);
			newLayout.setOutputExpression("1");
			// set default for the LayoutDetail data
			int font = Integer.valueOf(mTDEReport.getReportLineFontTypeIndex(mTDEReport.getReportFontDefaultFont()));
			newLayout.setLineFont(font);
			newLayout.setExtraNeed(0);
			newLayout.setPositioningColumns(1);
			// store the layout at the new row and in the layout list
	    	m_tblLayouts.getItem(m_tblLayouts.getItemCount()-1).setData(newLayout);
	    	mLayouts.add(newLayout);
			
			TreeItem trItem = m_tblLayouts.getItem(m_tblLayouts.getItemCount()-1);
			// Opens the inline type combo right away on the new last row.
			migLayouts.<CCombo>addInLineControl(trItem,m_tblLayouts.getItemCount()-1, COLUMN_TYPE);
	    	
	    	((LayoutPage) mFormPage).setLayoutDetailData(newLayout);
	    	// set / remove new page and extra lines
			if (newLayout.getLayoutTypeName().equalsIgnoreCase("Footer")||newLayout.getLayoutTypeName().equalsIgnoreCase("Header"))
			{
				// Footer or Header Layout, no extra lines and no new page
				((LayoutPage) mFormPage).setNewPageEnabled(false);
				((LayoutPage) mFormPage).setExtraLinesEnabled(false);
			} else {
				((LayoutPage) mFormPage).setNewPageEnabled(true);
				((LayoutPage) mFormPage).setExtraLinesEnabled(true);
			}
			
			/* set / remove lineFont enabled usability */
			if (mTDEReport.isLineFontAvailable())	
				((LayoutPage) mFormPage).setLineFont(true);
			else
				((LayoutPage) mFormPage).setLineFont(false);
		}
	}
	
	/**
	 * With modification rights, removes each given layout from the list and disposes its row.
	 * Refresh then re-sorts, rebuilds the rows and revalidates them with the new indices.
	 */
	public void itemRemove(int a_origin,TreeItem[] aItem)
	{	
		if (((AbstractComponentFormPage)mFormPage).isAllowedToModifyTDE())
		{	
			for (TreeItem treeItem:aItem)
			{
				Layout layout = (Layout) treeItem.getData();
				mLayouts.remove(layout);
				treeItem.dispose(); 
			}
			// refresh report
			Refresh();
		} 	
	}
	
	/**
	 * Only a single selection pushes its Layout to the detail page and sets the field column's
	 * editability; a multi-selection leaves both unchanged.
	 */
	public void itemSelected(int a_origin)
	{
	    if (m_tblLayouts.getSelection().length == 1)
    	{
	        TreeItem treeItem = m_tblLayouts.getSelection()[0];
	        Layout l_Layout = (Layout) treeItem.getData();
	        setColumnNameStyle(l_Layout.getLayoutTypeName(),treeItem);	    	        
	        ((LayoutPage) mFormPage).setLayoutDetailData(l_Layout);
        }	    
	}

	/**
	 * The field column is editable only for Before Field and After Field, matched ignoring case;
	 * the output expression stays the last editable column either way.
	 */
	private void setColumnNameStyle(String LayoutType, TreeItem aItem)
	{
	    if (LayoutType.equalsIgnoreCase("Before Field")||LayoutType.equalsIgnoreCase("After Field")) {
	    	migLayouts.setStyleColumn(COLUMN_INPUTFIELD,SWT.NONE);				    		    			
	    	migLayouts.setLastEditableColumn(COLUMN_OUTPUTEXPR);
	    } 
	    else
	    {
	    	migLayouts.setStyleColumn(COLUMN_INPUTFIELD,SWT.READ_ONLY);							    		
	    	migLayouts.setLastEditableColumn(COLUMN_OUTPUTEXPR);
	    	// Every other type loses its input field, both in the cell and in the Layout.
	    	aItem.setText(COLUMN_INPUTFIELD,"");
	    	Layout l_Layout = (Layout)aItem.getData();
	    	l_Layout.setInputField("");
	    }
	}
	
    public List<Layout> getTDELayouts()
    {
    	return mLayouts;
    }
    
	public AbstractComponentFormPage getFormPage()
	{
		return mFormPage;
	}

	/**
	 * Casts the editor's validation factory to ValidateReport; a factory of any other type makes
	 * this throw ClassCastException.
	 */
	private ValidateReport validateReport()
	{
		IValidateTDE vtf = mFormPage.getEditor().getTdeValidationFactory();
		return (ValidateReport)vtf;
	}
	
	private void resetAllProblemImage()
	{
		for (TreeItem treeItem: m_tblLayouts.getItems()) 
		{
			resetProblemImage(treeItem);
		}
	}
	
	private void resetProblemImage(TreeItem aItem)
	{
		if (aItem != null) 
		{
			aItem.setImage(0,null);
		}		
	}
	
	/**
	 * Counterpart of SetErrorMarkers. It clears every row icon, removes the problems of the five
	 * layout origins from the validator and clears the section message, so the next validation
	 * starts from nothing.
	 */
	public void ResetProblemMarkers()
	{
		resetAllProblemImage();
		
		validateReport().removeProblems(ProblemOrigin.ReportLayoutFieldName);
		validateReport().removeProblems(ProblemOrigin.ReportLayoutNumber);
		validateReport().removeProblems(ProblemOrigin.ReportLayoutOutputExpr);
		validateReport().removeProblems(ProblemOrigin.ReportLayoutType);
		validateReport().removeProblems(ProblemOrigin.ReportLayout);
		mFormPage.setErrorMessage(getLayoutSectionMessage(), null);
	}
	
	/**
	 * Validates every row under its current index. The checks cover the sequence, the field name
	 * against the type, the output expression, the type, and duplicates of type, field and
	 * sequence; the collected problems are then painted.
	 */
	public void SetErrorMarkers()
	{
		// validate layouts
		for (TreeItem treeItem : m_tblLayouts.getItems())
		{
			Layout layout = (Layout) treeItem.getData();
			int row = m_tblLayouts.indexOf(treeItem);
			validateReport().validateLayoutColumnNr(row, layout.getSequence());
			validateReport().validateLayoutFieldName(row, layout.getInputField(), layout.getLayoutTypeName());
			validateReport().validateLayoutOutputExpression(row, layout.getOutputExpression());
			validateReport().validateLayoutType(row, layout.getLayoutTypeName());
			validateReport().validateIsDuplicateLayout(row, layout.getLayoutTypeName(), layout.getInputField(), layout.getSequence());
		}
		setProblemMarkers(mFormPage.getEditor().getProblems());		
	}
	
	/**
	 * Builds a new list, leaving mLayouts untouched, from the report's layouts split into the
	 * seven type buckets, each bucket sorted in its own way.
	 */
	private List<Layout> getSortLayouts()
	{
		// create seperate lists by type
		clearAllSortLists();
		createSortListsByLayoutType();
		// sort each type by fields and sequence
		sortByFieldNameAndSequence();
		// add to new list these alstogether in the correct order
		List<Layout> sortedList = new ArrayList<Layout>();
		// The concatenation defines the final order: before report, header, before field, detail,
		// after field, footer, after report.
		for (Layout l_Layout : mBeforeReportList)
		{
			sortedList.add(l_Layout);
		}
		for (Layout l_Layout : mHeaderList)
		{
			sortedList.add(l_Layout);
		}
		for (Layout l_Layout : mBeforeFieldList)
		{
			sortedList.add(l_Layout);
		}
		for (Layout l_Layout : mDetailList)
		{
			sortedList.add(l_Layout);
		}
		for (Layout l_Layout : mAfterFieldList)
		{
			sortedList.add(l_Layout);
		}
		for (Layout l_Layout : mFooterList)
		{
			sortedList.add(l_Layout);
		}
		for (Layout l_Layout : mAfterReportList)
		{
			sortedList.add(l_Layout);
		}
		return sortedList;
	}
	
	private void clearAllSortLists()
	{
	    mBeforeReportList.clear();
	    mHeaderList.clear();
	    mBeforeFieldList.clear();
	    mDetailList.clear();
	    mAfterFieldList.clear();
	    mFooterList.clear();
	    mAfterReportList.clear();
	}
	
	private void createSortListsByLayoutType()
	{
		// distribute the report layouts by layout type (1..7)
		if (mTDEReport.getReportLayouts() != null)
		{
			// Reads the report's list rather than mLayouts; a null list leaves every bucket empty,
			// and each layout goes into at most one bucket.
			List<Layout>layoutList = mTDEReport.getReportLayouts();
			Iterator<Layout>it = layoutList.listIterator();
			while (it.hasNext())
			{
				Layout iLayout = it.next();
				if (iLayout.getLayoutType() == 1)
				{
					mBeforeReportList.add(iLayout);
				} 
				else if (iLayout.getLayoutType() == 2)
				{
					mHeaderList.add(iLayout);
				}
				else if (iLayout.getLayoutType() == 3)
				{
					mBeforeFieldList.add(iLayout);
				}
				else if (iLayout.getLayoutType() == 4)
				{
					mDetailList.add(iLayout);
				}
				else if (iLayout.getLayoutType() == 5)
				{
					mAfterFieldList.add(iLayout);
				}
				else if (iLayout.getLayoutType() == 6)
				{
					mFooterList.add(iLayout);
				}
				else if (iLayout.getLayoutType() == 7)
				{
					mAfterReportList.add(iLayout);
				}
			}
		}
	}
	
	/**
	 * Buckets without input fields sort by sequence. The before-field and after-field buckets sort
	 * by field name or by the fields' sort sequence, depending on InputFieldSection's static sort
	 * mode.
	 */
	private void sortByFieldNameAndSequence()
	{		
		// layouts without input field are sorted by sequence only
		sortLayoutFields(mBeforeReportList);
		sortLayoutFields(mHeaderList);
		// sort field layouts according to the selected sort mode
		if (InputFieldSection.isGridSortedByFields())
		{					
			sortFieldsByName(mBeforeFieldList);
		}
		else
		{
			sortFieldsBySequence(mBeforeFieldList);
		}	
		sortLayoutFields(mDetailList);
		if (InputFieldSection.isGridSortedByFields()) 
		{			
			sortFieldsByName(mAfterFieldList);		
		}
		else
		{
			sortFieldsBySequence(mAfterFieldList);
		}	
		sortLayoutFields(mFooterList);
		sortLayoutFields(mAfterReportList);		
	}
	
	/**
	 * Bubble sort on the input field name (case-sensitive compareTo), with the sequence as
	 * tie-break. For example, (B,1),(A,2),(A,1) becomes (A,2),(A,1),(B,1) in pass one,
	 * (A,1),(A,2),(B,1) in pass two, and pass three makes no swap and ends the loop.
	 */
	private void  sortFieldsByName(List<Layout> list)
	{
	    if (list.size() != 0)
	    {
		    boolean swapped = true;
		    // An exception anywhere in the loop is caught outside it and leaves the list in its
		    // partly sorted order.
		    try 
		    {
		      while (swapped) 
		      {
		        swapped = false;
		        for (int i = 0; i < list.size() - 1; i++)
		        {
		        	Layout layout = (Layout)list.get(i);
		            Layout comparedlayout=(Layout)list.get(i+1);

		            // swap if the input-field is higher
		            // or if they are equal and the sequence is higher
		            if (layout.getInputField().compareTo(comparedlayout.getInputField()) > 0)
		            {
		                list.set(i, comparedlayout);
		                list.set(i+1, layout);
		                swapped = true;
		            }
		            else if (layout.getInputField().compareTo(comparedlayout.getInputField()) == 0)
		            {		          		
		            	if (Integer.valueOf(layout.getSequence()) > Integer.valueOf(comparedlayout.getSequence()))
						{
						    list.set(i, comparedlayout);
						    list.set(i+1, layout);
						    swapped = true;
						}
		            }
		        }
		      }
		    } 
		    catch (Exception e) {}
	    }	
	}

	/**
	 * Bubble sort on the sort sequence of each layout's input field, looked up by name in the
	 * report, with the layout sequence as tie-break when both fields share a sort sequence.
	 */
	private void sortFieldsBySequence(List<Layout> list)
	{
        if (list.size() != 0)
        {
    	    boolean swapped = true;
    	    // As in the name sort, any exception from a lookup or a parse ends the sort and keeps
    	    // the order reached so far.
    	    try 
    	    {
    	      while (swapped) 
    	      {
    	        swapped = false;
    	        for (int i = 0; i < list.size() - 1; i++)
    	        {
    	            Layout layout = (Layout)list.get(i);
    	            String name = layout.getInputField();
    	            InputField inputfield = mTDEReport.getInputFieldByName(name);
    	            Layout comparedlayout=(Layout)list.get(i+1);
    	            String comparedName = comparedlayout.getInputField();
    	            InputField comparedInputfield = mTDEReport.getInputFieldByName(comparedName);
    	                	            
    	            // swap if the top sequence is higher as the bottom one
    	            // or , if they are equal than, if the higher layout sequence
    	            if (Integer.valueOf(inputfield.getSortSequence()) > Integer.valueOf(comparedInputfield.getSortSequence()))
    	            {
    	                list.set(i, comparedlayout);
    	                list.set(i+1, layout);
    	                swapped = true;
    	            }
    	            else if (Integer.valueOf(inputfield.getSortSequence()).equals(Integer.valueOf(comparedInputfield.getSortSequence())))
    	            {    	            			          		
    	            	if (Integer.valueOf(layout.getSequence()) > Integer.valueOf(comparedlayout.getSequence()))
    					{
    					    list.set(i, comparedlayout);
    					    list.set(i+1, layout);
    					    swapped = true;
    					}    	            	
    	            }    	            
    	        }
    	      }
    	    } 
    	    catch (Exception e) {}       	
        }
	}
	
	/**
	 * Bubble sort on the numeric sequence; equal sequences are never swapped, so they keep their
	 * relative order. For example, 3,1,2 becomes 1,2,3 in the first pass, and the second pass
	 * makes no swap and ends the loop.
	 */
	private void sortLayoutFields(List<Layout> list)
	{
	    if (list.size() != 0)
	    {
		    boolean swapped = true;
		    try 
		    {
		      while (swapped) 
		      {
		        swapped = false;
		        for (int i = 0; i < list.size() - 1; i++)
		        {
		        	Layout layout = (Layout)list.get(i);
		            Layout comparedlayout=(Layout)list.get(i+1);
		            
		            if (Integer.valueOf(layout.getSequence()) > Integer.valueOf(comparedlayout.getSequence()))
					{
					    list.set(i, comparedlayout);
					    list.set(i+1, layout);
					    swapped = true;
					}
		        }
		      }
		    } 
		    catch (Exception e) {}
	    }	
	}
		
	/**
	 * Always true; the modification-rights check happens inside itemAdd and itemRemove instead.
	 */
	public boolean itemCanAdd(int a_origin)
	{
		return true;
	}
	
	public boolean itemCanRemove(int a_origin,TreeItem[] a_item)
	{
		return true;
	}
	
	public Tree getLayoutTable()
	{
		return m_tblLayouts;
	}
	
	/**
	 * Always true; the move callbacks further down do nothing.
	 */
	public boolean itemCanMove(int a_origin,TreeItem[] a_item,FourglstudioEnums.Direction direction)
	{
		return true;
	}

	/**
	 * Escaping from a type cell that is still empty discards the layout, the same as losing focus
	 * on it.
	 */
	public void itemEscaped(int origin, TreeItem item, int gridRow, int gridColumn)
	{
        Layout layout = (Layout) item.getData();
		if (gridColumn == COLUMN_TYPE && item.getText(gridColumn).trim().equalsIgnoreCase(""))
		{
			// remove layout
			mLayouts.remove(layout);
			item.dispose();
		}		
	}	
	
	/**
	 * The remaining callbacks do nothing, and getTdeAsString returns null.
	 */
	public void itemCellHyperlinkActivated(int a_origin, TreeItem a_item,int a_gridColumn){}
	public void itemMovedDown(int a_origin,TreeItem aItem) {}
	public void itemMovedUp(int a_origin,TreeItem aItem) {}	
	public void itemfocusGained(int aOrigin, TreeItem aItem, int aGridRow, int aGridColumn) {}	
	public void registerShortKeys(int a_origin) {}
	public void setUpDownControls() {}
	public void executePaste(int a_origin, String a_clipboardData){}
	public String getTdeAsString(int a_origin){return null;}
}
