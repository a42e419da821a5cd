/*
 * Converts between the display labels shown to users and the lowercase keys for task types and
 * statuses, and supplies label lists. Each converter walks an if-else chain over the constants and
 * returns the matching counterpart, or null when nothing matches; a null argument throws because
 * equals is called on it. The type constants are private, so type values pass only through these
 * methods. Project and task status lists differ: projects offer Active, tasks offer Opened.
 */
package com.calravio.projectserver.ui.internal;

public class SoftwareProjectTypes {

	/**
	 * Display labels for task types; each pairs with a key below, for example "Defect (intern)"
	 * with "defect.intern".
	 */
	private static final String TYPE_ENHANCEMENT = "Enhancement";
	private static final String TYPE_CHANGE_REQUEST = "Change Request";
	private static final String TYPE_MISCELLANEOUS = "Miscellaneous";
	private static final String TYPE_DEFECT_INTERN = "Defect (intern)";
	private static final String TYPE_DEFECT_EXTERN = "Defect (extern)";
	
	private static final String TYPE_ENHANCEMENT_ENUM = "enhancement";
	private static final String TYPE_CHANGE_REQUEST_ENUM = "change.request";
	private static final String TYPE_MISCELLANEOUS_ENUM = "miscellaneous";
	private static final String TYPE_DEFECT_INTERN_ENUM = "defect.intern";
	private static final String TYPE_DEFECT_EXTERN_ENUM = "defect.extern";
	
	/**
	 * Status labels, paired one-to-one with the lowercase keys below; SoftwareTask.isOpenTask
	 * compares against the key form "opened", not "Opened".
	 */
	public static final String STATUS_OPENED = "Opened" ;
	public static final String STATUS_CREATED = "Created" ;
	public static final String STATUS_ACTIVE = "Active" ;
	
	public static final String STATUS_CANCELLED = "Cancelled" ;
	public static final String STATUS_CLOSED = "Closed" ;
	public static final String STATUS_FINALIZED = "Finalized" ;
	
	public static final String STATUS_OPENED_ENUM = "opened" ;
	public static final String STATUS_CREATED_ENUM = "created" ;
	public static final String STATUS_ACTIVE_ENUM = "active" ;
	
	public static final String STATUS_CANCELLED_ENUM = "cancelled" ;
	public static final String STATUS_CLOSED_ENUM = "closed" ;
	public static final String STATUS_FINALIZED_ENUM = "finalized" ;
	
	/**
	 * Comparison is exact and case-sensitive, so "enhancement" or "Enhancement " returns null,
	 * which callers must handle.
	 */
	public String getTypeOfTaskEnum(String typeOfTaskString) {
		String typeOfTaskEnum = null;
		if(typeOfTaskString.equals(TYPE_ENHANCEMENT)){
			typeOfTaskEnum = TYPE_ENHANCEMENT_ENUM;
		}else if(typeOfTaskString.equals(TYPE_CHANGE_REQUEST)){
			typeOfTaskEnum = TYPE_CHANGE_REQUEST_ENUM;
		}else if(typeOfTaskString.equals(TYPE_DEFECT_INTERN)){
			typeOfTaskEnum = TYPE_DEFECT_INTERN_ENUM;
		}else if(typeOfTaskString.equals(TYPE_DEFECT_EXTERN)){
			typeOfTaskEnum = TYPE_DEFECT_EXTERN_ENUM;
		}else if(typeOfTaskString.equals(TYPE_MISCELLANEOUS)){
			typeOfTaskEnum = TYPE_MISCELLANEOUS_ENUM;
		}

		return typeOfTaskEnum;
	}

