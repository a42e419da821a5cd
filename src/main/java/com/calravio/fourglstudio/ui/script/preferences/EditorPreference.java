/*
 * Builds a workbench preference page for the script editor that shows editor options and two
 * background colours and keeps them in one shared preference store. createContents lays out two
 * widget groups and then fills them from the store through getSettings. performOk checks the four
 * numeric text fields and writes everything back through storeSettings only when all four pass.
 * init registers default values through setDefaults, and performDefaults copies those defaults
 * back into the widgets through getDefaults. Colours travel as "red,green,blue" strings that
 * convertRGBtoString builds and the two colour setters parse, and static getters let other code
 * read the numeric limits as strings.
 */
package com.calravio.fourglstudio.ui.script.preferences;

import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.ui.script.constants.IColorConstants;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;

/**
 * The workbench calls init before the page's controls are built, so the defaults from setDefaults
 * are already in the store when getSettings reads it.
 */
public class EditorPreference extends PreferencePage implements
		IWorkbenchPreferencePage {

	private Composite composite;
	private Group grpEditor;

	private Group BackGroundColorGroup;
	/**
	 * Holds the result of the last validation run by performOk; true means at least one numeric
	 * field was rejected.
	 */
	private boolean mError = false;

	/**
	 * Item positions in this combo match the I_COMMENT_TYPE constants, so the selection index is
	 * what gets stored under COMMENT_TYPE.
	 */
	private Combo cmbCommentInsertType;
	private Label lblCommentInsertType;

	// Sytem Default Button
	private Button btnSystemDefault;
	// Custom Button
	private Button btnCustom;
	// Color pickers
	private ColorButton btnBackGround;
	/**
	 * Both colour pickers are ColorButton wrappers; their inner SWT button is reached through
	 * getButton for enabling and listeners.
	 */
	private ColorButton btnReadOnly;

	/**
	 * These four fields hold whole numbers of at most five characters, checked on focus loss and
	 * again in performOk.
	 */
	private Text txtKeyManager;
	private Text txtSynchrone;
	private Text txtParser;
	private Text txtSyntaxLight;

	private Button btnMarkOcc;
	private Button btnHighLightBrackets;

	/**
	 * Indexes into the marker combo; the stored preference is one of these ints, with 0 as the
	 * default.
	 */
	public static final int I_COMMENT_TYPE_TASK_NAME = 0;
	public static final int I_COMMENT_TYPE_TASK_ID = 1;
	public static final int I_COMMENT_TYPE_PROJECT_NAME = 2;
	public static final int I_COMMENT_TYPE_PROJECT_ID = 3;

	/**
	 * Preference store keys; the S_COMMENT constants below are the combo labels, not keys.
	 */
	public static final String COMMENT_TYPE = "insertValueComment";
	public static final String S_COMMENT_TASK_NAME = "Activity Name";
	public static final String S_COMMENT_TASK_ID = "Activity Requirement ID";
	public static final String S_COMMENT_PROJECT_NAME = "Project Name";
	public static final String S_COMMENT_PROJECT_ID = "Project Requirement ID";

	public static final String P_BOOLEAN_HIGHLIGHT_BRACKETS = "booleanHighLightBrackets";
	public static final String P_BOOLEAN_MARK_OCCURRENCES = "booleanMarkOccurrences";
	public static final String P_CUSTOMCOLOR = "booleanCustomColor";
	public static final String S_BACKGROUNDCOLOR = "stringBackGroundColor";
	public static final String S_READONLYCOLOR = "stringReadOnlyColor";

	/**
	 * Keys for the numeric limits, which are stored and returned as strings rather than ints.
	 */
	public static final String S_KEYMANAGER = "TIMER_KEYMANAGER";
	public static final String S_SYNCHRONE = "MAX_LINE_SYNCHRONE";
	public static final String S_PARSER = "MAX_LINE_PARSER";
	public static final String S_SYNTAX_LIGHT = "MAX_LINE_SYNTAX_LIGHT";

	/**
	 * Start values only; getSettings overwrites both with the stored strings once the controls
	 * exist.
	 */
	private String strBackGroundColor = convertRGBtoString(IColorConstants.BACKGROUND);
	private String strReadOnlyColor = convertRGBtoString(IColorConstants.READONLY);	

	/**
	 * getSettings must run after both groups are built because it writes into every widget they
	 * create.
	 */
	protected Control createContents(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 1;
		compositeLayout.makeColumnsEqualWidth = false;

		composite.setLayout(compositeLayout);

		addEditorGroup();
		addBackgroundColorGroup();

		getSettings();

		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(parent, "com.calravio.fourglstudio.help.EditorPreference");
		}

		return composite;
	}

	private void addEditorGroup() {
		grpEditor = new Group(composite, SWT.NONE);
		grpEditor.setText("Editor");
		GridLayout groupLayoutBackground = new GridLayout();
		groupLayoutBackground.numColumns = 2;
		grpEditor.setLayout(groupLayoutBackground);
		GridData groupData = new GridData(GridData.BEGINNING);
		grpEditor.setLayoutData(groupData);
		addCommentTypeCombo();
		addMarkOcc();
		addHighlightMatchingBrackets();
		addKeyManager();
		addMaxLOCOfSynchrone();
		addMaxLOCOFParser();
		addMaxLOCOfSyntax();									
	}

	private void addBackgroundColorGroup() {
		BackGroundColorGroup = new Group(composite, SWT.NONE);
		BackGroundColorGroup.setText("Background Color");
		GridLayout groupLayoutBackground = new GridLayout();
		groupLayoutBackground.numColumns = 3;
		BackGroundColorGroup.setLayout(groupLayoutBackground);
		GridData groupData = new GridData(GridData.BEGINNING);
		BackGroundColorGroup.setLayoutData(groupData);
		addSystemDefaultButton();
		addCustomButton();
		addBackGroundColorButton();
		addReadOnlyColorButton();
	}

	private void addCommentTypeCombo() {
		// 1) label for current comment type
		lblCommentInsertType = new Label(grpEditor, SWT.NONE);
		lblCommentInsertType.setText("Marker Identifier:");

		// 2) combo with comment values that can be inserted
		cmbCommentInsertType = new Combo(grpEditor, SWT.READ_ONLY);
		// Items are added at explicit indices 0 to 3 in constant order; the visible selection is
		// set later by select(index) in getSettings.
		cmbCommentInsertType.setText(S_COMMENT_TASK_NAME); 
		cmbCommentInsertType.add(S_COMMENT_TASK_NAME, I_COMMENT_TYPE_TASK_NAME);		
		cmbCommentInsertType.add(S_COMMENT_TASK_ID, I_COMMENT_TYPE_TASK_ID);				
		cmbCommentInsertType.add(S_COMMENT_PROJECT_NAME, I_COMMENT_TYPE_PROJECT_NAME);
		cmbCommentInsertType.add(S_COMMENT_PROJECT_ID, I_COMMENT_TYPE_PROJECT_ID);
	}

	/**
	 * Choosing the system default disables the background picker and resets it to
	 * IColorConstants.BACKGROUND; the read-only colour is left as it is.
	 */
	private void addSystemDefaultButton() {
		btnSystemDefault = new Button(BackGroundColorGroup, SWT.RADIO);
		btnSystemDefault.setText("&Sytem Defaults");
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		btnSystemDefault.setLayoutData(gridData);
		btnSystemDefault.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				btnBackGround.getButton().setEnabled(false);
				setBackGroundColor(convertRGBtoString(IColorConstants.BACKGROUND));
			}
		});
	}

	/**
	 * Choosing custom enables the picker and also resets it to IColorConstants.BACKGROUND, so a
	 * custom colour must be picked after this radio is chosen.
	 */
	private void addCustomButton() {
		btnCustom = new Button(BackGroundColorGroup, SWT.RADIO);
		btnCustom.setText("C&ustom:");
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		btnCustom.setLayoutData(gridData);

		btnCustom.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				btnBackGround.getButton().setEnabled(true);
				setBackGroundColor(convertRGBtoString(IColorConstants.BACKGROUND));
			}
		});
	}

	private void addBackGroundColorButton() {
		btnBackGround = new ColorButton(BackGroundColorGroup);
		btnBackGround.setColorValue(IColorConstants.BACKGROUND);
		// Copies the picker's colour into strBackGroundColor, the value storeSettings saves,
		// rather than reading the button at save time.
		btnBackGround.getButton().addSelectionListener(
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						RGB rgb = btnBackGround.getColorValue();
						strBackGroundColor = convertRGBtoString(rgb);
					}
				});
	}
	
	/**
	 * Expects "r,g,b" with three integer parts, e.g. "255,255,255" gives RGB(255,255,255); fewer
	 * than three parts throws ArrayIndexOutOfBoundsException and a non-number throws
	 * NumberFormatException.
	 */
	private void setBackGroundColor(String value) {
		String[] BackcolorList = value.split(",");		
		btnBackGround.setColorValue(new RGB(Integer.valueOf(BackcolorList[0]),
				Integer.valueOf(BackcolorList[1]), Integer.valueOf(BackcolorList[2])));
		// Keeps the cached string in step with the picker so a save without touching the picker
		// stores this value.
		strBackGroundColor = value;
	}
	
	private String getBackGroundColor() {
		return strBackGroundColor;
	}

	private void addReadOnlyColorButton() {
		Label lblReadOnlyColor = new Label(BackGroundColorGroup, SWT.NONE);
		lblReadOnlyColor.setText("ReadOnly:");

		btnReadOnly = new ColorButton(BackGroundColorGroup);
		btnReadOnly.setColorValue(IColorConstants.READONLY);
		btnReadOnly.getButton().addSelectionListener(
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						RGB rgb = btnReadOnly.getColorValue();						
						strReadOnlyColor = convertRGBtoString(rgb);						
					}
				});		
	}	

	/**
	 * Same "r,g,b" parsing and failure cases as setBackGroundColor, applied to the read-only
	 * picker and strReadOnlyColor.
	 */
	private void setReadOnlyColor(String value) {
		String[] ReadOnlyList = value.split(",");
		btnReadOnly.setColorValue(new RGB(Integer.valueOf(ReadOnlyList[0]), Integer.valueOf(ReadOnlyList[1]), Integer.valueOf(ReadOnlyList[2])));
		strReadOnlyColor = value;
	}

	private String getReadOnlyColor() {
		return strReadOnlyColor;
	}

	private void addMarkOcc() {
		btnMarkOcc = new Button(grpEditor, SWT.CHECK);
		btnMarkOcc.setText("&Show Mark Occurrences");
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		btnMarkOcc.setLayoutData(gridData);
	}
	
	private void addHighlightMatchingBrackets() {
		btnHighLightBrackets = new Button(grpEditor, SWT.CHECK);
		btnHighLightBrackets.setText("&Highlight Matching Brackets");
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		btnHighLightBrackets.setLayoutData(gridData);
	}

	private void setErrorText(String text) {
		super.setErrorMessage(text);
	}	

	/**
	 * Focus loss here re-checks all four numeric fields, not just this one, so the message may
	 * name a problem in another field.
	 */
	private void addKeyManager() {
		Label lbl = new Label(grpEditor, SWT.NONE);
	    lbl.setText("Delay key manager:");

	    txtKeyManager = new Text(grpEditor, SWT.BORDER);
	    GridData gridData = new GridData(GridData.FILL_BOTH);
	    gridData.minimumWidth = 80;
	    txtKeyManager.setLayoutData(gridData);
	    // Five characters caps the entered value at 99999.
	    txtKeyManager.setTextLimit(5);
		txtKeyManager.addFocusListener(new FocusListener() {
		public void focusGained(FocusEvent a_e) {
		}
		
		public void focusLost(FocusEvent a_e) {
			CheckOnInvalidValue();			
			}
		});
	}
	
	/**
	 * Reads the stored string directly from the shared store, so it works without an open page.
	 */
	public static String getTimerValueKeyManager() {
		return getStore().getString(S_KEYMANAGER);
	}
	
	private void addMaxLOCOfSynchrone() {
		Label lbl = new Label(grpEditor, SWT.NONE);
	    lbl.setText("Max LOC of syn. behaviour:");
		
	    txtSynchrone = new Text(grpEditor, SWT.BORDER);
	    GridData gridData = new GridData(GridData.FILL_BOTH);
	    gridData.minimumWidth = 80;
	    txtSynchrone.setLayoutData(gridData);
	    txtSynchrone.setTextLimit(5);
		
		txtSynchrone.addFocusListener(new FocusListener() {
		public void focusGained(FocusEvent a_e) {
		}
		
		public void focusLost(FocusEvent a_e) {
			CheckOnInvalidValue();			
			}
		});
	}
	
	// Returns true and shows an error when the text is not a non-empty number
	private boolean fieldFailt(String text) {		
		// Empty text fails even if isNumeric accepts it; on success the page error is cleared.
		VerifyText vt = new VerifyText();				
		if(vt.isNumeric(text) == false || text.equals("")) {
			setErrorText("Value must be an Integer.");
			return true;
		} else {
			setErrorText(null);
			return false;
		}			
	}
	
	public static String getMaxLocOFSynchrone() {
		return getStore().getString(S_SYNCHRONE);
	}
	
	private void addMaxLOCOFParser() {
		Label lbl = new Label(grpEditor, SWT.NONE);
	    lbl.setText("Max LOC of parser:");
		
	    txtParser = new Text(grpEditor, SWT.BORDER);
	    GridData gridData = new GridData(GridData.FILL_BOTH);
	    gridData.minimumWidth = 80;
	    txtParser.setLayoutData(gridData);
	    txtParser.setTextLimit(5);
		
		txtParser.addFocusListener(new FocusListener() {
		public void focusGained(FocusEvent a_e) {
		}
		
		public void focusLost(FocusEvent a_e) {
			CheckOnInvalidValue();			
			}
		});
	}
	
	public static String getMaxLocOFParser() {
		return getStore().getString(S_PARSER);
	}
	
	private void addMaxLOCOfSyntax() {
		Label lbl = new Label(grpEditor, SWT.NONE);
	    lbl.setText("Max LOC of syntax highlighting:");
		
	    txtSyntaxLight = new Text(grpEditor, SWT.BORDER);	    
	    GridData gridData = new GridData(GridData.FILL_BOTH);
	    gridData.minimumWidth = 80;
	    txtSyntaxLight.setLayoutData(gridData);
	    txtSyntaxLight.setTextLimit(5);
		
		txtSyntaxLight.addFocusListener(new FocusListener() {
		public void focusGained(FocusEvent a_e) {
		}
		
		public void focusLost(FocusEvent a_e) {
			CheckOnInvalidValue();			
			}
		});		
	}
	
	public static String getMaxLocOFSyntaxHighLighting() {
		return getStore().getString(S_SYNTAX_LIGHT);
	}
		
	public void init(IWorkbench a_workbench) {		
		setDefaults();	
	}	

	protected void performDefaults() {
		setErrorText(null);
		getDefaults();
	}

	/**
	 * Checks syntax, parser, synchronous and key manager fields in that order and stops at the
	 * first failure, so only one message shows; e.g. parser "" and key manager "abc" report only
	 * the parser field.
	 */
	private boolean CheckOnInvalidValue() {		
		if(fieldFailt(txtSyntaxLight.getText()))
			return true;
									
		if(fieldFailt(txtParser.getText()))
			return true;
		
		if(fieldFailt(txtSynchrone.getText()))
			return true;
		
		if(fieldFailt(txtKeyManager.getText()))
			return true;
		
		setErrorText(null);
		return false;
	}
	
	/**
	 * Returning false keeps the dialog open and leaves the store untouched while the error message
	 * stays visible.
	 */
	public boolean performOk() {				
		mError = CheckOnInvalidValue();		
		
		if(!mError) {
			storeSettings();
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void performApply() {
		performOk();		
	}

	/**
	 * SWT setSelection does not fire selection listeners, so the picker's enabled state is set
	 * here by hand to match the stored custom flag.
	 */
	private void getSettings() {
		cmbCommentInsertType.select(getStore().getInt(COMMENT_TYPE));

		btnMarkOcc.setSelection(getStore().getBoolean(P_BOOLEAN_MARK_OCCURRENCES));
		btnHighLightBrackets.setSelection(getStore().getBoolean(P_BOOLEAN_HIGHLIGHT_BRACKETS));
		btnCustom.setSelection(getStore().getBoolean(P_CUSTOMCOLOR));
		
		// System default is selected first and then switched off only when the custom flag is
		// true, so exactly one radio ends up selected.
		btnSystemDefault.setSelection(true);
		btnBackGround.getButton().setEnabled(false);
		if(btnCustom.getSelection()) {
			btnSystemDefault.setSelection(false);
			btnBackGround.getButton().setEnabled(true);
		}		

		// The stored strings must be in "r,g,b" form; the defaults from setDefaults satisfy this.
		setBackGroundColor(getStore().getString(S_BACKGROUNDCOLOR));
		setReadOnlyColor(getStore().getString(S_READONLYCOLOR));
		
		
		txtKeyManager.setText(getStore().getString(S_KEYMANAGER));
		txtSynchrone.setText(getStore().getString(S_SYNCHRONE));
		txtParser.setText(getStore().getString(S_PARSER));
		txtSyntaxLight.setText(getStore().getString(S_SYNTAX_LIGHT));		
	}	

	/**
	 * Colours come from the cached strings, not the pickers, and the combo index is stored as an
	 * int.
	 */
	private void storeSettings() {		
		getStore().setValue(COMMENT_TYPE, cmbCommentInsertType.getSelectionIndex());
		
		getStore().setValue(P_BOOLEAN_MARK_OCCURRENCES, btnMarkOcc.getSelection());
		getStore().setValue(P_BOOLEAN_HIGHLIGHT_BRACKETS, btnHighLightBrackets.getSelection());
		getStore().setValue(P_CUSTOMCOLOR, btnCustom.getSelection());
		getStore().setValue(S_BACKGROUNDCOLOR, getBackGroundColor());
		getStore().setValue(S_READONLYCOLOR, getReadOnlyColor());
		
		getStore().setValue(S_KEYMANAGER, txtKeyManager.getText());
		getStore().setValue(S_SYNCHRONE, txtSynchrone.getText());
		getStore().setValue(S_PARSER, txtParser.getText());
		getStore().setValue(S_SYNTAX_LIGHT, txtSyntaxLight.getText());		
	}	
	
	/**
	 * setDefault changes only the default layer, so values the user already saved keep taking
	 * precedence.
	 */
	public static void setDefaults() {
		getStore().setDefault(COMMENT_TYPE, I_COMMENT_TYPE_TASK_NAME);
		
		getStore().setDefault(P_BOOLEAN_MARK_OCCURRENCES, true);
		getStore().setDefault(P_BOOLEAN_HIGHLIGHT_BRACKETS, true);
		getStore().setDefault(P_CUSTOMCOLOR, false);
		getStore().setDefault(S_BACKGROUNDCOLOR, convertRGBtoString(IColorConstants.BACKGROUND));
		getStore().setDefault(S_READONLYCOLOR, convertRGBtoString(IColorConstants.READONLY));
		
		// Each default fits within the five-character limit of its text field.
		getStore().setDefault(S_KEYMANAGER, "1200");
		getStore().setDefault(S_SYNCHRONE, "2000");
		getStore().setDefault(S_PARSER, "40000");
		getStore().setDefault(S_SYNTAX_LIGHT, "50000");
	}

	/**
	 * Updates only the widgets; nothing reaches the store until performOk or performApply runs.
	 */
	private void getDefaults() {
		
		cmbCommentInsertType.select(getStore().getDefaultInt(COMMENT_TYPE));
		
		btnMarkOcc.setSelection(getStore().getDefaultBoolean(P_BOOLEAN_MARK_OCCURRENCES));
		btnHighLightBrackets.setSelection(getStore().getDefaultBoolean(P_BOOLEAN_HIGHLIGHT_BRACKETS));
		btnCustom.setSelection(getStore().getDefaultBoolean(P_CUSTOMCOLOR));
		
		// The custom-colour default is false, so selecting the system default radio and disabling
		// the picker matches it.
		btnSystemDefault.setSelection(true);
		btnBackGround.getButton().setEnabled(false);

		setBackGroundColor(getStore().getDefaultString(S_BACKGROUNDCOLOR));
		setReadOnlyColor(getStore().getDefaultString(S_READONLYCOLOR));
		
		txtKeyManager.setText(getStore().getDefaultString(S_KEYMANAGER));
		txtSynchrone.setText(getStore().getDefaultString(S_SYNCHRONE));
		txtParser.setText(getStore().getDefaultString(S_PARSER));
		txtSyntaxLight.setText(getStore().getDefaultString(S_SYNTAX_LIGHT));
	}
	
	/**
	 * Produces "red,green,blue" with no spaces, e.g. RGB(240,240,240) gives "240,240,240", the
	 * form the colour setters split on commas.
	 */
	public static String convertRGBtoString(RGB rgb) {
		return Integer.toString(rgb.red) + ","+Integer.toString(rgb.green)+","+Integer.toString(rgb.blue);
	}

	/**
	 * The page and all static getters share this one store, so values saved here are what the
	 * getters return.
	 */
	public static IPreferenceStore getStore() {
		return EditorsPlugin.getDefault().getPreferenceStore();
	}
}
