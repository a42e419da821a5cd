/*
 * Holds the data of one session controller node and exposes it through named getters and setters.
 * Simple child values are public string fields, and many of them hold codes that the paired
 * Name/Index helpers translate to and from FourglstudioEnums display names by scanning every enum
 * value. Main-table settings live in the first ControllerTableRelationship entry. Program settings
 * and the script source live in the DR_Module child, which must be non-null before module setters
 * such as setCompileFlags, setKeywordOne or setLibraries are called; setProgramName,
 * createUIScriptFile and setDR_Module supply it. Reports, graphs, text fields, commands and
 * related sessions are handled by building a helper object around this controller on each call and
 * delegating to it.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.ScriptTemplate;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.resource.SourceCodeResource;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.projectserver.ProjectProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/**
 * The TDE session controller object.
 */
@SuppressWarnings("unchecked")
public class DR_Controller extends TDEProperties{
	/**
	 * A child UIScript node.
	 */
	public String UIScript = null;

	/**
	 * A child Reference node.
	 */
	public String sessionReference = null;
	
	/**
	 * A child ReferenceDescription node.
	 */
	public String sessionReferenceDescription = null;
	/**
	 * A child ReferenceDescriptionReference node.
	 */
	public String sessionReferenceDescriptionReference = null;

	/**
	 * A child Application node.
	 */
	public String application = null;

	/**
	 * A child DescriptionReference node.
	 */
	public String descriptionReference = null;

	/**
	 * A child ObjectLabel node.
	 */
	public String objectLabel = null;
	
	/**
	 *A child Attachment node.
	 */
	public List<Attachment> Attachment = null;

	/**
	 *A child Documentation node.
	 */
	public String documentation = null;

	/**
	 *A child Status node.
	 */
	public String status = null;

	/**
	 *A child SubType node.
	 */
	public String subType = null;

	/**
	 *A child WindowType node. 
	 */
	public String windowType = null;

	/**
	 * A child ModuleType node.
	 */
	public String moduleType = null;

	/**
	 * A child MainSession node.
	 */
	public String mainSession = null;

	/**
	 * A child RepSevLang node.
	 */
	public String repSevLang = null;

	/**
	 * A child DR_Module node.
	 */
	public DR_Module DR_Module = null;

	/**
	 * A child Form node.
	 */
	public Form Form = null;
	
	/**
	 * A child defaultStartCommand node.
	 */
	public String defaultStartCommand = null;

	/**
	 * A child StandardCommand node.
	 */
	public List<StandardCommand> StandardCommand = null;

	/**
	 * A child UIMethod node.
	 */
	public List<UIMethod> UIMethod = null;

	/**
	 * A child TextField node.
	 */
	public List<TextField> TextField = null;

	/**
	 * A child DR_Table node used to define main table.
	 */
	public List<ControllerTableRelationship> ControllerTableRelationship = null;

	/**
	 * A child DR_Report node.
	 */
	public List<ControllerReportRelationship> ControllerReportRelationship = null;

	/**
	 * A child DR_Graph node.
	 */
	public List<ControllerGraphRelationship> ControllerGraphRelationship = null;

	/**
	 * A child DR_Session node.
	 */
	public List<ControllerSatelliteRelationship> ControllerSatelliteRelationship = null;

	/**
	 * A child DR_SyncSession node.
	 */
	public ControllerSynchronizedChildRelationship ControllerSynchronizedChildRelationship = null;
	
	private static final String CLASS_ID = "com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller";

	@Override
	public Source getSource() {
		// The source belongs to the module child, so a controller with no DR_Module reports no
		// source even though supportsSource returns true.
		return (null != DR_Module) ? DR_Module.Source : null;
	}

	@Override
	public boolean supportsSource() {
		return true;
	}

	@Override
	public String getSourceExtension() {
		// Source files of this controller always use the SessionScript extension, whatever module
		// or script type has been set.
		return FourglStudioFileExtensions.ScriptFileType.SessionScript.getExtension();
	}
	
	@Override
	public boolean supportsModule() {
		return true;
	}

	/**
	 * The constructor - no functionality at present.
	 */
	public DR_Controller() {
	}

	/**
	 * @return the session name
	 */
	public String getSessionName() {
		// The session name is the inherited name field; setProgramName and createUIScriptFile copy
		// it into the module's source name at the time they run.
		return this.name;
	}
	
	/**
	 * @return the session label
	 */
	public String getSessionLableCode() {
		// Returns the description reference, the same value as getDescriptionReference, with null
		// reported as an empty string.
		return (descriptionReference == null) ? "" : descriptionReference;
	}
	

	/**
	 * Sets the session name.
	 */
	public void setSessionName(String sessionName) {
		this.name = sessionName;
	}

	/**
	 * @return the session description
	 */
	public String getSessionDescription() {
		return (description == null) ? "" : description;
	}
	
	/**
	 * @return the description reference
	 */
	public String getDescriptionReference() {
		return (descriptionReference == null) ? "" : descriptionReference;
	}

	/**
	 * Sets the description of the session.
	 */
	public void setSessionDescription(String sessionDescription) {
		this.description = sessionDescription;
	}

	/**
	 * @return the session reference
	 */
	public String getSessionReference() {
		// Like most string getters here, an unset reference comes back as an empty string, so
		// callers need no null check.
		return (sessionReference == null) ? "" : sessionReference; 
	}

	/**
	 * Sets the reference of the session.
	 */
	public void setSessionReference(String sessionRef) {
		this.sessionReference = sessionRef;
	}

	/**
	 * @return the session reference description
	 */
	public String getSessionReferenceDescription() {
		return (sessionReferenceDescription == null) ? "" : sessionReferenceDescription;
	}

