package com.calravio.fourglcm.ui.actions;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Base of the configuration management actions on the selected resources, as a popup menu
 * action (IObjectActionDelegate) or as a window action (IWorkbenchWindowActionDelegate).
 * The action is enabled when resources are selected and isEnabled is true for each of them;
 * run passes them to runCMAction.
 */
public abstract class CMAction implements IObjectActionDelegate, IWorkbenchWindowActionDelegate {

	private IWorkbenchPart m_part = null;
	private IWorkbenchWindow m_window = null;
	private IResource[] m_resources = new IResource[0];

	/**
	 * Determines whether the action is enabled for one selected resource.
	 */
	protected abstract boolean isEnabled(IResource resource);

	/**
	 * Executes the action on the selected resources.
	 */
	protected abstract void runCMAction(IResource[] resources);

	/**
	 * Called before the resources of a new selection are evaluated.
	 */
	protected void initializeAction() {
	}

	/**
	 * Returns the label of the action for the evaluated selection, or null to keep the label.
	 */
	protected String setActionText() {
		return null;
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		m_part = targetPart;
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		m_window = window;
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		m_part = null;
		m_window = null;
		// Reset to an empty array, not null, so run and selectionChanged can read its length after
		// dispose.
		m_resources = new IResource[0];
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		m_resources = getSelectedResources(selection);

		// Subclasses reset their per-selection state here, before isEnabled is asked about each
		// resource.
		initializeAction();
		// An empty selection disables the action. Otherwise every resource must pass, and the loop
		// stops at the first one that does not.
		boolean enabled = m_resources.length > 0;
		for (int i = 0; enabled && i < m_resources.length; i++) {
			try {
				enabled = isEnabled(m_resources[i]);
			} catch (RuntimeException e) {
				// e.g. a resource outside a CM controlled activity
				enabled = false;
			}
		}
		// The action may be null. The resources are still kept for run.
		if (action != null) {
			action.setEnabled(enabled);
			// A null label leaves the current text of the action as it is.
			String text = setActionText();
			if (text != null)
				action.setText(text);
		}
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		// Nothing runs for an empty selection, even if the action was left enabled.
		if (m_resources.length > 0)
			runCMAction(m_resources);
	}

	/**
	 * The selected resources; for a window action whose selection holds no resource, the file of
	 * the active editor.
	 */
	private IResource[] getSelectedResources(ISelection selection) {
		List<IResource> resources = new ArrayList<IResource>();
		if (selection instanceof IStructuredSelection) {
			Iterator iterator = ((IStructuredSelection) selection).iterator();
			while (iterator.hasNext()) {
				Object element = iterator.next();
				IResource resource = null;
				if (element instanceof IResource)
					resource = (IResource) element;
				else if (element instanceof IAdaptable)
					resource = ((IAdaptable) element).getAdapter(IResource.class);
				// An element that neither is nor adapts to a resource is skipped. A resource
				// selected twice is kept once.
				if (resource != null && !resources.contains(resource))
					resources.add(resource);
			}
		}
		// The active editor's file is used only when init gave a window. Without one, an empty
		// selection stays empty and the action stays disabled.
		if (resources.isEmpty() && m_window != null) {
			IFile file = getActiveEditorFile();
			if (file != null)
				resources.add(file);
		}
		return resources.toArray(new IResource[resources.size()]);
	}

	private IFile getActiveEditorFile() {
		IWorkbenchPage page = m_window.getActivePage();
		if (page == null)
			return null;
		IEditorPart editor = page.getActiveEditor();
		if (editor == null)
			return null;
		IEditorInput input = editor.getEditorInput();
		// An editor input that does not adapt to a workspace file gives null.
		return input == null ? null : input.getAdapter(IFile.class);
	}

	/**
	 * Returns the shell of the part or window of the action.
	 */
	protected Shell getShell() {
		// Tried in order: the part's site, the window, the active workbench window, then the
		// display's active shell. The last may be null.
		if (m_part != null && m_part.getSite() != null)
			return m_part.getSite().getShell();
		if (m_window != null)
			return m_window.getShell();
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null)
			return window.getShell();
		return Display.getDefault().getActiveShell();
	}

	/**
	 * Saves the dirty editors on the resources, after asking the user.
	 * 
	 * @return false if the user cancelled
	 */
	protected boolean saveDirtyEditors(IResource[] resources) {
		// The true argument makes the IDE ask the user before saving.
		return IDE.saveAllEditors(resources, true);
	}

	/**
	 * @return true if the verification (VSC) state of every resource is ok
	 */
	protected boolean isVSCHappy(IResource[] resources) {
		for (IResource resource : resources) {
			ICMLocalRegistry l_registry = CMFactory.createCMLocalRegistry(resource);
			// A resource without a local registry counts as ok. An empty array gives true.
			if (l_registry != null && !l_registry.isVSCHappy(resource))
				return false;
		}
		return true;
	}

	/**
	 * Asks the user whether the local changes of the dirty resources may be discarded.
	 * 
	 * @return true if none is dirty or the user agreed
	 */
	protected boolean overwriteDirtyComponents(IResource[] resources) {
		StringBuffer dirtyNames = new StringBuffer();
		int dirtyCount = 0;
		for (IResource resource : resources) {
			ICMLocalRegistry l_registry = CMFactory.createCMLocalRegistry(resource);
			// Only resources that have a local registry and report themselves dirty are listed.
			// Without any, the user is not asked.
			if (l_registry != null && l_registry.isDirty(resource)) {
				dirtyNames.append("\n   - ").append(resource.getName());
				dirtyCount++;
			}
		}
		if (dirtyCount == 0)
			return true;

		// The wording follows the count, e.g. 1 gives "This component has", 2 gives "These
		// components have".
		String message = (dirtyCount == 1 ? "This component has local changes:" : "These components have local changes:")
				+ dirtyNames + "\n\nDo you want to overwrite the local changes?";
		// Returns false when the user answers No or closes the dialog.
		return MessageDialog.openQuestion(getShell(), "Overwrite local changes", message);
	}
}
