package com.calravio.fourglstudio.proxy.build;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.w3c.dom.Element;

/**
 * Compile is a toolkit helper class responsible for sending and receiving all 
 * messages between the client and the server for Compile requests. 
 */
public class Compile
{	
	/**
	 * Placeholder codes in the request template.
	 */
	private static final String NAME = "%Name";
	private static final String ISCHECKEDOUT = "%IsCheckedOut";
	
	/**
	 * The template is open at both ends. The constructor wraps it with "@<" plus the BDE name
	 * before it and the same name plus ">" after it. For a name T this gives
	 * "@<T><name>%Name</name><isCheckedOut>%IsCheckedOut</isCheckedOut></T>".
	 */
	private static final String REQUESTTEMPLATE = "><name>%Name</name><isCheckedOut>%IsCheckedOut</isCheckedOut></";
	
	/**
	 * The name of this object's method, as understood by the BDE interface.
	 */
	private static final String METHOD = "Compile";

	/**
	 * Internal reference to the underlying object.
	 */
	private FourglStudioRequestMessage m_requestMessage;
	
	/**
	 * Name of this object as understood by the BDE interface.
	 */
	private String m_bdeName;
	
	/* Constructor is dependent upon the object type that is being compiled. */
	public Compile(String sComponentType)
	{
		// The same BDE name becomes the element name in the request and is the object that execute
		// calls the method on.
		m_bdeName = FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(sComponentType);
	
		String sRequestTemplate = "@<" + m_bdeName + REQUESTTEMPLATE + m_bdeName + ">";
		m_requestMessage = new FourglStudioRequestMessage(FourglstudioProxyPlugin.getDefault(), sRequestTemplate);
	}

	public void setName(String name) 
	{
		m_requestMessage.replaceCode(NAME, name);
	}
	
	/**
	 * The check-out flag is sent as the text "yes" or "no".
	 */
	public void setCheckedOut(boolean isCheckedOut)
	{
		if (isCheckedOut)
		{
			m_requestMessage.replaceCode(ISCHECKEDOUT, "yes");
		}
		else
		{
			m_requestMessage.replaceCode(ISCHECKEDOUT, "no");
		}
	}
	
	/** 
	 * <code>setBdeManager</code> provides an interface to set the bde manager for this toolkit helper.
	 */
	public void setBdeManager(BdeManager p_bdeManager, Element p_cmContext) 
	{
		m_requestMessage.setBdeManager(p_bdeManager, p_cmContext);
	}

	/**
	 * <code>execute</code> executes the show request. 
	 */
	public ResponseMessage execute()
	{
		// The request is sent to the BDE object named by the component type, calling the "Compile"
		// method on it.
		return (m_requestMessage.executeShow(m_bdeName, METHOD));
	} 	

}
