package com.calravio.fourglstudio.ui.multipage.additionalfile;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

/**
 * The image preview of the additional file page ({@link AdditionalFileOverview}):
 * a canvas that shows an image file (gif, jpg, bmp) at a zoom factor that the
 * page's zoom hyperlinks change.
 * <p>
 * The preferred size of the canvas is the zoomed image, so after a load or a
 * zoom the enclosing form is reflowed and scrolls over the whole image. When
 * the canvas is created with <code>SWT.H_SCROLL</code> and/or
 * <code>SWT.V_SCROLL</code> and is given less room than the zoomed image, its
 * own scroll bars move over the image. The canvas owns the image it loaded and
 * disposes it.
 */
public class SWTImageCanvas extends Canvas
{
	private static final double ZOOM_FACTOR = 1.5;
	private static final double MIN_SCALE = 1.0 / 16;
	private static final double MAX_SCALE = 16;

	private Image image;
	private String imagePath;
	private double scale = 1.0;

	// Offset of the visible area in the zoomed image (in pixels of the zoomed image)
	private int offsetX;
	private int offsetY;

	/**
	 * Creates the canvas.
	 * 
	 * @param parent the parent composite
	 * @param style the canvas style; with SWT.H_SCROLL / SWT.V_SCROLL the canvas has its own scroll bars
	 */
	public SWTImageCanvas(Composite parent, int style)
	{
		super(parent, style | SWT.DOUBLE_BUFFERED);

		addListener(SWT.Paint, new Listener()
		{
			public void handleEvent(Event e)
			{
				paint(e.gc);
			}
		});
		addListener(SWT.Resize, new Listener()
		{
			public void handleEvent(Event e)
			{
				updateScrollBars();
			}
		});
		addListener(SWT.Dispose, new Listener()
		{
			public void handleEvent(Event e)
			{
				disposeImage();
			}
		});

		final ScrollBar hBar = getHorizontalBar();
		if (hBar != null)
		{
			hBar.addListener(SWT.Selection, new Listener()
			{
				public void handleEvent(Event e)
				{
					offsetX = hBar.getSelection();
					redraw();
				}
			});
		}
		final ScrollBar vBar = getVerticalBar();
		if (vBar != null)
		{
			vBar.addListener(SWT.Selection, new Listener()
			{
				public void handleEvent(Event e)
				{
					offsetY = vBar.getSelection();
					redraw();
				}
			});
		}
		updateScrollBars();
	}

	/**
	 * Loads the image file and shows it. A new file is shown at its original size;
	 * reloading the file that is shown (after it was changed) keeps the zoom.
	 * When the file cannot be read the canvas is left empty.
	 * 
	 * @param path the full path of the image file
	 */
	public void loadImage(String path)
	{
		checkWidget();
		boolean samePath = path != null && path.equals(imagePath);
		disposeImage();
		imagePath = path;

		if (path != null)
		{
			try
			{
				image = new Image(getDisplay(), path);
			}
			catch (SWTException e)
			{
				FourglstudioUiPlugin.log(new Status(IStatus.WARNING, FourglstudioUiPlugin.PLUGIN_ID, 0,
						"Unable to preview the image " + path, e));
			}
		}

		if (!samePath)
		{
			scale = 1.0;
			offsetX = 0;
			offsetY = 0;
		}
		sizeChanged();
	}

	/**
	 * Enlarges the image by one zoom step, keeping the centre of the visible area.
	 */
	public void zoomIn()
	{
		setScale(Math.min(MAX_SCALE, scale * ZOOM_FACTOR));
	}

	/**
	 * Reduces the image by one zoom step, keeping the centre of the visible area.
	 */
	public void zoomOut()
	{
		setScale(Math.max(MIN_SCALE, scale / ZOOM_FACTOR));
	}

