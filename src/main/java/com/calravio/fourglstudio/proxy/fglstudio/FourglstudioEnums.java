/*
 * Defines fixed lookup tables as nested enums: most constants pair a short code string with a
 * readable label, and some add a template name, a parent group or an int code. Every field is
 * final and set only by its constructor, so the constants hold no state that can change after
 * class loading. Callers move between a constant, its stored code and its display text through the
 * getters. A few enums add their own lookups, such as DataType.getDatatype for int codes and the
 * code/description scans in the column-mode, relation and label enums, which return an empty
 * string or null when nothing matches. Codes are plain strings, often with gaps and sometimes out
 * of declaration order, so they have to be looked up rather than computed from ordinal().
 */
package com.calravio.fourglstudio.proxy.fglstudio;

/**
 * This class contains all the enumerations used in the proxy library.
 */
public class FourglstudioEnums {
	
	/**
	 * Bare constants with no code or label attached, so only name() and ordinal() identify them;
	 * ordinals follow declaration order, and inserting a constant mid-list shifts the ordinal of
	 * every later one.
	 */
	public static enum ComboBoxType
	{
		ComponentType, ModuleType, ScriptTemplateType, SessionType, WindowType, SessionStatus,
		StandardScript, StartCommandType, FormCommandShortcut, SessionCommand, StandardCommandGroup,
		ScriptType, LibraryType, DalType, CommandType, BooleanType,
		Alignment, Conversion, SortModeType, RoundingMethod, LayoutType, MultiColumns, FontSize, DataType, DocumentationType,
		FormCommandActivation, FormCommandType, AuthorizationGroup, FormCommandAvailability, FormCommandExecute, FormCommandStartMode,
		KindOfSession, ColumnDeleteMode, ColumnUpdateMode, ColumnReferenceMode, TableRelationType, LabelContextType, MessageType,
		WorkflowEnabled, Dummy, ReportType, QuestionSeverity, MenuFieldType
	}

	/**
	 * Carries a label and a template name but no code. Template names repeat ("UIDatabase" for
	 * both UI entries, "Integration" for Library and Integration), so a template name cannot be
	 * turned back into a single constant.
	 */
	public static enum ScriptTemplateType
	{
		UI_Database("UI Script with Database handling", "UIDatabase"),
		UI_Process("UI Script for Print/Processing Sessions", "UIDatabase"),
		NoEngine("3GL (Without 4GL Engine)", "ThreeGL"),
		Library("General Library", "Integration"),
		Integration("Integration DLL", "Integration"),
		Dal("DAL", "Dal"),
		Dal_SE("DAL (version 2)", "DalTwo"),
		Bol("Business Object Layer", "Bol"),
		Report("Report", "Report"),
		Function("Function","Function");
		
		private final String itemName;
		private final String templateName;
		ScriptTemplateType(String itemName,String templateName)
		{
			this.itemName=itemName;
			this.templateName = templateName;
		}
		
		public String getItemName()
		{
			return itemName;
		}
		
		/**
		 * The accessor name differs from the field it returns and from the getItemTemplate
		 * accessor used by ScriptType, DalType and ModuleType, so code that is generic over these
		 * enums has to call each by its own name.
		 */
		public String getItemTemplateName()
		{
			return templateName;
		}
	}
		
	/**
	 * Codes "1" to "3" follow declaration order, so for example Testing has ordinal 1 and code
	 * "2"; the code is still stored explicitly and is what getItemIndex hands out.
	 */
	public static enum SessionStatus
	{
		Developing("1","Developing"),
		Testing("2","Testing"),
		Finished("3","Finished");

	private final String itemIndex;
	private final String itemName;
	SessionStatus(String index,String name)
	{
		itemIndex = index;
		itemName = name;
	}
	
	public String getItemIndex()
	{
		return itemIndex;
	}
	
	public String getItemName()
	{
		return itemName;
	}	
}
	/**
	 * Each label spells its constant's name exactly, so getItemName() and name() return the same
	 * string for both constants.
	 */
	public static enum BooleanType
	{
		True("True"),
		False("False");
		
		private final String itemName;
		BooleanType(String itemName)
		{
			this.itemName=itemName;
		}
		
		public String getItemName()
		{
			return itemName;
		}
	}
	
	/**
	 * Label only, with no stored code; Not is a real constant with its own label, not an absent
	 * value.
	 */
	public static enum CommandType
	{
		Standard("Standard Command"),
		Form("Form Command"),
		Not("Not Applicable");
		private final String itemName;
		CommandType(String itemName)
		{
			this.itemName=itemName;
		}
		
		public String getItemName()
		{
			return itemName;
		}
	}
	
	/**
	 * Codes skip values (1, 2, 4, 5, 7, 9), so the code cannot be worked out from the ordinal:
	 * Print has ordinal 2 but code "4".
	 */
	public static enum SessionType
	{
		Maintain("1","Maintain"),
		Update("2","Update"),
		Print("4","Print"),
		Display("5","Display"),
		Graph("7","Graph"),
		Conversion("9","Conversion");
		private final String itemIndex;
		private final String itemName;
		
		SessionType(String index,String name)
		{
			itemIndex=index;
			itemName=name;
		}
		public String getItemIndex(){
			return this.itemIndex;
		}
		public String getItemName(){
			return this.itemName;
		}
	}
	 
	/**
	 * Codes are "1", "2" and "5"; only the code, not the ordinal, matches what is stored
	 * elsewhere, for example WithoutMain has ordinal 2 but code "5".
	 */
	public static enum StandardScript
	{
		No("1","No"),
		WithMain("2", "Type 1/2/3 (With Main Table)"),
		WithoutMain("5","Type 4 (Without Main Table)");
		private final String itemIndex;
		private final String itemName;

		StandardScript(String index,String name)
		{
			itemIndex=index;
			itemName=name;
		}
		
