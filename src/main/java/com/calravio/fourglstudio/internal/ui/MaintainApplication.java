/*
 * Fills placeholders in an application request template and sends it to the Application business
 * object. The caller picks the template in the constructor and then calls the setters. Each setter
 * swaps one %-prefixed token in the template for its value. Finally the caller runs execute with
 * the method to run, so a setter takes effect only if it is called before execute. Package and
 * language lists are expanded into XML fragments before they are substituted.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.connectivity.proxy.FourGlConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ui.internal.ApplicationLanguage;
import com.calravio.projectserver.ui.internal.ApplicationPackage;

import java.util.Iterator;
import java.util.List;

/**
 * Fills an application request template and executes it on the Application business object
 * 
 *
 */
public class MaintainApplication extends FourGlConnection
{
	/**
	 * Tokens that the setters look for in the template text.
	 */
	private static final String APP_ACTIONTYPE = "%applicationActionType";
	private static final String APP_NAME = "%name";
	private static final String APP_DESCRIPTION = "%description";
	private static final String APP_RELEASE = "%release";
	private static final String APP_ISSCM = "%isSCM";
	private static final String APP_PACKAGES = "%ApplicationPackage";
	private static final String APP_LANGUAGES = "%SoftwareLanguage";
	private static final String APP_TIME_STAMP = "%timeStamp";
	private static final String APP_BASE = "%base";
	private static final String APP_DOCUMENTATION = "%documentation";
	/**
	 * The business object that every execute call targets; only the method name varies.
	 */
	private static final String BUSINESSOBJECT = "Application";
		
	/**
	 * Constructor calls the super class with the given template	
	 */
	
	public MaintainApplication(String owTemplate) 
    {
        super(FourglstudioUiPlugin.getDefault(),owTemplate);
    }

	/**
	 * @param appActionType
	 */
	public void setApplicationActionType(String appActionType)
    {
        super.replaceCode(APP_ACTIONTYPE,appActionType);
    }
	
	/**
	 * @param appName
	 */
	public void setApplicationName(String appName)
    {
        super.replaceCodeWithoutPattern(APP_NAME,appName);
    }
	
	/**
	 * @param appDescription
	 */
	public void setApplicationDescription(String appDescription)
    {
        super.replaceCode(APP_DESCRIPTION,appDescription);
    }
	
	/**
	 * @param appRelease
	 */
	public void setApplicationRelease(String appRelease)
    {
        super.replaceCode(APP_RELEASE,appRelease);
    }
	
	/**
	 * @param appTimeStamp
	 */
	public void setApplicationTimeStamp (String appTimeStamp) {
		super.replaceCode(APP_TIME_STAMP,appTimeStamp);
	}
	
	/**
	 * @param appBase
	 */
	public void setApplicationBase (String appBase) {
		super.replaceCode(APP_BASE,appBase);
	}
	
	/**
	 * @param isSCM
	 */
	public void setIsSCM (String isSCM) {
		super.replaceCode(APP_ISSCM,isSCM);
	}
	
	public void setApplicationPackages(List<ApplicationPackage> appPackages) {		
		String appPackageTag = "<ApplicationPackage>";
		String appPackageEndTag = "</ApplicationPackage>";
		String appPackageNameTag = "<applicationPackageName>"; 
		String appPackageNameEndTag = "</applicationPackageName>"; 
		String appIsActiveTag = "<isActive>"; 
		String appIsActiveEndTag = "</isActive>";
		
		// Starts empty, so a null or empty list replaces the token with nothing.
		String applicationPackages = "";
		
		if(null != appPackages) {
			for(Iterator it = appPackages.listIterator(); it.hasNext();) {
				// An active package "core" yields
				// <ApplicationPackage><applicationPackageName>core</applicationPackageName><isActive>yes</isActive></ApplicationPackage>,
				// and fragments for several packages are joined in list order.
				applicationPackages += appPackageTag;
				applicationPackages += appPackageNameTag;
				ApplicationPackage appPackage = (ApplicationPackage)it.next();
				applicationPackages += appPackage.getApplicationPackageName();				
				applicationPackages += appPackageNameEndTag;
				applicationPackages += appIsActiveTag;
				// The active state is sent as yes or no.
				applicationPackages += appPackage.isActive() ? "yes" : "no";
				applicationPackages += appIsActiveEndTag;
				applicationPackages += appPackageEndTag;
				}
		}				
		super.replaceCodeWithoutPattern(APP_PACKAGES,applicationPackages);
	}
	
	/**
	 * @param appLanguages
	 */
	public void setApplicationLanguages(List<ApplicationLanguage> appLanguages) {
		String appSoftwareLanguageTag = "<SoftwareLanguage>";
		String appSoftwareLanguageEndTag = "</SoftwareLanguage>";
		String appLanguageTag = "<language>";
		String appLanguageEndTag = "</language>";
		String appIsPrimaryTag = "<isPrimaryLanguage>";
		String appIsPrimaryEndTag = "</isPrimaryLanguage>";

		String applicationLanguages = "";
		
		if(null != appLanguages) {
			for(Iterator it = appLanguages.listIterator(); it.hasNext(); ) {
				// A primary language "EN" yields
				// <SoftwareLanguage><language>EN</language><isPrimaryLanguage>yes</isPrimaryLanguage></SoftwareLanguage>,
				// and fragments are joined in list order.
				applicationLanguages += appSoftwareLanguageTag;
				applicationLanguages += appLanguageTag;
				ApplicationLanguage appLanguage = (ApplicationLanguage)it.next();
				applicationLanguages += appLanguage.getApplicationLanguage();
				applicationLanguages += appLanguageEndTag;				
				applicationLanguages += appIsPrimaryTag;
				applicationLanguages += appLanguage.isPrimary() ? "yes" : "no";
				applicationLanguages += appIsPrimaryEndTag;				
				applicationLanguages += appSoftwareLanguageEndTag;				
			}
		}				
		// A null list sends an empty language section.
		super.replaceCodeWithoutPattern(APP_LANGUAGES,applicationLanguages);

	}
	
	/**
	 * @param appDocumentation
	 */
	public void setApplicationDocumentation (String appDocumentation) {
		super.replaceCode(APP_DOCUMENTATION,appDocumentation);
	}
	
	/**
	 * executes the given method on the Application business object with all the information provided
	 * @return ResponseMessage
	 */
	public ResponseMessage execute(String method)
    {
		// The request is sent with the template as the setters have filled it so far.
		return super.executeBde(BUSINESSOBJECT, method);
    }

}
