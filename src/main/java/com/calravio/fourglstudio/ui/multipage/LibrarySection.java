/*
 * Shows a form section with an editable grid of the libraries linked to the component being
 * edited, backed by a shared list of ModuleRelationship objects. Grid callbacks from the
 * MovableItemGrid (add, remove, move, in-line edit, escape, hyperlink) update both the tree rows
 * and that list. Each row stores its ModuleRelationship as item data, and positions are numbered
 * in steps of 10. After edits, the editor's validation factory is asked to revalidate, and
 * problems with origin ModuleRel are drawn as error icons and a section message. Column sorting,
 * clipboard copy/paste through LibraryTransfer and a browse dialog for library names complete the
 * editing path.
 */
package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.core.validation.IValidateTDE;
import com.calravio.fourglstudio.core.validation.ValidateController;
import com.calravio.fourglstudio.core.validation.ValidateLibrary;
import com.calravio.fourglstudio.core.validation.ValidateReport;
import com.calravio.fourglstudio.core.validation.ValidateTable;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.ModuleRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.ShortKey;
import com.calravio.fourglstudio.ui.dialogs.BrowseModulesDialog;
import com.calravio.fourglstudio.ui.multipage.controller.LibraryTransfer;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

public class LibrarySection implements IMovableGridItemListener
{
	/**
	 * Origin id this section passes to the grid and checks in every callback to tell its own
	 * grid's events apart.
	 */
	private static final int GRID_LIBRARIES = 1;

	/**
	 * Column indices follow the order the columns are added in createLinkedLibraries: 0 is the
	 * leading image column for problem markers, then Pos, Name, the open-library image and
	 * Description.
	 */
	private static final int LIBRARY_POS=1;
	private static final int LIBRARY_NAME=2;
	private static final int LIBRARY_OPEN=3;
	private static final int LIBRARY_DESCRIPTION=4;
	/**
	 * The caller's list is stored by reference, so every add, remove and set done here changes the
	 * component's own relationship list. Most handlers expect index i of this list to hold the
	 * data of grid row i.
	 */
	private List<ModuleRelationship> m_moduleRelationships;
	/**
	 * Snapshot of the row data in current grid order, filled by setModuleRelationsArray just
	 * before a column sort.
	 */
	private ModuleRelationship[] m_moduleRelationsArray;
	private AbstractComponentFormPage m_formPage;
	private Tree m_tblLibraries;
	private Section m_librarySection;
	private FormText m_linkedLibrariesSectionMessage;
	private MenuItem contextMenuItemCopy;
	private MenuItem contextMenuItemPaste;
	 

	private MovableItemGrid migLibraries=new MovableItemGrid(true);
	/**
	 * Created on the workbench display when the section is constructed; copy and paste both go
	 * through this clipboard.
	 */
	private final Clipboard clipBoard=new Clipboard(FourglstudioUiPlugin.getDefault().getWorkbench().getDisplay());

	/**
	 * The relationship list must be set before the section is built, because building the grid and
	 * later callbacks read it.
	 */
	public LibrarySection(Composite p_composite, List<ModuleRelationship> p_moduleRelationships, AbstractComponentFormPage p_formPage)  
	{
		setModuleRelationships(p_moduleRelationships);
		m_formPage=p_formPage;
		
		createLibrariesSection(p_composite);
	}
	
	private void createLibrariesSection (Composite aComposite)
	{	
		m_librarySection = m_formPage.toolkit.createSection (aComposite, Section.TITLE_BAR);
		GridData gd = new GridData (GridData.FILL, GridData.FILL, true, true);
		m_librarySection.setLayoutData (gd);
		m_librarySection.setText ("Linked Libraries");
		
		Composite sectionClient = m_formPage.toolkit.createComposite (m_librarySection);
		GridLayout layout = new GridLayout ();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		sectionClient.setLayout (layout);
		
		// The form text created here is where setProblemMarkers and checkLibraryExists write or
		// clear the section's error message.
		setLinkedLibrariesSectionMessage(m_formPage.createFormText (sectionClient));
		createLinkedLibraries(sectionClient);
		
		m_librarySection.setClient (sectionClient);
		m_formPage.toolkit.paintBordersFor (sectionClient);
		m_librarySection.setClient (sectionClient);	
	}
	
