package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Text placed at a position in a report layout. Both values are null until set.
 */
public class ReportLayoutText extends TDEParentNode
{
    public String position = null;
    public String content = null;
    
    public ReportLayoutText()
    {
        super();
    }
}
