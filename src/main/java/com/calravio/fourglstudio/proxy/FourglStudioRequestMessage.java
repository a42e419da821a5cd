/*
 * Request message built on DynamicProjectConnection from a plugin and a template XML path.
 * startServerOWConnection loads the selected project's properties and opens the dynamic connection
 * on the development-time repository address. All other public methods pass their arguments
 * unchanged to the superclass, so template editing, controlling attributes and execution keep the
 * inherited behaviour.
 */
package com.calravio.fourglstudio.proxy;

import com.calravio.fourglstudio.connectivity.proxy.DynamicProjectConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.IProjectProperties;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Plugin;

public class FourglStudioRequestMessage extends DynamicProjectConnection {

	public FourglStudioRequestMessage(Plugin plugin, String strPathToTemplateXml) {
		super(plugin, strPathToTemplateXml);
	}

	public void startServerOWConnection(IResource selectedProject) {
		// DebugLaunchRequestMessage overrides this method to read the runtime repository address
		// instead.
		IProjectProperties LoadProjectProperties = new ProjectProperties(selectedProject);
		String owString = LoadProjectProperties.getDevelopmentTimeRepositoryAddress();
		startDynamicConnection(owString);
	}
	
	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.connectivity.proxy.DynamicProjectConnection#replaceCode(java.lang.String, java.lang.String)
	 */
	public void replaceCode(String templatePattern, String code)
	{
		super.replaceCode(templatePattern, code);
	}
	/**
	 * Same delegation pattern as replaceCode, forwarding the pattern and code unchanged to the
	 * superclass variant.
	 */
	public void replaceCodeWithoutPattern(String templatePattern, String code)
	{
		super.replaceCodeWithoutPattern(templatePattern, code);
	}
	
	/**
	 * executeShow and executeBde forward the business object and process-by pattern unchanged and
	 * return the superclass's ResponseMessage as is.
	 */
	public ResponseMessage executeShow(String businessObject, String processByPattern)
	{
		return super.executeShow(businessObject, processByPattern);
	}
	
	public ResponseMessage executeBde(String businessObject, String processByPattern)
	{
		return super.executeBde(businessObject, processByPattern);
	}

	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.connectivity.proxy.DynamicProjectConnection#addSelection(java.lang.String)
	 */
	public void addSelection(String selection) {
		super.addSelection(selection);
	}

	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.connectivity.proxy.DynamicProjectConnection#addInputControllingAttribute(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void addInputControllingAttribute(String processBy, String attributeName, String attributeValue) {
		// Input and output controlling attributes are both identified by a processBy value plus an
		// attribute name.
		super.addInputControllingAttribute(processBy, attributeName, attributeValue);
	}

	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.connectivity.proxy.DynamicProjectConnection#ResetControllingAttributes()
	 */
	public void ResetControllingAttributes() {
		// Clearing is left entirely to the superclass.
		super.ResetControllingAttributes();
	}

	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.connectivity.proxy.DynamicProjectConnection#addOutputControllingAttribute(java.lang.String, java.lang.String)
	 */
	public void addOutputControllingAttribute(String processBy, String attributeName) {
		super.addOutputControllingAttribute(processBy, attributeName);
	}

	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.connectivity.proxy.DynamicProjectConnection#getOutputControllingAttributeValue(java.lang.String, java.lang.String)
	 */
	public String getOutputControllingAttributeValue(String processBy, String attributeName) {
		// Looks up a value by the same processBy and attribute name pair given to
		// addOutputControllingAttribute.
		return super.getOutputControllingAttributeValue(processBy, attributeName);
	}

}
