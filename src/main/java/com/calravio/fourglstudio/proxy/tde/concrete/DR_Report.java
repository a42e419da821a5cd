/*
 * Holds one report definition: name, type, version, description, page setup, layouts, input
 * fields, attachments, library relationships and source details, on top of the common
 * TDEProperties fields. String getters turn null into "" and getters of nested parts (Source,
 * expression, Version, PageSetup and the lists) create an empty part on first access, so reading a
 * fresh report also fills it in. Page, margin and font calls pass through to PageSetup, and
 * per-layout or per-input-field calls take a list position. To create a report source file,
 * setReportSourceInTDE first copies the report's name, description and version into Source, and
 * then SourceCodeResource writes the text. Generation settings live in private fields with plain
 * getters and setters.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.ScriptTemplate;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.resource.SourceCodeResource;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;
import com.calravio.projectserver.ProjectProperties;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;

/**
 * The name, type, versionID, description and Version fields used below are inherited from
 * TDEProperties, not declared here.
 */
public class DR_Report  extends TDEProperties {

	public String application = null;

	/**
	 * Read and written through getReportToolsInterfaceVersion and setReportToolsInterfaceVersion.
	 */
	public String additionalConstraints = null; //<additionalConstraints>

	/**
	 * Exposed to callers as the report label code through getReportLabelCode and
	 * setReportLabelCode.
	 */
	public String descriptionReference = null; //<descriptionReference>

	public String documentation = null; //<documentation>

	/**
	 * Kept linked to this report by getReportPageSetup, which every page, margin and font accessor
	 * goes through.
	 */
	public PageSetup PageSetup = null; //<PageSetup>

	public List<Layout> Layout = null; //<Layout>

	public List<Attachment> Attachment = null; //<Attachment>

	public List<ModuleRelationship> ModuleRelationship = null; //<ModuleRelationship>

	public List<InputField> InputField = null; //<InputField>

	public Source Source = null; //<Source>

	@Override
	public String getSourceExtension() {
		// The report script extension, which differs from the debug script extension that
		// getReportDebugSource looks for.
		return FourglStudioFileExtensions.ScriptFileType.ReportScript.getExtension();
	}

	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.proxy.tde.TDEProperties#supportsModule()
	 */
	@Override
	public boolean supportsModule() {
		return true;
	}	
	
	@Override
	public Source getSource() {
		// Returns the field as it is, so this may be null, whereas getReportSource creates an
		// empty Source when none exists.
		return Source;
	}
	
	@Override
	public boolean supportsSource() {
		return true;
	}
	
	/**
	 * Gets the report name
	 * @return
	 */
	public String getReportName()
	{
		// The setters store null as given, and every getter of this kind maps null back to "" so
		// callers never see null.
		return (name == null) ? "" : name;
	}

	/**
	 * Sets the report name 
	 * @param aName new value
	 */
	public void setReportName(String aName)
	{
		name = aName;
	}
		
	
	public String getReportApplication()
	{
		return (application == null) ? "" : application;
	}

	public void setReportApplication(String aApplication)
	{
		application = aApplication;
	}
	
	/**
	 * Gets the documentation
	 * @return
	 */
	public String getReportDocumentation()
	{
		return (documentation == null) ? "" : documentation;
	}

	/**
	 * Sets the documentation 
	 * @param aDocumentation new value
	 */
	public void setReportDocumentation(String aDocumentation)
	{
		documentation = aDocumentation;
	}	
	/**
	 * @return Gets the type of the report
	 */
	public String getReportType() {
		return (type == null) ? "" : type;
	}
	
	/**
	 * Sets the type of the report
	 * @param aType type of the report
	 */
	public void setReportType(String aType) {
		type = aType;
	}
	
	/**
	 * gets the version ID of the report
	 */
	public String getReportVersionID() {
		return (versionID == null) ? "" : versionID;
	}	
	
