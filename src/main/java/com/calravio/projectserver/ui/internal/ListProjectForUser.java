package com.calravio.projectserver.ui.internal;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * List Project record by Assigned to in the Tree.
 */
public class ListProjectForUser extends ProjectServerConnection {
	
	/**
	 * This field name differs from the assigneeName used by the open-project and task lists.
	 */
	private static final String ASSIGNEDTO = "assignedTo";  
	private static final String BUSINESSOBJECT = "SoftwareProject";
	private static final String METHOD = "List";
	private String assignedTo;
	
	/**
	 * Constructor
	 */
	public ListProjectForUser(){
		super(ProjectserverPlugin.getDefault(), null);
	}

	/**
	 * Execute the BDE for getting the Projects assigned to the user
	 */
	public ResponseMessage execute() {
		// The only condition is assignedTo equal to the set user, with no task status restriction,
		// so set the user before execute.
		BdeFilter filter = this.getBdeFilter();
		BdeFilter.Expression userFilter = filter.createComparisonEqual(ASSIGNEDTO, assignedTo);
		super.addFilter(userFilter);
        return super.executeList(BUSINESSOBJECT, METHOD);
    }
	
	/**
	 * Set assignee param for filtering
	 * @param assignedTo
	 */
	public void setAssignedTo(String assignedTo){
		this.assignedTo = assignedTo;
	}
	
}
