/*
 * The page loads configuration management settings from a shared FourglcmPreferences object into
 * radio buttons, check boxes and a one-character text field. Selection listeners copy the user's
 * choices into fields, and storePreferences writes those fields back. buildUI creates the widgets
 * and then calls setData, so setData must not run before the widgets exist. OK, Apply and Restore
 * Defaults each store the values and then call fireResourceChanged(null) on the core plugin.
 */
package com.calravio.fourglcm.ui.preferences;

import com.calravio.fourglcm.core.preferences.FourglcmPreferences;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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

/**
 * This is the preference page implementation for setting the configuration
 * management preferences.
 */
public class FourglcmPreferencesPage extends PreferencePage implements IWorkbenchPreferencePage
{
    /**
     * These are the two checkout values the radio buttons write. A stored "always" stays "always"
     * unless a radio button is clicked, which replaces it with one of these two.
     */
    private static final String CHECKOUT_NEVER = "never";
    private static final String CHECKOUT_PROMPT = "prompt";
    /**
     * Holds the current checkout mode. setData loads it and only the radio listeners change it;
     * storePreferences writes it back as it stands.
     */
    private String AutomaticCheckout;
    private Preferences corePreferences;

    private Text text_dirtyresource;
    private Button button_append;
    private Button button_dirtyicons;
    private Button button_prompt;
    private Button button_never;

	/**
	 * These mirror the check box states and are kept in step by their listeners and by setData, so
	 * storePreferences reads these fields rather than the buttons.
	 */
	private boolean pappendVersionInformation;
	private boolean pdirtyIcons;
    /**
     * Every load and save on this page goes through this one instance obtained from
     * getCMPreferences.
     */
    FourglcmPreferences Pref = FourglcmPreferences.getCMPreferences();


	/**
	 * Constructor.
	 */
	public FourglcmPreferencesPage() {
		initializeDefaults();
	}

	/**
	 * Initializes the preferences including preferences from the
	 * com.calravio.fourglstudio.core bundle.
	 */
	private void initializeDefaults() {
        // The value is kept only in the corePreferences field, and nothing else in this page reads
        // it.
        setCorePreferences(FourglstudioCorePlugin.getDefault().getPluginPreferences());
	}

