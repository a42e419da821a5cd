package com.calravio.fourglstudio.help;

/**
 * This interface provides strings 
 * for defining the context of an action or dialog.
 * These strings provide a means for context-sensitive help (F1).
 */
public interface IContextID
{

	/*
	 * The general naming convention for context IDs is that the id should begin with
	 * the package identifier, followed by help key. For example, if we have a dialog
	 * whose help key is "XML_Element_Editor" and whose package is 
	 * com.calravio.fourglstudio.help, then the context ID for that dialog should be:
	 * public final static String XML_ELEMENT_EDITOR = HELP_ID + "XML_Element_Editor";
	 */
	
	/**
	 * Help ID prefix, the unique identifier for this workbench extra content
	 */
	public static final String HELP_ID = "com.calravio.fourglstudio.help.";

	          
	/** Help ID for the 4GL AdditionalFile Editor */
	public static final String	ADDITIONAL_FILE_EDITOR						= HELP_ID + "AdditionalFileEditor";
		
	/** Help ID for the 4GL Domain Editor */
	public static final String	DOMAIN_EDITOR							= HELP_ID + "DomainEditor";
		
	/** Help ID for the 4GL Function Editor */
	public static final String	FUNCTION_EDITOR							= HELP_ID + "FunctionEditor";
	
	/** Help ID for the 4GL Label Editor */
	public static final String	LABEL_EDITOR							= HELP_ID + "LabelEditor";
	
	/** Help ID for the 4GL Library Editor */
	public static final String	LIBRARY_EDITOR							= HELP_ID + "LibraryEditor";
	
	/** Help ID for the 4GL Menu Editor */
	public static final String	MENU_EDITOR							= HELP_ID + "MenuEditor";
	
	/** Help ID for the 4GL Message Editor */
	public static final String	MESSAGE_EDITOR							= HELP_ID + "MessageEditor";
	
	/** Help ID for the 4GL Question Editor */
	public static final String	QUESTION_EDITOR							= HELP_ID + "QuestionEditor";
	
	/** Help ID for the 4GL Report Script Editor (shares the Script Editor help key) */
	public static final String	REPORT_DEBUG_EDITOR						= HELP_ID + "ScriptEditor";
	
	/** Help ID for the 4GL Report Editor */
	public static final String	REPORT_EDITOR					= HELP_ID + "ReportEditor";
	
	/** Help ID for the 4GL Script Editor */
	public static final String	SCRIPT_EDITOR							= HELP_ID + "ScriptEditor";
	
	/** Help ID for the 4GL Controller Editor */
	public static final String	CONTROLLER_EDITOR						= HELP_ID + "SessionEditor";
	
	/** Help ID for the 4GL Table Editor */
	public static final String	TABLE_EDITOR							= HELP_ID + "TableEditor";
	
	/** Help ID for the New AdditionalFile Wizard */
	public static final String	NEW_ADDITIONALFILE_PAGE						= HELP_ID + "NewAdditionalFilePage";
	
	/** Help ID for the New Controller Wizard */
	public static final String	NEW_CONTROLLER_PAGE						= HELP_ID + "NewControllerPage";
	
	/** Help ID for the New Domain Wizard */
	public static final String	NEW_DOMAIN_PAGE							= HELP_ID + "NewDomainPage";
	
	/** Help ID for the New Form Command Wizard */
	public static final String	NEW_FORMCOMMAND_PAGE						= HELP_ID + "NewFormCommandPage";
	
	/** Help ID for the New Function Wizard */
	public static final String	NEW_FUNCTION_PAGE							= HELP_ID + "NewFunctionPage";
	
	/** Help ID for the New Label Wizard */
	public static final String	NEW_LABEL_PAGE								= HELP_ID + "NewLabelPage";
	
	/** Help ID for the New Library Wizard */
	public static final String	NEW_LIBRARY_PAGE							= HELP_ID + "NewLibraryPage";
	
	/** Help ID for the New Menu Wizard */
	public static final String	NEW_MENU_PAGE							= HELP_ID + "NewMenuPage";
	
	/** Help ID for the New Message Wizard */
	public static final String	NEW_MESSAGE_PAGE							= HELP_ID + "NewMessagePage";
	
