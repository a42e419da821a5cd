/*
 * Editor form page for a question component. It builds a General Information section and, only
 * when the project has secondary languages, a Translation section. initPage copies the question
 * TDE into the widgets, and widget listeners write edits back, run the ValidateQuestion checks and
 * show the resulting problem text in each section's message area. The domain field drives the
 * default-answer combo: the domain's enumerations are read, their descriptions are listed, and the
 * chosen description is mapped back to an enumeration name. init must run before addParts, because
 * the widgets are built from the languages that init reads.
 */
package com.calravio.fourglstudio.ui.multipage.question;

import com.calravio.fourglstudio.core.validation.GetComponentData;
import com.calravio.fourglstudio.core.validation.ValidateQuestion;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Question;
import com.calravio.fourglstudio.proxy.tde.concrete.Enumeration;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.proxy.tde.concrete.QuestionTranslation;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.BrowseDomainsDialog;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener;
import com.calravio.fourglstudio.ui.multipage.MovableItemGrid;
import com.calravio.projectserver.ERPLanguage;
import com.calravio.projectserver.ProjectProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;

public class QuestionPage extends AbstractComponentFormPage implements
		IMovableGridItemListener {

	// The following variables relate to logic in support of button & combo
	// selections
	private ArrayList<ERPLanguage> secondaryLanguages;
	/**
	 * Descriptions of the secondary languages offered in the target-language combo; initPage
	 * rebuilds it and addTranslations then drops every language that already has a translation
	 * row.
	 */
	private ArrayList<String> secondaryLanguageDescs = new ArrayList<String>();
	private Button btnBrowseDomain;
	private Button btnCopy;
	private Button btnHasHelp;
	private CCombo cmbDefaultAnswer;
	private CCombo cmbSeverity;
	private CCombo cmbTargetLanguage;
	/**
	 * Domain last loaded by readQuestionDomainProperties; it starts as an empty DR_Domain and
	 * becomes null when a read fails, and the default-answer items and domain description are
	 * taken from it.
	 */
	private DR_Domain tdeDomain = new DR_Domain();
	private FormText generalSectionMessage;
	private FormText translationSectionMessage;
	private Hyperlink domainHyperLink;
	private MovableItemGrid migTrans = new MovableItemGrid(true);
	private Text txtDescription;
	private Text txtDomain;
	private FormText txtDomainDesc;
	private FormText txtName;
	private Tree treeTranslations;
	/**
	 * Set once in init from the project properties; its code identifies the translation row that
	 * mirrors the primary description.
	 */
	private ERPLanguage primaryLanguage;
	/**
	 * Chosen in the target-language combo and read by the Copy button, which stays disabled until
	 * a choice sets this field.
	 */
	private ERPLanguage selectedSecondaryLanguage;

	// Labels for fields in General Information section
	private static final String LBL_DESC = "Description in ";
	private static final String LBL_NAME = "Question:";
	private static final String LBL_TYPE = "Question Type:";
	private static final String LBL_DOMAIN = "Domain:";
	private static final String LBL_DEFAULT_ANSWER = "Default Answer:";
	private static final String LBL_HELP = "Help Text";
	private static final String LBL_BROWSE = "Browse...";

	// Section titles
	private static final String TITLE = "Question";
	private static final String TITLE_GENERAL = "General Information";
	private static final String TITLE_TRANSLATION = "Translation";

	// Labels for fields in Translation section
	private static final String FIELD_TARGET_LANG = "Target Software Language:";
	private static final String FIELD_LANG = "Software Language";
	private static final String FIELD_LANG_DESC = "Description";

	/**
	 * Goes to the base class getFile directly, bypassing the override below; the domain browse
	 * dialog uses it.
	 */
	private IFile getSelectedFile() {
		return super.getFile();
	}

	/**
	 * Taken from getTDE() when the page object is constructed, after the base constructor has run,
	 * and shared by every listener on the page.
	 */
	protected DR_Question tdeQuestion = (DR_Question) getTDE();

	/**
	 * Casts the editor input to IFileEditorInput, so any other input type raises a
	 * ClassCastException here.
	 */
	@Override
	public IFile getFile() {

		IEditorInput edi = getEditorInput();
		
		return ((IFileEditorInput) edi).getFile();
	}

	public QuestionPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	 /**
	  * Reads the primary and secondary languages before any widget exists; createDescriptionEntry
	  * and createTargetLanguageField rely on both being set, and the cast assumes the properties
	  * return an ArrayList.
	  */
	 public void init(IEditorSite site, IEditorInput input)
	 {
		 super.init(site, input);
		
		 ProjectProperties properties = new ProjectProperties(getFile());
		primaryLanguage = properties.getPrimaryLanguage();
		secondaryLanguages = (ArrayList<ERPLanguage>)properties.getSecondaryLanguages();
	         
	    }

	protected void addParts(Composite p_body, IManagedForm i_mform) {
		super.form = i_mform.getForm();
		super.toolkit = i_mform.getToolkit();
		super.form.setText(TITLE);
		
		createQuestionPageSection(form.getBody());
		ProjectProperties properties = new ProjectProperties(getFile());
		// Without secondary languages the Translation section is never built, so
		// cmbTargetLanguage, treeTranslations and translationSectionMessage stay null, which is
		// why later code checks for null or repeats this test.
		if(properties.getSecondaryLanguages()!=null && properties.getSecondaryLanguages().size()>0)
		{
			createQuestionTranslationPageSection(form.getBody());
		}

		// Runs after both sections exist so that its null checks find the widgets and fill them.
		initPage();
		setProblemMarkers(getEditor().getProblems());
	}

	/**
	 * Clears both message areas, then routes each problem's text by origin; when several problems
	 * target the same section the later one overwrites the earlier, so only the last is shown, and
	 * origins not listed are ignored.
	 */
	private void setProblemMarkers(List<Problem> baseProblems) {

		super.setErrorMessage(generalSectionMessage, null);

		ProjectProperties properties = new ProjectProperties(getFile());
		if(properties.getSecondaryLanguages()!=null && properties.getSecondaryLanguages().size()>0)
		{
			super.setErrorMessage(translationSectionMessage, null);
		}
		for (Iterator it = baseProblems.listIterator(); it.hasNext();)
        {
			Problem problem = (Problem)it.next();
			String problemText = problem.getProblemText();
			ProblemOrigin problemOrigin = problem.getProblemOrigin();
			switch (problemOrigin)
			{
				case QuestionName:
					super.setErrorMessage(generalSectionMessage, problemText);
					break;
				case QuestionDescription:
					super.setErrorMessage(generalSectionMessage, problemText);
					break;
				case QuestionDomain:
					super.setErrorMessage(generalSectionMessage, problemText);
					break;
				case QuestionDefaultAnswer:
					super.setErrorMessage(generalSectionMessage, problemText);
					break;
				// The translation message area exists only when the Translation section was built,
				// so this repeats the secondary-language test.
				case QuestionSecondaryDescription:
					if(properties.getSecondaryLanguages()!=null && properties.getSecondaryLanguages().size()>0)
					{
						super.setErrorMessage(translationSectionMessage, problemText);
					}
					break;
					
			}
	    }
		// Reflows the form because a message appearing or clearing changes the section heights.
		form.reflow(true);
	}

	/**
	 * The editor's validation factory is assumed to be a ValidateQuestion for this page.
	 */
	private ValidateQuestion getValidateQuestion()
	{
		return (ValidateQuestion)getEditor().getTdeValidationFactory();
	}

	public void fileChanged() {
		initPage();
	}

	// Load TDE values into UI components
	private void initPage() 
	{
		// The base class listener switch is turned off while values are loaded and turned back on
		// at the end of this method.
		setEnabledModifyListeners(false);

		// Question name
		if (null != txtName) 
		{
			txtName.setText(tdeQuestion.getQuestionName(), false, false);
		}
		// Question description
		if (null != txtDescription) 
		{
			txtDescription.setText(tdeQuestion.getQuestionDescription());
		}

		// Domain
		if (null != txtDomain) 
		{
			txtDomain.setText(tdeQuestion.getQuestionDomain());
		}

		// Default answer
		if (null != cmbDefaultAnswer) 
		{
			// Clears the combo, re-reads the domain, shows its description, refills the items,
			// then displays the description whose enumeration name equals the stored default
			// answer; for example a stored answer "Y" with an enumeration Y/"Yes" shows "Yes".
			cmbDefaultAnswer.removeAll();
			readQuestionDomainProperties();
			String domainDesc = "";
			domainDesc = setDomainDesc();
			if (domainDesc != null)
			{
				// setDomainDesc returns at least an empty string, so this check never skips the
				// update.
				txtDomainDesc.setText(domainDesc, false, false);
			}
			setComboBoxValues();

			if(null != tdeDomain)
			{
				if(tdeDomain.Enumeration != null){
					List<Enumeration> enums = tdeDomain.Enumeration;
					for (Iterator it = enums.listIterator(); it.hasNext();)
	                {
        				Enumeration elEnum = (Enumeration)it.next();
						if (elEnum.name.equals(tdeQuestion.getQuestionDefaultAnswer()))
						{
							cmbDefaultAnswer.setText(elEnum.description);
						}
				    }
				}
			}
		}
		
		if(null != cmbSeverity)
		{
			cmbSeverity.setText(tdeQuestion.getQuestionSeverity());
		}

		if (null != btnHasHelp) 
		{
			btnHasHelp.setSelection(tdeQuestion.getQuestionHasHelp());
		}
		// Rebuilds the language list, lets addTranslations strike out languages that already have
		// rows, then loads what is left into the combo; with French and German as secondaries and
		// a French row present, only German is offered.
		if (null != cmbTargetLanguage) 
		{
			ProjectProperties properties = new ProjectProperties(getFile());
			if(properties.getSecondaryLanguages()!=null && properties.getSecondaryLanguages().size()>0)
			{
				secondaryLanguageDescs.clear();
				for (Iterator iter = secondaryLanguages.iterator(); iter.hasNext();) 
				{
					ERPLanguage language = (ERPLanguage) iter.next();
					secondaryLanguageDescs.add(language.getLanguageDescription());
				}
				if (null != treeTranslations) 
				{
					addTranslations();
				}
				String[] items = new String[0];
				items = (String[]) secondaryLanguageDescs.toArray(items);
				cmbTargetLanguage.setItems(items);
			}
		}
		setEnabledModifyListeners(true);
	}

	private void createQuestionPageSection(Composite aComposite) {
		// create General Information section
		Section section = toolkit.createSection(aComposite,
				Section.TITLE_BAR);
		// The section spans two columns of the form body and grows in both directions.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 2;
		section.setLayoutData(gd);
		section.setText(TITLE_GENERAL);
		section.setClient(getQuestionPageSection(section));
	}

	private void createQuestionTranslationPageSection(Composite aComposite) {
		// create Translation section
		Section section = toolkit.createSection(aComposite,
				Section.TITLE_BAR);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 2;
		section.setLayoutData(gd);
		section.setText(TITLE_TRANSLATION);
		section.setClient(getQuestionTranslationPageSection(section));
	}

	/**
	 * Four columns: each row is a label followed by a field spanning three columns, except the
	 * domain row, which holds link, text, description and button.
	 */
	private Composite getQuestionPageSection(Section section) {
		// Add a composite to General Information section
		Composite sectionClient = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		layout.numColumns = 4;
		sectionClient.setLayout(layout);
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		sectionClient.setLayoutData(gd);

		// Add rows to General Information section

		generalSectionMessage = super.createFormText(sectionClient);

		createNameEntry(sectionClient);
		createDescriptionEntry(sectionClient);
		createSeverityEntry(sectionClient);
		createDomainEntry(sectionClient);
		createDefaultAnswerEntry(sectionClient);
		createHasHelpEntry(sectionClient);

		toolkit.paintBordersFor(sectionClient);
		return sectionClient;
	}

	private void createNameEntry(Composite aComposite) 
	{
		super.createLabel(aComposite, LBL_NAME);
		txtName = super.createFormText(aComposite, tdeQuestion.getQuestionName());
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 3;
		txtName.setLayoutData(gd);
	}

	/**
	 * The modify and focus-lost listeners do the same four steps: store the text in the TDE,
	 * mirror it into the primary-language translation row, validate it, and refresh the message
	 * areas.
	 */
	private void createDescriptionEntry(Composite aComposite) 
	{
		txtDescription = super.createTextBox(aComposite, LBL_DESC + primaryLanguage.getLanguageDescription() + ":", IFourglStudioDomain.questionDescription);
		txtDescription.setEditable(true);
		txtDescription.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {

				tdeQuestion.setQuestionDescription(txtDescription.getText());
				updatePrimaryDescription(txtDescription.getText());
				getValidateQuestion().validateDescription(txtDescription.getText());
                setProblemMarkers(getEditor().getProblems());
			}
		});
		
		txtDescription.addFocusListener(new FocusAdapter() {

			public void focusLost(FocusEvent e) 
			{
				tdeQuestion.setQuestionDescription(txtDescription.getText());
				updatePrimaryDescription(txtDescription.getText());
				getValidateQuestion().validateDescription(txtDescription.getText());
                setProblemMarkers(getEditor().getProblems());
			}
		});
		
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.horizontalSpan = 3;
		txtDescription.setLayoutData(gd);
	}
	/**
	 * Updates only the first translation row whose language code equals the primary code; if none
	 * exists the translations are left as they are.
	 */
	private void updatePrimaryDescription(String aDescription) 
	{
		List tdeTrans = tdeQuestion.getQuestionTranslation();
		if (null != tdeTrans) 
		{
			for (Iterator transIterator = tdeTrans.listIterator(); transIterator.hasNext();) 
			{
				QuestionTranslation row = (QuestionTranslation) transIterator.next();
				if (primaryLanguage.getLanguageCode().equals(row.getLanguage()))
				{
					row.setDescription(aDescription);
					break;
				}
			}
		}
	}

	/**
	 * Severity is written straight to the TDE on every change with no validation step.
	 */
	private void createSeverityEntry(Composite aComposite) 
	{
		cmbSeverity = super.createComboBox(aComposite, LBL_TYPE, FourglstudioEnums.ComboBoxType.QuestionSeverity,SWT.READ_ONLY);
		cmbSeverity.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				tdeQuestion.setQuestionSeverity(cmbSeverity.getText());
			}
		});
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan = 3;
		cmbSeverity.setLayoutData(gd);
	}

	/**
	 * The "Domain:" label is a hyperlink that opens the domain's editor, but only when a domain is
	 * set and the validator holds no domain problems.
	 */
	private void createDomainEntry(Composite aComposite) {
		// Domain field - contains text box and button

		domainHyperLink = toolkit
				.createHyperlink(aComposite, LBL_DOMAIN, SWT.BEGINNING);
		domainHyperLink.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				if (tdeQuestion.getQuestionDomain() == null
						|| tdeQuestion.getQuestionDomain().equals("")) {
					// No domain to open
				} else 
				{
					if(getValidateQuestion().getProblems(ProblemOrigin.QuestionDomain).size() == 0)
					{
						IResource rOriginatingResource = ((IFileEditorInput)getEditorInput()).getFile();;
						FourglstudioUiPlugin.getDefault()
								.openComponentEditor(
										tdeQuestion.getQuestionDomain(),
										FourglStudioFileExtensions.ComponentFileType.Domain
												.getItemType(),
										rOriginatingResource
												.getProject(), false);
					}
				}
			}
		});
		// No label is passed because the hyperlink already fills the label column.
		txtDomain = createTextBox(aComposite, null, IFourglStudioDomain.questionDomainCode);
		txtDomain.setEditable(true);

		txtDomain.addFocusListener(new FocusAdapter() {

			// Holds the text seen when focus arrived, so focusLost acts only when the domain was
			// actually changed.
			String oldQuestionDomain = null;

			public void focusGained(FocusEvent e) {
				oldQuestionDomain = txtDomain.getText();
			}

			public void focusLost(FocusEvent e) 
			{
				if (!oldQuestionDomain.equals(txtDomain.getText())) 
				{
					getValidateQuestion().validateDomain(txtDomain.getText());
					setProblemMarkers(getEditor().getProblems());

					// The domain is stored in the TDE only when it validates; an invalid entry
					// stays in the field while the TDE keeps the previous domain.
					if (getValidateQuestion().getProblems(ProblemOrigin.QuestionDomain).size() == 0) 
					{
						tdeQuestion.setQuestionDomain(txtDomain.getText());
						cmbDefaultAnswer.removeAll();
						readQuestionDomainProperties();
						String domainDesc = "";
						domainDesc = setDomainDesc();
						txtDomainDesc.setText(domainDesc, false, false);
						setComboBoxValues();
				        getValidateQuestion().validateDefaultAnswer(cmbDefaultAnswer.getText());
						setProblemMarkers(getEditor().getProblems());

					}
				}
			}
		});

		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
		txtDomain.setLayoutData(gd);

		txtDomainDesc = super.createFormText(aComposite, "");
		GridData gd1 = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd.horizontalSpan = 1;
		txtDomainDesc.setLayoutData(gd1);

		btnBrowseDomain = toolkit.createButton(aComposite, LBL_BROWSE,
				SWT.READ_ONLY);

		btnBrowseDomain.addSelectionListener(new SelectionAdapter() {
			/** when browse button pressed */
			public void widgetSelected(SelectionEvent e) {

				if(isAllowedToModifyTDE())
				{
					String oldQuestionDomain = null;

					oldQuestionDomain = txtDomain.getText();
					BrowseDomainsDialog brwBrowseDomainsDialog = new BrowseDomainsDialog(
							getSelectedFile());
					// The ERP package is the first two characters of the edited file's name, e.g.
					// "ABquest" gives "AB", so the name must be at least two characters long.
					String strPackage = getSelectedFile().getName().substring(
							0, 2);
					String[] allowedDataTypeList = { "7" };
					brwBrowseDomainsDialog.setErpPackage(strPackage);
					brwBrowseDomainsDialog.setSearchPattern(txtDomain.getText());
					brwBrowseDomainsDialog
							.setAllowedDataTypeList(allowedDataTypeList);
					// Only an OK result with a different first selected item changes anything.
					int status = brwBrowseDomainsDialog.open();
					if (status == IStatus.OK) 
					{
						List l_selectedItem = (List) brwBrowseDomainsDialog
								.getReturnObject();
						if (l_selectedItem != null
								&& !oldQuestionDomain.equals(l_selectedItem.get(0)
										.toString())) 
						{
							txtDomain.setText(l_selectedItem.get(0).toString());
							// Unlike the focus-lost path, the browsed domain is stored before
							// validation, and the page is marked dirty only when it validates.
							tdeQuestion.setQuestionDomain(txtDomain.getText());
							cmbDefaultAnswer.removeAll();
					        getValidateQuestion().validateDomain(txtDomain.getText());
					        setProblemMarkers(getEditor().getProblems());
							if(getValidateQuestion().getProblems(ProblemOrigin.QuestionDomain).size() == 0)
							{
								readQuestionDomainProperties();
								String domainDesc = "";
								domainDesc = setDomainDesc();
								txtDomainDesc.setText(domainDesc, false, false);
								setComboBoxValues();
						        getValidateQuestion().validateDefaultAnswer(cmbDefaultAnswer.getText());
								setProblemMarkers(getEditor().getProblems());
								setPageDirty(true);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * An empty domain field leaves tdeDomain as it was, so the previous domain's enumerations can
	 * still be used; a failed read logs an error and leaves tdeDomain null.
	 */
	private void readQuestionDomainProperties() 
	{
		if (!txtDomain.getText().equalsIgnoreCase("")) 
		{
			GetComponentData cmpData = new GetComponentData( FourglStudioFileExtensions.ComponentFileType.Domain
							.getItemType(), txtDomain.getText(),
							super.getFile());
			tdeDomain = (DR_Domain) cmpData.getComponentTDE();
			if (null == tdeDomain) {
				createMessage("Unable to read domain", null);
			}
		}
	}

	/**
	 * Appends one item per enumeration description in list order without clearing, so callers call
	 * removeAll first.
	 */
	private void setComboBoxValues() {
		if(null != tdeDomain)
		{
			if(tdeDomain.Enumeration != null){
				List<Enumeration> enums = tdeDomain.Enumeration;
				for (Iterator it = enums.listIterator(); it.hasNext();)
                {
    				Enumeration elEnum = (Enumeration)it.next();
    				cmbDefaultAnswer.add(elEnum.description);
			    }
			}
		}
	}

	/**
	 * Returns the loaded domain's description, or an empty string when no domain was loaded or it
	 * has no description.
	 */
	private String setDomainDesc() 
	{
		String domainDesc = "";

		if (null != tdeDomain) 
		{
			if (tdeDomain.description != null) 
				domainDesc = tdeDomain.description;
		}
		return domainDesc;
	}

/**
 * Wraps the message and optional exception in an ERROR status and writes it to the plugin log;
 * nothing is shown to the user.
 */
public void createMessage(String a_message, Exception e) {
		
		IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui.multipage.questions", IStatus.ERROR,
				a_message, e);
		FourglstudioUiPlugin.log(status);
	}

	
	/**
	 * The combo shows descriptions while the TDE stores names: on focus loss the shown text is
	 * validated, the domain re-read, and the name of the matching enumeration stored; if several
	 * share a description the last wins, and with no match the TDE keeps its old value.
	 */
	private void createDefaultAnswerEntry(Composite aComposite) 
	{
		cmbDefaultAnswer = createComboBox(aComposite, LBL_DEFAULT_ANSWER,
				FourglstudioEnums.ComboBoxType.Dummy, SWT.READ_ONLY);
		cmbDefaultAnswer.addFocusListener(new FocusAdapter() {

			public void focusLost(FocusEvent e) 
			{
		        getValidateQuestion().validateDefaultAnswer(cmbDefaultAnswer.getText());
				setProblemMarkers(getEditor().getProblems());
				readQuestionDomainProperties();
				if(null != tdeDomain && tdeDomain.Enumeration != null){
					List<Enumeration> enums = tdeDomain.Enumeration;
					for (Iterator it = enums.listIterator(); it.hasNext();)
	                {
	    				Enumeration elEnum = (Enumeration)it.next();
			    		if (elEnum.description.equals(cmbDefaultAnswer.getText()))
						{
							tdeQuestion.setQuestionDefaultAnswer(elEnum.name);
						}	
				    }
				}
			}
		});
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 3;
		cmbDefaultAnswer.setLayoutData(gd);
	}

	private void createHasHelpEntry(Composite aComposite) 
	{
		btnHasHelp = super.createCheckBox(aComposite, LBL_HELP);
		btnHasHelp.addSelectionListener(new SelectionListener() 
		{
			public void widgetSelected(SelectionEvent e)
			{
				tdeQuestion.setQuestionHasHelp(btnHasHelp.getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		// Spans all four columns so the check box takes a full row.
		gd.horizontalSpan = 4;
		btnHasHelp.setLayoutData(gd);
	}

	// methods for the Translation part of the page
	private Composite getQuestionTranslationPageSection(Section section) {
		// Add a container to the section
		Composite sectionClient = toolkit.createComposite(section);

		GridLayout layout = new GridLayout();
		// Three columns: label, target-language combo and Copy button, with the translations grid
		// spanning all three underneath.
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = false;
		sectionClient.setLayout(layout);

		// Add rows to container

		translationSectionMessage = super.createFormText(sectionClient);
		createTargetLanguageField(sectionClient);
		createCopyButton(sectionClient);
		createTranslationsGrid(sectionClient);
		section.setClient(sectionClient);

		toolkit.paintBordersFor(sectionClient);

		return sectionClient;
	}

	/**
	 * Appends without clearing; the next initPage clears the list and rebuilds it.
	 */
	private void createTargetLanguageField(Composite aComposite) {
		for (Iterator iter = secondaryLanguages.iterator(); iter.hasNext();) 
		{
			ERPLanguage language = (ERPLanguage) iter.next();
			secondaryLanguageDescs.add(language.getLanguageDescription());
		}

		cmbTargetLanguage = super
				.createComboBox(aComposite, FIELD_TARGET_LANG, FourglstudioEnums.ComboBoxType.Dummy, SWT.READ_ONLY);
		for (Iterator iter = secondaryLanguages.iterator(); iter.hasNext();) 
		{
			ERPLanguage language = (ERPLanguage) iter.next();
			cmbTargetLanguage.add(language.getLanguageDescription());
		}
		// Choosing a target language changes no TDE value, so the listener from
		// getComboPageDirtyListener is detached from this combo.
		cmbTargetLanguage.removeListener(SWT.Selection, getComboPageDirtyListener());
		cmbTargetLanguage.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e) 
			{
				// Maps the shown description back to its ERPLanguage by matching descriptions; the
				// first match wins.
				for (Iterator iter = secondaryLanguages.iterator(); iter
						.hasNext();) 
				{
					ERPLanguage language = (ERPLanguage) iter.next();
					if (language.getLanguageDescription().equals(cmbTargetLanguage.getText()))
					{
						selectedSecondaryLanguage = language;
						break;
					}
				}
				btnCopy.setEnabled(true);
			}
		});
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
		cmbTargetLanguage.setLayoutData(gd);
	}

	private void createCopyButton(Composite aComposite) {
		btnCopy = toolkit.createButton(aComposite, "&Copy", SWT.READ_ONLY);
		btnCopy.setEnabled(false);
		btnCopy.addSelectionListener(new SelectionAdapter() 
		{
            public void widgetSelected(SelectionEvent e) 
            {
				if(isAllowedToModifyTDE())
				{
					// Adds a translation for the chosen language holding the current primary
					// description; initPage then rebuilds the grid and drops that language from
					// the combo, and Copy is disabled until a new choice is made.
					tdeQuestion.addQuestion(selectedSecondaryLanguage.getLanguageCode(),txtDescription.getText());
					initPage();
					btnCopy.setEnabled(false);
					setPageDirty(true);
				}
			}
		});
	}

	private void createTranslationsGrid(Composite aComposite) 
	{
		// This page receives the grid's callbacks, and origin 1 is the value every callback below
		// tests for.
		migTrans.addMovableGridItemListener(this);
		// origin 1 identifies the translations grid
		migTrans.setOrigin(1);
		migTrans.setToolkit(toolkit);
		migTrans.createGrid(aComposite,false,false);
		
		// Column 0 shows the language read-only and column 1 the editable description, which is
		// why the callbacks act on gridColumn 1 only.
		migTrans.addColumn(FIELD_LANG, 2, 120, SWT.READ_ONLY, null);
		migTrans.addColumn(FIELD_LANG_DESC, 2, 500, SWT.NONE, null);

		treeTranslations = migTrans.getGridMovableItems();
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 3;
		treeTranslations.setLayoutData(gd);
	}

	/**
	 * Clears the grid and adds one row for each translation that is not in the primary language,
	 * attaching the QuestionTranslation as row data for itemCellChanged to write into.
	 */
	private void addTranslations() {
		String languageDesc ="";
		treeTranslations.removeAll();
		List tdeTrans = tdeQuestion.getQuestionTranslation();
		if (null != tdeTrans) {
			for (Iterator transIterator = tdeTrans.listIterator(); transIterator
					.hasNext();) {
				QuestionTranslation row = (QuestionTranslation) transIterator.next();

				if (!primaryLanguage.getLanguageCode().equals(row.getLanguage())) 
				{
					for (Iterator iter = secondaryLanguages.iterator(); iter.hasNext();) 
					{
						ERPLanguage language = (ERPLanguage) iter.next();
						if (language.getLanguageCode().equals(row.getLanguage()))
						{
							languageDesc  = language.getLanguageDescription();
							break;
						}
					}
					TreeItem rowItem = new TreeItem(treeTranslations, 0);
					rowItem.setText(new String[] 
					{ languageDesc, row.getDescription() });
					rowItem.setData(row);
					// Removing the language here is what keeps already translated languages out of
					// the target-language combo.
					if(secondaryLanguageDescs.contains(languageDesc))
					{
						secondaryLanguageDescs.remove(languageDesc);
					}
				}
			}
		}
	}

	public void beforeInLineControlAdded(int origin, int gridRow, int gridColumn) {
	}

	public void afterInLineControlAdded(int origin, int gridRow, int gridColumn) 
	{
		switch (origin)
		{
			case 1:
			switch (gridColumn)
			{
				case 1:
					// Column 1's inline editor is limited to the description length and checked on
					// every keystroke.
					migTrans.getInLineTextBox().setTextLimit(IFourglStudioDomain.questionDescription.getLength());
					final Text l_text = migTrans.getInLineTextBox();
					l_text.addVerifyListener(new VerifyListener() {

				public void verifyText(VerifyEvent e) 
				{
					VerifyText vt = new VerifyText();
					// Builds the text as it would read after the edit: text "abc" with start 1,
					// end 2 and typed "X" gives "aXc", and the edit is refused when that result
					// does not match the description domain.
					String l_newText = l_text.getText().substring(0, e.start) + e.text + l_text.getText().substring(e.end);
					e.doit = vt.matchesDomain(l_newText, IFourglStudioDomain.questionDescription);
				}
				});
				break;
			}
			break;
		}
	}

	/**
	 * When editing is allowed the new description is written into the row's translation,
	 * validated, shown and the page marked dirty; otherwise the cell is reset from the translation
	 * and the inline editor reopened.
	 */
	public void itemCellChanged(int origin, TreeItem item, int gridRow,
			int gridColumn) 
	{
		boolean resetNeeded = false;
		QuestionTranslation msgTranslation = (QuestionTranslation) item.getData();
		if(isAllowedToModifyTDE())
		{
			switch(origin)
			{
				case 1:
					switch (gridColumn) 
					{
							case 1:
								msgTranslation.setDescription(item.getText(gridColumn));
								getValidateQuestion().validateSecondaryDescription(item.getText(gridColumn));
								setProblemMarkers(getEditor().getProblems());
								break;
					}
					break;
			}
			setPageDirty(true);
		}
		else
		{
			resetNeeded = true;
		}
            
		if(resetNeeded)
		{
			switch(origin)
			{
				case 1:
					switch (gridColumn) 
					{
							case 1:
								item.setText(gridColumn, msgTranslation.getDescription());
								migTrans.addInLineControl(item, gridRow, gridColumn);
								break;
					}
					break;
			}
		}

	}

	/**
	 * Rows are never added or removed through the grid; translations come only from the Copy
	 * button.
	 */
	public boolean itemCanAdd(int origin) {
		return false;
	}

	public boolean itemCanRemove(int origin, TreeItem[] item) {
		return false;
	}

	public void itemRemove(int origin, TreeItem[] item) {
	}

	public void itemSelected(int origin) {
	}

	public void itemAdd(int origin) {
	}

	public void itemMovedUp(int origin, TreeItem item) {
	}

	public void itemMovedDown(int origin, TreeItem item) {
	}

	public void itemCellHyperlinkActivated(int a_origin, TreeItem a_item, int a_gridColumn) {
	}

	public void itemFocusLost(int a_origin, TreeItem a_item, int a_gridRow,
			int a_gridColumn) {
	}

	/**
	 * Moves are reported as allowed, but the move handlers above do nothing.
	 */
	public boolean itemCanMove(int a_origin, TreeItem[] a_item, FourglstudioEnums.Direction direction) {
		return true;
	}

	public void registerShortKeys(int a_origin) {
	}

	public void itemEscaped(int a_origin, TreeItem a_item, int a_gridRow,
			int a_gridColumn) {
	}

	public void setUpDownControls() {
	}

	public void executePaste(int a_origin, String a_clipboardData) {
	}

	/**
	 * Returns no text for any origin.
	 */
	public String getTdeAsString(int a_origin) {
		return null;
	}

}
