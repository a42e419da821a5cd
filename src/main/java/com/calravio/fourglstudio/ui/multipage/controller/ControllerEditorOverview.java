/*
 * Shows a session's DR_Controller as three form sections: general properties, the main table with
 * its indices tree, and the synchronized dialog. initPage copies controller values into the
 * widgets while the modify-listener flag is off. Combo, checkbox and hyperlink listeners then
 * write user changes straight back to that same controller, but only while the flag is on and the
 * value really differs. The main table and synchronized dialog fields are stored when they lose
 * focus or through a Browse dialog. Each named component is looked up with GetComponentData, and a
 * missing one is reported in its section's message. fileChanged reruns initPage, and a window type
 * change can add the Satellite Sessions page to the editor.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.core.validation.GetComponentData;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerSatelliteRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.BrowseComponentsDialog;
import com.calravio.fourglstudio.ui.dialogs.BrowseSessionsDialog;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.label.LabelDescriptionProvider;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Overview page of the session editor: the general properties of the session, its main table
 * (with the indices of that table) and its synchronized dialog.
 */
public class ControllerEditorOverview extends AbstractComponentFormPage {

	/**
	 * Form title and the three section headings; each is set once while the page is built.
	 */
	private final String TITLE = "Session";
	private final String TITLE_GEN = "General Information";
	private final String TITLE_TBL = "Main Table";
	private final String TITLE_SYNC = "Synchronized Dialog";

	/**
	 * Scratch layout objects that each create method overwrites with its own settings; they carry
	 * no state from one call to the next.
	 */
	private GridLayout layout;
	private GridData gd;

	/** Displays warning and error messages */
	private FormText overviewSectionMessage;
	/**
	 * Filled only by readMainTable and the table Browse dialog; setProblemMarkers never writes to
	 * it.
	 */
	private FormText mainTableSectionMessage;
	private FormText syncSectionMessage;

	private FormText txtSession;
	private FormText txtLabelCode;
	private FormText txtSessionDescription;
	private FormText txtReference;
	private Hyperlink lnkLabelCode;
	private CCombo cmbSessionType;
	private CCombo cmbWindowType;
	private CCombo cmbSessionStatus;
	private CCombo cmbWorkflow;
	private Button chkMainSession;
	private Button chkSeveralLanguages;
	private Button chkWebtop;

	private Text txtMainTable;
	private Text txtMainTableDescription;
	private Button btnBrowseTable;
	private CCombo cmbDynIndexSwitching;
	private Button chkShowView;
	private ControllerCheckboxTreeViewer trvIndices;
	private IndicesContentProvider indicesContentProvider;

	private Text txtSyncDialog;
	private Text txtSyncDialogDescription;
	private Button btnBrowseSyncDialog;

	/**
	 * Runs after the superclass constructor has returned, so getTDE is available; every listener
	 * on this page reads and writes this one controller object.
	 */
	private DR_Controller tdeController = (DR_Controller)super.getTDE();
	private LabelDescriptionProvider m_labelDescriptionProvider;

	public ControllerEditorOverview(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	@Override
	protected void addParts(Composite aParent, IManagedForm managedForm) {

		// Fetched before the sections are built because createSessionDescription registers the
		// description field with it; when it is null the description is not registered and
		// initPage skips the refresh.
		m_labelDescriptionProvider = getEditor().getLabelDescriptionProvider();
		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());
		form.setText(TITLE);

		// Widgets must exist before initPage fills them, and the message FormTexts must exist
		// before setProblemMarkers writes into them.
		createGeneralSection(form.getBody());
		createMainTableSection(form.getBody());
		createSyncDialogSection(form.getBody());
		initPage();
		setProblemMarkers(getEditor().getProblems());
	}

