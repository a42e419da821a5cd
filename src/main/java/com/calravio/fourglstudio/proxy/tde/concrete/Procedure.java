package com.calravio.fourglstudio.proxy.tde.concrete;

public class Procedure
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