	/**
	 * Registers this object as the grid's listener, so every grid event arrives in the item* and
	 * *InLineControl* methods below.
	 */
	private void createLinkedLibraries(Composite aComposite)
	{
		migLibraries.addMovableGridItemListener (this);
		migLibraries.setOrigin (GRID_LIBRARIES);
		migLibraries.setToolkit (m_formPage.toolkit);
		migLibraries.createGrid (aComposite, true, true);
	
		//---- Add a separator to the context menu
		new MenuItem (migLibraries.getContextMenu (), SWT.SEPARATOR);

		//---- Add the Copy option to the context  menu
		contextMenuItemCopy = new MenuItem (migLibraries.getContextMenu (), SWT.PUSH);
		contextMenuItemCopy.setText("&Copy\tCtrl+C");
		contextMenuItemCopy.addSelectionListener(getCopySelectionListener());
		
		
		//---- Add the Paste option to the context  menu
		contextMenuItemPaste = new MenuItem (migLibraries.getContextMenu (), SWT.PUSH);
		contextMenuItemPaste.setText("&Paste\tCtrl+V");
		contextMenuItemPaste.addSelectionListener(getPasteSelectionListener());
		
		//Image Column	
		this.migLibraries.addImageColumn();		
		//Add Pos Column
		this.migLibraries.addColumn("Pos",2,60,8,null);
		//Add Library code column
		
		this.migLibraries.addColumn("Name",2,100,0,IFourglStudioDomain.libraryCode);
		this.migLibraries.addImageColumn("Open this library in the Library Editor");
		//Add Description
		this.migLibraries.addColumn("Description",2,250,8,null);
		
		
		// The tree held here is the grid's own widget, so row changes made through either
		// reference affect the same rows.
		m_tblLibraries = migLibraries.getGridMovableItems();
		addSortListeners();
		GridData gd = new GridData (GridData.FILL, GridData.FILL, true, true);
		gd.verticalSpan = 3;
		gd.heightHint = 300; 
		m_tblLibraries.setLayoutData(gd);
		m_tblLibraries.setData ("FormWidgetFactory.drawBorder",
				"textBorder");
	
	}
	
	/*************************************************************************************
	 * ++ Sorting
	 *************************************************************************************/
	private void addSortListeners()
	{ 
		// Clicking the header already used for sorting flips the direction; clicking a different
		// header makes it the sort column and starts at SWT.UP.
		Listener sortListener = new Listener() {
			public void handleEvent(Event e) {
				// determine new sort direction
				
				TreeColumn sortColumn = m_tblLibraries.getSortColumn ();
				TreeColumn currentColumn = (TreeColumn)e.widget;
				int dir = m_tblLibraries.getSortDirection();
			
				if (sortColumn == currentColumn) {
					dir = (dir == SWT.UP) ? SWT.DOWN : SWT.UP;
				} else {
					m_tblLibraries.setSortColumn( currentColumn );
					dir = SWT.UP;
				}
				
				// The index is read back from the tree's sort column, which the branch above has
				// just updated to the clicked column.
				final int index = getIndexForColumn();
				final int direction = dir;
				setModuleRelationsArray();
				// With SWT.UP a non-equal pair returns 1 when A compares lower, so names such as
				// ABC and XYZ come out as XYZ then ABC. Equality is tested ignoring case but
				// ordering uses the case-sensitive compareTo; the Pos column and an unknown index
				// compare as equal.
				Arrays.sort(m_moduleRelationsArray,new Comparator<Object>()
				{
					public int compare(Object arg0, Object arg1)
					{
						String compareA= "";
						String compareB= "";
						ModuleRelationship ma = (ModuleRelationship)arg0;
						ModuleRelationship mb = (ModuleRelationship)arg1;
						
						switch(index)
						{
							case LIBRARY_POS: // For Module Relationship it is always position 
								return 0; // no sorting
							case LIBRARY_NAME:
								compareA = ma.getModuleName();
								compareB = mb.getModuleName();
								break;
							case LIBRARY_DESCRIPTION:
								compareA = ma.getDescription() == null ? "" : ma.getDescription();
								compareB = mb.getDescription() == null ? "" : mb.getDescription();
								break;
						}
						if (compareA.equalsIgnoreCase(compareB))
						{
							return 0;
						}
						else
						{
							if (direction == SWT.UP)
							{
								return  ( compareA.compareTo(compareB)<1 ? 1:-1)   ;
							}
							else
							{
								return  ( compareA.compareTo(compareB)<1 ? -1:1) ;
							}
						}
					}
				});
				// For the Pos column the sorted array is not shown: the rows are rebuilt from
				// m_moduleRelationships in list order and the add, move and paste actions are
				// turned back on.
				if(index==LIBRARY_POS)
				{
					addLibraries(); // to update the buttons to the sorted list
					enableActions();
				}
				else
				{
					// A Name or Description sort shows the sorted rows and leaves the editing
					// actions off; only a later click on Pos turns them on again.
					updateSortedTableData(m_moduleRelationsArray);
					m_tblLibraries.setSortDirection(dir);
				}
			}
		};   
		m_tblLibraries.getColumn(LIBRARY_POS).addListener(SWT.Selection, sortListener);			
		m_tblLibraries.getColumn(LIBRARY_NAME).addListener(SWT.Selection, sortListener);	
		m_tblLibraries.getColumn(LIBRARY_DESCRIPTION).addListener(SWT.Selection, sortListener);	
		// Starts out sorted by position, so the first click on Pos flips the direction to SWT.UP.
		m_tblLibraries.setSortColumn(m_tblLibraries.getColumn(LIBRARY_POS));
		m_tblLibraries.setSortDirection(SWT.DOWN);
	}
	