	/**
	 * Sets the reference description of the session.
	 */
	public void setSessionReferenceDescription(String sessionRefDesc) {
		this.sessionReferenceDescription = sessionRefDesc;
	}

	/**
	 * @return the session reference description reference
	 */
	public String getSessionReferenceDescriptionReference() {
		return (sessionReferenceDescriptionReference == null) ? "" : sessionReferenceDescriptionReference;
	}

	/**
	 * Sets the reference description reference of the session.
	 */
	public void setSessionReferenceDescriptionReference(String sessionRefDescRef) {
		this.sessionReferenceDescriptionReference = sessionRefDescRef;
	}

	/**
	 * @return the UI script
	 */
	public String getUIScript() {
		return (UIScript == null) ? "" : UIScript;
	}

	/**
	 * Sets the UI script.
	 */
	public void setUIScript(String uiScript) {
		this.UIScript = uiScript;
	}
	
	/**
	 * Attach a main table to the DR_Controller class.
	 */
	public void setMainTableName(String tableName) {
		// Entry 0 of ControllerTableRelationship stands for the main table. On first use the list
		// is created holding one empty entry, and later calls change only that entry's name.
		if(ControllerTableRelationship == null){
			ControllerTableRelationship = new ArrayList<ControllerTableRelationship>();
			ControllerTableRelationship.add(new ControllerTableRelationship());
		}
		ControllerTableRelationship.get(0).name = tableName;
	}

	/**
	 * @return the name of the main table 
	 */
	public String getMainTableName() {
		// Checks for a null list, an empty list and a null name in turn, so a controller without
		// table relationships yields "".
		return ((ControllerTableRelationship != null) && (ControllerTableRelationship.size() != 0) && (ControllerTableRelationship.get(0).name != null)) ? ControllerTableRelationship.get(0).name : "";
	}

	/**
	 * @return the main table description reference
	 */
	public String getMainTableDescriptionReference() {
		return ((ControllerTableRelationship != null) && (ControllerTableRelationship.size() != 0) && (ControllerTableRelationship.get(0).descriptionReference != null)) ? ControllerTableRelationship.get(0).descriptionReference : "";
	}

	/**
	 * @return the main table description
	 */
	public String getMainTableDescription() {
		return ((ControllerTableRelationship != null) && (ControllerTableRelationship.size() != 0) && (ControllerTableRelationship.get(0).description != null)) ? ControllerTableRelationship.get(0).description : "";
	}

	/**
	 * @return the dynamic index switching code
	 */
	public String getDynamicIndexSwitchingCode() {
		// When the list or the entry's code is null, the code defaults to "0" instead of an empty
		// string.
		return (ControllerTableRelationship != null && ControllerTableRelationship.get(0).dynIndexSwitching != null) ? ControllerTableRelationship.get(0).dynIndexSwitching : "0";
	}

	/**
	 * @return the dynamic index switching name
	 */
	public String getDynamicIndexSwitchingDescription() {
		// The text comes from getDynamicIndexSwitchName, which returns null when the stored code
		// matches no DynamicIndexSwitching value.
		return (ControllerTableRelationship != null && ControllerTableRelationship.get(0).dynIndexSwitching != null) ? getDynamicIndexSwitchName() : "";
	}

	/**
	 * Sets the dynamic index switching of the main table.
	 */
	public void setDynamicIndexSwitching(String idxSwitch) {
		if(ControllerTableRelationship == null){
			ControllerTableRelationship = new ArrayList<ControllerTableRelationship>();
			ControllerTableRelationship.add(new ControllerTableRelationship());
		}
		// Creates the one-entry list in the same way as setMainTableName, so either setter may be
		// called first.
		ControllerTableRelationship.get(0).dynIndexSwitching = idxSwitch;
	}

	/**
	 * @return the status of the show view table
	 */
	public boolean getShowView() {
		// Any stored text other than "false" in any case counts as shown: "true" and "yes" both
		// give true. A null list or a null value gives false.
		return (ControllerTableRelationship != null) && (ControllerTableRelationship.get(0).showView != null) && (!ControllerTableRelationship.get(0).showView.equalsIgnoreCase("false"));
	}

	/**
	 * Sets the show view status of the main table.
	 */
	public void setShowView(boolean showView) {
		if(ControllerTableRelationship == null){
			ControllerTableRelationship = new ArrayList<ControllerTableRelationship>();
			ControllerTableRelationship.add(new ControllerTableRelationship());
		}
		// The relationship keeps showView as text, so the flag is written as the literal "true" or
		// "false" that getShowView reads back.
		String strShowView = "false";
		if(showView)
			strShowView = "true";
		ControllerTableRelationship.get(0).showView = strShowView;
	}

	/**
	 * @return the synchronized child description
	 */
	public String getSynchronizedChildDescription() {
		// Reads the synchronized child relationship held directly in the field; no helper is
		// built, unlike in getSynchronizedDialog.
		return (ControllerSynchronizedChildRelationship != null && ControllerSynchronizedChildRelationship.description != null) ? ControllerSynchronizedChildRelationship.description : "";
	}

	/**
	 * @return the synchronized child description reference
	 */
	public String getSynchronizedChildDescriptionReference() {
		return (ControllerSynchronizedChildRelationship != null && ControllerSynchronizedChildRelationship.descriptionReference != null) ? ControllerSynchronizedChildRelationship.descriptionReference : "";
	}

