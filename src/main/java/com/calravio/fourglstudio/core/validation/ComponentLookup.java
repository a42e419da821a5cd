package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;

import org.eclipse.core.resources.IResource;

/**
 * Looks up the description of a component in the CM store of the project; where the project is
 * not CM controlled, the component itself is read (GetComponentData).
 */
final class ComponentLookup
{
	private ComponentLookup()
	{
	}

	/**
	 * @return the description of the component, "" when it cannot be looked up, or null when the
	 * component does not exist
	 */
	static String getComponentDescription(IResource p_resource, ComponentFileType p_type, String p_name)
	{
		if (null == p_resource)
			return "";
		try
		{
			ICMStore l_cmStore = CMFactory.createCMStore(p_resource.getProject());
			if (null != l_cmStore)
				return l_cmStore.getComponentDescription(p_type, p_name);
			TDEProperties l_tde = new GetComponentData(p_type.getItemType(), p_name, p_resource).getComponentTDE();
			if (null == l_tde)
				return null;
			return (null == l_tde.description ? "" : l_tde.description);
		}
		catch (RuntimeException e)
		{
			AbstractValidateTDE.log("Cannot look up " + p_type.getItemType() + " " + p_name, e);
			return "";
		}
	}
}
