/*
 * Builds the Form Commands page of a multi-page editor: a tree of the controller's form commands
 * on top and an editor for the selected command's properties below. addParts creates both sections
 * and then fills the tree. Choosing a tree node calls showFormCommand, which copies the command
 * into the widgets while modify listeners are switched off. Each widget listener writes its value
 * straight back into m_formCommand, the command currently shown. New commands come from a wizard
 * and are appended to the controller's form command list. Removal and drag and drop change the
 * tree, and the tree is then written back to the controller.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.AuthorizationGroup;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.FormCommandAvailability;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.FormCommandExecute;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.FormCommandShortcut;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.FormCommandStartMode;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.KindOfSession;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.Form;
import com.calravio.fourglstudio.proxy.tde.concrete.FormCommand;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.TreeFormCommand;
import com.calravio.fourglstudio.proxy.tde.concrete.question;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.wizards.NewFormCommandWizard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Form Commands page of the session editor: the form commands of the session as a tree
 * (menus with their items, reordered by drag and drop), new commands through the
 * NewFormCommandWizard, and the properties of the selected command.
 */
public class ControllerEditorFormCommands extends AbstractComponentFormPage {

	/**
	 * TITLE is the form heading; TITLE_CMD and TITLE_DET label the two sections.
	 */
	private final String TITLE = "Form Commands";
	private final String TITLE_CMD = "Form Commands";
	private final String TITLE_DET = "Command Details";

	/**
	 * Shared scratch fields: every create method puts a new GridLayout or GridData here just
	 * before applying it, so a value is only meaningful until the next create call.
	 */
	private GridLayout layout;
	private GridData gd;

	/** Displays warning and error messages */
	private FormText commandsSectionMessage;
	/**
	 * Question problems are shown here; form command problems go to commandsSectionMessage.
	 */
	private FormText detailsSectionMessage;

	/**
	 * Single-selection tree; its selection decides which command the details section edits.
	 */
	private TreeViewer trvFormCommands;
	/**
	 * Kept as a field because initFormCommands re-initializes it and hands its invisible root to
	 * both the viewer and the controller.
	 */
	private FormCommandContentProvider formCommandContentProvider;
	private Button btnNewCommand;
	private Button btnRemoveCommand;

	/**
	 * Parent of every detail widget; showFormCommand and setDetailsEnabled walk its children, so
	 * any Text, CCombo or Button added here is cleared and enabled together with the others. It
	 * stays null until the details section is built.
	 */
	private Composite detailsClient;
	private Text txtDescription;
	private CCombo cmbCommandType;
	private CCombo cmbActivationType;
	private Text txtActivationName;
	private Text txtGroupFieldNr;
	private CCombo cmbShortcut;
	private CCombo cmbAuthorizationGroup;
	private CCombo cmbAvailability;
	private Button chkShowAsButton;
	private Button chkShowOnMenu;
	private Button chkInitiallyHidden;
	private Button chkAddEllipses;
	private Text txtQuestion;
	private Text txtQuestionAnswer;
	private CCombo cmbMultipleExecution;
	private Button chkSaveBeforeExecution;
	private CCombo cmbStartMode;
	private CCombo cmbKindOfSession;
	private Button chkRefreshParent;

	/**
	 * Field initializers run after the superclass constructor returns, so getTDE is read once here
	 * and the cast requires the page's TDE to be a DR_Controller.
	 */
	private DR_Controller tdeController = (DR_Controller)super.getTDE();
	/* The form command shown in the details section */
	private FormCommand m_formCommand;

	/**
	 * Only passes its arguments on; all widgets are built later in addParts.
	 */
	public ControllerEditorFormCommands(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	/**
	 * Order matters: both sections must exist before initPage, because initFormCommands returns
	 * early while the tree is null and showFormCommand skips the widgets while detailsClient is
	 * null. Problem markers come last so their messages have FormTexts to go into.
	 */
	@Override
	protected void addParts(Composite aParent, IManagedForm managedForm) {

		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());
		form.setText(TITLE);

		createCommandsSection(form.getBody());
		createDetailsSection(form.getBody());
		initPage();
		setProblemMarkers(getEditor().getProblems());
	}

	/**
	 * A null selection rebuilds the tree and leaves the details cleared and disabled.
	 */
	private void initPage() {

		initFormCommands(null);
	}

