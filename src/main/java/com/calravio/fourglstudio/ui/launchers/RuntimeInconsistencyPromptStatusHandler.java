/*
 * Decides whether a launch continues despite an inconsistent-environment status and returns a
 * Boolean answer. Private configurations get false without a prompt. Otherwise a stored "always"
 * or "never" answer decides. Failing that, the user gets a yes/no dialog whose toggle can store
 * the answer under the same preference key.
 */
package com.calravio.fourglstudio.ui.launchers;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;

public class RuntimeInconsistencyPromptStatusHandler implements IStatusHandler {

    public Object handleStatus(IStatus status, Object source)
            throws CoreException {
        // Sources other than launch configurations skip the private check and go straight to the
        // preference and prompt.
        if (source instanceof ILaunchConfiguration) 
        {
            ILaunchConfiguration config = (ILaunchConfiguration) source;
            if (DebugUITools.isPrivate(config))
            {
                //Cannot prompt for private configurations
                return new Boolean(false);
            }
        }
        Shell activeShell =  DebugUIPlugin.getShell();
        String title = "Inconsistent Launch Environment";
        //make sure message is nicely worded to use with a question
        String message = status.getMessage() + ". Would you like to continue the launch?";
        
        IPreferenceStore store = FourglstudioUiPlugin.getDefault().getPreferenceStore();
        // IPreferenceStore returns "" for an unset string, so the null test passes and neither
        // comparison matches, which falls through to the prompt.
        String pref = store.getString("com.calravio.fourglstudio.uicontinue_inconsistent_launch");
        if (pref != null) 
        {
            if (pref.equals(MessageDialogWithToggle.NEVER)) 
            {
                return new Boolean(false);
            }
            if (pref.equals(MessageDialogWithToggle.ALWAYS)) 
            {
                return  new Boolean(true);
            }
        }

        //display preference dialog
        MessageDialogWithToggle dialog = MessageDialogWithToggle.openYesNoQuestion(
                activeShell,
                title,
                message,
                null,
                false, // toggle state
                store,
                "com.calravio.fourglstudio.uicontinue_inconsistent_launch");
        // Only Yes continues the launch; No or closing the dialog gives false.
        int buttonId = dialog.getReturnCode();

        switch (buttonId) 
        {
            case IDialogConstants.YES_ID: //Yes
                return new Boolean(true);
            default:
                return new Boolean(false);
        }
    }
}