	/**
	 * Sets the version ID of the report
	 * @param aVersionID new ID 
	 */
	public void setReportVersionID(String aVersionID) {
		versionID = aVersionID;
	}
	
	public String getReportLabelCode() {
		return (descriptionReference == null) ? "" : descriptionReference;
	}	
	
	public void setReportLabelCode(String aReportLabelCode) {
		descriptionReference = aReportLabelCode;
	}
	
	public String getReportDescription() {
		return (description == null) ? "" : description;
	}	
	
	public void setReportDescription(String aDescription) {
		description = aDescription;
	}
	

	public String getReportToolsInterfaceVersion()
	{
		return (additionalConstraints == null) ? "" : additionalConstraints;
	}

	/**
	 * Set the ToolsInterfaceVersion (additionalConstraints)
	 * @param aTIV new value
	 */
	public void setReportToolsInterfaceVersion(String aTIV)
	{
		additionalConstraints = aTIV;
	}	
	
	public Version getReportVersion()
	{
		// Created on first access, so even read-only checks such as isReportCheckedOut leave an
		// empty Version attached to the report.
		if (Version == null) {
			Version = new Version();
		} 
		return Version;
	}
	
	public Source getReportSource() {
		// Every getReportSource* and setReportSource* method goes through here, so one call is
		// enough to attach an empty Source to a new report.
		if ( Source == null ) {
			Source = new Source();
		}
		return Source;
	}
	
	public void setReportSourceName(String name) {
		getReportSource().sourceName = name;
	}
	
	public String getReportSourceName() {
		return getReportSource().sourceName;
	}
	
	public void setReportSourceDescription(String description) {
		getReportSource().sourceDescription = description;
		
	}
	
	public String getReportSourceDescription() {
		return getReportSource().sourceDescription;
	}

	public void setReportSourceType(String type) {
		getReportSource().sourceType = type;
		
	}
	
	public String getReportSourceType() {
		return getReportSource().sourceType;
	}
	
	public void setReportSourceLanguage(String language) {
		getReportSource().expressionLanguageType = language;
	}
	
	public String getReportSourceLanguage() {
		return getReportSource().expressionLanguageType;
	}
	
	public void setReportSourceVersionID(String versionID) {
		getReportSource().sourceVersionID = versionID;
	}
	
	public String getReportSourceVersionID() {
		return getReportSource().sourceVersionID;
	}
		
	public expression getReportSourceExpression() {
		// Creates the expression part on demand, so getReportSourceCode on a new report returns
		// null (the unset _cdata) and does not throw.
		if (getReportSource().expression == null) {
			getReportSource().expression = new expression();
		}
		return getReportSource().expression;
	}
	
	public void setReportSourceCode(String code){
		getReportSourceExpression()._cdata = code;
	}

	public String getReportSourceCode() {
		return getReportSourceExpression()._cdata;
	}
		
	
	public String getReportLength() {
		return getReportPageSetup().getReportPaperLength(); 
	}
	
	public void setReportLength(String aLength)
	{
		getReportPageSetup().setReportPaperLength(aLength);
	}	

	public String getReportWidth() {
		return getReportPageSetup().getReportPaperWidth(); 
	}	

	public void setReportWidth(String aWidth)
	{
		getReportPageSetup().setReportPaperWidth(aWidth);
	}	
	
	public String getReportPageSetupNrOfMultiColumn() {
		return getReportPageSetup().getNrOfMultiColumn(); 
	}
	
	public void setReportPageSetupNrOfMultiColumn(String aNrOfColumn)
	{
		getReportPageSetup().setNrOfMultiColumn(aNrOfColumn);
	}		
	
	public String getReportRepeatExpression() {
		return getReportPageSetup().getRepeatExpression(); 
	}	

	public void setReportRepeatExpression(String aExpression)
	{
		getReportPageSetup().setRepeatExpression(aExpression);
	}			
	
	public String getReportDefaultReportSize() {
		return getReportPageSetup().getDefaultReportSize(); 
	}	

