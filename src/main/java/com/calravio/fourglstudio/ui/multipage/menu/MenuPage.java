/*
 * Edits a menu definition held in a DR_Menu model on a form page. The page has a general section
 * with the name, label reference and description, and a movable grid in which each row is a menu
 * choice. addParts builds both sections, fills them from the model, selects the first row and
 * shows the editor's problems. The grid then calls back through the IMovableGridItemListener
 * methods with an origin, and only the ENTRIES origin is acted on. Each grid row's TreeItem data
 * holds its MenuChoice, and cell edits write straight into that object. Adding, removing or
 * changing a row reruns ValidateMenu, and the editor's problem list is then split between the two
 * sections' message areas.
 */
package com.calravio.fourglstudio.ui.multipage.menu;

import com.calravio.fourglstudio.core.validation.ValidateMenu;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Menu;
import com.calravio.fourglstudio.proxy.tde.concrete.MenuChoice;
import com.calravio.fourglstudio.proxy.tde.concrete.MenuChoiceSort;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.BrowseComponentsDialog;
import com.calravio.fourglstudio.ui.dialogs.BrowseQueriesDialog;
import com.calravio.fourglstudio.ui.dialogs.BrowseSessionsDialog;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.BrowseKeyListener;
import com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener;
import com.calravio.fourglstudio.ui.multipage.MovableItemGrid;
import com.calravio.fourglstudio.ui.multipage.label.DescriptionUpdater;
import com.calravio.fourglstudio.ui.multipage.label.LabelDescriptionProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;

public class MenuPage extends AbstractComponentFormPage implements IMovableGridItemListener {

	/**
	 * Origin id given to the grid through setOrigin. Every callback compares its origin argument
	 * against this value, and any other origin is ignored.
	 */
	private static final int ENTRIES = 1;
	private final String TITLE_EDITOR = "Menu";
	private final String TITLE_GIF = "General Information";
	private final String TITLE_ENTRIES = "All Menu Entries";
	
	/**
	 * Column indices into each grid row. They must match the order of the addColumn and
	 * addImageColumn calls in createEntriesGrid, where the two image columns take slots 2 and 6.
	 * If the columns are reordered there, these constants must change with them.
	 */
	private static final int TYPE_COLUMN = 0;
	private static final int CODE_COLUMN = 1;
	private static final int COLUMN_OPEN_CODE = 2;
	private static final int LINKED_COLUMN = 3;
	private static final int DESCRIPTION_COLUMN = 4;
	private static final int LABEL_COLUMN = 5;
	private static final int COLUMN_OPEN_LABEL = 6;
	private static final int PROCESS_INFO_COLUMN = 7;
	private static final int ACTIVE_COLUMN = 8;

	private Section sectionGeneralInformation;
	private Section sectionMenuEntries;
	private FormText generalSectionMessage;
	private FormText entriesSectionMessage;
	private FormText txtName;
	private FormText txtDescription;
	private Hyperlink mLabelCodeHyperLink;
	private FormText txtLabelCode;
	/**
	 * Set by a field initializer, which runs just after the superclass constructor returns.
	 * getTDE() must therefore already return the model by then. The cast throws ClassCastException
	 * if that model is not a DR_Menu.
	 */
	private DR_Menu tdeMenu = (DR_Menu) getTDE();
	private MovableItemGrid migEntries = new MovableItemGrid(true);
	private Tree treeEntries;
	/**
	 * Taken from the editor in addParts. createDescriptionEntry uses it without a null check, so
	 * it must be set before the overview section is built.
	 */
	private LabelDescriptionProvider m_labelDescriptionProvider;
	


