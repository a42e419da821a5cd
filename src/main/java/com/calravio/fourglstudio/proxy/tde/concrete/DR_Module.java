/*
 * Holds a module record's fields and maps them to values an editor can show. Plain text fields
 * pass straight through. The object and source IDs are kept as typed entries in the License list,
 * and three search keys are packed into the single pipe-separated keyword string. Type codes kept
 * in Source.sourceType are turned into display names and back by scanning the DalType and
 * ScriptType enums. Setters that need a missing Source or License list create it first, and script
 * code is held as the character data of the Source's expression.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class DR_Module extends TDEProperties {
	
	public String application = null;
	public String keyword = null;
	public String additionalInstructions = null;
	public String additionalConstraints = null;
	public List<Attachment> Attachment = null;
	public String documentation = null;
	public List<ModuleRelationship> ModuleRelationship = null;
	public Source Source = null;
	public List<Procedure> Procedure = null;
	public List<License> License = null;

	/**
	 * This field is separate from Source.sourceType, which is the value the DAL and script type
	 * methods read and write.
	 */
	public String sourceType = null;
	public List<ModuleMessage> ModuleMessage = null;
	
	/**
	 * Only the expired-flag methods use this, and they read the Version of the controller's
	 * DR_Module field rather than this instance's.
	 */
	private DR_Controller parentController;
	/**
	 * Each ID getter resets and overwrites these, so they only hold the result of the latest
	 * lookup.
	 */
	private String objectID;
	private String sourceID;
	/**
	 * These record whether the latest ID setter found no matching License entry and so had to
	 * append one.
	 */
	private boolean noSourceID;
	private boolean noObjectID;

	/**
	 * This is the regex form of the pipe, used for splitting; the literal form below is used when
	 * joining fields back together.
	 */
	private static final String KEYWORD_SEPARATOR = "\\|";
	private static final String KEYWORD_SEPARATOR_BACKEND = "|";

	
	public DR_Module() {
		super();
	}
	
	public DR_Module(DR_Controller parent) {
		this.setParentController(parent);
	}

	@Override
	public String getSourceExtension() {
		// The extension is derived from the inherited type field.
		return FourglStudioFileExtensions.ScriptFileType.getExtensionFromType(this.type);
	}

	@Override
	public boolean supportsModule() {
		return true;
	}
	
	@Override
	public boolean supportsSource() {
		return true;
	}
	
	
	public DR_Controller getParentController() {
		return parentController;
	}

	public void setParentController(DR_Controller parentController) {
		this.parentController = parentController;
	}

	/**
	 * Logs at ERROR severity with the class name as plugin id; nothing is thrown to the caller.
	 */
	private void createMessage(String messageText, Exception e) {
		IStatus status = new Status(IStatus.ERROR,
				"com.calravio.fourglstudio.proxy.tde.concrete.DR_Module", //$NON-NLS-1$
				IStatus.ERROR, messageText, e);

		FourglstudioProxyPlugin.log(status);
	}

	public static ArrayList<String> getAllowedLibraryTypeValues() {
		ArrayList<String> allowedTypes = new ArrayList<String>();
		for (FourglstudioEnums.LibraryType libType : FourglstudioEnums.LibraryType.values()) {
			if (libType.getIndex() != "16") {
				allowedTypes.add(libType.getItemName());
			}
		}
		return allowedTypes;
	}

	/**
	 * The negative split limit keeps trailing empty fields. For example, "A||" gives three fields,
	 * "A", "" and "". A null keyword, an index past the field count, or an empty field all yield
	 * "". For instance, "A|B" at index 2 has only two fields and returns "".
	 */
	private String getSearchKey(String keyWords, int searchKeyIndex) {
		String searchKey = "";

		if (keyWords != null) {
			String[] searchkeyFields = keyWords.split(KEYWORD_SEPARATOR, -3);
			if (searchKeyIndex < searchkeyFields.length && searchkeyFields[searchKeyIndex].toString().length() != 0) {
				searchKey = searchkeyFields[searchKeyIndex].toString();
			}
		}
		return searchKey;
	}

	/**
	 * Every License entry is scanned and the last one typed "ObjectId" wins. A null or empty list
	 * gives "". An entry with a null type or id throws; that is logged and the value found so far
	 * is returned.
	 */
	public String getObjectID() {

		objectID = "";
		try {

			if (License != null && License.size() > 0) {
				for (int i = 0; i < License.size(); i++) {

					if (License.get(i).type.equals("ObjectId"))
						objectID = License.get(i).id.toString();
				}
			}
		} catch (RuntimeException e) {
			createMessage("Unable to get the object ID.", e);
		}

		return objectID;
	}

	/**
	 * Every existing ObjectId entry gets the new id in place, and one entry is appended only if
	 * none matched.
	 */
	public void setObjectID(String objectID) {
		try {
			if (License != null && License.size() > 0) {

				noObjectID = true;
				for (int i = 0; i < License.size(); i++) {

					if (License.get(i).type.equals("ObjectId")) {
						noObjectID = false;
						License.get(i).id = objectID;
					}
				}
				if (noObjectID) {
					License license = new License();
					license.type = "ObjectId";
					license.id = objectID;
					License.add(license);
				}
			}

			else {
				// new object id added
				License license = new License();
				// An empty but non-null list is also replaced here, so a caller still holding the
				// old list will not see the new entry.
				License = new ArrayList<License>();
				license.type = "ObjectId";
				license.id = objectID;
				License.add(license);
			}
		} catch (RuntimeException e) {
			createMessage("Unable to set the object ID.", e);
		}
	}

	/**
	 * Same lookup as getObjectID, but for entries typed "SourceId".
	 */
	public String getSourceID() {
		sourceID = "";
		try {
			if (License != null && License.size() > 0) {
				for (int i = 0; i < License.size(); i++) {
					if (License.get(i).type.equals("SourceId"))
						sourceID = License.get(i).id.toString();
				}

			}
		} catch (RuntimeException e) {
			createMessage("Unable to get the source ID.", e);
		}

		return sourceID;
	}

	/**
	 * Same update rules as setObjectID, but for "SourceId" entries.
	 */
	public void setSourceID(String sourceID) {
		try {
			if (License != null && License.size() > 0) {

				noSourceID = true;

				for (int i = 0; i < License.size(); i++) {
					if (License.get(i).type.equals("SourceId")) {
						noSourceID = false;
						License.get(i).id = sourceID;

					}
				}

				if (noSourceID) {

					License license = new License();
					license.type = "SourceId";
					license.id = sourceID;
					License.add(license);
				}

			} else {
				// new source id added
				License license = new License();
				License = new ArrayList<License>();
				license.type = "SourceId";
				license.id = sourceID;
				License.add(license);
			}

		} catch (RuntimeException e) {

			createMessage("Unable to set the source ID.", e);

		}
	}

	/**
	 * sets the searchkey
	 *
	 * @param searchKey
	 * @param searchKeyIndex
	 */
	private void setSearchKey(String searchKey, int searchKeyIndex) {
		// The other two keys are read back through the getters before keyword is assigned, so the
		// result always has exactly three fields. For example, "A|B|C" with index 1 and "X"
		// becomes "A|X|C". A null keyword with index 0 and "X" gives "X||". Any fourth field is
		// dropped. An index outside 0 to 2 sets keyword to "".
		String keywords = "";
		switch (searchKeyIndex) {
		// search key one
		case 0:
			keywords = searchKey + KEYWORD_SEPARATOR_BACKEND
					+ getSearchKey2() + KEYWORD_SEPARATOR_BACKEND
					+ getSearchKey3();

			break;
		// search key two
		case 1:
			keywords = getSearchKey1() + KEYWORD_SEPARATOR_BACKEND + searchKey
					+ KEYWORD_SEPARATOR_BACKEND + getSearchKey3();
			break;
		// search key three
		case 2:
			keywords = getSearchKey1() + KEYWORD_SEPARATOR_BACKEND
					+ getSearchKey2() + KEYWORD_SEPARATOR_BACKEND + searchKey;
			break;
		}

		keyword = keywords;
	}

	public String getSearchKey1() {
		return getSearchKey(keyword, 0);
	}

	public String getSearchKey2() {
		return getSearchKey(keyword, 1);
	}

	public String getSearchKey3() {
		return getSearchKey(keyword, 2);
	}

	public void setSearchKey1(String searchKey1) {
		setSearchKey(searchKey1, 0);

	}

	public void setSearchKey2(String searchKey2) {
		setSearchKey(searchKey2, 1);

	}

	public void setSearchKey3(String searchKey3) {
		setSearchKey(searchKey3, 2);

	}
	
	/**
	 * Works like setSearchKey but with positions 1 to 3; any other position leaves keyword
	 * unchanged.
	 */
	public void setKeywordForController(int position, String keyWord) {
		switch (position) {

		case 1:
			keyword = keyWord + KEYWORD_SEPARATOR_BACKEND + getSearchKey2()
					+ KEYWORD_SEPARATOR_BACKEND + getSearchKey3();
			break;
		case 2:
			keyword = getSearchKey1() + KEYWORD_SEPARATOR_BACKEND + keyWord
					+ KEYWORD_SEPARATOR_BACKEND + getSearchKey3();
			break;
		case 3:
			keyword = getSearchKey1() + KEYWORD_SEPARATOR_BACKEND
					+ getSearchKey2() + KEYWORD_SEPARATOR_BACKEND + keyWord;
			break;

		}
	}

	/**
	 * Replaces the list and sets each passed relationship's position to its 1-based order. For
	 * three items that is "1", "2" and "3". The passed objects are modified, and a null argument
	 * throws.
	 */
	public void setLibrariesForController(List<ModuleRelationship> lstLibraries) {

		// empty existing libraries list
		ModuleRelationship = new ArrayList<ModuleRelationship>();

		// add new libraries list to the controller
		Iterator iterator = lstLibraries.listIterator();

		int i = 1;
		while (iterator.hasNext()) {

			ModuleRelationship moduleRel = (ModuleRelationship) iterator.next();
			moduleRel.position = String.valueOf(i);
			ModuleRelationship.add(moduleRel);
			i++;
		}

	}
	/**
	 * A case-insensitive index match is used, and the last match wins. An unmatched code gives "",
	 * while a missing Source or sourceType gives the None item's name.
	 */
	public String getDalType() {
		
		String dalTypeText = "";
		if (null != this.Source && null != this.Source.sourceType) {
			for (FourglstudioEnums.DalType fca : FourglstudioEnums.DalType.values()) {
				if (fca.getItemIndex().equalsIgnoreCase(this.Source.sourceType)) {
					dalTypeText = fca.getItemName();
				}
			}

			return dalTypeText;
		}
		return FourglstudioEnums.DalType.None.getItemName();
	}
	
	/**
	 * Returns null both when nothing matches and when Source or its sourceType is missing.
	 */
	public FourglstudioEnums.DalType getDalTypeEnum(){
		
		FourglstudioEnums.DalType datTypeEnum = null;
		
		if (null != this.Source && null != this.Source.sourceType) {
			
			for (FourglstudioEnums.DalType fca : FourglstudioEnums.DalType.values()) {
				if (fca.getItemIndex().equalsIgnoreCase(this.Source.sourceType)) {
					datTypeEnum = fca;
				}
			}
			
			return datTypeEnum;
		}
		
		return null;
	}
	
	/**
	 * DAL and script types share Source.sourceType, so this overwrites any script type. An unknown
	 * name stores "".
	 */
	public void setDalType(String scriptType){ 
	if (null == this.Source) {
			Source src = new Source();
			this.Source = src;
		}

		this.Source.sourceType = getDalTypeIndex(scriptType);
	}
	
	/**
	 * Reverse lookup by item name, case-insensitive; the last match wins and no match gives "".
	 */
	public String getDalTypeIndex(String dalTypeText) {
		
		String dalTypeEnum = "";

		for (FourglstudioEnums.DalType fca : FourglstudioEnums.DalType.values()) {
			if (fca.getItemName().equalsIgnoreCase(dalTypeText)) {
				dalTypeEnum = fca.getItemIndex();
			}
		}

		return dalTypeEnum;
	}

	/**
	 * An unmatched code returns null, while a missing Source or sourceType returns "".
	 */
	public String getScriptType() {
		String scriptTypeText = null;

		if (null != this.Source && null != this.Source.sourceType && this.Source.sourceType.trim() != "") {
			for (FourglstudioEnums.ScriptType fca : FourglstudioEnums.ScriptType.values()) {
				if (fca.getItemIndex().equalsIgnoreCase(this.Source.sourceType)) {
					scriptTypeText = fca.getItemName();
				}
			}

			return scriptTypeText;
		}
		return "";
	}
	
	public FourglstudioEnums.ScriptType getScriptTypeEnum()
	{
		FourglstudioEnums.ScriptType scriptTypeEnum = null;
		
		if (null != this.Source && null != this.Source.sourceType) {

			for (FourglstudioEnums.ScriptType fca : FourglstudioEnums.ScriptType.values()) {
				if (fca.getItemIndex().equalsIgnoreCase(this.Source.sourceType)) {
					scriptTypeEnum = fca;
				}
			}

			return scriptTypeEnum;
		}
		
		return null;	
	}

	/**
	 * This overwrites the same Source.sourceType that setDalType writes. An unknown name stores
	 * "".
	 */
	public void setScriptType(String scriptType) {

		if (null == this.Source) {
			Source src = new Source();
			this.Source = src;
		}

		this.Source.sourceType = getScriptTypeIndex(scriptType);
	}

	public String getScriptTypeIndex(String scriptTypeText) {
		String scriptTypeEnum = "";

		for (FourglstudioEnums.ScriptType fca : FourglstudioEnums.ScriptType.values()) {
			if (fca.getItemName().equalsIgnoreCase(scriptTypeText)) {
				scriptTypeEnum = fca.getItemIndex();
			}
		}

		return scriptTypeEnum;
	}

	/**
	 * Works like setLibrariesForController, but a runtime failure such as a null list is logged.
	 * The field is reset before iteration, so a failure leaves it holding whatever was added up to
	 * that point.
	 */
	public void setLinkedLibraries(List<ModuleRelationship> lstLibraries) {

		try {
			// empty existing libraries list
			this.ModuleRelationship = new ArrayList<ModuleRelationship>();

			// add new libraries list to the controller
			Iterator iterator = lstLibraries.listIterator();

			int i = 1;
			while (iterator.hasNext()) {

				ModuleRelationship moduleRel = (ModuleRelationship) iterator.next();
				moduleRel.position = String.valueOf(i);

				this.ModuleRelationship.add(moduleRel);
				i++;
			}

		} catch (RuntimeException e) {
			createMessage("Unable to set the linked library list.", e);
		}
	}

	/**
	 * Compile flags are stored in additionalInstructions, and a null value reads as "".
	 */
	public String getCompileFlags() {

		if (this.additionalInstructions != null) {
			return this.additionalInstructions;
		}
		return "";
	}

	public void setCompileFlags(String additionalInstructions) {
		this.additionalInstructions = additionalInstructions;
	}

	/**
	 * The tools interface version is stored in additionalConstraints, and a null value reads as
	 * "".
	 */
	public String getToolsInterfaceVersion() {
		if (this.additionalConstraints != null) {
			return this.additionalConstraints;
		}
		return "";
	}

	public void setToolsInterfaceVersion(String additionalConstraints) {
		this.additionalConstraints = additionalConstraints;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String getDescription(){
		if(this.description != null){
			return this.description;
		}
		
		return "";
	}
	
	public void setDescription(String description){
		this.description = description;	
	}
	

	/**
	 * Any case of "yes" means expired. A missing controller, module, version or flag throws, which
	 * is logged and reads as false.
	 */
	public boolean isScriptExpiredForController() {
		try {
			if (this.getParentController().DR_Module.getVersion().isExpired
					.equalsIgnoreCase("yes"))
				return true;
			else
				return false;
		} catch (RuntimeException e) {
			createMessage("Unable to set Version tag 'Expired'.", e);
		}
		return false;
	}

	/**
	 * The flag is stored as the text "yes" or "no" on the parent controller's module version.
	 */
	public void setScriptExpiredForController(boolean expired) {
		String strExpired = "";

		if (expired)
			strExpired = "yes";
		else
			strExpired = "no";

		
		try {
			this.getParentController().DR_Module.getVersion().isExpired = strExpired;			
		} catch (RuntimeException e) {
			createMessage("Unable to set Version tag 'Expired'.", e);
		}		
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public List<Attachment> getAttachment() {
		return Attachment;
	}

	public void setAttachment(List<Attachment> attachment) {
		this.Attachment = attachment;
	}

	public String getDocumentation() {
		return documentation;
	}

	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}

	public List<License> getLicense() {
		return License;
	}

	public void setLicense(List<License> license) {
		this.License = license;
	}

	public List<ModuleMessage> getModuleMessage() {
		return ModuleMessage;
	}

	public void setModuleMessage(List<ModuleMessage> moduleMessage) {
		this.ModuleMessage = moduleMessage;
	}

	public List<ModuleRelationship> getModuleRelationship() {
		return ModuleRelationship;
	}

	public void setModuleRelationship(List<ModuleRelationship> moduleRelationship) {
		this.ModuleRelationship = moduleRelationship;
	}

	public boolean isNoObjectID() {
		return noObjectID;
	}

	public void setNoObjectID(boolean noObjectID) {
		this.noObjectID = noObjectID;
	}

	public boolean isNoSourceID() {
		return noSourceID;
	}

	public void setNoSourceID(boolean noSourceID) {
		this.noSourceID = noSourceID;
	}

	public List<Procedure> getProcedure() {
		return Procedure;
	}

	public void setProcedure(List<Procedure> procedure) {
		this.Procedure = procedure;
	}

	/**
	 * An empty Source is created on first access, so this never returns null, unlike reading the
	 * field directly.
	 */
	@Override
	public Source getSource() {
		if (this.Source == null)
			this.Source = new Source();

		return this.Source;
	}

	public void setSource(Source source) {
		Source = source;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	@Override
	public String getVersionID() {
		return versionID;
	}

	public void setVersionID(String versionID) {
		this.versionID = versionID;
	}
	
	/**
	 * Creates the expression on demand, so the script code accessors never face a missing Source
	 * or expression.
	 */
	public expression getScriptExpression()
	{
		if(getSource().expression == null)
			getSource().expression = new expression();
		
		return getSource().expression;
	}
	
	public void setScriptCode(String code)
	{
		getScriptExpression()._cdata=code;
	}
	
	public String getScriptCode()
	{
		return getScriptExpression()._cdata;
	}
}
