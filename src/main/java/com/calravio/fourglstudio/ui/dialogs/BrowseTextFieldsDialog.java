/*
 * Lists text fields in the CM store of the dialog's project. It starts a component browse with the
 * Table item type and the dialog's package, pattern and direction, switches the business method to
 * ListTextFields, and fills the table from the response document. Any exception is reported
 * through createMessage.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IResource;

public class BrowseTextFieldsDialog extends AbstractBrowseDialog {
    public BrowseTextFieldsDialog(IResource resource) {
        super(resource, "Browse text field",      //$NON-NLS-1$
                "com.calravio.fourglstudio.help.BrowseTextFieldsDialog");  //$NON-NLS-1$
        
    }

    @Override
    public void executeBrowse() {
        ICMStore cmStore = CMFactory.createCMStore(getProject());
        try {
            CmBrowseComponents browseCustom = 
            	cmStore.browseComponents(
                    FourglStudioFileExtensions.ComponentFileType.Table.getItemType(),
                    getErpPackage(), getSearchPattern(),
                    getBrowseDirection());
            
    		// Set before the defaults are applied and before execute, so the request runs
    		// ListTextFields.
    		browseCustom.setBusinessMethod("ListTextFields");  //$NON-NLS-1$
			browseCustom.setDefaultSelectionAndFilter();

            ResponseMessage rspMessage = browseCustom.execute();
            populateTableGrid(rspMessage.getResponseMessageDataAreaAsDocument());
        } catch (Exception e) {
            createMessage(e.getMessage(), e);
        }
    }

}
