/*
 * Shows a resizable modal dialog for picking components from the CM store of one project, through
 * a "code" tab and a "description" tab. Each tab calls back into getComponents(String, ...) or
 * searchComponents to fill its list. Those calls are filtered by one SelectedComponentTypes per
 * tab, which holds a set of types plus a result cap and is loaded from and saved back to the
 * preferences. On OK the active tab's selection goes to getComponents(array, boolean), which
 * copies each entry into the workspace under a progress dialog with auto-build turned off, and
 * reports the results when the tab had no real selection.
 */
package com.calravio.fourglcm.ui.dialogs;

import com.calravio.fourglcm.core.model.IContainer;
import com.calravio.fourglcm.core.preferences.FourglcmPreferences;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.progress.IProgressService;

/**
 * The tab classes get this dialog in their constructors and can reach its package-visible members:
 * the store, the OK button, both type filters, the search methods, isFolder and getImage.
 */
public class SelectComponentDialog extends Dialog
{
	/**
	 * Fallback result cap, used when a configuration string yields no count or a count of zero,
	 * and by resetToDefaults.
	 */
	private static final int MAX_COMPONENT_SEARCH = 50;
	/**
	 * Both tab labels are also the keys buttonPressed compares against the selected tab's text, so
	 * renaming one changes which branch runs on OK.
	 */
	private static final String TAB_NAME = "Select on code";
	private static final String TAB_DESCRIPTION = "Search on description";
	
    /**
     * Created once per class load and shared, so isFolder can recognise a folder row by comparing
     * against this exact instance, which is the one getImage returns.
     */
    private static final Image IMAGE_FOLDER = FourglstudioUiPlugin.getImageDescriptor("obj16/fldr_obj.gif").createImage();
    static final Image IMAGE_SELECTION = FourglstudioUiPlugin.getImageDescriptor("option_menu.gif").createImage();

    private static final String TYPE_FOLDER = "folder";
	/**
	 * The default size is used both to size the shell and to compute its centred position.
	 */
	private static int DEFAULT_SIZE_X = 550;
	private static int DEFAULT_SIZE_Y = 420;

	private IProject m_selectedProject;
    private Shell m_shell;
    
	ICMStore m_cmStore;
	Button m_button_OK;

	private SelectComponentNameTab m_nameTab;
	private SelectComponentDescriptionTab m_descriptionTab;
	private org.eclipse.swt.widgets.TabFolder m_tabFolder;
	private org.eclipse.swt.widgets.TabItem m_tabItemName;
	private org.eclipse.swt.widgets.TabItem m_tabItemDescription;
	/**
	 * Stays null if the store throws while listing packages and modules in the constructor.
	 */
	public List<IContainer> m_packageModules;

	private FourglcmPreferences m_preferences;
	/**
	 * The name tab is filtered by m_selectedNameTypes (code mode) and the description tab by
	 * m_selectedDescriptionTypes (description mode).
	 */
	SelectedComponentTypes m_selectedNameTypes, m_selectedDescriptionTypes;

