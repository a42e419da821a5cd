/*
 * Edits one message's description, severity, help flag and secondary-language translations,
 * writing each widget change straight into the DR_Message taken from the editor's TDE. init reads
 * the primary and secondary languages from the project properties; addParts then builds the
 * general section, builds the translation section only when the project has secondary languages,
 * loads values through initPage and shows current problems through setProblemMarkers. Edits to the
 * primary description and to translation cells run the editor's ValidateMessage and then redraw
 * the section error texts. As listener of the translation grid (origin 1), the page constrains
 * inline editing of column 1 and writes edited cells back to the MessageTranslation stored on each
 * tree row.
 */
package com.calravio.fourglstudio.ui.multipage.message;

import com.calravio.fourglstudio.core.validation.ValidateMessage;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Message;
import com.calravio.fourglstudio.proxy.tde.concrete.MessageTranslation;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener;
import com.calravio.fourglstudio.ui.multipage.MovableItemGrid;
import com.calravio.projectserver.ERPLanguage;
import com.calravio.projectserver.ProjectProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

/**
 * This class contains general information regarding an FGL Message
 * 
 * The page contains 2 sections. The first section 
 * contains text fields to edit the following:
 * <li>Message Name
 * <li>Description in primary language
 * <li>Type
 * <li>Has Help Text<br>
 * 
 * The second section includes a treetable to show translations for
 * the message and a combobox of the secondary languages of the project.
 * 
 * Manages the input fields for an FGL Message.
 * 
 *
 */
public class OverviewPage extends AbstractComponentFormPage implements IMovableGridItemListener {
	
	private static final String FORM_TITLE		="Message";		
	private static final String SECTION_GENERAL	="General Information";
	private static final String SECTION_TRANS	="Translation";
	
	//Fields in the General Section on the Overview Page
	private static final String FIELD_MESS 		= "Message:";
	private static final String FIELD_DESC		= "Description in ";
	private static final String FIELD_TYPE 		= "Message Type:";
	private static final String FIELD_HELP 		= "Help Text";
	private static final String FIELD_TARGET_LANG	= "Target Software Language:";
	
	//Fields in the Translation section on the Overview page
	private static final String FIELD_LANG		= "Software Language";
	private static final String FIELD_LANG_DESC	= "Description";
	
	//Fields definitions from the section
	private Text txtDescription;
	private CCombo cmbMessageType;
	private Button chkHasHelp;
	private CCombo cmbTargetLanguage;
	private Button btnCopy; 
	/**
	 * Grid that lists translations; it is registered with origin 1, which is the value every
	 * listener callback below tests to recognise it.
	 */
	private MovableItemGrid migTrans = new MovableItemGrid(true);
	private Tree treeTranslations; 
	
	/**
	 * Field initializers run right after the superclass constructor returns, so getTDE must
	 * already yield the message then; every listener edits this same instance.
	 */
	private DR_Message tdeMessage = (DR_Message)getTDE();
	private ERPLanguage primaryLanguage;
	private ArrayList<ERPLanguage> secondaryLanguages;
	/**
	 * Descriptions offered in the target-language combo; initPage rebuilds it from all secondary
	 * languages and addTranslations then removes each language that already has a translation row.
	 */
	private ArrayList<String> secondaryLanguageDescs = new ArrayList<String>();
	/**
	 * Set by the target-language combo; the copy button stays disabled until a selection has been
	 * made, so it is read only after being set.
	 */
	private ERPLanguage selectedSecondaryLanguage;
	
	/**
	 * Per-section error text areas; translationSectionMessage exists only when the translation
	 * section was built, which is why every use of it is guarded by the secondary-language check.
	 */
	private FormText generalSectionMessage;
	private FormText translationSectionMessage;
	/**
	 * Constructor for OverviewPage
	 * 
	 * @param aEditor The MessageEditor owning this page
	 * @param aPageId Constant that defines the page ID on the editor page
	 * @param aPageTitle Title for the tabbed section
	 */
	public OverviewPage(final FormEditor aEditor, final String aPageId, final String aPageTitle){
		super(aEditor, aPageId, aPageTitle);
	}
	