		public String getItemIndex()
		{
			return itemIndex;
		}
		public String getItemName()
		{
			return itemName;
		}
	}
	
	
	/**
	 * Its three constants repeat the first three ModuleType entries with the same codes, labels
	 * and templates; the two enums are separate tables, so editing one does not change the other.
	 */
	public static enum ScriptType
	{
		UI_Database("1", "UI Script with Database handling", "UIDatabase"),
		UI_Process("4", "UI Script for Print/Processing Sessions", "UIDatabase"),
		NoEngine("5", "3GL (Without 4GL Engine)", "ThreeGL");
		private final String itemIndex;
		private final String itemName;
		private final String itemTemplate;
		ScriptType(String index,String name,String template){
			itemIndex=index;
			itemName=name;
			itemTemplate=template;
		}
		
		public String getItemIndex(){
			return this.itemIndex;
		}
		public String getItemName(){
			return this.itemName;
		}
		public String getItemTemplate(){
			return this.itemTemplate;
		}
  }
	/**
	 * Dal and Dal_SE use codes "11" and "12", the same codes ModuleType gives its DAL entries;
	 * None stands apart with code "99" and template "NA".
	 */
	public static enum DalType
	{
		Dal("11","DAL","Dal"),
		Dal_SE("12","DAL (version 2)", "DalTwo"),
		None("99","Not Applicable", "NA");
		private final String itemIndex;
		private final String itemName;
		/**
		 * For None this holds "NA" rather than a real template name, so callers that build a
		 * template from it need to treat None separately.
		 */
		private final String itemTemplate;
		DalType(String index,String name,String template){
			itemIndex=index;
			itemName=name;
			itemTemplate=template;
		}
		public String getItemIndex(){
			return itemIndex;
		}
		public String getItemName(){
			return itemName;
		}
		public String getItemTemplate(){
			return itemTemplate;
		}
	}
	
	/**
	 * Codes run "1" to "6" and then jump to "13" to "15", so Wizard, the seventh constant, has
	 * ordinal 6 but code "13".
	 */
	public static enum WindowType
	{
		Modeless("1","Modeless window with Menu"),
		Modal("2","Modal window with Menu"),
		Dialog("3","Dialog"),
		NoWindow("4","No window"),
		Synchronized("5","Synchronized Dialog"),
		List("6","List window"),
		Wizard("13","Wizard"),
		Parameter("14","Parameter"),
		MultiMainTable("15","Multi Main table");
		private final String itemIndex;
		private final String itemName;

		WindowType(String index,String name)
		{
			itemIndex=index;
			itemName=name;			
		}
		public String getItemName()
		{
			return itemName;
		}
		public String getItemIndex()
		{
			return itemIndex;
		}
	}

	/**
	 * Two bare constants with no code or label; only name() and ordinal() tell them apart.
	 */
	public static enum Direction
	{
		Up,Down;
	}
	/**
	 * Codes "1" to "3" follow declaration order; No and Specific are distinct choices, with
	 * Default as code "1".
	 */
	public static enum StartCommandType
	{
		Default("1","Default"),
		No("2","No Standard Command"),
		Specific("3","Specific Standard Command");
		private final String itemIndex;
		private final String itemName;
		StartCommandType(String index,String name)
		{
			itemIndex=index;
			itemName = name;
		}
		public String getItemIndex()
		{
			return itemIndex;
		}
		public String getItemName()
		{
			return itemName;
		}
	}
	
	/**
	 * No uses code "1"; the Ctrl+F entries run from "49" for F1 up one per key to "60" for F12,
	 * and the Ctrl+Shift entries from "65" for A up one per letter to "90" for Z. For example CtF5
	 * gets 49 + 4 = 53, and CtShD gets 65 + 3 = 68. Codes 2 to 48 and 61 to 64 are unused.
	 */
	public static enum FormCommandShortcut
	{
		No("1","Not Applicable"),
		CtF1("49","Ctrl+F1"),
		CtF2("50","Ctrl+F2"),
		CtF3("51","Ctrl+F3"),
		CtF4("52","Ctrl+F4"),
		CtF5("53","Ctrl+F5"),
		CtF6("54","Ctrl+F6"),
		CtF7("55","Ctrl+F7"),
		CtF8("56","Ctrl+F8"),
		CtF9("57","Ctrl+F9"),
		CtF10("58","Ctrl+F10"),
		CtF11("59","Ctrl+F11"),
		CtF12("60","Ctrl+F12"),
		CtShA("65","Ctrl+Shift+A"),
		CtShB("66","Ctrl+Shift+B"),
		CtShC("67","Ctrl+Shift+C"),
		CtShD("68","Ctrl+Shift+D"),
		CtShE("69","Ctrl+Shift+E"),
		CtShF("70","Ctrl+Shift+F"),
		CtShG("71","Ctrl+Shift+G"),
		CtShH("72","Ctrl+Shift+H"),
		CtShI("73","Ctrl+Shift+I"),
		CtShJ("74","Ctrl+Shift+J"),
		CtShK("75","Ctrl+Shift+K"),
		CtShL("76","Ctrl+Shift+L"),
		CtShM("77","Ctrl+Shift+M"),
		CtShN("78","Ctrl+Shift+N"),
		CtShO("79","Ctrl+Shift+O"),
		CtShP("80","Ctrl+Shift+P"),
		CtShQ("81","Ctrl+Shift+Q"),
		CtShR("82","Ctrl+Shift+R"),
		CtShS("83","Ctrl+Shift+S"),
		CtShT("84","Ctrl+Shift+T"),
		CtShU("85","Ctrl+Shift+U"),
		CtShV("86","Ctrl+Shift+V"),
		CtShW("87","Ctrl+Shift+W"),
		CtShX("88","Ctrl+Shift+X"),
		CtShY("89","Ctrl+Shift+Y"),
		CtShZ("90","Ctrl+Shift+Z");
		private final String itemIndex;
		private final String itemName;
		FormCommandShortcut(String index,String name)
		{
			itemIndex = index;
			itemName = name;
		}
		public String getItemIndex()
		{
			return itemIndex;
		}
		public String getItemName()
		{
			return itemName;
		}
	}

