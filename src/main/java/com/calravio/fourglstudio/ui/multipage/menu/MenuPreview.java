/*
 * Preview page of the menu editor, showing the menu as the runtime returns it. On activation it
 * refuses to preview while the editor has unsaved changes or the local registry marks the file
 * dirty, sending the user back to the General page. Otherwise it builds the tree section on first
 * use or refills it. Each fill asks MenuContentProvider.initialize for a new tree from the runtime
 * and gives it to a TreeViewer with MenuLabelProvider.
 */
package com.calravio.fourglstudio.ui.multipage.menu;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Menu;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.Section;

public class MenuPreview extends AbstractComponentFormPage
{
	private GridData gd;
	/**
	 * Viewer wrapping tree; fillTree replaces its input each time.
	 */
	private TreeViewer table;
	private Tree tree;
	/**
	 * Kept for the page's life; it holds the hidden root of the latest fill.
	 */
	private MenuContentProvider menuCP;
	
	private Shell shell = null;
	
	// Members used for displaying messages
	private final String TITLE 			= "Preview Menu";

	/**
	 * MenuPreview constructor. Register this page with parent editor.
	 */
	public MenuPreview(FormEditor editor, String id, String title)
	{
		super(editor, id, title);
	}

	/**
	 * Before the page preview is opened, check to 
	 * make sure that the contents of the page do
	 * not require updating or saving.
	 */
	public void setActive(boolean active)
	{
		if (active) {
			if (super.getEditor().isDirty( )) {
				MessageDialog.openWarning(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						"Open Preview Tab.", "The Menu has been changed.\n" 
						+ "Please save changes before opening the preview page.");
				// General is the id MenuEditor gives its overview page; the return skips building
				// the preview.
				super.getEditor().setActivePage("General");
				return;
			} 
	
			ICMLocalRegistry l_registry = CMFactory.createCMLocalRegistry(getFile());
			// A saved editor is not enough: a file the registry reports dirty is not yet on the
			// server, so it is not previewed.
			boolean isCheckedDirty = l_registry.isDirty (getFile());
			if( isCheckedDirty ) {
				MessageDialog.openWarning(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						"Open Preview Tab.", "The menu has not yet been synchronized with the server.\n" 
								+ "Be sure to build the menu before opening the preview page.");
				super.getEditor().setActivePage("General");
				return;
			} 
			
			// If the tree already exists, only its contents are refreshed.
			if (tree == null)
			{
				createTableSection(form.getBody());
			}
			else
				fillTree();
		}
	}

	/**
	 * Create form page the different form sections.
	 */
	@Override
	protected void addParts(Composite parent, IManagedForm managedForm)
	{
		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());
		form.getForm().setText(TITLE);
		
		createTableSection(form.getBody());
	}
	
	private void createTableSection(Composite aComposite)
	{
		Section section = toolkit.createSection(aComposite,
			Section.TITLE_BAR);

		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(gd);

		section.setClient(
			getTableSection(section));
	}
	
	private Composite getTableSection(Section section)
	{
		Composite sectionClient = toolkit.createComposite(section);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		
		sectionClient.setLayout(layout);

		createTreeEntry(sectionClient);

		return sectionClient;
	}

	private void createTreeEntry(Composite parent)
	{
		tree = super.toolkit.createTree(parent, SWT.SINGLE);

		// Add the layout and any special data
		GridLayout tl = new GridLayout();
		tl.verticalSpacing = 0;
		tree.setLayout(tl);

		// Set up our GridData
		GridData td = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Preferred height of 300 pixels; the fill data lets the tree grow past it.
		td.heightHint = 300;
		tree.setLayoutData(td);

		table = new TreeViewer(tree);
		menuCP = new MenuContentProvider();

		// fillTree uses table and menuCP, so it runs only after both exist.
		fillTree();
	}
	
	private void promptUserToSave (String name)
	{
		if (MessageDialog.openQuestion (shell, "Menu Preview", " \"" + name + "\" has been modified. Before changes are visible in the Preview your changes must be saved. Save changes? "))
		{
			// Saves without a progress monitor, then sends the file to the runtime if it is
			// checked out; a failure there is only logged, and the tree is still refilled.
			super.getEditor().doSave (null);
			DR_Menu tdeMenu = (DR_Menu) super.getTDE();
			IResource menuFile = tdeMenu.getTDEPropertiesFile().getFile();
			boolean isCheckedOut = CMFactory.createCMLocalRegistry(menuFile).isCheckedout (menuFile);

			try{
				if (isCheckedOut)
				{
					IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(menuFile);
					bseRuntime.putToBseRuntime(menuFile);
				}
			}
			catch (Exception e)
			{
				IStatus ErrorStatus = new Status(Status.ERROR, "com.calravio.fourglstudio.core", Status.ERROR,
					e.getMessage(), e);
				// Log this error as a fatal error
				FourglstudioCorePlugin.log(ErrorStatus);
			}
			if( tree != null )
			{
				fillTree();
				tree.redraw();
			}
		}
		
	}
	private void fillTree()
	{
		DR_Menu tdeMenu = (DR_Menu)super.getTDE();
		table.setContentProvider (menuCP);
		table.setLabelProvider (new MenuLabelProvider());
		// Each fill calls the runtime again and rebuilds the whole tree under a new hidden root.
		table.setInput (menuCP.initialize(getProject(), tdeMenu));

		// Expand the first two levels of the menu.
		table.expandToLevel(2);
		
		// Select the First Item in the Tree
		selectFirstItem();
	}
	
	private void selectFirstItem()
	{
		// The first item is the top menu node; any exception from selecting it is ignored.
		if (this.table.getTree().getItemCount() > 0)
		{
			try
			{
				this.table.getTree().setSelection(new TreeItem[]{this.table.getTree().getItem(0)});
			}
			catch (Exception e)
			{
				// Eat the Exception
			}
		}
	}
	
	private IProject getProject()
	{
		return super.getFile().getProject();
	}


	/**
	 * fileChanged
	 * 
	 * This gets called whenever the file changes.
	 * We expect the file to have changed whenever the Menu changes
	 * 
	 */
	@Override
	public void fileChanged()
	{
		// Nothing is rebuilt until the tree widget exists, so a change before the page is shown
		// costs no runtime call.
		if (tree != null)
			fillTree();
	}


}