	/** Help ID for the New Question Wizard */
	public static final String	NEW_QUESTION_PAGE							= HELP_ID + "NewQuestionPage";
	
	/** Help ID for the New Report Generate Wizard Page */
	public static final String	NEW_REPORT_GENERATE_PAGE					= HELP_ID + "NewReportGeneratePage";
	
	/** Help ID for the New Report Manual Wizard Page */
	public static final String	NEW_REPORT_MANUAL_PAGE				= HELP_ID + "NewReportManualPage";
	
	/** Help ID for the New Report Select Wizard Page */
	public static final String	NEW_REPORT_SELECTION_PAGE					= HELP_ID + "NewReportSelectionPage";
	
	/** Help ID for the New SwComponent Wizard */
	public static final String	NEW_SWCOMPONENT_PAGE							= HELP_ID + "NewSwComponentPage";
	
	/** Help ID for the New Table Wizard */
	public static final String	NEW_TABLE_PAGE							= HELP_ID + "NewTablePage";
	
	/** Help ID for the Duplicate AdditionalFile Wizard */
	public static final String	DUPLICATE_ADDITIONAL_FILE_PAGE					= HELP_ID + "DuplicateAdditionalFilePage";
	
	/** Help ID for the Duplicate Controller Wizard */
	public static final String	DUPLICATE_CONTROLLER_PAGE					= HELP_ID + "DuplicateControllerPage";
	
	/** Help ID for the Duplicate Domain Wizard */
	public static final String	DUPLICATE_DOMAIN_PAGE					= HELP_ID + "DuplicateDomainPage";
	
	/** Help ID for the Duplicate Function Wizard */
	public static final String	DUPLICATE_FUNCTION_PAGE					= HELP_ID + "DuplicateFunctionPage";
	
	/** Help ID for the Duplicate Label Wizard */
	public static final String	DUPLICATE_LABEL_PAGE					= HELP_ID + "DuplicateLabelPage";
	
	/** Help ID for the Duplicate Library Wizard */
	public static final String	DUPLICATE_LIBRARY_PAGE					= HELP_ID + "DuplicateLibraryPage";
	
	/** Help ID for the Duplicate Menu Wizard */
	public static final String	DUPLICATE_MENU_PAGE					= HELP_ID + "DuplicateMenuPage";
	
	/** Help ID for the Duplicate Message Wizard */
	public static final String	DUPLICATE_MESSAGE_PAGE					= HELP_ID + "DuplicateMessagePage";
	
	/** Help ID for the Duplicate Question Wizard */
	public static final String	DUPLICATE_QUESTION_PAGE					= HELP_ID + "DuplicateQuestionPage";
	
	/** Help ID for the Duplicate Report Wizard */
	public static final String	DUPLICATE_REPORT_PAGE					= HELP_ID + "DuplicateReportPage";
	
	/** Help ID for the Duplicate Table Wizard */
	public static final String	DUPLICATE_TABLE_PAGE					= HELP_ID + "DuplicateTablePage";
	
	/** Help ID for the Open Page Task - Page */
	public static final String	TASK_OPEN_PAGE_TASK								= HELP_ID + "TaskOpenPageTask";
	
	/** Help ID for the Open Page Task - Initialize */
	public static final String	TASK_OPEN_PAGE_INIT								= HELP_ID + "TaskOpenPageInit";
	
	/** Help ID for the  4GL Activity Overview Dialog */
	public static final String	ACTIVITY_OVERVIEW_DIALOG							= HELP_ID + "ActivityOverviewDialog";
	
	/** Help ID for the  4GL Assign Activity Dialog */
	public static final String	ASSIGN_ACTIVITY_DIALOG							= HELP_ID + "AssignActivityDialog";
	
	/** Help ID for the  4GL Browse Components Dialog */
	public static final String	BROWSE_COMPONENTS_DIALOG							= HELP_ID + "BrowseComponentsDialog";
	
	/** Help ID for the  4GL Browse Domains Dialog */
	public static final String	BROWSE_DOMAINS_DIALOG						= HELP_ID + "BrowseDomainsDialog";

	/** Help ID for the  4GL Browse Formats Dialog */
	public static final String	BROWSE_FORMATS_DIALOG							= HELP_ID + "BrowseFormatsDialog";
	
