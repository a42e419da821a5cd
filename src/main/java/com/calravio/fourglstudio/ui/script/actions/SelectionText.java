package com.calravio.fourglstudio.ui.script.actions;

/**
 * SelectionText - one line of the text selected for a comment block.
 * <p>
 * {@link NewCommentBlock} and {@link OldCommentBlock} split the selected lines
 * of the document at the line breaks and keep each line in a SelectionText
 * while they build the replacement text (opening comment line, body lines,
 * closing comment line).
 */
public class SelectionText {

	/** The text of the line, without its line delimiter; never null. */
	private final String mText;

	/**
	 * Creates the holder of one selected line.
	 * 
	 * @param aText the text of the line, without its line delimiter
	 */
	public SelectionText(String aText) {
		this.mText = (aText == null) ? "" : aText;
	}

	/**
	 * Returns the text of the line.
	 * 
	 * @return the line text, never null
	 */
	public String getText() {
		return mText;
	}

	public String toString() {
		return mText;
	}
}
