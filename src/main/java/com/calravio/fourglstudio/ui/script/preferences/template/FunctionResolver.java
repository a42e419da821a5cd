package com.calravio.fourglstudio.ui.script.preferences.template;

import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.ast.model.ParserASTModel;
import com.calravio.fourglstudio.help.FunctionInfo;
import com.calravio.fourglstudio.ui.script.ScriptEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.templates.SimpleTemplateVariableResolver;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.ui.editors.text.EditorsUI;

/**
 * This class is responsible for extracting the proper strings that are defined
 * in result expressions according to the current context. It contains several
 * helper methods that support it.
 * 
 */
public class FunctionResolver {
    
    // Setting name for preference store holding tab info
    private static String TAB_WITH = "tabWidth";

    /**
     * This method returns the Information about a function where a template is
     * being added.
     * 
     * @param - context -
     *            current context where this template resolver was called.
     * @return - FunctionInfo for the function that we are currently working on.
     */
    public static FunctionInfo getFunction(TemplateContext context) {
	// A context without a "selection" variable resolves to no function, so every resolver below
	// then yields its empty result.
	String selection = context.getVariable("selection");
	
	// If there is no selection then some function templates cannot be resolved.
	if(selection == null)
	    return null;
	
	if(context == null)
	    return null;
	
	// Only a DocumentTempContext carries the editor and region; any other context gives null. The
	// resolvers rely on this when they cast the context after a non-null result.
	if (context instanceof DocumentTempContext) {
	    ScriptEditor editor = ((DocumentTempContext) context).getEditor();

	    if (editor == null) {
		return null;
	    }

	    int offset = ((DocumentTempContext) context).getOffset();
	    int length = ((DocumentTempContext) context).getLength();

	    ParserASTModel model = editor.getModel();

	    IDocument document = editor.getDocumentProvider().getDocument(
		    editor.getEditorInput());

	    if (model == null || document == null) {
		return null;
	    }

	    // The first function whose body strictly contains the region wins, in the order the model
	    // lists them.
	    ArrayList<FunctionInfo> userFunctionProposals = getFunctionProposals(
		    document, model.getFunctions());

	    // Both bounds are strict. For a body at 100 with length 50, an offset of 101 and a length
	    // of 10 match (111 < 150). An offset of 100, or an end at 150, does not.
	    for (FunctionInfo function : userFunctionProposals) {
		
		/* Description of condition:
		 * Start of selection should be after the start of the function body.
		 * Start + Length of selection should be inside the function body
		 * 
		 */
		if (function.m_OffsetBody < offset
			&& (offset+length) < (function.m_OffsetBody + function.m_BodyLength)) {

		    return function;
		}
	    }
	    
	}
	
        return null;    
    
    }
    
    /**
     * Returns the list of functions that have been defined for this AST
     * 
     * @param document
     *                    - current document being edited
     * @param aListOfFunctions
     *                    - List of functions defined for this document
     * @return - Function Info for all the functions defined in this document
     */
    public static ArrayList<FunctionInfo> getFunctionProposals(IDocument document, ArrayList<FourglFunction> aListOfFunctions){
	// Any failure while copying gives null rather than a partial list.
	try {
	    ArrayList<FunctionInfo> proposals = new ArrayList<FunctionInfo>();

	    Iterator<FourglFunction> iter = aListOfFunctions.iterator();

	    while (iter.hasNext()) {

		FourglFunction function = iter.next();

		// create the replacement infos
		FunctionInfo info = new FunctionInfo();
		info.m_name = function.getName();
		info.setReturnValue(function.getReturnType());
		info.m_OffsetBody = function.getBodyOffset();
		info.m_BodyLength = function.getLenght();
		// Only these fields are copied into the FunctionInfo; the resolvers read the name, return
		// type and argument text.
		info.setSyntax(function.getSyntax());
		info.setArguments(function.getArguments());

		proposals.add(info);
	    }
	    return proposals;

	} catch (Exception e) {
	    e.printStackTrace();
	    return null;
	}
    }

