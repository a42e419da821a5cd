package com.calravio.fourglstudio.ui.multipage;

import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

/**
 * DragSourceListener that delegates dragStart to handleDrag
 * 
 *
 */
public abstract class TreeDragProvider implements DragSourceListener {

	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.DragSourceListener#dragStart(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	public void dragStart(DragSourceEvent event) {
		// The event is not passed on and its doit flag is left as it is, so the drag goes ahead.
		handleDrag();
	}

	/**
	 * Override this to perform the necessary action when a drag starts
	 */
	public abstract void handleDrag();

}
