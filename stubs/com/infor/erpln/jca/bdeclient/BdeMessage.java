/*
 * Stand-in for the ERP connectivity client (com.infor.erpln.jca), which no registry serves:
 * a message of the server, with the messages nested in it.
 */
package com.infor.erpln.jca.bdeclient;

public class BdeMessage
{
	private final String m_text;
	private final BdeMessageDetails m_details;

	public BdeMessage(String text, BdeMessageDetails details)
	{
		m_text = text;
		m_details = details;
	}

	public String getMessageText()
	{
		return m_text;
	}

	public BdeMessageDetails getMessageDetails()
	{
		return m_details;
	}
}
