/*
 * Loads one software project from the server into this object and exposes its fields and tasks.
 * Each of the four loaders builds a ShowSoftwareProject or ListSoftwareProject request, sometimes
 * narrows it with a BdeFilter, and runs it. On a fault a loader only clears the exists flag.
 * Otherwise the three full loaders hand the response to setProperties, which reads the XML data
 * area into the fields and appends one SoftwareTask per Task element, while the light loader reads
 * just the name and application server itself. Callers pick one loader, then check exist() before
 * using the getters.
 */
package com.calravio.projectserver.ui.internal;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoftwareProject {
	
	private String	softwareProjectName;
	private String	softwareProjectDescription;
	private String	softwareProjectApplication;
	private String	softwareProjectDocumentation;
	private String	softwareProjectRequirementID;
	private String	softwareProjectRuntimeAddress;
	private String	softwareProjectDevelopmentAddress;
	private String	softwareProjectStatus; 
	private String	softwareProjectVersionID;
	private String  softwareProjectIsPartialEndAllowed;
	private String  softwareProjectIsSharingActivitiesAllowed;
	/**
	 * setProperties appends to this list and never clears it, so each further load adds its tasks
	 * after those already held.
	 */
	private List<SoftwareTask> 		swpTasks = new ArrayList<SoftwareTask>();
	/**
	 * Starts true and is only ever set to false on a server fault, so it reads true before any
	 * load; a later successful load does not set it back.
	 */
	private boolean m_exists=true;
	
	public boolean exist(){
		return m_exists;
	}
 /**
  * sets the SoftwareProject
  * @param aSoftwareProject - Software project Name
  */
	public void setSoftwareProjectForProject(String aSoftwareProject){
		//Get project from server
		ShowSoftwareProject swProject = new ShowSoftwareProject();
		// The project name is the only key for this request; no filter is added, so the whole
		// response for that name is parsed.
		swProject.setProjectName(aSoftwareProject);
		ResponseMessage rspMessage = swProject.execute();
		// Server may throw error or may return a valid response message!!
		if(rspMessage.hasFault()){
			// On a fault no field is touched, so the getters keep their earlier values, which are
			// null on a fresh object.
			m_exists = false;
			return;
		}
		setProperties(rspMessage);
	}
	
	/**
	 * sets the softwareProject based in Activity UUID
	 * 
	 * @param activityUUID
	 */
	public void setSoftwareProject(String activityUUID){
		//Get project from server
		ListSoftwareProject listProject = new ListSoftwareProject();
		BdeFilter filter = listProject.getBdeFilter();
		// Selects the project whose labelUUID equals the given activity UUID; setProperties then
		// reads the first projectName and related elements in the response.
		BdeFilter.Expression fe = filter.createComparisonEqual("labelUUID", activityUUID);
		listProject.addFilter(fe);
		ResponseMessage rspMessage = listProject.execute();
		// Server may throw error or may return a valid response message!!
		if(rspMessage.hasFault()){
			m_exists = false;
			return;
		}
		setProperties(rspMessage);
	}


	/**
	 * sets the softwareProject based onon activity and projectname
	 * 
	 * @param projectName
	 * @param activityName
	 */
	public void setSoftwareProjectBasedOnActivty(String projectName,String activityName){
		/*
		 * Syntax activityName, which is not greater 16 chars
		 */
		String nameCorrectLength = null;
		
		// Task names are compared against at most the first 16 characters of the activity name.
		// For example, the 18-character name "ABCDEFGHIJKLMNOPQR" becomes "ABCDEFGHIJKLMNOP",
		// while a 10-character name is used as it is. A null activityName throws here.
		if(activityName.length() > 16){
			nameCorrectLength = activityName.substring(0,16);
		}else{
			nameCorrectLength = activityName;
		}

		
		//Get project from server
		ShowSoftwareProject showProject = new ShowSoftwareProject();;
		showProject.setProjectName(projectName);
		// Make sure that only these projects are considered, who have as a start the activityName
		
		BdeFilter filter = showProject.getBdeFilter();
		
		// The two comparisons form a range from the prefix up to the prefix followed by "_999".
		// With prefix "ACT1" the bounds are "ACT1" and "ACT1_999", so under ordinary string
		// ordering "ACT1_010" falls inside and "ACT2" does not.
		BdeFilter.Expression feGEq = filter.createComparisonGreaterOrEqual("taskName", nameCorrectLength);
		BdeFilter.Expression feLEq = filter.createComparisonLessOrEqual("taskName", nameCorrectLength+"_999");
		// Both bounds must hold, so they are joined with a logical AND before being added to the
		// request.
		BdeFilter.Expression feAnd = filter.createLogicalAnd(feGEq, feLEq);
		showProject.addFilter(feAnd);
		ResponseMessage rspMessage = showProject.execute();
		// Server may throw error or may return a valid response message!!
		if(rspMessage.hasFault()){
			m_exists = false;
			return;
		}
		setProperties(rspMessage);
	}

	/**
	 * method Project set without Tasks
	 * @param activityUUID
	 */
	public void setSoftwareProjectLight(String activityUUID){
		//Get project from server
		ListSoftwareProject listProject = new ListSoftwareProject();
		// Only these two columns are requested, so the response carries no description, status or
		// tasks, and this method parses it itself instead of calling setProperties.
		listProject.addSelection("projectName");
		listProject.addSelection("applicationServer");
		BdeFilter filter = listProject.getBdeFilter();
		BdeFilter.Expression fe = filter.createComparisonEqual("labelUUID", activityUUID);
		listProject.addFilter(fe);
		ResponseMessage rspMessage = listProject.execute();
		// Server may throw error or may return a valid response message!!
		if(rspMessage.hasFault()){
			m_exists = false;
			return;
		}
	
		// extract Properties into local Members
		Document docSwProject = rspMessage.getResponseMessageDataAreaAsDocument();
		
		// get all other properties of Software Project
		Node node = docSwProject.getElementsByTagName("projectName").item(0).getFirstChild();
		// A missing text child leaves the field unchanged rather than setting it to null or an
		// empty string.
		if ( node!=null ) {
			setSoftwareProjectName(node.getNodeValue());
		}
		
		// get application Server for project
		node = docSwProject.getElementsByTagName("applicationServer").item(0).getFirstChild();
		if ( node!=null ) {
			setSoftwareProjectApplication(node.getNodeValue());
		}
	}

	public String getSoftwareProjectApplication() {
		return softwareProjectApplication;
	}
	public void setSoftwareProjectApplication(String softwareProjectApplication) {
		this.softwareProjectApplication = softwareProjectApplication;
	}
	public String getSoftwareProjectDescription() {
		return softwareProjectDescription;
	}
	public void setSoftwareProjectDescription(String softwareProjectDescription) {
		this.softwareProjectDescription = softwareProjectDescription;
	}
	public String getSoftwareProjectDevelopmentAddress() {
		return softwareProjectDevelopmentAddress;
	}
	public void setSoftwareProjectDevelopmentAddress(
			String softwareProjectDevelopmentAddress) {
		this.softwareProjectDevelopmentAddress = softwareProjectDevelopmentAddress;
	}
	public String getSoftwareProjectDocumentation() {
		return softwareProjectDocumentation;
	}
	public void setSoftwareProjectDocumentation(String softwareProjectDocumentation) {
		this.softwareProjectDocumentation = softwareProjectDocumentation;
	}

	public String getSoftwareProjectName() {
		return softwareProjectName;
	}
	public void setSoftwareProjectName(String softwareProjectName) {
		this.softwareProjectName = softwareProjectName;
	}
	public String getSoftwareProjectRequirementID() {
		return softwareProjectRequirementID;
	}
	public void setSoftwareProjectRequirementID(String softwareProjectRequirementID) {
		this.softwareProjectRequirementID = softwareProjectRequirementID;
	}
	public String getSoftwareProjectRuntimeAddress() {
		return softwareProjectRuntimeAddress;
	}
	public void setSoftwareProjectRuntimeAddress(
			String softwareProjectRuntimeAddress) {
		this.softwareProjectRuntimeAddress = softwareProjectRuntimeAddress;
	}
	
	public String getSoftwareProjectStatus(){
		return softwareProjectStatus;
	}
	
	public void setSoftwareProjectStatus(String softwareProjectStatus){
		this.softwareProjectStatus = softwareProjectStatus;
	}
	
	public String getSoftwareProjectVersionID(){
		return softwareProjectVersionID;
	}
	
	public void setSoftwareProjectVersionID(String softwareProjectVersionID){
		this.softwareProjectVersionID = softwareProjectVersionID;
	}

	/**
	 * Returns the live list, not a copy, so a caller that modifies it changes this project's
	 * tasks.
	 */
	public List<SoftwareTask> getSoftwareProjectTasks() {
		return swpTasks;
	}

	/**
	 * Builds a new list on each call, holding the same SoftwareTask objects whose isOpenTask is
	 * true, in task-list order; changing the returned list does not change swpTasks.
	 */
	public List<SoftwareTask> getOpenTasks() {
		List<SoftwareTask> openTasks = new ArrayList<SoftwareTask>();
		SoftwareTask swTask;
		for (@SuppressWarnings("rawtypes")
		Iterator it = swpTasks.listIterator(); it.hasNext(); ) {
			swTask = (SoftwareTask) it.next();
			if (swTask.isOpenTask())
				openTasks.add(swTask);
		}
		return openTasks;
	}
	
	/**
	 * Reads each project field from the first element with its tag name in the response data area;
	 * an element without a text child leaves that field as it was.
	 */
	private void setProperties(ResponseMessage rspMessage){
		// extract Properties into local Members
		Document docSwProject = rspMessage.getResponseMessageDataAreaAsDocument();
		
		// get all other properties of Software Project
		Node node = docSwProject.getElementsByTagName("projectName").item(0).getFirstChild();
		if ( node!=null ) {
			setSoftwareProjectName(node.getNodeValue());
		}
		node = docSwProject.getElementsByTagName("projectDescription").item(0).getFirstChild();
		if ( node!=null ) {
			setSoftwareProjectDescription(node.getNodeValue());
		}
		node = docSwProject.getElementsByTagName("projectRequirementID").item(0).getFirstChild();
		if ( node!=null ) {
			setSoftwareProjectRequirementID(node.getNodeValue());
		}
		// The two addresses are derived rather than read, so they need softwareProjectName to be
		// set by this point. For the name "PRJ1 " they become "PRJ1_rt" and "PRJ1_dev". Moving
		// these lines above the projectName read would derive them from the previous name.
		setSoftwareProjectRuntimeAddress(softwareProjectName.trim() + "_rt");
		setSoftwareProjectDevelopmentAddress(softwareProjectName.trim() + "_dev");			
		node = docSwProject.getElementsByTagName("projectDocumentation").item(0).getFirstChild();
		if ( node!=null ) {
			setSoftwareProjectDocumentation(node.getNodeValue());
		}
		node = docSwProject.getElementsByTagName("applicationServer").item(0).getFirstChild();
		if ( node!=null ) {
			setSoftwareProjectApplication(node.getNodeValue());
		}
		node = docSwProject.getElementsByTagName("projectStatus").item(0).getFirstChild();
		if ( node!=null ) {
			setSoftwareProjectStatus(node.getNodeValue());
		}
		node = docSwProject.getElementsByTagName("projectVersionID").item(0).getFirstChild();
		if ( node!=null ) {
			setSoftwareProjectVersionID(node.getNodeValue());
		}
		
		node = docSwProject.getElementsByTagName("isPartialEndAllowed").item(0).getFirstChild();
		if ( node!=null ) {
			setSoftwareProjectIsPartialEndAllowed(node.getNodeValue());
		}


		node = docSwProject.getElementsByTagName("isSharingActivitiesAllowed").item(0).getFirstChild();
		if ( node!=null ) {
			setSoftwareProjectIsSharingActivitiesAllowed(node.getNodeValue());
		}

		
		// get Software Tasks 
		NodeList nodeList = docSwProject.getElementsByTagName("Task");
		for (int i = 0; i < nodeList.getLength(); i++) {
			SoftwareTask l_task = new SoftwareTask();
			Element l_taskElement = (Element) nodeList.item(i);
			// The lookup is scoped to the task element, so each task gets its own taskName rather
			// than the first one in the document.
			node = l_taskElement.getElementsByTagName("taskName").item(0).getFirstChild();
			if ( node!=null ) {
				l_task.setSoftwareTaskName(node.getNodeValue());
			}
			node = l_taskElement.getElementsByTagName("taskDescription").item(0).getFirstChild();
			if ( node!=null ) {
				l_task.setSoftwareTaskDescription(node.getNodeValue());
			}
			
			node = l_taskElement.getElementsByTagName("taskStatus").item(0).getFirstChild();
			if ( node!=null ) {
				l_task.setStatus(node.getNodeValue());
			}
			node = l_taskElement.getElementsByTagName("taskVersionID").item(0).getFirstChild();
			if ( node!=null ) {
				l_task.setSoftwareTaskVersionID(node.getNodeValue());
			}
			
			swpTasks.add(l_task);
		}
	}

	/**
	 * Replaces the list reference, so a later load appends into the list passed here.
	 */
	public void setSoftwareProjectTasks(List<SoftwareTask> swpTasks) {
		this.swpTasks = swpTasks;
	}

	public String getSoftwareProjectIsPartialEndAllowed() {
		return softwareProjectIsPartialEndAllowed;
	}
	
	public void setSoftwareProjectIsPartialEndAllowed(
			String softwareProjectIsPartialEndAllowed) {
		this.softwareProjectIsPartialEndAllowed = softwareProjectIsPartialEndAllowed;
	}
	
	/*
	 * returns the indicator, if allowed to locate another task to other activity via task
	 */
	public String getSoftwareProjectIsSharingActivitiesAllowed() {
		return softwareProjectIsSharingActivitiesAllowed;
	}
	
	public void setSoftwareProjectIsSharingActivitiesAllowed(
			String softwareProjectIsSharingActivitiesAllowed) {
		this.softwareProjectIsSharingActivitiesAllowed = softwareProjectIsSharingActivitiesAllowed;
	}
	
	
}
