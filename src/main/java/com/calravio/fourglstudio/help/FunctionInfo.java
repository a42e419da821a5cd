package com.calravio.fourglstudio.help;

/**
 * This object holds all the function help data. It is created by the 
 * XML Parser. This type of object is stored in a HashTable and retrieved
 * by the function name.
 */
public class FunctionInfo
{
	public String m_name;
	public boolean m_depricated;
	
	public int m_OffsetBody;
	public int m_BodyLength;
	
	private String m_description;
	private String m_syntax;
	private String m_returnValue;
	private String m_Arguments;
	private String m_type;
	private String m_helpID;
	

	private static final String NEWLINE = "\n";
	
	/**
	 * Deprecated functions show the syntax struck through and the description as plain text;
	 * others show a header and keep the description's line breaks inside pre.
	 */
	public String getHoverText()
	{
		String text;
		if (m_depricated)
			text="<strike>"+getSyntax()+"</strike>"+"<br><br>"+getDescription();
		else
		text="<header>"+getSyntax()+"</header>"+"<br><br><pre>"+getDescription()+"</pre>";

		return text;
	}

	/**
	 * Deprecated functions get "Deprecated" on a second line below the syntax.
	 */
	public String getProposalText()
	{
		String text;
		if (m_depricated)
			text=getSyntax()+"\n"+"Deprecated";
		else
			text = getSyntax();
				
		return text;
	}
	
	public void setDescription(String text)
	{
		m_description = text;
	}
	
	/**
	 * An unset value is stored as an empty string, so this getter and the other text getters never
	 * return null.
	 */
	public String getDescription()
	{
		if (m_description==null)
			m_description="";
		
		return m_description;
	}
	
	public void setSyntax(String text)
	{
		m_syntax = text;
	}
	
	public String getSyntax()
	{
		if (m_syntax==null)
			m_syntax="";

		return m_syntax;
	}
	
	public void setReturnValue(String text)
	{
		m_returnValue = text;
	}
	
	public String getReturnValue()
	{
		if (m_returnValue==null)
			m_returnValue="";
		
		return m_returnValue;
	}

	public void setArguments(String text)
	{
		m_Arguments = text;
	}
	
	public String getArguments()
	{
		if (m_Arguments==null)
			m_Arguments="";

		return m_Arguments;
	}
	
	public void setType(String text)
	{
		m_type = text;
	}
	
	/**
	 * When no ScriptType was set, the type defaults to "all".
	 */
	public String getType()
	{
		if (m_type==null)
			m_type="all";
		
		return m_type;
	}
	
	public void setHelpID(String text)
	{
		m_helpID = text;
	}
	
	public String getHelpID()
	{
		if (m_helpID == null)
			m_helpID = "";

		return m_helpID;
	}
	

	/**
	 * Returns the text used to replace the word once it has been selected
	 * by the user: the name followed by the arguments and a closing ).
	 * Removes CONST and VOID ahead of types as well as REF and FIXED.
	 * @return the replace text, or an empty string on failure
	 */
	public String getReplaceTextLocalFunctions()
	{
		try
		{
			StringBuilder replaceText = new StringBuilder();
			if (m_name == null)
				return "";

			replaceText.append(m_name);
			
			/*
			 * Remove CONST ahead of type names and remove REF
			 */
			String argument = getArguments();
			
			// Arguments are lowercased so "CONST " or "Ref " also match, which also lowercases the
			// parameter names. The trailing space on the keywords and the leading space on "
			// fixed" leave words that merely contain them untouched.
			argument = argument.toLowerCase();
			argument = argument.replaceAll("const ", "");
			argument = argument.replaceAll("ref ", "");
			argument = argument.replaceAll("void ", "");
			argument = argument.replaceAll(" fixed", "");
			
			replaceText.append(argument.toString());
			
			replaceText.append(")");
			
			return cleanReplaceText(replaceText);
		}
		catch(Exception e)
		{
			return "";
		}
	}
	
