/*
 * Holds help context identifiers, each built by appending a page, view or dialog name to the
 * shared HELP_ID prefix, so all of them share one namespace.
 */
package com.calravio.projectserver;

public interface IContextID {
	String HELP_ID = "com.calravio.projectserver.ui.";		
	String PROJECT_NEW_PAGE_INIT =  HELP_ID+"ProjectNewPageInit";	
	String TASK_NEW_PAGE_INIT =  HELP_ID+"TaskNewPageInit";
	String PROJECT_SERVER_VIEW =  HELP_ID+"ProjectServerView"; //$NON-NLS-1$
	String COMPILE_ACTIVITY_OVERVIEW__DIALOG =  HELP_ID+"CompileActivityOverview"; //$NON-NLS-1$
	String PROJECT_PROPERTY_DIALOG =  HELP_ID+"ProjectPropertyDialog"; //$NON-NLS-1$ 
	String TASK_PROPERTY_DIALOG =  HELP_ID+"TaskPropertyDialog"; //$NON-NLS-1$


}
