/*
 * Browses components of the Domain type in the dialog's ERP package. When the search is not on the
 * name, a LIKE filter on the domain description is set and the server object cap is applied. If an
 * allowed data type list has been set, an OR of equality tests on the native data type is ANDed
 * onto the result filter, so setAllowedDataTypeList must be called before executeBrowse to take
 * effect. The response document fills the table, and errors go to createMessage.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IResource;
import org.w3c.dom.Document;

/**
 * Browses the domains available in the system.
 */
public class BrowseDomainsDialog extends AbstractBrowseDialog {

    /**
     * Null means no restriction by data type; otherwise each entry is an accepted native data type
     * value.
     */
    private String[] allowedDataTypeList = null;

    public BrowseDomainsDialog(IResource aResource) {
       super(aResource, "Browse domain", "com.calravio.fourglstudio.help.BrowseDomainsDialog");
       this.setFileType(FourglStudioFileExtensions.ComponentFileType.Domain.getItemType());
   }

   public void executeBrowse() {
      ICMStore store = CMFactory.createCMStore(getProject());

      try {
         CmBrowseComponents browseCustom = store.browseComponents(FourglStudioFileExtensions.ComponentFileType.Domain.getItemType(), getErpPackage(), getSearchPattern(), getBrowseDirection());
         browseCustom.setDefaultSelectionAndFilter();
         BdeFilter baanFilter = browseCustom.getFilter();
         BdeFilter.Expression allowedDataTypeListFilterExpression = null;
      	BdeFilter.Expression searchKeyFilterExpression = null;
            // A name search adds no filter here; a description search matches the pattern
            // anywhere, for example "%amount%".
            if ((!browsingOnName())){//As we hardcoded Name as key, otherwise set filter on description
	            
	               searchKeyFilterExpression = baanFilter.createComparisonLike("DR_Domain.description", "%" + browseCustom.convertToAnsi(getSearchPattern()) + "%");
	               browseCustom.setResultFilterExpression(searchKeyFilterExpression);
	            // MAX number of objects on server
	               browseCustom.setMaxNumberOfObjects(getMaxComponents());
	            
            }
  
         
         // The first entry starts the chain and each later one is ORed in front of it, so
         // ["a","b","c"] gives eq(c) OR (eq(b) OR eq(a)).
         if (getAllowedDataTypeList() != null ) {
      		 for (int loop1 = 0; loop1 < allowedDataTypeList.length; loop1++) {
      			 if (loop1 == 0) {
      				 allowedDataTypeListFilterExpression = baanFilter.createComparisonEqual("DR_Domain.datatype.nativeDatatype", allowedDataTypeList[loop1].toString() );
      			 }else {
      				 allowedDataTypeListFilterExpression = baanFilter.createLogicalOr(baanFilter.createComparisonEqual("DR_Domain.datatype.nativeDatatype",
      						  allowedDataTypeList[loop1].toString()), allowedDataTypeListFilterExpression);
               }
      		 }
      		 // ANDs the data type condition with the current result filter, which is the
      		 // description filter when one was set above.
      		 browseCustom.setResultFilterExpression(browseCustom.getFilter()
      				 													   .createLogicalAnd(browseCustom.getResultFilterExpression(),
      				 													  		allowedDataTypeListFilterExpression));
            } 
         
         
         
			// Sends the request, then fills the table from the response data area.
			Document doc = browseCustom.execute().getResponseMessageDataAreaAsDocument();
			populateTableGrid(doc);

		} catch (Exception ex) {
			String msg;
			msg = ex.getMessage();
			createMessage(msg,ex);
		}

	}


	public String[] getAllowedDataTypeList() {
		return allowedDataTypeList;
	}


	public void setAllowedDataTypeList(String[] allowedDataTypeList) {
		this.allowedDataTypeList = allowedDataTypeList;
	}
}
