package com.calravio.fourglstudio.ui.script;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * ScriptEditorAnnotationHover - the hover of the vertical ruler of the script
 * editor ({@link Configuration#getAnnotationHover(ISourceViewer)}).
 * <p>
 * It shows the texts of the annotations (problems, breakpoints, tasks,
 * occurrences are skipped) that start on the hovered line, one per line;
 * duplicates are shown once. Nothing is shown when the line has no annotation
 * with a text.
 */
public class ScriptEditorAnnotationHover implements IAnnotationHover
{
	/** Annotation type of the mark occurrences highlighting, not worth a hover. */
	private static final String OCCURRENCE_TYPE = "org.eclipse.jdt.ui.occurrences"; //$NON-NLS-1$

	public ScriptEditorAnnotationHover()
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public String getHoverInfo(ISourceViewer aSourceViewer, int aLineNumber)
	{
		List<String> messages = getMessagesForLine(aSourceViewer, aLineNumber);
		if(messages.isEmpty())
		{
			return null;
		}
		StringBuilder buffer = new StringBuilder();
		for(String message : messages)
		{
			if(buffer.length() > 0)
			{
				buffer.append('\n');
			}
			buffer.append(message);
		}
		return buffer.toString();
	}

	/**
	 * Collects the texts of the annotations whose position starts on the line.
	 */
	private List<String> getMessagesForLine(ISourceViewer aViewer, int aLine)
	{
		List<String> messages = new ArrayList<String>();
		if(aViewer == null)
		{
			return messages;
		}
		IDocument document = aViewer.getDocument();
		IAnnotationModel model = aViewer.getAnnotationModel();
		if(document == null || model == null)
		{
			return messages;
		}

		IRegion lineRegion;
		try
		{
			lineRegion = document.getLineInformation(aLine);
		}
		catch(BadLocationException e)
		{
			return messages;
		}

		Iterator<Annotation> iterator = model.getAnnotationIterator();
		while(iterator.hasNext())
		{
			Annotation annotation = iterator.next();
			if(annotation == null || annotation.isMarkedDeleted() || OCCURRENCE_TYPE.equals(annotation.getType()))
			{
				continue;
			}
			String text = annotation.getText();
			if(text == null || text.trim().length() == 0)
			{
				continue;
			}
			Position position = model.getPosition(annotation);
			if(position == null || position.isDeleted())
			{
				continue;
			}
			if(isOnLine(document, position, aLine, lineRegion) && !messages.contains(text))
			{
				messages.add(text);
			}
		}
		return messages;
	}

	/**
	 * Tells whether the position starts on the given line.
	 */
	private boolean isOnLine(IDocument aDocument, Position aPosition, int aLine, IRegion aLineRegion)
	{
		int offset = aPosition.getOffset();
		if(offset >= aLineRegion.getOffset() && offset <= aLineRegion.getOffset() + aLineRegion.getLength())
		{
			return true;
		}
		try
		{
			return aDocument.getLineOfOffset(offset) == aLine;
		}
		catch(BadLocationException e)
		{
			return false;
		}
	}
}
