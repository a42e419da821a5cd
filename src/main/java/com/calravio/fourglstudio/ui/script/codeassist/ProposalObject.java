package com.calravio.fourglstudio.ui.script.codeassist;

import com.calravio.fourglstudio.help.HelpInfo;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;

/**
 * Proposal Object
 */
public class ProposalObject {
	
	/**
	 * External variables 
	 */
	private String replacementString = "";
	private int replacementOffset = 0;
	private int replacementLenght = 0;
	private int cursorPosition = 0;
	private Image image = null;
	private String displayString = "";
	private IContextInformation contextInformation = null;
	private String additionalProposalInfo = "";	

	/**
	 * Internal variables 
	 */
	private String strQualifier = "";
	private int DocumentOffset = 0;
	private String Type = "";

	/**
	 * ProposalObject
	 *  
	 * Constructor with an explicit additional proposal info.
	 * 
	 * @param qualifier				Internal_variable, qualifier
	 * @param displayString			Display String/ Replcement String
	 * @param replaceString 		Replacement String
	 * @param DocumentOffset		Internal_variable, cursor postion/Document Offset
	 * @param AdditionalProposalInfo Additional Proposal Info
	 */
	public ProposalObject (String qualifier, String displayString, String replaceString, int DocumentOffset, String AdditionalProposalInfo){	
		// strQualifier and DocumentOffset must be set first, because the replacement length and
		// offset are computed from them.
		this.strQualifier = qualifier;
		this.DocumentOffset = DocumentOffset;
		setDisplayString(displayString);
		setReplacementLenght();
		setReplacementOffset();
		// The replacement string must be set before the cursor position, which is taken from its
		// length.
		setReplacementString (replaceString);
		// The help info passed in is stored as given, with no lookup and no fallback text, so null
		// stays null.
		setCursorPosition();
		setAdditionalProposalInfo(AdditionalProposalInfo);
	}
	
	/**
	 * ProposalObject
	 *  
	 * Constructor that looks up the additional proposal info in the help.
	 * 
	 * @param qualifier				Internal_variable, qualifier
	 * @param displayString			Display String/ Replcement String
	 * @param replaceString 		Replacement String
	 * @param DocumentOffset		Internal_variable, cursor postion/Document Offset
	 */
	public ProposalObject (String qualifier, String displayString, String replaceString, int DocumentOffset){
		this.strQualifier = qualifier;
		this.DocumentOffset = DocumentOffset;
		// The display string must be set first, because the replacement fallback and the help
		// lookup both search by it.
		setDisplayString(displayString);
		setReplacementLenght();
		setReplacementOffset();
		setReplacementString(replaceString);
		setAdditionalProposalInfo();
		// This runs after setReplacementString so the cursor uses the final replacement text.
		setCursorPosition();
	}
	
//	 ------------------------------------------------------------------------------------------
	
	/**
	 * setDisplayString
	 *  
	 * Set the display string for proposal object. Text which is visible in the list. 
	 * 
	 * @param displayString		displayString
	 */
	private void setDisplayString (String displayString){
		this.displayString = displayString;
	}
	
	/**
	 * setReplacementLenght
	 *  
	 * Set the replacement lenth for proposal object. Length of the text which will be substituted  
	 * by the replacement. 
	 */
	private void setReplacementLenght(){
		// The replacement covers exactly the typed qualifier; an empty qualifier gives length 0,
		// so the proposal only inserts text.
		this.replacementLenght = strQualifier.length();
	}
	
	/**
	 * setReplacementOffset
	 *  
	 * Set the replacement offset for proposal object. Postion from where to substitute.
	 */
	private void setReplacementOffset(){
		// The replacement starts where the qualifier starts. For example, qualifier "fo" with
		// DocumentOffset 10 gives offset 8 and length 2.
		this.replacementOffset = DocumentOffset - strQualifier.length();
	}
	
