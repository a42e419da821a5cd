/*
 * Enumerates the kinds of items a validation check can point at. Each constant carries a fixed
 * human-readable label that getItemDescription() returns. Problem stores one of these as its
 * origin.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

/**
 * Represents the items which can be checked for validation problems...
 */
public enum ProblemOrigin {

	TIV ("Tools Interface Version"),
	PidSource ("Source Product ID"),
	PidObject ("Object Product ID"),

	SessionName ("Session Name"),
	AdditionalFileName ("Additional File Name"),
	AdditionalFileDesc ("Additional File Description"),

	ModuleName ("Module Name"),

	TableName ("Table Name"),
	TablePermit ("Table Permission"),
	TableUpdRef ("Update Reference Message"),
	TableDelRef ("Delete Reference Message"),
	TableFieldRef ("Field Reference Message"),
	ColumnRef("Column reference table"),
	
	ReportName ("Report Name"),
	LabelName ("Label Name"),

	LabelOfObject("Label of Object"),
	IndexField ("Index Field"),
	FieldName ("Field Name"),
	DomainName ("Domain Name"),
	DomainDesc ("Domain Description"),
	InitialValue ("Initial Value"),

	LibraryName ("Library Name"),
	LibraryDesc ("Library Description"),

	FunctionName ("Function Name"),
	FunctionDesc ("Function Description"),

	QuestionName ("Question Name"),
	QuestionDescription ("Question Description"),
	QuestionDomain ("Question Domain"),
	QuestionDefaultAnswer ("Question Default Answer"),
	/**
	 * Shares its label with QuestionDescription, so a label cannot be mapped back to a single
	 * constant.
	 */
	QuestionSecondaryDescription("Question Description"),
	
	MessageName ("Message Name"),
	MessageDescription ("Message Description"),
	/**
	 * Shares its label with MessageDescription; switch on the constant, not on its label, to tell
	 * them apart.
	 */
	MessageSecondaryDescription ("Message Description"),
	
	MenuName ("Menu Name"),
	MenuDescription ("Menu Description"),
	MenuFieldType ("Menu Entry Type"),
	MenuFieldName ("Menu Entry Name"),
	
	SyncSession("Synchronized Session"),
	RefSession("Reference Session"),
	SatSession("Satellite Session"),
	ModuleRel("Module Relationship"),
	TextField("Text Field"),
	FormCommand("Form Command"),
	DispFormat("Display Format"),
	DispLength("Display Length"),
	DivideFactor("Divide Factor"),
	DigBeforeDec("Digits Before Decimal"),
	RangeMess("Range Message"),
	EnumPos("Enumeration Position"),
	EnumName("Enumeration Name"),
	EnumDesc("Enumeration Description"),
	LabelDesc("Label Description"),
	Unknown ("Unknown"),
	ComponentSource("Component Source"),
	ReportPageWidth ("Page Width"),
	ReportLength ("Page Length"),
	ReportFootMargin ("Foot Margin"),
	/**
	 * Several report entries carry a label that describes the fault rather than the item, starting
	 * with "invalid", and ReportLayout reads "Duplicate Layout"; text built from
	 * getItemDescription() shows these exactly as written.
	 */
	ReportInputField ("invalid InputField"),
	ReportDomain ("invalid Domain"),
	ReportDepth ("invalid Depth"),
	ReportLayoutType ("invalid Layout Type"),
	ReportLayoutFieldName ("invalid Field Name"),
	ReportLayoutNumber ("invalid Number"),
	ReportLayoutOutputExpr ("invalid OutputExpression"),
	ReportLayout ("Duplicate Layout"),
	ReportNoInputFields("No Inputfield"),
	/**
	 * The lone semicolon ends the constant list, so new constants go above it, each followed by a
	 * comma.
	 */
	;
	
	private final String itemDescription;

	private  ProblemOrigin(String itemDescription) {
		this.itemDescription = itemDescription;
	}

	/**
	 * Returns the label given to the constructor; every constant listed here passes a non-null
	 * literal, so the result is never null.
	 */
	public String getItemDescription() {
		return itemDescription;
	}

}
