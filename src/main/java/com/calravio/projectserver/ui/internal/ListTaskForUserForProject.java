/*
 * Lists a user's created or opened tasks inside one project from the SoftwareProject object. The
 * setters store the assignee and project name. execute then builds one filter from those values
 * and runs List.
 */
package com.calravio.projectserver.ui.internal;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * List the created or opened tasks of a user within a project.
 */
public class ListTaskForUserForProject extends ProjectServerConnection {
	
	private static final String ASSIGNEDTO = "assigneeName";
	private static final String PROJECTNAME = "projectName";
	private static final String TASKSTATUS = "taskStatus";
	private static final String BUSINESSOBJECT = "SoftwareProject";
	private static final String METHOD = "List";
	private String assignedTo;
	private String projectName;
	
	/**
	 * Constructor
	 */
	public ListTaskForUserForProject(){
		super(ProjectserverPlugin.getDefault(), null);
	}

	/**
	 * Execute the BDE for getting the tasks of the assignee in the project
	 */
	public ResponseMessage execute() {
		// The filter is built from the current field values at call time, so both setters must run
		// first.
		addFilters();
        return super.executeList(BUSINESSOBJECT, METHOD);
    }
	
	/**
	 * Set assignee param for filtering
	 * @param assignedTo
	 */
	public void setAssignedTo(String assignedTo){
		this.assignedTo = assignedTo;
	}
	
	/**
	 * Set the projectName
	 * @param projectName
	 */
	public void setProjectName(String projectName){
		this.projectName = projectName;
	}

	/**
	 * Add filter
	 */
	private void addFilters(){
		BdeFilter filter = this.getBdeFilter();
		// The project match is ANDed over the whole status-and-assignee expression below.
		BdeFilter.Expression projectFilter = filter.createComparisonEqual(PROJECTNAME, projectName);
		
		BdeFilter.Expression userFilter = filter.createComparisonEqual(ASSIGNEDTO, assignedTo);
		// This is the same comparison as userFilter, built again so that each AND below gets its
		// own expression object.
		BdeFilter.Expression assigneeFilter = filter.createComparisonEqual(ASSIGNEDTO, assignedTo);
        BdeFilter.Expression taskStatusCreateFilter = filter.createComparisonEqual(TASKSTATUS, "created");
        BdeFilter.Expression taskStatusAssignFilter = filter.createComparisonEqual(TASKSTATUS, "opened");
        
        // The two ANDs pair each allowed status with the assignee match. Their OR is equivalent to
        // assignee equal AND status created or opened.
        BdeFilter.Expression resultStatusCreatedFilter = filter.createLogicalAnd(taskStatusCreateFilter, assigneeFilter);
        BdeFilter.Expression resultStatusAssignedFilter = filter.createLogicalAnd(taskStatusAssignFilter,userFilter);
        BdeFilter.Expression resultAssigneeFilter = filter.createLogicalOr(resultStatusAssignedFilter, resultStatusCreatedFilter); 
        // For example, with project P and user U, a task in P assigned to U with status "opened"
        // matches. The same task with status "closed", or with any status in another project, does
        // not match.
        BdeFilter.Expression result = filter.createLogicalAnd(projectFilter, resultAssigneeFilter);
		super.addFilter(result);
	}
	
}
