/*
 * Multipage editor for an additional file that adds an overview page and then the TDE page. On
 * save, it first pulls back content edited in an external editor, then hands off to the base save.
 */
package com.calravio.fourglstudio.ui.multipage.additionalfile;

import com.calravio.fourglstudio.proxy.tde.concrete.DR_AdditionalFile;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractFourglEditor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class AdditionalFileEditor extends AbstractFourglEditor {
	private final String CLASS_NAME = "AdditionalFileEditor";
	private final String PAGE_ID_FUN = "General";
	private final String PAGE_DESC_FUN = "O&verview";
	
	private AdditionalFileOverview m_pageAddFile;
	
	public AdditionalFileEditor() {
		super("com.calravio.fourglstudio.help.AdditionalFileEditor");

	}

	/**
	 *  Adds the overview and TDE pages
	 */
	protected void addPages() {
		try {
			// When this returns true no pages are added, so m_pageAddFile stays null and doSave
			// uses only the base save.
			if (checkSourceAndSetPage()) { return; }
			
			m_pageAddFile = new AdditionalFileOverview(this, PAGE_ID_FUN, PAGE_DESC_FUN);
			addPage(m_pageAddFile);
			addTDEPage();
			validateTDE();

		} catch (CoreException e) { 
			// A CoreException is logged, not rethrown, so the editor keeps only the pages added
			// before the failure.
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, CLASS_NAME + ": " + e.getMessage(), e));
		}
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISaveablePart#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void doSave(IProgressMonitor monitor) {
		if (m_pageAddFile == null) {
			super.doSave(monitor);
			return;
		}
		
		DR_AdditionalFile tdeAdditionalFile = (DR_AdditionalFile)getTDE();
		// if the file was edited in an external editor, take its content
		// from the attachment path
		if (m_pageAddFile.isExternalEditorLaunched()) {
			// The new content is taken from the attachment path named after the TDE's name field.
			tdeAdditionalFile.setFileContent(FourglstudioUiPlugin.getAdditionalFileAttachmentPath(tdeAdditionalFile.name));
		}
		// Notifies the overview page before the base save runs.
		m_pageAddFile.fileChanged();
		
		super.doSave(monitor);
	}
	
	

}
