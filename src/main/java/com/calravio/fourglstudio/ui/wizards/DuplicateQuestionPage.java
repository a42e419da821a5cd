/*
 * Lets the user duplicate a question component. The constructor loads the source question from the
 * selected file; createControl then shows project, type and the source name and description
 * read-only, with editable target name and description prefilled from the source. Edits to the
 * target fields are written back into that same loaded question object, so getTdeQuestion returns
 * the target values. validatePage runs again on each edit and sets the page's completeness and
 * error message. The store lookup for an existing question runs only when the name field loses
 * focus, and validQuestion and questionRead hold its result until the next name edit clears them.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.core.validation.ValidateQuestion;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Question;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.proxy.tde.concrete.QuestionTranslation;
import com.calravio.projectserver.ERPLanguage;
import com.calravio.projectserver.ProjectProperties;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class DuplicateQuestionPage extends AbstractNewComponentPage implements Listener {

	private IResource selectedResource;
    private ComponentFileType swComponentType;
    private Text projectName;
    private Text componentType;
	private Text txtSourceComponentCode;
	private Text txtSourceComponentDesc;
	private Text txtTargetComponentCode;
	private Text txtTargetComponentDesc;
	private Composite composite;
	private GridData gridData;
	/**
	 * Stays null when setTde fails to read the file; createControl checks this and then builds
	 * only the project and type rows.
	 */
	private DR_Question tdeQuestion = null;
	private ERPLanguage primaryLanguage;
	private VerifyListener verifyListener;
	private FocusListener focusListener;
	/**
	 * questionRead tells whether checkQuestionExists has run since the last name edit, and
	 * validQuestion holds its result (true when no question with that name exists); validatePage
	 * reports "already exists" only when read is true and valid is false.
	 */
	private boolean validQuestion = false;
	private boolean questionRead = false;
	
	protected DuplicateQuestionPage(IResource aResource, ComponentFileType aComponentType){
		super("selectComponent","ERP LN Studio Software Component","Duplicate a ERP LN Studio Software Component." , aResource.getProject());
		setSelectedResource(aResource);
		setSwComponentType(aComponentType);
		// Loading happens here, before createControl, because createControl decides from the
		// loaded question which rows it can build.
		setTde();
	}

	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);
		
		// Let the composite grow horizontally when the dialog is resized
		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
		composite.setLayoutData(compGridData);
		
		addProjectName();
		addComponentType();
		// The control is still set when loading failed, so the wizard can show the page with its
		// error while it stays incomplete.
		if (getTdeQuestion() == null) {
			setErrorMessage("Source component " + getSelectedResource().getName() + " could not be read. Duplication not allowed.");
			setPageComplete(false);
			setControl(composite);
			return;
		}
		addSourceComponentCode();
		addSourceDescription();
		addTargetComponentCode();
		addTargetDescription();
		
		// Validation must wait until all rows exist, because validatePage reads both target Text
		// fields.
		setPageComplete(validatePage());
		setControl(composite);
		
		if(composite != null)
		{
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite, "com.calravio.fourglstudio.help.DuplicateQuestionPage");
		}
	}

	/**
	 * Clears the error, then returns false at the first failing step, in this order: source
	 * validation, name checks, the existence result, description problems, description check;
	 * steps such as the length test set no message of their own.
	 */
	private boolean validatePage() {
		setErrorMessage(null);
		
		if (!super.sourceIsValid(getTdeQuestion())){
			setErrorMessage("Source component "+ txtSourceComponentCode.getText() +" has validation errors. Duplication not allowed. ");
			return false;
		}

		// Limits come from the domain lengths and are applied again on every validation.
		txtTargetComponentCode.setTextLimit(IFourglStudioDomain.questionCode.getLength());
		txtTargetComponentDesc.setTextLimit(IFourglStudioDomain.questionDescription.getLength());
		
		if(!isValidComponentName(txtTargetComponentCode.getText())) return false;
		if(!isValidPackage(txtTargetComponentCode.getText())) return false;
		// A name must be at least three characters long, so "ab" fails here and "abc" goes on.
		if(txtTargetComponentCode.getText().length() <= 2) return false;
		// A name edit resets questionRead, so an old lookup result never blocks a name that has
		// not been checked yet.
		if(isQuestionRead()){
			if(!isValidQuestion()){
				setErrorMessage("Question " + txtTargetComponentCode.getText() + " already exists.");
				return false;
			}
		}
		List<Problem> l_list = ValidateQuestion.validateDescriptionAndGetResults(txtTargetComponentDesc.getText(), ProblemOrigin.QuestionDescription);
		setProblemMarkers(l_list);
		// setProblemMarkers has already shown the text, and any problem at all makes the page
		// incomplete.
		if(l_list.size() > 0) return false;
				
		if(!isValidComponentDescription(txtTargetComponentDesc.getText(), true)) return false;
		return true;
	
	}
	
	/*
	 * setProblemMarkers
	 * 
	 * - show name and description problems as the page error message
	 */
	private void setProblemMarkers(List<Problem> problems) {
		// Each problem from QuestionName or QuestionDescription overwrites the error message, so
		// with several problems the last one in the list is the one shown; problems from other
		// origins are ignored.
		Iterator it = problems.listIterator();
		while (it.hasNext()) {
			Problem problem = (Problem) it.next();
			String problemText = problem.getProblemText();
			switch (problem.getProblemOrigin()) {
			case QuestionName:
				setErrorMessage(problemText);
				break;
			case QuestionDescription:
				setErrorMessage(problemText);
				break;
			}
		}
	}

	private void addProjectName() {
        new Label(composite, SWT.NONE).setText("Project:");
        
        projectName = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
        projectName.setText(getSelectedResource().getProject().getName());
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        projectName.setLayoutData(gridData);
    }
    private void addComponentType() {
        new Label(composite, SWT.NONE).setText("Component Type:");
        
        componentType = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
        componentType.setText(getSwComponentType().getItemName());
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        componentType.setLayoutData(gridData);
        
    }
	private void addSourceComponentCode() {
		new Label(composite, SWT.NONE).setText("Source Name:");
        
        txtSourceComponentCode = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
        txtSourceComponentCode.setText(tdeQuestion.name);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtSourceComponentCode.setLayoutData(gridData);
	}
	private void addSourceDescription() {
		new Label(composite, SWT.NONE).setText("Source Description:");
        
        txtSourceComponentDesc = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
        txtSourceComponentDesc.setText(tdeQuestion.description);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtSourceComponentDesc.setLayoutData(gridData);
        
	}
	private void addTargetComponentCode() {
		new Label(composite, SWT.NONE).setText("Target &Name:");
        txtTargetComponentCode = new Text(composite, SWT.BORDER | SWT.SINGLE);
        // The text is filled before any listener is attached, so the prefill does not trigger the
        // modify handler and is not checked by the verify listener.
        txtTargetComponentCode.setText(tdeQuestion.name);
         
        txtTargetComponentCode.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
            	// The existence flags are cleared before validating; then the new name is copied
            	// into the question, which validatePage does not read.
            	setValidQuestion(false);
            	setQuestionRead(false);
                setPageComplete(validatePage());
                tdeQuestion.name = txtTargetComponentCode.getText();
            }
        });
        
        // Focus starts on the target name, so leaving it triggers the focus-lost lookup.
        txtTargetComponentCode.setFocus();
        txtTargetComponentCode.addVerifyListener(getVerifyListener());
        txtTargetComponentCode.addFocusListener(getFocusListener());
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtTargetComponentCode.setLayoutData(gridData);
        
	}
	private VerifyListener getVerifyListener() {
        // Created once and reused on later calls.
        if (verifyListener == null) {
            verifyListener = new VerifyListener() {
                public void verifyText(VerifyEvent e)
                {
                	VerifyText vt = new VerifyText();
                	// The candidate is the current text followed by the inserted text, whatever
                	// the caret position; a deletion has empty e.text, so the current text is
                	// tested, and a candidate outside the questionCode domain cancels the edit.
                	e.doit = vt.matchesDomain((txtTargetComponentCode.getText()+e.text), IFourglStudioDomain.questionCode);
                    
                }
            };
        }
        return verifyListener;
    }
	private FocusListener getFocusListener() {
        if (focusListener == null) {
            focusListener = new FocusListener() {
                public void focusGained(FocusEvent e) {}
                public void focusLost(FocusEvent e) {
                	// The lookup runs before revalidation so that validatePage sees the fresh
                	// existence result.
                	checkQuestionExists();
                    setPageComplete(validatePage());
                }
            };
        }
        return focusListener;
    }
	private void addTargetDescription() {
		new Label(composite, SWT.NONE).setText("Target &Description:");
        txtTargetComponentDesc = new Text(composite, SWT.BORDER | SWT.SINGLE);
        txtTargetComponentDesc.setTextLimit(IFourglStudioDomain.questionDescription.getLength());
        // Set before the listener is attached, so the prefill neither revalidates nor touches the
        // translation rows.
        txtTargetComponentDesc.setText(tdeQuestion.description);
        
        txtTargetComponentDesc.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                // Validation runs first, then the description goes into the question and into its
                // primary-language translation row.
                setPageComplete(validatePage());
                tdeQuestion.description = txtTargetComponentDesc.getText();
                updatePrimaryDescription(txtTargetComponentDesc.getText());
            }
        });
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtTargetComponentDesc.setLayoutData(gridData);

	}
    /**
     * Reads the project's primary language on each call and updates only the first translation row
     * whose language equals its code; with no translation list, or no matching row, nothing
     * changes.
     */
    private void updatePrimaryDescription(String aDescription)
    {
        // retrieve the primary language from the properties
        ProjectProperties properties = new ProjectProperties(getSelectedResource().getProject().getName());
        primaryLanguage = properties.getPrimaryLanguage();
        List tdeTrans = tdeQuestion.getQuestionTranslation();
        if(null!=tdeTrans)
        {
            for(Iterator transIterator = tdeTrans.listIterator(); transIterator.hasNext();)
            {
                QuestionTranslation row = (QuestionTranslation)transIterator.next();
                if (primaryLanguage.getLanguageCode().equals(row.getLanguage()))
                {
                    row.setDescription(aDescription);
                    break;
                }
            }
        }
    }

    /**
     * Any event routed to this listener only recomputes page completeness.
     */
    public void handleEvent(Event event) {
		setPageComplete(validatePage());
	}
    
    private void setTde()
	{
		final TDEFactory t = new TDEFactory();		
		IFile file = (IFile) getSelectedResource();
		try {
			// On any failure the stack trace is printed and tdeQuestion keeps its null value,
			// which createControl turns into an error message.
			this.setTdeQuestion((DR_Question)t.getTDEProperties(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    private IResource getSelectedResource() {
		return selectedResource;
	}
	private void setSelectedResource(IResource selectedProject) {
		this.selectedResource = selectedProject;
	}
	private ComponentFileType getSwComponentType() {
		return swComponentType;
	}
	private void setSwComponentType(ComponentFileType swComponentType) {
		this.swComponentType = swComponentType;
	}
	public DR_Question getTdeQuestion() {
		return tdeQuestion;
	}
	/**
	 * Marks the check as done, then sets validQuestion to true only when the store reports no
	 * Question with the current target name, and false otherwise.
	 */
	private void checkQuestionExists(){
		setValidQuestion(true);
		setQuestionRead(true);
		ICMStore cmStore = CMFactory.createCMStore(getWizardPage().getSelectedProject());
		if(!cmStore.exists(ComponentFileType.Question, txtTargetComponentCode.getText(), true)){
			setValidQuestion(true);
		}else{
			setValidQuestion(false);
		}
	}
	public void setTdeQuestion(DR_Question tdeQuestion) {
		this.tdeQuestion = tdeQuestion;
	}
	private DuplicateSwComponentWizard getWizardPage(){
		// The page must belong to a DuplicateSwComponentWizard, or this cast fails.
		return (DuplicateSwComponentWizard)getWizard();
	}
	public boolean isValidQuestion() {
		return validQuestion;
	}
	public void setValidQuestion(boolean validQuestion) {
		this.validQuestion = validQuestion;
	}
	public boolean isQuestionRead() {
		return questionRead;
	}
	public void setQuestionRead(boolean questionRead) {
		this.questionRead = questionRead;
	}

	
}