    /**
     *  ${name} - Returns the name of the function
     */
    public static class Name extends SimpleTemplateVariableResolver {

	public static final String NAME = "name";

	public Name() {
	    super(NAME, "Function Name");
	}

	
	/**
	 * This method calculates the value to replace in a template. This is
	 * called by Template system when it tries to resolve the "${name}"
	 * string
	 * 
	 * @param context -
	 *                current context where this function was called.
	 * @return - String to replace in the template for name
	 */
	protected String resolve(TemplateContext context) {
	    FunctionInfo function = getFunction(context);
	    if(function != null){
		return function.m_name;
	    }
	    return "";
	}

    }

    /**
     *  ${returnType} - Returns the return type of the function
     */
    public static class ReturnType extends SimpleTemplateVariableResolver {

	public final static String NAME = "returnType";

	public ReturnType() {
	    super(NAME, "Function Return Type");
	}

	
	/**
	 * This method calculates the value to replace in a template. This is
	 * called by Template system when it tries to resolve the "${returnType}"
	 * string
	 * 
	 * @param context -
	 *                current context where this function was called.
	 * @return - String to replace in the template for returnType
	 */
	protected String resolve(TemplateContext context) {
	    FunctionInfo function = getFunction(context);
	    if(function != null){
		return function.getReturnValue();
	    }
	    return "";
	}

    }

    /**
     *  ${input_arg} - Returns all the input arguments separated by newline
     */
    public static class Input_Argument extends SimpleTemplateVariableResolver {

	public final static String NAME = "input_arg";

	public Input_Argument() {
	    super(NAME, "Function Input Arguments");
	}

	
	/**
	 * This method calculates the value to replace in a template. This is
	 * called by Template system when it tries to resolve the "${input_arg}"
	 * string
	 * 
	 * @param context -
	 *                current context where this function was called.
	 * @return - String to replace in the template for input_arg
	 */
	protected String resolve(TemplateContext context) {
		FunctionInfo function = FunctionResolver.getFunction(context);
	    if(function != null){
			Vector<String> cleanList = getOnlyInputArguments(function.getArguments());
			return FunctionResolver.buildReplaceString(cleanList, (DocumentTempContext)context);
	    }
	    return "";
	}
    }
    
    /**
     *  ${input_arg_cs} - Returns all the input arguments that are comma separated
     */
    public static class Input_Argument_CS extends SimpleTemplateVariableResolver {

	public final static String NAME = "input_arg_cs";

	public Input_Argument_CS() {
	    super(NAME, "Function Input Arguments (comma separated)");
	}

	
	/**
	 * This method calculates the value to replace in a template. This is
	 * called by Template system when it tries to resolve the "${input_arg_cs}"
	 * string
	 * 
	 * @param context -
	 *                current context where this function was called.
	 * @return - String to replace in the template for input_arg_cs
	 */
	protected String resolve(TemplateContext context) {
		FunctionInfo function = FunctionResolver.getFunction(context);
	    if(function != null){
			Vector<String> cleanList = getOnlyInputArguments(function.getArguments());
			return FunctionResolver.buildReplaceStringCS(cleanList, (DocumentTempContext)context);
	    }
	    return "";
	}
    }

    
    /**
     * Returns the input arguments.
     * 
     * @param alist -
     *            list of arguments
     * @return - list of value
     */
    public static Vector<String> getOnlyInputArguments(String alist){
	// Everything is lowercased first, so the keyword tests below see "ref", "const" and so on in
	// any case. The returned names are lowercase too.
	String list = alist.toLowerCase();
	if(list.startsWith("(")){
	    list = list.substring(1,list.length());
	}
	
	// Arguments split on every comma. Only an exactly empty piece is skipped; a whitespace-only
	// piece becomes an empty entry.
	String[] argList = list.split(",");
	Vector<String> inputList = new Vector<String>(argList.length);
	int index = 0;
	for(String arg : argList){
	    // Any argument whose trimmed text begins with "ref" counts as an output and is left out
	    // here. For example "(const int a, ref string b" gives just "int a".
	    if(!arg.equals("") && !arg.trim().startsWith("ref")){
	        arg = arg.trim();
	        // Trimming happens before line breaks are removed, so an argument split over lines is
	        // joined with nothing between the parts.
	        arg = arg.replaceAll("(\\r\\n)|[\\r\\n]","");
	        // Only a literal space before the bracket matches, because tabs become spaces only on
	        // the next line. The match runs greedily to the last closing bracket.
	        arg = arg.replaceAll(" \\(.*\\)| \\[.*\\]","");
	        arg = arg.replaceAll("\t"," ");
	        // These removals hit the word anywhere in the argument, not just at the start.
	        arg = arg.replaceAll("const ","");
	        arg = arg.replaceAll("void ","");
	        arg = arg.replaceAll(" fixed","");
	        
	        inputList.add(arg);
	    }
	    index++;
	}
	inputList.trimToSize();
	return inputList;
    }
    