	/**
	 * Attach a main table description to the DR_Controller class.
	 */
	public void setMainTableDescription(String tableDescription) {
		// Unlike the other main-table setters, this one never creates the list, so it has no
		// effect until setMainTableName, setDynamicIndexSwitching or setShowView has created entry
		// 0.
		if (null!= ControllerTableRelationship)
			if (null != ControllerTableRelationship.get(0))
				ControllerTableRelationship.get(0).description = tableDescription;
	}

	/**
	 * @return the name of the synchronized dialog
	 */
	public String getSynchronizedDialog() {
		// A new helper wrapping this controller is built on every call, and the dialog name comes
		// from it; this method keeps no state between calls.
		ControllerSynchronizedChildRelationship ctrCtrRelation = new ControllerSynchronizedChildRelationship(this);
		return ctrCtrRelation.getSynchronizedDialog();
	}

	/**
	 * Attach the synchronized dialog to the DR_Controller class.
	 */
	public void setSynchronizedDialog(String syncDialogName, String syncDialogDescription) {
		// The name and description go to a helper built around this controller, so any change to
		// this controller is made inside that helper.
		ControllerSynchronizedChildRelationship ctrCtrRelation = new ControllerSynchronizedChildRelationship(this);
		ctrCtrRelation.setSynchronizedDialog(syncDialogName, syncDialogDescription);
	}
	
	/**
	 * @return all session that are satellite to this controller.
	 */
	public List getSatelliteSessions() {
		// Delegates through a short-lived ControllerSatelliteRelationship built around this
		// controller; getControllerRelations and getSatelliteRelations below work the same way.
		ControllerSatelliteRelationship ctrCtrRelation = new ControllerSatelliteRelationship(this);
		return ctrCtrRelation.getSatelliteSessions();
	}
	/**
	 * @return relationship class that connected to parent controller dialog.
	 */
	public List<ControllerSatelliteRelationship> getControllerRelations() {
		ControllerSatelliteRelationship ctrControllerRelation = new ControllerSatelliteRelationship(this);
		return ctrControllerRelation.getControllerRelations();
	}

	/**
	 * @return the satellite relationships.
	 */
	public List<ControllerSatelliteRelationship> getSatelliteRelations() {
		ControllerSatelliteRelationship ctrControllerRelation = new ControllerSatelliteRelationship(this);
		return ctrControllerRelation.getSatelliteRelations();
	}

	
	/**
	 * Attach a program name to the DR_Controller class.
	 */
	public void setProgramName(String progName) {
		// An empty program name detaches the module child, and module setters called after that
		// find DR_Module null.
		if (progName.equalsIgnoreCase("")) 
			DR_Module = null;
		else {
			// A new module is built on each call but is kept only when none exists yet, so an
			// existing module keeps its other settings and just takes the new name.
			DR_Module module =new DR_Module(this);
			if (null == this.DR_Module)
				this.DR_Module = module;
			if (null == this.DR_Module.Source)
				this.DR_Module.Source =new Source();
			this.DR_Module.name = progName;
			// The source name and description are copied from the controller's own name and
			// description, not from progName, as they stand at the time of the call. The source
			// type "1" and the Baan4C expression language are written on every call.
			this.DR_Module.Source.sourceName = name;
			this.DR_Module.Source.sourceType = "1";
			this.DR_Module.Source.sourceDescription = description;
			this.DR_Module.Source.expressionLanguageType = "Baan4C";
		}
	}

	/**
	 * Attach an object id to the DR_Controller class.
	 */
	public void setObjectID(String objectID) {
		// Any RuntimeException inside the block is caught and ignored, for example one raised by a
		// null DR_Module or License list, and the call then simply returns.
		try {
			boolean noObjectID = false;
			// When licenses exist, the flag starts true and every entry of type ObjectId receives
			// the new id, which clears the flag. For entries [Keyword, ObjectId], the second is
			// updated in place and nothing is added.
			if (DR_Module.License.size() > 0) {
				noObjectID = true;
				for (int i = 0; i < DR_Module.License.size(); i++) {
					if (DR_Module.License.get(i).type.equals("ObjectId")) {
						noObjectID = false;
						DR_Module.License.get(i).id  = objectID;
					}
				}
			}
			// The flag is still set only when the list had entries and none of them was an
			// ObjectId; in that case one new ObjectId license is appended.
			if (noObjectID) {
				License license = new License();
				license.type = "ObjectId";
				license.id = objectID;
				DR_Module.License.add(license);
			}
		}catch (RuntimeException ree) {
			// do nothing
		}
	}

	/**
	 * Attach compile flags to the DR_Controller class.
	 */
	public void setCompileFlags(String compileFlags) {
		// This setter and the module setters after it require DR_Module to be set first, through
		// setProgramName, setDR_Module or createUIScriptFile.
		DR_Module.additionalInstructions = compileFlags;
	}

	/**
	 * Attach keyword one to the DR_Controller class.
	 */
	public void setKeywordOne(String keyWord) {
		// Keyword slots are numbered 1 to 3; setKeywordTwo and setKeywordThree pass 2 and 3 to the
		// same module method.
		DR_Module.setKeywordForController(1, keyWord);
	}

	/**
	 * Attach keyword two to the DR_Controller class.
	 */
	public void setKeywordTwo(String keyWord) {
		DR_Module.setKeywordForController(2, keyWord);
	}
	
	/**
	 * Attach keyword three to the DR_Controller class.
	 */
	public void setKeywordThree(String keyWord) {
		DR_Module.setKeywordForController(3, keyWord);
	}

	/**
	 * Attach the program description to the DR_Controller class.
	 */
	public void setProgramDescription(String progDescription) {
		DR_Module.description = progDescription;
	}
	
