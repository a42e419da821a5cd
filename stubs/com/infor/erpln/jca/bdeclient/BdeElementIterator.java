/*
 * Stand-in for the ERP connectivity client (com.infor.erpln.jca), which no registry serves:
 * the elements a List call returns.
 */
package com.infor.erpln.jca.bdeclient;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class BdeElementIterator
{
	private final Iterator<Element> m_elements;

	public BdeElementIterator(List<Element> elements)
	{
		m_elements = elements.iterator();
	}

	public boolean hasNext()
	{
		return m_elements.hasNext();
	}

	public Element nextElement()
	{
		return m_elements.next();
	}
}
