/*
 * Holds a form definition's XML attribute values as public fields with plain accessors, including
 * the flat list of its commands. updateTde rebuilds the controller form's command list from a
 * command tree. It numbers each top-level command and its children in one running sequence and
 * links every child to its parent's number. custProhibited is kept as a "true"/"false" string but
 * read and written as a boolean.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

import java.util.ArrayList;
import java.util.List;

public class Form extends TDEParentNode {

	/*********************************************************************** 
	 * XML ATTRIBUTES
	 ***********************************************************************/
   public String application = null;
   public String name = null;
   public String description = null;
   public String documentation = null;
   /**
    * Flat list in which each child command's parent field holds the position of another entry in
    * the same list.
    */
   public List<FormCommand> FormCommand = null;
   public String formType = null;
   public PhysicalFormLayout PhysicalFormLayout = null;
   public String additionalConstraints = null;
   public String custProhibited = null;			// Flag indicating if user modifications are NOT allowed for this form
   public String versionID = null;
   public Version Version = null;
	
   
   
	public String getAdditionalConstraints() {
		return additionalConstraints;
	}
	public void setAdditionalConstraints(String additionalConstraints) {
		this.additionalConstraints = additionalConstraints;
	}
	public String getApplication() {
		return application;
	}
	public void setApplication(String application) {
		this.application = application;
	}

	/**************************************
	 * Name: getCustProhibited
	 * Description: Generic getter for property CustProhibited
	 **************************************/
	public boolean getCustProhibited() {
		// A null flag reads as false. Any value other than "true" (in any case) also reads as
		// false.
		if (custProhibited == null) 
			return false;
		return custProhibited.equalsIgnoreCase("true");
	}
	/**************************************
	 * Name: setCustProhibited
	 * Description: Generic setter for property CustProhibited
	 **************************************/
	public void setCustProhibited(boolean isCustProhibited) {
		this.custProhibited = isCustProhibited ? "true" : "false";
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDocumentation() {
		return documentation;
	}
	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}
	public List<FormCommand> getFormCommand() {
		return FormCommand;
	}
	public void setFormCommand(List<FormCommand> formCommand) {
		FormCommand = formCommand;
	}
	public String getFormType() {
		return formType;
	}
	public void setFormType(String formType) {
		this.formType = formType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public PhysicalFormLayout getPhysicalFormLayout() {
		return PhysicalFormLayout;
	}
	public void setPhysicalFormLayout(PhysicalFormLayout physicalFormLayout) {
		PhysicalFormLayout = physicalFormLayout;
	}
	public Version getVersion() {
		return Version;
	}
	public void setVersion(Version version) {
		Version = version;
	}
	public String getVersionID() {
		return versionID;
	}
	public void setVersionID(String versionID) {
		this.versionID = versionID;
	}


	/*
	 * ********************************************
	 * 
	 * CUSTOM METHODS
	 * 
	 * ********************************************
	 */
	/**************************************
	 * Name: updateTde
	 * Description: Rebuild tde form commands [stored in tdeController.Form.FormCommand] from the command tree.
	 **************************************/
	public void updateTde(DR_Controller tdeController, ControllerTree[] parentCommands) {
		// Init TDE Form Commands
		tdeController.Form.setFormCommand(new ArrayList<FormCommand>());
		// Go through all appropriate tree nodes
		int formCommandsIndex = 0 ;
		// Only TreeFormCommand entries get numbers, and other entries are skipped without
		// advancing the counter. Example: top-level A with children a1 and a2, then B, gives A=1,
		// a1=2, a2=3 and B=4, with a1 and a2 both getting parent 1.
		for (int j=0; j < parentCommands.length; j++) {
			if (parentCommands[j] instanceof TreeFormCommand) {
				// Increment command index
				formCommandsIndex++ ;
				
				// Get the parent item
				TreeFormCommand frmCmd = (TreeFormCommand)parentCommands[j];
				// The existing FormCommand objects are reused, so their position and sequence are
				// overwritten in place. A top-level command's parent field is not touched and
				// keeps whatever value it already had.
				FormCommand tdeFormCommand = frmCmd.getControllerCommand();
				tdeFormCommand.setPosition(CommonFunctions.long2String(formCommandsIndex));
				// Sequence always mirrors the newly assigned position.
				tdeFormCommand.setSequence(tdeFormCommand.getPosition());

				// The list being filled belongs to tdeController.Form and is replaced by an empty
				// list at the start, so entries from earlier calls are dropped.
				tdeController.Form.getFormCommand().add(tdeFormCommand);

				// Go through all children nodes			
				int parentFormCommandIndex = formCommandsIndex;
				// Only one level of children is walked, so deeper descendants are not added. Each
				// child is cast to TreeFormCommand without a check, and any other node type throws
				// ClassCastException.
				ControllerTree[] children = parentCommands[j].getChildren();
				for (int i = 0; i < children.length; i++) {
					formCommandsIndex++ ;
					
					// add this child to TDE commands
					TreeFormCommand childFormCommand = (TreeFormCommand)children[i];
					tdeFormCommand = childFormCommand.getControllerCommand();
					tdeFormCommand.setPosition(CommonFunctions.long2String(formCommandsIndex));
					tdeFormCommand.setSequence(tdeFormCommand.getPosition());
					// Each child points at the number of its top-level command, which was captured
					// before the counter moved past it.
					tdeFormCommand.setParentMenu(CommonFunctions.long2String(parentFormCommandIndex));
					
					tdeController.Form.getFormCommand().add(tdeFormCommand);
				}	// command's children
			}	// is form command node
		}	// parent commands
	}
}
