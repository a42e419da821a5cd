/*
 * Shared constants for the proxy plugin: properties-file keys, the template script folder name,
 * browse operation codes, browse upper-bound strings, a default temporary folder path and the
 * result codes of FourglFileIo.fileExistOnFileSystem.
 */
package com.calravio.fourglstudio.proxy;

public interface IFourglstudioProxyConstants {
	//  The plugin id is the unique identifier -- 
	//  e.g. com.calravio.fourglstudio.proxy 
	public static final String PLUGIN_ID = "com.calravio.fourglstudio.proxy";
	
    // Properties file information
    public static final String CONFIG_COUNT = "ConfigurationCount";  // number of config strings following this tag
    public static final String BASE_VRC = "BaseVRC";
    public static final String APPLICATION = "Application";
    public static final String LAUNCH_IN_WEBTOP = "LaunchInWebTop";
    public static final String WEBTOP_SERVER = "WebTopServer";
    public static final String WEBTOP_ENVIRONMENT = "WebTopEnvironment";
    public static final String WEBTOP_CONTEXT = "WebTopContext";
    
    // Location of template scripts
    public static final String SCRIPT_TEMPLATE_FOLDER = "ScriptTemplates";

    /**
     * Browse codes are distinct consecutive ints from 0 to 5, one per browse operation.
     */
    public static final int BROWSE_FIND = 0;
    public static final int BROWSE_FIRST = 1;
    public static final int BROWSE_NEXT = 2;
    public static final int BROWSE_PREVIOUS = 3;
    public static final int BROWSE_LAST = 4;
    public static final int BROWSE_GET_LIGHT = 5;
    
    public static final String MAX_BROWSE_CHARACTER = "z";
    public static final String MAX_BROWSE_CHARACTERS = "zzzzzzzzzzzz";
    
    public static final String DEFAULT_TEMPORARY_FOLDER = "C:/temp/";
    
    // Results of FourglFileIo.fileExistOnFileSystem
    public static final int FILE_NOT_EXIST = 0;
    /**
     * fileExistOnFileSystem gives FILE_EXIST only for a non-empty file of at most
     * Integer.MAX_VALUE bytes; a null, empty, missing or zero-length name or file gives
     * FILE_NOT_EXIST, and a longer file gives FILE_TOO_LARGE.
     */
    public static final int FILE_EXIST = 1;
    public static final int FILE_TOO_LARGE = 2;

}