	/** Help ID for the  4GL Browse Input Fields Dialog */
	public static final String	BROWSE_INPUT_FIELDS_DIALOG							= HELP_ID + "BrowseInputFieldsDialog";
	
	/** Help ID for the  4GL Browse Labels Dialog */
	public static final String	BROWSE_LABEL_DIALOG							= HELP_ID + "BrowseLabelDialog";
	
	/** Help ID for the  4GL Browse Modules Dialog */
	public static final String	BROWSE_MODULES_DIALOG							= HELP_ID + "BrowseModulesDialog";
	
	/** Help ID for the  4GL Browse Product IDs Dialog */
	public static final String	BROWSE_PRODUCT_IDS_DIALOG		= HELP_ID + "BrowseProductIDsDialog";
	
	/** Help ID for the  4GL Browse Queries Dialog */
	public static final String	BROWSE_QUERIES_DIALOG						= HELP_ID + "BrowseQueriesDialog";
	
	/** Help ID for the  4GL Browse Option Sets Dialog */
	public static final String	BROWSE_OPTIONSETS_DIALOG						= HELP_ID + "BrowseOptionSetsDialog";
		
	/** Help ID for the  4GL Browse Default Report Sizes Dialog */
	public static final String	BROWSE_REPORT_DEFAULT_SIZES_DIALOG						= HELP_ID + "BrowseReportDefaultSizesDialog";
		
	/** Help ID for the  4GL Browse Sessions Dialog */
	public static final String	BROWSE_SESSIONS_DIALOG						= HELP_ID + "BrowseSessionsDialog";
		
	/** Help ID for the  4GL Browse Text Fields Dialog */
	public static final String	BROWSE_TEXT_FIELDS_DIALOG						= HELP_ID + "BrowseTextFieldsDialog";
	
	/** Help ID for the  4GL Clean Workspace Dialog */
	public static final String	CLEAN_WORK_SPACE_DIALOG						= HELP_ID + "CleanWorkspaceDialog";
	
	/** Help ID for the  4GL Connection Config Dialog */
	public static final String	CONNECTION_CONFIG_DIALOG					= HELP_ID + "ConnectionConfigDialog";
	
	/** Help ID for the  4GL Copy From Other Layouts Dialog */
	public static final String	COPY_FROM_OTHER_LAYOUTS_DIALOG						= HELP_ID + "CopyFromOtherLayoutsDialog";
	
	/** Help Id for the 4GL Execute Assignment Dialog*/
	public static final String	DEBUG_EXEC_ASSIGNMENT_DIALOG						= HELP_ID + "ExecuteAssignmentDialog";
	
	/** Help Id for the 4GL Execute Recover Dialog*/
	public static final String	EXECUTE_RECOVER_DIALOG						= HELP_ID + "ExecuteRecoverDialog";
	
	/** Help Id for the 4GL Recover Workspace Dialog*/
	public static final String	RECOVER_WORK_SPACE_DIALOG						= HELP_ID + "RecoverWorkspaceDialog";
	
	/** Help Id for the 4GL Revision Text Dialog*/
	public static final String	REVISION_TEXT_DIALOG						= HELP_ID + "RevisionTextDialog";
	
	/** Help Id for the 4GL Select Chart Dialog*/
	public static final String	SELECT_CHART_DIALOG						= HELP_ID + "SelectChartDialog";
	
	/** Help Id for the 4GL Select Component Dialog*/
	public static final String	SELECT_COMPONENT_DIALOG						= HELP_ID + "SelectComponentDialog";
	
	/** Help Id for the 4GL Select Component Types Dialog*/
	public static final String	SELECT_COMPONENT_TYPES_DIALOG						= HELP_ID + "SelectComponentTypesDialog";
	
	/** Help Id for the 4GL Select Controller Dialog*/
	public static final String	SELECT_CONTROLLER_DIALOG						= HELP_ID + "SelectControllerDialog";
	
	/** Help Id for the 4GL Select Report Dialog*/
	public static final String	SELECT_REPORT_DIALOG						= HELP_ID + "SelectReportDialog";
	
	/** Help Id for the 4GL Select TextField Dialog*/
	public static final String	SELECT_TEXT_FIELD_DIALOG						= HELP_ID + "SelectTextFieldDialog";

