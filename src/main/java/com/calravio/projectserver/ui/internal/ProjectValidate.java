package com.calravio.projectserver.ui.internal;

import java.util.Iterator;
import java.util.List;

/**
 *<p> This class provides common utility methods for the Project Server Plug-in, particularly for input validation.
 */
public class ProjectValidate
{

    /**
     * Every validator writes here on failure, but none clears it on success, so getErrorMessage()
     * reports the most recent failure rather than the most recent call. Validators that start with
     * equals("") throw NullPointerException on a null argument.
     */
    String errorMessage;

    CommonFunctions commonFunctions = new CommonFunctions();

    /**
     * Verifies the validity of a specified requirement ID for use with a Activity.
     * 
     * @param aReqID
     *            String representing the requirement ID.
     * @return True if validation passes or false if validation fails.
     */
    public boolean isValidRequirementID( String aReqID ) {

        // Only the length is checked here. Unlike the name validators, there is no empty-string
        // test and no character test.
        if( !commonFunctions.stringHasValidLength( aReqID, 20 ) ) {
            setErrorMessage( "Requirement ID exceeds maximum length (20)." ); //i18n
            return false;
        } else {
            return true;
        }
    }

    /**
     * Verifies the validity of a specified Project name.
     * 
     * @param aProjectName
     *            String representing the Project name.
     * @return True if validation passes or false if validation fails.
     */
    public boolean isValidProjectName( String aProjectName ) {

        // The order of the tests decides which message the user sees: emptiness first, then
        // length, then characters. Only the first failing test sets the message.
        if( aProjectName.equals( "" ) ) {
            setErrorMessage( "Please specify a Project Name." ); //i18n
        } else if( !commonFunctions.stringHasValidLength( aProjectName, 20 ) ) {
            setErrorMessage( "Project name exceeds maximum length (20)." ); //i18n
        } else if( !commonFunctions.stringHasInvalidChars( aProjectName, "&$@\\#%^<>'\"/:*?!|" ) ) {
            return true;
        } else {
            setErrorMessage( "Project name contains invalid characters." ); //i18n
        }

        return false;

    }

    /**
     * Verifies the validity of a specified Activity name.
     * 
     * @param aTaskName
     *            String representing the Activity name.
     * @param aTaskList
     *            List object containing all Activities for a Project - to verify that the specified Activity name does not exist.
     * @return True if validation passes or false if validation fails.
     */
    public boolean isValidTaskName( String aTaskName, List aTaskList ) {

        // The duplicate test runs before the length test, so an existing name longer than 20
        // characters reports "already exists". Matching is exact and case-sensitive
        // (String.equals).
        if( aTaskName.equals( "" ) ) {
            setErrorMessage( "Please specify an Activity Name." ); //i18n
        } else if( taskExists( aTaskName, aTaskList ) ) {
            setErrorMessage( "Activity already exists for this Project." ); //i18n
        } else if( !new CommonFunctions().stringHasValidLength( aTaskName, 20 ) ) {
            setErrorMessage( "Activity name exceeds maximum length (20)." ); //i18n
        } else if( !commonFunctions.stringHasInvalidChars( aTaskName, "&$@\\#%^<>'\"/:*?!| " ) ) {
            return true;
        } else {
            setErrorMessage( "Activity name contains invalid characters." ); //i18n
        }

        return false;

    }

    /**
     * Verifies the validity of a specified Project description.
     * 
     * @param aProjectDesc
     *            String representing the Project description.
     * @return True if the Project description text is under the maximum character length, otherwise false.
     */
    public boolean isValidProjectDescription( String aProjectDesc ) {

        if( aProjectDesc.equals( "" ) ) {
            setErrorMessage( "Please specify a Project Description." ); //i18n
        } else if( commonFunctions.stringHasValidLength( aProjectDesc, 50 ) ) {
            return true;
        } else {
            setErrorMessage( "Project description exceeds maximum length (50)." );
        }

        return false;

    }

    /**
     * Verifies the validity of a specified Activity description.
     * 
     * @param aTaskDesc
     *            String representing the Activity description.
     * @return True if the Activity description text is under the maximum character length, otherwise false.
     */
    public boolean isValidTaskDescription( String aTaskDesc ) {

        if( aTaskDesc.equals( "" ) ) {
            setErrorMessage( "Please specify an Activity Description." ); //i18n
        } else if( new CommonFunctions().stringHasValidLength( aTaskDesc, 50 ) ) {
            return true;
        } else {
            setErrorMessage( "Activity description exceeds maximum length (50)." );
        }

        return false;

    }

