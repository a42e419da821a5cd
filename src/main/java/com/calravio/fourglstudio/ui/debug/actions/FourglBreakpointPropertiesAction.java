/*
 * Opens the platform property dialog for a single selected 4GL line breakpoint. selectionChanged
 * records the breakpoint only when exactly one AbstractFourglLineBreakpoint is selected, and
 * enables the action accordingly. run then wraps that breakpoint in a fixed selection provider so
 * PropertyDialogAction shows its pages. The shell provider is the part's site, or the active
 * workbench window when no part is set.
 */
package com.calravio.fourglstudio.ui.debug.actions;

import com.calravio.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyDialogAction;

/**
 * Opens the property dialog of the 4GL breakpoint selected in the Breakpoints view. The
 * subclasses accept the breakpoints of their kind only.
 */
public class FourglBreakpointPropertiesAction implements IObjectActionDelegate
{
	/**
	 * Set by setActivePart; while it is null, run falls back to the active workbench window.
	 */
	private IWorkbenchPart m_part;
	private AbstractFourglLineBreakpoint m_breakpoint;

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
		m_part = targetPart;
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(IAction)
	 */
	public void run(IAction action)
	{
		// Goes through the overridable getBreakpoint; a null result means run does nothing.
		final AbstractFourglLineBreakpoint breakpoint = getBreakpoint();
		if (breakpoint == null)
			return;
		IShellProvider shellProvider = m_part != null ? m_part.getSite()
			: PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// The anonymous provider always returns the captured breakpoint and ignores listeners and
		// setSelection, so the dialog sees a fixed one-element selection.
		new PropertyDialogAction(shellProvider, new ISelectionProvider()
		{
			public void addSelectionChangedListener(ISelectionChangedListener listener)
			{
			}

			public ISelection getSelection()
			{
				return new StructuredSelection(breakpoint);
			}

			public void removeSelectionChangedListener(ISelectionChangedListener listener)
			{
			}

			public void setSelection(ISelection selection)
			{
			}
		}).run();
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		// Cleared first, so any selection other than one 4GL line breakpoint leaves it null and
		// disables the action.
		m_breakpoint = null;
		if (selection instanceof IStructuredSelection && ((IStructuredSelection) selection).size() == 1)
		{
			Object element = ((IStructuredSelection) selection).getFirstElement();
			if (element instanceof AbstractFourglLineBreakpoint)
				setBreakpoint((AbstractFourglLineBreakpoint) element);
		}
		// Enablement follows getBreakpoint, so an override that rejects the breakpoint also
		// disables the action.
		action.setEnabled(getBreakpoint() != null);
	}

	/**
	 * @return the breakpoint whose properties the action shows, or <code>null</code>
	 */
	protected AbstractFourglLineBreakpoint getBreakpoint()
	{
		return m_breakpoint;
	}

	public void setBreakpoint(AbstractFourglLineBreakpoint breakpoint)
	{
		m_breakpoint = breakpoint;
	}
}
