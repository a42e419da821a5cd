package com.calravio.fourglstudio.core.debug;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.bseruntime.IDebugRuntime;
import com.calravio.fourglstudio.core.debug.model.FourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.IFourglStackFrame;
import com.calravio.fourglstudio.proxy.debug.response.GetSourceInfoResponse;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ScriptFileType;
import com.calravio.fourglstudio.proxy.resource.TDEResource;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.ISourceLocator;
import org.eclipse.debug.core.model.IStackFrame;

/**
 * Finds the script of a 4GL stack frame: the script file of the debugged project whose name,
 * without its extension, is the frame's script name. When the project has none, the back end's
 * source info names the component, whose script is looked up in the project, or else returned as
 * a {@link FourglSourceNotFoundInStackframe} the editor offers to get from configuration
 * management.
 */
public class FourglSourceLocator implements ISourceLocator
{
	/**
	 * @return the script file, a {@link FourglSourceNotFoundInStackframe}, or <code>null</code>
	 *         when the frame is no 4GL frame or its component is not known
	 */
	public Object getSourceElement(IStackFrame stackFrame)
	{
		if (!(stackFrame instanceof IFourglStackFrame) || !(stackFrame.getDebugTarget() instanceof FourglDebugTarget))
			return null;
		IFourglStackFrame frame = (IFourglStackFrame) stackFrame;
		FourglDebugTarget target = (FourglDebugTarget) frame.getDebugTarget();
		IProject project = target.getProject();
		try
		{
			IFile script = findScript(project, frame.getName());
			if (script != null)
				return script;
			IDebugRuntime runtime = target.getDebugRuntime();
			ResponseMessage response = runtime == null ? null : runtime.getSourceInfo(frame.getName());
			if (response == null || response.hasFault())
				return null;
			GetSourceInfoResponse info = new GetSourceInfoResponse(response);
			if (info.getComponentName() == null || info.getComponentType() == null)
				return null;
			IFile file = project.getFile(new TDEResource(project, info.getComponentName(), info.getComponentType(), true)
				.filePath());
			if (file.exists())
				return file;
			return new FourglSourceNotFoundInStackframe(frame, project, info.getComponentName(), info.getComponentType());
		}
		catch (CoreException e)
		{
			return null;
		}
	}

	/** The script file of the container (or below it) with the given name without extension. */
	private static IFile findScript(IContainer container, String name) throws CoreException
	{
		for (IResource member : container.members())
		{
			if (member instanceof IContainer)
			{
				IFile script = findScript((IContainer) member, name);
				if (script != null)
					return script;
			}
			else if (member instanceof IFile && ScriptFileType.isSupportedFile((IFile) member)
				&& member.getName().equalsIgnoreCase(name + "." + member.getFileExtension()))
				return (IFile) member;
		}
		return null;
	}
}