	/**
	 * Sets the libraries referenced by this script.
	 */
	public void setLibraries(List<ModuleRelationship> lstLibraries) {
		DR_Module.setLibrariesForController(lstLibraries);
	}

	/**
	 * @return the reports
	 */
	public List<ControllerReportRelationship> getReports() {
		ControllerReportRelationship ctrReportRelation = new ControllerReportRelationship(this);
		return ctrReportRelation.getReports();
	}

	/**
	 * Passes the list to a helper built around this controller; getReports reads it back through a
	 * helper of the same kind.
	 */
	public void setReports(List<ControllerReportRelationship> lstReports) {
		ControllerReportRelationship ctrReportRelation = new ControllerReportRelationship(this);
		ctrReportRelation.setReports(lstReports);
	}

	/**
	 * @return the Graphs
	 */
	public List<ControllerGraphRelationship> getGraphs() {
		ControllerGraphRelationship ctrGraphRelation = new ControllerGraphRelationship(this);
		return ctrGraphRelation.getGraphs();
	}

	/**
	 * Graphs use the same pattern as reports: each call builds a new ControllerGraphRelationship
	 * around this controller.
	 */
	public void setGraphs(List<ControllerGraphRelationship> lstGraphs) {
		ControllerGraphRelationship ctrGraphRelation = new ControllerGraphRelationship(this);
		ctrGraphRelation.setGraphs(lstGraphs);
	}

	/**
	 * @return the text fields
	 */
	public List<TextField> getTextFields() {
		TextField textField = new TextField(this);
		return textField.getTextFields();
	}

    /**
     * TextField serves both as the element type of the list and as the helper that manages this
     * controller's TextField list.
     */
    public void setTextFields(List<TextField>lstTextFields) {
        TextField textField = new TextField(this);
        textField.setTextFields(lstTextFields);
    }

	/**
	 * @return the session status name
	 */
	public String getSessionStatus() {
		// Translates the stored status code into its name; an unset or unknown code yields an
		// empty string.
		return getSessionStatusName();
	}

	/**
	 * Sets the session status from its name.
	 */
	public void setSessionStatus(String sessionStatus) {
		// A name that matches no SessionStatus value stores an empty string, which reads back as
		// an empty name.
		this.status = getSessionStatusIndex(sessionStatus);
	}
	
	/**
	 * return command type: Standard, Form or None
	 */
	public FourglstudioEnums.CommandType getCommandType(){
		// Both helpers are built first. A default form command takes precedence and gives Form
		// even when a default standard command also exists; Not is returned only when neither
		// helper finds a default.
		FourglstudioEnums.CommandType cmdType = null;
		FormCommand frmCommand = new FormCommand(this);
		// get default form command
		StandardCommand stdCommand = new StandardCommand(this);
		if(null != frmCommand.getDefaultFormCommand())
			cmdType = FourglstudioEnums.CommandType.Form;
		// get default standard command
		else if (null != stdCommand.getDefaultStandardCommand())
			cmdType = FourglstudioEnums.CommandType.Standard;
		else
			cmdType =  FourglstudioEnums.CommandType.Not;
		return cmdType;
	}
	
	public FormCommand getDefaultFormCommand(){
		FormCommand frmCommand = new FormCommand(this);
		return frmCommand.getDefaultFormCommand();
	}

	public StandardCommand getDefaultStandardCommand(){
		StandardCommand stdCommand = new StandardCommand(this);
		return stdCommand.getDefaultStandardCommand();
	}

	/**
	 * @return the Start Command name
	 */
	public String getStartCommand() {
		// The StandardCommand helper resolves the start command name from this controller's
		// commands.
		StandardCommand command = new StandardCommand(this);
		return command.getStartCommand();
	}

	/**
	 * Sets the Start Command by name.
	 */
	public void setStartCommand(String startCommand) {
		StandardCommand command = new StandardCommand(this);
		command.setStartCommand(startCommand);
		// After the helper stores the command, defaultStartCommand becomes "true" only when the
		// name equals the item name of the Default session command, ignoring case; otherwise it
		// becomes "false".
		if(startCommand.equalsIgnoreCase(FourglstudioEnums.SessionCommand.Default.getItemName()))
			this.setDefaultStartCommand("true");
		else
			this.setDefaultStartCommand("false");
	}

	/**
	 * @return the session type name
	 */
	public String getSessionType() {
		return getSessionTypeName();
	}
	
	/**
	 * Sets the session type from its name.
	 */
	public void setSessionType(String sessionType) {
		// The session type is kept as a code in the subType field; an unknown name stores "".
		this.subType = getSessionTypeIndex(sessionType);
	}

	/**
	 * @return the session window type name
	 */
	public String getWindowType() {
		return getWindowTypeName();
	}
	
	/**
	 * Sets the session window type from its name.
	 */
	public void setWindowType(String windowType) {
		this.windowType = getWindowTypeIndex(windowType);
	}

	/**
	 * @return the session module type name
	 */
	public String getModuleType() {
		return getModuleTypeName();
	}
	
	/**
	 * Sets the session module type from its name.
	 */
	public void setModuleType(String moduleType) {
		this.moduleType = getModuleTypeIndex(moduleType);
	}
	
	/**
	 * Sets the script type from its name.
	 */
	public void setScriptType(String scriptType) {
		// Creates the Source when it is missing, but DR_Module itself must already exist; a script
		// type name that matches nothing stores "".
		if (null == DR_Module.Source) {
			Source src = new Source();
			DR_Module.Source = src;
		}
		this.DR_Module.Source.sourceType = getScriptTypeIndex(scriptType);
	}

