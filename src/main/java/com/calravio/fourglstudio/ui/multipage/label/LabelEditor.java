/*
 * Multi-page editor for label documents: init refuses inputs whose project has no primary language
 * code, then addPages builds an overview page, a translation page only when secondary languages
 * are configured, a documentation page and the inherited TDE page. It then chooses the starting
 * page: setDefaultPage runs the superclass validation and shows the overview page when the first
 * reported problem comes from LabelDesc. A page that fails to be created is logged, not rethrown.
 */
package com.calravio.fourglstudio.ui.multipage.label;

import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.calravio.fourglstudio.ui.multipage.DocumentPage;
import com.calravio.projectserver.ERPLanguage;
import com.calravio.projectserver.ProjectProperties;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;

/**
 * This class controls all aspects of the label editor application.
 * 
 */
public class LabelEditor extends AbstractFourglEditor {

	private OverviewPage overviewPage;

	private TranslationPage translationPage;

	private DocumentPage docPage;

	/**
	 * Label Editor default constructor - sets the help context id.
	 */
	public LabelEditor() {
		super("com.calravio.fourglstudio.help.LabelEditor");
	}

	protected void addPages() {
		try {

			// OverviewPage
			overviewPage = new OverviewPage(this, "overview", "O&verview");
			addPage(overviewPage);
			// The cast assumes file-based input, the same assumption init makes.
			ProjectProperties prop = new ProjectProperties(((IFileEditorInput) getEditorInput()).getFile());
			// TranslationPage, only when secondary languages are configured
			if (prop.getSecondaryLanguages() != null && prop.getSecondaryLanguages().size() > 0) {
				translationPage = new TranslationPage(this, "translation",
						"Trans&lation");
				addPage(translationPage);
			}

			// DocumentPage
			this.docPage = new DocumentPage(this, "DOC", "Doc&umentation", false, true);
			addPage(docPage);
			// The TDE page is added after the other pages, so every page exists before
			// setDefaultPage picks one.
			super.addTDEPage();
			this.setDefaultPage();

		} catch (PartInitException e) {
			// A failure in any addPage call skips the pages that follow it. The error is written
			// to the plugin log with the class name.
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR,
					"com.calravio.fourglstudio.ui", Status.OK, getClass()
							.getName()
							+ ": "
							+ e.getMessage(), e));
		}
	}

	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {

		super.init(site, input);

		// Ensure that the label document has a primary language
		// before continuing.
		ProjectProperties projProps = new ProjectProperties(
				((IFileEditorInput) input).getFile());
		ERPLanguage primaryLang = projProps.getPrimaryLanguage();

		// A null language, a null code or an empty code all count as unset. Throwing here makes
		// init fail.
		if (primaryLang == null || primaryLang.getLanguageCode() == null
				|| primaryLang.getLanguageCode().equals("")) {

			PartInitException partInitEx = new PartInitException(
					Messages.getString("Label.Init.PrimaryLanguageNotSet"));
			throw partInitEx;
		}

	}

	
	/**
	 * Returns null when no secondary languages were configured.
	 */
	protected TranslationPage getTranslationPage() {
		return this.translationPage;
	}

	protected void setDefaultPage() {
		super.validateTDE();
		List<Problem> problems = super.getProblems();
		// Only the first problem decides the page. Any other origin, or no problems at all, leaves
		// the active page unchanged.
		if(problems.size() > 0){
			Problem problem = (Problem)problems.get(0);
			switch(problem.getProblemOrigin()){
				case LabelDesc:
					this.setActivePage("overview");
				break;
			}
		}
	}
    

	
}