    /**
     *  ${output_arg} - Returns the output arguments separated by newline
     */
    public static class Output_Argument extends SimpleTemplateVariableResolver {

	public final static String NAME = "output_arg";

	public Output_Argument() {
	    super(NAME, "Function Output Arguments");
	}

	
	/**
	 * This method calculates the value to replace in a template. This is
	 * called by Template system when it tries to resolve the "${output_arg}"
	 * string
	 * 
	 * @param context -
	 *                current context where this function was called.
	 * @return - String to replace in the template for output_arg
	 */
	protected String resolve(TemplateContext context) {
		FunctionInfo function = FunctionResolver.getFunction(context);
	    if(function != null){
			Vector<String> cleanList = getOnlyOutputArguments(function.getArguments());
			return FunctionResolver.buildReplaceString(cleanList, (DocumentTempContext)context);
	    }
	    return "";
	}
    }
    
    /**
     *  ${output_arg_cs} - Returns the output arguments comma separated
     */
    public static class Output_Argument_CS extends SimpleTemplateVariableResolver {

	public final static String NAME = "output_arg_cs";

	public Output_Argument_CS() {
	    super(NAME, "Function Output Arguments (comma separated)");
	}

	
	/**
	 * This method calculates the value to replace in a template. This is
	 * called by Template system when it tries to resolve the "${output_arg_cs}"
	 * string
	 * 
	 * @param context -
	 *                current context where this function was called.
	 * @return - String to replace in the template for output_arg_cs
	 */
	protected String resolve(TemplateContext context) {
		FunctionInfo function = FunctionResolver.getFunction(context);
	    if(function != null){
			Vector<String> cleanList = getOnlyOutputArguments(function.getArguments());
			return FunctionResolver.buildReplaceStringCS(cleanList, (DocumentTempContext)context);
	    }
	    return "";
	}
    }
    
    
    /**
     * Returns the output arguments.
     * 
     * @param alist -
     *            list of arguments
     * @return - list of value
     */
    public static Vector<String> getOnlyOutputArguments(String alist){
	String list = alist.toLowerCase();
	if(list.startsWith("(")){
	    list = list.substring(1,list.length());
	}
	
	String[] argList = list.split(",");
	Vector<String> inputList = new Vector<String>(argList.length);
	int index = 0;
	for(String arg : argList){
	    // This is the reverse of the input filter: only arguments that start with "ref" are kept,
	    // and the "ref " keyword is then removed.
	    if(!arg.equals("") && arg.trim().startsWith("ref")){
	        arg = arg.trim();
	        arg = arg.replaceAll("(\\r\\n)|[\\r\\n]","");
	        arg = arg.replaceAll(" \\(.*\\)| \\[.*\\]","");
	        arg = arg.replaceAll("\t"," ");
	        arg = arg.replaceAll("const ","");
	        arg = arg.replaceAll("ref ","");
	        arg = arg.replaceAll("void ","");
	        arg = arg.replaceAll(" fixed","");
	        
	        inputList.add(arg);
	    }
	    index++;
	}
	inputList.trimToSize();
	return inputList;
    }
    
