/*
 * Data holder for a procedure definition: name, description, visibility, documentation, a single
 * ProcedureArgument and version data, all public and null until assigned.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class Procedure extends TDEParentNode
{
    public String name = null;
    public String description = null;
    public String visibility = null;
    public String documentation = null;
    
    public ProcedureArgument ProcedureArgument = null;
    
    public String versionID = null;
    public Version Version = null;


    
    public Procedure()
    {
    }
    
}
