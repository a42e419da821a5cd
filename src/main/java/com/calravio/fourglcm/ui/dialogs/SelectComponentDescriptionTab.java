/*
 * Builds and runs the description-search tab of the component selection dialog: a package combo, a
 * description field with a search button, a result table and a status line. A search runs the
 * parent dialog's search for five component types in turn, gathers the hits in a new vector and
 * hands it to the table viewer, whose content provider also writes the hit count to the status
 * line. Selection, keyboard and double-click listeners keep the status line and the parent's OK
 * button in step with the table. createDescriptionTab must run before the other methods, because
 * it creates the widgets they use.
 */
package com.calravio.fourglcm.ui.dialogs;

import com.calravio.fourglcm.core.model.IContainer;
import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class SelectComponentDescriptionTab extends SelectComponentSuperTab
{
	/**
	 * The package to search in.
	 */
	private Combo m_packageInput;

	/**
	 * The input field for the description tab.
	 */
	private Text m_descriptionInput;

	/**
	 * contains the last search string that was sent to the backend.
	 */
	private String m_lastBackendSearch = "";

	/**
	 * Create a new instance of the description tab.
	 * @param parent the parent dialog
	 */
	SelectComponentDescriptionTab(SelectComponentDialog parent)
	{
		m_parentDialog = parent;
		// Starting with an empty vector lets the first setInput in createDescriptionTab show an
		// empty table, since getElements calls size() on this field.
		m_componentListData = new Vector<CMComponentProperties>();
	}

	void tabSelected()
	{
		// On return to this tab, OK follows the inherited isSelection check and focus goes to the
		// description field so typing can start at once.
		m_parentDialog.m_button_OK.setEnabled(isSelection());
		m_descriptionInput.setFocus();
	}

	/**
	 * construct the description tab.
	 * @param compositeDescriptionTab	the description composite
	 */
	void createDescriptionTab(Composite compositeDescriptionTab)
	{
		Composite cPackage = new Composite(compositeDescriptionTab, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		cPackage.setLayout(layout);
		cPackage.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label packageLabel = new Label(cPackage, SWT.FLAT);
		packageLabel.setText("Package:");

		m_packageInput = new Combo(cPackage, SWT.READ_ONLY | SWT.BORDER);
		m_packageInput.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Each entry of the parent's package list gives one combo item by its name; with none, the
		// combo stays empty and nothing is selected.
		if (m_parentDialog.m_packageModules != null)
		{
			Iterator<IContainer> li = m_parentDialog.m_packageModules.listIterator();
			while (li.hasNext())
			{
				m_packageInput.add(li.next().getName());
			}
		}
		if (m_packageInput.getItemCount() > 0)
		{
			// The first package is preselected so a search has a package whenever any exist; the
			// read-only combo's text is what searchComponents sends.
			m_packageInput.select(0);
		}

		Composite cHeader = new Composite(compositeDescriptionTab, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		cHeader.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		cHeader.setLayoutData(gd);

		Label label = new Label(cHeader, SWT.FLAT);
		label.setText("Component Description:");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.verticalAlignment = GridData.END;
		label.setLayoutData(gd);

		ToolBar fToolBar = new ToolBar(cHeader, SWT.FLAT);
		ToolItem fToolItem = new ToolItem(fToolBar, SWT.PUSH, 0);
		GridData data = new GridData();
		data.horizontalAlignment=GridData.END;
		fToolBar.setLayoutData(data);
		fToolItem.setImage(SelectComponentDialog.IMAGE_SELECTION);
		fToolItem.setToolTipText("Select Component types to include in search");
		fToolItem.addSelectionListener(new SelectionAdapter ()
		{
			public void widgetSelected (SelectionEvent e)
			{
				new SelectComponentTypesDialog(m_parentDialog.getShell(), m_parentDialog.m_selectedDescriptionTypes).open();
			}
		});

		m_descriptionInput = new Text(cHeader, SWT.BORDER | SWT.FLAT);

		Button searchButton = new Button(cHeader, 0);
		searchButton.setText("...");
		searchButton.setToolTipText("Search Components (Enter or Ctrl+Space)");

		m_tableComponentList = new Table(compositeDescriptionTab, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);

		m_statusText = new Text(compositeDescriptionTab, SWT.BORDER | SWT.FLAT | SWT.READ_ONLY);

		// The viewer wraps the table, so rows come from ComponentContentProvider, cell texts from
		// the label provider and row order from the sorter.
		m_viewer = new TableViewer(m_tableComponentList);

		final TableColumn m_columnType = new TableColumn(m_tableComponentList, SWT.LEFT);
		final TableColumn m_columnName = new TableColumn(m_tableComponentList, SWT.LEFT);
		final TableColumn m_columnDescription = new TableColumn(m_tableComponentList, SWT.LEFT);

		m_viewer.setContentProvider(new ComponentContentProvider());
		m_viewer.setLabelProvider(new ComponentLabelprovider());
		m_viewer.setSorter(new ComponentSorter());
		// The indices given to doSort follow the column creation order: 0 type, 1 name, 2
		// description; the refresh re-sorts and, through getElements, also rewrites the status
		// line with the count.
		m_columnType.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				((ComponentSorter)m_viewer.getSorter()).doSort(0);
				m_viewer.refresh();
			}
		});
		m_columnName.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				((ComponentSorter)m_viewer.getSorter()).doSort(1);
				m_viewer.refresh();
			}
		});
		m_columnDescription.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				((ComponentSorter)m_viewer.getSorter()).doSort(2);
				m_viewer.refresh();
			}
		});

		m_columnType.setText("Type");
		m_columnName.setText("Name");
		m_columnDescription.setText("Description");

		m_columnType.setWidth(80);
		m_columnName.setWidth(120);
		m_columnDescription.setWidth(300);
		m_tableComponentList.setHeaderVisible(true);

		//populate the listener of the search button to do the search
		searchButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event a_event)
			{
				populateList();
			}
		});

		// Enter in the description field searches, instead of pressing the default (OK) button
		m_descriptionInput.addTraverseListener(new TraverseListener()
		{
			public void keyTraversed(TraverseEvent a_e)
			{
				if (a_e.detail == SWT.TRAVERSE_RETURN)
				{
					a_e.doit = false;
					populateList();
				}
			}
		});

		m_descriptionInput.addKeyListener(new KeyListener(){
			// stateMask must equal exactly SWT.CTRL, so Ctrl+Space searches but Ctrl+Shift+Space
			// does not.
			public void keyPressed(KeyEvent a_e) {
				// user pressed "Ctrl+space"
				if 	(a_e.stateMask == SWT.CTRL && a_e.keyCode == 32)
				{
					populateList();
				}
				// Down arrow hands focus to the table's first row only when there are results, and
				// showSelection then updates the status line and OK for that row.
				if (a_e.keyCode == SWT.ARROW_DOWN && m_tableComponentList.getItemCount() > 0)
				{
					m_tableComponentList.setFocus();
					m_tableComponentList.setSelection(0);
					showSelection();
				}
			}

			public void keyReleased(KeyEvent a_e) {

			}
		});

		// a node is selected from the list
		m_tableComponentList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent a_e) {
				showSelection();
			}});

		// a double click gets the selected component(s)
		m_tableComponentList.addMouseListener(new MouseAdapter(){
			public void mouseDoubleClick(MouseEvent a_e) {
				// A double click that leaves no row selected does nothing; otherwise it acts as
				// pressing OK in the parent dialog.
				if (m_tableComponentList.getSelectionCount() == 0)
				{
					return;
				}
				m_parentDialog.buttonPressed(IDialogConstants.OK_ID);
			}
		});

		m_tableComponentList.addKeyListener(new KeyListener(){

			// Up on the first row returns to the description field and clears the selection, the
			// status line and the OK state, the reverse of Down from the field.
			public void keyPressed(KeyEvent a_e) {
				// the user presses 'UP' on the first line
				if (a_e.keyCode == SWT.ARROW_UP && m_tableComponentList.getSelectionIndex() == 0)
				{
					m_descriptionInput.setFocus();
					m_tableComponentList.deselectAll();
					m_statusText.setText("");
					m_parentDialog.m_button_OK.setEnabled(false);
				}
			}

			public void keyReleased(KeyEvent a_e) {
			}

		});

		// layout of the input field, the status line and the list
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		m_descriptionInput.setLayoutData(gridData);
		m_statusText.setLayoutData(gridData);

		gridData = new GridData(GridData.FILL_BOTH);
		m_tableComponentList.setLayoutData(gridData);

		// Showing the empty vector first makes getElements run while m_lastBackendSearch is still
		// empty, so the status line starts blank.
		m_viewer.setInput(m_componentListData);
	}

	/**
	 * shows the selected component in the status line; the OK button is enabled when
	 * there is a selection.
	 */
	private void showSelection()
	{
		int[] selections = m_tableComponentList.getSelectionIndices();
		// Exactly one row shows type, name and description, with empty parentheses when the
		// description is null; several rows show a count, e.g. three rows give "3 components
		// selected"; no row leaves the status text as it was but still disables OK.
		if (selections.length == 1)
		{
			TableItem selection = m_tableComponentList.getItem(selections[0]);
			CMComponentProperties cp = (CMComponentProperties)selection.getData();
			if (cp != null)
			{
				String l_description = cp.getDescription();
				if (l_description != null)
				{
					m_statusText.setText(cp.getType() + " " + cp.getName() + " (" + l_description + ")");
				}
				else
				{
					m_statusText.setText(cp.getType() + " " + cp.getName() + " ()");
				}
			}
		}
		else if (selections.length > 1)
		{
			m_statusText.setText(selections.length + " components selected");
		}
		m_parentDialog.m_button_OK.setEnabled(selections.length > 0);
	}

	/**
	 * performs the search of the Components on description and adds the result to m_componentListData.
	 * Only the types that can be searched on description are searched.
	 * @return true if not all components could be retrieved
	 */
	private boolean searchComponents()
	{
		Shell l_shell = m_parentDialog.getShell();
		Cursor systemWaitCursor = l_shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
		Cursor systemDefaultCursor = l_shell.getDisplay().getSystemCursor(SWT.CURSOR_ARROW);

		boolean bNotAllComponents = false;

		// set the cursor to to "Wait" state while doing the search
		l_shell.setCursor(systemWaitCursor);
		try
		{
			String sPattern = m_descriptionInput.getText();
			String sPackage = m_packageInput.getText();
			// Recorded before searching so the content provider knows a search has run; it stays
			// set even if a search then fails.
			m_lastBackendSearch = sPattern;
			// Each call sits on the left of ||, so every type is searched even after an earlier
			// one reported truncation; the flag ends true if any did, e.g. false, true, false,
			// false, false gives true. All five add their hits to the same vector.
			bNotAllComponents=m_parentDialog.searchComponents(sPackage,sPattern,FourglStudioFileExtensions.ComponentFileType.Library,m_componentListData)||bNotAllComponents;
			bNotAllComponents=m_parentDialog.searchComponents(sPackage,sPattern,FourglStudioFileExtensions.ComponentFileType.Domain,m_componentListData)||bNotAllComponents;
			bNotAllComponents=m_parentDialog.searchComponents(sPackage,sPattern,FourglStudioFileExtensions.ComponentFileType.Message,m_componentListData)||bNotAllComponents;
			bNotAllComponents=m_parentDialog.searchComponents(sPackage,sPattern,FourglStudioFileExtensions.ComponentFileType.Question,m_componentListData)||bNotAllComponents;
			bNotAllComponents=m_parentDialog.searchComponents(sPackage,sPattern,FourglStudioFileExtensions.ComponentFileType.Label,m_componentListData)||bNotAllComponents;
		} catch (Exception e) {
			// An exception in any search skips the remaining types and only marks the result
			// incomplete; hits already added stay in the vector.
			bNotAllComponents = true;
		}

		// restore the cursor to its default state again
		l_shell.setCursor(systemDefaultCursor);
		// The cursor is back to the arrow on both the normal and the failure path, because the
		// catch has already absorbed the exception.
		return (bNotAllComponents);
	}

	/**
	 * returns the list of components which are currently selected.
	 * @return the list of components currently selected
	 */
	CMComponentProperties[] getSelection()
	{
		CMComponentProperties[] l_componentsToGet;

		// Each selected row's data object is returned in table order; with no selection the result
		// is an empty array, not null.
		if (m_tableComponentList.getSelectionCount() != 0)
		{
			TableItem[] l_selection = m_tableComponentList.getSelection();
			l_componentsToGet = new CMComponentProperties[l_selection.length];
			for (int i=0;i<l_selection.length;i++)
			{
				l_componentsToGet[i] = (CMComponentProperties)l_selection[i].getData();
			}
		}
		else
		{
			// a description search has no name to get the components by
			l_componentsToGet = new CMComponentProperties[0];
		}
		return (l_componentsToGet);
	}

	/**
	 * searches the backend for the description and shows the result.
	 */
	private void populateList()
	{
		// Blank or whitespace-only input sends nothing to the backend; the status line asks for
		// text and the previous results stay in the table.
		if (m_descriptionInput.getText().trim().length() == 0)
		{
			m_statusText.setText("Enter (part of) a description to search for");
			m_descriptionInput.setFocus();
			return;
		}
		// A fresh vector drops the previous results instead of appending to them.
		m_componentListData = new Vector<CMComponentProperties>();	// queue up the data
		// m_NotAllComponents is set before setInput because setInput runs getElements, which reads
		// it to word the status line.
		m_NotAllComponents = searchComponents();
		m_viewer.setInput(m_componentListData);
		m_parentDialog.m_button_OK.setEnabled(isSelection());
	}

	/**
	 * ContentProvider class of the list of results.
	 */
	private class ComponentContentProvider implements IStructuredContentProvider
	{
		public ComponentContentProvider()
		{
		}

		public Object[] getElements(Object inputElement)
		{
			// The vector is copied into an array for the viewer; because the status text is
			// written here, every setInput or refresh, a column sort included, replaces any
			// selection text with the count.
			CMComponentProperties[] elements = new CMComponentProperties[m_componentListData.size()];
			m_componentListData.copyInto(elements);

			// display total number of items
			if (m_lastBackendSearch.length() == 0)
			{
				m_statusText.setText("");
			}
			else if (m_NotAllComponents)
			{
				// E.g. 12 hits with truncation show "found 12 items (Not all components are
				// shown)".
				m_statusText.setText("found " + elements.length + " items (Not all components are shown)");
			}
			else
			{
				m_statusText.setText("found " + elements.length + " items");
			}
			return (elements);
		}

		public void dispose()
		{
		}

		public void inputChanged(Viewer a_viewer, Object a_oldInput, Object a_newInput)
		{
		}
	}
}
