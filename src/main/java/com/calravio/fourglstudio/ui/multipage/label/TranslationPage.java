/*
 * Shows a label's variants in the project's primary language beside its variants in one chosen
 * secondary language, and lets the user copy primary variants across and add, edit or remove
 * secondary ones. init must run before addParts: it loads the secondary languages and preselects
 * the first, which the secondary section and initPage read. addParts builds the sections and then
 * calls initPage, which refills both trees from tdeLabel and picks the secondary selection. Every
 * handler treats a tree row index as the index into tdeLabel.getLabelVariants for that tree's
 * language code, so rows and model lists must stay in the same order. selectedVariant is shared
 * state: selection, copy, add and remove handlers set it, and the detail fields, validation and
 * Copy-button logic read it.
 */
package com.calravio.fourglstudio.ui.multipage.label;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.concrete.LabelVariant;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.multipage.MovableItemGrid;
import com.calravio.projectserver.ERPLanguage;
import com.calravio.projectserver.ProjectProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.Section;

public class TranslationPage extends OverviewPage {

	public static final String PAGE_ID = "translation";		
	/**
	 * The ampersand marks the tab's mnemonic letter in SWT.
	 */
	public static final String TAB_NAME = "Trans&lation";	
	private static final String FORM_TITLE = "Translation";	
	
	//	INTERNAL REPRESENTATION
	private static final int TRANSLATION_PRIMARY_VARIANTS_ORIGIN	= 2;			
	/**
	 * This and the primary origin above are passed to createVariants and come back as the origin
	 * argument of the item callbacks, so each handler can tell which grid raised the event.
	 */
	private static final int TRANSLATION_SECONDARY_VARIANTS_ORIGIN	= 3;
	
	/**
	 * Column indexes of the secondary tree: column 0 holds the context and column 1 the
	 * description, matching the setText calls in copyVariantToSecondaryLanguage.
	 */
	private static final int VARIANT_CONTEXT       = 0;
	private static final int VARIANT_DESCRIPTION   = 1;
	
	private Tree treePrimaryVariants;
	private Button btnCopy;
	private Tree treeSecondaryVariants;
	private MovableItemGrid migPrimaryVariants;
	private MovableItemGrid migSecondaryVariants;
	private CCombo cmbSecondaryLanguage;
	/**
	 * The combo entries are added in this list's order, so a combo selection index indexes this
	 * list directly.
	 */
	private ArrayList<ERPLanguage> secondaryLanguages;
	/**
	 * Every secondary-tree lookup into tdeLabel uses this language's code; changing it without
	 * refilling the tree would misalign rows and variants.
	 */
	private ERPLanguage selectedSecondaryLanguage;
		
	public TranslationPage(FormEditor editor, String id, String title) {
		
		super(editor, id, title);
	}
	
	/**
	 * Taking element 0 requires at least one secondary language; on an empty list get(0) throws
	 * IndexOutOfBoundsException.
	 */
	public void init(IEditorSite site, IEditorInput input) {
		
		super.init(site, input);
		ProjectProperties properties = new ProjectProperties(getFile());   	
		secondaryLanguages = (ArrayList) properties.getSecondaryLanguages();
		selectedSecondaryLanguage = secondaryLanguages.get(0);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormPage#addParts(
	 * org.eclipse.swt.widgets.Composite, org.eclipse.ui.forms.IManagedForm)
	 */
	protected void addParts(org.eclipse.swt.widgets.Composite parent, 
							IManagedForm managedForm) {
		
		// The form and toolkit must be stored first because the section builders below create all
		// their widgets through the toolkit field.
		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());
		managedForm.getForm().setText(FORM_TITLE);
				
		// initPage must come after the three sections, since it fills the trees these calls
		// create.
		createPrimaryVariantsSection(form.getBody(), false);
		createSecondaryVariantsSection(form.getBody());
		createVariantDetailsSection(form.getBody());
		
