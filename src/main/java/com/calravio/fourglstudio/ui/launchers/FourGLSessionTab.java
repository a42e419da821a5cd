/*
 * A launch configuration tab for a 4GL session that edits the activity, the session code, the
 * company and five boolean options. createControl builds three groups of controls, and every
 * control change calls updateLaunchConfigurationDialog so the launch dialog re-checks the tab.
 * initializeFrom copies the configuration attributes into the controls, performApply writes them
 * back, and isValid accepts the current control values or rejects them with an error message. The
 * company is stored as an int, and -1 means the company of the connection point.
 */
package com.calravio.fourglstudio.ui.launchers;

import com.calravio.fourglstudio.core.launchers.LaunchConfigurationDelegate4GL;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.BrowseSessionsDialog;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * The Session tab of a 4GL session launch configuration: the activity, the session, the company
 * and the options the session is launched with.
 */
public class FourGLSessionTab extends AbstractLaunchConfigurationTab {
	/**
	 * Only open projects that have this nature are offered as activities.
	 */
	private static final String NATURE_ID = "com.calravio.fourglstudio.core.fourglStudio";

	private Combo cmbActivity;
	private Text txtSession;
	private Button btnConnectionPointCompany;
	private Button btnCompany;
	private Text txtCompany;
	private Button chkDebugBusinessFunctions;
	private Button chkDebugTriggers;
	private Button chkSilentMode;
	private Button chkReadOnly;
	private Button chkLaunchInWebTop;

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite mainComposite = new Composite(parent, SWT.NONE);
		// The composite is registered as the tab's control before its children are built into it.
		setControl(mainComposite);
		mainComposite.setLayout(new GridLayout());
		mainComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		mainComposite.setFont(parent.getFont());

