/*
 * Builds and runs the "Profiling" tab of a launch configuration dialog. A master checkbox turns
 * profiling on, and sub-options cover sorting, a filter string, server and client directories,
 * flushing database actions and starting the default browser; each is kept as a boolean or string
 * attribute. createControl must run before initializeFrom, isValid or performApply, because those
 * read the widget fields it fills in. initializeFrom copies attributes into the widgets and sets
 * which ones are enabled. The listeners keep that enablement consistent and call
 * updateLaunchConfigurationDialog so the dialog re-checks the tab, and performApply writes every
 * widget state back.
 */
package com.calravio.fourglstudio.ui.launchers;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class FourGLProfileTab extends
		AbstractLaunchConfigurationTab {
	/**
	 * Master switch: its selection decides whether the sort, filter, server, client and flush
	 * checkboxes can be used at all.
	 */
	private Button chkEnableProfileButton;

	private Button chkSortedButton;
	private Button chkFilterButton;
	private Button chkServerDirectoryButton;
	private Button chkClientDirectoryButton;
	private Button chkFlushDBActionsButton;
	private Button chkDefaultBrowserButton;
	private Button btnOpenDirectoryDialog;

	/**
	 * Each text field is enabled only through its own checkbox, but performApply saves its text
	 * whether or not it is enabled.
	 */
	private Text txtFilter;
	private Text txtServerDirectory;
	private Text txtClientDirectory;

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#performApply(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// Every attribute is written on each apply, whatever the master switch says, so sub-option
		// values survive turning profiling off and on again; the keys must match the ones read by
		// the update methods below.
		configuration.setAttribute("com.calravio.fourglstudio.ui.ATTR_ENABLE_PROFILE",
				chkEnableProfileButton.getSelection());
		configuration.setAttribute("com.calravio.fourglstudio.ui.ATTR_PROFILE_SORT",
				chkSortedButton.getSelection());
		configuration
				.setAttribute("com.calravio.fourglstudio.ui.ATTR_PROFILE_FILTER",
						chkFilterButton.getSelection());
		configuration.setAttribute("com.calravio.fourglstudio.ui.ATTR_PROFILE_SDIR",
				chkServerDirectoryButton.getSelection());
		configuration.setAttribute("com.calravio.fourglstudio.ui.ATTR_PROFILE_CDIR",
				chkClientDirectoryButton.getSelection());
		configuration.setAttribute(
				"com.calravio.fourglstudio.ui.ATTR_PROFILE_FLUSHDB",
				chkFlushDBActionsButton.getSelection());
		configuration.setAttribute(
				"com.calravio.fourglstudio.ui.ATTR_PROFILE_DEFAULT_BROWSER",
				chkDefaultBrowserButton.getSelection());
		// Text is stored as typed, so an empty field saves "" rather than leaving the attribute
		// absent.
		configuration.setAttribute(
				"com.calravio.fourglstudio.ui.ATTR_PROFILE_TXT_FILTER", txtFilter
						.getText());
		configuration.setAttribute(
				"com.calravio.fourglstudio.ui.ATTR_PROFILE_TXT_SDIR",
				txtServerDirectory.getText());
		configuration.setAttribute(
				"com.calravio.fourglstudio.ui.ATTR_PROFILE_TXT_CDIR",
				txtClientDirectory.getText());
	}

	/*
	* (non-Javadoc)
	* @see org.eclipse.debug.ui.ILaunchConfigurationTab#getName()
	*/
	public String getName() {
		// Label shown on the tab itself.
		return "Profiling"; //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getImage()
	 */
	public Image getImage() {
		return FourglstudioUiPlugin.getImage("profile.gif");
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#isValid(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public boolean isValid(ILaunchConfiguration launchConfig) {
		// Reset error message
		setMessage(null);
		// Both messages are cleared first so an error from an earlier failed check disappears once
		// the input is corrected.
		setErrorMessage(null);

		// Checks the widgets, not the launchConfig argument, and only when both profiling and
		// local saving are selected.
		if (chkEnableProfileButton.getSelection()
				&& chkClientDirectoryButton.getSelection()) {
			// Only a truly empty string fails here; text of spaces goes on to the existence check
			// below.
			if (txtClientDirectory.getText().equalsIgnoreCase("")) { //$NON-NLS-1$
				setErrorMessage("Enter an existing Client directory");
				return false;
			} else {
				File dir = new File(txtClientDirectory.getText());
				// A path must exist on the local file system and must not end in a backslash, so
				// "C:\temp\" is rejected even when the folder exists, while "C:\temp" is accepted;
				// relative paths resolve against the JVM working directory.
				if (!dir.exists()
						|| txtClientDirectory.getText().endsWith("\\")) {
					setErrorMessage("Enter an existing Client directory");
					return false;
				}
			}
		}

		// The server directory is only required to be non-empty; it is not looked up on the local
		// file system.
		if (chkEnableProfileButton.getSelection()
				&& chkServerDirectoryButton.getSelection()
				&& txtServerDirectory.getText().equalsIgnoreCase("")) { //$NON-NLS-1$
			setErrorMessage("Enter a Server directory");
			return false;
		}

		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#canSave()
	 */
	public boolean canSave() {
		// Saving is always allowed, even while isValid reports an error.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public void initializeFrom(ILaunchConfiguration configuration) {
		// updateEnableProfile must run first because the later methods read the master checkbox to
		// decide enablement; default-browser enablement is set in updateClientDir, while
		// updateDefaultBrowser only restores its selection.
		updateEnableProfile(configuration);
		updateSort(configuration);
		updateFilter(configuration);
		updateServerDir(configuration);
		updateClientDir(configuration);
		updateFlushDB(configuration);
		updateDefaultBrowser(configuration);
	}

	private void updateEnableProfile(ILaunchConfiguration configuration) {
		boolean enableProfile = false;
		// Each update method swallows CoreException and keeps its default of false or null, so an
		// unreadable attribute shows as unchecked or empty.
		try {
			enableProfile = configuration.getAttribute(
					"com.calravio.fourglstudio.ui.ATTR_ENABLE_PROFILE", false);
		} catch (CoreException e) {
		}
		chkEnableProfileButton.setSelection(enableProfile);
	}

	private void updateSort(ILaunchConfiguration configuration) {
		boolean enableSort = false;
		try {
			enableSort = configuration.getAttribute(
					"com.calravio.fourglstudio.ui.ATTR_PROFILE_SORT", false);
		} catch (CoreException e) {
		}
		chkSortedButton.setSelection(enableSort);
		// Usable only while profiling is on, which relies on updateEnableProfile having run
		// already.
		chkSortedButton.setEnabled(chkEnableProfileButton.getSelection());
	}

	private void updateFilter(ILaunchConfiguration configuration) {
		boolean enableFilter = false;
		String filter = null;
		try {
			enableFilter = configuration.getAttribute(
					"com.calravio.fourglstudio.ui.ATTR_PROFILE_FILTER", false);
			// The (String) cast picks the String overload of getAttribute, so a missing attribute
			// yields null.
			filter = configuration.getAttribute(
					"com.calravio.fourglstudio.ui.ATTR_PROFILE_TXT_FILTER",
					(String) null);
		} catch (CoreException e) {
		}
		chkFilterButton.setSelection(enableFilter);
		chkFilterButton.setEnabled(chkEnableProfileButton.getSelection());
		// A missing filter shows as an empty field rather than leaving earlier text in place.
		if (null != filter) {
			txtFilter.setText(filter);
		} else {
			txtFilter.setText("");
		}
		// Text enablement follows only the filter checkbox here, not the master switch.
		txtFilter.setEnabled(chkFilterButton.getSelection());
	}

	private void updateServerDir(ILaunchConfiguration configuration) {
		boolean enableServerDirectory = false;
		String serverDir = null;
		try {
			enableServerDirectory = configuration.getAttribute(
					"com.calravio.fourglstudio.ui.ATTR_PROFILE_SDIR", false);
			serverDir = configuration.getAttribute(
					"com.calravio.fourglstudio.ui.ATTR_PROFILE_TXT_SDIR",
					(String) null);
		} catch (CoreException e) {
		}
		chkServerDirectoryButton.setSelection(enableServerDirectory);
		chkServerDirectoryButton.setEnabled(chkEnableProfileButton
				.getSelection());
		if (null != serverDir) {
			txtServerDirectory.setText(serverDir);
		} else {
			txtServerDirectory.setText("");
		}
		// Same pattern as the filter: the text field follows its checkbox.
		txtServerDirectory.setEnabled(chkServerDirectoryButton.getSelection());
	}

	private void updateClientDir(ILaunchConfiguration configuration) {
		boolean enableClientDirectory = false;
		String clientDir = null;
		try {
			enableClientDirectory = configuration.getAttribute(
					"com.calravio.fourglstudio.ui.ATTR_PROFILE_CDIR", false);
			clientDir = configuration.getAttribute(
					"com.calravio.fourglstudio.ui.ATTR_PROFILE_TXT_CDIR",
					(String) null);
		} catch (CoreException e) {
		}
		chkClientDirectoryButton.setSelection(enableClientDirectory);
		chkClientDirectoryButton.setEnabled(chkEnableProfileButton
				.getSelection());
		if (null != clientDir) {
			txtClientDirectory.setText(clientDir);
		} else {
			txtClientDirectory.setText("");
		}
		txtClientDirectory.setEnabled(chkClientDirectoryButton.getSelection());
		// The Browse button and the default-browser checkbox depend on local saving, so they are
		// switched here along with the client text field.
		btnOpenDirectoryDialog.setEnabled(chkClientDirectoryButton.getSelection());
		chkDefaultBrowserButton.setEnabled(chkClientDirectoryButton.getSelection());
	}

	private void updateFlushDB(ILaunchConfiguration configuration) {
		boolean enableFlushDB = false;
		try {
			enableFlushDB = configuration.getAttribute(
					"com.calravio.fourglstudio.ui.ATTR_PROFILE_FLUSHDB", false);
		} catch (CoreException e) {
		}
		chkFlushDBActionsButton.setSelection(enableFlushDB);
		chkFlushDBActionsButton.setEnabled(chkEnableProfileButton
				.getSelection());
	}

	/**
	 * Only the selection is restored; enablement comes from updateClientDir.
	 */
	private void updateDefaultBrowser(ILaunchConfiguration configuration) {
		boolean enableDefaultBrowser = false;
		try {
			enableDefaultBrowser = configuration.getAttribute(
					"com.calravio.fourglstudio.ui.ATTR_PROFILE_DEFAULT_BROWSER",
					false);
		} catch (CoreException e) {
		}
		chkDefaultBrowserButton.setSelection(enableDefaultBrowser);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite mainComposite = new Composite(parent, SWT.NONE);
		// Registers the composite as this tab's top control so the dialog can show it.
		setControl(mainComposite);
		GridLayout layout = new GridLayout();
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		mainComposite.setLayout(layout);
		mainComposite.setLayoutData(gd);
		mainComposite.setFont(parent.getFont());
		createProfileSettingsSelectionControl(mainComposite);
	}

	private void createProfileSettingsSelectionControl(Composite parent) {
		chkEnableProfileButton = createCheckBox(parent, "Enable profile mode");
		chkEnableProfileButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				chkSortedButton.setEnabled(chkEnableProfileButton
						.getSelection());
				chkFilterButton
						.setEnabled(chkEnableProfileButton.getSelection());
				chkServerDirectoryButton.setEnabled(chkEnableProfileButton
						.getSelection());
				chkClientDirectoryButton.setEnabled(chkEnableProfileButton
						.getSelection());
				chkFlushDBActionsButton.setEnabled(chkEnableProfileButton
						.getSelection());
				// When profiling turns on, each dependent widget goes back to following its own
				// checkbox; checkbox selections are never cleared, so earlier choices return.
				if (chkEnableProfileButton.getSelection()) {
					txtFilter.setEnabled(chkFilterButton.getSelection());
					txtServerDirectory
							.setEnabled(chkServerDirectoryButton.getSelection());
					txtClientDirectory
							.setEnabled(chkClientDirectoryButton.getSelection());
					btnOpenDirectoryDialog.setEnabled(chkClientDirectoryButton
							.getSelection());
					chkDefaultBrowserButton.setEnabled(chkClientDirectoryButton
							.getSelection());
				} else {
					// getSelection is false in this branch, so every dependent widget is disabled.
					txtFilter.setEnabled(chkEnableProfileButton.getSelection());
					txtServerDirectory
							.setEnabled(chkEnableProfileButton.getSelection());
					txtClientDirectory
							.setEnabled(chkEnableProfileButton.getSelection());
					btnOpenDirectoryDialog
							.setEnabled(chkEnableProfileButton.getSelection());
					chkDefaultBrowserButton
							.setEnabled(chkEnableProfileButton.getSelection());
				}
				// Makes the dialog re-check the tabs and refresh its buttons and message area.
				updateLaunchConfigurationDialog();
			}
		});
		// create profile settings group
		Composite composite = createDefaultComposite(parent, "Profile Settings"); //$NON-NLS-1$

		// Seven columns, with checkboxes spanning six, leave one free cell per row. Each checkbox
		// therefore starts a new row, and a spacer+text pair (2+4) also wraps. On the client row
		// the Browse button fills the seventh cell.
		GridLayout topLayout = new GridLayout(7, false);
		topLayout.horizontalSpacing = 10;
		// Replaces the two-column layout that createDefaultComposite set on the group.
		composite.setLayout(topLayout);
		composite.setFont(parent.getFont());
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		composite.setLayoutData(gd);

		chkSortedButton = createCheckBox(composite, "Sorted by runtime");
		chkSortedButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
			}
		});

		chkFilterButton = createCheckBox(composite, "Filter");
		chkFilterButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				txtFilter.setEnabled(chkFilterButton.getSelection());
				updateLaunchConfigurationDialog();
			}
		});
		txtFilter = createText(composite, "");
		// At this point the checkbox is unselected, so the field starts disabled until
		// initializeFrom runs.
		txtFilter.setEnabled(chkFilterButton.getSelection());
		// Typing does not refresh the dialog on each key; the dialog is refreshed when focus
		// leaves the field.
		txtFilter.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				updateLaunchConfigurationDialog();
			}
		});
		

		// Checked only for non-empty text in isValid.
		chkServerDirectoryButton = createCheckBox(composite, "Alternative directory on ERPLN Server (default ${BSE_TMP})");
		chkServerDirectoryButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				txtServerDirectory.setEnabled(chkServerDirectoryButton.getSelection());
				updateLaunchConfigurationDialog();
			}
		});
		txtServerDirectory = createText(composite, "");
		txtServerDirectory.setEnabled(chkServerDirectoryButton.getSelection());
		txtServerDirectory.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				updateLaunchConfigurationDialog();
			}
		});
		
		chkClientDirectoryButton = createCheckBox(composite, "Save profile results on local client");
		chkClientDirectoryButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				txtClientDirectory.setEnabled(chkClientDirectoryButton.getSelection());
				btnOpenDirectoryDialog.setEnabled(chkClientDirectoryButton.getSelection());
				chkDefaultBrowserButton.setEnabled(chkClientDirectoryButton.getSelection());
				updateLaunchConfigurationDialog();
			}
		});
		txtClientDirectory = createText(composite, "");
		txtClientDirectory.setEnabled(chkClientDirectoryButton.getSelection());
		txtClientDirectory.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				updateLaunchConfigurationDialog();
			}
		});
		
		// Added straight after the client text so it takes the seventh cell of that row.
		addOpenDirDialogButton(composite);
		chkDefaultBrowserButton = createCheckBox(composite, "Start default browser");
		chkDefaultBrowserButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
			}
		});
		
		chkFlushDBActionsButton = createCheckBox(composite, "Flush database actions directly");
		chkFlushDBActionsButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
			}
		});
		
	}

	private void addOpenDirDialogButton(Composite composite) {
		btnOpenDirectoryDialog = new Button(composite, SWT.PUSH);
	    btnOpenDirectoryDialog.setText("Browse...");
	    btnOpenDirectoryDialog.addSelectionListener(getOpenDirectoryDialogButtonListener());
	}
	
	/**
	 * @return listener that lets the user pick the local client directory
	 */
	private SelectionListener getOpenDirectoryDialogButtonListener() {
		SelectionListener sl = new SelectionListener() {
    		public void widgetSelected(SelectionEvent e) {
	    		// The dialog is parented to the active workbench window's shell and starts at
	    		// whatever path is currently in the client field.
	    		DirectoryDialog dir = new DirectoryDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.OPEN);
	    		dir.setFilterPath(txtClientDirectory.getText());
	    		dir.setMessage("Select a folder");
	    		String selectedDirectory = dir.open();
	    		// open returns null on cancel, leaving the field and the dialog state untouched.
	    		if (null != selectedDirectory) {
	    			txtClientDirectory.setText(selectedDirectory);	
	    			updateLaunchConfigurationDialog();
	    		}	
    		}
    		// Default selection (for example Enter on the button) is ignored; only widgetSelected
    		// opens the dialog.
    		public void widgetDefaultSelected(SelectionEvent e) {
				// do nothing
			}
    	};	
    	return sl;
	}

	/**
	 * Wraps the options in a titled Group that fills horizontally and spans two columns of the
	 * parent; the caller then swaps in its own layout.
	 */
	private Composite createDefaultComposite(Composite parent, String title) {
		Group projGroup = new Group(parent, SWT.NONE);
		projGroup.setText(title);

		GridLayout groupProjLayout = new GridLayout();
		groupProjLayout.numColumns = 2;
		projGroup.setLayout(groupProjLayout);
		GridData groupProjData = new GridData(SWT.FILL,
				SWT.NONE, true, false);
		groupProjData.horizontalSpan = 2;
		projGroup.setLayoutData(groupProjData);
		return projGroup;
	}

	/**
	 * Each checkbox spans six columns, so in the seven-column group the next six-wide control
	 * cannot fit beside it and wraps.
	 */
	protected Button createCheckBox(Composite parent, String text) {
		Button button = new Button(parent, SWT.CHECK | SWT.NO_BACKGROUND);
		button.setText(text);
		button.setFont(parent.getFont());
		button.setLayoutData(new GridData(SWT.FILL,
				SWT.NONE, true, false, 6, 1));
		return button;
	}

	protected Text createText(Composite parent, String initialValue) {
		// An empty label two columns wide indents the text field beneath its checkbox; with the
		// field's four columns the pair uses six cells.
		Label spacer = new Label(parent, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.NONE, false, false);
		gd.horizontalSpan = 2;
		spacer.setLayoutData(gd);
		Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		text.setText(initialValue);
		text.setFont(parent.getFont());
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
        gd.horizontalSpan = 4;
		text.setLayoutData(gd);
		return text;
	}

}
