/*
 * Stores the description of one form field as a flat record of string properties on top of
 * TDEParentNode, with a plain getter and setter for each one. No value is parsed, checked or
 * converted here: names that read like positions, lengths, counts or yes/no choices still hold raw
 * text, and an unset property reads as null. The fields are also public, so callers can read and
 * write them directly or through the accessors, and both routes act on the same state. The
 * accessors are in alphabetical order of property name, not in field order.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Each field declared below has exactly one getter and one setter, and each accessor is a direct
 * read or write with no side effect. Adding a property therefore means adding the field and both
 * accessors by hand. Nothing in this class checks that related properties agree with one another.
 */
public class FormField extends TDEParentNode{

	/**
	 * Held as text even though the name suggests a number, so ordering fields by it needs a
	 * numeric parse by the caller; compared as strings, "10" sorts before "9".
	 */
	public String sequenceNumber = null;
	/**
	 * Screen coordinates and the sizes further down are stored exactly as supplied. A blank,
	 * negative or non-numeric value is kept as is, and it can only cause an error where some
	 * caller parses it.
	 */
	public String columnScreenPosition = null;
	public String rowScreenPosition = null;
	public String fieldName = null;
	public String element = null;
	public String domain = null;
	public String fieldType = null;
	public String displayFormat = null;
	public String displayFormatLinked = null;
	/**
	 * minimumInputLength and fieldLength are independent strings, and nothing here checks them
	 * against each other. For example, a minimum of "12" together with a length of "5" is
	 * accepted.
	 */
	public String minimumInputLength = null;
	public String displayDigitsBefore = null;
	public String linkDisplayDigitsBefore = null;
	public String inputDigitsBefore = null;
	public String linkInputDigitsBefore = null;
	public String startPositionString = null;
	public String zoomType = null;
	public String zoomProgram = null;
	public String zoomReturnField = null;
	/**
	 * defaultExpression and defaultValue are stored separately. Neither is evaluated here, and
	 * neither is copied into the other.
	 */
	public String defaultExpression = null;
	public String message = null;
	public String echoField = null;
	public String fieldLength = null;
	public String sequenceMode = null;
	/**
	 * Kept as text with no boolean accessor, unlike the is-properties of Index, which map "true"
	 * to true regardless of case. Callers here must interpret whatever string was stored,
	 * including null.
	 */
	public String mandatoryInput = null;
	public String languageUnitExpression = null;
	public String fieldLabel = null;
	public String inputReferenceExpression = null;
	public String defaultValue = null;
	public String synchronizedField = null;
	/**
	 * Has the same name as FormGroup.groupID, but neither class links a field to a group. Any
	 * matching on this value is up to callers.
	 */
	public String groupID = null;
	/**
	 * This and properties such as followUp, parentField and nextGroup-style values are plain
	 * Strings, not references to FormField objects. Nothing here resolves them or checks what they
	 * point to.
	 */
	public String nextField = null;
	public String followUp = null;
	public String childFieldsBehind = null;
	/**
	 * detailsSession and overviewSession also exist on FormGroup under the same names. Each object
	 * keeps its own copy, and nothing copies a value from one to the other.
	 */
	public String detailsSession = null;
	public String overviewSession = null;
	public String fieldBelowGrid = null;
	public String windowsControl = null;
	public String labelAlignment = null;
	public String followUpField = null;
	/**
	 * The field starts with a lowercase x, but its accessors are getXPositionLabel and
	 * setXPositionLabel. Under the JavaBeans decapitalization rule, a name whose first two letters
	 * are capitals keeps its case. Introspection therefore reports this property as
	 * XPositionLabel, which matters to any code that binds properties by name.
	 */
	public String xPositionLabel = null;
	public String dependentOnParentField = null;
	public String labelPosition = null;
	public String labelLengthDetail = null;
	public String labelHeightDetail = null;
	public String labelLengthOverview = null;
	public String labelHeightOverview = null;
	public String parentField = null;
	public String endXPosition = null;
	public String columnID = null;
	public String displayHeight = null;
	public String viewField = null;
	public String constantValueForYes = null;
	public String searchDescription = null;
	public String hyperlink = null;
	public String behindEnumConstant = null;
	public String autoEnableDisable = null;
	/**
	 * additionalProperties1 and additionalProperties2 are separate plain strings, and nothing here
	 * splits, parses or combines their contents.
	 */
	public String additionalProperties1 = null;
	public String additionalProperties2 = null;
	public String iconName = null;
	public String indexZoomSession = null;
	/**
	 * Like every field above, this starts as null. Callers that need an empty string in place of
	 * an unset value must substitute one themselves.
	 */
	public String fieldAlignment = null;

