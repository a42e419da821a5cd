/*
 * Answers whether workspace files are checked out or changed, according to the CM local registry
 * CMFactory creates for each resource. The two single-resource checks read m_resource, which
 * setResource must set first. The hasCheckedOutOrModifiedComponents overloads walk a project or
 * folder recursively and report true when any file at any depth is checked out or modified. They
 * reuse m_resource for each visited file, so after a walk it holds the last file checked.
 */
package com.calravio.fourglstudio.ui.views;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/*
 * Resource status that depends on the CM local registry created by CMFactory.
 */
public class ResourceStatus {

	/**
	 * Subject of isResourceCheckedOut and isResourceModified; replaced by isCheckedOutOrModified
	 * during every tree walk.
	 */
	private IResource m_resource;

	public ResourceStatus() {
		super();
	}

	public boolean isResourceCheckedOut() {
		boolean isCheckedOut = false;
		IProject project = m_resource.getProject();
		// Only files that belong to a project are looked up in the registry; folders and projects
		// always give false.
		if ((m_resource instanceof IFile) && (project != null)) {
			// Check if the resource is held by the CM Plug-in
			isCheckedOut = CMFactory.createCMLocalRegistry(m_resource).isCheckedout(m_resource);
		}
		return isCheckedOut;
	}

	public boolean isResourceModified() {
		IProject project = m_resource.getProject();
		boolean isModified = false;
		if ((m_resource instanceof IFile) && (project != null)) {
			// Check if the resource is held by the CM Plug-in
			isModified = CMFactory.createCMLocalRegistry(m_resource).isChanged(m_resource);
		}
		return isModified;

	}

	public boolean hasCheckedOutOrModifiedComponents(IProject aProject) {
		boolean viewProject = false;
		try {
			// The loop keeps visiting members after the first hit, so every file of the project is
			// queried.
			IResource[] projectContent = aProject.members();
			for (int i = 0; i < projectContent.length; i++) {
				if (projectContent[i] instanceof IFolder) {
					if (hasCheckedOutOrModifiedComponents((IFolder) projectContent[i])) {
						viewProject = true;
					}
				}
				if (projectContent[i] instanceof IFile) {
					if (isCheckedOutOrModified((IFile) projectContent[i])) {
						viewProject = true;
					}
				}
			}
		} catch (CoreException e) {
			// log unable to retrieve project members
			IStatus logStatus = new Status(IStatus.ERROR, FourglstudioUiPlugin.getDefault().getBundle()
					.getSymbolicName(), 0, "Unable to retrieve Project Members for: " + aProject.getName(), e);

			ILog log = FourglstudioUiPlugin.getDefault().getLog();
			log.log(logStatus);

		}
		return viewProject;
	}

	public boolean hasCheckedOutOrModifiedComponents(IFolder aFolder) {
		boolean viewComponent = false;
		try {
			// Same walk as the project overload; subfolders recurse, so a match at any depth marks
			// the folder.
			IResource[] folderContent = aFolder.members();
			for (int i = 0; i < folderContent.length; i++) {
				if (folderContent[i] instanceof IFolder) {
					if (hasCheckedOutOrModifiedComponents((IFolder) folderContent[i])) {
						viewComponent = true;
					}
				}
				if (folderContent[i] instanceof IFile) {
					if (isCheckedOutOrModified((IFile) folderContent[i])) {
						viewComponent = true;
					}
				}
			}
		} catch (CoreException e) {
			// log unable to retrieve folder members
			IStatus logStatus = new Status(IStatus.ERROR, FourglstudioUiPlugin.getDefault().getBundle()
					.getSymbolicName(), 0, "Unable to retrieve Folder Members for: " + aFolder.getName(), e);

			ILog log = FourglstudioUiPlugin.getDefault().getLog();
			log.log(logStatus);

		}
		return viewComponent;
	}

	public void setResource(IResource re) {
		m_resource = re;
	}

	/**
	 * Sets m_resource first because both checks read it; the modified check runs only when the
	 * file is not checked out.
	 */
	private boolean isCheckedOutOrModified(IResource res) {
		setResource(res);

		if ((isResourceCheckedOut()) || (isResourceModified()))
			return true;
		else
			return false;
	}

}
