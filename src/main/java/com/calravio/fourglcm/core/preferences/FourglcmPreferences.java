/*
 * Keeps the configuration management settings in one lazily created instance backed by the core
 * plug-in's preference store: the automatic checkout mode, version information, dirty markers and
 * saved search selections. The constructor registers all defaults first, so a key that was never
 * written reads back as its default. Setters change the store in memory only, and
 * persistPreferences must be called to write them out. The checkout mode and the dirty prefix are
 * guarded on both read and write against values outside their range or null.
 */
package com.calravio.fourglcm.core.preferences;

import com.calravio.fourglstudio.core.FourglstudioCorePlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;

/**
 * The configuration management preferences, kept in the preferences of the
 * com.calravio.fourglstudio.core plug-in.
 */
public class FourglcmPreferences
{
	/**
	 * These are the only three values accepted for the automatic checkout mode; any other stored
	 * value reads back as prompt.
	 */
	private static final String CHECKOUT_NEVER = "never";
	private static final String CHECKOUT_PROMPT = "prompt";
	private static final String CHECKOUT_ALWAYS = "always";

	private static final String KEY_AUTOMATIC_CHECKOUT = "cm.AutomaticCheckout";
	private static final String KEY_APPEND_VERSION_INFORMATION = "cm.AppendVersionInformation";
	private static final String KEY_DIRTY_ICONS = "cm.DirtyIcons";
	private static final String KEY_DIRTY_RESOURCE_PREPEND = "cm.DirtyResourcePrepend";
	private static final String KEY_SEARCH_CODE_COMPONENTS = "cm.SearchCodeComponents";
	private static final String KEY_SEARCH_DESC_COMPONENTS = "cm.SearchDescComponents";

	/**
	 * Used both as the registered default and as the fallback in getAutomaticCheckout.
	 */
	private static final String DEFAULT_AUTOMATIC_CHECKOUT = CHECKOUT_PROMPT;
	private static final boolean DEFAULT_APPEND_VERSION_INFORMATION = false;
	private static final boolean DEFAULT_DIRTY_ICONS = true;
	private static final String DEFAULT_DIRTY_RESOURCE_PREPEND = ">";
	/** empty: the default component types of SelectComponentDialog */
	private static final String DEFAULT_SEARCH_COMPONENTS = "";

	/**
	 * The single instance, created on the first call of getCMPreferences. The synchronized getter
	 * keeps two threads from each building a copy with its own store.
	 */
	private static FourglcmPreferences m_cmPreferences = null;

	private Preferences m_store;

	public static synchronized FourglcmPreferences getCMPreferences()
	{
		if (m_cmPreferences == null)
			m_cmPreferences = new FourglcmPreferences();
		return m_cmPreferences;
	}

	private FourglcmPreferences()
	{
		FourglstudioCorePlugin plugin = FourglstudioCorePlugin.getDefault();
		// When getDefault returns null, persistPreferences later skips the save as well, so the
		// settings last only for the session.
		if (plugin != null)
			m_store = plugin.getPluginPreferences();
		else
			m_store = new Preferences(); // outside the platform: kept in memory only

		// Defaults are registered rather than values set, so a key that was never written reads
		// back as its default and setToDefault can return to it.
		m_store.setDefault(KEY_AUTOMATIC_CHECKOUT, DEFAULT_AUTOMATIC_CHECKOUT);
		m_store.setDefault(KEY_APPEND_VERSION_INFORMATION, DEFAULT_APPEND_VERSION_INFORMATION);
		m_store.setDefault(KEY_DIRTY_ICONS, DEFAULT_DIRTY_ICONS);
		m_store.setDefault(KEY_DIRTY_RESOURCE_PREPEND, DEFAULT_DIRTY_RESOURCE_PREPEND);
		m_store.setDefault(KEY_SEARCH_CODE_COMPONENTS, DEFAULT_SEARCH_COMPONENTS);
		m_store.setDefault(KEY_SEARCH_DESC_COMPONENTS, DEFAULT_SEARCH_COMPONENTS);
	}

