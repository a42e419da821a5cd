/*
 * Shows a domain's enumeration values in a grid with Constant, Constant Name, Description and
 * Label columns, plus an image column that opens a row's label in its editor. addParts builds the
 * section and grid, then fillUIwithTDEdata loads rows from tdeDomain, refreshes label descriptions
 * and paints problem markers. The grid calls back through IMovableGridItemListener. Adds, removes
 * and cell edits change the DR_Domain only when isAllowedToModifyTDE is true, then rerun
 * validation and redraw the markers. Clicking a column header changes sortColumn and ascending and
 * rebuilds every row from the domain's enumeration list.
 */
package com.calravio.fourglstudio.ui.multipage.domain;

import com.calravio.fourglstudio.core.validation.ValidateDomain;
import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.calravio.fourglstudio.proxy.tde.concrete.Enumeration;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener;
import com.calravio.fourglstudio.ui.multipage.MovableItemGrid;
import com.calravio.fourglstudio.ui.multipage.label.DescriptionUpdater;
import com.calravio.fourglstudio.ui.multipage.label.LabelDescriptionProvider;

import java.text.Collator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Implementation of the Enumeration data.
 */
@SuppressWarnings( { "unused" }) public class EnumPage extends AbstractComponentFormPage implements IMovableGridItemListener {
	private final String TITLE = "Domain";
	private GridLayout layout;
	private GridData gd;
	private final String TITLE_ENU = "Enum or Set Values";

	// Origin id handed to the grid through setOrigin; every callback switches on it, so only
	// events tagged with this value are acted on.
	private static final int ENUMS = 1;

	// Column indices follow the order of the addColumn calls, and also index the setText arrays
	// and the sort switch.
	private static final int CONSTANT_COLUMN = 0;
	private static final int CONSTANT_NAME_COLUMN = 1;
	private static final int DESCRIPTION_COLUMN = 2;
	private static final int LABEL_COLUMN = 3;
	
	/**
	 * Index of the "Open" Label column
	 */
	private static final int LABEL_OPEN = 4;

	// Runs as a field initializer after the superclass constructor, so getTDE must already return
	// the domain by then; the cast requires it to be a DR_Domain.
	private DR_Domain tdeDomain = (DR_Domain) getTDE();
	private MovableItemGrid migEnums = new MovableItemGrid(true);
	private Tree treeEnums;

	private FormText sectionEnumMessage;

	private LabelDescriptionProvider m_labelDescriptionProvider;
	// Starts sorted by constant, ascending. Clicking the same header again flips ascending;
	// clicking another header keeps the current direction.
	private int sortColumn = 0;
	private boolean ascending = true;

	public EnumPage(FormEditor a_editor, String a_id, String a_title) {
		super(a_editor, a_id, a_title);
	}

	// The label description provider is fetched before fillUIwithTDEdata because addEnums
	// registers every row that has a label reference with it.
	protected void addParts(Composite a_parent, IManagedForm a_managedForm) {
		super.form = a_managedForm.getForm();
		super.toolkit = a_managedForm.getToolkit();

		super.form.setText(TITLE);

		m_labelDescriptionProvider = getEditor().getLabelDescriptionProvider();

		createEnumSection(form.getBody());

		fillUIwithTDEdata();
	}

	private void createEnumSection(Composite a_composite) {
		Section section = toolkit.createSection(a_composite, 256);
		gd = new GridData(SWT.FILL,
				SWT.FILL, true, true);
		section.setLayoutData(gd);
		section.setText(TITLE_ENU);
		section.setClient(getEnumSection(section));
	}

	private Composite getEnumSection(Section a_section) {
		Composite sectionClient = toolkit.createComposite(a_section);
		layout = new GridLayout();
		layout.numColumns = 2;
		sectionClient.setLayout(layout);

		// Message area spanning both layout columns above the grid; setProblemMarkers writes the
		// current enumeration error into it.
		sectionEnumMessage = super.createFormText(sectionClient);
		GridData gd = new GridData(
				SWT.FILL, SWT.NONE,
				true, false);
		gd.horizontalSpan = 2;
		sectionEnumMessage.setLayoutData(gd);

		createEnumsGrid(sectionClient);

		a_section.setClient(sectionClient);
		toolkit.paintBordersFor(sectionClient);

		return sectionClient;
	}