		initPage();		
	}

	/**
	 * Builds a two-column client holding a one-column primary grid without an Add button;
	 * createVariants adds the Copy button because of the primary origin.
	 */
	protected Composite getPrimaryVariantsSection(Section section) {
		
		Composite sectionClient = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		sectionClient.setLayout(layout);

		migPrimaryVariants = createVariants(sectionClient, 
				  primaryLanguage.getLanguageCode(),
				  false,   // no Add button present
				  TRANSLATION_PRIMARY_VARIANTS_ORIGIN,
				  1,       // number of columns in grid
				  8,       // style of the column (in grid)
				  600);     // width of the column (in grid)
		
		treePrimaryVariants = migPrimaryVariants.getGridMovableItems(); 
		section.setClient(sectionClient);	
		// paintBordersFor only draws borders around children tagged with this key, so the tag must
		// be set before that call.
		treePrimaryVariants.setData("FormWidgetFactory.drawBorder", "textBorder");
		toolkit.paintBordersFor(sectionClient);
		
		return sectionClient;
	}
	
	private void createSecondaryVariantsSection(Composite aComposite)	
	{
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR);
		
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(gd);
		section.setText("All Variants in Software Language");
		// The section grabs space in both directions, so it shares the body with the other
		// sections as the editor is resized.
		section.setClient(getSecondaryVariantsSection(section));		
	}
	
	private void createSecondaryLanguageField(Composite aComposite)
	{
		/*
		 *  Note: the page dirty listener is removed from the combo so that choosing a language
		 * does not mark the page dirty. A selection listener is attached to the drop-down which
		 * reloads the page for the chosen language.
		 */
		
		cmbSecondaryLanguage = super.createComboBox(aComposite, 
									"Software Language:", 
									FourglstudioEnums.ComboBoxType.Dummy, 
									SWT.READ_ONLY);
		
		// Adding entries in list order is what lets the listener below use getSelectionIndex
		// straight into secondaryLanguages.
		Iterator<ERPLanguage> iter = secondaryLanguages.iterator();
		while (iter.hasNext())
		{
			ERPLanguage language = iter.next();
			cmbSecondaryLanguage.add(language.getLanguageDescription());
		}
		cmbSecondaryLanguage.setText(selectedSecondaryLanguage.getLanguageDescription() + " ");
		
		// Event type 13 is the value of SWT.Selection.
		cmbSecondaryLanguage.removeListener(13, getComboPageDirtyListener());	
		
		cmbSecondaryLanguage.addSelectionListener(new SelectionAdapter() {
		     public void widgetSelected(SelectionEvent e) {     
		    	 		    	
		    		// Clearing the tree before initPage leaves no selected row, so initPage takes
		    		// its no-previous-selection path and selects the first variant of the new
		    		// language. The Copy button is re-evaluated because copyAllowed checks against
		    		// the newly chosen language.
		    		selectedSecondaryLanguage = secondaryLanguages.get(cmbSecondaryLanguage.getSelectionIndex());
		    		treeSecondaryVariants.removeAll();		    		
		    		initPage();		    
		    		enableDisableCopyButton();
		     }
		    });
		
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 2;
		cmbSecondaryLanguage.setLayoutData(gd);
	}
	
	/**
	 * Three columns: the message spans all three, the language combo spans two, and the grid
	 * created by createVariants fills the rest.
	 */
	private Composite getSecondaryVariantsSection(Section section)
	{				
		Composite sectionClient = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = false;
		sectionClient.setLayout(layout);
		
    	// setProblemMarkers writes the "Problem(s) present in variants" text into this field.
    	sectionVariantMessage = super.createFormText(sectionClient);
    	GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
    	gd.horizontalSpan = 3;
    	sectionVariantMessage.setLayoutData(gd);
		
    	// The combo is created before the grid so it sits above it in the grid layout.
    	createSecondaryLanguageField(sectionClient);
    	    	
    	migSecondaryVariants = createVariants(sectionClient, 
											  selectedSecondaryLanguage.getLanguageCode(),
											  true,   // Add button present
											  TRANSLATION_SECONDARY_VARIANTS_ORIGIN,
											  2,      // number of columns in grid
											  0,      // style of the column (in grid)
											  300);   // width of the column (in grid)
		
		treeSecondaryVariants = migSecondaryVariants.getGridMovableItems();  
		section.setClient(sectionClient);	
		treeSecondaryVariants.setData("FormWidgetFactory.drawBorder", "textBorder");
		toolkit.paintBordersFor(sectionClient);
		
		return sectionClient;	
	}

	/**
	 * Delegates to the superclass grid builder and, for the primary origin only, adds a Copy
	 * button to the grid.
	 */
	protected MovableItemGrid createVariants(Composite aComposite, 
									  String aLanguageCode,
								      boolean aShowAdd,
								      int aOrigin,
								      int aNrColumns, 
								      int colStyle, 
								      int colSize) 
	{
		MovableItemGrid  list = super.createVariants(aComposite, 
				  aLanguageCode,
				  aShowAdd, 
				  aOrigin,
				  aNrColumns,
				  colStyle, 
				  colSize);
		
		//	ONLY FOR THE PRIMARY VARIANTS
		//	ADDITIONAL COPY BUTTON						
		if (aOrigin == TRANSLATION_PRIMARY_VARIANTS_ORIGIN)
		{
			btnCopy = toolkit.createButton(aComposite, "&Copy", SWT.PUSH);
			// The button starts disabled because nothing is selected yet; enableDisableCopyButton
			// turns it on once a copyable variant is selected.
			btnCopy.setEnabled(false);
			btnCopy.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {

					//	Check if TDE document is modifiable				
					if (isAllowedToModifyTDE())
					{
						copyVariantsToSecondaryLanguage();
						//	on return of the deselectAll method the buttons Remove and Copy need to be switched to disabled 
						treePrimaryVariants.deselectAll();
						//	Enable / disable Copy button
						enableDisableCopyButton();
					}
				}
			});
		
			GridData gd = new GridData(SWT.FILL, SWT.NONE, false, false);						
			btnCopy.setLayoutData(gd);
			
			list.addButton(btnCopy);						
		}

		return list;
	}
		
	/**
	 * With a single selected row, selectedVariant (set by itemSelected) is copied without calling
	 * copyAllowed again, because the button is only enabled when copyAllowed(selectedVariant)
	 * held. With several rows, each row index is looked up in the primary list and only allowed
	 * variants are copied: if rows 0 and 2 are selected and row 2 is expired, only row 0 is
	 * copied. Each copy is added to tdeLabel before the next copyAllowed call, so that check sees
	 * earlier copies from the same batch.
	 */
	protected void copyVariantsToSecondaryLanguage()
	{
		//	Single select in the primary languages list?
		if (treePrimaryVariants.getSelectionCount() == 1)
		{
			if (selectedVariant != null)
				if (selectedSecondaryLanguage != null)						
					copyVariantToSecondaryLanguage(selectedVariant);
		} else
		//	Multi select in the primary languages list?
		if (treePrimaryVariants.getSelectionCount() > 1)
		{
		   	ArrayList<LabelVariant> primaryVariants = (ArrayList) tdeLabel.getLabelVariants(primaryLanguage.getLanguageCode());
			for (int i = 0; i < treePrimaryVariants.getSelectionCount(); i++)
			{
				int index = treePrimaryVariants.indexOf(treePrimaryVariants.getSelection()[i]);
				LabelVariant selectedPriamryVariant = primaryVariants.get(index);
				if (copyAllowed(selectedPriamryVariant)) copyVariantToSecondaryLanguage(selectedPriamryVariant);
			}
		}
		
		
		//	Secondary Variants List: once done select the last element in the list (if there was at least one variant selected before) and update the detail fields
		if (treePrimaryVariants.getSelectionCount() >= 1)
		{
			selectCurrentVariant(treeSecondaryVariants, treeSecondaryVariants.getItemCount()-1);  
			
			setVariantDetailFields();
		}	
	}
	
	private void copyVariantToSecondaryLanguage (LabelVariant primaryVariant)
	{
		// The new secondary variant becomes selectedVariant, so the detail fields filled after
		// copying show it.
		selectedVariant = tdeLabel.addVariant(selectedSecondaryLanguage.getLanguageCode(), primaryVariant.getContext(), primaryVariant.getDescription());

    	 // The row is appended at the end of the tree, matching the variant's position in the
    	 // secondary list when addVariant appends.
    	 TreeItem columnItem = new TreeItem (treeSecondaryVariants, SWT.NONE);
         columnItem.setText(0, getContext());
         columnItem.setText(1, selectedVariant.getDescription()); 			
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.calravio.fourglstudio.ui.multipage.label.OverviewPage#itemSelected()
	 */	
	public void itemSelected(int origin)
	{
		//	Item selected in the list and selected item becomes the current shown for details	
		int indexSel = -1;
		
        // A primary selection only updates selectedVariant and the Copy button; detail fields,
        // validation and markers are refreshed only for a secondary selection. getSelection()[0]
        // requires at least one selected row.
        switch (origin)
        {
		   case TRANSLATION_PRIMARY_VARIANTS_ORIGIN:
	   				
					indexSel = treePrimaryVariants.indexOf(treePrimaryVariants.getSelection()[0]);
					if (indexSel >= 0)
					{
						selectedVariant = (LabelVariant) tdeLabel.getLabelVariants(primaryLanguage.getLanguageCode()).get(indexSel);
						
						//	Enable / disable Copy button
						enableDisableCopyButton();
					}
					break;
					
		   case TRANSLATION_SECONDARY_VARIANTS_ORIGIN:
							
					indexSel = treeSecondaryVariants.indexOf(treeSecondaryVariants.getSelection()[0]);
					if (indexSel >= 0) selectedVariant = (LabelVariant) tdeLabel.getLabelVariants(selectedSecondaryLanguage.getLanguageCode()).get(indexSel);
					break;
        }
       
        if (indexSel >= 0)
        {          
			if (origin == TRANSLATION_SECONDARY_VARIANTS_ORIGIN)
			{				
				//	Check in order to set the red markers
				getValidateLabel().validateVariantDescription(selectedVariant);
       	 		setProblemMarkers(getEditor().getProblems());         	 	
	        	setVariantDetailFields();	    			
			}
        }	
	}
	
	/**
	 * A single selection relies on selectedVariant having been set from the primary row by
	 * itemSelected. With several rows the button is enabled if at least one of them can be copied:
	 * three selected rows with one allowed enable it. With no selection it stays disabled.
	 */
	private void enableDisableCopyButton(){
		//	Enable / disable Copy button
		boolean enabled = false;
		if (treePrimaryVariants.getSelectionCount() == 1)
		{
			enabled = copyAllowed(selectedVariant);
		}	
		else if (treePrimaryVariants.getSelectionCount() > 1)
		{
			ArrayList<LabelVariant> primaryVariants = (ArrayList) tdeLabel.getLabelVariants(primaryLanguage.getLanguageCode());
			for (int i = 0; i < treePrimaryVariants.getSelectionCount(); i++)
			{
				int index = treePrimaryVariants.indexOf(treePrimaryVariants.getSelection()[i]);
				LabelVariant selectedPriamryVariant = primaryVariants.get(index);
				if (copyAllowed(selectedPriamryVariant)) {
					enabled = true;
					break;
				}
			}
		}			
		btnCopy.setEnabled(enabled);		
	}
	
	/**
	 * Rejects a null or expired variant, one whose context name is not among the secondary
	 * language's allowed contexts for that context, and one for which tdeLabel already reports a
	 * secondary variant with the same context, length and height.
	 */
	private boolean copyAllowed(LabelVariant variant){
		
		if (variant == null)
			return false;

		//	primary language variant is expired?
		if (variant.isExpired())
			return false;
    
		//	primary language variant context cannot be mapped to any available context in the secondary language
		ArrayList<String> allowedContexts = tdeLabel.getAllowedContextValues(null, selectedSecondaryLanguage.getLanguageCode(), variant.getContext());
		if (!allowedContexts.contains(getContextName(variant.getContext())))
			return false;
									
		if (tdeLabel.variantSameContextLengthHeightExists(selectedSecondaryLanguage.getLanguageCode(), variant, variant.getLength(), variant.getHeight()))
			return false;
					

		return true;
	}
		
	/*
	 * (non-Javadoc)
	 * @see com.calravio.fourglstudio.ui.multipage.label.OverviewPage#itemAdd()
	 */	
	public void itemAdd(int origin)
	{
		//	Check if TDE document is modifiable
		
		if (isAllowedToModifyTDE())
		{		
			// Primary rows are deselected, and an empty row and an empty, non-expired variant are
			// both appended last, so the new row's index matches the variant's list position.
			treePrimaryVariants.deselectAll();
 
			String[] rowText = new String[0];        	
        	TreeItem row = new TreeItem (treeSecondaryVariants, SWT.NONE, treeSecondaryVariants.getItemCount ());           	
        	row.setText(rowText);        	
        	
        	LabelVariant newVariant = tdeLabel.addVariant(selectedSecondaryLanguage.getLanguageCode(), "", "");
        	newVariant.setIsExpired(false);
        	
          	//   Determine in-line control item: details cell is always empty
        	TreeItem trItem = treeSecondaryVariants.getItem(treeSecondaryVariants.getItemCount()-1);
			// Opens an in-line editor on the context column of the new row;
			// afterInLineControlAdded fills its combo. If the user leaves the context empty,
			// itemFocusLost removes both the variant and the row.
			migSecondaryVariants.addInLineControl(trItem, treeSecondaryVariants.getItemCount()-1, 0);
		}
	}
		
	/*
	 * (non-Javadoc)
	 * @see com.calravio.fourglstudio.ui.multipage.label.OverviewPage#itemRemove()
	 */
	public void itemRemove(int origin, TreeItem[] items)
	{
		//	Check if TDE document is modifiable
		
		if (isAllowedToModifyTDE()) {
			int index;
		
			// Every variant to delete is collected before removeVariants runs, because removing
			// one would shift the list positions the remaining row indexes refer to.
			List<LabelVariant> allVariants = tdeLabel.getLabelVariants(selectedSecondaryLanguage.getLanguageCode());
					
			List<LabelVariant> variantsToDelete = new ArrayList<LabelVariant>();
			
			for (int i=0; i < items.length; i++)
			{
				index = treeSecondaryVariants.indexOf(items[i]);
				LabelVariant toDelete = allVariants.get(index);
				variantsToDelete.add(toDelete);
			}
			
			tdeLabel.removeVariants(variantsToDelete);

			// The tree is rebuilt from the model rather than removing rows one by one, so rows and
			// variants stay aligned.
			addVariantsToList(treeSecondaryVariants, selectedSecondaryLanguage.getLanguageCode());
			selectedVariant = null;
			setVariantDetailFields();
			
			// A primary selection takes precedence and restores selectedVariant for the Copy
			// button; otherwise the first secondary row is selected, shown in the details and
			// validated.
			if (treePrimaryVariants.getSelection().length > 0) 
			{
					int indexSel = treePrimaryVariants.indexOf(treePrimaryVariants.getSelection()[0]);
					if (indexSel >= 0)
					{
						selectedVariant = (LabelVariant) tdeLabel.getLabelVariants(primaryLanguage.getLanguageCode()).get(indexSel);
						
						//	Enable / disable Copy button
						enableDisableCopyButton();
					}
			}
			else if (treeSecondaryVariants.getItemCount() > 0){
				TreeItem fc = treeSecondaryVariants.getItem(0);
				TreeItem fcs[] = {fc};				
				treeSecondaryVariants.setSelection(fcs);
				int topIndex = treeSecondaryVariants.indexOf(fc);
				ArrayList<LabelVariant> variants = (ArrayList) tdeLabel.getLabelVariants(selectedSecondaryLanguage.getLanguageCode());
				if (variants.size() > 0)
					selectedVariant = variants.get(topIndex);
				else 
					selectedVariant = null;
				
				setVariantDetailFields();		
				getValidateLabel().validateVariantDescription(selectedVariant);
				setProblemMarkers(getEditor().getProblems());				
			}
		}
	}
		
	/*
	 * (non-Javadoc)
	 * @see com.calravio.fourglstudio.ui.multipage.label.OverviewPage#itemFocusLost()
	 */
	public void itemFocusLost (int origin, TreeItem item, int gridRow, int gridColumn)
	{	
		switch(origin)	
		{			
			case TRANSLATION_SECONDARY_VARIANTS_ORIGIN:			
					switch(gridColumn)
					{
						case 0 :
								
								// An empty context cancels the row: the matching variant is
								// removed from tdeLabel and the row disposed, keeping indexes
								// aligned.
								if (item.getText(0).trim().equalsIgnoreCase(""))
								{
									List<LabelVariant> allVariants = tdeLabel.getLabelVariants(selectedSecondaryLanguage.getLanguageCode());
									
									List<LabelVariant> variantsToDelete = new ArrayList<LabelVariant>();
									
									int index = treeSecondaryVariants.indexOf(item);
									variantsToDelete.add(allVariants.get(index));
									
									tdeLabel.removeVariants(variantsToDelete);
									
									item.dispose();
								}
								else
								{								
									// The text is converted back to a context index with
									// getLabelContextTypeIndex and stored on selectedVariant.
									selectedVariant.setContext(getLabelContextTypeIndex(item.getText(0)));
								}
								break;
								
						case 1 : 										
								// The description is routed through the details text field so
								// doUpdateDescription applies the same update path as editing in
								// the details section.
								txtVariantDescription.setText(item.getText(1));
								doUpdateDescription();								
								break;
					}			
					break;
		}
	}	
	/*
	 * (non-Javadoc)
	 * @see com.calravio.fourglstudio.ui.multipage.label.OverviewPage#afterInLineControlAdded()
	 */
	public void afterInLineControlAdded(int origin, int gridRow, int gridColumn)
	{
				
		switch(origin)	
		{			
			case TRANSLATION_SECONDARY_VARIANTS_ORIGIN:		
				
					// Only the context column gets an in-line combo; its values are filled here
					// once the control exists.
					switch(gridColumn)
					{
						case 0 :							
												
								CCombo combo = migSecondaryVariants.getInLineComboBox();             			
								setComboBoxValues(combo);
								break;  					
					}	
					break;
		}
	}
	
	/**
	 * Finds the row by selectedVariant's position in the secondary list; if the variant is not in
	 * that list, for example a primary variant, nothing changes.
	 */
	protected void updateGridItemDescription()	{
		
		ArrayList<LabelVariant> variants = (ArrayList) tdeLabel.getLabelVariants(selectedSecondaryLanguage.getLanguageCode());		
		
		int index = variants.indexOf(selectedVariant);
		if (index >= 0)
		{	
	         treeSecondaryVariants.getItem(index).setText(0, getContext());
	         treeSecondaryVariants.getItem(index).setText(1, selectedVariant.getDescription());	         
		}
	}	
	
	/**
	 * Same lookup as updateGridItemDescription, but against the primary language's list and tree.
	 */
	protected void updateListItemDescriptionPrimaryLanguage()	{
		
		ArrayList<LabelVariant> variants = (ArrayList) tdeLabel.getLabelVariants(primaryLanguage.getLanguageCode());		
		
		int index = variants.indexOf(selectedVariant);
		if (index >= 0)
		{	
	         treePrimaryVariants.getItem(index).setText(0, getContext());
	         treePrimaryVariants.getItem(index).setText(1, selectedVariant.getDescription());
		}
	}
		
	/**
	 * Refreshes the secondary row font of selectedVariant through setFontData; it does nothing
	 * when the variant is not in the secondary list.
	 */
	public void doUpdateExpiredFont()
	{  	    	
		ArrayList<LabelVariant> variants = (ArrayList) tdeLabel.getLabelVariants(selectedSecondaryLanguage.getLanguageCode());	
		
		int index = variants.indexOf(selectedVariant);
		if (index >= 0)
		{		
			TreeItem columnItem = treeSecondaryVariants.getItem(index);						
			setFontData(selectedVariant, columnItem);
		}	
  	}
  	
  	protected void updateListItemFontPrimaryLanguage(LabelVariant aVariant)	{
  	    	
		ArrayList<LabelVariant> variants = (ArrayList) tdeLabel.getLabelVariants(primaryLanguage.getLanguageCode());		
		
		int index = variants.indexOf(aVariant);		
		// The tree is null until getPrimaryVariantsSection has run, so calls before the parts
		// exist are ignored.
		if (index >= 0 && treePrimaryVariants != null)
		{		
			TreeItem columnItem = treePrimaryVariants.getItem(index);						
			setFontData(aVariant, columnItem);
		}
  	}
  	
  	public void removePrimaryLanguage(int index)
	{	  		
  		if (treePrimaryVariants != null)
			treePrimaryVariants.getItem(index).dispose();
	}
	
  	/**
  	 * Refills both trees from tdeLabel. If a secondary row was selected, the same variant is found
  	 * again by context and description, e.g. after fileChanged a row 3 selection moves to that
  	 * variant's new index or is cleared when it no longer exists. Without a previous selection the
  	 * first variant is selected, and an empty list leaves selectedVariant null.
  	 */
  	private void initPage()
	{  		
		if (migPrimaryVariants != null)
		{			
			Tree primVariantsList = migPrimaryVariants.getGridMovableItems(); 
	   		addVariantsToList(primVariantsList, primaryLanguage.getLanguageCode());	
	   		primVariantsList.deselectAll();
		}   		
   		
		if (migSecondaryVariants != null)
		{					
			Tree secVariantsList = migSecondaryVariants.getGridMovableItems(); 
			int indexSel, oldIndex = -1;
			if (secVariantsList.getSelectionCount() > 0)
			{
				indexSel = secVariantsList.indexOf(secVariantsList.getSelection()[0]);
				oldIndex = indexSel;
			}
				
			addVariantsToList(secVariantsList, selectedSecondaryLanguage.getLanguageCode());
				
			if (secVariantsList.getItemCount() > 0)
			{	
				if (oldIndex >= 0)
				{							
					 // This path requires selectedVariant to be non-null, since a selected row
					 // implies an earlier selection set it.
					 int newIndex = tdeLabel.findLabelVariant(selectedSecondaryLanguage.getLanguageCode(), selectedVariant.getContext(), selectedVariant.getDescription()); 						
					 		 		 
					 if (newIndex >= 0)
					 {
						selectCurrentVariant(secVariantsList, newIndex);

						selectedVariant = (LabelVariant) tdeLabel.getLabelVariants(selectedSecondaryLanguage.getLanguageCode()).get(newIndex);
													
					 }
					 else{
					 	  selectedVariant = null;							  	
					 	  secVariantsList.deselectAll();						  	
						 }
				}
				else{						
						selectFirstVariant(secVariantsList);														
													
						selectedVariant = (LabelVariant) tdeLabel.getLabelVariants(selectedSecondaryLanguage.getLanguageCode()).get(0);											
				}				
			}
			else{				 										
					selectedVariant = null;								  	
				}
						    	
				// Runs for every outcome above, so an empty list also clears the detail fields and
				// markers.
				setVariantDetailFields();		

				getValidateLabel().validateVariantDescription(selectedVariant);
				setProblemMarkers(getEditor().getProblems());				
		}
	}
	
  	/*
  	 * (non-Javadoc)
  	 * @see com.calravio.fourglstudio.ui.multipage.label.OverviewPage#fileChanged()
  	 * 
  	 * Force reload the page from scratch
  	 */
  	public void fileChanged()
  	{ 	
  		// initPage keeps the secondary selection when its variant still exists after the reload.
  		initPage();  		  	
    }
  
  	/**
  	 * The details message is cleared first; each LabelDesc problem then overwrites it, so the last
  	 * one in the list is shown. The section message is then cleared, all secondary variants are
  	 * validated, and a generic warning appears if the editor reports any problem afterwards.
  	 */
  	protected void setProblemMarkers(List<Problem> problems)
  	{  		  		
  		super.setErrorMessage(sectionVariantDetailsMessage, null);		
  					
      	Iterator<Problem> it = problems.listIterator();
      	
      	while (it.hasNext())
      	{
      		Problem problem = it.next();
      		String problemText = problem.getProblemText();
      		switch (problem.getProblemOrigin()) 
      		{
	              case LabelDesc:  
	                	   		  super.setErrorMessage(sectionVariantDetailsMessage, problemText);
	      					      break;	      					      
            }
      	}
      	
      	super.setErrorMessage(sectionVariantMessage, null);  		
  		getValidateLabel().validateVariants(selectedSecondaryLanguage);
  		if (getEditor().getProblems().size() > 0) super.setErrorMessage(sectionVariantMessage, "Problem(s) present in variants");  		
  		
  		// Reflow lets the form resize after message texts appear or disappear.
  		form.reflow(true);
  	}  	
}
