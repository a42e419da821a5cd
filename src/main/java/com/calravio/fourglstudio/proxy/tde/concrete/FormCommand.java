/*
 * Represents one form command's XML attributes, all held as strings. When given a parent
 * controller, it also works on the full command list of that controller's form. Positions are
 * numeric strings, and a command's parent field holds the position of its submenu; null, empty or
 * "0" means top level. setFormCommandTree copies the controller's commands and adds one tree node
 * per command flat under a root. It then moves each node under the node whose position equals that
 * node's parent value. Other helpers flag or find the default command and compute the next
 * position after the highest non-Standard one.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FormCommand extends TDEParentNode {

	/*********************************************************************** 
	 * XML ATTRIBUTES
	 ***********************************************************************/

    public String name = null;			// Command name  
    public String description = null;	// 'Command label'
    public String descriptionReference = null;
    public String type = null;			// Type of command
	/**
	 * Numeric string. getPosition reports "0" when it is unset.
	 */
	public String position = null;		// Command position
	public String sequence = null;		// Command sequence
    /**
     * setDefaultCommand writes "true" or "false" here, and getDefaultFormCommand treats only
     * "true" (in any case) as set.
     */
    public String defaultcommand = null;	// Flag marking the default command
    public String activationType = null;
    public String activationName = null;
    /**
     * Accessed through getParentMenu and setParentMenu. When the tree is built, it is matched
     * against other commands' position values.
     */
    public String parent = null;		// Position of the parent submenu
    public String groupFieldNr = null;
    public String addEllipsesToLabel = null;
    public String shortcut = null;
    public String separator = null;		// Separator Style
    public String showAsButton = null;	// Flag to show command as button instead of menu item
    public String showOnMenu = null;	// Flag to show command on menu
    public String initiallyHidden = null;// Indicates whether the command is hidden initially
    public String authorizationGroup = null;
    public String commandAvailability = null;
    public question question = null;
    public String questionAnswer = null;
    public String multipleExecution = null;	// Allow multiple commands execution
    public String saveBeforeExecution = null;// Flag to save before commands execution
    public String refreshParent = null;
    public String startModeSession = null;
    public String kindOfSession = null ;
    
    // content of the tde file
    private DR_Controller parentController;
    /**
     * Replaced by a new list on every getFormCommands call.
     */
    private List<FormCommand> formCommands = null;
    
	/*********************************************************************** 
	 * CONSTRUCTORS
	 ***********************************************************************/
	public FormCommand(){}
	/**
	 * Only this constructor links the controller. After the no-argument constructor it stays null,
	 * so the list helpers below throw NullPointerException.
	 */
	public FormCommand(DR_Controller parent) {
		this.setParentController(parent);
	}
 
	/*********************************************************************** 
	 * CUSTOM METHODS
	 ***********************************************************************/
	
	/**************************************
	 * Name: getFormCommands
	 * Description: Reads all Form Commands from parent Controller contained as local variable
	 **************************************/
	public List<FormCommand> getFormCommands() {
		// Returns a new list on each call that holds the same FormCommand objects. Adding or
		// removing through it leaves the controller's list unchanged, but edits to the commands
		// themselves show up there. The result is an empty list, not null, when the form or its
		// list is missing.
		formCommands = new ArrayList<FormCommand>();

		// --------------------------------------------------------------------------
		// Get Form Commands
		// --------------------------------------------------------------------------
		if (this.getParentController().Form != null &&
			this.getParentController().Form.getFormCommand() != null) {
			Iterator iterator;
			for ( iterator = this.getParentController().Form.getFormCommand().listIterator(); iterator.hasNext(); ) {
				FormCommand cfc = (FormCommand)iterator.next();
				formCommands.add(cfc);
			}
		}
		
        return formCommands;
	}
	
	/**************************************
	 * Name: setDefaultCommand
	 * Description: Set command that appears in view window 
	 **************************************/
	public void setDefaultCommand(boolean cleanAll, String defaultCommand) {

		// --------------------------------------------------------------------------
		// Get Form Commands
		// --------------------------------------------------------------------------
		Iterator iterator;
		// Unlike the other readers, this has no null checks, so the form, its list and every
		// command name must be non-null. With cleanAll true every command becomes "false".
		// Otherwise every command whose name matches case-insensitively becomes "true" and all the
		// others become "false".
		for ( iterator = this.getParentController().Form.FormCommand.listIterator(); iterator.hasNext(); ) {
			FormCommand cfc = (FormCommand)iterator.next();
			if (cfc.name.equalsIgnoreCase(defaultCommand) && !cleanAll)
				cfc.defaultcommand = "true";
			else
				cfc.defaultcommand = "false";
		}
	}

	/**************************************
	 * Name: getDefaultFormCommand
	 * Description: Get command that appears in view window 
	 **************************************/
	public FormCommand getDefaultFormCommand() {
		FormCommand formCommand = null;
		// --------------------------------------------------------------------------
		// Get Form Commands
		// --------------------------------------------------------------------------
		if (this.getParentController().Form != null &&
			this.getParentController().Form.getFormCommand() != null) {

			Iterator iterator;
			// The loop does not stop at the first match, so if several commands are flagged the
			// last one in list order is returned. The result is null when none is flagged or the
			// form or list is missing.
			for ( iterator = this.getParentController().Form.getFormCommand().listIterator(); iterator.hasNext(); ) {
				FormCommand cfc = (FormCommand)iterator.next();
				if (cfc.defaultcommand != null && cfc.defaultcommand.equalsIgnoreCase("true")) {
					// Property found
					formCommand = cfc;
				}
			}
		}
		return formCommand;
	}


	
	/**************************************
	 * Name: setFormCommandTree
	 * Description: Populate Form Command tree hierarchy 
	 * Note: Commands are first added flat under the root, then
	 *       all submenu items are moved into their appropriate submenu
	 **************************************/
	public void setFormCommandTree(TreeFormCommand rootNode) {
		
		// --------------------------------------------------------------------------
		// Get All Commands
		// --------------------------------------------------------------------------
		List<FormCommand> commands = this.getFormCommands();	
		// Proceed only if commands found
		if (null != commands) {

			// --------------------------------------------------------------------------
			// Parse all Commands
			// --------------------------------------------------------------------------
			Iterator iterator;
			// Each node is labelled with the description if non-empty, otherwise the name,
			// otherwise "(empty)". Every node first goes directly under the root, and the
			// hierarchy pass then moves submenu items.
			for ( iterator = commands.listIterator(); iterator.hasNext(); ) {
				FormCommand controllerCommand = (FormCommand)iterator.next();
				TreeFormCommand formCommand  = null;
				
				if (controllerCommand.description != null && !controllerCommand.description.equalsIgnoreCase("")) {
					formCommand = new TreeFormCommand(controllerCommand.description);
				} else if (controllerCommand.name != null && !controllerCommand.name.equalsIgnoreCase("")) {
					formCommand = new TreeFormCommand(controllerCommand.name);
				} else {
					formCommand = new TreeFormCommand("(empty)");
				}
				// Keeps the link to the command so the hierarchy pass can read its parent value
				// and position.
				formCommand.setControllerCommand(controllerCommand);
				// Note: Add TreeNode to the hierarchy.
				rootNode.addChild(formCommand);
			}	// All commands
		}	// Commands exist

		// --------------------------------------------------------------------------
		// Correct sub-menu items set item in appropriate submenu
		// --------------------------------------------------------------------------
		setCommandHierarchy(rootNode);
	}
	

	/**************************************
	 * Name: setCommandHierarchy
	 * Description: Loop for each submenu command and add items accordingly 
	 **************************************/
	private void setCommandHierarchy(TreeFormCommand rootNode) {
		// Walks the root's children as returned here, which after setFormCommandTree includes the
		// flat nodes just added.
		Object frmCommands[] = rootNode.getChildren();
		// # NODES
		for (int j=0; j < frmCommands.length; j++) {
			if (frmCommands[j] instanceof TreeFormCommand) {
				// Get command
				TreeFormCommand formCommand = (TreeFormCommand)frmCommands[j];
				String parentMenuID = formCommand.getControllerCommand().getParentMenu();
				// Null, empty and "0" mean top level, and such nodes stay at the root. A parent
				// value that matches no position also leaves the node at the root. Example:
				// commands at positions 1 and 2, where the second has parent "1", end up with 1 at
				// the root and 2 beneath it.
				if (parentMenuID != null && !parentMenuID.equalsIgnoreCase("") && !parentMenuID.equals("0")) {
					// Has parent item
					TreeFormCommand parentFormCommand = getParentFormCommand(rootNode, parentMenuID);
					// null if no command has the parent position
					if (parentFormCommand != null) {
						// Delete current cmd from its children and add correct parent.
						TreeFormCommand parentFc = (TreeFormCommand)formCommand.getParent();
						// The node is detached from its current parent, which after the flat pass
						// is the root, and then added under the submenu node.
						parentFc.removeChild(formCommand);
						parentFormCommand.addChild(formCommand);
					}
				}
			}
		}
	}

	/**************************************
	 * Name: getParentFormCommand
	 * Description: Specify parent Form Command based on parentID 
	 **************************************/
	private TreeFormCommand getParentFormCommand(TreeFormCommand rootNode, String parentID) {
		// Searches only the root's direct children and compares positions case-insensitively. With
		// duplicate positions the last match wins, and null means no match. getPosition never
		// returns null, so the comparison always has a string to work on.
		TreeFormCommand parentFormCommand = null;
		Object frmCommands[] = rootNode.getChildren();
		// # of Nodes
		for (int j=0; j < frmCommands.length; j++) {
			if (frmCommands[j] instanceof TreeFormCommand) {
				TreeFormCommand formCmd = (TreeFormCommand)frmCommands[j];
				String commandPosition = formCmd.getControllerCommand().getPosition();
				if (commandPosition.equalsIgnoreCase(parentID)) {
					parentFormCommand = formCmd;
				}
			}
		}
		return parentFormCommand;
	}	
	/****************************************
	 *  Name: getLastFormCommandPosition
	 *  Description: Calculate Last Command Position
	 ****************************************/
	public String getLastFormCommandPosition () {
		// Starts at 0, so the result is "1" when there is no non-Standard command or the form or
		// list is missing.
		int lastPos = 0;
		// --------------------------------------------------------------------------
		// Get Form Commands
		// --------------------------------------------------------------------------
		if (this.getParentController().Form != null &&
			this.getParentController().Form.getFormCommand() != null) {
			Iterator iterator;
			for ( iterator = this.getParentController().Form.getFormCommand().listIterator(); iterator.hasNext(); ) {
				FormCommand cfc = (FormCommand)iterator.next();
				// Standard commands are left out of the maximum. Every type must be non-null, and
				// each compared position must parse as an integer or Integer.valueOf throws
				// NumberFormatException. An unset position counts as 0.
				if (!cfc.type.equalsIgnoreCase(FourglstudioEnums.FormCommandType.Standard.getItemIndex())) {
					int position = Integer.valueOf(cfc.getPosition()).intValue();
					if (position > lastPos) 
						lastPos = position;
				}
			}
		}
		// Example: non-Standard positions 2 and 5 plus a Standard command at 9 give "6".
		return Integer.toString(lastPos+1); 
	}
	/*********************************************************************** 
	 * GETTERS and SETTERS
	 ***********************************************************************/
	public String getActivationName() {
		return activationName;
	}

	public void setActivationName(String activationName) {
		this.activationName = activationName;
	}
	
	public String getActivationType() {
		return activationType;
	}

	public void setActivationType(String activationType) {
		this.activationType = activationType;
	}

	public String getAuthorizationGroup() {
		return authorizationGroup;
	}

	public void setAuthorizationGroup(String authorizationGroup) {
		this.authorizationGroup = authorizationGroup;
	}

	public String getCommandAvailability() {
		return commandAvailability;
	}

	public void setCommandAvailability(String commandAvailability) {
		this.commandAvailability = commandAvailability;
	}

	public String getDescription() {
		return description;	
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPosition() {
		// An unset position reads as "0", which is also the top-level parent marker and the
		// starting value in getLastFormCommandPosition.
		return position != null ? position : "0";
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getGroupFieldNr() {
		return groupFieldNr;
	}

	public void setGroupFieldNr(String groupFieldNr) {
		this.groupFieldNr = groupFieldNr;
	}

	public String getInitiallyHidden() {
		return initiallyHidden;
	}

	public void setInitiallyHidden(String initiallyHidden) {
		this.initiallyHidden = initiallyHidden;
	}

	public String getKindOfSession() {
		return kindOfSession;
	}

	public void setKindOfSession(String kindOfSession) {
		this.kindOfSession = kindOfSession;
	}

	public String getMultipleExecution() {
		return multipleExecution;
	}

	public void setMultipleExecution(String multipleExecution) {
		this.multipleExecution = multipleExecution;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Reads the parent field. For child commands, Form.updateTde sets it to the parent's position
	 * number.
	 */
	public String getParentMenu() {
		return parent;
	}

	public void setParentMenu(String parent) {
		this.parent = parent;
	}

	public question getQuestion() {
		return question;
	}

	public void setQuestion(question question) {
		this.question = question;
	}

	public String getQuestionAnswer() {
		return questionAnswer;
	}

	public void setQuestionAnswer(String questionAnswer) {
		this.questionAnswer = questionAnswer;
	}

	public String getRefreshParent() {
		return refreshParent;
	}

	public void setRefreshParent(String refreshParent) {
		this.refreshParent = refreshParent;
	}

	public String getSaveBeforeExecution() {
		return saveBeforeExecution;
	}

	public void setSaveBeforeExecution(String saveBeforeExecution) {
		this.saveBeforeExecution = saveBeforeExecution;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public String getShortcut() {
		return shortcut;
	}

	public void setShortcut(String shortcut) {
		this.shortcut = shortcut;
	}

	public String getShowAsButton() {
		return showAsButton;
	}

	public void setShowAsButton(String showAsButton) {
		this.showAsButton = showAsButton;
	}

	public String getShowOnMenu() {
		return showOnMenu;
	}

	public void setShowOnMenu(String showOnMenu) {
		this.showOnMenu = showOnMenu;
	}

	public String getStartModeSession() {
		return startModeSession;
	}

	public void setStartModeSession(String startModeSession) {
		this.startModeSession = startModeSession;
	}

	public String getDescriptionReference() {
		return descriptionReference;
	}
	public void setDescriptionReference(String descriptionReference) {
		this.descriptionReference = descriptionReference;
	}
	public String getAddEllipsesToLabel() {
		return addEllipsesToLabel;
	}
	public void setAddEllipsesToLabel(String addEllipsesToLabel) {
		this.addEllipsesToLabel = addEllipsesToLabel;
	}
	public DR_Controller getParentController() {
		return parentController;
	}
	public void setParentController(DR_Controller parentController) {
		this.parentController = parentController;
	}
	/**
	 * Unlike getPosition, this has no default and returns null when unset. Form.updateTde copies
	 * the position into it.
	 */
	public String getSequence() {
		return sequence;
	}
	public void setSequence(String sequence) {
		this.sequence = sequence;
	}
}
