package com.calravio.fourglstudio.ui.debug.actions;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.ui.IDebugView;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * A toggle of a debug view (the Variables view) that shows or hides a kind of element. The toggle
 * is kept in the preference store of the UI plug-in under {@link #getPreferenceKey()}; while it
 * hides elements, the action is a filter of the view's viewer.
 */
public abstract class ViewFilterAction extends ViewerFilter implements IViewActionDelegate
{
	private IViewPart m_view;
	private IAction m_action;

	public ViewFilterAction()
	{
		super();
	}

	/**
	 * @see IViewActionDelegate#init(IViewPart)
	 */
	public void init(IViewPart view)
	{
		m_view = view;
		getPreferenceStore().setDefault(getPreferenceKey(), true);
		updateFilter();
	}

	/**
	 * Keeps the toggle's new state and shows or hides the elements.
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(IAction)
	 */
	public void run(IAction action)
	{
		m_action = action;
		IPreferenceStore store = getPreferenceStore();
		store.setValue(getPreferenceKey(), action.isChecked());
		if (store.needsSaving() && store instanceof IPersistentPreferenceStore)
		{
			try
			{
				((IPersistentPreferenceStore) store).save();
			}
			catch (IOException e)
			{
				FourglstudioUiPlugin.log(new Status(IStatus.ERROR, FourglstudioUiPlugin.PLUGIN_ID, e.getMessage(), e));
			}
		}
		updateFilter();
	}

	/**
	 * Shows the kept state on the toggle.
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		if (m_action != action)
		{
			m_action = action;
			action.setChecked(getValue());
		}
	}

	/**
	 * @return the key of the toggle in the preference store
	 */
	protected abstract String getPreferenceKey();

	/**
	 * @return whether the elements of the kind are shown
	 */
	protected boolean getValue()
	{
		return getPreferenceStore().getBoolean(getPreferenceKey());
	}

	private IPreferenceStore getPreferenceStore()
	{
		return FourglstudioUiPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * Adds the action as a filter of the view's viewer while it hides elements, removes it
	 * otherwise.
	 */
	private void updateFilter()
	{
		StructuredViewer viewer = getStructuredViewer();
		if (viewer == null)
			return;
		boolean filtering = false;
		for (ViewerFilter filter : viewer.getFilters())
			filtering |= filter == this;
		if (!getValue() && !filtering)
			viewer.addFilter(this);
		else if (getValue() && filtering)
			viewer.removeFilter(this);
	}

	private StructuredViewer getStructuredViewer()
	{
		IDebugView view = m_view == null ? null : m_view.getAdapter(IDebugView.class);
		Viewer viewer = view == null ? null : view.getViewer();
		return viewer instanceof StructuredViewer ? (StructuredViewer) viewer : null;
	}
}
