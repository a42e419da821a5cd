/*
 * Checks the start of the UI bundle in two ways. First, the bundle is ACTIVE, and each listed
 * plug-in's shared instance exists and reports that same bundle, so all those activators belong to
 * it. Second, every "class" attribute in this bundle's extension contributions is collected at any
 * depth and loaded through the bundle.
 */
package com.calravio.fourglstudio.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglcm.proxy.FourglcmProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.help.FourglstudioHelpPlugin;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.infor.erpln.jca.connectivity.JCAPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * The plug-in's start: the bundle is active, the activator started every plug-in class of the
 * bundle, and everything plugin.xml names loads.
 */
public class PluginStartTest
{
	@Test
	public void activatorStartsEveryPluginClassOfTheBundle()
	{
		Bundle bundle = FourglstudioUiPlugin.getDefault().getBundle();
		// The bundle found by PLUGIN_ID must be the very bundle the plug-in instance reports.
		assertSame(Platform.getBundle(FourglstudioUiPlugin.PLUGIN_ID), bundle);
		assertEquals(Bundle.ACTIVE, bundle.getState());
		Plugin[] plugins = { JCAPlugin.getDefault(), ConnectivityProxyPlugin.getDefault(),
			FourglstudioProxyPlugin.getDefault(), FourglcmProxyPlugin.getDefault(),
			FourglstudioCorePlugin.getDefault(), FourglstudioHelpPlugin.getDefault(), ProjectserverPlugin.getDefault() };
		for (Plugin plugin : plugins)
		{
			assertNotNull(plugin);
			assertSame(bundle, plugin.getBundle());
		}
	}

	@Test
	public void everyClassOfPluginXmlLoads() throws Exception
	{
		Bundle bundle = Platform.getBundle(FourglstudioUiPlugin.PLUGIN_ID);
		List<String> classes = new ArrayList<String>();
		for (IExtension extension : Platform.getExtensionRegistry().getExtensions(
				ContributorFactoryOSGi.createContributor(bundle)))
			collectClasses(extension.getConfigurationElements(), classes);
		// The check guards against an empty registry, which would make the load loop pass without
		// loading anything.
		assertTrue(classes.size() > 0);
		for (String name : classes)
			assertNotNull(name, bundle.loadClass(name.split(":")[0]));
	}

	/**
	 * Walks the tree depth-first, collecting a class attribute from any element that has one and
	 * then descending into its children.
	 */
	private void collectClasses(IConfigurationElement[] elements, List<String> classes)
	{
		for (IConfigurationElement element : elements)
		{
			if (element.getAttribute("class") != null)
				classes.add(element.getAttribute("class"));
			collectClasses(element.getChildren(), classes);
		}
	}
}
