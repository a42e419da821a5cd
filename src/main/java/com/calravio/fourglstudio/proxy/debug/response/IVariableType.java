package com.calravio.fourglstudio.proxy.debug.response;

public interface IVariableType {

	/**
	 * Interface fields are implicitly public static final, so these act as shared constants.
	 */
	public final String SCOPE_INTERNAL = "internal";	// 'internal' symbols from within the runtime itself.	e.g. 'ERROR_CODE'
	public final String SCOPE_LOCAL = "local";			// 'local'	symbols declared within a running function.		e.g. 'declare lInternalNum'
	public final String SCOPE_GLOBAL = "global";		// 'global'	symbols declared in a module.					e.g. 'declare gGlobalNum'				
	public final String SCOPE_EXTERNAL = "external";	// 'external' symbols declared as external in a module.	e.g. 'external gGlobalNum'
	public final String SCOPE_UNKNOWN = "unknown";
	
	public final String TYPE_LONG = "long";
	public final String TYPE_DOUBLE = "double";
	public final String TYPE_BOOLEAN = "boolean";
	/**
	 * A string array's reported size is reduced by one when parsed.
	 */
	public final String TYPE_STRING = "string";
	public final String TYPE_BASE64 = "base64";
	public final String TYPE_XML = "xml";
	
	/* formats for Long's to use*/
    public final String TYPE_HEX = "hex";
    public final String TYPE_BIN = "bin";
    public final String TYPE_UTC = "utc";

}
