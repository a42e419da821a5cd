/*
 * Shows the stored connection configurations as rows of a five-column table on a preference page
 * and lets the user add, change and remove rows before saving them. The table is filled once from
 * ConnectionConfigurationList when the controls are built. New, Edit and a double-click open a
 * ConnectionConfigDialog and copy its fields into a table row, while Remove only deletes the
 * selected row from the table. Nothing reaches the preference store until performOk, which writes
 * every row by its position, then the row count under ConfigurationCount, then saves the proxy
 * plugin's preferences. Selecting a row enables Edit, and enables Remove only when no project with
 * the fourglStudio nature names that row's application.
 */
package com.calravio.fourglstudio.ui.preferences;

import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.preferences.ConnectionConfig;
import com.calravio.fourglstudio.proxy.preferences.ConnectionConfigurationList;
import com.calravio.fourglstudio.proxy.preferences.IConnectionConfig;
import com.calravio.fourglstudio.proxy.preferences.IConnectionConfiguration;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * LN related preferences
 */
public class ConnectionConfigPage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Holds the application names of all table rows. It is refilled by setSelectedApplications
	 * just before each dialog opens and is handed to the dialog.
	 */
	private List<String> selectedApplications = new ArrayList<String>();

	private Composite composite;

	private Group connectivityGroup;

	/**
	 * The proxy plugin's preferences, set in the constructor. setConfigPrefCount writes the
	 * configuration count here, and storeSettings saves the same plugin's preferences afterwards.
	 */
	private Preferences corePreferences;

	private Table table;

	private Button m_btnEdit;

	private Button m_btnNew;

	private Button m_btnRemove;

	public ConnectionConfigPage() {
		super();
		initializeDefaults();
	}

	/**
	 * Runs from the constructor, so corePreferences is set before any control exists or any count
	 * is written.
	 */
	private void initializeDefaults() {
		setCorePreferences(FourglstudioProxyPlugin.getDefault()
				.getPluginPreferences());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		// Any failure while building the controls is logged and the parent is returned in place of
		// the page's own composite.
		try {
			composite = new Composite(parent, SWT.NONE);

			GridLayout compositeLayout = new GridLayout();
			compositeLayout.numColumns = 1;
			compositeLayout.makeColumnsEqualWidth = false;
			composite.setLayout(compositeLayout);

			addConnectivityGroup();
			// The help context is attached to the parent composite handed in by the preference
			// dialog, not to this page's own composite.
			if (parent != null) {
				IWorkbench wb = PlatformUI.getWorkbench();
				IWorkbenchHelpSystem hs = wb.getHelpSystem();
				hs.setHelp(parent,
						"com.calravio.fourglstudio.help.ConnectionConfigPage"); //$NON-NLS-1$
			}
			return composite;
		} catch (Exception e) {
			FourglstudioUiPlugin
					.log(new Status(
							IStatus.ERROR,
							"com.calravio.fourglstudio.ui", 0, //$NON-NLS-1$
							"Unable to create create the required SWT controls on the Configuration Preference Page.", //$NON-NLS-1$
							e));
			return parent;
		}
	}

	/**
	 * The group has two columns: the table fills the first, and the New, Edit and Remove buttons
	 * stack in the second. The buttons must exist before the table is filled and before any row
	 * can be selected, because the table listeners use m_btnEdit and m_btnRemove.
	 */
	private void addConnectivityGroup() {
		connectivityGroup = new Group(composite, SWT.NONE);
		connectivityGroup.setText("WebTop settings:"); //$NON-NLS-1$
		GridLayout groupLayoutBackground = new GridLayout();
		groupLayoutBackground.numColumns = 2;
		connectivityGroup.setLayout(groupLayoutBackground);
		GridData groupData = new GridData(GridData.FILL_HORIZONTAL);
		connectivityGroup.setLayoutData(groupData);

		addTableGrid();
		addNewButton();
		addEditButton();
		addRemoveButton();

		updateTableFromPreferenceStore();
	}

	/**
	 * SWT.SINGLE allows at most one selected row, so getSelectionIndex refers to a single row or
	 * is -1.
	 */
	private void addTableGrid() {
		int style = SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER
				| SWT.HIDE_SELECTION | SWT.FULL_SELECTION;

		table = new Table(connectivityGroup, style);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// The column widths add up to 410 pixels (90 + 100 + 100 + 100 + 20), which is wider than
		// the 360-pixel hint, so the horizontal scroll bar can appear. A vertical span of 20 grid
		// rows lets the table stay tall beside the three stacked buttons.
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_FILL);
		gridData.horizontalSpan = 1;
		gridData.widthHint = 360;
		gridData.verticalSpan = 20;
		gridData.grabExcessHorizontalSpace = true;
		table.setLayoutData(gridData);

		// On each selection Edit is enabled. Remove is then enabled or disabled depending on
		// whether any workspace project uses the selected application.
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				m_btnEdit.setEnabled(true);
				TableItem ti = (TableItem) e.item;
				// TableItem.getText() with no index returns the first column, which holds the
				// application name.
				String sSelectedApplication = ti.getText();

				IWorkspace l_workspace = ResourcesPlugin.getWorkspace();
				IWorkspaceRoot l_root = l_workspace.getRoot();
				IProject l_projects[] = l_root.getProjects();

				for (int i = 0; i < l_projects.length; i++) {
					// A project that throws CoreException while its nature is read is passed over
					// and does not block removal.
					try {
						// Check to see if the Project is currently using this
						// Application Name....it Cannot be deleted..
						if (l_projects[i]
								.getNature("com.calravio.fourglstudio.core.fourglStudio") == null) //$NON-NLS-1$
							continue;

						ProjectProperties projectProps = new ProjectProperties(
								l_projects[i]);
						String sProjectAppication = projectProps
								.getSoftwareApplicationName();

						// The comparison is case-sensitive. A project whose application is "App"
						// does not block a row named "app".
						if (!sProjectAppication.equals(sSelectedApplication))
							continue;
						else {
							m_btnRemove.setEnabled(false);
							// Application is in use, stop searching
							return;
						}

					} catch (CoreException e1) {
					}
				}
				// No project uses the selected application
				m_btnRemove.setEnabled(true);
			}
		});

		// Double-clicking a row opens the same edit dialog as the Edit button. If nothing is
		// selected, an information message is shown instead.
		table.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
				editConfigDialog();
			}

			public void mouseDown(MouseEvent e) {
			}

			public void mouseUp(MouseEvent e) {
			}

		});

		addColumn("Application", 90, SWT.LEFT, 0);
		addColumn("Web Server", 100, SWT.LEFT, 1);
		addColumn("Environment", 100, SWT.LEFT, 2);
		addColumn("Context", 100, SWT.LEFT, 3);
		addColumn("WebTop", 20, SWT.LEFT, 4);

	}

	/**
	 * Adds one row per stored configuration, in the order the list returns them. An entry whose
	 * application is null or empty gets no row and resets the stored ConfigurationCount to 0,
	 * while later entries are still added.
	 */
	private void updateTableFromPreferenceStore() {
		IConnectionConfiguration cfList = new ConnectionConfigurationList();

		Iterator iterator = cfList.getConfigurationPreferences()
				.listIterator();
		int index = 0;
		while (iterator.hasNext()) {
			ConnectionConfig cfPref = (ConnectionConfig) iterator.next();
			if ((cfPref.getApplication() == null)
					|| (cfPref.getApplication().equalsIgnoreCase(""))) //$NON-NLS-1$
				setConfigPrefCount(0);
			else {
				// index counts only the rows actually added, so the rows stay contiguous when
				// entries are skipped.
				TableItem row = new TableItem(table, SWT.NONE, index);
				row.setText(new String[] { cfPref.getApplication(),
						cfPref.getWebTopServer(), cfPref.getWebTopEnvironment(),
						cfPref.getWebTopContext(), cfPref.getLaunchInWebTop() });
				index++;
			}
		}
	}

	private void addColumn(String nameColumn, int columnSize, int style,
			int index) {
		TableColumn column = new TableColumn(table, style, index);
		column.setText(nameColumn);
		column.setWidth(columnSize);
	}

	private void addNewButton() {
		m_btnNew = new Button(connectivityGroup, SWT.PUSH);
		m_btnNew.setText("&New..."); //$NON-NLS-1$

		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 1;
		m_btnNew.setLayoutData(gridData);

		m_btnNew.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				newConfigDialog();
			}
		});
	}

	private void addEditButton() {
		m_btnEdit = new Button(connectivityGroup, SWT.PUSH);
		m_btnEdit.setText("&Edit..."); //$NON-NLS-1$

		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 1;
		m_btnEdit.setLayoutData(gridData);
		// Edit and Remove start disabled and are enabled only by the table's selection listener.
		m_btnEdit.setEnabled(false);

		m_btnEdit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				editConfigDialog();
			}
		});
	}

	private void addRemoveButton() {
		m_btnRemove = new Button(connectivityGroup, SWT.PUSH);
		m_btnRemove.setText("Remove");

		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 1;
		m_btnRemove.setLayoutData(gridData);
		m_btnRemove.setEnabled(false);

		m_btnRemove.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The row is removed only from the table. The stored entry changes only when
				// performOk rewrites the preferences.
				int index = table.getSelectionIndex();
				if (index != -1)
					table.remove(index);
				else {
					Shell shell = PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell();
					MessageDialog.openInformation(
							shell,
							"Configuration", "No row selected."); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		});
	}

	/**
	 * Always returns true, so the dialog can close even when storing fails; failures are logged by
	 * storeSettings.
	 */
	public boolean performOk() {
		storeSettings();
		return true;
	}

	/**
	 * Row i is stored under index i. With three rows, indexes 0, 1 and 2 are written, and then
	 * ConfigurationCount is set to 3.
	 */
	private void storeSettings() {
		try {
			for (int i = 0; i < table.getItemCount(); i++) {
				TableItem row = table.getItem(i);
				IConnectionConfig cfPref = new ConnectionConfig();
				cfPref.setApplication(row.getText(0));
				cfPref.setWebTopServer(row.getText(1));
				cfPref.setWebTopEnvironment(row.getText(2));
				cfPref.setWebTopContext(row.getText(3));
				cfPref.setLaunchInWebTop(row.getText(4));

				cfPref.storeAsPreference(i);
			}
			// The count is written after the rows, so it always matches the number of rows just
			// stored. Readers such as ConnectivityPreferences read only indexes below this count.
			setConfigPrefCount(table.getItemCount());
			// Persists the proxy plugin's preferences, which hold both the count and, through
			// storeAsPreference, the rows.
			FourglstudioProxyPlugin.getDefault().savePluginPreferences();

		} catch (Exception e) {
			FourglstudioUiPlugin
					.log(new Status(
							IStatus.ERROR,
							"com.calravio.fourglstudio.ui", 0, //$NON-NLS-1$
							"Unable to store Configuration Settings into the preference store. ", //$NON-NLS-1$
							e));
		}

	}

	/**
	 * Writes the count into corePreferences under ConfigurationCount. An exception is logged, not
	 * rethrown.
	 */
	private void setConfigPrefCount(int aCounter) {
		try {
			getCorePreferences().setValue(
					"ConfigurationCount", aCounter); //$NON-NLS-1$
		} catch (Exception e) {
			FourglstudioUiPlugin
					.log(new Status(
							IStatus.ERROR,
							"com.calravio.fourglstudio.ui", 0, //$NON-NLS-1$
							"Unable to update the preference store for Connection Configuration Counter ", //$NON-NLS-1$
							e));
		}

	}

	/**
	 * The final true argument is passed only when creating a new configuration; editing passes
	 * false.
	 */
	private void newConfigDialog() {
		setSelectedApplications();
		try {
			Shell shell = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell();
			ConnectionConfigDialog dialog = new ConnectionConfigDialog(shell,
					"New Configuration", selectedApplications, true); //$NON-NLS-1$
			// Cancelling the dialog leaves the table unchanged.
			if (dialog.open() != IDialogConstants.OK_ID)
				return;

			// The new row is appended at the end of the table, in the same column order as the
			// rows loaded from the preferences.
			TableItem row = new TableItem(table, SWT.NONE);
			row.setText(new String[] { dialog.getApplication(),
					dialog.getWebTopServer(), dialog.getWebTopEnvironment(),
					dialog.getWebTopContext(), dialog.getLaunchInWebTop() });

		} catch (Exception e) {
			FourglstudioUiPlugin
					.log(new Status(
							IStatus.ERROR,
							"com.calravio.fourglstudio.ui", 0, //$NON-NLS-1$
							"Could not open the \"new Configuration dialog\". ", //$NON-NLS-1$
							e));
		}
	}

	/**
	 * The dialog is pre-filled from the selected row's five columns. On OK it writes the values
	 * back into that same row.
	 */
	private void editConfigDialog() {
		setSelectedApplications();
		try {
			int index = table.getSelectionIndex();
			Shell shell = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell();
			// getSelectionIndex returns -1 when no row is selected. This case can happen through a
			// double-click on empty space.
			if (index != -1) {
				TableItem row = table.getItem(index);

				ConnectionConfigDialog dialog = new ConnectionConfigDialog(
						shell, "Change Configuration", selectedApplications, //$NON-NLS-1$
						false);
				dialog.setApplication(row.getText(0));
				dialog.setWebTopServer(row.getText(1));
				dialog.setWebTopEnvironment(row.getText(2));
				dialog.setWebTopContext(row.getText(3));
				dialog.setLaunchInWebTop(row.getText(4));

				if (dialog.open() != IDialogConstants.OK_ID)
					return;

				row.setText(0, dialog.getApplication());
				row.setText(1, dialog.getWebTopServer());
				row.setText(2, dialog.getWebTopEnvironment());
				row.setText(3, dialog.getWebTopContext());
				row.setText(4, dialog.getLaunchInWebTop());
			} else {
				MessageDialog.openInformation(
						shell,
						"ERP LN Studio Configuration",
						"No row selected."); //$NON-NLS-1$ //$NON-NLS-2$
			}
			index = -1;
		} catch (Exception e) {
			FourglstudioUiPlugin
					.log(new Status(
							IStatus.ERROR,
							"com.calravio.fourglstudio.ui", 0, //$NON-NLS-1$
							"Unable to open the \"edit Configuration dialog\". ", //$NON-NLS-1$
							e));
		}
	}

	/**
	 * The names are collected from the current table contents, including rows that have not been
	 * stored yet and the row being edited.
	 */
	private void setSelectedApplications() {
		selectedApplications.clear();
		int items = table.getItemCount();
		for (int i = 0; i < items; i++) {
			TableItem row = table.getItem(i);
			selectedApplications.add(row.getText(0));
		}
	}

	public Preferences getCorePreferences() {
		return corePreferences;
	}

	public void setCorePreferences(Preferences corePreferences) {
		this.corePreferences = corePreferences;
	}
}
