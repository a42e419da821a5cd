package com.calravio.fourglcm.ui.dialogs;

import com.calravio.fourglcm.core.model.IContainer;
import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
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

public class SelectComponentNameTab extends SelectComponentSuperTab
{
	/**
	 * The input field for the name/code tab.
	 */
	private Text m_nameInput;

	/**
	 * contains the last search string that was sent to the backend.
	 * BackendSearch strings always at least 2 characters long.
	 */
	private String m_lastBackendSearch = "";

	private boolean m_mouseEvent;
	/**
	 * Create a new instance of the name/code tab.
	 * @param parent the parent dialog
	 */
	SelectComponentNameTab(SelectComponentDialog parent)
	{
		m_parentDialog = parent;
	}
	
	void tabSelected()
	{
		// OK needs at least 3 characters, the same rule the modify listener applies.
		if (m_nameInput.getText().length()<3)
		{
			m_parentDialog.m_button_OK.setEnabled(false);
		}
		else
		{
			m_parentDialog.m_button_OK.setEnabled(true);
		}
		m_nameInput.setFocus();
	}
	
	private static final String TYPE_FOLDER = "folder";
	/**
	 * Matches the whole inserted text, so pasted text is accepted or rejected as a unit. Empty
	 * text matches.
	 */
	private static final Pattern pNameChars = Pattern.compile("^[0-9a-zA-Z.]*$");
	/**
	 * construct the name/code tab.
	 * @param compositeNameTab	the name/code composite
	 */
	void createNameTab(Composite compositeNameTab)
	{
		Composite cHeader = new Composite(compositeNameTab, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		cHeader.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		cHeader.setLayoutData(gd);
		
		Label label = new Label(cHeader, SWT.FLAT);
		label.setText("Component Code:");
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
				new SelectComponentTypesDialog(m_parentDialog.getShell(), m_parentDialog.m_selectedNameTypes).open();
			}
		});
		
		m_nameInput = new Text(cHeader, SWT.BORDER | SWT.FLAT);

		Button searchButton = new Button(cHeader, 0);
		searchButton.setText("...");
		searchButton.setToolTipText("Search Components (Ctrl+Space)");
		
		m_tableComponentList = new Table(compositeNameTab, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		
		m_statusText = new Text(compositeNameTab, SWT.BORDER | SWT.FLAT | SWT.READ_ONLY);
		
		m_viewer = new TableViewer(m_tableComponentList);
		
	    final TableColumn m_columnType = new TableColumn(m_tableComponentList, SWT.LEFT);
	    final TableColumn m_columnName = new TableColumn(m_tableComponentList, SWT.LEFT);
	    final TableColumn m_columnDescription = new TableColumn(m_tableComponentList, SWT.LEFT);

		m_viewer.setContentProvider(new ComponentContentProvider());
		m_viewer.setLabelProvider(new ComponentLabelprovider());
		m_viewer.setSorter(new ComponentSorter());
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
				populateList(true);
			}
		});
		
		// Populate text field listener so the users can do a search as they type
		m_nameInput.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				String sNameText = m_nameInput.getText();
				// Skips rebuilding while the text still equals the string last sent to the
				// backend, so those results stay unfiltered. Empty text always rebuilds, so the
				// package list returns.
				if (sNameText.equals(m_lastBackendSearch) && sNameText.length() > 0)
				{
					return;
				}
				// if the mouse pointer is on the list do not change the content:
				if (m_mouseEvent){
					return;
				}
				// show matching packages
				populateList(false);

				if (sNameText.length() < 3)
				{
					m_parentDialog.m_button_OK.setEnabled(false);
				}
				else
				{
					m_parentDialog.m_button_OK.setEnabled(true);
				}
			}
		});
		
		m_nameInput.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent a_e) {
				// Typing clears the mouse flag, so text changes rebuild the list again.
				m_mouseEvent = false;
				// user pressed "Ctrl+space"
				if 	(a_e.stateMask == SWT.CTRL && a_e.keyCode == 32)
				{
					populateList(true);
				}
				if (a_e.keyCode == SWT.ARROW_DOWN)
				{
					m_tableComponentList.setFocus();
					m_tableComponentList.setSelection(0);
					m_tableComponentList.select(0);
					m_tableComponentList.setFocus();
				}
			}

			public void keyReleased(KeyEvent a_e) {
				
			}
		});
		// Only alpha numeric and dot characters are allowed
		// - any other character ignored silently
		m_nameInput.addVerifyListener(new VerifyListener(){
			public void verifyText(VerifyEvent a_e) {
				Matcher m = pNameChars.matcher(a_e.text);
				if (! m.matches())
				{
					// if the character is not allowed, ignore it
					a_e.text="";
					return;
				}
				// the first characters are only accepted if they match a package
				if (m_nameInput.getText().length() <= 1)
				{
					if (! checkPackages(a_e.text))
					{
						a_e.text="";
						return;
					}
				}
			}
			
		});
		// a node is selected from the list
		m_tableComponentList.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent a_e) {
			}

			public void widgetSelected(SelectionEvent a_e) {
				int[] selections = m_tableComponentList.getSelectionIndices();
				// for single selections only
				if (selections.length == 1)
				{
					TableItem selection = m_tableComponentList.getItem(selections[0]);
					
					// Folders are packages or modules and cannot be returned, so OK is disabled.
					if (m_parentDialog.isFolder(selection.getImage()))
					{
						// display the full package/module name
						m_statusText.setText("package/module " + selection.getText(1));
						// m_nameInput is only updated when the row was clicked, so the text
						// follows the clicked folder. Because m_mouseEvent is still set, the
						// modify listener leaves the list unchanged under the pointer.
						if (m_mouseEvent){
							m_nameInput.setText(selection.getText(1));
						}
						m_parentDialog.m_button_OK.setEnabled(false);
					}
					else
					{
						// find the node and display information about it
						int iSize = m_componentListData.size();
						for(int i=0;i<iSize;i++)
						{
							CMComponentProperties cp = m_componentListData.elementAt(i);
							// The name alone is not unique across types, so the image, which
							// reflects the type, must match as well.
							if(cp.getName().equals(selection.getText(1)) && SelectComponentDialog.getImage(cp).equals(selection.getImage()))
							{
								String l_description = cp.getDescription();
								if (l_description != null)
								{
									m_statusText.setText(cp.getType() + " " + selection.getText(1) + " (" + l_description + ")");
								}
								else
								{
									m_statusText.setText(cp.getType() + " " + selection.getText(1) + " ()");
								}
								m_parentDialog.m_button_OK.setEnabled(true);
								break;
							}
						}
					}
				}
			}});
		
		// mouse click and double click events are processed here
		m_tableComponentList.addMouseListener(new MouseListener(){
			
			public void mouseDoubleClick(MouseEvent a_e) {
				Table o = (Table)a_e.getSource();
				TableItem[] ti = o.getSelection();
				if (ti.length == 0)
				{
					return;
				}
				TableItem selectedItem = ti[0];
				
				// folders cannot be chosen; any other node confirms the dialog
				if (m_parentDialog.isFolder(selectedItem.getImage()))
				{
					return;
				}
				
				m_parentDialog.buttonPressed(IDialogConstants.OK_ID);
			}

			public void mouseDown(MouseEvent a_e) {
				// Set on any press in the table and cleared only by key presses in the input field
				// or the table.
				m_mouseEvent = true;
			}

			public void mouseUp(MouseEvent a_e) {
			}
			
		});
		
		m_tableComponentList.addKeyListener(new KeyListener(){
			
			public void keyPressed(KeyEvent a_e) {
				m_mouseEvent = false;
				// the user presses 'UP'
				if (a_e.keyCode == SWT.ARROW_UP && m_tableComponentList.getSelectionIndex() == 0)
				{
					m_parentDialog.m_button_OK.setEnabled(true);
					m_nameInput.setFocus();
					m_tableComponentList.deselectAll();
					m_statusText.setText("");
				}
				
				// handle the ENTER key
				if (a_e.keyCode == SWT.CR)
				{
				    if (m_tableComponentList.getSelectionCount() == 1)
					{
						int l_selectionIndex = m_tableComponentList.getSelectionIndex();
				    	TableItem l_item = m_tableComponentList.getItem(l_selectionIndex);
						// Enter on a folder copies its name into the input with the caret at the
						// end. m_mouseEvent is false here, so the modify listener rebuilds the
						// list.
						if (m_parentDialog.isFolder(l_item.getImage()))
						{
							// set the name according to the selected node
					    	m_tableComponentList.setSelection(1);
					    	m_tableComponentList.deselectAll();
					    	
							String l_name = l_item.getText(1);
							m_nameInput.setText(l_name);
							m_nameInput.setSelection(l_name.length());
							m_nameInput.setFocus();
							return;
						}
					}
				}
			}

			public void keyReleased(KeyEvent a_e) {
			}
			
		});
		
		// layout of the input field, the status line and the list
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		m_nameInput.setLayoutData(gridData);
		m_statusText.setLayoutData(gridData);
		
		gridData = new GridData(GridData.FILL_BOTH);
		m_tableComponentList.setLayoutData(gridData);
		m_nameInput.setFocus();		
		
		// The input is empty at this point, so every package is listed.
		populateList(false);
	}
	
	/**
	 * performs the search of the Component and adds the result to m_componentListData.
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
			String sNameInput = m_nameInput.getText();
			m_lastBackendSearch = sNameInput;
			// Each getComponents call sits before the ||, so it runs even once the flag is already
			// true. All types are queried in this fixed order into the same vector.
			// m_lastBackendSearch is set first, so the content provider shows these results
			// unfiltered.
			bNotAllComponents=m_parentDialog.getComponents(sNameInput,FourglStudioFileExtensions.ComponentFileType.Library,m_componentListData)||bNotAllComponents;
			bNotAllComponents=m_parentDialog.getComponents(sNameInput,FourglStudioFileExtensions.ComponentFileType.Session,m_componentListData)||bNotAllComponents;
			bNotAllComponents=m_parentDialog.getComponents(sNameInput,FourglStudioFileExtensions.ComponentFileType.Report,m_componentListData)||bNotAllComponents;
			bNotAllComponents=m_parentDialog.getComponents(sNameInput,FourglStudioFileExtensions.ComponentFileType.Function,m_componentListData)||bNotAllComponents;
			bNotAllComponents=m_parentDialog.getComponents(sNameInput,FourglStudioFileExtensions.ComponentFileType.Menu,m_componentListData)||bNotAllComponents;
			bNotAllComponents=m_parentDialog.getComponents(sNameInput,FourglStudioFileExtensions.ComponentFileType.Table,m_componentListData)||bNotAllComponents;
			bNotAllComponents=m_parentDialog.getComponents(sNameInput,FourglStudioFileExtensions.ComponentFileType.Additional,m_componentListData)||bNotAllComponents;
			bNotAllComponents=m_parentDialog.getComponents(sNameInput,FourglStudioFileExtensions.ComponentFileType.Domain,m_componentListData)||bNotAllComponents;
			bNotAllComponents=m_parentDialog.getComponents(sNameInput,FourglStudioFileExtensions.ComponentFileType.Message,m_componentListData)||bNotAllComponents;
			bNotAllComponents=m_parentDialog.getComponents(sNameInput,FourglStudioFileExtensions.ComponentFileType.Question,m_componentListData)||bNotAllComponents;
			bNotAllComponents=m_parentDialog.getComponents(sNameInput,FourglStudioFileExtensions.ComponentFileType.Label,m_componentListData)||bNotAllComponents;
		} catch (Exception e) {
			// An exception stops the remaining queries. Results gathered so far are kept, and the
			// list is reported as incomplete.
			bNotAllComponents = true;
		}
		
		// restore the cursor to its default state again
		l_shell.setCursor(systemDefaultCursor);
		return (bNotAllComponents);
	}

	/**
	 * returns the list of components which are currently selected.
	 * @return the list of components currently selected
	 */
	CMComponentProperties[] getSelection()
	{
		CMComponentProperties[] l_componentsToGet;
		
		if (m_tableComponentList.getSelectionCount() != 0)
		{
			TableItem[] l_selection = m_tableComponentList.getSelection();
			l_componentsToGet = new CMComponentProperties[l_selection.length];
			for (int i=0;i<l_selection.length;i++)
			{
				CMComponentProperties l_component = (CMComponentProperties)l_selection[i].getData();
				// Folder entries leave their slot null, so the array keeps the selection's length
				// and may contain nulls.
				if (l_component.getType() != TYPE_FOLDER)
				{
					l_componentsToGet[i] = l_component;
				}
			}
		}
		else
		{
			// nothing selected: request the typed name for every known type
			String componentName = m_nameInput.getText();
			// One candidate per component type, all sharing the typed name.
			l_componentsToGet = new CMComponentProperties[11];
			l_componentsToGet[0]=new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Library.getItemType());
			l_componentsToGet[1]=new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Report.getItemType());
			l_componentsToGet[2]=new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Menu.getItemType());
			l_componentsToGet[3]=new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Function.getItemType());
			l_componentsToGet[4]=new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Session.getItemType());
			l_componentsToGet[5]=new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Table.getItemType());
			l_componentsToGet[6]=new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Additional.getItemType());
			l_componentsToGet[7]=new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Message.getItemType());
			l_componentsToGet[8]=new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Question.getItemType());
			l_componentsToGet[9]=new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Domain.getItemType());
			l_componentsToGet[10]=new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Label.getItemType());
		}
		return (l_componentsToGet);
	}
	
	/**
	 * Checks whether the current input extended by the given text matches a known package.
	 * The first matching package becomes the current package.
	 * @param sExtraInput	the text to be added to the current input
	 * @return true if there is a valid package prefix in the string, false otherwise
	 */
	private boolean checkPackages(String sExtraInput)
	{
		boolean found = false;

		String sInput = m_nameInput.getText()+sExtraInput;
		Iterator<IContainer> li = m_parentDialog.m_packageModules.listIterator();
		while (li.hasNext())
		{
			IContainer pack = (IContainer)li.next();
			String packageName = pack.getName();
			// Matches when either string is a prefix of the other; the first match wins. Example:
			// package "AB" matches input "A" and input "ABX". Empty input matches the first
			// package.
			if (sInput.equals("") || packageName.startsWith(sInput) || sInput.startsWith(packageName))
			{
				m_package = pack;
				found = true;
				break;
			}
		}
		
		return found;
	}

	/**
	 * refreshes the data of the list on the screen.
	 */
	private void refreshComponentList()
	{
		m_viewer.setInput(m_componentListData);
	}

	/**
	 * populates the component list.
	 * 
	 * @param bSearch	true if the backend should be called to search for components again
	 */
	private void populateList(boolean bSearch)
	{
		String sNameInput = m_nameInput.getText();
		int length = sNameInput.length();

		// With fewer than 2 characters, backend results are dropped and only packages are listed.
		// An empty m_lastBackendSearch makes the content provider filter by prefix.
		if (length<2)
		{// input too short for a backend search, only list the matching packages
			m_componentListData = new Vector<CMComponentProperties>();	// queue up the data
			m_NotAllComponents = false;
			m_modulesInList = false;
			m_lastBackendSearch = "";
			getPackages(length);	// queue up the packages
		}
		else
		if (length >= 2)
		{
			if (bSearch)
			{// search explicitly requested, search the backend
				m_componentListData = new Vector<CMComponentProperties>();	// queue up the data
				m_NotAllComponents = searchComponents();
				m_modulesInList = false;
			}
			else if (length < m_lastBackendSearch.length())
			{ // user hit DEL or BACKSPACE, search the packages again
				m_componentListData = new Vector<CMComponentProperties>();	// queue up the data
				m_NotAllComponents = false;
				m_modulesInList = false;
				m_lastBackendSearch = "";
				getModules();
			}
			// Below 5 characters, module folders are added too. Without a search and without
			// shortening, m_componentListData is reused, so the m_modulesInList guard prevents
			// duplicates. From 5 characters on, the existing list is only filtered.
			if (length < 5)
			{
				getModules();
			}
		}
		refreshComponentList();
	}

	/**
	 * add all packages to the list of components that match the name 
	 * 
	 * @param length 	the length of the name we are looking for
	 */
	private void getPackages(int length)
	{
		String sInput = m_nameInput.getText();

		Iterator<IContainer> li = m_parentDialog.m_packageModules.listIterator();
		while (li.hasNext())
		{
			IContainer _package = (IContainer)li.next();
			String packageName = _package.getName();
			// Empty input lists every package.
			if (sInput.equals("") || packageName.startsWith(sInput))
			{
				if(length < 2)
				{
					m_componentListData.add(new CMComponentProperties(packageName, TYPE_FOLDER));
				}
				else
				{
					m_package = _package;
				}
			}
		}
	}

	boolean m_modulesInList = false;
	/**
	 * Add all modules that match the name too
	 */
	private void getModules()
	{
		// only once until the list is rebuilt
		if (!m_modulesInList)
		{
			m_modulesInList = true;
			Iterator<IContainer> li = m_package.getContainers().listIterator();
			String packageName = m_package.getName();
			String sInput = m_nameInput.getText();
			int l_numMatchingModules = 0;
			while (li.hasNext())
			{
				IContainer module = (IContainer)li.next();
				String moduleName = module.getName();
				// Module entries are named package + module with no separator. Example: package
				// "AB" and module "CD" give "ABCD", listed when "ABCD" starts with the input.
				if((packageName+moduleName).startsWith(sInput))
				{
					CMComponentProperties sModule = new CMComponentProperties(packageName+moduleName,TYPE_FOLDER);
					m_componentListData.add(sModule);
					l_numMatchingModules++;
				}
			}
		}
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
			CMComponentProperties[] elements;
			int i;
			// find all components that match the name in the search field
			String sCurrentInput = m_nameInput.getText();
			int iSize = m_componentListData.size();
			// Three cases. Input equal to the last backend search shows everything. Input
			// extending it is filtered by prefix. Anything else shows nothing. Example: last
			// search "ABC"; "ABCD" keeps names starting "ABCD", while "ABX" shows none. The total
			// in the status line is the unfiltered count.
			if (sCurrentInput.equals(m_lastBackendSearch))
			{// no filtering needed; we just queried the backend
				elements = new CMComponentProperties[iSize];
				m_componentListData.copyInto(elements);
			}
			else 
			if (sCurrentInput.startsWith(m_lastBackendSearch))
			{
				// filter the list
				Vector<CMComponentProperties> filteredList = new Vector<CMComponentProperties>();
				for(i=0;i<iSize;i++)
				{
					CMComponentProperties cp = (CMComponentProperties)m_componentListData.elementAt(i);
					if(cp.getName().startsWith(sCurrentInput))
					{
						filteredList.add(cp);
					}
				}
				elements = new CMComponentProperties[filteredList.size()];
				filteredList.copyInto(elements);
			}
			else 
			{
				// these are obsolete search results from a previous "find all components" 
				elements = new CMComponentProperties[0];
			}
				
			// display total number of items
			if (m_NotAllComponents)
			{
				m_statusText.setText("found " + elements.length + " items, total " + iSize + " (Not all components are shown)");
			}
			else
			{
				m_statusText.setText("found " + elements.length + " items, total " + iSize );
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
