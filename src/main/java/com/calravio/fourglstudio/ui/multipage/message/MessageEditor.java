package com.calravio.fourglstudio.ui.multipage.message;

import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractFourglEditor;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This class is the main entry point for the FGL Message editor. 
 * All object and table field values are stored and edited 
 * via this editor.
 * 
 *  This class manages the page structure of the FGL Message editor.  
 *  The {@link OverviewPage}  manage the widgets on page.
 * 
 *
 */
public class MessageEditor extends AbstractFourglEditor
{
	private final String CLASS_NAME = "MessageEditor";
	private final String PAGE_ID_OVER	= "General";
	private final String PAGE_DESC_OVER = "O&verview";
	
	private OverviewPage pageOverview;

	public MessageEditor() {
		
		//set up the context help ID
		super("com.calravio.fourglstudio.help.MessageEditor");
	}
	
	protected void addPages(){
		try {
			//overview portion
			pageOverview = new OverviewPage(this, PAGE_ID_OVER, PAGE_DESC_OVER);
			super.addPage(pageOverview);
			
			// tde portion
			super.addTDEPage();
		} catch (CoreException e){
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, CLASS_NAME+": " + e.getMessage(), e));
		}
		
		// This runs after the try block, so a default page is still chosen when adding a page
		// threw and the error was only logged.
		setDefaultPage();
	}
	
	protected void setDefaultPage() {
		
		// Validation runs before the problem list is read, so the list reflects the current
		// content.
		super.validateTDE();
		List<Problem> problems = super.getProblems();
		// Only the first problem is considered. Every origin selects the overview page, and with
		// no problems the active page is left as it is.
		if (problems.size() > 0) {

			Problem problem = problems.get(0);
			switch (problem.getProblemOrigin()) {
			case MessageName:
				this.setActivePage(PAGE_ID_OVER);
				break;
			default:
				this.setActivePage(PAGE_ID_OVER);
			}
		}

	}
}
