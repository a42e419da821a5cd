/*
 * Maps 4GL Studio file extensions to component kinds and script kinds, and works out which
 * scripting language a workspace file uses. ComponentFileType ties each component extension to a
 * display name, a BDE name and a type string. ScriptFileType ties each script source extension to
 * a type string and a SCRIPT_TYPE_* code. Every lookup is a linear scan over values() in
 * declaration order that returns the first match, or else null, false or -2. getLanguageScriptType
 * combines them: the script extension decides directly, except for session scripts, where
 * getPropertiesFile finds the sibling component file and its parsed module settings choose between
 * 3GL and 4GL.
 */
package com.calravio.fourglstudio.proxy.resource;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Script Editor Associates File Extension with file types
 */
public class FourglStudioFileExtensions
{

	/*
	 * Script Types
	 */
	public static final int SCRIPT_TYPE_UNKNOWN = -1;
	/**
	 * getLanguageScriptType returns codes 0 to 2 unchanged when a script extension maps to them.
	 * The UNKNOWN value above sends session scripts to their properties file, and the -2 from
	 * ScriptFileType.getScriptType means no script extension matched.
	 */
	public static final int SCRIPT_TYPE_THREEGL = 0;
	public static final int SCRIPT_TYPE_FOURGL = 1;
	public static final int SCRIPT_TYPE_REPORT = 2;

	/*
	 * Resource Types
	 */
	public static final String TYPE_SESSION = "session";
	/**
	 * These type strings are the m_type keys of ComponentFileType and ScriptFileType; lookups
	 * compare them with equals, so case must match exactly.
	 */
	public static final String TYPE_LIBRARY = "library";
	public static final String TYPE_FUNCTION = "function";
	public static final String TYPE_REPORT = "report";
	
	public static final String TYPE_TABLE = "table";
	public static final String TYPE_LABEL = "label";
	public static final String TYPE_DOMAIN = "domain";
	public static final String TYPE_MESSAGE = "message";
	public static final String TYPE_QUESTION = "question";
	public static final String TYPE_ADDITIONAL = "additional";
	public static final String TYPE_MENU = "menu";
	
	public static final String TYPE_CLEAN = "clean Source Script";

	// FOURGL EXTENSIONS
	private static final String EXTENSION_SESSION = "ses";
	/**
	 * Extensions are stored without the dot, as IFile.getFileExtension returns them. Each one is
	 * also the prefix of its script extension below, e.g. "rpt" of "rptsrc" and "rptdsrc".
	 */
	private static final String EXTENSION_LIBRARY = "lib";
	private static final String EXTENSION_FUNCTION = "fnc";
	private static final String EXTENSION_REPORT = "rpt";
	private static final String EXTENSION_TABLE = "tbl";
	private static final String EXTENSION_LABEL = "lbl";
	private static final String EXTENSION_DOMAIN = "dmn";
	private static final String EXTENSION_MESSAGE = "msg";
	private static final String EXTENSION_QUESTION = "qst";
	private static final String EXTENSION_ADDITIONAL = "add";
	private static final String EXTENSION_MENU = "mnu";

	// BDE NAMES
	private static final String REPORT_BDE_NAME = "DR_Report";
	/**
	 * Library and Function share DR_Module. Session uses DR_Controller, the class
	 * getLanguageScriptType casts a session's parsed properties to.
	 */
	private static final String MODULE_BDE_NAME = "DR_Module";
	private static final String CONTROLLER_BDE_NAME = "DR_Controller";
	private static final String TABLE_BDE_NAME = "DR_Table";
	private static final String DOMAIN_BDE_NAME = "DR_Domain";
	private static final String ADDITIONAL_BDE_NAME = "DR_AdditionalFile";
	private static final String LABEL_BDE_NAME = "DR_Label";
	private static final String MESSAGE_BDE_NAME = "DR_Message";
	private static final String MENU_BDE_NAME = "DR_Menu";
	private static final String QUESTION_BDE_NAME = "DR_Question";
  