	private void createEnumsGrid(Composite a_composite) {
		migEnums.addMovableGridItemListener(this);
		migEnums.setOrigin(ENUMS);
		migEnums.setToolkit(toolkit);
		migEnums.createGrid(a_composite, true, false);

		// Each header listener flips the direction when its column is already the sort column,
		// makes it the sort column, and rebuilds all rows through addEnums, which re-sorts.
		migEnums.addColumn("Constant", 2, 70, 0, null)
				.addSelectionListener(new SelectionListener() {
					public void widgetDefaultSelected(SelectionEvent a_e) {
					}

					public void widgetSelected(SelectionEvent a_e) {
						if (sortColumn==CONSTANT_COLUMN) {ascending=!ascending;}
						sortColumn=CONSTANT_COLUMN;
						addEnums(tdeDomain.getEnumeration());
					}
				});

		migEnums.addColumn("Constant Name", 2, 100,
				0, null).addSelectionListener(
				new SelectionListener() {
					public void widgetDefaultSelected(SelectionEvent a_e) {
					}

					public void widgetSelected(SelectionEvent a_e) {
						if (sortColumn==CONSTANT_NAME_COLUMN) {ascending=!ascending;}
						sortColumn=CONSTANT_NAME_COLUMN;
						addEnums(tdeDomain.getEnumeration());						
					}
				});

		migEnums.addColumn("Description", 2, 180, 0,
				null).addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent a_e) {
			}

