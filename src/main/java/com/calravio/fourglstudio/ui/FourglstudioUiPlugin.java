/*
 * Activates the 4GL Studio UI bundle. On start it starts the bundle's other plug-in classes in a
 * fixed order with the same BundleContext, installs the UI debug status handler and loads shared
 * images; on stop it stops those plug-ins in reverse order. The constructor stores the instance in
 * a static field, and the static helpers for logging, images, preferences and dialogs reach the
 * plug-in through it. The class also opens component editors and selects resources in the Activity
 * Explorer. It keeps the copy, paste, first, up, down and last handler activations as static state
 * that other classes set and read.
 */
package com.calravio.fourglstudio.ui;

import com.calravio.fourglcm.proxy.FourglcmProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.help.FourglstudioHelpPlugin;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.ui.debug.UIDebugStatusHandler;
import com.calravio.fourglstudio.ui.views.TaskExplorer;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.infor.erpln.jca.connectivity.JCAPlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.internal.ui.ImageDescriptorRegistry;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.IHandlerActivation;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop. It starts the other plug-in classes of the
 * 4GL Studio bundle with its own BundleContext.
 */
public class FourglstudioUiPlugin extends AbstractUIPlugin
{
	// The shared instance.
	private static FourglstudioUiPlugin plugin;
	/**
	 * Plug-in id given to the Status objects this class logs.
	 */
	public static final String PLUGIN_ID = "com.calravio.fourglstudio.ui";

	/**
	 * Preference key of the attachment folder read by getAdditionalFileAttachmentPath.
	 */
	private static final String ATTACHMENT_PATH = "AdditionalFileAttachmentPath";
	/**
	 * Component icons are looked up as components/<item type>.gif under the icons folder; see
	 * getComponentImage.
	 */
	private static final String ICON_COMPONENT_FOLDER = "components/";
	private static final String ICON_EXT = ".gif";

	/**
	 * Assigned in start from the image registry, so they are null until start has run; the
	 * registry owns the images, so callers should not dispose them.
	 */
	public static Image IMAGE_CHECK_IN = null;
	public static Image IMAGE_QUICK_LAUNCH = null;
	public static Image IMAGE_SEARCH_COMP = null;
	public static Image IMAGE_CLEAN_WS = null;
	public static Image IMAGE_RECOVER_WS = null;
	public static Image IMAGE_VSC_VIEW = null;

	/**
	 * Created on the first call to getImageDescriptorRegistry and reused afterwards.
	 */
	private static ImageDescriptorRegistry m_imageDescriptorRegistry = null;

	/**
	 * Stored by other classes through the setters below; this class only keeps them and never
	 * activates or deactivates them.
	 */
	private static IHandlerActivation m_handlerActivationCopy = null;
	private static IHandlerActivation m_handlerActivationPaste = null;
	private static IHandlerActivation m_handlerActivationPasteChildren = null;
	private static IHandlerActivation m_handlerActivationFirst = null;
	private static IHandlerActivation m_handlerActivationUp = null;
	private static IHandlerActivation m_handlerActivationDown = null;
	private static IHandlerActivation m_handlerActivationLast = null;

	// The other plug-in classes of this bundle, in start order
	private Plugin[] m_plugins = null;

	// Resource bundle.
	private ResourceBundle resourceBundle;

	/**
	 * The constructor.
	 */
	public FourglstudioUiPlugin()
	{
		super();
		// Stored before start runs, so getDefault and the static helpers can reach the instance
		// from then on.
		plugin = this;
	}

