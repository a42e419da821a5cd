/*
 * Maps a model object to and from an XML document stored in a workspace file, and keeps it in step
 * with later changes to that file. Loading passes a file, its parsed document or an element down
 * to loadXML. Saving walks the object's public fields by reflection in createDOM, hands the DOM to
 * a TDEResource, and then re-parses the written file so the attached TDEPropertiesFile matches
 * disk. After setLongLiving, resourceChanged finds the delta for the attached file, reloads it and
 * tells the model and editor listeners, except while setSaving(true) is in force. dispose undoes
 * the registration made by setLongLiving.
 */
package com.calravio.fourglstudio.proxy.tde;

import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.proxy.tde.concrete.Source;
import com.calravio.fourglstudio.proxy.tde.concrete.Version;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public abstract class TDEProperties extends TDEParentNode implements IResourceChangeListener
{
	/**
	 * These fields are public so that getFields picks them up in convertFieldsToNodes. Each
	 * non-null String becomes a child element named after its field, and Version becomes a nested
	 * element if its class descends from TDEParentNode, so renaming a field changes the XML tag.
	 */
	public Version	Version = null;
	public String	name = null;
	public String	type = null;
	public String	versionID = null;
	public String	description = null;

	/**
	 * Filled by addModelChangedListener and told after each reload in resourceChanged; the editor
	 * listener is kept apart because it also receives fileDeleted.
	 */
	private List 					listeners = null;
	private IModelChangedListener m_editorListener = null;
	
	public void setEditorListener(IModelChangedListener editor){
		m_editorListener = editor;
	}

	/**
	 * The file last loaded or saved. While this is null, save and resourceChanged do nothing,
	 * refresh returns null and validateEdit returns false.
	 */
	private TDEPropertiesFile	m_tdeFile	= null;
	/**
	 * While this is true, resourceChanged ignores every event, so the object's own writes can be
	 * kept from triggering a reload.
	 */
	private boolean m_saving = false;
	
	public TDEProperties()
	{
		listeners = new ArrayList();
	}
	public String getName()
	{
		return (name == null ? "" : name);
	}

	public String getType()
	{
		return type;
	}
	
	public Version getVersion()
	{
		return Version;
	}
	
	public String getSourceExtension()
	{
		return null;
	}
	
	public void setLongLiving(){
		// Only POST_CHANGE events are requested, which matches the type check in resourceChanged.
		// Pair this with dispose, or the workspace keeps calling resourceChanged on this object.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this,
				IResourceChangeEvent.POST_CHANGE);		
	}
	
	public void dispose (){
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);		
	}

	/**
	 * Returns the TDE properties file.
	 * @return TDEPropertiesFile
	 */
	public TDEPropertiesFile getTDEPropertiesFile()
	{
		return m_tdeFile;
	}	
	
	/**
	 * Load the DOM from the IFile
	 * @param file
	 * @throws CoreException 
	 */
	public void load(IFile file) throws CoreException 
	{
		// The constructor parses the file at once, so a parse error surfaces here as a
		// CoreException before m_tdeFile is replaced.
		TDEPropertiesFile tdePropertiesFile = new TDEPropertiesFile(file);
		if (tdePropertiesFile != null)
			load(tdePropertiesFile);		
	}
	
	/**
	 * this method is a utility method to get a particular TDE represenation of the model  as a String
	 * @param tdeName tag name of the element to serialize
	 * @return tde model as a string 
	 */
	
    public String getTDEAsString (String tdeName){
    	// Stays empty and is returned as is when the transform fails.
    	String strTde = "";
    	Document tdeAsDom = null;
    	try {
			tdeAsDom = createDOM();
		} catch (CoreException e1) {
			e1.printStackTrace();
		}
		// Only the first element with this tag anywhere in the tree is serialized. For example,
		// two nested elements with the same tag yield the outer one, which comes first in document
		// order.
		Node nodeTde = tdeAsDom.getElementsByTagName(tdeName).item(0);
		
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();  
			StringWriter stringWriter = new StringWriter(1000);                  
			
			transformer.transform(new DOMSource(nodeTde), new StreamResult(stringWriter)); 
			   
			StringBuffer buffer = stringWriter.getBuffer();    
			strTde = buffer.toString();  
         }catch (TransformerException e){
     		IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", 0, "Cannot retrieve TDE as String for tagname " + tdeName, e);
    		FourglstudioProxyPlugin.log(status);
         }
    	
		 
    	return strTde;
    	 
    }
    /**
     * this method is a utility method to get a particular Xml Document from a String
     * @param xml represenation of a document
     * @return w3c document the resultant document object for the given string
     */
	
    public Document getXmlDocumentFromString(String strDoc){
    	Document l_xmlDoc = null;
  	  	try
  	  	{  
  	  		byte[] bytes;
  	  		// The string is encoded as UTF-8 bytes for the parser. Any failure, including a null
  	  		// string or malformed XML, is logged by the catch below, and null is returned.
  	  		bytes = strDoc.getBytes("UTF-8");
  	  		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);  
  	  		DocumentBuilderFactory domFactory= DocumentBuilderFactory.newInstance();
  	  		domFactory.setIgnoringComments(true);
  	  		// do not resolve external entities or DTDs
  	  		domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
  	  		domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
  	  		domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
  	  		DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
  	  		l_xmlDoc = domBuilder.parse(bais);
  	  	}
  	  	catch (Exception e) 
  	  	{
  			IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", 0, "Cannot retrieve XML Document from String " + strDoc, e);
  			FourglstudioProxyPlugin.log(status);
  		}
    	return l_xmlDoc;
    }
	/**
	 * Load the TDEDocument from the TDEfile
	 * @param file
	 * @throws CoreException 
	 */
	public void load(TDEPropertiesFile file) throws CoreException {
		// The file is attached before its document is loaded, so m_tdeFile points at the new file
		// even if loadXML throws. Passing null detaches the current file.
		setTDEPropertiesFile(file);
		if (file != null)
			load (file.getDocument());		
	}
	
	/**
	 * Load the TDE from the DOM
	 * @param dom
	 */
	public void load(Document dom) throws CoreException {
		loadXML(dom.getDocumentElement());
	}

	/**
	 * Load the TDE from the Node, usually the root node
	 * @param tdeElement
	 */
	public void load(Element tdeElement) throws CoreException {
		loadXML(tdeElement);
	}
 
	/**
	 * Save this 
	 */
	private IResource save (IProject project, boolean create) throws CoreException {

		// Builds the DOM from the current field values and lets TDEResource write it; create is
		// true only when called from createInWorkSpace. The returned resource is used as an IFile
		// and parsed again so that getDocument reflects what was written.
		TDEResource tdeResource = new TDEResource(project, this);
		IResource resource = tdeResource.saveResource(createDOM(), create);
		TDEPropertiesFile tdePropertiesFile = new TDEPropertiesFile((IFile) resource);
		setTDEPropertiesFile(tdePropertiesFile);				
		getTDEPropertiesFile().reload();		
		return resource;
	}
	/**
	 * Create a TDE in the workspace
	 * usually new TDE'S
	 * @param project
	 * @throws CoreException
	 */
	public IResource createInWorkSpace(IProject project) throws CoreException {
		return save(project, true);
	}
	/**
	 * Save any changes made after loading or createInWorkSpace
	 * @throws CoreException
	 */
	public void save() throws CoreException {
		// Without an attached file nothing is written and no error is raised.
		if (m_tdeFile != null)
			save(m_tdeFile.getFile().getProject(), false);
	}

    /**
	 * Save any changes made after loading or createInWorkSpace
	 * @throws CoreException
	 */
	public IResource refresh() throws CoreException {
		// Same as save, but the written resource is returned to the caller.
		if (m_tdeFile != null)
			return save(m_tdeFile.getFile().getProject(), false);
		return null;
	}
	/**
	 * Recursively go through the grammar class and create the DOM based on the 
	 * field name and values
	 * @return  Document the DOM Tree
	 */
	public Document createDOM() throws CoreException {
		Document doc = null;
		try
		{
			DocumentBuilderFactory domFactory= DocumentBuilderFactory.newInstance();
			domFactory.setIgnoringComments(true);
			DocumentBuilder domBuilder = domFactory.newDocumentBuilder();			
			doc = domBuilder.newDocument();		
		    // The root tag is the runtime subclass's simple name, so an instance of a subclass Foo
		    // serializes as <Foo>...</Foo>.
		    String rootName = this.getClass().getSimpleName();                        
			Element rootNode = doc.createElement(rootName);
			doc.appendChild(rootNode);
			
			convertFieldsToNodes(rootNode, this);
			return doc;
		}
		catch (Exception e) 
		{
			// convertFieldsToNodes logs its own per-field failures, so this catch mainly covers
			// parser setup; the error reaches the caller as a CoreException.
			IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", 0, "Unable to create DOM", e);
			throw new CoreException(status);
		}
		
	}
	/**
	 * Grammar classname is converted to Xml Tag and fieldvalue is converted 
	 * to XML element,Cdata Section accordingly.
	 */
	private void convertFieldsToNodes(Element parentNode, TDEParentNode t) {
		Document doc = parentNode.getOwnerDocument();

		// getFields returns public fields, inherited ones included, in no order that Java
		// specifies, so the order of child elements depends on the JVM even though the loop runs
		// backwards.
		Field[] field = t.getClass().getFields();
		for (int index = field.length-1; index != -1; index--)//walk the fields from last to first
		{
			try
			{
				Field f = field[index];
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()))
					continue; // constants such as IResourceChangeListener.PROPERTY_EVENT_MASK are no data
				Object o = f.get(t);
					
				// A null field produces no element at all, so a value left unset is absent from
				// the XML rather than empty.
				if (o != null)
				{					
					if (f.getType().equals(String.class)) {
						// A String field named _cdata is written as a CDATA section directly
						// inside the parent element, without a wrapping element of its own.
						if (f.getName().equals("_cdata")) {
							CDATASection cdataSection = doc.createCDATASection((String)o);
							parentNode.appendChild(cdataSection);						
						} else {
							Element element = doc.createElement(f.getName());
							Text txt = doc.createTextNode((String) o);
							element.appendChild(txt);
							parentNode.appendChild(element);	
						}
					}
					else if (f.getType().equals(List.class))
					{
						// Each list entry becomes a sibling element named after the field: a field
						// items holding two nodes gives two <items> elements. A null entry throws
						// at getClass, and the outer catch then logs it and ends this field's
						// list.
						List list = (List) o;
						for (int i = 0; i < list.size(); i++)
						{
							// An entry whose class does not descend from TDEParentNode is logged
							// and skipped, and the remaining entries are still written.
							if ( isTDEParentNode(list.get(i).getClass()) == false)
							{
								IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", 0, "Unable to handle element " + i + " of field " + f.getName() + " of class " + this.getClass().getName(), null);
								FourglstudioProxyPlugin.log(status);
								continue;
							}
							Element element = doc.createElement(f.getName());
							convertFieldsToNodes(element, ((TDEParentNode) list.get(i)));
							parentNode.appendChild(element);
						}						
					} 
					else
					{
						// Any other non-null field must hold a TDEParentNode descendant; an
						// Integer field, for example, is logged and left out.
						if ( isTDEParentNode(o.getClass()) == false)
						{
							IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", 0, "Unable to handle field " + f.getName() + " of class " + this.getClass().getName() + " (class of field does not extend TDEParentNode)", null);
							FourglstudioProxyPlugin.log(status);
							continue;
						}
						Element element = doc.createElement(f.getName());
						convertFieldsToNodes(element, ((TDEParentNode) o));
						parentNode.appendChild(element);						
					}
				}
			}
			catch (Exception e) 
			{
				// A failure on one field is logged, and the loop goes on with the next field.
				IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", 0, "Cannot access field " + field[index].getName() + " of class " + this.getClass().getName(), e);
				FourglstudioProxyPlugin.log(status);
			}			
		}			
	}

	
	/**
	 * Climbs the superclass chain. TDEParentNode itself or any subclass gives true, and reaching
	 * null above Object gives false. Only classes are checked, not interfaces.
	 */
	private boolean isTDEParentNode(Class clazz)
	{
		if (clazz != null)
		{
			if ( clazz.equals(TDEParentNode.class) )
				return true;
			return isTDEParentNode(clazz.getSuperclass());
		}
		return false;
	}
	
	/**
	 * getField searches the runtime class's public fields first and its superclasses after, so a
	 * subclass field with the same name hides the one declared here. A missing or inaccessible
	 * field becomes a CoreException.
	 */
	private Object getFieldValue(String fieldName) throws CoreException
	{
		Object o = null;
		Field field = null;
		try
		{
			field = this.getClass().getField(fieldName);
		}
		catch (Exception e) 
		{
			IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", 0, "Field " + fieldName + " of class " + this.getClass().getName()	+ " not found", e);
			throw new CoreException(status);
		}
		try
		{
			o = field.get(this);
		} catch ( Exception e)
		{
			IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", 0, "Cannot access field " + fieldName + " of class " + this.getClass().getName(), e);
			throw new CoreException(status);
		}
		return o;
	}

	public String getDescription() throws CoreException {
		// The value is cast to String, so a hiding field of another type makes this throw
		// ClassCastException.
		return (String) getFieldValue("description");
	}
	public String getVersionID() throws CoreException {
		return (String) getFieldValue("versionID");
	}
	
	/**
	 * Sets the TDE properties file.
	 * @param tdeFile The TDE properties file to set
	 */
	public void setTDEPropertiesFile(TDEPropertiesFile tdeFile)
	{
		m_tdeFile = tdeFile;
	}

	public abstract boolean supportsModule();
	
	public abstract Source getSource() throws CoreException;
	
	
	public abstract boolean supportsSource();
	
	/**
	 * workspace.validateEdit receives a null UI context. Both a missing file and a non-OK status
	 * give false.
	 */
	public boolean validateEdit() {
		if (m_tdeFile != null)
		{
			IFile file = m_tdeFile.getFile();
			if (file != null)
			{
				IWorkspace workspace = file.getWorkspace();
				IStatus status = workspace.validateEdit(new IFile[] {file}, null);

				if (status.isOK())
					return true;
			}
		}

		return false;
	}
	
	
	
	
	/**
	 * Membership is tested with contains, which uses equals, so adding the same listener twice
	 * still notifies it only once per change.
	 */
	public void addModelChangedListener(IModelChangedListener listener){
		if (listeners.contains(listener) == false)
			listeners.add(listener);		
	}
	
	public void removeModelChangedListener(IModelChangedListener listener){
		if (listeners.contains(listener) == true)
			listeners.remove(listener);		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.IResourceChangeEvent)
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		
		//  Ignore changes that only touch markers
		if (event.getDelta().getFlags() == IResourceDelta.MARKERS)
			return;		
		
		// checkDelta compares paths against m_tdeFile, so it must not run before a file is
		// attached.
		if (m_tdeFile == null)
			return;

		if (m_saving)
			return;
		if (event.getType() == IResourceChangeEvent.POST_CHANGE){
			// Returns the delta for the attached file, or null when this event does not touch it.
			IResourceDelta resourceDelta = checkDelta(event.getDelta());
			if (resourceDelta != null){
				if (resourceDelta.getKind() == IResourceDelta.CHANGED) {
					// The cast holds because checkDelta only returns deltas whose resource is an
					// IFile.
					IFile file = (IFile)resourceDelta.getResource();
		
					if (file != null){
						try
						{
							// Re-parses the file and reloads the fields. If this or anything after
							// it throws, the empty catch below drops the exception, and listeners
							// not yet reached are not told.
							load(file);
							// A RuntimeException from one listener is printed, and the remaining
							// listeners still run.
							for (Iterator it = listeners.iterator(); it.hasNext();){
								try
								{
									((IModelChangedListener) it.next()).modelChanged();	
								}
								catch (RuntimeException e)
								{
									System.out.println("Refresh page failed after TDE changed on disk");
									e.printStackTrace();
								}
							}
							m_editorListener.modelChanged();
						}catch(Exception e){				
						}  
					}
				}
				//when file deleted / renamed
				if ( resourceDelta.getKind() == IResourceDelta.REMOVED && m_editorListener != null){
					// A delete or a move away from this path reports REMOVED, and only the editor
					// listener hears of it.
					m_editorListener.fileDeleted();
				}
			}
		}
	}
	
	
	/**
	 * Searches depth-first from the given delta. A delta matches when it is a CHANGED delta whose
	 * flags are not just MARKERS, or a REMOVED delta, for an IFile whose full path equals the
	 * attached file's path.
	 */
	private IResourceDelta checkDelta(IResourceDelta delta) {
		
		if (delta != null){
			if (((delta.getKind() == IResourceDelta.CHANGED && delta.getFlags() != IResourceDelta.MARKERS) ||
				 delta.getKind() == IResourceDelta.REMOVED	)	
				 && delta.getResource() instanceof IFile){
						String filePath = delta.getResource().getFullPath().toString();
						String tdePath = m_tdeFile.getFile().getFullPath().toString();
						// The comparison ignores case, so /P/a.x matches an attached /P/A.X.
						if (filePath.equalsIgnoreCase(tdePath)){
							return delta;
						}
			}
			IResourceDelta[] affectedChildren = delta.getAffectedChildren();
			if (affectedChildren != null && affectedChildren.length > 0){
				for (int i = 0; i < affectedChildren.length; i++) { 			
					// The first child in array order whose subtree matches wins; that subtree is
					// searched again to return the result.
					if ( checkDelta(affectedChildren[i]) != null)
						return checkDelta(affectedChildren[i]);		
				}							
			}			
		}
		
		return null;
	}

	public void setSaving(boolean saving)
	{
		m_saving = saving;
	}
	
	public boolean allowDuplicate() {
		return true;
	}
}