	/**
	 * Create the SWT control interface needed for this page.
	 */
	public Control createContents(Composite parent) {
		// Any exception while building the widgets is logged, and the bare parent is returned, so
		// the dialog still opens without this page's controls.
		try {
			Control control = buildUI(parent);

			if (parent != null) {
    			IWorkbench wb = PlatformUI.getWorkbench();
    			IWorkbenchHelpSystem hs = wb.getHelpSystem();
    			hs.setHelp(parent, "com.calravio.fourglstudio.help.FourglcmPreferencesPage");
			}

			return control;
		} catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0,
					"Unable to create create the required SWT controls on the Infor ERP LN Configuration Management Preference Page.",
					e));
		}
		// This line is reached only after a logged failure.
		return parent;
	}

	/**
	 * Create the UI needed by this page.
	 * 
	 * @param parent the parent composite.
	 * @return the CM preference page.
	 */
    private Control buildUI(Composite parent) {
    	Composite l_cmPrefPage = new Composite(parent, SWT.NONE);
		GridLayout rowLayout = new GridLayout();
        l_cmPrefPage.setLayout(rowLayout);

		// -- Create the label for the page.
		// =================================
		Label label = new Label(l_cmPrefPage, SWT.RIGHT);
		label.setText("Customize configuration management features: ");
        
		// -- Create some whitespace between the label and the next element --
        // ====================================================================
        new Label(l_cmPrefPage, SWT.NONE);
        
        // -- Group for automatic checkout preferences --
        // ==============================================
        Group l_checkoutGroup = new Group(l_cmPrefPage, SWT.NONE);
        l_checkoutGroup.setText("Checkout while editing");
        l_checkoutGroup.setLayout(new GridLayout());
        // The same GridData object is also set on the inner checkout composite.
        GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false);
        l_checkoutGroup.setLayoutData(gd);
        
        Composite l_compositeCheckout = new Composite(l_checkoutGroup , SWT.NONE);
        GridLayout l_gridLayout = new GridLayout();
        // Two columns place the Never and Prompt radios side by side.
        l_gridLayout.numColumns = 2;
        l_compositeCheckout.setLayout(l_gridLayout);
        l_compositeCheckout.setLayoutData(gd);
        
        button_never = new Button(l_compositeCheckout, SWT.RADIO);
        button_never.setText("Never");
        button_never.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
            	AutomaticCheckout = CHECKOUT_NEVER;
            }
        });
        
        button_prompt = new Button(l_compositeCheckout, SWT.RADIO);
        button_prompt.setText("Prompt");
        button_prompt.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
                AutomaticCheckout = CHECKOUT_PROMPT;
            }
        });
        
     
        // -- Group for adjusting resource decorations --
        // ===============================================
        Group l_decorationGroup = new Group(l_cmPrefPage, SWT.NONE);
        l_decorationGroup.setText("Decorations");
        l_decorationGroup.setLayout(new GridLayout());

        gd = new GridData(SWT.FILL, SWT.TOP, true, false);
        l_decorationGroup.setLayoutData(gd);

        Composite l_composite = new Composite(l_decorationGroup, SWT.NONE);
        l_gridLayout = new GridLayout();
        l_gridLayout.numColumns = 2;
        l_composite.setLayout(l_gridLayout);
        l_composite.setLayoutData(gd);
        
        button_append = new Button(l_composite, SWT.CHECK);
        GridData l_data = new GridData(SWT.FILL, SWT.FILL, true, false);
        // Spanning both columns puts each check box on its own row; the same l_data is reused for
        // the dirty icons box.
        l_data.horizontalSpan=2;
        button_append.setLayoutData(l_data);
        button_append.setText("Append version information to resource names");
        button_append.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
               pappendVersionInformation= button_append.getSelection();
            }
        });
        
        button_dirtyicons = new Button(l_composite, SWT.CHECK);
        button_dirtyicons.setLayoutData(l_data);
        button_dirtyicons.setText("Show image decoration for dirty resources");
        button_dirtyicons.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
               pdirtyIcons=button_dirtyicons.getSelection();
            }
        });
        
        Label label_dirtyresource = new Label(l_composite,SWT.NONE);
        label_dirtyresource.setText("Text decoration for dirty resources:");
        
        text_dirtyresource = new Text(l_composite, SWT.BORDER);
        // Limits the text decoration for dirty resources to a single character.
        text_dirtyresource.setTextLimit(1);
        
        // Stored values are loaded only after all widgets exist, since setData writes into each of
        // them.
        setData();
        return l_cmPrefPage;
	}

    private void setData(){
        AutomaticCheckout = Pref.getAutomaticCheckout();
        // equals is called on the stored value, so a null from getAutomaticCheckout would throw
        // here, and createContents would catch and log it.
        if (AutomaticCheckout.equals(CHECKOUT_NEVER)){
            button_never.setFocus();
            button_never.setSelection(true);
            }
        // "always" has no button of its own and is shown as Prompt. A value matching neither
        // branch leaves both radios unselected.
        if (AutomaticCheckout.equals(CHECKOUT_PROMPT)||AutomaticCheckout.equals("always")){
            button_prompt.setFocus();
            button_prompt.setSelection(true);
        }
        button_append.setSelection(Pref.getAppendVersionInformation());
        button_dirtyicons.setSelection(Pref.getDirtyIcons());
        // The mirror fields are set directly because setSelection on an SWT button does not fire
        // its selection listeners.
        pappendVersionInformation=Pref.getAppendVersionInformation();
        pdirtyIcons=Pref.getDirtyIcons();
        text_dirtyresource.setText(Pref.getDirtyResourcePrepend());
	}
	
    public void init(IWorkbench workbench) {
        // do nothing
    }
    
    protected void createFieldEditors(){
       //do nothing
    }

    public boolean performOk(){
        storePreferences();
        // The event is fired after storing, so anything reacting to it sees the saved values.
        FourglstudioCorePlugin.getDefault().fireResourceChanged(null);
        return true;
    }

    protected void performApply() {
        super.performApply();
        storePreferences();
        FourglstudioCorePlugin.getDefault().fireResourceChanged(null);
    }
    protected void performDefaults() {
        // setData reads back from Pref, so the widgets show whatever getDefaults leaves there.
        // Those values are then stored at once, before OK or Cancel.
        Pref.getDefaults();
        setData();
        storePreferences();
        FourglstudioCorePlugin.getDefault().fireResourceChanged(null);
    }

    private void storePreferences(){
        // A failure in any setter or in persisting is logged and not rethrown, so performOk still
        // returns true and the page closes.
        try{
            Pref.setAutomaticCheckout(AutomaticCheckout);
            Pref.setAppendVersionInformation(pappendVersionInformation);
            // The decoration text is read straight from the widget, since no listener mirrors it
            // into a field.
            Pref.setDirtyResourcePrepend(text_dirtyresource.getText());
            Pref.setDirtyIcons(pdirtyIcons);
            Pref.persistPreferences();
        }catch(Exception e){
            FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0,
            "Unable to store Infor ERP LN Configuration Management Settings into the preference store. ", e));
            }
     }

    public Preferences getCorePreferences() {
        return corePreferences;
    }

    public void setCorePreferences(Preferences corePreferences) {
        this.corePreferences = corePreferences;
    }
}