	/**
	 * Maps the tree's current sort column to one of the LIBRARY_* constants, returning 0 when it
	 * is none of the three sortable columns.
	 */
	private int getIndexForColumn()
	{
		TreeColumn currentColumn = m_tblLibraries.getSortColumn ();
		int index=0;
		if(currentColumn==m_tblLibraries.getColumn(LIBRARY_POS))
			index=LIBRARY_POS;
		else if(currentColumn==m_tblLibraries.getColumn(LIBRARY_NAME))
			index= LIBRARY_NAME; 
		else if(currentColumn==m_tblLibraries.getColumn(LIBRARY_DESCRIPTION))
			index=LIBRARY_DESCRIPTION;  
		return index;
	}
	
	
	/**
	 * Rebuilds every row from the given array, without touching m_moduleRelationships, so list
	 * order and row order can differ until the Pos column is sorted again.
	 */
	private void updateSortedTableData(ModuleRelationship[] data) 
	{
		disableActions();
		m_tblLibraries.removeAll ();
		migLibraries.getGridMovableItems().removeAll();
	    //  Order and add Libraries
	    if(null != data)
	    {
	    	for (int i=0;i<data.length;i++) 
	    	{
	    		TreeItem row = new TreeItem (m_tblLibraries, SWT.NONE);
			
		    	ModuleRelationship mr = data[i];
			    row.setText (LIBRARY_POS, mr.getPosition());
			    row.setText (LIBRARY_NAME, mr.getModuleName());
			    row.setImage(LIBRARY_OPEN,FourglstudioUiPlugin.getImage("library.gif")); 
			    row.setText (LIBRARY_DESCRIPTION, mr.getDescription() == null ? "" : mr.getDescription());
			    row.setData(mr);
			   
	        }
		}
	}
	/*************************************************************************************
	 * --Sorting
	 *************************************************************************************/
	
	private void disableActions()
	{
		// Turns off paste, add and both reorder actions so rows cannot be changed while the grid
		// shows a sorted view rather than position order.
		contextMenuItemPaste.setEnabled(false);

		migLibraries.getBtnAdd().setEnabled(false);
		migLibraries.getBtnUp().setEnabled(false);
		migLibraries.getBtnDown().setEnabled(false);
		migLibraries.getContextMenuItemAdd().setEnabled(false);
		migLibraries.getContextMenuItemRemove().setEnabled(false);
		// reorder actions should only be enabled for the "Pos" column.
		migLibraries.getContextMenuItemDown().setEnabled(false);
		migLibraries.getContextMenuItemUp().setEnabled(false);

	}
	/**
	 * Counterpart of disableActions, used once rows are shown again in list (position) order.
	 */
	private void enableActions()
	{
		contextMenuItemPaste.setEnabled(true);
		migLibraries.getBtnAdd().setEnabled(true);
		migLibraries.getBtnUp().setEnabled(true);
		migLibraries.getBtnDown().setEnabled(true);
		migLibraries.getContextMenuItemAdd().setEnabled(true);
		migLibraries.getContextMenuItemRemove().setEnabled(true);
		// reorder actions should only be enabled for the "Pos" column.
		migLibraries.getContextMenuItemDown().setEnabled(true);
		migLibraries.getContextMenuItemUp().setEnabled(true);
	}
	
	/** Copies the module relationships of all rows into an array.*/
	private void setModuleRelationsArray()
	{
		int items=m_tblLibraries.getItemCount();
		m_moduleRelationsArray=new ModuleRelationship[items];
		for (int i = 0; i<items; i++) 
	    {
			TreeItem tri=m_tblLibraries.getItem(i);
			ModuleRelationship mr=new ModuleRelationship();
			mr=(ModuleRelationship)tri.getData();
			m_moduleRelationsArray[i]=mr;
		}	
	}
	
	protected SelectionListener getCopySelectionListener()
	{
        SelectionListener sl = new SelectionListener()
        {

            public void widgetSelected(SelectionEvent e)
            {
            		doCopy();
                
            }
            public void widgetDefaultSelected(SelectionEvent e)
            {
            }
        };
        return sl;
    }
	protected SelectionListener getPasteSelectionListener()
	{
        SelectionListener sl = new SelectionListener()
        {

            public void widgetSelected(SelectionEvent e)
            {
            		doPaste();
            		
            }
            public void widgetDefaultSelected(SelectionEvent e)
            {
            }
        };
        return sl;
    }
	
	/**
	 * True as soon as any data type offered by the clipboard is accepted by LibraryTransfer; an
	 * empty clipboard gives false.
	 */
	private boolean isSupportedType()
	{
		TransferData[] available = clipBoard.getAvailableTypes();
        boolean supported = false;
        for(int i = 0; i < available.length; i++)
        {
            if(LibraryTransfer.getInstance().isSupportedType(available[i]))
            {
                supported = true; 
                break;
            }
        }
        return supported;
	}
	
	/**
	 * Does nothing for a file that may not be modified. The clipboard data is cast to a List of
	 * ModuleRelationship.
	 */
	private void executePaste(Object data){
		if(m_formPage.isAllowedToModifyTDE()){
			{
				int index = 0;
				// With a selection, rows go just after the first selected row; with none they go
				// to the top at index 0.
				if(m_tblLibraries.getSelection().length != 0)
				{
					TreeItem libraryItem = m_tblLibraries.getSelection()[0];
					index =  m_tblLibraries.indexOf(libraryItem) + 1;
				}
				
				for (Iterator li = ((List) data).listIterator(); li.hasNext();) 
				{ 
					ModuleRelationship l_moduleRelationship = (ModuleRelationship) li.next();
					// Every pasted row is inserted at the same index, so later items push earlier
					// ones down: pasting A then B with no selection leaves B at row 0 and A at row
					// 1.
					TreeItem childItem = new TreeItem (m_tblLibraries, SWT.NONE, index);
					childItem.setText (LIBRARY_POS,getNextPosition());
					childItem.setText (LIBRARY_NAME, l_moduleRelationship.getModuleName());					
					childItem.setText (LIBRARY_DESCRIPTION, l_moduleRelationship.getDescription());
					childItem.setImage(LIBRARY_OPEN, FourglstudioUiPlugin.getImage ("library.gif"));
					// The relationship is appended to the end of the list even though its row may
					// sit higher up; doPaste then calls updateLinkedLibraryTable, which rewrites
					// the list in row order.
					m_moduleRelationships.add (l_moduleRelationship);
					childItem.setData (l_moduleRelationship);
				}
				// Pasted libraries are checked for duplicates right away, and the markers are
				// redrawn by checkDuplicateLibrary.
				checkDuplicateLibrary();
			}
		}
	}
	
