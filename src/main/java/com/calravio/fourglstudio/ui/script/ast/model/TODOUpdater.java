package com.calravio.fourglstudio.ui.script.ast.model;

import com.calravio.fourglstudio.core.ast.model.CommentLine;
import com.calravio.fourglstudio.core.ast.model.IUpdater;
import com.calravio.fourglstudio.core.ast.model.ParserASTModel;
import com.calravio.fourglstudio.ui.script.ScriptEditor;
import com.calravio.fourglstudio.ui.script.actions.ToDoMarker;

import java.util.ArrayList;

import org.eclipse.jface.text.IDocument;

/**
 * This class maintains the dynamic view of comments on the Script Editor
 * content. This action is done after a delay to wait for the IDocument to
 * settle or ScriptEditors init event. After that, the updater identifies
 * comment nodes to be considered.
 */
public class TODOUpdater implements Runnable, IUpdater {
	/**
	 * Worker thread handle, interrupted and cleared by stop(), and replaced by start().
	 */
	private volatile Thread TODOUpdater;
	private ScriptEditor mEditor;
	private ParserASTModel model;

	/**
	 * 
	 * @param aEditor
	 */
	public TODOUpdater(final ScriptEditor aEditor) {
		mEditor = aEditor;
		this.model = aEditor.getModel();
		this.model.addModelListener(this);
	}

	public void dispose() {
		mEditor = null;
		this.model.removeModelListener(this);
		this.model = null;
		stop();
	}

	public synchronized void stop() {
		final Thread kill = TODOUpdater;
		if (kill != null) {
			kill.interrupt();
		}
		TODOUpdater = null;
	}

	public synchronized void start() {
		TODOUpdater = new Thread(this);
		TODOUpdater.setName("TODO Updater");
		TODOUpdater.setDaemon(true);
		TODOUpdater.start();
	}

	public void run() {
		try {
			Thread.sleep(500);

			ToDoMarker lMarker = new ToDoMarker(mEditor);
			// Old markers are removed first, so each pass replaces the whole set rather than
			// adding to it.
			lMarker.deleteTaskMarkers();

			ArrayList<CommentLine> lCommentLines = new ArrayList<CommentLine>(
					1);
			for (final CommentLine lModelLine : this.model.getCommentLines()) {
				final IDocument lDoc = getDocument();
				final int lOffset = lModelLine.getOffset();
				// Takes the line containing the position three characters past the comment's start
				// offset.
				final int lLine = lDoc.getLineOfOffset(lOffset + 3);

				lModelLine.setLineNumber(lLine);

				final int lLenghtLine = lDoc.getLineLength(lLine);
				final int lOffSetLine = lDoc.getLineOffset(lLine);

				String lOrgText = lDoc.get(lOffSetLine, lLenghtLine);

				// Case-insensitive match of the marker
				final String lText = lOrgText.toUpperCase();

				final int lIndex = lText.indexOf("TODO:");

				if (lIndex > 0) {
					lOrgText = lOrgText
							.substring(lIndex, lOrgText.length());
					final CommentLine newLine = new CommentLine();
					newLine.setLineNumber(lLine + 1);
					newLine.setOffset(lOffset);
					newLine.setContent(lOrgText);
					lCommentLines.add(newLine);
				}
			}

			lCommentLines.trimToSize();
			lMarker.setToDoMarkers(lCommentLines);

			// cleanup resources
			lMarker = null;
			lCommentLines = null;
		} catch (final Exception e) {
		}
	}

	private IDocument getDocument() {
		// Returns null after dispose(), and the loop's first document call then throws, ending the
		// pass inside run's catch.
		if (mEditor != null)
			return mEditor.getDocumentProvider().getDocument(
					mEditor.getEditorInput());
		return null;
	}
}
