/*
 * Stores a report's font attributes (default font, font size and fixed-font flag) as strings, and
 * offers typed accessors for them. The accessors do not use this object's own fields directly.
 * They read and write the Font reached through the parent report's PageSetup, so the parent report
 * must be set first. The default font is stored as a FontSize enum index and exposed as the
 * matching item name.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class Font extends TDEParentNode {

	/**
	 * Set by the one-argument constructor and left null by the no-argument one. While it is null,
	 * every accessor that goes through getPageSetup throws NullPointerException.
	 */
	private DR_Report mParentReport;
	
	public PageSetup getPageSetup() {
		return this.getParentReport().PageSetup;
	}
	
	public Font (DR_Report parent) {
		super();
		this.setParentReport(parent);
	}

	public Font (){
	}
	public DR_Report getParentReport() {
		return mParentReport;
	}
	public void setParentReport(DR_Report lParentReport) {
		this.mParentReport = lParentReport;
	}
	/*********************************************************************** 
	 * XML ATTRIBUTES
	 ***********************************************************************/
	public String defaultFont = null;	// Value of returned 'defaultFont' attribute
	public String fontSize = null;		// Value of returned 'fontSize' attribute
	public String fixedFont = null;		// Flag that indicates that Report uses fixed font
	
	/**
	 * A null flag reads as false. Any value other than "true" (in any case) also reads as false.
	 */
	public boolean isFontFixed() {
		if (this.getPageSetup().getFont().fixedFont == null) {
			return false; // Default value
		} else if (this.getPageSetup().getFont().fixedFont.equalsIgnoreCase("true")) {
			return true;
		} 
		
		return false;
	}
	
	public void setFontFixed(boolean status) {
		String fontFixed = status ? "true" : "false";

		this.getPageSetup().getFont().fixedFont = fontFixed;
	}
	
	/**
	 * Converts the display name to its enum index before storing it. A name that matches no item
	 * stores an empty string.
	 */
	public void setDefaultFont(String aDefaultFont) {
		this.getPageSetup().getFont().defaultFont = getLineFontTypeIndex(aDefaultFont) ;
	}
	

	/**
	 * Returns an empty string when nothing is stored. Otherwise it maps the stored index back to a
	 * name, which is null if the index matches no enum item.
	 */
	public String getDefaultFont() {
		
		String font =  this.getPageSetup().getFont().defaultFont; 
		if(font==null){
			return "";
		}else{
			return getLineFontName(this.getPageSetup().getFont().defaultFont);
		}
	}
	
	
	public void setFontSize(String aFontSize) {
		this.getPageSetup().getFont().fontSize = aFontSize ;
	}
	
	public String getFontSize() {
		return this.getPageSetup().getFont().fontSize == null ? "" : this.getPageSetup().getFont().fontSize ; 
	}
	
	/* Used to get the Font Name from the Font Name Index*/
	public String getLineFontName(String index){
		// Checks every FontSize item without stopping, so with duplicate indexes the last match
		// wins. An index that matches nothing returns null, while a null or empty index returns an
		// empty string.
		String fontName = null;
		if(index==null|| index.equalsIgnoreCase("")){
			return "";
		}
		FourglstudioEnums.FontSize[] font= FourglstudioEnums.FontSize.values();
		for (FourglstudioEnums.FontSize fontEnum : font){
			if(fontEnum.getItemIndex().equalsIgnoreCase(index)){
				fontName= fontEnum.getItemName();
			}
		}
		return fontName;
     }
	
	/**
	 * Does the reverse of getLineFontName. Returns the index of the last item whose name matches
	 * case-insensitively, or an empty string when none matches, including for a null name.
	 */
	public String getLineFontTypeIndex(String fontType){
		String fontEnum="";
		FourglstudioEnums.FontSize[] font= FourglstudioEnums.FontSize.values();
		for(int i=0; i<font.length; i++){
			if(font[i].getItemName().equalsIgnoreCase(fontType)){
				
				fontEnum= font[i].getItemIndex();
				
			}
		}
		return fontEnum;
	}
	

}