	/**
	 * Shows the problems of the form commands and their questions
	 */
	public void setProblemMarkers(List<Problem> problems) {

		// Both messages are cleared first, so a problem that is gone no longer shows after the
		// next call.
		super.setErrorMessage(commandsSectionMessage, null);
		super.setErrorMessage(detailsSectionMessage, null);

		// When several problems share one origin, setErrorMessage is called once for each of them
		// in list order.
		Iterator<Problem> it = problems.listIterator();
		while (it.hasNext()) {
			Problem problem = it.next();
			String problemText = problem.getProblemText();

			// Problems of any other origin are ignored on this page.
			switch (problem.getProblemOrigin()) {
			case FormCommand:
				super.setErrorMessage(commandsSectionMessage, problemText);
				break;
			case QuestionName:
				super.setErrorMessage(detailsSectionMessage, problemText);
				break;
			default:
				break;
			}
		}
		// Message text changes the height of the FormText, so the form is laid out again.
		form.reflow(true);
	}

	private void createCommandsSection(Composite aComposite) {

		// The section takes all free space in both directions, as the details section does.
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(gd);
		section.setText(TITLE_CMD);
		section.setClient(getCommandsSection(section));
	}

	private void createDetailsSection(Composite aComposite) {

		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(gd);
		section.setText(TITLE_DET);
		section.setClient(getDetailsSection(section));
	}

	private Composite getCommandsSection(Section aSection) {

		// Two columns: the tree in the first and the New and Remove buttons stacked in the second.
		Composite sectionClient = toolkit.createComposite(aSection);
		layout = new GridLayout();
		layout.numColumns = 2;
		sectionClient.setLayout(layout);

		commandsSectionMessage = super.createFormText(sectionClient);
		createFormCommandsTree(sectionClient);
		toolkit.paintBordersFor(sectionClient);

		return sectionClient;
	}

	private Composite getDetailsSection(Section aSection) {

		// Two columns. Text boxes and combos are created with a label text, and the check boxes
		// span both columns. The order of the create calls below is the order on screen.
		detailsClient = toolkit.createComposite(aSection);
		layout = new GridLayout();
		layout.numColumns = 2;
		detailsClient.setLayout(layout);

		detailsSectionMessage = super.createFormText(detailsClient);
		createDescription(detailsClient);
		createCommandType(detailsClient);
		createActivation(detailsClient);
		createGroupFieldNr(detailsClient);
		createShortcut(detailsClient);
		createAuthorizationGroup(detailsClient);
		createAvailability(detailsClient);
		createShowAsButton(detailsClient);
		createShowOnMenu(detailsClient);
		createInitiallyHidden(detailsClient);
		createAddEllipses(detailsClient);
		createQuestion(detailsClient);
		createMultipleExecution(detailsClient);
		createSaveBeforeExecution(detailsClient);
		createStartMode(detailsClient);
		createKindOfSession(detailsClient);
		createRefreshParent(detailsClient);
		toolkit.paintBordersFor(detailsClient);

		return detailsClient;
	}

