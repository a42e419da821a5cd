package com.calravio.fourglstudio.ui.debug.properties;

import org.eclipse.swt.widgets.Combo;

/*
 * This class holds the history of entered expressions
 */ 
public class ExecAssignmentHistory {
	
	/**
	 * Static, so one in-memory history is shared by all dialogs for the session.
	 */
	private static String[] m_cmbHistory;
	
	public static void setHistory(Combo cmbHistory){
		m_cmbHistory = cmbHistory.getItems();
	}
	
	public static String[] getHistory(){
		return m_cmbHistory;
	}
}
