/*
 * Describes one argument of a procedure as plain public strings, including position, scope,
 * default value and a mandatory flag kept as text, plus version data; every field starts null.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class ProcedureArgument extends TDEParentNode
{
    public String name = null;
    public String description = null;
    public String datatype = null;
    public String position = null;
    public String scope = null;
    public String defaultValue = null;
    public String isMandatory = null;
    public String documentation = null;
    
    public String versionID = null;
    public Version Version = null;

    public ProcedureArgument()
    {
    }
    
}
