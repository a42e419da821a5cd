package com.calravio.fourglstudio.ui.views;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.util.DelegatingDragAdapter;
import org.eclipse.jface.util.TransferDragSourceListener;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DragSourceEvent;

/**
 * A drag adapter that cancels every drag started in the associated viewer.
 */
public class SelectionDragAdapter extends DelegatingDragAdapter{

    /**
     * Creates a new selection drag adapter.
     * @param viewer the viewer (must not be <code>null</code>)
     * @param listener a list of drag source listeners (not used)
     */
    public SelectionDragAdapter(StructuredViewer viewer, TransferDragSourceListener[] listener) {
        // Only checked for null. Neither argument is kept, so the inherited delegate list stays
        // empty.
        Assert.isNotNull(viewer);
    }

    /**
     * The <code>SelectionDragAdapter</code>
     * implementation of this <code>DragSourceListener</code>
     * method always cancels the drag.
     */
    public void dragStart(DragSourceEvent event) {
        // Don't perform drag operation
        event.doit = false;
    }

}
