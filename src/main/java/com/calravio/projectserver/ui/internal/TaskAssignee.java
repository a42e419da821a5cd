package com.calravio.projectserver.ui.internal;

/**
 * An assignee of an activity, as a row of the assignee grid.
 */
public class TaskAssignee
{
	private String m_assignee = "";

	public String getAssignee()
	{
		return m_assignee;
	}

	public void setAssignee(String assignee)
	{
		m_assignee = assignee;
	}
}
