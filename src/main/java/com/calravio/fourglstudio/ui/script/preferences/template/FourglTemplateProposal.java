package com.calravio.fourglstudio.ui.script.preferences.template;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension4;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateProposal;
import org.eclipse.swt.graphics.Image;

/**
 * This class extends default Template proposal with
 * ICompletionProposalExtension4 so that we can implement our own field
 * behaviour. This is done so that we can override isAutoInsertable from the
 * superclass and take the value from the template itself. That is to allow
 * templates to automatically insert when a particular key is pressed.
 * 
 */
public class FourglTemplateProposal extends TemplateProposal implements
	ICompletionProposalExtension4 {

    /**
     * The template is kept here so isAutoInsertable can read its flag directly.
     */
    private Template mTemplate;

    /**
     * 
     * @param a_template
     *            - Eclipse Template Definition
     * @param a_context
     *            - context for this template
     * @param a_region
     *            - portiion of the document that user needs to replace
     * @param a_image
     *            - image that is displayed with the text
     * @param a_relevance
     *            - Order this proposal in the list of proposals
     */
    public FourglTemplateProposal(Template a_template, TemplateContext a_context, IRegion a_region, Image a_image, int a_relevance) {
	// The relevance decides where this proposal sits among the other proposals.
	super(a_template, a_context, a_region, a_image, a_relevance);
	mTemplate = a_template;
    }

    
    /**
     * 
     * @param template
     *            - Eclipse Template Definition
     * @param context
     *            - context for this template
     * @param region
     *            - portiion of the document that user needs to replace
     * @param image
     *            - image that is displayed with the text
     */
    public FourglTemplateProposal(Template template, TemplateContext context, IRegion region, Image image) {
	super(template, context, region, image);
	mTemplate = template;
    }

    
    /**
     * Check to see if this template is auto insertable.
     * i.e. insert this template if it is the only possible choice left and no more input
     * to edit the proposal is possible.
     */
    @Override
    public boolean isAutoInsertable() {
	// The template's own auto-insert flag decides this, so a template marked auto-insertable is
	// inserted at once when it is the only proposal left.
	return mTemplate.isAutoInsertable();
    }
}