	/**
	 * Shows the image at its original size, from its top left corner.
	 */
	public void showOriginal()
	{
		checkWidget();
		scale = 1.0;
		offsetX = 0;
		offsetY = 0;
		sizeChanged();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Composite#computeSize(int, int, boolean)
	 */
	@Override
	public Point computeSize(int wHint, int hHint, boolean changed)
	{
		if (image == null)
			return super.computeSize(wHint, hHint, changed);

		Point size = getScaledSize();
		int width = wHint == SWT.DEFAULT ? size.x : wHint;
		int height = hHint == SWT.DEFAULT ? size.y : hHint;
		Rectangle trim = computeTrim(0, 0, width, height);
		return new Point(trim.width, trim.height);
	}

	private void setScale(double newScale)
	{
		checkWidget();
		if (image == null || newScale == scale)
			return;

		// keep the point in the centre of the visible area in the centre
		Rectangle client = getClientArea();
		double factor = newScale / scale;
		offsetX = (int)Math.round((offsetX + client.width / 2.0) * factor - client.width / 2.0);
		offsetY = (int)Math.round((offsetY + client.height / 2.0) * factor - client.height / 2.0);
		scale = newScale;
		sizeChanged();
	}

	/**
	 * The zoomed size changed: lay out the enclosing form again (so that it
	 * scrolls over the new size), then fit the scroll bars and repaint.
	 */
	private void sizeChanged()
	{
		Composite parent = getParent();
		while (parent != null && !(parent instanceof SharedScrolledComposite))
			parent = parent.getParent();

		if (parent != null)
			((SharedScrolledComposite)parent).reflow(true);
		else
			getParent().layout(new Control[] { this });

		updateScrollBars();
		redraw();
	}

	private Point getScaledSize()
	{
		if (image == null)
			return new Point(0, 0);
		Rectangle bounds = image.getBounds();
		return new Point(
				Math.max(1, (int)Math.round(bounds.width * scale)),
				Math.max(1, (int)Math.round(bounds.height * scale)));
	}

	/**
	 * Keeps the offsets inside the zoomed image and sets the scroll bars
	 * (when the canvas has them) to the visible part of it.
	 */
	private void updateScrollBars()
	{
		if (isDisposed())
			return;

		Rectangle client = getClientArea();
		Point size = getScaledSize();

		offsetX = Math.max(0, Math.min(offsetX, size.x - client.width));
		offsetY = Math.max(0, Math.min(offsetY, size.y - client.height));

		setScrollBar(getHorizontalBar(), size.x, client.width, offsetX);
		setScrollBar(getVerticalBar(), size.y, client.height, offsetY);
	}

	private void setScrollBar(ScrollBar bar, int imageSize, int clientSize, int offset)
	{
		if (bar == null)
			return;

		boolean needed = imageSize > clientSize && clientSize > 0;
		if (needed)
		{
			bar.setValues(offset, 0, imageSize, clientSize,
					Math.max(1, clientSize / 10), Math.max(1, clientSize));
		}
		else
		{
			bar.setValues(0, 0, 1, 1, 1, 1);
		}
		bar.setEnabled(needed);
	}

	private void paint(GC gc)
	{
		Rectangle client = getClientArea();
		gc.setBackground(getBackground());
		gc.fillRectangle(client);

		if (image == null || image.isDisposed())
			return;

		Rectangle bounds = image.getBounds();
		if (scale == 1.0)
		{
			gc.drawImage(image, client.x - offsetX, client.y - offsetY);
			return;
		}

		// Draw only the part of the image that falls in the client area
		int srcX = Math.min(bounds.width - 1, (int)Math.floor(offsetX / scale));
		int srcY = Math.min(bounds.height - 1, (int)Math.floor(offsetY / scale));
		int srcWidth = Math.min(bounds.width - srcX, (int)Math.ceil(client.width / scale) + 1);
		int srcHeight = Math.min(bounds.height - srcY, (int)Math.ceil(client.height / scale) + 1);
		if (srcWidth <= 0 || srcHeight <= 0)
			return;

		int destX = client.x + (int)Math.round(srcX * scale) - offsetX;
		int destY = client.y + (int)Math.round(srcY * scale) - offsetY;
		int destWidth = Math.max(1, (int)Math.round(srcWidth * scale));
		int destHeight = Math.max(1, (int)Math.round(srcHeight * scale));

		if (scale < 1.0)
			gc.setInterpolation(SWT.HIGH);
		gc.drawImage(image, srcX, srcY, srcWidth, srcHeight, destX, destY, destWidth, destHeight);
	}

	private void disposeImage()
	{
		if (image != null && !image.isDisposed())
			image.dispose();
		image = null;
	}
}
