package com.calravio.fourglstudio.ui.script.preferences.template;

import com.calravio.fourglstudio.ui.script.ScriptEditor;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.templates.DocumentTemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;

/**
 * 
 * This class is used to add DocumentTemplateContext to use to determine if some
 * other properties are set up
 * 
 */
public class DocumentTempContext extends DocumentTemplateContext {

    private ScriptEditor mEditor;

    private int mOffset = -1;

    private int mLength = -1;

    private int mTabs = 0;

    /**
     * 
     * @param type
     *            - Template Context
     * @param document
     *            - Document for the current operation
     * @param offset
     *            - starting offset of the completion region
     * @param length
     *            - length of the completion region
     * @param aEditor -
     *            Script Editor
     * @param tabs
     *            - number tabs for the current line
     */
    public DocumentTempContext(TemplateContextType type,
	    IDocument document, int offset, int length, ScriptEditor aEditor,
	    int tabs) {
	// The base class gets the same region, but these copies are what getFunction reads to place
	// the cursor inside a function body.
	super(type, document, offset, length);
	
	mEditor = aEditor;

	mOffset = offset;
	mLength = length;

	mTabs = tabs;
    }
    
    public DocumentTempContext(TemplateContextType type, IDocument document,
	    Position position, ScriptEditor aEditor) {
	super(type, document, position);

	mEditor = aEditor;
	
    }

    public ScriptEditor getEditor() {
	return mEditor;
    }

    public int getLength() {
	return mLength;
    }

    public int getOffset() {
	return mOffset;
    }

    public int getTabs() {
	return mTabs;
    }
}
