/*
 * Adds an error or warning overlay to resource labels from problem markers, and asks viewers to
 * refresh labels when the core plugin reports changed problems. The constructor registers the
 * decorator as the core plugin's problems-changed listener, and dispose removes it. For component
 * files, decorate also checks the matching script file beside the component, so markers on either
 * file affect the component's label. problemsChanged gathers the resource, its properties file,
 * and optionally its parent folders, project and descendants, then fires a label change event for
 * them.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.IProblemsChangedListener;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;

public class ProblemsDecorator extends LabelProvider implements ILightweightLabelDecorator, IProblemsChangedListener 
{
	/**
	 * Overlay images are looked up once per decorator instance, when the fields are initialized.
	 */
	private String IMAGE_ERROR = "ovr16/error_co.gif";
	private ImageDescriptor IMAGE_ERROR_DESCR = FourglstudioUiPlugin.getImageDescriptor(IMAGE_ERROR);
	private String IMAGE_WARNING = "ovr16/warning_co.gif";
	private ImageDescriptor IMAGE_WARNING_DESCR = FourglstudioUiPlugin.getImageDescriptor(IMAGE_WARNING);
	
	public ProblemsDecorator() {
		FourglstudioCorePlugin.getDefault().setProblemsChangedListener(this);
	}

	/**
	 * Builds the sibling script path by cutting the file extension off the last segment and
	 * appending the script type's extension. For example, "sales.rpt" with extension "rpt" is cut
	 * to "sales." before the script extension is added. If no such script exists, the component
	 * itself is returned.
	 */
	private IResource getSourceResource(IResource component, FourglStudioFileExtensions.ScriptFileType scriptType) {
		IPath componentPath = component.getProjectRelativePath();
		String sName = componentPath.lastSegment();
		String sNewName = sName.substring(0, sName.length() - component.getFileExtension().length());
		sNewName += scriptType.getExtension();
		componentPath = componentPath.removeLastSegments(1);
		componentPath = componentPath.append(sNewName);
		IResource sourceFile = component.getProject().getFile(componentPath);
		
		if (sourceFile.exists())
			return sourceFile;
		else
			return component;
	}
	
	public void decorate(Object element, IDecoration decoration) {
		IResource resource = (IResource) element;
		IResource resourceSource = null;

/*这里如果是function tables id_function等文件的话，无法检测到error,warning信息
 * 所以，当是这些文件时，要把它们对应的source文件资源读出来{如：function.fp*/ 		
		try {
			// The cast to IFile comes before the instanceof test, so a folder or project throws
			// here. The outer catch then leaves resourceSource null, and a container is decorated
			// from its own markers only.
			FourglStudioFileExtensions.ComponentFileType componentType = FourglStudioFileExtensions.ComponentFileType.getType((IFile) resource);
			
			if((resource instanceof IFile) && componentType  != null) {
				try {
					// Any component type other than these five leaves resourceSource null.
					switch (componentType) {
						case Report:
							resourceSource = getSourceResource(resource, FourglStudioFileExtensions.ScriptFileType.ReportDebugScript);
							break;
						case Library:
							resourceSource = getSourceResource(resource, FourglStudioFileExtensions.ScriptFileType.LibraryScript);
							break;
						case Session:
							resourceSource = getSourceResource(resource, FourglStudioFileExtensions.ScriptFileType.SessionScript);
							break;
						case Function:
							resourceSource = getSourceResource(resource, FourglStudioFileExtensions.ScriptFileType.FunctionScript);
							break;
						case Table:
							resourceSource = getSourceResource(resource, FourglStudioFileExtensions.ScriptFileType.TableScript);
							break;
					}
				} catch (Exception e) {
								
				}
			}
		} catch (Exception e) {
			
		}

//这里element也包括了文件夹，只要该文件夹下面有一文件有error或者warning，则该文件夹也会变为有error或warning状态
		if (resource != null && resource.exists()) {
			try {
				IMarker[] markers = resource.findMarkers("com.calravio.fourglstudio.core.problem", true, IResource.DEPTH_INFINITE);
				boolean errorFound = false;
				boolean warningFound = false;
				for (IMarker marker : markers) {
					// An error ends the scan at once because it outranks any warning. A warning
					// only sets a flag, so a later error can still win. A marker with no severity
					// makes the equals call throw, and the catch below then leaves the label
					// without an overlay.
					Integer markerType = (Integer) marker.getAttribute(IMarker.SEVERITY);
					if (markerType.equals(new Integer(IMarker.SEVERITY_ERROR))) {
						errorFound = true;
						break;
					} else if (markerType.equals(new Integer(IMarker.SEVERITY_WARNING))) {
						warningFound = true;
					}
				}
				// The script file is checked only when the component itself has no error. A
				// component with only a warning can still get the error overlay from its script.
				if (!errorFound && resourceSource != null) {
					markers = resourceSource.findMarkers("com.calravio.fourglstudio.core.problem", true, IResource.DEPTH_INFINITE);
					for (IMarker marker : markers) {
						Integer markerType = (Integer) marker.getAttribute(IMarker.SEVERITY);
						if (markerType.equals(new Integer(IMarker.SEVERITY_ERROR))) {
							errorFound = true;
							break;
						} else if (markerType.equals(new Integer(IMarker.SEVERITY_WARNING))) {
							warningFound = true;
						}
					}
				}

				// At most one overlay is added, and error takes priority over warning.
				if (errorFound)
					decoration.addOverlay(IMAGE_ERROR_DESCR, IDecoration.BOTTOM_LEFT);
				else if (warningFound)
					decoration.addOverlay(IMAGE_WARNING_DESCR, IDecoration.BOTTOM_LEFT);
				
			} catch (Exception e) {
			}
		}
	}
		
	/**
	 * Called by the core plugin when markers change. It collects every resource whose label may
	 * now differ, because a viewer redraws only the elements named in the event.
	 */
	public void problemsChanged(IResource resource, boolean includingParent, boolean includingChildren) {
		List<IResource> resources = new ArrayList<IResource>();
		if (resource != null) {
			
			resources.add(resource);
			
			if (resource instanceof IFile) {
				IFile propertiesFile = FourglStudioFileExtensions.getPropertiesFile((IFile) resource);
				// The identity check keeps a file that is its own properties file from being
				// listed twice.
				if (propertiesFile != null && resource != propertiesFile)
					resources.add(propertiesFile);
			}
			
			if (includingParent) {
				IResource parent = resource.getParent();
				// The walk stops at the workspace root, whose type is neither project nor folder,
				// so the root itself is never added.
				while (parent != null && (parent.getType() == IResource.PROJECT || parent.getType() == IResource.FOLDER)) {
					resources.add(parent);
					parent = parent.getParent();
				}
			}
			
			if (includingChildren && (resource instanceof IContainer)) {
				try {
					IResource[] children = ((IContainer) resource).members();
					if (children != null && children.length > 0) {
						for (IResource child : children)
							problemsChanged(child, false, true);
					}
				} catch (Exception e) {
					FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.ui", 0, Messages.getString("ProblemsDecorator.CannotDecorateChildren") + ": " + resource.getName(), e));
				}
			}
		
			// The event covers only the resource, its properties file and any ancestors.
			// Descendants were already covered by their own events.
			LabelProviderChangedEvent event = new LabelProviderChangedEvent(this, resources.toArray());
			fireLabelProviderChanged(event);
		}
	}

	/**
	 * Unregisters from the core plugin before the LabelProvider's own cleanup, so no further
	 * change notices reach a disposed decorator.
	 */
	@Override
	public void dispose() {
		FourglstudioCorePlugin.getDefault().removeProblemsChangedListener();
		super.dispose();
	}
}
