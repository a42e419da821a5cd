/*
 * Fills a caller-chosen SoftwareProject request template and sends it. The constructor loads the
 * template. Each setter replaces one %-placeholder with its value through replaceCode, except
 * setProjectRelation, which builds an XML fragment and inserts it through
 * replaceCodeWithoutPattern. execute sends the filled template on the SoftwareProject object with
 * a method name the caller supplies. The template must contain the markers for the setters being
 * used, and every setter must be called before execute.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * Maintains Software Projects.
 */
public class MaintainSoftwareProject extends ProjectServerConnection {

    /**
     * Each of these placeholder strings must appear verbatim in the template passed to the
     * constructor for its setter to fill anything.
     */
    private static final String PROJECTNAME = "%projectName";
    private static final String PARENTPROJECT = "%parentProject";
    private static final String PROJECTRELATION = "%projectRelation";
    private static final String PROJECTACTIONTYPE = "%projectActionType";
	private static final String PROJECTRELATIONACTIONTYPE = "%relationActionType";
    private static final String APPLICATIONSERVER = "%applicationServer";
    private static final String DEVELOPMENTREPOSITORYADDRESS = "%developmentRepositoryAddress";
    private static final String PROJECTDESCRIPTION = "%projectDescription";
    private static final String PROJECTDOCUMENTATION = "%projectDocumentation";
    private static final String PROJECTREQUIREMENTID = "%projectRequirementID";
    private static final String PROJECTSTATUS = "%projectStatus";
    private static final String PROJECTVERSIONID = "%projectVersionID";
    private static final String RUNTIMEREPOSITORYADDRESS = "%runtimeRepositoryAddress";
    private static final String ISPARTIALENDALLOWED = "%isPartialEndAllowed";
	private static final String ISSHARINGACTIVITIESALLOWED = "%isSharingActivitiesAllowed";
	/**
	 * These fragments build the relationship element in setProjectRelation. The action type goes
	 * into a single-quoted attribute.
	 */
	private final static String PROJECTRELATION_TAG = "<SoftwareProjectRelationship>";
	private final static String PROJECTRELATION_ACTIONTYPE_TAG = "<SoftwareProjectRelationship actionType=";
	private final static String PROJECTRELATION_ENDTAG = "</parentProject></SoftwareProjectRelationship>";
	private final static String PARENTPROJECT_TAG = "<parentProject>";
    private static final String BUSINESSOBJECT = "SoftwareProject";

    /**
     * The template name comes from the caller, so one class serves several request layouts.
     */
    public MaintainSoftwareProject(String owTemplate) {
        super(ProjectserverPlugin.getDefault(), owTemplate);

    }

    public void setProjectName(String projectName) {
        super.replaceCode(PROJECTNAME, projectName);
    }

    public void setProjectActionType(String projActionType) {
        super.replaceCode(PROJECTACTIONTYPE, projActionType);
    }
    
    /**
     * This fills only the %relationActionType marker. setProjectRelation instead writes its action
     * type directly into the fragment it builds.
     */
    public void setProjectRelationActionType(String projRelationActionType) {
        super.replaceCode(PROJECTRELATIONACTIONTYPE, projRelationActionType);
    }

    public void setApplicationServer(String applicationServer) {
        super.replaceCode(APPLICATIONSERVER, applicationServer);
    }

    public void setDevelopmentRepositoryAddress(String developmentRepositoryAddress) {
        super.replaceCode(DEVELOPMENTREPOSITORYADDRESS, developmentRepositoryAddress);
    }

    public void setProjectDescription(String projectDescription) {
        super.replaceCode(PROJECTDESCRIPTION, projectDescription);
    }

    public void setProjectDocumentation(String projectDocumentation) {
        super.replaceCode(PROJECTDOCUMENTATION, projectDocumentation);
    }

    public void setParentProject(String parentProject) {
        super.replaceCode(PARENTPROJECT, parentProject);
    }
    
    /**
     * Both arguments must be non-null, because equalsIgnoreCase is called on each of them. An
     * empty parent gives an empty fragment, and an empty action type omits the attribute. For
     * example, ("P1","insert") yields <SoftwareProjectRelationship
     * actionType='insert'><parentProject>P1</parentProject></SoftwareProjectRelationship>.
     */
    public void setProjectRelation(String parentProject, String actionType) {
    	String projectRelationNode = null;
    	if(parentProject.equalsIgnoreCase("")){//No Parent Project then leave it blank
    		projectRelationNode = "";
    	}else if(actionType.equalsIgnoreCase("")){
    		projectRelationNode = PROJECTRELATION_TAG+PARENTPROJECT_TAG+parentProject+PROJECTRELATION_ENDTAG;
    	}
    	else{
    		projectRelationNode = PROJECTRELATION_ACTIONTYPE_TAG+"'"+actionType+"'>"+PARENTPROJECT_TAG+parentProject+PROJECTRELATION_ENDTAG;
    	}
        // Unlike the other setters, this one goes through replaceCodeWithoutPattern. The parent
        // name and action type are inserted without escaping.
        super.replaceCodeWithoutPattern(PROJECTRELATION, projectRelationNode);
    }
    
    public void setProjectRequirementID(String projectRequirementID) {
        super.replaceCode(PROJECTREQUIREMENTID, projectRequirementID);
    }

    public void setProjectStatus(String projectStatus) {
    	// The caller's status text is passed through SoftwareProjectTypes.getStatusEnum, and
    	// whatever that returns is substituted.
    	projectStatus = SoftwareProjectTypes.getStatusEnum(projectStatus);
        super.replaceCode(PROJECTSTATUS, projectStatus);
    }

    public void setProjectVersionID(String projectVersionID) {
        super.replaceCode(PROJECTVERSIONID, projectVersionID);
    }

    public void setRuntimeRepositoryAddress(String runtimeRepositoryAddress) {
        super.replaceCode(RUNTIMEREPOSITORYADDRESS, runtimeRepositoryAddress);
    }

    public void setIsPartialEndAllowed(String isPartialEndAllowed) {
        super.replaceCode(ISPARTIALENDALLOWED, isPartialEndAllowed);
    }
    
    public void setIsSharingActivitiesAllowed(String isSharingActivitiesAllowed) {
        super.replaceCode(ISSHARINGACTIVITIESALLOWED, isSharingActivitiesAllowed);
    }


    /**
     * The business object is fixed as SoftwareProject, while the method comes from the caller and
     * has to suit the loaded template.
     */
    public ResponseMessage execute(String method) {
        return super.executeBde(BUSINESSOBJECT, method);
    }

}
