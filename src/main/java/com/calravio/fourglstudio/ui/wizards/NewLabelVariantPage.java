/*
 * Collects a context and a description for a new variant of an existing DR_Label in one language,
 * and allows finishing only when that pair is acceptable. The label supplies the context choices
 * for the project's primary language. Changing the context revalidates and resets the
 * description's length limit; editing the description only revalidates. validatePage builds a
 * temporary LabelVariant to apply the description rules and to check for an existing variant with
 * the same context, length and height. Callers read the chosen context index and the description
 * through the two public getters.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.LabelVariant;
import com.calravio.fourglstudio.ui.FourglstudioComboBox;
import com.calravio.projectserver.ERPLanguage;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The page that will be used as part of the new Label Variant Wizard.
 *  
 */
public class NewLabelVariantPage extends WizardPage {

    /**
     * Description limits applied by setDescriptionFieldLength: 40 characters for the enumerate
     * context and 70 for every other context.
     */
    private static final int DESC_LENGTH_ENUM_CONTEXT = 40;
    private static final int DESC_LENGTH_OTHER_CONTEXT = 70;
	private Composite composite;
	/**
	 * The Context Combo Box.
	 */
	private Combo cmbVariantContext;
	
	private Text txtDescription;
	
	private DR_Label tdeLabel;
	/**
	 * Language of the new variant; it is used both for the temporary variant and for the duplicate
	 * check.
	 */
	private String languageCode;

	/**
	 * Constructor.
	 * @param tdeLabel Current LABEL.
	 */
	public NewLabelVariantPage(DR_Label tdeLabel, String languageCode) {
		super("addLabelVariant");
		setTitle("Label variants");
		setDescription("Create a new Label variant for the selected Label");
		this.tdeLabel = tdeLabel;
		this.languageCode = languageCode;
	}

	/**
	 * Creates and intializes GUI components.
	 */
	public void createControl(Composite parent) {
		
		//Create a composite for the page.
		composite = new Composite(parent, SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);
		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
		composite.setLayoutData(compGridData);
		
		// The group's builder also marks the page incomplete, before setControl hands the
		// composite to the wizard.
		addVariantGroup();
		
		setControl(this.composite);
	}
	
	 /**
     * Creates the Variant Group.
     */
    private void addVariantGroup() {
    	Group grpVariant = new Group(this.composite, SWT.NONE);
        grpVariant.setText("Activation");
        GridLayout gl = new GridLayout();
        gl.numColumns = 3;
        grpVariant.setLayout(gl);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.horizontalSpan = 3;
        grpVariant.setLayoutData(gridData);
        
        addVariantContextTypeField(grpVariant);
        addVariantDescField(grpVariant);
        
        // The page starts incomplete, and nothing revalidates it until the user changes a field.
        this.setPageComplete(false);      
    }
    
    /**
     * Creates the context Type fields and labels.
     *
     * @param grpVariant The group that will contain these components.
     */
    private void addVariantContextTypeField(Group grpVariant) {
    	// The primary language comes from the project properties file of this label, not from
    	// languageCode.
    	ProjectProperties properties = new ProjectProperties(this.tdeLabel.getTDEPropertiesFile().getFile());
		ERPLanguage primaryLanguage = properties.getPrimaryLanguage();
		
		Label lblVariantContext = new Label(grpVariant, SWT.NONE);
        lblVariantContext.setText("Variant &Context:");
        FourglstudioComboBox fcb = new FourglstudioComboBox(grpVariant,FourglstudioEnums.ComboBoxType.LabelContextType,tdeLabel.getAllowedContextValues(null, primaryLanguage.getLanguageCode(), null),false);
		this.cmbVariantContext = (Combo) fcb.getFourglStudioCombo(); 
        this.cmbVariantContext.setToolTipText("Select a context.");
        // The selection is made before the listener is added, so it runs no validation and never
        // reaches setDescriptionFieldLength while txtDescription does not exist yet.
        this.cmbVariantContext.select(0);
        this.cmbVariantContext.addModifyListener(new ModifyListener(){
	           public void modifyText(ModifyEvent e) {
	        	   // Validation uses the description before the new length limit is applied.
	        	   setPageComplete(validatePage());
	        	   setDescriptionFieldLength();
		   }
        });
        GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
        this.cmbVariantContext.setLayoutData(gridData);
	}
    
    /**
     * Creates the Variant Description fields and labels.
     *
     * @param grpVariant The group that will contain these components.
     */
    private void addVariantDescField(Group grpVariant) {
        Label activationLabel = new Label(grpVariant, SWT.NONE);
        activationLabel.setText("Description:");
        this.txtDescription = new Text(grpVariant, SWT.SINGLE | SWT.BORDER);
        // This starting limit comes from the domain and is replaced on the first context change.
        this.txtDescription.setTextLimit(IFourglStudioDomain.labelDescription
				.getLength());
        GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
        this.txtDescription.setLayoutData(gridData);
        
        this.txtDescription.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
					setPageComplete(validatePage());	
				}
		});
    }
	
	/**
	 * Validates this page.
	 */
	private boolean validatePage(){
		
		// A blank context text fails at once, without building a variant.
		boolean valid = false;
		
		// A context must be selected
		valid = (!this.cmbVariantContext.getText().equalsIgnoreCase(""));
		
		if (valid){
			LabelVariant tempVariant = new LabelVariant();
			tempVariant.context = getVariantContext();
			tempVariant.language = this.languageCode;
			tempVariant.description = getVariantDescription();
			
			// Length and height must be set before the duplicate check, which compares them.
			tempVariant.setLengthAndHeight();
			// Valid only when the description check returns an empty message and the label has no
			// variant in this language with the same context, length and height.
			valid = (tempVariant.isValidDescription(this.getVariantDescription()).equals(""))&&
					(!this.tdeLabel.variantSameContextLengthHeightExists(this.languageCode, tempVariant, tempVariant.getLength(), tempVariant.getHeight()));
		}
		
		return valid;
	}
	
	private void setDescriptionFieldLength() {
		int length = DESC_LENGTH_OTHER_CONTEXT;
		
		String theContext = this.cmbVariantContext.getText();
		// For example, choosing the enumerate context sets the limit to 40; any other context, or
		// text matching no context, sets it to 70.
		if(theContext != null)
			if(theContext.equals(FourglstudioEnums.LabelContextType.enumerate.getItemDescription()))
				length = DESC_LENGTH_ENUM_CONTEXT;
		
		this.txtDescription.setTextLimit(length);
	}
	
	/**
	 * Returns variant context name specified in this page.
	 * @return Variant context name.
	 */
	public String getVariantContext() {
		// Returns an empty string when the combo text matches no context.
		return getLabelContextTypeIndex(cmbVariantContext.getText());
	}
	
	private String getLabelContextTypeIndex(String LabelContextName)
	{
		String labelContextTypeIndex="";
	
		
   	    for (FourglstudioEnums.LabelContextType type : FourglstudioEnums.LabelContextType.values()) {
   	    	// The comparison ignores case, and the first matching enum constant wins.
   	    	if(type.getItemDescription().equalsIgnoreCase(LabelContextName)) {
   	    		labelContextTypeIndex = type.getIndex();
   	    		break;
   	    	}
   	    }
		return labelContextTypeIndex;
	}
	
	/**
	 * Returns variant description specified in this page.
	 * @return Variant description.
	 */
	public String getVariantDescription() {
		// Returned as typed, with no trimming.
		return this.txtDescription.getText();
	}
}
