package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Output field of a report layout. Every attribute, including flags such as bold and counts such
 * as printLength, is held as a string and is null until set, so readers must parse it and handle
 * null.
 */
public class ReportOutputField extends TDEParentNode
{
    public String position = null;
    public String columnPosition = null;
    public String rowPosition = null;
    public String printExpression = null;
    public String domain = null;
    public String linkWithDomain = null;
    public String printLength = null;
    public String printFormat = null;
    public String alignment = null;
    public String languageExpression = null;
    public String suppressIdenticalValues = null;
    public String sortFieldSuppressIdenticalValues = null;
    public String printCondition = null;
    public String aggregateExpression = null;
    public String aggregateFunction = null;
    public String color = null;
    public String bold = null;
    public String reverse = null;
    public String underlined = null;
    public String minimumTextLines = null;
    public String maximumTextLines = null;
    public String font = null;
    public String barCode = null;
    
    public ReportOutputField()
    {
        super();
    }
}
