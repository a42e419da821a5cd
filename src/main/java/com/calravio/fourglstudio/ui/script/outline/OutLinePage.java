/*
 * Builds the outline page for a script editor: a tree of sections and functions fed by the
 * editor's outline updater, where picking a single node selects its name in the editor. When
 * content is replaced or refreshed, previously expanded nodes are re-expanded by matching names.
 * The page adds a context menu offering a function breakpoint toggle, plus toolbar toggles for
 * alphabetical sorting and for a static detail flag on functions. createControl must run before
 * setContent or refresh, since both go through the tree viewer it configures.
 */
package com.calravio.fourglstudio.ui.script.outline;

import com.calravio.fourglstudio.core.ast.ASTNode;
import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.ast.model.FourglSection;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.debug.actions.ToggleFunctionBreakpointAction;
import com.calravio.fourglstudio.ui.script.CleanSourceScriptEditor;
import com.calravio.fourglstudio.ui.script.ReportScriptEditor;
import com.calravio.fourglstudio.ui.script.ScriptEditor;
import com.calravio.fourglstudio.ui.script.ast.model.OutlineUpdater;
import com.calravio.fourglstudio.ui.script.ast.model.OutlineVisitorListener;

import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * The Script Editor outline view implementation.
 */
public class OutLinePage extends ContentOutlinePage implements OutlineVisitorListener
{
	/**
	 * Editor whose text the tree navigates; cleared in dispose after the editor is told the page
	 * closed.
	 */
	private ScriptEditor mEditor;

	private final String CONTEXT_MENU_ID = "#ScriptEditorOutlinePopUpMenu"; //$NON-NLS-1$

	private final String OUTLINE_POPUPMENU_ID = "com.calravio.fourglstudio.ScriptEditorOutlinePopupMenu"; //$NON-NLS-1$

	private final MenuManager mMenuManager = new MenuManager(null, OUTLINE_POPUPMENU_ID);
	private TreeViewer mTreeViewer;

	/**
	 * True means the next sort press installs a sorter, so it holds the opposite of the current
	 * sorted state.
	 */
	private boolean mSortOutLine = true;

	private Action mSortAction;
	private Action mEnableSectionsAction;

	protected Object mInput;
	/**
	 * Last root given to setContent; turning sorting off sets it back as input.
	 */
	private ASTNode mSeqOutline;
	private OutlineUpdater mOutlineUpdater;

	public OutLinePage(ScriptEditor aEditor)
	{
		mEditor = aEditor;
		mOutlineUpdater = mEditor.getOutlineUpdater();
		// Registers this page with the editor's updater, which also supplies the initial content
		// in createControl.
		mOutlineUpdater.setOutlinePage(this);
	}

	/**
	 * Creates the control of the Outline page.
	 */
	@Override
	public void createControl(Composite aParent)
	{
		if(!aParent.isDisposed())
		{
			// The superclass creates the tree viewer that createOutLineTree fetches, and the
			// providers must be set before setContent gives the tree its input.
			super.createControl(aParent);
			createOutLineTree();
			setContent(mOutlineUpdater.getContent());
			createContextMenu();
			createToolBarActions();
		}

		if(aParent != null)
		{
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(aParent, "com.calravio.fourglstudio.help.OutLinePage"); //$NON-NLS-1$
		}
	}

