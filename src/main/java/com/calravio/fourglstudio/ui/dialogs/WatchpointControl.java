package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglWatchpoint;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A control to be used for creating/editing a 4GL watchpoint.
 * 
 */
public class WatchpointControl extends FourglBreakpointControl {

	/**
	 * These widgets are created by the two create methods, and validateInput and
	 * storeSuspendPolicy read them, so those methods must run after creation.
	 */
	private Button suspendOnChangeButton = null;
	private Button suspendOnValueButton = null;
	private Text suspendOnValueText = null;
	private Text variableNameText = null;

	/**
	 * Creates a {@link WatchpointControl}
	 */
	public WatchpointControl(DialogPage dialogPage, IAdaptable element) {
		super(dialogPage, element);
	}

	@Override
	protected void createTypeSpecificInformationLabels(Composite composite) {
		String variableName = "";
		createLabel(composite, "Variable:"); //$NON-NLS-1$

		// An existing watchpoint keeps its variable fixed, so its field is disabled; any other
		// element, such as a file, gets an editable field.
		if (getElement() instanceof FourglWatchpoint) {
			FourglWatchpoint watchpoint = (FourglWatchpoint) getElement();

			if (watchpoint != null) {
				variableName = watchpoint.getVariableName();
			}

			variableNameText = createText(composite, variableName);
			variableNameText.setEnabled(false);
		} else {
			variableNameText = createText(composite, "");
			// Runs once so that the empty-name error shows before the user types anything.
			validateInput();

			variableNameText.addModifyListener(new ModifyListener() {

				public void modifyText(ModifyEvent modifyevent) {
					validateInput();
				}
			});
		}
	}

	/**
	 * Validates the given variable and suspend on string value, setting the error message to appropriate values. If the variable name and
	 * suspend on are both valid, the message is set to <code>null</code> for no message.
	 * 
	 */
	private void validateInput() {
		if ((variableNameText.getText() == null) || variableNameText.getText().equals("")) {
			setErrorMessage("Variable name must be entered.");
			return;
		}

		if (getElement() instanceof IFile) {
			FourglWatchpoint watchpoint = new FourglWatchpoint();
			FourglWatchpoint wp = watchpoint.getBreakpoints((IFile) getElement(), 1, variableNameText.getText());

			if (wp != null) {
				setErrorMessage("Watchpoint already exists");

				return;
			}
		}

		String suspendOnValue = suspendOnValueText.getText();

		// The value is only checked when the value option is selected.
		if (suspendOnValueButton.getSelection()) {
			if ((suspendOnValue == null) || suspendOnValue.equals("")) {
				setErrorMessage("Value must be entered");

				return;
			}

			// Accepted literals, tried in order: integer ("42"), decimal ("3.5"), boolean in any
			// case ("TRUE"), then a double-quoted string; so abc fails while "abc" passes.
			boolean match = false;

			if (!match) {
				try {
					Long.valueOf(suspendOnValueText.getText());

					match = true;
				} catch (Exception e) {
					// ignore
				}
			}

			if (!match) {
				try {
					Double.valueOf(suspendOnValueText.getText());
					match = true;
				} catch (Exception e) {
					// ignore
				}
			}

			if (!match && (suspendOnValueText.getText().equalsIgnoreCase("true") || suspendOnValueText.getText().equalsIgnoreCase("false"))) {
				match = true;
			}

			if (!match && (!suspendOnValueText.getText().startsWith("\"") || !suspendOnValueText.getText().endsWith("\""))) {
				setErrorMessage("String value must be quoted");

				return;
			}
		}

		// Passing null clears the error message once every check has passed.
		setErrorMessage(null);
	}

	@Override
	protected void createTypeSpecificEditor(Composite composite) {

		// Default is to suspend on any change
		boolean suspendOnChange = true;
		String suspendOnValue = "";

		if (getElement() instanceof FourglWatchpoint) {
			suspendOnChange = ((FourglWatchpoint) getElement()).isSuspendOnChange();
			suspendOnValue = ((FourglWatchpoint) getElement()).getSuspendOnValue();

			// A null stored value is shown as an empty field.
			if (suspendOnValue == null) {
				suspendOnValue = "";
			}
		}

		createLabel(composite, "Suspend on");
		Composite radioComposite = createComposite(composite, 2);

		suspendOnChangeButton = createRadioButton(radioComposite, "Variable Modification");
		// The empty label fills the second column so that the value radio starts a new row beside
		// its text field.
		createLabel(radioComposite, "");
		suspendOnChangeButton.setSelection(suspendOnChange);
		suspendOnChangeButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent selectionevent) {
				validateInput();
			}
		});

		suspendOnValueButton = createRadioButton(radioComposite, "Variable Value");
		// The two radios start with opposite selections, taken from the watchpoint or from the
		// default of suspending on change.
		suspendOnValueButton.setSelection(!suspendOnChange);
		suspendOnValueButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent selectionevent) {
				// Keeps the value field usable only while the value option is selected.
				suspendOnValueText.setEnabled(suspendOnValueButton.getSelection());
				validateInput();
			}
		});

		suspendOnValueText = createText(radioComposite, suspendOnValue);
		suspendOnValueText.setEnabled(suspendOnValueButton.getSelection());
		suspendOnValueText.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent modifyevent) {
				validateInput();
			}
		});
	}

	@Override
	protected void doTypeSpecificStore() throws CoreException {
		storeSuspendPolicy();
	}

	/**
	 * Updates the suspend policy on the underlying watchpoint elements being edited in the dialog.
	 * 
	 */
	private void storeSuspendPolicy() {
		// Casts without a check, so the element being stored must be a FourglWatchpoint.
		FourglWatchpoint watchpoint = (FourglWatchpoint) getElement();
		watchpoint.setSuspendOnChange(suspendOnChangeButton.getSelection());
		// The value text is stored even when the change option is selected.
		watchpoint.setSuspendOnValue(suspendOnValueText.getText());
	}

	@Override
	protected AbstractFourglLineBreakpoint createBreakpoint(final IFile file) {
		try {
			FourglWatchpoint newWatchpoint = new FourglWatchpoint(file, variableNameText.getText(), 1);
			DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(newWatchpoint);
			return newWatchpoint;
		} catch (Exception e) {
			return null;
		}
	}
}
