/*
 * Lists libraries from the project's CM store and shows them in the dialog's table. executeBrowse
 * sets up the default browse and, unless browsing on name, adds a substring search over the
 * description and three keywords. When an allowed list is set, it ANDs in a match on any of those
 * source types, then passes the response to populateTableGrid. Row building is overridden so the
 * sourceType column shows a module type name instead of its stored code. Failures are reported via
 * createMessage.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BrowseModulesDialog extends AbstractBrowseDialog {
	//Wizard Attributes:
	private ArrayList excludedLibraryList = null;
	/**
	 * When non-null, only libraries whose sourceType equals one of these values are listed.
	 */
	private String [] allowedSourceTypeList = null;
	
	public BrowseModulesDialog(IResource resource) {
		super(resource,
			  "Browse library",
			  "com.calravio.fourglstudio.help.BrowseModulesDialog");
		setFileType(FourglStudioFileExtensions.ComponentFileType.Library.getItemType());
	}
	
	public void executeBrowse() {
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		try {
			CmBrowseComponents browseCustom = 
				cmStore.browseComponents(
						FourglStudioFileExtensions.ComponentFileType.Library.getItemType(),
						getErpPackage(),
						getSearchPattern(),
						getBrowseDirection());
			browseCustom.setDefaultSelectionAndFilter();
			//--- Add search filter
			BdeFilter filter = browseCustom.getFilter();
			// Declared outside the search branch because the source type filter below builds it
			// whether or not browsingOnName is true.
			BdeFilter.Expression allowedDataTypeListFilterExpression = null;
			if (!browsingOnName()) {
				BdeFilter.Expression searchDescrFilterExpression = null;
				BdeFilter.Expression searchKeyOneFilterExpression = null;
				BdeFilter.Expression searchKeyTwoFilterExpression = null;
				BdeFilter.Expression searchKeyThreeFilterExpression = null;
				BdeFilter.Expression descrOrKeyOneFilterExpression = null;
				BdeFilter.Expression keyTwoOrKeyThreeFilterExpression = null;
				
				searchDescrFilterExpression = filter.createComparisonLike("DR_Module.description", "%" + browseCustom.convertToAnsi(getSearchPattern()) + "%");
				searchKeyOneFilterExpression = filter.createComparisonLike("DR_Module.keyword1", "%" + browseCustom.convertToAnsi(getSearchPattern()) + "%");
				// The four LIKE terms combine as (description OR keyword1) OR (keyword2 OR
				// keyword3), so a library matches if the pattern appears in any one of the four
				// fields.
				descrOrKeyOneFilterExpression = filter.createLogicalOr(searchDescrFilterExpression, searchKeyOneFilterExpression);
				searchKeyTwoFilterExpression = filter.createComparisonLike("DR_Module.keyword2", "%" + browseCustom.convertToAnsi(getSearchPattern()) + "%" );
				searchKeyThreeFilterExpression = filter.createComparisonLike("DR_Module.keyword3", "%" + browseCustom.convertToAnsi(getSearchPattern()) + "%" );
				keyTwoOrKeyThreeFilterExpression = filter.createLogicalOr(searchKeyTwoFilterExpression, searchKeyThreeFilterExpression);
				browseCustom.setResultFilterExpression(filter.createLogicalOr(descrOrKeyOneFilterExpression, keyTwoOrKeyThreeFilterExpression));
			}

			//--- Custom Filter
			if (getAllowedSourceTypeList() != null) {
				// Each new equality is ORed onto the previous expression; for ["A","B","C"] the
				// result is (C OR (B OR A)).
				for (int i = 0; i < allowedSourceTypeList.length; i++) {
					if (i == 0) {
						allowedDataTypeListFilterExpression = filter.createComparisonEqual("DR_Module.sourceType",allowedSourceTypeList[i].toString());
					}
					else {
						allowedDataTypeListFilterExpression =  filter.createLogicalOr(filter.createComparisonEqual("DR_Module.sourceType",allowedSourceTypeList[i].toString()),allowedDataTypeListFilterExpression);
					}					
				}
				// ANDing keeps the text search and restricts it to the allowed source types.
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
	
	//--- Getter/Setter for the wizard attributes ----------------
	//------------------------------------------------------------
	public ArrayList getExcludedLibraryList() {
		return excludedLibraryList;
	}

	public void setExcludedLibraryList(ArrayList excludedLibraryList) {
		this.excludedLibraryList = excludedLibraryList;
	}
	
	public String[] getAllowedSourceTypeList() {
		return allowedSourceTypeList;
	}

	public void setAllowedSourceTypeList(String[] allowedSourceTypeList) {
		this.allowedSourceTypeList = allowedSourceTypeList;
	}
	//--- Special population of the table ------------------------
	//------------------------------------------------------------
	/* Overridden to translate the source type code into its name */
	protected String[] getColumValues(Element rowElement, List columNames) {
		Iterator si = null;
		String columName = null;
		Node node = null;
		int j = 0;
		String[] rowString = new String[columNames.size()];
		//For each column name
		for (si = columNames.listIterator(); si.hasNext();) {				
			columName = (String) si.next();
			if (null != rowElement.getElementsByTagName(columName).item(0)) {
				node = rowElement.getElementsByTagName(columName).item(0).getFirstChild();
				if (node != null) {					
					// The column name is compared ignoring case, so "SourceType" is translated as
					// well.
					if (columName.equalsIgnoreCase("sourceType")) {
						rowString[j] = translateModuleType(node.getNodeValue());
					}
					else
					rowString[j] = node.getNodeValue();
				}
				else {	
					// An element that exists but has no child is reported, and its slot is left
					// null.
					createMessage("Unable to find tag: <" + columName + "> in " + 
								  "GetBrowseListResponse" + " of " + 
								  title + " Dialog.", null);
				}
			}
			j++;
		}
		return rowString;
	}	
	
	/**
	 * Compares the code, ignoring case, with each ModuleType item index in declaration order and
	 * returns the first match's item name; a code with no match is returned unchanged so the cell
	 * still shows something.
	 */
	private String translateModuleType(String moduleCode) {
		FourglstudioEnums.ModuleType [] modType = FourglstudioEnums.ModuleType.values();
		for(FourglstudioEnums.ModuleType module : modType) {
			if( moduleCode.equalsIgnoreCase(module.getItemIndex()) ) {
				return module.getItemName();
			}	
		}		
		return moduleCode;
	}
	

}
