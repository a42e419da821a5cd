/*
 * Turns the text selected in a script editor into a debug watch expression. run takes the
 * selection that the base class last stored from selectionChanged and acts only if it is text. It
 * then makes sure the Expressions view is open and registers a new watch expression with the
 * platform expression manager. Finally it binds the expression to the current debug context.
 */
package com.calravio.fourglstudio.ui.debug.actions;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IWatchExpression;
import org.eclipse.debug.internal.ui.views.expression.ExpressionView;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class AddWatchExpressionAction extends ScriptEditorAction {

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		ISelection selection = getSelection();
		// A selection of any other kind, including null, makes the action do nothing.
		if (selection instanceof ITextSelection) {
			// The view is shown first; if it cannot be opened, the failure is only logged and the
			// expression is still created.
			openWatchExpressionViewer();
			ITextSelection textSelection = (ITextSelection) selection;
			String expression = textSelection.getText();
			createWatchExpression(expression);
		}

	}

	private void openWatchExpressionViewer() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		try{

			IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("org.eclipse.debug.ui.ExpressionView");
			// findView returns null when the view is not open in the active page, and only then is
			// showView called, so a view that is already open is left as it is.
			if (null == viewPart || !(viewPart instanceof ExpressionView)){
				window.getActivePage().showView("org.eclipse.debug.ui.ExpressionView");
			}
		}catch (PartInitException e) {
			// The error is logged under this plug-in's id, and control returns to run, which still
			// adds the expression.
			FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.ui", 0, "Unable to open ExpressionView: " + e.getMessage(), e));
		}
	}

	/**
	 * The expression is added to the manager before its context is set.
	 */
	private void createWatchExpression(String expression){
		IWatchExpression watchExpression = DebugPlugin.getDefault().getExpressionManager().newWatchExpression(expression);
		DebugPlugin.getDefault().getExpressionManager().addExpression(watchExpression);
		// A debug element such as a stack frame is used as the context directly, and a selected
		// launch supplies its debug target; anything else leaves the context null.
		IAdaptable object = DebugUITools.getDebugContext();
		IDebugElement context = null;
		if (object instanceof IDebugElement) {
			context = (IDebugElement)object;
		} else if (object instanceof ILaunch) {
			context = ((ILaunch)object).getDebugTarget();
		}
		// With a null context the expression is still registered, but it has no element to
		// evaluate against.
		watchExpression.setExpressionContext(context);

	}

}
