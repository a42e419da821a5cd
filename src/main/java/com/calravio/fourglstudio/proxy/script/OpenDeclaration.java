/*
 * Builds a request for the OpenDeclaration method of the FglStudio business object about one
 * component, identified by its code, type and version id. Callers set the three values, each
 * paired with its %-token in the template, and then call execute to get the response.
 */
package com.calravio.fourglstudio.proxy.script;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class OpenDeclaration extends FourglStudioRequestMessage{

	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "OpenDeclaration";

	private static final String COMPCODE = "%compCode";
	private static final String COMPTYPE = "%compType";
	private static final String VERSIONID = "%versionID";

	private static final String OWTEMPLATE = "@<FglStudio><compCode>%compCode</compCode><compType>%compType</compType><versionID>%versionID</versionID></FglStudio>";
	
	public OpenDeclaration() {
		super(FourglstudioProxyPlugin.getDefault(), OWTEMPLATE);
	}

	/**
	 * Lets a caller supply its own plugin and template. The setters still pass the %compCode,
	 * %compType and %versionID tokens, so a custom template should use those same names.
	 */
	public OpenDeclaration(FourglstudioProxyPlugin plugin, String owTemplate) {
		super(plugin, owTemplate);
	}
	
	public void setVersionID(String versionID) {
		super.replaceCode(VERSIONID, versionID);
	}
	
	public void setComponentCode(String compCode){
		super.replaceCode(COMPCODE, compCode);
	}
	
	public void setComponentType(String compType){
		super.replaceCode(COMPTYPE, compType);
	}

	public ResponseMessage execute() {
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
