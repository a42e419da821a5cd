package com.calravio.fourglstudio.proxy.fglstudio;

import com.calravio.fourglstudio.connectivity.proxy.core.TemplateFile;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

import java.util.regex.Matcher;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Reads the required template script based on the script type
 * 
 */
public class ScriptTemplate extends TemplateFile {

	private String script_template = null;


	/**
	 * Method that reads the content of the require template and replaces the place holders with the actual values.
	 * @param type
	 * @return String, or null if the template could not be processed
	 * @throws Exception
	 */
	public String getScriptFromTemplate(FourglstudioEnums.ScriptTemplateType type) throws Exception{
		try{
			// Any failure here or below is logged and turns into a null return rather than an
			// exception.
			script_template = (readScriptTemplateFileAsString(FourglstudioProxyPlugin.getDefault(), getScriptTypeFilename(type))).toString();
			// Dropping carriage returns turns CRLF template files into LF-only text.
			script_template = script_template.toString().replaceAll("\r", "");
			// values are inserted literally, '$' and '\' have no special meaning
			script_template = script_template.toString().replaceAll(NAME, Matcher.quoteReplacement(name));
			script_template = script_template.toString().replaceAll(VERSION, Matcher.quoteReplacement(version));
			script_template = script_template.toString().replaceAll(DESCRIPTION, Matcher.quoteReplacement(description));
			// Replacements run in sequence, so a value inserted earlier that contains a later
			// placeholder such as "%USER" is replaced as well.
			script_template = script_template.toString().replaceAll(USER, Matcher.quoteReplacement(user));
			script_template = script_template.toString().replaceAll(DATE, Matcher.quoteReplacement(date));
			script_template = script_template.toString().replaceAll(TIME, Matcher.quoteReplacement(time));
			// "%METHOD_NAME" does not contain "%NAME", so the earlier NAME replacement leaves it
			// intact.
			script_template = script_template.toString().replaceAll(METHOD_NAME, Matcher.quoteReplacement(methodName));
			
			return script_template;
			
		}catch (Exception e){
			// Unset fields default to "" and just remove their placeholder. A setter given null
			// makes quoteReplacement fail, which ends up here.
			FourglstudioProxyPlugin.log(new Status(IStatus.ERROR,"com.calravio.fourglstudio.proxy",0,this.getClass().getName() +  ": " + e.getMessage(), e));
		}
		return null;
	}
	
	/**
	 * Returns the name of the template file based on the type of script.
	 * @param scriptTepmplateType
	 * @return String, empty if no template type matches
	 */
	private String getScriptTypeFilename(FourglstudioEnums.ScriptTemplateType scriptTepmplateType){
		String filename ="";
		for(FourglstudioEnums.ScriptTemplateType sTemplateType:FourglstudioEnums.ScriptTemplateType.values()){
			// Matching is by item name and ignores case. The loop does not stop early, so the last
			// match wins, and no match leaves the name empty.
			if (sTemplateType.getItemName().equalsIgnoreCase(scriptTepmplateType.getItemName()))
				filename = sTemplateType.getItemTemplateName();
		}
		return filename;
	}
	
	/**
	 * Setter for the Date
	 * @param date
	 */
	public void setDate(String date){
		this.date=date;
	}
	
	/**
	 * Setter for the Description
	 * @param description
	 */
	public void setDescription(String description){
		this.description=description;
	}

	/**
	 * Setter for the Name
	 * @param name
	 */
	public void setName(String name){
		this.name=name;
	}
	
	/**
	 * Setter for the Time
	 * @param time
	 */
	public void setTime(String time){
		this.time=time;
	}
	
	/**
	 * Setter for the User
	 * @param user
	 */
	public void setUser(String user){
		this.user=user;
	}

	/**
	 * Setter for the Version
	 * @param version
	 */
	public void setVersion(String version){
		this.version=version;
	}

	/**
	 * Setter for the Method Name
	 * @param methodName
	 */
	public void setMethodName(String methodName){
		this.methodName=methodName;
	}	
	
	private static final String NAME = "%NAME";
	private static final String VERSION = "%VERSION";
	private static final String DESCRIPTION = "%DESCRIPTION";
	private static final String USER = "%USER";
	private static final String DATE = "%DATE";
	private static final String TIME = "%TIME";
	private static final String METHOD_NAME = "%METHOD_NAME";
	
	private String name = "";
	private String version = "";
	private String description = "";
	private String user = "";
	private String date = "";
	private String time = "";
	private String methodName = "";
}
