package com.calravio.fourglstudio.proxy.tde.concrete;

public class ModuleMessage {
	public String reason = null;
	public String message = null;
	public String description = null;
	public String documentation = null;
	// Version
	public String versionID = null;
	public Version Version = null;
}