	public boolean isMainSession() {
		// Only a stored "true", in any case, counts as main; null or any other text gives false.
		return (this.mainSession != null && this.mainSession.equalsIgnoreCase("true"));
	}
	
	public boolean getWebtopEnabled() {
		// Scans every UI method and keeps the status of the last one named webtop, so duplicate
		// entries resolve to the later one. The result is true only for the text "allowed",
		// ignoring case.
		String status = null;
		if (null != UIMethod) {
			Iterator<UIMethod> it = UIMethod.listIterator();
			while (it.hasNext()) {
				UIMethod uim = (UIMethod) it.next();
				if (uim.getName().equalsIgnoreCase("webtop"))
					status = uim.getStatus();
			}
		}
		return "allowed".equalsIgnoreCase(status);
	}

	public void setWebtopEnabled(boolean status) {
		// The value stored is the index of the chosen WebtopEnabled constant, worked out before
		// the list is touched.
		String strStatus = status ? FourglstudioEnums.WebtopEnabled.allowed.getIndex() : FourglstudioEnums.WebtopEnabled.notallowed.getIndex();
		// The list and the webtop entry are created on demand, so the loop below always finds an
		// entry to update; every entry named webtop gets the same status.
		if (null == UIMethod)
			UIMethod = new ArrayList<UIMethod>();
		if (!hasUIMethod("webtop")){
			UIMethod uim = new UIMethod();
			uim.setName("webtop");
			UIMethod.add(uim);
		}
		if (null != UIMethod) {
			Iterator<UIMethod> it = UIMethod.listIterator();
			while (it.hasNext()) {
				UIMethod uim = (UIMethod) it.next();
				if (uim.getName().equalsIgnoreCase("webtop"))
					uim.setStatus(strStatus);
			}
		}
	}

	public String getWorkflowEnabled() {
		// As with webtop, the status of the last workflow entry wins, and it is turned into its
		// WorkflowEnabled description; with no entry the result is an empty string.
		String status = null;
		if (null != UIMethod) {
			Iterator<UIMethod> it = UIMethod.listIterator();
			while (it.hasNext()) {
				UIMethod uim = (UIMethod) it.next();
				if (uim.getName().equalsIgnoreCase("workflow"))
					status = uim.getStatus();
			}
		}
		return getWorkflowStatusName(status);
	}

	private boolean hasUIMethod(String methodName) {
		// Matching ignores case. Callers must create the UIMethod list first, as both UI-method
		// setters do.
		for (UIMethod uim : UIMethod) {
			if (methodName.equalsIgnoreCase(uim.getName()))
				return true;
		}
		return false;
	}

	public void setWorkflowEnabled(String status) {
		if (null == UIMethod)
			UIMethod = new ArrayList<UIMethod>();
		// Creating the workflow entry first makes sure the update loop sets a status. The given
		// description is stored as its WorkflowEnabled index, or as "" when it matches none.
		if (!hasUIMethod("workflow")){
			UIMethod uim = new UIMethod();
			uim.setName("workflow");
			UIMethod.add(uim);
		}
		if (null != UIMethod) {
			Iterator<UIMethod> it = UIMethod.listIterator();
			while (it.hasNext()) {
				UIMethod uim = (UIMethod) it.next();
				if (uim.getName().equalsIgnoreCase("workflow"))
					uim.setStatus(getWorkflowStatusIndex(status));
			}
		}
	}
	
	public void setMainSession(boolean isMain) {
		// Stored as the text "true" or "false", the form isMainSession compares against.
		String strMain = (isMain) ? "true" : "false";
		this.mainSession = strMain;
	}

	public boolean isSeveralLanguages() {
		return (this.repSevLang != null && this.repSevLang.equalsIgnoreCase("true"));
	}
	
	public void setSeveralLanguages(boolean isInSeveralLanguages) {
		String strRepSevLang = (isInSeveralLanguages) ? "true" : "false";
		this.repSevLang = strRepSevLang;
	}
	
	public boolean isSessionExpired() {
	// Reads the expiry flag from the inherited version object, where only "yes" in any case means
	// expired; getVersion() must return an object whose isExpired is set.
	if (getVersion().isExpired.equalsIgnoreCase("yes"))
		return true;
	else
		return false;
	}

	public void setSessionExpired(boolean expired) {
		// Writes "yes" or "no", the two values isSessionExpired is built to read.
		String strExpired = (expired) ? "yes" : "no";
		getVersion().isExpired = strExpired;
	}

	/************************************************************************************
	 * Additional non-trivial setters and getters
	 ***********************************************************************************/
	/**
	 * Get all active commands (buttons)
	 * 
	 * @return  - List<StandardCommand>
	 */
	public List<StandardCommand> getActiveStandardCommands() {
		StandardCommand command = new StandardCommand(this);
		return command.getActiveStandardCommands();
	}

	public String getSessionStatusName() {
		String sessionStatusText = "";
		// Every enum value is checked and the last one whose code matches wins; a null status
		// matches none and gives "". The other Name/Index translators below work the same way and
		// all compare case-insensitively.
		for (FourglstudioEnums.SessionStatus fca : FourglstudioEnums.SessionStatus.values()) {
			if(fca.getItemIndex().equalsIgnoreCase(status))
				sessionStatusText = fca.getItemName();
		}
		return sessionStatusText;
	}

	public String getSessionStatusIndex(String sessionStatusText) {
		String sessionStatusEnum = "";
		for (FourglstudioEnums.SessionStatus fca : FourglstudioEnums.SessionStatus.values()) {
			if(fca.getItemName().equalsIgnoreCase(sessionStatusText)) 
				sessionStatusEnum = fca.getItemIndex();
		}
		return sessionStatusEnum;
	}
	
