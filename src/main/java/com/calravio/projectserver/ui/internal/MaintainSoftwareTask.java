package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/*
 * This class returns the response to maintain Software Project.
 */
public class MaintainSoftwareTask extends ProjectServerConnection {

	/**
	 * Placeholder keys in the request template. Each setter passes its key and the given value to
	 * replaceCode; this class never checks or reformats the values.
	 */
	private static final String PROJECTNAME = "%projectName";
	private static final String TASKACTIONTYPE = "%taskActionType";
	private static final String TASKNAME = "%taskName";
	private static final String ASSIGNEDTO = "%assignedTo";
	/**
	 * Key for the assignee node. setAssignee fills it through replaceCodeWithoutPattern rather
	 * than replaceCode.
	 */
	private static final String ASSIGNEE = "%Assignee";
	private static final String TASKDESCRIPTION = "%taskDescription";
	private static final String TASKDOCUMENTATION = "%taskDocumentation";
	private static final String TASKREQUIREMENTID = "%taskRequirementID";
	private static final String TASKSTATUS = "%taskStatus";
	private static final String TASKVERSIONID = "%taskVersionID";
	private static final String TYPOFTASK = "%typeOfTask";

	private static final String ASSIGNEE_ACTIONTYPE_TAG = "<Assignee actionType=";
	/**
	 * Ends with the %Assignee key, so each built node carries the key along and a later
	 * setAssignee call can add another assignee after it.
	 */
	private static final String ASSIGNEE_ENDTAG = "</assigneeName></Assignee>%Assignee";
	private static final String ASSIGNEE_TAG = "<assigneeName>";

	private static final String BUSINESSOBJECT = "SoftwareProject";
	private static final String METHOD = "Change";
	
	/**
	 * Constructor takes String owTemplate.
	 * Constructs Maintain Software Task.
	 * @param String owTemplate
	 * @return none.
	 */
	public MaintainSoftwareTask(final String owTemplate) {
		super(ProjectserverPlugin.getDefault(), owTemplate);
	}

	/**
	 * Sets the project name for the Request Message.
	 * 
	 * @param projectName
	 *            String - Project Name
	 * @return none
	 */
	public void setProjectName(final String projectName) {
		super.replaceCode(PROJECTNAME, projectName);
	}

	/**
	 * Sets the task Action Type for the Request Message.
	 * 
	 * @param taskActionType
	 *            String - Task Action Type
	 * @return none
	 */
	public void setTaskActionType(final String taskActionType) {
		super.replaceCode(TASKACTIONTYPE, taskActionType);
	}

	/**
	 * Sets the taskName for the Request Message.
	 * 
	 * @param taskName
	 *            String - TaskName
	 * @return none
	 */
	public void setTaskName(final String taskName) {
		super.replaceCode(TASKNAME, taskName);
	}

	/**
	 * Sets the Assigned To for the Request Message.
	 * 
	 * @param assignedTo
	 *            String - Assigned To
	 * @return none
	 */
	public void setAssignedTo(final String assignedTo) {
		super.replaceCode(ASSIGNEDTO, assignedTo);
	}
	
	/**
	 * Sets the Task Description for the Request Message.
	 * 
	 * @param taskDescription
	 *            String - Task Description
	 * @return none
	 */
	public void setTaskDescription(final String taskDescription) {
		super.replaceCode(TASKDESCRIPTION, taskDescription);
	}

	/**
	 * Sets the Task Documentation for the Request Message.
	 * 
	 * @param taskDocumentation
	 *            String - Task Documentation
	 * @return none
	 */
	public void setTaskDocumentation(final String taskDocumentation) {
		super.replaceCode(TASKDOCUMENTATION, taskDocumentation);
	}

	/**
	 * Sets the Task RequirementID for the Request Message.
	 * 
	 * @param taskRequirementID
	 *            String - Task RequirementID
	 * @return none
	 */
	public void setTaskRequirementID(final String taskRequirementID) {
		super.replaceCode(TASKREQUIREMENTID, taskRequirementID);
	}

	/**
	 * Sets the Task Status for the Request Message.
	 * 
	 * @param taskStatus
	 *            String - Task Status
	 * @return none
	 */
	public void setTaskStatus(final String taskStatus) {
		super.replaceCode(TASKSTATUS, taskStatus);
	}

	/**
	 * Sets the Task Version ID for the Request Message.
	 * 
	 * @param taskVersionID
	 *            String - Task Version ID
	 * @return none
	 */
	public void setTaskVersionID(final String taskVersionID) {
		super.replaceCode(TASKVERSIONID, taskVersionID);
	}

	/**
	 * Sets the Type Of Task for the Request Message.
	 * 
	 * @param typeOfTask
	 *            String- Type Of Task
	 * @return none
	 */
	public void setTypeOfTask(String typeOfTask) {
		SoftwareProjectTypes masterList = new SoftwareProjectTypes();
		// The caller's value is swapped for its SoftwareProjectTypes enum form before
		// substitution, so the template receives that form and not the display text.
		typeOfTask = (String) masterList.getTypeOfTaskEnum(typeOfTask);
		super.replaceCode(TYPOFTASK, typeOfTask);
	}

	/**
	 * Sets the Assignee for Maintain Software Task.
	 * 
	 * @param String assignee - the name of the assignee.
	 * @param String assigneeActionType - the corresponding operation to be done.
	 * @return void
	 */
	public void setAssignee(final String assignee,String assigneeActionType) {
		String assigneeNode = null;
		// An empty assignee removes the key without writing a node, so a later setAssignee call
		// has no key left to fill. A null assignee throws NullPointerException here.
		if(assignee.equalsIgnoreCase("")){
			assigneeNode = "";
		}else{
		// Example: ("dev1", "add") gives <Assignee
		// actionType='add'><assigneeName>dev1</assigneeName></Assignee>%Assignee.
		assigneeNode = ASSIGNEE_ACTIONTYPE_TAG + "'" + assigneeActionType
				+ "'>" + ASSIGNEE_TAG + assignee + ASSIGNEE_ENDTAG;
		}
		super.replaceCodeWithoutPattern(ASSIGNEE, assigneeNode);
	}

	/**
	 * Executes the defined message request.
	 * 
	 * @param none
	 * @return ResponseMessage
	 */
	public ResponseMessage execute() {
		// The processingScope attribute is added before executeBde so it goes out with this Change
		// request.
		super.addInputControllingAttribute(METHOD, "processingScope",
				"business_entity_component");
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