	private void createOutLineTree()
	{
		mTreeViewer = getTreeViewer();
		mTreeViewer.setLabelProvider(new OutLineLabelProvider());
		mTreeViewer.setContentProvider(new ContentProvider());
		mTreeViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			/**
			 * {@inheritDoc}
			 */
			public void selectionChanged(SelectionChangedEvent event)
			{
				// Only a single structured selection of a section or function moves the editor,
				// which is focused and then has the node's name range selected.
				if(!(event.getSelection() instanceof IStructuredSelection))
				{
					return;
				}
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				if(selection.size() != 1)
				{
					return;
				}
				Object element = selection.getFirstElement();
				if(element instanceof FourglSection)
				{
					FourglSection recipeElement = (FourglSection) element;
					mEditor.focusScript();
					mEditor.selectAndReveal(recipeElement.getNameOffset(), recipeElement.getNameLenght());
				}
				else if(element instanceof FourglFunction)
				{
					FourglFunction recipeElement = (FourglFunction) element;
					mEditor.focusScript();
					mEditor.selectAndReveal(recipeElement.getNameOffset(), recipeElement.getNameLenght());
				}
			}
		});

		// Expand or collapse the double-clicked element
		mTreeViewer.addDoubleClickListener(new IDoubleClickListener()
		{
			public void doubleClick(DoubleClickEvent a_event)
			{
				// Toggles the first selected node by one level; the cast assumes every tree
				// element is an ASTNode.
				IStructuredSelection selection = (IStructuredSelection) a_event.getSelection();
				ASTNode element = (ASTNode) selection.getFirstElement();
				if(mTreeViewer.getExpandedState(element))
				{
					mTreeViewer.collapseToLevel(element, 1);
				}
				else
				{
					mTreeViewer.expandToLevel(element, 1);
				}
			}
		});
	}

	public void setContent(ASTNode aSection)
	{
		// Expanded elements are read before setInput replaces the tree, then re-expanded by name
		// under the new root; the root is kept for turning sorting off.
		Object[] lRememberExpandElements = getTreeViewer().getExpandedElements();
		getTreeViewer().setInput(aSection);
		ExpandElements(lRememberExpandElements);
		mSeqOutline = aSection;
	}

	public void refresh()
	{
		// Same capture and re-expand as setContent, but keeps the current input.
		Object[] lRememberExpandElements = getTreeViewer().getExpandedElements();
		mTreeViewer.refresh();
		ExpandElements(lRememberExpandElements);
	}

	private void ExpandElements(Object[] aExpandElements)
	{
		// Matching starts at the root's children, so the root node itself is never re-expanded by
		// name.
		ASTNode lRoot = (ASTNode) getTreeViewer().getInput();
		if(lRoot != null)
		{
			List<ASTNode> lParentChildren = lRoot.getChildren();

			for(int index = 0; index < lParentChildren.size(); index++)
			{
				Object lchild;
				lchild = lParentChildren.get(index);
				ExpandChild(lchild, aExpandElements);
			}
		}
	}

	private void ExpandChild(Object lchild, Object[] lExpand)
	{
		// Names are compared instead of objects because new content holds new nodes; for example,
		// a section named MAIN is expanded again if one named Main was expanded before. Every node
		// in the subtree is checked against every remembered element, and all nodes sharing a name
		// are expanded.
		String name = ((ASTNode) lchild).getName();
		// Expand the element if an element with the same name was expanded before
		for(int i = 0; i < lExpand.length; i++)
		{
			String expandName = ((ASTNode) lExpand[i]).getName();
			if(name.equalsIgnoreCase(expandName))
			{
				getTreeViewer().setExpandedState(lchild, true);
			}
		}

		List<ASTNode> children = ((ASTNode) lchild).getChildren();
		for(int j = 0; j < children.size(); j++)
			ExpandChild(children.get(j), lExpand);
	}

	/**
	 * Create context menu for the outline view
	 */
	private void createContextMenu()
	{

		// The menu is emptied each time it opens, so the breakpoint action below is rebuilt
		// against the selection at that moment.
		mMenuManager.setRemoveAllWhenShown(true);
		mMenuManager.addMenuListener(new IMenuListener()
		{
			public void menuAboutToShow(IMenuManager mgr)
			{

				if(ShowFunctionBreakpoint())
				{
					ResourceBundle bundle = FourglstudioUiPlugin.getDefault().getResourceBundle();
					ToggleFunctionBreakpointAction BreakpointRulerAction = new ToggleFunctionBreakpointAction(
							bundle, "MethodBreakPoint", mEditor); //$NON-NLS-1$
					BreakpointRulerAction.setSelection(getSelection());
					mMenuManager.add(BreakpointRulerAction);
				}
			}
		});

		Menu menu = mMenuManager.createContextMenu(mTreeViewer.getControl());
		mTreeViewer.getControl().setMenu(menu);
		IPageSite lPageSite = getSite();
		// Registering under this id lets contributions declared elsewhere be added to the same
		// menu.
		lPageSite.registerContextMenu(CONTEXT_MENU_ID, mMenuManager, lPageSite.getSelectionProvider());
	}

	private boolean ShowFunctionBreakpoint()
	{
		// True only for exactly one selected function whose outline type is not 0, and only when
		// the editor is neither a clean-source nor a report editor; an empty or multiple selection
		// gives false.
		IStructuredSelection selection = (IStructuredSelection) getSelection();
		if(!selection.isEmpty())
		{
			if(selection.size() != 1)
			{
				return false;
			}
			Object element = selection.getFirstElement();
			if(element instanceof FourglFunction)
			{
				if((mEditor instanceof CleanSourceScriptEditor) || (mEditor instanceof ReportScriptEditor))
				{
					return false;
				}
				FourglFunction function = (FourglFunction) element;
				if(function.getOutlineType() == 0)
				{
					return false;
				}
				else
				{
					return true;
				}
			}

		}
		return false;
	}

	private void createToolBarActions()
	{
		// The actions must exist before the toolbar adds them.
		createActions();
		IPageSite lPageSite = getSite();
		IToolBarManager lToolBarManager = lPageSite.getActionBars().getToolBarManager();
		lToolBarManager.add(mSortAction);
		lToolBarManager.add(mEnableSectionsAction);
	}

	@Override
	public void dispose()
	{
		super.dispose();
		// The editor is notified before the reference is dropped, since it cannot be reached
		// afterwards.
		mEditor.outlinePageClosed();
		mEditor = null;
	}

	private void createActions()
	{
		createSortOutlineAction();
		createEnableSectionsAction();
	}

	public TreeViewer getTreeViewer()
	{
		return super.getTreeViewer();
	}

	protected void createSortOutlineAction()
	{
		mSortAction = new Action("Sort Outline", Action.AS_CHECK_BOX) //$NON-NLS-1$
		{
			@Override
			public void run()
			{
				// The first press installs a new sorter; the next removes it and sets the stored
				// root again, returning the tree to the content provider's order.
				if(mSortOutLine)
				{
					OutlineSorter mSorter = new OutlineSorter();
					getTreeViewer().setSorter(mSorter);
					mSortOutLine = false;
				}
				else
				{
					getTreeViewer().setSorter(null);
					getTreeViewer().setInput(mSeqOutline);
					mSortOutLine = true;
				}
			}
		};
		mSortAction.setToolTipText("Sort Outline"); //$NON-NLS-1$
		mSortAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("alphab_sort_co.gif")); //$NON-NLS-1$

	}

	protected void createEnableSectionsAction()
	{
		mEnableSectionsAction = new Action("Hide return type and arguments", Action.AS_CHECK_BOX) //$NON-NLS-1$
		{
			@Override
			public void run()
			{
				// The flag is a static field, so flipping it affects every FourglFunction; the
				// refresh makes the tree re-read labels, and the icon is swapped to show the new
				// state.
				if(!FourglFunction.mShowDetail)
				{
					FourglFunction.mShowDetail = true;
					getTreeViewer().refresh();
					mEnableSectionsAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("enreturn&arg.gif")); //$NON-NLS-1$
				}
				else
				{
					FourglFunction.mShowDetail = false;
					getTreeViewer().refresh();
					mEnableSectionsAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("skip_return&arg.gif")); //$NON-NLS-1$
				}
			}
		};
		mEnableSectionsAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("enreturn&arg.gif")); //$NON-NLS-1$
		mEnableSectionsAction.setToolTipText("Hide return type and arguments"); //$NON-NLS-1$

	}

}