		createSessionControl(mainComposite);
		createCompanyControl(mainComposite);
		createOptionsControl(mainComposite);
	}

	private void createSessionControl(Composite parent) {
		// Three columns hold the label, the field and the Browse button; the activity combo spans
		// two so it lines up with the session text and button.
		Group group = createGroup(parent, "Session", 3);

		new Label(group, SWT.NONE).setText("Acti&vity:");
		cmbActivity = new Combo(group, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.horizontalSpan = 2;
		cmbActivity.setLayoutData(gd);
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			try {
				// hasNature throws for a project it cannot read; that project is logged and left
				// out of the list.
				if (project.isOpen() && project.hasNature(NATURE_ID)) {
					cmbActivity.add(project.getName());
				}
			} catch (CoreException e) {
				FourglstudioUiPlugin.log(e);
			}
		}
		cmbActivity.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
			}
		});

		new Label(group, SWT.NONE).setText("&Session:");
		txtSession = new Text(group, SWT.SINGLE | SWT.BORDER);
		txtSession.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		txtSession.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateLaunchConfigurationDialog();
			}
		});
		Button btnBrowse = createPushButton(group, "Bro&wse...", null);
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				browseSessions();
			}
		});
	}

	private void createCompanyControl(Composite parent) {
		Group group = createGroup(parent, "Company", 2);

		btnConnectionPointCompany = new Button(group, SWT.RADIO);
		btnConnectionPointCompany.setText("Start session in company of connection &point");
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		btnConnectionPointCompany.setLayoutData(gd);

		btnCompany = new Button(group, SWT.RADIO);
		btnCompany.setText("St&art session in company:");
		// SWT also sends a selection event to the radio button that loses its selection, so
		// choosing the connection point option runs this listener too and disables the company
		// field.
		btnCompany.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				txtCompany.setEnabled(btnCompany.getSelection());
				updateLaunchConfigurationDialog();
			}
		});
		txtCompany = new Text(group, SWT.SINGLE | SWT.BORDER);
		// The three-character limit matches the 1-3 digit check in isValid and the %03d format in
		// initializeFrom.
		txtCompany.setTextLimit(3);
		gd = new GridData();
		gd.widthHint = 30;
		txtCompany.setLayoutData(gd);
		txtCompany.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateLaunchConfigurationDialog();
			}
		});
	}

	private void createOptionsControl(Composite parent) {
		Group group = createGroup(parent, "Options", 1);
		chkDebugBusinessFunctions = createCheckButton(group, "Debug &business functions");
		chkDebugTriggers = createCheckButton(group, "Debug &triggers");
		chkSilentMode = createCheckButton(group, "Si&lent mode");
		chkReadOnly = createCheckButton(group, "&Read-only");
		chkLaunchInWebTop = createCheckButton(group, "Launch in &WebTop (run only)");
		// One listener is shared by all five check boxes, since each only needs to refresh the
		// dialog.
		SelectionAdapter update = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
			}
		};
		chkDebugBusinessFunctions.addSelectionListener(update);
		chkDebugTriggers.addSelectionListener(update);
		chkSilentMode.addSelectionListener(update);
		chkReadOnly.addSelectionListener(update);
		chkLaunchInWebTop.addSelectionListener(update);
	}

	private Group createGroup(Composite parent, String title, int columns) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(title);
		group.setLayout(new GridLayout(columns, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		group.setFont(parent.getFont());
		return group;
	}

	/**
	 * Lets the user pick the session among the sessions of the activity's package.
	 */
	private void browseSessions() {
		IProject project = getActivity();
		// getActivity returns a handle even for a project that does not exist, so isOpen also
		// rejects unknown names.
		if (project == null || !project.isOpen()) {
			setErrorMessage("Select an activity first");
			return;
		}
		BrowseSessionsDialog dialog = new BrowseSessionsDialog(project);
		String session = txtSession.getText().trim();
		// The first two characters of the session code become the package filter, e.g. "abcd"
		// gives "ab"; a code shorter than two characters gives an empty filter.
		dialog.setErpPackage(session.length() > 1 ? session.substring(0, 2) : "");
		dialog.setSearchPattern(session);
		if (dialog.open() == Window.OK) {
			List<?> selected = dialog.getReturnObject();
			if (selected != null && !selected.isEmpty()) {
				// Only the first selected entry is used, through its toString().
				txtSession.setText(selected.get(0).toString());
			}
		}
	}

	private IProject getActivity() {
		String name = cmbActivity.getText();
		// An empty combo text, meaning no activity chosen, gives null.
		return name.length() == 0 ? null : ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		// The project comes from the workbench selection and may be null, in which case no project
		// attribute is set.
		IProject project = getSelectedProject();
		if (project != null) {
			configuration.setAttribute(LaunchConfigurationDelegate4GL.ATTR_PROJECT, project.getName());
		}
		configuration.setAttribute(LaunchConfigurationDelegate4GL.ATTR_COMPANY, -1);
	}

	/**
	 * @return the project of the resource selected in the active window, or <code>null</code>
	 */
	private IProject getSelectedProject() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Without an active workbench window there is no selection, and the method returns null.
		ISelection selection = window == null ? null : window.getSelectionService().getSelection();
		if (selection instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection) selection).getFirstElement();
			if (element instanceof IAdaptable) {
				// The selected element is adapted to IResource so that items of other views still
				// yield their project.
				IResource resource = ((IAdaptable) element).getAdapter(IResource.class);
				if (resource != null) {
					return resource.getProject();
				}
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			String project = configuration.getAttribute(LaunchConfigurationDelegate4GL.ATTR_PROJECT, "");
			// A read-only Combo only displays text that is one of its items, so a stored project
			// that is not in the list (closed, or without the nature) is added first.
			if (project.length() > 0 && cmbActivity.indexOf(project) < 0) {
				cmbActivity.add(project);
			}
			cmbActivity.setText(project);
			txtSession.setText(configuration.getAttribute(LaunchConfigurationDelegate4GL.ATTR_SESSION, ""));
			int company = configuration.getAttribute(LaunchConfigurationDelegate4GL.ATTR_COMPANY, -1);
			// A negative company selects the connection point option; e.g. 7 shows "007" in the
			// enabled company field.
			btnConnectionPointCompany.setSelection(company < 0);
			btnCompany.setSelection(company >= 0);
			txtCompany.setText(company < 0 ? "" : String.format("%03d", company));
			txtCompany.setEnabled(company >= 0);
			chkDebugBusinessFunctions.setSelection(configuration.getAttribute(
					LaunchConfigurationDelegate4GL.ATTR_DEBUG_BUSINESS_FUNCTIONS, false));
			chkDebugTriggers.setSelection(configuration.getAttribute(
					LaunchConfigurationDelegate4GL.ATTR_DEBUG_TRIGGERS, false));
			chkSilentMode.setSelection(configuration.getAttribute(
					LaunchConfigurationDelegate4GL.ATTR_SILENT_MODE, false));
			chkReadOnly.setSelection(configuration.getAttribute(
					LaunchConfigurationDelegate4GL.ATTR_READ_ONLY, false));
			chkLaunchInWebTop.setSelection(LaunchConfigurationDelegate4GL.isLaunchInWebTop(configuration));
		} catch (CoreException e) {
			FourglstudioUiPlugin.log(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#performApply(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(LaunchConfigurationDelegate4GL.ATTR_PROJECT, cmbActivity.getText());
		// The session code is stored trimmed, while the activity name is stored as shown in the
		// combo.
		configuration.setAttribute(LaunchConfigurationDelegate4GL.ATTR_SESSION, txtSession.getText().trim());
		configuration.setAttribute(LaunchConfigurationDelegate4GL.ATTR_COMPANY, getCompany());
		configuration.setAttribute(LaunchConfigurationDelegate4GL.ATTR_DEBUG_BUSINESS_FUNCTIONS,
				chkDebugBusinessFunctions.getSelection());
		configuration.setAttribute(LaunchConfigurationDelegate4GL.ATTR_DEBUG_TRIGGERS,
				chkDebugTriggers.getSelection());
		configuration.setAttribute(LaunchConfigurationDelegate4GL.ATTR_SILENT_MODE, chkSilentMode.getSelection());
		configuration.setAttribute(LaunchConfigurationDelegate4GL.ATTR_READ_ONLY, chkReadOnly.getSelection());
		configuration.setAttribute(LaunchConfigurationDelegate4GL.ATTR_LAUNCH_IN_WEBTOP,
				chkLaunchInWebTop.getSelection());
	}

	/**
	 * @return the company entered, -1 for the company of the connection point (or no valid number)
	 */
	private int getCompany() {
		if (!btnCompany.getSelection()) {
			return -1;
		}
		try {
			// For example " 12 " gives 12, while an empty or non-numeric text gives -1, the same
			// value as the connection point option.
			return Integer.parseInt(txtCompany.getText().trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#isValid(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public boolean isValid(ILaunchConfiguration launchConfig) {
		// Earlier messages are cleared so that only the first failing check below is shown.
		setMessage(null);
		setErrorMessage(null);

		IProject project = getActivity();
		if (project == null || !project.isOpen()) {
			setErrorMessage("Select an open activity");
			return false;
		}
		// The trimmed session code must be longer than five characters, e.g. five characters are
		// rejected and six accepted.
		if (txtSession.getText().trim().length() <= 5) {
			setErrorMessage("Enter a valid ERP LN session code");
			return false;
		}
		// With a specific company chosen, the field must hold one to three digits, e.g. "7" and
		// "007" pass and "" fails.
		if (btnCompany.getSelection() && !txtCompany.getText().trim().matches("[0-9]{1,3}")) {
			setErrorMessage("Enter a company number");
			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getName()
	 */
	public String getName() {
		return "Session"; //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getImage()
	 */
	public Image getImage() {
		// The image is looked up by its path under the plug-in's icons.
		return FourglstudioUiPlugin.getImage("obj16/session.gif");
	}
}