	private void initPage() {

		// All listeners on this page check isEnabledModifyListeners, so turning the flag off keeps
		// the values set below from being written back into the controller.
		setEnabledModifyListeners(false);

		// Each control is checked for null so initPage also works if a section's widgets were
		// never created.
		if (null != txtSession) {
			txtSession.setText(tdeController.getSessionName(), false, false);
		}
		if (null != txtLabelCode) {
			txtLabelCode.setText(tdeController.getSessionLableCode(), false, false);
		}
		if (null != txtSessionDescription) {
			txtSessionDescription.setText(tdeController.getSessionDescription(), false, false);
		}
		if (null != m_labelDescriptionProvider) {
			// Refreshed after the label code and description have been set from the controller.
			m_labelDescriptionProvider.refreshDescriptions();
		}
		if (null != txtReference) {
			// The reference session is shown as its name, two spaces, then its description, in a
			// single read-only FormText.
			txtReference.setText(tdeController.getSessionReference() + "  " + tdeController.getSessionReferenceDescription(), false, false);
		}
		if (null != cmbSessionType) {
			cmbSessionType.setText(tdeController.getSessionType());
		}
		if (null != cmbWindowType) {
			cmbWindowType.setText(tdeController.getWindowType());
		}
		if (null != cmbSessionStatus) {
			cmbSessionStatus.setText(tdeController.getSessionStatus());
		}
		if (null != cmbWorkflow) {
			cmbWorkflow.setText(tdeController.getWorkflowEnabled());
		}
		if (null != chkMainSession) {
			chkMainSession.setSelection(tdeController.isMainSession());
		}
		if (null != chkSeveralLanguages) {
			chkSeveralLanguages.setSelection(tdeController.isSeveralLanguages());
		}
		if (null != chkWebtop) {
			chkWebtop.setSelection(tdeController.getWebtopEnabled());
		}

		// The other main-table widgets are built in the same section as txtMainTable, so they are
		// used here without their own null checks.
		if (null != txtMainTable) {
			txtMainTable.setText(tdeController.getMainTableName());
			txtMainTableDescription.setText(tdeController.getMainTableDescription());
			// Without a main table, dynamic index switching and show view are cleared instead of
			// read, because they only apply to a session with a main table.
			if (hasMainTable()) {
				cmbDynIndexSwitching.setText(nullToEmpty(tdeController.getDynamicIndexSwitchingDescription()));
				chkShowView.setSelection(tdeController.getShowView());
			}
			else {
				cmbDynIndexSwitching.setText("");
				chkShowView.setSelection(false);
			}
			setMainTableControls();
			// getTable returns null for an empty name, so a session without a main table gets an
			// empty indices tree.
			initIndices(getTable(tdeController.getMainTableName()));
		}

		if (null != txtSyncDialog) {
			txtSyncDialog.setText(getSynchronizedDialog());
			txtSyncDialogDescription.setText(tdeController.getSynchronizedChildDescription());
		}

		setEnabledModifyListeners(true);

		// Runs on every initPage, including from fileChanged, so a reloaded file with satellites
		// or a Multi Main Table window type also gets the page.
		setSatellitePage();
	}

	/**
	 * Shows the problems of the session name, the reference session and the synchronized dialog
	 */
	public void setProblemMarkers(List<Problem> problems) {

		// Only the general section message is reset before the problems are routed.
		super.setErrorMessage(overviewSectionMessage, null);

		Iterator<Problem> it = problems.listIterator();
		while (it.hasNext()) {
			Problem problem = it.next();
			String problemText = problem.getProblemText();

			// Session name and reference session problems are errors in the general section,
			// SyncSession problems are errors in the synchronized dialog section, and
			// ComponentSource problems are warnings in the general section; any other origin is
			// ignored on this page.
			switch (problem.getProblemOrigin()) {
			case SessionName:
			case RefSession:
				super.setErrorMessage(overviewSectionMessage, problemText);
				break;
			case SyncSession:
				super.setErrorMessage(syncSectionMessage, problemText);
				break;
			case ComponentSource:
				super.setWarningMessage(overviewSectionMessage, problemText);
				break;
			default:
				break;
			}
		}
		// Reflowed because message text can change the height of the sections.
		form.reflow(true);
	}

