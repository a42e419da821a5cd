/*
 * Supplies content-assist proposals for the script editor by merging several candidate sources
 * into one list. computeCompletionProposals first calls getContext, which scans back from the
 * caret for the partial word and stores it in mQualifier and mRegion; every later step reads those
 * two fields, so getContext must run first on each request. Candidates come from the editor's
 * parsed functions, help-provided functions, fixed keyword tables and stored templates, each kept
 * only when it starts with the qualifier, ignoring case. All go into propMap keyed by name, so a
 * later source replaces an earlier entry with the same name. Template patterns are re-indented to
 * the current line, and the keys are optionally sorted before the array is built.
 */
package com.calravio.fourglstudio.ui.script.codeassist;

import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.ast.model.ParserASTModel;
import com.calravio.fourglstudio.help.FunctionInfo;
import com.calravio.fourglstudio.help.HelpInfo;
import com.calravio.fourglstudio.ui.script.ScriptEditor;
import com.calravio.fourglstudio.ui.script.constants.IScriptEditorChoiceSections;
import com.calravio.fourglstudio.ui.script.constants.IScriptEditorKeywords;
import com.calravio.fourglstudio.ui.script.constants.IScriptEditorOther;
import com.calravio.fourglstudio.ui.script.constants.IScriptEditorPredefinedVariables;
import com.calravio.fourglstudio.ui.script.constants.IScriptEditorProgramSections;
import com.calravio.fourglstudio.ui.script.constants.IScriptEditorSQLKeywords;
import com.calravio.fourglstudio.ui.script.constants.IScriptEditorSubSections;
import com.calravio.fourglstudio.ui.script.preferences.CodeAssist;
import com.calravio.fourglstudio.ui.script.preferences.template.DocumentTempContext;
import com.calravio.fourglstudio.ui.script.preferences.template.FourglTemplateProposal;
import com.calravio.fourglstudio.ui.script.preferences.template.TemplateDefaults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.bindings.keys.KeyLookupFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateCompletionProcessor;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.jface.text.templates.TemplateException;
import org.eclipse.swt.graphics.Image;

public class CodeCompletion extends TemplateCompletionProcessor
{
	/**
	 * Both codes are compared directly against document characters in findTabsFromBeginLine, so
	 * they act as character values there.
	 */
	private static final int TAB_CODE = KeyLookupFactory.getSWTKeyLookup().formalKeyLookup("TAB");
	private static final int SPACE_CODE = KeyLookupFactory.getSWTKeyLookup().formalKeyLookup("SPACE");
	/**
	 * Bounds how far back findTabsFromBeginLine looks for the start of the line, and also caps the
	 * index it scans within that window.
	 */
	private static final int LINE_SIZE_WHITESPACE_SEARCH = 128;

	private static final String CHOICE_IMAGE = "choice_section.gif";
	private static final String PRIVATE_FUNCTION_IMAGE = "private_function.gif";
	private static final String ENVVAR_IMAGE = "envvar.gif";
	private static final String PROGRAM_SECTION_IMAGE = "program_section.gif";
	private static final String TEMPLATE_IMAGE = "template.gif";
	/**
	 * Function proposals from every source reuse the private-function icon.
	 */
	private static final String BSHELL_FUNCTIONS_IMAGE = PRIVATE_FUNCTION_IMAGE;
	
	/**
	 * Shared across requests and cleared at the start of each one; keying by name means a name
	 * offered by two sources appears once, holding whichever was put last.
	 */
	private HashMap<String, ICompletionProposal> propMap = new HashMap<String, ICompletionProposal>();
	/**
	 * Span of the qualifier, ending at the invocation offset; set by getContext and handed to
	 * template proposals as their replacement region.
	 */
	private Region mRegion;
	private String mQualifier;
	private ScriptEditor mEditor;
	/**
	 * Read for the auto-activation switch and trigger character.
	 */
	private CodeAssist mCodeAssistPreferencePage;
	
