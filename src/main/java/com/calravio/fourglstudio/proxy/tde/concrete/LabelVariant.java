package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Scanner;

/**
 * The setters for description, context and language call equals on the current value, so these
 * fields must never be assigned null directly.
 */
public class LabelVariant extends TDEParentNode {
	public String language = "";
	public String context = "";
	public String length = "0";
	public String height = "0";
	public String description = "";
	public String isActive = "1";
	public String keyword = "";
	
	private Integer descLength = new Integer(0);
	private Integer descHeight = new Integer(0);
	
	/**
	 * With a null description, length and height keep the last computed values, which start at 0.
	 */
	public void setLengthAndHeight()
	{
		if (description != null)
		{
			calculateLengthAndHeight(description);
		}
		length = descLength.toString();
		height = descHeight.toString();
	}
	
	/**
	 * Example: "Ab%Cde\n\nF" becomes "Ab\nCde%F", giving the lines "Ab" and "Cde%F", so length is
	 * 5 and height is 2. This overwrites descLength and descHeight but not the length and height
	 * fields.
	 */
	private void calculateLengthAndHeight(String desc)
	{
		descLength = 0;
		descHeight = 0;
		
		ArrayList<String> descLines = new ArrayList<String>();
		
		// treat '%' as a line break, then turn double line breaks into '%'
		String tempDesc = desc;
		
		// This must run before the double-break replacement. Otherwise every '%' produced from a
		// double break would be split back into a line break.
		tempDesc = tempDesc.replace('%', '\n');

		char[] chararray = {'\n','\n'};
		tempDesc = tempDesc.replace(new String(chararray), "%");
		
		Scanner descScanner = new Scanner(tempDesc);
		char[] delimeterArray = {'\n'};
		descScanner.useDelimiter(new String(delimeterArray));
		
		// at most three lines; anything further is appended to the last one
		while (descScanner.hasNext())
		{
			if (descLines.size()<3)
			{
				descLines.add(descScanner.next());
			}
			else
			{
				// The fourth and later lines are joined to the third with no separator, e.g.
				// "a\nb\nc\nd" gives "a", "b", "cd". Height therefore never exceeds 3.
				String concat = descLines.get(descLines.size()-1)+descScanner.next();
				descLines.remove(descLines.size()-1);
				descLines.add(concat);
			}
		}
		
		Iterator<String> iter = descLines.iterator();
		while (iter.hasNext())
		{
			String descLine = iter.next();
			if (descLine.length()>descLength.intValue())
			{
				descLength = descLine.length();
			}
		}
		descHeight = descLines.size();
		return;
	}
	
	/**
	 * The keyword is the first 10 characters upper-cased, e.g. "New variant" gives "NEW VARIAN".
	 * Shorter descriptions are used whole.
	 */
	public void setKeyword()
	{
		if (description != null)
		{
			if (description.length() < 10)
			{
				keyword = description.toUpperCase();
			}
			else
			{
				keyword = description.substring(0, 10).toUpperCase();
			}
		}
		else
		{
			keyword = "";
		}
	}
	
	/**
	 * isActive uses "2" for expired and "1" for active. The parent must be a DR_Label or the cast
	 * throws. This variant's own flag is set first so that the scan below counts it.
	 */
	public void setIsExpired(boolean isExpired)
	{
		if (isExpired)
		{
			isActive = "2";
		}
		else
		{
			isActive = "1";
		}
		
		DR_Label label = (DR_Label)getParent();
		if (isExpired)
		{
			// check to see if all variants are expired
			boolean allVariantsExpired = true;
			Iterator<LabelVariant> iter = label.getLabelVariants().iterator();
			while (iter.hasNext())
			{
				LabelVariant variant = iter.next();
				if (!variant.isExpired())
				{
					allVariantsExpired = false;
					break;
				}
			}
			
			// if all variants are expired then set the label version to expired
			if(allVariantsExpired && label.getVersion() != null)
				label.getVersion().isExpired = "1";
		}
		// if any variants are active
		else
		{
			// check the version
			if (label.getVersion() != null)
			{
				// The version's isExpired must be non-null here. "1" marks it expired and "2"
				// reactivates it.
				if (label.getVersion().isExpired.equals("1"))
				{
					label.getVersion().isExpired = "2";
				}
			}
		}
	}
	
	public boolean isExpired()
	{
		if (isActive.equals("2"))
			return true;
		else
			return false;
	}
	
	public void setDefaults()
	{
		context = FourglstudioEnums.LabelContextType.general.getIndex();
		description = "New variant";
		isActive = "1";
	}
	
	
	/**
	 * Gets the "description" field.
	 * 
	 * @returns java.lang.String
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Sets the "description" field.
	 * 
	 * @param java.lang.String
	 */
	public void setDescription(java.lang.String description)
	{
		String oldDescription = this.description;
		
		// only change the description if different
		if (!(oldDescription.equals(description)))
		{
			this.description = description;
			
			// re-calc the length and height
			setLengthAndHeight();
			
			// re-set the keyword
			setKeyword();
		}
	}
	
	/**
	 * Checks the validity of the description.
	 * 
	 * @returns error message
	 */
	public String hasValidDescription()
	{
		return isValidDescription(description);
	}
	
	/**
	 * Checks the validity of a description.
	 * 
	 * @param desc - java.lang.String
	 * @returns error message
	 */
	public String isValidDescription(String desc)
	{
		// Empty description not allowed
		if ( desc.trim().equals("") )
		{
			return "Empty description is not allowed";
		}
		else if ( desc.endsWith(" ") )
		{
			return "Description should not end with a space";
		}
		else if ( desc.trim().equals("%") )
		{
			return "Description not allowed";
		}
		// only one variant per language, context, length and height
		else if (this.getParent() instanceof DR_Label)
		{
			calculateLengthAndHeight(desc);
			if (((DR_Label)this.getParent()).variantSameContextLengthHeightExists(language, this, this.descLength.toString(), this.descHeight.toString()))
			{
				return "Only one variant of the same length and height may exist for a context";
			}
		}
		
		return "";
	}

	/**
	 * Gets the "context" field.
	 * 
	 * @returns java.lang.String
	 */
	public String getContext()
	{
		return context;
	}

	/**
	 * Sets the "context" field.
	 * 
	 * @param java.lang.String
	 */
	public void setContext(java.lang.String context)
	{
		String oldContext = this.context;
		// only change the context if different
		if (!(oldContext.equals(context)))
		{
			this.context = context;
		}
	}

	/**
	 * Gets the "height" field.
	 * 
	 * @returns java.lang.String
	 */
	public String getHeight()
	{
		return height;
	}

	/**
	 * Gets the "keyword" field.
	 * 
	 * @returns java.lang.String
	 */
	public String getKeyword()
	{
		return keyword;
	}

	/**
	 * Gets the "length" field.
	 * 
	 * @returns java.lang.String
	 */
	public String getLength()
	{
		return length;
	}

	/**
	 * Gets the "language" field.
	 * 
	 * @returns java.lang.String
	 */
	public String getLanguage()
	{
		return language;
	}

	/**
	 * Sets the "language" field.
	 * 
	 * @param java.lang.String
	 */
	public void setLanguage(java.lang.String language)
	{
		String oldLanguage = this.language;
		
		// only change the language if different
		if (!(oldLanguage.equals(language)))
		{
			this.language = language;
		}
	}


}