	public void setReportDefaultReportSize(String aDefaultReportSize)
	{
		getReportPageSetup().setDefaultReportSize(aDefaultReportSize);
	}	
	
	/**
	 * Shared by all page, margin and font accessors below.
	 */
	public PageSetup getReportPageSetup() {
		if (PageSetup == null) {
			// A new PageSetup receives this report as its parent when it is built.
			PageSetup = new PageSetup(this);
		} else {
			// A PageSetup that was assigned straight to the public field is linked to this report
			// again on every access, so the back reference is always in place before delegation.
			PageSetup.setParentReport(this);
		}
		return  PageSetup;
	}
	
	
	public String getReportMarginTop() {
		return getReportPageSetup().getMarginTop(); 
	}	

	public void setReportMarginTop(String aMargin)
	{
		getReportPageSetup().setMarginTop(aMargin);
	}	
	
	public String getReportMarginBottom() {
		return getReportPageSetup().getMarginBottom(); 
	}	

	public void setReportMarginBottom(String aBottomMargin)
	{
		getReportPageSetup().setMarginBottom(aBottomMargin);
	}	

	public String getReportMarginLeft() {
		return getReportPageSetup().getMarginLeft(); 
	}	

	public void setReportMarginLeft(String aLeftMargin)
	{
		getReportPageSetup().setMarginLeft(aLeftMargin);
	}	
	
	public String getReportMarginFoot() {
		return getReportPageSetup().getMarginFoot(); 
	}	

	public void setReportMarginFoot(String aFootMargin)
	{
		getReportPageSetup().setMarginFoot(aFootMargin);
	}	
	
	public String getReportFontDefaultFont() {
		return getReportPageSetup().getDefaultFont();
	}	

	public void setReportFontDefaultFont(String aDefaultFont)
	{
		getReportPageSetup().setDefaultFont(aDefaultFont);
	}	

	public boolean isReportFontFixedFont() 
	{
		return getReportPageSetup().isFixedFont();
	}
	
	public void setReportFontFixedFont(boolean aFixedFont)
	{
		getReportPageSetup().setFixedFont(aFixedFont);
	}

	
	public String getReportLineFontName(String index) {
		return getReportPageSetup().getLineFontName(index);
	}
	
	public String getReportLineFontTypeIndex(String fontName) {
		return getReportPageSetup().getLineFontTypeIndex(fontName);
	}
	
	
	/**
	 * Returns a copy of the module relationship list, or null if there is none
	 */
	public List<ModuleRelationship> getLibraries()
	{
		// Builds a new list holding the same ModuleRelationship objects, so adding or removing
		// entries does not affect the stored list, but changes to an element do; with no stored
		// list the result is null, not an empty list.
		List<ModuleRelationship> libraries = null;
		if(ModuleRelationship !=null){
			libraries = new ArrayList<ModuleRelationship>();
			Iterator<ModuleRelationship> iterator = ModuleRelationship.listIterator();
			while(iterator.hasNext()){
				ModuleRelationship moduleRel = iterator.next();
				libraries.add(moduleRel);
			}
		}
		return libraries;
	}

	public void setLibraries(List<ModuleRelationship> lstLibraries)
	{
		try
		{
			if (ModuleRelationship		 	!= null)
			{
				// Empties the old list object in place, so a list handed out earlier by
				// getModuleRelationship ends up empty. If lstLibraries is that same list, it is
				// already empty before the copy and the report ends with no libraries.
				ModuleRelationship.removeAll(ModuleRelationship);
			}

			ModuleRelationship = new ArrayList<ModuleRelationship>();
			
			// A null lstLibraries throws here and the catch below swallows it, which leaves
			// ModuleRelationship as the new empty list.
			Iterator<ModuleRelationship> iterator = lstLibraries.listIterator();
			int i=1;
			while (iterator.hasNext())
			{
				ModuleRelationship lLibrary = (ModuleRelationship)iterator.next();
				// Positions are renumbered from 1 in list order, so the stored position values of
				// the incoming entries are overwritten: three libraries get "1", "2" and "3".
				lLibrary.position = String.valueOf(i);
				ModuleRelationship.add(lLibrary);
				i=i+1;
			}
		} catch (Exception e) {		}
	}

