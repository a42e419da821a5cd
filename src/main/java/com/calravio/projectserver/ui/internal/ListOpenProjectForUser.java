package com.calravio.projectserver.ui.internal;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * List Project record by Assigned to in the Tree.
 */
public class ListOpenProjectForUser extends ProjectServerConnection {
	
	/**
	 * Filters on assigneeName, unlike ListProjectForUser, which uses assignedTo.
	 */
	private static final String ASSIGNEDTO = "assigneeName";
	private static final String TASKSTATUS = "taskStatus";
	private static final String BUSINESSOBJECT = "SoftwareProject";
	private static final String METHOD = "List";
	private String assignedTo;
	
	/**
	 * Constructor
	 */
	public ListOpenProjectForUser(){
		super(ProjectserverPlugin.getDefault(), null);
	}

	/**
	 * Execute the BDE for getting the Projects with created or opened tasks of the assignee
	 */
	public ResponseMessage execute() {
		// Builds assigneeName = assignedTo AND (taskStatus = "created" OR taskStatus = "opened"),
		// so projects whose tasks have only other statuses are left out.
		BdeFilter filter = this.getBdeFilter();
		BdeFilter.Expression userFilter = filter.createComparisonEqual(ASSIGNEDTO, assignedTo);
        BdeFilter.Expression taskStatusCreateFilter = filter.createComparisonEqual(TASKSTATUS, "created");
        BdeFilter.Expression taskStatusAssignFilter = filter.createComparisonEqual(TASKSTATUS, "opened");
        
        BdeFilter.Expression resultStatusFilter = filter.createLogicalOr(taskStatusCreateFilter, taskStatusAssignFilter);
        BdeFilter.Expression result = filter.createLogicalAnd(userFilter, resultStatusFilter);
		// setAssignedTo must be called first; otherwise the comparison uses null.
		super.addFilter(result);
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
