package com.calravio.fourglcm.ui.properties;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * This class is the implementation of the resource property page for the
 * selected resource(s).
 */
public class ResourcePropertyPage extends PropertyPage {
    /**
     * Default constructor.
     */
	public ResourcePropertyPage() {
		super();
		// The page only displays values, so there is nothing to restore or apply.
		noDefaultAndApplyButton();
	}
	
	/**
	 * Creates and returns the SWT control for the Resource Property Page.
	 * 
	 * @param parent the parent composite of the new resource property page.
	 * @return the parent control composite.
	 */
	protected Control createContents(Composite parent) {
		// Sections appear in the page in this call order.
		addCMProviderInformation(parent);
		addGeneralInformationSection(parent);
		addFileInformationSection(parent);

		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(parent, "com.calravio.fourglstudio.help.ResourcePropertyPage");
		}

		// The sections are added to the parent itself, so it is returned as the page control.
		return parent;
	}

	/**
	 * Creates a default composite layout for the resource property page.
	 * 
	 * @param parent the parent composite.
	 * @param title the title of the group.
	 * @return the newly created composite.
	 */
	private Composite createDefaultComposite(Composite parent, String title) {

		Group projGroup = new Group(parent, SWT.NULL);
		projGroup.setText(title);

		GridLayout groupProjLayout = new GridLayout();
		// Two columns pair each label with its value.
		groupProjLayout.numColumns = 2;
		projGroup.setLayout(groupProjLayout);
		GridData groupProjData = new GridData(GridData.FILL_HORIZONTAL);
		groupProjData.horizontalSpan = 2;
		projGroup.setLayoutData(groupProjData);

		return projGroup;
	}

	// *********************************************************************************************
	// -- Methods to add text information for the selected resources - CM information,
	// -- general information and file information
	// *********************************************************************************************

	/**
	 * Displays the configuration management provider information.
	 */
	private void addCMProviderInformation(Composite parent) {
	    // The page must only be bound to IResource elements, since any other element fails this
	    // cast. Each section repeats this lookup and the file check.
	    IResource resource = (IResource) getElement();
        ICMLocalRegistry l_registry = CMFactory.createCMLocalRegistry(resource);

        // Folders, projects and files unknown to the registry only get the uncontrolled label. The
        // two following sections add nothing for them.
        if ((resource instanceof IFile) && l_registry.isPresent((IFile) resource)) {
            Composite composite = createDefaultComposite(parent, Messages.getString("ResourcePropertyPage.CMInformation"));

            Label cmTypeLabel = new Label(composite, SWT.NONE);
            cmTypeLabel.setText(Messages.getString("ResourcePropertyPage.Type"));

            Text cmTypeLabelValue = new Text(composite, SWT.READ_ONLY | SWT.WRAP);
            cmTypeLabelValue.setText("ERP LN Studio (BaanSCM)");
        } else {
            // Added straight to the parent, not inside a group.
            Label notRemoteLabel = new Label(parent, SWT.NONE);
            notRemoteLabel.setText(Messages.getString("ResourcePropertyPage.UncontrolledResource"));
        }
	}

	/**
	 * Adds the text information for the general resource section - resource checked
	 * out and resources dirty flags.
	 * 
	 * @param parent the parent composite.
	 */
	private void addGeneralInformationSection(Composite parent) {
        IResource resource = (IResource) getElement();
        ICMLocalRegistry l_registry = CMFactory.createCMLocalRegistry(resource);
        if ((resource instanceof IFile) && l_registry.isPresent((IFile) resource)) {
            Composite composite = createDefaultComposite(parent, Messages.getString("ResourcePropertyPage.GeneralInformation"));

            Label checkedOutLabel = new Label(composite, SWT.NONE);
            checkedOutLabel.setText(Messages.getString("ResourcePropertyPage.CheckedOut"));

            Button checkedOutValue = new Button(composite, SWT.CHECK);
            // Disabled checkboxes serve as read-only flags.
            checkedOutValue.setEnabled(false);
            checkedOutValue.setSelection(l_registry.isCheckedout(resource));

            Label dirtyLabel = new Label(composite, SWT.NONE);
            dirtyLabel.setText(Messages.getString("ResourcePropertyPage.Dirty"));

            Button dirtyValue = new Button(composite, SWT.CHECK);
            dirtyValue.setEnabled(false);
            dirtyValue.setSelection(l_registry.isDirty(resource));
        }
	}

	/**
	 * Displays the text information for the file information section - file type,
	 * component name, component description, version, and expired flag.
	 * 
	 * @param parent the parent composite.
	 */
	private void addFileInformationSection(Composite parent) {
		IResource resource = (IResource) getElement();
		ICMLocalRegistry l_registry = CMFactory.createCMLocalRegistry(resource);
		if ((resource instanceof IFile) && l_registry.isPresent((IFile) resource)) {
			Composite composite = createDefaultComposite(parent, Messages.getString("ResourcePropertyPage.FileInformation"));

			// On failure, the rows created before it stay, and the error row is appended after
			// them.
			try {
				TDEFactory tdeFactory = new TDEFactory();
				TDEProperties tdeProperties = tdeFactory.getTDEProperties((IFile) resource);

				// -- Create Type information --
				// ====
				Label typeLabel = new Label(composite, SWT.NONE);
				typeLabel.setText(Messages.getString("ResourcePropertyPage.Type"));

				Text typeLabelValue = new Text(composite, SWT.READ_ONLY | SWT.WRAP);
				// Text.setText rejects null, so a missing property value jumps to the catch block
				// below.
				typeLabelValue.setText(tdeProperties.getType());

				// -- Create component name information --
				// ====================================
				Label componentLabel = new Label(composite, SWT.NONE);
				componentLabel.setText(Messages.getString("ResourcePropertyPage.ComponentName"));

				Text componentLabelValue = new Text(composite, SWT.READ_ONLY | SWT.WRAP);
				componentLabelValue.setText(tdeProperties.getName());

				// -- Create description information --
				// ====================================
				Label descriptionLabel = new Label(composite, SWT.NONE);
				descriptionLabel.setText(Messages.getString("ResourcePropertyPage.Description"));

				Text descriptionLabelValue = new Text(composite, SWT.READ_ONLY | SWT.WRAP);
				descriptionLabelValue.setText(tdeProperties.getDescription());

				// -- Create VersionID information --
				// ====================================
				Label versionLabel = new Label(composite, SWT.NONE);
				versionLabel.setText(Messages.getString("ResourcePropertyPage.Version"));

				Text versionLabelValue = new Text(composite, SWT.READ_ONLY | SWT.WRAP);
				versionLabelValue.setText(tdeProperties.getVersionID());

				// -- Create deprecated information --
				// ====================================
				Label deprecatedLabel = new Label(composite, SWT.NONE);
				deprecatedLabel.setText(Messages.getString("ResourcePropertyPage.Expired"));

				Button deprecatedLabelValue = new Button(composite, SWT.CHECK);
				deprecatedLabelValue.setEnabled(false);
				// The expired flag comes from the registry, not from the TDE properties.
				deprecatedLabelValue.setSelection(l_registry.isExpired(resource));

			} catch (Exception e) {
				Label errorLabel = new Label(composite, SWT.NONE);
				errorLabel.setText(Messages.getString("ResourcePropertyPage.Error"));

				Text errorLabelValue = new Text(composite, SWT.READ_ONLY | SWT.WRAP);
				// Text.setText rejects null, and some exceptions carry no message
				errorLabelValue.setText(e.getMessage() != null ? e.getMessage() : e.toString());

			}
		}
	}
}
