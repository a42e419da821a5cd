package com.calravio.fourglstudio.tests;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;

/**
 * What the tests do with a screen as a person would: find its fields, press a button, answer
 * the dialogs that open.
 */
public class Widgets
{
	/** The controls of a class in a composite, in the order they were made. */
	public static <T extends Control> List<T> find(Control control, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		// The control itself is included when it matches, before its children.
		if (type.isInstance(control))
			found.add(type.cast(control));
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				found.addAll(find(child, type));
		return found;
	}

	/**
	 * Returns the first button, depth first, whose text equals the given one exactly, "&"
	 * included. If there is none, the test fails.
	 */
	public static Button button(Control control, String text)
	{
		for (Button button : find(control, Button.class))
			if (button.getText().equals(text))
				return button;
		throw new AssertionError("No button " + text);
	}

	/** The action of a view's tool bar or pull-down menu with the text. */
	public static IAction action(IViewPart view, String text)
	{
		// Tool bar items come before menu items, so when both have the same text the tool bar's
		// action is returned.
		List<IContributionItem> items = new ArrayList<IContributionItem>();
		for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems())
			items.add(item);
		for (IContributionItem item : view.getViewSite().getActionBars().getMenuManager().getItems())
			items.add(item);
		for (IContributionItem item : items)
			if (item instanceof ActionContributionItem && text.equals(((ActionContributionItem) item).getAction().getText()))
				return ((ActionContributionItem) item).getAction();
		throw new AssertionError("No action " + text);
	}

	/**
	 * Runs the action, pressing the default button of every dialog it opens (once, newest first) but progress dialogs.
	 * 
	 * @return the titles of those dialogs
	 */
	public static List<String> answerDialogs(Runnable action)
	{
		final Display display = Display.getCurrent();
		// Shells that are open before the action are never answered.
		final List<Shell> before = List.of(display.getShells());
		final List<String> titles = new ArrayList<String>();
		final List<Shell> pressed = new ArrayList<Shell>();
		final Runnable[] answer = new Runnable[1];
		answer[0] = () -> {
			// armed again first: pressing a button may open a dialog with its own event loop
			display.timerExec(100, answer[0]);
			Shell[] shells = display.getShells();
			for (int i = shells.length - 1; i >= 0; i--)
				if (!before.contains(shells[i]) && !pressed.contains(shells[i]) && shells[i].isVisible() && shells[i].getDefaultButton() != null
					&& !(shells[i].getData() instanceof ProgressMonitorDialog))
				{
					// only the newest dialog: the ones below it wait for it
					titles.add(shells[i].getText());
					// Each shell is pressed at most once, even if it stays open after its button.
					pressed.add(shells[i]);
					// A Selection event on the default button acts as a click would, without the
					// mouse.
					shells[i].getDefaultButton().notifyListeners(SWT.Selection, new Event());
					break;
				}
		};
		// The timer fires only while the event loop runs, so the action must run one, as a modal
		// dialog does. Checks repeat every 100 ms.
		display.timerExec(100, answer[0]);
		try
		{
			action.run();
		}
		finally
		{
			// A negative time cancels the timer, also when the action throws.
			display.timerExec(-1, answer[0]);
		}
		return titles;
	}

	/** Runs the event loop until the condition holds, at most 10 seconds. */
	public static void waitFor(BooleanSupplier condition) throws Exception
	{
		Display display = Display.getCurrent();
		// The condition is checked once more after the deadline, and a false result fails with
		// "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
		{
			// All pending events are handled before each 20 ms pause.
			while (display.readAndDispatch())
				;
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