    /**
     * Verifies the validity of a specified Assignee from the current list of available Project Server users.
     * 
     * @param anAssignee
     *            Name of the current Assignee to be verified.
     * @param assignees
     *            Array of UserStruct structures representing all the valid Project Server users.
     * @return True if the Assignee exists, otherwise false.
     */
    public boolean isValidAssignee( String anAssignee, ListUsers.UserStruct[] assignees ) {

        boolean validAssignee = false;

        // The loop stops at the first match. Both sides are trimmed and compared ignoring case, so
        // " Admin " matches "admin". An empty assignees array always fails. A null anAssignee or a
        // null us.name throws NullPointerException.
        for( int i = 0; i < assignees.length && !validAssignee; i++ ) {
            ListUsers.UserStruct us = assignees[i];

            if( anAssignee.trim().equalsIgnoreCase( us.name.trim() ) )
                validAssignee = true;
        }
        if( !validAssignee ) {
            setErrorMessage( "Please specify a valid Assignee." ); //i18n
        }
        return validAssignee;
    }

    /**
     * Verifies the validity of a specified Activity type.
     * 
     * @param aTaskType
     *            String representing the Activity type.
     * @return True if an Activity type has been specified or false if an Activity type has not been specified.
     */
    public boolean isValidTypeOfTask( String aTaskType ) {

        // Only emptiness is tested. Any non-empty value passes, including whitespace.
        if( aTaskType.equals( "" ) ) {
            setErrorMessage( "Please specify a Type of Activity." ); //i18n
            return false;
        } else
            return true;
    }

    /**
     * Verifies the validity of a specified Application name.
     * 
     * @param anApplication
     *            String representing the Application name.
     * @return True if the Application name string is not empty and is under the maximum character length.
     */
    public boolean isValidApplication( String anApplication ) {

        if( anApplication.equals( "" ) ) {
            setErrorMessage( "Please specify an Application." ); //i18n
        } else if( commonFunctions.stringHasValidLength( anApplication, 30 ) ) {
            return true;
        } else {
            setErrorMessage( "Application exceeds maximum length (20)." ); //i18n
        }

        return false;

    }

    /**
     * Verifies the validity of a specified Application development address.
     * 
     * @param aDevAddress
     *            String representing the Application development address.
     * @return True if the Application development address string is not empty and is under the maximum character length.
     */
    public boolean isValidDevelopmentAddress( String aDevAddress ) {

        // Development and runtime addresses follow the same pattern: they must not be empty and
        // are limited to 50 characters.
        if( aDevAddress.equals( "" ) ) {
            setErrorMessage( "Please specify a Development Address." ); //i18n
        } else if( commonFunctions.stringHasValidLength( aDevAddress, 50 ) ) {
            return true;
        } else {
            setErrorMessage( "Development Address exceeds maximum length (50)." ); //i18n
        }

        return false;

    }

    /**
     * Verifies the validity of a specified Application runtime address.
     * 
     * @param aRunTimeAddress
     *            String representing the Application runtime address.
     * @return True if the Application runtime address string is not empty and is under the maximum character length.
     */
    public boolean isValidRuntimeAddress( String aRunTimeAddress ) {

        if( aRunTimeAddress.equals( "" ) ) {
            setErrorMessage( "Please specify a Runtime Address." ); //i18n
        } else if( commonFunctions.stringHasValidLength( aRunTimeAddress, 50 ) ) {
            return true;
        } else {
            setErrorMessage( "Runtime Address exceeds maximum length (50)." ); //i18n
        }

        return false;

    }

    /**
     * Retrieves the error message set by the most recent failed validation<BR>
     * in this class.
     * 
     * @return The current error message text.
     */
    public String getErrorMessage() {

        // This is null until a validation on this instance has failed.
        return errorMessage;

    }

    /**
     * Sets the current Validate class error message.
     * 
     * @param errorMessage
     *            String representing an error message in text format.
     */
    public void setErrorMessage( String errorMessage ) {

        this.errorMessage = errorMessage;

    }

    /**
     * Determines if a specified Project name exists in the current Project list.
     * 
     * @param projName
     *            Name of the current Project to be checked.
     * @param aProjectList
     *            List collection that contains all Project names on the connected repository.
     * @return True if the Project name exists in the list, otherwise false.
     */
    private boolean projectExists( String projName, List aProjectList ) {

        // This is an exact, case-sensitive match that stops at the first hit. Each element must be
        // a String, or the cast throws ClassCastException. A null element throws
        // NullPointerException on equals.
        boolean found = false;
        String projectName = null;

        Iterator iter = aProjectList.listIterator();

        while( ( iter.hasNext() ) && ( !found ) ) {
            projectName = (String)iter.next();

            if( projectName.equals( projName ) ) {
                found = true;
            }
        }

        return found;
    }

    /**
     * Determines if a specified Activity name exists in the current Activity list.
     * 
     * @param aTaskName
     *            Name of the current Activity to be checked.
     * @param aTaskList
     *            List collection that contains all the Activity names for a current Project.
     * @return True if the Activity name exists in the list, otherwise false.
     */
    private boolean taskExists( String aTaskName, List aTaskList ) {

        // An empty list returns false. A null list, a non-String element or a null element throws.
        boolean found = false;
        String taskName = null;

        Iterator iter = aTaskList.listIterator();

        while( ( iter.hasNext() ) && ( !found ) ) {
            taskName = (String)iter.next();

            if( taskName.equals( aTaskName ) ) {
                found = true;
            }
        }

        return found;
    }
}
