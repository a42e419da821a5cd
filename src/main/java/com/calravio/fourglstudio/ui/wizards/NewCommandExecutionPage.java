/*
 * Builds a wizard page for defining a form command, with before-execution, execution and
 * after-execution sections made of checkboxes, text fields and read-only combos. createControl
 * must run first: it creates every control and stores each in a field that the listeners later
 * read. The multi-session combo drives the rest. Its selection index picks the domain that one
 * shared verify listener checks typed question and answer text against, and it sets the text limit
 * on the question field. Each edit reruns validatePage, which records the combo text as the
 * component type and marks the page complete.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.proxy.fglstudio.Domain;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.ui.FourglstudioComboBox;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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

public class NewCommandExecutionPage extends WizardPage implements Listener
{

	private Group grpBeforeExec;

	private Group grpExecution;

	private Group grpAfterExec;

	private Composite composite;

	private Text question;

	private Text answer;

	private Label activationLabel;

	private Combo cmbMultiExecution;

	private Combo cmbSessionStartMode;

	private Combo cmbKindOfSession;

	private Button btnBrowseQuestion;

	private Button btnBrowseAnswer;

	private Button chkAskConfirmation;

	private Button chkSaveBeforeExecution;

	private Button chkRefreshParent;

	/**
	 * Session passed to the constructor; stays null when the constructor receives null.
	 */
	private String selectedSession;

	/**
	 * Text of the multi-session combo, refreshed on every validatePage call.
	 */
	private String componentTypeText;

	/**
	 * Created lazily by getVerifyListener, so every caller gets this one instance.
	 */
	private VerifyListener vf;

	/**
	 * Scratch layout data shared by all the add methods. Each one assigns a fresh GridData before
	 * using it, so no two controls share an object.
	 */
	private GridData gridData;

	/**
	 * Registers the page under the name "selectComponent" and sets its title and description. The
	 * session is stored only when non-null.
	 */
	protected NewCommandExecutionPage(String aSession)
	{
		super("selectComponent");

		this.setTitle("Form Commands");
		this.setDescription("Create a new Form Command for the selected Session");

		if (null != aSession)
		{
			this.setSelectedSession(aSession);
		}
	}

	/**
	 * Adds the three groups in top-to-bottom order and hands the composite to the wizard.
	 * Listeners run only after this has built every control, so validatePage can rely on question
	 * and cmbMultiExecution being set.
	 */
	public void createControl(Composite parent)
	{
		composite = new Composite(parent, SWT.NONE);

		// Set Layout Manager to use for this composite
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;

		composite.setLayout(compositeLayout);

		// Set Layout Data for this composite
		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;

		composite.setLayoutData(compGridData);

		// Add the components to the screen
		addBeforeExecutionGroup();
		addExecutionGroup();
		addAfterExecutionGroup();

		// Set the screen to the Composite
		setControl(composite);
	}

	private void addBeforeExecutionGroup()
	{
		grpBeforeExec = new Group(composite, SWT.NONE);
		grpBeforeExec.setText("Before Execution");

		// Three columns fit one row of label, field and Browse button. Checkboxes span all three;
		// combos span two beside their label.
		GridLayout gl = new GridLayout();
		gl.numColumns = 3;

		grpBeforeExec.setLayout(gl);

		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 3;

		grpBeforeExec.setLayoutData(gridData);

		addAskConfirmation(grpBeforeExec);
		addQuestion(grpBeforeExec);
		addAnswer(grpBeforeExec);
		addMultiSessionExec(grpBeforeExec);
		addSaveBeforeExec(grpBeforeExec);
	}

	private void addAskConfirmation(Composite aComposite)
	{
		chkAskConfirmation = new Button(aComposite, SWT.CHECK);
		chkAskConfirmation.setText("Ask for &Confirmation");

		gridData = new GridData();
		gridData.horizontalSpan = 3;

		chkAskConfirmation.setLayoutData(gridData);
	}

	private void addQuestion(Composite aComposite)
	{
		Label lblQuestion = new Label(aComposite, SWT.NONE);
		lblQuestion.setText("&Question");

		question = new Text(aComposite, SWT.BORDER | SWT.SINGLE);

		// The field takes the spare width, so the label and the Browse button keep their natural
		// size.
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		question.setLayoutData(gridData);
		question.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				setPageComplete(validatePage());
			}
		});

		// Each keystroke is checked against the domain chosen by the multi-session combo.
		question.addVerifyListener(getVerifyListener());

		btnBrowseQuestion = new Button(aComposite, SWT.PUSH);
		btnBrowseQuestion.setText("Browse...");
	}

	private void addAnswer(Composite aComposite)
	{
		Label lblAnswer = new Label(aComposite, SWT.NONE);
		lblAnswer.setText("Continue on &Answer:");

		answer = new Text(aComposite, SWT.BORDER | SWT.SINGLE);

		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		answer.setLayoutData(gridData);
		answer.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				setPageComplete(validatePage());
			}
		});

		// Uses the same listener instance as the question field, so both follow the same domain
		// rule.
		answer.addVerifyListener(getVerifyListener());

		btnBrowseAnswer = new Button(aComposite, SWT.PUSH);
		btnBrowseAnswer.setText("Browse...");
	}

	private void addMultiSessionExec(Composite aComposite)
	{
		Label lblAnswer = new Label(aComposite, SWT.NONE);
		lblAnswer.setText("&Multi Session execute:");

		// The wrapper builds and fills the read-only combo for the FormCommandExecute list. The
		// raw SWT Combo is kept for listeners and validation.
		FourglstudioComboBox fcb = new FourglstudioComboBox(aComposite, FourglstudioEnums.ComboBoxType.FormCommandExecute, false, SWT.READ_ONLY);
		cmbMultiExecution = (Combo) fcb.getFourglStudioCombo();
		cmbMultiExecution.setToolTipText("Select an Activation Type.");
		cmbMultiExecution.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// The verify listener is detached while the question is cleared, so the
				// programmatic reset skips the domain check. It is reattached afterwards. Removal
				// only works because getVerifyListener returns the same cached instance that was
				// added.
				question.removeVerifyListener(getVerifyListener());
				if (activationLabel != null)
				{
					activationLabel.setText(cmbMultiExecution.getText());
				}
				// A question entered under the previous selection may not fit the new domain, so
				// it is emptied.
				question.setText("");
				question.addVerifyListener(getVerifyListener());
				setPageComplete(validatePage());
			}
		});

		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;

		cmbMultiExecution.setLayoutData(gridData);
	}

	private void addSaveBeforeExec(Composite aComposite)
	{
		chkSaveBeforeExecution = new Button(aComposite, SWT.CHECK);
		chkSaveBeforeExecution.setText("&Save data");

		gridData = new GridData();
		gridData.horizontalSpan = 3;

		chkSaveBeforeExecution.setLayoutData(gridData);
	}

	private void addExecutionGroup()
	{
		grpExecution = new Group(composite, SWT.NONE);
		grpExecution.setText("Execution");

		GridLayout gl = new GridLayout();
		gl.numColumns = 3;

		grpExecution.setLayout(gl);

		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 3;

		grpExecution.setLayoutData(gridData);

		addStartMode(grpExecution);
		addKindOfSession(grpExecution);
	}

	private void addStartMode(Composite aComposite)
	{
		Label startModeLabel = new Label(aComposite, SWT.NONE);
		startModeLabel.setText("Command T&ype");

		// A width hint of 100 pixels keeps the start-mode label at a fixed width.
		gridData = new GridData(SWT.NONE, SWT.NONE, false, false);
		gridData.widthHint = 100;
		startModeLabel.setLayoutData(gridData);

		FourglstudioComboBox fcb = new FourglstudioComboBox(aComposite, FourglstudioEnums.ComboBoxType.FormCommandStartMode, false, SWT.READ_ONLY);
		cmbSessionStartMode = (Combo) fcb.getFourglStudioCombo();
		cmbSessionStartMode.setToolTipText("Select a Command Type.");

		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;

		cmbSessionStartMode.setLayoutData(gridData);
	}

	private void addKindOfSession(Composite aComposite)
	{
		Label lblKindOfSession = new Label(aComposite, SWT.NONE);
		lblKindOfSession.setText("&Kind of Session:");

		FourglstudioComboBox fcb = new FourglstudioComboBox(aComposite, FourglstudioEnums.ComboBoxType.KindOfSession, false, SWT.READ_ONLY);
		cmbKindOfSession = (Combo) fcb.getFourglStudioCombo();
		cmbKindOfSession.setToolTipText("Select a Command Type.");

		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;

		cmbKindOfSession.setLayoutData(gridData);
	}

	private void addAfterExecutionGroup()
	{
		grpAfterExec = new Group(composite, SWT.NONE);
		grpAfterExec.setText("After Execution");

		GridLayout gl = new GridLayout();
		gl.numColumns = 3;

		grpAfterExec.setLayout(gl);

		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 3;

		grpAfterExec.setLayoutData(gridData);

		addRefreshParent(grpAfterExec);
	}

	private void addRefreshParent(Composite aComposite)
	{
		chkRefreshParent = new Button(aComposite, SWT.CHECK);
		chkRefreshParent.setText("&Refresh Parent");

		gridData = new GridData();
		gridData.horizontalSpan = 3;

		chkRefreshParent.setLayoutData(gridData);
	}

	/**
	 * Lazily creates the single shared verify listener. removeVerifyListener needs the exact
	 * instance that was added.
	 */
	private VerifyListener getVerifyListener()
	{
		if (null == vf)
		{
			vf = new VerifyListener()
			{
				public void verifyText(VerifyEvent e)
				{
					VerifyText vt = new VerifyText();
					// Tests the text as it would read with the new input appended: typing "b" into
					// "a" checks "ab". Setting doit to false rejects the keystroke.
					e.doit = vt.matchesDomain(((Text) e.widget).getText() + e.text, getCodeDomain(cmbMultiExecution.getSelectionIndex()));
					return;
				}
			};
		}
		return vf;
	}

	/**
	 * Maps a combo index to a FormCommandActivation constant, then to the length of that
	 * constant's domain. The index must lie inside the enum's range. The length stays 0 when the
	 * constant matches none of the four cases.
	 */
	private int getCodeTextLimit(int i)
	{
		int length = 0;

		switch (FourglstudioEnums.FormCommandActivation.values()[i])
		{
			case Session:
				length = IFourglStudioDomain.controllerCode.getLength();
				break;

			case Function:
				length = IFourglStudioDomain.libraryCode.getLength();
				break;

			case Method:
				length = IFourglStudioDomain.functionCode.getLength();
				break;

			case Menu:
				length = IFourglStudioDomain.tableCode.getLength();
				break;
		}

		return length;
	}

	/**
	 * Uses the same combo index against ComponentFileType's constants and returns that type's code
	 * domain. Returns null when none of the six cases match.
	 */
	private Domain getCodeDomain(int i)
	{
		switch (FourglStudioFileExtensions.ComponentFileType.values()[i])
		{
			case Session:
				return IFourglStudioDomain.controllerCode;
			case Library:
				return IFourglStudioDomain.libraryCode;
			case Function:
				return IFourglStudioDomain.functionCode;
			case Table:
				return IFourglStudioDomain.tableCode;
			case Report:
				return IFourglStudioDomain.reportCode;
			case Domain:
				return IFourglStudioDomain.domainCode;
		}

		return null;
	}

	/**
	 * Listener callback that recomputes page completeness for any event it receives.
	 */
	public void handleEvent(Event event)
	{
		setPageComplete(validatePage());
	}

	public String getSelectedSession()
	{
		return selectedSession;
	}

	public void setSelectedSession(String aSelectedSession)
	{
		this.selectedSession = aSelectedSession;
	}

	public String getComponentTypeText()
	{
		return componentTypeText;
	}

	public void setComponentTypeText(String componentTypeText)
	{
		this.componentTypeText = componentTypeText;
	}

	/**
	 * Runs on every question, answer or combo edit. It stores the combo text and resizes the
	 * question limit for the current selection. It always returns true, so the page is always
	 * reported complete.
	 */
	private boolean validatePage()
	{
		setComponentTypeText(cmbMultiExecution.getText());

		question.setTextLimit(getCodeTextLimit(cmbMultiExecution.getSelectionIndex()));
		return true;
	}
}
