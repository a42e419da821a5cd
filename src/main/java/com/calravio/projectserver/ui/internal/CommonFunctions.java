package com.calravio.projectserver.ui.internal;

public class CommonFunctions {
	
	/**
	 * This function returns true if the string that was passed has valid
	 * characters only. Otherwise, it returns false
	 */
	public boolean stringIsValid(String sText, String sValidChars) {
		boolean IsValid = true;

		// Stops at the first character not found in sValidChars; an empty sText is always valid.
		for (int i = 0; i < sText.length() && IsValid; i++) {
			char Char = sText.charAt(i);
			if (sValidChars.indexOf(Char) == -1) {
				IsValid = false;
			}
		}
		return IsValid;
	}
	
	/**
     * This function returns true if the string doesn't exceed the iLength
     */
    public boolean stringHasValidLength(String sText, int iLength) {
        boolean hasValidLength = false;
        // The limit is inclusive: 20 characters with iLength 20 passes, 21 fails.
        if (sText.length() <= iLength) {
            hasValidLength = true;
        }
        return hasValidLength;
    }
    
    /**
     * This function returns true if the string has invalid character
     */
    public boolean stringHasInvalidChars(String sText, String sInValidChars){
        boolean hasInValid = false;
        // Stops at the first match; an empty sText or empty sInValidChars never reports invalid
        // characters.
        for(int i = 0; i<sText.length() && !hasInValid; i++){
            char Char = sText.charAt(i);
            if(sInValidChars.indexOf(Char) != -1){
                hasInValid = true;
            }           
        }
        return hasInValid;
    }
	
    /**
     * rtrims the string.
     * 
     * This function rtrims the string
     */
    public static String rtrim(String sText) {
    	// Removes trailing whitespace only: "  ab  " becomes "  ab".
    	return sText.replaceAll("\\s+$", "");
    }

}
