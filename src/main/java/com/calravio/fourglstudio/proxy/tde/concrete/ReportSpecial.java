/*
 * Describes one special element in a report layout: its position, type and row and column
 * placement, plus length, height, colour, text effects, label, domain adjustment, alignment and
 * fill effect. All values are public strings that start null.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class ReportSpecial extends TDEParentNode
{
    public String position = null;
    public String specialType = null;
    public String columnPosition = null;
    public String rowPosition = null;
    
    public String length = null;
    public String color = null;
    public String bold = null;
    public String reverse = null;
    public String underlined = null;
    public String label = null;
    public String height = null;
    public String domainAdjustment = null;
    public String alignment = null;
    public String fillPrintEffect = null;
    public ReportSpecial()
    {
        super();
    }

	
}
