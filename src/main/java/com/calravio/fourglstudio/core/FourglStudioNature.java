/*
 * Adds and removes the 4GL Studio builder in a project's build spec when the nature is configured
 * or deconfigured. Both read a mutable copy of the build commands, change it and write the whole
 * spec back through the project description; setProject must have been called first.
 */
package com.calravio.fourglstudio.core;

import com.calravio.fourglstudio.core.builders.FourglStudioBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The nature of an activity's workspace project (com.calravio.fourglstudio.core.fourglStudio):
 * its project is built by the 4GL Studio builder.
 */
public class FourglStudioNature implements IProjectNature
{
	private IProject m_project;

	public void configure() throws CoreException
	{
		List<ICommand> commands = commands();
		// Returns early when the builder is already listed, so configuring twice adds no duplicate
		// command.
		for (ICommand command : commands)
			if (FourglStudioBuilder.BUILDER_ID.equals(command.getBuilderName()))
				return;
		ICommand command = m_project.getDescription().newCommand();
		command.setBuilderName(FourglStudioBuilder.BUILDER_ID);
		commands.add(command);
		setCommands(commands);
	}

	public void deconfigure() throws CoreException
	{
		List<ICommand> commands = commands();
		// Every command with the builder ID is removed, duplicates included; other builders keep
		// their order.
		commands.removeIf(command -> FourglStudioBuilder.BUILDER_ID.equals(command.getBuilderName()));
		setCommands(commands);
	}

	private List<ICommand> commands() throws CoreException
	{
		// Copied into an ArrayList because the list from Arrays.asList cannot grow or shrink for
		// add and removeIf.
		return new ArrayList<ICommand>(Arrays.asList(m_project.getDescription().getBuildSpec()));
	}

	private void setCommands(List<ICommand> commands) throws CoreException
	{
		IProjectDescription description = m_project.getDescription();
		description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
		m_project.setDescription(description, null);
	}

	public IProject getProject()
	{
		return m_project;
	}

	public void setProject(IProject project)
	{
		m_project = project;
	}
}