	/**
	 * This method is called upon plug-in activation.
	 * 
	 * @param context BundleContext
	 * 
	 * @throws Exception
	 */
	public void start(BundleContext context) throws Exception
	{
		// Runs first, so the UI plug-in is active before the other plug-ins start.
		super.start(context);
		// The array order is the start order; stop walks the same array backwards, so a plug-in
		// listed later is stopped before the ones listed ahead of it.
		m_plugins = new Plugin[] {
			new JCAPlugin(),
			new ConnectivityProxyPlugin(),
			new FourglstudioProxyPlugin(),
			new FourglcmProxyPlugin(),
			new FourglstudioCorePlugin(),
			new FourglstudioHelpPlugin(),
			new ProjectserverPlugin() };
		// Each plug-in is started with this bundle's context. An exception from one aborts start,
		// and the plug-ins after it stay unstarted.
		for (Plugin other : m_plugins)
			other.start(context);
		// Set only after the core plug-in has started in the loop above.
		FourglstudioCorePlugin.setDebugStatusHandler(new UIDebugStatusHandler());

		// getImage registers each icon in the image registry on first use, so these calls also
		// fill the registry.
		IMAGE_CHECK_IN = getImage("checkin.gif");
		IMAGE_QUICK_LAUNCH = getImage("quick_launch.gif");
		IMAGE_SEARCH_COMP = getImage("lookingglass.gif");
		IMAGE_CLEAN_WS = getImage("clear_ws.gif");
		IMAGE_RECOVER_WS = getImage("recover_ws.gif");
		IMAGE_VSC_VIEW = getImage("vsc_view.gif");
	}

