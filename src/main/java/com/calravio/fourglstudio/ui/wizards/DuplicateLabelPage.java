/*
 * Wizard page for copying a label. The constructor loads the selected label file into a DR_Label
 * through TDEFactory. createControl then builds a two-column form: project, type, source name and
 * source description are read-only, and the target name is editable. If loading failed, the form
 * stops after the first two rows with an error and the page stays incomplete. The target field's
 * three listeners share the validLabel and labelRead flags: a verify listener filters keystrokes
 * by the label code domain, the modify listener clears both flags and revalidates, and the focus
 * listener looks up an existing label in the CM store before revalidating. Typed names are written
 * back into the loaded DR_Label, which getLabelToBeCopied hands out.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

@SuppressWarnings("restriction")
public class DuplicateLabelPage extends AbstractNewComponentPage implements Listener {

  private IResource selectedResource;
  private Composite composite;
  private ComponentFileType swComponentType;
  private Text projectName;
  private Text componentType;

  private Text txtSourceComponentCode;
  private Text txtSourceComponentDesc;
  private Text txtTargetComponentCode;
  private GridData gridData;
  private DR_Label tdeLabel;
  private VerifyListener vf;
  private FocusListener fc;
  /**
   * Result of the last existence lookup; true means no label with the target name was found. It
   * only counts while labelRead is true.
   */
  private boolean validLabel = false;
  /**
   * Set when a lookup has run for the current target text and cleared by every edit, so
   * validatePage reports a duplicate only for the name that was actually checked.
   */
  private boolean labelRead = false;

  protected DuplicateLabelPage(IResource aResource, ComponentFileType aComponentType) {
      super(ComponentFileType.Label.getItemName(), "Label Properties", "Duplicate a ERP LN Studio Label.", aResource.getProject());
      setSelectedResource(aResource);
      setSwComponentType(aComponentType);
      // Must run before createControl, which branches on whether tdeLabel was loaded.
      setTde();
  }

  public void createControl(Composite parent) {
     // create the composite
      composite = new Composite(parent, SWT.NONE);

      // create the layout for this layout
      GridLayout compositeLayout = new GridLayout();
      compositeLayout.numColumns = 2;
      compositeLayout.makeColumnsEqualWidth = false;
      composite.setLayout(compositeLayout);

      GridData compGridData = new GridData();
      compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;

      composite.setLayoutData(compGridData);

      addProjectName();
      addComponentType();
      // A null tdeLabel means setTde failed; the remaining rows dereference it, so they are
      // skipped and the page cannot complete.
      if (tdeLabel == null) {
          setErrorMessage("Source component " + getSelectedResource().getName() + " could not be read. Duplication not allowed.");
          setPageComplete(false);
          setControl(composite);
          return;
      }
      addSourceComponentCode();
      addSourceDescription();
      addTargetComponentCode();

      // verify page is complete
      setPageComplete(validatePage());

      setControl(composite);
      
      if (composite != null) {
  		IWorkbench wb = PlatformUI.getWorkbench();
  		IWorkbenchHelpSystem hs = wb.getHelpSystem();
  			hs.setHelp(
  					composite,
  					"com.calravio.fourglstudio.help.DuplicateLabelPage");
  	}

  } // end createControl

  private void addProjectName() {
      // create the label
      new Label(composite, SWT.NONE).setText("Project:");

      projectName = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
      projectName.setText( getSelectedResource().getProject().getName() );

      gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
      projectName.setLayoutData(gridData);
  } // end addProjectName()

  private void addComponentType() {
      // create the label
      new Label(composite, SWT.NONE).setText("Component Type:");

      componentType = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
      componentType.setText( getSwComponentType().getItemName() );

      gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
      componentType.setLayoutData(gridData);

  } // end addComponentType()

  private void addSourceComponentCode() {
      new Label(composite, SWT.NONE).setText("Source Name:");

      txtSourceComponentCode = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
      txtSourceComponentCode.setText(tdeLabel.name);

      gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
      txtSourceComponentCode.setLayoutData(gridData);

  } // end addSourceComponentCode()

  private void addSourceDescription() {
      new Label(composite, SWT.NONE).setText("Source Description:");

      txtSourceComponentDesc = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
      txtSourceComponentDesc.setText(tdeLabel.description);

      gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
      txtSourceComponentDesc.setLayoutData(gridData);

  } // end addSourceDescription()

  private void addTargetComponentCode() {
      new Label(composite, SWT.NONE).setText("Target &Name:");

      // create the text item
      txtTargetComponentCode = new Text(composite, SWT.BORDER | SWT.SINGLE);

      // The target starts as the source name, so the user edits the copy's name rather than typing
      // it from scratch.
      txtTargetComponentCode.setText(tdeLabel.name);

      txtTargetComponentCode.addModifyListener(new ModifyListener() {
          public void modifyText(ModifyEvent e) {
              // Any edit makes the earlier existence result stale; the store is queried again only
              // when the field loses focus.
              setValidLabel(false);
              setLabelRead(false);
              setPageComplete(validatePage());
              // The typed name is copied into the loaded label after validation, so the object
              // from getLabelToBeCopied carries the target name.
              tdeLabel.name =  txtTargetComponentCode.getText();
          }
      });
      txtTargetComponentCode.setFocus();
      txtTargetComponentCode.addVerifyListener(getVerifyListener());
      txtTargetComponentCode.addFocusListener(getFocusListener());

      GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
      txtTargetComponentCode.setLayoutData(gridData);

  } // end addTargetComponentCode()

