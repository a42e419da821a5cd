/*
 * Provides an Eclipse preference page where the user sets bold, italic and foreground color for
 * twelve syntax categories of a script editor, with a live preview. The working values live in a
 * 12×3 string array, one row per list entry, loaded from the editors plug-in preference store
 * under keys made of a prefix plus the row index. Each control event first copies the controls
 * into the selected row, then updatePage reads that row back into the controls and restyles the
 * preview. OK and Apply write every row back to the store. The list item order must match the row
 * indexes used by setDefaults.
 */
package com.calravio.fourglstudio.ui.script.preferences;

import com.calravio.fourglstudio.ui.script.constants.IColorConstants;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;

public class SyntaxPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {
	private Composite composite;
	private GridData gridData;
	private Group grpSyntaxColoring;
	private Button btnBold;
	private Button btnItalic;
	private ColorButton btnForeGround;
	private List lstSyntax;
	private Text txtPreview;
	/**
	 * Row i belongs to list item i; column 0 holds bold as "true"/"false", column 1 italic the
	 * same way, column 2 the foreground color as "r,g,b".
	 */
	private String[][] settingList;
	/**
	 * Must equal the number of list items and the number of keyed rows (0 to 11) registered in
	 * setDefaults.
	 */
	private int sizeSettingList = 12;
	private int numberOfSettings = 3; // Bold, Italic, Foreground
	public static final String SYNTAX_COLOR_COMMENT = "Comment Section";
	public static final String SYNTAX_COLOR_DEFAULT = "Default";
	public static final String SYNTAX_COLOR_COMMAND = "Command";
	public static final String SYNTAX_COLOR_IDENTIFIER = "Identifier";
	public static final String SYNTAX_COLOR_INCLUDE = "Include";
	public static final String SYNTAX_COLOR_KEYWORDS = "Keywords";
	public static final String SYNTAX_COLOR_PRAGMA = "Pragma";
	public static final String SYNTAX_COLOR_SECTION = "Section";
	public static final String SYNTAX_COLOR_STRING = "String";
	public static final String SYNTAX_COLOR_LABEL="Label";
	public static final String SYNTAX_COLOR_NUMBER="Number";
	public static final String SYNTAX_COLOR_TOKEN="Token";

	public static final String SYNTAX_PREVIEW_COMMENT = "|This is a helpfull comment line";
	public static final String SYNTAX_PREVIEW_DEFAULT = "{}";
	public static final String SYNTAX_PREVIEW_COMMAND = "#ifdef DEFINITION1\n#else\n#endif";
	public static final String SYNTAX_PREVIEW_IDENTIFIER = "my.double.variable";
	public static final String SYNTAX_PREVIEW_INCLUDE = "\"ippmmmheader\"";
	public static final String SYNTAX_PREVIEW_KEYWORDS = "DOMAIN\nfunction extern\nfor\nendfor";
	public static final String SYNTAX_PREVIEW_PRAGMA = "#pragma used dll <dll_object>";
	public static final String SYNTAX_PREVIEW_SECTION = "choice.first.view:";
	public static final String SYNTAX_PREVIEW_STRING = "\"string\"";
	public static final String SYNTAX_PREVIEW_LABEL = "My.Label:";
	public static final String SYNTAX_PREVIEW_NUMBER = "10";
	public static final String SYNTAX_PREVIEW_TOKEN = "!@#$%^&*()_=-+{}[]:'\";<>,.?//";
	
	/**
	 * Key prefixes; the row index is appended, so "SYNTAX_VALUE_BOLD_" + 9 is the bold key for
	 * Label.
	 */
	public static final String BOLD = "SYNTAX_VALUE_BOLD_";
	public static final String ITALIC = "SYNTAX_VALUE_ITALIC_";
	public static final String FRCOLOR = "SYNTAX_VALUE_FRCOLOR_";

	/**
	 * Constructor for SyntaxPreferencePage.
	 **/
	public SyntaxPreferencePage() {
		// The array must exist before getSettings, which loops over settingList.length.
		settingList = new String[sizeSettingList][numberOfSettings];
		getSettings();
	}

	protected Control createContents(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 1;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);

