/*
 * Shows the help for one VSC warning as an HTML page in an embedded browser. The constructor sets
 * a resizable, maximizable shell style and at once reads twelve tags from the warning-info XML
 * element into string fields through getTagValue, turning whitespace runs in the four examples
 * into HTML breaks. createDialogArea then turns each non-empty field into a two-cell table row,
 * loads the page into a Browser, and createButtonBar returns null so no OK or Cancel button is
 * made.
 */
package com.calravio.fourglstudio.ui.views;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Element;

public class VSCWarningHelpDialog extends Dialog {
	
	private Composite composite;	// The parent composite
	
	/**
	 * May be null; every getTagValue call then catches the exception and returns an empty string.
	 */
	private Element m_vscWarningInfo;
	
	private String VSCMessageID;
	private String ShortDescription;
	private String Type;
	private String Severity;
	private String Acceptable;
	private String Description;
	private String Motivation;
	private String PossibleSolution;
	private String Example1;
	private String Example2;
	private String Example3;
	private String Example4;
	
	public VSCWarningHelpDialog(Shell parentShell, Element vscWarningInfo ) {
		super(parentShell);

		// Replaces the default style so the window can be resized and maximized while staying
		// modal to the application.
		setShellStyle( SWT.DIALOG_TRIM | SWT.RESIZE | SWT.MAX | SWT.APPLICATION_MODAL );

		m_vscWarningInfo = vscWarningInfo;
		// Parsing runs in the constructor, so the fields are filled before createDialogArea builds
		// the page.
		parseVscWarningDetails();
   }	
	
	/**
	 * This method is called by the framework to set up the title text for the dialog. This title text 
	 * will appear in the titlebar of the dialog itself.
	 */ 
   protected void configureShell(Shell shell) {
	  shell.setText("Verify Warning Help ");
	  super.configureShell(shell);
   }

   
   
   /**
    * Reads only the first matching element anywhere below the root, and only its first child; a
    * missing tag or empty element throws a NullPointerException that is caught, giving "".
    */
   private String getTagValue( String sTag ) {
	   String sValue = "";
	   
	   try {
		   Element eTag = (Element)m_vscWarningInfo.getElementsByTagName( sTag ).item(0);
		   sValue = eTag.getFirstChild().getNodeValue();
	   } catch( Exception e ) {
		   // Missing tag or value: keep the empty string.
	   }

	   return sValue;
   }
   
      
   private void parseVscWarningDetails() {
	   
       VSCMessageID = getTagValue("VSCMessageID");
       ShortDescription = getTagValue("ShortDescription");
       Type = getTagValue("Type");
       Severity = getTagValue("Severity");
       Acceptable = getTagValue("Acceptable");
       Description = getTagValue("Description");
       Motivation = getTagValue("Motivation");
       PossibleSolution = getTagValue("PossibleSolution");
       Example1 = getTagValue("Example1");
       Example2 = getTagValue("Example2");
       Example3 = getTagValue("Example3");
       Example4 = getTagValue("Example4");

       // get rid of the xml padding.
       Example1 = Example1.replaceAll("\\s{4,}", "<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
       // As for Example1 above, each run of four or more whitespace characters becomes one break
       // plus six non-breaking spaces, so "a;\n        b;" shows b on an indented second line.
       Example2 = Example2.replaceAll("\\s{4,}", "<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
       Example3 = Example3.replaceAll("\\s{4,}", "<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
       Example4 = Example4.replaceAll("\\s{4,}", "<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");

   }
   
   
   
   /**
    * Null or empty values add no row, and values go in unescaped, which is what lets the inserted
    * breaks in the examples render.
    */
   private String addProperty( String sname, String sProp ) {
		if ( sProp == null ||  sProp.length() == 0 ) {
			return "";
		}
		return "<tr>" +
		 "<td width=\"130\" valign=\"top\" align=\"left\">" +
		   "<font color=\"RoyalBlue\" size=\"2\" face=\"Tahoma\">"+sname+":</font>" +
		 "</td>" +
		 "<td align=\"left\"><font size=\"2\" face=\"Tahoma\">"+sProp+"</font></td>" + 
		"</tr>"; 	
   }
   
   
   /** This method creates the dialog area. It is responsible for allocating and returning the "dialog area". The dialog
	 * area is to be the composite that runs the top of the canvas.  
	 */
	protected Control createDialogArea(Composite parent) {

		// Create the Text to show in the browser.
		StringBuffer sb = new StringBuffer( "<html><body><font size=\"2\" color=\"RoyalBlue\" face=\"Tahoma\"><p>" );
	    // The heading is always written, even when VSCMessageID is empty.
	    sb.append("<h4>Verify Component, warning "+VSCMessageID+"</h4>");
	    sb.append("<table cellspacing=\"0\" border=\"0\" width=\"100%\">");
	    
		sb.append( addProperty( "Short Description", ShortDescription ) );
		sb.append( addProperty( "Type", Type ) );
		sb.append( addProperty( "Severity", Severity ) );
		sb.append( addProperty( "Acceptable", Acceptable ) );
		sb.append( addProperty( "Description", Description ) );
		sb.append( addProperty( "Motivation", Motivation ) );
		sb.append( addProperty( "PossibleSolution", PossibleSolution ) );
		sb.append( addProperty( "Example1", Example1 ) );
		sb.append( addProperty( "Example2", Example2 ) );
		sb.append( addProperty( "Example3", Example3 ) );
		sb.append( addProperty( "Example4", Example4 ) );
		sb.append( "</table>" );
	    sb.append("</p></font></body></html>");
	    
	    
		composite = (Composite) super.createDialogArea(parent);
		
	    Browser browser = new Browser(composite, SWT.BORDER | SWT.SINGLE); 
	    browser.setText(sb.toString());

	    // Filling and grabbing both directions lets the browser grow with the resized shell; the
	    // hints set its starting size.
	    GridData gridData = new GridData( SWT.FILL, SWT.FILL, true, true );
	    gridData.widthHint = 450;
	    gridData.heightHint = 300;
	    browser.setLayoutData( gridData );


		if (parent != null) {
			 
		      //	HelpSystem
		      final String VSCWarningHelpDialog = "com.calravio.fourglstudio.help.VSCWarningHelpDialog";
		      IWorkbench wb = PlatformUI.getWorkbench();
		      IWorkbenchHelpSystem hs = wb.getHelpSystem();
		      
		   // Register the context help id.
		   hs.setHelp(parent, VSCWarningHelpDialog);
		}

	    return composite;
	  }
	
	/**
	 * Returning null means no button bar is created.
	 */
	protected Control createButtonBar( Composite parent ) {
		return null;
	}
	
	
}
