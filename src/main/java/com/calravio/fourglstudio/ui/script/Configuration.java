/*
 * Connects a ScriptEditor to its text viewer. Syntax colouring runs through
 * FourglPresentationReconciler, with a DefaultDamagerRepairer wrapped around the editor's
 * content-based scanner for the default content type. Content assist uses CodeCompletion and
 * exists only while code assist is enabled in preferences. Annotation hover, debug text hover and
 * double-click handling are new objects on every call. The tab width comes from the editors
 * preference store.
 */
package com.calravio.fourglstudio.ui.script;

import com.calravio.fourglstudio.ui.debug.actions.DebugTextHover;
import com.calravio.fourglstudio.ui.script.actions.DoubleClickStrategy;
import com.calravio.fourglstudio.ui.script.codeassist.CodeCompletion;
import com.calravio.fourglstudio.ui.script.codeassist.ContentAssistValues;
import com.calravio.fourglstudio.ui.script.preferences.CodeAssist;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.ui.editors.text.EditorsUI;

public class Configuration extends SourceViewerConfiguration 
{
	/**
	 * Every hover, strategy, reconciler and completion processor built here is bound to this
	 * editor.
	 */
	private ScriptEditor editor;
	private static String tabWidth	= "tabWidth";
	/**
	 * Built on the first call made while code assist is enabled, then reused on later calls.
	 */
	private ContentAssistant mContentAssistant;
	
	public Configuration(ScriptEditor editor)
	{
		this.editor = editor;
	}
	
    public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer) 
    {
	   	return new ScriptEditorAnnotationHover();
    }
       
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer)
	{
		FourglPresentationReconciler reconciler = new FourglPresentationReconciler(editor);
    	// One object acts as both damager and repairer, so edited regions are recoloured by the
    	// same scanner that coloured them.
    	DefaultDamagerRepairer dr = new DefaultDamagerRepairer(editor.getContentBasedScanner());
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
		return reconciler;
	}
	
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		// Returning null leaves the viewer without any content assistant while the preference is
		// off.
		if (CodeAssist.CodeAssistEnabled()){
			if(mContentAssistant==null){
				mContentAssistant = new ContentAssistant();
				
				mContentAssistant.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));
				// content assist processor for the default partition
				mContentAssistant.setContentAssistProcessor(new CodeCompletion(editor), IDocument.DEFAULT_CONTENT_TYPE);
				
				mContentAssistant.setInformationControlCreator(getInformationControlCreator(sourceViewer));
				
				// The remaining assistant settings come from the CodeAssist store, applied after
				// the processor and control creator are set.
				ContentAssistValues.configure(mContentAssistant, CodeAssist.getStore(), this);
			}
			return mContentAssistant;
		}else
			return null;
	}

	/**
	 * Overridden so that getTabWidth reads the editors UI preference store.
	 */
	protected IPreferenceStore getPreferenceStore() {
		return EditorsUI.getPreferenceStore();
	}
	
	public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType){
		return new DebugTextHover(editor);
	}

	public int getTabWidth( ISourceViewer sourceViewer ){
		IPreferenceStore fPreferenceStore = getPreferenceStore();
		// A stored value of 0, which is also getInt's result for an unset key, falls back to a
		// width of 4.
		int tab = fPreferenceStore.getInt(tabWidth);
		if(tab==0 || fPreferenceStore == null)
			tab = 4;
		return tab;
	}

	public ITextDoubleClickStrategy getDoubleClickStrategy(ISourceViewer sourceViewer, String contentType) {
		return new DoubleClickStrategy(editor);
	}
}
