/*
 * Builds the "Table Indices" form page, which shows the indices of the edited DR_Table in a
 * MovableItemGrid tree and writes user edits straight back into that table object. Index rows are
 * top-level items that carry an Index as data. Their index columns are child rows that carry an
 * IndexColumn, and columns related to those appear as grandchildren. The grid reports adds, cell
 * edits, focus loss, escapes, moves and removals through the IMovableGridItemListener methods
 * here. The shared m_rowLevel field tells several of those callbacks whether the current row is an
 * index or an index column, so it must be set before they run. After structural changes the page
 * renumbers indices, revalidates them and refreshes the problem markers, in that order.
 */
package com.calravio.fourglstudio.ui.multipage.table;

import com.calravio.fourglstudio.core.validation.ValidateTable;
import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.ColumnRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.Index;
import com.calravio.fourglstudio.proxy.tde.concrete.IndexColumn;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener;
import com.calravio.fourglstudio.ui.multipage.MovableItemGrid;
import com.calravio.fourglstudio.ui.multipage.controller.TableColumnTransfer;
import com.calravio.fourglstudio.ui.multipage.label.DescriptionUpdater;
import com.calravio.fourglstudio.ui.multipage.label.LabelDescriptionProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

/**
 * 
 * This class is responsible for producing the 'Indices' page of the table editor. At this point, the tree will
 * contain one layer of children containing the Indices, and under that the fields associated with these Indices.
 * 
 */
public class TableEditorIndices extends AbstractComponentFormPage implements IMovableGridItemListener
{
	/**
	 * Origin tag given to the grid through setOrigin. Every callback switches on it, and this is
	 * the only origin handled, so any other value does nothing.
	 */
	private static final int GRID_INDICES                  = 1;
	/**
	 * Positions of index-row cells, matching the order columns are added in createIndexGrid: 0
	 * name, 1 description, 2 read-only label code, 3 image link, 4 active checkbox, 5 unique
	 * checkbox.
	 */
	private static final int INDEX_NAME                    = 0;
	private static final int INDEX_FIELD_NAME              = 0;
	private static final int INDEX_DESCRIPTION             = 1;
	private static final int INDEX_LABEL                   = 2;
	private static final int LABEL_OPEN                    = 3;
	private static final int INDEX_ISACTIVE                = 4;
	private static final int INDEX_ISUNIQUE                = 5;
	/**
	 * Child rows reuse the first two grid columns for the table column's name and description.
	 */
	private static final int INDEXFIELD_NAME               = 0;
	private static final int INDEXFIELD_DESCRIPTION        = 1;
    /**
     * The two values of m_rowLevel.
     */
    private static final int ROW_PARENT                    = 0;
    private static final int ROW_CHILD                     = 1;
    
    /**
     * Kind of row currently being added or edited. The add listeners, beforeInLineControlAdded and
     * itemCellChanged set it. itemAdd, itemFocusLost, afterInLineControlAdded and itemEscaped read
     * it. A stale value makes those methods treat the row as the wrong type.
     */
    private int m_rowLevel                                 = 0;
    /**
     * Clipboard on the workbench display. The paste listener and isSupportedType read it, looking
     * only for TableColumnTransfer data.
     */
    private final Clipboard clipBoard                      = new Clipboard (FourglstudioUiPlugin
                                                                                .getDefault ().getWorkbench ()
                                                                                .getDisplay ());
	private GridLayout layout;
	private FormText indicesSectionMessage;
	private GridData gd;
	/**
	 * The table model, captured when the page object is created. Every add, edit, move and remove
	 * on this page mutates this object's index list directly.
	 */
	private DR_Table tdeTable                              = (DR_Table) super.getTDE ();
	/**
	 * The grid raises all the listener callbacks below. Its tree is fetched into treeIndices only
	 * after the grid and its columns have been created.
	 */
	private MovableItemGrid migIndices                     = new MovableItemGrid (true);
	/**
	 * Stays null until createIndexGrid runs, which is why initPage and the update methods test it.
	 */
	private Tree treeIndices;
	private TableEditor m_tableEditor                      = (TableEditor) getEditor ();
	/**
	 * Style given to the name, description and checkbox columns. addParts replaces it with the
	 * editor's permission style before the grid columns are created.
	 */
	private int m_swtControlStyle                          = SWT.NONE;
	private MenuItem contextMenuItemPaste;
	private MenuItem contextMenuItemAddIndex;
	private MenuItem contextMenuItemAddField;
	private MenuItem contextMenuItemRemove;
	/**
	 * Parent shell for the move and remove confirmation dialogs, taken from the active workbench
	 * window when the page is constructed.
	 */
	private Shell m_shell                                  = PlatformUI.getWorkbench ().getActiveWorkbenchWindow ()
                                                                                .getShell ();
    /**
     * Set in addParts before initPage runs. addIndices dereferences it for every index that has a
     * label reference.
     */
    private LabelDescriptionProvider m_labelDescriptionProvider;

    /**
     * Creates the indices page of the table editor.
     * 
     * @param editor
     * @param id
     * @param title
     */
    public TableEditorIndices (FormEditor editor, String id, String title)
    {
        // Only stores the editor, id and title. All widgets are built later, in addParts.
        super (editor, id, title);
    }

    /**
     * 
     * @param aParent
     *            Composite
     * @param managedForm
     *            IManagedForm
     */
    protected void addParts (Composite aParent, IManagedForm managedForm)
    {
        // set up the form and toolkit
        this.setForm (managedForm.getForm ());
        // The toolkit must be set before createIndicesSection, because every section, composite
        // and button is created through it.
        this.setToolkit (managedForm.getToolkit ());
        this.form.setText ("Table Indices");

        // Fetched before the tree is filled, because addIndices registers label-backed
        // descriptions with this provider.
        m_labelDescriptionProvider = ((TableEditor) this.getEditor ()).getLabelDescriptionProvider ();

        // Read before the grid is built, because addColumn bakes this style into the editable
        // columns.
        m_swtControlStyle = m_tableEditor.getSwtControlPermission ();
        // Building the section creates treeIndices, which initPage needs in order to fill any
        // rows.
        this.createIndicesSection (this.form.getBody ());
        // The page is populated from the model only after all widgets exist.
        this.initPage ();
        // Markers come last because IndexField problems look up top-level rows by position, so the
        // rows must already exist.
        this.setProblemMarkers (this.getEditor ().getProblems ());
    }
    
