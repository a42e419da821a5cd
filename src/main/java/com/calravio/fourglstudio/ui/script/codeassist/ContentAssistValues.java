/*
 * Applies preferences from an IPreferenceStore to a JFace ContentAssistant. configure sets every
 * option when assist is set up, while changeConfiguration re-applies only the single preference
 * named by a change event. Colors are stored as comma-separated red, green and blue values and
 * turned into SWT colors by getColor. Both entry points finish by looking up the CodeCompletion
 * processor registered for the default content type.
 */
package com.calravio.fourglstudio.ui.script.codeassist;

import com.calravio.fourglstudio.ui.script.ScriptEditorColorProvider;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public class ContentAssistValues {

	/**
	 * Property names compared with change events and read from the store; each key below stands
	 * for one assist option.
	 */
	private static final String AUTOACTIVATION = "booleanAutoActivation";
	private static final String AUTOINSERT = "booleanAutoInsert";
	private static final String DELAY = "stringDelay";
	private static final String PROPOSALS_FOREGROUND = "colorKeyForeGround";
	private static final String PROPOSALS_BACKGROUND = "colorKeyBackGround";
	
	/**
     * Set the configuration values based on the Preference Store.
     * @param assistant ContentAssistant to be configured
     * @param store IPreferenceStore
     * @param event the changed preference
     */
    public static void changeConfiguration(ContentAssistant assistant, IPreferenceStore store, PropertyChangeEvent event)
    {
	    boolean enabled = false;
	    int delay = 0;
	    Color color = null;
	    String prop = event.getProperty();
	
	    // The chain runs at most one branch per event; a property matching none of the keys
	    // changes nothing here and only reaches the processor step.
	    if ( AUTOACTIVATION.equals(prop) )
	    {
	        enabled = store.getBoolean(AUTOACTIVATION);
	        assistant.enableAutoActivation(enabled);
	    }
	    else if ( DELAY.equals(prop) )
	    {
	        delay = store.getInt(DELAY);
	        assistant.setAutoActivationDelay(delay);
	    }
	    else if ( PROPOSALS_FOREGROUND.equals(prop) )
	    {
	        // The same color goes to the proposal list, context information popup and context
	        // selector, keeping the popups alike.
	        color = getColor(store, PROPOSALS_FOREGROUND);
	        assistant.setProposalSelectorForeground(color);
	        assistant.setContextInformationPopupForeground(color);
	        assistant.setContextSelectorForeground(color);
	    }
	    else if ( PROPOSALS_BACKGROUND.equals(prop) )
	    {
	        color = getColor(store, PROPOSALS_BACKGROUND);
	        assistant.setProposalSelectorBackground(color);
	        assistant.setContextInformationPopupBackground(color);
	        assistant.setContextSelectorBackground(color);
	    }
	    else if ( AUTOINSERT.equals(prop) )
	    {
	        enabled = store.getBoolean(AUTOINSERT);
  	        assistant.enableAutoInsert(enabled);
	    }
	
	    changeCodeCompletionProcessor(assistant, store, prop);
    }
    
    /**
     * Configure the ContentAssistant.
     * @param assistant ContentAssistant
     * @param store IPreferenceStore
     */
    public static void configure(ContentAssistant assistant, IPreferenceStore store, SourceViewerConfiguration aSourceViewer)
    {
        // Sets the same options as changeConfiguration, all at once, from current store values.
        boolean enabled = store.getBoolean(AUTOACTIVATION);
        assistant.enableAutoActivation(enabled);
        
        int delay = store.getInt(DELAY);
        assistant.setAutoActivationDelay(delay);
        
        Color color = getColor(store, PROPOSALS_FOREGROUND);
        assistant.setProposalSelectorForeground(color);
        assistant.setContextInformationPopupForeground(color);
        assistant.setContextSelectorForeground(color);
        
        color = getColor(store, PROPOSALS_BACKGROUND);
        assistant.setProposalSelectorBackground(color);
        assistant.setContextInformationPopupBackground(color);
        assistant.setContextSelectorBackground(color);
        
        enabled = store.getBoolean(AUTOINSERT);
        assistant.enableAutoInsert(enabled);
        
		configureCodeCompletionProcessor(assistant, store);
    }
    
	private static void configureCodeCompletionProcessor(ContentAssistant assistant, IPreferenceStore store) 
	{
		CodeCompletion ccp = getCodeCompletionProcessor(assistant);
		if (ccp == null) 
			return;
	}
	/**
     * Get a color from a color keyed preference
     * @param store IPreferenceStore
     * @param key String
     * @return Color
     */
    private static Color getColor(IPreferenceStore store, String key)
    {
        // Example: "0,0,128" splits into three parts read as red 0, green 0, blue 128. Each part
        // must be plain decimal text; fewer than three parts or other text throws, and SWT's RGB
        // rejects values outside 0 to 255.
        ScriptEditorColorProvider provider = new ScriptEditorColorProvider();
        String[] colors = (store.getString(key)).split(",");
        RGB rgb = new RGB(Integer.valueOf(colors[0]).intValue(), Integer.valueOf(colors[1]).intValue(),	Integer.valueOf(colors[2]).intValue());

        // The provider returns the SWT Color for the parsed RGB value.
        return provider.getColor(rgb);
    }

	private static void changeCodeCompletionProcessor(ContentAssistant assistant, IPreferenceStore store, String key) 
	{
		CodeCompletion ccp = getCodeCompletionProcessor(assistant);
		if (ccp != null && store.getBoolean(AUTOINSERT)) 
		{
			return;
		}
	}
	
	
	/**
	 * Returns the processor only when the one for the default content type is a CodeCompletion;
	 * any other processor, or none, gives null.
	 */
	private static CodeCompletion getCodeCompletionProcessor(ContentAssistant assistant) 
	{
		IContentAssistProcessor proc = assistant.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE);
		if (proc instanceof CodeCompletion) 
		{
			return (CodeCompletion) proc;
		}
		return null;
	}
}
