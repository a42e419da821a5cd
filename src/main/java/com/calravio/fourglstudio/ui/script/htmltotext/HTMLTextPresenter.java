package com.calravio.fourglstudio.ui.script.htmltotext;

import com.calravio.fourglstudio.ui.script.InformationControl;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.text.TextPresentation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Display;

/**
 * HTMLTextPresenter - presents the HTML of the script editor hover as styled
 * plain text (see <code>FunctionInfo.getHoverText()</code>).
 * <p>
 * Recognised markup:
 * <ul>
 * <li><code>&lt;header&gt;</code>, <code>&lt;b&gt;</code>, <code>&lt;h1..6&gt;</code>: bold text (the function syntax);</li>
 * <li><code>&lt;strike&gt;</code>, <code>&lt;s&gt;</code>, <code>&lt;del&gt;</code>: struck-out text (deprecated functions);</li>
 * <li><code>&lt;i&gt;</code>, <code>&lt;em&gt;</code>: italic text;</li>
 * <li><code>&lt;br&gt;</code>: line break; <code>&lt;p&gt;</code>, <code>&lt;/p&gt;</code>: paragraph break;</li>
 * <li><code>&lt;pre&gt;</code>: pre-formatted text, whose white space and line breaks are kept;
 * elsewhere runs of white space collapse into one blank, as in HTML;</li>
 * <li>character entities (<code>&amp;lt; &amp;gt; &amp;amp; &amp;quot; &amp;apos; &amp;nbsp;</code>,
 * <code>&amp;#NN;</code>, <code>&amp;#xNN;</code>).</li>
 * </ul>
 * Other tags are dropped; a <code>&lt;</code> that does not start a tag is kept as text.
 */
public class HTMLTextPresenter implements InformationControl.IInformationPresenter
{
	private static final String LINE_DELIM = "\n"; //$NON-NLS-1$

	private static final Map<String, Character> ENTITIES = new HashMap<String, Character>();
	static
	{
		ENTITIES.put("lt", Character.valueOf('<')); //$NON-NLS-1$
		ENTITIES.put("gt", Character.valueOf('>')); //$NON-NLS-1$
		ENTITIES.put("amp", Character.valueOf('&')); //$NON-NLS-1$
		ENTITIES.put("quot", Character.valueOf('"')); //$NON-NLS-1$
		ENTITIES.put("apos", Character.valueOf('\'')); //$NON-NLS-1$
		ENTITIES.put("nbsp", Character.valueOf(' ')); //$NON-NLS-1$
		ENTITIES.put("copy", Character.valueOf('\u00A9')); //$NON-NLS-1$
		ENTITIES.put("auml", Character.valueOf('\u00E4')); //$NON-NLS-1$
		ENTITIES.put("ouml", Character.valueOf('\u00F6')); //$NON-NLS-1$
		ENTITIES.put("uuml", Character.valueOf('\u00FC')); //$NON-NLS-1$
		ENTITIES.put("Auml", Character.valueOf('\u00C4')); //$NON-NLS-1$
		ENTITIES.put("Ouml", Character.valueOf('\u00D6')); //$NON-NLS-1$
		ENTITIES.put("Uuml", Character.valueOf('\u00DC')); //$NON-NLS-1$
		ENTITIES.put("szlig", Character.valueOf('\u00DF')); //$NON-NLS-1$
	}

