/*
 * Request message used by every Cm* class in this package. It passes the plugin and request
 * template to DynamicProjectConnection and overrides its message-building and execution methods
 * with bodies that only call the superclass, so all behaviour comes from DynamicProjectConnection.
 * The browse-list query passes a null template and builds its request from selections, filters and
 * controlling attributes instead.
 */
package com.calravio.fourglcm.proxy;

import com.calravio.fourglstudio.connectivity.proxy.DynamicProjectConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import org.eclipse.core.runtime.Plugin;

public class ConfigurationMgtRequestMessage extends DynamicProjectConnection
{
	/**
	 * The Cm* classes pass either the request text itself, beginning with "@", or null.
	 */
	public ConfigurationMgtRequestMessage(Plugin plugin, String templateFile) {
		super(plugin, templateFile);
	}

	@Override
	public void replaceCode(String replaceCode, String text) {
		super.replaceCode(replaceCode, text);
	}
	
	@Override
	public void replaceCodeWithoutPattern(String replacementCode, String xmlText) {
		super.replaceCodeWithoutPattern(replacementCode, xmlText);
	}

	@Override
	public ResponseMessage executeSpecialList(String businessObject, String methodName) {
		return super.executeSpecialList(businessObject, methodName);
	}

	@Override
	public ResponseMessage executeBde(String businessObject, String methodName) {
		return super.executeBde(businessObject, methodName);
	}


	@Override
	public ResponseMessage executeShow(String businessObject, String methodName) {
		return super.executeShow(businessObject, methodName);
	}

	@Override
	public ResponseMessage executeBrowseList(String businessObject,	String methodName) {
		return super.executeBrowseList(businessObject, methodName);
	}

	@Override
	public void addSelection(String selection) {
		super.addSelection(selection);
	}

	@Override
	public void addInputControllingAttribute(String method, String attribute, String value) {
		super.addInputControllingAttribute(method, attribute, value);
	}

	@Override
	public void ResetControllingAttributes() {
		super.ResetControllingAttributes();
	}


}
