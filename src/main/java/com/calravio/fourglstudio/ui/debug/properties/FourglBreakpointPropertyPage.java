/*
 * Base for the breakpoint property pages. A subclass supplies a FourglBreakpointControl through
 * setPage, and on OK the control's doStore runs inside a single workspace operation. Error
 * messages also decide whether the page is valid.
 */
package com.calravio.fourglstudio.ui.debug.properties;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.FourglBreakpointControl;

import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Abstract property page for a fourgl breakpoint
 */
public abstract class FourglBreakpointPropertyPage extends PropertyPage {
	
	private FourglBreakpointControl page= null;
	
	public FourglBreakpointPropertyPage() {
		super();
		// This must run before the page control is created; it hides the Restore Defaults and
		// Apply buttons.
		noDefaultAndApplyButton();
	}
	
	protected void setPage(FourglBreakpointControl page) {
		this.page= page;
	}
	
	protected FourglBreakpointControl getPage() {
		return page;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.IPreferencePage#setErrorMessage(java.lang.String)
	 */
	public void setErrorMessage(String newMessage) {
		super.setErrorMessage(newMessage);
		// Any non-null message marks the page invalid, and clearing it with null makes the page
		// valid again.
		setValid(newMessage == null);
	}

	//---- Persisting preference pages ------------------------------------------------------------

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	public boolean performOk() {
		IWorkspaceRunnable wr= new IWorkspaceRunnable() {
			public void run(IProgressMonitor monitor) throws CoreException {
				// The page must already be set, which the subclasses do in createContents.
				FourglBreakpointPropertyPage.this.getPage().doStore();
			}
		};

		try {
			ResourcesPlugin.getWorkspace().run(wr, null, 0, null);
		} catch (CoreException ce) {
			// A storage failure is shown to the user, but super.performOk still runs afterwards.
			FourglstudioUiPlugin.viewErrorMessageDialog("Error", "Error storing preferences", ce.getStatus());
		}
		return super.performOk();
	}
}