    private void initPage ()
    {
        // Modify listeners stay disabled for the whole rebuild. They are switched back on only
        // after the descriptions have been refreshed.
        this.setEnabledModifyListeners(false);    
        
        // Guards against a rebuild (for example through fileChanged) before createIndexGrid has
        // created the tree.
        if (null != treeIndices)
        {
            this.addIndices ();
        }
        
        if (m_labelDescriptionProvider != null)
        {
            // Refreshes label-backed descriptions. Rows registered in addIndices receive the new
            // text through their DescriptionUpdater callbacks.
            m_labelDescriptionProvider.refreshDescriptions();
        }
        
        this.setEnabledModifyListeners(true);    
    }

    /**
     * Clears the message first, so a problem list with no index problems leaves no message behind.
     * Each TablePermit problem sets a warning. Each IndexField problem sets an error and puts an
     * error icon on the top-level row at its problem index. Later problems overwrite the message,
     * so the last matching problem is the one shown. Other origins are ignored.
     */
    private void setProblemMarkers (List<Problem> problems)
    { // we need to delete makers in case we fixed all the columns of the same table
        super.setWarningMessage (indicesSectionMessage, null);

        Iterator<Problem> it = problems.listIterator ();
        while (it.hasNext ())
        {
            Problem problem = (Problem) it.next ();
            String problemText = problem.getProblemText ();

            switch (problem.getProblemOrigin ())
            {
                case TablePermit:
                {
                    super.setWarningMessage (indicesSectionMessage, problemText);
                    break;
                }
                case IndexField:
                {
                    super.setErrorMessage (indicesSectionMessage, problemText);
                    TreeItem row;

                    // The problem index is used as a position among the top-level index rows, so
                    // that row must already exist.
                    row = this.treeIndices.getItem (problem.getProblemIndex ());
                    row.setImage(FourglstudioUiPlugin.getImage("error.gif")); //$NON-NLS-1$
                }
            }
        }
        // Reflows the form so that changes to the message text resize the layout.
        this.form.reflow(true);
    }

    private void createIndicesSection (Composite aComposite)
    {
        // create a section and set the description
        Section section = toolkit.createSection (aComposite, ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED);
        // Lets the section take all the free space in both directions, so the tree grows with the
        // editor.
        gd = new GridData(GridData.FILL_BOTH);
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        section.setLayoutData(gd);
        
        section.setText("All Table Indices");
        // The client composite holds the message text, the grid and its buttons.
        section.setClient(this.getIndicesSection (section));
    }

    // get the basic layout
    private Composite getIndicesSection (Section section)
    {
        // create a client composite
        Composite sectionClient = toolkit.createComposite (section);
        layout = new GridLayout ();
        // Two grid-layout columns are available for the grid, its buttons and the message text
        // placed in this composite.
        layout.numColumns = 2;
        sectionClient.setLayout (layout);
        // Message area that setProblemMarkers writes warnings and errors into.
        indicesSectionMessage = super.createFormText (sectionClient);

        // create the subsections
        this.createIndexGrid (sectionClient);

        section.setClient (sectionClient);
        // Draws form-style borders around the child controls of the composite.
        toolkit.paintBordersFor(sectionClient);

        return sectionClient;
    }

