/*
 * Builds a form-editor page that shows a session controller model and writes the user's edits back
 * into it. The page has four sections: commands (start, default and standard commands), reports,
 * charts and text fields. addParts creates the widgets, then initPage fills them from the model
 * with the modify listeners switched off, so filling the widgets does not write back into the
 * model. Widget listeners change the model only when the listeners are enabled and, for most
 * edits, when isAllowedToModifyTDE allows it. After each change the affected widgets are rebuilt
 * from the model. Reports and charts are edited as trees and copied back into the model's
 * relationship lists in tree order.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.CommandType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.SessionCommand;
import com.calravio.fourglstudio.proxy.tde.concrete.ChartGroup;
import com.calravio.fourglstudio.proxy.tde.concrete.ChartRelation;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerGraphRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerReportRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.FormCommand;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ReportGroup;
import com.calravio.fourglstudio.proxy.tde.concrete.ReportRelation;
import com.calravio.fourglstudio.proxy.tde.concrete.StandardCommand;
import com.calravio.fourglstudio.proxy.tde.concrete.StandardCommandGroup;
import com.calravio.fourglstudio.proxy.tde.concrete.TextField;
import com.calravio.fourglstudio.proxy.tde.concrete.TreeStandardCommand;
import com.calravio.fourglstudio.ui.dialogs.SelectChartDialog;
import com.calravio.fourglstudio.ui.dialogs.SelectReportDialog;
import com.calravio.fourglstudio.ui.dialogs.SelectTextFieldDialog;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

/**
 * User Interface page of the session editor: the start command, the default command and the
 * standard commands of the session, its reports and charts (by group, reordered by drag and
 * drop) and its text fields.
 */
public class ControllerEditorUi extends AbstractComponentFormPage {

	/**
	 * Section titles shown in the form header and on the four section title bars.
	 */
	private final String TITLE = "User Interface";
	private final String TITLE_CMD = "Commands";
	private final String TITLE_RPT = "Reports";
	private final String TITLE_CHT = "Charts";
	private final String TITLE_TXT = "Text Fields";

	/**
	 * Column indices of the text field table, used both to create the columns and to set each
	 * row's cell texts, so the two always match.
	 */
	private final static int TEXT_FIELD_NAME = 0;
	private final static int TEXT_FIELD_DESCRIPTION = 1;
	private final static int TEXT_FIELD_PROTECTED = 2;

	/**
	 * Scratch layout objects reused by every create method; each call overwrites them, so they
	 * hold no lasting state.
	 */
	private GridLayout layout;
	private GridData gd;

	/** Displays warning and error messages */
	private FormText commandsSectionMessage;
	/**
	 * Each section has its own message area, created first in its section client so that it sits
	 * above the section's widgets.
	 */
	private FormText reportsSectionMessage;
	private FormText chartsSectionMessage;
	private FormText textFieldsSectionMessage;

	private CCombo cmbStartCommand;
	private CCombo cmbDefaultCommandType;
	private CCombo cmbDefaultCommand;
	/**
	 * Checkbox tree of the standard commands, grouped; a group is gray-checked when only some of
	 * its commands are active.
	 */
	private CheckboxTreeViewer trvStandardCommands;

	private TreeViewer trvReports;
	/**
	 * Kept so the page can rebuild its invisible root on each refresh and read the reordered tree
	 * back into the model.
	 */
	private ReportRelationContentProvider reportContentProvider;
	private Button btnAddReport;
	private Button btnRemoveReport;

	private TreeViewer trvCharts;
	private ChartRelationContentProvider chartContentProvider;
	private Button btnAddChart;
	private Button btnRemoveChart;

	private Table tblTextFields;
	private Button btnAddTextField;
	private Button btnModifyTextField;
	private Button btnRemoveTextField;

	/**
	 * Evaluated once, after the superclass constructor has run; the page never reassigns it, so
	 * every refresh reads the same model object.
	 */
	private DR_Controller tdeController = (DR_Controller)super.getTDE();

	public ControllerEditorUi(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	@Override
	protected void addParts(Composite aParent, IManagedForm managedForm) {

		// Form and toolkit must be set before the section builders run, because each of them
		// creates its widgets through the toolkit.
		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());
		form.setText(TITLE);

		createCommandsSection(form.getBody());
		createReportsSection(form.getBody());
		createChartsSection(form.getBody());
		createTextFieldsSection(form.getBody());
		// Widgets are filled only after all four sections exist, because initPage touches every
		// section's widgets.
		initPage();
		// Shows the editor's current problems at once rather than waiting for the next validation.
		setProblemMarkers(getEditor().getProblems());
	}