	/**
	 * Not (code "1") and NotApplicable (code "5") are separate constants with separate codes, so
	 * they are not interchangeable. The constructor assigns its fields by name, so the order of
	 * the two assignments has no effect.
	 */
	public static enum Alignment
	{
		Not("1","Not"),
		Left("2","Left"),
		Right("3","Right"),
		Centered("4","Centered"),
		NotApplicable("5","Not Applicable");
		private final String itemIndex;
		private final String itemName;
		Alignment(String itemIndex,String itemName)
		{
			this.itemName=itemName;
			this.itemIndex=itemIndex;
		}
		public String getItemName()
		{
			return itemName;
		}
		public String getItemIndex()
		{
			return itemIndex;
		}
	}
	/**
	 * Codes "1" to "4" follow declaration order; as in Alignment, Not and NotApplicable are
	 * separate choices with different codes.
	 */
	public static enum Conversion
	{
		Not("1","Not"),
		ToLower("2","Lower Case"),
		ToUpper("3","Upper Case"),
		NotApplicable("4","Not Applicable");
		private final String itemIndex;
		private final String itemName;
		Conversion(String itemIndex,String itemName)
		{
			this.itemIndex=itemIndex;
			this.itemName=itemName;
		}
		public String getItemIndex(){
			return itemIndex;
		}
		public String getItemName(){
			return itemName;
		}
	}

	/**
	 * Labels are lowercase words that differ from the constant names, so getItemName() rather than
	 * name() gives the stored text, for example "child" for SyncDialog.
	 */
	public static enum ControllerRelationType
	{
		SyncDialog("child"),
		Sattelite("satellite");
		private final String itemName;
		ControllerRelationType(String itemName)
		{
			this.itemName=itemName;
		}
		public String getItemName()
		{
			return itemName;
		}
	}
	
	/**
	 * Fields are declared in the other order from the constructor parameters, but each is assigned
	 * by name, so getItemIndex returns the first argument and getItemName the second.
	 */
	public static enum SortModeType
	{
		No("1","No"),
		Ascending("2","Ascending"),
		Descending("3","Descending"),
		Presorted("4","Presorted");
		private final String itemName;
		private final String itemIndex;
		SortModeType(String index,String itemName)
		{
			this.itemIndex=index;
			this.itemName=itemName;
		}
		public String getItemIndex()
		{
			return itemIndex;
		}
		public String getItemName()
		{
			return itemName;
		}
	}
	
	/**
	 * Codes "1" to "4" in declaration order; NotApplicable uses code "4", not a sentinel such as
	 * "9".
	 */
	public static enum RoundingMethod
	{
		Off("1","Round Off"),
		Up("2","Round Up"),
		Down("3","Round Down"),
		NotApplicable("4","Not Applicable");
		private final String itemIndex;
		private final String itemName;
		RoundingMethod(String itemIndex,String itemName)
		{
			this.itemIndex=itemIndex;
			this.itemName=itemName;
		}
		public String getItemIndex()
		{
			return itemIndex;
		}
		public String getItemName()
		{
			return itemName;
		}
	}
	
	/**
	 * Codes "1" to "7" follow declaration order, so each code is the ordinal plus one (Detail:
	 * ordinal 3, code "4"); reordering the constants would break that match without changing the
	 * stored codes.
	 */
	public static enum LayoutType
	{
		BeforeReport("1","Before Report"),
		Header("2","Header"),
		BeforeField("3","Before Field"),
		Detail("4","Detail"),
		AfterField("5","After Field"),
		Footer("6","Footer"),
		AfterReport("7","After Report");
		
		private final String itemName;
		private final String itemIndex;
		LayoutType(String index,String itemName)
		{
			this.itemName=itemName;
			this.itemIndex=index;
		}
		public String getItemName()
		{
			return itemName;
		}
		public String getItemIndex()
		{
			return itemIndex;
		}
	}
	
	/**
	 * Declaration order does not follow code order: None comes last but has code "1", so values()
	 * yields Horizontal, Vertical, None, and a list sorted by code would put None first.
	 */
	public static enum MultiColumns
	{
		Horizontal("2","Horizontal Order"),
		Vertical("3","Vertical Order"),
		None("1","None");
		private final String itemName;
		private final String itemIndex;
		MultiColumns(String index,String itemName)
		{
			this.itemName=itemName;
			this.itemIndex=index;
		}
		public String getItemName()
		{
			return itemName;
		}
		public String getItemIndex()
		{
			return itemIndex;
		}
	}
	
	/**
	 * Codes are "5", "2", "6", "7" in declaration order, neither sorted nor contiguous, so
	 * values() order is not code order.
	 */
	public static enum FormCommandActivation
	{
		Function("5","Function"),
		Session("2","Session"),
		Method("6","Business Method"),
		Menu("7","Menu");
		private final String itemIndex;
		private final String itemName;
		FormCommandActivation(String index,String itemName)
		{
			this.itemIndex=index;
			this.itemName=itemName;
		}
		public String getItemIndex()
		{
			return itemIndex;
		}
		public String getItemName()
		{
			return itemName;
		}
	}
	
	/**
	 * Codes "1" to "5" follow declaration order.
	 */
	public static enum FormCommandType
	{
		Form("1","Form"),
		Group("2","Group"),
		Field("3","Field"),
		Print("4","Print"),
		Standard("5","Standard");
		private final String itemIndex;
		private final String itemName;
		FormCommandType(String index,String itemName)
		{
			this.itemIndex=index;
			this.itemName=itemName;
		}
		public String getItemIndex()
		{
			return itemIndex;
		}
		public String getItemName()
		{
			return itemName;
		}
	}
		
	/**
	 * Codes rise with declaration order but leave gaps ("1", "9", "25", "29", "31", "32"), so a
	 * code has to be matched against the table rather than computed from the ordinal.
	 */
	public static enum AuthorizationGroup
	{
		None("1","No Authorization"),
		Display("9","Display"),
		PrintDisplay("25","Print/Display"),
		ModifyPrintDisplay("29","Modify/Print/Display"),
		InsertModifyPrintDisplay("31","Insert/Modify/Print/Display"),
		Full("32","Full Authorization");
		private final String itemIndex;
		private final String itemName;
		AuthorizationGroup(String index,String itemName)
		{
			this.itemIndex=index;
			this.itemName=itemName;
		}
		public String getItemIndex()
		{
			return itemIndex;
		}
		public String getItemName()
		{
			return itemName;
		}
	}

