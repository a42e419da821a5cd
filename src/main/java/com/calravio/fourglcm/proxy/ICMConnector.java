/*
 * Declares the operations a configuration-management backend offers for components, from check-in
 * and check-out through storage, creation, removal and lookup queries. Components are identified
 * by CMComponentProperties, their content travels as DOM Elements, and every method reports
 * failure as a CoreException.
 */
package com.calravio.fourglcm.proxy;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;

public interface ICMConnector {

	Element checkIn(CMComponentProperties componentProperties, Element componentDefinition, String comment) throws CoreException;

	Element checkOut(CMComponentProperties propertiesServer) throws CoreException;
	
	Element uncheckOut(CMComponentProperties propertiesServer) throws CoreException;

	Element get(CMComponentProperties componentProperties) throws CoreException;
	
	void put(CMComponentProperties componentProperties, Element component) throws CoreException;
	
	Element create(CMComponentProperties propertiesServer, Element elementTDEAnswer) throws CoreException;
	
	void remove(CMComponentProperties componentProperties) throws CoreException;
	
	Element getModifiedComponents(String user, String type)  throws CoreException;
	
	CMComponentProperties[] listComponents(FourglStudioFileExtensions.ComponentFileType componentType, String erpPackage, int maxNoObjects) throws CoreException;
	
	CMComponentProperties[] searchComponents(FourglStudioFileExtensions.ComponentFileType componentType, String searchNameFrom, String searchNameTo, int maxNoObjects) throws CoreException;
	
	String exists(String name, String type, boolean bNoSpecialChar) throws CoreException;
	
	String isExpireAllowed(CMComponentProperties properties) throws CoreException;
	
	
}