	private void initPage() {

		// Programmatic setText and setInput calls fire the same listeners as user edits; switching
		// them off keeps the refresh from writing values back into the model.
		setEnabledModifyListeners(false);
		if (null != cmbStartCommand) {
			// The start-command combo shows an empty text when the model has no start command.
			cmbStartCommand.setText(nullToEmpty(tdeController.getStartCommand()));
		}
		initDefaultCommand();
		initStandardCommands();
		initReports();
		initCharts();
		initTextFields();
		setEnabledModifyListeners(true);
	}

	/**
	 * The form commands may have been changed on the Form Commands page, so the default
	 * command is read again when the page is shown.
	 */
	@Override
	public void setActive(boolean active) {
		// The superclass handles activation first; the default command list is then rebuilt from
		// the current form commands.
		super.setActive(active);
		if (active) {
			initDefaultCommand();
		}
	}

	/**
	 * Shows the problems of the reports and the text fields
	 */
	public void setProblemMarkers(List<Problem> problems) {

		// Only the reports and text field messages are cleared and refilled here; the commands and
		// charts messages are left as they are.
		super.setErrorMessage(reportsSectionMessage, null);
		super.setErrorMessage(textFieldsSectionMessage, null);

		// When several problems share an origin, each is passed in list order to the same message
		// widget.
		Iterator<Problem> it = problems.listIterator();
		while (it.hasNext()) {
			Problem problem = it.next();
			String problemText = problem.getProblemText();

			switch (problem.getProblemOrigin()) {
			case ReportName:
				super.setErrorMessage(reportsSectionMessage, problemText);
				break;
			case TextField:
				super.setErrorMessage(textFieldsSectionMessage, problemText);
				break;
			default:
				break;
			}
		}
		// Relayouts the form because a message that appears or disappears changes the section
		// heights.
		form.reflow(true);
	}

	private void createCommandsSection(Composite aComposite) {

		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Spans two rows of the body grid, so it stays as tall as the report and chart sections
		// together.
		gd.verticalSpan = 2;
		section.setLayoutData(gd);
		section.setText(TITLE_CMD);
		section.setClient(getCommandsSection(section));
	}

	private void createReportsSection(Composite aComposite) {

		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(gd);
		section.setText(TITLE_RPT);
		section.setClient(getReportsSection(section));
	}

	private void createChartsSection(Composite aComposite) {

		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(gd);
		section.setText(TITLE_CHT);
		section.setClient(getChartsSection(section));
	}

	private void createTextFieldsSection(Composite aComposite) {

		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Spans two columns of the body grid, so the text field table runs across the full width.
		gd.horizontalSpan = 2;
		section.setLayoutData(gd);
		section.setText(TITLE_TXT);
		section.setClient(getTextFieldsSection(section));
	}

	/**
	 * Builds a two-column client: label-and-combo pairs for the commands and the standard commands
	 * tree, with the message area on top.
	 */
	private Composite getCommandsSection(Section aSection) {

		Composite sectionClient = toolkit.createComposite(aSection);
		layout = new GridLayout();
		layout.numColumns = 2;
		sectionClient.setLayout(layout);

		commandsSectionMessage = super.createFormText(sectionClient);
		createStartCommand(sectionClient);
		createDefaultCommand(sectionClient);
		createStandardCommands(sectionClient);
		// Lets the forms toolkit draw borders around the children that are marked with the
		// textBorder key.
		toolkit.paintBordersFor(sectionClient);

		return sectionClient;
	}

	private Composite getReportsSection(Section aSection) {

		Composite sectionClient = toolkit.createComposite(aSection);
		layout = new GridLayout();
		layout.numColumns = 2;
		sectionClient.setLayout(layout);

		reportsSectionMessage = super.createFormText(sectionClient);
		createReports(sectionClient);
		toolkit.paintBordersFor(sectionClient);

		return sectionClient;
	}

	private Composite getChartsSection(Section aSection) {

		Composite sectionClient = toolkit.createComposite(aSection);
		layout = new GridLayout();
		layout.numColumns = 2;
		sectionClient.setLayout(layout);

		chartsSectionMessage = super.createFormText(sectionClient);
		createCharts(sectionClient);
		toolkit.paintBordersFor(sectionClient);

		return sectionClient;
	}

	private Composite getTextFieldsSection(Section aSection) {

		Composite sectionClient = toolkit.createComposite(aSection);
		layout = new GridLayout();
		layout.numColumns = 2;
		sectionClient.setLayout(layout);

		textFieldsSectionMessage = super.createFormText(sectionClient);
		createTextFields(sectionClient);
		toolkit.paintBordersFor(sectionClient);

		return sectionClient;
	}

	/* ----------------------------------------------------------------------------------
	 * Commands
	 * ---------------------------------------------------------------------------------- */

