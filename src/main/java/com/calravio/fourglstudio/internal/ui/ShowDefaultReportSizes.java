/*
 * Builds a Show request for the ReportDefaultSizes business object from a fixed XML template whose
 * ReportSize holds the %sizes token. setSizes hands the caller's value to the superclass together
 * with that token, and execute then sends the request and returns its response.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

/*****************************************************************
 * It is used for a request of ReportDefaultSizes object
 * @BDE			<ReportDefaultSizes>
 * 				<ReportSize>%sizes</ReportSize>
 * 				</ReportDefaultSizes>
 * @platformHead %sizes
 * @methodName   Show
 *****************************************************************/

public class ShowDefaultReportSizes extends FourglStudioRequestMessage
{
   private static final String BUSINESSOBJECT = "ReportDefaultSizes";
   private static final String REQUESTTEMPLATE = "@<ReportDefaultSizes><ReportSize>%sizes</ReportSize></ReportDefaultSizes>";
   private static final String METHOD = "Show";
   private static final String SIZES = "%sizes";
   
   public ShowDefaultReportSizes()
   {
   	  super (FourglstudioProxyPlugin.getDefault(),REQUESTTEMPLATE);
   }
   public void setSizes(String aSizes)
   {
   	  // Call this before execute. The value is passed with the %sizes token to the superclass,
   	  // which builds the request from the template.
   	  super.replaceCode(SIZES,aSizes);
   }
   
   public ResponseMessage execute()
   {
   	  return super.executeBde(BUSINESSOBJECT, METHOD);
   }
   
}
