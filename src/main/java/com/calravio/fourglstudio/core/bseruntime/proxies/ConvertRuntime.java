package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

/**
 * Request to the BSE that converts a component to runtime.
 */
public class ConvertRuntime extends FourglStudioRequestMessage {
	
	//FglStudio BDE's method name
	private static final String METHOD = "ConvertToRuntime";
	
	//BDE request format 
	private static final String REQUESTTEMPLATE = "@<%tdeName><name>%Name</name><type>%Type</type></%tdeName>";

	//template variables
	private static final String NAME = "%Name";
	private static final String TYPE = "%Type";
	private static final String TDENAME = "%tdeName";
   
	//holder for the class name
	private String m_tdeName;  

	/**
	 * Type and BDE name are filled in before the file name. No later replacement then runs over
	 * text taken from the file name. With BDE name "X", type "t" and file "a", the request reads
	 * "@<X><name>a</name><type>t</type></X>".
	 */
	public ConvertRuntime(FourglStudioFileExtensions.ComponentFileType component, String filename){
		super(FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE);
		
		setType(component.getItemType());
		setTdeName(component.getItemBdeName());
		setName(filename);
	}

  /**
   * Submit the command to the BSE, and execute it.
   * 
   * @return	Returns a Response Object with information about the outcome.
   */
	public ResponseMessage execute(){
		// The target is the component's own BDE, taken from m_tdeName, not a fixed business
		// object.
		ResponseMessage msg = super.executeBde(m_tdeName, METHOD);
		return msg;
	}

  /**
   * Set the name of the component.
   * 
   * @param name	The name of the component.
   */
	private void setName(String name){
		super.replaceCode(NAME, name);
	}

  /**
   * Set the type of the component.
   * 
   * @param type	The type of the component.
   */
	private void setType(String type){
		super.replaceCode(TYPE, type);
	}

  /**
   * Set the BDE name the request is sent to.
   * 
   * @param classname	The BDE name of the component.
   */
	private void setTdeName(String classname){
		// Kept because execute needs the same name as the request target. %tdeName is both the
		// opening and the closing tag in the template.
		m_tdeName = classname;
		super.replaceCode(TDENAME, classname);
	}
}
