/*
 * Holds a report's page settings and passes the flat margin, paper-size and font accessors through
 * to lazily created Margins, Paper and Font children. Each child getter creates its child on first
 * use with the current parent report. On later calls it sets that report again on the existing
 * child, so a parent assigned after creation still reaches the children. The report-size,
 * default-size, column-count and repeat-expression accessors never use this object's own fields
 * directly. They read or write the instance returned by the parent report's getReportPageSetup(),
 * and turn a null into an empty string on read, so a parent report must be set before using them.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class PageSetup extends TDEParentNode
{
    /** Page Margins. */
    public Margins Margins = null;
    /**
     * Paper and Font are public and may be assigned directly; the matching getters only replace a
     * null with a fresh instance, so assigned values are kept.
     */
    public Paper Paper = null;
    public Font Font = null;
    public String nrColumns = null;

    public String reportSize = null;
    public String repeatExpression = null;
    /**
     * Private, but read and written through the parent report's page setup, which may be a
     * different PageSetup instance than this one.
     */
    private String defaultReportSize = null;

    /**
     * Seeds every lazily created child and locates the page setup that stores sizes and columns;
     * the no-argument constructor leaves it null.
     */
    private DR_Report mParentReport;
    
    public PageSetup()
    {
        super();
    }    
    
    /**
     * Records the parent, so children created later by the lazy getters receive it.
     */
    public PageSetup( DR_Report parent)
    {
        this.setParentReport(parent);
    }

    public DR_Report getParentReport()
    {
    	return mParentReport;
    }
    
    public void setParentReport( DR_Report aParentReport)
    {
    	mParentReport = aParentReport;
    }    
    
    /**
     * Every margin accessor goes through getMargins(), so even a read creates the Margins child
     * when it is missing.
     */
    public String getMarginTop()
    {
        return getMargins().getTopMargin();
    }

    public String getMarginBottom()
    {
        return getMargins().getBottomMargin();
    }

    public String getMarginLeft()
    {
        return getMargins().getLeftMargin();
    }

    public String getMarginRight()
    {
        return getMargins().getRightMargin();
    }

    public String getMarginFoot()
    {
        return getMargins().getFootMargin();
    }

    public void setMarginTop( String aTopMargin)
    {
    	getMargins().setTopMargin( aTopMargin);
    }

    public void setMarginFoot( String aFootMargin)
    {
    	getMargins().setFootMargin( aFootMargin);
    }

    public void setMarginRight( String aRightMargin)
    {
    	getMargins().setRightMargin( aRightMargin);
    }

    public void setMarginLeft( String aLeftMargin)
    {
    	getMargins().setLeftMargin( aLeftMargin);
    }

    public void setMarginBottom( String aBottomMargin)
    {
    	getMargins().setBottomMargin( aBottomMargin);
    }
    
    /**
     * A Margins assigned directly to the public field keeps its values here; only its parent link
     * is overwritten with this page setup's report.
     */
    public Margins getMargins()
    {
    	if( Margins == null)
    	{
    		Margins = new Margins( this.getParentReport());
    		return Margins;
    	}
    	else
    	{
    		Margins.setParentReport(this.getParentReport());
    		return Margins;
    	}
    }
    
    public String getReportPaperLength()
    {
        return getPaper().getHeight();
    }

    public String getReportPaperWidth()
    {
        return getPaper().getWidth();
    }
    
    public void setReportPaperWidth( String aWidth)
    {
    	getPaper().setWidth( aWidth);
    }
    
    public void setReportPaperLength( String aLength)
    {
    	getPaper().setHeight( aLength);
    }
    
    public Paper getPaper()
    {
    	if( Paper == null)
    	{
    		Paper = new Paper( this.getParentReport());
    		return Paper;
    	}
    	else
    	{
    		Paper.setParentReport(this.getParentReport());
    		return Paper;
    	}
    }
    
    public String getDefaultFont()
    {
        return getFont().getDefaultFont();
    }

    public void setDefaultFont( String aDefaultFont)
    {
    	getFont().setDefaultFont( aDefaultFont);
    }
    
    public String getFontSize()
    {
        return getFont().getFontSize();
    }

    public void setFontSize( String aFontSize)
    {
    	getFont().setFontSize( aFontSize);
    }
    
    public boolean isFixedFont()
    {
        return getFont().isFontFixed();
    }

    public void setFixedFont( boolean aFixedFont)
    {
    	getFont().setFontFixed( aFixedFont);
    }
    
    public Font getFont()
    {
    	if( Font == null)
    	{
    		Font = new Font(this.getParentReport());
    		return Font;
    	}
    	else
    	{
    		Font.setParentReport(this.getParentReport());
    		return Font;
    	}
    }  
    
    public String getLineFontName( String type)
    {
        return getFont().getLineFontName(type);
    }

    public String getLineFontTypeIndex( String font)
    {
        return getFont().getLineFontTypeIndex(font);
    }    
    public String getRepeatExpression()
    {
        // Example: while the report's page setup holds null this returns "" rather than null;
        // after setRepeatExpression("x") on any PageSetup whose report yields that same page
        // setup, it returns "x".
        return getParentReport().getReportPageSetup().repeatExpression == null ? "" : getParentReport().getReportPageSetup().repeatExpression;
    }

    public void setRepeatExpression( String aSize)
    {
    	getParentReport().getReportPageSetup().repeatExpression = aSize;
    }
    
    public void setReportSize( String aSize)
    {
    	getParentReport().getReportPageSetup().reportSize = aSize;
    }
    
    public String getReportSize()
    {
        return getParentReport().getReportPageSetup().reportSize == null ? "" : getParentReport().getReportPageSetup().reportSize;
    }
    
    public String getNrOfMultiColumn()
    {
        return getParentReport().getReportPageSetup().nrColumns == null ? "" : getParentReport().getReportPageSetup().nrColumns;
    }    

    public void setNrOfMultiColumn( String aWidth)
    {
    	getParentReport().getReportPageSetup().nrColumns = aWidth;
    }
    
    /**
     * Same redirection as the other size accessors: the private field of the report's page setup
     * is used, not this instance's field unless they are the same object.
     */
    public String getDefaultReportSize()
    {
        return getParentReport().getReportPageSetup().defaultReportSize == null ? "" : getParentReport().getReportPageSetup().defaultReportSize;
    }
    
    public void setDefaultReportSize( String aDefaultReportSize)
    {
    	getParentReport().getReportPageSetup().defaultReportSize = aDefaultReportSize;
    }
}