	/** Methods Required for IMovableGridItemListener */
	public void itemSelected(int a_origin)
	{	
		// Reorder controls are only set up while the grid is sorted by position; under a Name or
		// Description sort a selection turns the editing actions off.
		int index=getIndexForColumn();
			switch(index)
			{
				case LIBRARY_POS: 
					migLibraries.setUpDownControls();			
					break;
				case LIBRARY_NAME:// Disable the reorder buttons for this column.
					disableActions();
					break;			
				case LIBRARY_DESCRIPTION:
					disableActions();
			}
			
	}
		
	/**
	 * After a move, positions are renumbered from row order; validation reruns only when ModuleRel
	 * problems already existed, so their markers follow the rows.
	 */
	public void itemMovedUp(int a_origin, TreeItem a_item)
	{
		
		 IValidateTDE l_tdeValidationFactory = m_formPage.getEditor().getTdeValidationFactory();
		if( m_formPage.isAllowedToModifyTDE())
		{
			updateLinkedLibraryTable();
			// Revalidation is skipped when there were no ModuleRel problems, since a move alone
			// does not create new ones here.
			if(l_tdeValidationFactory.getProblems(ProblemOrigin.ModuleRel).size() >0)
			{
				validateModuleRelationships();
				setProblemMarkers(m_formPage.getEditor().getProblems());
			}
		}
		
	}

	/**
	 * Same steps as itemMovedUp, applied after a row moves down.
	 */
	public void itemMovedDown(int a_origin, TreeItem a_item)
	{
				 IValidateTDE l_tdeValidationFactory = m_formPage.getEditor().getTdeValidationFactory();
				if(m_formPage.isAllowedToModifyTDE())
				{
				updateLinkedLibraryTable();
				if(l_tdeValidationFactory.getProblems(ProblemOrigin.ModuleRel).size() >0)
					{
						validateModuleRelationships();
						setProblemMarkers(m_formPage.getEditor().getProblems());
					}
				}
	}

	/**
	 * Adds a blank row at the end and opens an in-line editor on its Name column (index 2) for a
	 * writable file only.
	 */
	public void itemAdd(int a_origin)
	{
		// Prevent adding rows in a read only file
		if(m_formPage.isAllowedToModifyTDE())
		{			
			switch(a_origin)
			{
			case GRID_LIBRARIES: 
				TreeItem trItem = null; 
				// getNewVirtualRow appends both the row and its relationship, so the last row and
				// the last list entry refer to the same object.
				getNewVirtualRow();
				trItem = m_tblLibraries.getItem(m_tblLibraries.getItemCount()-1);	
				migLibraries.addInLineControl(trItem,m_tblLibraries.getItemCount()-1,2);
				trItem.setText(LIBRARY_POS,getNextPosition());
				ModuleRelationship mr=(ModuleRelationship)trItem.getData();
				mr.setPosition(trItem.getText(LIBRARY_POS));
				// Relies on the list and grid having the same length, so the last list index
				// matches the new last row.
				m_moduleRelationships.set(m_tblLibraries.getItemCount()-1,mr);
				break;
			}
		}
	}

	/**
	 * Each relationship is removed from the list by equality before its row is disposed; read-only
	 * files are left unchanged.
	 */
	public void itemRemove(int a_origin, TreeItem[] a_items)
	{
		// Prevent removing rows in a read only file
		if(m_formPage.isAllowedToModifyTDE())
		{	
			for (int i=0; i<a_items.length; i++) 
			{
			
				TreeItem  treeItem = a_items[i];
				
				ModuleRelationship moduleRel = (ModuleRelationship)treeItem.getData();
				// List.remove drops only the first equal entry, so a relationship stored twice
				// keeps one copy in the list.
				m_moduleRelationships.remove(moduleRel);
				
				treeItem.dispose();
			}
			IValidateTDE l_tdeValidationFactory = m_formPage.getEditor().getTdeValidationFactory();
			// Removing the problem markers of the rows
			if(l_tdeValidationFactory.getProblems(ProblemOrigin.ModuleRel).size() >0)
			{
				// When problems existed, markers are wiped and all relationships and duplicates
				// are revalidated before the remaining markers are drawn again.
				eraseGridProblemMarkers();
				validateModuleRelationships();
				//Call the function for  validation when deleting library
				checkDuplicateLibrary();
				
				setProblemMarkers(m_formPage.getEditor().getProblems());
			}
		}
	}
	