		addSyntaxColorGroup();
		// Reloads from the store after the widgets exist; the workbench calls init (which
		// registers defaults) after the constructor, so this read can fall back to the defaults it
		// registered.
		getSettings();
		// Relies on addList having selected item 0, so the selection index is valid.
		updatePage();

		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(parent,
					"com.calravio.fourglstudio.help.SyntaxPreferencePage");
		}

		return composite;
	}

	private void addSyntaxColorGroup() {
		grpSyntaxColoring = new Group(composite, SWT.NONE);
		grpSyntaxColoring.setText("Syntax Coloring");

		GridLayout groupLayoutForeground = new GridLayout();
		// Four columns let the list, the two check boxes and the color button share the first row;
		// the preview label and text span all four.
		groupLayoutForeground.numColumns = 4;
		grpSyntaxColoring.setLayout(groupLayoutForeground);

		GridData groupData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		grpSyntaxColoring.setLayoutData(groupData);

		addList();
		addBold();
		addItalic();
		addColorButtonForeGround();
		addTextBox();
	}

	private void addList() {
		lstSyntax = new List(grpSyntaxColoring, SWT.V_SCROLL | SWT.BORDER);
		lstSyntax.setItems(new String[] { SYNTAX_COLOR_COMMENT,
				SYNTAX_COLOR_DEFAULT, SYNTAX_COLOR_COMMAND,
				SYNTAX_COLOR_IDENTIFIER, SYNTAX_COLOR_INCLUDE,
				SYNTAX_COLOR_KEYWORDS, SYNTAX_COLOR_PRAGMA,
				SYNTAX_COLOR_SECTION, SYNTAX_COLOR_STRING,
				SYNTAX_COLOR_LABEL, SYNTAX_COLOR_NUMBER, SYNTAX_COLOR_TOKEN});
		// Starting with a selection keeps getSelectionIndex from returning -1 in the first
		// updatePage.
		lstSyntax.select(0);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		lstSyntax.setLayoutData(gridData);
		lstSyntax.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updatePage();
			}
		});
	}

	private void addBold() {
		btnBold = new Button(grpSyntaxColoring, SWT.CHECK);
		btnBold.setText("&Bold");
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		btnBold.setLayoutData(gridData);
		btnBold.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The checkbox state must be saved into the row before updatePage, because
				// refreshPage rewrites the controls from that row.
				updateSettingList(lstSyntax.getSelectionIndex());
				updatePage();
			}
		});
	}

	private void addItalic() {
		btnItalic = new Button(grpSyntaxColoring, SWT.CHECK);
		btnItalic.setText("&Italic");
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		btnItalic.setLayoutData(gridData);
		btnItalic.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateSettingList(lstSyntax.getSelectionIndex());
				updatePage();
			}
		});
	}

	private void addColorButtonForeGround() {
		btnForeGround = new ColorButton(grpSyntaxColoring);
		btnForeGround.getButton().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Same save-then-refresh order as the check boxes, so the color read from
				// btnForeGround lands in the selected row.
				updateSettingList(lstSyntax.getSelectionIndex());
				updatePage();
			}
		});
	}

	private void addTextBox() {
		Label lblPreview = new Label(grpSyntaxColoring, SWT.NONE);
		lblPreview.setText("Preview:");
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		lblPreview.setLayoutData(gridData);

		txtPreview = new Text(grpSyntaxColoring, SWT.READ_ONLY | SWT.H_SCROLL
				| SWT.V_SCROLL);
		// Initial white background; setPreviewStyle replaces it with the stored string background
		// on every update.
		Color color = new Color(grpSyntaxColoring.getDisplay(), 255, 255, 255);
		txtPreview.setBackground(color);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 4;
		gridData.heightHint = 80;
		txtPreview.setLayoutData(gridData);
		
		// Keep the preview background in sync with the editor's string background color
		getStore().addPropertyChangeListener(new IPropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent event) {
				// Reacts only to this one key; its value is "r,g,b", for example "255,255,224"
				// split into three integers.
				if (event.getProperty().equals("stringBackGroundColor")) {
			
					String[] colorList =
									getStore().getString("stringBackGroundColor").split(",");
					
					// The listener is added to the shared store and is not removed in this class,
					// so it can fire after the page's widgets are disposed.
					if(txtPreview != null && (!txtPreview.isDisposed())){
						txtPreview.setBackground(new Color((grpSyntaxColoring.getDisplay()),
						        new RGB(Integer.valueOf(colorList[0]).intValue(),
						            Integer.valueOf(colorList[1]).intValue(),
						            Integer.valueOf(colorList[2]).intValue())));
					}
				}				
			}
			
		});
	}

	private void updatePage() {
		int pos = lstSyntax.getSelectionIndex();

		// refreshPage runs first so the check boxes and color button show the row's values before
		// setPreviewStyle reads them.
		refreshPage(pos);
		setPreviewStyle();
		setPreviewText(pos);
	}

	private void setPreviewStyle() {
		// Flags are OR-ed, so with both boxes checked the style is SWT.BOLD | SWT.ITALIC.
		int style = SWT.NORMAL;

		if (btnBold.getSelection())
			style |= SWT.BOLD;
		if (btnItalic.getSelection())
			style |= SWT.ITALIC;

		String[] colorList;
		colorList = getStore().getString("stringBackGroundColor").split(",");
		
		// An unset key returns "", and "".split(",") yields one empty element, so this branch is
		// skipped and the preview falls back to white.
		if (null != colorList[0] && !colorList[0].equalsIgnoreCase(""))
		{
			txtPreview.setBackground(new Color((grpSyntaxColoring.getDisplay()),
				        new RGB(Integer.valueOf(colorList[0]).intValue(),
				            Integer.valueOf(colorList[1]).intValue(),
				            Integer.valueOf(colorList[2]).intValue())));

		}
		else
		{
			Color color = new Color(grpSyntaxColoring.getDisplay(), 255, 255, 255);
			txtPreview.setBackground(color);
		}
		
		// The preview foreground follows the color button, which refreshPage has just set from the
		// row.
		txtPreview.setForeground(new Color(grpSyntaxColoring.getDisplay(),
				btnForeGround.getColorValue()));

		// Only the style changes; the system font's name and height are reused so the preview
		// matches the default font size.
		FontData[] data = PlatformUI.getWorkbench().getDisplay()
				.getSystemFont().getFontData();
		txtPreview.setFont(new Font(grpSyntaxColoring.getDisplay(),
				data[0].getName(), data[0].getHeight(), style));
	}

	private void setPreviewText(int pos) {
		txtPreview.setText("");
		// The item text chooses the sample shown; the match ignores case, and a text with no
		// branch leaves the preview empty.
		String Selection = lstSyntax.getItem(pos);
		if (Selection.equalsIgnoreCase(SYNTAX_COLOR_COMMENT)) {
			txtPreview.setText(SYNTAX_PREVIEW_COMMENT);
		} else if (Selection.equalsIgnoreCase(SYNTAX_COLOR_DEFAULT)) {
			txtPreview.setText(SYNTAX_PREVIEW_DEFAULT);
		} else if (Selection.equalsIgnoreCase(SYNTAX_COLOR_COMMAND)) {
			txtPreview.setText(SYNTAX_PREVIEW_COMMAND);
		} else if (Selection.equalsIgnoreCase(SYNTAX_COLOR_IDENTIFIER)) {
			txtPreview.setText(SYNTAX_PREVIEW_IDENTIFIER);
		} else if (Selection.equalsIgnoreCase(SYNTAX_COLOR_INCLUDE)) {
			txtPreview.setText(SYNTAX_PREVIEW_INCLUDE);
		} else if (Selection.equalsIgnoreCase(SYNTAX_COLOR_KEYWORDS)) {
			txtPreview.setText(SYNTAX_PREVIEW_KEYWORDS);
		} else if (Selection.equalsIgnoreCase(SYNTAX_COLOR_PRAGMA)) {
			txtPreview.setText(SYNTAX_PREVIEW_PRAGMA);
		} else if (Selection.equalsIgnoreCase(SYNTAX_COLOR_SECTION)) {
			txtPreview.setText(SYNTAX_PREVIEW_SECTION);
		} else if (Selection.equalsIgnoreCase(SYNTAX_COLOR_STRING)) {
			txtPreview.setText(SYNTAX_PREVIEW_STRING);
		} else if (Selection.equalsIgnoreCase(SYNTAX_COLOR_LABEL)) {
			txtPreview.setText(SYNTAX_PREVIEW_LABEL);
		} else if (Selection.equalsIgnoreCase(SYNTAX_COLOR_NUMBER)) {
			txtPreview.setText(SYNTAX_PREVIEW_NUMBER);
		} else if (Selection.equalsIgnoreCase(SYNTAX_COLOR_TOKEN)) {
			txtPreview.setText(SYNTAX_PREVIEW_TOKEN);
		}
	}

	private void updateSettingList(int pos) {
		String clr;
		RGB rgb = btnForeGround.getColorValue();

		// Encodes the color the same way convertRGBtoString does, e.g. RGB(0,128,0) becomes
		// "0,128,0".
		clr = Integer.toString(rgb.red) + "," + Integer.toString(rgb.green)
				+ "," + Integer.toString(rgb.blue);

		if (btnBold.getSelection())
			settingList[pos][0] = "true";
		else
			settingList[pos][0] = "false";
		if (btnItalic.getSelection())
			settingList[pos][1] = "true";
		else
			settingList[pos][1] = "false";
		settingList[pos][2] = clr;
	}

	private void refreshPage(int pos) {
		// Any value other than "true" (ignoring case) leaves the box unchecked.
		if (settingList[pos][0].equalsIgnoreCase("true"))
			btnBold.setSelection(true);
		else
			btnBold.setSelection(false);

		if (settingList[pos][1].equalsIgnoreCase("true"))
			btnItalic.setSelection(true);
		else
			btnItalic.setSelection(false);

		// Expects exactly the "r,g,b" form written by updateSettingList or the defaults; the three
		// parts become the button's RGB.
		String[] colorList = settingList[pos][2].split(",");

		this.btnForeGround.setColorValue(new RGB(Integer.valueOf(colorList[0]),
				Integer.valueOf(colorList[1]), Integer.valueOf(colorList[2])));
	}

	/**
	 * used to return the store object for global use.
	 * 
	 * @return the editors plug-in preference store
	 */
	public static IPreferenceStore getStore() {
		// Static so setDefaults and callers outside the page reach the same editors plug-in store.
		return EditorsPlugin.getDefault().getPreferenceStore();
	}

	private void getSettings() {
		for (int i = 0; i < settingList.length; i++) {
			// For row 3 (Identifier) this reads keys such as "SYNTAX_VALUE_ITALIC_3".
			settingList[i][0] = getValue(BOLD+i);
			settingList[i][1] = getValue(ITALIC+i);
			settingList[i][2] = getValue(FRCOLOR+i);
		}

		// If any one of the 36 values is empty, the whole array is replaced by defaults, including
		// rows whose stored values were not empty.
		boolean Dirty = false;
		for (int i = 0; i < settingList.length; i++) {
			if (settingList[i][0].equals(""))
				Dirty = true;
			if (settingList[i][1].equals(""))
				Dirty = true;
			if (settingList[i][2].equals(""))
				Dirty = true;
		}
		if (Dirty) {
			getDefaults();
		}
	}

	private void storeSettings() {
		// Writes all twelve rows, including unchanged ones.
		for (int i = 0; i < settingList.length; i++) {
			storeValue(BOLD+i, settingList[i][0]);
			storeValue(ITALIC+i, settingList[i][1]);
			storeValue(FRCOLOR+i, settingList[i][2]);
		}
	}

	/**
	 * Sets the default values of the preferences.
	 */
	public static void setDefaults() {

		// Registers defaults for rows 0 to 11 in list order; setDefault changes only the fallback
		// value, not a value the user already stored.
		getStore().setDefault(BOLD+0, "false");
		getStore().setDefault(ITALIC+0, "false");
		getStore().setDefault(FRCOLOR+0,  
				convertRGBtoString(IColorConstants.COMMENT));

		getStore().setDefault(BOLD+1, "false");
		getStore().setDefault(ITALIC+1, "false");
		getStore().setDefault(FRCOLOR+1,  
				convertRGBtoString(IColorConstants.DEFAULT));
		
		getStore().setDefault(BOLD+2, "false");
		getStore().setDefault(ITALIC+2, "false");
		getStore().setDefault(FRCOLOR+2,  
				convertRGBtoString(IColorConstants.COMMAND));
		
		getStore().setDefault(BOLD+3, "false");
		getStore().setDefault(ITALIC+3, "false");
		getStore().setDefault(FRCOLOR+3,  
				convertRGBtoString(IColorConstants.IDENTIFIER));
		
		getStore().setDefault(BOLD+4, "false");
		getStore().setDefault(ITALIC+4, "false");
		getStore().setDefault(FRCOLOR+4,  
				convertRGBtoString(IColorConstants.INCLUDE));
		
		getStore().setDefault(BOLD+5, "false");
		getStore().setDefault(ITALIC+5, "false");
		getStore().setDefault(FRCOLOR+5,  
				convertRGBtoString(IColorConstants.KEYWORD));
		
		getStore().setDefault(BOLD+6, "false");
		getStore().setDefault(ITALIC+6, "false");
		getStore().setDefault(FRCOLOR+6,  
				convertRGBtoString(IColorConstants.PRAGMA));
		
		getStore().setDefault(BOLD+7, "false");
		getStore().setDefault(ITALIC+7, "false");
		getStore().setDefault(FRCOLOR+7,  
				convertRGBtoString(IColorConstants.SECTION));
		
		getStore().setDefault(BOLD+8, "false");
		getStore().setDefault(ITALIC+8, "false");
		getStore().setDefault(FRCOLOR+8,  
				convertRGBtoString(IColorConstants.STRING));
		
		// Label (row 9) is the one row that defaults to bold.
		getStore().setDefault(BOLD+9, "true");
		getStore().setDefault(ITALIC+9, "false");
		getStore().setDefault(FRCOLOR+9,  
				convertRGBtoString(IColorConstants.LABEL));
		
		getStore().setDefault(BOLD+10, "false");
		getStore().setDefault(ITALIC+10, "false");
		getStore().setDefault(FRCOLOR+10,  
				convertRGBtoString(IColorConstants.LITERAL_NUMBER));
		
		getStore().setDefault(BOLD+11, "false");
		getStore().setDefault(ITALIC+11, "false");
		getStore().setDefault(FRCOLOR+11,  
				convertRGBtoString(IColorConstants.TOKEN));
	}

	private void getDefaults() {
		for (int i = 0; i < settingList.length; i++) {
			// getDefaultString returns the registered default whatever the current value is, so
			// performDefaults can reset the array without touching stored values.
			settingList[i][0] = getStore().getDefaultString(BOLD+i);
			settingList[i][1] = getStore().getDefaultString(ITALIC+i);
			settingList[i][2] = getStore().getDefaultString(FRCOLOR+i);
		}
	}

	private void storeValue(String Key, String Value) {
		getStore().setValue(Key, Value);
	}

	private String getValue(String Key) {
		return getStore().getString(Key);
	}

	public void init(IWorkbench workbench) {
		// Runs before createContents, so the defaults exist before the page reloads its settings
		// there.
		setDefaults();
	}

	protected void performDefaults() {
		// Resets only the in-memory rows and controls; the store changes only when OK or Apply
		// runs storeSettings.
		getDefaults();
		updatePage();
	}
	
	/**
	 * Shared by setDefaults to turn the color constants into the "r,g,b" strings kept in the
	 * store.
	 */
	private static  String convertRGBtoString(RGB rgb) {       
		return Integer.toString(rgb.red) + "," + Integer.toString(rgb.green)
		+ "," + Integer.toString(rgb.blue);
	}

	public boolean performOk() {
		// openInformation is modal, so the notice is dismissed before the values are written to
		// the store.
		InfoMessage();
		storeSettings();
		return true;
	}
	
	@Override
	protected void performApply() {
		// Apply goes through the same path as OK, so it also shows the notice and writes all rows.
		performOk();
	}

	private void InfoMessage() {

		Shell shell = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell();
		MessageDialog.openInformation(shell, "Editor",
				"Close Eclipse to make the changes active.");
	}
	
	public String[][] getSyntaxSetttingsOfType()
	{
		// Returns the page's own array, so callers see later edits and any change they make alters
		// the rows the page stores.
		return settingList;
	}

	
}
