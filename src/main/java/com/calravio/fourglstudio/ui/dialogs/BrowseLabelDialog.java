/*
 * Lists labels from the CM store of the dialog's project and shows them in the dialog's table.
 * executeBrowse builds a browse request for the label item type. When not browsing on name, it
 * narrows the request to labels whose keyword or description contains the search text. When a
 * label context is set, it also requires that context, then runs the request and hands the
 * response document to populateTableGrid. Any exception from building or running the request is
 * reported through createMessage rather than thrown.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IResource;
import org.w3c.dom.Document;

public class BrowseLabelDialog  extends AbstractBrowseDialog {

	/**
	 * Empty by default, so no context filter is applied until setLabelContext gives a non-empty
	 * value.
	 */
	private String labelContext = "";
	
	public BrowseLabelDialog(IResource resource) {
		super(resource,
			  "Browse label",
			  "com.calravio.fourglstudio.help.BrowseLabelDialog");	
		setFileType(FourglStudioFileExtensions.ComponentFileType.Label.getItemType());
	}
	
	public void executeBrowse() {
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		try {
			CmBrowseComponents browseCustom = 
				cmStore.browseComponents(
						FourglStudioFileExtensions.ComponentFileType.Label.getItemType(),
						getErpPackage(),
						getSearchPattern(),
						getBrowseDirection());
			browseCustom.setDefaultSelectionAndFilter();
			//--- Add search filter
			BdeFilter filter = browseCustom.getFilter();
			if (!browsingOnName()) {
				BdeFilter.Expression searchKeyFilterExpression = null;
				BdeFilter.Expression descrFilterExpression = null;
				// Wrapping the converted pattern in % turns the match into a substring search; for
				// pattern "err" the LIKE value is "%err%", matching a keyword or description that
				// contains err anywhere.
				searchKeyFilterExpression = filter.createComparisonLike("DR_Label.keyword", "%"  + browseCustom.convertToAnsi(getSearchPattern()) + "%" );
				descrFilterExpression = filter.createComparisonLike("DR_Label.description", "%"  + browseCustom.convertToAnsi(getSearchPattern()) + "%" );
				filter.createLogicalOr(searchKeyFilterExpression, descrFilterExpression);
				browseCustom.setResultFilterExpression(filter.createLogicalOr(searchKeyFilterExpression, descrFilterExpression));
				//--- Max number of objects per request
				browseCustom.setMaxNumberOfObjects(Integer.valueOf(getMaxComponents()));
			}
			//--- Custom Filter
			if (getLabelContext() != null && !getLabelContext().equalsIgnoreCase("")) {
				// The context comparison is ANDed with the current result filter, so it narrows
				// the keyword/description search instead of replacing it.
				BdeFilter.Expression allowedDataTypeListFilterExpression = browseCustom.getFilter().createComparisonEqual("DR_Label.LabelVariant.context", getLabelContext());
				browseCustom.setResultFilterExpression(
						browseCustom.getFilter().createLogicalAnd(
								browseCustom.getResultFilterExpression(),
								allowedDataTypeListFilterExpression));		
			}
			Document browseResponse = browseCustom.execute().getResponseMessageDataAreaAsDocument();
			populateTableGrid(browseResponse);
		} catch (Exception e) {
			createMessage(e.getMessage(), e);
		}			
	}	
	
	//--- Getter/Setter for the label attributes --------------------
	//---------------------------------------------------------------
	public String getLabelContext() {
		return labelContext;
	}
	public void setLabelContext(String labelContext) {
		// The value is stored both in the base dialog and here, so both see the same context.
		super.setContext(labelContext);
		this.labelContext = labelContext;
	}




}