	/**
	 * This method is called when the plug-in is stopped.
	 *  
	 * @param context BundleContext
	 * 
	 * @throws Exception
	 */
	public void stop(BundleContext context) throws Exception
	{
		// Stops the plug-ins in the reverse of the start order, then the superclass last,
		// mirroring start.
		for (int i = m_plugins.length - 1; i >= 0; i--)
			m_plugins[i].stop(context);
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static FourglstudioUiPlugin getDefault()
	{
		return plugin;
	}

	public static void log(IStatus status) 
	{ 
		// Reaches the log through the shared instance set by the constructor.
		getDefault().getLog().log(status); 
	}

	public static void log(CoreException e) 
	{ 
		// Logs the status carried by the exception.
		log(e.getStatus()); 
	}

	//====================================================================================
	// Method: isEmpty
	//
	/**
	 * This method returns true if the string is <code>null</code> or empty 
	 * (composed only of spaces)
	 */
	public static boolean isEmpty(String sText)
	{
		// For example, null, "" and "   " give true, while " a " gives false; trim strips all
		// characters up to U+0020, so tabs and line breaks count as blank too.
		return sText == null || sText.trim().equals("");
	}

	public static ImageDescriptor getImageDescriptor(String name) 
	{
		// Icons are resolved relative to the bundle root; for example, name "checkin.gif" gives
		// <bundle root>/icons/checkin.gif.
		String iconPath = "icons/";
		try 
		{
			URL installURL = plugin.getBundle().getEntry("/");
			URL url = new URL(installURL, iconPath + name);
			return ImageDescriptor.createFromURL(url);				
		}
		catch (MalformedURLException e) 
		{
			// A malformed URL yields the missing-image descriptor instead of an exception; a
			// well-formed URL to an absent file is not detected here.
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}

	/**
	 * Returns the image of the icon, kept in the plug-in's image registry.
	 */
	public static Image getImage(String name)
	{
		// Registers the descriptor under its name on the first request; later calls reuse the
		// image the registry created, so each icon is loaded once.
		ImageRegistry registry = plugin.getImageRegistry();
		if (registry.getDescriptor(name) == null)
			registry.put(name, getImageDescriptor(name));
		return registry.get(name);
	}

	public Image getComponentImage(ComponentFileType type)
	{
		// For example, a type whose item type is X gives the registry key components/X.gif.
		return getImage(ICON_COMPONENT_FOLDER + type.getItemType() + ICON_EXT);
	}

	public static ImageDescriptorRegistry getImageDescriptorRegistry()
	{
		if (m_imageDescriptorRegistry == null)
			m_imageDescriptorRegistry = new ImageDescriptorRegistry();
		return m_imageDescriptorRegistry;
	}

	public static Display getStandardDisplay()
	{
		// Display.getCurrent is null off the UI thread; Display.getDefault is then used instead.
		Display display = Display.getCurrent();
		if (display == null)
			display = Display.getDefault();
		return display;
	}

	public static void viewErrorMessageDialog(String aWindowTitle, String aMessage, IStatus aStatus)
	{
		ErrorDialog.openError(getStandardDisplay().getActiveShell(), aWindowTitle, aMessage, aStatus);
	}

	/**
	 * Returns the path of the additional file in the attachment folder of the preferences
	 * (the plug-in's state folder while none is set).
	 */
	public static String getAdditionalFileAttachmentPath(String fileName)
	{
		// getString yields an empty string for an unset key, which isEmpty treats like a blank
		// value, so the state folder is used.
		String folder = getDefault().getPreferenceStore().getString(ATTACHMENT_PATH);
		if (isEmpty(folder))
			folder = getDefault().getStateLocation().toOSString();
		// Adds a separator only when the folder lacks one. For example, "C:\att" and "a.txt" give
		// "C:\att\a.txt" on Windows, while "/tmp/att/" is kept as is.
		if (!folder.endsWith("/") && !folder.endsWith(java.io.File.separator))
			folder += java.io.File.separator;
		return folder + fileName;
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle()
	{
		// Loaded on the first request and cached; ResourceBundle.getBundle throws
		// MissingResourceException when the bundle cannot be found.
		if (resourceBundle == null)
			resourceBundle = ResourceBundle.getBundle("com.calravio.fourglstudio.ui.UiPluginResources");
		return resourceBundle;
	}

	/**
	 * Opens the editor of the component of the given code and type when its file is in the project.
	 */
	public void openComponentEditor(String code, String type, IProject project, boolean activate)
	{
		try
		{
			// TDEResource builds the component's file path from the project, code and type; the
			// returned handle exists even when the file does not, hence the check.
			IFile file = project.getFile(new TDEResource(project, code, type, false).filePath());
			// A missing file is skipped without any message.
			if (file.exists())
				openComponentEditorForFile(file, activate);
		}
		catch (CoreException e)
		{
			// Failures are logged, not rethrown.
			log(e);
		}
	}

	public void openComponentEditorForFile(IFile file, boolean activate)
	{
		IWorkbenchWindow window = getWorkbench().getActiveWorkbenchWindow();
		// Without an active window or page, nothing is opened.
		if (window == null || window.getActivePage() == null)
			return;
		try
		{
			IDE.openEditor(window.getActivePage(), file, activate);
		}
		catch (PartInitException e)
		{
			// PartInitException is logged with the file name, and the caller gets no signal.
			log(new Status(IStatus.ERROR, PLUGIN_ID, 0, "Unable to open " + file.getName(), e));
		}
	}

	/** Selects the resource in the Activity Explorer when that view is open. */
	public void selectResourceInActivityExplorer(IResource resource)
	{
		// Returns null when the view is not open, in which case nothing is selected.
		TaskExplorer explorer = TaskExplorer.getTaskExplorerIfExist();
		if (explorer != null)
			explorer.doSelectResource(resource);
	}

	/**
	 * Plain static accessors; each value stays null until its setter is called.
	 */
	public static IHandlerActivation getHandlerActivationCopy() { return m_handlerActivationCopy; }
	public static void setHandlerActivationCopy(IHandlerActivation activation) { m_handlerActivationCopy = activation; }
	public static IHandlerActivation getHandlerActivationPaste() { return m_handlerActivationPaste; }
	public static void setHandlerActivationPaste(IHandlerActivation activation) { m_handlerActivationPaste = activation; }
	public static IHandlerActivation getHandlerActivationPasteChildren() { return m_handlerActivationPasteChildren; }
	public static void setHandlerActivationPasteChildren(IHandlerActivation activation) { m_handlerActivationPasteChildren = activation; }
	public static IHandlerActivation getHandlerActivationFirst() { return m_handlerActivationFirst; }
	public static void setHandlerActivationFirst(IHandlerActivation activation) { m_handlerActivationFirst = activation; }
	public static IHandlerActivation getHandlerActivationUp() { return m_handlerActivationUp; }
	public static void setHandlerActivationUp(IHandlerActivation activation) { m_handlerActivationUp = activation; }
	public static IHandlerActivation getHandlerActivationDown() { return m_handlerActivationDown; }
	public static void setHandlerActivationDown(IHandlerActivation activation) { m_handlerActivationDown = activation; }
	public static IHandlerActivation getHandlerActivationLast() { return m_handlerActivationLast; }
	public static void setHandlerActivationLast(IHandlerActivation activation) { m_handlerActivationLast = activation; }
}