	/**
	 * Adds the Satellite Sessions page to the editor when the session is a Multi Main table
	 * session or already has satellite sessions.
	 */
	private void setSatellitePage() {

		// Stops when there is no editor or the satellites page already exists, so repeated calls
		// do not add the page twice.
		ControllerEditor controllerEditor = (ControllerEditor)getEditor();
		if (null == controllerEditor || null != controllerEditor.getSatellitesPage()) {
			return;
		}
		List<ControllerSatelliteRelationship> satellites = tdeController.getControllerSatelliteRelationship();
		// The window type field is compared case-insensitively with the Multi Main Table item
		// index, and either condition is enough; nothing here removes the page when neither holds.
		if (FourglstudioEnums.WindowType.MultiMainTable.getItemIndex().equalsIgnoreCase(tdeController.windowType)
				|| (null != satellites && satellites.size() > 0)) {
			controllerEditor.addSatellitePage();
		}
	}

	private void createGeneralSection(Composite aComposite) {

		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR);
		// Each section fills and grabs space in the form body; the main table section below also
		// spans two rows.
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(gd);
		section.setText(TITLE_GEN);
		section.setClient(getGeneralSection(section));
	}

	private void createMainTableSection(Composite aComposite) {

		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.verticalSpan = 2;
		section.setLayoutData(gd);
		section.setText(TITLE_TBL);
		section.setClient(getMainTableSection(section));
	}

	private void createSyncDialogSection(Composite aComposite) {

		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(gd);
		section.setText(TITLE_SYNC);
		section.setClient(getSyncDialogSection(section));
	}

	private Composite getGeneralSection(Section aSection) {

		Composite sectionClient = toolkit.createComposite(aSection);
		layout = new GridLayout();
		// Two columns: a label or hyperlink on the left and its value on the right; checkboxes
		// span both.
		layout.numColumns = 2;
		sectionClient.setLayout(layout);

		overviewSectionMessage = super.createFormText(sectionClient);
		createSession(sectionClient);
		createSessionLabel(sectionClient);
		createSessionDescription(sectionClient);
		createReference(sectionClient);
		createSessionType(sectionClient);
		createWindowType(sectionClient);
		createSessionStatus(sectionClient);
		createWorkflow(sectionClient);
		createMainSession(sectionClient);
		createSeveralLanguages(sectionClient);
		createWebtop(sectionClient);
		toolkit.paintBordersFor(sectionClient);

		return sectionClient;
	}

	private Composite getMainTableSection(Section aSection) {

		Composite sectionClient = toolkit.createComposite(aSection);
		layout = new GridLayout();
		// Four columns: label, code field, read-only description and Browse button; the combo,
		// checkbox and tree span the rest of the row.
		layout.numColumns = 4;
		sectionClient.setLayout(layout);

		mainTableSectionMessage = super.createFormText(sectionClient);
		createMainTable(sectionClient);
		createDynIndexSwitching(sectionClient);
		createShowView(sectionClient);
		createIndices(sectionClient);
		toolkit.paintBordersFor(sectionClient);

		return sectionClient;
	}

	private Composite getSyncDialogSection(Section aSection) {

		Composite sectionClient = toolkit.createComposite(aSection);
		layout = new GridLayout();
		layout.numColumns = 4;
		sectionClient.setLayout(layout);

		syncSectionMessage = super.createFormText(sectionClient);
		createSyncDialog(sectionClient);
		toolkit.paintBordersFor(sectionClient);

		return sectionClient;
	}

	private void createSession(Composite aComposite) {

		super.createLabel(aComposite, "Session:");
		// The initial text here is set again by initPage with the listeners off.
		txtSession = super.createFormText(aComposite, tdeController.getSessionName());
		gd = new GridData(SWT.FILL, SWT.NORMAL, true, false);
		txtSession.setLayoutData(gd);
	}

	private void createSessionLabel(Composite aComposite) {

		// The field label is a hyperlink that opens the session's label in its own editor.
		lnkLabelCode = toolkit.createHyperlink(aComposite, "Label Name:", 1);
		lnkLabelCode.addHyperlinkListener(getLabelHyperlinkListener());

		txtLabelCode = super.createFormText(aComposite, tdeController.getSessionLableCode());
		gd = new GridData(SWT.FILL, SWT.NORMAL, true, false);
		txtLabelCode.setLayoutData(gd);
	}

	private IHyperlinkListener getLabelHyperlinkListener() {

		IHyperlinkListener hll = new IHyperlinkListener() {
			public void linkActivated(HyperlinkEvent e) {
				// Reads the label code from the controller, not from the widget; an empty code
				// makes the link do nothing.
				String sLabelCode = tdeController.getSessionLableCode();
				if (sLabelCode.length() == 0)
					return;
				// The editor input is cast to IFileEditorInput, and the label is opened in the
				// project of the session's own file.
				IResource rOriginatingResource = ((IFileEditorInput)getEditorInput()).getFile();
				FourglstudioUiPlugin.getDefault().openComponentEditor(sLabelCode, FourglStudioFileExtensions.ComponentFileType.Label.getItemType(), rOriginatingResource.getProject(), false);
			}
			public void linkEntered(HyperlinkEvent e) {}
			public void linkExited(HyperlinkEvent e) {}
		};
		return hll;
	}

	/* The description of the session is the description of its label */
	private void createSessionDescription(Composite aComposite) {

		super.createLabel(aComposite, "Description:");
		txtSessionDescription = super.createFormText(aComposite, tdeController.getSessionDescription());
		gd = new GridData(SWT.FILL, SWT.NORMAL, true, false);
		txtSessionDescription.setLayoutData(gd);

		if (null != m_labelDescriptionProvider) {
			// Registers the description field with the provider under the session's label code;
			// initPage asks the provider to refresh its descriptions after setting this text.
			m_labelDescriptionProvider.addLabelDescription(txtSessionDescription,
					tdeController.getSessionLableCode(), 2, tdeController.getSessionDescription(), null);
		}
	}

	private void createReference(Composite aComposite) {

		super.createLabel(aComposite, "Reference Session:");
		// Starts empty; initPage fills in the reference name and description.
		txtReference = super.createFormText(aComposite, "");
		gd = new GridData(SWT.FILL, SWT.NORMAL, true, false);
		txtReference.setLayoutData(gd);
	}

	private void createSessionType(Composite aComposite) {

		cmbSessionType = super.createComboBox(aComposite, "Session Type:", FourglstudioEnums.ComboBoxType.SessionType, SWT.READ_ONLY);
		cmbSessionType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Writes only when listeners are on and the selection differs from the stored
				// value ignoring case, so selecting the current value again leaves the controller
				// untouched.
				if (isEnabledModifyListeners() && !cmbSessionType.getText().equalsIgnoreCase(tdeController.getSessionType())) {
					tdeController.setSessionType(cmbSessionType.getText());
				}
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbSessionType.setLayoutData(gd);
	}

	private void createWindowType(Composite aComposite) {

		cmbWindowType = super.createComboBox(aComposite, "Window Type:", FourglstudioEnums.ComboBoxType.WindowType, SWT.READ_ONLY);
		cmbWindowType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isEnabledModifyListeners() && !cmbWindowType.getText().equalsIgnoreCase(tdeController.getWindowType())) {
					tdeController.setWindowType(cmbWindowType.getText());
					// A new window type can make the session need the Satellite Sessions page, so
					// the check runs again after storing it.
					setSatellitePage();
				}
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbWindowType.setLayoutData(gd);
	}

	private void createSessionStatus(Composite aComposite) {

		cmbSessionStatus = super.createComboBox(aComposite, "Status:", FourglstudioEnums.ComboBoxType.SessionStatus, SWT.READ_ONLY);
		cmbSessionStatus.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isEnabledModifyListeners() && !cmbSessionStatus.getText().equalsIgnoreCase(tdeController.getSessionStatus())) {
					tdeController.setSessionStatus(cmbSessionStatus.getText());
				}
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbSessionStatus.setLayoutData(gd);
	}

	private void createWorkflow(Composite aComposite) {

		cmbWorkflow = super.createComboBox(aComposite, "Workflow:", FourglstudioEnums.ComboBoxType.WorkflowEnabled, SWT.READ_ONLY);
		cmbWorkflow.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isEnabledModifyListeners() && !cmbWorkflow.getText().equalsIgnoreCase(tdeController.getWorkflowEnabled())) {
					tdeController.setWorkflowEnabled(cmbWorkflow.getText());
				}
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbWorkflow.setLayoutData(gd);
	}

	private void createMainSession(Composite aComposite) {

		chkMainSession = super.createCheckBox(aComposite, "Main Session");
		chkMainSession.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Checkboxes use the same pattern, comparing the widget's boolean selection with
				// the stored flag.
				if (isEnabledModifyListeners() && chkMainSession.getSelection() != tdeController.isMainSession()) {
					tdeController.setMainSession(chkMainSession.getSelection());
				}
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Spans both columns of the general grid, so each checkbox sits on its own row.
		gd.horizontalSpan = 2;
		chkMainSession.setLayoutData(gd);
	}

	private void createSeveralLanguages(Composite aComposite) {

		chkSeveralLanguages = super.createCheckBox(aComposite, "Reports in Several Languages");
		chkSeveralLanguages.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isEnabledModifyListeners() && chkSeveralLanguages.getSelection() != tdeController.isSeveralLanguages()) {
					tdeController.setSeveralLanguages(chkSeveralLanguages.getSelection());
				}
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan = 2;
		chkSeveralLanguages.setLayoutData(gd);
	}

	private void createWebtop(Composite aComposite) {

		chkWebtop = super.createCheckBox(aComposite, "Webtop Enabled");
		chkWebtop.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isEnabledModifyListeners() && chkWebtop.getSelection() != tdeController.getWebtopEnabled()) {
					tdeController.setWebtopEnabled(chkWebtop.getSelection());
				}
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan = 2;
		chkWebtop.setLayoutData(gd);
	}

	private void createMainTable(Composite aComposite) {

		// The table code is not stored on each keystroke; it is read and looked up only when the
		// field loses focus.
		txtMainTable = super.createTextBox(aComposite, "Main Table:", IFourglStudioDomain.tableCodeOnEntry);
		txtMainTable.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				readMainTable();
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
		// The code field is kept narrow; the description field next to it grabs the remaining
		// width.
		gd.widthHint = 80;
		txtMainTable.setLayoutData(gd);

		txtMainTableDescription = toolkit.createText(aComposite, "", SWT.SINGLE | SWT.READ_ONLY);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtMainTableDescription.setLayoutData(gd);

		btnBrowseTable = toolkit.createButton(aComposite, "Browse...", SWT.PUSH);
		btnBrowseTable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The Browse dialog only opens when the superclass allows the component to be
				// modified.
				if (isAllowedToModifyTDE())
					openBrowseTableDialog();
			}
		});
	}

	private void createDynIndexSwitching(Composite aComposite) {

		// The Dummy type gives an empty combo, and the items are added from the enum in
		// declaration order. As a result, item index i always matches
		// DynamicIndexSwitching.values()[i].
		cmbDynIndexSwitching = super.createComboBox(aComposite, "Dynamic Index Switching:", FourglstudioEnums.ComboBoxType.Dummy, SWT.READ_ONLY);
		for (FourglstudioEnums.DynamicIndexSwitching dis : FourglstudioEnums.DynamicIndexSwitching.values()) {
			cmbDynIndexSwitching.add(dis.getItemName());
		}
		cmbDynIndexSwitching.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Maps the combo position back to the enum, for example the third item gives i = 2
				// and stores values()[2].getItemIndex(). An index of -1 (no selection) and a
				// session without a main table are both skipped.
				int i = cmbDynIndexSwitching.getSelectionIndex();
				if (isEnabledModifyListeners() && hasMainTable() && i >= 0) {
					String dynIndexSwitching = FourglstudioEnums.DynamicIndexSwitching.values()[i].getItemIndex();
					// Compared with the stored code rather than the displayed name, because the
					// combo shows names but the controller keeps codes.
					if (!dynIndexSwitching.equalsIgnoreCase(tdeController.getDynamicIndexSwitchingCode()))
						tdeController.setDynamicIndexSwitching(dynIndexSwitching);
				}
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Label in the first column plus the combo across the remaining three.
		gd.horizontalSpan = 3;
		cmbDynIndexSwitching.setLayoutData(gd);
	}

	private void createShowView(Composite aComposite) {

		chkShowView = super.createCheckBox(aComposite, "Show View");
		chkShowView.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isEnabledModifyListeners() && hasMainTable() && chkShowView.getSelection() != tdeController.getShowView()) {
					tdeController.setShowView(chkShowView.getSelection());
				}
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Spans all four columns, giving the checkbox a row of its own.
		gd.horizontalSpan = 4;
		chkShowView.setLayoutData(gd);
	}

	/* The indices of the main table, for information only */
	private void createIndices(Composite aComposite) {

		super.createLabel(aComposite, "Indices:");
		Tree tree = toolkit.createTree(aComposite, SWT.SINGLE);
		// The tree is wrapped in a checkbox viewer whose input starts as the empty root from
		// initialize; initIndices replaces it with the main table's indices.
		trvIndices = new ControllerCheckboxTreeViewer(tree);
		indicesContentProvider = new IndicesContentProvider();
		trvIndices.setContentProvider(indicesContentProvider);
		trvIndices.setLabelProvider(new IndicesLabelProvider());
		trvIndices.setInput(indicesContentProvider.initialize());
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 3;
		// Fixed height hint so the tree keeps a usable size when it has few or no rows.
		gd.heightHint = 150;
		tree.setLayoutData(gd);
		// Marks the tree so paintBordersFor draws a text-style border around it.
		tree.setData("FormWidgetFactory.drawBorder", "textBorder");
	}

	private void createSyncDialog(Composite aComposite) {

		// The synchronized session code is stored only when this field loses focus.
		txtSyncDialog = super.createTextBox(aComposite, "Session:", IFourglStudioDomain.controllerCode);
		txtSyncDialog.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				readSyncDialog();
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd.widthHint = 100;
		txtSyncDialog.setLayoutData(gd);

		txtSyncDialogDescription = toolkit.createText(aComposite, "", SWT.SINGLE | SWT.READ_ONLY);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtSyncDialogDescription.setLayoutData(gd);

		btnBrowseSyncDialog = toolkit.createButton(aComposite, "Browse...", SWT.PUSH);
		btnBrowseSyncDialog.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isAllowedToModifyTDE())
					openBrowseSyncDialog();
			}
		});
	}

	/**
	 * Stores the main table entered, with the description of the table
	 */
	private void readMainTable() {

		// The name is trimmed and compared ignoring case; when it matches the stored table the
		// method returns at once, so leaving the field unedited changes nothing and keeps the
		// current message.
		String tableName = txtMainTable.getText().trim();
		if (tableName.equalsIgnoreCase(tdeController.getMainTableName()))
			return;

		super.setErrorMessage(mainTableSectionMessage, null);
		DR_Table tableTDE = null;
		if (tableName.equals("")) {
			// Clearing the name drops the whole relationship list, which makes hasMainTable false
			// and disables the dependent controls.
			tdeController.ControllerTableRelationship = null;
			txtMainTableDescription.setText("");
		}
		else {
			tableTDE = getTable(tableName);
			String tableDescription = "";
			// An unknown table is still stored, with an empty description, and the section shows
			// an error naming it.
			if (null == tableTDE)
				super.setErrorMessage(mainTableSectionMessage, "Table " + tableName + " does not exist.");
			else if (null != tableTDE.description)
				tableDescription = tableTDE.description;
			setMainTable(tableName, tableDescription);
		}
		// Enablement and the indices tree follow the new value; tableTDE is null for an empty or
		// unknown name, which leaves the tree empty.
		setMainTableControls();
		initIndices(tableTDE);
	}

	private void setMainTable(String tableName, String tableDescription) {

		if (null != tdeController.ControllerTableRelationship && tdeController.ControllerTableRelationship.size() == 0)
			tdeController.ControllerTableRelationship = null;
		tdeController.setMainTableName(tableName);
		tdeController.setMainTableDescription(tableDescription);
		// The dependent widgets are filled from the controller with the flag off, so their
		// listeners do not write the same values straight back.
		setEnabledModifyListeners(false);
		txtMainTableDescription.setText(tableDescription);
		cmbDynIndexSwitching.setText(nullToEmpty(tdeController.getDynamicIndexSwitchingDescription()));
		chkShowView.setSelection(tdeController.getShowView());
		setEnabledModifyListeners(true);
	}

	private void openBrowseTableDialog() {

		BrowseComponentsDialog brwTableDialog = new BrowseComponentsDialog(getFile(),
				FourglStudioFileExtensions.ComponentFileType.Table.getItemType());
		// The first two characters of the session file name are passed as the package; this
		// requires a file name at least two characters long.
		brwTableDialog.setErpPackage(getFile().getName().substring(0, 2));
		brwTableDialog.setSearchPattern(txtMainTable.getText());

		if (brwTableDialog.open() == Window.OK) {
			// The returned list holds the table name at index 0 and its description at index 1.
			List<String> selectedItem = brwTableDialog.getReturnObject();
			if (null != selectedItem) {
				String tableName = selectedItem.get(0).toString();
				super.setErrorMessage(mainTableSectionMessage, null);
				setEnabledModifyListeners(false);
				// Setting the text with the flag off, before setMainTable stores the name, means
				// the field and the controller hold the same name. A later focus loss then finds
				// it unchanged.
				txtMainTable.setText(tableName);
				setEnabledModifyListeners(true);
				setMainTable(tableName, selectedItem.get(1).toString());
				setMainTableControls();
				// The description comes from the dialog, but the index tree needs the table
				// component itself, so it is looked up again by name.
				initIndices(getTable(tableName));
			}
		}
	}

	/**
	 * Stores the synchronized dialog entered, with the description of that session
	 */
	private void readSyncDialog() {

		// Same early return as readMainTable: an unchanged name, ignoring case and surrounding
		// spaces, does nothing.
		String sessionName = txtSyncDialog.getText().trim();
		if (sessionName.equalsIgnoreCase(getSynchronizedDialog()))
			return;

		super.setErrorMessage(syncSectionMessage, null);
		if (sessionName.equals("")) {
			// An empty name removes the synchronized dialog relationship entirely.
			tdeController.setControllerSynchronizedChildRelationship(null);
			txtSyncDialogDescription.setText("");
		}
		else {
			String sessionDescription = "";
			// Anything that is not a DR_Controller, including a failed lookup, counts as a missing
			// session. The name is still stored, with an empty description, and the section shows
			// an error.
			TDEProperties sessionTDE = new GetComponentData(FourglStudioFileExtensions.ComponentFileType.Session.getItemType(),
					sessionName, getFile()).getComponentTDE();
			if (sessionTDE instanceof DR_Controller)
				sessionDescription = ((DR_Controller)sessionTDE).getSessionDescription();
			else
				super.setErrorMessage(syncSectionMessage, "Session " + sessionName + " does not exist.");
			tdeController.setSynchronizedDialog(sessionName, sessionDescription);
			txtSyncDialogDescription.setText(sessionDescription);
		}
		// Reflowed because the section message may have been set or cleared.
		form.reflow(true);
	}

	private void openBrowseSyncDialog() {

		BrowseSessionsDialog brwSessionsDialog = new BrowseSessionsDialog(getFile());
		brwSessionsDialog.setErpPackage(getFile().getName().substring(0, 2));
		brwSessionsDialog.setSearchPattern(txtSyncDialog.getText());

		// Limits the dialog to sessions whose window type is Synchronized.
		String[] allowedWindowTypes = { FourglstudioEnums.WindowType.Synchronized.getItemIndex() };
		brwSessionsDialog.setAllowedWindowTypeList(allowedWindowTypes);

		if (brwSessionsDialog.open() == Window.OK) {
			List<String> selectedItem = brwSessionsDialog.getReturnObject();
			if (null != selectedItem) {
				super.setErrorMessage(syncSectionMessage, null);
				// The returned list holds the session name at index 0 and its description at index
				// 1; the controller is updated before the fields, which are then set with the flag
				// off.
				tdeController.setSynchronizedDialog(selectedItem.get(0).toString(), selectedItem.get(1).toString());
				setEnabledModifyListeners(false);
				txtSyncDialog.setText(selectedItem.get(0).toString());
				txtSyncDialogDescription.setText(selectedItem.get(1).toString());
				setEnabledModifyListeners(true);
			}
		}
	}

	/**
	 * Fills the indices tree with the indices of the given main table
	 */
	private void initIndices(DR_Table tableTDE) {

		// Returns while the indices section has not been built yet.
		if (null == trvIndices)
			return;
		// Resets the content provider's root before it is refilled.
		indicesContentProvider.initialize();
		if (null != tableTDE && null != tableTDE.Index) {
			// The controller builds the index nodes under the invisible root, and only when the
			// table has an Index list.
			tdeController.setMainTableIndexTree(tableTDE, indicesContentProvider.getInvisibleRoot());
		}
		// Setting the root as input again makes the viewer show the rebuilt nodes.
		trvIndices.setInput(indicesContentProvider.getInvisibleRoot());
	}

	/* Dynamic index switching and show view only apply to a session with a main table */
	private void setMainTableControls() {

		boolean mainTable = hasMainTable();
		cmbDynIndexSwitching.setEnabled(mainTable);
		chkShowView.setEnabled(mainTable);
	}

	private boolean hasMainTable() {

		// A main table needs both a non-empty relationship list and a non-empty table name; either
		// one missing disables dynamic index switching and show view.
		return null != tdeController.ControllerTableRelationship && tdeController.ControllerTableRelationship.size() > 0
				&& !tdeController.getMainTableName().equals("");
	}

	private String getSynchronizedDialog() {

		// Maps a null synchronized dialog name to "", so callers can compare and display it
		// without null checks.
		return nullToEmpty(tdeController.getSynchronizedDialog());
	}

	private String nullToEmpty(String text) {

		return (null == text) ? "" : text;
	}

	private DR_Table getTable(String tableName) {

		// Returns null for a null or empty name without doing a lookup.
		if (null == tableName || tableName.equals(""))
			return null;
		IFile file = super.getFile();
		TDEProperties tableTDE = new GetComponentData(FourglStudioFileExtensions.ComponentFileType.Table.getItemType(), tableName, file).getComponentTDE();
		// Any lookup result that is not a DR_Table, including null, gives null, which callers
		// treat as an unknown table.
		return (tableTDE instanceof DR_Table) ? (DR_Table)tableTDE : null;
	}

	public void fileChanged() {
		// Reloads every widget from the controller, for example after the underlying file changed
		// on disk.
		initPage();
	}
}
