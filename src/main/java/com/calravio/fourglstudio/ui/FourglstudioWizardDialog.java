package com.calravio.fourglstudio.ui;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The dialog of the 4GL Studio wizards opened by a window action.
 */
public class FourglstudioWizardDialog extends WizardDialog
{
	public FourglstudioWizardDialog(Shell parentShell, IWizard newWizard)
	{
		super(parentShell, newWizard);
	}
}
