/*
 * Shows a resizable dialog with a summary line of how many components compiled without errors,
 * followed by a table with one row per compile result: component, type, user, result, line and
 * message.
 */
package com.calravio.projectserver.ui.dialogs;

import com.calravio.projectserver.ui.internal.CompileActivity;
import com.calravio.projectserver.ui.internal.CompileResult;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

/**
 * The result of the compile of a closed activity: how many components compiled, and the errors
 * and warnings of each.
 */
public class CompileActivityOverview extends Dialog
{
	/**
	 * The column order must match the order of the values set on each table item in
	 * createDialogArea.
	 */
	private static final String[] COLUMNS = { "Component", "Type", "User", "Result", "Line", "Message" };

	private String activityName;
	private CompileActivity compileActivity;

	private CompileActivityOverview(Shell parentShell, String activityName, CompileActivity compileActivity)
	{
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.activityName = activityName;
		this.compileActivity = compileActivity;
	}

	/**
	 * Builds and opens the dialog in one call; the result of open is not used, as the only button
	 * is OK.
	 */
	public static void ShowCompileActivityOverview(Shell shell, String activityName, CompileActivity compileActivity)
	{
		new CompileActivityOverview(shell, activityName, compileActivity).open();
	}

	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("Compile Activity " + activityName);
	}

	protected void createButtonsForButtonBar(Composite parent)
	{
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);
		// The counts come from the compile activity, giving for example "7 of 9 components
		// compiled without errors."
		new Label(composite, SWT.NONE).setText(compileActivity.getCompiledComponents() + " of "
			+ compileActivity.getTotalComponents() + " components compiled without errors.");
		Table table = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData data = new GridData(GridData.FILL_BOTH);
		// Sets a preferred size of 600 by 200 pixels; FILL_BOTH lets the table grow with the
		// resizable shell.
		data.heightHint = 200;
		data.widthHint = 600;
		table.setLayoutData(data);
		for (String column : COLUMNS)
			new TableColumn(table, SWT.NONE).setText(column);
		for (CompileResult result : compileActivity.getCompileResults())
		{
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(new String[] { result.getName(), result.getComponentType(), result.getUser(),
				result.getType(), result.getLine(), result.getMessage() });
		}
		// Packed after the rows are added, so each column fits its longest text.
		for (TableColumn column : table.getColumns())
			column.pack();
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,
			"com.calravio.projectserver.ui.CompileActivityOverview");
		return composite;
	}
}
