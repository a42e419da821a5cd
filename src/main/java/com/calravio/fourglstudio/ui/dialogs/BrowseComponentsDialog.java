/*
 * Lists components of the single type given at construction by asking the project's CM store for a
 * browse of that type in the dialog's ERP package, using the current search pattern and direction.
 * The DOM document returned by the server goes to populateTableGrid. When the user searches on
 * something other than the name and the dialog supports description browsing, the component type
 * picks a LIKE filter on description or keyword fields, and the server-side object cap is applied.
 * Any exception is shown through createMessage.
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
 * Generic browse dialog
 * This generic dialog is used to display available components based on the the component type 
 * it is given. Provides a single point of contact for all component browses. 
 */
public class BrowseComponentsDialog extends AbstractBrowseDialog {

	/**
	 * Title prefix; the constructors append the component type, so "Table" produces the title
	 * "Browse Table".
	 */
	private static String TITLE = "Browse ";
	/**
	 * Component type string sent to store.browseComponents; the constructors also pass it to
	 * setFileType so that getFileType can choose the description filter.
	 */
	private String m_type = null;

	public BrowseComponentsDialog (IResource aResource, String componentType)
	{
		super(aResource, TITLE + componentType,"com.calravio.fourglstudio.help.BrowseComponentsDialog");
		setFileType(componentType);
		m_type = componentType;
	}
	
	public BrowseComponentsDialog (String componentType)
	{
		super( TITLE + componentType,"com.calravio.fourglstudio.help.BrowseComponentsDialog");
		setFileType(componentType);
		m_type = componentType;
	}

	/**
	 * Filters are only added after setDefaultSelectionAndFilter, and each helper replaces the
	 * result filter expression, so at most one type-specific filter is active per browse.
	 */
	public void executeBrowse( ){
		
		ICMStore store = CMFactory.createCMStore(getProject());
		try {
				CmBrowseComponents browseCustom = store.browseComponents(m_type,getErpPackage(), getSearchPattern(),getBrowseDirection());
				// Runs before the type-specific helpers, which build their comparisons from
				// browseCustom.getFilter().
				browseCustom.setDefaultSelectionAndFilter();
				// When browsing on name, only the search pattern passed to browseComponents
				// narrows the result and no object cap is set here.
				if ((!browsingOnName()) && (isBrowseOnDescriptionSupported())) { //browsing on description only
					
					// A file type that maps to no known component type yields null, so no filter
					// is added, but the object cap below is still applied.
					FourglStudioFileExtensions.ComponentFileType compType = FourglStudioFileExtensions.ComponentFileType.getComponentTypeFromType(getFileType());
					if (null != compType) {
						switch (compType) {
							case Label:
								setBrowseLabelFilter(browseCustom);		 
							break;
							
							case Domain:
								//Pass it along to the generic description filter
								setBrowseDomainFilter(browseCustom);
							break;

							case Message:
								setBrowseMessageFilter(browseCustom);
							break;
							
							case Question:
								setBrowseQuestionFilter(browseCustom);		 
							break;

							case Library:
								setBrowseModuleFilter(browseCustom);		 
							break;
							
							// Other types, such as Table, get no description filter, only the
							// object cap.
							default:
						}
					}
					// MAX number of objects on server
					browseCustom.setMaxNumberOfObjects(getMaxComponents());
				}

				// Sends the request, then fills the table from the response data area.
				Document doc = browseCustom.execute().getResponseMessageDataAreaAsDocument();
				populateTableGrid(doc);
			} catch (Exception ex) {
				String msg;
				msg = ex.getMessage();
				createMessage(msg, ex);
		}
	}

	private void setBrowseDomainFilter(CmBrowseComponents browseCustom) 
	{
		addDescriptionFilter(browseCustom,"DR_Domain.description");
	}
	
	private void setBrowseMessageFilter(CmBrowseComponents browseCustom) 
	{
		addDescriptionFilter(browseCustom,"DR_Message.description");
	}