	public String getSessionTypeName() {
		String sessionTypeText = "";
		// Unlike the status lookup, a null subType is checked explicitly before the scan.
		if (null != subType) {
			for (FourglstudioEnums.SessionType fca : FourglstudioEnums.SessionType.values()) {
				if(fca.getItemIndex().equalsIgnoreCase(subType))
					sessionTypeText = fca.getItemName();
			}
		}
		return sessionTypeText;
	}

	public String getDynamicIndexSwitchName() {
		// Starts from null instead of "", so an unmatched code yields null. Reads the code from
		// entry 0 of the table relationships, which must exist.
		String dynamicIndexSwitchText = null;
		for (FourglstudioEnums.DynamicIndexSwitching fca : FourglstudioEnums.DynamicIndexSwitching.values()) {
			if(fca.getItemIndex().equalsIgnoreCase(ControllerTableRelationship.get(0).dynIndexSwitching))
				dynamicIndexSwitchText = fca.getItemName();
		}
		return dynamicIndexSwitchText;
	}

	public String getSessionTypeIndex(String sessionTypeText) {
		String sessionTypeEnum = "";
		for (FourglstudioEnums.SessionType fca : FourglstudioEnums.SessionType.values()) {
			if(fca.getItemName().equalsIgnoreCase(sessionTypeText)) { 
				sessionTypeEnum = fca.getItemIndex();
			}
		}
		return sessionTypeEnum;
	}
	
	public String getWindowTypeName() {
		String windowTypeText = "";
		if (null != this.windowType) {
			for (FourglstudioEnums.WindowType fca : FourglstudioEnums.WindowType.values()) {
				if(fca.getItemIndex().equalsIgnoreCase(this.windowType))
					windowTypeText = fca.getItemName();
			}
		}
		return windowTypeText;
	}
	
	public String getWindowTypeIndex(String windowTypeText) {
		String windowTypeEnum = "";
		for (FourglstudioEnums.WindowType fca : FourglstudioEnums.WindowType.values()) {
			if(fca.getItemName().equalsIgnoreCase(windowTypeText)) 
				windowTypeEnum = fca.getItemIndex();
		}
		return windowTypeEnum;
	}
	
	public String getWorkflowStatusName(String workflowStatusIndex) {
		String workflowStatusText = "";
		if (null != workflowStatusIndex) {
			for (FourglstudioEnums.WorkflowEnabled fca : FourglstudioEnums.WorkflowEnabled.values()) {
				if (fca.getIndex().equalsIgnoreCase(workflowStatusIndex))
					workflowStatusText = fca.getItemDescription();
			}
		}
		return workflowStatusText;
	}

	public String getWorkflowStatusIndex(String workflowStatusText) {
		String workflowStatusEnum = "";
		for (FourglstudioEnums.WorkflowEnabled fca : FourglstudioEnums.WorkflowEnabled.values()) {
			if (fca.getItemDescription().equalsIgnoreCase(workflowStatusText))
				workflowStatusEnum = fca.getIndex();
		}
		return workflowStatusEnum;
	}

	public String getWebtopStatusName(String webtopStatusIndex) {
		String webtopStatusText = "";
		if (null != webtopStatusIndex) {
			for (FourglstudioEnums.WebtopEnabled fca : FourglstudioEnums.WebtopEnabled.values()) {
				if (fca.getIndex().equalsIgnoreCase(webtopStatusIndex))
					webtopStatusText = fca.getItemDescription();
			}
		}
		return webtopStatusText;
	}

	public String getWebtopStatusIndex(String webtopStatusText) {
		String webtopStatusEnum = "";
		for (FourglstudioEnums.WebtopEnabled fca : FourglstudioEnums.WebtopEnabled.values()) {
			if (fca.getItemDescription().equalsIgnoreCase(webtopStatusText))
				webtopStatusEnum = fca.getIndex();
		}
		return webtopStatusEnum;
	}

	public String getModuleTypeName() {
		String moduleTypeText = "";
		if (null != this.moduleType) {
			for (FourglstudioEnums.StandardScript fca : FourglstudioEnums.StandardScript.values()) {
				if (fca.getItemIndex().equalsIgnoreCase(this.moduleType))
					moduleTypeText = fca.getItemName();
			}
		}
		return moduleTypeText;
	}
	
	public String getModuleTypeIndex(String moduleTypeText) {
		String moduleTypeEnum = "";
		for (FourglstudioEnums.StandardScript fca : FourglstudioEnums.StandardScript.values()) {
			if (fca.getItemName().equalsIgnoreCase(moduleTypeText))
				moduleTypeEnum = fca.getItemIndex();
		}
		return moduleTypeEnum;
	}


	/**
	 * Returns the enum constant itself instead of its name, or null when moduleType is null or
	 * matches none.
	 */
	public FourglstudioEnums.StandardScript getStandardScriptEnum() {
		FourglstudioEnums.StandardScript standardScriptEnum = null;
		for (FourglstudioEnums.StandardScript fca : FourglstudioEnums.StandardScript.values()) {
			if (fca.getItemIndex().equalsIgnoreCase(moduleType))
				standardScriptEnum = fca;
		}
		return standardScriptEnum;
	}

	public String getScriptTypeIndex(String scriptTypeText) {
		String scriptTypeEnum = "";
		for (FourglstudioEnums.ScriptType fca : FourglstudioEnums.ScriptType.values()) {
			if (fca.getItemName().equalsIgnoreCase(scriptTypeText))
				scriptTypeEnum = fca.getItemIndex();
		}
		return scriptTypeEnum;
	}