	public static enum FormCommandAvailability
	{
		Always("1","Always"),
		OneSelected("2","One Record Selected"),
		AllSelected("3","Records Selected"),
		Never("4","Never");
		private final String itemIndex;
		private final String itemName;
		FormCommandAvailability(String index,String itemName)
		{
			this.itemIndex=index;
			this.itemName=itemName;
		}
		public String getItemIndex()
		{
			return itemIndex;
		}
		public String getItemName()
		{
			return itemName;
		}
	}
	
	/**
	 * Codes "1" to "3" in declaration order; the labels are shown as written.
	 */
	public static enum DynamicIndexSwitching
	{
		No("1","No"),
		Restart("2","Restart when View Fields differ"),
		Always("3","Alwas restart");
		private final String itemIndex;
		private final String itemName;
		DynamicIndexSwitching(String index,String itemName)
		{
			this.itemIndex=index;
			this.itemName=itemName;
		}
		public String getItemIndex()
		{
			return itemIndex;
		}
		public String getItemName()
		{
			return itemName;
		}
	}
	
	/**
	 * Unlike most enums here, the codes are the strings "false" and "true", not digits: Once
	 * stores "false" and EveryOcc stores "true". Boolean.parseBoolean(getItemIndex()) therefore
	 * yields false for Once and true for EveryOcc.
	 */
	public static enum FormCommandExecute
	{
		Once("false","Once"),
		EveryOcc("true","Every Occurrence");
		private final String itemIndex;
		private final String itemName;
		FormCommandExecute(String index,String itemName)
		{
			this.itemIndex=index;
			this.itemName=itemName;
		}
		public String getItemIndex()
		{
			return itemIndex;
		}
		public String getItemName()
		{
			return itemName;
		}
	}
	
	/**
	 * Codes "1" to "4" in declaration order, with NotApplicable set apart at "9".
	 */
	public static enum FormCommandStartMode
	{
		Modal("1","Modal"),
		Modeless("2","Modeless"),
		Synchronized("3","Synchronized Child"),
		ModalOverview("4","Modal Overview"),
		NotApplicable("9","Not Applicable");
		private final String itemIndex;
		private final String itemName;
		FormCommandStartMode(String index,String itemName)
		{
			this.itemIndex=index;
			this.itemName=itemName;
		}
		public String getItemIndex()
		{
			return itemIndex;
		}
		public String getItemName()
		{
			return itemName;
		}
	}

	/**
	 * Overview and Details use "1" and "2", and NotApplicable uses "9", the same code
	 * FormCommandStartMode gives its NotApplicable.
	 */
	public static enum KindOfSession
	{
		Overview("1","Overview Window"),
		Details("2","Details Window"),
		NotApplicable("9","Not Applicable");
		private final String itemIndex;
		private final String itemName;
		KindOfSession(String index,String itemName)
		{
			this.itemIndex=index;
			this.itemName=itemName;
		}
		public String getItemIndex()
		{
			return itemIndex;
		}
		public String getItemName()
		{
			return itemName;
		}
	}
	
	/**
	 * Codes run "1" to "24" in declaration order. Each User_n entry has code n + 8, for example
	 * User_1 is "9" and User_16 is "24".
	 */
	public static enum FontSize
	{
		Large("1","Large (10 cpi)"),

		Small("2","Small (17.1 cpi)"),

		Middle("3","Middle (12 cpi)"),

		DoubleWide("4","Double Wide"),

		NLQ("5","Near Letter Quality"),

		Italic("6","Italic"),

		Superscript("7","Superscript"),

		Subscript("8","Subscript"),

		User_1("9","User Font 1"),

		User_2("10","User Font 2"),

		User_3("11","User Font 3"),

		User_4("12","User Font 4"),

		User_5("13","User Font 5"),

		User_6("14","User Font 6"),

		User_7("15","User Font 7"),

		User_8("16","User Font 8"),

		User_9("17","User Font 9"),

		User_10("18","User Font 10"),

		User_11("19","User Font 11"),

		User_12("20","User Font 12"),

		User_13("21","User Font 13"),

		User_14("22","User Font 14"),

		User_15("23","User Font 15"),

		User_16("24","User Font 16");
		
		private final String itemName;
		/**
		 * Named index rather than itemIndex like most enums here, but still returned through
		 * getItemIndex, so callers see the usual accessor.
		 */
		private final String index;

		FontSize(String index,String itemName)
		{
			this.index=index;
			this.itemName=itemName;
		}
		public String getItemName()
		{
			return itemName;
		}
		public String getItemIndex()
		{
			return index;
		}
	}
	
	/**
	 * Codes run "1" to "12" and then "14"; no constant has code "13". Inside this enum body, names
	 * such as String, Integer and Long used as expressions refer to the constants below, as in the
	 * switch in getDatatype, while in type positions, like the field declarations, they still name
	 * the java.lang types.
	 */
	public static enum DataType {
		Byte("1","Byte"),
		Integer("2","Integer"),
		Long("3","Long"),
		Float("4","Float"),
		Double("5","Double"),
		String("6","String"),
		Enumerated("7","Enumerated"),
		Set("8","Set"),
		Date("9","Date"),
		Text("10","Text"),
		MultiByte("11","MultiByte String"),
		UTC("12","UTC Date/Time"),
		Blob("14","Binary Large Object");
		

		private final String itemName;
		private final String index;

		DataType(String index,String itemName)
		{
			this.index=index;
			this.itemName=itemName;
		}
		public String getItemName()
		{
			return itemName;
		}
		public String getItemIndex()
		{
			return index;
		}
		
