package com.calravio.fourglstudio.ui.multipage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Key listener that opens a browse dialog from an input control.<br>
 * Register it for {@link SWT#KeyDown} on the control (typically the in-line
 * text box of a {@link MovableItemGrid}) and implement {@link #handleBrowse()};
 * it is called when the user presses F3 or Ctrl+B.
 */
public abstract class BrowseKeyListener implements Listener {

	/**
	 * Calls {@link #handleBrowse()} for F3 and Ctrl+B; the key itself is consumed.
	 */
	public void handleEvent(Event a_event) {
		if (a_event.type != SWT.KeyDown) {
			return;
		}
		int modifiers = a_event.stateMask & SWT.MODIFIER_MASK;
		boolean isF3 = a_event.keyCode == SWT.F3 && modifiers == 0;
		boolean isCtrlB = (a_event.keyCode == 'b' || a_event.keyCode == 'B') && modifiers == SWT.CTRL;
		if (isF3 || isCtrlB) {
			a_event.doit = false;
			handleBrowse();
		}
	}

	/**
	 * Opens the browse dialog and applies the user's choice.
	 */
	public abstract void handleBrowse();
}
