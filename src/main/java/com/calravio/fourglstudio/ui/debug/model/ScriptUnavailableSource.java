package com.calravio.fourglstudio.ui.debug.model;

import com.calravio.fourglstudio.core.source.ComponentId;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input for a script whose component is not present in the workspace (opened by the
 * debugger for a stack frame). The script editors show a "get component" form for it instead of
 * the source.
 */
public class ScriptUnavailableSource implements IEditorInput
{
	private final ComponentId m_sourceNotFound;

	public ScriptUnavailableSource(ComponentId sourceNotFound)
	{
		m_sourceNotFound = sourceNotFound;
	}

	public ComponentId getSourceNotFound()
	{
		return m_sourceNotFound;
	}

	/**
	 * @return false: there is no local file, so the input is not put in the recently used list
	 */
	public boolean exists()
	{
		return false;
	}

	public ImageDescriptor getImageDescriptor()
	{
		return ImageDescriptor.getMissingImageDescriptor();
	}

	public String getName()
	{
		return m_sourceNotFound.getComponentName();
	}

	public IPersistableElement getPersistable()
	{
		return null;
	}

	public String getToolTipText()
	{
		return "Component for " + m_sourceNotFound.getType() + " " + m_sourceNotFound.getComponentName() + " not present locally";
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter)
	{
		if (adapter.isInstance(m_sourceNotFound))
			return (T) m_sourceNotFound;
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	/**
	 * Equal for the same component, so that the debugger reuses an open editor.
	 */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ScriptUnavailableSource))
			return false;
		ComponentId other = ((ScriptUnavailableSource) obj).m_sourceNotFound;
		return same(m_sourceNotFound.getComponentName(), other.getComponentName()) && same(m_sourceNotFound.getType(), other.getType());
	}

	public int hashCode()
	{
		String name = m_sourceNotFound.getComponentName();
		return name == null ? 0 : name.hashCode();
	}

	private static boolean same(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}
}
