/*
 * Provides the overview page of a label editor: a general section with the label's name and
 * description, a grid of the label's variants in the project's primary language, and a details
 * section for the variant selected in that grid. Data flows from the label model in tdeLabel into
 * the widgets through initPage, which rebuilds the grid rows and restores the selection, and then
 * through setVariantDetailFields. User edits flow back through listener callbacks from
 * MovableItemGrid, the description field's focus listener and the expired check box. Each edit
 * writes to the selected LabelVariant, runs validation, redraws problem markers and tells the
 * translation page to reload. Grid row i and element i of tdeLabel.getLabelVariants(primary
 * language code) must stay aligned, because every lookup from a row to a variant goes by index.
 */
package com.calravio.fourglstudio.ui.multipage.label;

import com.calravio.fourglstudio.core.validation.ValidateLabel;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.LabelVariant;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener;
import com.calravio.fourglstudio.ui.multipage.MovableItemGrid;
import com.calravio.projectserver.ERPLanguage;
import com.calravio.projectserver.ProjectProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class OverviewPage  extends AbstractComponentFormPage implements IHyperlinkListener, IMovableGridItemListener
{
    /**
     * Column indices of the variant tree, followed by origin codes that tell listener callbacks
     * which grid raised them; this page's own grid uses PRIMARY_VARIANTS_ORIGIN, and itemCanRemove
     * also answers for the two translation origins.
     */
    private static final int VARIANT_CONTEXT						= 0;
    private static final int VARIANT_DESCRIPTION					= 1;
    private static final int PRIMARY_VARIANTS_ORIGIN				= 1;
    private static final int TRANSLATION_PRIMARY_VARIANTS_ORIGIN	= 2;
    private static final int TRANSLATION_SECONDARY_VARIANTS_ORIGIN	= 3;
    
	private static final String LABEL_DESCRIPTION	 		= "Description:";
	private static final String LABEL_CONTEXT		 		= "Context:";
	private static final String LABEL_LENGTH		 		= "Length:";
	private static final String LABEL_HEIGHT		 		= "Height:";
	private static final String LABEL_EXPIRED		 		= "Expired";
	private static final String LABEL_SEARCH_ARGUMENT		= "Search Argument:";

    public static final String PAGE_ID              	= "overview";
    public static final String TAB_NAME                 = "O&verview";
    private static final String FORM_TITLE          	= "Label";
    
    /**
     * Maximum description lengths applied by setDescriptionFieldLength: 40 characters when the
     * selected variant has the enumerate context, 70 otherwise.
     */
    private static final int DESC_LENGTH_ENUM_CONTEXT 	= 40;
    private static final int DESC_LENGTH_OTHER_CONTEXT  = 70;
    /**
     * Key under which each tree item stores the Font that setFontData created for it, so the
     * previous font can be found and disposed.
     */
    private static final String ITEM_FONT_KEY           = "OverviewPage.itemFont";

    private FormText txtLabel;
    private FormText txtDescription;
    private FormText txtContextType;
	public Text		 txtVariantDescription;
	private Text	 txtVariantLength;
	private Text	 txtVariantHeight;
	private FormText txtSearchArgument;
	private Button	 chkExpired;
    
    /**
     * Form texts used as error areas, one above the variant grid and one above the variant
     * details, both filled by setProblemMarkers.
     */
    protected FormText sectionVariantMessage;
    protected FormText sectionVariantDetailsMessage;
  	
  	/**
  	 * A field initializer runs during construction, after the superclass constructor, so getTDE
  	 * must already return the edited label at that point; the cast requires it to be a DR_Label.
  	 */
  	protected DR_Label      tdeLabel 	  = (DR_Label)getTDE();
  	
  	/**
  	 * The tree inside migVariants; every index-based lookup in this class assumes its rows follow
  	 * the model's primary-language variant list in order.
  	 */
  	private Tree			treePrimaryVariants;
  	private MovableItemGrid migVariants;
  	
	/**
	 * Set in init from the edited file's project properties; init must therefore run before
	 * addParts, because the grid code reads its language code.
	 */
	protected ERPLanguage primaryLanguage;
	/**
	 * Variant shown in the details section; null when the grid is empty or the previous selection
	 * cannot be found after a reload, in which case the detail getters return "", "0" or false.
	 */
	protected LabelVariant	selectedVariant = null;

	public OverviewPage(FormEditor editor, String id, String title)
	{
		super(editor, id, title);	
	}
	
	@Override
	public void init(IEditorSite site, IEditorInput input)
	{
        super.init(site, input);
		// The project properties are read from the file open in this editor, so the primary
		// language is a per-project setting.
		ProjectProperties properties = new ProjectProperties(getFile());
		primaryLanguage = properties.getPrimaryLanguage();
	}
   
    @Override
    protected void addParts(Composite parent, IManagedForm managedForm)
    {
    	// The form and toolkit must be stored before the create methods run, because they all
    	// build their widgets through these fields.
    	setForm(managedForm.getForm());
    	setToolkit(managedForm.getToolkit());
    	
    	//Draw the form text
    	managedForm.getForm().setText(FORM_TITLE);        
        
        // The three sections are built first and initPage runs last, because initPage writes into
        // the text fields and the tree that these calls create.
        createGeneralInfoSection(form.getBody());
        createPrimaryVariantsSection(form.getBody(), true);
        createVariantDetailsSection(form.getBody());
        
        initPage();
    }
    
    private void createGeneralInfoSection(Composite aComposite)
    {
    	Section section = toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
    	 
        // Spanning two columns puts the general section on a row of its own in the body layout,
        // above the variants and details sections.
        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        gd.horizontalSpan = 2;
        section.setLayoutData(gd);
        section.setText("General Information");
        
        section.setClient(getOverviewSection(section));   
    }
    
    private Composite getOverviewSection(Section section)
    {
        Composite sectionClient = toolkit.createComposite(section);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        sectionClient.setLayout(layout);
        
        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        sectionClient.setLayoutData(gd);
        
        createLabelField(sectionClient);
        createDescriptionField(sectionClient);
        
        section.setClient(sectionClient);
        return sectionClient;
    }

    private void createLabelField(Composite aComposite)
    {
        super.createLabel(aComposite, "Label:");
        // The label name is written only here at creation; initPage refreshes the description but
        // never this field.
        txtLabel = super.createFormText(aComposite, tdeLabel.getName());
        
        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, false);
        txtLabel.setLayoutData(gd);
    }
    
    private void createDescriptionField(Composite aComposite)
    {
        super.createLabel(aComposite, LABEL_DESCRIPTION );
        txtDescription = super.createFormText(aComposite, "");
        
        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, false);
        txtDescription.setLayoutData(gd);
    }
	
    /**
     * With showDetails false the section spans two columns; addParts passes true, so the section
     * shares its row with the variant details section.
     */
    protected void createPrimaryVariantsSection(Composite aComposite, boolean showDetails)
    {
    	String primaryLangDesc = "";
    	Section section = toolkit.createSection(aComposite, Section.TITLE_BAR);
        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        if (!showDetails)
        {
            gd.horizontalSpan = 2;
        }
        section.setLayoutData(gd);
        if (primaryLanguage != null)
        {
         	primaryLangDesc = primaryLanguage.getLanguageDescription();          
        }
        // When no primary language is known the title ends in an empty language description.
        section.setText("All Variants in " + primaryLangDesc);
        
        section.setClient(getPrimaryVariantsSection(section));
        
    }
    
    protected Composite getPrimaryVariantsSection(Section section)
    {
    	Composite sectionClient = toolkit.createComposite(section);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.makeColumnsEqualWidth = false;
        sectionClient.setLayout(layout);
        
        // The message area is created before the grid so problem text appears above the variants.
        sectionVariantMessage = super.createFormText(sectionClient);
        // Builds an editable grid (SWT.NONE style) with an add control, this page's origin, one
        // column of span and a 300-pixel description column.
        migVariants = createVariants(sectionClient, primaryLanguage.getLanguageCode(), true, PRIMARY_VARIANTS_ORIGIN, 1, SWT.NONE, 
        							 300);

        section.setClient(sectionClient);
        // This border key only takes effect through the paintBordersFor call that follows, which
        // draws borders for the section client's children.
        treePrimaryVariants.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TEXT_BORDER);
        toolkit.paintBordersFor(sectionClient);
        
        return sectionClient;
    }

    protected MovableItemGrid createVariants(Composite aComposite, String aLanguageCode, boolean aShowAdd, int aOrigin, int aHorSpan,
    										 int gridStyle, int descriptionSize)
    {
    	// A new grid is built each call, with this page registered as its listener, and the call
    	// also reassigns treePrimaryVariants, so both fields always refer to the most recent grid.
    	migVariants = new MovableItemGrid(true);
    	migVariants.addMovableGridItemListener(this);
        migVariants.setToolkit(toolkit);
        migVariants.createGrid(aComposite, aShowAdd, false);
        migVariants.setOrigin(aOrigin);
        // Only the second argument of the Context column differs between read-only and editable
        // grids; the cells themselves are created read-only in both cases.
        if(gridStyle==SWT.READ_ONLY)
        	migVariants.addColumn("Context", 2, 150, SWT.READ_ONLY, null);
        else
        	migVariants.addColumn("Context", 1, 150, SWT.READ_ONLY, null);
        migVariants.addColumn("Description", 2, descriptionSize, gridStyle, IFourglStudioDomain.labelDescription);
                
        treePrimaryVariants = migVariants.getGridMovableItems();
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.horizontalSpan = aHorSpan;
        // Spanning three rows keeps the tree beside the message area instead of pushing it down;
        // the width hint caps the preferred width at 300 pixels.
        gd.verticalSpan = 3;
        gd.widthHint = 300;
        treePrimaryVariants.setLayoutData(gd);
        
        return migVariants;
    }
    
    /**
     * Rebuilds every row from the model in list order, so row index equals list index afterward; a
     * null tree is ignored.
     */
    protected void addVariantsToList(Tree aVariantsList, String aLanguageCode)
    {
        if (aVariantsList == null)
        	return;
        
        aVariantsList.removeAll();
        
    	Iterator<LabelVariant> iter = tdeLabel.getLabelVariants(aLanguageCode).iterator();
    	while (iter.hasNext())
    	{
    		LabelVariant variant = iter.next();
            TreeItem columnItem = new TreeItem(aVariantsList, SWT.NONE);
        	
            // The tree shows the context's display name rather than the stored code; a code that
            // matches no context type shows as an empty cell.
            columnItem.setText(VARIANT_CONTEXT, getContextName(variant.getContext()));
            columnItem.setText(VARIANT_DESCRIPTION, variant.getDescription());
        	// Expired variants are drawn in italics so they stand apart in the grid.
        	setFontData(variant, columnItem);
        }
    }
    
    protected void createVariantDetailsSection(Composite aComposite)
    {
    	Section section = toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        section.setLayoutData(gd);
        section.setText("Variant Properties");
        
        section.setClient(getVariantDetailsSection(section));  
    }

    /**
     * The details client uses two columns, so each create call below adds a caption and value pair
     * on its own row, in this order.
     */
    private Composite getVariantDetailsSection(Section section)
    {
        Composite sectionClient = toolkit.createComposite(section);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        sectionClient.setLayout(layout);
        
        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, false);
        sectionClient.setLayoutData(gd);
        
    	sectionVariantDetailsMessage = super.createFormText(sectionClient);
    	
        createContextField(sectionClient);
        createVariantDescriptionField(sectionClient);
        createLengthField(sectionClient);
        createHeightField(sectionClient);
        createSearchArgumentField(sectionClient);
        createExpiredField(sectionClient);
               
        section.setClient(sectionClient);
        toolkit.paintBordersFor(sectionClient);
        return sectionClient;
    }

    private void createContextField(Composite aComposite)
    {
        super.createLabel(aComposite, LABEL_CONTEXT);
        // The caption text is only a placeholder until setVariantDetailFields writes the selected
        // variant's context.
        txtContextType = super.createFormText(aComposite, LABEL_CONTEXT);
        GridData gd = new GridData(GridData.FILL, SWT.NONE, true, false);
        txtContextType.setLayoutData(gd);
    }

    /**
     * Returns the display name of the selected variant's context, or "" when nothing is selected.
     */
    public String getContext()
    {
    	if (selectedVariant != null)
    	{
    		return getContextName(selectedVariant.getContext());
    	}
    	else
    	{
    		return "";
    	}
    }
    
    /**
     * Linear search over the context types, matching the stored code against each type's index
     * without regard to case; returns the first match's description, or "" when none matches or
     * context is null (equalsIgnoreCase(null) returns false).
     */
    protected String getContextName(String context)
    {
		String contextName = "";

		FourglstudioEnums.LabelContextType[] contextTypes = FourglstudioEnums.LabelContextType.values();
    	for(FourglstudioEnums.LabelContextType type : contextTypes)
    	{
    		 if (type.getIndex().equalsIgnoreCase(context))
    		 {
    			 contextName = type.getItemDescription();
    			 break;
    		 }
    	}
    	
    	return contextName;
    }
    
	private void createVariantDescriptionField(Composite aComposite)
	{
		txtVariantDescription = super.createTextBox(aComposite, LABEL_DESCRIPTION, IFourglStudioDomain.labelDescription);
		txtVariantDescription.addFocusListener(new FocusAdapter()
		{
			// The model is written first and the grid row second, so the row shows the description
			// the variant actually holds.
			public void focusLost(FocusEvent e)
			{
				doUpdateDescription();
				
				updateGridItemDescription();
			}
		});

		// This runs from addParts before initPage selects anything, so selectedVariant is still
		// null here and the limit set is 70.
		setDescriptionFieldLength();
		
        GridData gd = new GridData(GridData.FILL, SWT.NONE, true, false);
        txtVariantDescription.setLayoutData(gd);
	}
	
	/**
	 * Writes the details field back to the selected variant only when the text differs from the
	 * model and a variant is selected, then validates and redraws markers; the dependent fields
	 * and the translation page are refreshed only when validation returns an empty message.
	 */
	public void doUpdateDescription()
	{
		String formValue = txtVariantDescription.getText();
		String tdeValue = getVariantDescription();

		if (!formValue.equals(tdeValue) && selectedVariant != null)
		{
			selectedVariant.setDescription(formValue);
			
			// An empty message means the description passed validation; the markers are redrawn in
			// either case so stale errors are cleared.
			String messageDesc = getValidateLabel().validateVariantDescription(selectedVariant);
        	setProblemMarkers(getEditor().getProblems());
			
			if (messageDesc.equals(""))
			{
				//  Update the label description, if needed
				if (tdeLabel.checkAndUpdateLabelDescWhenNeeded())
				{
					txtDescription.setText(txtVariantDescription.getText(), false, false);
				}
				
				//  Refresh the values derived from the new description
				txtVariantLength.setText(selectedVariant.getLength());
				txtVariantHeight.setText(selectedVariant.getHeight());
				txtSearchArgument.setText(selectedVariant.getKeyword(), false, false);
				
				// The cast requires the hosting editor to be a LabelEditor; the translation page
				// may not exist yet, and when it does fileChanged makes it reload.
				TranslationPage translationPage = ((LabelEditor) getEditor()).getTranslationPage();
				if (translationPage != null)
				{
					translationPage.fileChanged();
				}
			}
		}
	}
	
	public void doUpdateExpiredFont()
	{
		// The cast requires the model to return an ArrayList; indexOf then locates the selected
		// variant's row, and a variant not in the list (index -1) leaves the grid untouched.
		ArrayList<LabelVariant> variants = (ArrayList<LabelVariant>)tdeLabel.getLabelVariants(primaryLanguage.getLanguageCode());
		int index = variants.indexOf(selectedVariant);
		if (index >= 0)
		{
        	TreeItem columnItem = treePrimaryVariants.getItem(index);
	        setFontData(selectedVariant, columnItem);
		}
		
		TranslationPage translationPage = ((LabelEditor) getEditor()).getTranslationPage();
		if (translationPage != null)
		{
			// The translation page is told to restyle the same variant, so both pages show the
			// same expired state.
			translationPage.updateListItemFontPrimaryLanguage(selectedVariant);
		}
	}
	
	/**
	 * Creates a new font for the item with only the ITALIC bit changed; for example a bold style
	 * (SWT.BOLD = 1) becomes 1 | 2 = 3 when expired, and 3 & ~2 = 1 goes back to bold when not.
	 */
	public void setFontData(LabelVariant labelVariant, TreeItem columnItem)
	{
        // The item's current font is used as the base, so all its other attributes such as face,
        // size and bold are kept.
        FontData fontData = columnItem.getFont().getFontData()[0];

		// The strike-out of a font exists only in the Win32 SWT; an expired variant is shown in italics instead.
		if (labelVariant.isExpired())
        {
	        fontData.setStyle(fontData.getStyle() | SWT.ITALIC);
        }
        else
        {
	        fontData.setStyle(fontData.getStyle() & ~SWT.ITALIC);
        }
		
        // Each item owns one font created here and stored under ITEM_FONT_KEY; the old one is
        // disposed only after the item has the new one, so the item never shows a disposed font.
        Font oldFont = (Font)columnItem.getData(ITEM_FONT_KEY);
        Font font = new Font(columnItem.getDisplay(), fontData);
        columnItem.setFont(font);
        columnItem.setData(ITEM_FONT_KEY, font);
        if (oldFont != null)
        {
            oldFont.dispose();
        }
        else
        {
            // The dispose listener is added only on the first call for an item, when no stored
            // font exists yet, and it disposes whichever font is stored when the item goes away.
            columnItem.addDisposeListener(new DisposeListener()
            {
                public void widgetDisposed(DisposeEvent e)
                {
                    ((Font)e.widget.getData(ITEM_FONT_KEY)).dispose();
                }
            });
        }
	}

	/**
	 * Copies the selected variant's context name and description into the row with the same list
	 * index; nothing happens when the variant is not in the primary list.
	 */
	protected void updateGridItemDescription()
	{
		ArrayList<LabelVariant> variants = (ArrayList<LabelVariant>)tdeLabel.getLabelVariants(primaryLanguage.getLanguageCode());
		int index = variants.indexOf(selectedVariant);
		if (index >= 0)
		{
			treePrimaryVariants.getItem(index).setText(0, getContext());
        	treePrimaryVariants.getItem(index).setText(1, selectedVariant.getDescription());
		}
	}
	
	public String getVariantDescription()
	{
    	if (selectedVariant != null)
    	{
    		return selectedVariant.getDescription();
    	}
    	else
    	{
    		// The details fields fall back to "" for the description, "0" for length and height,
    		// and false for expired when no variant is selected.
    		return "";
    	}
	}
	
    private void createLengthField(Composite aComposite)
    {
        txtVariantLength = super.createTextBox(aComposite, LABEL_LENGTH , IFourglStudioDomain.labelLength);
        // Length and height are read-only because doUpdateDescription refreshes them from the
        // variant after each valid description change.
        txtVariantLength.setEditable(false);
        GridData gd = new GridData(GridData.FILL, SWT.NONE, true, false);
        txtVariantLength.setLayoutData(gd);
    }
    
    public String getVariantLength()
    {
    	if (selectedVariant != null)
    	{
    		return selectedVariant.getLength();
    	}
    	else
    	{
    		return "0";
    	}
    }

    private void createHeightField(Composite aComposite)
    {
        txtVariantHeight = super.createTextBox(aComposite, LABEL_HEIGHT, IFourglStudioDomain.labelHeight);
        txtVariantHeight.setEditable(false);
        GridData gd = new GridData(GridData.FILL, SWT.NONE, true, false);
        txtVariantHeight.setLayoutData(gd);
    }

    public String getVariantHeight()
    {
    	if (selectedVariant != null)
    	{
    		return selectedVariant.getHeight();
    	}
    	else
    	{
    		return "0";
    	}
    }
    
    private void createExpiredField(Composite aComposite)
    {
    	chkExpired = super.createCheckBox(aComposite, LABEL_EXPIRED);
        chkExpired.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
            	// The model is updated before the font, because setFontData reads isExpired from
            	// the variant.
            	setVariantExpired(chkExpired.getSelection());
        		doUpdateExpiredFont();
            }
     
            public void widgetDefaultSelected(SelectionEvent a_e)
            {
            	//  Do nothing
            }
        });        

        GridData gd = new GridData(GridData.FILL, SWT.NONE, true, false);
        gd.horizontalSpan = 2;
        chkExpired.setLayoutData(gd);
    }

    public boolean getVariantExpired()
    {
    	if (selectedVariant != null)
    	{
    		return selectedVariant.isExpired();
    	}
    	else
    	{
    		return false;
    	}
    }
	/**
	 * Has no effect when no variant is selected.
	 */
	private void setVariantExpired(boolean selection)
	{
    	if (selectedVariant != null)
    	{
    		selectedVariant.setIsExpired(selection);
    	}
	}
    
    private void createSearchArgumentField(Composite aComposite)
    {
        super.createLabel(aComposite, LABEL_SEARCH_ARGUMENT );
        txtSearchArgument = super.createFormText(aComposite, "");
        
        GridData gd = new GridData(GridData.FILL, SWT.NONE, true, false);
        txtSearchArgument.setLayoutData(gd);
    }
    
    public String getVariantSearchArgument()
    {
    	if (selectedVariant != null)
    	{
    		return selectedVariant.getKeyword();
    	}
    	else
    	{
    		return "";
    	}
    }
    
    /**
     * Fills every details field from the selected variant while modify listeners are switched off,
     * then lets setExpired decide whether the expired box may be changed.
     */
    protected void setVariantDetailFields()
    {       
    	setEnabledModifyListeners(false);
    	txtContextType.setText(getContext(), false, false);
    	txtVariantDescription.setText(getVariantDescription());
    	txtVariantLength.setText(getVariantLength());
    	txtVariantHeight.setText(getVariantHeight());
    	txtSearchArgument.setText(getVariantSearchArgument(), false, false);
    	chkExpired.setSelection(getVariantExpired());

    	setExpired();
    	setEnabledModifyListeners(true);
    }

    //
    //  Methods implemented for interface IMovableGridItemListener
    //
	public void itemSelected(int origin)
	{
		// The first selected row's index picks the variant from the primary list; the grid must
		// have a selection here, since getSelection()[0] throws on an empty array. The origin is
		// not used.
		int index = treePrimaryVariants.indexOf(treePrimaryVariants.getSelection()[0]);
		if (index >= 0)
		{	
			selectedVariant = (LabelVariant)tdeLabel.getLabelVariants(primaryLanguage.getLanguageCode()).get(index);

        	// Validation runs before the fields are filled so the markers already match the newly
        	// selected variant.
        	getValidateLabel().validateVariantDescription(selectedVariant);
        	setProblemMarkers(getEditor().getProblems());
			
			setVariantDetailFields();
		}
	}

	/**
	 * The origin is ignored; adding is allowed when at least one of the three listed contexts is
	 * present, and setComboBoxValues offers exactly those contexts for a new row.
	 */
	public boolean itemCanAdd(int origin)
	{
		//  Adding is only possible when a general, command or cascade menu
		//  variant exists.
		if (!tdeLabel.hasVariantWithContext(FourglstudioEnums.LabelContextType.general) &&
			!tdeLabel.hasVariantWithContext(FourglstudioEnums.LabelContextType.form_cmd) &&
			!tdeLabel.hasVariantWithContext(FourglstudioEnums.LabelContextType.form_casc_menu))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Appends an empty row and an empty variant, then opens in-line editing on the new row's
	 * context cell; index alignment relies on addVariant placing the new variant last in the
	 * primary list.
	 */
	public void itemAdd(int origin)
	{
		if (isAllowedToModifyTDE())
		{
			//  Only variants in the primary language can be added
			
			//  Add a new row to our grid
	    	String[] rowText = new String[0];
            // Inserting at getItemCount appends the row; the empty string array sets no cell text.
            TreeItem row = new TreeItem(treePrimaryVariants, SWT.NONE, treePrimaryVariants.getItemCount());
            row.setText(rowText);
			
			// A variant left with an empty context is removed again by itemFocusLost, and one left
			// with both cells empty by itemEscaped.
			LabelVariant newVariant = tdeLabel.addVariant(primaryLanguage.getLanguageCode(), "", "");
			newVariant.setIsExpired(false);
			
			TranslationPage translationPage = ((LabelEditor) getEditor()).getTranslationPage();
			if (translationPage != null)
			{
				translationPage.fileChanged();
			}
	        
            // The last row is the one just added, so its index matches the new variant's position.
            TreeItem trItem = treePrimaryVariants.getItem(treePrimaryVariants.getItemCount() - 1);
            migVariants.addInLineControl(trItem, treePrimaryVariants.getItemCount() - 1, 0);

			
		}
	}

	/**
	 * For this page's grid, removal is refused when no non-expired variant would remain or when
	 * every row is selected; for example 3 rows with 3 selected gives 3 - 3 = 0 and returns false.
	 * Unknown origins allow removal.
	 */
	public boolean itemCanRemove(int origin, TreeItem[] treeItems)
	{
		switch (origin)
		{
			case PRIMARY_VARIANTS_ORIGIN:
				//  Prevent users from deleting all non-expired variants
				if (treePrimaryVariants == null ||
					!hasNonExpiredVariants(treeItems) ||
					(treePrimaryVariants.getItemCount() - treePrimaryVariants.getSelectionCount()) == 0)
				{
					return false;
				}
				break;
			case TRANSLATION_PRIMARY_VARIANTS_ORIGIN:
				//  Prevent users from deleting any variants in the listbox
				return false;
			case TRANSLATION_SECONDARY_VARIANTS_ORIGIN:
				//  Secondary translations may always be deleted
				return true;
		}
		return true;
	}
	
	/**
	 * Maps each selected row to its variant by row index, takes those variants out of the list
	 * returned by getLabelVariants, and then looks for a non-expired one among the rest; for
	 * example with A expired, B active and C expired, selecting B leaves only expired variants and
	 * returns false.
	 */
	private boolean hasNonExpiredVariants(TreeItem[] selectedItems)
	{
		boolean hasNonExpiredVariants = false;
		List<LabelVariant> allVariants = tdeLabel.getLabelVariants(primaryLanguage.getLanguageCode());
        List<LabelVariant> variantsToDelete = new ArrayList<LabelVariant>();
		int index;
		for(int i = 0; i < selectedItems.length; i++)
		{
			index = treePrimaryVariants.indexOf(selectedItems[i]);
			LabelVariant toDelete = allVariants.get(index);
			variantsToDelete.add(toDelete);
		}
		
		Iterator<LabelVariant> it = variantsToDelete.listIterator();
		LabelVariant lv;
		
		while(it.hasNext())
		{
			lv = (LabelVariant)it.next();
			allVariants.remove(lv);
		}
		
		Iterator<LabelVariant> itRemaining = allVariants.listIterator();
		// The loop stops at the first non-expired variant, since one is enough.
		while(itRemaining.hasNext() && !hasNonExpiredVariants)
		{
			lv = itRemaining.next();
			if(!lv.isExpired())
			{
				hasNonExpiredVariants = true;
			}
		}
		return hasNonExpiredVariants;
	}

	/**
	 * Disables the expired box when the selected variant is active and at most one active variant
	 * exists, so the last active variant cannot be expired; for example 2 active variants leave it
	 * enabled and 1 disables it. For an expired variant the box is always enabled.
	 */
	private void setExpired()
	{
		int nonExpiredVariants = 0;
		
		if(!getVariantExpired())
		{
			List<LabelVariant> allVariants = tdeLabel.getLabelVariants(primaryLanguage.getLanguageCode());
			// The loop is bounded by the tree's row count while reading the model list, so it
			// relies on both having the same length.
			for(int i = 0; i < treePrimaryVariants.getItemCount(); i++)
			{
				LabelVariant toCompare = allVariants.get(i);
				if(!toCompare.isExpired())
				{
					nonExpiredVariants++;
				}
			}

			if(nonExpiredVariants <= 1)
			{
				chkExpired.setEnabled(false);
			}
			else
			{
				chkExpired.setEnabled(true);
			}
		}
		else
		{
			chkExpired.setEnabled(true);
		}
	}
	
	public void itemRemove(int origin, TreeItem[] items)
	{
		if (isAllowedToModifyTDE())
		{
			String primaryLangCode = primaryLanguage.getLanguageCode();
	        List<LabelVariant> allVariants = tdeLabel.getLabelVariants(primaryLangCode);
	        
	        List<LabelVariant> variantsToDelete = new ArrayList<LabelVariant>();
			// All variants are collected by row index before any removal, because removing first
			// would shift the indices of later rows.
			for(int i = 0; i < items.length; i++)
			{
				int index = treePrimaryVariants.indexOf(items[i]);
				LabelVariant toDelete = (LabelVariant)allVariants.get(index);
				variantsToDelete.add(toDelete);
			}
			tdeLabel.removeVariants(variantsToDelete);
            
    		// Rebuilding the tree realigns rows with the shortened model list.
    		addVariantsToList(treePrimaryVariants, primaryLangCode);
			
			TranslationPage translationPage = ((LabelEditor) getEditor()).getTranslationPage();
			if (translationPage != null)
			{
				translationPage.fileChanged();
			}
			
			//  Update the label description, if needed
			if (tdeLabel.checkAndUpdateLabelDescWhenNeeded())
			{
				txtDescription.setText(tdeLabel.getDescription(), false, false);
			}

			//  Select the first variant in the list
	        if (treePrimaryVariants.getItemCount() > 0)
	        {
	        	TreeItem fc = treePrimaryVariants.getItem(0);
				TreeItem[] fcs = {fc};
				treePrimaryVariants.setSelection(fcs);
				// This is always 0, since fc is the first item.
				int topIndex = treePrimaryVariants.indexOf(fc);
				selectedVariant = (LabelVariant)tdeLabel.getLabelVariants(primaryLanguage.getLanguageCode()).get(topIndex);
    			setVariantDetailFields();

            	// The newly selected variant is validated after the fields are filled, and the
            	// markers are redrawn from the editor's problems.
            	getValidateLabel().validateVariantDescription(selectedVariant);
            	setProblemMarkers(getEditor().getProblems());
			}
		}
	}
	
	public void itemMovedUp(int a_origin, TreeItem a_item)
	{
		//  Do nothing
	}

	public void itemMovedDown(int a_origin, TreeItem a_item)
	{
		//  Do nothing
	}

	public void itemCellChanged(int origin, TreeItem item, int gridRow, int gridColumn)
	{
		//  Do nothing
	}

	/**
	 * Only this page's grid is handled. For the context column, a blank cell removes the variant
	 * at that row from the model and disposes the row; otherwise the chosen display name is
	 * converted to its code and stored on selectedVariant. For the description column the text
	 * goes through the details field into doUpdateDescription.
	 */
	public void itemFocusLost(int origin, TreeItem item, int gridRow, int gridColumn)
	{
        switch (origin)
        {
            case OverviewPage.PRIMARY_VARIANTS_ORIGIN:
                switch (gridColumn)
                {
                    case VARIANT_CONTEXT:
                    	//  Check if user wants to cancel this item from the list box
                    	if(item.getText(0).trim().equalsIgnoreCase(""))
                    	{
					        List<LabelVariant> allVariants = tdeLabel.getLabelVariants(primaryLanguage.getLanguageCode());
	        		        List<LabelVariant> variantsToDelete = new ArrayList<LabelVariant>();
	        				int index = treePrimaryVariants.indexOf(item);
						    variantsToDelete.add((LabelVariant)allVariants.get(index));
	        				tdeLabel.removeVariants(variantsToDelete);
	        				TranslationPage translationPage = ((LabelEditor) getEditor()).getTranslationPage();
	        				if(translationPage != null)
	        				{
	        					translationPage.fileChanged();
	        				}
	
	        				// The method returns right after disposing the row so nothing else
	        				// touches the disposed item.
	        				item.dispose();
	        				return;
                    	}
                    	else
                    	{
                    		// A display name that matches no context type is stored as "".
                    		selectedVariant.setContext(getLabelContextTypeIndex(item.getText(0)));
                    	}
                    	break;
                    case VARIANT_DESCRIPTION:
                    	// doUpdateDescription compares the details field with the model, so the
                    	// cell text must first be copied into that field.
                    	txtVariantDescription.setText(item.getText(1));
                    	doUpdateDescription();
                    	break;
                }
        }
	}

	/**
	 * Inverse of getContextName: finds the context type whose description matches the name without
	 * regard to case and returns its index code, or "" when none matches.
	 */
	public String getLabelContextTypeIndex(String LabelContextName)
	{
		String labelContextTypeIndex = "";
		
		FourglstudioEnums.LabelContextType[] contextTypes = FourglstudioEnums.LabelContextType.values();
    	for(FourglstudioEnums.LabelContextType type : contextTypes)
    	{
    		 if (type.getItemDescription().equalsIgnoreCase(LabelContextName))
    		 {
    			 labelContextTypeIndex = type.getIndex();
    			 break;
    		 }
    	}
	
		return labelContextTypeIndex;
	}
	
	public void itemCellHyperlinkActivated(int a_origin, TreeItem a_item,
			int a_gridColumn)
	{
		//  Do nothing
	}

	public void beforeInLineControlAdded(int a_origin, int a_gridRow, int a_gridColumn)
	{
		//  Do nothing
	}

	/**
	 * When the in-line editor opens on the context column of this page's grid, its combo is filled
	 * with the contexts allowed for a new variant.
	 */
	public void afterInLineControlAdded(int origin, int gridRow, int gridColumn)
	{
		switch (origin)
        {
            case OverviewPage.PRIMARY_VARIANTS_ORIGIN:
                switch (gridColumn)
                {
                    case VARIANT_CONTEXT:
                    	CCombo combo = migVariants.getInLineComboBox();
                    	setComboBoxValues(combo);
                    	break;
                }
        }
	}

	/**
	 * Appends the descriptions of general, form_cmd and form_casc_menu, each only when the label
	 * already has a variant with that context, in this fixed order; existing combo items are not
	 * cleared.
	 */
	public void setComboBoxValues(CCombo aCombo)
	{
		if(tdeLabel.hasVariantWithContext(FourglstudioEnums.LabelContextType.general))
		{
			aCombo.add(FourglstudioEnums.LabelContextType.general.getItemDescription());
		}

		if(tdeLabel.hasVariantWithContext(FourglstudioEnums.LabelContextType.form_cmd))
		{
			aCombo.add(FourglstudioEnums.LabelContextType.form_cmd.getItemDescription());
		}
		
		if(tdeLabel.hasVariantWithContext(FourglstudioEnums.LabelContextType.form_casc_menu))
		{
			aCombo.add(FourglstudioEnums.LabelContextType.form_casc_menu.getItemDescription());
		}
	}

	/**
	 * Returning false means rows can never be reordered, so they stay in model order.
	 */
	public boolean itemCanMove(int a_origin, TreeItem[] a_item, FourglstudioEnums.Direction a_direction)
	{
		//  Do nothing
		return false;
	}

	public void registerShortKeys(int a_origin)
	{
		//  Do nothing
	}

	public void itemEscaped(int origin, TreeItem item, int gridRow, int gridColumn)
	{
		// A row is removed only when both its context and description are blank; a row with either
		// value filled in stays.
		if (null != treePrimaryVariants)
        {
			//  If a new row was left without a context and description,
        	//  delete this new item.
			if(item.getText(0).trim().equalsIgnoreCase("") && item.getText(1).trim().equalsIgnoreCase(""))
			{
		        List<LabelVariant> allVariants = tdeLabel.getLabelVariants(primaryLanguage.getLanguageCode());
		        List<LabelVariant> variantsToDelete = new ArrayList<LabelVariant>();
				int index = treePrimaryVariants.indexOf(item);
				variantsToDelete.add((LabelVariant)allVariants.get(index));
				tdeLabel.removeVariants(variantsToDelete);
				TranslationPage translationPage = ((LabelEditor) getEditor()).getTranslationPage();
				if(translationPage != null)
				{
					translationPage.fileChanged();
				}
	
				item.dispose();
			}
        }
	}

	public void setUpDownControls()
	{
		//  Do Nothing
	}

	public void executePaste(int a_origin, String a_clipboardData)
	{
		//  Do Nothing
	}

	public String getTdeAsString(int a_origin)
	{
		// This page supplies no text representation of its data to the grid.
		return null;
	}

	@Override
	public void linkActivated(HyperlinkEvent e)
	{
		
	}

	@Override
	public void linkExited(HyperlinkEvent e)
	{
    	// Clears any message left on the status line when the pointer leaves a hyperlink.
    	IStatusLineManager mng = getActionBars().getStatusLineManager();
        mng.setMessage(null);
	}
	
	//  Overrides for AbstractComponentFormPage
	@Override
	public void fileChanged()
	{
		// Any change to the file reloads the whole page from the model, selection included.
		initPage();
	}
    
	/**
	 * Sets the limit to 40 only when the selected variant's context equals the enumerate index
	 * code exactly (case-sensitive, unlike getContextName); otherwise 70, and nothing when the
	 * field does not exist yet.
	 */
	protected void setDescriptionFieldLength()
	{
		if( selectedVariant         != null         && 
            selectedVariant.context != null         &&
            selectedVariant.context.equals(FourglstudioEnums.LabelContextType.enumerate.getIndex()) && 
            txtVariantDescription   != null)
        {
            txtVariantDescription.setTextLimit(DESC_LENGTH_ENUM_CONTEXT);
        }
        else if(txtVariantDescription != null)
        {
            txtVariantDescription.setTextLimit(DESC_LENGTH_OTHER_CONTEXT);
        }
	}
	
	/**
	 * The details message is taken from the given problem list, where the last LabelDesc problem
	 * wins. The grid message is then recomputed after validateVariants and reflects the editor's
	 * problem list at that point, not the list passed in.
	 */
	protected void setProblemMarkers(List<Problem> problems)
	{
    	//  Display errors for the variants if they exist
    	super.setErrorMessage(sectionVariantDetailsMessage, null);
		Iterator<Problem> it = problems.listIterator();
		while (it.hasNext())
		{
			Problem problem = (Problem)it.next();
			String problemText = problem.getProblemText();
			switch(problem.getProblemOrigin())
			{
				case LabelDesc:
					super.setErrorMessage(sectionVariantDetailsMessage, problemText);
					break;
			}
		}
		
		//  Display errors for the combined list of variants, if they exist
    	super.setErrorMessage(sectionVariantMessage, null);
		getValidateLabel().validateVariants(primaryLanguage);
		if (getEditor().getProblems().size() > 0)
		{
			super.setErrorMessage(sectionVariantMessage, "Problem(s) present in variants");
		}
		
		// Reflow lets the form resize after the message areas gain or lose text.
		form.reflow(true);
	}
	
	protected ValidateLabel getValidateLabel()
	{
		// The cast requires the editor's validation factory to be a ValidateLabel.
		return ((ValidateLabel)getEditor().getTdeValidationFactory());
	}
	
	/**
	 * Rebuilds the grid, then restores the previous selection by looking up its context and
	 * description in the reloaded model, because row objects are recreated; with no previous
	 * selection the first row is chosen. For example, if row 2 was selected and the lookup now
	 * returns 1, row 1 becomes selected; a result of -1 clears the selection.
	 */
	private void initPage()
	{
    	//  Load the fields for the label
		setEnabledModifyListeners(false);
		
		// oldIndex serves only as a flag telling whether a row was selected before the reload.
		int oldIndex = -1;
	
		if (null != txtDescription)
		{
			txtDescription.setText(tdeLabel.getDescription(), false, false);
		}
		
		if (null != treePrimaryVariants)
		{
			if (treePrimaryVariants.getSelectionCount() > 0)
			{
				oldIndex = treePrimaryVariants.indexOf(treePrimaryVariants.getSelection()[0]);
			}
			
			addVariantsToList(treePrimaryVariants, primaryLanguage.getLanguageCode());
			
			if (treePrimaryVariants.getItemCount() > 0)
			{
				//  Find the context/description of the label variant that was
				//  selected prior to this update.
				if (oldIndex >= 0)
				{
					// selectedVariant still refers to the variant from before the rebuild, and its
					// context and description identify the same variant in the model.
					int newIndex = tdeLabel.findLabelVariant(primaryLanguage.getLanguageCode(), 
												   			 selectedVariant.getContext(),
												   			 selectedVariant.getDescription());
					if (newIndex >= 0)
					{
						selectCurrentVariant(treePrimaryVariants, newIndex);
						selectedVariant = (LabelVariant)tdeLabel.getLabelVariants(primaryLanguage.getLanguageCode()).get(newIndex);
					}
					else
					{
						selectedVariant = null;
						treePrimaryVariants.deselectAll();
					}
				}
				else
				{
					selectFirstVariant(treePrimaryVariants);
					selectedVariant = (LabelVariant)tdeLabel.getLabelVariants(primaryLanguage.getLanguageCode()).get(0);
				}
			}
			else
			{
				selectedVariant = null;
			}
			
		}

		// The details fields are filled even when nothing is selected, which resets them to their
		// empty values.
		setVariantDetailFields();
		
		//  Draw any error markers, if needed
		setProblemMarkers(getEditor().getProblems());		
		setEnabledModifyListeners(true);
	}
	
    /**
     * Selects the row at index in place of the current selection; an index outside the tree is
     * ignored.
     */
    public void selectCurrentVariant(Tree aVariantList, int index)
    {
        //  Now, reselect the variant
		if (index >= 0 && 
			index < aVariantList.getItems().length)
		{
        	TreeItem fc = aVariantList.getItem(index);
			TreeItem[] fcs = {fc};
			aVariantList.setSelection(fcs);
		}
    }
    
    /**
     * Has no effect on an empty tree.
     */
    public void selectFirstVariant(Tree aVariantsList)
    {
		if (aVariantsList.getItemCount() > 0)
		{
        	TreeItem fc = aVariantsList.getItem(0);
			TreeItem[] fcs = {fc};
			aVariantsList.setSelection(fcs);
		}
    }
}
