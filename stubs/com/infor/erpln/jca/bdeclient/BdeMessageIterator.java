/*
 * Stand-in for the ERP connectivity client (com.infor.erpln.jca), which no registry serves.
 */
package com.infor.erpln.jca.bdeclient;

import java.util.Iterator;
import java.util.List;

public class BdeMessageIterator
{
	private final Iterator<BdeMessage> m_messages;

	BdeMessageIterator(List<BdeMessage> messages)
	{
		m_messages = messages.iterator();
	}

	public boolean hasMoreElements()
	{
		return m_messages.hasNext();
	}

	public BdeMessage nextElement()
	{
		return m_messages.next();
	}
}