			public void widgetSelected(SelectionEvent a_e) {
				if (sortColumn==DESCRIPTION_COLUMN) {ascending=!ascending;}
				sortColumn=DESCRIPTION_COLUMN;
				addEnums(tdeDomain.getEnumeration());						
			}
		});

		migEnums.addColumn("Label", 2, 180, 8, null)
				.addSelectionListener(new SelectionListener() {
					public void widgetDefaultSelected(SelectionEvent a_e) {
					}

					public void widgetSelected(SelectionEvent a_e) {
						if (sortColumn==LABEL_COLUMN) {ascending=!ascending;}
						sortColumn=LABEL_COLUMN;
						addEnums(tdeDomain.getEnumeration());						
					}
				});

		migEnums.addImageColumn("Open this label in the Label Editor");

		treeEnums = migEnums.getGridMovableItems();
		// Each time the tree gains focus, the Add button is enabled or disabled from
		// migEnums.fireItemCanBeAdded.
		treeEnums.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				if (migEnums.fireItemCanBeAdded()) {
					migEnums.getBtnAdd().setEnabled(true);
				} else {
					migEnums.getBtnAdd().setEnabled(false);
				}
			}
		});
	}
	//sorts the enums by the current sort column and direction (bubble sort)
	private List<Enumeration> doSort(List<Enumeration> unsortedList) {
		boolean swapped = true;
		try {
			// Bubble sort: passes repeat until one makes no swap. The list passed in is reordered
			// in place and also returned.
			while (swapped) { 
				swapped=false;
				for (int a=0; a < unsortedList.size()-1; a++) {
					Enumeration obj1 = unsortedList.get(a);
					Enumeration obj2 = unsortedList.get(a+1);
					int result = sort(obj1,obj2);
					// For descending order the comparison is negated. For example, constants "1"
					// then "3" give -1, which becomes 1 and causes a swap.
					if (!ascending) {
						result = -result;
					}
					// Adjacent items swap only when the result is exactly 1, so equal items keep
					// their relative order.
					if (result == 1) { //swap
						unsortedList.set(a, obj2);
						unsortedList.set(a+1, obj1);
						swapped=true;
					}
				}
			}
		} catch (Exception eo) {
			//on failure just return the list as it is
			return unsortedList;
		}
		return unsortedList;
	}
	
	private int sort (Enumeration enum1, Enumeration enum2) {
		switch (sortColumn) {
		case CONSTANT_COLUMN: {
			// Positions are strings converted with string2Int before comparing, so "10" sorts
			// after "9" instead of before it as text would.
			int val1 = CommonFunctions.string2Int(enum1.getPosition());
			int val2 = CommonFunctions.string2Int(enum2.getPosition());
			if (val1 == val2) {
				return 0;
			}
			if (val1 < val2) {
				return -1;
			} else {
				return 1;
			}
		}
		case CONSTANT_NAME_COLUMN: {
			// Names, descriptions and label references are compared with the default locale's
			// Collator, not by raw character codes.
			return Collator.getInstance().compare(enum1.getName(), enum2.getName());
		}
		case DESCRIPTION_COLUMN: {
			return Collator.getInstance().compare(enum1.getDescription(), enum2.getDescription());			
		}
		case LABEL_COLUMN: {
			return Collator.getInstance().compare(enum1.getDescriptionReference(), enum2.getDescriptionReference());
		}
		// Never reached for the four sortColumn values the header listeners set.
		default:
			return 1;			
		}
	}

	private void addEnums(List<Enumeration> a_tdeEnums) {
		// Sorting happens before the null check, so the list is reordered even when the grid does
		// not exist yet.
		a_tdeEnums = doSort(a_tdeEnums);
		if (treeEnums == null) { //grid not created yet
			return;
		}
		// All rows are cleared and rebuilt, so any in-place row state is lost on every sort or
		// refresh.
		treeEnums.removeAll();
		if (a_tdeEnums != null) {
			for (Iterator<Enumeration> iter = a_tdeEnums.iterator(); iter.hasNext();) {
				final Enumeration enumeration = iter.next();

				final TreeItem enumItem = new TreeItem(treeEnums, SWT.NONE);

				// Only rows with a non-empty label reference are registered. The updater writes
				// the resolved label text into this row's Description cell whenever the provider
				// supplies it.
				if (enumeration.getDescriptionReference() != null && !enumeration.getDescriptionReference().equals("")) {
					m_labelDescriptionProvider.addLabelDescription(
							enumItem,
							enumeration.getDescriptionReference(), 
							new Integer(FourglstudioEnums.LabelContextType.enumerate.getIndex()).intValue(),
							enumeration.getDescription(), 
							new DescriptionUpdater() {
								public void updateDescription(
										String newDescription) {
									enumItem.setText(DESCRIPTION_COLUMN,
											newDescription);

								}

							});
				}

				// Array order matches columns 0 to 3.
				enumItem.setText(new String[] {
						enumeration.getPosition(),
						enumeration.getName(),
						enumeration.getDescription(),
						enumeration.getDescriptionReference() });

				enumItem.setImage(LABEL_OPEN, FourglstudioUiPlugin.getImage("label.gif"));
				// The Enumeration is stored on the row so the callbacks can map a TreeItem back to
				// its model object.
				enumItem.setData(enumeration);
			}
		}
	}
	
	private void fillUIwithTDEdata() {
		// Modify listeners are off while the rows are filled, so programmatic setText calls are
		// not treated as user edits.
		setEnabledModifyListeners(false);

		addEnums(tdeDomain.getEnumeration());

		if (m_labelDescriptionProvider != null) {
			m_labelDescriptionProvider.refreshDescriptions();
		}

		setProblemMarkers(getEditor().getProblems());

		setEnabledModifyListeners(true);
	}	
	
	// Rebuilds the whole page from the model whenever the underlying file changes.
	public void fileChanged() {
		fillUIwithTDEdata();
	}
	
	public void itemSelected(int a_origin) {
	}

	public void itemMovedUp(int a_origin, TreeItem[] a_item) {
	}

	public void itemMovedDown(int a_origin, TreeItem[] a_item) {
	}

	// A new enumeration gets the next constant from getNextEnumConstant and an empty name and
	// description. Its row is appended at the end without sorting, and an in-line editor opens on
	// its name cell. itemFocusLost and itemEscaped remove it again if the name is left blank.
	public void itemAdd(int a_origin) {
		if (isAllowedToModifyTDE()) {
			switch (a_origin) {
			case ENUMS: {
				TreeItem newEnumRow = new TreeItem(treeEnums, SWT.NONE);
				String maxConstant = tdeDomain.getNextEnumConstant();				
				Enumeration newEnum = tdeDomain.addEnum(maxConstant,"","");
				newEnumRow.setText(new String[] {
						newEnum.getPosition(), newEnum.getName(),
						newEnum.getDescription(),
						newEnum.getDescriptionReference() });
				newEnumRow.setData(newEnum);
				migEnums.addInLineControl(newEnumRow, (treeEnums.getItemCount() - 1), CONSTANT_NAME_COLUMN);
				break;
			}
			}
		}
	}

	// Each selected row is removed from the model and disposed. All enumerations are then
	// revalidated, because setProblemMarkers maps each problem index to a row position, and those
	// positions shift after a removal.
	public void itemRemove(int a_origin, TreeItem[] a_item) {
		if (isAllowedToModifyTDE()) {
			switch (a_origin) {
			case ENUMS: {
				for (int i = 0; i < a_item.length; i++) {
					TreeItem treeItem = a_item[i];
					Enumeration enumeration = (Enumeration) treeItem.getData();
					tdeDomain.removeEnum(enumeration);
					treeItem.dispose();
				}

				getValidateDomain().validateEnumerations();
				setProblemMarkers(getEditor().getProblems());
				break;
			}
			}
		}
	}

	public void itemCellChanged(int a_origin, TreeItem a_item, int a_gridRow,
			int a_gridColumn) {

		// Set only when the model may not be modified. The cell text is then restored from the
		// model and the editor is reopened at index itemCount - 1.
		boolean resetNeeded = false;

		Enumeration enumeration = (Enumeration) a_item.getData();

		if (isAllowedToModifyTDE()) {
			switch (a_origin) {
			case ENUMS: {
				switch (a_gridColumn) {
				case CONSTANT_COLUMN: {
					// The text is stored first and validated afterwards, so an invalid value still
					// reaches the model and is reported as a problem.
					enumeration.setPosition(a_item.getText(a_gridColumn));
					getValidateDomain().validateEnumeratePosition(enumeration, a_gridRow);
					setProblemMarkers(getEditor().getProblems());					
					break;
				}
				case CONSTANT_NAME_COLUMN: {
					// The name is lowercased and trimmed before storing, then written back so the
					// cell shows the stored form; " Red " becomes "red".
					enumeration.setName(a_item.getText(a_gridColumn).toLowerCase().trim());
					a_item.setText(a_gridColumn, enumeration.getName());
					getValidateDomain().validateEnumerateName(enumeration, a_gridRow);
					setProblemMarkers(getEditor().getProblems());					
					break;
				}
				case DESCRIPTION_COLUMN: {
					enumeration.setDescription(a_item.getText(a_gridColumn));
					getValidateDomain().validateEnumerateDesc(enumeration, a_gridRow);
					setProblemMarkers(getEditor().getProblems());					
					break;
				}
				}
				break;
			}
			}
		} else {
			resetNeeded = true;
		}

		if (resetNeeded) {
			switch (a_origin) {
			case ENUMS: {
				switch (a_gridColumn) {
				case CONSTANT_COLUMN: {
					a_item.setText(a_gridColumn, enumeration.getPosition());
					migEnums.addInLineControl(a_item,
							(treeEnums.getItemCount() - 1), 0);
					break;
				}
				case CONSTANT_NAME_COLUMN: {
					a_item.setText(a_gridColumn, enumeration.getName());
					migEnums.addInLineControl(a_item,
							(treeEnums.getItemCount() - 1), 1);
					break;
				}
				case DESCRIPTION_COLUMN: {
					a_item.setText(a_gridColumn, enumeration.getDescription());
					migEnums.addInLineControl(a_item,
							(treeEnums.getItemCount() - 1), 2);
					break;
				}
				}
				break;
			}
			}
		}
	}

	/**
	 * Set problem markers
	 * 
	 * @param a_problems
	 *            problem list
	 */
	private void setProblemMarkers(List<Problem> a_problems) {
		TreeItem row;
		Iterator<Problem> it;
		Problem problem;
		String problemText;

		// Does nothing until the grid section exists. It first clears the message and the column-0
		// image of every row.
		if (sectionEnumMessage != null) {
			super.setErrorMessage(sectionEnumMessage, null);

			for (int i = 0; i < treeEnums.getItems().length; i++) {
				row = treeEnums.getItems()[i];
				row.setImage(0, null);
			}

			// Every enumeration problem overwrites the message, so the last one in the list is the
			// one shown. It also marks the row at its problem index with the error image.
			for (it = a_problems.listIterator(); it.hasNext();) {
				problem = (Problem) it.next();
				problemText = problem.getProblemText();

				switch (problem.getProblemOrigin()) {
				case EnumPos:
				case EnumName:
				case EnumDesc:
					super.setErrorMessage(sectionEnumMessage, problemText);
					row = treeEnums.getItem(problem.getProblemIndex());
					// TreeItem.setImage without a column index sets the first column, the same one
					// cleared above.
					row.setImage(FourglstudioUiPlugin.getImage("error.gif"));
					break;
				}
			}
			// Reflows the form so the changed message text gets laid out.
			form.reflow(true);
		}
	}

	public void beforeInLineControlAdded(int a_origin, int a_gridRow,
			int a_gridColumn) {
	}

	// Configures the in-line editor for the column just opened. Constant keystrokes are vetoed
	// unless they match domainEnumConst, and the name length is capped by domainEnumName.
	public void afterInLineControlAdded(int a_origin, int a_gridRow,
			int a_gridColumn) {
		switch (a_origin) {
		case ENUMS: {
			switch (a_gridColumn) {
			case CONSTANT_COLUMN: {
				migEnums.getInLineTextBox().addVerifyListener(
						new VerifyListener() {
							public void verifyText(VerifyEvent e) {
								VerifyText vt = new VerifyText();
								e.doit = vt.matchesDomain(e.text,
										IFourglStudioDomain.domainEnumConst);
							}
						});
				break;
			}
			case CONSTANT_NAME_COLUMN: {
				migEnums.getInLineTextBox()
						.setTextLimit(IFourglStudioDomain.domainEnumName.getLength());
				break;
			}
			case DESCRIPTION_COLUMN: {
				TreeItem[] selection = treeEnums.getSelection();
				// Assumes a row is selected when the description editor opens.
				Enumeration selectedEnum = (Enumeration) selection[0].getData();
				// A description that comes from a label is read-only here, because the label
				// provider supplies and refreshes that text.
				if(selectedEnum.getDescriptionReference() != null && !selectedEnum.getDescriptionReference().equals("")) {
					migEnums.getInLineTextBox().setEditable(false);	
				}else {
					migEnums.getInLineTextBox().setEditable(true);
					migEnums.getInLineTextBox()
					.setTextLimit(
							IFourglStudioDomain.domainEnumDesc.getLength());	
				}
				break;
			}
			}
			break;
		}
		}
	}

	public boolean itemCanRemove(int a_origin, TreeItem[] a_item) {
		return true;
	}

	// Adding is allowed only when the domain datatype's native type equals the Enumerated or Set
	// item index; any other origin or type returns false.
	public boolean itemCanAdd(int a_origin) {
		switch (a_origin) {
		case ENUMS: {
			if (tdeDomain.getDatatype().getNativeType().equals(
					FourglstudioEnums.DataType.Enumerated.getItemIndex())
					|| tdeDomain.getDatatype().getNativeType().equals(
							FourglstudioEnums.DataType.Set.getItemIndex())) {
				return true;
			}
		}
		}
		return false;
	}

	public void itemMovedUp(int a_origin, TreeItem a_item) {
	}

	public void itemMovedDown(int a_origin, TreeItem a_item) {
	}

	public void itemCellHyperlinkActivated(int a_origin, TreeItem a_item,
			int a_gridColumn) {
		Enumeration enumeration = (Enumeration) a_item.getData();
		switch (a_origin) {
		case ENUMS:
			switch (a_gridColumn) {
			// The label is opened as a Label component in the project of the file being edited,
			// and only when the row has a non-empty reference.
			case LABEL_OPEN:
				if(enumeration.getDescriptionReference() != null && !enumeration.getDescriptionReference().equals("")) {
					IResource rOriginatingResource = ( (IFileEditorInput) getEditorInput()).getFile();
					FourglstudioUiPlugin.getDefault().openComponentEditor(enumeration.getDescriptionReference(), FourglStudioFileExtensions.ComponentFileType.Label.getItemType(), rOriginatingResource.getProject(), false);
				}
				break;
			}
			break;
		default:
			break;
		}
	}

	private ValidateDomain getValidateDomain() {
		return (ValidateDomain) getEditor().getTdeValidationFactory();
	}

	public void itemFocusLost(int a_origin, TreeItem a_item, int a_gridRow,
			int a_gridColumn) {
		switch (a_origin) {
		case ENUMS: {
			switch (a_gridColumn) {
			// Leaving the name cell blank deletes the row through itemRemove; otherwise all
			// enumerations are revalidated and the markers redrawn.
			case CONSTANT_NAME_COLUMN: {
				if ((a_item.getText(CONSTANT_NAME_COLUMN)).trim()
						.equalsIgnoreCase("")) {
					TreeItem[] aItem = { a_item };
					itemRemove(a_origin, aItem);
				} else {
					getValidateDomain().validateEnumerations();
					setProblemMarkers(getEditor().getProblems());
				}
				break;
			}
			}
			break;
		}
		}

	}

	public boolean itemCanMove(int a_origin, TreeItem[] a_item,
			FourglstudioEnums.Direction a_direction) {
		return true;
	}

	public void registerShortKeys(int a_origin) {
	}

	public void itemEscaped(int a_origin, TreeItem a_item, int a_gridRow,
			int a_gridColumn) {
		// Escape removes the row only when both name and description are blank, as for a row just
		// created by itemAdd.
		if (a_item.getText(CONSTANT_NAME_COLUMN).trim().equalsIgnoreCase("")
				&& a_item.getText(DESCRIPTION_COLUMN).trim()
						.equalsIgnoreCase("")) {
			TreeItem[] aItem = { a_item };
			itemRemove(a_origin, aItem);
		}
	}

	public void setUpDownControls() {
	}

	public void executePaste(int a_origin, String a_clipboardData) {
	}

	public String getTdeAsString(int a_origin) {
		return null;
	}
}
