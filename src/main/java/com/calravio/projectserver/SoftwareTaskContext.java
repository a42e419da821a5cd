package com.calravio.projectserver;

/**
 * An activity of the context of an activity: its components are seen by the activity.
 */
public class SoftwareTaskContext
{
	private String taskName = "";

	public SoftwareTaskContext(String taskName)
	{
		this.taskName = taskName;
	}

	public String getTaskName()
	{
		return taskName;
	}
}