	public void itemCellChanged(int a_origin, TreeItem a_item, int a_row, int a_column)
	{
		if(m_formPage.isAllowedToModifyTDE())
		{
			switch(a_origin)
			{
			case GRID_LIBRARIES: 
				switch(a_column)
				{
				}
				break;
			}
		}
	}
	
	/**
	 * Runs when the in-line editor leaves a cell; only the Name column of this grid is handled.
	 */
	public void itemFocusLost(int a_origin, TreeItem a_item, int a_row, int a_column)
	{
		switch(a_origin)
		{
			case GRID_LIBRARIES: 
				ModuleRelationship modRel = (ModuleRelationship)a_item.getData();
				
				switch(a_column)
				{
					case LIBRARY_NAME: 
					{
						// An emptied library name removes the row
						if(a_item.getText(a_column).trim().equalsIgnoreCase(""))
						{
							TreeItem[] aItem = 
							{ a_item };
							itemRemove(a_origin, aItem);
							break;
						}
						// Names that differ only in letter case are treated as unchanged, so such
						// an edit is not stored in the relationship.
						if(!modRel.getModuleName().equalsIgnoreCase(a_item.getText(a_column)))
						{
							modRel.setModuleName(a_item.getText(a_column) );
							// remove the problem markers
							eraseGridProblemMarkers();
							// Remove the error validation
							m_formPage.getEditor().getTdeValidationFactory().removeProblems(ProblemOrigin.ModuleRel);
							/*Call the function for  validation when renaming library*/
							{
								// Looks the new name up for a description. The duplicate check
								// runs only when no problem of any origin remains, so a missing
								// library is reported on its own.
								checkLibraryExists(modRel,a_item, a_row, a_column);								
								// Only check for duplicate libraries when there are no other problems
								if(m_formPage.getEditor().getProblems().size() <= 0)
									checkDuplicateLibrary();
							}
						}
					}
						break;
				}
		}
		
	}
	/**
	 * Picks the validator's duplicate check from the type of the TDE being edited, casting the
	 * validation factory to the matching validator; a factory of another type would throw
	 * ClassCastException. Markers are redrawn from the editor's full problem list afterwards.
	 */
	private void checkDuplicateLibrary()
	{
		// get tde from the form
		TDEProperties tdeProp = m_formPage.getTDE();
		IValidateTDE vtf = m_formPage.getEditor().getTdeValidationFactory();
		if(tdeProp instanceof DR_Module)
			((ValidateLibrary)vtf).validateDuplicateModuleRelationships();
		if(tdeProp instanceof DR_Controller)
			((ValidateController)vtf).validateDuplicateModuleRelationships();
		if(tdeProp instanceof DR_Table)
			((ValidateTable)vtf).validateDuplicateModuleRelationships();
		if(tdeProp instanceof DR_Report)
			((ValidateReport)vtf).validateDuplicateModuleRelationships();  
		setProblemMarkers(m_formPage.getEditor().getProblems());
		
	}
	/**
	 * Clears the column 0 image on every row, which is where setProblemMarkers puts the error
	 * icon.
	 */
	private void eraseGridProblemMarkers()
	{
		Image image = null;
		if(null != m_tblLibraries)
		{
			for (int i = 0; i < m_tblLibraries.getItemCount(); i++) 
			{
				m_tblLibraries.getItem(i).setImage(image);
			}
		}
	}
	
	
	/**
	 * Clears the section message first. An unknown library (null description) blanks the
	 * description and redraws markers; a known one fills in the description and clears the row's
	 * error icon.
	 */
	private void checkLibraryExists(ModuleRelationship modRel, TreeItem a_item, int a_row, int a_column)
	{
		m_formPage.setErrorMessage(getLinkedLibrariesSectionMessage(), null);
		String moduleDesc = getModuleDesc(modRel, a_row);
		//If library  does not exist 
		if (null == moduleDesc ) 
		{
			a_item.setText(LIBRARY_DESCRIPTION, "");
			modRel.setDescription("");			
			setProblemMarkers(m_formPage.getEditor().getProblems()); 
		} 
		else 
		{
			a_item.setText(LIBRARY_DESCRIPTION, moduleDesc);
			modRel.setDescription(moduleDesc);
			Image image = null;
			a_item.setImage ( image);
		}
	}
	
	/**
	 * The open-library image column opens the named library in its editor, looked up in the
	 * project of the file this form edits.
	 */
	public void itemCellHyperlinkActivated(int a_origin, TreeItem a_item, int a_column)
	{
			String sModuleCode;
			
			switch(a_origin)
			{
			case GRID_LIBRARIES:
				switch(a_column)
				{	
                case LIBRARY_OPEN: 
						// An empty name returns without opening anything; a null name passes this
						// check and is handed on as is.
						sModuleCode = 	a_item.getText (LIBRARY_NAME);
						if (null != sModuleCode && (sModuleCode.length() == 0))
							return;
						IResource rOriginatingResource = 	((IFileEditorInput) this.m_formPage.getEditorInput()).getFile();
            	        FourglstudioUiPlugin.getDefault().openComponentEditor(
                					sModuleCode,
                					FourglStudioFileExtensions.ComponentFileType.Library.getItemType(),
                					rOriginatingResource.getProject(),
                					false);						
						break;
				}
			
	}
	
	}
	public void beforeInLineControlAdded(int a_origin, int a_row, int a_column)
	{
		
	}
	