	/**
	 * Extensions and type strings are unique across the constants, so each lookup below matches at
	 * most one constant.
	 */
	public enum ComponentFileType
	{
		Session("Session", EXTENSION_SESSION, CONTROLLER_BDE_NAME, TYPE_SESSION),
		Report("Report", EXTENSION_REPORT, REPORT_BDE_NAME, TYPE_REPORT),
		Table("Table", EXTENSION_TABLE, TABLE_BDE_NAME, TYPE_TABLE),
		Domain("Domain", EXTENSION_DOMAIN, DOMAIN_BDE_NAME, TYPE_DOMAIN),
		Library("Library", EXTENSION_LIBRARY, MODULE_BDE_NAME, TYPE_LIBRARY),
		Function("Function", EXTENSION_FUNCTION, MODULE_BDE_NAME, TYPE_FUNCTION),
		Menu("Menu", EXTENSION_MENU, MENU_BDE_NAME, TYPE_MENU),
		Label("Label", EXTENSION_LABEL, LABEL_BDE_NAME, TYPE_LABEL),
		Message("Message", EXTENSION_MESSAGE, MESSAGE_BDE_NAME, TYPE_MESSAGE),
		Question("Question", EXTENSION_QUESTION, QUESTION_BDE_NAME, TYPE_QUESTION),
		Additional("Additional File", EXTENSION_ADDITIONAL, ADDITIONAL_BDE_NAME, TYPE_ADDITIONAL);
		
		private final String m_name;
		private final String m_extension;
		private final String m_bdeName;
		private final String m_type;
		ComponentFileType(final String p_itemName, final String p_extension, final String p_bdeName, final String p_type)
		{
		    m_name = p_itemName;
		    m_extension = p_extension;
		    m_bdeName = p_bdeName;
		    m_type = p_type;
		}
		public String getItemName(){return m_name;}
		public String getItemExtension(){return m_extension;}
		public String getItemBdeName(){return m_bdeName;}
		public String getItemType(){return m_type;}
        /**
         * Matches the extension exactly and case-sensitively, without the dot; a null or unknown
         * extension yields null. Script extensions such as "rptsrc" are not matched here;
         * ScriptFileType.getComponentTypeFromExtension handles those by prefix.
         */
        public static ComponentFileType getComponentTypeFromExtension(final String sExtension){
           // convert extension to component type
           final ComponentFileType[] cft = ComponentFileType.values();
           for (int i = 0; i < cft.length; i++)
            if (cft[i].m_extension.equals(sExtension))
                return cft[i];

            return null;
        }
        /**
         * Returns the component type matching the supplied type name
         * 
         * @param componentType	the component type name
         * @return the component type
         */
        public static ComponentFileType getComponentTypeFromType(final String componentType)
        {
        	final ComponentFileType[] l_cft = ComponentFileType.values();
            for (int i = 0; i < l_cft.length; i++)
                if (l_cft[i].m_type.equals(componentType))
                    return l_cft[i];

            return null;
        }
        
       /**
         * Returns the dbName to use for the supplied type
         * 
         * @param sType	type (Eg. "report")
         * @return a dbName (eg. "DR_Report")
         */
        public static String getBdeNameFromType(final String sType){
           final ComponentFileType[] cft = ComponentFileType.values();
   
           for (int i = 0; i < cft.length; i++){
               if (cft[i].m_type.equals(sType))
                   return cft[i].m_bdeName;
           }
            
           return null;
        }
   
        /**
         * Maps a type string to an extension without the dot, e.g. "report" gives "rpt"; returns
         * null when no constant has that type.
         */
        public static String getExtensionFromType(final String sType){
            final ComponentFileType[] cft = ComponentFileType.values();
   
            for (int i = 0; i < cft.length; i++){
                if (cft[i].m_type.equals(sType))
                    return cft[i].m_extension;
            }
           
            return null;
        }
        /**
         * Returns true exactly when getType finds a constant, so a file with no extension, or with
         * a script extension such as "sessrc", is not supported here.
         */
        public static boolean isSupportedFile(final IFile file)
        {
        	ComponentFileType type = ComponentFileType.getType(file);
        	if(type != null)
        		return true;
        	return false;
        }
        /**
         * Returns the ComponentFileType to use for the supplied file
         * 
         * @param file	file
         * @return the ComponentFileType
         */
        public static ComponentFileType getType(final IFile file)
        {
            // getFileExtension returns null for a name without a dot; equals(null) is false for
            // every constant, so such files fall through to null.
            final String sExtension = file.getFileExtension();
            final ComponentFileType[] cft = ComponentFileType.values();
   
            for (int i = 0; i < cft.length; i++)
                if (cft[i].m_extension.equals(sExtension))
                    return cft[i];

            return null;
        }
    }
	
	
	/**
	 * The int is the SCRIPT_TYPE_* code reported for files with that extension. ReportScript and
	 * ReportDebugScript share the type "report", so type-keyed lookups always resolve "report" to
	 * ReportScript, the earlier constant.
	 */
	public enum ScriptFileType
	{
		 /**
	     * Session Script file.
	     */
		SessionScript("session", EXTENSION_SESSION_SCRIPT, SCRIPT_TYPE_UNKNOWN),
		/**
		 * Report Script file.
		 */
		ReportScript("report", EXTENSION_REPORT_SCRIPT, SCRIPT_TYPE_REPORT),
	   /**
		 * Table Script file.
		 */
		TableScript("table", EXTENSION_TABLE_SCRIPT, SCRIPT_TYPE_FOURGL),
	    /**
	     * Library Script file.
	     */
		LibraryScript("library", EXTENSION_LIBRARY_SCRIPT, SCRIPT_TYPE_THREEGL),
	    /**
	     * Function Script file.
	     */
		FunctionScript("function", EXTENSION_FUNCTION_SCRIPT, SCRIPT_TYPE_THREEGL),
	   /**
		 * Report Debug Script file.
		 */
		ReportDebugScript("report", EXTENSION_REPORT_DEBUG_SCRIPT, SCRIPT_TYPE_THREEGL);
		