		/**
		 * Maps an int code to its constant by a hand-written switch, so a new constant needs a new
		 * case here as well. Stored codes are strings, so a caller has to parse getItemIndex() to
		 * an int first. For example getDatatype(14) returns Blob, while getDatatype(13),
		 * getDatatype(0) and any other value with no case fall out of the switch.
		 */
		public static DataType getDatatype(int index){
			
			switch(index) {
			case 1 : return Byte;
			case 2 : return Integer;
			case 3 : return Long;
			case 4 : return Float;
			case 5 : return Double;
			case 6: return String;
			case 7: return Enumerated;
			case 8 : return Set;
			case 9: return Date;
			case 10 : return Text;
			case 11 :return MultiByte;
			case 12 :return UTC;
			case 14 :return Blob;
			}
			// Reached for any int with no case, including 13 and all negatives, so callers must
			// check for null before using the result.
			return null;
		}
		
	}
	
	/**
	 * Codes "1" to "9" in declaration order. SessionCommand refers to these constants as its
	 * groups, with NotApplicable ("9") used for its Default and None entries.
	 */
	public static enum SessionCommandGroup
	{
		Modify("1","Modify"),
		Record("2","Record"),
		File("3","File"),
		Group("4","Group"),
		View("5","View"),
		Form("6","Form"),
		Tools("7","Tools"),
		Window("8","Window"),
		NotApplicable("9","Not Applicable");
		private final String index;
		private final String itemName;
		SessionCommandGroup(String index,String itemName)
		{
			this.index=index;
			this.itemName=itemName;
		}
		public String getItemIndex()
		{
			return index;
		}
		public String getItemName()
		{
			return itemName;
		}
	}
	
	
	/**
	 * Each constant carries a code, a label and an optional group from SessionCommandGroup. Codes
	 * rise with declaration order from "-1" to "91" but skip 19, 22, 38, 65 and 74, so parsing a
	 * code gives no position in values().
	 */
	public static enum SessionCommand
	{
		/**
		 * The only entries with negative and zero codes, "-1" and "0"; parse them as signed
		 * values. Both use the NotApplicable group rather than null.
		 */
		Default("-1","Default Start Command",SessionCommandGroup.NotApplicable),	
		None("0","No Start Command",SessionCommandGroup.NotApplicable),
		StartSet("1","New Group",SessionCommandGroup.Group),
		FirstView("2","First Group",SessionCommandGroup.Group),
		NextView("3","Next Group",SessionCommandGroup.Group),
		PreviousView("4","Previous Group",SessionCommandGroup.Group),
		LastView("5","Last Group",SessionCommandGroup.Group),
		DefFind("6","Find Record",SessionCommandGroup.Modify),
		FindData("7","Refresh Record(s)",SessionCommandGroup.View),
		FirstSet("8","First Record(s)",SessionCommandGroup.Record),
		NextSet("9","Next Record(s)",SessionCommandGroup.Record),
		DisplaySet("10","Display Record(s)",SessionCommandGroup.File),
		PreviousSet("11","Previous Record(s)",SessionCommandGroup.Record),
		RotateCurrency("12","Rotate Currency",SessionCommandGroup.Tools),
		LastSet("13","Last Record(s)",SessionCommandGroup.Record),		
		AddSet("14","New",SessionCommandGroup.File),
		UpdateDb("15","Save Record(s)",SessionCommandGroup.File),
		DuplicateOcc("16","Duplicate Record",SessionCommandGroup.Modify),
		RecoverSet("17","Undo Changes",SessionCommandGroup.Modify),
		MarkDelete("18","Delete Record(s)",SessionCommandGroup.Modify),
		ChangeOrder("20","Sort by",SessionCommandGroup.View),		
		ModifySet("21","Modify Record(s)",SessionCommandGroup.File),
		PrintData("23","Print Report",SessionCommandGroup.File),		
		CreateJob("24","Make Job",SessionCommandGroup.Tools),			
		ChangeForm("25","List of Forms",SessionCommandGroup.Form),
		FirstForm("26","First Form",SessionCommandGroup.Form),		
		NextForm("27","Next Form",SessionCommandGroup.Form),			
		PreviousForm("28","Previous Form",SessionCommandGroup.Form),		
		LastForm("29","Last Form",SessionCommandGroup.Form),
		/**
		 * From here on, many constants pass null as their group, so a null group and the
		 * NotApplicable group are two different results that callers must tell apart.
		 */
		FindGroup("30","Find a Group",null),
		ResizeTab("31","Resize Tab",null),		
		CustomizeGrid("32","Customize Grid",null),		
		CustomSettings("33","Customize the Window Settings",null),		
		Browse("34","Zoom",null),
		Interrupt("35","Auto Refresh",SessionCommandGroup.View),		
		EndProgram("36","Save Data and Exit",SessionCommandGroup.File),		
		AbortProgram("37","Cancel",SessionCommandGroup.File),
		TextManager("39","Text Manager",SessionCommandGroup.Modify),
		RunJob("40","Run a Job",null),
		GlobalDelete("41","Delete Range",SessionCommandGroup.Modify),
		GlobalCopy("42","Duplicate Group",SessionCommandGroup.Group),
		SaveDefaults("43","Save Defaults",SessionCommandGroup.Window),
		GetDefaults("44","Get Defaults",SessionCommandGroup.Window),
		StartChart("45","Start Chart",SessionCommandGroup.Tools),
		StartQuery("46","Filter",SessionCommandGroup.View),	
		SelectAll("47","Select All",SessionCommandGroup.Modify),
		Custom_0("48","User 0",null),
		Custom_1("49","User 1",null),
		Custom_2("50","User 2",null),
		Custom_3("51","User 3",null),
		Custom_4("52","User 4",null),
		Custom_5("53","User 5",null),
		Custom_6("54","User 6",null),
		Custom_7("55","User 7",null),
		Custom_8("56","User 8",null),
		Custom_9("57","User 9",null),
		SwitchWindows("58","Toggle Between Overview and Details",null),
		Synchronize("59","Check Validity of the Data",null),		
		AskHelpInfo("60","Display the Help of This Session",null),
		FieldBrowse("61","Start Browse Session for This Field",null),		
		Calculator("62","Start the Calculator",null),		
		Calendar("63","Start the Calendar",null),		
		BMS("64","BMS",null),
		SentToDesktop("66","Sent to Desktop",null),
		HideFields("67","Hide Fields",null),			
		CommandCut("68","Delete Selection to Clipboard",null),		
		CommandCopy("69","Copy Selection to Clipboard",null),	
		CommandPaste("70","Insert Clipboard Contents",null),
		FieldHelp("71","What's This?",null),		
		HelpIndex("72","Display Available Help Information",null),		
		ToClipboard("73","Copy a Range of Records to the Clipboard",null),
		Glossary("75","Show the Glossary",null),		
		UsingHelp("76","Explains how you can use Help",null),		
		AboutBaan("77","Displays information about BaanERP",null),		
		Reference("78","List basic tasks and navigational help",null),	
		Processes("79","Processes",null),		
		Attachements("80","Show the attachments",null),
		CanacelWork("81","Exit, work item remains in work list",null),
		SuspendWork("82","Exit, work item remains in own work list",null),
		AbortWork("83","Exit, work item is sent to manager",null),
		NextWork("84","Load data of next work item on work list",null),
		CurrentWork("85","Refresh data of current work item",null),
		FreezeColumns("86","Lock selected columns",null),
		UnfreezeColumns("87","Unlock columns",null),
		SendToEditor("88","Create a Document from Selection",null),
		SendToEmail("89","Send selection as a mail message",null),
		SendToTaskList("90","Add selection to task list",null),
		SendData("91","Send Data",null);
		private final String index;
		private final String itemName;
		/**
		 * May be null for constants declared without a group; only Default and None use
		 * NotApplicable.
		 */
		private final SessionCommandGroup standardCommandGroup;

