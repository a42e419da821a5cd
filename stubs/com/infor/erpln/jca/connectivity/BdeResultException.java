/*
 * Stand-in for the ERP connectivity client (com.infor.erpln.jca), which no registry serves:
 * the server refused a call; the message says why.
 */
package com.infor.erpln.jca.connectivity;

import com.infor.erpln.jca.bdeclient.BdeMessage;

public class BdeResultException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final BdeMessage m_message;

	public BdeResultException(String text)
	{
		super(text);
		m_message = new BdeMessage(text, null);
	}

	public BdeMessage getBdeMessage()
	{
		return m_message;
	}
}
