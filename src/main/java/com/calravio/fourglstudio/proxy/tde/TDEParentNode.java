/*
 * Binds XML to objects by reflection: each child element of a node is matched to a public field of
 * the same name. Text is stored in String fields, and nested elements become instances of a class
 * of that same name, which load themselves in turn. loadXML drives the walk and first clears all
 * public fields, so List fields gather only the current document's repeated elements. Nested nodes
 * receive the nearest TDEProperties up the parent chain as their parent, so loading must start
 * from a TDEProperties or from a node whose parent is already set. compare walks the same public
 * fields to check two trees for equal string data.
 */
package com.calravio.fourglstudio.proxy.tde;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TDEParentNode implements ITDEParentNode {

	/**
	 * Nearest TDEProperties owner; setClassValue sets it on nested nodes and reads it when finding
	 * the owner for deeper ones.
	 */
	private TDEProperties parent = null;
	public TDEProperties getParent() {
		return parent;
	}
	public void setParent(TDEProperties parent) {
		this.parent = parent;
	}
	
	public void compare(TDEParentNode toCompare, String[] exclusions) throws Exception
	{
		// getFields returns only public fields, including inherited ones, so non-public state is
		// never compared.
		Field objFields[] = getClass().getFields();
		if (toCompare == null)
		{
			throw new Exception("Component to compare is null at "+ getClass().getName());
		}
		for (int i=0;i<objFields.length;i++)
		{
			try {
				// Fields that are null on this side are skipped, even when the other side has a
				// value.
				if (objFields[i].get(this)!= null)
				{
					if (objFields[i].getType().equals("".getClass()))
					{
						// Appending "" turns a null on the other side into the text "null", so "A"
						// against null compares "A" with "null" and counts as a difference.
						String s1 = objFields[i].get(this)+"";
						String sToCompare = objFields[i].get(toCompare)+"";
						boolean bExclude = false;
						// Exclusions match field names exactly, and the array must not be null.
						for (int j=0; j<exclusions.length;j++)
						{
							if (exclusions[j].equals(objFields[i].getName()))
							{
								bExclude = true;
							}
						}
						if (bExclude == false)
						{
							if (!s1.equals(sToCompare))
							{
								System.out.println(objFields[i].getName()+" = '"+s1+"'");
								System.out.println(objFields[i].getName()+" = '"+sToCompare+"'");
								// For example, field name holding "A" here and "B" there prints
								// both values, then throws "Data differs at Field 'name'".
								throw new Exception("Data differs at Field '"+objFields[i].getName() + "'");
								
							}
						}
					}
					else if (objFields[i].getType().equals(List.class))
					{
						Object object = objFields[i].get(this);
						Object objectToCompare = objFields[i].get(toCompare);
						List list = (List)object;
						List listToCompare = (List) objectToCompare;
						// Lists are compared index by index over this list's length. Only
						// TDEParentNode elements are checked, recursively; elements of any other
						// type are ignored.
						for (int j=0;j<list.size();j++)
						{
							Object o = list.get(j);
							Object oToCompare = listToCompare.get(j);
							if (o instanceof TDEParentNode)
							{
								TDEParentNode node = (TDEParentNode)o;
								TDEParentNode nodeToCompare = (TDEParentNode) oToCompare;
								node.compare(nodeToCompare, exclusions);
							}
						}
					}
					else
					{
						Object o = objFields[i].get(this);
						Object oToCompare = objFields[i].get(toCompare);
						if (o instanceof TDEParentNode)
						{
							TDEParentNode node = (TDEParentNode)o;
							TDEParentNode nodeToCompare = (TDEParentNode) oToCompare;
							node.compare(nodeToCompare, exclusions);
						}
					}
				}
			} catch (Exception e) {
				// Rewrapping keeps only the message of the first difference found.
				throw new Exception(e.getMessage());
			}
		}
	}
	
	
	/**
	 * Sets every public field to null; any field that refuses the write keeps its old value.
	 */
	private void clearInformation()
	{
		Field objFields[] = getClass().getFields();
		for (int i=0;i<objFields.length;i++)
		{
			try {
				objFields[i].set(this,null);
			} catch (Exception e) {
				
			}
		}
	}
	public void loadXML(Node rootNode) throws CoreException{
		// Set all variables to null values
		clearInformation();
		// A null root, or a root with no children, leaves every public field null.
		if (rootNode != null && rootNode.hasChildNodes())
		{
			NodeList objSubNodesList = rootNode.getChildNodes();
			for (int j=0; j<objSubNodesList.getLength();j++)
			{
				Node objNode = objSubNodesList.item(j);
				String nodeName = objNode.getNodeName();
				// A childless CDATA section is stored in _cdata. Any other leaf, including an
				// empty element such as <a/>, goes to setEmptyValue. A whitespace text node here
				// would look for a field named "#text", so the input is expected to have no text
				// between elements.
				if (objNode.hasChildNodes()==false)
				{
					if (objNode.getNodeType() == Node.CDATA_SECTION_NODE && objNode.getNodeValue() != null)
					{
						setSimpleFieldValue(nodeName,objNode.getNodeValue());
					}
					else
					{
						setEmptyValue(nodeName);
					}
				}
				else
				{
					NodeList values = objNode.getChildNodes();
					// An element holding only text, such as <name>abc</name>, sets the String
					// field name to "abc". Anything else with children, including an element that
					// wraps a CDATA section, becomes a nested object through setClassValue.
					if (values.getLength()==1 && values.item(0).getNodeType() == Node.TEXT_NODE){
						setSimpleFieldValue(nodeName,values.item(0).getNodeValue());
					}
					else if (values.getLength()>0){
						setClassValue(nodeName, objNode);
					}
				}
			}
		}
	}

	/**
	 * Gives a field its empty form when its element has no content: a String field gets "", a List
	 * field gets an existing or new empty list, and any other field gets a fresh instance of the
	 * class named like the element. An unknown field name throws.
	 */
	private void setEmptyValue(String variableName) throws CoreException
	{
		Field fld = null;
		if (variableName != null)
		{
			try {
				fld = getClass().getField(variableName);
			} catch (Exception e) {
				IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.proxy",0,"Field "+variableName+" of class "+this.getClass().getName()+" not found",e);
				throw new CoreException(status);
			}
			if (fld != null)
			{
				if (fld.getType().equals("".getClass()))
				{
					setSimpleFieldValue(variableName,"");
				}
				
				else if (fld.getType().equals(List.class))
				{
					setComplexFieldValue(fld, null);
				}
				else
				{
					// Get class instance for class specified in classname
					Class c = getClass(variableName);
					Object classInstance = null; 
					if (c!=null)
					{
						try {
							classInstance = c.newInstance();
						} catch (Exception e) {
							IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.proxy",0,"Unable to instantiate class "+c.getName(),e);
							throw new CoreException(status);
						}
						// Place instance classInstance into fld of this
						
						setComplexFieldValue(fld, classInstance);
					}
				}			
			}
		}
		else
		{
			IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.proxy",0,"Variable name is null",null);
			throw new CoreException(status);
		}
	}
		
	private void setSimpleFieldValue(String variableName, String value) throws CoreException
	{
		Field fld = null;
		// The DOM names a CDATA node "#cdata-section", and this maps it to the field _cdata.
		String fieldName = (variableName.equalsIgnoreCase("#cdata-section")?"_cdata":variableName);
		String fieldValue = (value == null?"":value);
		if (fieldName != null)
		{
			try {
				// Get field of class that corresponds to variable name
				fld = getClass().getField(fieldName);
			} catch (Exception e) {
				IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.proxy",0,"Field "+fieldName+" of class "+this.getClass().getName()+" not found",e);
				throw new CoreException(status);
			}
			try {
				// Fields that are not Strings are left unchanged without error; only a missing
				// field throws.
				if (fld != null && fld.getType().equals("".getClass()))
				{
					fld.set(this,fieldValue);
				}
			} catch (Exception e) {
				IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.proxy",0,"Cannot access field "+ fieldName + " of class "+ this.getClass().getName(),e);
				throw new CoreException(status);
			}
		}
		else
		{
			IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.proxy",0,"Variable name is null",null);
			throw new CoreException(status);
		}
		
	}
	
	/**
	 * Looks in this object's own package first, then in the concrete subpackage, then in the tde
	 * package. For example, "Column" tries <own package>.Column, then concrete.Column, then
	 * tde.Column, and throws only when all three fail. An element's name must serve as both the
	 * field name and the class name.
	 */
	protected Class getClass(String className) throws CoreException
	{
		Class c = null;
		try {
			c = Class.forName(this.getClass().getPackage().getName()+"."+className);
		} catch (Exception e) {
			try {
				c = Class.forName("com.calravio.fourglstudio.proxy.tde.concrete."+className);
			} catch (Exception e1) {
				try {
					c = Class.forName("com.calravio.fourglstudio.proxy.tde."+className);
				} catch (Exception e2) {
					IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.proxy",0,"Class "+className+" not found",null);
					throw new CoreException(status);
				}
			}
		}
		return c;
	}
	
	protected void setClassValue(String className, Node rootNode) throws CoreException
	{
		Field fld = null;
		if (className != null)
		{
			try {
				fld = getClass().getField(className);
			} catch (Exception e) {
				IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.proxy",0,"Field "+className+" of class "+this.getClass().getName()+" not found",e);
				throw new CoreException(status);
			}
			if (fld != null)
			{
				// Get class instance for class specified in classname
				Class c = getClass(className);
				Object classInstance = null; 
				if (c!=null)
				{
					try {
						classInstance = c.newInstance();
					} catch (Exception e) {
						IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.proxy",0,"Unable to instantiate class "+c.getName(),e);
						throw new CoreException(status);
					}
					try {
						if (classInstance instanceof TDEParentNode)
						{
							// Climbs from this node to the nearest TDEProperties, so this node or
							// one of its ancestors must be a TDEProperties.
							TDEParentNode node = this;
							TDEProperties parent = null;
							while (!(node instanceof TDEProperties))
							{
								node = node.getParent();
							}
							parent = (TDEProperties)node;
							((TDEParentNode)classInstance).setParent(parent);
						}
						// loadXML is found through the ITDEParentNode interface and invoked on the
						// new instance, so the call runs the subclass's own override.
						Method m = getLoadXMLMethod(c);
						if (m!= null)
						{
							m.invoke(classInstance, new Object[] { rootNode});
						}
					} catch (Exception e) {
						// Reflective invoke wraps the nested error, and the wrapper's message can
						// be null. In that case the cause's message is used, so the nested failure
						// text appears in the status.
						String mess = e.getMessage();
						if (mess == null)
						{
							mess = e.getCause().getMessage();
						}
						IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.proxy",0,"Unable to load xml in class " + c.getName() + " (" + mess + ")",e);
						throw new CoreException(status);
					}
					// Place instance classInstance into fld of this
					
					setComplexFieldValue(fld, classInstance);
				}
			}
		}
		else
		{
			IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.proxy",0,"Class name is null",null);
			throw new CoreException(status);
		}
	}
	
	/**
	 * Checks the interfaces that c declares directly for ITDEParentNode, matching by name, and
	 * climbs the superclasses until it finds one. It returns null once the chain passes Object,
	 * and any subclass of TDEParentNode resolves through TDEParentNode itself.
	 */
	private Method getLoadXMLMethod(Class c)
	{
		Method method = null;
		if (c != null)
		{
			Class[] interfaces = c.getInterfaces();
			for (int i=0;i<interfaces.length;i++)
			{
				if (interfaces[i].getName().equals(ITDEParentNode.class.getName()))
				{
					Method[] methods =  interfaces[i].getMethods();
					for (int j=0;j<methods.length;j++)
					{
						if (methods[j].getName().equals("loadXML"))
						{
							method = methods[j];
						}
					}
				}
			}
			if (method == null)
			{
				method = getLoadXMLMethod(c.getSuperclass());
			}
		}
		return method;
	}
	
	private void setComplexFieldValue(Field fld, Object value) throws CoreException
	{
		try {
			if (fld.getType().equals(List.class))
			{
				List fieldValue = (List) fld.get(this);
				// The list is created on first use, so an empty element still leaves an empty list
				// rather than null.
				if (fieldValue == null)
				{
					List newList = new ArrayList<>();
					fld.set(this,newList);
					fieldValue = (List) fld.get(this);					
				}
				if (value != null)
				{
					fieldValue.add(value);
					fld.set(this,fieldValue);
				}
			}
			else
			{
				fld.set(this,value);
			}
		} catch (Exception e) {
			IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.proxy",0,"Cannot access field "+ fld.getName() + " of class "+ this.getClass().getName(),e);
			throw new CoreException(status);
		}	
	}
	
	/**
	 * Builds an ERROR status with this plugin's id and code 0. The exception is returned, not
	 * thrown, so callers write throw createCoreException(...).
	 */
	protected CoreException createCoreException(Exception e, String msg)
	{
		IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.proxy",0,msg,e);
		return new CoreException(status);
	}
	
	/**
	 * Accepts yes, no, 1 or 2 in any letter case; anything else throws "Invalid boolean value".
	 */
	protected void checkBoolean(String text) throws CoreException
	{
		if (!text.equalsIgnoreCase("no") && !text.equalsIgnoreCase("yes") && !text.equalsIgnoreCase("2") && !text.equalsIgnoreCase("1"))
		{
			throw createCoreException(null,"Invalid boolean value");
		}
	}
}