	/**
	 * Only the Name cell's text box gets the browse key listener; edits in other columns are left
	 * as they are.
	 */
	public void afterInLineControlAdded(int a_origin, int a_row, int a_column)
	{
		
		switch(a_origin)
		{
		case GRID_LIBRARIES: 				
			switch(a_column)
			{
				case LIBRARY_NAME: 
				/* Get the control that is created for editing the cell value */
				final Text l_text = migLibraries.getInLineTextBox();
			
				// Per the listener's own comment, F3 or Ctrl+B opens the browse dialog seeded with
				// the text typed so far.
				l_text.addListener(SWT.KeyDown, new BrowseKeyListener()
				{	
					public void handleBrowse()
					{	
						/* 
						 * To display the "Library Browse Dialog" whenever F3 or Ctrl+B 
						 * is pressed on the cell text box.
						 */
						List selectedItem = openBrowseLibrariesDialog(l_text.getText());						
						if (null != selectedItem)
						{
				
							// The chosen library goes into the first selected row, or into a new
							// row appended at the end when nothing is selected.
							TreeItem treeItem;
							if(m_tblLibraries.getSelection ().length>0 )
								treeItem = m_tblLibraries.getSelection ()[0];	
							else
								treeItem=getNewVirtualRow();
							// The result list holds the library name at index 0 and its
							// description at index 1.
							treeItem.setText(LIBRARY_POS,getNextPosition());
							treeItem.setText(a_column, selectedItem.get(0).toString());
							treeItem.setText(LIBRARY_DESCRIPTION, selectedItem.get(1).toString());
			
							// The row text is copied back into the row's relationship so the list
							// and the grid agree.
							ModuleRelationship modRel = (ModuleRelationship)treeItem.getData();
							modRel.setPosition(treeItem.getText(LIBRARY_POS));
							modRel.setModuleName(treeItem.getText(a_column));
							modRel.setDescription(treeItem.getText(LIBRARY_DESCRIPTION));
							//Remove existing problem while adding new library. 
							m_formPage.getEditor().getTdeValidationFactory().removeProblems(ProblemOrigin.ModuleRel, a_row);
							// Problems for this grid row are dropped before redrawing, so an
							// earlier 'library not found' marker for the row goes away.
							setProblemMarkers(m_formPage.getEditor().getProblems());
							
							/** Erase Grid problem markers.*/
							Image image = null;
							treeItem.setImage(image);
							// Moves the in-line editor on from the edited cell, then runs the
							// duplicate check for the chosen library.
							migLibraries.selectNextCell(treeItem, a_column,a_row);
							
							/* to Validate the duplicate library when user selects from the browse list */
							checkDuplicateLibrary();
						}
					}
				});	
				break;
			}
		
			break;		
		}		
	}
	
		/**
		 * This method creates a row in the grid and returns the row
		 * @return TreeItem - the row created
		 */
		private TreeItem getNewVirtualRow()
		{
			// Appends the row at the current item count, i.e. at the end, so getItem(count - 1)
			// afterwards is this row. The new relationship has an empty name, description and
			// documentation; its position is not set here.
			TreeItem treeItem;
			String[] rowText=new String[0];;
			treeItem =new TreeItem(m_tblLibraries, SWT.NULL,m_tblLibraries.getItemCount());
			treeItem.setText(rowText);
			treeItem.setImage(LIBRARY_OPEN,FourglstudioUiPlugin.getImage("library.gif"));
			ModuleRelationship newModRel = new ModuleRelationship();
			newModRel.setModuleName("");
			newModRel.setDescription("");
			newModRel.setDocumentation("");
			m_tblLibraries.getItem(m_tblLibraries.getItemCount()-1).setData(newModRel);
			// Appended to the list at the same time as the row to keep list index and row index
			// aligned.
			m_moduleRelationships.add(newModRel);
			return treeItem;
}
		
	/**
	 * Moves, removal and adds are always allowed by these checks; the read-only test happens
	 * inside the handlers themselves.
	 */
	public boolean itemCanMove(int a_origin, TreeItem[] a_item, FourglstudioEnums.Direction a_direction)
	{
		return true;
	}
	
	public boolean itemCanRemove(int a_origin, TreeItem[] a_item)
	{
		return true;
	}
	
	public boolean itemCanAdd(int a_origin)
	{
		return true;
	}
	
	public void executePaste(int a_origin, String a_clipboardData)
	{
		
	}
	
	/**
	 * Returns the dialog's selection, or null when it is cancelled or when the file may not be
	 * modified.
	 */
	private List openBrowseLibrariesDialog(String searchPattern)
	{
		List selectedItem = null;
		
		/*
		 * To open "Browse Libraries" dialog box.
		 */
		BrowseModulesDialog brwLibrariesDialog = new BrowseModulesDialog(
				this.m_formPage.getFile());
		// The first two characters of the edited file's name are passed to the dialog as its
		// package; a name shorter than two characters makes substring throw.
		String strPackage = this.m_formPage.getFile().getName().substring(0, 2); 
		brwLibrariesDialog.setErpPackage(strPackage);
		brwLibrariesDialog.setSearchPattern(searchPattern);
		String[] allowedSourceTypeList = {"6","7"};
		brwLibrariesDialog.setAllowedSourceTypeList(allowedSourceTypeList);		
		// The writable check comes after open(), so on a read-only file the dialog still opens but
		// its choice is discarded.
		if (brwLibrariesDialog.open() == Window.OK && this.m_formPage.isAllowedToModifyTDE())
		{ 
			selectedItem = (List) brwLibrariesDialog.getReturnObject();
		}
                
		return selectedItem;
	}
	
