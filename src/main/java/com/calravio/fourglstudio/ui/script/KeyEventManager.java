package com.calravio.fourglstudio.ui.script;

import com.calravio.fourglstudio.ui.script.preferences.EditorPreference;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.TextEvent;
import org.eclipse.swt.widgets.Display;

/**
 * 
 * This manager base classs that isn't full finished in order to support manager for another Script Editor
 *
 */
public class KeyEventManager implements Runnable{

	/**
	 * List maintaining objects throwed in the queue for update color areas
	 */
	private List<TextEvent> events = new ArrayList<TextEvent>();
	/**
	 * Reconcilier for partitioning an updating color areas
	 */
	private FourglPresentationReconciler mReconciler;
	/**
	 * Script Editor that instanced this manager
	 */
    private ScriptEditor mEditor;
    /**
     * Thread what is controling this manager
     */
	private volatile Thread mKeyEventManager;
	/**
	 * Time to suspend the actual thread
	 */
	private int time = 1000; 
	
    /**
     * Reads the delay between queue checks from the preferences. A missing value keeps 1000 ms,
     * and a value that will not parse also falls back to 1000 ms. For example, "250" gives a 250
     * ms pause.
     */
    public KeyEventManager()
    {
    	// Getting time from preference store for count delay for update of color areas
    	try
    	{
    		String sleep = EditorPreference.getTimerValueKeyManager();
    		if(sleep != null)
    			time = Integer.valueOf(sleep);
    	}
    	catch (Exception e) {
			time = 1000;
		}
    	
    }
    /**
     * Adding new TextEvent fired per Document
     * @param event - new generated TextEvent
     */
    public void addEvent(TextEvent event)
    {
   		// Locks on the list itself, the same monitor used by stop(), isAlive() and getEvent().
   		synchronized (events) 
    	{
   			events.add(event);
		}
    }
    /**
     * after after of true autorehabilitating of thread, is possible start current thread
     * setting reconciler and editor frm there is event receiving
     * @param reconciler
     * @param editor
     */
    public void start(FourglPresentationReconciler reconciler, ScriptEditor editor)
    {
     	mReconciler = reconciler;
     	mEditor = editor;
    	mKeyEventManager = new Thread(this);
    	mKeyEventManager.setName("Key Event Manager");
    	mKeyEventManager.setDaemon(true);
    	mKeyEventManager.start();
    	
    }
    /**
     * kill actual thread
     */
    public void stop()
    {
    	synchronized (events) 
    	{
    		// Keeps a local reference so the thread can still be interrupted after the field is
    		// cleared.
    		Thread kill = mKeyEventManager;
    		events.clear();
    		mReconciler = null;
    		mEditor = null;
    		mKeyEventManager = null;
    		kill.interrupt();
    		System.gc();
		}
    }
    /**
     * we check status is thread haw isalive
     * @return
     */
    public boolean isAlive()
    {
    	synchronized (events) {
    		if(mKeyEventManager != null)
    			return mKeyEventManager.isAlive();
    		return false;
    	}
    }
    /**
     * when run events going out of events LIST
     * IF there are more from 1 event we actualize position and delete all before is actual
     * @return
     */
    private TextEvent getEvent()
    {
    	try
    	{
	    	synchronized (events) 
	    	{
	    		// One queued event is removed and returned. With more, all but the newest are
	    		// dropped and null is returned. For example, A, B, C leaves C, which is returned
	    		// on the next pass if nothing else arrives.
	    		if(!events.isEmpty())
		    	{
		    		if(events.size() == 1)
		    			return events.remove(0);
		    		else
		    			while(events.size() > 1)
		    				events.remove(0); // 1st position going out and deleteing
		    		
		    	}
	    		
			}
	    	return null;
    	}
    	catch (Exception e) {
    		return null;
		}
    }
    /**
     * Thread going over all writed TextEvents and in 1000ms after receiving of last TextEvent update color areas
     */
	@Override
	public void run() {
			while(true)
			{
				try
				{
					Thread thisThread = Thread.currentThread();  
					// After stop() clears the field, or start() installs a new thread, this thread
					// leaves the loop on its next pass.
					if(mKeyEventManager != thisThread)
						return;
					
					Thread.sleep(time);  
					TextEvent event = getEvent();
					// Repaints only when no new event arrived while sleeping, so a whole interval
					// must pass without typing.
					if((event != null) && (events.size() == 0))
					{
							 
						Display d = mEditor.getSite().getShell().getDisplay();
						// The reconciler repaint is queued on the UI thread. The manager then
						// stops itself if nothing new was queued.
						d.asyncExec(new Runnable() 
						{
							public void run()   
							{ 
								 mReconciler.fixDamage(event); 
								 if(events.size() == 0)
									 stop();
							 }   
						 });  
		 				
					}	
	            } 
				catch (Exception e)
				{    
	            	// The interrupt from stop() lands here, and the identity check at the top of
	            	// the loop then ends the thread.
	            	continue;
				}     
			}
	}
}