    /**
     *  ${all_args_cs} - Returns all arguments of the function that are comma separated
     */
    public static class All_Arguments_CS extends SimpleTemplateVariableResolver {

	public final static String NAME = "all_args_cs";

	public All_Arguments_CS() {
	    super(NAME, "All Function Arguments (comma separated)");
	}

	
	/**
	 * This method calculates the value to replace in a template. This is
	 * called by Template system when it tries to resolve the "${all_args_cs}"
	 * string
	 * 
	 * @param context -
	 *                current context where this function was called.
	 * @return - String to replace in the template for all_args_cs
	 */
	protected String resolve(TemplateContext context) {
		FunctionInfo function = FunctionResolver.getFunction(context);
	    if(function != null){
			Vector<String> cleanList = getAllArguments(function.getArguments());
			return FunctionResolver.buildReplaceStringCS(cleanList, (DocumentTempContext)context);
	    }
	    return "";
	}
    }
    
    
    /**
     * Returns all the arguments.
     * 
     * @param alist -
     *            list of arguments
     * @return - list of value
     */
    public static Vector<String> getAllArguments(String alist){
	String list = alist.toLowerCase();
	if(list.startsWith("(")){
	    list = list.substring(1,list.length());
	}
	
	String[] argList = list.split(",");
	Vector<String> inputList = new Vector<String>(argList.length);
	int index = 0;
	for(String arg : argList){
	    // Input and output arguments are both kept in their declared order, with "ref " removed
	    // just like the other keywords.
	    if(!arg.equals("")){
	        arg = arg.trim();
	        arg = arg.replaceAll("(\\r\\n)|[\\r\\n]","");
	        arg = arg.replaceAll(" \\(.*\\)| \\[.*\\]","");
	        arg = arg.replaceAll("\t"," ");
	        arg = arg.replaceAll("const ","");
	        arg = arg.replaceAll("ref ","");
	        arg = arg.replaceAll("void ","");
	        arg = arg.replaceAll(" fixed","");
	        
	        inputList.add(arg);
	    }
	    index++;
	}
	inputList.trimToSize();
	return inputList;
    }
   
