/*
 * Stand-in for the ERP connectivity client (com.infor.erpln.jca), which no registry serves:
 * the attributes a List or Show call asks for.
 */
package com.infor.erpln.jca.bdeclient;

import java.util.ArrayList;
import java.util.List;

public class BdeSelection
{
	private final List<String> m_attributes = new ArrayList<String>();

	public void addSelection(String attribute)
	{
		m_attributes.add(attribute);
	}

	public List<String> getSelections()
	{
		return m_attributes;
	}
}
