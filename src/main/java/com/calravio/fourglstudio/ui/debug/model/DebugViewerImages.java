/*
 * Collects the image descriptors of the 4GL debug presentation as static constants, created when
 * the class is first loaded. Most reuse the platform's debug images from DebugUITools. The global
 * and internal variable images and the installed, based and fixed overlays come from the UI
 * plug-in's icons through FourglstudioUiPlugin.getImageDescriptor. That method goes through the
 * plug-in's shared instance, so the plug-in must exist before this class is loaded.
 */
package com.calravio.fourglstudio.ui.debug.model;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.debug.internal.ui.IInternalDebugUIConstants;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Point;

/**
 * The images of the 4GL debug model presentation: the platform's debug images where they fit,
 * the plug-in's icons otherwise.
 */
public class DebugViewerImages
{
	/** The size of the variable images, with room for the overlays. */
	public static final Point BIG_SIZE = new Point(22, 16);

	/**
	 * Line and function breakpoints use the same platform breakpoint image.
	 */
	public static final ImageDescriptor lineBreakpointImage =
		DebugUITools.getImageDescriptor(IDebugUIConstants.IMG_OBJS_BREAKPOINT);
	public static final ImageDescriptor functionBreakpointImage =
		DebugUITools.getImageDescriptor(IDebugUIConstants.IMG_OBJS_BREAKPOINT);
	public static final ImageDescriptor disabledFunctionBreakpointImage =
		DebugUITools.getImageDescriptor(IDebugUIConstants.IMG_OBJS_BREAKPOINT_DISABLED);
	/**
	 * Modification watchpoints use the platform's modification image and condition watchpoints the
	 * plain watchpoint image; each has a disabled variant.
	 */
	public static final ImageDescriptor watchpointModificationImage =
		DebugUITools.getImageDescriptor(IDebugUIConstants.IMG_OBJS_MODIFICATION_WATCHPOINT);
	public static final ImageDescriptor disabledWatchpointModificationImage =
		DebugUITools.getImageDescriptor(IDebugUIConstants.IMG_OBJS_MODIFICATION_WATCHPOINT_DISABLED);
	public static final ImageDescriptor watchpointConditionImage =
		DebugUITools.getImageDescriptor(IDebugUIConstants.IMG_OBJS_WATCHPOINT);
	public static final ImageDescriptor disabledWatchpointConditionImage =
		DebugUITools.getImageDescriptor(IDebugUIConstants.IMG_OBJS_WATCHPOINT_DISABLED);

	/**
	 * Local, external and unknown variables share the platform variable image; only global and
	 * internal variables have icons of their own.
	 */
	public static final ImageDescriptor localVariableImage =
		DebugUITools.getImageDescriptor(IDebugUIConstants.IMG_OBJS_VARIABLE);
	/**
	 * The path is relative to the bundle's icons folder; a malformed URL gives the missing-image
	 * descriptor.
	 */
	public static final ImageDescriptor globalVariableImage =
		FourglstudioUiPlugin.getImageDescriptor("obj16/var_global_obj.gif"); //$NON-NLS-1$
	public static final ImageDescriptor internalVariableImage =
		FourglstudioUiPlugin.getImageDescriptor("obj16/var_internal_obj.gif"); //$NON-NLS-1$
	public static final ImageDescriptor externalVariableImage =
		DebugUITools.getImageDescriptor(IDebugUIConstants.IMG_OBJS_VARIABLE);
	public static final ImageDescriptor unknownVariableImage =
		DebugUITools.getImageDescriptor(IDebugUIConstants.IMG_OBJS_VARIABLE);
	/**
	 * Taken from an internal platform constant for the image of array partitions.
	 */
	public static final ImageDescriptor arrayPartitionVariableImage =
		DebugUITools.getImageDescriptor(IInternalDebugUIConstants.IMG_OBJS_ARRAY_PARTITION);

	// overlays of FourglDebugImageDescriptor
	public static final ImageDescriptor installedOverlay =
		FourglstudioUiPlugin.getImageDescriptor("ovr16/installed_ovr.gif"); //$NON-NLS-1$
	/**
	 * The platform error overlay; FourglDebugImageDescriptor draws it bottom-left in place of the
	 * installed overlay when both flags are set.
	 */
	public static final ImageDescriptor invalidatedOverlay =
		DebugUITools.getImageDescriptor(IDebugUIConstants.IMG_OVR_ERROR);
	/**
	 * FourglDebugImageDescriptor draws the based and fixed overlays top-right: fixed at the right
	 * edge, based to its left.
	 */
	public static final ImageDescriptor basedOverlay =
		FourglstudioUiPlugin.getImageDescriptor("ovr16/based_ovr.gif"); //$NON-NLS-1$
	public static final ImageDescriptor fixedOverlay =
		FourglstudioUiPlugin.getImageDescriptor("ovr16/fixed_ovr.gif"); //$NON-NLS-1$
}