    /**
     * This method is called to create a string from the cleanList. This string
     * will be utilized by template engione to replace ${input_arg} or
     * ${output_arg} as required.
     * 
     * @param cleanList -
     *                This is a list of all values that needs to be added to
     *                template replace string.
     * @param context
     *                current context where this function was called.
     * @return - String to replace
     */
    public static String buildReplaceString(Vector<String> cleanList, TemplateContext context) {
	
	// A null context yields an empty string, and so does an empty list.
	if(context == null) {
            return "";
        }
	int tabs = ((DocumentTempContext)context).getTabs();
	
	
	String argText = "";

	for (String text : cleanList) {
	    // Each name gets a tab and a dash. For ["a","b"] the result is "a\t-\n\tb\t-", because the
	    // trailing "\n\t" is cut off below.
	    argText += text + "\t-" + "\n\t";
	}
	
	if(argText.endsWith("\n\t")){
	    argText = argText.substring(0, argText.length()-2);
	}

	// The indent is added only after each newline; the first line sits where the template variable
	// already is.
	return addTabsToLines(argText, tabs);
    }

    
    
    
    /**
     * This method is called to create a string from the cleanList. This string
     * will be utilized by template engione to replace ${input_arg_cs} or
     * ${output_arg_cs} as required.
     * 
     * @param cleanList -
     *                This is a list of all values that needs to be added to
     *                template replace string.
     * @param context
     *                current context where this function was called.
     * @return - String to replace the string with
     */
    public static String buildReplaceStringCS(Vector<String> cleanList, TemplateContext context) {
	// Unlike buildReplaceString, this version can return null: when there is no editor or
	// document, or when the selection offset is outside the document.
	int l_lineOfOffset = 0;
	int l_lineOffset = 0;
	int lineOffset;
	int cursorPosition = 0;
	
	if(context == null) {
            return "";
        }
	
	/* Looks at the tab width to indent the content just like templates
	 * behave. There are two ways here.
	 * Determine if the cursor column at the current line <= number of tabs
	 *      If yes, just return the replace string with the text
	 *      If no, we might need to add tabs to the offset (essentially we are calculating the number
	 *             of additions tabs we will need to add
	 * */

	int tabs = ((DocumentTempContext)context).getTabs();
	
	// get the current document
	ScriptEditor editor = ((DocumentTempContext)context).getEditor();

	if (editor == null) {
		return null;
	}
	
 	IDocument document = editor.getDocumentProvider().getDocument(
		    editor.getEditorInput());
 	
 	if (document == null) {
	    return null;
	}
 	
 	// The column comes from the editor's current selection, not from the context's offset.
 	TextSelection  selectedText = (TextSelection)editor.getEditorSite().getSelectionProvider().getSelection();
 	lineOffset = selectedText.getOffset();
	try {
		l_lineOfOffset = document.getLineOfOffset(lineOffset);
		l_lineOffset = document.getLineOffset(l_lineOfOffset);
		
		// The cursor column counts characters from the start of the line.
		cursorPosition = lineOffset - l_lineOffset;
		
		// Columns beyond the known tab count are turned into extra tabs using the tab width,
		// rounding down. With 1 tab, column 9 and a width of 4, this gives 1 + 8 / 4 = 3 tabs.
		if (cursorPosition > tabs) {
			tabs = tabs + ((cursorPosition-tabs) / getTabWidth());
		}
	} 
	catch (BadLocationException e) {
		return null;
	}
	
	String argText = "";

	for (String text : cleanList) {
	    // For ["a","b"] the text becomes "a, \nb", because the trailing ", \n" is cut off below.
	    argText += text + ", " + "\n";
	}
	
	if(argText.endsWith(", \n")){
	    argText = argText.substring(0, argText.length()-3);
	}

	return addTabsToLines(argText, tabs);
    }
    
    /**
     * This method is responsible for adding additional tabs to replacable
     * string. The tabs are added so that they can adjust according to where the
     * function resolver is defined. The string can contain multiple lines and
     * hence this method reformats that sting to add tabs.
     * 
     * @param sTemplate -
     *                actual value that will replace template string
     * @param additionalTabs
     *                number of tabs that are to be added to the string.
     */
    public static String addTabsToLines(String sTemplate, int additionalTabs) {

	// A null template gives an empty string. Zero or a negative count leaves the text unchanged.
	if (sTemplate == null) {
	    return "";
	}

	// Check to see if you need to return without modifying template
	if (additionalTabs == 0) {
	    return sTemplate;
	}
	
	String sTabs = "";

	// build the tabs you need to add
	for (int i = 0; i < additionalTabs; i++) {
	    sTabs += "\t";
	}
	// Each line break gains the indent, but the first line does not. For "a\nb" with 2 tabs the
	// result is "a\n\t\tb".
	sTemplate = sTemplate.replaceAll("\n", "\n" + sTabs);

	return sTemplate;
    }
    
    
    /**
     * This method gets the tab with from preferences.
     * 
     * @return Width of a tab space in actual number of spaces.
     */
    private static int getTabWidth() {

    	
	IPreferenceStore fPreferenceStore = EditorsUI.getPreferenceStore();
	
	// An unset integer preference reads as 0, and in that case the width falls back to 4.
	int tab = fPreferenceStore.getInt(TAB_WITH);
	
	if(tab != 0 && fPreferenceStore != null) {
		return tab;
	}
    
	return 4;
}
}