		SessionCommand(String index,String name,SessionCommandGroup commandGroup)
		{
			this.index=index;
			this.itemName=name;
			this.standardCommandGroup=commandGroup;
		}
		public String getItemIndex()
		{
			return index;
		}
		public String getItemName()
		{
			return itemName;
		}
		/**
		 * Returns null for every constant constructed with a null group, for example FindGroup,
		 * Custom_0 to Custom_9 and SendData, so check the result before calling its methods.
		 */
		public SessionCommandGroup getStandardCommandGroup()
		{
			return standardCommandGroup;
		}
	}
	
	/**
	 * Codes "6", "7" and "16" and their labels match the Library, Integration and Bol entries of
	 * ModuleType. The getters differ from most enums here: the code comes from getIndex, and
	 * getItemName returns the field named itemDescription.
	 */
	public static enum LibraryType
	{
		Library("6","General Library"),
		IntDLL("7","Integration DLL"),
		Bol("16","Business Object Layer");
		private final String index;
		private final String itemDescription;
		LibraryType(String index,String itemDescription){
			this.index=index;
			this.itemDescription=itemDescription;
		}
		public String getIndex(){
			return this.index;
		}
		public String getItemName(){
			return this.itemDescription;
		}
	}
	
	/**
	 * Each code spells its constant's name exactly, so getName() returns the same string as
	 * name(); for example zeroToMany gives "zeroToMany". getName is a separate method and does not
	 * override the final name().
	 */
	public static enum ColumnMultiplicity{
		oneToOne("oneToOne","One to One"),
		zeroToOne("zeroToOne","Zero to One"),
		zeroToMany("zeroToMany","Zero to Many"),
		oneToMany("oneToMany","One to Many");
		private final String name;
		private final String description;
		ColumnMultiplicity(String name,String description){
			this.name=name;
			this.description=description;
		}
		public String getName(){
			return name;
		}
		public String getDescription(){
			return description;
		}
	}
	
	/**
	 * Description only, with no separate code, so getItemDescription is the only stored text;
	 * MandatoryUnlessEmpty is distinct from both Mandatory and NotMandatory.
	 */
	public static enum ColumnReferenceMode
	{
		Mandatory("Mandatory"),
		MandatoryUnlessEmpty("Mandatory unless empty"),		
		NotMandatory("Not Mandatory"),		
		NotApplicable("Not Applicable");

	
		private final String itemDescription;
		ColumnReferenceMode(String itemDescription)
		{
			this.itemDescription=itemDescription;
		}
		public String getItemDescription()
		{
			return itemDescription;
		}
	}
	/**
	 * Each constant pairs a short code (held in itemName) with a description; the codes are
	 * lowercase or camel-case words, not digits.
	 */
	public static enum ColumnDeleteMode
	{
		CascadeDelete("cascade","Child will be deleted"),
		Restricted("restrict","Restricted (with counter)"),
		Nullify("setNull","Nullifies"),
		Lookup("lookup","Lookup (restricted)"),
		None("noAction","No check");
		private final String itemName;
		private final String itemDescription;
		ColumnDeleteMode(String itemName,String itemDescription)
		{
			this.itemName=itemName;
			this.itemDescription=itemDescription;
		}
		
		public String getItemName()
		{
			return itemName;
		}
		
		public String getItemDescription()
		{
			return itemDescription;
		}	
		
		/**
		 * Instance method that ignores its receiver, so any constant can be used to call it. It
		 * scans all values() and compares each code with the argument ignoring case, so "CASCADE"
		 * yields "Child will be deleted". The loop has no break, so the last match would win, but
		 * the codes are distinct. An unknown or null argument makes every equalsIgnoreCase call
		 * return false, and the result stays "".
		 */
		public String getItemDescription(String index)
		{
			String changeModeDescription="";
			
			for(ColumnDeleteMode fca:values())
			{
				if((fca.getItemName()).equalsIgnoreCase(index))
					changeModeDescription=fca.getItemDescription();
			}
			// Empty string, not null, signals no match, so callers must test for "" rather than
			// null.
			return changeModeDescription;
		}
		
