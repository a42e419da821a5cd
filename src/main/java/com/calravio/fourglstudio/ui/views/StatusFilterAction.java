/*
 * Checkable view-menu entry that adds a ResourceStatusFilter to the TaskExplorer viewer or removes
 * it, starting from the explorer's onlyCheckedOut flag.
 */
package com.calravio.fourglstudio.ui.views;

import org.eclipse.jface.action.Action;

public class StatusFilterAction extends Action
{
    TaskExplorer tskExp;
    ResourceStatusFilter resourceStatusFilter;

    public StatusFilterAction(TaskExplorer aTaskExplorer)
    {
        tskExp = aTaskExplorer;
        setText("Show Checked-Out/Modified only");
        setChecked(tskExp.onlyCheckedOut);
        // Applies the initial checked state at once, so the filter is already installed when
        // onlyCheckedOut starts true.
        run();
    }

    public void run()
    {
        if (isChecked())
            tskExp.getViewer().addFilter(getResourceStatusFilter());
        else
        {
            tskExp.getViewer().removeFilter(getResourceStatusFilter());
            // Dropping the reference makes the next check create a fresh filter through the lazy
            // getter.
            this.setResourceStatusFilter(null);
        }
    }

    public ResourceStatusFilter getResourceStatusFilter()
    {
        if (resourceStatusFilter == null)
        {
            resourceStatusFilter = new ResourceStatusFilter();
        }
        return resourceStatusFilter;
    }
    
    public void setResourceStatusFilter(ResourceStatusFilter resourceStatusFilter)
    {
        this.resourceStatusFilter = resourceStatusFilter;
    }

}
