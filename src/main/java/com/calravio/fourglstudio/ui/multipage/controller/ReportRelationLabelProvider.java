/*
 * Supplies the tree's row labels: a report relation shows its code and description, and any other
 * element shows its toString text.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ReportRelation;

import org.eclipse.jface.viewers.LabelProvider;

public class ReportRelationLabelProvider extends LabelProvider
{
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getText(Object)
	 */
	public String getText(Object a_object)
	{
		if (a_object instanceof ReportRelation)
		{
			ReportRelation l_rl = (ReportRelation)a_object;
			// For code "A1" and description "Totals" the label is "A1 Totals"; a null part appears
			// as "null".
			String l_dum = l_rl.getCode() + " " + l_rl.getDescription();
			return l_dum;
		}
		return a_object.toString();
	}
}
