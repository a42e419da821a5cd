/*
 * Colours script text for an Eclipse presentation reconciler. setRange rescans the whole document
 * into a Partition and, for documents under a line limit, rebuilds the editor's AST model from it.
 * nextToken then walks the partition's tokens in order. Each token's category and pattern ID
 * select one of the static TextAttributes, which are read from editor preferences when the class
 * loads. Tokens are cached per pattern ID, so each pattern yields one Token object per setRange.
 * getTokenOffset and getTokenLength describe the token that nextToken returned last.
 */
package com.calravio.fourglstudio.ui.script;

import com.calravio.fourglstudio.core.scanner.FourglParser;
import com.calravio.fourglstudio.core.scanner.ICategoryScanner;
import com.calravio.fourglstudio.core.scanner.Partition;
import com.calravio.fourglstudio.core.scanner.Scanner;
import com.calravio.fourglstudio.ui.script.preferences.EditorPreference;

import java.util.Hashtable;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;

public class ContentBasedScanner implements ITokenScanner
{
	private Partition mPartition; 
	private ScriptEditor mEditor;

	/**
	 * Internal category codes returned by getCategory; DEFAULT matches no case in getToken, so it
	 * reuses whatever mTextAttribute last held.
	 */
	private final int DEFAULT 				 = -1; 
	private final int COMMAND 				 = 1;
	private final int COMMENT 				 = 2;
	private final int IDENTIFIER 			 = 3;
	private final int INCLUDE 				 = 4;
	private final int KEYWORD 				 = 5;
	private final int KEYWORD_WITH_COLON 	 = 6;
	private final int LABEL 				 = 7;
	private final int LITERAL 				 = 8;
	private final int SECTION 				 = 9;
	private final int TOKEN 				 = 10;
	private final int PRAGMA				 = 11;
	
	/**
	 * Offset and length of the token most recently returned by nextToken.
	 */
	private int mTokenOffset 	= 0;
	private int mTokenLength 	= 0;
	private int mCurrentToken 	= 0;
	/**
	 * Starts at -1, so nextToken returns EOF until setRange has filled a partition.
	 */
	private int mNrOfTokens 	= -1;
private int mScriptType = 0;
	/**
	 * Documents with this many lines or more are still coloured, but they are not parsed into the
	 * model.
	 */
	private final int defaultMaxLines = 40000;
	private int mMaxLines = defaultMaxLines;
	/**
	 * Cache from pattern ID to Token, recreated on every setRange.
	 */
	private Hashtable<Integer,IToken> mRecognizedToken;
	
	public ContentBasedScanner(ScriptEditor aEditor)
	{
		mEditor = aEditor;
		// The script type is read once here; a value of 1 switches labels and sections to the
		// section style.
		mScriptType = mEditor.getTypeOfSource();
		setMaxLineOfScripts();
	}
	
	/**
	 * Built once at class load from the current preferences; the numbers are preference key
	 * suffixes. The class must first load on the SWT UI thread, because getColor uses
	 * Display.getCurrent(). mTextAttribute is not final: getToken overwrites it, and getLiteral
	 * falls back to it.
	 */
	public static TextAttribute mTextAttribute 		  			= new TextAttribute (getColor(getFGColor(1)),null,getStyle(1));
	protected static final TextAttribute mCommandTextAttribute  = new TextAttribute (getColor(getFGColor(2)),null,getStyle(2));
	protected static final TextAttribute mCommentTextAttribute  = new TextAttribute (getColor(getFGColor(0)),null,getStyle(0));
	protected static final TextAttribute mIdentifierTextAttribute= new TextAttribute (getColor(getFGColor(3)),null,getStyle(3));
	protected static final TextAttribute mLabelTextAttribute  	= new TextAttribute (getColor(getFGColor(9)),null,getStyle(9));
	protected static final TextAttribute mIncludeAttribute		= new TextAttribute (getColor(getFGColor(4)),null,getStyle(4));
	protected static final TextAttribute mKeyWordTextAttribute  = new TextAttribute (getColor(getFGColor(5)),null,getStyle(5));
	protected static final TextAttribute mLiteralStringTextAttribute = new TextAttribute (getColor(getFGColor(8)),null,getStyle(8));
	protected static final TextAttribute mLiteralNumberTextAttribute = new TextAttribute (getColor(getFGColor(10)),null,getStyle(10));
	protected static final TextAttribute mPragmaTextAttribute	= new TextAttribute (getColor(getFGColor(6)),null,getStyle(6));
	protected static final TextAttribute mSectionTextAttribute 	= new TextAttribute (getColor(getFGColor(7)),null,getStyle(7));
	protected static final TextAttribute mTokenTextAttribute 	= new TextAttribute (getColor(getFGColor(11)),null,getStyle(11));
	
