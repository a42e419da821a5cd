/*
 * Holds the three parts of a report layout, special items, output fields and literal text lines,
 * as lists that stay null until a setter supplies them. The getters return the stored list itself,
 * so callers that add to it change this layout directly.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

import java.util.List;

public class PhysicalReportLayout extends TDEParentNode
{
    /**
     * These public fields share names with their element types; a setter call and a direct
     * assignment have the same effect.
     */
    public List<ReportSpecial> ReportSpecial = null;
    public List<ReportOutputField> ReportOutputField = null;
    public List<ReportLayoutText> ReportLayoutText = null;
    public PhysicalReportLayout()
    {
        super();
    }
    
    public void setReportSpecial( List<ReportSpecial> aReportSpecial)
    {
    	ReportSpecial = aReportSpecial;
    }
    
    public List<ReportSpecial> getReportSpecial()
    {
    	return ReportSpecial;
    }
 
    
    public void setReportOutputField( List<ReportOutputField> aReportOutputField)
    {
    	ReportOutputField = aReportOutputField;
    }
    
    public List<ReportOutputField> getReportOutputField()
    {
    	return ReportOutputField;
    }
    
    public void setReportLayoutText( List<ReportLayoutText> aReportLayoutText)
    {
    	ReportLayoutText = aReportLayoutText;
    }
    
    public List<ReportLayoutText> getReportLayoutText()
    {
    	return ReportLayoutText;
    }
}
