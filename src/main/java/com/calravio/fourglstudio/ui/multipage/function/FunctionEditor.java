/*
 * Builds a multi-page editor for a function: a general-information form page, a source page, a
 * documentation page and a further base-class page, then runs validation.
 */
package com.calravio.fourglstudio.ui.multipage.function;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.calravio.fourglstudio.ui.multipage.DocumentPage;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

public class FunctionEditor extends AbstractFourglEditor {

	private final String CLASS_NAME = "FunctionEditor";

	private final String PAGE_ID_FUN = "General";
	private final String PAGE_ID_DOC = "Documentation";

	private final String PAGE_DESC_FUN = "O&verview";
	private final String PAGE_DESC_DOC = "Doc&umentation";

	private DocumentPage pageDOC;
	private FunctionPage pageFun;

	/**
	 * Creates an instance of the function editor.
	 */
	public FunctionEditor()
	{
		super("com.calravio.fourglstudio.help.FunctionEditor");
	}


	protected void addPages()
	{

		try {
			// When this base-class check returns true, none of the pages below are added.
			if (checkSourceAndSetPage())
			{
				return;
			}

			pageFun = new FunctionPage(this, PAGE_ID_FUN, PAGE_DESC_FUN);
			pageDOC = new DocumentPage(this, PAGE_ID_DOC, PAGE_DESC_DOC);
			
			// Pages are added in display order: function, source, documentation, then the
			// base-class page.
			addPage(pageFun);

			addSourcePage();
			addPage(pageDOC);					
			addTDEPage();
			validateTDE();

		} catch (CoreException e) {
			// Failures are only logged, and the editor keeps the pages added before the exception.
			FourglstudioUiPlugin.log(new Status(Status.ERROR,
					"com.calravio.fourglstudio.ui", 0, CLASS_NAME + ": "
							+ e.getMessage(), e));

		}		

	}
}