	public String getTdeAsString(int a_origin){return null;}
	
	/**
	 * Method sets TDE position same as updating the table
	 */
	private void updateLinkedLibraryTable()
	{
		// Rewrites positions as 10, 20, 30 and so on in row order and puts each row's relationship
		// at the same list index, so the list follows the grid order.
		if(null != m_tblLibraries)
		{
			for (int i = 0; i < m_tblLibraries.getItemCount(); i++) 
			{
			ModuleRelationship mr = (ModuleRelationship) m_tblLibraries.getItem(i).getData();
			mr.setPosition(""+(i+1)*10);
			// set needs the list to be at least as long as the grid; a shorter list throws
			// IndexOutOfBoundsException.
			m_moduleRelationships.set(i,mr);
			}
		}
	}
	
	public void setUpDownControls()
	{
		
	}
	
	/**
	 * Rebuilds all rows from m_moduleRelationships in list order, then lets the grid refresh its
	 * up/down controls.
	 */
	public void addLibraries()
	{
		List<ModuleRelationship> tdeLibraries = m_moduleRelationships;
		m_tblLibraries.removeAll();
		migLibraries.getGridMovableItems().removeAll();
	    //  Add Libraries
	    if(null != tdeLibraries)
	    {
	    	
	    	for(Iterator<ModuleRelationship> iterator = tdeLibraries.listIterator(); iterator.hasNext();)
	    	{
	    		ModuleRelationship moduleRel =	(ModuleRelationship)iterator.next();
			    TreeItem row = new TreeItem (m_tblLibraries, SWT.NONE);
			    row.setText (LIBRARY_POS, moduleRel.getPosition());
			    row.setText (LIBRARY_NAME, moduleRel.getModuleName());				    
			    row.setImage(LIBRARY_OPEN,FourglstudioUiPlugin.getImage("library.gif"));
			    /*
			     * A saved module relationship may have no description.
			     */
			    if (moduleRel.getDescription() == null)
			    {
			    	row.setText (LIBRARY_DESCRIPTION, "");
				}
			    else
			    {
			    	row.setText (LIBRARY_DESCRIPTION, moduleRel.getDescription());
				}			    
			    row.setData(moduleRel);
	        }
		}
		
		migLibraries.setUpDownControls();
	}
	
	/**
	 * Method returns the next position 
	 * @return String - next position
	 */
	public String getNextPosition()
	{
		// Result is the largest stored position plus 10: positions 10 and 30 give "40", an empty
		// or null list gives "10".
		List<ModuleRelationship> tdeLibraries = m_moduleRelationships;
		int positionIntMax=0;
		
		String nextPosition;
		if(tdeLibraries != null)
		{
			 for(Iterator<ModuleRelationship> iter = tdeLibraries.iterator(); iter.hasNext();)
		     {
		    	 ModuleRelationship moduleRel =	iter.next();
		    	 // Relationships without a position, such as new blank rows, are skipped.
		    	 if(null != moduleRel.getPosition())
		    	 {
		    		 String positionValue = moduleRel.getPosition();
		    		 // A position that is not a whole number makes the Integer constructor throw
		    		 // NumberFormatException.
		    		 int positionInt = new Integer(positionValue);
		    		 if(positionInt > positionIntMax)
		    			 positionIntMax = positionInt;
		    	 }
		     }
		     nextPosition = new Integer(positionIntMax + 10).toString();				
		}
		else
			nextPosition = "10";				
		return nextPosition;	
	}
	

	/**
	 * The section message is cleared first; then each ModuleRel problem sets the message, so the
	 * last one's text is the one shown, and puts an error icon on its row.
	 */
	public void setProblemMarkers(List<Problem> problems)
	{
		m_formPage.setErrorMessage(getLinkedLibrariesSectionMessage(), null);
		TreeItem row;
		for (Iterator it = problems.listIterator(); it.hasNext();)
		{
			Problem problem = (Problem) it.next();
			String problemText =  problem.getProblemText();	
			switch(problem.getProblemOrigin())
			{
			case ModuleRel:
				m_formPage.setErrorMessage(getLinkedLibrariesSectionMessage(), problemText);
				// The problem index is used as a row index; an index outside the grid makes
				// getItem throw.
				row = getTblLibraries().getItem(problem.getProblemIndex());
				row.setImage(FourglstudioUiPlugin.getImage("error.gif")); 
			    break;
			}
		}
		// Reflow so the form resizes to fit the message text that was just set or cleared.
		m_formPage.getForm().reflow(true);
	}
	
	public Tree getTblLibraries() 
	{
		return m_tblLibraries;
	}

	public void setTblLibraries(Tree a_tblLibraries) 
	{
		this.m_tblLibraries = a_tblLibraries;
	}

