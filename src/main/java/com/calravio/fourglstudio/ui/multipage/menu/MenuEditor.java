package com.calravio.fourglstudio.ui.multipage.menu;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Menu;
import com.calravio.fourglstudio.proxy.tde.concrete.MenuChoice;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.calravio.fourglstudio.ui.multipage.DocumentPage;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;

/**
 * Multipage editor for a menu: Overview, Preview and Documentation pages, followed by the TDE
 * page.
 */
public class MenuEditor extends AbstractFourglEditor
{
	// Strings used for error logging purpose
	private final String CLASS_NAME 	= "Menu Editor";
	
	// Multipage Menu Editor Page IDs
	private final String PAGE_ID_FUN	= "General";
	private final String PAGE_ID_DOC	= "Documentation";
	private final String PAGE_ID_PREV	= "Preview";

	// Multipage Menu Page Descriptions
	private final String PAGE_DESC_FUN 	= "O&verview";
	private final String PAGE_DESC_DOC 	= "Doc&umentation";
	private final String PAGE_DESC_PREV	= "&Preview";

	// Declare the multipage Documentation Page
	private DocumentPage pageDOC; 

	// Declare the multipage Menu Editor Pages
	private MenuPage pageMenu;
	private MenuPreview pagePreview; 

	/**
	* MenuEditor Constructor
	*/
	public MenuEditor()
	{
		super("com.calravio.fourglstudio.help.MenuEditor");
	}

	/**
	* addPages
	* 
	* Add the menu editor pages to the multipage menu editor
	*/
	@Override
	protected void addPages()
	{
		// A CoreException here skips the remaining pages, but setDefaultPage still runs.
		try
		{
			pageMenu = new MenuPage(this, PAGE_ID_FUN, PAGE_DESC_FUN);
			pagePreview = new MenuPreview(this, PAGE_ID_PREV, PAGE_DESC_PREV);
			pageDOC = new DocumentPage(this, PAGE_ID_DOC, PAGE_DESC_DOC);

			// Insertion order fixes the tab order. MenuPreview sends the user back to "General",
			// so PAGE_ID_FUN must keep that value.
			addPage(pageMenu);
			addPage(pagePreview);
			addPage(pageDOC);

			// add the TDE page.
			super.addTDEPage();
		}
		catch (CoreException e) 
		{
			FourglstudioUiPlugin.log(new Status(Status.ERROR,"com.calravio.fourglstudio.ui",0,CLASS_NAME + ": " + e.getMessage(),e));
		}

		// Set the default active page when
		// the Menu Editor initially Opens
		setDefaultPage();
		
	}

	/**
	* setDefaultPage
	* 
	* Set the default start page for the Menu Editor. 
	* This will be the first page to open when the Menu
	* editor is opened.
	*/
	protected void setDefaultPage()
	{
		// validate the TDE. The first problem in the list
		// determines the affected field, which will be used
		// to set the default page.
		super.validateTDE();
		
		// retrieve any TDE problems
		List<Problem> problems = super.getProblems();
		
		// if there are any problems. Lets set
		// the page that contains the field in error
		if (problems.size() > 0)
		{
			// retrieve the first problem in the list
			Problem problem = problems.get(0);

			// Set the default page based on the TDE problem origin
			switch (problem.getProblemOrigin())
			{
				// Every problem origin currently opens the General page. With no problems, no page
				// is chosen here.
				case MenuName: setActivePage(PAGE_ID_FUN); break;
				default:	   setActivePage(PAGE_ID_FUN); break;
			}
		}
	}
	
	/**
	 * Before saving, each unlinked choice with no description reference gets a newly created label
	 * reference, and linked choices have theirs cleared. This runs before super.doSave so the
	 * saved content carries the references.
	 */
	@Override
	public void doSave(IProgressMonitor monitor)
	{		
		DR_Menu tdeMenu = (DR_Menu)getTDE();

		List<MenuChoice> mChoice =  tdeMenu.getMenuChoice();
	
		if (null != mChoice)
		{

			Iterator<MenuChoice> iter = tdeMenu.getMenuChoice().iterator();
			
			while (iter.hasNext())
			{
				MenuChoice entry = iter.next();
	
				// Auto Link the description label(s) (if any) to any item actions
				if (!entry.isDescriptionLinked())
				{
					if (entry.getDescriptionReference() == null || entry.getDescriptionReference().equalsIgnoreCase(""))
					{
						// Let's create a label reference for this description
						DR_Label itemLabel = AbstractFourglEditor.createLabelReference(tdeMenu.getTDEPropertiesFile().getFile().getProject(), 
								FourglstudioEnums.LabelContextType.menus.getIndex(), entry.getDescription(), tdeMenu.getName(), entry.getPosition(), 3);
						
						// When no label is created, the reference stays empty and is tried again
						// on the next save.
						if (itemLabel != null)
							entry.setDescriptionReference(itemLabel.getName());
					}
					
				} 
				else
					entry.setDescriptionReference("");
			}
		}
	
		// The menu page is refreshed before the base save writes the file.
		this.pageMenu.fileChanged();
		
		super.doSave(monitor);
	}
}
