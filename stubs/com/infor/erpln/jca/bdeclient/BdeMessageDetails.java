/*
 * Stand-in for the ERP connectivity client (com.infor.erpln.jca), which no registry serves:
 * the messages nested in a server message.
 */
package com.infor.erpln.jca.bdeclient;

import java.util.List;

public class BdeMessageDetails
{
	private final List<BdeMessage> m_messages;

	public BdeMessageDetails(List<BdeMessage> messages)
	{
		m_messages = messages;
	}

	public BdeMessageIterator getMessages()
	{
		return new BdeMessageIterator(m_messages);
	}
}
