package com.calravio.fourglstudio.proxy.fglstudio;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validator for the Control text. 
 * This will validate the input text against the regular expression from the domains.
 */
public class VerifyText {

	/**
	 * Checks the value if it has a numeric value only.
	 * @param aString
	 * @return Boolean
	 */
	public boolean isNumeric (String aString) {
		// matches() checks the whole string, so an empty string counts as numeric.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher m = pattern.matcher(aString);
		return m.matches();
	}
	
	/**
	 * Checks the value if it contains only the digits 1 to 9.
	 * @param aString
	 * @return Boolean
	 */
	public boolean isNumericAndNotNull (String aString) {
		// Zero is excluded, so "10" fails, while an empty string still passes.
		Pattern pattern = Pattern.compile("[1-9]*");
		Matcher m = pattern.matcher(aString);
		return m.matches();
	}
	
	/**
	 * Checks the value if it matched the expression from the domain.
	 * @param aString
	 * @param aDomain
	 * @return Boolean
	 */
	public boolean matchesDomain (String aString, Domain aDomain) {
		// No domain or no expression means no restriction, so every input is accepted.
		if (null == aDomain || null == aDomain.getExpression() || aDomain.getExpression().equalsIgnoreCase("")){
			return true;
		} else {
			Pattern pattern = Pattern.compile(aDomain.getExpression());
			Matcher m = pattern.matcher(aString);
			return m.matches();
		}
	}
}
