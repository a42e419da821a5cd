/*
 * Stand-in for the ERP connectivity client (com.infor.erpln.jca), which no registry serves:
 * the connection to one connection point of the ERP server. It hands every call to the in-process
 * stand-in server (com.infor.erpln.jca.server.ErpServer) of the point's data folder, with the
 * controlling attributes and the additional control area element set for the call.
 */
package com.infor.erpln.jca.connectivity;

import com.infor.erpln.jca.bdeclient.BdeElementIterator;
import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.infor.erpln.jca.bdeclient.BdeSelection;
import com.infor.erpln.jca.server.ErpServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;

public class BdeManager
{
	private static final String SEPARATOR = ":;:";

	private final ErpServer m_server;
	private final String m_connectionPointID;
	private Element m_controlAreaElement = null;
	// names of the controlling attributes of the next call, by index, and their values
	private final List<String> m_controlNames = new ArrayList<String>();
	private final Map<Integer, String> m_controlValues = new HashMap<Integer, String>();
	private String m_information = null;
	private boolean m_closed = false;

	BdeManager(ErpServer server, String connectionPointID)
	{
		m_server = server;
		m_connectionPointID = connectionPointID;
	}

	public BdeFilter createBdeFilter()
	{
		return new BdeFilter();
	}

	public BdeSelection createBdeSelection()
	{
		return new BdeSelection();
	}

	// The setters wait for a call running under this manager's lock (the callers' RequestMessage holds it while it
	// sets the controlling attributes and calls), so that another caller's reset does not fall into that call.

	public synchronized void setAdditionalControlAreaElement(Element element)
	{
		m_controlAreaElement = element;
	}

	/**
	 * @param metaData "method;attribute;in|out;true" for each attribute, separated by ":;:"
	 */
	public synchronized void setSpecificControlAttributeMetaData(String metaData)
	{
		m_controlNames.clear();
		m_controlValues.clear();
		if (metaData == null || metaData.length() == 0)
			return;
		for (String attribute : metaData.split(SEPARATOR))
		{
			String[] parts = attribute.split(";");
			m_controlNames.add(parts.length > 1 ? parts[1] : parts[0]);
		}
	}

	public synchronized void setSpecificControlAttribute(int index, String value)
	{
		m_controlValues.put(Integer.valueOf(index), value);
	}

	public String getSpecificControlAttribute(int index)
	{
		return m_controlValues.get(Integer.valueOf(index));
	}

	public BdeElementIterator executeList(String businessObject, String method, BdeSelection selection,
		BdeFilter filter) throws BdeResultException
	{
		return executeList(businessObject, method, selection, filter, 0);
	}

	public BdeElementIterator executeList(String businessObject, String method, BdeSelection selection,
		BdeFilter filter, int maxNoOfObjects) throws BdeResultException
	{
		return new BdeElementIterator(m_server.list(call(), businessObject, method, selection, filter,
			maxNoOfObjects));
	}

	public BdeElementIterator executeSpecialList(String businessObject, String method, BdeSelection selection,
		Element request) throws BdeResultException
	{
		return new BdeElementIterator(m_server.specialList(call(), businessObject, method, selection, request));
	}

	/**
	 * @return the element found, or <code>null</code> with the reason as information
	 */
	public Element executeShow(Element request, String method, BdeSelection selection, BdeFilter filter)
		throws BdeResultException
	{
		ErpServer.Call call = call();
		Element response = m_server.show(call, request, method, selection, filter);
		m_information = call.getInformation();
		return response;
	}

	public Element executeMethod(Element request, String method) throws BdeResultException
	{
		ErpServer.Call call = call();
		Element response = m_server.method(call, request, method);
		m_information = call.getInformation();
		return response;
	}

	public boolean hasInformation()
	{
		return m_information != null;
	}

	public IStatus getStatusFromInformation()
	{
		return new Status(IStatus.ERROR, JCAPlugin.PLUGIN_ID, m_information);
	}

	public void closeConnection()
	{
		m_closed = true;
	}

	private ErpServer.Call call() throws BdeResultException
	{
		if (m_closed)
			throw new BdeResultException("Connection " + m_connectionPointID + " is closed");
		m_information = null;
		Map<String, String> attributes = new HashMap<String, String>();
		for (int i = 0; i < m_controlNames.size(); i++)
			attributes.put(m_controlNames.get(i), m_controlValues.get(Integer.valueOf(i)));
		return new ErpServer.Call(m_controlAreaElement, attributes);
	}
}