	/**
	 * Returns the stored list itself, not a copy, so callers add attachments directly to it.
	 */
	public List<Attachment> getReportAttachments() 
	{
		if (Attachment == null) {
			Attachment = new ArrayList<Attachment>();
		}
		return Attachment;
	}	

	/**
	 * Like getReportLayouts, this hands out the live list, which the index-based input field
	 * methods below read by position.
	 */
	public List<InputField> getReportInputFields() 
	{
		if (InputField == null) {
			InputField = new ArrayList<InputField>();
			return InputField;
		} else {
			return InputField;
		}	
	}

	public void setReportInputFields(List<InputField> aInputFields) {
		InputField = aInputFields;
	}

	/**
	 * Returns the first field whose name matches aName ignoring case, or null when none matches.
	 */
	public InputField getInputFieldByName(String aName)
	{	
			Iterator<InputField> iterator = getReportInputFields().listIterator();

		while (iterator.hasNext()) {
			InputField lInputField = (InputField)iterator.next();
	
			if (lInputField.getFieldName().equalsIgnoreCase(aName)) {
				return lInputField;
			}
	 	}
		return null;
	
	}

	/**
	 * Reports false as soon as any existing field has the same name ignoring case, so "Item"
	 * clashes with "ITEM".
	 */
	public boolean isReportInputFieldUnique(String aName) {
		Iterator<InputField> iterator = getReportInputFields().listIterator();

		while (iterator.hasNext()) {
			InputField lInputField = (InputField)iterator.next();
	
			if (lInputField.getFieldName().equalsIgnoreCase(aName)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Finds the highest sort sequence in use, skipping the marker 99 that
	 * setReportInputFieldSortMode gives to unsorted fields, and returns one more. For sequences 0,
	 * 2 and 99 this gives 3, and an empty list gives 0.
	 */
	public int getFirstFreeNumberOfInputFields() {
	
		int init = -1;

		Iterator<InputField> iterator = getReportInputFields().listIterator();

		while (iterator.hasNext()) {
			InputField lInputField = (InputField)iterator.next();
			int seq = Integer.valueOf(lInputField.getSortSequence()).intValue();

			if (seq > init && seq != 99) {
				init = seq;
			}
		}
		return init +1;
		
		
	}

	/**
	 * The field whose mode is being set is itself included in the scan, so a field that already
	 * holds the highest sequence 4 moves to 5. Switching a field to SORTMODE_NO (1) parks it at
	 * 99, which the scan ignores.
	 */
	public void setReportInputFieldSortMode(int index, int mode) {
		InputField lInputField = (InputField)getReportInputFields().get(index);
		lInputField.setSortMode(mode);
		if (lInputField.getSortMode() == SORTMODE_NO) {
			lInputField.setSortSequence(99);
		} else {
			lInputField.setSortSequence(getFirstFreeNumberOfInputFields());		
		}
	}
	/**
	 * A negative index does nothing, while an index at or beyond the list size throws
	 * IndexOutOfBoundsException from List.get, as in the other index-based setters.
	 */
	public void setReportInputFieldSortSequence(int index, int aSortSequence) {
		if (index >= 0) {
			InputField lInputField = (InputField)getReportInputFields().get(index);
			lInputField.setSortSequence(aSortSequence);
		}
	}

	/**
	 * A negative index returns the default value ("" here, 1 for depth) without touching the list.
	 */
	public String getReportInputFieldName(int aIndex) {
		if (aIndex >= 0) {
			InputField lInputField = (InputField)getReportInputFields().get(aIndex);		
		
			return lInputField.getFieldName();
		} else {
			return "";
		}
	}
	
	public int getReportInputFieldDepth(int aIndex) {
		if (aIndex >= 0) {
			InputField lInputField = (InputField)getReportInputFields().get(aIndex);		
		
			return lInputField.getDepth();
		} else {
			return 1;
		}
	}	
	
	public void setReportInputFieldDepth(int aIndex, int aDepth) {
		if (aIndex >= 0) {
			InputField lInputField = (InputField)getReportInputFields().get(aIndex);
			lInputField.setDepth(aDepth);
		}
	}
	
	public String getReportInputFieldDomain(int aIndex) {
		if (aIndex >= 0) {
			InputField lInputField = (InputField)getReportInputFields().get(aIndex);
			
			return lInputField.getDomain();
		} else {
			return "";
		}
	}

	public void setReportInputFieldDomain(int aIndex, String aDomain) {
		if (aIndex >= 0) {
			InputField lInputField = (InputField)getReportInputFields().get(aIndex);
			lInputField.setDomain(aDomain);
		}
	}
	
	
	/**
	 * Matches the layout type name ignoring case and returns the first hit, or null.
	 */
	public Layout getReportLayoutByType(String aName)
	{
		
		Iterator<Layout> iterator = getReportLayouts().listIterator();

		while (iterator.hasNext()) {
			Layout lLayout = (Layout)iterator.next();

			if (lLayout.getLayoutTypeName().equalsIgnoreCase(aName)) {
				return lLayout;
			}
		}	
		return null;
	
	}	

	
	/**
	 * Gives "" both for a negative index and for a layout whose type name is null.
	 */
	public String getReportLayoutType(int aIndex) {
		if (aIndex >= 0) {
			Layout iLayout = (Layout)getReportLayouts().get(aIndex);
			String name = iLayout.getLayoutTypeName();
			if (name != null) {
				return name;
			} else {
				return "";
			}
		}
		return "";
	}		
	
	/**
	 * Returns 0 for a negative index.
	 */
	public int getReportLayoutTypeNumber(int aIndex) {
		if (aIndex >= 0) {
			Layout iLayout = (Layout)getReportLayouts().get(aIndex);
			return iLayout.getLayoutType();
		}
		return 0;
	}		
	
	public String getReportLayoutInputField(int aIndex) {
		if (aIndex >= 0) {			
			Layout layout = (Layout)getReportLayouts().get(aIndex);
			if(layout.getInputField() != null) {
				return layout.getInputField();
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	public String getReportLayoutOutputExpression(int aIndex) {
		if (aIndex >= 0) {
			Layout layout = (Layout)getReportLayouts().get(aIndex);
			return layout.getOutputExpression();
		} else {
			return "";
		}
	}
	
	/**
	 * The empty-list guard returns "0" when there are no layouts, but a non-empty list with too
	 * high an index still throws IndexOutOfBoundsException.
	 */
	public String getReportLayoutExtraLines(int aIndex) {
		if (aIndex >= 0) {
			if (getReportLayouts().size() == 0) return "0" ;
			Layout layout = (Layout)getReportLayouts().get(aIndex);
			return layout.getExtraNeed();
		} else {
			return "0";
		}
	}
	
	public String getReportLayoutPositionColumns(int aIndex) {
		if (aIndex >= 0) {
			if (getReportLayouts().size() == 0) return "";
			Layout iLayout = (Layout)getReportLayouts().get(aIndex);
			return iLayout.getPositioningColumnsName();
		}
		return "";
	}		

	/**
	 * Two layouts clash only if all three match: same numeric layout type, same input field
	 * ignoring case, and same numeric sequence. A stored sequence "3" therefore clashes with
	 * aSequence 3.
	 */
	public boolean isReportLayoutUnique(int aLayoutType, String aInputField, int aSequence) {
		if (getReportLayouts() != null) {
			Iterator<Layout> iterator = getReportLayouts().listIterator();

			while (iterator.hasNext()) {
				Layout lLayout = (Layout)iterator.next();

				if ((lLayout.getLayoutType() == aLayoutType) && (lLayout.getInputField().equalsIgnoreCase(aInputField))
				    && (Integer.valueOf(lLayout.getSequence()).intValue() == aSequence)) {
					return false;
				}
			}
		}
		return true;
	}
	
	public void setReportLayoutPositionColumns(int aIndex, int posColumn) {
		if (aIndex >= 0) {
			Layout iLayout = (Layout)getReportLayouts().get(aIndex);
			iLayout.setPositioningColumns(posColumn);
		}
	}
	
	/**
	 * Uses a throwaway Layout only to reach its name-to-number conversion, so the result does not
	 * depend on this report's layouts.
	 */
	public int getReportLayoutPositioningColumns(String aPosColumn) {
		Layout layout = new Layout();
		return layout.getPositioningColumns(aPosColumn);
	}

	/**
	 * Same pattern as above, converting a layout type name to its number without looking at any
	 * stored layout.
	 */
	public int getReporLayoutType(String aLayout) {
		Layout layout = new Layout();
		return layout.getLayoutType(aLayout);
	}

	/**
	 * Depends on the font that PageSetup holds, not on any single layout.
	 */
	public boolean isLineFontAvailable()
	{
		return getReportPageSetup().getFont().isFontFixed();
	}	
	
	public void setReportLayoutExtraLines(int aIndex, int extraLines) {
		if (aIndex >= 0) {
			Layout layout = (Layout)getReportLayouts().get(aIndex);
			layout.setExtraNeed(extraLines);
		}
	}	

	public void setReportLayoutOutputExpression(int aIndex, String outputExpression) {
		if (aIndex >= 0) {
			Layout layout = (Layout)getReportLayouts().get(aIndex);
			layout.setOutputExpression(outputExpression);
		}
	}
	
	
	public boolean isReportLayoutNewPageSet(int aIndex) {
		if (aIndex >= 0) {
			if (getReportLayouts().size() == 0) return false ;
			Layout layout = (Layout)getReportLayouts().get(aIndex);
			return layout.isNewPageSet();
		} else {
			return false;
		}
	}

	public void setReportLayoutNewPage(int aIndex, boolean newPage) {
		if (aIndex >= 0) {
			Layout layout = (Layout)getReportLayouts().get(aIndex);
			layout.setNewPage(newPage);
		}
	}	
	
	public String getReportLayoutLineFont(int aIndex) {
		if (aIndex >= 0) {
			if (getReportLayouts().size() == 0) return "";
			Layout iLayout = (Layout)getReportLayouts().get(aIndex);
			return iLayout.getLineFontName();
		}
		return "";
	}	
	
	public void setReportLayoutLineFont(int aIndex, String font) {
		if (aIndex >= 0) {
			Layout iLayout = (Layout)getReportLayouts().get(aIndex);
			// Runs the given font through the layout's getLineFontName conversion before storing
			// it, so the stored value is the converted form and not the raw argument.
			iLayout.setLineFont(iLayout.getLineFontName(font));
		}
	}	
	
	public String getReportLayoutSequence(int aIndex) {
		if (aIndex >= 0) {
			if (getReportLayouts().size() == 0) return "";
			Layout iLayout = (Layout)getReportLayouts().get(aIndex);
			return iLayout.getSequence();
		}
		return "";
	}	
	
	public void setReportLayoutSequence(int aIndex, int Sequence) {
		if (aIndex >= 0) {
			Layout iLayout = (Layout)getReportLayouts().get(aIndex);
			iLayout.setSequence(Sequence);
		}
	}	
	
	/**
	 * Rows and columns come back as strings, with "0" for a negative index or when there are no
	 * layouts.
	 */
	public String getReportLayoutRow(int aIndex) {
		if (aIndex >= 0) {
			if (getReportLayouts().size() == 0) return "0";
			Layout iLayout = (Layout)getReportLayouts().get(aIndex);
			return iLayout.getRows();
		}
		return "0";
	}	
	
	public String getReportLayoutColumn(int aIndex) {
		if (aIndex >= 0) {
			if (getReportLayouts().size() == 0) return "0";
			Layout iLayout = (Layout)getReportLayouts().get(aIndex);
			return iLayout.getColumns();
		}
		return "0";
	}	
	
//	 Version Info
	public boolean isReportCheckedOut() {
		// A missing flag counts as not checked out, and only the value "yes" in any letter case
		// counts as checked out.
		if (getReportVersion().isCheckedOut == null) {
			return false;
		} else {
			if (getReportVersion().isCheckedOut.equalsIgnoreCase("yes")) {
				return true;
			} else {
				return false;
			}
		}
	}

	public void setReportSourceVersionCreatedBy(String aName) {
		getReportVersion().createdBy = aName;
	}
	
	public void setReportSourceVersionModifiedBy(String aName) {
		getReportVersion().modifiedBy = aName;
	}
	
	/**
	 * Never returns null, so callers can iterate or call size() without checking.
	 */
	public List<Layout> getReportLayouts() {
		if (Layout == null) {
			Layout = new ArrayList<Layout>();
			return Layout;
		} else {
			return Layout;
		}
	}
	
	public void setReportLayouts(List<Layout> aLayouts)
	{
		this.Layout = aLayouts;			
	}
	
	private void setReportSourceInTDE() {
		// Drops the last four characters of the report name, so a 10-character name keeps its
		// first 6. A name shorter than four characters, including the "" returned for a null name,
		// throws StringIndexOutOfBoundsException.
		String name = getReportName().substring(0,getReportName().length()-4); //Remove the four-character extension
		setReportSourceName(name);
		setReportSourceDescription(getReportDescription());
		// Source metadata gets the fixed language "Baan4C" and type "PROGRAM SOURCE" whatever the
		// report holds.
		setReportSourceLanguage("Baan4C");
		setReportSourceVersionID(getReportVersionID());
		setReportSourceType("PROGRAM SOURCE");
}
	public void createReportSourceFile(IFile aFile, String aSource)
	{
		
		try {
			// Must run first so that the Source fields are already filled in when this report is
			// passed to SourceCodeResource on the next line.
			setReportSourceInTDE();
			SourceCodeResource res = new SourceCodeResource(aFile.getProject(), this);
			IResource resource = res.createResource(aSource);

			// After creation the file's read-only attribute is cleared so that it can be edited. A
			// CoreException from creation or from setting attributes is only printed, and the
			// method returns normally either way.
			ResourceAttributes fileAttributes = resource.getResourceAttributes();
			fileAttributes.setReadOnly(false);
			resource.setResourceAttributes(fileAttributes); 
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	public boolean isReportSourceCodeAvailable()
	{
		// Counts as available only when a Source exists and has a non-empty name. It reads the
		// field directly, so unlike getReportSource it never creates a Source.
		if ((Source == null) || (Source.sourceName == null) || (Source.sourceName.equalsIgnoreCase(""))) {
			return false;
		} else {
			return true;
		}
	}	
	
	public String getReportSourceTemplate(String aUserName, IFile aFile)
	{
		ProjectProperties projProps = new ProjectProperties(aFile);
		try {
			ScriptTemplate scriptTemplate = new ScriptTemplate();
			// Fills the template with the report's name and description, the user, the project's
			// application base version and the current date and time, then asks for the Report
			// template text. Any exception is printed and the method returns null.
			scriptTemplate.setTemplateDirectory("ScriptTemplates");
			scriptTemplate.setDate(dateFormat("yy-MM-dd"));
			// With the "hh" pattern the hour is on the 12-hour clock with no AM/PM marker, so
			// 14:05 is written as "02:05".
			scriptTemplate.setTime(dateFormat("hh:mm"));
			scriptTemplate.setDescription(getReportDescription());
			scriptTemplate.setName(getReportName());
			scriptTemplate.setUser(aUserName);
			scriptTemplate.setVersion(projProps.getApplicationBaseVRC());

			return scriptTemplate.getScriptFromTemplate(FourglstudioEnums.ScriptTemplateType.Report);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}	
	
	/**
	 * Formats the current moment with the given SimpleDateFormat pattern in the default locale and
	 * time zone.
	 */
	private String dateFormat(String format) {
        final Date today = new Date();
        final SimpleDateFormat formatter = new SimpleDateFormat(format);
        final String datenewformat = formatter.format(today);
        return datenewformat;
    }
	
	public IFile getReportDebugSource()
	{
		IFile reportFile = getTDEPropertiesFile().getFile();
		IContainer folder = reportFile.getParent();
		// Looks for "<report name>.<debug script extension>" next to the report's properties file.
		// The full name is used here, unlike the trimmed name in setReportSourceInTDE.
		IResource sourceFile = folder.findMember(getReportName()+"."+FourglStudioFileExtensions.ScriptFileType.ReportDebugScript.getExtension());
		// Also skips a member that exists but is a folder rather than a file. In that case, or
		// when nothing is found, the method returns null.
		if((sourceFile != null) && (sourceFile instanceof IFile)){
			TDESourceCode sourceCode = new TDESourceCode();
			sourceCode.load((IFile)sourceFile);
			return sourceCode.getTDESourceCodeFile().getFile();
		}				
		return null;
	}
	
	
	/**
	 * @return Returns the module relationships.
	 */
	public List<ModuleRelationship> getModuleRelationship() {
		// Returns the live list, or null if none has been set, unlike the copy that getLibraries
		// returns.
		return ModuleRelationship;
	}
	/**
	 * @param p_moduleRelationship The module relationships to set.
	 */
	public void setModuleRelationship(List<ModuleRelationship> p_moduleRelationship) {
		ModuleRelationship = p_moduleRelationship;
	}
	
	// Generate settings
		
	private final int SORTMODE_NO = 1; 
	
	
	
	/**
	 * Generation settings default to empty strings, with the type set to the type_1 report type
	 * name and GenerateOverWrite set to false. None of them are among the public fields that
	 * describe the report.
	 */
	private String generateType = FourglstudioEnums.ReportType.type_1.getItemName();
	private String generateUsedIndex = "";
	private String generateUsedIndexName = "";
	private String generateViewFieldsPageOn = "";
	private String generateViewFieldsPageOff = "";
	private String generateTable = "";
	private boolean GenerateOverWrite;
	public String getGenerateType() {
		return generateType;
	}
	public void setGenerateType(String generateType) {
		this.generateType = generateType;
	}
	
	public String getGenerateUsedIndex() {
		return generateUsedIndex;
	}
	public void setGenerateUsedIndex(String generateUsedIndex) {
		this.generateUsedIndex = generateUsedIndex;
	}
	
	public String getGenerateUsedIndexName() {
		return generateUsedIndexName;
	}
	public void setGenerateUsedIndexName(String generateUsedIndex) {
		this.generateUsedIndexName = generateUsedIndex;
	}	
	
	public String getGenerateViewFieldsPageOn() {
		return generateViewFieldsPageOn;
	}
	public void setGenerateViewFieldsPageOn(String generateViewFieldsPageOn) {
		this.generateViewFieldsPageOn = generateViewFieldsPageOn;
	}
	
	public String getGenerateViewFieldsPageOff() {
		return generateViewFieldsPageOff;
	}
	public void setGenerateViewFieldsPageOff(String generateViewFieldsPageOff) {
		this.generateViewFieldsPageOff = generateViewFieldsPageOff;
	}

	public String getGenerateTable() {
		return generateTable;
	}

	public void setGenerateTable(String generateTable) {
		this.generateTable = generateTable;
	}
	public boolean isGenerateOverWrite() {
		return GenerateOverWrite;
	}

	/**
	 * @param generateOverWrite The generateOverWrite to set.
	 */
	public void setGenerateOverWrite(boolean generateOverWrite) {
		GenerateOverWrite = generateOverWrite;
	}
	
	
		
}