		private final String m_type;
		private final String m_extension;
		private final int m_scriptType;
		ScriptFileType(final String p_type, final String p_extension, final int p_scripttype)
		{
		    m_type = p_type;
		    m_extension = p_extension;
		    m_scriptType = p_scripttype;
		}
		public String getExtension(){return m_extension;}
       /**
        * Returns true only for the five script types (session, report, table, library, function);
        * "domain" or "menu" give false.
        */
       public static boolean isScriptFileType(String sType){
           final ScriptFileType[] s = ScriptFileType.values();
		   for (int i = 0; i < s.length; i++)
               if (s[i].m_type.equals(sType))
                   return true;
           return false;
        }
       /**
        * Returns the constant's code, which is -1 for "sessrc", or -2 when nothing matches,
        * including a file without an extension or with "clnsrc". getLanguageScriptType relies on
        * -1 and -2 being different.
        */
       public static int getScriptType(final IFile file){
           final String sExtension = file.getFileExtension();
           final ScriptFileType[] sft = ScriptFileType.values();
           for (int i = 0; i < sft.length; i++)
    		   if (sft[i].m_extension.equals(sExtension))
    			   return sft[i].m_scriptType;
           return -2;
        }
       public static boolean isSupportedFile(final IFile file){
           final String sExtension = file.getFileExtension();
           final ScriptFileType[] sft = ScriptFileType.values();
           for (int i = 0; i < sft.length; i++)
               if (sft[i].m_extension.equals(sExtension))
                   return true;
           return false;
        }
       /**
        * For "report" this returns "rptsrc", never "rptdsrc", since ReportScript is checked first.
        */
       public static String getExtensionFromType(final String sType){
            final ScriptFileType[] sft = ScriptFileType.values();
            for (int i = 0; i < sft.length; i++)
                if (sft[i].m_type.equals(sType))
                    return sft[i].m_extension;
            return null;
        }
       /**
        * Matches only exactly, so "clnsrc" and component extensions such as "ses" give null.
        */
       public static ScriptFileType getScriptFileTypeFromExtension(final String sExtension){
           final ScriptFileType[] sft = ScriptFileType.values();
           for (int i = 0; i < sft.length; i++)
               if (sft[i].m_extension.equals(sExtension))
                   return sft[i];
           return null;
       }
       /**
        * Matches by prefix against component extensions in ComponentFileType order: "rptdsrc"
        * starts with "rpt" and gives Report, "sessrc" gives Session, and "clnsrc" gives null.
        * sExtension must not be null, because startsWith is called on it.
        */
       public static ComponentFileType getComponentTypeFromExtension(final String sExtension){
           // convert script extension to component type by its prefix
           final ComponentFileType[] cft = ComponentFileType.values();
           for (int i = 0; i < cft.length; i++)
            if (sExtension.startsWith(cft[i].m_extension))
                return cft[i];
            return null;
        }
	}