	public SelectComponentDialog(Shell a_shell, IProject selectedProject)
	{
		super(a_shell);

        m_shell = a_shell;
	    m_selectedProject = selectedProject;

		m_preferences = FourglcmPreferences.getCMPreferences();
		m_cmStore = CMFactory.createCMStore(selectedProject);
		try
		{
			// Any failure is swallowed here, so the dialog still opens, with m_packageModules left
			// null.
			m_packageModules = m_cmStore.getPackagesAndModules(false);
		} catch (Exception e)
		{
		}

		String searchCodeComp = m_preferences.getSearchCodeComponents();
		String searchDescComp = m_preferences.getSearchDescComponents();
		// A null or empty preference string makes the filter fall back to its built-in defaults
		// instead of parsing.
		m_selectedNameTypes = new SelectedComponentTypes(searchCodeComp, true);
		m_selectedDescriptionTypes = new SelectedComponentTypes(searchDescComp, false);

		//
		// Make the Dialog resizable
		//
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(Shell)
	 */
	protected void configureShell(Shell shell)
	{
		shell.setText("Select Component(s)");
		shell.setSize(DEFAULT_SIZE_X, DEFAULT_SIZE_Y);
		Rectangle primaryDisplay = shell.getDisplay().getPrimaryMonitor().getBounds();
		// Centres the default size on the primary monitor; for example, on a 1920x1080 monitor the
		// location is (960-275, 540-210) = (685, 330).
		int iY = primaryDisplay.height / 2;
		int iX = primaryDisplay.width / 2;
		int iX1 = DEFAULT_SIZE_X / 2;
		int iY1 = DEFAULT_SIZE_Y / 2;
		shell.setLocation(iX - iX1, iY - iY1);

		super.configureShell(shell);
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent)
	{
		getShell().setImage(FourglstudioUiPlugin.IMAGE_SEARCH_COMP);
		// Create a composite with standard margins and spacing
		Composite composite = (Composite) super.createDialogArea(parent);

		Label infoLabel = new Label(composite, SWT.NONE);
		infoLabel.setText("Activity: " + m_selectedProject.getName());

		// Create the tab folder
		m_tabFolder = new org.eclipse.swt.widgets.TabFolder(composite, SWT.FLAT);
		
		m_tabItemName = new org.eclipse.swt.widgets.TabItem(m_tabFolder, SWT.FLAT);
		m_tabItemName.setText(TAB_NAME);
		m_tabItemName.setToolTipText("Select component(s) based on component name");
		m_tabItemDescription = new org.eclipse.swt.widgets.TabItem(m_tabFolder, SWT.FLAT);
		m_tabItemDescription.setText(TAB_DESCRIPTION);
		m_tabItemDescription.setToolTipText("Select/Search component(s) based on description/Key");
		
		// *** `name' tab *** 
		// Create the composite used for the name tab
		Composite compositeNameTab = new Composite(m_tabFolder, SWT.NONE);
		// Each tab gets the dialog itself so it can call back into the search methods and shared
		// fields.
		m_nameTab = new SelectComponentNameTab(this);
			
		m_nameTab.createNameTab(compositeNameTab);
		
		m_tabItemName.setControl(compositeNameTab);

		// *** `description' tab *** 
		// Create the composite used for the description tab
		Composite compositeDescriptionTab = new Composite(m_tabFolder, SWT.NONE);
		m_descriptionTab = new SelectComponentDescriptionTab(this);
			
		m_descriptionTab.createDescriptionTab(compositeDescriptionTab);
		
		m_tabItemDescription.setControl(compositeDescriptionTab);


		// Switching tabs lets the newly shown tab refresh itself; the tab shown first is handled
		// in createContents, since no switch event occurs for it.
		m_tabFolder.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent a_e)
			{
			}

			public void widgetSelected(SelectionEvent a_e)
			{
				TabItem ti = (TabItem) a_e.item;
				if (ti.equals(m_tabItemDescription))
				{
					m_descriptionTab.tabSelected();
				} else
				{
					m_nameTab.tabSelected();
				}
			}
		});

		// A single GridLayout instance is set on all three composites, so any change to it affects
		// all of them.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 3;

		layout.marginHeight = 5;
		layout.verticalSpacing = 4;
		compositeNameTab.setLayout(layout);
		compositeDescriptionTab.setLayout(layout);
		composite.setLayout(layout);
		
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData = new GridData(GridData.FILL_BOTH);
		m_tabFolder.setLayoutData(gridData);

		//
		// Context sensitive help for this dialog
		//
		if (composite != null)
		{
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			// Attaches the context-help id to the dialog area so the help key opens this dialog's
			// help page.
			hs.setHelp(composite, "com.calravio.fourglstudio.help.SelectComponentDialog");
		}

		return composite;
	}

	// copies the given components from the CM store into the workspace, with auto-build switched off meanwhile
	void getComponents(final CMComponentProperties[] componentsToGet, final boolean bSure)
	{
	    // Progress is counted per array slot, null entries included, so the monitor always
	    // receives totalWork units.
	    final int totalWork = componentsToGet.length;

	    IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
		try {
			// The runnable is neither forked nor cancelable, so it runs on the UI thread, which
			// lets it open the MessageBox directly.
			progressService.run(false, false, new IRunnableWithProgress() 
			{
				public void run(IProgressMonitor monitor) 
				{
					Vector<String> vFoundComponents = new Vector<String>();

					// The previous auto-build state is saved here and restored after the loop, so
					// copying many files does not start a build after each one.
					boolean l_autoBuildState = setAutobuild(false);
					// bSure is true when the tab had a real selection and false for a search by
					// name; it only changes the progress texts and whether a result box is shown.
					if (bSure)
					{
						if (totalWork == 1)
							monitor.beginTask("Getting component", totalWork);
						else
							monitor.beginTask("Getting components", totalWork);
					}
					else
						monitor.beginTask("Finding component(s) to get", totalWork);

					for (int i = 0; i < totalWork; ++i) 
					{
						CMComponentProperties comp = componentsToGet[i];
						// Null slots are skipped but still counted as worked, so the progress bar
						// still completes.
						if (comp == null)
						{
							monitor.worked(1);
							continue; //skip
						}
	
				        if (bSure)
				            monitor.subTask("Getting (" + (i + 1)  + "/" + totalWork + ") " + comp.getType() + " " + comp.getName());
				        else
				        	monitor.subTask("Searching types (" + (i + 1)  + "/" + totalWork + ") " + comp.getType() + " " + comp.getName());
				        
						try
						{
							// copy the component to the workspace
							IFile newLocalComponent =
									m_cmStore.getCMComponent().copyToWorkspace(comp.getName(), comp.getType());

							// Only copies that succeed are recorded, as "type, name", and only
							// these appear in the result message.
							vFoundComponents.add(comp.getType() + ", " + comp.getName());
							
							//select it in the explorer ....
							FourglstudioUiPlugin.getDefault().selectResourceInActivityExplorer(newLocalComponent);

							// ... open it in editor if it's the only one
							if (totalWork == 1)
								FourglstudioUiPlugin.getDefault().openComponentEditorForFile(newLocalComponent, true);
						}
						catch (CoreException e)
						{
						}
						// Progress advances even when the copy throws a CoreException, because
						// that exception is caught above.
						monitor.worked(1);
						
					}
					monitor.done();
					setAutobuild(l_autoBuildState);

					// in the `search' phase, feed back what we've found
					if (!bSure)
					{
						MessageBox mb = new MessageBox(m_shell, SWT.ICON_INFORMATION | SWT.OK);
						mb.setText("Get component result");
						
						if (vFoundComponents.size() > 0)
						{
							String sMessage = null;
							if (vFoundComponents.size() == 1)
								sMessage = "Retrieved 1 component with name '" + componentsToGet[0].getName() + "'\n";
							else
								sMessage = "Retrieved " + vFoundComponents.size() + " components with name '" + componentsToGet[0].getName() + "'\n";
							for (int i=0;i<vFoundComponents.size();i++)
								sMessage+= "\n   - " + vFoundComponents.elementAt(i);

							mb.setMessage(sMessage);
						}
						else
							mb.setMessage("No component with name '" + componentsToGet[0].getName() + "' found.");
						mb.open();
					}
				}
				
				// sets the workspace auto-build state and returns the previous one
				private boolean setAutobuild(boolean newState)
				{
					IWorkspace workspace = ResourcesPlugin.getWorkspace();
				    IWorkspaceDescription description = workspace.getDescription();
				    boolean l_autoBuilding = description.isAutoBuilding();
				    // The workspace description is written only on a real change; if auto-build
				    // was already off, this returns false and the later restore call writes
				    // nothing.
				    if (l_autoBuilding != newState)
				    {
				    	description.setAutoBuilding(newState);
				    	try
				    	{
				    		workspace.setDescription(description);
				    	}
				    	catch(CoreException e)
				    	{
				    	}
				    }
				    return l_autoBuilding;
				}
			});
		}
		catch (Exception e) 
		{
		}
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createContents(Composite)
	 */
	public Control createContents(Composite parent)
	{
		// Buttons exist only after super.createContents has built the button bar, so the OK lookup
		// must come after this call.
		Control control = super.createContents(parent);
		m_button_OK = getButton(IDialogConstants.OK_ID);
		// OK starts disabled; nothing in this class enables it again, so it stays off until
		// something else does.
		m_button_OK.setEnabled(false);

		// The name tab is the first tab item and is shown at startup, so it is told here that it
		// is active, because the selection listener does not fire for it.
		m_nameTab.tabSelected();
		
		return control;
	}

	protected void buttonPressed(int buttonId)
	{
		if (buttonId == IDialogConstants.OK_ID)
		{
			// which tab are we on?
			TabItem[] selTabs = m_tabFolder.getSelection();
			// Assumes exactly one tab is selected and uses the first entry of the selection.
			TabItem selectedTab = selTabs[0];
			if (selectedTab.getText().equals(TAB_NAME))
			{
				CMComponentProperties componentsToGet[] = m_nameTab.getSelection();
				getComponents(componentsToGet, m_nameTab.isSelection());
			}
			if (selectedTab.getText().equals(TAB_DESCRIPTION))
			{
				CMComponentProperties componentsToGet[] = m_descriptionTab.getSelection();
				getComponents(componentsToGet, m_descriptionTab.isSelection());
			}
		}
		
		//persist preferences:
		m_preferences.setSearchCodeComponents(m_selectedNameTypes.getConfigurationString());
		m_preferences.setSearchDescComponents(m_selectedDescriptionTypes.getConfigurationString());
		m_preferences.persistPreferences();
			
		// The components are fetched before super.buttonPressed, which is what closes the dialog.
		super.buttonPressed(buttonId);
	}

	/**
	 * returns true if the image is the image for a folder
	 * 
	 * @param tableImage
	 * @return
	 */
	boolean isFolder(Image tableImage)
	{
		// Image.equals compares the underlying handles, so this is true only for the shared folder
		// image that getImage returns.
		if (tableImage.equals(IMAGE_FOLDER))
			return true;
		return false;
	}

	boolean getComponents(String sNameInput, ComponentFileType comptype,
			Vector<CMComponentProperties> componentListData)
	{
		// only search for those components selected:
		int iMaxComponents = m_selectedNameTypes.getMaxComponentsInSearch();
		// A type that is not selected adds nothing and reports no more results.
		if (m_selectedNameTypes.isSelected(comptype))
		{
			CMComponentProperties[] l_components = m_cmStore.listComponents(comptype, sNameInput, iMaxComponents);
			if (l_components != null)
			{
				for (int i = 0; i < l_components.length; i++)
				{
					// Results are appended to the caller's vector without clearing it, so repeated
					// calls for several types build one combined list.
					componentListData.add(l_components[i]);
				}
				// For example, with a cap of 50, a return of 50 rows gives true (there may be
				// more), while 49 rows gives false.
				if (iMaxComponents == l_components.length)
				{
					// we have exactly the max amount of components in the output list..
					// so give the hint that there are more components to find
					return true;
				}
			}
		}
		return false;
	}

	boolean searchComponents(String erpPackage, String searchPattern, ComponentFileType compType,
			Vector<CMComponentProperties> componentListData)
	{
		// Same flow as getComponents, but using the description-tab filter and the store's search
		// by package and pattern.
		int iMaxComponents = m_selectedDescriptionTypes.getMaxComponentsInSearch();
		if (m_selectedDescriptionTypes.isSelected(compType))
		{
			CMComponentProperties[] l_components = m_cmStore.searchComponents(compType, erpPackage, searchPattern,
					iMaxComponents);
			if (l_components != null)
			{
				for (int i = 0; i < l_components.length; i++)
				{
					componentListData.add(l_components[i]);
				}
				if (iMaxComponents == l_components.length)
				{
					// we have exactly the max amount of components in the output list..
					// so give the hint that there are more components to find
					return true;
				}
			}
		}
		return false;
	}

	static Image getImage(CMComponentProperties cp)
	{
		String sType = cp.getType();
		// The folder pseudo-type is checked first; any other type string is mapped to a file type
		// and the plugin supplies its icon.
		if (TYPE_FOLDER.equals(sType))
			return IMAGE_FOLDER;
		else
		{
			// use the image for this file type..
			ComponentFileType compType = ComponentFileType.getComponentTypeFromType(sType);
			return FourglstudioUiPlugin.getDefault().getComponentImage(compType);
		}
	}

	/**
	 * Holds one tab's selected types, keyed by type string, plus its result cap, and converts both
	 * to and from a single preference string.
	 */
	class SelectedComponentTypes
	{
		private static final String SEPERATOR = ":";

		/**
		 * A hashtable of ComponentfileType
		 */
		private Hashtable<String, ComponentFileType> m_selectedComponents;
		private int m_maxComponentsInSearch;
		private boolean m_CodeSearchTypes;

		/**
		 * 
		 * @param sConfigurationString
		 * @param bCode
		 *            if true it will use Code Search types else it will use description search types
		 */
		SelectedComponentTypes(String sConfigurationString, boolean bCode)
		{
			m_CodeSearchTypes = bCode;

			if ((sConfigurationString == null) || (sConfigurationString.length() == 0))
			{
				resetToDefaults();
				return;
			}

			m_selectedComponents = new Hashtable<String, ComponentFileType>();

			// Empty tokens are skipped; recognised types are added; any other token is parsed as
			// the cap, so a later number overwrites an earlier one and a non-numeric token throws
			// NumberFormatException.
			String[] types = sConfigurationString.split(SEPERATOR);
			for (int i = 0; i < types.length; i++)
			{
				String sType = types[i];

				if (sType.length() == 0)
					continue; // skip

				// check if it's an ComponentFileType, otherwise it's the maximum search count
				ComponentFileType compType = ComponentFileType.getComponentTypeFromType(types[i]);
				if (compType != null)
					m_selectedComponents.put(types[i], compType);
				else
					m_maxComponentsInSearch = Integer.parseInt(sType);
			}

			// A string with no numeric token, or with "0", ends up with the default cap of 50.
			if (m_maxComponentsInSearch == 0)
				m_maxComponentsInSearch = MAX_COMPONENT_SEARCH;
		}

		String getConfigurationString()
		{
			Enumeration<ComponentFileType> enumer = m_selectedComponents.elements();
			
			// Types are written in Hashtable enumeration order, so two types A and B with cap 50
			// give ":A:B::50" or ":B:A::50", and no types gives "::50", which parses back to an
			// empty set rather than the defaults.
			String sConfigurationString = SEPERATOR;
			while (enumer.hasMoreElements())
			{
				ComponentFileType compType = enumer.nextElement();
				sConfigurationString += compType.getItemType() + SEPERATOR;
			}
			sConfigurationString += SEPERATOR + m_maxComponentsInSearch;
			return sConfigurationString;
		}

		boolean isSelected(ComponentFileType compType)
		{
			// Hashtable.contains checks the values, so this matches on the ComponentFileType
			// itself, not on its key string.
			if (isEnabled(compType))
				return (m_selectedComponents.contains(compType));
			return false;
		}
		
		boolean isEnabled(ComponentFileType compType)
		{
			// Code search allows every type; description search allows only the five types listed
			// below.
			if (m_CodeSearchTypes) 
			{
				return true;
			}
			//DescriptionSearch
			switch (compType)
			{
				case Library :
				case Message :
				case Question :
				case Label :
				case Domain :
					return true;
			}
			return false;
		}

		/**
		 * Keys are the type's item-type string, which is the same text getConfigurationString
		 * writes out.
		 */
		void setSelection(ComponentFileType compType, boolean selection)
		{
			if (selection)
				m_selectedComponents.put(compType.getItemType(), compType);
			else
				m_selectedComponents.remove(compType.getItemType());
		}

		void setMaxComponentsInSearch(int iMaxComponents)
		{
			m_maxComponentsInSearch = iMaxComponents;
		}

		int getMaxComponentsInSearch()
		{
			return (m_maxComponentsInSearch);
		}

		void resetToDefaults()
		{
			m_selectedComponents = new Hashtable<String, ComponentFileType>();

			// Code mode starts with seven types and description mode with four (Domain is allowed
			// but not selected by default); both start with a cap of 50.
			if (m_CodeSearchTypes)
			{
				setSelection(ComponentFileType.Session, true);
				setSelection(ComponentFileType.Library, true);
				setSelection(ComponentFileType.Table, true);
				setSelection(ComponentFileType.Report, true);
				setSelection(ComponentFileType.Menu, true);
				setSelection(ComponentFileType.Function, true);
				setSelection(ComponentFileType.Additional, true);
			} else
			{
				setSelection(ComponentFileType.Library, true);
				setSelection(ComponentFileType.Message, true);
				setSelection(ComponentFileType.Question, true);
				setSelection(ComponentFileType.Label, true);
			}
			m_maxComponentsInSearch = MAX_COMPONENT_SEARCH;
		}
	}
}