    // create all the components and controls for the indices section
    private void createIndexGrid (Composite aComposite)
    {
        // Registers this page as the listener, so the grid's add, edit, move and remove events
        // come back to the item methods below.
        migIndices.addMovableGridItemListener (this);
        // Tags every callback from this grid with GRID_INDICES.
        migIndices.setOrigin (GRID_INDICES);
        migIndices.setToolkit (toolkit);
        migIndices.createGrid (aComposite, false, true);

        // create, add and set the basic context menu
        // paste option
        new MenuItem(migIndices.getContextMenu(), SWT.SEPARATOR);
        // The Paste item's enabled state is recomputed by setPasteMenuItem each time a grid item
        // is selected.
        contextMenuItemPaste = new MenuItem (migIndices.getContextMenu (), SWT.PUSH);
        contextMenuItemPaste.setText("&Paste");
        contextMenuItemPaste.addSelectionListener(getPasteSelectionListener ());
        // add Index option
        new MenuItem(migIndices.getContextMenu (), SWT.SEPARATOR);
        // The context menu and the buttons use the same listener factories, so both set m_rowLevel
        // and call itemAdd in the same way.
        contextMenuItemAddIndex = new MenuItem(migIndices.getContextMenu (), SWT.PUSH);
        contextMenuItemAddIndex.setText("&Add Index");
        contextMenuItemAddIndex.addSelectionListener(getAddIndexListener());
        // Add Field option
        contextMenuItemAddField = new MenuItem(migIndices.getContextMenu (), SWT.PUSH);
        contextMenuItemAddField.setText("Add C&hild Field");
        contextMenuItemAddField.addSelectionListener(getAddIndexFieldListener ());
        // remove/delete option
        new MenuItem(migIndices.getContextMenu (), SWT.SEPARATOR);
        contextMenuItemRemove = new MenuItem(migIndices.getContextMenu (), SWT.PUSH);
        contextMenuItemRemove.setText("Remove\tAlt+DEL");
        contextMenuItemRemove.setImage(FourglstudioUiPlugin.getImage("delete.gif"));
        // Hands the whole current selection to the grid's removal, then lets the grid refresh its
        // up/down controls for the changed tree.
        contextMenuItemRemove.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent (Event event)
            {
                migIndices.fireItemRemoved (treeIndices.getSelection ());
                migIndices.setUpDownControls ();
            }
        });

        // add buttons
        Button btnAddIndex = toolkit.createButton(aComposite, "&Add Index", SWT.PUSH);
        btnAddIndex.setEnabled (true);
        btnAddIndex.addSelectionListener(this.getAddIndexListener ());
        GridData gd = new GridData (SWT.FILL, SWT.NONE, false, false);
        btnAddIndex.setLayoutData (gd);
        // The button is registered with the grid next to its own controls.
        migIndices.addButton (btnAddIndex);

        Button btnAddIndexField = toolkit.createButton (aComposite, "Add C&hild", SWT.PUSH);
        btnAddIndexField.setEnabled (true);
        btnAddIndexField.addSelectionListener (getAddIndexFieldListener ());
        gd = new GridData (SWT.FILL, SWT.NONE, false, false);
        btnAddIndexField.setLayoutData (gd);
        migIndices.addButton (btnAddIndexField);
        
        // Without permission, the add and remove entries and both buttons are disabled. Paste
        // stays driven by the clipboard check, but executePaste still checks isAllowedToModifyTDE.
        if (!m_tableEditor.hasPermission() )
        {
            contextMenuItemAddIndex.setEnabled(false);
            contextMenuItemAddField.setEnabled(false);
            contextMenuItemRemove.setEnabled(false);
            btnAddIndex.setEnabled(false);
            btnAddIndexField.setEnabled(false);
        }
        
        // add columns : NAME
        migIndices.addColumn ("Name", 2, 100, m_swtControlStyle, IFourglStudioDomain.tableIndexCode);
        // DESCRIPTION
        migIndices.addColumn ("Description", 2, 180, m_swtControlStyle, IFourglStudioDomain.tableIndexDescription);
        // LABEL
        migIndices.addColumn ("Label", 2, 180, SWT.READ_ONLY, null);
        // Image column
        migIndices.addImageColumn ("Open this label in the Label Editor");
        // ISACTIVE
        migIndices.addColumn ("Active", 3, 50, m_swtControlStyle, null);
        // ISUNIQUE
        migIndices.addColumn ("Unique", 3, 50, m_swtControlStyle, null);
        
        // Column order must match the INDEX_* constants. The label column is always read-only, and
        // the image column at position 3 is the LABEL_OPEN cell handled in
        // itemCellHyperlinkActivated. The tree is taken only after every column has been added.
        treeIndices = migIndices.getGridMovableItems ();
    }

    /**
     * Rebuilds the tree from the model: one top-level row per Index, in model order, each followed
     * by its index-column children. Model order therefore equals tree order, which
     * updateTdeIndices depends on.
     */
    private void addIndices ()
    {
        // Checkbox widgets are disposed before the rows they sit on are removed.
        migIndices.disposeAllCheckboxes();
    	treeIndices.removeAll ();
        // A null index list leaves the tree empty.
        List tdeIndices = tdeTable.getIndex();

        if (null != tdeIndices)
        {
            Iterator iterator = tdeIndices.listIterator ();

            while (iterator.hasNext ())
            {
                Index index = (Index) iterator.next ();
                // The row is created before the label registration because the updater below
                // writes into it.
                final TreeItem row = new TreeItem (treeIndices, SWT.NONE);

                // Only indices with a non-blank label reference get a label-backed description. A
                // blank or whitespace-only reference means the description is typed directly.
                if (index.getDescriptionReference() != null 
                    && !index.getDescriptionReference().trim().equalsIgnoreCase(""))
                {
                    // Whenever the provider resolves the label's description, the updater writes
                    // it into the description cell of this row.
                    m_labelDescriptionProvider.addLabelDescription(
                        row,
                        index.getDescriptionReference(),
                        new Integer(FourglstudioEnums.LabelContextType.indices.getIndex()).intValue(),
                        index.getDescription(),
                        new DescriptionUpdater()
                        {
                            public void updateDescription(String newDescription)
                            {
                                row.setText(INDEX_DESCRIPTION, newDescription);                      
                            }
                        });
                }        
                
                // The description cell first receives the index's own description. The later
                // refreshDescriptions call in initPage can overwrite it for label-backed rows.
                row.setText (INDEX_NAME, index.name);
                row.setText (INDEX_DESCRIPTION, index.getDescription());
                row.setText (INDEX_LABEL, index.getDescriptionReference());
                row.setImage (LABEL_OPEN, FourglstudioUiPlugin.getImage("label.gif"));

                // Active checkbox
                migIndices.addStaticControl (row, treeIndices.getItemCount () - 1, INDEX_ISACTIVE);
                // The checkbox is placed at the last row position (the row just appended) in
                // column 4. The comparison ignores case, so "TRUE" or "true" ticks it and any
                // other value leaves it clear.
                Boolean active = index.isActive.equalsIgnoreCase("true");
                migIndices.getStaticCheckBox().setSelection(active);
                // Checkboxes stay visible but are disabled when the editor has no permission.
                if (!m_tableEditor.hasPermission())
                	migIndices.getStaticCheckBox().setEnabled(false);

                // Unique checkbox
                migIndices.addStaticControl (row, treeIndices.getItemCount () - 1, INDEX_ISUNIQUE);
                // The same steps apply to the unique flag, in column 5.
                Boolean unique = index.isUnique.equalsIgnoreCase("true");
                migIndices.getStaticCheckBox().setSelection(unique);
                if (!m_tableEditor.hasPermission())
                	migIndices.getStaticCheckBox().setEnabled(false);

                // Later callbacks tell index rows from child rows by whether the row data is an
                // Index or an IndexColumn.
                row.setData(index);
                // Adds the index's columns, and their related columns, as child rows.
                this.setIndexFields(row, index);
            }
        }
    }
    
    // paste command from context menu
    protected SelectionListener getPasteSelectionListener ()
    {
        // Pastes table columns from the clipboard into the selected index.
        SelectionListener sl = new SelectionListener ()
        {

            public void widgetSelected (SelectionEvent e)
            {
                // Returns quietly if the clipboard no longer holds column data, even when the menu
                // item was enabled earlier.
                if (!isSupportedType ()) return;

                Transfer[] transferIn =  new Transfer[] {TableColumnTransfer.getInstance ()};
                // getContents returns null when the clipboard has no data of this transfer type.
                Object data = clipBoard.getContents (transferIn[0]);

                if (data != null)
                {
                    TreeItem[] items;
                    items = treeIndices.getSelection ();
                    // Only the first selected row counts, and only a top-level index row. With a
                    // child row selected, nothing is pasted.
                    if (items.length == 0) return;
                    TreeItem indexItem = items[0];

                    if(null == indexItem.getParentItem ())
                    {
                        executePaste(data, indexItem);
                    }
                }
            }

            public void widgetDefaultSelected (SelectionEvent e)
            {

            }
        };

        return sl;
    }

    // add index field command from context menu
    protected SelectionListener getAddIndexFieldListener ()
    {
        // Sets the row level to child before itemAdd, because itemAdd dispatches on m_rowLevel.
        SelectionListener sl = new SelectionListener ()
        {
            public void widgetSelected (SelectionEvent e)
            {
                setRowLevel(ROW_CHILD);
                migIndices.setAddMode(true);
                itemAdd(GRID_INDICES);
            }

            public void widgetDefaultSelected (SelectionEvent e)
            {
            }

        };

        return sl;
    }

    // add index command from context menu
    protected SelectionListener getAddIndexListener ()
    {
        SelectionListener sl = new SelectionListener ()
        {
            public void widgetSelected (SelectionEvent e)
            {
                // Sets the row level to parent before itemAdd so that a new index row is created.
                setRowLevel(ROW_PARENT);
                migIndices.setAddMode(true);
                itemAdd(GRID_INDICES);
            }

            public void widgetDefaultSelected (SelectionEvent e)
            {
            }

        };

        return sl;
    }

    /**
     * The clipboard data is treated as a list of ColumnRelations. Nothing changes unless the page
     * may modify the model.
     */
    private void executePaste (Object data, TreeItem indexItem)
    {
    	if(this.isAllowedToModifyTDE()) 
        {
    		Index selectedIndex = (Index) indexItem.getData();
    		Iterator li = ((List) data).listIterator ();
    		while (li.hasNext ())
    		{
                // Example: pasting NAME and CODE into an index that already holds CODE adds only
                // NAME. Columns not found in this table are skipped as well.
                ColumnRelations l_columnRelation = (ColumnRelations) li.next ();
                
                // only paste columns of this table that are not yet part of the index
                if (null != tdeTable.getColumn(l_columnRelation.getColumn().getName()) &&
                    null == tdeTable.getIndexColumn(selectedIndex.getName(), l_columnRelation.getColumn().getName()))
                {                    
                    // The tree row is created first, and the matching IndexColumn is then appended
                    // to the model.
                    TreeItem childItem = new TreeItem (indexItem, SWT.NONE);
                    childItem.setText(INDEXFIELD_NAME, l_columnRelation.getColumn().getName());
                    childItem.setText(INDEXFIELD_DESCRIPTION, l_columnRelation.getColumn().getDescription());
                    
                    // The list is created on first use so that add can be called on it.
                    if (null == selectedIndex.getIndexColumn())
                    {
                    	selectedIndex.setIndexColumn(new ArrayList<IndexColumn>());
                    }
                    IndexColumn indexColumn = new IndexColumn();
                    indexColumn.setColumn(l_columnRelation.getColumn().getName());
                    
       	            // The position is 1-based, one past the current count: an index already
       	            // holding two columns gives the new entry position "3".
       	            indexColumn.setPosition(CommonFunctions.long2String(selectedIndex.getIndexColumn().size() + 1));
                    selectedIndex.getIndexColumn().add(indexColumn);    			
                    // The related columns of the pasted column appear beneath its new row.
                    setChildFields (childItem, tdeTable.getColumn (l_columnRelation.getColumn().getName ()));
                }
            }
        }	
    }
    
    /**
     * Adds one child row per IndexColumn, in list order. Entries whose column name is no longer
     * found in the table get no row.
     */
    private void setIndexFields(TreeItem columnItem, Index index)
    {
    	List<IndexColumn> indexFields = index.getIndexColumn(); 
    	if (null != indexFields)
    	{
    		Iterator iterator = indexFields.listIterator();
    		while (iterator.hasNext())
    		{
    			IndexColumn indexColumn = (IndexColumn) iterator.next();
    			Column childColumn = tdeTable.getColumn(indexColumn.getColumn());
    			if (null != childColumn)
    			{
    				TreeItem childItem = new TreeItem(columnItem, SWT.NONE);
    				childItem.setText(INDEXFIELD_NAME, indexColumn.getColumn());
    				childItem.setText(INDEXFIELD_DESCRIPTION, childColumn.getDescription());
                    setChildFields(childItem, childColumn);
                    
                    // Attaching the IndexColumn lets itemCellChanged, itemFocusLost and
                    // beforeInLineControlAdded recognise this as a child row.
                    childItem.setData(indexColumn);  // attach TDE metamodel to UI
    			}
    		}
    	}
    }

    /**
     * Method used to populate the treeColumns added to the page with child items.
     * 
     * @param columnItem
     *            TreeItem
     * @param column
     *            Column
     */
    private void setChildFields (TreeItem columnItem, Column column)
    {
        // Adds one row per related column, naming it by looking the column up in the table. These
        // rows get no data object.
        List<ColumnRelationship> childFields = column.getColumnRelationship ();

        if (null != childFields)
        {
            Iterator childIterator = childFields.listIterator ();

            while (childIterator.hasNext ())
            {
                ColumnRelationship childField = (ColumnRelationship) childIterator
                        .next ();
                Column childColumn = tdeTable.getColumn (childField.getColumn ());
                TreeItem childItem = new TreeItem (columnItem, SWT.NONE);
                childItem.setText (INDEXFIELD_NAME, childColumn.getName ());
                childItem.setText (INDEXFIELD_DESCRIPTION, childColumn.getDescription ());
            }
        }
    }

    // IFormPage - used to determine whether we need to ask the user to save the
    // file
    public boolean isPageDirty ()
    {
        // Dirty state comes entirely from the base page.
        return super.isDirty ();
    }

    // IFormPage - placed here to handle the situation where a column containing
    // a column has been moved / deleted, and the corresponding column needs to
    // be deleted
    public void fileChanged ()
    {
    	// Rebuilds the whole tree from the model, so expansion and selection in the tree are not
    	// kept.
    	this.initPage();
    }

    /**
     * Selecting any row in this grid re-evaluates whether Paste is enabled.
     */
    public void itemSelected (int origin)
    {
        switch (origin)
        {
            case GRID_INDICES:
               {
            	   setPasteMenuItem();         					
                    break;
                }
            default:
            
        }
    }
    
    
    // Handles whether the paste menu should be enabled based on the contents
    // of the copy/paste buffer
    private void setPasteMenuItem()
    {       
        // Enables Paste only while the clipboard offers a type that TableColumnTransfer supports.
        contextMenuItemPaste.setEnabled (isSupportedType ());
    }
    
    /**
     * Scans the available clipboard types and stops at the first supported one. An empty clipboard
     * gives false.
     */
    private boolean isSupportedType ()
    {
    	TransferData[] available = clipBoard.getAvailableTypes ();
        boolean supported = false;
        for (int i = 0; i < available.length; i++)
        {
            if (TableColumnTransfer.getInstance ().isSupportedType (
                    (TransferData) available[i]))
            {
                supported = true;
                break;
            }
        }
        
        return supported;
    }

    /**
     * Does nothing without permission to modify the model, or if m_rowLevel holds neither row
     * level.
     */
    public void itemAdd (int origin)
    {
        if(this.isAllowedToModifyTDE())
        {
            switch (m_rowLevel)
            {
                case ROW_PARENT:
                {
                    handleAddParent(origin);
                    break;
                }
                case ROW_CHILD:
                {
                    handleAddChild(origin);
                    break;
                }
            }
        }
    }
    
    /**
     * Appends a new index row and a matching Index, then opens an inline editor on its name.
     */
    private void handleAddParent(int origin)
    {
        switch (origin)
        {
            case GRID_INDICES:
               {
                    setRowLevel(ROW_PARENT);
                    // Configures the grid for index rows: editable through the unique column,
                    // column 0 with type 2 and style 0.
                    migIndices.setLastEditableColumn(INDEX_ISUNIQUE);
                    migIndices.setTypeColumn(0, 2);
                    migIndices.setStyleColumn(0, 0);

                    // The new name is the 1-based position the row will have: with three rows
                    // present it becomes "4".
                    String indexName = CommonFunctions.long2String(treeIndices.getItemCount() + 1);
                    String[] rowText = { indexName }; 
                     
                    // The row is inserted at the current item count, which means at the end.
                    TreeItem row = new TreeItem (treeIndices, SWT.NONE, treeIndices.getItemCount());
                    row.setText (rowText);
                    // also add the index to the TDE
                    Index newIndex = new Index();
                    newIndex.setName(indexName);
                    newIndex.setDescription("");

                    newIndex.setDescriptionReference("");

                    newIndex.setIsActive(true); // set to active
                    
                    // set first index to be unique
                    if (treeIndices.getItemCount() == 1) {
                    	newIndex.setIsUnique(true);
                    } else {
                    	newIndex.setIsUnique(false);
                    }
                    
                    newIndex.setIndexColumn(new ArrayList<IndexColumn>());
                    // The last item is the row just created, so it receives the new Index as data.
                    treeIndices.getItem(treeIndices.getItemCount() - 1).setData(newIndex);
                    
                    if (null == tdeTable.getIndex())
                    {
                        tdeTable.setIndex(new ArrayList<Index>());
                    }
                    // Appending keeps the model list in the same order as the tree, which
                    // updateTdeIndices relies on when it calls set(i, ...).
                    tdeTable.getIndex().add (newIndex);
                    
                    // add the inline editor to the new row
                    TreeItem trItem = treeIndices.getItem (treeIndices.getItemCount() - 1);
                    // Opens the inline name editor on the new row.
                    migIndices.addInLineControl (trItem, 
                                                 treeIndices.getItemCount () - 1, 
                                                 INDEX_NAME);
                    break;
                }
        }
    }
    
    private void handleAddChild(int origin)
    {
        // Permission is checked again here, in addition to the check in itemAdd.
        if(this.isAllowedToModifyTDE())
        {
            switch (origin)
            {
                case GRID_INDICES:
                {
                    setRowLevel(ROW_CHILD);
                    // Child rows allow editing only in the name column, with type 1 and read-only
                    // style on both columns.
                    migIndices.setLastEditableColumn(INDEXFIELD_NAME);
                    migIndices.setTypeColumn(0, 1);
                    migIndices.setStyleColumn(0, SWT.READ_ONLY);
                    migIndices.setStyleColumn(1, SWT.READ_ONLY);
                    
                    TreeItem[] selection = treeIndices.getSelection();
                    // With no selection, nothing is added, although the row level and column
                    // settings above have already been changed.
                    if (selection.length == 0)
                    {
                        break;
                    }
                    TreeItem indexItem = selection[0];
                    TreeItem fieldItem;
                    
                    // If the selection is a child row, the new field goes under its parent index.
                    if(null == indexItem.getParentItem()){
                        fieldItem = indexItem;
                    }
                    else{
                        fieldItem = indexItem.getParentItem();
                    }

                    // The row starts empty; its name is filled in later through the inline combo.
                    String[] rowText = new String[0];
                                       
                    TreeItem row = new TreeItem(fieldItem, SWT.NONE, fieldItem.getItemCount());
                    row.setText(rowText);
                    
                    Index selectedIndex = (Index) fieldItem.getData();
                    if (null == selectedIndex.getIndexColumn())
                    {
                        selectedIndex.setIndexColumn(new ArrayList<IndexColumn>());
                    }
                    
                    IndexColumn indexColumn = new IndexColumn();
                    // Placeholder with an empty column name. itemFocusLost and itemEscaped remove
                    // the row if the name is still blank.
                    indexColumn.setColumn("");
                    
                    // The position is one past the current count: an index with two columns gives
                    // "3".
                    indexColumn.setPosition(CommonFunctions.long2String(selectedIndex.getIndexColumn().size() + 1));
                    selectedIndex.getIndexColumn().add(indexColumn);  
                    // Attaching the IndexColumn marks the new row as a child row for the later
                    // callbacks.
                    fieldItem.getItem(fieldItem.getItemCount() - 1).setData(indexColumn);

                    // add the inline editor to the new row
                    TreeItem trItem = fieldItem.getItem(fieldItem.getItemCount() - 1);
                    // Selecting the row first means beforeInLineControlAdded sees an IndexColumn
                    // and chooses child-row settings.
                    migIndices.selectCurrent (trItem);
                    migIndices.addInLineControl (trItem, 
                                                 fieldItem.getItemCount() - 1, 
                                                 INDEXFIELD_NAME);
                    break;
                }              
            }
        }
    }
  
    // let the page know whether we can add.  To check whether we can add <row, column>, refer
    // to origin, gridRow, and gridColumn
    public boolean itemCanAdd (int origin)
    {
        // Adding is never refused at this point. Permission is checked inside itemAdd instead.
        return true;
    }

    // let the page know whether we can move this item to that <row, column>.  To check whether this item
    // can be moved, refer to origin, treeItem and direction.  To check whether we can still move that 
    // <row, column> refer to grid
    public boolean itemCanMove (int origin, TreeItem[] item,
            FourglstudioEnums.Direction direction)
    {
        // Only the first item is considered. A move is allowed when the page may modify the model
        // and the user confirms. Every other origin refuses the move.
        switch (origin)
        {
            case GRID_INDICES:
               { // moving an index needs the user's confirmation
                    if (isAllowedToModifyTDE() && this.confirmMove(item[0]))
                    {
                        return true;
                    }
                }
        }

        return false;
    }

    /**
     * Only index rows ask for confirmation, because moving them renumbers every index. Child rows
     * move without a prompt, and cancelling the dialog blocks the move.
     */
    private boolean confirmMove(TreeItem item)
    {
        Object obj = item.getData();
        
        if (obj instanceof Index)
        {
        	if (MessageDialog.openConfirm(
				m_shell,
				"Table Indices", 
				"This action will move the selected index, and renumber the index names of the " +
				"all indices. Continue ?")) 
        	{
        		return true;
        	}
        	else
        	{
        		return false;
        	}
        }
        else
        {
        	return true;
        }
    }
    
    
    // let the page know whether the move was completed.  To check whether this item was moved,
    // check origin and TreeItem
    public void itemMovedUp (int origin, TreeItem item)
    {
        // Moving an index renumbers all indices, revalidates them and refreshes the markers.
        // Moving a child row rewrites that index's column list in the new tree order.
        switch (origin)
        {
            case GRID_INDICES:
               { // need to set the fields correctly
                    if (null == item.getParentItem())
                    {
                        updateTdeIndices ();
                        this.getValidateTable ().validateIndices ();
                        this.setProblemMarkers (this.getEditor ().getProblems ());
                    }
                    else{
                        updateTdeIndexColumns(item.getParentItem());
                    }
                    break;
                }
        }
    }
    
    /** Cast TdeValidation to ValidateTable
     * 
     * @return ValidateTable
     */
    private ValidateTable getValidateTable ()
    { 
        // The editor's validation factory is cast to ValidateTable for validateIndices.
        return (ValidateTable) this.getEditor ()
            .getTdeValidationFactory ();
    }

    // let the page know whether the move was completed.  To check whether this item was moved,
    // check origin and TreeItem
    public void itemMovedDown (int origin, TreeItem item)
    {
        // Handled the same way as itemMovedUp.
        switch (origin)
        {
            case GRID_INDICES:
               {
                    if (null == item.getParentItem())
                    {
                        this.updateTdeIndices ();
                        this.getValidateTable ().validateIndices ();
                        this.setProblemMarkers (this.getEditor ().getProblems ());
                    }
                    else{
                        updateTdeIndexColumns(item.getParentItem());
                    }
                }
        }
    }
    
    /**
     * Renames each index to its 1-based tree position and writes it back at the same list
     * position. Example: after the third of three indices moves to the top, it is named "1" and
     * becomes primary key and unique, while the other two become "2" and "3" and lose the
     * primary-key flag. Unique flags of the later indices are left as they were.
     */
    private void updateTdeIndices ()
    {
        if (null != treeIndices)
        {
            for (int i = 0; i < treeIndices.getItemCount (); i++)
            {
                TreeItem currentItem = treeIndices.getItem (i);
                Index idx = (Index) currentItem.getData();

                // The cell text and the model name are set together so that both show the same
                // number.
                currentItem.setText (0, ""+(i+1));
                idx.setName(""+(i+1));
                // the first index is always the primary key and unique
                if (i == 0)
                {
                    idx.setIsPrimaryKey(true);
                    
                    idx.setIsUnique(true);
                }
                else
                {
                    idx.setIsPrimaryKey(false);
                }
                // Requires the model list to have at least as many entries as the tree has rows,
                // with each row's data an Index.
                tdeTable.getIndex().set (i, idx);
            }
        }
    }

    /**
     * The index name is read from the name cell of the parent row. Each child row is replaced in
     * the model by a new IndexColumn with the row's 1-based position, the column name from the row
     * text, and sorting order "asc". Example: rows A,B reordered to B,A give entry 1 = B and entry
     * 2 = A.
     */
    private void updateTdeIndexColumns (TreeItem indexItem)
    {
        String indexName = indexItem.getText(INDEXFIELD_NAME); 
        if (null != treeIndices)
        {
            for (int i = 0; i < indexItem.getItems().length; i++)
            {
                IndexColumn idxCol = new IndexColumn();
                idxCol.setPosition(""+(i+1));
                idxCol.setColumn(indexItem.getItem(i).getText(0));
                idxCol.setSortingOrder("asc");
                tdeTable.getIndex(indexName).getIndexColumn().set(
                        i, idxCol);
            }
        }
    }

    // called whenever a row has been removed from the grid.  Corresponding
    // translations need to be removed from the TDE.  To check whether this
    // called was legal (i.e. whether it is okay to update the TDE, check colIndex
    public void itemRemove (int origin, TreeItem[] item)
    {
        // Nothing is removed without permission to modify the model and, when index rows are
        // selected, the user's confirmation.
        if (this.isAllowedToModifyTDE() && this.confirmRemove(item))
        {
            switch (origin)
            {
                case GRID_INDICES:
                    {
                        // Index rows remove their own Index object from the model. Child rows
                        // remove the entry found by the parent index name and the column text of
                        // the row.
                        for (int i = 0; i < item.length; i++){
                            TreeItem treeItem = item[i];
                            if (null == treeItem.getParentItem ())
                            {
                                Index idx =  (Index) treeItem.getData();
                                tdeTable.getIndex().remove(idx);
                            }
                            else
                            {
                                Index parentIdx = (Index) treeItem.getParentItem().getData();
                                List<IndexColumn> idxColumns = tdeTable.getIndex(parentIdx.getName()).getIndexColumn();
                                if (null != idxColumns)
                                {
                                    idxColumns.remove(tdeTable.getIndexColumn(parentIdx.getName(),treeItem.getText(0)));
                                }
                            }

                            // The row's checkboxes are disposed before the row itself.
                            migIndices.disposeCheckboxes(treeItem);
                            treeItem.dispose();
                            
                            // refresh tree
                            this.treeIndices.redraw();
                            
                            // revalidate the indices and refresh the problem markers
                            this.getValidateTable ().validateIndices();
                            this.setProblemMarkers (this.getEditor ().getProblems ());
                        }
                        
                        // Renumbers only after all removals: removing index "2" of three renames
                        // the old "3" to "2".
                        this.updateTdeIndices();
                        break;
                    }
            }
        }
    }
    
    /**
     * Stops at the first index row found. Any index row in the selection triggers a single
     * confirmation for the whole removal, while a selection of child rows alone needs none.
     */
    private boolean confirmRemove(TreeItem[] item)
    {
        boolean indexSelected = false;
        int i = 0;

        while ((i < item.length) && !indexSelected) 
        {
            Object obj = item[i].getData();
            if (obj instanceof Index)
            {
                indexSelected = true;
            }
            i++;
        }
        
        if (indexSelected)
        {
        	if (MessageDialog.openConfirm(
				m_shell,
				"Table Indices", 
				"This action will remove the selected indices, and renumber the index names of the " +
				"remaining indices. Continue ?")) 
        	{
        		return true;
        	}
        	else
        	{
                return false;
            }
        }
        else
        {
        	return true;
        }
    }

    // called whenever an inline edit has been changed.  Corresponding changes
    // need to be reflected
    // onto the TDE.  To check whether this call was legal (i.e. whether it is
    // okay to update the TDE, check colIndex
    public void itemCellChanged (
    		int origin, 
    		TreeItem item, 
    		int gridRow, 
    		int gridColumn)
    {
    	// The row level is taken from the edited row's data. A row that carries neither an Index
    	// nor an IndexColumn keeps the previous level.
    	if(item.getData() instanceof Index)
        {
            this.setRowLevel(ROW_PARENT);
        }
        else if(item.getData() instanceof IndexColumn)
        {
            this.setRowLevel(ROW_CHILD);
        }

        if (this.isAllowedToModifyTDE())
        {
            switch (origin)
            {
                case GRID_INDICES:
                   {
                        switch(m_rowLevel)
                        {
                            case ROW_PARENT:
                            {
                                Index tableIndex = (Index) item.getData();
                                // Name and description are copied from the cell text, and the
                                // active and unique flags from the grid's checkbox value. Edits to
                                // any other column are ignored.
                                switch (gridColumn)
                                {
                                    case INDEX_NAME:
                                    {
                                        tableIndex.setName (item.getText(gridColumn));
                                        break;
                                    }
                                    case INDEX_DESCRIPTION:
                                    {
                                        tableIndex.setDescription(item.getText (gridColumn));                           
                                        break;                                    	
                                    }
                                    case INDEX_ISACTIVE:
                                        tableIndex.setIsActive(migIndices.getCheckBoxValue());                           
                                        break;                                    	                                        								
                                    case INDEX_ISUNIQUE:
                                        tableIndex.setIsUnique(migIndices.getCheckBoxValue());                           
                                        break;                                    	                                        								                                    								
                                }
                                break;
                            }
                            case ROW_CHILD:
                            {
                                IndexColumn tableColumn = (IndexColumn) item.getData();
                                switch (gridColumn)
                                {
                                    case INDEXFIELD_NAME:
                                    {
                                    	// Combo entries read "NAME DESCRIPTION", so only the text
                                    	// before the first space is stored. Example: "CUST_ID
                                    	// Customer id" stores "CUST_ID" and resets the combo text
                                    	// to it. Text with no space, or text that starts with a
                                    	// space, is not stored.
                                    	String fullName = item.getText(gridColumn);
                                    	int pos = fullName.indexOf(" ");
                                    	if (pos > 0)
                                    	{
                                    		String columName = fullName.substring(0, pos);
                                    		tableColumn.setColumn(columName);
                                    		migIndices.getInLineComboBox().setText(columName);
                                    	}
                                        break;
                                    }
                                }
                                break;                    	
                            }
                        }
                    }
            }
        }
    }
    
    // called whenever an inline edit has lost its focus.  To check whether the inline
    // edit contains a valid value, check gridRow and gridColumn
    public void itemFocusLost (int origin, TreeItem item, int gridRow, int gridColumn)
    {
        switch (origin)
        {
            case GRID_INDICES:
               {
                    switch(m_rowLevel)
                    {
                        case ROW_PARENT:
                        {
                            switch (gridColumn)
                            {
                                case INDEX_NAME:
                                {
                                    // A blank name deletes the index from the model and from the
                                    // tree. Validation runs in both cases, but the remaining
                                    // indices are not renumbered here.
                                    if (item.getText(gridColumn).trim().equalsIgnoreCase(""))
                                    {
                                        Index indexData =  (Index) item.getData();
                                        tdeTable.getIndex().remove(indexData);
                                        item.dispose();
                                    }

                                    // revalidate the indices and refresh the problem markers
                                    this.getValidateTable().validateIndices ();
                                    this.setProblemMarkers (this.getEditor ().getProblems ());
                                    break;
                                }
                            }
                            break;
                        }
                        case ROW_CHILD:
                        {
                            switch (gridColumn)
                            {
                                // an emptied index column name deletes the index column
                                case INDEXFIELD_NAME:
                                {
                                	// The stored column name is looked up before the cell text is
                                	// checked.
                                	IndexColumn tableColumn = (IndexColumn) item.getData();
                                	Column col = tdeTable.getColumn(tableColumn.getColumn());
                                    if (item.getText(gridColumn).trim().equalsIgnoreCase("")) 
                                    {
                                        Index parentIdx = (Index) item.getParentItem().getData();
                                        List<IndexColumn> idxColumns = tdeTable.getIndex(parentIdx.getName()).getIndexColumn();
                                        if (null != idxColumns)
                                        {
                                            // The entry is looked up by the blank cell text, which
                                            // matches the empty name handleAddChild gives a new
                                            // placeholder.
                                            idxColumns.remove(tdeTable.getIndexColumn(parentIdx.getName(),item.getText(0)));
                                        }
                                        item.dispose();
                                    }
                                    else 
                                    {
                                    	// A non-blank cell is normalised to the model column's
                                    	// name and description. If the stored name does not match
                                    	// a table column, the cell text stays and the description
                                    	// is cleared.
                                    	String colName = item.getText(gridColumn);
                                    	String colDesc = "";
                                    	if (null != col) {
                                    		colName = col.getName();
                                    		colDesc = col.getDescription();
                                    	}
                                    	item.setText (INDEXFIELD_NAME, colName);
                                    	item.setText (INDEXFIELD_DESCRIPTION, colDesc);

                                        // revalidate the indices and refresh the problem markers
                                        this.getValidateTable().validateIndices ();
                                        this.setProblemMarkers (this.getEditor ().getProblems ());												
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
        }
    }
    
    // called whenever an hyperlink has become active.
    public void itemCellHyperlinkActivated (int origin, TreeItem item,
            int gridColumn)
    {
    	// The row data is cast to Index before the clicked column is checked.
    	Index index = (Index) item.getData();
        switch (origin)
        {
            case GRID_INDICES:
               {
                    switch (gridColumn)
                    {
                        case LABEL_OPEN:
                        {
                            // open label
                        	String sLabelCode = index.getDescriptionReference();
                        	// An empty label code opens nothing. Otherwise the label editor opens
                        	// by code within the project of the file being edited.
                        	if (sLabelCode != null && sLabelCode.length() == 0)
                        	{
                        		return;
                        	}
                        	
                            // Get the resource of the originating file
                            IResource rOriginatingResource = ((IFileEditorInput)this.getEditorInput()).getFile();
                            FourglstudioUiPlugin.getDefault().openComponentEditor(
                            	sLabelCode, 
                            	FourglStudioFileExtensions.ComponentFileType.Label.getItemType(), 
                            	rOriginatingResource.getProject(),
                            	false);                        	
                            break;
                        }
                    }
                }
        }
    }
    
    // triggered before the manage control is executed and placed on top of the grid.
    // At this point, the user can execute certain functions such as granting control
    // permissions on the control, managing the type of this control, or preventing
    // this control from being placed on top of the grid.
    public void beforeInLineControlAdded (int origin, int gridRow, int gridColumn)
    {
        // Configures the grid for the selected row before the inline control is placed, and sets
        // m_rowLevel for the callbacks that follow.
        switch (origin)
        {
            case GRID_INDICES:
               {
                    TreeItem[] selection = treeIndices.getSelection();
                    if(selection.length > 0)
                    {
                        Object obj = selection[0].getData();
        
            	        // Index rows are editable through the unique column, with column 0 at type
            	        // 2 and the first two columns in the permission style.
            	        if (obj instanceof Index)
                        {
                            setRowLevel(ROW_PARENT);
                            migIndices.setLastEditableColumn(INDEX_ISUNIQUE);
                            migIndices.setTypeColumn(0, 2);
                            migIndices.setStyleColumn(0, m_swtControlStyle);
                            migIndices.setStyleColumn(1, m_swtControlStyle);
                        }
                        // Child rows are editable only in the name column. Column 0 uses type 1
                        // with permission and the index-row type 2 without, and both columns are
                        // read-only in style.
                        if (obj instanceof IndexColumn)
                        {
                            setRowLevel(ROW_CHILD);
                            migIndices.setLastEditableColumn(INDEXFIELD_NAME);
                            if(m_tableEditor.hasPermission())
                            {
                              migIndices.setTypeColumn(0, 1);
                            }
                            else
                            {
                               migIndices.setTypeColumn(0, 2);
                            }
                            migIndices.setStyleColumn(0, SWT.READ_ONLY);
                            migIndices.setStyleColumn(1, SWT.READ_ONLY); 
                        }                        
                    }
                    else
                    {// nothing selected: treat the row as an index row
                        setRowLevel(ROW_PARENT);
                        migIndices.setLastEditableColumn(INDEX_ISUNIQUE);
                        migIndices.setTypeColumn(0, 2);
                        migIndices.setStyleColumn(0, m_swtControlStyle);
                        migIndices.setStyleColumn(1, m_swtControlStyle);
                    }
                }
        }
    }

    // triggered after the manage control is executed and placed on top of the grid.
    // At this point, the user can execute certain functions such as applying colouring
    // to the grid or changing the font.  However, in order to access the corresponding
    // widgets (i.e. button.  combobox, etc) the user will have to extract them from
    // the MovableItemGrid class
    public void afterInLineControlAdded (int origin, int gridRow, int gridColumn)
    {
        // Adjusts the inline control just placed, using the row level chosen in
        // beforeInLineControlAdded.
        switch (origin)
        {
            case GRID_INDICES:
               {
                    switch (m_rowLevel)
                    {
                        case ROW_PARENT:
                        {
                            switch (gridColumn)
                            {
                            	case INDEX_DESCRIPTION:
                            	{
                            		// a description taken from a label is not editable
                                    TreeItem[] selection = treeIndices.getSelection();
                                    // Assumes a row is selected, which holds when the inline
                                    // editor was opened on the selected index row.
                                    Index selectedIndex = (Index) selection[0].getData();
                                    if (selectedIndex.getDescriptionReference() != null 
                                        && !selectedIndex.getDescriptionReference().trim().equalsIgnoreCase(""))
                                    {
                                        migIndices.getInLineTextBox().setEditable(false);
                                    }
                                    else 
                                    {
                                        migIndices.getInLineTextBox().setEditable(true);                            		
                                }
                            		break;
                            	}
                                case INDEX_ISACTIVE:
                                case INDEX_ISUNIQUE:
                                {
                                    // Re-disables the checkbox without permission, as addIndices
                                    // does for the initial checkboxes.
                                    if(!m_tableEditor.hasPermission())
                                    {
                                        migIndices.getStaticCheckBox().setEnabled(false);
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                        case ROW_CHILD:
                        {
                            switch (gridColumn)
                            {
                                case INDEXFIELD_NAME:
                                {
                                    CCombo combo = migIndices.getInLineComboBox ();
                                    // The combo is filled from the table's columns so that the
                                    // user picks a column for this index field.
                                    setComboBoxValues (combo);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
        }
    }
    
    // fill the combo box with the table's columns, leaving out columns
    // that have a non-zero number of elements
    private void setComboBoxValues(CCombo aCombo)
    {
    	// Adds every column whose element count is blank or zero. Example: elements "" or "0" are
    	// listed, while "3" is left out. Each entry is "name description", which itemCellChanged
    	// splits at the first space.
    	Iterator<Column> it = tdeTable.getColumn().listIterator();
    	while (it.hasNext())
    	{
    		Column col = (Column) it.next(); 
    		
    		String strElements = col.getElements();
    		if (strElements.trim().equalsIgnoreCase("") || CommonFunctions.string2Int(strElements) == 0)
    		{
        		aCombo.add(col.getName() +" "+col.getDescription());    			
    		}
    	}
    }

    public boolean itemCanRemove(int a_origin, TreeItem[] a_item)
    { // here, verify whether the contents of the cell will dictate deleting the row
        // Removal is never refused here. Permission and confirmation are checked in itemRemove.
        return true;
    }
    
    private void setRowLevel(int a_rowLevel)
    {
        m_rowLevel = a_rowLevel;
    }
    
    /**
     * @param a_origin: Grid Origin number:
     */
    public void registerShortKeys(int a_origin)
    {
        // intentionally left blank
    }

    // called whenever the escape key was triggered.
    public void itemEscaped(int origin, TreeItem item, int gridRow,
            int gridColumn)
    {
        switch (origin)
        {
            case GRID_INDICES:
               {
                    switch(m_rowLevel)
                    {
                        case ROW_PARENT:
                        {
                            // The && binds before the ||, so the row is removed when its name is
                            // blank, or when both its description and its label are blank.
                            // Example: a new row named "2" with no description or label is deleted
                            // on escape.
                            if (item.getText(INDEX_DESCRIPTION).trim().equalsIgnoreCase("") && item.getText(INDEX_LABEL).trim().equalsIgnoreCase("")
                                || item.getText(INDEX_NAME).trim().equalsIgnoreCase(""))
                            {
                                Index indexData =  (Index) item.getData();
                                tdeTable.getIndex().remove(indexData);
                                item.dispose();
                            }
                            break;
                        }
                        case ROW_CHILD:
                        {
                            // A child row left blank is removed from the model and the tree, as in
                            // itemFocusLost. No renumbering or revalidation happens on escape.
                            if (item.getText(INDEXFIELD_NAME).trim().equalsIgnoreCase("")) 
                            {
                                Index parentIdx = (Index) item.getParentItem().getData();
                                List<IndexColumn> idxColumns = tdeTable.getIndex(parentIdx.getName()).getIndexColumn();
                                if (null != idxColumns)
                                {
                                    idxColumns.remove(tdeTable.getIndexColumn(parentIdx.getName(),item.getText(0)));
                                }
                                item.dispose();
                            }
                            break;
                        }
                    }
                    break;
                }
        }
    }

    /**
     * Not used by this page.
     */
    public void setUpDownControls()
    {
        // intentionally blank
    }
    
    /**
     * Not used by this page.
     * @param a_origin: Integer meant to differentiate between the different grids that may be active in the page
     * @param a_clipboardData: String.  Values to paste
     */
    public void executePaste(int a_origin, String a_clipboardData)
    {
        // intentionally left blank
    }
    
    /**
     * To support copy command
     * @param a_origin - grid from which we have called the copy command
     * @return String to copy
     */
    public String getTdeAsString(int a_origin)
    {
        // intentionally left blank
        return null;
    }
}
