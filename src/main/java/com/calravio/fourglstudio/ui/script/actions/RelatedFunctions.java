/*
 * Loads the function proposals for an editor's file on a daemon thread and hands them to the
 * editor as a table keyed by function name. start() launches the thread. run() asks a runtime
 * created for the file for proposals, rebuilds the table, and then calls stop(). stop() interrupts
 * the thread and drops the editor and provider references, so an instance serves a single load.
 */
package com.calravio.fourglstudio.ui.script.actions;

import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.help.FunctionInfo;
import com.calravio.fourglstudio.help.HelpInfo;
import com.calravio.fourglstudio.ui.script.ScriptEditor;
import com.calravio.fourglstudio.ui.script.ScriptEditorDocumentProvider;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.core.resources.IFile;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class RelatedFunctions implements Runnable {

	/**
	 * The worker thread started by start(); volatile so that stop(), called from another thread,
	 * reads the current reference.
	 */
	private volatile Thread RelatedFunctions;
	private ScriptEditor mEditor;
	private ScriptEditorDocumentProvider mProvider = null;

	public RelatedFunctions(ScriptEditor editor) {
		mEditor = editor;
		// The editor's provider must be a ScriptEditorDocumentProvider, or this cast throws.
		mProvider = (ScriptEditorDocumentProvider) mEditor.getDocumentProvider();
	}

	/**
	 * Dispose this object.
	 */
	public void dispose() {
		stop();
	}

	/**
	 * Mark this task as not active any more. <br>
	 * Interrupts the thread and releases the editor, the provider and
	 * the thread reference.
	 */
	public synchronized void stop() {

		Thread kill = RelatedFunctions;

		if (kill != null) {
			kill.interrupt();
		}

		mEditor = null;
		mProvider = null;
		RelatedFunctions = null;
	}

	/**
	 * Starts this background task.
	 */

	public synchronized void start() {

		RelatedFunctions = new Thread(this);
		RelatedFunctions.setName("Get functions");
		RelatedFunctions.setDaemon(true);
		RelatedFunctions.start();
	}

	/**
	 * Loads the function proposals for the edited file once and hands
	 * them to the editor.
	 *
	 * @see java.lang.Runnable#run()
	 */
	public void run() {

		try {
			// Once stop() has cleared the provider, run() returns without doing anything.
			if (mProvider == null) {
				return;
			}

			IFile file = mProvider.getFile();

			if (file != null) {

				IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(file);
				Document w3cDoc = bseRuntime.executeFunctionProposals(file);

				NodeList list = w3cDoc.getElementsByTagName("Function");
				Hashtable<String, FunctionInfo> infos = HelpInfo.buildFunctionInfoList(list);

				Hashtable<String, FunctionInfo> vResult = new Hashtable<String, FunctionInfo>(1200);

				Enumeration<String> functions = infos.keys();

				while (functions.hasMoreElements()) {
					String sKey = functions.nextElement();
					FunctionInfo info = infos.get(sKey);
					// Entries are re-keyed by their m_name, so two entries with the same name
					// leave only the one enumerated last.
					vResult.put(info.m_name, info);
				}
				if (mEditor.getRelatedFunctions() != null) {
					// The old table is emptied in place before it is replaced, so any code still
					// holding it sees it empty.
					mEditor.getRelatedFunctions().clear();
				}
				mEditor.setRelatedFunctions(vResult);
				infos = null;
				vResult = null;
				stop();

			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

	}
}
