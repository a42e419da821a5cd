/*
 * Adds type-ahead to an SWT Combo or CCombo, with one identical listener pair for each. On key
 * release the typed prefix is looked up in the sorted items, the matching item is filled in, and
 * its untyped tail is left selected so the next keystroke replaces it. On Backspace the selection
 * is widened by one character first, so the completion and the last typed character go together.
 */
package com.calravio.projectserver.ui;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;

/**
 * Completes the text typed into a combo with the closest of its (sorted) items.
 */
public class ComboAutocomplete
{
	public static void autoCompleteCombo(final Combo combo)
	{
		combo.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent keyEvent)
			{
				int index = closestMatch(combo.getItems(), combo.getText());
				if (index < 0)
					return;
				// pt.x is where the typed text ends. It has to be read before setText moves the
				// selection.
				Point pt = combo.getSelection();
				combo.select(index);
				combo.setText(combo.getItem(index));
				// Selects from the end of the typed text to the end of the item. With "br" typed
				// and "bravo" found, "avo" is selected.
				combo.setSelection(new Point(pt.x, combo.getItem(index).length()));
			}
			public void keyPressed(KeyEvent keyEvent)
			{
				// Runs before the key takes effect. With "avo" of "bravo" selected, the range
				// becomes "ravo", so Backspace leaves "b".
				if (keyEvent.keyCode == SWT.BS)
				{
					Point pt = combo.getSelection();
					combo.setSelection(new Point(Math.max(0, pt.x - 1), pt.y));
				}
			}
		});
	}

	public static void autoCompleteCombo(final CCombo combo)
	{
		combo.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent keyEvent)
			{
				int index = closestMatch(combo.getItems(), combo.getText());
				if (index < 0)
					return;
				Point pt = combo.getSelection();
				combo.select(index);
				combo.setText(combo.getItem(index));
				combo.setSelection(new Point(pt.x, combo.getItem(index).length()));
			}
			public void keyPressed(KeyEvent keyEvent)
			{
				if (keyEvent.keyCode == SWT.BS)
				{
					Point pt = combo.getSelection();
					combo.setSelection(new Point(Math.max(0, pt.x - 1), pt.y));
				}
			}
		});
	}

	/**
	 * @return the index of the first item that sorts at or after the text and starts with it, or -1
	 */
	private static int closestMatch(String[] items, String text)
	{
		// Binary search is valid only if the items are sorted. A miss returns -(insertion point) -
		// 1.
		int index = Arrays.binarySearch(items, text);
		// Turns a miss back into its insertion point. For items {alpha, beta, bravo} and text
		// "br", -3 becomes 2, which is "bravo".
		if (index < 0)
			index = Math.abs(index) - 1;
		// An insertion point past the end, such as 3 for text "c", or an item not starting with
		// the text, gives -1.
		return index >= items.length || !items[index].startsWith(text) ? -1 : index;
	}
}