	/**
	 * setCursorPosition
	 *  
	 * Set the cursor postion for proposal object. Postion where to put the cursor.
	 */
	private void setCursorPosition(){
		// This is the length of the replacement, e.g. 4 for "form". If no replacement was found,
		// the string is "" and the position is 0.
		this.cursorPosition = replacementString.length();
	}
	
	/**
	 * setReplacementString
	 *  
	 * Set the replacement string for proposal object. String which replaces the text between Replcement 
	 * offset and Replacement length in the document.
	 * 
	 * 
	 * @param replacementString
	 */
	private void setReplacementString(String replacementString){
		// For a null or empty argument, the replacement is looked up in the help by display
		// string. If that also yields null, the field keeps its initial "".
		if (replacementString == null || replacementString.equalsIgnoreCase("")){	

			if ((replacementString = HelpInfo.getProposalReplaceText(displayString)) == null)
				return;
			else{
				this.replacementString = replacementString;
			}

		}else{
			this.replacementString = replacementString;
		}
	}
	
	/**
	 * setImage
	 *  
	 * Set the image for proposal object. Image which would be shown in the list.
	 * 
	 * @param image
	 */
	public void setImage (Image image){
		this.image = image;
	}
	
	/**
	 * setAdditionalProposalInfo
	 *  
	 * Set Additional information of the proposal object.
	 * 
	 */
	public void setAdditionalProposalInfo(){
		try{
			this.additionalProposalInfo = HelpInfo.getProposalInfo(displayString);
			
			// no help found for this proposal
			if (additionalProposalInfo == null){
					// Only null is replaced with this text; an empty string from the help is kept
					// as it is.
					this.additionalProposalInfo = "No runtime help available.\nFor more help use the key combination\t\"<Alt>HH\".";
			}
		}catch(Exception e){
		    // On failure the error is logged and additionalProposalInfo keeps its previous value.
		    FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, "Additional proposal info for " + displayString+ " failed.", e));

		}
	}
	
	/**
	 * setAdditionalProposalInfo
	 *  
	 * Set Additional information of the proposal object.
	 * 
	 * @param additionalProposalText
	 */
	public void setAdditionalProposalInfo(String additionalProposalText){
		this.additionalProposalInfo = additionalProposalText;
	}
	
	/**
	 * setContextInformation
	 *  
	 * Set context Information of proposal object.
	 * 
	 * @param contextInformation
	 */
	public void setContextInformation(IContextInformation contextInformation){
		this.contextInformation = contextInformation;
	}
	
	// -----------------------------------------------------------------------------------
	
	/**
	 * GETTER functions
	 */
	public String getReplacementString(){
		return replacementString;
	}
	public int getReplacementOffset(){
		return replacementOffset;
	}
	public int getReplacementLenght(){
		return replacementLenght;
	}
	public int getCursorPosition(){
		return cursorPosition;
	}
	public Image getImage(){
		return image;
	}
	public String getDisplayString(){
		return displayString;
	}
	public IContextInformation getContextInformation(){
		return contextInformation;
	}
	public String getAdditionalProposalInfo(){
		return additionalProposalInfo;
	}
	public String getType(){
		return Type;
	}
	
	/**
	 * setType
	 *  
	 * Set Type of the proposal object.
	 * 
	 * @param type
	 */
	public void setType(String type){
		
		// Template proposals keep their info unwrapped. Any other type wraps it in a "Syntax:"
		// block, and each further call wraps it again. A null type throws NullPointerException.
		if (!type.equalsIgnoreCase("com.calravio.fourglstudio.ui.template.fourglcode"))
			this.additionalProposalInfo = "Syntax:\n\t"+ additionalProposalInfo +"\n\n"; 
			// This line runs for every type; only the line above depends on the check. For
			// example, type "x" with replacement "form" gives "x_form".
			this.Type =   type + "_" + getReplacementString();
	}

}
