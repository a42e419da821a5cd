/*
 * Holds fixed user-facing validation messages as interface constants, which are implicitly public
 * static final, so code can refer to them by name without an instance.
 */
package com.calravio.fourglstudio.internal.ui;

public interface IMessageText {

	String APPLICATION_NAME_EMPTY = "Please specify an Application Name.";
	String DUPLICATE_APPLICATION_NAME = "Application already exists.";
	String INVALID_APPLICATION_NAME = "Application name contains invalid characters.";
	String INVALID_APPLICATION_DESC = "Application description contains invalid characters.";
	
	/**
	 * Messages for missing or malformed version, release, language and customer fields.
	 */
	String VERSION_EMPTY = "Please specify a Version.";
	String PRIMARY_LANGUAGE_EMPTY = "Please specify a Primary Language.";
	String BASE_RELEASE_EMPTY = "Please specify a Base Release.";
	String RELEASE_EMPTY = "Please specify a Release.";
	String INVALID_VERSION = "Version contains invalid characters.";
	String INVALID_RELEASE = "Release contains invalid characters.";
	String INVALID_CUSTOMER = "Customer contains invalid characters.";
	
	/**
	 * The same invalid-character checks for the base fields; INVALID_FULLTEXT covers documentation
	 * text.
	 */
	String INVALID_BASE= "Base contains invalid characters.";
	String INVALID_BASE_VERSION = "Base Version contains invalid characters.";
	String INVALID_BASE_RELEASE = "Base Release contains invalid characters.";
	String INVALID_BASE_CUSTOMER = "Base Customer contains invalid characters.";
	String INVALID_FULLTEXT = "Documentation contains invalid characters.";	

	/**
	 * Used when an occurrence count is not numeric.
	 */
	String INVALID_OCCURENCE = "Occurences must be numeric.";

}