	/** Help ID for the Function Breakpoint Property Page */
	public final static String	FUNCTION_BREAKPOINT_PROPERTY_PAGE				= HELP_ID
																		+ "FunctionBreakpointPropertyPage";

	/** Help ID for the Line Breakpoint Property Page */
	public final static String	LINE_BREAKPOINT_PROPERTY_PAGE			= HELP_ID
																		+ "LineBreakpointPropertyPage";

	/** Help ID for the Resource Property Page */
	public final static String	RESOURCE_PROPERTY_PAGE					= HELP_ID
																		+ "ResourcePropertyPage";

	/** Help ID for Watchpoint Breakpoint Property Page */
	public final static String	WATCHPOINT_PROPERTY_PAGE							= HELP_ID
																		+ "WatchpointPropertyPage";

	/***************************************************************
	 * other
	 **************************************************************/
	/** Help ID for the Administrator View */
	public final static String	ADMINISTRATOR_VIEW								= HELP_ID + "AdministratorView";
	
	/** Help ID for the CM Viewer */
	public final static String	CM_VIEWER					= HELP_ID
				+ "CMViewer";
	
	/** Help ID for the Outline Page */
	public final static String	OUTLINE_PAGE							= HELP_ID
				+ "OutLinePage";
	
	/** Help ID for the VSCMarkerView */
	public final static String	VSC_MARKER_VIEW							= HELP_ID
				+ "VSCMarkerView";

	/***************************************************************
	 * Preference Pages
	 **************************************************************/
	
	/** Help ID for the Code Assist Preference Page */
	public final static String	CODEASSIST_PREFERENCE_PAGE							= HELP_ID
			+ "CodeAssistPreferencePage";
	/** Help ID for the Connection Config Page */
	public final static String	CONNECTION_CONFIG_PAGE							= HELP_ID
	+ "ConnectionConfigPage";
	
	/** Help ID for the Folding Preference Page */
	public final static String	FOLDING_PREFERENCE_PAGE							= HELP_ID
			+ "FoldingPreferencePage";
	/** Help ID for the FOURGLCM Preferences Page */
	public final static String	FOURGLCM_PREFERENCES_PAGE							= HELP_ID
	+ "FourglcmPreferencesPage";
	/** Help ID for the Launch Preferences Page */
	public final static String	LAUNCH_PREFERENCES							= HELP_ID
			+ "LaunchPreferences";
	/** Help ID for the Multi page Preferences Page */
	public final static String	MULTIPAGE_PREFERENCES							= HELP_ID
			+ "MultipagePreferences";
	
	/** Help ID for the Project Server Property Page */
	public final static String	PROJECT_SERVER_PROPERTY_PAGE					= HELP_ID + "ProjectServerPropertyPage";
	/** Help ID for the Syntax Preference Page */
	public final static String	SYNTAX_PREFERENCE_PAGE							= HELP_ID
			+ "SyntaxPreferencePage";
	/** Help ID for the Template Preference Page */
	public final static String	TEMPLATE_PREFERENCE_PAGE							= HELP_ID
			+ "TemplatePreferencePage";
	/** Help ID for the Workbench Preferences Page */
	public final static String	WORKBENCH_PREFERENCES							= HELP_ID
			+ "WorkbenchPreferences";
	/** Help ID for the Editor Preferences Page */
	public final static String	EDITOR_PREFERENCE_PAGE							= HELP_ID
			+ "EditorPreference";
	
	
	/***************************************************************
     * Quick Outline and VSC Dialogs
    **************************************************************/
	/** Help ID for the Quick Outline View */
	public final static String	QUICK_OUTLINE_VIEW								= HELP_ID
	+ "QuickOutlineView";
	/** Help ID for the VSC Filter Dialog */
	public final static String	VSC_FILTER_DIALOG							= HELP_ID
	+ "VSCFilterDialog";
	/** Help ID for the VSC Marker Details Dialog */
	public final static String	VSC_MARKER_DETAIL_DIALOG							= HELP_ID
	+ "VSCMarkerDetails";
	/** Help ID for the VSC Warning Help Dialog */
	public final static String	VSC_WARNING_HELP__DIALOG							= HELP_ID
	+ "VSCWarningHelpDialog";
}