	public FormText getLinkedLibrariesSectionMessage() 
	{
		return m_linkedLibrariesSectionMessage;
	}

	public void setLinkedLibrariesSectionMessage(
			FormText a_linkedLibrariesSectionMessage) 
	{
		this.m_linkedLibrariesSectionMessage = a_linkedLibrariesSectionMessage;
	}
	
	/**
	 * Validates the module relationship and returns the module's description,
	 * or null if the module does not exist.
	 */
	private String getModuleDesc(ModuleRelationship modRel, int gridRow)
	{
		String moduleDesc= null;
		IValidateTDE vtf = m_formPage.getEditor().getTdeValidationFactory();
		if (vtf instanceof ValidateLibrary)
			moduleDesc = ((ValidateLibrary)vtf).
			validateModuleRelationship(modRel,gridRow);
		if (vtf instanceof ValidateController)
			moduleDesc= ((ValidateController)vtf).
			validateModuleRelationship(modRel,gridRow);
		if (vtf instanceof ValidateTable)
			moduleDesc= ((ValidateTable)vtf).
			validateModuleRelationship(modRel,gridRow);
		if (vtf instanceof ValidateReport)
			moduleDesc= ((ValidateReport)vtf).
			validateModuleRelationship(modRel,gridRow);
		return moduleDesc;
	}
	
	/**
	 * Validates all module relationships of the TDE
	 */
	private void validateModuleRelationships()
	{	
		
		IValidateTDE vtf = m_formPage.getEditor().getTdeValidationFactory();
		if (vtf instanceof ValidateLibrary)
			((ValidateLibrary)vtf).
			validateModuleRelationships();
		if (vtf instanceof ValidateController)
			((ValidateController)vtf).
			validateModuleRelationships();
		if (vtf instanceof ValidateTable)
			((ValidateTable)vtf).
			validateModuleRelationships();
		if (vtf instanceof ValidateReport)
			((ValidateReport)vtf).
			 validateModuleRelationships();
	}

	public Section getLibrarySection() 
	{
		return m_librarySection;
	}

	public Button getButtonAdd()
	{
		return migLibraries.getBtnAdd();
	}

	public void setLibrarySection(Section a_librarySection) 
	{
		this.m_librarySection = a_librarySection;
	}
	
	/**
	 * @return Returns the m_moduleRelationships.
	 */
	public List<ModuleRelationship> getModuleRelationships() 
	{
		return m_moduleRelationships;
	}
	
	/**
	 * @param a_moduleRelationships The m_moduleRelationships to set.
	 */
	public void setModuleRelationships(List<ModuleRelationship> a_moduleRelationships) 
	{
		// Takes the list by reference; later grid edits modify this same list.
		this.m_moduleRelationships = a_moduleRelationships;
	}
	
	/**
	 * Copies the selected rows to the clipboard
	 */
	private void doCopy()
	{
		// Clipboard Operation
		TreeItem[] selection = m_tblLibraries.getSelection();
		Transfer[] transferLibrary = new Transfer[] {LibraryTransfer.getInstance()};	
		// Puts the array of selected TreeItems on the clipboard using LibraryTransfer as its only
		// transfer type.
		clipBoard.setContents(new Object[]{ selection }, transferLibrary);
	}
	
	/**
	 * Pastes the libraries on the clipboard into the grid
	 */
	private void doPaste()
	{
		//Clipboard functionality
		if (!isSupportedType())
			return;
		// Returns quietly when the clipboard offers no LibraryTransfer data or yields null.
		Transfer[] transferIn = new Transfer[] {LibraryTransfer.getInstance()};
		Object data = clipBoard.getContents (transferIn[0]);
		if (data == null)
			return;
		executePaste(data);
		// Renumbers positions and puts the list back in row order after pasted rows were inserted
		// in the middle of the grid.
		updateLinkedLibraryTable(); 
	}

	/**
	 * Registers two shortcut handlers that route to doCopy and doPaste.
	 */
	public void registerShortKeys(int aOrign)
	{
		//Copy Short key implementation
		new ShortKey(0){

			public void fireDoIt(int a_keyType)
			{
				// The handlers can outlive the section, so a disposed tree ends the action before
				// any widget is touched.
				if (m_tblLibraries.isDisposed())
					return;
				doCopy();
			}	
		};
		
		//Paste Short key implementation
		new ShortKey(1){

			public void fireDoIt(int a_keyType)
			{
				if (m_tblLibraries.isDisposed())
					return;
				doPaste();	
			}		
		};
	
		
	}

	/**
     * this method will be called if the user presses Esc key
     * when editing cell in the grid.This will removed the newly added
     * items from the grid.
     * @param a_origin
     * @param a_item
     */
    public void itemEscaped(int a_origin, TreeItem a_item, int a_row, int a_column)
    {
    	// Pressing Escape on a row whose name is still empty removes it, so an added blank row is
    	// dropped again.
    	switch(a_origin)
		{
			case GRID_LIBRARIES: 
				if (a_item.getText(LIBRARY_NAME).trim().equalsIgnoreCase(""))
				{
					TreeItem[] aItem = 
					{ a_item };
					itemRemove(a_origin, aItem);
				}
				break;
		}
    }
    
    
}