	private void setBrowseQuestionFilter(CmBrowseComponents browseCustom) 
	{
		addDescriptionFilter(browseCustom,"DR_Question.description");
	}

	/**
	 * Wraps the ANSI-converted search pattern in % on both sides so it matches anywhere in the
	 * field; for example "cust" becomes the pattern "%cust%" on the given description field.
	 */
	private void addDescriptionFilter(CmBrowseComponents browseCustom,String keyWord) 
	{
		BdeFilter bdeFilter = browseCustom.getFilter();
		BdeFilter.Expression searchKeyFilterExpression = null;
		searchKeyFilterExpression = bdeFilter.createComparisonLike(keyWord, "%" + browseCustom.convertToAnsi(getSearchPattern()) + "%");
		browseCustom.setResultFilterExpression(searchKeyFilterExpression);
	} 

	/**
	 * A label matches when the pattern occurs in either its keyword or its description.
	 */
	private void setBrowseLabelFilter(CmBrowseComponents browseCustom) 
	{
		BdeFilter bdeFilter = browseCustom.getFilter();
		BdeFilter.Expression searchKeyFilterExpression = null;
		BdeFilter.Expression descrFilterExpression = null;
		
		searchKeyFilterExpression = bdeFilter.createComparisonLike("DR_Label.keyword", "%" + browseCustom.convertToAnsi(getSearchPattern()) + "%");
		descrFilterExpression = bdeFilter.createComparisonLike("DR_Label.description", "%" + browseCustom.convertToAnsi(getSearchPattern()) + "%");
		
		bdeFilter.createLogicalOr(searchKeyFilterExpression, descrFilterExpression);
		browseCustom.setResultFilterExpression(bdeFilter.createLogicalOr(searchKeyFilterExpression, descrFilterExpression));		

	}
	
	/**
	 * A module matches when the pattern occurs in its description or in any of keyword1 to
	 * keyword3, built as (description OR keyword1) OR (keyword2 OR keyword3).
	 */
	private void setBrowseModuleFilter(CmBrowseComponents browseCustom) 
	{
		BdeFilter bdeFilter = browseCustom.getFilter();
		BdeFilter.Expression searchDescrFilterExpression = null;
		BdeFilter.Expression searchKeyOneFilterExpression = null;
		BdeFilter.Expression searchKeyTwoFilterExpression = null;
		BdeFilter.Expression searchKeyThreeFilterExpression = null;
		BdeFilter.Expression descrOrKeyOneFilterExpression = null;
		BdeFilter.Expression keyTwoOrKeyThreeFilterExpression = null;

		searchDescrFilterExpression = bdeFilter.createComparisonLike("DR_Module.description",        "%" + browseCustom.convertToAnsi(getSearchPattern()) + "%");
		searchKeyOneFilterExpression = bdeFilter.createComparisonLike("DR_Module.keyword1", "%" + browseCustom.convertToAnsi(getSearchPattern()) + "%");
		descrOrKeyOneFilterExpression = bdeFilter.createLogicalOr(searchDescrFilterExpression,searchKeyOneFilterExpression);
		
		searchKeyTwoFilterExpression = bdeFilter.createComparisonLike("DR_Module.keyword2", "%" + browseCustom.convertToAnsi(getSearchPattern()) + "%");
		searchKeyThreeFilterExpression = bdeFilter.createComparisonLike("DR_Module.keyword3", "%" + browseCustom.convertToAnsi(getSearchPattern()) + "%");
		keyTwoOrKeyThreeFilterExpression = bdeFilter.createLogicalOr(searchKeyTwoFilterExpression,searchKeyThreeFilterExpression);
		
		browseCustom.setResultFilterExpression(bdeFilter.createLogicalOr(descrOrKeyOneFilterExpression, keyTwoOrKeyThreeFilterExpression));		


	}

	
}
