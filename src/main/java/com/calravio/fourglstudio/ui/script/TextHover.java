/*
 * Supplies hover help for the script editor: getHoverRegion widens the hovered offset to the
 * surrounding word, and getHoverInfo reads that word and looks it up in the help catalogue, then
 * among the functions of the editor's parsed model, then among the editor's related functions,
 * returning the first non-empty text. Each lookup that succeeds also sets the status-field text,
 * and the word is kept in m_Text. The creator from getHoverControlCreator reads both fields at the
 * moment it builds the popup, passing the status text into the new control and the word on to the
 * editor's hover.
 */
package com.calravio.fourglstudio.ui.script;

import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.ast.model.ParserASTModel;
import com.calravio.fourglstudio.help.FunctionInfo;
import com.calravio.fourglstudio.help.HelpInfo;
import com.calravio.fourglstudio.ui.script.htmltotext.HTMLTextPresenter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextHoverExtension;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/** #CLASSBEGIN public class TextHover */
public class TextHover implements ITextHover, ITextHoverExtension
{
	/** #CLASSATTRIBUTE ScriptEditor mEditor */
	private ScriptEditor mEditor;
	
	/** #CLASSATTRIBUTE InformationControl m_control */
	private InformationControl m_control;
	
	/** #CLASSATTRIBUTE IInformationPresenter ipresenter */
	private InformationControl.IInformationPresenter ipresenter;

	/** #CLASSATTRIBUTE String m_Text */
	private String m_Text;

	/** #CLASSATTRIBUTE String m_DefaultStatusText */
	private String m_DefaultStatusText = "Press 'F1' for more help (programmers guide)";

	/** #CLASSATTRIBUTE String m_StatusFieldText */
	private String m_StatusFieldText = "";

	/** #CLASSCONSTRUCTOR public TextHover(ScriptEditor aEditor) */
	public TextHover(ScriptEditor aEditor)
	{
		// The editor supplies both the parsed model and the related-function table searched by the
		// lookups.
		mEditor = aEditor;
	}

	public void setControl(InformationControl control)
	{
		m_control = control;
	}

	/** #CLASSMETHOD public IInformationControlCreator getHoverControlCreator() */
	public IInformationControlCreator getHoverControlCreator()
	{
		// The presenter is created on first use and then reused by every later control, while a
		// new InformationControl is built on each call with the status text current at that
		// moment.
		return new IInformationControlCreator()
		{

			public IInformationControl createInformationControl(Shell a_parent)
			{
				if (ipresenter == null)
					ipresenter = new HTMLTextPresenter(a_parent.getDisplay());
				m_control = new InformationControl(a_parent, SWT.NONE, ipresenter, m_StatusFieldText);
				// The new control and the current word are handed to the editor's m_hover, so the
				// instance held there tracks the same control and text.
				mEditor.m_hover.setControl(m_control);
				mEditor.m_hover.setHoverText(m_Text);

				return m_control;
			}
		};
	}

	// --------------------------------------------------------------------
	// Method: setStatusFieldText
	//
	// Set the text to display in the status bar
	//--------------------------------------------------------------------
	public void setStatusFieldText(String text)
	{
		m_StatusFieldText = text;
	}