	/**
	 * Returns the stored reference unchanged, which is null until set. No getter in this class
	 * substitutes a default, trims or converts the value, unlike Index.getDescriptionReference,
	 * which turns null into an empty string.
	 */
	public String getAdditionalProperties1()
	{
		return this.additionalProperties1;
	}
	/**
	 * Stores the argument as given, including null and empty strings, with no validation. Every
	 * setter in this class follows the same pattern.
	 */
	public void setAdditionalProperties1(String additionalProperties1)
	{
		this.additionalProperties1 = additionalProperties1;
	}
	public String getAdditionalProperties2()
	{
		return this.additionalProperties2;
	}
	public void setAdditionalProperties2(String additionalProperties2)
	{
		this.additionalProperties2 = additionalProperties2;
	}
	public String getAutoEnableDisable()
	{
		return this.autoEnableDisable;
	}
	public void setAutoEnableDisable(String autoEnableDisable)
	{
		this.autoEnableDisable = autoEnableDisable;
	}
	public String getBehindEnumConstant()
	{
		return this.behindEnumConstant;
	}
	public void setBehindEnumConstant(String behindEnumConstant)
	{
		this.behindEnumConstant = behindEnumConstant;
	}
	public String getChildFieldsBehind()
	{
		return this.childFieldsBehind;
	}
	public void setChildFieldsBehind(String childFieldsBehind)
	{
		this.childFieldsBehind = childFieldsBehind;
	}
	public String getColumnID()
	{
		return this.columnID;
	}
	public void setColumnID(String columnID)
	{
		this.columnID = columnID;
	}
	public String getColumnScreenPosition()
	{
		return this.columnScreenPosition;
	}
	public void setColumnScreenPosition(String columnScreenPosition)
	{
		this.columnScreenPosition = columnScreenPosition;
	}
	public String getConstantValueForYes()
	{
		return this.constantValueForYes;
	}
	public void setConstantValueForYes(String constantValueForYes)
	{
		this.constantValueForYes = constantValueForYes;
	}
	public String getDefaultExpression()
	{
		return this.defaultExpression;
	}
	public void setDefaultExpression(String defaultExpression)
	{
		this.defaultExpression = defaultExpression;
	}
	public String getDefaultValue()
	{
		return this.defaultValue;
	}
	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}
	public String getDependentOnParentField()
	{
		return this.dependentOnParentField;
	}
	public void setDependentOnParentField(String dependentOnParentField)
	{
		this.dependentOnParentField = dependentOnParentField;
	}
	public String getDetailsSession()
	{
		return this.detailsSession;
	}
	public void setDetailsSession(String detailsSession)
	{
		this.detailsSession = detailsSession;
	}
	public String getDisplayDigitsBefore()
	{
		return this.displayDigitsBefore;
	}
	public void setDisplayDigitsBefore(String displayDigitsBefore)
	{
		this.displayDigitsBefore = displayDigitsBefore;
	}
	public String getDisplayFormat()
	{
		return this.displayFormat;
	}
	public void setDisplayFormat(String displayFormat)
	{
		this.displayFormat = displayFormat;
	}
	public String getDisplayFormatLinked()
	{
		return this.displayFormatLinked;
	}
	public void setDisplayFormatLinked(String displayFormatLinked)
	{
		this.displayFormatLinked = displayFormatLinked;
	}
	public String getDisplayHeight()
	{
		return this.displayHeight;
	}
	public void setDisplayHeight(String displayHeight)
	{
		this.displayHeight = displayHeight;
	}
	public String getDomain()
	{
		return this.domain;
	}
	public void setDomain(String domain)
	{
		this.domain = domain;
	}
	public String getEchoField()
	{
		return this.echoField;
	}
	public void setEchoField(String echoField)
	{
		this.echoField = echoField;
	}
	public String getElement()
	{
		return this.element;
	}
	public void setElement(String element)
	{
		this.element = element;
	}
	public String getEndXPosition()
	{
		return this.endXPosition;
	}
	public void setEndXPosition(String endXPosition)
	{
		this.endXPosition = endXPosition;
	}
	public String getFieldAlignment()
	{
		return this.fieldAlignment;
	}
	public void setFieldAlignment(String fieldAlignment)
	{
		this.fieldAlignment = fieldAlignment;
	}
	public String getFieldBelowGrid()
	{
		return this.fieldBelowGrid;
	}
	public void setFieldBelowGrid(String fieldBelowGrid)
	{
		this.fieldBelowGrid = fieldBelowGrid;
	}
	public String getFieldLabel()
	{
		return this.fieldLabel;
	}
	public void setFieldLabel(String fieldLabel)
	{
		this.fieldLabel = fieldLabel;
	}
	public String getFieldLength()
	{
		return this.fieldLength;
	}
	public void setFieldLength(String fieldLength)
	{
		this.fieldLength = fieldLength;
	}
	public String getFieldName()
	{
		return this.fieldName;
	}
	public void setFieldName(String fieldName)
	{
		this.fieldName = fieldName;
	}
	public String getFieldType()
	{
		return this.fieldType;
	}
	public void setFieldType(String fieldType)
	{
		this.fieldType = fieldType;
	}
	public String getFollowUp()
	{
		return this.followUp;
	}
	public void setFollowUp(String followUp)
	{
		this.followUp = followUp;
	}
	public String getFollowUpField()
	{
		return this.followUpField;
	}
	public void setFollowUpField(String followUpField)
	{
		this.followUpField = followUpField;
	}
	public String getGroupID()
	{
		return this.groupID;
	}
	public void setGroupID(String groupID)
	{
		this.groupID = groupID;
	}
	public String getHyperlink()
	{
		return this.hyperlink;
	}
	public void setHyperlink(String hyperlink)
	{
		this.hyperlink = hyperlink;
	}
	public String getIconName()
	{
		return this.iconName;
	}
	public void setIconName(String iconName)
	{
		this.iconName = iconName;
	}
	public String getIndexZoomSession()
	{
		return this.indexZoomSession;
	}
	public void setIndexZoomSession(String indexZoomSession)
	{
		this.indexZoomSession = indexZoomSession;
	}
	public String getInputDigitsBefore()
	{
		return this.inputDigitsBefore;
	}
	public void setInputDigitsBefore(String inputDigitsBefore)
	{
		this.inputDigitsBefore = inputDigitsBefore;
	}
	public String getInputReferenceExpression()
	{
		return this.inputReferenceExpression;
	}
	public void setInputReferenceExpression(String inputReferenceExpression)
	{
		this.inputReferenceExpression = inputReferenceExpression;
	}
	public String getLabelAlignment()
	{
		return this.labelAlignment;
	}
	public void setLabelAlignment(String labelAlignment)
	{
		this.labelAlignment = labelAlignment;
	}
	public String getLabelHeightDetail()
	{
		return this.labelHeightDetail;
	}
	public void setLabelHeightDetail(String labelHeightDetail)
	{
		this.labelHeightDetail = labelHeightDetail;
	}
	public String getLabelHeightOverview()
	{
		return this.labelHeightOverview;
	}
	public void setLabelHeightOverview(String labelHeightOverview)
	{
		this.labelHeightOverview = labelHeightOverview;
	}
	public String getLabelLengthDetail()
	{
		return this.labelLengthDetail;
	}
	public void setLabelLengthDetail(String labelLengthDetail)
	{
		this.labelLengthDetail = labelLengthDetail;
	}
	public String getLabelLengthOverview()
	{
		return this.labelLengthOverview;
	}
	public void setLabelLengthOverview(String labelLengthOverview)
	{
		this.labelLengthOverview = labelLengthOverview;
	}
	public String getLabelPosition()
	{
		return this.labelPosition;
	}
	public void setLabelPosition(String labelPosition)
	{
		this.labelPosition = labelPosition;
	}
	public String getLanguageUnitExpression()
	{
		return this.languageUnitExpression;
	}
	public void setLanguageUnitExpression(String languageUnitExpression)
	{
		this.languageUnitExpression = languageUnitExpression;
	}
	public String getLinkDisplayDigitsBefore()
	{
		return this.linkDisplayDigitsBefore;
	}
	public void setLinkDisplayDigitsBefore(String linkDisplayDigitsBefore)
	{
		this.linkDisplayDigitsBefore = linkDisplayDigitsBefore;
	}
	public String getLinkInputDigitsBefore()
	{
		return this.linkInputDigitsBefore;
	}
	public void setLinkInputDigitsBefore(String linkInputDigitsBefore)
	{
		this.linkInputDigitsBefore = linkInputDigitsBefore;
	}
	public String getMandatoryInput()
	{
		return this.mandatoryInput;
	}
	public void setMandatoryInput(String mandatoryInput)
	{
		this.mandatoryInput = mandatoryInput;
	}
	public String getMessage()
	{
		return this.message;
	}
	public void setMessage(String message)
	{
		this.message = message;
	}
	public String getMinimumInputLength()
	{
		return this.minimumInputLength;
	}
	public void setMinimumInputLength(String minimumInputLength)
	{
		this.minimumInputLength = minimumInputLength;
	}
	public String getNextField()
	{
		return this.nextField;
	}
	public void setNextField(String nextField)
	{
		this.nextField = nextField;
	}
	public String getOverviewSession()
	{
		return this.overviewSession;
	}
	public void setOverviewSession(String overviewSession)
	{
		this.overviewSession = overviewSession;
	}
	public String getParentField()
	{
		return this.parentField;
	}
	public void setParentField(String parentField)
	{
		this.parentField = parentField;
	}
	public String getRowScreenPosition()
	{
		return this.rowScreenPosition;
	}
	public void setRowScreenPosition(String rowScreenPosition)
	{
		this.rowScreenPosition = rowScreenPosition;
	}
	public String getSearchDescription()
	{
		return this.searchDescription;
	}
	public void setSearchDescription(String searchDescription)
	{
		this.searchDescription = searchDescription;
	}
	public String getSequenceMode()
	{
		return this.sequenceMode;
	}
	public void setSequenceMode(String sequenceMode)
	{
		this.sequenceMode = sequenceMode;
	}
	public String getSequenceNumber()
	{
		return this.sequenceNumber;
	}
	public void setSequenceNumber(String sequenceNumber)
	{
		this.sequenceNumber = sequenceNumber;
	}
	public String getStartPositionString()
	{
		return this.startPositionString;
	}
	public void setStartPositionString(String startPositionString)
	{
		this.startPositionString = startPositionString;
	}
	public String getSynchronizedField()
	{
		return this.synchronizedField;
	}
	public void setSynchronizedField(String synchronizedField)
	{
		this.synchronizedField = synchronizedField;
	}
	public String getViewField()
	{
		return this.viewField;
	}
	public void setViewField(String viewField)
	{
		this.viewField = viewField;
	}
	public String getWindowsControl()
	{
		return this.windowsControl;
	}
	public void setWindowsControl(String windowsControl)
	{
		this.windowsControl = windowsControl;
	}
	public String getXPositionLabel()
	{
		return this.xPositionLabel;
	}
	/**
	 * The parameter name differs from the field name, so the assignment needs no this prefix. The
	 * effect is the same as the other setters.
	 */
	public void setXPositionLabel(String positionLabel)
	{
		xPositionLabel = positionLabel;
	}
	public String getZoomProgram()
	{
		return this.zoomProgram;
	}
	public void setZoomProgram(String zoomProgram)
	{
		this.zoomProgram = zoomProgram;
	}
	public String getZoomReturnField()
	{
		return this.zoomReturnField;
	}
	public void setZoomReturnField(String zoomReturnField)
	{
		this.zoomReturnField = zoomReturnField;
	}
	public String getZoomType()
	{
		return this.zoomType;
	}
	/**
	 * Setters can be called in any order and any number of times. The last call wins, and nothing
	 * keeps earlier values.
	 */
	public void setZoomType(String zoomType)
	{
		this.zoomType = zoomType;
	}

}