	public MenuPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}
	
	@Override
	protected void addParts(Composite parent, IManagedForm managedForm) {
		// form and toolkit must be set first, because every section and widget below is created
		// through them.
		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());
		
		form.getForm().setText(TITLE_EDITOR);
		
		// Must come before createOverviewSection, whose description entry registers with this
		// provider.
		m_labelDescriptionProvider = getEditor().getLabelDescriptionProvider();
		
		createOverviewSection(form.getBody());
		createEntriesSection(form.getBody());
		// The fill runs after both sections exist, so the widgets and the tree are non-null. The
		// first-row selection runs after the fill, because the tree is empty until then.
		fillUIwithTDEdata();
		selectFirstColumn();
		setProblemMarkers(getEditor().getProblems());
	} //of addParts
	
	/**
	 * Clears both message areas, then walks the problems in list order. Name and description
	 * problems go to the general section, and field-name and field-type problems go to the entries
	 * section. Problems with any other origin are not shown here. The form is reflowed at the end
	 * because new message text can change the size of a section.
	 */
	private void setProblemMarkers(List<Problem> problems)
	{
		super.setErrorMessage(generalSectionMessage, null);
		super.setErrorMessage(entriesSectionMessage, null);
		
		for (Iterator<Problem> it = problems.listIterator(); it.hasNext();)
		{
			Problem problem = it.next();
			String problemText = problem.getProblemText();
			
			switch (problem.getProblemOrigin())
			{
			case MenuName:
				super.setErrorMessage(generalSectionMessage, problemText);
				// continue only moves to the next problem; nothing follows the switch inside the
				// loop.
				continue;
			case MenuDescription:
				super.setErrorMessage(generalSectionMessage, problemText);
				continue;
			case MenuFieldName:
				super.setErrorMessage(entriesSectionMessage, problemText);
				continue;
			case MenuFieldType:
				super.setErrorMessage(entriesSectionMessage, problemText);
				continue;

			}
		}
	
		form.reflow(true);
	}

	/**
	 * Copies the model into the widgets. The null checks matter when this runs through
	 * fileChanged, or before a widget has been created. addEntries rebuilds every grid row. Label
	 * descriptions are refreshed last, after the rows have registered their references.
	 */
	private void fillUIwithTDEdata()
	{
		setEnabledModifyListeners(false);
	
		if (null!=txtName)
			txtName.setText(tdeMenu.getMenuName(), false, false);
	
		if (null!=txtDescription)
			txtDescription.setText(tdeMenu.getMenuDescription(), false, false);
	
		if (null!=txtLabelCode)
			txtLabelCode.setText(tdeMenu.getDescriptionReference(), false, false);
	
		if (null!=treeEntries)
			addEntries();
		
		if (m_labelDescriptionProvider!=null)
		{
			m_labelDescriptionProvider.refreshDescriptions();
		}//of if
	
		setEnabledModifyListeners(true);
	}

	private void createOverviewSection(Composite aComposite) {
		sectionGeneralInformation = toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		GridData gd = new GridData(SWT.FILL,SWT.FILL,true,true);
		sectionGeneralInformation.setLayoutData(gd);
		sectionGeneralInformation.setText(TITLE_GIF);
		sectionGeneralInformation.setClient(getOverviewSection(sectionGeneralInformation));
	}
	private Composite getOverviewSection(Section section) {
		
		Composite sectionOverviewClient = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		// Two columns: each entry helper adds a caption cell and then a value cell, one row per
		// entry. The label hyperlink row sits between the name row and the description row.
		layout.numColumns = 2;
		sectionOverviewClient.setLayout(layout);
		
		generalSectionMessage = super.createFormText(sectionOverviewClient);
		
		createNameEntry(sectionOverviewClient);
		createLabelEntry(sectionOverviewClient);
		createDescriptionEntry(sectionOverviewClient);
		
		return sectionOverviewClient;
	}
	
	private void createNameEntry(Composite parent) 
	{
		super.createLabel(parent, "Menu:");
		txtName = super.createFormText(parent, tdeMenu.getMenuName());
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		txtName.setLayoutData(gd);
	}

	private void createDescriptionEntry(Composite parent) 
	{
		super.createLabel(parent, "Description:");
		txtDescription = super.createFormText(parent, tdeMenu.getMenuDescription());
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		txtDescription.setLayoutData(gd);

		// The header description is registered with the menu's description reference and a null
		// updater. Grid rows instead pass an updater that rewrites their own cell.
		m_labelDescriptionProvider.addLabelDescription(
				txtDescription, 
				tdeMenu.getDescriptionReference(), 
				6,
				tdeMenu.getMenuDescription(), 
				null);	
	}
	
	private void createLabelEntry(Composite parent) {
		mLabelCodeHyperLink = toolkit.createHyperlink(parent, "Label Name:", 1);
		
		txtLabelCode = super.createFormText(parent, tdeMenu.getDescriptionReference());
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		txtLabelCode.setLayoutData(gd);
		mLabelCodeHyperLink.addHyperlinkListener(getLabelHyperlinkListener());
	}

	/**
	 * The listener reads the reference from the model at click time, not from the shown text, so
	 * it uses the current value. A null or empty reference does nothing.
	 */
	private IHyperlinkListener getLabelHyperlinkListener() 
	{
		IHyperlinkListener hll = new IHyperlinkListener() {
			public void linkActivated(HyperlinkEvent e) 
			{
				String sLabelCode = tdeMenu.getDescriptionReference();
				if (sLabelCode==null || sLabelCode.length()==0)
					return;
				// The cast requires the editor input to be file based; the file's project is where
				// the label is looked up.
				IResource rOriginatingResource = ((IFileEditorInput)getEditorInput()).getFile();
				FourglstudioUiPlugin.getDefault().openComponentEditor(sLabelCode, FourglStudioFileExtensions.ComponentFileType.Label.getItemType(), rOriginatingResource.getProject(), false);
			}
			public void linkEntered(HyperlinkEvent e) {
			}
			public void linkExited(HyperlinkEvent e) {
			}
		};
		return hll;
	}
	
	private void createEntriesSection(Composite aComposite) {
		sectionMenuEntries = toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		GridData gd = new GridData(SWT.FILL,SWT.FILL,true,true);
		sectionMenuEntries.setLayoutData(gd);
		gd.horizontalSpan =2;
		sectionMenuEntries.setText(TITLE_ENTRIES);
		sectionMenuEntries.setClient(getEntriesSection(sectionMenuEntries));
	}
	private Composite getEntriesSection(Section section) 
	{
		Composite sectionClient = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		sectionClient.setLayout(layout);
		
		entriesSectionMessage = super.createFormText(sectionClient);
		
		createEntriesGrid(sectionClient);

		section.setClient(sectionClient);
		toolkit.paintBordersFor(sectionClient);

		return sectionClient;
	}
	
	/**
	 * Registers this page as the grid's listener and tags the grid with ENTRIES, so its callbacks
	 * come back here. Columns are then added in the exact order the column constants expect.
	 */
	private void createEntriesGrid(Composite parent) {
		migEntries.addMovableGridItemListener(this);
		migEntries.setOrigin(ENTRIES);
		migEntries.setToolkit(toolkit);
		migEntries.createGrid(parent, true, true);
		migEntries.addColumn("Type", 1, 100, 0, null);
		migEntries.addColumn("Code", 2, 100, 0, null);		
		migEntries.addImageColumn("Open this type");
		migEntries.addColumn("Description Linked", 3, 50, 0, null);
		migEntries.addColumn("Description", 2, 180, 0, null);
		migEntries.addColumn("Label", 2, 100, SWT.READ_ONLY, null);
		migEntries.addImageColumn("Open this label in the Label Editor");
		migEntries.addColumn("Process Info", 2, 150, 0, null);
		migEntries.addColumn("Active", 3, 50, 0, null);
		
		treeEntries = migEntries.getGridMovableItems();
		
		// The Add button's enabled state is re-evaluated each time the tree gains focus, from the
		// grid's fireItemCanBeAdded answer.
		treeEntries.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				if (migEntries.fireItemCanBeAdded())
					migEntries.getBtnAdd().setEnabled(true);
				else
					migEntries.getBtnAdd().setEnabled(false);
			}
		});
	} //of createEntriesGrid
	
	/**
	 * Disposes the existing checkboxes and rows before rebuilding, so repeated fills do not stack
	 * controls. A null choice list leaves the grid empty.
	 */
	private void addEntries() {
		migEntries.disposeAllCheckboxes();
		treeEntries.removeAll();
		
		List<MenuChoice> tdeEntries = tdeMenu.getMenuChoice();
		
		if(tdeEntries != null)
		{

			
			for(Iterator<MenuChoice> iter = tdeEntries.iterator(); iter.hasNext(); ) 
			{
				final MenuChoice entry = iter.next();
				// The row must be appended before setRowText runs. setRowText places the
				// checkboxes at getItemCount()-1, which is this new last row.
				final TreeItem entryItem = new TreeItem(treeEntries,SWT.NONE);
				
				// Only rows with a non-empty label reference are registered. The updater captures
				// this row's TreeItem and writes any new description into its Description cell.
				if(entry.getDescriptionReference() != null && !entry.getDescriptionReference().equalsIgnoreCase("")) 
				{
					m_labelDescriptionProvider.addLabelDescription(
							entryItem, 
							entry.getDescriptionReference(), 
							new Integer(FourglstudioEnums.LabelContextType.menus.getIndex()).intValue(),
							entry.getDescription(), 
							new DescriptionUpdater() {
								public void updateDescription(String newDescription) {
									entryItem.setText(DESCRIPTION_COLUMN,newDescription);
								}
							});
				} //of if

				// The row keeps its model object. Every later callback recovers the MenuChoice
				// through getData, so this link must be set for each row.
				entryItem.setData(entry);
				
				setRowText(entryItem, entry);
			}
			
		}
		
		
	}
	
	private ValidateMenu getValidateMenu()
	{
		// The editor's validation factory is expected to be a ValidateMenu; any other type throws
		// ClassCastException here.
		return (ValidateMenu) getEditor().getTdeValidationFactory();
	}

	public boolean isPageDirty() {
		return super.isDirty();
	}


	@Override
	public void fileChanged() {
		
		// A change to the underlying file reloads every widget and the whole grid from the model.
		fillUIwithTDEdata();
		
	}

	/**
	 * Selects the first row of the entries tree, if there is one.
	 */
	private void selectFirstColumn()
	{
		//select first item 
		if (treeEntries.getItemCount() >0) {
			TreeItem fc = treeEntries.getItem(0);
			TreeItem[] fcs = { fc };
			treeEntries.setSelection(fcs);
		}//of if there is at least one entry
	} //of selectFirstColumn()
	
	public void itemSelected(int origin) {
		migEntries.setUpDownControls();
		// Styles are applied only when exactly one row is selected. With none or several selected,
		// only the up/down controls are refreshed.
		if(treeEntries.getSelection().length == 1) {
			TreeItem item = treeEntries.getSelection()[0];
			
			final MenuChoice entry = (MenuChoice) item.getData();
			
			setMenuNameStyle(entry.getMenuFieldName(), item);
			setMenuTypeStyle(entry.getMenuFieldType(), item);
		}
	}
	
	
	private void setMenuNameStyle(String fieldName, final TreeItem aItem)
	{
		
	}
	
	private void setMenuTypeStyle(String fieldType, final TreeItem aItem)
	{
	}
	
	/**
	 * Both branches keep the Label column read-only and move the cursor on with selectNextCell.
	 * Only the Description column's style differs: read-only when linked, style 64 when not.
	 */
	private void setDescLinkedStyle(boolean isLinked, final TreeItem aItem, int gridRow, int gridColumn)
	{
		if (isLinked)
		{
			migEntries.setStyleColumn(DESCRIPTION_COLUMN, SWT.READ_ONLY);
			migEntries.setStyleColumn(LABEL_COLUMN, SWT.READ_ONLY);
			migEntries.selectNextCell(aItem,gridColumn,gridRow);
		}//of if
		else
		{
			migEntries.setStyleColumn(DESCRIPTION_COLUMN, 64);
			migEntries.setStyleColumn(LABEL_COLUMN, SWT.READ_ONLY);
			migEntries.selectNextCell(aItem,gridColumn,gridRow);
		}//else
		
	}
	
	/**
	 * Works on the first selected row, not on the item argument, so at least one row must be
	 * selected. The position is stored as a string and must parse as an int. It is lowered by 11
	 * only when it is above 11; for example, 25 becomes 14. Position 11 or lower stays unchanged.
	 * The list is then re-sorted with MenuChoiceSort and renumbered.
	 */
	public void itemMovedUp(int origin, TreeItem item){
		if (isAllowedToModifyTDE())
		{
			switch(origin) {
			case ENTRIES:
			{
				TreeItem[] selection = treeEntries.getSelection();
				TreeItem selectedTreeitem = selection[0];
				MenuChoice selectedMenuEntry = (MenuChoice) selectedTreeitem.getData();
				int position=Integer.parseInt(selectedMenuEntry.getPosition());

				if (position > 11)
				{
					selectedMenuEntry.setPosition(Integer.toString(position-11));
					List<MenuChoice> tdeEntries = tdeMenu.getMenuChoice();
					MenuChoiceSort ms = new MenuChoiceSort();
					Collections.sort(tdeEntries, ms);	
					
					// need to renumber the positions to fill in the blanks
					tdeMenu.renumberPositions();
				}
			}
			break;
			}
		}
	}
	
	/**
	 * Same steps as moving up, but the position is raised by 11 with no upper check; for example,
	 * 14 becomes 25. The sort puts the entry after its neighbour, and renumbering closes the gaps.
	 */
	public void itemMovedDown(int origin, TreeItem item){
		if (isAllowedToModifyTDE())
		{
			switch(origin) {
			case ENTRIES:
			{
				TreeItem[] selection = treeEntries.getSelection();
				TreeItem selectedTreeitem = selection[0];
				MenuChoice selectedMenuEntry = (MenuChoice) selectedTreeitem.getData();

				int position=Integer.parseInt(selectedMenuEntry.getPosition());
				selectedMenuEntry.setPosition(Integer.toString(position+11));
				List<MenuChoice> tdeEntries = tdeMenu.getMenuChoice();
				MenuChoiceSort ms = new MenuChoiceSort();
				Collections.sort(tdeEntries, ms);
				
				//need to renumber the positions to fill in the blanks
				tdeMenu.renumberPositions();
				
				
			}
			break;
			}
		}
	}
		
	public void itemAdd(int origin) {
		if (isAllowedToModifyTDE())
		{
			switch(origin) {
			case ENTRIES:
			{
				// A model with no choice list gets an empty one before addMenuChoice is called.
				if (null==tdeMenu.getMenuChoice())
					tdeMenu.setMenuChoice(new ArrayList<MenuChoice>());
				
				TreeItem newEntryRow = new TreeItem(treeEntries,SWT.NONE);
				
				MenuChoice newEntry = tdeMenu.addMenuChoice();
				
				// A new choice starts with type code "1", blank text fields and both flags false.
				// The row gets no setRowText call, so its cells stay empty until they are edited.
				newEntry.setMenuFieldType("1");
				newEntry.setMenuFieldName("");
				newEntry.setDescription("");
				newEntry.setDescriptionReference("");
				newEntry.setProcessInfo("");
				newEntry.setIsActive(false);
				newEntry.setIsDescriptionLinked(false);
				
				newEntryRow.setData(newEntry);
				
				// The new row is the last item. An inline editor opens on its Type cell, so the
				// user picks a type first. If the Type cell is left blank, itemFocusLost removes
				// the row again.
				TreeItem trItem = treeEntries.getItem(treeEntries.getItemCount()-1);
				migEntries.addInLineControl(trItem, treeEntries.getItemCount()-1, TYPE_COLUMN);
				

				getValidateMenu().validateMenuChoices();
				setProblemMarkers(getEditor().getProblems());	
			}
			break;
			}
		}
	}

	/**
	 * Writes one model entry into a row. Only session, menu, query and shell-program types get an
	 * open-code image, and a null type skips the images. Each checkbox is taken from
	 * getStaticCheckBox straight after addStaticControl, which places it on the tree's last row.
	 */
	private void setRowText(TreeItem entryRow, MenuChoice entryModel)
	{
		entryRow.setText(TYPE_COLUMN, entryModel.getMenuFieldTypeName());
		entryRow.setText(CODE_COLUMN, entryModel.getMenuFieldName());
		if(null != entryModel.getMenuFieldType()){
			if(entryModel.getMenuFieldType().equals(FourglstudioEnums.MenuFieldType.Session.getItemIndex()))
				entryRow.setImage(COLUMN_OPEN_CODE, FourglstudioUiPlugin.getImage("controller.gif"));
			if(entryModel.getMenuFieldType().equals(FourglstudioEnums.MenuFieldType.Menu.getItemIndex()))
				entryRow.setImage(COLUMN_OPEN_CODE, FourglstudioUiPlugin.getImage("menu.gif"));
			if(entryModel.getMenuFieldType().equals(FourglstudioEnums.MenuFieldType.Query.getItemIndex()))
				entryRow.setImage(COLUMN_OPEN_CODE, FourglstudioUiPlugin.getImage("query.gif"));
			if(entryModel.getMenuFieldType().equals(FourglstudioEnums.MenuFieldType.Shell_Program.getItemIndex()))
				entryRow.setImage(COLUMN_OPEN_CODE, FourglstudioUiPlugin.getImage("shell.gif"));
		}//of null != entryModel
		migEntries.addStaticControl(entryRow, treeEntries.getItemCount()-1, LINKED_COLUMN);
		// The flag is a string and counts as linked only when it equals "true", ignoring case.
		Boolean isLinked = entryModel.descriptionIsLinked.equalsIgnoreCase("true");
		migEntries.getStaticCheckBox().setSelection(isLinked);
		
		// Shell programs always show the Linked box unticked and disabled, whatever the model
		// holds. The model flag itself is not changed here.
		if(entryModel.getMenuFieldType().equals(FourglstudioEnums.MenuFieldType.Shell_Program.getItemIndex())){
			migEntries.getStaticCheckBox().setSelection(false);
			migEntries.getStaticCheckBox().setEnabled(false);
		}//of if it's a shell program make sure that the isDescriptionLinked is NOT checked.
		
		entryRow.setText(DESCRIPTION_COLUMN, entryModel.getDescription());
		entryRow.setText(LABEL_COLUMN, entryModel.getDescriptionReference());
		entryRow.setImage(COLUMN_OPEN_LABEL, FourglstudioUiPlugin.getImage("label.gif"));
		entryRow.setText(PROCESS_INFO_COLUMN, entryModel.getProcessInfo());
		migEntries.addStaticControl(entryRow, treeEntries.getItemCount()-1, ACTIVE_COLUMN);
		Boolean active = entryModel.isActive.equalsIgnoreCase("true");
		migEntries.getStaticCheckBox().setSelection(active);
		
		
	}
	
	/**
	 * Removes each row's MenuChoice from the model, then disposes the row. Validation and the
	 * markers run once after the loop, even for an empty array. Nothing happens when the TDE may
	 * not be modified.
	 */
	public void itemRemove(int origin, TreeItem[] item) {
		if (isAllowedToModifyTDE())
		{
			switch(origin) {
			case ENTRIES:
			{
				for(int i = 0; i < item.length; i++) 
				{
					TreeItem treeItem = item[i];
					MenuChoice entry = (MenuChoice) treeItem.getData();
					tdeMenu.removeMenuChoice(entry);
					treeItem.dispose();
				}
				
				getValidateMenu().validateMenuChoices();
				setProblemMarkers(getEditor().getProblems());
			}
			break;
			}
		}
	}
	
	public void itemCellChanged(int origin, TreeItem item, int gridRow, int gridColumn) {
		MenuChoice entry = (MenuChoice) item.getData();
		
		if (isAllowedToModifyTDE())
		{
			switch(origin) {
			case ENTRIES:
				
				switch(gridColumn) {
				
				case TYPE_COLUMN:
					entry.setMenuFieldTypeBasedOnName(item.getText(gridColumn));
					setMenuTypeStyle(entry.getMenuFieldType(), item);		
					break;
				case CODE_COLUMN:
					entry.setMenuFieldName(item.getText(gridColumn));
					setMenuNameStyle(entry.getMenuFieldName(), item);
					break;
				case DESCRIPTION_COLUMN:
					entry.setDescription(item.getText(gridColumn));
					break;
				case LINKED_COLUMN:
					// When the box becomes ticked, the description is replaced with the one the
					// validator returns for a session, menu or query. Other types keep their
					// description. The general section's message is left untouched in both
					// outcomes below.
					entry.setIsDescriptionLinked(migEntries.getCheckBoxValue());
					setDescLinkedStyle(entry.isDescriptionLinked(), item, gridRow, gridColumn);
					if (entry.isDescriptionLinked()) {
						if(entry.getMenuFieldType().equalsIgnoreCase(FourglstudioEnums.MenuFieldType.Session.getItemIndex())){
							String sessionDescription = getValidateMenu().validateSession(entry,false);
							entry.setDescription(sessionDescription);
							item.setText(DESCRIPTION_COLUMN,sessionDescription);
						}//of if it's a session you must validte session and the get the description
						else if(entry.getMenuFieldType().equalsIgnoreCase(FourglstudioEnums.MenuFieldType.Menu.getItemIndex())){
							String menuDescription = getValidateMenu().validateMenu(entry,false);
							entry.setDescription(menuDescription);
							item.setText(DESCRIPTION_COLUMN,menuDescription);
						}//of else it's a menu you must validate menu and the get the description
						else if(entry.getMenuFieldType().equalsIgnoreCase(FourglstudioEnums.MenuFieldType.Query.getItemIndex())){
							String queryCode = entry.getMenuFieldName();
							String queryDescription = getValidateMenu().validateQuery(queryCode);
							entry.setDescription(queryDescription);
							item.setText(DESCRIPTION_COLUMN,queryDescription);
						}//of else if its a query you must validate query and get the description
					}//end if is description linked
					
					if (getEditor().getProblems().size() > 0) {
						setProblemMarkers(getEditor().getProblems());
					}//of if
					else
					{
						super.setErrorMessage(entriesSectionMessage, null);
					}
					break;
				case PROCESS_INFO_COLUMN:
					entry.setProcessInfo(item.getText(gridColumn));
					break;
				case ACTIVE_COLUMN:
					entry.setIsActive(migEntries.getCheckBoxValue());
					break;
				}//end switch

			break;
			}
		}
	}
	
	
	public void beforeInLineControlAdded(int origin, int gridRow, int gridColumn)
	{}
	public void afterInLineControlAdded(int origin, int gridRow, int gridColumn) {
		switch(origin) {
		case ENTRIES:
		{
			// Uses the current selection rather than gridRow, so a row must be selected when an
			// inline control opens.
			final TreeItem[] selection = treeEntries.getSelection();
			final TreeItem selectedTreeitem = selection[0];
			final MenuChoice selectedMenuEntry = (MenuChoice) selectedTreeitem.getData();
			switch(gridColumn) {
			case TYPE_COLUMN:
				CCombo l_combo = migEntries.getInLineComboBox();
				// The combo is not editable, so the text can only be one of the type descriptions,
				// listed in enum order.
				l_combo.setEditable(false);
					
				for(FourglstudioEnums.MenuFieldType type : FourglstudioEnums.MenuFieldType.values())
				{
					l_combo.add(type.getItemDescription());
				}	
					
					break;
			case CODE_COLUMN: 
				// Sets the Code text limit by type: query 9, shell program 15, session or menu 13.
				// Any other type gets no limit from this code.
				if(!selectedMenuEntry.getMenuFieldType().equals(FourglstudioEnums.MenuFieldType.Session.getItemIndex()) &&
								!selectedMenuEntry.getMenuFieldType().equals(FourglstudioEnums.MenuFieldType.Menu.getItemIndex())){
					if(selectedMenuEntry.getMenuFieldType().equals(FourglstudioEnums.MenuFieldType.Query.getItemIndex()))
						migEntries.getInLineTextBox().setTextLimit(9);
					else if(selectedMenuEntry.getMenuFieldType().equals(FourglstudioEnums.MenuFieldType.Shell_Program.getItemIndex()))
						migEntries.getInLineTextBox().setTextLimit(15);
				}
				else{
					migEntries.getInLineTextBox().setTextLimit(13);
				}
				migEntries.getInLineTextBox().addListener(SWT.KeyDown, new BrowseKeyListener(){
					public void handleBrowse()
					{
						if(selectedMenuEntry.getMenuFieldType().equals(FourglstudioEnums.MenuFieldType.Session.getItemIndex())){
							selectAndSetSessionDialog(selectedMenuEntry);
							getValidateMenu().validateSession(selectedMenuEntry,false);
						}//of if sesion
						else if(selectedMenuEntry.getMenuFieldType().equals(FourglstudioEnums.MenuFieldType.Menu.getItemIndex())){
							selectAndSetMenuDialog(selectedMenuEntry);
							getValidateMenu().validateMenu(selectedMenuEntry, false);
						}//of else if it's a menu
						else if(selectedMenuEntry.getMenuFieldType().equals(FourglstudioEnums.MenuFieldType.Query.getItemIndex())){
							selectAndSetQueryDialog(selectedMenuEntry);
							getValidateMenu().validateQuery(selectedMenuEntry.getMenuFieldName());
						}//of else if the user is editing a query
						selectedTreeitem.setText(DESCRIPTION_COLUMN, selectedMenuEntry.getDescription());
						setRowText(selectedTreeitem, selectedMenuEntry);
						selectedMenuEntry.setMenuFieldName(selectedTreeitem.getText(gridColumn));
						setProblemMarkers(getEditor().getProblems());	
						
					}
				});//the browse key opens a selection dialog for the entry's type
				break;
			case LINKED_COLUMN: 
				//Shell_Program fields can't be linked to descriptions
				if(selectedMenuEntry.getMenuFieldType().equals(FourglstudioEnums.MenuFieldType.Shell_Program.getItemIndex()))
					migEntries.getStaticCheckBox().setEnabled(false);
				else
					migEntries.getStaticCheckBox().setEnabled(true);
				break;
			case DESCRIPTION_COLUMN:
				if (!selectedMenuEntry.isDescriptionLinked()){
					migEntries.getInLineTextBox().setEditable(true);
				}//of if not linked
				else
					migEntries.getInLineTextBox().setEditable(false);
				break;
			case LABEL_COLUMN:
				if (!selectedMenuEntry.isDescriptionLinked())
					migEntries.getInLineTextBox().setEditable(true);
				else
					migEntries.getInLineTextBox().setEditable(false);
				break;
			case PROCESS_INFO_COLUMN:
				// Process info can be edited only for sessions and shell programs, up to 50
				// characters. For every other type the text box is read-only.
				if(selectedMenuEntry.getMenuFieldType().equals(FourglstudioEnums.MenuFieldType.Session.getItemIndex())
						||selectedMenuEntry.getMenuFieldType().equals(FourglstudioEnums.MenuFieldType.Shell_Program.getItemIndex())){
					migEntries.getInLineTextBox().setEditable(true);
					migEntries.getInLineTextBox().setTextLimit(50);
				}//of only enable process info for sessions and shell commands
				else
					migEntries.getInLineTextBox().setEditable(false);
				break;
			}

		}
		break;
		}
	}
	
	/**
	 * The dialog is filtered by the first two characters of the menu name, so the name must have
	 * at least two characters or substring throws. It is seeded with the entry's current code. On
	 * OK with a result, element 0 becomes the code and element 1 the description. Cancel leaves
	 * the entry unchanged.
	 */
	private void selectAndSetSessionDialog(MenuChoice menuEntry){
		BrowseSessionsDialog brwSessionsDialog = new BrowseSessionsDialog(tdeMenu.getTDEPropertiesFile().getFile());
		String strPackage = tdeMenu.getMenuName().substring(0,2);
		brwSessionsDialog.setErpPackage(strPackage);
		brwSessionsDialog.setSearchPattern(menuEntry.getMenuFieldName());
		if (brwSessionsDialog.open()==Window.OK)
		{
			List selectedItem = brwSessionsDialog.getReturnObject();
			if (selectedItem!=null)
			{
				menuEntry.setMenuFieldName(selectedItem.get(0).toString());//Session name
				menuEntry.setDescription(selectedItem.get(1).toString());//Session description
			}
		}	
	}//of selectAndSetSessionDialog()
	
	/**
	 * Same steps as the session dialog, browsing menu components instead.
	 */
	private void selectAndSetMenuDialog(MenuChoice menuEntry){
		BrowseComponentsDialog brwMenusDialog = new BrowseComponentsDialog(tdeMenu.getTDEPropertiesFile().getFile(), FourglStudioFileExtensions.ComponentFileType.Menu.getItemType());
		String strPackage = tdeMenu.getMenuName().substring(0,2);
		brwMenusDialog.setErpPackage(strPackage);
		brwMenusDialog.setSearchPattern(menuEntry.getMenuFieldName());
		if (brwMenusDialog.open()==Window.OK)
		{
			List selectedItem = brwMenusDialog.getReturnObject();
			if (selectedItem!=null)
			{
				menuEntry.setMenuFieldName(selectedItem.get(0).toString());//Menu name 
				menuEntry.setDescription(selectedItem.get(1).toString());//Menu description
			}
		}	
	}//of selectAndSetMenuDialog()
	
	/**
	 * Unlike the other two dialogs, this one is given no package filter or search pattern.
	 */
	private void selectAndSetQueryDialog(MenuChoice menuEntry){
		BrowseQueriesDialog brwQueriesDialog = new BrowseQueriesDialog(tdeMenu.getTDEPropertiesFile().getFile(), "Browse Queries");
		if (brwQueriesDialog.open()==Window.OK)
		{
			List selectedItem = brwQueriesDialog.getReturnObject();
			if (selectedItem!=null)
			{
				menuEntry.setMenuFieldName(selectedItem.get(0).toString());//Query name 
				menuEntry.setDescription(selectedItem.get(1).toString());//Query description
			}
		}	
	}//end selectAndSetQueryDialog()

	/**
	 * Rows can be removed only from the entries grid; any other origin is refused.
	 */
	public boolean itemCanRemove(int origin, TreeItem[] item) {
		switch(origin) {
			case ENTRIES:
				return true;
			default:
				return false;
		}
	}

	public boolean itemCanAdd(int origin) {
		switch(origin) {
			case ENTRIES:
				return true;
			default:
				return false;
		}
	}

	public void itemCellHyperlinkActivated(int origin, TreeItem item, int gridColumn) {
		MenuChoice choice = (MenuChoice) item.getData();
		
		switch(origin) {
			case ENTRIES:
				switch(gridColumn) {
				// Opens the row's label in the label editor when its reference is non-empty.
				case COLUMN_OPEN_LABEL:
					String sLabelCode = choice.getDescriptionReference();
					if (sLabelCode!=null && sLabelCode.length() > 0)
					{
						openLabelEditor(sLabelCode);
					}//of if
					break;
				// Only session and menu codes open an editor. Query and shell rows show an image
				// in this column, but clicking it does nothing.
				case COLUMN_OPEN_CODE: 
					if(choice.getMenuFieldType().equalsIgnoreCase(FourglstudioEnums.MenuFieldType.Session.getItemIndex())){
						String sSessionCode = choice.getMenuFieldName();
						if (sSessionCode!=null && sSessionCode.length() > 0)
						{
							openSessionEditor(sSessionCode);
						}//of if
						}
					else if(choice.getMenuFieldType().equalsIgnoreCase(FourglstudioEnums.MenuFieldType.Menu.getItemIndex())){
						String sMenuCode = choice.getMenuFieldName();
						if (sMenuCode!=null && sMenuCode.length() > 0)
						{
							openMenuEditor(sMenuCode);
						}//of if
					}//of else if it's a menu

					break;
				
				}//of switch(gridColumn)
		}
			
	}//of hyperlink handler

	/**
	 * All three open helpers resolve the component in the project of the file being edited. They
	 * differ only in the component type passed.
	 */
	private void openLabelEditor(String aLabelCode){
		IResource rOriginatingResource = ((IFileEditorInput)getEditorInput()).getFile();
		FourglstudioUiPlugin.getDefault().openComponentEditor(aLabelCode, FourglStudioFileExtensions.ComponentFileType.Label.getItemType(), rOriginatingResource.getProject(), false);
	}
	private void openSessionEditor(String aSessionCode){
		IResource rOriginatingResource = ((IFileEditorInput)getEditorInput()).getFile();
		FourglstudioUiPlugin.getDefault().openComponentEditor(aSessionCode, FourglStudioFileExtensions.ComponentFileType.Session.getItemType(), rOriginatingResource.getProject(), false);
	}
	private void openMenuEditor(String aMenuCode){
		IResource rOriginatingResource = ((IFileEditorInput)getEditorInput()).getFile();
		FourglstudioUiPlugin.getDefault().openComponentEditor(aMenuCode, FourglStudioFileExtensions.ComponentFileType.Menu.getItemType(), rOriginatingResource.getProject(), false);
	}
	public void itemFocusLost(int origin, TreeItem item, int gridRow, int gridColumn) {
		MenuChoice choice = (MenuChoice) item.getData();
		switch(origin) {
			case ENTRIES:
				switch(gridColumn) {
					case TYPE_COLUMN:
						// A blank Type cell removes the row through itemRemove, which also updates
						// the model and revalidates. This clears rows added by itemAdd when no
						// type was picked.
						if(item.getText(TYPE_COLUMN).trim().equalsIgnoreCase("")){
							TreeItem[] aItem = {item};
							itemRemove(origin, aItem);
						}
						break;
					case CODE_COLUMN:
						// Validates the code for its type. Session, menu and query codes also
						// replace the row's description with the validator's result. Any other
						// type goes to the shell-command check and keeps its description.
						if(choice.getMenuFieldType().equalsIgnoreCase(FourglstudioEnums.MenuFieldType.Session.getItemIndex())){
							String sessionDescription = getValidateMenu().validateSession(choice,false);
							choice.setDescription(sessionDescription);
							item.setText(DESCRIPTION_COLUMN,sessionDescription);
						}//of if it's a session you must validte session and the get the description
						else if(choice.getMenuFieldType().equalsIgnoreCase(FourglstudioEnums.MenuFieldType.Menu.getItemIndex())){
							String menuDescription = getValidateMenu().validateMenu(choice,false);
							choice.setDescription(menuDescription);
							item.setText(DESCRIPTION_COLUMN,menuDescription);
						}//of else it's a menu you must validate menu and the get the description
						else if(choice.getMenuFieldType().equalsIgnoreCase(FourglstudioEnums.MenuFieldType.Query.getItemIndex())){
							String queryCode = choice.getMenuFieldName();
							String queryDescription = getValidateMenu().validateQuery(queryCode);
							choice.setDescription(queryDescription);
							item.setText(DESCRIPTION_COLUMN,queryDescription);
						}//of else if its a query you must validate query and get the description
						else{
							String shellCommand = choice.getMenuFieldName();
							getValidateMenu().validateShellCommand(shellCommand);
						}//of else if its a shell command you must validate the shellcommand
						
						// With problems present they are redisplayed. Otherwise only the entries
						// message is cleared.
						if (getEditor().getProblems().size() > 0) {
							setProblemMarkers(getEditor().getProblems());
						}//of if
						else
						{
							super.setErrorMessage(entriesSectionMessage, null);
						}		
						break;
				}
		}
	}


	public boolean itemCanMove(int a_origin, TreeItem[] a_item,
			FourglstudioEnums.Direction direction) {
		return true;
	}

	public void registerShortKeys(int a_origin) {
	} 
	/*
	 * Removes the row when all of its text cells are blank.
	 */
	public void itemEscaped(int origin, TreeItem item, int gridRow, int gridColumn) {
		// Removal needs all five text cells blank: type, code, description, label and process
		// info. The image and checkbox columns are not checked. It goes through itemRemove, so the
		// model is updated and validation reruns.
		if (null!=treeEntries){
			if(item.getText(TYPE_COLUMN).trim().equalsIgnoreCase(""))
				if(item.getText(CODE_COLUMN).trim().equalsIgnoreCase(""))
					if(item.getText(DESCRIPTION_COLUMN).trim().equalsIgnoreCase(""))
						if(item.getText(LABEL_COLUMN).trim().equalsIgnoreCase(""))
							if(item.getText(PROCESS_INFO_COLUMN).trim().equalsIgnoreCase("")){
								TreeItem[] aItem = {item};
								itemRemove(origin, aItem);
							}
							
		}
	}

	
	public void executePaste(int a_origin, String a_clipboardData) {
	}

	public String getTdeAsString(int a_origin) {
		return null;
	}
	public void setUpDownControls() {
	}
}