	private void createStartCommand(Composite aComposite) {

		cmbStartCommand = super.createComboBox(aComposite, "Start Command:", FourglstudioEnums.ComboBoxType.SessionCommand, SWT.READ_ONLY);
		cmbStartCommand.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Writes only for a user change that differs from the model, ignoring letter case,
				// so selecting the current value again changes nothing.
				if (isEnabledModifyListeners() && !cmbStartCommand.getText().equalsIgnoreCase(nullToEmpty(tdeController.getStartCommand()))) {
					// When the model holds a standard command list, the selected name is stored as
					// is. Otherwise only a flag is stored, "true" when the Default item was chosen
					// and "false" for any other item.
					if (null != tdeController.StandardCommand) {
						tdeController.setStartCommand(cmbStartCommand.getText());
					}
					else {
						boolean defaultCommand = cmbStartCommand.getText().equalsIgnoreCase(SessionCommand.Default.getItemName());
						tdeController.setDefaultStartCommand(defaultCommand ? "true" : "false");
					}
				}
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbStartCommand.setLayoutData(gd);
	}

	private void createDefaultCommand(Composite aComposite) {

		cmbDefaultCommandType = super.createComboBox(aComposite, "Default Command Type:", FourglstudioEnums.ComboBoxType.CommandType, SWT.READ_ONLY);
		cmbDefaultCommandType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Null when the combo text matches no command type, and nothing is changed in that
				// case.
				CommandType commandType = getSelectedCommandType();
				// Only a change to a different type clears both model defaults and refills the
				// default command list. The default command combo is then left blank until the
				// user picks a command of the new type.
				if (isEnabledModifyListeners() && null != commandType && commandType != tdeController.getCommandType()) {
					clearDefaultCommands();
					fillDefaultCommands(commandType);
					cmbDefaultCommand.setText("");
				}
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbDefaultCommandType.setLayoutData(gd);

		// Created empty (Dummy type); fillDefaultCommands fills it according to the selected
		// command type.
		cmbDefaultCommand = super.createComboBox(aComposite, "Default Command:", FourglstudioEnums.ComboBoxType.Dummy, SWT.READ_ONLY);
		cmbDefaultCommand.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isEnabledModifyListeners()) {
					// The command type is read again from the type combo, so the stored default
					// always belongs to the type shown.
					setDefaultCommand(getSelectedCommandType(), cmbDefaultCommand.getText());
				}
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbDefaultCommand.setLayoutData(gd);
	}

	private void createStandardCommands(Composite aComposite) {

		trvStandardCommands = super.createStandardCommandsTree(aComposite);
		trvStandardCommands.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				// Every check or uncheck, of a group or of a single command, goes through
				// updateStandardCommands, which may undo it.
				updateStandardCommands(event.getElement(), event.getChecked());
			}
		});
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Fixed height hint so that a long list of commands does not stretch the section.
		gd.heightHint = 250;
		trvStandardCommands.getTree().setLayoutData(gd);
		// Key read by the forms toolkit's paintBordersFor to draw a text-style border around the
		// tree.
		trvStandardCommands.getTree().setData("FormWidgetFactory.drawBorder", "textBorder");
	}

	/**
	 * Shows the default command of the session: a form command or an active standard command
	 */
	private void initDefaultCommand() {

		// This method is also called from setActive and after standard command changes, when the
		// widgets may not exist yet or may already be disposed.
		if (null == cmbDefaultCommandType || cmbDefaultCommandType.isDisposed())
			return;
		// Saves the current flag instead of forcing it back on. Inside initPage the flag is
		// already false and must stay false until initPage ends.
		boolean enabledModifyListeners = isEnabledModifyListeners();
		setEnabledModifyListeners(false);

		CommandType commandType = tdeController.getCommandType();
		cmbDefaultCommandType.setText(commandType.getItemName());
		fillDefaultCommands(commandType);
		String defaultCommand = "";
		switch (commandType) {
		case Form:
			// For a Form type the combo shows the name of the model's default form command, or an
			// empty text when that name is null.
			defaultCommand = nullToEmpty(tdeController.getDefaultFormCommand().getName());
			break;
		case Standard:
			// The default standard command is stored by position; the position is mapped to its
			// session command to get the name shown.
			SessionCommand sessionCommand = tdeController.getStandardCommand(tdeController.getDefaultStandardCommand().getPosition());
			if (null != sessionCommand)
				defaultCommand = sessionCommand.getItemName();
			break;
		default:
			break;
		}
		// Types other than Form and Standard leave the default command blank.
		cmbDefaultCommand.setText(defaultCommand);

		setEnabledModifyListeners(enabledModifyListeners);
	}

	/* The form commands or the active standard commands can be the default command */
	private void fillDefaultCommands(CommandType commandType) {

		// The list is rebuilt from scratch, so entries from a previously selected type never
		// remain.
		cmbDefaultCommand.removeAll();
		if (CommandType.Form == commandType) {
			List<FormCommand> formCommands = tdeController.getFormCommands();
			for (FormCommand formCommand : formCommands) {
				String name = formCommand.getName();
				// Form commands without a name are skipped, and names are shown once even if
				// several commands share them. For example, commands named A, "", A and B give the
				// list A, B.
				if (null != name && !name.equals("") && cmbDefaultCommand.indexOf(name) == -1)
					cmbDefaultCommand.add(name);
			}
		}
		else if (CommandType.Standard == commandType) {
			// Only active standard commands are offered, so deactivating a command in the tree
			// removes it from this list on the next refresh.
			List<StandardCommand> standardCommands = tdeController.getActiveStandardCommands();
			if (null != standardCommands) {
				for (StandardCommand standardCommand : standardCommands) {
					SessionCommand sessionCommand = tdeController.getStandardCommand(standardCommand.getPosition());
					if (null != sessionCommand)
						cmbDefaultCommand.add(sessionCommand.getItemName());
				}
			}
		}
		// The Not type has no default command, so the combo is disabled for it.
		cmbDefaultCommand.setEnabled(CommandType.Not != commandType);
	}

	private void setDefaultCommand(CommandType commandType, String command) {

		// An empty selection or an unknown type leaves the model unchanged.
		if (null == commandType || command.equals(""))
			return;
		// Both kinds of default are cleared first, so after the set below only the chosen kind
		// holds a default.
		clearDefaultCommands();
		if (CommandType.Form == commandType)
			tdeController.setDefaultFormCommand(false, command);
		else if (CommandType.Standard == commandType)
			tdeController.setDefaultStandardCommand(false, command);
	}

	private void clearDefaultCommands() {

		// Each kind is cleared only when the model holds the data it belongs to, here the standard
		// command list.
		if (null != tdeController.StandardCommand)
			tdeController.setDefaultStandardCommand(true, "");
		// The form default is cleared only when the model has a form with form commands.
		if (null != tdeController.Form && null != tdeController.Form.getFormCommand())
			tdeController.setDefaultFormCommand(true, "");
	}

	private CommandType getSelectedCommandType() {

		// Matches the combo text against each type's item name, ignoring case, and returns the
		// first match; an empty combo gives null.
		for (CommandType commandType : CommandType.values()) {
			if (commandType.getItemName().equalsIgnoreCase(cmbDefaultCommandType.getText()))
				return commandType;
		}
		return null;
	}

	/**
	 * Fills the standard commands tree; a command is checked when it is active
	 */
	private void initStandardCommands() {

		if (null == trvStandardCommands)
			return;
		StandardCommandsContentProvider scC = (StandardCommandsContentProvider)trvStandardCommands.getContentProvider();
		// The content provider rebuilds its tree from the model. The same root is handed to the
		// model and set as the viewer input, so checking a node changes an object the model also
		// holds.
		scC.initialize();
		tdeController.setStandardCommandsTree(scC.getInvisibleRoot());
		trvStandardCommands.setInput(scC.getInvisibleRoot());

		ControllerTree[] groups = scC.getInvisibleRoot().getChildren();
		for (int i = 0; i < groups.length; i++) {
			if (groups[i] instanceof StandardCommandGroup) {
				StandardCommandGroup group = (StandardCommandGroup)groups[i];
				ControllerTree[] commands = group.getChildren();
				// Counts the active commands of the group to choose the group's check state.
				int active = 0;
				for (int j = 0; j < commands.length; j++) {
					TreeStandardCommand command = (TreeStandardCommand)commands[j];
					trvStandardCommands.setChecked(command, command.isActive());
					if (command.isActive())
						active++;
				}
				// For a group of three commands, one or two active gives a gray check, all three
				// give a full check, and none gives no check.
				if (active > 0 && active < commands.length)
					trvStandardCommands.setGrayChecked(group, true);
				else
					trvStandardCommands.setChecked(group, active > 0);
			}
		}
	}

	/* Stores the active state of the checked command, or of all commands of the checked group */
	private void updateStandardCommands(Object element, boolean checked) {

		// Without permission the tree is rebuilt from the model, which undoes the check the user
		// just made.
		if (!isAllowedToModifyTDE()) {
			initStandardCommands();
			return;
		}
		if (element instanceof StandardCommandGroup) {
			// Checking or unchecking a group applies that state to every command in it.
			ControllerTree[] commands = ((StandardCommandGroup)element).getChildren();
			for (int i = 0; i < commands.length; i++) {
				setStandardCommandActive((TreeStandardCommand)commands[i], checked);
			}
		}
		else if (element instanceof TreeStandardCommand) {
			setStandardCommandActive((TreeStandardCommand)element, checked);
		}
		// The set of active commands changed, so the default command list is rebuilt to offer only
		// the active ones.
		initDefaultCommand();
	}

	private void setStandardCommandActive(TreeStandardCommand command, boolean active) {

		// The tree node and the model command it wraps, when there is one, are both updated. The
		// model stores the state as the text "true" or "false".
		command.setActive(active);
		if (null != command.getStandardCommand())
			command.getStandardCommand().setActive(active ? "true" : "false");
	}

	/* ----------------------------------------------------------------------------------
	 * Reports and charts
	 * ---------------------------------------------------------------------------------- */

	private void createReports(Composite aComposite) {

		// Single selection, so removeReport normally gets at most one element.
		Tree tree = toolkit.createTree(aComposite, SWT.SINGLE);
		trvReports = new TreeViewer(tree);
		// This content provider also gets the tree, the editor's label description provider and
		// the viewer; the chart provider takes none of these.
		reportContentProvider = new ReportRelationContentProvider(tree, getEditor().getLabelDescriptionProvider(), trvReports);
		trvReports.setContentProvider(reportContentProvider);
		trvReports.setLabelProvider(new ReportRelationLabelProvider());
		// Expands all levels, so every group shows its relations after each refresh.
		trvReports.setAutoExpandLevel(AbstractTreeViewer.ALL_LEVELS);

		// Only moves are allowed, and only with the report transfer type, so charts cannot be
		// dropped into the report tree. The drag listener gets this page, through which it can
		// reach updateTdeReportRelationship.
		int operations = DND.DROP_MOVE;
		Transfer[] transfers = new Transfer[] { ReportTransfer.getInstance() };
		trvReports.addDragSupport(operations, transfers, new ReportRelationDragListener(trvReports, this));
		trvReports.addDropSupport(operations, transfers, new ReportTreeDropAdapter(trvReports));

		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.verticalSpan = 2;
		// Spans two grid rows, so the tree runs beside both the Add and the Remove button.
		gd.heightHint = 120;
		tree.setLayoutData(gd);
		tree.setData("FormWidgetFactory.drawBorder", "textBorder");

		btnAddReport = toolkit.createButton(aComposite, "Add...", SWT.PUSH);
		btnAddReport.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		btnAddReport.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addReport();
			}
		});

		btnRemoveReport = toolkit.createButton(aComposite, "Remove", SWT.PUSH);
		btnRemoveReport.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		btnRemoveReport.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeReport();
			}
		});
	}

	private void createCharts(Composite aComposite) {

		Tree tree = toolkit.createTree(aComposite, SWT.SINGLE);
		trvCharts = new TreeViewer(tree);
		chartContentProvider = new ChartRelationContentProvider();
		trvCharts.setContentProvider(chartContentProvider);
		trvCharts.setLabelProvider(new ChartRelationLabelProvider());
		trvCharts.setAutoExpandLevel(AbstractTreeViewer.ALL_LEVELS);

		int operations = DND.DROP_MOVE;
		Transfer[] transfers = new Transfer[] { ChartTransfer.getInstance() };
		trvCharts.addDragSupport(operations, transfers, new ChartRelationDragListener(trvCharts, this));
		trvCharts.addDropSupport(operations, transfers, new ChartTreeDropAdapter(trvCharts));

		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.verticalSpan = 2;
		gd.heightHint = 120;
		tree.setLayoutData(gd);
		tree.setData("FormWidgetFactory.drawBorder", "textBorder");

		btnAddChart = toolkit.createButton(aComposite, "Add...", SWT.PUSH);
		btnAddChart.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		btnAddChart.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addChart();
			}
		});

		btnRemoveChart = toolkit.createButton(aComposite, "Remove", SWT.PUSH);
		btnRemoveChart.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		btnRemoveChart.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeChart();
			}
		});
	}

	private void initReports() {

		if (null == trvReports)
			return;
		// Rebuilds the tree from the model, hands the new root to the model and shows it. This
		// replaces any moves or removals made in the tree that were not stored.
		reportContentProvider.initialize();
		tdeController.setReportRelationTree(reportContentProvider.getInvisibleRoot());
		trvReports.setInput(reportContentProvider.getInvisibleRoot());
	}

	private void initCharts() {

		if (null == trvCharts)
			return;
		chartContentProvider.initialize();
		tdeController.setChartRelationTree(chartContentProvider.getInvisibleRoot());
		trvCharts.setInput(chartContentProvider.getInvisibleRoot());
	}

	private void addReport() {

		if (!isAllowedToModifyTDE())
			return;
		// The dialog gets the controller, which it can use to look at the reports the session
		// already has.
		SelectReportDialog selectReportDialog = new SelectReportDialog(getShell(), getFile(), tdeController);
		if (selectReportDialog.open() == Window.OK) {
			ControllerReportRelationship reportRel = new ControllerReportRelationship();
			reportRel.setName(selectReportDialog.getReportName());
			reportRel.setDescription(selectReportDialog.getReportDescription());
			reportRel.setGroup(selectReportDialog.getReportGroup());
			reportRel.setToReport(selectReportDialog.getReportName());
			// The new relation goes last. With three existing relations its position is "4"; with
			// no list yet it is "1".
			int count = (null == tdeController.ControllerReportRelationship) ? 0 : tdeController.ControllerReportRelationship.size();
			reportRel.setPosition(String.valueOf(count + 1));
			tdeController.addControllerReportRelationship(reportRel);
			// Rebuilds the tree so that the new relation appears under its group.
			initReports();
		}
	}

	private void removeReport() {

		IStructuredSelection selection = (IStructuredSelection)trvReports.getSelection();
		// Does nothing when nothing is selected or when the model may not be changed.
		if (selection.isEmpty() || !isAllowedToModifyTDE())
			return;
		for (Iterator it = selection.iterator(); it.hasNext();) {
			Object element = it.next();
			// Only relations are removed; a selected group is ignored.
			if (element instanceof ReportRelation) {
				ReportRelation reportRel = (ReportRelation)element;
				((ReportGroup)reportRel.getParent()).removeChild(reportRel);
			}
		}
		// The removal has so far changed only the tree; this call stores the tree back into the
		// model, or undoes the removal when the model may not be changed.
		updateTdeReportRelationship();
	}

	private void addChart() {

		if (!isAllowedToModifyTDE())
			return;
		SelectChartDialog selectChartDialog = new SelectChartDialog(getShell(), getFile(), tdeController);
		if (selectChartDialog.open() == Window.OK) {
			ControllerGraphRelationship chartRel = new ControllerGraphRelationship();
			chartRel.setName(selectChartDialog.getChartName());
			chartRel.setDescription(selectChartDialog.getChartDescription());
			chartRel.setGroup(selectChartDialog.getChartGroup());
			chartRel.setToChart(selectChartDialog.getChartName());
			// Same positioning as for reports: count of existing chart relations plus one.
			int count = (null == tdeController.ControllerGraphRelationship) ? 0 : tdeController.ControllerGraphRelationship.size();
			chartRel.setPosition(String.valueOf(count + 1));
			tdeController.addControllerGraphRelationship(chartRel);
			initCharts();
		}
	}

	private void removeChart() {

		IStructuredSelection selection = (IStructuredSelection)trvCharts.getSelection();
		if (selection.isEmpty() || !isAllowedToModifyTDE())
			return;
		for (Iterator it = selection.iterator(); it.hasNext();) {
			Object element = it.next();
			if (element instanceof ChartRelation) {
				ChartRelation chartRel = (ChartRelation)element;
				((ChartGroup)chartRel.getParent()).removeChild(chartRel);
			}
		}
		// Also stores the chart tree, since this one method handles both reports and charts.
		updateTdeReportRelationship();
	}

	/**
	 * Stores the report and chart relations of the session in the order and the groups of
	 * the trees, after a relation has been moved (drag and drop) or removed.
	 */
	public void updateTdeReportRelationship() {

		// Without permission nothing is stored, and the refresh below puts the trees back to the
		// model's state.
		if (isAllowedToModifyTDE()) {
			updateTdeReports();
			updateTdeCharts();
		}
		// Both trees are always rebuilt from the model, so the trees and the model agree
		// afterwards.
		initReports();
		initCharts();
	}

	private void updateTdeReports() {

		if (null == reportContentProvider || null == reportContentProvider.getInvisibleRoot())
			return;
		// Kept so that existing relationship objects, with any data they carry, can be reused
		// instead of recreated.
		List<ControllerReportRelationship> oldRelations = tdeController.ControllerReportRelationship;
		List<ControllerReportRelationship> newRelations = new ArrayList<ControllerReportRelationship>();

		ControllerTree[] groups = reportContentProvider.getInvisibleRoot().getChildren();
		for (int i = 0; i < groups.length; i++) {
			// Only report groups hold relations; any other child of the root is skipped.
			if (!(groups[i] instanceof ReportGroup))
				continue;
			ReportGroup group = (ReportGroup)groups[i];
			ControllerTree[] relations = group.getChildren();
			for (int j = 0; j < relations.length; j++) {
				ReportRelation relation = (ReportRelation)relations[j];
				// The tree node's code may hold "code description" text, so only its first word is
				// used as the name.
				String name = getRelationName(relation.getCode());
				ControllerReportRelationship reportRel = null;
				if (null != oldRelations) {
					for (ControllerReportRelationship oldRel : oldRelations) {
						// Matches by name ignoring case, and takes each old object at most once.
						// Two tree entries named R1 therefore map to two different old R1 objects
						// when both exist, and to a new object otherwise.
						if (name.equalsIgnoreCase(oldRel.getName()) && !newRelations.contains(oldRel)) {
							reportRel = oldRel;
							break;
						}
					}
				}
				// A relation with no old match is created from the tree node's name and
				// description.
				if (null == reportRel) {
					reportRel = new ControllerReportRelationship();
					reportRel.setName(name);
					reportRel.setDescription(relation.getDescription());
					reportRel.setToReport(name);
				}
				// Group and position follow the tree. Positions count from 1 across all groups in
				// tree order: group A with R2, then group B with R1, gives R2 position "1" in A
				// and R1 position "2" in B.
				reportRel.setGroup(group.getGroup());
				reportRel.setPosition(String.valueOf(newRelations.size() + 1));
				newRelations.add(reportRel);
			}
		}
		// Replaces the whole list, so old relations missing from the tree are dropped.
		tdeController.ControllerReportRelationship = newRelations;
	}

	private void updateTdeCharts() {

		if (null == chartContentProvider || null == chartContentProvider.getInvisibleRoot())
			return;
		// Same rebuild as updateTdeReports, applied to the chart relations and chart groups.
		List<ControllerGraphRelationship> oldRelations = tdeController.ControllerGraphRelationship;
		List<ControllerGraphRelationship> newRelations = new ArrayList<ControllerGraphRelationship>();

		ControllerTree[] groups = chartContentProvider.getInvisibleRoot().getChildren();
		for (int i = 0; i < groups.length; i++) {
			if (!(groups[i] instanceof ChartGroup))
				continue;
			ChartGroup group = (ChartGroup)groups[i];
			ControllerTree[] relations = group.getChildren();
			for (int j = 0; j < relations.length; j++) {
				ChartRelation relation = (ChartRelation)relations[j];
				String name = getRelationName(relation.getCode());
				ControllerGraphRelationship chartRel = null;
				if (null != oldRelations) {
					for (ControllerGraphRelationship oldRel : oldRelations) {
						if (name.equalsIgnoreCase(oldRel.getName()) && !newRelations.contains(oldRel)) {
							chartRel = oldRel;
							break;
						}
					}
				}
				if (null == chartRel) {
					chartRel = new ControllerGraphRelationship();
					chartRel.setName(name);
					chartRel.setDescription(relation.getDescription());
					chartRel.setToChart(name);
				}
				chartRel.setGroup(group.getGroup());
				chartRel.setPosition(String.valueOf(newRelations.size() + 1));
				newRelations.add(chartRel);
			}
		}
		tdeController.ControllerGraphRelationship = newRelations;
	}

	/*
	 * A relation that was dragged comes back from the transfer with the tree text
	 * ("code description") as its code; the report or chart code is its first word.
	 */
	private String getRelationName(String code) {

		// Trims first, so a separator found here is never at index 0. For example "  RPT01 Monthly
		// sales " gives "RPT01", a code without a space is returned as is, and null gives "".
		String name = nullToEmpty(code).trim();
		int separator = name.indexOf(' ');
		return (separator > 0) ? name.substring(0, separator) : name;
	}

	/* ----------------------------------------------------------------------------------
	 * Text fields
	 * ---------------------------------------------------------------------------------- */

	private void createTextFields(Composite aComposite) {

		tblTextFields = toolkit.createTable(aComposite, SWT.SINGLE | SWT.FULL_SELECTION);
		tblTextFields.setHeaderVisible(true);
		tblTextFields.setLinesVisible(true);
		// Columns are created at their fixed indices, so the constants also set the column order.
		TableColumn column = new TableColumn(tblTextFields, SWT.NONE, TEXT_FIELD_NAME);
		column.setText("Text Field");
		column.setWidth(150);
		column = new TableColumn(tblTextFields, SWT.NONE, TEXT_FIELD_DESCRIPTION);
		column.setText("Description");
		column.setWidth(250);
		column = new TableColumn(tblTextFields, SWT.NONE, TEXT_FIELD_PROTECTED);
		column.setText("Write Protection");
		column.setWidth(100);
		tblTextFields.addSelectionListener(new SelectionAdapter() {
			// Double-clicking or pressing Enter on a row (default selection) opens the same dialog
			// as the Modify button.
			public void widgetDefaultSelected(SelectionEvent e) {
				modifyTextField();
			}
		});

		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Spans three grid rows, so the table runs beside the Add, Modify and Remove buttons.
		gd.verticalSpan = 3;
		gd.heightHint = 100;
		tblTextFields.setLayoutData(gd);
		tblTextFields.setData("FormWidgetFactory.drawBorder", "textBorder");

		btnAddTextField = toolkit.createButton(aComposite, "Add...", SWT.PUSH);
		btnAddTextField.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		btnAddTextField.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addTextField();
			}
		});

		btnModifyTextField = toolkit.createButton(aComposite, "Modify...", SWT.PUSH);
		btnModifyTextField.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		btnModifyTextField.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				modifyTextField();
			}
		});

		btnRemoveTextField = toolkit.createButton(aComposite, "Remove", SWT.PUSH);
		btnRemoveTextField.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		btnRemoveTextField.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeTextField();
			}
		});
	}

	private void initTextFields() {

		if (null == tblTextFields)
			return;
		// Rows are rebuilt in model list order, so a row's index equals the index of its text
		// field in the model list. modifyTextField and removeTextField depend on this.
		tblTextFields.removeAll();
		List<TextField> textFields = tdeController.getTextFields();
		if (null != textFields) {
			for (TextField textField : textFields) {
				TableItem item = new TableItem(tblTextFields, SWT.NONE);
				item.setText(TEXT_FIELD_NAME, nullToEmpty(textField.getName()));
				item.setText(TEXT_FIELD_DESCRIPTION, nullToEmpty(textField.getDescription()));
				// Shows "No" only when writable is "true", ignoring case; any other value, null
				// included, shows "Yes".
				item.setText(TEXT_FIELD_PROTECTED, "true".equalsIgnoreCase(textField.getWritable()) ? "No" : "Yes");
				// Each row keeps a reference to the text field it shows.
				item.setData(textField);
			}
		}
	}

	private void addTextField() {

		if (!isAllowedToModifyTDE())
			return;
		// Opened in add mode (true), with index 0.
		SelectTextFieldDialog selectTextFieldDialog = new SelectTextFieldDialog(getShell(), getFile(), tdeController, true, 0);
		if (selectTextFieldDialog.open() == Window.OK) {
			TextField textField = new TextField();
			String name = selectTextFieldDialog.getTextFieldName();
			textField.setName(name);
			textField.setDescription(selectTextFieldDialog.getTextFieldDescription());
			textField.setWritable(selectTextFieldDialog.getWritable());
			// table and field as the dialog reads them from the text field name
			if (name.length() > 7) {
				textField.setToTable(name.substring(0, 8));
				textField.setToColumn(name.substring(name.length() - 4));
			}
			int count = (null == tdeController.TextField) ? 0 : tdeController.TextField.size();
			// Appended last, with position equal to the number of text fields plus one.
			textField.setPosition(String.valueOf(count + 1));
			tdeController.addTextField(textField);
			initTextFields();
		}
	}

	private void modifyTextField() {

		// The row index is used directly as the model list index, which holds because
		// initTextFields builds the rows in list order.
		int index = tblTextFields.getSelectionIndex();
		if (index < 0 || !isAllowedToModifyTDE())
			return;
		// Opened in modify mode (false) on the selected index.
		SelectTextFieldDialog selectTextFieldDialog = new SelectTextFieldDialog(getShell(), getFile(), tdeController, false, index);
		if (selectTextFieldDialog.open() == Window.OK) {
			TextField textField = tdeController.TextField.get(index);
			// the write protection is only known when it was changed in the dialog
			if (!selectTextFieldDialog.getWritable().equals(""))
				textField.setWritable(selectTextFieldDialog.getWritable());
			// Rebuilding the table clears the selection, so the edited row is selected again.
			initTextFields();
			tblTextFields.select(index);
		}
	}

	private void removeTextField() {

		int index = tblTextFields.getSelectionIndex();
		if (index < 0 || !isAllowedToModifyTDE())
			return;
		// Positions are renumbered from 1 after the removal, so they stay continuous. Removing the
		// first of three fields leaves the other two at positions 1 and 2.
		tdeController.TextField.remove(index);
		for (int i = 0; i < tdeController.TextField.size(); i++) {
			tdeController.TextField.get(i).setPosition(String.valueOf(i + 1));
		}
		initTextFields();
	}

	private Shell getShell() {

		// Dialogs open on the active workbench window's shell.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	private String nullToEmpty(String text) {

		return (null == text) ? "" : text;
	}

	/**
	 * Rereads every widget from the model, with the modify listeners off for the whole refresh.
	 */
	public void fileChanged() {
		initPage();
	}
}
