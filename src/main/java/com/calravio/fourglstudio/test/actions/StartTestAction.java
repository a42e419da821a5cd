/*
 * Toolbar push action that launches the regression test GUI. run first opens a dialog to pick a
 * project and tests, then passes that selection to a JUnit output dialog, and stops early if the
 * first dialog is cancelled. A static flag, set once when the class loads, records whether the
 * STUDIO_TEST environment variable switches the regression environment on.
 */
package com.calravio.fourglstudio.test.actions;

import com.calravio.fourglstudio.test.cmtest.IStudioTest;
import com.calravio.fourglstudio.test.dialogs.JUnitTestOutputDialog;
import com.calravio.fourglstudio.test.dialogs.SelectTestAndActivityDialog;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

public class StartTestAction extends Action {

	protected Shell m_shell;
	protected IProject m_project = null;
	private static final ImageDescriptor TEST_IMAGE = FourglstudioUiPlugin
			.getImageDescriptor("test.gif");

	public StartTestAction() {
		super("Start regression test", AS_PUSH_BUTTON);
		setToolTipText("Start Regression Test GUI");
		setImageDescriptor(TEST_IMAGE);
	}

	public void run() {
		// Both dialogs use m_shell as their parent, and the output dialog gets exactly the project
		// and tests the selection dialog returned.
		SelectTestAndActivityDialog selectTestDialog = new SelectTestAndActivityDialog(
				m_shell);
		if (selectTestDialog.open() == Dialog.CANCEL) {
			return;
		}
		IProject selectedProject = selectTestDialog.getSelectedProject();
		IStudioTest[] selectedTests = selectTestDialog.getSelectedTests();
		JUnitTestOutputDialog unitOutputDialog = new JUnitTestOutputDialog(
				m_shell, selectedProject, selectedTests);
		if ((unitOutputDialog.open() == Dialog.CANCEL)) {
			return;
		}
	}

	public static boolean b_Environment_Set = false;

	// the regression test environment is considered set when the
	// STUDIO_TEST environment variable contains "yes"
	static {
		// command to echo regression test environment variable
		String sEnv = System.getenv("STUDIO_TEST");
		// The match is case-sensitive and may sit anywhere in the value, so "yes" and "yes,debug"
		// set the flag while "YES" or "no" leave it false.
		if (sEnv != null && sEnv.length() > 0 && sEnv.indexOf("yes") > -1) {
			b_Environment_Set = true;
		}
	}
}
