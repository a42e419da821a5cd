package com.calravio.fourglstudio.ui.script.codeassist;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * FourglCompletionProposal - the completion proposal of the 4GL script editor
 * ({@link CodeCompletion#createProposal(ProposalObject)}).
 * <p>
 * Applying it replaces <code>length</code> characters at <code>offset</code>
 * with the replacement string and puts the cursor <code>cursor</code>
 * characters after the start of the replacement. It plays the role of JFace's
 * <code>CompletionProposal</code>, which is final.
 */
public class FourglCompletionProposal implements ICompletionProposal {

	/** The string to be inserted */
	private final String mReplacementString;
	/** The offset of the text to be replaced */
	private final int mReplacementOffset;
	/** The length of the text to be replaced */
	private final int mReplacementLength;
	/** The cursor position after this proposal has been applied, relative to the offset */
	private final int mCursorPosition;
	/** The image to be displayed in the proposal list, may be null */
	private final Image mImage;
	/** The string to be displayed in the proposal list, may be null */
	private final String mDisplayString;
	/** The context information of this proposal, may be null */
	private final IContextInformation mContextInformation;
	/** The additional info of this proposal, may be null */
	private final String mAdditionalProposalInfo;

	/**
	 * Creates a proposal.
	 * 
	 * @param replacementString the actual string to be inserted into the document
	 * @param replacementOffset the offset of the text to be replaced
	 * @param replacementLength the length of the text to be replaced
	 * @param cursorPosition the position of the cursor after the replacement, relative to replacementOffset
	 * @param image the image to display for this proposal, may be null
	 * @param displayString the string to be displayed for the proposal; the replacement string is used when null
	 * @param contextInformation the context information associated with this proposal, may be null
	 * @param additionalProposalInfo the additional information associated with this proposal, may be null
	 */
	public FourglCompletionProposal(String replacementString, int replacementOffset, int replacementLength,
			int cursorPosition, Image image, String displayString, IContextInformation contextInformation,
			String additionalProposalInfo) {
		Assert.isNotNull(replacementString);
		Assert.isTrue(replacementOffset >= 0);
		Assert.isTrue(replacementLength >= 0);

		mReplacementString = replacementString;
		mReplacementOffset = replacementOffset;
		mReplacementLength = replacementLength;
		mCursorPosition = cursorPosition;
		mImage = image;
		mDisplayString = displayString;
		mContextInformation = contextInformation;
		mAdditionalProposalInfo = additionalProposalInfo;
	}

	/*
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposal#apply(org.eclipse.jface.text.IDocument)
	 */
	public void apply(IDocument document) {
		try {
			document.replace(mReplacementOffset, mReplacementLength, mReplacementString);
		} catch (BadLocationException e) {
			// the document changed under the proposal: nothing to insert
		}
	}

	/*
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposal#getSelection(org.eclipse.jface.text.IDocument)
	 */
	public Point getSelection(IDocument document) {
		return new Point(Math.max(0, mReplacementOffset + mCursorPosition), 0);
	}

	/*
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposal#getContextInformation()
	 */
	public IContextInformation getContextInformation() {
		return mContextInformation;
	}

	/*
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposal#getImage()
	 */
	public Image getImage() {
		return mImage;
	}

	/*
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposal#getDisplayString()
	 */
	public String getDisplayString() {
		if (mDisplayString != null) {
			return mDisplayString;
		}
		return mReplacementString;
	}

	/*
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposal#getAdditionalProposalInfo()
	 */
	public String getAdditionalProposalInfo() {
		return mAdditionalProposalInfo;
	}

	public String toString() {
		return getDisplayString();
	}
}