	private static final java.util.Set<String> KNOWN_TAGS = new java.util.HashSet<String>(java.util.Arrays.asList(
			"header", "b", "strong", "i", "em", "strike", "s", "del", "pre", "br", "p", "li", "ul", "ol", "dl", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$
			"dd", "dt", "div", "span", "font", "a", "code", "tt", "u", "html", "head", "body", "hr", "h1", "h2", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$
			"h3", "h4", "h5", "h6", "table", "tr", "td", "th", "img", "small", "big", "sup", "sub")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$

	private final Display mDisplay;

	/* state of one conversion */
	private StringBuilder mBuffer;
	private TextPresentation mPresentation;
	private int mBold;
	private int mItalic;
	private int mStrike;
	private int mPre;
	private int mRunStart;
	private boolean mPendingBlank;

	/**
	 * Creates the presenter.
	 * 
	 * @param aDisplay the display of the hover
	 */
	public HTMLTextPresenter(Display aDisplay)
	{
		mDisplay = aDisplay;
	}

	/**
	 * {@inheritDoc}
	 */
	public String updatePresentation(Display aDisplay, String aHoverInfo, TextPresentation aPresentation,
			int aMaxWidth, int aMaxHeight)
	{
		if(aHoverInfo == null)
		{
			return null;
		}
		mBuffer = new StringBuilder(aHoverInfo.length());
		mPresentation = aPresentation;
		mBold = 0;
		mItalic = 0;
		mStrike = 0;
		mPre = 0;
		mRunStart = 0;
		mPendingBlank = false;

		int length = aHoverInfo.length();
		int i = 0;
		while(i < length)
		{
			char c = aHoverInfo.charAt(i);
			if(c == '<' && isTagStart(aHoverInfo, i + 1))
			{
				int end = aHoverInfo.indexOf('>', i + 1);
				if(end < 0)
				{
					end = length - 1;
				}
				handleTag(aHoverInfo.substring(i + 1, Math.min(end, length)));
				i = end + 1;
			}
			else if(c == '&')
			{
				int end = entityEnd(aHoverInfo, i + 1);
				Character decoded = (end > 0) ? decodeEntity(aHoverInfo.substring(i + 1, end)) : null;
				if(decoded != null)
				{
					appendChar(decoded.charValue(), true);
					i = end + 1;
				}
				else
				{
					appendChar(c, false);
					i++;
				}
			}
			else
			{
				appendChar(c, false);
				i++;
			}
		}
		closeRun();

		// trim trailing white space
		int textLength = mBuffer.length();
		while(textLength > 0 && Character.isWhitespace(mBuffer.charAt(textLength - 1)))
		{
			textLength--;
		}
		mBuffer.setLength(textLength);
		trimPresentation(textLength);

		String result = mBuffer.toString();
		mBuffer = null;
		mPresentation = null;
		return result;
	}

	/** The display this presenter was created for. */
	public Display getDisplay()
	{
		return mDisplay;
	}

	/**
	 * Tells whether the '&lt;' before aIndex starts a tag: a comment, or a
	 * known tag name followed by a '&gt;'. So comparisons such as
	 * <code>a&lt;b</code> in descriptions stay text.
	 */
	private boolean isTagStart(String aText, int aIndex)
	{
		int length = aText.length();
		if(aIndex >= length || aText.indexOf('>', aIndex) < 0)
		{
			return false;
		}
		int i = aIndex;
		if(aText.charAt(i) == '!')
		{
			return true;
		}
		if(aText.charAt(i) == '/')
		{
			i++;
		}
		int start = i;
		while(i < length && Character.isLetterOrDigit(aText.charAt(i)))
		{
			i++;
		}
		if(i == start || i >= length)
		{
			return false;
		}
		char next = aText.charAt(i);
		if(next != '>' && next != '/' && !Character.isWhitespace(next))
		{
			return false;
		}
		return KNOWN_TAGS.contains(aText.substring(start, i).toLowerCase(Locale.ENGLISH));
	}

	/** Index of the ';' ending an entity starting at aIndex, or -1. */
	private int entityEnd(String aText, int aIndex)
	{
		int max = Math.min(aText.length(), aIndex + 10);
		for(int j = aIndex; j < max; j++)
		{
			char c = aText.charAt(j);
			if(c == ';')
			{
				return j > aIndex ? j : -1;
			}
			if(!Character.isLetterOrDigit(c) && c != '#')
			{
				return -1;
			}
		}
		return -1;
	}

	private Character decodeEntity(String aName)
	{
		if(aName.startsWith("#")) //$NON-NLS-1$
		{
			try
			{
				int code;
				if(aName.length() > 1 && (aName.charAt(1) == 'x' || aName.charAt(1) == 'X'))
				{
					code = Integer.parseInt(aName.substring(2), 16);
				}
				else
				{
					code = Integer.parseInt(aName.substring(1));
				}
				return Character.valueOf((char) code);
			}
			catch(NumberFormatException e)
			{
				return null;
			}
		}
		Character c = ENTITIES.get(aName);
		if(c == null)
		{
			c = ENTITIES.get(aName.toLowerCase(Locale.ENGLISH));
		}
		return c;
	}

	private void handleTag(String aTag)
	{
		String tag = aTag.trim();
		if(tag.startsWith("!")) //$NON-NLS-1$
		{
			return; // comment or doctype
		}
		boolean closing = tag.startsWith("/"); //$NON-NLS-1$
		if(closing)
		{
			tag = tag.substring(1).trim();
		}
		if(tag.endsWith("/")) //$NON-NLS-1$
		{
			tag = tag.substring(0, tag.length() - 1).trim();
		}
		int blank = indexOfWhitespace(tag);
		String name = (blank < 0 ? tag : tag.substring(0, blank)).toLowerCase(Locale.ENGLISH);

		if(name.equals("br")) //$NON-NLS-1$
		{
			appendLineBreak();
		}
		else if(name.equals("p")) //$NON-NLS-1$
		{
			if(mBuffer.length() > 0)
			{
				appendLineBreak();
				appendLineBreak();
			}
		}
		else if(name.equals("header") || name.equals("b") || name.equals("strong") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| (name.length() == 2 && name.charAt(0) == 'h' && Character.isDigit(name.charAt(1))))
		{
			closeRun();
			mBold = Math.max(0, mBold + (closing ? -1 : 1));
		}
		else if(name.equals("i") || name.equals("em")) //$NON-NLS-1$ //$NON-NLS-2$
		{
			closeRun();
			mItalic = Math.max(0, mItalic + (closing ? -1 : 1));
		}
		else if(name.equals("strike") || name.equals("s") || name.equals("del")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		{
			closeRun();
			mStrike = Math.max(0, mStrike + (closing ? -1 : 1));
		}
		else if(name.equals("pre")) //$NON-NLS-1$
		{
			mPre = Math.max(0, mPre + (closing ? -1 : 1));
			mPendingBlank = false;
		}
		else if(name.equals("li") && !closing) //$NON-NLS-1$
		{
			appendLineBreak();
			appendRaw("- "); //$NON-NLS-1$
		}
		else if((name.equals("ul") || name.equals("ol") || name.equals("dl") || name.equals("div")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				&& mBuffer.length() > 0)
		{
			appendLineBreak();
		}
		// any other tag is dropped
	}

	private int indexOfWhitespace(String aText)
	{
		for(int i = 0; i < aText.length(); i++)
		{
			if(Character.isWhitespace(aText.charAt(i)))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Appends a character of text. Outside &lt;pre&gt; white space collapses to
	 * one blank, written lazily so no blank is left at the start of a line.
	 */
	private void appendChar(char aChar, boolean aFromEntity)
	{
		if(mPre > 0)
		{
			if(aChar == '\r')
			{
				return;
			}
			mBuffer.append(aChar);
			return;
		}
		if(!aFromEntity && Character.isWhitespace(aChar))
		{
			mPendingBlank = true;
			return;
		}
		if(mPendingBlank)
		{
			if(mBuffer.length() > 0 && !endsWithLineBreak())
			{
				mBuffer.append(' ');
			}
			mPendingBlank = false;
		}
		mBuffer.append(aChar);
	}

	private void appendRaw(String aText)
	{
		mPendingBlank = false;
		mBuffer.append(aText);
	}

	private void appendLineBreak()
	{
		mPendingBlank = false;
		mBuffer.append(LINE_DELIM);
	}

	private boolean endsWithLineBreak()
	{
		return mBuffer.length() > 0 && mBuffer.charAt(mBuffer.length() - 1) == '\n';
	}

	/**
	 * Ends the current run of text: if it has a style, adds a style range for
	 * it. Runs never overlap, so the ranges are added in order.
	 */
	private void closeRun()
	{
		int end = mBuffer.length();
		if(end > mRunStart && (mBold > 0 || mItalic > 0 || mStrike > 0) && mPresentation != null)
		{
			int fontStyle = SWT.NORMAL;
			if(mBold > 0)
			{
				fontStyle |= SWT.BOLD;
			}
			if(mItalic > 0)
			{
				fontStyle |= SWT.ITALIC;
			}
			StyleRange range = new StyleRange(mRunStart, end - mRunStart, null, null, fontStyle);
			range.strikeout = mStrike > 0;
			mPresentation.addStyleRange(range);
		}
		mRunStart = end;
	}

	/**
	 * Drops or shortens the style ranges that reach beyond the trimmed text.
	 */
	private void trimPresentation(int aTextLength)
	{
		if(mPresentation == null || mPresentation.isEmpty())
		{
			return;
		}
		java.util.Iterator<StyleRange> it = mPresentation.getAllStyleRangeIterator();
		java.util.List<StyleRange> kept = new java.util.ArrayList<StyleRange>();
		while(it.hasNext())
		{
			StyleRange range = it.next();
			if(range.start >= aTextLength)
			{
				continue;
			}
			if(range.start + range.length > aTextLength)
			{
				range = (StyleRange) range.clone();
				range.length = aTextLength - range.start;
			}
			kept.add(range);
		}
		mPresentation.clear();
		for(StyleRange range : kept)
		{
			mPresentation.addStyleRange(range);
		}
	}
}