	public void init(IEditorSite site, IEditorInput input){
		super.init(site,input);
		ProjectProperties properties = new ProjectProperties(getFile());
		this.primaryLanguage = properties.getPrimaryLanguage();
		// The cast requires the returned list to be an ArrayList or null.
		this.secondaryLanguages = (ArrayList<ERPLanguage>) properties.getSecondaryLanguages();
	}
	protected void addParts(final Composite parent, IManagedForm managedForm) {
		
		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());
		managedForm.getForm().setText(FORM_TITLE);
		
		createGeneralInfoSection(form.getBody());
		
		ProjectProperties properties = new ProjectProperties(getFile());
		// Without secondary languages no translation widgets are created, and initPage and
		// setProblemMarkers skip their translation parts.
		if (properties.getSecondaryLanguages() != null && properties.getSecondaryLanguages().size() >0)
			createTranslationSection(form.getBody());
		
		// Runs after all widgets exist so every field can be filled from the message.
		initPage();
		
		setProblemMarkers(getEditor().getProblems());
		
	}
	
	public void fileChanged() {
		initPage();
	}
	
	
	/**
	 * Clears both section texts, then walks every problem; a later problem of the same section
	 * overwrites an earlier one, so with a name problem followed by a description problem the
	 * general section shows the description text. Origins other than the three handled here are
	 * ignored.
	 */
	private void setProblemMarkers(List<Problem> problems) {
		
		Problem problem = null;
		String problemText;
		
		super.setErrorMessage(generalSectionMessage,null);

		ProjectProperties properties = new ProjectProperties(getFile());
		if (properties.getSecondaryLanguages() != null && properties.getSecondaryLanguages().size() >0){
			super.setErrorMessage(translationSectionMessage,null);
		}
		
		if (problems.size() > 0) {

			Iterator iter = problems.listIterator();
			while (iter.hasNext()) {
				problem = (Problem) iter.next();
				
				problemText = problem.getProblemText();
				switch (problem.getProblemOrigin()) {
				case MessageName:
					super.setErrorMessage(generalSectionMessage,problemText);
					break;
				case MessageDescription:
					super.setErrorMessage(generalSectionMessage,problemText);
					break;
				case MessageSecondaryDescription:
					if (properties.getSecondaryLanguages() != null && properties.getSecondaryLanguages().size() >0){
						super.setErrorMessage(translationSectionMessage,problemText);
					}
					break;
				}
			}
		}
		// The error texts change height, so the form is laid out again to make room for them.
		form.reflow(true);
	}
	
	private void createGeneralInfoSection(Composite aComposite) {
		Section section = toolkit.createSection(aComposite,
				Section.EXPANDED | ExpandableComposite.TITLE_BAR);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(gd);
		section.setText(SECTION_GENERAL);
		section.setClient(getOverviewSection(section));
	}
	
	private Composite getOverviewSection(Section section) {
		//Create main Composite
		Composite sectionClient = toolkit.createComposite(section);
				
		//Add Grid Layout
		GridLayout layout = new GridLayout();
		// Two columns pair each label with its field.
		layout.numColumns = 2;
		sectionClient.setLayout(layout);
		
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		sectionClient.setLayoutData(gd);
		
		//Start adding objects to the container
		generalSectionMessage = super.createFormText(sectionClient);
		
		createMessageField(sectionClient);
		
		createDescriptionField(sectionClient);
		
		createTypeField(sectionClient);
		
		createHelpField(sectionClient);
		
		toolkit.paintBordersFor(sectionClient);
		return sectionClient;
	}
	
	
	private void createHelpField(Composite aComposite) {
		
		chkHasHelp = super.createCheckBox(aComposite, FIELD_HELP);
		chkHasHelp.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
					tdeMessage.setHelpLinked(chkHasHelp.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				//not needed
			}
		});
		GridData gd = new GridData();
		gd.horizontalSpan = 3;
		chkHasHelp.setLayoutData(gd);
	}
	
	private void createTypeField(Composite aComposite) {
		
		cmbMessageType = super.createComboBox(aComposite, FIELD_TYPE,
				FourglstudioEnums.ComboBoxType.MessageType,8);	
		cmbMessageType.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e){
				tdeMessage.setMessageSeverity(cmbMessageType.getText());	
			}
		});	
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		cmbMessageType.setLayoutData(gd);
	}	
	
	private void createDescriptionField(Composite aComposite) {
		String primaryLangDesc = "";
		if (primaryLanguage != null) primaryLangDesc = primaryLanguage.getLanguageDescription();
		
		txtDescription = super.createTextBox(aComposite, FIELD_DESC + primaryLangDesc + ":",
				IFourglStudioDomain.messageDescription);	
		
		// On every change the description is stored, mirrored into the primary-language
		// translation row, validated, and the error texts are refreshed.
		txtDescription.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				tdeMessage.setMessageDescription(txtDescription.getText());
				updatePrimaryDescription(txtDescription.getText());
				getValidateMessage().validateDescription(txtDescription.getText());
				setProblemMarkers(getEditor().getProblems());
			}
		});
		
		// Losing focus repeats the store and validation but does not touch the translation rows.
		txtDescription.addFocusListener(new FocusAdapter(){
			@Override
			public void focusLost(FocusEvent e) {
				tdeMessage.setMessageDescription(txtDescription.getText());
				getValidateMessage().validateDescription(txtDescription.getText());
				setProblemMarkers(getEditor().getProblems());
			}
		});
		
		
		//gridData for spacing
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		txtDescription.setLayoutData(gd);
	}
	
	private ValidateMessage getValidateMessage(){
		// The cast requires the editor's validation factory for this page to be a ValidateMessage.
		return (ValidateMessage)getEditor().getTdeValidationFactory();
		
	}

	/**
	 * Scans the message's translations and overwrites only the first one whose language code
	 * equals the primary language; nothing changes when the list is null, no row matches or the
	 * primary language is null.
	 */
	private void updatePrimaryDescription(String aDescription){
		List tdeTrans = tdeMessage.getMessageTranslation();
		if (null != tdeTrans){
			MessageTranslation row;
			Iterator transIterator = tdeTrans.listIterator();

			while (transIterator.hasNext()) {
				row =(MessageTranslation) transIterator.next();
				//only the first translation in the primary language is updated
				if (this.primaryLanguage != null && this.primaryLanguage.getLanguageCode().equals(row.getLanguage())) {
					row.setDescription(aDescription);
					break;
				}
			}
		}
	}
	
	private void createMessageField(Composite aComposite) {
		super.createLabel(aComposite, FIELD_MESS);
		
		// The name is shown as read-only form text with no listener, so it cannot be edited on
		// this page.
		FormText txtMessage = super.createFormText(aComposite, tdeMessage.getMessageName());
		
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		txtMessage.setLayoutData(gd);
	}
	
	/*
	 * Allow the addition of new translations
	 */
	private void createTranslationSection(Composite aComposite) {
		//start building stuff in the section
		Section section = toolkit.createSection(aComposite, ExpandableComposite.TITLE_BAR);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 2;
		section.setLayoutData(gd);
		section.setText(SECTION_TRANS);
		section.setClient(getTranslationSection(section)); 
	}
	
	
	private Composite getTranslationSection(Section section){
		Composite sectionClient = toolkit.createComposite(section);
				
		GridLayout layout = new GridLayout();
		// Three columns hold the target-language label, combo and copy button on one row; the grid
		// spans all three below them.
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = false;
		sectionClient.setLayout(layout);
		
		translationSectionMessage = super.createFormText(sectionClient);
		
		createTargetLanguageField(sectionClient);
		
		createCopyButton(sectionClient);
		
		createTranslationsGrid(sectionClient);

		section.setClient(sectionClient);
		toolkit.paintBordersFor(sectionClient);
		return sectionClient;			
	}
	
	private void createCopyButton(Composite aComposite) {
		btnCopy = toolkit.createButton(aComposite, "&Copy", SWT.PUSH);
		// Starts disabled until a target language is chosen.
		btnCopy.setEnabled(false);
		btnCopy.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (isAllowedToModifyTDE()) {
						// Adds a translation for the chosen language holding the current primary
						// description; initPage then lists the new row and drops that language
						// from the combo, and the button is disabled again so the same choice is
						// not copied twice.
						tdeMessage.addMessage(selectedSecondaryLanguage.getLanguageCode(), txtDescription.getText());
						initPage();
						btnCopy.setEnabled(false);
					}
				}
			});
	}
	
	
	private void createTargetLanguageField(Composite aComposite) {
		// Fills the description list once so it is ready before initPage rebuilds it.
		Iterator iter = this.secondaryLanguages.iterator();
		while (iter.hasNext()){
			ERPLanguage language = (ERPLanguage)iter.next();
			secondaryLanguageDescs.add(language.getLanguageDescription());
		}
		
		cmbTargetLanguage = super.createComboBox(aComposite, FIELD_TARGET_LANG, FourglstudioEnums.ComboBoxType.Dummy, 8);	
		
		iter = this.secondaryLanguages.iterator();
		while (iter.hasNext()){
			ERPLanguage language = (ERPLanguage)iter.next();
			cmbTargetLanguage.add(language.getLanguageDescription());
		}

		// Remove the default combo dirty listener so we can add one
		// of our own
		cmbTargetLanguage.removeListener(SWT.Selection, super.getComboPageDirtyListener());	
		// Picks the first secondary language whose description equals the combo text and then
		// enables copying.
		cmbTargetLanguage.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Iterator iter = secondaryLanguages.iterator();
				while (iter.hasNext()){
					ERPLanguage language = (ERPLanguage)iter.next();
					if (language.getLanguageDescription().equals(cmbTargetLanguage.getText())){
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

	private void createTranslationsGrid(Composite aComposite) {
		
		migTrans.addMovableGridItemListener(this);
		// Origin 1 is how the callbacks below tell this grid apart.
		migTrans.setOrigin(1);
		migTrans.setToolkit(toolkit);
		migTrans.createGrid(aComposite, false, false);
		// This second column is column index 1, the editable description handled in
		// afterInLineControlAdded and itemCellChanged.
		migTrans.addColumn(FIELD_LANG, 2, 120,
				8, null);
		migTrans.addColumn(FIELD_LANG_DESC, 2, 500,
				0, null);
		treeTranslations = migTrans.getGridMovableItems();
		
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 3;
		treeTranslations.setLayoutData(gd);
	}
	
	/**
	 * Loads the message data into the page widgets.
	 */	
	private void initPage() {
		// Widget loads are bracketed by setEnabledModifyListeners(false) and (true); each widget
		// is null-checked because the translation widgets exist only when secondary languages do,
		// and fileChanged can call this again later.
		setEnabledModifyListeners(false);
		if (null != txtDescription) txtDescription.setText(tdeMessage.getMessageDescription());
		if (null != cmbMessageType) cmbMessageType.setText(tdeMessage.getMessageSeverity());
		if (null != chkHasHelp) chkHasHelp.setSelection(tdeMessage.isHelpLinked());
		
		if (null != cmbTargetLanguage){
			ProjectProperties properties = new ProjectProperties(getFile());
			if (properties.getSecondaryLanguages() != null && properties.getSecondaryLanguages().size() >0){
				// The list is rebuilt from all secondary languages and then trimmed by
				// addTranslations, so the combo offers only untranslated ones; with secondary DE
				// and FR and an FR row present, only DE remains.
				secondaryLanguageDescs.clear();
				Iterator iter = this.secondaryLanguages.iterator();
				while (iter.hasNext()){
					ERPLanguage language = (ERPLanguage)iter.next();
					secondaryLanguageDescs.add(language.getLanguageDescription());
				}
		
				if (null != treeTranslations) addTranslations();
		
				// Passing an empty array lets toArray allocate a String array of the right length.
				String [] items = {};
				items = (String[])secondaryLanguageDescs.toArray(items);
				cmbTargetLanguage.setItems(items);
			}
		}

		setEnabledModifyListeners(true);
	}

	/**
	 * Clears the tree and adds one row per translation whose language is not the primary one,
	 * showing the matching secondary-language description; each row's data is its
	 * MessageTranslation so cell edits can write back to it.
	 */
	private void addTranslations() {
		TreeItem rowItem;
		MessageTranslation row;
		String languageDesc = "";
		
		treeTranslations.removeAll();
		
		List tdeTrans = tdeMessage.getMessageTranslation();
		if (null != tdeTrans){
			Iterator transIterator = tdeTrans.listIterator();
			while (transIterator.hasNext()) {
				row = (MessageTranslation) transIterator.next();
				//only translations in secondary languages are listed
				if (!this.primaryLanguage.getLanguageCode().equals(row.getLanguage())){
					Iterator iter = this.secondaryLanguages.iterator();
					while (iter.hasNext()){
						ERPLanguage language = (ERPLanguage)iter.next();
						if (language.getLanguageCode().equals(row.getLanguage())){
							languageDesc = language.getLanguageDescription();
							break;
						}
					}
				
					rowItem = new TreeItem(treeTranslations, SWT.NONE);
					rowItem.setText(new String[] { languageDesc, row.getDescription() });
					rowItem.setData(row);
				
					//remove this language from the set of secondary languages to choose from
					if (this.secondaryLanguageDescs.contains(languageDesc))
						this.secondaryLanguageDescs.remove(languageDesc);
				}
			}
		}
	}
	
	public void itemMovedUp(int origin, TreeItem item){}
	
	public void itemMovedDown(int origin, TreeItem item){}
	
	public void beforeInLineControlAdded(int origin, int gridRow, int gridColumn){}
	
	/**
	 * For grid origin 1, column 1, caps the inline text box at the description domain length and
	 * rejects any keystroke whose resulting text fails the domain check.
	 */
	public void afterInLineControlAdded(final int origin, final int gridRow, final int gridColumn) {
		switch (origin) {
		case 1:
		switch (gridColumn) {
		case 1:
			migTrans.getInLineTextBox().setTextLimit(IFourglStudioDomain.messageDescription.getLength());
			final Text l_text = migTrans.getInLineTextBox();
			l_text.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					VerifyText vt = new VerifyText();
					String oldText = l_text.getText();
					// Builds the text as it would be after the edit: with old text "ab", start 1,
					// end 2 and typed "x", newText is "ax".
					String newText = oldText.substring(0, e.start) + e.text + oldText.substring(e.end);
					e.doit = vt.matchesDomain(newText, IFourglStudioDomain.messageDescription);
				}
			});
		}
		
		
		}
	}
	
	// Updates the translation data after a grid cell has been edited.
	public void itemCellChanged(int origin, TreeItem item, int gridRow, int gridColumn) {
		// When modification is allowed, a column 1 edit is written into the row's
		// MessageTranslation, validated and shown in the error texts, and the page is marked dirty
		// for any origin or column; otherwise the stored description is put back into the cell and
		// the inline editor is reopened on it.
		boolean resetNeeded = false;
		
		MessageTranslation msgTranslation = (MessageTranslation) item
				.getData();
		if (isAllowedToModifyTDE()) {
				switch (origin) {
				case 1:
					switch (gridColumn) {
					case 1:
						msgTranslation.setDescription(item.getText(gridColumn));
						getValidateMessage().validateSecondaryDescription(item.getText(gridColumn));
						setProblemMarkers(getEditor().getProblems());
						break;
					}
					break;
				}
				setPageDirty(true);
			} else {
				resetNeeded = true;
			}
		if (resetNeeded) {
			switch (origin) {
			case 1:
				switch (gridColumn) {
				case 1:
					item.setText(gridColumn, msgTranslation.getDescription());
					migTrans.addInLineControl(item, gridRow, gridColumn);
					break;
				}
				break;
			}
		}
	}
	
	public void executePaste(int a_origin, String a_clipboardData){}
	
	public boolean itemCanAdd(int a_origin){
		// Rows cannot be added from the grid; new translations come only through the copy button.
		return false;
	}
	
	/**
	 * Rows cannot be removed from the grid either.
	 */
	public boolean itemCanRemove(int a_origin, TreeItem[] a_item){
		return false;
	}
	
	public void itemRemove(int a_origin, TreeItem[] a_item){}
	
	public void itemSelected(int a_origin){}
	
	public void itemAdd(int a_origin){}
	
	public void itemCellHyperlinkActivated(int a_origin, TreeItem a_item, int a_gridColumn){}
	
	public void itemFocusLost(int a_origin, TreeItem a_item, int a_gridRow, int a_gridColumn){}
	
	public boolean itemCanMove(int a_origin, TreeItem[] a_item, FourglstudioEnums.Direction direction){
		return true;
	}
	
	public void registerShortKeys(int a_origin){}
	
	public void itemEscaped(int a_origin, TreeItem a_item, int a_gridRow, int a_gridColumn){}
	
	public String getTdeAsString(int a_origin){
		return null;
	}
	
	public void setUpDownControls(){}
}
