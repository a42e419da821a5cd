package com.calravio.fourglstudio.ui.script;

import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlExtension;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * InformationControl - the hover window of the script editor ({@link TextHover}).
 * <p>
 * A tool shell holding a read-only, wrapping {@link StyledText}. The
 * information set through {@link #setInformation(String)} is passed to the
 * {@link IInformationPresenter} (usually the HTML presenter), which turns it
 * into plain text plus style ranges; without a presenter the text is shown as
 * is. An optional status line (e.g. "Press 'F1' for more help") is shown
 * below a separator.
 */
public class InformationControl implements IInformationControl, IInformationControlExtension, DisposeListener
{
	/**
	 * Turns the hover information into the text shown by the control and fills
	 * the presentation with the styles of that text.
	 */
	public interface IInformationPresenter
	{
		/**
		 * Updates the given presentation for the given information and returns
		 * the text to display.
		 * 
		 * @param display the display of the information control
		 * @param hoverInfo the information to present (may contain markup)
		 * @param presentation the presentation to fill with style ranges
		 * @param maxWidth the maximal width in pixels
		 * @param maxHeight the maximal height in pixels
		 * @return the text to show, or null when there is nothing to show
		 */
		String updatePresentation(Display display, String hoverInfo, TextPresentation presentation, int maxWidth,
				int maxHeight);
	}

	/** Border thickness in pixels. */
	private static final int BORDER = 1;
	/** Inner margin of the text in pixels. */
	private static final int INNER_BORDER = 1;

	private final Shell mShell;
	private final StyledText mText;
	private final IInformationPresenter mPresenter;
	private final TextPresentation mPresentation = new TextPresentation();
	private Label mStatusField;
	private Font mStatusTextFont;

	private int mMaxWidth = SWT.DEFAULT;
	private int mMaxHeight = SWT.DEFAULT;

	/**
	 * Creates the information control.
	 * 
	 * @param aParent the parent shell
	 * @param aStyle additional styles of the styled text (SWT.NONE for the default, SWT.V_SCROLL, ...)
	 * @param aPresenter the presenter of the information, may be null
	 * @param aStatusFieldText the text of the status line; no status line when null or empty
	 */
	public InformationControl(Shell aParent, int aStyle, IInformationPresenter aPresenter, String aStatusFieldText)
	{
		mPresenter = aPresenter;
		// NO_FOCUS keeps the hover from taking focus when it opens; ON_TOP keeps it above the
		// editor.
		mShell = new Shell(aParent, SWT.NO_FOCUS | SWT.ON_TOP | SWT.TOOL);
		Display display = mShell.getDisplay();
		// The black shell background shows through the BORDER margin as a one-pixel frame around
		// the content.
		mShell.setBackground(display.getSystemColor(SWT.COLOR_BLACK));

		Composite composite = mShell;
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = BORDER;
		layout.marginWidth = BORDER;
		composite.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);

		// With a status line, an inner composite with the info background holds the text,
		// separator and status. Without one, the text sits directly in the shell.
		if(aStatusFieldText != null && aStatusFieldText.length() > 0)
		{
			composite = new Composite(composite, SWT.NONE);
			layout = new GridLayout(1, false);
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			layout.verticalSpacing = 1;
			composite.setLayout(layout);
			gd = new GridData(GridData.FILL_BOTH);
			composite.setLayoutData(gd);
			composite.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
			composite.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		}

		// Text field
		mText = new StyledText(composite, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | (aStyle & ~SWT.NO_TRIM));
		gd = new GridData(GridData.BEGINNING | GridData.FILL_BOTH);
		gd.horizontalIndent = INNER_BORDER;
		gd.verticalIndent = INNER_BORDER;
		mText.setLayoutData(gd);
		mText.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		mText.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		mText.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
				if(e.character == 0x1B) // ESC
				{
					// Disposing the shell also frees the status font through widgetDisposed.
					mShell.dispose();
				}
			}

			public void keyReleased(KeyEvent e)
			{
			}
		});

		// Status field
		if(aStatusFieldText != null && aStatusFieldText.length() > 0)
		{
			// Horizontal separator line
			Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.LINE_DOT);
			separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			mStatusField = new Label(composite, SWT.RIGHT);
			mStatusField.setText(aStatusFieldText);
			FontData[] fontDatas = mStatusField.getFont().getFontData();
			for(int i = 0; i < fontDatas.length; i++)
			{
				// Integer arithmetic: 10 pt becomes 9 pt, and 9 pt becomes 8 pt.
				fontDatas[i].setHeight(fontDatas[i].getHeight() * 9 / 10);
			}
			// This font belongs to the control and is disposed in widgetDisposed.
			mStatusTextFont = new Font(mStatusField.getDisplay(), fontDatas);
			mStatusField.setFont(mStatusTextFont);
			gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING
					| GridData.VERTICAL_ALIGN_BEGINNING);
			mStatusField.setLayoutData(gd);
			mStatusField.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
			mStatusField.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		}

		addDisposeListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setInformation(String aContent)
	{
		if(mPresenter == null)
		{
			mText.setText(aContent == null ? "" : aContent); //$NON-NLS-1$
		}
		else
		{
			// Cleared so the style ranges of the previous information do not carry over.
			mPresentation.clear();
			String content = mPresenter.updatePresentation(mShell.getDisplay(), aContent, mPresentation, mMaxWidth,
					mMaxHeight);
			if(content != null)
			{
				mText.setText(content);
				TextPresentation.applyTextPresentation(mPresentation, mText);
			}
			else
			{
				// A null result leaves the text empty, so hasContents returns false.
				mText.setText(""); //$NON-NLS-1$
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setVisible(boolean aVisible)
	{
		if(!mShell.isDisposed())
		{
			mShell.setVisible(aVisible);
		}
	}

	/**
	 * Returns whether the hover window is currently shown.
	 * 
	 * @return true if the shell exists and is visible
	 */
	public boolean isVisible()
	{
		return mShell != null && !mShell.isDisposed() && mShell.isVisible();
	}

	/**
	 * {@inheritDoc}
	 */
	public void dispose()
	{
		if(mShell != null && !mShell.isDisposed())
		{
			mShell.dispose();
		}
		else
		{
			// When the shell is already gone its dispose event will not come again, so the font is
			// freed here. widgetDisposed may therefore run more than once.
			widgetDisposed(null);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void widgetDisposed(DisposeEvent aEvent)
	{
		if(mStatusTextFont != null && !mStatusTextFont.isDisposed())
		{
			mStatusTextFont.dispose();
		}
		mStatusTextFont = null;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setSize(int aWidth, int aHeight)
	{
		if(mStatusField != null)
		{
			GridData gd = (GridData) mText.getLayoutData();
			Point statusSize = mStatusField.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
			// Child 1 is the separator, because the inner composite's children are created in the
			// order text, separator, status.
			Point separatorSize = mStatusField.getParent().getChildren()[1].computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
			// The text gets what is left after the status, the separator and both indents. For
			// height 200, status 14 and separator 2 that is 200 - 14 - 2 - 2 = 182, and never
			// below 0.
			gd.heightHint = Math.max(0, aHeight - statusSize.y - separatorSize.y - 2 * INNER_BORDER);
		}
		mShell.setSize(aWidth, aHeight);
		mShell.layout(true);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setLocation(Point aLocation)
	{
		// Moves the shell so the text, not the shell border, lands on the requested point; the
		// given Point is changed in place.
		Rectangle trim = mShell.computeTrim(0, 0, 0, 0);
		Point textLocation = mText.getLocation();
		aLocation.x += trim.x - textLocation.x;
		aLocation.y += trim.y - textLocation.y;
		mShell.setLocation(aLocation);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setSizeConstraints(int aMaxWidth, int aMaxHeight)
	{
		mMaxWidth = aMaxWidth;
		mMaxHeight = aMaxHeight;
	}

	/**
	 * {@inheritDoc}
	 */
	public Point computeSizeHint()
	{
		Point size = mShell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Wrapping at the maximal width makes the text taller, so the height is computed again
		// instead of only clipping the width.
		if(mMaxWidth != SWT.DEFAULT && size.x > mMaxWidth)
		{
			// wrap the text at the maximal width
			size = mShell.computeSize(mMaxWidth, SWT.DEFAULT);
			size.x = mMaxWidth;
		}
		if(mMaxHeight != SWT.DEFAULT)
		{
			size.y = Math.min(size.y, mMaxHeight);
		}
		return size;
	}

	/**
	 * {@inheritDoc}
	 */
	public void addDisposeListener(DisposeListener aListener)
	{
		mShell.addDisposeListener(aListener);
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeDisposeListener(DisposeListener aListener)
	{
		mShell.removeDisposeListener(aListener);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setForegroundColor(Color aForeground)
	{
		mText.setForeground(aForeground);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBackgroundColor(Color aBackground)
	{
		mText.setBackground(aBackground);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isFocusControl()
	{
		return mText.isFocusControl();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setFocus()
	{
		// The shell was created with NO_FOCUS, so it is forced to take focus before the text asks
		// for it.
		mShell.forceFocus();
		mText.setFocus();
	}

	/**
	 * {@inheritDoc}
	 */
	public void addFocusListener(FocusListener aListener)
	{
		mText.addFocusListener(aListener);
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeFocusListener(FocusListener aListener)
	{
		mText.removeFocusListener(aListener);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean hasContents()
	{
		return mText.getCharCount() > 0;
	}
}