	/**
	 * Resets all preferences to their defaults.
	 */
	public void getDefaults()
	{
		// Only the values held in memory are reset; they are not written until persistPreferences
		// runs.
		m_store.setToDefault(KEY_AUTOMATIC_CHECKOUT);
		m_store.setToDefault(KEY_APPEND_VERSION_INFORMATION);
		m_store.setToDefault(KEY_DIRTY_ICONS);
		m_store.setToDefault(KEY_DIRTY_RESOURCE_PREPEND);
		m_store.setToDefault(KEY_SEARCH_CODE_COMPONENTS);
		m_store.setToDefault(KEY_SEARCH_DESC_COMPONENTS);
	}

	/**
	 * Saves the preferences.
	 */
	public void persistPreferences()
	{
		FourglstudioCorePlugin plugin = FourglstudioCorePlugin.getDefault();
		// Nothing is saved without the plug-in, because the store is then a detached in-memory
		// object.
		if (plugin == null)
			return;
		try
		{
			plugin.savePluginPreferences();
		}
		catch (Exception e)
		{
			// A failed save is logged instead of thrown, so the caller goes on with the values
			// still held in memory.
			FourglstudioCorePlugin.log(new Status(IStatus.ERROR, FourglstudioCorePlugin.PLUGIN_ID, 0,
					"Unable to save the configuration management preferences.", e));
		}
	}

	/**
	 * @return "never", "prompt" or "always"
	 */
	public String getAutomaticCheckout()
	{
		String value = m_store.getString(KEY_AUTOMATIC_CHECKOUT);
		// A stored value outside the three modes, such as "sometimes", is never passed on; the
		// caller gets "prompt" instead.
		if (CHECKOUT_NEVER.equals(value) || CHECKOUT_PROMPT.equals(value) || CHECKOUT_ALWAYS.equals(value))
			return value;
		return DEFAULT_AUTOMATIC_CHECKOUT;
	}

	public void setAutomaticCheckout(String automaticCheckout)
	{
		// Any other value, null included, is ignored without notice and the stored mode stays as
		// it was.
		if (CHECKOUT_NEVER.equals(automaticCheckout) || CHECKOUT_PROMPT.equals(automaticCheckout)
				|| CHECKOUT_ALWAYS.equals(automaticCheckout))
			m_store.setValue(KEY_AUTOMATIC_CHECKOUT, automaticCheckout);
	}

	public boolean getAppendVersionInformation()
	{
		return m_store.getBoolean(KEY_APPEND_VERSION_INFORMATION);
	}

	public void setAppendVersionInformation(boolean appendVersionInformation)
	{
		m_store.setValue(KEY_APPEND_VERSION_INFORMATION, appendVersionInformation);
	}

	public boolean getDirtyIcons()
	{
		return m_store.getBoolean(KEY_DIRTY_ICONS);
	}

	public void setDirtyIcons(boolean dirtyIcons)
	{
		m_store.setValue(KEY_DIRTY_ICONS, dirtyIcons);
	}

	/**
	 * @return the character put before the name of a dirty resource ("" for none), never null
	 */
	public String getDirtyResourcePrepend()
	{
		String value = m_store.getString(KEY_DIRTY_RESOURCE_PREPEND);
		// Null becomes "", so callers can put the result in front of a name without a check. With
		// the default, "name" shows as ">name".
		return value == null ? "" : value;
	}

	public void setDirtyResourcePrepend(String dirtyResourcePrepend)
	{
		// Null is stored as "", which means no prefix.
		m_store.setValue(KEY_DIRTY_RESOURCE_PREPEND, dirtyResourcePrepend == null ? "" : dirtyResourcePrepend);
	}

	/**
	 * @return the component types and maximum of the search on code (see
	 *         SelectComponentDialog.SelectedComponentTypes), "" for the defaults
	 */
	public String getSearchCodeComponents()
	{
		// Gives the registered default "" until a selection has been stored.
		return m_store.getString(KEY_SEARCH_CODE_COMPONENTS);
	}

	public void setSearchCodeComponents(String searchCodeComponents)
	{
		m_store.setValue(KEY_SEARCH_CODE_COMPONENTS, searchCodeComponents == null ? "" : searchCodeComponents);
	}

	/**
	 * @return the component types and maximum of the search on description, "" for the defaults
	 */
	public String getSearchDescComponents()
	{
		return m_store.getString(KEY_SEARCH_DESC_COMPONENTS);
	}

	public void setSearchDescComponents(String searchDescComponents)
	{
		m_store.setValue(KEY_SEARCH_DESC_COMPONENTS, searchDescComponents == null ? "" : searchDescComponents);
	}
}
