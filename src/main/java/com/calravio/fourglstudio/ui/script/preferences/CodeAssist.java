/*
 * Builds a preference page for code-completion settings and offers read access to those settings
 * for other code. createContents builds two groups of widgets and then loads the stored values
 * into them. performOk validates the delay and trigger fields and, when they pass, writes every
 * widget back to the preference store returned by getStore. The static setDefaults registers
 * default values, which getDefaults and the store's fallback lookups then rely on. Colours are
 * kept in the store as "r,g,b" strings and parsed into RGB on load. Enabled states follow the two
 * main checkboxes, and the accessors at the end log any read failure and return a fallback value.
 */
package com.calravio.fourglstudio.ui.script.preferences;

import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.script.constants.IColorConstants;

import org.eclipse.core.runtime.Status;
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
 * As an IWorkbenchPreferencePage, the workbench calls init with the workbench before
 * createContents builds the controls.
 */
public class CodeAssist extends PreferencePage implements
IWorkbenchPreferencePage {

	private Composite composite;

	private Group grpCodeAssist;

	private Group grpAutoActivation;

	private Button chkCodeAssist;

	private Button chkAlphabetical;

	private Button chkAutoInsert;

	private Button chkAutoActivation;

	private Text txtDelay;

	private Text txtTrigger;

	private ColorButton btnBackGround;

	private ColorButton btnForeGround;

	private Label lblBackGroundColor;

	private Label lblForeGroundColor;

	private Label lblDelayBox;

	private Label lblTriggerBox;

	/**
	 * Holds the validation result of the last performOk call: true means a field failed and
	 * nothing was stored.
	 */
	private boolean mError = false;

	//Identifikationsstrings fuer die in der Preference Page angebotenen Funktionen
	public static final String P_BOOLEAN_CODEASSIST="booleanCodeAssist";
	/**
	 * These keys are shared by the page, which writes them, and by the accessors at the end, which
	 * read them, so renaming one orphans values that are already stored.
	 */
	public static final String P_BOOLEAN_ALPHABETICAL="booleanAlphabetical";
	public static final String P_BOOLEAN_AUTOACTIVATION="booleanAutoActivation";
	public static final String P_BOOLEAN_AUTOINSERT="booleanAutoInsert";
	public static final String P_STRING_DELAY="stringDelay";
	public static final String P_STRING_TRIGGER="stringTrigger";
	/**
	 * Colour keys hold three comma-separated decimal components, for example "255,255,255"; every
	 * loader splits on commas and reads indices 0 to 2.
	 */
	public static final String COLOR_KEY_BACKGROUND="colorKeyBackGround";
	public static final String COLOR_KEY_FOREGROUND="colorKeyForeGround";


	/**
	 * Both groups must exist before getSettings runs, because getSettings writes into every widget
	 * and ends with setCodeAssistEnabled, which touches all of them.
	 */
	protected Control createContents(Composite parent) {

		this.composite = new Composite(parent, SWT.NONE);

		GridLayout compositeLayout = new GridLayout();
		// A single column stacks the Code Assist group above the Auto Activation group.
		compositeLayout.numColumns = 1;
		compositeLayout.makeColumnsEqualWidth = false;
		this.composite.setLayout(compositeLayout);

		addCodeAssistGroup();
		addAutoActivation();
		getSettings();

		// HelpSystem
		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(parent, "com.calravio.fourglstudio.help.CodeAssistPreferencePage");
		}

		return this.composite;
	}

	/**
	 * Uses two columns so that each checkbox spans a full row while each colour label and its
	 * ColorButton share a row.
	 */
	private void addCodeAssistGroup() {

		this.grpCodeAssist = new Group(this.composite, SWT.NONE);
		this.grpCodeAssist.setText("Code Assist");

		GridLayout groupLayoutBackground = new GridLayout();
		groupLayoutBackground.numColumns = 2;
		this.grpCodeAssist.setLayout(groupLayoutBackground);

		// GridData.BEGINNING keeps the group at its preferred size at the start of the cell
		// instead of stretching it.
		GridData groupData = new GridData(GridData.BEGINNING);
		this.grpCodeAssist.setLayoutData(groupData);

		addCodeAssistButton();
		addAlphabeticalButton();
		addAutoInsertButton();
		addBackGroundColorButton();
		addForeGroundButton();
	}

	private void addAutoActivation() {

		this.grpAutoActivation = new Group(this.composite, SWT.NONE);
		this.grpAutoActivation.setText("Auto Activation");

		GridLayout groupLayoutReadOnly = new GridLayout();
		groupLayoutReadOnly.numColumns = 2;
		this.grpAutoActivation.setLayout(groupLayoutReadOnly);

		GridData groupData = new GridData(GridData.BEGINNING);
		this.grpAutoActivation.setLayoutData(groupData);

		addAutoActivationButton();
		addDelayBox();
		addTriggerBox();
	}

	private void addCodeAssistButton() {

		this.chkCodeAssist = new Button(this.grpCodeAssist, SWT.CHECK);
		this.chkCodeAssist.setText("Enable &Code Assist");

		GridData gridDocData = new GridData();
		gridDocData.horizontalSpan = 2;
		this.chkCodeAssist.setLayoutData(gridDocData);

		// Turning the main checkbox off or on updates the enabled state of the other controls
		// right away, without waiting for OK.
		this.chkCodeAssist.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				setCodeAssistEnabled(CodeAssist.this.chkCodeAssist
						.getSelection());
			} // widgetSelected
		}); // addSelectionListener
	}

	/**
	 * Enables or disables the controls that depend on the main checkbox; chkAutoInsert keeps its
	 * current enabled state. The delay and trigger fields are enabled only when both flags are on.
	 * For example, status true with auto activation unchecked disables them, and status false
	 * disables them whatever auto activation says.
	 */
	private void setCodeAssistEnabled(boolean status) {

		this.chkAlphabetical.setEnabled(status);
		this.chkAutoActivation.setEnabled(status);

		this.btnForeGround.getButton().setEnabled(status);
		this.btnBackGround.getButton().setEnabled(status);

		this.lblBackGroundColor.setEnabled(status);
		this.lblForeGroundColor.setEnabled(status);

		// Both conditions are needed because the auto-activation fields depend on two checkboxes;
		// checking only status would re-enable them while auto activation is off.
		if(status && this.chkAutoActivation.getSelection())
		{
			this.txtDelay.setEnabled(true);
			this.txtTrigger.setEnabled(true);
			this.lblDelayBox.setEnabled(true);
			this.lblTriggerBox.setEnabled(true);
		}
		else
		{
			this.txtDelay.setEnabled(false);
			this.txtTrigger.setEnabled(false);
			this.lblDelayBox.setEnabled(false);
			this.lblTriggerBox.setEnabled(false);
		}
	}

	private void addAlphabeticalButton() {

		this.chkAlphabetical = new Button(this.grpCodeAssist, SWT.CHECK);

		this.chkAlphabetical
		.setText("Present proposals in alpha&betical order");

		GridData gridDocData = new GridData();
		gridDocData.horizontalSpan = 2;
		this.chkAlphabetical.setLayoutData(gridDocData);

		this.chkAlphabetical.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
			}
		});
	}

	private void addAutoInsertButton() {

		this.chkAutoInsert = new Button(this.grpCodeAssist, SWT.CHECK);

		this.chkAutoInsert.setText("Auto&matically insert");

		GridData gridDocData = new GridData();
		gridDocData.horizontalSpan = 2;
		this.chkAutoInsert.setLayoutData(gridDocData);

		this.chkAutoInsert.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
			}
		});
	}

	private void addBackGroundColorButton() {

		this.lblBackGroundColor = new Label(this.grpCodeAssist, SWT.NONE);
		this.lblBackGroundColor.setText("Completion proposal back&ground:");

		// The colour from IColorConstants is only a first value; getSettings replaces it with the
		// stored colour straight after the widgets are built.
		this.btnBackGround = new ColorButton(this.grpCodeAssist);
		this.btnBackGround.setColorValue(IColorConstants.BACKGROUND);


		this.btnBackGround.getButton().addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

			}
		});
	}

	private void addForeGroundButton() {

		this.lblForeGroundColor =  new Label(this.grpCodeAssist, SWT.NONE);
		this.lblForeGroundColor.setText("Completion proposal &foreground:");

		this.btnForeGround = new ColorButton(this.grpCodeAssist);

		// Starts from IColorConstants.READONLY; getSettings then replaces it with the colour
		// stored under COLOR_KEY_FOREGROUND.
		this.btnForeGround.setColorValue(IColorConstants.READONLY);

		this.btnForeGround.getButton().addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

			}
		});
	}

	private void addAutoActivationButton() {

		this.chkAutoActivation = new Button(this.grpAutoActivation, SWT.CHECK);
		this.chkAutoActivation.setText("&Enable auto activation");

		GridData gridDocData = new GridData();
		gridDocData.horizontalSpan = 2;
		this.chkAutoActivation.setLayoutData(gridDocData);

		// The handler calls setAutoActivationEnabled directly, without checking chkCodeAssist.
		this.chkAutoActivation.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				setAutoActivationEnabled(CodeAssist.this.chkAutoActivation
						.getSelection());
			} // widgetSelected
		}); // addSelectionListener
	}

	/**
	 * Does not look at chkCodeAssist; setCodeAssistEnabled disables chkAutoActivation when code
	 * assist is off, so the user can only fire this handler while code assist is on.
	 */
	private void setAutoActivationEnabled(boolean status) {

		txtDelay.setEnabled(status);
		txtTrigger.setEnabled(status);
		lblDelayBox.setEnabled(status);
		lblTriggerBox.setEnabled(status);
	}

	private void addDelayBox() {

		this.lblDelayBox = new Label(this.grpAutoActivation, SWT.NONE);
		this.lblDelayBox.setText("Auto &activation delay:");

		this.txtDelay = new Text(this.grpAutoActivation, SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.minimumWidth = 80;
		this.txtDelay.setLayoutData(gridData);
		// Allows up to five characters, so "1000", the largest accepted delay, fits; the range
		// itself is checked in verifyDelayFailt.
		this.txtDelay.setTextLimit(5);

		// Validation runs when the field loses focus, so the page error message updates as the
		// user tabs away and not on each keystroke.
		this.txtDelay.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent a_e){}
			public void focusLost(FocusEvent a_e)
			{
				CheckOnInvalidValue();
			}

		});
	}

	/**
	 * Passing null clears the error message shown in the page header; the verify methods rely on
	 * this to drop an earlier error once the input is valid.
	 */
	private void setErrorText(String text)
	{
		super.setErrorMessage(text);
	}

	private void addTriggerBox() {

		this.lblTriggerBox = new Label(this.grpAutoActivation, SWT.NONE);
		this.lblTriggerBox.setText("Auto activation &trigger Char for ERP LN:");

		this.txtTrigger = new Text(this.grpAutoActivation, SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.minimumWidth = 80;
		this.txtTrigger.setLayoutData(gridData);
		// The trigger is a single character, which matches getTriggerValue reading only charAt(0).
		this.txtTrigger.setTextLimit(1);

		this.txtTrigger.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent a_e){}
			public void focusLost(FocusEvent a_e)
			{
				CheckOnInvalidValue();
			}

		});
	}

	/**
	 * Registers defaults first, so the store lookups in getSettings and getDefaults find values
	 * even when the user has never saved this page.
	 */
	public void init(IWorkbench a_workbench) {
		setDefaults();

	}

	/**
	 * Clears any error and reloads the widgets from the registered defaults; the store changes
	 * only when OK or Apply runs storeSettings.
	 */
	protected void performDefaults() {
		setErrorText(null);
		getDefaults();

	}

	/**
	 * Returns true on failure. Because the field holds at most one character, only an empty field
	 * or a single space is rejected here, for example " " fails and "." passes. On success it
	 * clears the error message.
	 */
	private boolean verifyTriggerFailt() {
		String strText = txtTrigger.getText();
		if(strText.equals("") || strText.equals(" "))
		{
			setErrorText("Field contains an invalid value.");
			return true;
		}
		else
		{
			setErrorText(null);
			return false;
		}
	}

	/**
	 * Returns true on failure. The text must pass VerifyText.isNumeric and be non-empty before
	 * Integer.valueOf parses it; the range check is inclusive. For example "0" and "1000" pass,
	 * while "1001" and "" set the error and return true.
	 */
	private boolean verifyDelayFailt() {
		VerifyText vt = new VerifyText();
		String strText = txtDelay.getText();
		if(vt.isNumeric(strText) == false || strText.equals(""))
		{
			setErrorText("Value must be an Integer between 0 and 1.000");
			return true;
		}
		else
		{
			int nr = Integer.valueOf(strText);
			if(nr < 0 || nr > 1000)
			{
				setErrorText("Value must be an Integer between 0 and 1.000");
				return true;
			}
			else
			{
				setErrorText(null);
			}

		}
		return false;
	}

	/**
	 * Checks the trigger before the delay and returns at the first failure, so the message of the
	 * first failing field stays visible instead of being cleared by a later check that passes.
	 */
	private boolean CheckOnInvalidValue()
	{
		if(verifyTriggerFailt()){ return true;}
		if(verifyDelayFailt()) {return true;}
		setErrorText(null);
		return false;
	}

	/**
	 * Returning false keeps the preference dialog open so the user can correct the field named in
	 * the error message; the store is written only after both checks pass.
	 */
	public boolean performOk() {
		mError=CheckOnInvalidValue();
		if(mError == false)
		{
			storeSettings();
			return true;
		}
		return false;
	}

	/**
	 * Apply runs the same checks and store as OK but ignores the result, so an invalid field
	 * leaves the store unchanged and its error shown.
	 */
	protected void performApply() {
		this.performOk();
	}

	/**
	 * Reads each key through the store, which returns the default from setDefaults when no user
	 * value exists. It then syncs enabled states, because setting a checkbox with setSelection
	 * does not fire its selection listener.
	 */
	private void getSettings() {
		this.chkCodeAssist.setSelection(getStore().getBoolean(P_BOOLEAN_CODEASSIST));
		this.chkAlphabetical.setSelection(getStore().getBoolean(P_BOOLEAN_ALPHABETICAL));
		this.chkAutoActivation.setSelection(getStore().getBoolean(P_BOOLEAN_AUTOACTIVATION));
		this.chkAutoInsert.setSelection(getStore().getBoolean(P_BOOLEAN_AUTOINSERT));

	    this.txtDelay.setText(getValue(P_STRING_DELAY));
	    this.txtTrigger.setText(getValue(P_STRING_TRIGGER));
	    // For example "255,255,255" splits into three strings and becomes RGB(255,255,255); a
	    // stored value with fewer than three parts would throw here while the page is being built.
	    String[] BackGroundList = getValue(COLOR_KEY_BACKGROUND).split(",");
	    this.btnBackGround.setColorValue(new RGB(Integer.valueOf(BackGroundList[0]),Integer.valueOf(BackGroundList[1]),Integer.valueOf(BackGroundList[2])));
	    String[] ForeGroundList = getValue(COLOR_KEY_FOREGROUND).split(",");
	    this.btnForeGround.setColorValue(new RGB(Integer.valueOf(ForeGroundList[0]),Integer.valueOf(ForeGroundList[1]),Integer.valueOf(ForeGroundList[2])));

	    setCodeAssistEnabled(this.chkCodeAssist.getSelection());
	}

	/**
	 * Writes all eight keys; the colours are turned back into the same "r,g,b" form that
	 * getSettings and the accessors parse.
	 */
	private void storeSettings() {
		getStore().setValue(P_BOOLEAN_CODEASSIST,this.chkCodeAssist.getSelection());
		getStore().setValue(P_BOOLEAN_ALPHABETICAL,this.chkAlphabetical.getSelection());
		getStore().setValue(P_BOOLEAN_AUTOACTIVATION,this.chkAutoActivation.getSelection());
		getStore().setValue(P_BOOLEAN_AUTOINSERT,this.chkAutoInsert.getSelection());

		RGB rgb = this.btnBackGround.getColorValue();
		String clr = convertRGBtoString(rgb);
		storeValue(COLOR_KEY_BACKGROUND , clr);


		rgb = this.btnForeGround.getColorValue();
		clr = convertRGBtoString(rgb);
		storeValue(COLOR_KEY_FOREGROUND, clr);

		storeValue(P_STRING_DELAY,this.txtDelay.getText());
		storeValue(P_STRING_TRIGGER, this.txtTrigger.getText());

	}

