package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.LabelVariant;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * The Label specific variant wizard.
 *  
 */
public class NewLabelVariantWizard extends Wizard implements INewWizard  {
	
	/**	 
	 * Label for which variants are managed.
	 */
	private DR_Label tdeLabel = null;
	
	/**
	 * New variant page.
	 */
	private NewLabelVariantPage newLabelVariantPage;
	
	/**
	 * Language for the new variant. It is passed to the page and used in performFinish.
	 */
	private String languageCode;
	
	private LabelVariant newVariant;
	
	/**
	 * Constructor without parameters.
	 * It's required by the new wizard extension.
	 */
	public NewLabelVariantWizard(){
		
	}
	
	/**
	 * Constructor. 
	 * @param tdeLabel Parent Label CM object
	 */	
	public NewLabelVariantWizard(DR_Label tdeLabel, String languageCode) {
		// This constructor must be used when pages are added or the wizard finishes. The
		// no-argument constructor leaves tdeLabel null.
		this.tdeLabel = tdeLabel;
		this.languageCode = languageCode;
	}
	
	/**
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish() {
		String context = newLabelVariantPage.getVariantContext();
		String description = newLabelVariantPage.getVariantDescription();
		// Adds the variant to the label in place, using the page's context index and description.
		this.newVariant = this.tdeLabel.addVariant(this.languageCode, context, description);
		//mark the new variant as not expired.
		this.newVariant.setIsExpired(false);
		return true;
	}
	
	/**
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
	 *      org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		
		setWindowTitle("Create a New Label Variant");
		setDefaultPageImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("open_task.gif"));
	
	}
	
	/**
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
		newLabelVariantPage = new NewLabelVariantPage(this.tdeLabel, this.languageCode);
		addPage(newLabelVariantPage);
	}
	
	/**
	 * Null until performFinish has run, for example when the wizard was cancelled.
	 */
	public LabelVariant getNewVariant(){
		return this.newVariant;
	}
}
