/*
 * Loads one software application's details from the server and holds them as plain fields plus two
 * lists, one of packages and one of languages. A show call sends the request and, when the
 * response has no fault, hands it to setValues, which copies text out of the response XML into the
 * fields and appends to the lists. The remaining getters rebuild views of those lists: names,
 * descriptions or active flags, either as a List or joined into one newline-separated string, with
 * the language views leaving out any language marked primary.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoftwareApplication
{

    /**
     * Holds the response of the latest show call, whether it faulted or not.
     */
    private ResponseMessage rspMessage;

    /**
     * Every scalar field starts as an empty string and is overwritten by setValues only when its
     * element has a first child, so an empty element leaves the earlier value in place.
     */
    private String softwareApplicationName = "";

    private String softwareApplicationDescription = "";

    private String softwareApplicationRelease = "";

    private String softwareApplicationTimeStamp = "";

    private String softwareApplicationBase = "";

    private String softwareApplicationUseSCM = "";

    private String softwareApplicationDocumentation = "";

    /**
     * The primary name and description come from the SoftwareLanguage element whose flag is yes;
     * if several are, the last one read wins.
     */
    private String softwareApplicationPrimaryLanguageName = "";

    private String softwareApplicationPrimaryLanguageDescription = "";

    /**
     * setValues appends to both lists and nothing here clears them, so calling show twice on one
     * instance puts the second response's entries after the first's.
     */
    private List<ApplicationPackage> appPackages = new ArrayList<ApplicationPackage>();

    private List<ApplicationLanguage> appLanguages = new ArrayList<ApplicationLanguage>();

    /**
     * Used by every ...String getter when joining values, so the joined text shows one value per
     * line.
     */
    private static final char STRING_ARRAY_SEPARATOR = '\n';

    public NodeList projectNodeList;

    /**
     * Uses ShowSoftwareApplicationAdmin and takes no connection point; on a fault it both logs the
     * status and opens an error dialog, whereas the two-argument show only logs.
     */
    public void show( String aSoftwareApplication ) {

        ShowSoftwareApplicationAdmin swApp = new ShowSoftwareApplicationAdmin();
        swApp.setName( aSoftwareApplication );

        rspMessage = swApp.execute();

        // On a fault the fields and lists are left untouched, so the getters keep returning
        // defaults or values from an earlier call.
        if( rspMessage.hasFault() ) {
            IStatus status =
                new Status( IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR,
                    rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException() );

            //Log error:
            ProjectserverPlugin.log( status );
            //Alert user:
            ProjectserverPlugin.viewErrorMessageDialog( "Error in SoftwareApplication", "Failed to connect with Server.",
                status );

        } else {
            setValues( rspMessage );
        }
    }

    /**
     * Building ShowSoftwareApplication here may throw while starting the connection; that is
     * caught and turned into a configuration error status. Errors are logged only, with no dialog,
     * and the method returns normally either way.
     */
    public void show( String aSoftwareApplication, String aConnectionPointID ) {

        IStatus status = null;

        try {

            ShowSoftwareApplication swApp = new ShowSoftwareApplication( aConnectionPointID );
            swApp.setName( aSoftwareApplication );

            rspMessage = swApp.execute();

            if( rspMessage.hasFault() ) {
                status =
                    new Status( IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR,
                        rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException() );

            } else {
                setValues( rspMessage );
            }

        } catch ( Exception e ) { /* Configuration Error */
            status =
                new Status( IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR,
                    "Configuration of Connectivity Error", e );
        }

        // status is set on either failure path and stays null on success, so logging happens only
        // after a failure.
        if( status != null )
        //Log error:
            ProjectserverPlugin.log( status );

    }

    /**
     * Each scalar lookup takes the first element of that tag anywhere in the response document, in
     * document order, and reads its first child's value. The element must be present, since
     * item(0) is used directly, while an empty element gives a null first child and is skipped.
     */
    private void setValues( ResponseMessage rspMessage ) {

        Document docSwpApp = rspMessage.getResponseMessageDataAreaAsDocument();

        Node node = docSwpApp.getElementsByTagName( "name" ).item( 0 ).getFirstChild();
        if( node != null )
            setSoftwareApplicationName( node.getNodeValue() );

        node = docSwpApp.getElementsByTagName( "description" ).item( 0 ).getFirstChild();
        if( node != null )
            setSoftwareApplicationDescription( node.getNodeValue() );

        node = docSwpApp.getElementsByTagName( "release" ).item( 0 ).getFirstChild();
        if( node != null )
            setSoftwareApplicationRelease( node.getNodeValue() );

        node = docSwpApp.getElementsByTagName( "timeStamp" ).item( 0 ).getFirstChild();
        if( node != null )
            setSoftwareApplicationTimeStamp( node.getNodeValue() );

        node = docSwpApp.getElementsByTagName( "base" ).item( 0 ).getFirstChild();
        if( node != null )
            setSoftwareApplicationBase( node.getNodeValue() );

        // isSCM is kept as its raw text, not turned into a boolean as the package and language
        // flags are.
        node = docSwpApp.getElementsByTagName( "isSCM" ).item( 0 ).getFirstChild();
        if( node != null )
            setSoftwareApplicationUseSCM( node.getNodeValue() );

        node = docSwpApp.getElementsByTagName( "documentation" ).item( 0 ).getFirstChild();
        if( node != null )
            setSoftwareApplicationDocumentation( node.getNodeValue() );

        // Now set the Application Packages Array
        NodeList nodeList = docSwpApp.getElementsByTagName( "ApplicationPackage" );

        // One ApplicationPackage is built per ApplicationPackage element, with child lookups made
        // inside that element so each package reads its own values; each of the three child tags
        // must exist in every package element.
        for( int i = 0; i < nodeList.getLength(); i++ ) {
            ApplicationPackage appPackage = new ApplicationPackage();
            Element appElement = (Element)nodeList.item( i );

            node = appElement.getElementsByTagName( "applicationPackageName" ).item( 0 ).getFirstChild();
            if( node != null )
                appPackage.setApplicationPackageName( node.getNodeValue() );

            node = appElement.getElementsByTagName( "packageDescription" ).item( 0 ).getFirstChild();
            if( node != null )
                appPackage.setApplicationPackageDescription( node.getNodeValue() );

            node = appElement.getElementsByTagName( "isActive" ).item( 0 ).getFirstChild();
            // Any value equal to yes ignoring case, such as Yes or YES, gives true; no or any
            // other text gives false. An empty isActive element means setActive is not called at
            // all.
            if( node != null )
                appPackage.setActive( node.getNodeValue().equalsIgnoreCase( "yes" ) ? true : false );

            appPackages.add( appPackage );
        }

        // Now set the Application Languages array
        nodeList = docSwpApp.getElementsByTagName( "SoftwareLanguage" );

        // Languages are read the same way as packages, from SoftwareLanguage elements with
        // language, languageDescription and isPrimaryLanguage children.
        for( int i = 0; i < nodeList.getLength(); i++ ) {
            ApplicationLanguage appLanguage = new ApplicationLanguage();
            Element appElement = (Element)nodeList.item( i );

            node = appElement.getElementsByTagName( "language" ).item( 0 ).getFirstChild();
            if( node != null )
                appLanguage.setLanguage( node.getNodeValue() );

            node = appElement.getElementsByTagName( "languageDescription" ).item( 0 ).getFirstChild();
            if( node != null )
                appLanguage.setLanguageDescription( node.getNodeValue() );

            node = appElement.getElementsByTagName( "isPrimaryLanguage" ).item( 0 ).getFirstChild();
            if( node != null ) {

                appLanguage.setPrimary( node.getNodeValue().equalsIgnoreCase( "yes" ) ? true : false );

                // The copy happens after setLanguage and setLanguageDescription above, so the
                // primary name and description reflect this element's own values.
                if( node.getNodeValue().equalsIgnoreCase( "yes" ) ) // Remember the Primary Language
                {
                    setSoftwareApplicationPrimaryLanguageName( appLanguage.getApplicationLanguage() );
                    setSoftwareApplicationPrimaryLanguageDescription( appLanguage.getLanguageDescription() );
                }
            }

            appLanguages.add( appLanguage );
        }

    }

    public String getSoftwareApplicationBase() {

        return softwareApplicationBase;
    }

    public void setSoftwareApplicationBase( String softwareApplicationBase ) {

        this.softwareApplicationBase = softwareApplicationBase;
    }

    public String getSoftwareApplicationDescription() {

        return softwareApplicationDescription;
    }

    public void setSoftwareApplicationDescription( String softwareApplicationDescription ) {

        this.softwareApplicationDescription = softwareApplicationDescription;
    }

    public String getSoftwareApplicationDocumentation() {

        return softwareApplicationDocumentation;
    }

    public void setSoftwareApplicationDocumentation( String softwareApplicationDocumentation ) {

        this.softwareApplicationDocumentation = softwareApplicationDocumentation;
    }

    public String getSoftwareApplicationName() {

        return softwareApplicationName;
    }

    public void setSoftwareApplicationName( String aSoftwareApplicationName ) {

        softwareApplicationName = aSoftwareApplicationName;
    }

    public String getSoftwareApplicationRelease() {

        return softwareApplicationRelease;
    }

    public void setSoftwareApplicationRelease( String aSoftwareApplicationRelease ) {

        softwareApplicationRelease = aSoftwareApplicationRelease;
    }

    public String getSoftwareApplicationTimeStamp() {

        return softwareApplicationTimeStamp;
    }

    public void setSoftwareApplicationTimeStamp( String aSoftwareApplicationTimeStamp ) {

        softwareApplicationTimeStamp = aSoftwareApplicationTimeStamp;
    }

    public String getSoftwareApplicationUseSCM() {

        return softwareApplicationUseSCM;
    }

    public void setSoftwareApplicationUseSCM( String softwareApplicationUseSCM ) {

        this.softwareApplicationUseSCM = softwareApplicationUseSCM;
    }

    public List<ApplicationPackage> getAppPackages() {

        // Returns the field itself, so changes a caller makes to the list show up in every later
        // getter here.
        return appPackages;
    }

    public void setAppPackages( List<ApplicationPackage> appPackages ) {

        // Replaces the list reference; a later setValues appends to whatever list was passed in.
        this.appPackages = appPackages;
    }

    public List<ApplicationLanguage> getAppLanguages() {

        return appLanguages;
    }

    public void setAppLanguages( List<ApplicationLanguage> appLanguages ) {

        this.appLanguages = appLanguages;
    }

    public String getSoftwareApplicationPrimaryLanguageDescription() {

        return softwareApplicationPrimaryLanguageDescription;
    }

    public void setSoftwareApplicationPrimaryLanguageDescription( String softwareApplicationPrimaryLanguageDescription ) {

        this.softwareApplicationPrimaryLanguageDescription = softwareApplicationPrimaryLanguageDescription;
    }

    public String getSoftwareApplicationPrimaryLanguageName() {

        return softwareApplicationPrimaryLanguageName;
    }

    /**
     * Collects languages whose primary flag is false, in the order setValues read them; the
     * primary language is reached separately through getSoftwareApplicationPrimaryLanguageName.
     */
    public List<String> getSoftwareApplicationSecondaryLanguageNames() {

        List<String> lstSecLanguageNames = new ArrayList<String>();

        ApplicationLanguage al;
        for( Iterator it = getAppLanguages().iterator(); it.hasNext(); ) {
            al = (ApplicationLanguage)it.next();

            if( al.isPrimary() == false )
                lstSecLanguageNames.add( al.getApplicationLanguage() );
        }

        return lstSecLanguageNames;
    }

    /**
     * Joins the non-primary language names with the separator: for Java (primary), C and Cobol the
     * result is C, newline, Cobol. The separator is added only when the text built so far is
     * non-empty, so no secondary languages give an empty string, and an empty first name means the
     * next one gets no newline before it.
     */
    public String getSoftwareApplicationSecondaryLanguageNamesString() {

        String appSecLanguageNames = "";

        ApplicationLanguage al;
        for( Iterator it = getAppLanguages().iterator(); it.hasNext(); ) {
            al = (ApplicationLanguage)it.next();

            if( al.isPrimary() == false ) {
                if( !appSecLanguageNames.equalsIgnoreCase( "" ) )
                    appSecLanguageNames = appSecLanguageNames + new Character( STRING_ARRAY_SEPARATOR ).toString();

                appSecLanguageNames = appSecLanguageNames + al.getApplicationLanguage();
            }

        }

        return appSecLanguageNames;
    }

    // Extract Package names without Package Description
    public List<String> getSoftwareApplicationPackageNames() {

        List<String> lstPackageNames = new ArrayList<String>();

        ApplicationPackage al;
        for( Iterator it = getAppPackages().iterator(); it.hasNext(); ) {
            al = (ApplicationPackage)it.next();

            lstPackageNames.add( al.getApplicationPackageName() );
        }

        return lstPackageNames;
    }

    // Join all Package names, one per line:
    public String getSoftwareApplicationPackageNamesString() {

        // Uses the same join rule as the secondary language string: packages a, b and c give a,
        // newline, b, newline, c, and no packages give an empty string.
        String appPackageNames = "";

        ApplicationPackage al;
        for( Iterator it = getAppPackages().iterator(); it.hasNext(); ) {
            al = (ApplicationPackage)it.next();

            if( !appPackageNames.equalsIgnoreCase( "" ) )
                appPackageNames = appPackageNames + new Character( STRING_ARRAY_SEPARATOR ).toString();

            appPackageNames = appPackageNames + al.getApplicationPackageName();
        }

        return appPackageNames;
    }

    // Extract the active flags ("yes"/"no") of all Packages - ONLY (Not their Names)
    public List<String> getSoftwareApplicationPackageActives() {

        List<String> lstPackageActives = new ArrayList<String>();

        ApplicationPackage al;
        for( Iterator it = getAppPackages().iterator(); it.hasNext(); ) {

            al = (ApplicationPackage)it.next();

            // Turns each boolean back into yes or no text, so a package read from YES comes back
            // as yes.
            lstPackageActives.add( al.isActive() ? "yes" : "no" );
        }

        return lstPackageActives;
    }

    // Join the active flags of all Packages, one per line (Not their Descriptions)
    public String getSoftwareApplicationPackageActivesString() {

        String appPackageActives = "";

        ApplicationPackage al;
        for( Iterator it = getAppPackages().iterator(); it.hasNext(); ) {

            al = (ApplicationPackage)it.next();

            // Every value joined here is yes or no and never empty, so each package after the
            // first gets exactly one newline before it.
            if( !appPackageActives.equalsIgnoreCase( "" ) )
                appPackageActives =
                    appPackageActives + new Character( STRING_ARRAY_SEPARATOR ).toString();

            appPackageActives = appPackageActives + ( al.isActive() ? "yes" : "no" );
        }

        return appPackageActives;
    }

    public String getSoftwareApplicationSecondaryLanguageDescriptionsString() {

        String appSecLanguageDescriptions = "";

        ApplicationLanguage al;
        for( Iterator it = getAppLanguages().iterator(); it.hasNext(); ) {

            al = (ApplicationLanguage)it.next();

            // Filters on the same primary flag as the names string, so the lines of both strings
            // line up as long as no value is empty.
            if( al.isPrimary() == false ) {
                if( !appSecLanguageDescriptions.equalsIgnoreCase( "" ) )
                    appSecLanguageDescriptions =
                        appSecLanguageDescriptions + new Character( STRING_ARRAY_SEPARATOR ).toString();

                appSecLanguageDescriptions = appSecLanguageDescriptions + al.getLanguageDescription();
            }
        }

        return appSecLanguageDescriptions;
    }

    public String getSoftwareApplicationPackageDescriptionsString() {

        String appPackageDescriptions = "";

        ApplicationPackage al;
        for( Iterator it = getAppPackages().iterator(); it.hasNext(); ) {

            al = (ApplicationPackage)it.next();

            if( !appPackageDescriptions.equalsIgnoreCase( "" ) )
                appPackageDescriptions =
                    appPackageDescriptions + new Character( STRING_ARRAY_SEPARATOR ).toString();

            appPackageDescriptions = appPackageDescriptions + al.getApplicationPackageDescription();
        }

        return appPackageDescriptions;
    }

    /**
     * List form of the secondary descriptions string; unlike the string form, it keeps empty
     * descriptions as entries of their own.
     */
    public List<String> getSoftwareApplicationSecondaryLanguageDescriptions() {

        List<String> lstSecLanguageDescriptions = new ArrayList<String>();

        ApplicationLanguage al;
        for( Iterator it = getAppLanguages().iterator(); it.hasNext(); ) {
            al = (ApplicationLanguage)it.next();

            if( al.isPrimary() == false )
                lstSecLanguageDescriptions.add( al.getLanguageDescription() );
        }

        return lstSecLanguageDescriptions;
    }

    /**
     * Gives one description per package in list order, matching getSoftwareApplicationPackageNames
     * by index.
     */
    public List<String> getSoftwareApplicationPackageDescriptions() {

        List<String> lstPackageDescriptions = new ArrayList<String>();

        ApplicationPackage al;
        for( Iterator it = getAppPackages().iterator(); it.hasNext(); ) {
            al = (ApplicationPackage)it.next();

            lstPackageDescriptions.add( al.getApplicationPackageDescription() );
        }

        return lstPackageDescriptions;
    }

    public void setSoftwareApplicationPrimaryLanguageName( String softwareApplicationPrimaryLanguageName ) {

        this.softwareApplicationPrimaryLanguageName = softwareApplicationPrimaryLanguageName;
    }

}