	private static final String SCRIPT_EXTENSION = "src";
	/**
	 * Every script extension begins with its component extension, which
	 * ScriptFileType.getComponentTypeFromExtension depends on.
	 */
	private static final String EXTENSION_SESSION_SCRIPT = "sessrc";
	private static final String EXTENSION_LIBRARY_SCRIPT = "libsrc";
	private static final String EXTENSION_FUNCTION_SCRIPT = "fncsrc";
	private static final String EXTENSION_TABLE_SCRIPT = "tblsrc";
	private static final String EXTENSION_REPORT_SCRIPT = "rptsrc";
	public static final String EXTENSION_REPORT_DEBUG_SCRIPT = "rptdsrc";	
	public static final String EXTENSION_CLEAN_SOURCE_SCRIPT = "clnsrc";	
	
	//return the properties file of script component specified
	public static IFile getPropertiesFile(IFile file){
		// A null file yields null before any extension is read.
		if(null == file)
			return null;
		
		// A script file is resolved to the component file beside it with the same base name, e.g.
		// "ABC.sessrc" finds "ABC.ses" in the same folder; the first matching member is returned.
		if(ScriptFileType.isSupportedFile(file))
		{
			try
			{
				String baseFileName = getBaseFileName(file);
				IContainer container = file.getParent();
				// members() throws CoreException when the container is missing or closed. The
				// catch below turns that, and any other exception in the scan, into null.
				IResource[] resources = container.members();
				
				for (IResource resource : resources)
				{
					if((resource instanceof IFile) && ComponentFileType.isSupportedFile((IFile)resource))
					{
						String baseResourceName = getBaseFileName(resource);
						// Only base names are compared; the component's kind need not match the
						// script's kind.
						if(baseFileName.equals(baseResourceName))
							return (IFile) resource;
					}
				}
				
				return null;
			}
			catch(Exception e)
			{
				return null;
			}
		}
		//or if we are passed the wrapper file in the first place just return that
		if(ComponentFileType.isSupportedFile(file))
			return file;
		
		
		// Returns null for files that are neither script nor component files.
		return null;
		
	}
	
	/**
	 * Strips the last extension and its dot: "ABC.rptdsrc" has length 11 and extension length 7,
	 * giving substring(0, 3) = "ABC". Returns null for non-files and for names without an
	 * extension.
	 */
	private static String getBaseFileName(IResource file)
	{
		if((null == file) || !(file instanceof IFile))
			return null;
		
		String ext = file.getFileExtension();
		String fileName = file.getName();
		
		if(null!=ext)
			return fileName.substring(0, fileName.length() - ext.length()-1);
		
		return null;
	}
	
	//return a scripttype based on either the file extension
	//or based on the toplevel scripttype setting in the file
	public static int getLanguageScriptType(IResource scriptFile){
		
		try{
			//no or not a file
			if((scriptFile == null) || !(scriptFile instanceof IFile))
				return SCRIPT_TYPE_THREEGL;

			// -1 marks a session script, whose language is stored in the session component's
			// module settings rather than implied by its extension.
			int iScriptType = ScriptFileType.getScriptType((IFile)scriptFile);
			if (iScriptType ==FourglStudioFileExtensions.SCRIPT_TYPE_UNKNOWN)
			{
				
				//need to bring back associated properties file object not just the wrapper
				IFile componentFile = getPropertiesFile((IFile)scriptFile);
				
				//parse the component .ses file, to see what engine type we are going to be using.
				TDEFactory t = new TDEFactory();
				// The parsed properties are cast to DR_Controller, and the module's script type is
				// compared with the NoEngine index: equal means 3GL, anything else 4GL.
				TDEProperties tde = t.getTDEProperties(componentFile);
				String sSessionType = ((DR_Controller) tde).DR_Module.getScriptType();
				String sNoEngine = FourglstudioEnums.ScriptType.NoEngine.getItemIndex();
				
				//no 4gl, so this is a 3gl
				if(sSessionType.equals(sNoEngine))
					return SCRIPT_TYPE_THREEGL;
				//else 4gl
				return SCRIPT_TYPE_FOURGL;

			}
			else if(iScriptType <0){
				// Only -2 reaches here, for an extension that no script kind matches; such files
				// count as 3GL, as null and non-file input does.
				return SCRIPT_TYPE_THREEGL;
			}
			else
				return iScriptType;
		}
		catch(CoreException ce){
			// A CoreException raised while reading the session properties also falls back to 3GL;
			// other exceptions are not caught here.
			return SCRIPT_TYPE_THREEGL;

		}
	}


}
