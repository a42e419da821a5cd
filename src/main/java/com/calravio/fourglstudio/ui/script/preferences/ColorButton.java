package com.calravio.fourglstudio.ui.script.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * ColorButton - a push button that shows a swatch of the current colour and
 * opens a {@link ColorDialog} when it is pressed (the same idea as the JFace
 * <code>ColorSelector</code>).
 * <p>
 * The button's own selection listener is registered in the constructor, so it
 * runs before the listeners the preference pages add through
 * {@link #getButton()}: when those listeners call {@link #getColorValue()} the
 * colour chosen in the dialog is already stored.
 */
public class ColorButton {

	/** Size of the swatch image, in pixels. */
	private static final int SWATCH_WIDTH = 24;
	private static final int SWATCH_HEIGHT = 12;

	private final Button mButton;
	private final Point mExtent;
	private Image mImage;
	private RGB mColorValue;

	/**
	 * Creates the button in the given parent.
	 * 
	 * @param parent the composite that holds the button
	 */
	public ColorButton(Composite parent) {
		mButton = new Button(parent, SWT.PUSH);
		mExtent = new Point(SWATCH_WIDTH, SWATCH_HEIGHT);
		mImage = new Image(parent.getDisplay(), mExtent.x, mExtent.y);
		mButton.setImage(mImage);

		mButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				open();
			}
		});
		mButton.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				if (mImage != null && !mImage.isDisposed()) {
					mImage.dispose();
				}
				mImage = null;
			}
		});
		updateColorImage();
	}

	/**
	 * Returns the SWT button, for layout data, enablement and selection listeners.
	 * 
	 * @return the button
	 */
	public Button getButton() {
		return mButton;
	}

	/**
	 * Returns the current colour.
	 * 
	 * @return the colour, or null if none has been set or chosen
	 */
	public RGB getColorValue() {
		return mColorValue;
	}

	/**
	 * Sets the current colour and repaints the swatch.
	 * 
	 * @param rgb the new colour
	 */
	public void setColorValue(RGB rgb) {
		mColorValue = rgb;
		updateColorImage();
	}

	/**
	 * Opens the colour dialog, starting at the current colour, and keeps the
	 * chosen colour. Cancelling leaves the colour unchanged.
	 */
	private void open() {
		ColorDialog dialog = new ColorDialog(mButton.getShell());
		if (mColorValue != null) {
			dialog.setRGB(mColorValue);
		}
		RGB newColor = dialog.open();
		if (newColor != null) {
			mColorValue = newColor;
			updateColorImage();
		}
	}

	/**
	 * Paints the swatch: a frame in the widget foreground colour filled with
	 * the current colour (left empty when there is no colour).
	 */
	private void updateColorImage() {
		if (mImage == null || mImage.isDisposed() || mButton.isDisposed()) {
			return;
		}
		Display display = mButton.getDisplay();
		GC gc = new GC(mImage);
		try {
			gc.setBackground(mButton.getBackground());
			gc.fillRectangle(0, 0, mExtent.x, mExtent.y);
			gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
			gc.drawRectangle(0, 2, mExtent.x - 1, mExtent.y - 4);
			if (mColorValue != null) {
				Color color = new Color(display, mColorValue);
				try {
					gc.setBackground(color);
					gc.fillRectangle(1, 3, mExtent.x - 2, mExtent.y - 5);
				} finally {
					color.dispose();
				}
			}
		} finally {
			gc.dispose();
		}
		mButton.setImage(mImage);
	}
}
