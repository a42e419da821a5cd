/*
 * Exposes a report's margins as strings. Every accessor reads and writes the Margins object
 * reached through the parent report's page setup, not this instance's own fields. A parent report
 * must therefore be set, through the constructor or setParentReport, before any accessor is
 * called.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class Margins extends TDEParentNode {
	public String topMargin = null;
	public String bottomMargin = null;
	public String leftMargin = null;
	public String rightMargin = null;
	public String footMargin = null;

	private DR_Report mParentReport;
	
	/**
	 * Constructor.
	 */
	public Margins() {}
	
	public Margins(DR_Report parent) {
		setParentReport(parent);
	}
	
	public DR_Report getParentReport() {
		return mParentReport;
	}
	
	public void setParentReport(DR_Report lParentReport) {
		mParentReport = lParentReport;
	}

	/**
	 * Throws NullPointerException when no parent report is set, and every margin accessor below
	 * depends on this call.
	 */
	public PageSetup getPageSetup()
	{
		return getParentReport().getReportPageSetup();
	}

	public void setFootMargin(String aFootMargin)
	{
		getPageSetup().getMargins().footMargin = aFootMargin;
	}
	
	/**
	 * An unset foot margin reads as "-1", while the other margins read as "0".
	 */
	public String getFootMargin()
	{
		return (getPageSetup().getMargins().footMargin == null ? "-1" : getPageSetup().getMargins().footMargin);
	}
	/**
	 * The value lands on whatever Margins object the page setup returns; this instance's own
	 * topMargin changes only if it is that object.
	 */
	public void setTopMargin(String aTopMargin)
	{
		getPageSetup().getMargins().topMargin = aTopMargin;
	}
	public String getTopMargin()
	{
		return (getPageSetup().getMargins().topMargin == null ? "0" : getPageSetup().getMargins().topMargin);
	}
	public void setBottomMargin(String aBottomMargin)
	{
		getPageSetup().getMargins().bottomMargin = aBottomMargin;
	}
	
	public String getBottomMargin()
	{
		return (getPageSetup().getMargins().bottomMargin == null ? "0" : getPageSetup().getMargins().bottomMargin);
	}
	public void setLeftMargin(String aLeftMargin)
	{
		getPageSetup().getMargins().leftMargin = aLeftMargin;
	}
	public String getLeftMargin()
	{
		return (getPageSetup().getMargins().leftMargin == null ? "0" : getPageSetup().getMargins().leftMargin);
	}
	public void setRightMargin(String aRightMargin)
	{
		getPageSetup().getMargins().rightMargin = aRightMargin;
	}
	public String getRightMargin()
	{
		return (getPageSetup().getMargins().rightMargin == null ? "0" : getPageSetup().getMargins().rightMargin);		
	}
}
