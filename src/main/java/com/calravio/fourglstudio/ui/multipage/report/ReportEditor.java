/*
 * Builds the multi-page editor for a report: it adds overview, input-field and layout pages, then
 * the base class's source page, a documentation page and the base class's TDE page, in that order.
 * Once the pages exist, setDefaultPage validates the content and opens the page that matches where
 * the first problem came from. Saving notifies the overview page before the base class saves.
 */
package com.calravio.fourglstudio.ui.multipage.report;

import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.calravio.fourglstudio.ui.multipage.DocumentPage;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ReportEditor extends AbstractFourglEditor {
	private final String CLASS_NAME = "ReportEditor";

	private static final String DOC_ID = "DOC";
	
	private static final String DOC = "Doc&umentation";

	private static final String LAYOUT_ID = "LAYOUTS";
	
	private static final String LAYOUT = "&Layouts";
	
	private static final String INPUT_FIELDS_ID = "FIELDS";
	
	private static final String INPUT_FIELDS = "&Input Fields";

	private static final String OVERVIEW_ID = "OVERVIEW";
	
	private static final String OVERVIEW = "O&verview";

	private LayoutPage mLayoutPage;
	private InputFieldPage mInputFieldsPage;
	DocumentPage mDocumentPage;
	private GeneralPage mGeneralPage;
		
	public ReportEditor() {
		super("com.calravio.fourglstudio.help.ReportEditor");
	}	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.MultiPageEditorPart#addPages()
	 */
	protected void addPages() {

		// A CoreException from any addPage call is logged here. The pages after the failing one
		// are not added, and setDefaultPage is skipped too.
		try {
			// Create Pages
			mGeneralPage = new GeneralPage(this, OVERVIEW_ID, OVERVIEW);
			mInputFieldsPage = new InputFieldPage(this, INPUT_FIELDS_ID, INPUT_FIELDS);
			mLayoutPage = new LayoutPage(this, LAYOUT_ID, LAYOUT);
			mDocumentPage = new DocumentPage(this, DOC_ID, DOC);

			addPage(mGeneralPage);
			addPage(mInputFieldsPage);
			addPage(mLayoutPage);
			addSourcePage();
			
			// The documentation page goes after the source page, so the tabs run overview, input
			// fields, layouts, source, documentation, then the TDE page.
			addPage(mDocumentPage);
			addTDEPage();
			// Set Default Page
			setDefaultPage();
		}
		catch (CoreException e) {			
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR,
					"com.calravio.fourglstudio.ui", IStatus.OK, CLASS_NAME + ": " + e.getMessage(), e));
		}
	}
	

	public void focusScriptPage() {
		super.focusScriptPage(true);
	}	


	/**
	 *	Validate Script and determine active page based on errors found.
	 */
	protected void setDefaultPage() {
		// Validation runs before getProblems, so the list holds the problems from this validation.
		super.validateTDE();
		List<Problem> problems = super.getProblems();
			// If validate() resulted in errors, set default page
			// by determining Problem Origin.
			if (problems.size() > 0) {
				// Only the first problem picks the page. For example, if the first origin is
				// ReportLayoutType, the layouts page opens even when later problems concern input
				// fields. Origins not listed below leave the active page unchanged.
				Problem problem = (Problem) problems.get(0);
				switch(problem.getProblemOrigin()){
					case TIV:
					case ModuleRel:
					case ReportFootMargin:
					case ReportPageWidth:
					case ReportLength:
						this.setActivePage(OVERVIEW_ID);
						break;

					case ReportDomain:
					case ReportDepth:
					case ReportInputField:
					case ReportNoInputFields:
						this.setActivePage(INPUT_FIELDS_ID);
						break;

					case ReportLayoutFieldName:
					case ReportLayoutNumber:
					case ReportLayoutOutputExpr:
					case ReportLayoutType:
					case ReportLayout:
						this.setActivePage(LAYOUT_ID);
						break;

				}
			}
	}

	public LayoutPage getLayoutPage() {
		return mLayoutPage;
	}

	public InputFieldPage getInputFieldsPage() {
		return mInputFieldsPage;
	}


	@Override
	public void doSave(IProgressMonitor monitor){
		// The overview page is notified first, and then the base class saves.
		this.mGeneralPage.fileChanged();
		super.doSave(monitor);
	}


}
