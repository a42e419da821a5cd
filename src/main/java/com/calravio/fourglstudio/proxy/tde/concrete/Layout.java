/*
 * Holds one report layout entry's settings as public strings and converts ints to and from them.
 * Layout type, line font and positioning columns are mapped between stored indexes and display
 * names through the LayoutType, FontSize and MultiColumns enums. Each lookup scans its enum, keeps
 * the last match and falls back to "" or 0. The owning DR_Report and a list of
 * PhysicalReportLayout children are held by reference.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

import java.util.List;

public class Layout extends TDEParentNode {

	public String layoutType = null;
	public String inputField = null;
	public String sequence = null;
	public String outputExpression = null;
	public String columns = null;
	public String rows = null;
	public String lineFont = null;
	public String newPage = null;
	public String extraNeed = null;
	public String positioningColumns = null;
	/**
	 * Named like its element type; the setter stores the caller's list itself and the getter
	 * returns that same reference.
	 */
	public List<PhysicalReportLayout> PhysicalReportLayout = null;
	
	private DR_Report mParentReport;
	
	/**
	 * Constructor.
	 */
	public Layout() {};
	
	/**
	 * The no-argument constructor leaves the parent report null; this one links it at once.
	 */
	public Layout(DR_Report parent) {
		setParentReport(parent);
	}

	public DR_Report getParentReport() {
		return mParentReport;
	}

	public void setParentReport(DR_Report lParentReport) {
		mParentReport = lParentReport;
	}

	/**
	 * Only "true", in any case, counts as set; null and other text read as false.
	 */
	public boolean isNewPageSet()
	{
		if (newPage != null  && newPage.equalsIgnoreCase("true"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public void setNewPage(boolean newPage)
	{
		String strNewPage = (newPage ? "true" : "false");
		this.newPage = strNewPage;
	}		

    /**
     * Null gives "". Otherwise the trimmed index is parsed, so non-numeric text throws
     * NumberFormatException.
     */
    public String getLayoutTypeName() {
	return (layoutType == null ? "" : getLayoutTypeName(Integer
		.valueOf(layoutType.trim())));
    }

    /**
     * Parses the stored string as it is, without trimming; null reads as 0.
     */
    public int getLayoutType() {
	return (layoutType == null ? 0 : Integer.valueOf(layoutType));
    }

    public void setLayoutType(int aLayoutType) {
	layoutType = Integer.toString(aLayoutType);
    }

    public String getLayoutTypeName(int layoutType) {
	String sortModeTypeEnum = "";

	for (FourglstudioEnums.LayoutType type : FourglstudioEnums.LayoutType
		.values())
	{
		if (type.getItemIndex()
				.equalsIgnoreCase(Integer.toString(layoutType)))
		sortModeTypeEnum = type.getItemName();
	}
	return sortModeTypeEnum;
    }

    /**
     * Matches the item name ignoring case and returns its index as an int, or 0 when nothing
     * matches.
     */
    public int getLayoutType(String layoutType) {
    	int sortModeTypeEnum = 0;

    	for (FourglstudioEnums.LayoutType type : FourglstudioEnums.LayoutType
    		.values())
    	{
    	if (type.getItemName()
    			.equalsIgnoreCase(layoutType))
    	sortModeTypeEnum = Integer.valueOf(type.getItemIndex());
    	}
    	return sortModeTypeEnum;
    }



	public void setInputField(String aInputfield)
	{
		inputField = aInputfield;
	}
	public String getInputField()
	{
		return (inputField == null ? "" : inputField.trim());
	}
	/**
	 * These getters return the trimmed stored text, defaulting to "0" when unset, without parsing
	 * it.
	 */
	public String getSequence()
	{
		return (sequence == null ? "0" : sequence.trim());
	}
	public void setSequence(int aSequence)
	{
		sequence = Integer.toString(aSequence);
	}
	public String getOutputExpression()
	{
		return (outputExpression == null ? "" : outputExpression.trim());
	}
	public void setOutputExpression(String aOutPutExpression)
	{
		outputExpression = aOutPutExpression;
	}
	public String getColumns()
	{
		return (columns == null ? "0" : columns.trim());
	}
	public void setColumns(int aColumns)
	{
		columns = Integer.toString(aColumns);
	}
	public String getRows()
	{
		return (rows == null ? "0" : rows.trim());
	}
	public void setRows(int Rows)
	{
		rows = Integer.toString(Rows);
	}
    /**
     * Returns "" when unset, whereas getPositioningColumnsName returns "0".
     */
    public String getLineFontName() {
	return (lineFont == null ? "" : getLineFontName(Integer.valueOf(lineFont
		.trim())));
    }
	
    public int getLineFont()
    {
    	return (lineFont == null ? 0 : Integer.valueOf(lineFont));
    }
    public void setLineFont(int aLineFont)
    {
    	lineFont = Integer.toString(aLineFont);
    }
    /**
     * Looks the argument up only while the lineFont field is set; with lineFont null the result is
     * "" whatever index is passed. Matched names are trimmed.
     */
    public String getLineFontName(int aLineFont)
    {
    	String fontName = "";
    	if (lineFont != null)
    	{
    		for (FourglstudioEnums.FontSize font : FourglstudioEnums.FontSize
    				.values())
    		{
    			if (font.getItemIndex()
    					.equalsIgnoreCase(Integer.toString(aLineFont)))
    			{
    				fontName = font.getItemName().trim();
    			}
    		}
    	}
    	return fontName;
    }
    
    /**
     * Trims the argument before comparing, so a null name throws NullPointerException; unknown
     * names give 0.
     */
    public int getLineFontName(String aLineFont) {
    	int fontName = 0;
		for (FourglstudioEnums.FontSize font : FourglstudioEnums.FontSize
				.values()) {
			if (font.getItemName().equalsIgnoreCase(aLineFont.trim())) {
				fontName = Integer.valueOf(font.getItemIndex());
			}
		}
		return fontName;
    }
	public String getExtraNeed()
	{
		return (extraNeed == null ? "0" : extraNeed.trim());
	}
	public void setExtraNeed(int aExtraNeed)
	{
		extraNeed = Integer.toString(aExtraNeed);
	}
    public String getPositioningColumnsName() {
	return (positioningColumns == null ? "0" : getPositioningColumnsName(Integer
		.valueOf(positioningColumns.trim())));
    }

    public int getPositioningColumns() {
    	return (positioningColumns == null ? 0 : Integer
    		.valueOf(positioningColumns));
    }

    public void setPositioningColumns(int aPositionColmn) {
    	positioningColumns = Integer.toString(aPositionColmn);
    }

    /**
     * Depends on the field as well as the argument: with positioningColumns null it returns ""
     * even for a valid index.
     */
    public String getPositioningColumnsName(int aPosColumn) {
    	String Pos = "";
    	if (positioningColumns != null) {
    	    for (FourglstudioEnums.MultiColumns multiColumns : FourglstudioEnums.MultiColumns
    		    .values()) {
    		if (multiColumns.getItemIndex().equalsIgnoreCase(
    			Integer.toString(aPosColumn))) {
    		    Pos = multiColumns.getItemName().trim();
    		}
    	    }
    	}
    	return Pos;
    }
    /**
     * Returns the index of the MultiColumns item whose name matches the trimmed argument ignoring
     * case, or 0.
     */
    public int getPositioningColumns(String aPosColumn) {
	int Pos = 0;
	for (FourglstudioEnums.MultiColumns multiColumns : FourglstudioEnums.MultiColumns
		.values()) {
	    if (multiColumns.getItemName().equalsIgnoreCase(aPosColumn.trim())) {
		Pos = Integer.valueOf(multiColumns.getItemIndex());
	    }
	}
	return Pos;
    }

    public void setPhysicalReportLayout(
    	List<PhysicalReportLayout> aList) {
    	PhysicalReportLayout = aList;
    }

    public List<PhysicalReportLayout> getPhysicalReportLayout() {
    	return PhysicalReportLayout;
    } 	
}