//---------------------------------------------------------------------------------

	public static void setDefaults() {
		// Static so it can run without a page instance. Defaults are: code assist, alphabetical
		// order and auto insert on; auto activation off; delay "500"; trigger "."; background
		// "255,255,255"; foreground "0,0,0".
		getStore().setDefault(P_BOOLEAN_CODEASSIST,true);
		getStore().setDefault(P_BOOLEAN_ALPHABETICAL,true);
		getStore().setDefault(P_BOOLEAN_AUTOACTIVATION,false);
		getStore().setDefault(P_BOOLEAN_AUTOINSERT,true);

	    getStore().setDefault(P_STRING_DELAY, "500");
	    getStore().setDefault(P_STRING_TRIGGER, ".");
	    getStore().setDefault(COLOR_KEY_BACKGROUND,"255,255,255");
	    getStore().setDefault(COLOR_KEY_FOREGROUND,"0,0,0");
	}

	/**
	 * Same as getSettings but reads only registered defaults, ignoring user values, and ends by
	 * syncing the enabled states for the same reason.
	 */
	private void getDefaults() {

		this.chkCodeAssist.setSelection(getStore().getDefaultBoolean(P_BOOLEAN_CODEASSIST));
		this.chkAlphabetical.setSelection(getStore().getDefaultBoolean(P_BOOLEAN_ALPHABETICAL));
		this.chkAutoActivation.setSelection(getStore().getDefaultBoolean(P_BOOLEAN_AUTOACTIVATION));
		this.chkAutoInsert.setSelection(getStore().getDefaultBoolean(P_BOOLEAN_AUTOINSERT));

		this.txtDelay.setText(getDefaultValue(P_STRING_DELAY));
		this.txtTrigger.setText(getDefaultValue(P_STRING_TRIGGER));

		String[] BackGroundList = getDefaultValue(COLOR_KEY_BACKGROUND).split(",");
	    this.btnBackGround.setColorValue(new RGB(Integer.valueOf(BackGroundList[0]),Integer.valueOf(BackGroundList[1]),Integer.valueOf(BackGroundList[2])));
	    String[] ForeGroundList = getDefaultValue(COLOR_KEY_FOREGROUND).split(",");
	    this.btnForeGround.setColorValue(new RGB(Integer.valueOf(ForeGroundList[0]),Integer.valueOf(ForeGroundList[1]),Integer.valueOf(ForeGroundList[2])));

	    setCodeAssistEnabled(this.chkCodeAssist.getSelection());

	}

	/**
	 * Inverse of the comma split used when loading; for example RGB(0,0,0) becomes "0,0,0".
	 */
	private String convertRGBtoString(RGB rgb)
	{
		return Integer.toString(rgb.red) + "," + Integer.toString(rgb.green) + "," + Integer.toString(rgb.blue);
	}
	//Get und Set
	private void storeValue(String Key, String Value)
	{
		getStore().setValue(Key,Value);
	}

	private String getValue(String Key)
	{
		return getStore().getString(Key);
	}

	private String getDefaultValue(String Key)
	{
		return getStore().getDefaultString(Key);
	}

	/*
	 * Zugriff auf die ausgewaehlten Optionen.
	 */

	public static IPreferenceStore getStore(){
		// Every key lives in the editors plugin's preference store, so the page and the static and
		// instance accessors all see the same values.
		return EditorsPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * Static, so callers can test the flag without a page instance. Any exception from the store
	 * is logged, and false is returned so code assist stays off.
	 */
	public static boolean CodeAssistEnabled()
	{
		try{IPreferenceStore store = CodeAssist.getStore();
		store.getDefaultBoolean(P_BOOLEAN_CODEASSIST);
		return store.getBoolean(P_BOOLEAN_CODEASSIST);
		}catch(Exception e)
		{
			FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.ui", Status.OK, "Could retrieve the option \"Enable Code Asisst\" from the CodeAssist preference page. ", e));
		}
		return false;
	}

	/**
	 * Unlike CodeAssistEnabled this and the following readers are instance methods, though they
	 * only read the shared store; each logs the exception and returns false when the read throws.
	 */
	public boolean AutoInsertEnabled()
	{
		try{IPreferenceStore store = CodeAssist.getStore();
		return store.getBoolean(P_BOOLEAN_AUTOINSERT);
		}catch(Exception e)
		{
			FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.ui", Status.OK, "Could retrieve the option \"Present proposals Auto Insert\" from the CodeAssist preference page. ", e));
		}
		return false;
	}

	public boolean AlphabeticalEnabled()
	{
		try{IPreferenceStore store = CodeAssist.getStore();
		return store.getBoolean(P_BOOLEAN_ALPHABETICAL);
		}catch(Exception e)
		{
			FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.ui", Status.OK, "Could retrieve the option \"Present proposals in alphabetical order\" from the CodeAssist preference page. ", e));
		}
		return false;
	}

	public boolean AutoActivationEnabled()
	{
		try{IPreferenceStore store = CodeAssist.getStore();
		return store.getBoolean(P_BOOLEAN_AUTOACTIVATION);
		}catch(Exception e)
		{
			FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.ui", Status.OK, "Could retrieve the option \"Enable auto activation\" from the CodeAssist preference page. ", e));
		}
		return false;
	}

	/**
	 * Integer.valueOf throws NumberFormatException for text that is not an integer, for example
	 * "", which is logged before the fixed 500 is returned.
	 */
	public int GetDelayValue()
	{
		try{IPreferenceStore store = CodeAssist.getStore();
		return Integer.valueOf(store.getString(P_STRING_DELAY));
		}catch(Exception e)
		{
			FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.ui", Status.OK, "Could retrieve the \"Auto activation delay\" value from the CodeAssist preference page. The value 500 is used as default.", e));
		}
		return 500;
	}

	/**
	 * charAt(0) throws on an empty stored string; the exception is logged and '.' is returned,
	 * matching the registered default.
	 */
	public char getTriggerValue()
	{
		try{IPreferenceStore store = CodeAssist.getStore();
		return store.getString(P_STRING_TRIGGER).charAt(0);
		}catch(Exception e)
		{
			FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.ui", Status.OK, "Could retrieve the \"Auto activation trigger\" value from the CodeAssist preference page. The character '.' is used as default.", e));
		}
		return '.';
	}

	/**
	 * Fewer than three comma parts or a non-numeric part throws inside the try; the error is
	 * logged and RGB(225,225,225) is returned.
	 */
	public RGB getBackgroundColor()
	{
		try
		{
			IPreferenceStore store = CodeAssist.getStore();
			String[] colors = store.getString(CodeAssist.COLOR_KEY_BACKGROUND).split(",");

			RGB rgb = new RGB(Integer.valueOf(colors[0]), Integer.valueOf(colors[1]), Integer.valueOf(colors[2]));

			return rgb;
		}
		catch(Exception e)
		{
			FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.ui", Status.OK, "Could retrieve the Background Color from the CodeAssist preference page. ", e));
		}
		return new RGB(225,225,225);
	}

	/**
	 * Parses COLOR_KEY_FOREGROUND the same way as getBackgroundColor, with the same logged
	 * fallback of RGB(225,225,225).
	 */
	public RGB getForegoundColor()
	{
		try
		{
			IPreferenceStore store = CodeAssist.getStore();
			String[] colors = store.getString(CodeAssist.COLOR_KEY_FOREGROUND).split(",");

			RGB rgb = new RGB(Integer.valueOf(colors[0]), Integer.valueOf(colors[1]), Integer.valueOf(colors[2]));

			return rgb;
		}
		catch(Exception e)
		{
			FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.ui", Status.OK, "Could retrieve the Foreground Color from the CodeAssist preference page. ", e));
		}
		return new RGB(225,225,225);
	}



}
