/*
 * Checks the project name held by the wizard that owns a new-component page.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.ui.wizards.NewSwComponentPage;
import com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard;

public class ValidateComponent
{
   private NewSwComponentWizard m_WizardPage;
   
   public ValidateComponent(NewSwComponentPage cp)
   {
      // The cast requires the page to belong to a NewSwComponentWizard.
      m_WizardPage = (NewSwComponentWizard) cp.getWizard();
   }
   
   /**
    * Returns false only for an empty project name. A null or blank name such as " " counts as
    * valid.
    */
   public boolean isValid()
   {
      if(m_WizardPage.getProjectName()!=null)
      { 
	    	if (m_WizardPage.getProjectName().equalsIgnoreCase(""))
	    	{
	    		return false;
	    	}		
      }
      return true;
   }
}
