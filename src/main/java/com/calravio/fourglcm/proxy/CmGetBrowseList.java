/*
 * Prepares and runs a browse-list query for components of one type. Callers set the CM type and
 * ERP package, add result fields through addSelection and name-range filters through
 * addNamefilter, then call execute. execute adds the package, the type and, for labels, a sort
 * order as controlling attributes, caps the result count and runs GetBrowseList on the BDE chosen
 * from the constructor's type. setCmType must be called before execute or addNamefilter, because
 * both compare m_cmType with "label".
 */
package com.calravio.fourglcm.proxy;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.w3c.dom.Element;

public class CmGetBrowseList  
{
	private static final String DR_LABEL_LABEL_VARIANT_CONTEXT = "DR_Label.LabelVariant.context";
	private static final String ATTR_NAME = ".name";
	private static final String ATTR_LABEL_KEY = ".LabelVariant.keyword";
	private final static String METHOD = "GetBrowseList";
	
	private ConfigurationMgtRequestMessage m_cmMessage;
	private String m_bdeName = null;
	private String m_erpPackage;
	private String m_cmType;
	private String filterAttributeName;
	
	public CmGetBrowseList(String sType) {
		m_bdeName = FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(sType);
		m_cmMessage = new ConfigurationMgtRequestMessage(FourglcmProxyPlugin.getDefault(), null);
	}

	public ResponseMessage execute(int maxNoObjects)
	{
		if (m_cmType.equals("label"))  {
			m_cmMessage.addInputControllingAttribute(METHOD, "sortingExpression", "DR_Label.LabelVariant.keyword, DR_Label.name");
		}
		m_cmMessage.addInputControllingAttribute(METHOD, "package", m_erpPackage);
		m_cmMessage.addInputControllingAttribute(METHOD, "type", m_cmType);
		m_cmMessage.setMaxNoOfObjects(maxNoObjects);
		
    	ResponseMessage response = m_cmMessage.executeBrowseList(m_bdeName, METHOD);
    	// Clears the controlling attributes added above, so a later execute on the same object
    	// starts without them.
    	m_cmMessage.ResetControllingAttributes();
    	
    	return response;
	}
	
	/**
	 * 
	 * @param selectedField is the bde attribute list.
	 * The list contains all selected fields the user wants to receive of each found component.
	 */
	public void addSelection(String selectedField)
	{
		// Field names are qualified with the BDE name, so "name" becomes "X.name" for a BDE named
		// X.
		m_cmMessage.addSelection(m_bdeName + "." + selectedField);
	}
	
	public BdeFilter getBdeFilter() {
		return m_cmMessage.getBdeFilter();
	}
	
	public void addNamefilter(String searchNameFrom, String searchNameTo, boolean bCode) {
		BdeFilter filter = getBdeFilter();
		
		BdeFilter.Expression fromFilterExpr;
		BdeFilter.Expression toFilterExpr;

		// For labels, bCode chooses between filtering on the label code (name) and on the variant
		// keyword; other types always filter on name. The BDE name here is derived from m_cmType,
		// not from the constructor's type.
		if (m_cmType.equals("label")) {
			if (bCode) {
				filterAttributeName = FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(m_cmType) + ATTR_NAME;
			} else {
				filterAttributeName = FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(m_cmType) + ATTR_LABEL_KEY ;
			}
		} else {
			filterAttributeName = FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(m_cmType) + ATTR_NAME;
		}

		fromFilterExpr = filter.createComparisonGreaterOrEqual(filterAttributeName, searchNameFrom);
		if (searchNameTo == null) {
			searchNameTo = searchNameFrom;
		}
		// The upper bound is the end name with a run of z appended, so names starting with it are
		// included: from "ab" with no end name this gives "ab" <= name < "abzzzzzzzzzzzz", which
		// matches ab, abc and abx.
		toFilterExpr = filter.createComparisonLess(filterAttributeName, searchNameTo + "zzzzzzzzzzzz");

		BdeFilter.Expression browseFilter = filter.createLogicalAnd(fromFilterExpr, toFilterExpr);
		
		// Label results are further limited to variants whose context is general, external or
		// form_cmd.
		if (m_cmType.equals("label")) {
			BdeFilter.Expression contextGeneralFilterExpr = filter.createComparisonEqual(DR_LABEL_LABEL_VARIANT_CONTEXT, FourglstudioEnums.LabelContextType.general.getIndex());
			BdeFilter.Expression contextExternalFilterExpr = filter.createComparisonEqual(DR_LABEL_LABEL_VARIANT_CONTEXT, FourglstudioEnums.LabelContextType.external.getIndex());
			BdeFilter.Expression contextFormCmdFilterExpr = filter.createComparisonEqual(DR_LABEL_LABEL_VARIANT_CONTEXT, FourglstudioEnums.LabelContextType.form_cmd.getIndex());

			BdeFilter.Expression contextFilterExpr = filter.createLogicalOr(contextGeneralFilterExpr, contextExternalFilterExpr);
			contextFilterExpr = filter.createLogicalOr(contextFilterExpr, contextFormCmdFilterExpr);
			browseFilter = filter.createLogicalAnd(browseFilter, contextFilterExpr);
		}
	
		m_cmMessage.addFilter(browseFilter);
	}
    
    public void setCmType(String type)
    {
        m_cmType = type;
    }

	public void setErpPackage(String erpPackage) {
		m_erpPackage = erpPackage;
	}

    public void setBdeManager(BdeManager p_bdeManager, Element p_cmContext) {
        m_cmMessage.setBdeManager(p_bdeManager, p_cmContext);
    }    
}
