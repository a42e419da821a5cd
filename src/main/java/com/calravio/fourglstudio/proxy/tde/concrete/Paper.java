/*
 * Stores page width and height for a report. All four accessors act on the Paper held in the
 * parent report's PageSetup field, reached through PageSetup.getPaper(), rather than on this
 * instance unless the two are the same. Reads substitute "1" for a missing width and "-1" for a
 * missing height.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class Paper extends TDEParentNode
{
    
    public String width = null;
    public String height = null;

    private DR_Report mParentReport;
    
    public Paper()
    {
        super();
    }
    
    public Paper( DR_Report parent)
    {
        this.setParentReport(parent);
    }
    public DR_Report getParentReport()
    {
    	return mParentReport;
    }
    
    public void setParentReport( DR_Report lParentReport)
    {
    	mParentReport = lParentReport;
    }    
    
    /**
     * Needs a parent report whose PageSetup field is non-null before any width or height accessor
     * can run.
     */
    public PageSetup getPageSetup()
    {
    	return getParentReport().PageSetup;
    }

    public void setWidth( String aWidth)
    {
    	getPageSetup().getPaper().width = aWidth;
    }
    
    public String getWidth()
    {
        return getPageSetup().getPaper().width == null ? "1" : getPageSetup().getPaper().width;
    }

    public void setHeight( String aHeight)
    {
    	getPageSetup().getPaper().height = aHeight;
    }
    
    public String getHeight()
    {
        return getPageSetup().getPaper().height == null ? "-1" : getPageSetup().getPaper().height;
    }    
}
