/*
 * Browses session components in the CM store of the dialog's project and fills the table with the
 * response. Two options, set through setters before executeBrowse, narrow the result. The
 * owner-only flag adds an onlyOwners input attribute. A window-type list is OR-ed into equality
 * tests on DR_Controller.windowType and AND-ed with the browse's existing result filter. Any
 * exception while browsing is reported through createMessage.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.infor.erpln.jca.bdeclient.BdeFilter.Expression;
import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IResource;
import org.w3c.dom.Document;

public class BrowseSessionsDialog extends AbstractBrowseDialog {

	/**
	 * Null means no window-type restriction; set through setAllowedWindowTypeList.
	 */
	private String[] m_allowedWindowTypeList = null;  
	/**
	 * Read by getBrowseOwnerSessionsOnly; when true the browse sends onlyOwners=yes.
	 */
	private boolean m_browseReferenceSessions = false;	
	public BrowseSessionsDialog(IResource resource) {
		super(resource, "Browse session", "com.calravio.fourglstudio.help.BrowseSessionsDialog"); //$NON-NLS-1$ //$NON-NLS-2$
		// The Session item type is used both as the dialog's file type and in the browse call.
		super.setFileType(FourglStudioFileExtensions.ComponentFileType.Session.getItemType());
	}
	
	@Override
	public void executeBrowse() {
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		try {
			CmBrowseComponents browseComponents = cmStore.browseComponents(FourglStudioFileExtensions.ComponentFileType.Session.getItemType(), getErpPackage(), getSearchPattern(), getBrowseDirection());
			// Defaults are applied before the filter and result expression are read below, so the
			// window-type condition is combined with them instead of being replaced.
			browseComponents.setDefaultSelectionAndFilter();
			
			if (getBrowseOwnerSessionsOnly() == true)
				browseComponents.addInputControllingAttribute("onlyOwners","yes");
			
			if (getAllowedWindowTypeList() != null) {
			    BdeFilter                   filter = browseComponents.getFilter();
			    Expression resultFilterExpression = browseComponents.getResultFilterExpression();
			    Expression allowedDataTypeListFilterExpression = null;
		        // Example: for types {"1","2","3"}, i=0 gives eq(1), i=1 gives OR(eq(2), eq(1)),
		        // and i=2 gives OR(eq(3), OR(eq(2), eq(1))).
		        for(int i = 0; i < m_allowedWindowTypeList.length; i++){
		            if(i == 0) 
		                allowedDataTypeListFilterExpression = 
		                    filter.createComparisonEqual("DR_Controller.windowType", m_allowedWindowTypeList[i].toString());
		            else{
		                allowedDataTypeListFilterExpression = 
		                    filter.createLogicalOr(
		                    		filter.createComparisonEqual("DR_Controller.windowType", m_allowedWindowTypeList[i].toString()),
		                            allowedDataTypeListFilterExpression);
		            }
		        }
		        // AND keeps the default result filter in force, and the window types narrow it
		        // further.
		        browseComponents.setResultFilterExpression(
		            browseComponents.getFilter().createLogicalAnd(resultFilterExpression, allowedDataTypeListFilterExpression));
			}
			
			Document browseResponse = browseComponents.execute().getResponseMessageDataAreaAsDocument();
			populateTableGrid(browseResponse);
		} catch (Exception e) {
			// The table is left as it was when browsing fails.
			createMessage(e.getMessage(), e);
		}
	}	
	
	public void setBrowseOwnerSessionsOnly(boolean browseRef) {
		this.m_browseReferenceSessions = browseRef;
		}

	public boolean getBrowseOwnerSessionsOnly() {
		return this.m_browseReferenceSessions;
	}

	public String[] getAllowedWindowTypeList() {
        return m_allowedWindowTypeList;
    }

    public void setAllowedWindowTypeList(String[] p_allowedWindowTypeList) {
        m_allowedWindowTypeList = p_allowedWindowTypeList;
    }

}
