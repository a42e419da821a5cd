/*
 * Wizard page that collects a new question component's name, description, severity, domain and
 * default answer, and decides when the wizard may finish. Widget listeners update a pair of flags
 * for the name (questionRead, validQuestion) and a pair for the domain (domainRead, validDomain),
 * then call validatePage, which checks the fields in a fixed order and sets the page complete.
 * Leaving the domain field, or picking a domain in the browse dialog, queries the CM store for an
 * enumerated domain of that name. If one is found, the domain data is loaded into tdeDomain and
 * its enumeration descriptions fill the default-answer combo. Choosing an answer maps its
 * description back to the enumeration name returned by getQuestionDefaultAnswer.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.core.validation.GetComponentData;
import com.calravio.fourglstudio.core.validation.ValidateQuestion;
import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.calravio.fourglstudio.proxy.tde.concrete.Enumeration;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.ui.FourglstudioComboBox;
import com.calravio.fourglstudio.ui.dialogs.BrowseDomainsDialog;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class NewQuestionPage extends AbstractNewComponentPage implements
		Listener {
	/**
	 * The two valid flags only count once the matching read flag is true, so validatePage reports
	 * a duplicate name or a bad domain only after a check has actually run.
	 */
	private boolean validDomain;
	private boolean validQuestion;
	private boolean domainRead = false;
	private boolean questionRead = false;
	private Button btnBrowseDomain;
	private Combo cmbDefaultAnswer;
	private Combo cmbSeverity;
	private Composite composite;
	/**
	 * Holds the domain loaded most recently. It starts as a fresh instance rather than null, so
	 * reading Enumeration before any domain is loaded does not dereference null.
	 */
	private DR_Domain tdeDomain = new DR_Domain();
	private FocusListener fc;
	private Group grpQuestion;
	private Text txtDomainDesc;
	private Text txtQuestionCode;
	private Text txtQuestionDesc;
	private Text txtQuestionDomain;
	/**
	 * Holds the enumeration name, not the description shown in the combo, for the chosen default
	 * answer.
	 */
	private String txtQuestionDefaultAnswer;
	/**
	 * Shared by the add methods; each assigns a new GridData before calling setLayoutData, so no
	 * two widgets share one instance.
	 */
	private GridData gd;
	private VerifyListener vf;

	protected NewQuestionPage(final IProject aProject) {
		super(FourglStudioFileExtensions.ComponentFileType.Question.getItemName(),
				"Question Properties", "Create a new Question.", aProject);
	}

	public void createControl(final Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		final GridLayout compositeLayout = new GridLayout();
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);
		final GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
		composite.setLayoutData(compGridData);
		addQuestionGroup();
		// Must follow addQuestionGroup because validatePage reads every widget. With all fields
		// empty, the length rule fails at the latest, so the page starts incomplete.
		setPageComplete(validatePage());
		setControl(composite);
		if (composite != null) {
			final IWorkbench wb = PlatformUI.getWorkbench();
			final IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite,
					"com.calravio.fourglstudio.help.NewQuestionPage");
		}
	}

	@Override
	public void setVisible(final boolean visible) {
		super.setVisible(visible);
		if (visible) {
			txtQuestionCode.setFocus();
		}
	}

	private void addQuestionGroup() {
		grpQuestion = new Group(composite, SWT.NONE);
		grpQuestion.setText("Question");
		final GridLayout gl = new GridLayout();
		// Four columns: most rows are a label plus a widget spanning three columns, while the
		// domain row holds label, code, description and Browse button.
		gl.numColumns = 4;
		grpQuestion.setLayout(gl);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		grpQuestion.setLayoutData(gd);// set layout data
		addComponentCode(grpQuestion);
		addComponentDescription(grpQuestion);
		addSeverity(grpQuestion);
		addDomain(grpQuestion);
		addDefaultAnswer(grpQuestion);
	}

	private void addComponentCode(final Composite composite) {
		final Label lblQuestionCodeLabel = new Label(composite, SWT.NONE);
		lblQuestionCodeLabel.setText("&Name:");
		txtQuestionCode = new Text(composite, SWT.SINGLE | SWT.BORDER);
		// The name can never be longer than the length defined for the question code domain.
		txtQuestionCode.setTextLimit(IFourglStudioDomain.questionCode.getLength());
		txtQuestionCode.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {

				// QuestionName has changed, so reset all old results
				setValidQuestion(false);
				setQuestionRead(false);

				setPageComplete(validatePage());
			}
		});
		// The same lazily created verify and focus listener instances are returned on every call.
		txtQuestionCode.addVerifyListener(getVerifyListener());
		txtQuestionCode.addFocusListener(getFocusListener());
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.widthHint = 200;
		gd.horizontalSpan = 3;
		txtQuestionCode.setLayoutData(gd);
	}

	private void addComponentDescription(final Composite composite) {
		final Label lblQuestionDescLabel = new Label(composite, SWT.NONE);
		lblQuestionDescLabel.setText("&Description:");
		txtQuestionDesc = new Text(composite, SWT.SINGLE | SWT.BORDER);
		txtQuestionDesc.setTextLimit(IFourglStudioDomain.questionDescription.getLength());
		txtQuestionDesc.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				setPageComplete(validatePage());
			}
		});
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.widthHint = 200;
		gd.horizontalSpan = 3;
		txtQuestionDesc.setLayoutData(gd);
	}

	private void addSeverity(final Composite composite) {
		final Label lblQuestionSeverityLabel = new Label(composite, SWT.NONE);
		lblQuestionSeverityLabel.setText("Question &Type:");
		final FourglstudioComboBox fcb = new FourglstudioComboBox(composite,
				FourglstudioEnums.ComboBoxType.QuestionSeverity, false, SWT.READ_ONLY);
		cmbSeverity = (Combo) fcb.getFourglStudioCombo();
		// New questions default to the Warning severity.
		cmbSeverity.setText(FourglstudioEnums.QuestionAndMessageSeverity.Warning.getItemDescription());
		cmbSeverity.setToolTipText("Select a Question Type.");
		cmbSeverity.addModifyListener(new ModifyListener() {

			public void modifyText(final ModifyEvent e) {
				setPageComplete(validatePage());
			}
		});
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.widthHint = 200;
		gd.horizontalSpan = 3;
		cmbSeverity.setLayoutData(gd);
	}

	private void addDomain(final Composite composite) {
		final Label lblQuestionDomainLabel = new Label(composite, SWT.NONE);
		lblQuestionDomainLabel.setText("D&omain:");
		txtQuestionDomain = new Text(composite, SWT.SINGLE | SWT.BORDER);
		txtQuestionDomain.setTextLimit(IFourglStudioDomain.questionDomainCode.getLength());
		txtQuestionDomain.addFocusListener(new FocusListener() {

			public void focusGained(final FocusEvent e) {
			}

			// Only a valid domain replaces the combo entries and description, so an unknown domain
			// leaves both as they were while validatePage reports the error.
			public void focusLost(final FocusEvent e) {
				checkDomainExists();
				if (isValidDomain()) {
					cmbDefaultAnswer.removeAll();
					readQuestionDomainProperties();
					final String domainDesc = setDomainDesc();
					txtDomainDesc.setText(domainDesc);
					setComboBoxValues();
				}
				setPageComplete(validatePage());
			}
		});
		this.gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtQuestionDomain.setLayoutData(this.gd);
		txtDomainDesc = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		txtDomainDesc.setEnabled(false);
		// This local shadows the field so the description box gets its own layout data.
		final GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtDomainDesc.setLayoutData(gd);

		btnBrowseDomain = new Button(composite, SWT.PUSH);
		btnBrowseDomain.setText("Browse...");
		btnBrowseDomain.addSelectionListener(getBrowseDomainListener());

	}

	private SelectionListener getBrowseDomainListener() {
		final SelectionListener sl = new SelectionListener() {

			public void widgetDefaultSelected(final SelectionEvent e) {
			}

			public void widgetSelected(final SelectionEvent e) {
				openBrowseDomainsDialog();
			}

		};
		return sl;
	}

	@SuppressWarnings("unchecked")
	private void openBrowseDomainsDialog() {
		String oldQuestionDomain = null;

		oldQuestionDomain = txtQuestionDomain.getText();

		final BrowseDomainsDialog brwBrowseDomainsDialog = new BrowseDomainsDialog(
				getWizardPage().getProject());

		// Package is taken from the first two characters of the question name
		final String questionCode = txtQuestionCode.getText();
		// The package is the first two characters of the name, for example "tdabc" gives "td".
		// Names shorter than two characters are passed whole.
		final String strPackage = questionCode.length() >= 2 ? questionCode.substring(0, 2) : questionCode;
		final String[] allowedDataTypeList = { "7" };

		brwBrowseDomainsDialog.setErpPackage(strPackage);
		brwBrowseDomainsDialog.setSearchPattern(txtQuestionDomain.getText());
		brwBrowseDomainsDialog.setAllowedDataTypeList(allowedDataTypeList);

		if (brwBrowseDomainsDialog.open() == Window.OK) {

			final List selectedItem = brwBrowseDomainsDialog.getReturnObject();
			// If the selected question domain is different from current question domain
			if (null != selectedItem
					&& !oldQuestionDomain.equals(selectedItem.get(0).toString())) {
				// Setting the text programmatically does not fire the focus listener, so this
				// branch repeats the same check, load and fill sequence itself.
				txtQuestionDomain.setText(selectedItem.get(0).toString());
				cmbDefaultAnswer.removeAll();
				checkDomainExists();
				if (isValidDomain()) {
					readQuestionDomainProperties();
					final String domainDesc = setDomainDesc();
					txtDomainDesc.setText(domainDesc);
					setComboBoxValues();
				}
				setPageComplete(validatePage());
			}
		}
	}

	/**
	 * An empty domain is skipped. Otherwise tdeDomain is replaced by the loaded component, and a
	 * message is shown if loading returned null.
	 */
	private void readQuestionDomainProperties() {
		if (!txtQuestionDomain.getText().equalsIgnoreCase("")) {
			tdeDomain = (DR_Domain) new GetComponentData(
					FourglStudioFileExtensions.ComponentFileType.Domain.getItemType(),
					txtQuestionDomain.getText(), getWizardPage().getProject())
					.getComponentTDE();

			if (null == tdeDomain) {
				createMessage("Unable to read domain", null);
			}
		}
	}

	private void setComboBoxValues() {
		// Appends each enumeration description in list order. Callers clear the combo first so
		// entries are not duplicated.
		if (tdeDomain.Enumeration != null) {

			final List<Enumeration> enums = tdeDomain.Enumeration;
			final Iterator it = enums.listIterator();
			while (it.hasNext()) {
				final Enumeration elEnum = (Enumeration) it.next();
				cmbDefaultAnswer.add(elEnum.description);
			}
		}
	}

	/**
	 * Returns the domain description, or "" when it is null, so the description box never receives
	 * null.
	 */
	private String setDomainDesc() {
		String domainDesc = "";

		if (this.tdeDomain.description != null) {
			domainDesc = this.tdeDomain.description;
		}
		return domainDesc;
	}

	private void addDefaultAnswer(final Composite composite) {
		final Label lblQuestionDefaultAnswerLabel = new Label(composite,
				SWT.NONE);
		lblQuestionDefaultAnswerLabel.setText("Default &Answer:");
		final FourglstudioComboBox fcb = new FourglstudioComboBox(composite,
				FourglstudioEnums.ComboBoxType.Dummy, false, SWT.READ_ONLY);
		// The combo starts without answers; setComboBoxValues fills it after a valid domain is
		// read.
		cmbDefaultAnswer = (Combo) fcb.getFourglStudioCombo();
		cmbDefaultAnswer.setToolTipText("Select a Default Answer.");
		cmbDefaultAnswer.addModifyListener(new ModifyListener() {

			public void modifyText(final ModifyEvent e) {
				// Reloads the domain on every change, then keeps the name of each enumeration
				// whose description equals the selected text. The last match wins, and no match
				// leaves the previous name in place.
				readQuestionDomainProperties();
				if (tdeDomain.Enumeration != null) {
					final List<Enumeration> enums = tdeDomain.Enumeration;
					final Iterator it = enums.listIterator();
					while (it.hasNext()) {
						final Enumeration elEnum = (Enumeration) it.next();
						if (elEnum.description.equals(cmbDefaultAnswer.getText())) {
							txtQuestionDefaultAnswer= elEnum.name;
						}
					}
				}
				setPageComplete(validatePage());
			}
		});
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.widthHint = 200;
		gd.horizontalSpan = 3;
		cmbDefaultAnswer.setLayoutData(gd);
	}

	private VerifyListener getVerifyListener() {
		if (vf == null) {
			vf = new VerifyListener() {
				public void verifyText(final VerifyEvent e) {
					final VerifyText vt = new VerifyText();
					// Tests the current content followed by the inserted text against the question
					// code domain. Setting doit to false cancels the keystroke; for a deletion
					// e.text is empty, so only the current content is tested.
					e.doit = vt.matchesDomain(
							txtQuestionCode.getText() + e.text,
							IFourglStudioDomain.questionCode);
				}
			};
		}
		return vf;
	}

	private FocusListener getFocusListener() {
		if (fc == null) {
			fc = new FocusListener() {
				public void focusGained(final FocusEvent e) {
				}

				public void focusLost(final FocusEvent e) {
					// The existence check runs on focus loss rather than per keystroke, because it
					// queries the CM store.
					checkQuestionExists();
					setPageComplete(validatePage());

				}
			};
		}
		return fc;
	}

	/**
	 * Checks run in order and the first failure returns. The error is cleared first so only the
	 * failing check's message shows, and the name and description are pushed to the wizard before
	 * any check so it always holds the current values.
	 */
	private boolean validatePage() {
		setErrorMessage(null);
		getWizardPage().setComponentName(txtQuestionCode.getText());
		getWizardPage().setComponentDescription(txtQuestionDesc.getText());

		if (!isValidComponentName(txtQuestionCode.getText())) {
			return false;
		}
		if (!isValidPackage(txtQuestionCode.getText())) {
			return false;
		}
		// Names of two characters or fewer fail silently: "td" fails here, "tdx" passes.
		if (txtQuestionCode.getText().length() <= 2) {
			return false;
		}
		if (isQuestionRead() && !isValidQuestion()) {
			setErrorMessage("Question " + txtQuestionCode.getText()
					+ " already exists");
			return false;
		}
		if (!isValidComponentDescription(txtQuestionDesc.getText(), true)) {
			return false;
		}
		List<Problem> l_list = null;
		// Any problem returned for the description blocks completion, and setProblemMarkers shows
		// its text.
		l_list = ValidateQuestion.validateDescriptionAndGetResults(
				txtQuestionDesc.getText(), ProblemOrigin.QuestionDescription);
		setProblemMarkers(l_list);
		if (l_list.size() > 0) {
			return false;
		}
		if (txtQuestionDomain.getText().equalsIgnoreCase("")) {
			setErrorMessage("Question should have a domain");
			return false;
		}
		// domainRead is set by checkDomainExists and never cleared in this class, so after the
		// first check the verdict stands until focus leaves the domain field again.
		if (isDomainRead() && !isValidDomain()) {
			setErrorMessage("Domain '" + txtQuestionDomain.getText() + "'"
					+ " not present or not of type 'Enumerated'");
			return false;
		}
		if (cmbDefaultAnswer.getText().equalsIgnoreCase("")) {
			setErrorMessage("Question should have a default answer");
			return false;
		}
		return true;
	}

	private void setProblemMarkers(final List<Problem> problems) {
		// Each name or description problem overwrites the error message, so the last one in the
		// list is displayed; problems of other origins are ignored.
		final Iterator it = problems.listIterator();
		while (it.hasNext()) {
			final Problem problem = (Problem) it.next();
			final String problemText = problem.getProblemText();

			switch (problem.getProblemOrigin()) {
			case QuestionName:
				setErrorMessage(problemText);
				break;
			case QuestionDescription:
				setErrorMessage(problemText);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Requires the page to be hosted by NewSwComponentWizard; any other wizard makes the cast
	 * fail.
	 */
	private NewSwComponentWizard getWizardPage() {
		return (NewSwComponentWizard) getWizard();
	}

	/**
	 * Any SWT event routed to this page just revalidates it.
	 */
	public void handleEvent(final Event event) {
		setPageComplete(validatePage());
	}

	private void checkQuestionExists() {
		setQuestionRead(true);
		final ICMStore cmStore = CMFactory.createCMStore(getProject());
		// A question is valid only when the store reports no existing question with this name.
		if (!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Question, txtQuestionCode.getText(),true)) {
			setValidQuestion(true);
		} else {
			setValidQuestion(false);
		}
	}

	private void checkDomainExists() {
		// Resetting first means a failed or empty lookup leaves the domain invalid while marked as
		// read.
		setValidDomain(false);
		setDomainRead(true);
		final ICMStore cmStore = CMFactory
				.createCMStore(getWizardPage().getProject());
		try {
			final CmBrowseComponents browseCustom = cmStore
					.browseComponents(FourglStudioFileExtensions.ComponentFileType.Domain
							.getItemType(), CommonFunctions
							.getErpPackage(txtQuestionDomain.getText()),
							txtQuestionDomain.getText(), 5);

			browseCustom.setDefaultSelectionAndFilter();
			// The store's default filter is ANDed with an equality test on the native data type,
			// so only enumerated domains can match.
			final BdeFilter.Expression allowedDataTypeListFilterExpression = browseCustom
					.getFilter()
					.createComparisonEqual(
							"DR_Domain.datatype.nativeDatatype",
							FourglstudioEnums.DataType.Enumerated.getItemIndex());
			browseCustom
					.setResultFilterExpression(browseCustom
							.getFilter()
							.createLogicalAnd(
									browseCustom
											.getResultFilterExpression(),
									allowedDataTypeListFilterExpression));

			final Document browseResponse = browseCustom.execute()
					.getResponseMessageDataAreaAsDocument();

			// Null when the browse returned no entries.
			final Node node = browseResponse.getFirstChild().getFirstChild();

			if (node != null) {
				// Reads the first "name" element in the response and accepts it only when it
				// equals the typed domain, ignoring case. Typing "abc" when the first result is
				// "abcd" leaves the domain invalid.
				final String sessionName = browseResponse.getElementsByTagName(
						"name").item(0).getFirstChild()
						.getNodeValue();
				if (sessionName.equalsIgnoreCase(txtQuestionDomain.getText())) {
					setValidDomain(true);
				}
			}
		} catch (final Exception e) {
			createMessage("Unable to read domain "
					+ txtQuestionDomain.getText(), e);
		}

	}

	public boolean isValidQuestion() {
		return validQuestion;
	}

	public void setValidQuestion(final boolean validQuestion) {
		this.validQuestion = validQuestion;
	}

	public boolean isQuestionRead() {
		return questionRead;
	}

	public void setQuestionRead(final boolean questionRead) {
		this.questionRead = questionRead;
	}

	public boolean isValidDomain() {
		return validDomain;
	}

	public void setValidDomain(final boolean validDomain) {
		this.validDomain = validDomain;
	}

	public boolean isDomainRead() {
		return domainRead;
	}

	public void setDomainRead(final boolean domainRead) {
		this.domainRead = domainRead;
	}

	/**
	 * Maps the displayed severity description to its item index, or "" when no severity matches
	 * the combo text.
	 */
	public String getQuestionSeverity() {
		for (final FourglstudioEnums.QuestionAndMessageSeverity svr : FourglstudioEnums.QuestionAndMessageSeverity.values()) {
			if (svr.getItemDescription().equals(cmbSeverity.getText())) {
				return svr.getItemIndex();
			}
		}

		return "";
	}

	public String getQuestionDomain() {
		return this.txtQuestionDomain.getText();
	}

	public void setQuestionDomain(final String domain) {
		this.txtQuestionDomain.setText(domain);
	}

	/**
	 * Null until a default answer whose description matches an enumeration has been selected.
	 */
	public String getQuestionDefaultAnswer() {
		return this.txtQuestionDefaultAnswer;
	}

	/**
	 * Only the field is replaced. The new combo receives no layout data or modify listener from
	 * this page, though validatePage and the existing listener then read its text.
	 */
	public void setQuestionDefaultAnswer(final Combo cmbDefaultAnswer) {
		this.cmbDefaultAnswer = cmbDefaultAnswer;
	}
}