	public boolean isScriptExpired() {
		// Script expiry is handled by a new DR_Module that wraps this controller, not by calling
		// the DR_Module field.
		DR_Module module =new DR_Module(this);
		return module.isScriptExpiredForController();
	}

	public void setScriptExpired(boolean expired) {
		DR_Module module =new DR_Module(this);
		module.setScriptExpiredForController(expired);
	}

	public FourglstudioEnums.SessionCommand getStandardCommand(String aStartCommandCode) {
		StandardCommand command = new StandardCommand(this);
		return command.getStandardCommand(aStartCommandCode);
	}

	public void setDefaultStandardCommand(boolean cleanAll, String aDefaultCommand){
		StandardCommand command = new StandardCommand(this);
		command.setDefaultCommand(cleanAll,aDefaultCommand);
	}

	public void setDefaultFormCommand(boolean cleanAll, String aDefaultCommand){
		FormCommand command = new FormCommand(this);
		command.setDefaultCommand(cleanAll, aDefaultCommand);
	}

	public void setStandardCommandsTree(StandardCommandGroup rootNode) {
		StandardCommand command = new StandardCommand(this);
		command.setStandardCommandsTree(rootNode);
	}

	public List<FormCommand> getFormCommands() {
		FormCommand command = new FormCommand(this);
		return command.getFormCommands();
	}

	public String getLastFormCommandPosition(){
		FormCommand command = new FormCommand(this);
		return command.getLastFormCommandPosition();
	}

	public void setMainTableIndexTree(DR_Table drTable, TableIndex rootNode) {
		// Builds a two-level tree under rootNode: one TableIndex per index of drTable, labelled
		// with the index description, each holding one IndexField per index column in list order.
		// Nodes are only ever added, so a second call on the same root adds them again; both lists
		// must be non-null.
		List<Index> indices = drTable.Index;
		Iterator<Index> ii = indices.listIterator();
		while (ii.hasNext()) {
			Index ix = (Index) ii.next();
			TableIndex tableIndex = new TableIndex(ix.description);
			rootNode.addChild(tableIndex);
			List<IndexColumn> ic = ix.IndexColumn;
			Iterator<IndexColumn> icI = ic.listIterator();
			while (icI.hasNext()) {
				IndexColumn icc = (IndexColumn) icI.next();
				String columnName = icc.column;
				IndexField indexField = new IndexField(columnName);
				tableIndex.addChild(indexField);
			}
		}
	}
	
	public void setFormCommandTree(TreeFormCommand rootNode) {
		FormCommand ctrCommand = new FormCommand(this);
		ctrCommand.setFormCommandTree(rootNode);
	}

	public void setReportRelationTree(ReportGroup rootNode) {
		ControllerReportRelationship ctrReportRelation = new ControllerReportRelationship(this);
		ctrReportRelation.setReportRelationTree(rootNode);
	}
	
	public void addReportRelation(ReportGroup rootNode, ReportRelation reportRel, String strGroup) {
		ControllerReportRelationship ctrReportRelation = new ControllerReportRelationship(this);
		ctrReportRelation.addReportRelation(rootNode, reportRel, strGroup);
	}

	public void addControllerReportRelationship(ControllerReportRelationship ctrReportRel){
		// Creates the list lazily and appends without a duplicate check; the next three add
		// methods behave the same way.
		if (ControllerReportRelationship == null)
			ControllerReportRelationship = new ArrayList<ControllerReportRelationship>();
		ControllerReportRelationship.add(ctrReportRel);
	}

	public void addControllerGraphRelationship(ControllerGraphRelationship ctrReportRel){
		if (ControllerGraphRelationship == null)
			ControllerGraphRelationship = new ArrayList<ControllerGraphRelationship>();
		ControllerGraphRelationship.add(ctrReportRel);
	}

	public void addSatelliteRelation(ControllerSatelliteRelationship satelliteRelation){
		if (ControllerSatelliteRelationship == null)
			ControllerSatelliteRelationship = new ArrayList<ControllerSatelliteRelationship>();
		ControllerSatelliteRelationship.add(satelliteRelation);
	}

	public void addTextField(TextField textField){
		if (TextField== null)
			TextField= new ArrayList<TextField>();
		TextField.add(textField);
	}

	public void setChartRelationTree(ChartGroup rootNode) {
		ControllerGraphRelationship ctGraphRelation = new ControllerGraphRelationship(this);
		ctGraphRelation.setChartRelationTree(rootNode);
	}
	
	public void addChartRelation(ChartGroup rootNode, ChartRelation chartRel, String strGroup) {
		ControllerGraphRelationship ctGraphRelation = new ControllerGraphRelationship(this);
		ctGraphRelation.addChartRelation(rootNode, chartRel, strGroup);
	}

	/**
	 * Returns null, not "", when no FormCommandActivation value has the given code, while the
	 * reverse lookup below returns "" when nothing matches.
	 */
	public String getFormCommandActivationText(String index){
		String activationText = null;
		for (FourglstudioEnums.FormCommandActivation fca : FourglstudioEnums.FormCommandActivation.values()) {
			if(fca.getItemIndex().equalsIgnoreCase(index))
				activationText = fca.getItemName();
		}
		return activationText;
	}

	public String getFormCommandActivationIndex(String commandActivation){
		String commandActivationEnum = "";
		for (FourglstudioEnums.FormCommandActivation fca : FourglstudioEnums.FormCommandActivation.values()) {
			if(fca.getItemName().equalsIgnoreCase(commandActivation)) 
				commandActivationEnum = fca.getItemIndex();
		}
		return commandActivationEnum;
	}

