/*
 * Gathers the image descriptors for the viewer's labels and decorations into shared constants.
 * They come from three sources: the Team UI image registry, the workbench's shared images, and
 * FourglstudioUiPlugin. Every field is static and final, so each lookup runs once, in declaration
 * order, when the class is first initialized, and callers simply read the fields.
 */
package com.calravio.fourglcm.internal.ui;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.team.ui.TeamImages;
import org.eclipse.ui.PlatformUI;

/**
 * Holds no instance state; only its static fields are meant to be read.
 */
public class CMViewerImages 
{
	/**
	 * Paths passed to TeamImages are resolved against the Team UI plugin's own icon set, not
	 * against this product's icons.
	 */
	public static final ImageDescriptor checkedOutDescriptor =
		TeamImages.getImageDescriptor("ovr/checkedout_ov.gif");
	public static final ImageDescriptor expiredDescriptor =
		FourglstudioUiPlugin.getImageDescriptor("ovr16/deprecated_ovr.gif");
	public static final ImageDescriptor dirtyDescriptor =
		TeamImages.getImageDescriptor("ovr/dirty_ov.gif");
	public static final ImageDescriptor sharedDescriptor =
		TeamImages.getImageDescriptor("ovr/version_controlled.gif");
	public static final ImageDescriptor activeServerDescriptor =
		FourglstudioUiPlugin.getImageDescriptor("obj16/appl_active.gif"); //$NON-NLS-1$
	public static final ImageDescriptor inactiveServerDescriptor =
		FourglstudioUiPlugin.getImageDescriptor("obj16/appl_inactive.gif"); //$NON-NLS-1$
	public static final ImageDescriptor progressDescriptor =
		FourglstudioUiPlugin.getImageDescriptor("progress_task.gif"); //$NON-NLS-1$
	/**
	 * PlatformUI.getWorkbench() throws IllegalStateException when no workbench is running, so
	 * touching this class for the first time outside a running workbench fails its static
	 * initialization.
	 */
	public static final ImageDescriptor folderDescriptor = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(org.eclipse.ui.ISharedImages.IMG_OBJ_FOLDER);
	public static final ImageDescriptor problemDescriptor = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(org.eclipse.ui.ISharedImages.IMG_OBJS_ERROR_TSK);
	public static final ImageDescriptor refreshDescriptor = FourglstudioUiPlugin.getImageDescriptor("refresh.gif"); //$NON-NLS-1$
	public static final ImageDescriptor filterDescriptor = FourglstudioUiPlugin.getImageDescriptor("filter.gif"); //$NON-NLS-1$
	/**
	 * The COMPONENT_EXPLORER constants pair the locked and changed states each with an _EXPIRED
	 * variant, alongside standalone blanc, expired and checked-out icons.
	 */
	public static final ImageDescriptor COMPONENT_EXPLORER_BLANC = FourglstudioUiPlugin.getImageDescriptor("elcl16/blanc_co.gif"); //$NON-NLS-1$
	public static final ImageDescriptor COMPONENT_EXPLORER_EXPIRED = FourglstudioUiPlugin.getImageDescriptor("elcl16/expired_co.gif"); //$NON-NLS-1$
	public static final ImageDescriptor COMPONENT_EXPLORER_LOCKED = FourglstudioUiPlugin.getImageDescriptor("elcl16/locked.gif"); //$NON-NLS-1$
	public static final ImageDescriptor COMPONENT_EXPLORER_LOCKED_EXPIRED = FourglstudioUiPlugin.getImageDescriptor("elcl16/locked_expired.gif"); //$NON-NLS-1$
	public static final ImageDescriptor COMPONENT_EXPLORER_CHANGED = FourglstudioUiPlugin.getImageDescriptor("elcl16/changed.gif"); //$NON-NLS-1$
	public static final ImageDescriptor COMPONENT_EXPLORER_CHANGED_EXPIRED = FourglstudioUiPlugin.getImageDescriptor("elcl16/changed_expired.gif"); //$NON-NLS-1$
	public static final ImageDescriptor COMPONENT_EXPLORER_CHECKEDOUT = FourglstudioUiPlugin.getImageDescriptor("elcl16/checkedout.gif"); //$NON-NLS-1$
	/**
	 * vscUnhappyDescriptor and vscHappyDescriptor form an error/ok pair of decorations.
	 */
	public static final ImageDescriptor vscUnhappyDescriptor = FourglstudioUiPlugin.getImageDescriptor("vsc_decor_error.gif"); //$NON-NLS-1$
	public static final ImageDescriptor vscHappyDescriptor = FourglstudioUiPlugin.getImageDescriptor("vsc_decor_ok.gif"); //$NON-NLS-1$
	public static final ImageDescriptor changedDescriptor =
		FourglstudioUiPlugin.getImageDescriptor("changed_in_project.gif"); //$NON-NLS-1$

}
