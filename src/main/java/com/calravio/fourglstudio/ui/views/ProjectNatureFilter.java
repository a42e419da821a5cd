package com.calravio.fourglstudio.ui.views;

import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.bseruntime.proxies.FourglStudioVersion;
import com.calravio.fourglstudio.proxy.preferences.ConnectionConfigurationList;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;

import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * This class hides open projects without the 4GL Studio project nature and IFile objects that are not
 * supported component files. Projects with problems in their properties are recorded.
 */
public class ProjectNatureFilter extends ViewerFilter {

	/**
	 * Vector of problem activities found in configuration files.
	 */
	private Vector<ProjectProperties> m_problemActivitiesConfiguration = new Vector<ProjectProperties>();
	/**
	 * Vector of problem activities found in project properties.
	 */
	private Vector<ProjectProperties> m_problemActivitiesProjectProperties = new Vector<ProjectProperties>();

	/**
	 * Checks for problem activities in params file
	 * 
	 * @return true if problems with activities in params
	 */
	public boolean hasActivitiesConfiguration() {
		// These lists only grow; nothing in this class clears them between filter passes.
		return (m_problemActivitiesConfiguration.size() != 0);
	}

	/**
	 * Retrieve any problem activities in params file found during the filter process
	 * 
	 * @return list of problem activities, or empty list if none
	 */
	public ProjectProperties[] getActivitiesConfiguration() {
		// Returns a copy; an empty array when nothing was recorded.
		ProjectProperties[] list = new ProjectProperties[m_problemActivitiesConfiguration.size()];
		m_problemActivitiesConfiguration.copyInto(list);
		return list;
	}

	/**
	 * Checks for problem activities in project properties
	 * 
	 * @return true if problems with activities in properties
	 */
	public boolean hasActivitiesProjectProperties() {
		return (m_problemActivitiesProjectProperties.size() != 0);
	}

	/**
	 * Retrieve any problem activities in properties files found during the filter process
	 * 
	 * @return list of problem activities, or empty list if none
	 */
	public ProjectProperties[] getActivitiesProjectProperties() {

		ProjectProperties[] list = new ProjectProperties[m_problemActivitiesProjectProperties.size()];
		m_problemActivitiesProjectProperties.copyInto(list);

		return list;
	}

	/**
	 * Return false for open projects without the 4GL Studio nature and for unsupported files, otherwise true
	 * 
	 * @param viewer
	 * @param parentElement
	 * @param element
	 * @return boolean
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Closed projects skip the nature check and reach the final return true, so they stay
		// visible.
		if (element instanceof IProject) {
			if (((IProject) element).isOpen()) {
				try {
					// Store the possible 4GL Studio project
					IProject possibleFourGLStudioProject = (IProject) element;
					// Check if the possibleFourGLStudioProject has the 4GL Studio project nature
					if (possibleFourGLStudioProject.getNature("com.calravio.fourglstudio.core.fourglStudio") == null) {
						// If this is not an 4GL Studio project, return false
						return false;
					} else {

						ProjectProperties projectProps = new ProjectProperties(possibleFourGLStudioProject);
						new ConnectionConfigurationList();
						// A project whose properties check fails is recorded but still shown.
						boolean isOK = projectProps.isExistingOrApplicationOrSoftwareProjectChanged();
						if (isOK == false) {
							m_problemActivitiesProjectProperties.add(projectProps);
						}
						else {
							// check if we ever checked the version
							if (!FourglstudioCorePlugin.isVersionChecked()) {
								// Establish a connection with the backend to verify the fourG version
								
								IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(possibleFourGLStudioProject);
								FourglStudioVersion fsv = bseRuntime.validateVersion();
								// A null version means no connection. The checks are tried in
								// order and only the first failure gets a dialog.
								if (null==fsv) {
									showUnableToEstablishConnectionDialog ();
								}
								else if (!fsv.isValidFourglStudioVersion()) {
									showInvalidFourglStudioDialog(fsv);
								}
								else if (!fsv.isValidErpLnToolsVersion()) {
									showInvalidErpLnToolsDialog(fsv);
									}
							}
						}
						return true;
					}
				} catch (CoreException ce) {
					// A project whose nature cannot be read is logged and shown rather than
					// hidden.
					IStatus logStatus = new Status(IStatus.ERROR, FourglstudioUiPlugin.getDefault().getBundle()
							.getSymbolicName(), 0, "Cannot retrieve the Project Nature of element " + element.toString(),
							ce);

					ILog log = FourglstudioUiPlugin.getDefault().getLog();
					log.log(logStatus);

					return true; // option to show the object
				}
			}
		}
		// Files are shown only when they are supported component files; any other element type is
		// shown.
		if (element instanceof org.eclipse.core.resources.IFile) {
			
			IFile file = (IFile) element;
			if (FourglStudioFileExtensions.ComponentFileType.isSupportedFile(file)) {
				return true;
			} else {
				return false;
			}
		}

		return true;
	}

	private void showInvalidFourglStudioDialog (FourglStudioVersion fsv) {
		// 2. show a message ERP LN StudioVersion x - MinimalVersion y is needed
		String strMessage=
		"Invalid ERP LN Studio version: 7.6.1.0132.\n " +
		"Minimal required version: " + fsv.getRequiredFourglStudioVersion () + "\n " +
		"You need to install the latest version of ERP LN Studio.";
		// INFO severity, although it is shown through the error-dialog helper.
		IStatus l_Status = new Status(IStatus.INFO,
				"com.calravio.fourglstudio.core.plugin", IStatus.INFO,
				strMessage, null);
		FourglstudioUiPlugin.viewErrorMessageDialog(
				"Invalid ERP LN Studio Version", 
				strMessage, l_Status);
		

}

	private void showInvalidErpLnToolsDialog(FourglStudioVersion fsv) {
		// 2. show a message ERP LN Tools version x - MinimalVersion y is needed
		String strMessage=
			"Invalid ERP LN Tools version: " + fsv.getCurrentErpLnToolsVersion() +".\n " +
			"Minimal required version:" + "8.4.1.0000" + "\n " +
			"You need to install the latest version of ERP LN Tools.";
		IStatus l_Status = new Status(IStatus.INFO,
				"com.calravio.fourglstudio.core.plugin", IStatus.INFO,
				strMessage, null);
		FourglstudioUiPlugin.viewErrorMessageDialog(
				"Invalid ERP LN Tools Version", 
				strMessage, l_Status);
		
	}

	private void showUnableToEstablishConnectionDialog() {
		String strMessage=
			"Unable to establish a connection with backend.\nPlease check your Development- and Runtime connection settings.";
		IStatus l_Status = new Status(IStatus.INFO,
				"com.calravio.fourglstudio.core.plugin", IStatus.INFO,
				strMessage, null);
		FourglstudioUiPlugin.viewErrorMessageDialog(
				"Unable to establish a connection.", 
				strMessage, l_Status);
	}
}
