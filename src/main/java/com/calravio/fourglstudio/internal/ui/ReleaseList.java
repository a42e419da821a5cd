/*
 * Runs a release-listing request once when constructed and keeps its response. getAllReleases
 * turns the text of each <release> element in the response's data area into a list of strings. A
 * fault is logged and shown in an error dialog, but the instance is still built around that
 * response.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReleaseList
{
   private ResponseMessage rspMessage;
   /**
    * Set by getAllReleases to the release elements it walked, and null before the first call.
    */
   public NodeList relNodeList;
   
   public ReleaseList()
   {      
      ListReleases list = new ListReleases();
      rspMessage = list.execute();
      
      if(rspMessage.hasFault())
      {
         IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.ui.internal",IStatus.ERROR,
                                     rspMessage.getFaultStatus().getMessage(),rspMessage.getFaultStatus().getException());
         FourglstudioUiPlugin.log(status);
         FourglstudioUiPlugin.viewErrorMessageDialog("Error in FourGL Studio","Failed to connect with Server.", status);
      }
   }
   
   public List getAllReleases()
   {
      List releaseList = new ArrayList();
      Document docReleases = rspMessage.getResponseMessageDataAreaAsDocument();
      relNodeList = docReleases.getElementsByTagName("release");
      for ( int i = 0; i < relNodeList.getLength(); i++ )
      {
         Element devElement = (Element)relNodeList.item(i);
         // Only the first child's value is taken, so <release>9.1</release> adds "9.1".
         Node node = devElement.getFirstChild();
         releaseList.add(node.getNodeValue());
      }
      return releaseList;
   }
}
