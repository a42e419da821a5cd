/*
 * Runs a package-listing request once when constructed and keeps its response, from which each
 * getter builds a fresh list of strings by walking the response's data area as a DOM document. On
 * a fault the error is logged and shown in a dialog, but the object is still built around that
 * response. Each getter overwrites the public relNodeList with the node list it walked, so the
 * field reflects whichever getter ran last.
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

public class PackageList
{
   private ResponseMessage rspMessage;
   /**
    * Holds the elements found by the most recent getter call; it is null until a getter has run.
    */
   public NodeList relNodeList;
   
   public PackageList()
   {      
      ListPackages packageList = new ListPackages();
      packageList.setName("tt");
      rspMessage = packageList.execute();
      
      if(rspMessage.hasFault())
      {
         IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.ui.internal",IStatus.ERROR,
                                     rspMessage.getFaultStatus().getMessage(),rspMessage.getFaultStatus().getException());
         FourglstudioUiPlugin.log(status);
         FourglstudioUiPlugin.viewErrorMessageDialog("Error in FourGL Studio","Failed to connect with Server.", status);
      }
   }
   
   /**
    * Collects the text of the first child of every <name> element at any depth in document order,
    * so names nested inside Group elements are included too.
    */
   public List getAllPackages()
   {
      List packageList = new ArrayList();
      
      Document docReleases = rspMessage.getResponseMessageDataAreaAsDocument();
      relNodeList = docReleases.getElementsByTagName("name");
      
      for ( int i = 0; i < relNodeList.getLength(); i++ )
      {
         Element devElement = (Element)relNodeList.item(i);
         Node node = devElement.getFirstChild();
         packageList.add(node.getNodeValue());
      }
      return packageList;
   }
   
   public List getAllPackagesWithNames()
   {
      List packageList = new ArrayList();
      
      Document docLanguages = rspMessage.getResponseMessageDataAreaAsDocument();
      relNodeList = docLanguages.getElementsByTagName("Group");
      
      for ( int i = 0; i < relNodeList.getLength(); i++ )
      {
         Element devElement = (Element)relNodeList.item(i);
         // Only the first name and description under each Group are read. A description with no
         // child node adds nothing after the space, so name ABC with an empty description gives
         // "ABC ".
         Node nameNode = devElement.getElementsByTagName("name").item(0).getFirstChild();
         Node descNode = devElement.getElementsByTagName("description").item(0).getFirstChild();
         packageList.add(nameNode.getNodeValue() + " " + (descNode == null ? "" : descNode.getNodeValue()));
      }
      return packageList;
   }

   public List getPackageModules(String erpPackage)
   {
      List moduleList = new ArrayList();
      
      Document docReleases = rspMessage.getResponseMessageDataAreaAsDocument();
      relNodeList = docReleases.getElementsByTagName("Group");
      
      for ( int i = 0; i < relNodeList.getLength(); i++ )
      {
         Element devElement = (Element)relNodeList.item(i);
         Node node = devElement.getElementsByTagName("name").item(0).getFirstChild();
         // The match ignores case, so erpPackage "gl" selects a Group named "GL". If several
         // Groups match, their subgroup names are appended one after another in document order.
         if (node.getNodeValue().equalsIgnoreCase(erpPackage))
         {
            // getElementsByTagName finds SubGroup elements at any depth under the matched Group,
            // not only direct children.
            NodeList subGroup = devElement.getElementsByTagName("SubGroup");
            
            for ( int j = 0; j < subGroup.getLength(); j++ )
            {
               Element taskElement = (Element)subGroup.item(j);
               node = taskElement.getElementsByTagName("subGroupName").item(0).getFirstChild();
               moduleList.add(node.getNodeValue());
            }
         }
      }
      return moduleList;
   }

}
