package com.calravio.fourglstudio.ui.multipage.function;

import com.calravio.fourglstudio.core.validation.ValidateFunction;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

public class FunctionPage extends AbstractComponentFormPage {

	/**
	 * Page title for the Page
	 */
	private static final String TITLE = "Function";
	private static final String TITLE_FUN = "General Information";

	private static final String CLASS_NAME = "FunctionPageSection";

	private static final String LBL_DEC = "Description:";
	private static final String LBL_FUNCTION = "Function:";

	/**
	 * This is the root of the editor's model.
	 */
	private DR_Module m_function = (DR_Module) getTDE();

	private Text m_descriptionEntry;
	private FormText m_nameEntry;
	private FormText m_overviewSectionMessage;	

	/**
	 * Creates an instance of the FunctionPage.
	 * 
	 * @param a_editor
	 *            The editor to which this page belongs.
	 */
	public FunctionPage(FormEditor a_editor, String id, String title) {
		super(a_editor, id, title);
	}

	/**
	 * This builds the page content in the managed form.
	 * 
	 * @param: aManagedForm The managed form to which the content is added.
	 */
	@Override
	protected void addParts(Composite aComposite, IManagedForm aManagedForm) {
		this.form = aManagedForm.getForm();
		this.toolkit = aManagedForm.getToolkit();
		this.form.setText(TITLE);
		createFunctionPageSection(form.getBody());
		initiationForm();
		// Markers are set after initiationForm, so the message matches the values just loaded from
		// the model.
		setProblemMarkers(getEditor().getProblems());
	}

	/**
	 * Shows the given problems in the overview section message.
	 */
	public void setProblemMarkers(List<Problem> a_Problems) {
		
		// Both messages are cleared first so that problems which are gone disappear. When several
		// problems share an origin, the last one in the list is shown.
		super.setErrorMessage(m_overviewSectionMessage, null);
		super.setWarningMessage(m_overviewSectionMessage, null);

		Iterator problemsIterator = a_Problems.listIterator();
		while (problemsIterator.hasNext()) {
			Problem problem = (Problem) problemsIterator.next();
			String problemText = problem.getProblemText();
			switch (problem.getProblemOrigin()) {
			case ComponentSource :
				super.setWarningMessage(m_overviewSectionMessage, problemText);
				break;
			case FunctionDesc :
				super.setErrorMessage(m_overviewSectionMessage, problemText);
				break;
			// Problems of any other origin are not shown on this page.
			default :
				break;
			}
		}
		
		// The message text can change size, so the form is laid out again.
		form.reflow(true);
	}

	/**
	 * This creates a new section for the overview page.
	 * 
	 * @param: aComposite The parent for the section.
	 */
	private void createFunctionPageSection(Composite aComposite) {

		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(gd);
		section.setText(TITLE_FUN);
		section.setClient(getFunctionPageSection(section));

	}

	/**
	 * This creates a new composite that contains the function's name and
	 * description entries.
	 * 
	 * @param: section The parent section for the composite to be
	 *         created in.
	 * @return: Composite The new composite containing the entries.
	 */
	private Composite getFunctionPageSection(Section section) {

		Composite sectionClient = toolkit.createComposite(section);
		// Two columns give one row per entry: a label, then its field.
		final GridLayout layout = new GridLayout();
		layout.numColumns = 2;

		sectionClient.setLayout(layout);

		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		sectionClient.setLayoutData(gd);
		m_overviewSectionMessage = super.createFormText(sectionClient);

		createNameEntry(sectionClient);
		createDescriptionEntry(sectionClient);

		toolkit.paintBordersFor(sectionClient);

		return sectionClient;
	}

	private void createNameEntry(Composite c) {
		super.createLabel(c, LBL_FUNCTION);		
		m_nameEntry = super.createFormText(c, m_function.name);
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		m_nameEntry.setLayoutData(gd);
	}		

	/**
	 * This creates the description entry and keeps the model and the
	 * problem markers in sync with it.
	 * 
	 * @param: c The parent composite.
	 */
	private void createDescriptionEntry(Composite c) {
		try {
			m_descriptionEntry = this.createTextBox(c, LBL_DEC,
					IFourglStudioDomain.functionDescription);

            // On every change the model is written first, then the description is revalidated,
            // then the markers are read. Validation must run before the markers are read.
            m_descriptionEntry.addModifyListener(new ModifyListener() {				
				public void modifyText(ModifyEvent e) {
					m_function.description = m_descriptionEntry.getText();
					((ValidateFunction) getEditor().getTdeValidationFactory()).validateDescription(m_descriptionEntry.getText());
					setProblemMarkers(getEditor().getProblems());
				}
			}); 
            
            GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);		
    		m_descriptionEntry.setLayoutData(gd);

		} catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(Status.ERROR,
					"com.calravio.fourglstudio.ui", 0, CLASS_NAME + ": "
							+ e.getMessage(), e));

		}

	}

	private void initiationForm() {

		// Modify listeners are switched off while the fields are filled from the model, and back
		// on afterwards. This keeps the setText calls from being handled as user edits.
		setEnabledModifyListeners(false);

		/** Update the Name entry */
		if (null != m_nameEntry) {
			m_nameEntry.setText(m_function.name, false, false);
		}

		/** Update the Description entry */
		if (null != m_descriptionEntry) {
			m_descriptionEntry.setText(m_function.description);
		}

			setEnabledModifyListeners(true);

	}

	/**
	 * Reloads the fields from the model when the underlying file changes.
	 */
	@Override
	public void fileChanged() {
		initiationForm();
	}	

}