private VerifyListener getVerifyListener(){
 if(vf == null){
  vf =  new VerifyListener() {
   public void verifyText(VerifyEvent e) {
    VerifyText vt = new VerifyText();    
    // The candidate is the current text with the inserted text appended, checked against the label
    // code domain; a false result cancels the keystroke.
    e.doit = vt.matchesDomain(txtTargetComponentCode.getText() + e.text, IFourglStudioDomain.labelCode);
    
   }
  };
 }
 return vf;
}

private FocusListener getFocusListener() {
 if (fc == null){
  fc = new FocusListener() {

   @Override
   public void focusGained(FocusEvent e) {
    //Do nothing
   }

   @Override
   public void focusLost(FocusEvent e) {
    
      // The store lookup runs on focus loss rather than on each keystroke; validatePage then shows
      // the "already exists" error if a label with this name was found.
      checkLabelExists();
    setPageComplete(validatePage());
    
   }

  };
 }
 return fc;
}

private boolean validatePage() {
      // set the error message...
      setErrorMessage(null);
            
      // Errors are cleared just above so each run shows only its current problem; a source that
      // fails the shared check blocks duplication whatever the target is.
      if (!super.sourceIsValid(tdeLabel)) {
    	  setErrorMessage("Source component " + txtSourceComponentCode.getText() +
    			  		  " has validation errors. Duplication not allowed. ");
    	  return false;
      }
      

      // The limit is reapplied on every validation and caps typing at the label code domain
      // length.
      txtTargetComponentCode.setTextLimit(IFourglStudioDomain.labelCode.getLength());
      if (!isValidComponentName(txtTargetComponentCode.getText())) {
    	  return false;
      }

      if (!isValidPackage(txtTargetComponentCode.getText())) 
    	  return false;
      // Names of two characters or fewer fail with no message: "ab" (length 2) fails, while "abc"
      // goes on to the duplicate check.
      if (txtTargetComponentCode.getText().length() <= 2)
    	  return false;
		// The duplicate error applies only after a lookup for the current text, so before the
		// field first loses focus an existing name still passes here.
		if (isLabelRead())
			if (!isValidLabel()) {
				setErrorMessage("Label " + txtTargetComponentCode.getText()
						+ " already exists");
				return false;
			}

      return true;
  } // end validatePage()

  public void handleEvent(Event e) {
      setPageComplete(validatePage());
  } // end handleEvent()

  public String getNewName() {
    return txtTargetComponentCode.getText();
  }
  
  private void setTde() {
	  
	  TDEFactory t = new TDEFactory();
	  // The cast assumes the selected resource is a file.
	  IFile file = (IFile) getSelectedResource();
	  try {
			// A failed read, or a result that is not a DR_Label (the cast failure is caught too),
			// leaves tdeLabel null, which createControl turns into an error.
			setTdeLabel((DR_Label)t.getTDEProperties(file));
	  } catch (Exception e) {
			e.printStackTrace();
	  }

  }
  
  public void setTdeLabel(DR_Label tdeLabel) {
	this.tdeLabel = tdeLabel;
  }
  
  private IResource getSelectedResource() {
      return selectedResource;
  }

  private void setSelectedResource(IResource selectedProject) {
      this.selectedResource = selectedProject;
  }

  private ComponentFileType getSwComponentType() {
      return swComponentType;
  }

  private void setSwComponentType(ComponentFileType swComponentType) {
      this.swComponentType = swComponentType;
  }
  private void checkLabelExists()
		{
			setValidLabel(true);
			setLabelRead(true);
			// The store comes from the project selected in the enclosing wizard, so the page must
			// belong to a DuplicateSwComponentWizard.
			ICMStore cmStore = CMFactory.createCMStore(getWizardPage().getSelectedProject());
			
			// validLabel becomes false only when the store reports a label with the target name.
			if (cmStore.exists(ComponentFileType.Label, txtTargetComponentCode.getText(),true) != true) {
				setValidLabel(true);
			} else {
				setValidLabel(false);
			}

		}  
  /**
   * @return Returns the labelToBeCopied.
   */
  public DR_Label getLabelToBeCopied() {
      // The returned label holds whatever target name was last typed, not the source name.
      return tdeLabel;
  }

  private DuplicateSwComponentWizard getWizardPage() {
      return (DuplicateSwComponentWizard) getWizard();
  } 
  
  public boolean isValidLabel() {
	return validLabel;
  }

  public void setValidLabel(boolean validLabel) {
	this.validLabel = validLabel;
  }

  public boolean isLabelRead() {
	return labelRead;
  }

  public void setLabelRead(boolean labelRead) {
	this.labelRead = labelRead;
  }
 
} // end DuplicateLabelPage
