package com.calravio.fourglstudio.core.builders;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.build.response.CompileResponse;
import com.calravio.fourglstudio.proxy.build.response.CompileResponseEntry;
import com.calravio.fourglstudio.proxy.build.response.CompileResponseError;
import com.calravio.fourglstudio.proxy.component.SoftwareComponent;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.preferences.IWorkbenchPreferences;
import com.calravio.projectserver.ProjectProperties;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * The builder of the 4GL nature. Each component of the activity whose file or script changed is
 * put to the server when it is checked out, then compiled there; the errors and warnings of the
 * compiler become problem markers on its script (on the component file when it has none). When
 * the Workbench preference says so, the component is verified (VSC) too.
 */
public class FourglStudioBuilder extends IncrementalProjectBuilder
{
	public static final String BUILDER_ID = "com.calravio.fourglstudio.core.fourglStudioBuilder";

	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException
	{
		if (CMFactory.createCMStore(getProject()) == null)
			return null;
		final Set<IFile> components = new LinkedHashSet<IFile>();
		IResourceDelta delta = kind == FULL_BUILD ? null : getDelta(getProject());
		if (delta == null)
			getProject().accept(resource -> {
				collect(resource, components);
				return true;
			});
		else
			// a change of the markers alone (such as those of a verification) is no change of the code
			delta.accept(child -> {
				if (child.getKind() == IResourceDelta.ADDED || (child.getFlags() & IResourceDelta.CONTENT) != 0)
					collect(child.getResource(), components);
				return true;
			});
		for (IFile file : components)
		{
			if (monitor.isCanceled())
				break;
			monitor.subTask(file.getName());
			build(file);
		}
		return null;
	}

	/** Adds the component file of a component file or script that is changed in the activity. */
	private static void collect(IResource resource, Set<IFile> components)
	{
		IFile file = resource instanceof IFile ? FourglStudioFileExtensions.getPropertiesFile((IFile) resource) : null;
		if (file != null && file.exists() && CMFactory.createCMLocalRegistry(file).isChanged(file))
			components.add(file);
	}

	private void build(final IFile file)
	{
		final IBseRuntime runtime = BseRuntimeFactory.createBseRuntime(file);
		ICMLocalRegistry registry = CMFactory.createCMLocalRegistry(file);
		try
		{
			if (registry.isCheckedout(file))
				runtime.putToBseRuntime(file);
			ResponseMessage response = runtime.Compile(new SoftwareComponent(file, false));
			if (response.hasFault())
				throw new CoreException(response.getFaultStatus());
			createMarkers(file, new CompileResponse(response));
			FourglstudioCorePlugin.getDefault().fireResourceChanged(file);
		}
		catch (CoreException e)
		{
			FourglstudioCorePlugin.log(e.getStatus());
			return;
		}
		catch (Exception e)
		{
			FourglstudioCorePlugin.log(new Status(IStatus.ERROR, FourglstudioCorePlugin.PLUGIN_ID, 0,
				"Cannot build " + file.getName(), e));
			return;
		}

		if (!FourglstudioUiPlugin.getDefault().getPreferenceStore().getBoolean(
			IWorkbenchPreferences.PREF_CHECK_VSC_IN_AUTOBUILD) || !new ProjectProperties(file).isVSCEnabled())
			return;
		// the verification waits for the one running (the rule is not one the build may take itself)
		Job job = new Job("Verifying:  " + file.getName()) {
			public IStatus run(IProgressMonitor monitor)
			{
				runtime.executeVSC(file, false);
				return Status.OK_STATUS;
			}
		};
		job.setPriority(Job.LONG);
		job.setRule(VSCSchedulingRule.getInstance());
		job.schedule();
	}

	/** Replaces the problem markers of the component with those of the compiler's errors and warnings. */
	private static void createMarkers(IFile file, CompileResponse response) throws CoreException
	{
		TDEContainer container = new TDEContainer(file);
		IFile target = container.getSourceCode() == null ? file : container.getSourceCode().getTDESourceCodeFile().getFile();
		file.deleteMarkers(FourglstudioCorePlugin.PROBLEM_MARKER, false, IResource.DEPTH_ZERO);
		target.deleteMarkers(FourglstudioCorePlugin.PROBLEM_MARKER, false, IResource.DEPTH_ZERO);
		CompileResponseEntry[] entries = response.getCompileEntries();
		for (int i = 0; entries != null && i < entries.length; i++)
		{
			IMarker marker = target.createMarker(FourglstudioCorePlugin.PROBLEM_MARKER);
			marker.setAttribute(IMarker.SEVERITY,
				entries[i] instanceof CompileResponseError ? IMarker.SEVERITY_ERROR : IMarker.SEVERITY_WARNING);
			marker.setAttribute(IMarker.MESSAGE, entries[i].getMessage());
			if (entries[i].getLine().matches("\\d+"))
				marker.setAttribute(IMarker.LINE_NUMBER, Integer.parseInt(entries[i].getLine()));
		}
	}
}