	/**
	 * The whole document is rescanned whatever the offset and length are; failures are only
	 * printed.
	 */
	public void setRange(IDocument document, int offset, int length) 
	{	
			try
			{
				Scanner scanner  = new Scanner();
				mRecognizedToken = new Hashtable<Integer, IToken>();
				
				setPartition (scanner.getPartitioning(document.get()));
				
				// ScanAll runs before getCount so the count covers every token in the document.
				getPartition().ScanAll();
				mCurrentToken = 0;
				mNrOfTokens = getPartition().getCount();
				
				// With the default limit of 40000, a 39999-line document is parsed and a
				// 40000-line document is not.
				if(document.getNumberOfLines()<mMaxLines && mEditor.getModel()!=null){
					FourglParser parser = new FourglParser(getPartition());
					mEditor.getModel().build(parser, mScriptType);
					parser = null;
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	private void setMaxLineOfScripts(){
		try{
			// Non-numeric preference text throws on parsing, and the catch restores the default of
			// 40000.
			String nr = EditorPreference.getMaxLocOFParser();
			if(nr!=null && Integer.valueOf(nr)!=null)
				mMaxLines = Integer.valueOf(nr);
		}catch(Exception e){
			mMaxLines = defaultMaxLines;
		}
	}
	/**
	 * Offset and length are updated before either branch, so a cached token still reports the
	 * position of the current text.
	 */
	public IToken nextToken()
	{
		if (mCurrentToken<mNrOfTokens)
		{
			mTokenLength	= getPartition().getTokenLenght(mCurrentToken);
			mTokenOffset 	= getPartition().getTokenOffset(mCurrentToken);
			int lPatternID	= getPartition().getPatternId(mCurrentToken);
			int lECategoryID= getPartition().getECategoryID(mCurrentToken);
			
			IToken recognized = getRecognizedToken(lPatternID);
			if(recognized!=null){
				mCurrentToken++;
				return recognized;
			}else{
				IToken mToken = getToken(lECategoryID,mCurrentToken);
				putRecognizedToken(lPatternID, mToken);
				mCurrentToken++;
				return  mToken;
			}
		
		}else
			return Token.EOF;
	}
	
	/**
	 * Stores the chosen attribute in the shared mTextAttribute and wraps it in a new Token, which
	 * nextToken then caches by pattern ID.
	 */
	private IToken getToken(int aECategory, int aCurrentToken)
	{
		switch(getCategory(aECategory))
		{
			case (COMMAND):
				mTextAttribute=mCommandTextAttribute;
				break;
				
			case (COMMENT):
				mTextAttribute=mCommentTextAttribute;
				break;
			
			case (IDENTIFIER):
				mTextAttribute=getIdentifier(aCurrentToken);
				break;
			
			case (INCLUDE):
				mTextAttribute=mIncludeAttribute;
				break;
			
			case (KEYWORD):
				mTextAttribute=getKeyword(aCurrentToken);
				break;
				
			// Keywords with a colon follow the same pattern rules as plain keywords.
			case (KEYWORD_WITH_COLON):
				mTextAttribute=getKeyword(aCurrentToken);
				break;
			
			case (LABEL):
				mTextAttribute=getLabel(aCurrentToken);
				break;

			case (LITERAL):
				mTextAttribute=getLiteral(aCurrentToken);
				break;
				
			case (SECTION):
				mTextAttribute=getSection(aCurrentToken);
				break;
			
			case (TOKEN):
				mTextAttribute=mTokenTextAttribute;
				break;
				
			case (PRAGMA):
				mTextAttribute=mPragmaTextAttribute;
				break;
		}
		return new Token (mTextAttribute);
	}
	
	private int getCategory(int aECategory)
	{
		if (aECategory == ICategoryScanner.eCommand)
			return COMMAND;
		
		if (aECategory == ICategoryScanner.eComment)
			return COMMENT;
		
		if (aECategory == ICategoryScanner.eIdentifier)
			return IDENTIFIER;
		
		if (aECategory == ICategoryScanner.eInclude)
			return INCLUDE;
		
		if (aECategory == ICategoryScanner.eKeyword)
			return KEYWORD;
		
		if (aECategory == ICategoryScanner.eKeywordWithColon)
			return KEYWORD_WITH_COLON;
		
		if (aECategory == ICategoryScanner.eLabel)
			return LABEL;
		
		if (aECategory == ICategoryScanner.eLiteral)
			return LITERAL;
		
		if (aECategory == ICategoryScanner.eSection)
			return SECTION;
		
		if (aECategory == ICategoryScanner.eToken)
			return TOKEN;
		
		if (aECategory == ICategoryScanner.ePragma)
			return PRAGMA;
		
		if (aECategory == ICategoryScanner.eUsed)
			return PRAGMA;

		return DEFAULT; // this shouldn't occur
	}
	
	//************************************************************************************
	// Identifier Started Here
	//************************************************************************************
	private TextAttribute getIdentifier(int aCurrentToken) 
	{
		// Identifiers with this one pattern ID are drawn in the label style.
		if (getPartition().getPatternId(aCurrentToken)==365)
		{
			return mLabelTextAttribute;
		}
	
		return mIdentifierTextAttribute;
	}
	
	//************************************************************************************
	// Keyword Started Here
	//************************************************************************************
	private TextAttribute getKeyword(int aCurrentToken) 
	{
		int iPatternId = getPartition().getPatternId(aCurrentToken);
		
		// These four keyword patterns are drawn in the comment style instead of the keyword style.
		if (iPatternId == 142 ||
			iPatternId == 151 ||
			iPatternId == 172 ||
			iPatternId == 153)
		{
			return mCommentTextAttribute;
		}
		
		return mKeyWordTextAttribute;
	}
	
	//************************************************************************************
	// Label Started Here
	//************************************************************************************
	private TextAttribute getLabel(int aCurrentToken) 
	{
		 int iPatternId = getPartition().getPatternId(aCurrentToken);
		
		// Only in script type 1 do the listed label patterns take the section style; every other
		// label keeps the label style.
		if (mScriptType == 1 &&
			 (iPatternId == 82 || 
			   iPatternId == 83 ||
			   iPatternId == 84 ||
			   iPatternId == 85 ||
			   iPatternId == 87 ||
			   iPatternId == 88 ||
			   iPatternId == 89 ||
			   iPatternId == 90 ||
			   iPatternId == 91 ||
			   iPatternId == 86)) 
		{ 
			return mSectionTextAttribute;
		}
			
		return mLabelTextAttribute;
	}
	
	
	//************************************************************************************
	// Literal Started Here
	//************************************************************************************
	private TextAttribute getLiteral(int aCurrentToken) 
	{
		int iPatternId = getPartition().getPatternId(aCurrentToken);
		
		// Literal Numbers
		if (iPatternId == 348 ||
			iPatternId == 351 ||
			iPatternId == 355 ||
			iPatternId == 356)
		{
			return mLiteralNumberTextAttribute;
		}
		
		// Strings
		if (iPatternId == 352 ||
			iPatternId == 353 ||
			iPatternId == 354 ||
			iPatternId == 358)
		{
			return mLiteralStringTextAttribute;
		}
		
		// shown in the comment style
		if (iPatternId == 349 ||
			iPatternId == 359 ||
			iPatternId == 360 ||
			iPatternId == 361 ||
			iPatternId == 350)
		{
			return mCommentTextAttribute;
		}
		
		// An unlisted literal pattern reuses mTextAttribute, which still holds the attribute set
		// by the previous getToken call.
		return mTextAttribute;
	}
	
	//************************************************************************************
	// Section Started Here
	//************************************************************************************
	private TextAttribute getSection(int aCurrentToken) 
	{
		// Sections get their own style only in script type 1 and otherwise look like labels.
		if(mScriptType == 1)
		{
			return mSectionTextAttribute;
		}
		else
		{
			return mLabelTextAttribute; 
		}
	}
	
	public int getTokenOffset()
	{
		return mTokenOffset;
	}
	
	public int getTokenLength()
	{
		return mTokenLength;
	}
	
	//----------------------------------------------------------------------------
	//	BEGIN  - Helepers to fetch the Style Values from the Prefernces Stored.
	//----------------------------------------------------------------------------
	public static Color getColor(RGB rgb){
	    // Allocates a new Color on every call.
	    return new Color(Display.getCurrent(), rgb);
	}
	
	public static RGB getFGColor(int typeIndex){
		// The stored value is "r,g,b"; for example, "128,0,64" gives RGB(128,0,64).
		String frontColor = getStore().getString("SYNTAX_VALUE_FRCOLOR_"+typeIndex);
		String[] colorList = frontColor.split(",");
		return new RGB(Integer.valueOf(colorList[0]),Integer.valueOf(colorList[1]),Integer.valueOf(colorList[2]));
	}
	
	public static int getStyle(int typeIndex) {
		// The flags are ORed together, so bold and italic both "true" (in any case) give SWT.BOLD
		// | SWT.ITALIC.
		int style = SWT.NORMAL;
		String bold = getStore().getString("SYNTAX_VALUE_BOLD_"+typeIndex);
		String italic = getStore().getString("SYNTAX_VALUE_ITALIC_"+typeIndex);
		if(bold.equalsIgnoreCase("true"))
			style = style | SWT.BOLD;
		if(italic.equalsIgnoreCase("true"))
			style = style | SWT.ITALIC;
		return style;
	}
	
	private static IPreferenceStore getStore(){
		return EditorsPlugin.getDefault().getPreferenceStore();
	}

	public void setPartition( Partition partition){
		mPartition = partition;
	}
	
	public Partition getPartition(){
		return mPartition;
	}

	private void putRecognizedToken(int aPatternID, IToken aToken){
		mRecognizedToken.put(aPatternID,aToken);
	}
	
	private IToken getRecognizedToken(int aPatternID) {
		return mRecognizedToken.get(aPatternID);
	}
	
	/**
	 * Drops the cache; the next setRange builds a new one.
	 */
	public void resetRecognizedToken(){
		mRecognizedToken = null;
	}
}
