/*
 * Favorites pane of the Quick Launch dialog; it keeps a reference to the owning dialog and builds
 * a bordered, empty group that fills its sash cell.
 */
package com.calravio.fourglcm.ui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class QuickLaunchFavoritesView 
{
	protected QuickLaunchDialog m_parentDialog;

	protected QuickLaunchFavoritesView(QuickLaunchDialog parent)
	{
		m_parentDialog = parent;
	}
		
	/**
	 * Sets a zero-margin single-column layout on the given composite, so the group fills the whole
	 * sash cell.
	 */
	protected void createView(Composite parent)
	{
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth  = 0;
		parent.setLayout(gridLayout);
		
		Group viewForm = new Group(parent, SWT.FLAT | SWT.BORDER | SWT.SHADOW_NONE);
		GridLayout groupLayoutBackground = new GridLayout(3, false);
		viewForm.setLayout(groupLayoutBackground);
		GridData groupData = new GridData(SWT.FILL, SWT.FILL, true, true);
		viewForm.setLayoutData(groupData);
	}
	
}
