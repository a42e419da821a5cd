/*
 * A message dialog that runs regression test suites against one project and shows the JUnit text
 * output live in a read-only text area. createCustomArea builds the text widget and an
 * OutputStream that forwards each written byte to the UI thread, where progress marks are shown at
 * once, tab-indented lines are dropped and other text appears a line at a time. Pressing StartTest
 * wraps that stream in the runner's printer, takes shared test data from the first test, then
 * schedules a background Job. The Job turns workspace autobuild off, runs each suite in turn,
 * restores the earlier autobuild state and fires a resource change for the project.
 * createCustomArea must have run before StartTest, since both m_text and m_output come from it.
 */
package com.calravio.fourglstudio.test.dialogs;

import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.test.cmtest.CM_TestCase;
import com.calravio.fourglstudio.test.cmtest.IStudioTest;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import junit.framework.Test;
import junit.textui.ResultPrinter;
import junit.textui.TestRunner;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class JUnitTestOutputDialog extends MessageDialog {
	/**
	 * MessageDialog gives each button the id of its index, so OK is 0 and StartTest is 1, which
	 * buttonPressed checks for.
	 */
	private static String[] buttons = {IDialogConstants.OK_LABEL, "StartTest" };	
	private Text m_text;	
	public OutputStream m_output;
	IStudioTest[] m_testCases = null;
	IProject m_project = null; 

	public JUnitTestOutputDialog(Shell parentShell,IProject project,IStudioTest[] testCases) {
		super(parentShell, "Regression test output", null, "Execute test on project:\n" + project.getName(), 2, buttons, 0);
		m_testCases = testCases;
		m_project = project;
	}

	protected Control createCustomArea(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText("JUnit output:");
		m_text = new Text(parent, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY);
		FontData fontDataCourier = new FontData("Courier New", 10, SWT.NORMAL);	 //$NON-NLS-1$
		m_text.setFont(new Font(m_text.getShell().getDisplay(), fontDataCourier));
		m_text.setBackground(this.getShell().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		m_text.setForeground(this.getShell().getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.heightHint = convertHeightInCharsToPixels(35);
		data.widthHint = convertHeightInCharsToPixels(55);
		m_text.setLayoutData(data);
		final StringBuffer sBuffer = new StringBuffer();
		final Display display = parent.getShell().getDisplay();
		// Every write posts a Runnable with asyncExec, and these run on the UI thread in posting
		// order. bSkipMode and sBuffer are therefore touched only on that thread, so the job
		// thread never reaches them.
		m_output = new OutputStream(){
			boolean bSkipMode = false;
			public void write(final int value) throws IOException
			{
				if(!display.isDisposed()){
					display.asyncExec(new Runnable(){
						public void run() {					
							if(m_text.isDisposed()) return;
							Character newChar = new Character((char)value);
							// A '.' or 'F' first flushes any buffered text so it keeps its place,
							// then shows at once without waiting for a newline. Example: buffered
							// "Time" followed by '.' appends "Time" and then ".". In skip mode
							// these marks are dropped as well.
							if((newChar == '.' || newChar == 'F') && !bSkipMode)
							{
								if(sBuffer.length() > 0) {								
									m_text.append(sBuffer.toString());
									sBuffer.delete(0,sBuffer.length());
								}
								m_text.append("" + newChar);
								m_text.setFocus();								
								return;
							}
							if(bSkipMode){//Sometimes a stack trace dump is generated in the output. It should be removed.							
								if(newChar == '\n') bSkipMode = false;
								return;
							}
							// A tab drops the rest of its line, including the newline. Text
							// buffered before the tab on that line stays in sBuffer and comes out
							// with the next flushed line.
							if(newChar == '\t'){
								bSkipMode = true;
								return;
							}
							sBuffer.append(newChar);
							// Ordinary text is held until '\n', so the widget gets whole lines.
							if(newChar == '\n')
							{
								m_text.append(sBuffer.toString());
								sBuffer.delete(0,sBuffer.length());
							}
						}
					});	
				}
			}
		};
		return parent;
	}

	/**
	 * Writes the description only when the state really changes, and returns the earlier state so
	 * the caller can restore it later.
	 */
	private boolean setAutobuild(boolean newState){
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription description = workspace.getDescription();
		boolean l_autoBuilding = description.isAutoBuilding();
		if (l_autoBuilding != newState)
		{ 		
			description.setAutoBuilding(newState);
			try {
				workspace.setDescription(description);
			} catch (CoreException e) {
			}
		}
		return l_autoBuilding;
	}
	 protected void buttonPressed(int buttonId) {
	    Shell l_shell = getShell();
		// StartTest clears the output and does not call super, so the dialog stays open while the
		// job runs; any other button goes to super and closes it.
		if(buttonId == 1){				
			m_text.setText("");
			m_text.update();
			final PrintStream printStream = new PrintStream(m_output);
			final ResultPrinter resultPrinter = new ResultPrinter(printStream);
			final TestRunner testRunner = new TestRunner();			
			testRunner.setPrinter(resultPrinter);
			// If the first test returns null, nothing is scheduled.
			final CM_TestCase.CM_TestData l_testData = m_testCases[0].getTestData(l_shell,m_project,printStream);				//Only the activity is needed
			if(l_testData == null)
				return;
			Job job = new Job("Running Regression Test ..."){
			protected IStatus run(IProgressMonitor monitor) {
					// This runs off the UI thread, and output reaches the widget only through
					// m_output's asyncExec calls. Autobuild stays off for all suites and is then
					// put back to what it was.
					boolean l_autoBuildState = setAutobuild(false);
					for(int i=0; i < m_testCases.length;i++){
						final IStudioTest l_studioTest = m_testCases[i];
						final Test l_testSuite = l_studioTest.getTestSuite(l_shell,printStream,l_testData);
						testRunner.doRun(l_testSuite);	
					}					
					setAutobuild(l_autoBuildState);
					FourglstudioCorePlugin.getDefault().fireResourceChanged(m_project);
					return Status.OK_STATUS;
				}
			};
			job.setPriority(Job.INTERACTIVE);
			job.schedule();
			return;
		}
		super.buttonPressed(buttonId);		
	 }
}