	private void createFormCommandsTree(Composite aComposite) {

		// SWT.SINGLE keeps at most one node selected, which getSelectedFormCommand and
		// removeFormCommand rely on because they read only the first element.
		Tree tree = toolkit.createTree(aComposite, SWT.SINGLE);
		trvFormCommands = new TreeViewer(tree);
		formCommandContentProvider = new FormCommandContentProvider();
		trvFormCommands.setContentProvider(formCommandContentProvider);
		trvFormCommands.setLabelProvider(new FormCommandLabelProvider());
		// Every level is expanded so that the items under each menu are visible without clicking.
		trvFormCommands.setAutoExpandLevel(AbstractTreeViewer.ALL_LEVELS);
		trvFormCommands.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Each selection change, including one made in code through setSelection, refills
				// the details section.
				showFormCommand(getSelectedFormCommand());
			}
		});

		// Only moves are allowed, with FormCommandTransfer as the one data type. The drop adapter
		// gets the controller so a new order can be written back to it.
		int operations = DND.DROP_MOVE;
		Transfer[] transfers = new Transfer[] { FormCommandTransfer.getInstance() };
		trvFormCommands.addDragSupport(operations, transfers, new FormCommandDragListener(this, trvFormCommands));
		trvFormCommands.addDropSupport(operations, transfers, new FormCommandTreeDropAdapter(trvFormCommands, tdeController));

		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Spanning two rows lets New and Remove sit in the second column beside the tree.
		gd.verticalSpan = 2;
		gd.heightHint = 300;
		tree.setLayoutData(gd);
		// This key is read by toolkit.paintBordersFor, which draws a text-style border around the
		// tree.
		tree.setData("FormWidgetFactory.drawBorder", "textBorder");

		btnNewCommand = toolkit.createButton(aComposite, "New...", SWT.PUSH);
		btnNewCommand.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		btnNewCommand.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				newFormCommand();
			}
		});

		btnRemoveCommand = toolkit.createButton(aComposite, "Remove", SWT.PUSH);
		btnRemoveCommand.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		btnRemoveCommand.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeFormCommand();
			}
		});
	}

	private void createDescription(Composite aComposite) {

		txtDescription = super.createTextBox(aComposite, "Description:", IFourglStudioDomain.controllerDescription);
		txtDescription.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Guard used by every detail listener: it is false while showFormCommand fills the
				// widgets, so filling them writes nothing back, and m_formCommand is null when no
				// command is selected.
				if (isEnabledModifyListeners() && null != m_formCommand)
					m_formCommand.setDescription(txtDescription.getText());
			}
		});
		// the tree shows the description of the command
		txtDescription.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			// The tree shows the description, but it is rebuilt only when the field loses focus
			// and not on each keystroke. The same command is selected again, so the details stay
			// on it.
			public void focusLost(FocusEvent e) {
				if (null != m_formCommand)
					initFormCommands(m_formCommand);
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtDescription.setLayoutData(gd);
	}

	private void createCommandType(Composite aComposite) {

		// The command type is stored as the index that getFormCommandTypeIndex returns for the
		// shown text; showFormCommand turns it back into text with getFormCommandTypeName.
		cmbCommandType = super.createComboBox(aComposite, "Command Type:", FourglstudioEnums.ComboBoxType.FormCommandType, SWT.READ_ONLY);
		cmbCommandType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isEnabledModifyListeners() && null != m_formCommand)
					m_formCommand.type = tdeController.getFormCommandTypeIndex(cmbCommandType.getText());
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbCommandType.setLayoutData(gd);
	}

	private void createActivation(Composite aComposite) {

		cmbActivationType = super.createComboBox(aComposite, "Activation Type:", FourglstudioEnums.ComboBoxType.FormCommandActivation, SWT.READ_ONLY);
		cmbActivationType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isEnabledModifyListeners() && null != m_formCommand) {
					// The stored activation type is the index looked up from the combo text, and
					// the refresh updates the icon shown in the tree.
					m_formCommand.setActivationType(tdeController.getFormCommandActivationIndex(cmbActivationType.getText()));
					// the tree shows an icon per activation type
					trvFormCommands.refresh();
				}
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbActivationType.setLayoutData(gd);

		// Each keystroke writes the text to both name and activation name, so the two stay equal
		// for any command edited here.
		txtActivationName = super.createTextBox(aComposite, "Activation:", IFourglStudioDomain.formCommandFunction);
		txtActivationName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (isEnabledModifyListeners() && null != m_formCommand) {
					// the name of a command is the name of what it activates
					m_formCommand.setName(txtActivationName.getText());
					m_formCommand.setActivationName(txtActivationName.getText());
				}
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtActivationName.setLayoutData(gd);
	}

	private void createGroupFieldNr(Composite aComposite) {

		// Group/field number is stored as typed, as text, without parsing.
		txtGroupFieldNr = super.createTextBox(aComposite, "Group/Field Number:", IFourglStudioDomain.groupFieldNumber);
		txtGroupFieldNr.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (isEnabledModifyListeners() && null != m_formCommand)
					m_formCommand.setGroupFieldNr(txtGroupFieldNr.getText());
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtGroupFieldNr.setLayoutData(gd);
	}

	private void createShortcut(Composite aComposite) {

		cmbShortcut = super.createComboBox(aComposite, "Shortcut:", FourglstudioEnums.ComboBoxType.FormCommandShortcut, SWT.READ_ONLY);
		cmbShortcut.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The combo item order must match FormCommandShortcut.values(), since position i
				// picks the constant: choosing the third item stores values()[2].getItemIndex().
				// getSelectionIndex is -1 when nothing is selected, and the i >= 0 check skips
				// that case.
				int i = cmbShortcut.getSelectionIndex();
				if (isEnabledModifyListeners() && null != m_formCommand && i >= 0)
					m_formCommand.setShortcut(FormCommandShortcut.values()[i].getItemIndex());
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbShortcut.setLayoutData(gd);
	}

	private void createAuthorizationGroup(Composite aComposite) {

		cmbAuthorizationGroup = super.createComboBox(aComposite, "Authorization:", FourglstudioEnums.ComboBoxType.AuthorizationGroup, SWT.READ_ONLY);
		cmbAuthorizationGroup.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Same index mapping as the shortcut combo, here against
				// AuthorizationGroup.values().
				int i = cmbAuthorizationGroup.getSelectionIndex();
				if (isEnabledModifyListeners() && null != m_formCommand && i >= 0)
					m_formCommand.setAuthorizationGroup(AuthorizationGroup.values()[i].getItemIndex());
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbAuthorizationGroup.setLayoutData(gd);
	}

	private void createAvailability(Composite aComposite) {

		cmbAvailability = super.createComboBox(aComposite, "Availability:", FourglstudioEnums.ComboBoxType.FormCommandAvailability, SWT.READ_ONLY);
		cmbAvailability.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Same index mapping, against FormCommandAvailability.values().
				int i = cmbAvailability.getSelectionIndex();
				if (isEnabledModifyListeners() && null != m_formCommand && i >= 0)
					m_formCommand.setCommandAvailability(FormCommandAvailability.values()[i].getItemIndex());
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbAvailability.setLayoutData(gd);
	}

	private void createShowAsButton(Composite aComposite) {

		// Check boxes store the strings "true" or "false" from toBooleanText, and isTrue reads
		// them back.
		chkShowAsButton = super.createCheckBox(aComposite, "Show as Button");
		chkShowAsButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isEnabledModifyListeners() && null != m_formCommand)
					m_formCommand.setShowAsButton(toBooleanText(chkShowAsButton.getSelection()));
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Spans both columns because a check box carries its own label.
		gd.horizontalSpan = 2;
		chkShowAsButton.setLayoutData(gd);
	}

	private void createShowOnMenu(Composite aComposite) {

		chkShowOnMenu = super.createCheckBox(aComposite, "Show on Menu");
		chkShowOnMenu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isEnabledModifyListeners() && null != m_formCommand)
					m_formCommand.setShowOnMenu(toBooleanText(chkShowOnMenu.getSelection()));
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan = 2;
		chkShowOnMenu.setLayoutData(gd);
	}

	private void createInitiallyHidden(Composite aComposite) {

		chkInitiallyHidden = super.createCheckBox(aComposite, "Initially Hidden");
		chkInitiallyHidden.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isEnabledModifyListeners() && null != m_formCommand)
					m_formCommand.setInitiallyHidden(toBooleanText(chkInitiallyHidden.getSelection()));
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan = 2;
		chkInitiallyHidden.setLayoutData(gd);
	}

	private void createAddEllipses(Composite aComposite) {

		chkAddEllipses = super.createCheckBox(aComposite, "Add Ellipses to Label");
		chkAddEllipses.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isEnabledModifyListeners() && null != m_formCommand)
					m_formCommand.setAddEllipsesToLabel(toBooleanText(chkAddEllipses.getSelection()));
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan = 2;
		chkAddEllipses.setLayoutData(gd);
	}

	private void createQuestion(Composite aComposite) {

		// The question object is created on the first keystroke for a command without one.
		// Clearing the field later leaves a question with an empty name in place, not a null
		// question.
		txtQuestion = super.createTextBox(aComposite, "Question:", IFourglStudioDomain.questionCode);
		txtQuestion.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (isEnabledModifyListeners() && null != m_formCommand) {
					if (null == m_formCommand.getQuestion())
						m_formCommand.setQuestion(new question());
					m_formCommand.getQuestion().setName(txtQuestion.getText());
				}
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtQuestion.setLayoutData(gd);

		// The answer is stored on the command itself, not on its question object.
		txtQuestionAnswer = super.createTextBox(aComposite, "Continue on Answer:", IFourglStudioDomain.AnswerCode);
		txtQuestionAnswer.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (isEnabledModifyListeners() && null != m_formCommand)
					m_formCommand.setQuestionAnswer(txtQuestionAnswer.getText());
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtQuestionAnswer.setLayoutData(gd);
	}

	private void createMultipleExecution(Composite aComposite) {

		cmbMultipleExecution = super.createComboBox(aComposite, "Multi Session Execute:", FourglstudioEnums.ComboBoxType.FormCommandExecute, SWT.READ_ONLY);
		cmbMultipleExecution.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Same index mapping, against FormCommandExecute.values().
				int i = cmbMultipleExecution.getSelectionIndex();
				if (isEnabledModifyListeners() && null != m_formCommand && i >= 0)
					m_formCommand.setMultipleExecution(FormCommandExecute.values()[i].getItemIndex());
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbMultipleExecution.setLayoutData(gd);
	}

	private void createSaveBeforeExecution(Composite aComposite) {

		chkSaveBeforeExecution = super.createCheckBox(aComposite, "Save Data before Execution");
		chkSaveBeforeExecution.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isEnabledModifyListeners() && null != m_formCommand)
					m_formCommand.setSaveBeforeExecution(toBooleanText(chkSaveBeforeExecution.getSelection()));
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan = 2;
		chkSaveBeforeExecution.setLayoutData(gd);
	}

	private void createStartMode(Composite aComposite) {

		cmbStartMode = super.createComboBox(aComposite, "Start Mode:", FourglstudioEnums.ComboBoxType.FormCommandStartMode, SWT.READ_ONLY);
		cmbStartMode.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Same index mapping, against FormCommandStartMode.values().
				int i = cmbStartMode.getSelectionIndex();
				if (isEnabledModifyListeners() && null != m_formCommand && i >= 0)
					m_formCommand.setStartModeSession(FormCommandStartMode.values()[i].getItemIndex());
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbStartMode.setLayoutData(gd);
	}

	private void createKindOfSession(Composite aComposite) {

		cmbKindOfSession = super.createComboBox(aComposite, "Kind of Session:", FourglstudioEnums.ComboBoxType.KindOfSession, SWT.READ_ONLY);
		cmbKindOfSession.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Same index mapping, against KindOfSession.values().
				int i = cmbKindOfSession.getSelectionIndex();
				if (isEnabledModifyListeners() && null != m_formCommand && i >= 0)
					m_formCommand.setKindOfSession(KindOfSession.values()[i].getItemIndex());
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbKindOfSession.setLayoutData(gd);
	}

	private void createRefreshParent(Composite aComposite) {

		chkRefreshParent = super.createCheckBox(aComposite, "Refresh Parent");
		chkRefreshParent.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isEnabledModifyListeners() && null != m_formCommand)
					m_formCommand.setRefreshParent(toBooleanText(chkRefreshParent.getSelection()));
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan = 2;
		chkRefreshParent.setLayoutData(gd);
	}

	/**
	 * Fills the form commands tree and selects the given command
	 */
	private void initFormCommands(FormCommand selectedCommand) {

		// Returns early if it is called before the tree is created.
		if (null == trvFormCommands)
			return;
		// The same invisible root goes to the controller and to the viewer, so removal and drag
		// and drop change the tree the controller holds.
		formCommandContentProvider.initialize();
		tdeController.setFormCommandTree(formCommandContentProvider.getInvisibleRoot());
		trvFormCommands.setInput(formCommandContentProvider.getInvisibleRoot());

		// If the command is found, setSelection with reveal true scrolls to it and fires the
		// selection listener, which shows it. Otherwise the details are cleared directly.
		TreeFormCommand selectedNode = findTreeFormCommand(formCommandContentProvider.getInvisibleRoot(), selectedCommand);
		if (null != selectedNode)
			trvFormCommands.setSelection(new StructuredSelection(selectedNode), true);
		else
			showFormCommand(null);
	}

	/**
	 * Depth-first search that compares commands by identity, so a menu item is found under its
	 * menu. A null command returns null at once without walking the tree.
	 */
	private TreeFormCommand findTreeFormCommand(TreeFormCommand parent, FormCommand command) {

		if (null == command)
			return null;
		ControllerTree[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			TreeFormCommand child = (TreeFormCommand)children[i];
			if (child.getControllerCommand() == command)
				return child;
			TreeFormCommand found = findTreeFormCommand(child, command);
			if (null != found)
				return found;
		}
		return null;
	}

	private FormCommand getSelectedFormCommand() {

		// An empty selection has a null first element, which fails the instanceof test and gives
		// null.
		IStructuredSelection selection = (IStructuredSelection)trvFormCommands.getSelection();
		if (selection.getFirstElement() instanceof TreeFormCommand)
			return ((TreeFormCommand)selection.getFirstElement()).getControllerCommand();
		return null;
	}

	/**
	 * Shows the properties of the given form command in the details section
	 */
	private void showFormCommand(FormCommand formCommand) {

		// m_formCommand is set before the detailsClient check, so the listeners' target changes
		// even if the widgets are not built yet.
		m_formCommand = formCommand;
		if (null == detailsClient)
			return;

		// Listeners are switched off because setText on Text and CCombo fires modify events that
		// would write the shown values straight back.
		setEnabledModifyListeners(false);
		if (null != formCommand) {
			txtDescription.setText(nullToEmpty(formCommand.getDescription()));
			cmbCommandType.setText(nullToEmpty(tdeController.getFormCommandTypeName(formCommand.type)));
			cmbActivationType.setText(nullToEmpty(tdeController.getFormCommandActivationText(formCommand.getActivationType())));
			txtActivationName.setText(nullToEmpty(formCommand.getActivationName()));
			txtGroupFieldNr.setText(nullToEmpty(formCommand.getGroupFieldNr()));
			// The name lookups return "" when the stored index matches no item, which leaves the
			// combo blank.
			cmbShortcut.setText(getShortcutName(formCommand.getShortcut()));
			cmbAuthorizationGroup.setText(getAuthorizationGroupName(formCommand.getAuthorizationGroup()));
			cmbAvailability.setText(getAvailabilityName(formCommand.getCommandAvailability()));
			chkShowAsButton.setSelection(isTrue(formCommand.getShowAsButton()));
			chkShowOnMenu.setSelection(isTrue(formCommand.getShowOnMenu()));
			chkInitiallyHidden.setSelection(isTrue(formCommand.getInitiallyHidden()));
			chkAddEllipses.setSelection(isTrue(formCommand.getAddEllipsesToLabel()));
			// A command without a question shows an empty field.
			txtQuestion.setText((null == formCommand.getQuestion()) ? "" : nullToEmpty(formCommand.getQuestion().name));
			txtQuestionAnswer.setText(nullToEmpty(formCommand.getQuestionAnswer()));
			cmbMultipleExecution.setText(getMultipleExecutionName(formCommand.getMultipleExecution()));
			chkSaveBeforeExecution.setSelection(isTrue(formCommand.getSaveBeforeExecution()));
			cmbStartMode.setText(getStartModeName(formCommand.getStartModeSession()));
			cmbKindOfSession.setText(getKindOfSessionName(formCommand.getKindOfSession()));
			chkRefreshParent.setSelection(isTrue(formCommand.getRefreshParent()));
		}
		else {
			// With no command, each detail widget is reset by its type: text and combos are
			// emptied and check boxes are cleared.
			Control[] controls = detailsClient.getChildren();
			for (int i = 0; i < controls.length; i++) {
				if (controls[i] instanceof Text)
					((Text)controls[i]).setText("");
				else if (controls[i] instanceof CCombo)
					((CCombo)controls[i]).setText("");
				else if (controls[i] instanceof Button)
					((Button)controls[i]).setSelection(false);
			}
		}
		// Widgets are enabled after they are filled, and the listeners are switched back on last.
		setDetailsEnabled(null != formCommand);
		setEnabledModifyListeners(true);
	}

	/**
	 * Enables or disables every input in the details section, plus Remove, because removing needs
	 * a selected command.
	 */
	private void setDetailsEnabled(boolean enabled) {

		Control[] controls = detailsClient.getChildren();
		for (int i = 0; i < controls.length; i++) {
			if (controls[i] instanceof Text || controls[i] instanceof CCombo || controls[i] instanceof Button)
				controls[i].setEnabled(enabled);
		}
		btnRemoveCommand.setEnabled(enabled);
	}

	/**
	 * Opens the wizard for a new form command and adds the command to the session
	 */
	private void newFormCommand() {

		// Nothing happens when isAllowedToModifyTDE returns false.
		if (!isAllowedToModifyTDE())
			return;
		NewFormCommandWizard newFormCommandWizard = new NewFormCommandWizard(tdeController, getFile());
		newFormCommandWizard.init(PlatformUI.getWorkbench(), null);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), newFormCommandWizard);
		// A command is added only when the dialog ends with OK and the wizard produced one; Cancel
		// changes nothing.
		if (dialog.open() == Window.OK && null != newFormCommandWizard.getNewControllerCommand()) {
			FormCommand formCommand = newFormCommandWizard.getNewControllerCommand();
			// The Form and its command list are created when missing, so the first command of a
			// controller without a form can be added.
			if (null == tdeController.Form)
				tdeController.Form = new Form();
			if (null == tdeController.Form.getFormCommand())
				tdeController.Form.setFormCommand(new ArrayList<FormCommand>());
			tdeController.Form.getFormCommand().add(formCommand);
			// Rebuilds the tree and selects the new command, which also shows it in the details.
			initFormCommands(formCommand);
		}
	}

	/**
	 * Removes the selected form command (a menu with its items) and renumbers the commands
	 */
	private void removeFormCommand() {

		// Runs only with a tree node selected and modification allowed.
		IStructuredSelection selection = (IStructuredSelection)trvFormCommands.getSelection();
		if (!(selection.getFirstElement() instanceof TreeFormCommand) || !isAllowedToModifyTDE())
			return;
		TreeFormCommand formCommand = (TreeFormCommand)selection.getFirstElement();
		((TreeFormCommand)formCommand.getParent()).removeChild(formCommand);
		// Items are children of their menu node, so removing a menu removes its items as well. The
		// top-level nodes left in the tree are then written back to the controller through
		// updateTde.
		tdeController.Form.updateTde(tdeController, formCommandContentProvider.getInvisibleRoot().getChildren());
		// After removal nothing is selected and the details are cleared.
		initFormCommands(null);
	}

	/**
	 * Matches the stored index ignoring case, so a stored "a" finds an item whose index is "A". A
	 * null or unknown index gives "".
	 */
	private String getShortcutName(String index) {

		for (FormCommandShortcut fcs : FormCommandShortcut.values()) {
			if (fcs.getItemIndex().equalsIgnoreCase(index))
				return fcs.getItemName();
		}
		return "";
	}

	/**
	 * Same lookup as getShortcutName, over AuthorizationGroup.
	 */
	private String getAuthorizationGroupName(String index) {

		for (AuthorizationGroup ag : AuthorizationGroup.values()) {
			if (ag.getItemIndex().equalsIgnoreCase(index))
				return ag.getItemName();
		}
		return "";
	}

	/**
	 * Same lookup, over FormCommandAvailability.
	 */
	private String getAvailabilityName(String index) {

		for (FormCommandAvailability fca : FormCommandAvailability.values()) {
			if (fca.getItemIndex().equalsIgnoreCase(index))
				return fca.getItemName();
		}
		return "";
	}

	/**
	 * Same lookup, over FormCommandExecute.
	 */
	private String getMultipleExecutionName(String index) {

		for (FormCommandExecute fce : FormCommandExecute.values()) {
			if (fce.getItemIndex().equalsIgnoreCase(index))
				return fce.getItemName();
		}
		return "";
	}

	/**
	 * Same lookup, over FormCommandStartMode.
	 */
	private String getStartModeName(String index) {

		for (FormCommandStartMode fcs : FormCommandStartMode.values()) {
			if (fcs.getItemIndex().equalsIgnoreCase(index))
				return fcs.getItemName();
		}
		return "";
	}

	/**
	 * Same lookup, over KindOfSession.
	 */
	private String getKindOfSessionName(String index) {

		for (KindOfSession kos : KindOfSession.values()) {
			if (kos.getItemIndex().equalsIgnoreCase(index))
				return kos.getItemName();
		}
		return "";
	}

	private boolean isTrue(String text) {

		// "TRUE" gives true, while null, "" and "yes" give false.
		return "true".equalsIgnoreCase(text);
	}

	private String toBooleanText(boolean value) {

		// Gives the string form that isTrue accepts, so a check box value survives a round trip.
		return value ? "true" : "false";
	}

	private String nullToEmpty(String text) {

		// SWT setText rejects null, so every stored string goes through this before it reaches a
		// widget.
		return (null == text) ? "" : text;
	}

	/**
	 * Rebuilds the tree from the controller and clears the selection; problem markers are not
	 * updated here.
	 */
	public void fileChanged() {
		initPage();
	}
}