	/**
	 * Returns the text used to replace the word once it has been selected
	 * by the user: the name followed by the arguments of the syntax in ( ).
	 * Removes CONST, REF, FIXED, the basic type names and domain types.
	 * @return the replace text, or an empty string on failure
	 */
	public String getProposalReplaceText()
	{
		try
		{
			StringBuilder replaceText = new StringBuilder();
			if (m_name == null)
				return "";

			replaceText.append(m_name);
			replaceText.append("(");

			// Without "(" in the syntax there is nothing to build, so the result is empty.
			int startOfArg = getSyntax().indexOf("(");
			if (startOfArg == -1)
				return "";

			// Takes everything after the first "(" and drops the last character, which is taken to
			// be ")". "Foo(integer a, string b)" gives "integer a, string b".
			String argument = getSyntax().substring(startOfArg+1, getSyntax().length()-1);
			
			argument = argument.toLowerCase();
			
			/*
			 * Remove CONST ahead of type names and remove REF
			 */ 
			argument = argument.replaceAll("const ", "");
			argument = argument.replaceAll("ref ", "");
			argument = argument.replaceAll("boolean ", "");
			argument = argument.replaceAll("double ", "");
			argument = argument.replaceAll("integer ", "");
			argument = argument.replaceAll("long ", "");
			argument = argument.replaceAll("string ", "");
			argument = argument.replaceAll("void ", "");
			argument = argument.replaceAll(" fixed", "");
			
			// Remove domain type declarations, keeping the parameter names
			String text = replaceDomain(argument);
			
			replaceText.append(text);
			replaceText.append(")");
			
			return cleanReplaceText(replaceText);
		}
		catch(Exception e)
		{
			return "";
		}
	}
	
	 /**
	  * Removes every space and tab except at index 0. Scanning backwards keeps deletions from
	  * shifting characters not yet visited. "foo(a, b)" becomes "foo(a,b)".
	  */
	 private String cleanReplaceText(StringBuilder replaceText)
	 {
		int j = replaceText.length()-1;
		for (; j>0; j--)
		{
			if ((replaceText.charAt(j) == ' ') || (replaceText.charAt(j) == '\t'))
				replaceText.deleteCharAt(j);
		}

		return replaceText.toString();
	 }
	
	
	/**
	 * Strips each "domain <type>" declaration and keeps the parameter name. "domain mytype x, y"
	 * cuts "domain mytype x" up to the comma, keeps "x", and removes "domain mytype". Any
	 * exception yields an empty string.
	 */
	private String replaceDomain(String argument) 
	{
		try
		{
			// check if any domain
			if (argument.indexOf("domain") == -1)
				return argument;
			
			int index = 0;
			int max = argument.length();
			while (index < max)
			{
				// The index only counts passes, capped at the original length, so a declaration
				// that is never removed cannot loop forever.
				index++;
				
				int offset = argument.indexOf("domain");
				if (offset == -1)
					return argument;
				
				String text = argument.substring(offset, argument.length());
				
				int endOffset = findEndOffset(text);
				
				text = text.substring(0, endOffset);
				
				text = text.trim();
	
				// collect the trailing parameter name, scanning backwards
				StringBuilder argText = new StringBuilder();
				try
				{
					// Reads backwards until a separator, whitespace or non-ASCII character, so
					// argText is built reversed. On empty text charAt throws, argText stays empty
					// and the whole declaration is removed.
					int i = text.length()-1;
					char c;
					int pos;
					do
					{
						pos = i;
						i--;
						c = text.charAt(pos);
						
						if ((c == '~') || (c == '!') || (c =='@') || (c == '%') || (c =='^') || (c == '&') || (c =='*') || (c == '-') || (c =='+') ||
						    (c == '=') || (c =='|') || (c == '\\') || (c =='/') || (c == '{') || (c =='}') || (c == '[') || (c ==']') ||(c == ';') ||
							(c =='"') || (c == '\'') || (c == '<') || (c =='>') || (c == ',') || (c =='?') || (c == '`') || (c =='\n') || (c == '\r') || 
							(c == ':') || (c <' ') || (c >(char)127) || Character.isWhitespace(c))
							break;
						argText.append(c);
					}
					while (i != -1);
				}				
				catch(Exception e){}
				
				String arg = argText.reverse().toString();
				String result = text.substring(0, text.length()-arg.length());
				argument = argument.replaceAll(result.trim(), "");
			}
			
			return argument;
		}
		catch(Exception e)
		{
			return "";
		}
	}
	

	/**
	 * Returns the smallest non-negative index of ",", "[" or "]", or the text length if none
	 * occurs. -1 entries sort to the front, so the later slots are checked when off[0] is
	 * negative.
	 */
	private int findEndOffset(String text) 
	{
		try
		{
			int off[] = new int[3];
			off[0] = text.indexOf(",");
			off[1] = text.indexOf("[");
			off[2] = text.indexOf("]");
			
			boolean swapped = true;
			while (swapped)
			{
				swapped = false;
				for (int i = 0; i < off.length-1; i++)
				{
					int value =    off[i];
					int value2 =   off[i+1];
					if (value > value2)
					{
						off[i] = value2;
						off[i + 1] = value;
						swapped = true;
					}
				}
			}
			
			if (off[0]< 0)
			{
				if (off[1] > -1)
					return off[1];
				else if (off[2] > -1)
					return off[2];
				else
				{
					off[0] = text.length();
				}
			}
			
			return off[0];
		}
		catch(Exception e)
		{
			return -1;
		}
	}
}
