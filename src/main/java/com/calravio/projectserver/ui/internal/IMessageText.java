/*
 * Holds the user-facing validation messages as constants, grouped by the field they belong to. The
 * limits inside the texts (20 for names, IDs and applications, 50 for descriptions and addresses)
 * are literal text. Changing a length check therefore means editing the matching message by hand.
 */
package com.calravio.projectserver.ui.internal;

/**
 * Interface fields are implicitly public, static and final. An implementing class can use these
 * names unqualified.
 */
public interface IMessageText {
    
    //requirement Ids
    final static String INVALID_REQUIREMENT_ID = "Only numeric values allowed for Requirement ID."; 
    /**
     * The 20 here is written into the string and is not read from any shared limit.
     */
    final static String REQUIREMENT_ID_TOO_LONG = "Requirement ID exceeds maximum length (20).";
    
    //project names and descriptions    
    final static String PROJECT_NAME_TOO_LONG = "Project name exceeds maximum length (20).";
    final static String PROJECT_NAME_EMPTY = "Please specify a Project Name."; 
    /**
     * This message covers a name clash with an existing project, while PROJECT_NAME_EMPTY covers a
     * missing name. The two are separate cases.
     */
    final static String DUPLICATE_PROJECT_NAME = "Project already exists."; 
    final static String INVALID_PROJECT_NAME = "Project name contains invalid characters."; 
    final static String INVALID_PROJECT_DESC = "Project description contains invalid characters.";
    
    //task names and descriptions
    final static String TASK_NAME_EMPTY = "Please specify an Activity Name."; 
    final static String DUPLICATE_TASK_NAME = "Activity already exists for this Project.";  
    final static String TASK_NAME_TOO_LONG = "Activity name exceeds maximum length (20).";
    final static String INVALID_TASK_NAME = "Activity name contains invalid characters.";
    final static String INVALID_TASK_DESC = "Activity description contains invalid characters.";
    
    final static String PROJECT_DESCRIPTION_EMPTY = "Please specify a Project Description.";  
    /**
     * The description limit in the texts is 50, not the 20 used for names.
     */
    final static String PROJECT_DESCRIPTION_TOO_LONG = "Project description exceeds maximum length (50).";
    final static String TASK_DESCRIPTION_EMPTY = "Please specify an Activity Description.";  
    final static String TASK_DESCRIPTION_TOO_LONG = "Activity description exceeds maximum length (50).";
    final static String ASSIGNEE_INVALID = "Please specify a valid Assignee."; 
    final static String TYPE_OF_TASK_EMPTY = "Please specify a Type of Activity."; 
    final static String APPLICATION_TOO_LONG = "Application exceeds maximum length (20).";
    final static String APPLICATION_EMPTY = "Please specify an Application.";

    //create project common fields
    final static String DEVELOPMENT_ADDRESS_EMPTY = "Please specify a Development Address.";
    final static String RUNTIME_ADDRESS_EMPTY = "Please specify a Runtime Address.";
    
    /**
     * Use the constant name exactly as spelled when referencing it.
     */
    final static String DEVELOPOMENT_ADDRESS_TOO_LONG = "Development Address exceeds maximum length (50).";
    final static String RUNTIME_ADDRESS_TOO_LONG = "Runtime Address exceeds maximum length (50).";
    
    /**
     * This applies to the documentation text, which has its own invalid-characters message apart
     * from the description messages.
     */
    final static String INVALID_FULLTEXT = "Documentation contains invalid characters.";
}
