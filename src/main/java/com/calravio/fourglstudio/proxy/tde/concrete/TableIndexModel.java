/*
 * Plain holder for a selected flag and two text values. They start as false and "", so the getters
 * never return null unless null is set.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

public class TableIndexModel
{
    private boolean selected = false;
    private String strSort = "";
    private String strValue = "";

    public TableIndexModel()
    {
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public String getTxtSort()
    {
        return strSort;
    }

    public void setTxtSort(String txtSort)
    {
        this.strSort = txtSort;
    }

    public String getTxtValue()
    {
        return strValue;
    }

    public void setTxtValue(String txtValue)
    {
        this.strValue = txtValue;
    }
}
