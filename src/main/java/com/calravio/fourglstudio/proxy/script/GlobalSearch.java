/*
 * Builds a request that searches for a text pattern, scoped by a package code, and sends it as the
 * Searchpattern call on the FglStudio business object. Callers construct it, set both values, then
 * call execute. Each setter hands the base class a placeholder token together with its value, so
 * set both before execute.
 */
package com.calravio.fourglstudio.proxy.script;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

public class GlobalSearch extends FourglStudioRequestMessage{

	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "Searchpattern";

	/**
	 * The %pattern and %packageCode tokens in this template must match the PATTERN and PACKAGECODE
	 * constants exactly, because those are the names the setters pass.
	 */
	private static final String OWTEMPLATE = "@<FglStudio><pattern>%pattern</pattern><packageCode>%packageCode</packageCode></FglStudio>";

	private static final String PATTERN = "%pattern";
	private static final String PACKAGECODE = "%packageCode";

	public GlobalSearch() {
		super(FourglstudioProxyPlugin.getDefault(), OWTEMPLATE);
	}
	
	
	public void setSearchPattern(String pattern)
	{
		super.replaceCodeWithoutPattern(PATTERN, pattern);
	}
	
	public void setPackageCode(String packageCode)
	{
		super.replaceCodeWithoutPattern(PACKAGECODE, packageCode);
	}
	
	public ResponseMessage execute() {
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
	
	

}