	/**
	 * Same asymmetry as the activation lookups: an unknown code gives null here, and an unknown
	 * name gives "" in getFormCommandTypeIndex.
	 */
	public String getFormCommandTypeName(String index){
		String formCommandText = null;
		for (FourglstudioEnums.FormCommandType fca : FourglstudioEnums.FormCommandType.values()) {
			if(fca.getItemIndex().equalsIgnoreCase(index))
				formCommandText = fca.getItemName();
		}
		return formCommandText;
	}

	public String getFormCommandTypeIndex(String commandType){
		String formCommandEnum = "";
		for (FourglstudioEnums.FormCommandType fca : FourglstudioEnums.FormCommandType.values()) {
			if(fca.getItemName().equalsIgnoreCase(commandType)) 
				formCommandEnum = fca.getItemIndex();
		}
		return formCommandEnum;
	}

	public void createUIScriptFile(IFile aFile, String currentUser) {
		// The project properties supply the application base version that is stamped into the
		// template.
		ProjectProperties projProps = new ProjectProperties(aFile);
		projProps.getApplicationBaseVRC();
		try {
			//Get the skeleton from the template
			String script = "|* Script Template not found.";
			ScriptTemplate st = new ScriptTemplate();
			st.setTemplateDirectory("ScriptTemplates");

			//Set the properties in the template with the properties from the session
			st.setDate(CommonFunctions.getCurrentDateTime("yy-MM-dd"));
			st.setTime(CommonFunctions.getCurrentDateTime("hh:mm"));
			st.setDescription(description);
			st.setName(name);
			st.setUser(currentUser);
			st.setVersion(projProps.getApplicationBaseVRC());
			// A template failure is reported through createMessage and swallowed, and the method
			// goes on with the placeholder script.
			try {
				script = st.getScriptFromTemplate(FourglstudioEnums.ScriptTemplateType.UI_Database);
			}
			catch(Exception e) {
				FourglstudioProxyPlugin.createMessage("Unable to retrieve a UIScript Template", 
						"com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller", e);
			}
			
			//Set the DR_Module script property to the generated code
			if (null == DR_Module)
				DR_Module = new DR_Module();
			if (null == DR_Module.Source)
				DR_Module.Source = new Source();
			if (null == DR_Module.Source.expression)
				DR_Module.Source.expression = new expression();
			String uiScript = name;
			// Module metadata and script code are filled only when the controller has a non-empty
			// name; the resource is still created below from the script text in either case.
			if (null != uiScript && !uiScript.equalsIgnoreCase("")) {
				DR_Module.name = name;
				DR_Module.description = description;
				DR_Module.type = "module";
				DR_Module.versionID = versionID;
				DR_Module.Source.sourceName = name;
				DR_Module.Source.sourceDescription = description;
				DR_Module.Source.sourceType = "1";
				DR_Module.Source.expressionLanguageType = "Baan4C";
				DR_Module.Source.sourceVersionID = versionID;
				DR_Module.setScriptCode(script);
			}
			// UIScript is set to the controller's own name, even when that name is null or empty.
			setUIScript(name);
			// The resource is created from this controller and the generated script; a
			// CoreException from this block is reported and not rethrown.
			SourceCodeResource res = new SourceCodeResource(aFile.getProject(), this);
			res.createResource(script);
		}
		
		catch (CoreException e) {
			FourglstudioProxyPlugin.createMessage("Unable to create UI Script in DR_Controller." ,
					"com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller", e);
		}
	}

	public void copyUIScript(IFile aFile, String currentUser) {
		try {
			SourceCodeResource res = new SourceCodeResource(aFile.getProject(), this);
			// Writes the script text held in the module's source expression to a new resource,
			// then drops the expression. The text must be read before the expression is cleared,
			// and the module, source and expression must all exist.
			res.createResource(getDR_Module().getSource().expression._cdata);
			getDR_Module().getSource().expression = null;

		} catch (CoreException e) {
			FourglstudioProxyPlugin.createMessage("Unable to copy UI Script in DR_Controller." ,
					"com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller", e);
		}
	}

	public List<ControllerSatelliteRelationship> getControllerSatelliteRelationship() {
		return this.ControllerSatelliteRelationship;
	}

	public void setControllerSatelliteRelationship(List<ControllerSatelliteRelationship> controllerSatelliteRelationship) {
		this.ControllerSatelliteRelationship = controllerSatelliteRelationship;
	}

	public ControllerSynchronizedChildRelationship getControllerSynchronizedChildRelationship() {
		return this.ControllerSynchronizedChildRelationship;
	}

	public void setControllerSynchronizedChildRelationship(ControllerSynchronizedChildRelationship controllerSynchronizedChildRelationship) {
		this.ControllerSynchronizedChildRelationship = controllerSynchronizedChildRelationship;
	}

	public String getObjectLabel() {
		return (objectLabel == null) ? "" : this.objectLabel;
	}

	public String getObjectLabelReference() {
		// Returns the same objectLabel value as getObjectLabel.
		return (objectLabel == null) ? "" : this.objectLabel;
	}

	public void setObjectLabel(String objectLabel) {
		this.objectLabel = objectLabel;
	}

	public String getDefaultStartCommand() {
		// Unlike most getters here this one may return null; setStartCommand sets it to "true" or
		// "false".
		return defaultStartCommand;
	}

	public void setDefaultStartCommand(String defaultStartCommand) {
		this.defaultStartCommand = defaultStartCommand;
	}

	public DR_Module getDR_Module() {
		// Returns the module object itself, so a caller that changes it changes this controller's
		// module.
		return DR_Module;
	}

	public void setDR_Module(DR_Module module) {
		DR_Module = module;
	}
	
}