	public String getTypeOfTaskString(String typeOfTaskEnum) {
		String typeOfTaskString = null;
		if(typeOfTaskEnum.equals(TYPE_ENHANCEMENT_ENUM)){
			typeOfTaskString = TYPE_ENHANCEMENT;
		}else if(typeOfTaskEnum.equals(TYPE_CHANGE_REQUEST_ENUM)){
			typeOfTaskString = TYPE_CHANGE_REQUEST;
		}else if(typeOfTaskEnum.equals(TYPE_DEFECT_INTERN_ENUM)){
			typeOfTaskString = TYPE_DEFECT_INTERN;
		}else if(typeOfTaskEnum.equals(TYPE_DEFECT_EXTERN_ENUM)){
			typeOfTaskString = TYPE_DEFECT_EXTERN;
		}else if(typeOfTaskEnum.equals(TYPE_MISCELLANEOUS_ENUM)){
			typeOfTaskString = TYPE_MISCELLANEOUS;
		}

		return typeOfTaskString;
	}
	
	/**
	 * Static, unlike the other converters, so it can be called without an instance; an unknown
	 * label such as "Open" returns null.
	 */
	public static String getStatusEnum(String statusString) {
		String statusEnum = null;
		if(statusString.equals(STATUS_CREATED)){
			statusEnum = STATUS_CREATED_ENUM;
		}else if(statusString.equals(STATUS_ACTIVE)){
			statusEnum = STATUS_ACTIVE_ENUM;
		}else if(statusString.equals(STATUS_CANCELLED)){
			statusEnum = STATUS_CANCELLED_ENUM;
		}else if(statusString.equals(STATUS_OPENED)){
			statusEnum = STATUS_OPENED_ENUM;
		}else if(statusString.equals(STATUS_CLOSED)){
			statusEnum = STATUS_CLOSED_ENUM;
		}else if(statusString.equals(STATUS_FINALIZED)){
			statusEnum = STATUS_FINALIZED_ENUM;
		}

		return statusEnum;
	}

	/**
	 * Reverse of getStatusEnum; for example "closed" yields "Closed", while "Closed" returns null.
	 */
	public String getStatusString(String statusEnum) {
		String statusString = null;
		if(statusEnum.equals(STATUS_CREATED_ENUM)){
			statusString = STATUS_CREATED;
		}else if(statusEnum.equals(STATUS_ACTIVE_ENUM)){
			statusString = STATUS_ACTIVE;
		}else if(statusEnum.equals(STATUS_CANCELLED_ENUM)){
			statusString = STATUS_CANCELLED;
		}else if(statusEnum.equals(STATUS_OPENED_ENUM)){
			statusString = STATUS_OPENED;
		}else if(statusEnum.equals(STATUS_CLOSED_ENUM)){
			statusString = STATUS_CLOSED;
		}else if(statusEnum.equals(STATUS_FINALIZED_ENUM)){
			statusString = STATUS_FINALIZED;
		}

		return statusString;
	}
	
	/*
	 * Method to return a String-Array with all values as String
	 * for types of task (Enhancement, Change Request, Miscellaneous, Defect (intern)
	 * and Defect (extern))
	 * @return typesOfTaskString String-Array with all possible values
	 */
	public String[] getTypesOfTaskString() {
		// A new array is built on each call, so a caller may change it without affecting later
		// calls.
		String[] typesOfTaskString = {TYPE_ENHANCEMENT, TYPE_CHANGE_REQUEST, TYPE_MISCELLANEOUS, TYPE_DEFECT_INTERN, TYPE_DEFECT_EXTERN};
		return typesOfTaskString;
	}
	
	/*
	 * Method to return a String-Array with all values as String from Project
	 * (Created, Active, Cancelled, Closed and Finalized)
	 * @return statusString String-Array with all possible values
	 */
	public String[] getProjectStatusString() {
		// Lists Active rather than Opened; getTaskStatusString makes the opposite choice, so the
		// two lists are not interchangeable.
		String[] statusString = {STATUS_CREATED, STATUS_ACTIVE, STATUS_CANCELLED, STATUS_CLOSED, STATUS_FINALIZED};
		return statusString;
	}
	
	/*
	 * Method to return a String-Array with all values as String from Task
	 * (Created, Opened, Cancelled, Closed and Finalized)
	 * @return statusString String-Array with all possible values
	 */
	public String[] getTaskStatusString() {
		String[] statusString = {STATUS_CREATED, STATUS_OPENED, STATUS_CANCELLED, STATUS_CLOSED, STATUS_FINALIZED};
		return statusString;
	}
	
}
