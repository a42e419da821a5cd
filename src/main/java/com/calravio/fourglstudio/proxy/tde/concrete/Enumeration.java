/*
 * Holds one enumeration constant (position, name and descriptions) and validates it. Each isValid
 * method returns an empty string when the value passes and an error message otherwise, and each
 * has method applies the matching check to the node's own field.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class Enumeration extends TDEParentNode
{
    public String position    = null;
    public String name        = null;
    public String description = null;
    public String descriptionReference = null;

    public String getDescription()
    {
        return description;
    }
    public void setDescription(String description)
    {
        this.description = description;
    }
    public String getDescriptionReference()
    {
        return descriptionReference;
    }
    public void setDescriptionReference(String descriptionReference)
    {
        this.descriptionReference = descriptionReference;
    }
    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public String getPosition()
    {
        return position;
    }
    public void setPosition(String position)
    {
        this.position = position;
    }
    
    public String hasValidConstant()
    {
        return isValidConstant(this.getPosition()); 
    }
    
    /**
     * An empty constant becomes 0 and so fails the 1 to 127 range; non-numeric text makes the
     * Integer constructor throw NumberFormatException instead of returning a message. For example
     * 0 and 128 fail, while 1 and 127 pass.
     */
    public String isValidConstant(String constant)
    {
        int constantInt = 0;
        if (!constant.equals("")) constantInt = new Integer(constant).intValue();
        if (constantInt < 1 || constantInt > 127)
        {
                return "Constant '" + constant + "' is invalid. Value should be &gt;= 1 and &lt;= 127";
        }
        return "";
    }
    
    public String hasValidConstantName()
    {
        return isValidConstantName(this.getName()); 
    }
    
    /**
     * Delegates to VerifyText with the enumeration-name domain; any mismatch yields a message
     * naming the rejected value.
     */
    public String isValidConstantName(String name)
    {
        VerifyText vt = new VerifyText();
        
        boolean match = vt.matchesDomain(name, IFourglStudioDomain.domainEnumName);
        
        if (!match)
        {
            return "Invalid Constant Name '" + name + "'";
        }
        return "";
    }
    
    public String hasValidDescription()
    {
        return isValidDescription(this.getDescription()); 
    }
    
    /**
     * Only the exact empty string fails; a value of spaces passes.
     */
    public String isValidDescription(String desc)
    {
        if (desc.equals(""))
        {
                return "Description should be filled";
        }
        return "";
    }
}