	// --------------------------------------------------------------------
	// Method: getHoverInfo
	//
	// Return the Text to be displayed (Help Text)
	//--------------------------------------------------------------------
	public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion)
	{

		// A null region or a missing editor gives an empty hover and a cleared status line.
		if (hoverRegion != null && mEditor != null)
		{
			m_Text = getSelectedText(textViewer, hoverRegion);

			// Help-catalogue entries take precedence: if a word is both a documented function and
			// a local one, the catalogue text wins and the status line points to F1.
			String text = HelpInfo.getHoverInfo(m_Text);
			if (text != null && !text.equals(""))
			{

				// there is  help information for this word
				setStatusFieldText(m_DefaultStatusText);

				return text;
			}

			// Only reached when the catalogue had nothing; a match among the script's parsed
			// functions points the status line to F2 instead.
			text = getLocalFunction(m_Text);
			if (text != null && !text.equals(""))
			{
				setStatusFieldText("Press 'F2' for focus.");

				return text;
			}

			// getRelatedFunction returns "" for a missing table and null for no match; the test
			// below treats both as no result.
			text = getRelatedFunction(m_Text);
			if (text != null && !text.equals(""))
			{
				setStatusFieldText("Press 'F2' for focus.");

				return text;
			}

		}
		else
		{
			setStatusFieldText("");

			return "";
		}
		// All three lookups came up empty, so the status line is cleared as well.
		setStatusFieldText("");

		return "";
	}

	// --------------------------------------------------------------------
	// Method: getHoverRegion
	//
	// Return the Region to display the Hover Text
	//--------------------------------------------------------------------
	public IRegion getHoverRegion(ITextViewer textViewer, int offset)
	{
		IDocument doc = textViewer.getDocument();

		int localLine = 1;
		int lineOffset = 1;

		try
		{
			// Example: on a line starting at offset 100 that reads "let total = x", hovering
			// offset 105 (the 'o') makes findFirstChar stop on the space at 103 and return 104,
			// and findLastChar stop on the space at 109, giving Region(104, 5), the word "total".
			localLine = doc.getLineOfOffset(offset);
			lineOffset = doc.getLineOffset(localLine);

			int firstChar = findFirstChar(doc, offset, lineOffset);
			int lastChar = findLastChar(doc, offset, localLine, lineOffset);
			IRegion r = new Region(firstChar, lastChar - firstChar);

			return r;
		}
		catch (Exception e)
			{}

		// An offset the document rejects ends here, and a null region means no hover is shown.
		return null;
	}

	// --------------------------------------------------------------------
	// Method: setHoverText
	//
	// Set the Hover Text
	//--------------------------------------------------------------------
	public void setHoverText(String sText)
	{
		m_Text = sText;
	}

	// --------------------------------------------------------------------
	// Method: getHoverText
	//
	// Return the Hover Text
	//--------------------------------------------------------------------
	public String getHoverText()
	{
		return m_Text;
	}

	// --------------------------------------------------------------------
	// Method: isVisible
	//
	// Return whether the hover control is visible
	//--------------------------------------------------------------------
	public boolean isVisible()
	{
		// m_control is only assigned by setControl or by the creator, so this must not be called
		// before one of them has run.
		return m_control.isVisible();
	}

	// --------------------------------------------------------------------
	// Method: getSelectedText
	//
	// Return the text within the hover region
	//--------------------------------------------------------------------
	public String getSelectedText(ITextViewer textViewer, IRegion hoverRegion)
	{
		try
		{
			// A region outside the document throws and yields "" rather than failing the hover.
			String TEXT = textViewer.getDocument().get(hoverRegion.getOffset(), hoverRegion.getLength());
			return TEXT;
		}
		catch (Exception e)
		{
			return "";
		}
	}

	//--------------------------------------------------------------------
	private int findFirstChar(IDocument doc, int offset, int lineOffset)
	{
		int pos;

		try
		{
			// Scans backward from the hovered character, never below the line start, stopping at
			// the first delimiter.
			for (pos = offset; lineOffset <= pos; --pos)
			{
				char c = doc.getChar(pos);
				if (checkChar(c))
					break;
			}
		}
		catch (Exception e)
		{
			return 0;
		}

		// pos is the delimiter, or lineOffset - 1 when none was found, so pos + 1 is the first
		// word character; if the hovered character is itself a delimiter the result is offset + 1.
		return pos + 1;

	}

	//--------------------------------------------------------------------
	private int findLastChar(IDocument doc, int offset, int line, int lineOffset)
	{
		try
		{
			int pos = offset;
			boolean found = false;

			// The line length includes any line delimiter, so max becomes the offset just past the
			// end of the line.
			int max = doc.getLineLength(line);
			
			max += lineOffset;

			if (max < offset)
				return 0;

			// Scanning starts one past offset, so the hovered character is always included; it
			// stops at the first delimiter or at the document end, and the returned position is
			// exclusive. Line breaks count as delimiters, which keeps the scan on the hovered
			// line.
			while (!found)
			{
				++pos;
				if (doc.getLength() == pos)
				{
					found = true;
				}
				else
				{
					char c = doc.getChar(pos);
					if (checkChar(c))
						found = true;
				}
			}

			return pos;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	//--------------------------------------------------------------------
	private boolean checkChar(char c)
	{
		// Word boundaries are whitespace, line breaks and the listed punctuation; '.', '_', '#',
		// '$', letters and digits are not listed, so a dotted or underscored name is taken as one
		// word.
		if (c == '~' || c == '!' || c == '@' || c == '%' || c == '^' || c == '&' || c == '*' || c == '(' || c == ')' || c == '-' || c == '+' || c == '='
				|| c == '|' || c == '\\' || c == '/' || c == '{' || c == '}' || c == '[' || c == ']' || c == ';' || c == '"' || c == '\'' || c == '<'
				|| c == '>' || c == ',' || c == '?' || c == '`' || c == '\n' || c == '\r' || c == ':' || Character.isWhitespace(c))
			return true;
		else
			return false;
	}

	//--------------------------------------------------------------------
	public String getLocalFunction(String search)
	{
		try
		{
			// Without a parsed model there are no local functions to search, so null sends
			// getHoverInfo on to the related functions.
			ParserASTModel model = mEditor.getModel();
			if (model == null)
				return null;

			String name = "";
			FourglFunction function;
			
			ArrayList<FourglFunction> locFunctions = model.getFunctions();
			Iterator iterator = locFunctions.iterator();

			while (iterator.hasNext())
			{
				function = (FourglFunction) iterator.next();
				name = function.getName();
				if (name != null)
				{
					// Matching ignores case, and the first function in the model's list with that
					// name wins.
					if (name.toLowerCase().equalsIgnoreCase(search))
					{
						// The hover text comes from a fresh FunctionInfo filled from the parsed
						// function's name, return type, body offset and length, and syntax.
						FunctionInfo info = new FunctionInfo();
						info.m_name = name;
						info.setReturnValue(function.getReturnType());
						info.m_OffsetBody = function.getBodyOffset();
						info.m_BodyLength = function.getLenght();
						info.setSyntax(function.getSyntax());

						return info.getHoverText();
					}

				}
			}

			return null;
		}
		catch (Exception e)
		{
			// Any failure while reading the model is treated as no match.
			return null;
		}

	}

	//--------------------------------------------------------------------
	public String getRelatedFunction(String selectedText)
	{
		try
		{
			Hashtable<String, FunctionInfo> table = mEditor.getRelatedFunctions();

			if (table == null)
				return "";

			FunctionInfo function;
			// Hashtable keys come back in no defined order, so if two entries share a name
			// ignoring case, either one may be returned.
			Enumeration<String> keys = table.keys();

			while (keys.hasMoreElements())
			{
				String key = keys.nextElement();
				function = table.get(key);

				if (function.m_name.equalsIgnoreCase(selectedText))
					return function.getHoverText();
			}

			return null;
		}
		catch (Exception e)
		{
			// An exception, such as one raised by an entry with a null name, counts as no match.
			return null;
		}

	}
}
/** #CLASSEND public class TextHover */