	public CodeCompletion(ScriptEditor aEditor)
	{
		this.mEditor = aEditor;
		this.mCodeAssistPreferencePage = new CodeAssist();
	}
	/**
	 * The context id is ignored and every stored template is returned; computeCompletionProposals
	 * does the filtering.
	 */
	protected Template[] getTemplates(String contextTypeId) {
		return TemplateDefaults.getDefault().getTemplateStore().getTemplates();
	}
	
	/**
	 * Returns a one-character array with the configured trigger when auto-activation is on; null
	 * means no character triggers assist.
	 */
	public char[] getCompletionProposalAutoActivationCharacters() {
		if(mCodeAssistPreferencePage.AutoActivationEnabled())
		{
			return new char[]{mCodeAssistPreferencePage.getTriggerValue()};
		}
		
		return null;
	}
	
	protected TemplateContextType getContextType(ITextViewer viewer, IRegion region) {
		return TemplateDefaults.getDefault().getContextTypeRegistry().getContextType("com.calravio.fourglstudio.ui.template.fourglcode");
	}
	
	protected Image getImage(Template template) {
		return getMessageImage(TEMPLATE_IMAGE);
	}
	
	/**
	 * An empty name means no icon and returns null, which the keyword proposals rely on. Otherwise
	 * the image is registered from its descriptor on first use, so later calls get the cached
	 * registry entry. Any exception during lookup yields null instead of aborting proposal
	 * computation.
	 */
	public Image getMessageImage(String name) {
		try {		
			if(name.equals(""))
			return null;
			
			ImageRegistry registry = TemplateDefaults.getDefault().getImageRegistry();
			Image image = registry.get(name);
		
			if (image == null) {
				ImageDescriptor desc = TemplateDefaults.imageDescriptorFromPlugin(name);
				registry.put(name, desc); 
				image = registry.get(name);
			}
		
			return image;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#computeCompletionProposals(org.eclipse.jface.text.ITextViewer, int)
	 */
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		
		// The map is a field reused between requests, so without this, proposals for an earlier
		// qualifier would stay in the result.
		propMap.clear();
		// Besides building the context, this sets mQualifier and mRegion for everything below; it
		// returns null when reading the document throws, giving an empty result.
		TemplateContext context = getContext(viewer, offset);
		if (context == null)
		return new ICompletionProposal[0];

		//Function- 1. Add user local functions
		FunctionInfo localFunctions[] = this.getAllUserFunctionsStartsWith(mQualifier);
		// The lookup returns null when the editor has no parsed model or the lookup throws, so
		// this source is then skipped.
		if(localFunctions!=null)
		{
			for(FunctionInfo locFunction : localFunctions)
			{
				// Functions from the parsed model use a different replacement text than help
				// functions do.
				ProposalObject propObject = new ProposalObject(mQualifier, locFunction.m_name,  locFunction.getReplaceTextLocalFunctions() ,offset,locFunction.getProposalText());
				propObject.setImage(getMessageImage(BSHELL_FUNCTIONS_IMAGE)); 
				propObject.setType("com.calravio.fourglstudio.ui.code.completion.default");

				propMap.put(locFunction.m_name, createProposal(propObject));
			}
		}
		//Function- 2. Add related functions
		FunctionInfo relatedfunctions[] = HelpInfo.getAllFunctionsWith(mEditor.getRelatedFunctions(), mQualifier);
		// Related functions come from the editor and are filtered by the same qualifier; a name
		// already added from the parsed model is replaced here.
		if(relatedfunctions!=null)
		{
			for(FunctionInfo function:relatedfunctions)
			{
				ProposalObject propObject = new ProposalObject(mQualifier, function.m_name, function.getProposalReplaceText() ,offset,function.getProposalText());
				propObject.setImage(getMessageImage(BSHELL_FUNCTIONS_IMAGE)); 
				propObject.setType("com.calravio.fourglstudio.ui.code.completion.default");
				propMap.put(function.m_name, createProposal(propObject));
			}
		}
		//Function- 3. Add all the functions
		FunctionInfo programFunctions[] = HelpInfo.getAllFunctionsWith(mQualifier);
		// Added after the two earlier function sources, so on a name clash this entry is the one
		// kept.
		if(programFunctions!=null)
		{
			for(FunctionInfo progFunction:programFunctions)
			{	
				ProposalObject propObject = new ProposalObject(mQualifier, progFunction.m_name, progFunction.getProposalReplaceText(),offset,progFunction.getProposalText());
				propObject.setImage(getMessageImage(BSHELL_FUNCTIONS_IMAGE)); 
				propObject.setType("com.calravio.fourglstudio.ui.code.completion.default");
				propMap.put(progFunction.m_name, createProposal(propObject));
			}
		}
		//Function- 4. Add all the keywords
		String KeyWordsResult[] =getFilteredElements(mQualifier, IScriptEditorKeywords.KeyWords);
		// getFilteredElements always returns an array, possibly empty, so the keyword loops need
		// no null check; the four-argument ProposalObject uses the word as both display and
		// replacement text.
		for(String key : KeyWordsResult)
		{
			ProposalObject propObject = new ProposalObject(mQualifier, key, key,offset);
			propObject.setImage(getMessageImage("")); 
			propObject.setType("com.calravio.fourglstudio.ui.code.completion.default");
			propMap.put(key, createProposal(propObject));
		}
		//Function- 5. Predefined variables
		String preVariablesResult[] =getFilteredElements(mQualifier, IScriptEditorPredefinedVariables.predefinedVariables);
		for(String prev : preVariablesResult)
		{
			ProposalObject propObject = new ProposalObject(mQualifier, prev, prev,offset);
			propObject.setImage(getMessageImage(ENVVAR_IMAGE)); 
			propObject.setType("com.calravio.fourglstudio.ui.code.completion.default");			
			propMap.put(prev, createProposal(propObject));
		}
		//Function- 6. sql
		String sqlResult[] =getFilteredElements(mQualifier, IScriptEditorSQLKeywords.sqlKeyWords);
		for(String sql : sqlResult)
		{
			ProposalObject propObject = new ProposalObject(mQualifier, sql, sql,offset);
			propObject.setImage(getMessageImage("")); 
			propObject.setType("com.calravio.fourglstudio.ui.code.completion.default");
			propMap.put(sql, createProposal(propObject));
			}
		//Function- 7. choice sections
		String ChoiceSecResult[] =getFilteredElements(mQualifier, IScriptEditorChoiceSections.choiceSections);
		for(String choice : ChoiceSecResult)
		{
			ProposalObject propObject = new ProposalObject(mQualifier, choice, choice,offset);
			propObject.setImage(getMessageImage(CHOICE_IMAGE));	
			propObject.setType("com.calravio.fourglstudio.ui.code.completion.default");
			propMap.put(choice, createProposal(propObject));
			}	
		//Function - Sub Sections
		String subSectionResult[] =getFilteredElements(mQualifier, IScriptEditorSubSections.subSections);
		for(String sub : subSectionResult)
		{
			ProposalObject propObject = new ProposalObject(mQualifier, sub, sub,offset);
			propObject.setImage(getMessageImage(""));
			propObject.setType("com.calravio.fourglstudio.ui.code.completion.default");
			propMap.put(sub, createProposal(propObject));
		}	

		//Function- 8.Other Keywords
		String otherResult[] = getFilteredElements(mQualifier, IScriptEditorOther.otherKeyWords);
		for(String other : otherResult)
		{
			ProposalObject propObject = new ProposalObject(mQualifier, other, other,offset);
			propObject.setImage(getMessageImage("")); 
			propObject.setType("com.calravio.fourglstudio.ui.code.completion.default");
			propMap.put(other, createProposal(propObject));
		}
		//Function- 9. Program Sections
		String programResult[] =getFilteredElements(mQualifier, IScriptEditorProgramSections.programSections);
		for(String prog : programResult)
		{
			ProposalObject propObject = new ProposalObject(mQualifier, prog, prog,offset);
			propObject.setImage(getMessageImage(PROGRAM_SECTION_IMAGE)); 
			propObject.setType("com.calravio.fourglstudio.ui.code.completion.default");
			propMap.put(prog, createProposal(propObject));
			}
		// Measured at the caret and used to indent the copied template patterns below.
		int iTabs = findTabsFromBeginLine(viewer, offset);
		
		//------------TEMPLATES ----------------------------------//

		Template[] templates = getTemplates(context.getContextType().getId());
		for (Template template : templates){
			// The first matches call checks only the context type; the prefix test is against the
			// pattern, not the name, so qualifier "fo" keeps a template whose pattern begins
			// "for".
			if (template.matches("", "com.calravio.fourglstudio.ui.template.fourglcode") && template.getPattern().toLowerCase().startsWith(mQualifier.toLowerCase())){
				// A new Template carries the indented pattern, so the stored template is left
				// unchanged.
				Template temp = new Template(template.getName(), template.getDescription(), template.getContextTypeId(), addTabsToLines( template.getPattern(), iTabs ), template.isAutoInsertable());
				try{
					// A template whose indented pattern fails validation is skipped without a
					// proposal.
					context.getContextType().validate(temp.getPattern());}
				catch (TemplateException e) {
					continue;
				}

				// Template proposals are keyed by template name, so one named like a keyword or
				// function replaces that entry.
				if (temp.matches(mQualifier, context.getContextType().getId()))
				propMap.put(temp.getName(), createProposal(temp, context, (IRegion) mRegion, getRelevance(temp, mQualifier)));
			}
		}

		/////////////////////////////////
		//Sort the Proposals Alphabetically/////
		Vector<String> vector = new Vector<String>(propMap.keySet());
		
		CodeAssist codeAssist = new CodeAssist();
		// When sorting is off, the order is the HashMap key order, which has no defined sequence.
		if(codeAssist.AlphabeticalEnabled() )
		{
			Collections.sort(vector);
		}		
			
		 /////////////////////////////////
		 //Return the complete Proposals list/////  
		  ///////////////////////////////

		vector.trimToSize();
		ICompletionProposal[] propList = new ICompletionProposal[vector.size()];
		int i = 0;

		// Keys and array slots advance together, so propList follows the sorted or unsorted key
		// order.
		for (Iterator<String> iterator = vector.iterator(); iterator.hasNext(); i++) 
		{
			String key = iterator.next();
			propList[i] = propMap.get(key);			
		}
		return propList;

	}

	/*
	 * Walks back from the invocation point to the previous delimiter to find the word to complete,
	 * then builds the template context for it.
	 */
	private TemplateContext getContext(ITextViewer viewer, int offset) {

		// Example: for "x = prin" with the caret at offset 8, the scan collects n, i, r, p, stops
		// at the space, reverses to "prin", and the region becomes offset 4, length 4. Characters
		// not in the list, such as '.', '_', ':', '$' and '#', stay part of the word.
		try
		{
			IDocument doc = viewer.getDocument();
			int lOffset = offset;
			String text="";
			StringBuffer buf = new StringBuffer();

			while (offset>0)
			{
				offset--;

				char c=doc.getChar(offset);

				if(c=='~'||c=='!'||c=='@'||c=='%'||c=='^'||c=='&'||c=='*'||c=='('
					||c==')'||c=='-'||c=='+'||c=='='||c=='|'||c=='\\'||c=='/'||c=='{'
						||c=='}'||c=='['||c==']'||c==';'||c=='"'||c=='\''||c=='<'||c=='>'
						||c==','||c=='?'||c=='`'||c=='\n'||c=='\r'||Character.isWhitespace(c)) 
				{
					text = buf.reverse().toString();
					break;
				}
				buf.append(c);
			}
			// Reached when the scan hits the start of the document without a delimiter, so the
			// whole collected text is the qualifier. If the caret sits right after a delimiter,
			// the buffer is empty, the qualifier is "" and every candidate matches.
			if (text.length() == 0)
				text = buf.reverse().toString();
			this.mQualifier = text;		
			mRegion = new Region(lOffset - mQualifier.length(), mQualifier.length());
			TemplateContext context = createContext(viewer, mRegion);
			// Exposes the typed prefix to templates as the selection variable.
			context.setVariable("selection", mQualifier);
			return context;
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.templates.TemplateCompletionProcessor#createContext(org.eclipse.jface.text.ITextViewer, org.eclipse.jface.text.IRegion)
	 */
	protected TemplateContext createContext(ITextViewer viewer, IRegion region) {
		// Indentation here is measured from the qualifier's start, not from the caret.
		TemplateContextType contextType = getContextType(viewer, region);
		if (contextType != null) {
			IDocument document = viewer.getDocument();
			int tabs = findTabsFromBeginLine(viewer, region.getOffset());
			return new DocumentTempContext(contextType, document, region.getOffset(), region.getLength(), mEditor, tabs);
		}
		return null;
	}

	/**
	 * Counts the leading indentation of the current line, in tabs.
	 * @param viewer 
	 * @param documentOffset
	 * @return number of tabs before the first non-whitespace character of the line
	 */
	private int findTabsFromBeginLine(ITextViewer viewer, int documentOffset)
	{
		
		// StyledText.getTabs gives the tab width in spaces, used to convert tabs and spaces into
		// one count.
		int TabSize = viewer.getTextWidget().getTabs();
		int startSearch = documentOffset-LINE_SIZE_WHITESPACE_SEARCH;
		if ( startSearch < 0 )
			startSearch = 0;
		// Look back a limited number of characters for the start of the current line
		String s = viewer.getTextWidget().getText( 
				startSearch , documentOffset-1 );

		// A lone '\r' is searched for only when no '\n' is found; with neither, counting starts at
		// the window start, which may be mid-line when the line exceeds the window.
		int lastNewLine = s.lastIndexOf("\n");
		if ( lastNewLine == -1 )
			lastNewLine = s.lastIndexOf("\r");

		int iTotalSpaces = 0;
		int iChar;

		// Tabs add the full tab width, spaces add one, and the first other character ends the
		// count.
		for ( int i = lastNewLine + 1; (i < s.length()) && (i <= LINE_SIZE_WHITESPACE_SEARCH) ; i++ )
		{
			iChar = s.charAt(i);
			if ( iChar == TAB_CODE )
				iTotalSpaces += TabSize;
			else
				if ( iChar == SPACE_CODE )
					iTotalSpaces++;
				else
					break;
		}

		// Example: with tab width 4 and a line starting with a tab and two spaces, the total is 6
		// and 6 / 4 gives 1 tab; leftover spaces are dropped.
		int	nTabs = iTotalSpaces / TabSize;

		return nTabs ;
	}

	/**
	 * @param sTemplate Template pattern
	 * @param additionalTabs Number of tabs to which template proposal should be aligned
	 * @return the pattern with the tabs added after each line break
	 */
	private String addTabsToLines( String sTemplate, int additionalTabs)
	{
		// Only line breaks gain tabs; the first line needs none because it is inserted at the
		// caret, already on the indented line. Example: "if\nend" with 2 tabs becomes
		// "if\n\t\tend".
		if ( additionalTabs == 0 )
			return sTemplate;

		String sTabs = "";

		for ( int i = 0; i < additionalTabs; i++ )
			sTabs += ("\t");

		// replaceAll treats "\n" as a regular expression matching each newline, and the
		// replacement contains only newline and tab characters.
		sTemplate = sTemplate.replaceAll( "\n", "\n" + sTabs);

		return sTemplate;
	}

	/**
	 * Returns the first column of each element that starts with the search text, ignoring case.
	 * @param search
	 * @param allElements
	 * @return the matching elements
	 */
	public String[] getFilteredElements(String search,String[][] allElements)
	{
		Vector<String> vResult = new Vector<String>();
		for (int i = 0; i < allElements.length; i++)
		{
			// Only the first column of each row is tested and returned; an empty search matches
			// every row.
			if(allElements[i][0].toLowerCase().startsWith(search.toLowerCase()))
			{
				vResult.add(allElements[i][0]);
			}
		}

		String[] aResult =new String[vResult.size()];
		vResult.copyInto(aResult);
		return aResult;
		
	}

	/**
	 * Creates a standard template proposal from the given template proposal data. The
	 * proposal is set to insert the template.
	 * @param template
	 * @param context
	 * @param region
	 * @param relevance
	 * @return
	 */
	protected ICompletionProposal createProposal(Template template, TemplateContext context, IRegion region, int relevance) {
		// The icon comes from getImage and the relevance from the caller, which uses the inherited
		// getRelevance.
		return new FourglTemplateProposal(template, context, (IRegion) region, getImage(template), relevance);
	}
	
	protected ICompletionProposal createProposal(ProposalObject propObject)
	{
		// Maps each ProposalObject property onto the matching FourglCompletionProposal argument.
		return new FourglCompletionProposal(propObject.getReplacementString(),
											propObject.getReplacementOffset(),
											propObject.getReplacementLenght(),
											propObject.getCursorPosition(),
											propObject.getImage(), 
											propObject.getDisplayString(), 
											propObject.getContextInformation(),
											propObject.getAdditionalProposalInfo());	
	}
	
	private FunctionInfo [] getFunctionArrayFromList(Vector<FunctionInfo> list)
	{
		int i = 0;
        FunctionInfo [] aResultArray = new FunctionInfo [list.size()];
        
        // Copies in the vector's iteration order, so the array keeps the model's function order.
        for (Iterator<FunctionInfo> iterator = list.iterator(); iterator.hasNext(); i++) { 
            FunctionInfo info = iterator.next(); 
            aResultArray[i] = info; 
        } 
        
		return aResultArray;
        
	}
	
	public FunctionInfo[] getAllUserFunctionsStartsWith(String search)
	{
		try
		{
			// Reads the editor's parsed model; a missing model or any exception returns null,
			// otherwise an array that may be empty.
			ParserASTModel model = mEditor.getModel();
			if(model == null)
				return null;
			ArrayList<FourglFunction> fglFunctions = model.getFunctions();
			
			Vector<FunctionInfo> functionInfos = new Vector<FunctionInfo>();
			
			FunctionInfo info;
			String name;
			for (FourglFunction Function : fglFunctions) 
			{
				name = Function.getName();
				// Functions without a name are skipped before the case-insensitive prefix test.
				if (name!= null && name.toLowerCase().startsWith(search.toLowerCase())) 
				{
					// Copies the model function's name, return type, body offset and length,
					// syntax and arguments into a help-style FunctionInfo so it can be turned into
					// a proposal like help functions.
					info = new FunctionInfo();
					info.m_name = name;
					info.setReturnValue(Function.getReturnType());
					info.m_OffsetBody = Function.getBodyOffset();
					info.m_BodyLength = Function.getLenght();
					info.setSyntax(Function.getSyntax());
					info.setArguments(Function.getArguments());
					functionInfos.add(info);
				}
			}
			return getFunctionArrayFromList(functionInfos);
		}
		catch(Exception e)
		{
			return null;
		}
	}

}
