package com.calravio.fourglstudio.ui.debug.model;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

/**
 * The image of a 4GL debug element: a base image with overlays for the element's state.
 */
public class FourglDebugImageDescriptor extends CompositeImageDescriptor
{
	/** The breakpoint is enabled. */
	public static final int ENABLED = 0x01;
	/** The breakpoint is disabled: its overlays are drawn grayed. */
	public static final int DISABLED = 0x02;
	/** The variable is based. */
	public static final int BASED = 0x04;
	/** The variable is fixed. */
	public static final int FIXED = 0x08;
	/** The breakpoint is installed in the debugged process. */
	public static final int INSTALLED = 0x10;
	/** The breakpoint was refused by the debugged process. */
	public static final int INVALIDATED = 0x20;

	private final ImageDescriptor m_baseImage;
	private final int m_flags;
	private final Point m_size;

	/**
	 * @param baseImage the image of the element
	 * @param flags     the overlays: an or of the constants of this class
	 */
	public FourglDebugImageDescriptor(ImageDescriptor baseImage, int flags)
	{
		this(baseImage, flags, null);
	}

	/**
	 * @param size the size of the image, <code>null</code> for the size of the base image
	 */
	public FourglDebugImageDescriptor(ImageDescriptor baseImage, int flags, Point size)
	{
		m_baseImage = baseImage;
		m_flags = flags;
		m_size = size;
	}

	/**
	 * @see CompositeImageDescriptor#getSize()
	 */
	protected Point getSize()
	{
		if (m_size != null)
			return m_size;
		ImageData data = m_baseImage.getImageData(100);
		return data == null ? new Point(16, 16) : new Point(data.width, data.height);
	}

	/**
	 * @see CompositeImageDescriptor#drawCompositeImage(int, int)
	 */
	protected void drawCompositeImage(int width, int height)
	{
		drawImage(createCachedImageDataProvider(m_baseImage), 0, 0);
		if ((m_flags & INVALIDATED) != 0)
			drawBottomLeft(DebugViewerImages.invalidatedOverlay, height);
		else if ((m_flags & INSTALLED) != 0)
			drawBottomLeft(DebugViewerImages.installedOverlay, height);
		int x = width;
		if ((m_flags & FIXED) != 0)
			x = drawTopRight(DebugViewerImages.fixedOverlay, x);
		if ((m_flags & BASED) != 0)
			drawTopRight(DebugViewerImages.basedOverlay, x);
	}

	private void drawBottomLeft(ImageDescriptor overlay, int height)
	{
		CachedImageDataProvider provider = createCachedImageDataProvider(getOverlay(overlay));
		drawImage(provider, 0, height - provider.getHeight());
	}

	/** Draws the overlay left of x; returns its left edge. */
	private int drawTopRight(ImageDescriptor overlay, int x)
	{
		CachedImageDataProvider provider = createCachedImageDataProvider(getOverlay(overlay));
		x -= provider.getWidth();
		drawImage(provider, x, 0);
		return x;
	}

	private ImageDescriptor getOverlay(ImageDescriptor overlay)
	{
		return (m_flags & DISABLED) != 0 ? ImageDescriptor.createWithFlags(overlay, SWT.IMAGE_DISABLE) : overlay;
	}

	public boolean equals(Object object)
	{
		if (!(object instanceof FourglDebugImageDescriptor))
			return false;
		FourglDebugImageDescriptor other = (FourglDebugImageDescriptor) object;
		return m_baseImage.equals(other.m_baseImage) && m_flags == other.m_flags
			&& (m_size == null ? other.m_size == null : m_size.equals(other.m_size));
	}

	public int hashCode()
	{
		return m_baseImage.hashCode() ^ m_flags ^ (m_size == null ? 0 : m_size.hashCode());
	}
}
