/*
 * Holds two caller-supplied version strings, the required studio version and the current tools
 * version, and turns them into two validity flags. validateVersionInformation runs both checks in
 * order. Each check compares its string with a fixed literal through compareVersions, stores the
 * outcome in its flag and logs it. Both setters must be called first, because a null string
 * reaches String.split and throws NullPointerException. Until validation runs, both flags read
 * false.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.core.FourglstudioCorePlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class FourglStudioVersion {
	private String requiredFourglStudioVersion;
	private String currentErpLnToolsVersion;
	
	private boolean validErpLnToolsVersion = false;
	private boolean validFourglStudioVersion = false;
	
	/**
	 * @return the currentErpLnToolsVersion
	 */
	public String getCurrentErpLnToolsVersion() {
		return currentErpLnToolsVersion;
	}
	/**
	 * @param currentToolsVersion the currentErpLnToolsVersion to set
	 */
	public void setCurrentErpLnToolsVersion(String currentToolsVersion) {
		currentErpLnToolsVersion = currentToolsVersion;
	}
	/**
	 * @return the requiredFourglStudioVersion
	 */
	public String getRequiredFourglStudioVersion() {
		return requiredFourglStudioVersion;
	}
	/**
	 * @param requiredFourglVersion the requiredFourglStudioVersion to set
	 */
	public void setRequiredFourglStudioVersion(String requiredFourglVersion) {
		requiredFourglStudioVersion = requiredFourglVersion;
	}
	public void validateVersionInformation() {
		validateFourglStudioVersion();
		validateErpLnToolsVersion();
	}	
	
	private void validateFourglStudioVersion() {

		// Passes when the required version is at or below the built-in one; required 7.6.1.0100
		// compares 100 with 132 at the fourth segment, gets a negative result and is valid.
		if(compareVersions(getRequiredFourglStudioVersion(), "7.6.1.0132") <= 0) {
			setValidFourglStudioVersion(true);
		}
		else {
			setValidFourglStudioVersion(false);
		}

		
		logFourglStudioVersionInformation();
	}
	
	private void validateErpLnToolsVersion() {

		if(compareVersions("8.4.1.0000", getCurrentErpLnToolsVersion()) <= 0) {
			setValidErpLnToolsVersion(true);
		}
		else {
			setValidErpLnToolsVersion(false);
		}

		
		logErpLnVersionInformation();
	}	

	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			if (sa.matches("\\d+") && sb.matches("\\d+")) {
				// Keeps the last digit when stripping zeros: 0132 becomes 132 and 0000 becomes 0.
				sa = sa.replaceFirst("^0+(?=\\d)", "");
				sb = sb.replaceFirst("^0+(?=\\d)", "");
				// Length first, then character order, ranks digit strings numerically without
				// parsing, so segments too long for int still compare; 10 against 9 gives 1.
				c = sa.length() != sb.length() ? sa.length() - sb.length() : sa.compareTo(sb);
			} else {
				c = sa.compareToIgnoreCase(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * This method writes information about the ERP LN Studio version to the standard log file.
	 * 
	 */
	private void logFourglStudioVersionInformation()
	{
		String messageText;
		if (isValidFourglStudioVersion()) {
			messageText = "Current ";
		} else {
			messageText = "Invalid ";
		}
		
		String strMessage = messageText + "ERP LN Studio version: " + "7.6.1.0132"  + ". Minimal required: " +getRequiredFourglStudioVersion();
		// Logged at INFO severity with code 1 whether or not the check passed; only the Current or
		// Invalid prefix differs.
		IStatus l_Status = new Status(IStatus.INFO, "com.calravio.fourglstudio.core.plugin", 1, strMessage, (Throwable)null);  
		FourglstudioCorePlugin.log(l_Status);

	}

	/**
	 * This method writes information about the Erp Ln Tools to the standard log file.
	 * 
	 */
	private void logErpLnVersionInformation()
	{
		String messageText;
		if (isValidErpLnToolsVersion()) {
			messageText = "Current ";
		} else {
			messageText = "Invalid ";
		}
		
		
		String strMessage = messageText + "ERP LN version: " + getCurrentErpLnToolsVersion()  + ". Minimal required:" +"8.4.1.0000";
		IStatus l_Status = new Status(IStatus.INFO, "com.calravio.fourglstudio.core.plugin", 1, strMessage, (Throwable)null);
		FourglstudioCorePlugin.log(l_Status);
		
	}


	/**
	 * @return the validErpLnToolsVersion
	 */
	public boolean isValidErpLnToolsVersion() {
		return validErpLnToolsVersion;
	}
	/**
	 * @param validErpLnToolsVersion the validErpLnToolsVersion to set
	 */
	public void setValidErpLnToolsVersion(boolean validErpLnToolsVersion) {
		this.validErpLnToolsVersion = validErpLnToolsVersion;
	}
	/**
	 * @return the validFourglStudioVersion
	 */
	public boolean isValidFourglStudioVersion() {
		return validFourglStudioVersion;
	}
	/**
	 * @param validFourglStudioVersion the validFourglStudioVersion to set
	 */
	public void setValidFourglStudioVersion(boolean validFourglStudioVersion) {
		this.validFourglStudioVersion = validFourglStudioVersion;
	}
	
}