		/**
		 * Reverse of the method above: matches descriptions ignoring case and returns the code, so
		 * "nullifies" gives "setNull". No match, including a null argument, returns "".
		 */
		public String getIndex(String description)
		{
			String changeModeName="";
			
			for(ColumnDeleteMode fca:values())
			{
				if((fca.getItemDescription()).equalsIgnoreCase(description))
					changeModeName=fca.getItemName();
			}
			return changeModeName;
		}
	}
	
	/**
	 * Uses the same five codes as ColumnDeleteMode. Only the cascade description differs ("Child
	 * will be updated"); the other four descriptions are identical in both enums, so text from one
	 * lookup matches the other for those four.
	 */
	public static enum ColumnUpdateMode
	{
		CascadeUpdate("cascade","Child will be updated"),
		Restricted("restrict","Restricted (with counter)"),
		Nullify("setNull", "Nullifies"),
		Lookup("lookup", "Lookup (restricted)"),
		None("noAction", "No check");

		private final String itemName;
		private final String itemDescription;
		
		ColumnUpdateMode(String itemName,String itemDescription)
		{
			this.itemName=itemName;
			this.itemDescription=itemDescription;
		}
		
		public String getItemName()
		{
			return itemName;
		}
		
		public String getItemDescription()
		{
			return itemDescription;
		}
		
		/**
		 * Same scan as in ColumnDeleteMode: a case-insensitive code match gives the description,
		 * for example "lookup" gives "Lookup (restricted)". No match, including a null argument,
		 * leaves the empty string.
		 */
		public String getItemDescription(String index)
		{
			String updateModeDescription="";
			
			for(ColumnUpdateMode fca:values())
			{
				if((fca.getItemName()).equalsIgnoreCase(index))
					 updateModeDescription=fca.getItemDescription();
			}
			return updateModeDescription;
		}
		
		/**
		 * Description-to-code scan. Because Restricted's description is shared with
		 * ColumnDeleteMode, "restricted (with counter)" gives "restrict" in both enums. Returns ""
		 * when nothing matches.
		 */
		public String getIndex(String description)
		{
			String updateModeName="";
			
			for(ColumnUpdateMode fca:values())
			{
				if((fca.getItemDescription()).equalsIgnoreCase(description))
					updateModeName=fca.getItemName();
			}
			return updateModeName;
		}
	}
	/**
	 * All is stored under the code "allInOne", not its constant name, so name() and getIndex()
	 * differ for All and Specified, and for None only in case.
	 */
	public static enum TableRelationType
	{
		None("none","No Relations"),
		All("allInOne","All Fields"),
		Specified("specified","Specified Relations");
		private final String index;
		private final String itemDescription;
		TableRelationType(String index, String itemDescription)
		{
			this.index=index;
			this.itemDescription=itemDescription;
		}
		public String getIndex()
		{
			return index;
		}
		public String getItemDescription()
		{
			return itemDescription;
		}
		/**
		 * Code-to-description scan ignoring case: "ALLINONE" gives "All Fields". The result is ""
		 * for an unknown code or null.
		 */
		public String getItemDescription(String index)
		{
			String relationTypeText="";
			
			for(TableRelationType fca:values())
			{
				if((fca.getIndex()).equalsIgnoreCase(index))
					 relationTypeText=fca.getItemDescription();
			}
			return relationTypeText;
		}
		
		/**
		 * Description-to-code scan ignoring case: "specified relations" gives "specified". The
		 * result is "" when nothing matches.
		 */
		public String getIndex(String description)
		{
			String relationIndex="";
			
			for(TableRelationType fca:values())
			{
				if((fca.getItemDescription()).equalsIgnoreCase(description))
					relationIndex=fca.getIndex();
			}
			return relationIndex;
		}
	}
	
	/**
	 * The only enum here whose code is an int (1 and 2) instead of a string; each itemName spells
	 * its constant's name, so name() equals getItemName().
	 */
	public static enum DocumentationType
	{
		relnotes(1, "relnotes", "Release notes"),
		techdoc(2, "techdoc", "Technical documentation");

		
		private final int index;
		private final String itemName;
		private final String itemDescription;
				
		DocumentationType(int index, String itemName,String itemDescription)
		{
			this.index=index;
			this.itemName=itemName;
			this.itemDescription=itemDescription;
		}

		public int getIndex()
		{
			return index;
		}		
		
		public String getItemName()
		{
			return itemName;
		}
		
		public String getItemDescription()
		{
			return itemDescription;
		}
	}
	
	/**
	 * Codes "1" to "12" follow declaration order, so each code is the ordinal plus one (form_cmd:
	 * ordinal 9, code "10"). Constant names are lowercase and differ from the descriptions.
	 */
	public static enum LabelContextType
	{
		general("1", "General use"),
		description("2", "Session, Table or Report Description"),
		enumerate("3", "Enumerates"),
		indices("4", "Indices"),
		charts("5", "Charts"),
		menus("6", "Menu's and MenuFields"),
		ch_opt("7", "Chart Application Options"),
		bus_obj("8", "Business Objects"),
		sub_func("9", "Sub Functions"),
		form_cmd("10", "Form Commands"),
		external("11", "External Use"),
		form_casc_menu("12", "Cascading Item on Button");
		
		private final String index;
		private final String itemDescription;
		LabelContextType(String index,String itemDescription)
		{
			this.index=index;
			this.itemDescription=itemDescription;
		}
		public String getIndex()
		{
			return index;
		}
		public String getItemDescription()
		{
			return itemDescription;
		}
		
		/**
		 * Instance method that ignores its receiver. It scans all values() and returns the
		 * constant whose code equals the argument, for example "10" gives form_cmd. Unlike the
		 * column-mode lookups it returns null, not "", when nothing matches, including for null or
		 * for padded input such as " 10" or "010", because the comparison is on exact text apart
		 * from case.
		 */
		public LabelContextType getEnum(String index)
		{
			LabelContextType lblContext=null;
			for(LabelContextType fca:values())
			{
				if((fca.getIndex()).equalsIgnoreCase(index))
					lblContext=fca; 
			}
			return lblContext;
		}
	}
	
	/**
	 * Codes "1" and "2" with descriptions; the fields use an m_ prefix but are read through the
	 * usual getIndex and getItemDescription accessors.
	 */
	public static enum MessageType
	{
		warning("1","Warning"),
		error("2","Error");
		
		private final String m_index;
		private final String m_itemDescription;
		MessageType(String index, String itemDescription)
		{
			this.m_index=index;
			this.m_itemDescription=itemDescription;
		}
		public String getIndex()
		{
			return m_index;
		}
		public String getItemDescription()
		{
			return this.m_itemDescription;
		}
	}
	
	/**
	 * Each code spells its constant's name exactly, so MessageType-style getIndex() equals name(),
	 * and WorkflowEnabled.valueOf(getIndex()) returns the same constant; valueOf is
	 * case-sensitive, so this holds only for the exact code text.
	 */
	public static enum WorkflowEnabled
	{
		notchecked("notchecked","Not Checked"),
		singleredo("singleredo","Single/Redoable"),				
		singlenotredo("singlenotredo","Single/Not Redoable"),
		contredo("contredo","Container/Redoable"),
		contnotredo("contnotredo","Container/Not Redoable"),
		singlecontredo("singlecontredo","Single/Container/Redoable"),
		singlecontnotredo("singlecontnotredo","Single/Container/Not Redoable"),
		notallowed("notallowed","Not Workflow Enabled");
		
		private final String index;
		private final String itemDescription;
		WorkflowEnabled(String index, String itemDescription)
		{
			this.index=index;
			this.itemDescription=itemDescription;
		}
		public String getIndex()
		{
			return index;
		}
		public String getItemDescription()
		{
			return itemDescription;
		}
	}
	
	/**
	 * The descriptions, not the codes, carry the boolean text: allowed has description "true" and
	 * notallowed "false", so Boolean.parseBoolean(getItemDescription()) gives true only for
	 * allowed.
	 */
	public static enum WebtopEnabled
	{
		allowed("allowed","true"),
		notallowed("notallowed","false");
		
		private final String index;
		private final String itemDescription;
		WebtopEnabled(String index, String itemDescription)
		{
			this.index=index;
			this.itemDescription=itemDescription;
		}
		public String getIndex()
		{
			return index;
		}
		public String getItemDescription()
		{
			return itemDescription;
		}
	}
	
	/**
	 * Codes "1" to "3" follow declaration order, and each label repeats its code as "Type n".
	 */
	public static enum ReportType
	{
		type_1("1","Type 1"),
		type_2("2","Type 2"),				
		type_3("3","Type 3");
		
		private final String itemIndex;
		private final String itemName;
		ReportType(String index,String name)
		{
			itemIndex=index;
			itemName=name;
		}
		public String getItemIndex()
		{
			return itemIndex;
		}
		public String getItemName()
		{
			return itemName;
		}
	}

	/**
	 * Codes "1" to "3" rise with severity in declaration order: Information "1", Warning "2",
	 * Critical "3".
	 */
	public static enum QuestionAndMessageSeverity
	{
		Information("1", "Information"),
		Warning("2","Warning"),				
		Critical("3","Critical");
		
		private final String itemIndex;
		private final String itemDescription;
		QuestionAndMessageSeverity(String index, String itemDescription)
		{
			itemIndex = index;
			this.itemDescription = itemDescription;
		}
		public String getItemIndex()
		{
			return itemIndex;
		}
		public String getItemDescription()
		{
			return itemDescription;
		}
	}
	
	/**
	 * Codes "1", "4", "5", "6", "7", "11", "12", "16" leave gaps and rise with declaration order.
	 * The same code/label pairs appear in ScriptType, DalType and LibraryType, and these copies
	 * are not linked. Template names repeat, with "UIDatabase" and "Integration" each used twice.
	 */
	public static enum ModuleType
	{
		UI_Database("1", "UI Script with Database handling", "UIDatabase"),
		UI_Process("4", "UI Script for Print/Processing Sessions", "UIDatabase"),
		NoEngine("5", "3GL (Without 4GL Engine)", "ThreeGL"),
		Library("6", "General Library", "Integration"),
		Integration("7", "Integration DLL", "Integration"),
		Dal("11", "DAL", "Dal"),
		Dal_SE("12", "DAL (version 2)", "DalTwo"),
		Bol("16", "Business Object Layer", "Bol");
		
		private final String itemIndex;
		private final String itemName;
		private final String itemTemplate;
		ModuleType(String index,String name, String template){
			itemIndex=index;
			itemName=name;
			itemTemplate=template;
		}
		
		public String getItemIndex(){
			return this.itemIndex;
		}
		public String getItemName(){
			return this.itemName;
		}
		public String getItemTemplate(){
			return this.itemTemplate;
		}
  }
	
	// Enumeration for use with Menu fields.
	public static enum MenuFieldType
	{
		/**
		 * Codes "1" to "4" follow declaration order, and the code is read through getItemIndex
		 * while the label comes from getItemDescription.
		 */
		Session("1", "Session"),
		Menu("2", "Menu"),
		Shell_Program("3", "Shell Program"),				
		Query("4","Query");
		
		private final String index;
		private final String itemDescription;
		MenuFieldType(String index, String itemDescription)
		{
			this.index = index;
			this.itemDescription = itemDescription;
		}
		public String getItemIndex()
		{
			return index;
		}
		public String getItemDescription()
		{
			return itemDescription;
		}
	}
	
	/**
	 * Codes "1" and "2" in declaration order; the descriptions are lowercase forms of the constant
	 * names, so they match name() only when case is ignored.
	 */
	public static enum RelationShipType
	{
		Association("1","association"),
		Aggregation("2","aggregation");
		
		private final String index;
		private final String itemDescription;
		RelationShipType(String index, String itemDescription)
		{
			this.index=index;
			this.itemDescription=itemDescription;
		}
		public String getItemIndex()
		{
			return index;
		}
		public String getItemDescription()
		{
			return itemDescription;
		}
	}
	
}
