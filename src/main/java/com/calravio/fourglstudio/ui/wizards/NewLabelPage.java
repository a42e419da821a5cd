/*
 * Collects the name, description and context for a new label and decides when the wizard page may
 * finish. Editing the name or the description clears its paired read and valid flags. Leaving
 * either field runs a lookup in the CM store built from the project, and the result goes back into
 * those flags for validatePage to read. Each call to validatePage copies the current name and
 * description into the owning NewSwComponentWizard, so it relies on the wizard being set and on
 * both text fields already existing. The context combo maps the shown description to an index
 * string kept in mLabelContext.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.LabelVariant;
import com.calravio.fourglstudio.ui.FourglstudioComboBox;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class NewLabelPage extends AbstractNewComponentPage
		implements
			Listener {

	private Composite fComposite;
	private Combo fLabelContextEntry;
	private String mLabelContext;
	private Text txtLabelCode;
	private Text txtLabelDesc;
	private Group grpLabel;
	/**
	 * Shared scratch layout data that each field builder reassigns before use; every widget gets a
	 * fresh instance, so reusing the field does not link their layouts.
	 */
	private GridData gd;
	/**
	 * Built once by getVerifyListener and handed back on later calls.
	 */
	private VerifyListener vf;
	/**
	 * Only meaningful while labelRead is true: it is true when the last focus-out lookup found no
	 * label with the typed name in the CM store.
	 */
	private boolean validLabel = false;
	private boolean validLabelDescription = false;
	/**
	 * Each read flag is set when its lookup starts and cleared by the modify listener of its
	 * field, so validatePage ignores a result obtained for earlier text.
	 */
	private boolean labelRead = false;
	private boolean labelDescriptionRead = false;
	/**
	 * Name of the label found with the same description, used in the confirmation question; reset
	 * to empty before every description lookup.
	 */
	private String m_existingLabelCode = "";

	/**
	 * NewLabelPage
	 * 
	 * @param aProject
	 */
	protected NewLabelPage(IProject aProject) {
		// Hands the label component type's item name, a page title and a description to the base
		// page, together with the project.
		super(FourglStudioFileExtensions.ComponentFileType.Label.getItemName(),
				"Label Properties", "Create a new Label.", aProject);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	/**
	 * @see org.eclipse.jface.wizard.IWizardPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {

		// Add composite for selection of library and component type
		fComposite = new Composite(parent, SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		fComposite.setLayout(compositeLayout);
		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
		fComposite.setLayoutData(compGridData);
		
		
		
		
		// The group must exist before validatePage runs, because validation reads both text
		// fields.
		addLabelGroup();
        
        
		// Sets the first completion state; with the name still empty, the length rule alone makes
		// it false.
		setPageComplete(validatePage());

		setControl(fComposite);
		
		if (fComposite != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(fComposite, "com.calravio.fourglstudio.help.NewLabelPage");
		}

	}

	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.ui.wizards.AbstractNewComponentPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		
		super.setVisible(visible);
		if (visible) {
			// Puts the cursor in the name field each time the page is shown.
			txtLabelCode.setFocus();				
		
		}
	}
	
	/**
	 * addLabelGroup
	 * 
	 */
	private void addLabelGroup() {
		
		grpLabel = new Group(fComposite, SWT.NONE);
		grpLabel.setText("Label");
		GridLayout gl = new GridLayout();
		gl.numColumns = 3;
		grpLabel.setLayout(gl);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 3;
        grpLabel.setLayoutData(gd);
        
        // In the three-column grid each call fills one row: a caption and then a control spanning
        // the other two columns, so the call order sets the row order.
        addComponentCode(grpLabel);
        addComponentDescription(grpLabel);
        addLabelContext(grpLabel);


	}
	
	private void addComponentCode(Composite composite) {
		
		Label lblLabelCode = new Label(composite, SWT.NONE);
		lblLabelCode.setText("&Name:");
		txtLabelCode = new Text(composite, SWT.SINGLE | SWT.BORDER);
		// The field cannot hold more characters than the label-code domain allows.
		txtLabelCode.setTextLimit(IFourglStudioDomain.labelCode.getLength());
		txtLabelCode.addModifyListener(new ModifyListener() {
			public void modifyText(org.eclipse.swt.events.ModifyEvent e) {
			    // Any edit invalidates the last existence check, so an "already exists" error
			    // never lingers for a name that has not been looked up.
			    setValidLabel(false);
			    setLabelRead(false);
				setPageComplete(validatePage());
			}
		});
		txtLabelCode.addVerifyListener(getVerifyListener());
		// The CM store lookup happens only when the field loses focus, not on each keystroke.
		txtLabelCode.addFocusListener(getFocusListenerCode());
		gd = new GridData();
		gd.horizontalSpan = 2; 
		gd.widthHint = 200;
		txtLabelCode.setLayoutData(gd);     
        
	}
	
	private void addComponentDescription(Composite composite) {
		
		Label lblLabelDesc = new Label(composite, SWT.NONE);
		lblLabelDesc.setText("&Description:");
		txtLabelDesc = new Text(composite, SWT.SINGLE | SWT.BORDER);
		txtLabelDesc.setTextLimit(IFourglStudioDomain.labelDescription.getLength());
		txtLabelDesc.addModifyListener(new ModifyListener() {
			public void modifyText(org.eclipse.swt.events.ModifyEvent e) {
			    // Only the flags are cleared here; the page is revalidated when the field loses
			    // focus.
			    setValidLabelDescription(false);
			    setLabelDescriptionRead(false);
			}
		});
		txtLabelDesc.addFocusListener(getFocusListenerDescription());
		gd = new GridData();
		gd.widthHint = 200;
		gd.horizontalSpan = 2;
		txtLabelDesc.setLayoutData(gd);  
	}
	
	//This method gets the newLabel name to validated against valid entries.
	private VerifyListener getVerifyListener() {
		
		if (vf==null) {
			vf = new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					VerifyText vt = new VerifyText();
					// Rejects the input when the current text with the new characters appended no
					// longer fits the label-code domain; for example, typing one character into
					// "ab" tests "ab" followed by that character.
					e.doit = vt.matchesDomain(txtLabelCode.getText()+ e.text, IFourglStudioDomain.labelCode);
				}
			};
		}
		return vf;
	}

	private FocusListener getFocusListenerCode() {
		FocusListener fc = new FocusListener() {				
			public void focusGained(FocusEvent e) {	}
			public void focusLost(FocusEvent e) {
			    // The lookup runs first so that validatePage sees labelRead set and the fresh
			    // result.
			    checkLabelCodeExists();
			    setPageComplete(validatePage());
			}
		};
		return fc;
	}
	
	private FocusListener getFocusListenerDescription() {
		FocusListener fc = new FocusListener() {				
			public void focusGained(FocusEvent e) {	}
			public void focusLost(FocusEvent e) {
				// A blank description skips the lookup and leaves the read flag false, so the
				// duplicate-description rule does not apply.
				if(!txtLabelDesc.getText().trim().equalsIgnoreCase(""))
				    checkLabelDescriptionExists();
			    setPageComplete(validatePage());
			}
		};
		return fc;
	}	
	
	
	/**
	 * addLabelContext
	 * 
	 * @param parent
	 */
	private void addLabelContext(Composite parent) {
	    // Only a restricted set of contexts is offered in the context dropdown.
	    ArrayList<String> allowedContexts = new ArrayList<String>();
	    allowedContexts.add(FourglstudioEnums.LabelContextType.general.getItemDescription());
	    allowedContexts.add(FourglstudioEnums.LabelContextType.external.getItemDescription());
	    allowedContexts.add(FourglstudioEnums.LabelContextType.form_cmd.getItemDescription());
	    allowedContexts.add(FourglstudioEnums.LabelContextType.form_casc_menu.getItemDescription());
		
		  Label lblLabelContext = new Label(parent, SWT.NONE);
		  lblLabelContext.setText("&Context:");
		  
		  // The combo offers only the four contexts listed above.
		  FourglstudioComboBox fcb = new FourglstudioComboBox(parent,FourglstudioEnums.ComboBoxType.LabelContextType,allowedContexts,false);
			fLabelContextEntry = (Combo) fcb.getFourglStudioCombo();
		  
		  fLabelContextEntry.setToolTipText("Select a context.");
		  fLabelContextEntry.addModifyListener(new ModifyListener() {
			  public void modifyText(ModifyEvent e) {
				  try {
			           // Maps the shown text back to an enum index by exact comparison; text that
			           // matches no description leaves mLabelContext unchanged, and any exception
			           // is ignored.
			           for (FourglstudioEnums.LabelContextType contextType : FourglstudioEnums.LabelContextType.values()) {
			            	if(contextType.getItemDescription().equals(fLabelContextEntry.getText())){
			            		mLabelContext = contextType.getIndex();
			            		setPageComplete(validatePage());
			            	}
			           }
			      }
				  catch(Exception ex) {
				  }
		   	  }
		  
	     });
		  
		  // Preselects the first allowed entry, the general context.
		  fLabelContextEntry.select(0);
		  GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		  fLabelContextEntry.setLayoutData(gridData);
		  
		  /*
		   * When a form command context is given, the context is fixed and
		   * cannot be changed.
		   */
		    if (null != getContext()) {
			    // Turns the context string into its enum; only form_cmd changes the combo.
			    FourglstudioEnums.LabelContextType lbl = FourglstudioEnums.LabelContextType.form_cmd.getEnum(getContext());

			    switch (lbl) {
			        case form_cmd: fLabelContextEntry.setText(FourglstudioEnums.LabelContextType.form_cmd.getItemDescription());
			        			   // With a form command context given, the combo is fixed to that
			        			   // entry and disabled so the user cannot change it.
			        			   fLabelContextEntry.setEnabled(false);
			        			   break;
			        default:
			        			   break;
			    }
		    }
		  
	}

	private boolean validatePage() {
		
		// Clears any earlier message, so only the rule that fails now can show one.
		setErrorMessage(null);
		
	    getWizardPage().setComponentName(txtLabelCode.getText());
	    getWizardPage().setComponentDescription(txtLabelDesc.getText());	
	              
	    // Rules are checked in order and the first failure returns false; only the duplicate-name
	    // rule and the variant description rule set a message, and the others fail silently.
	    if(mLabelContext == null)
			return false;
		else if (!isValidComponentName(txtLabelCode.getText()) )	
			return false;
		else if (!isValidPackage(txtLabelCode.getText()))
			return false;
		else if(txtLabelCode.getText().length() <=2)
            return false;
		else if(isLabelRead() && !isValidLabel()) {
		    // Reached only after a lookup found this name in the store.
		    setErrorMessage("Label " + txtLabelCode.getText() + " already exists");
			return false;			
		}
		else if(isLabelDescriptionRead() && !isValidLabelDescription()) {
			// The user declined to reuse an existing description in the question dialog, so the
			// page stays incomplete without a message.
			return false;			
		}
		else if(!isValidComponentDescription(txtLabelDesc.getText(), true)) {
			return false;
		}
		else { //validate Label  
			// A throwaway LabelVariant applies the variant description rules; it returns an empty
			// string when the text passes, otherwise the message to show.
			LabelVariant dummyVariant = new LabelVariant();
			String errorMess = dummyVariant.isValidDescription(txtLabelDesc.getText());
			if (!errorMess.equals("")) {
				setErrorMessage(errorMess);
				return false;
			}
			else 
				return true;
		}
	
	}
	
	private NewSwComponentWizard getWizardPage() {
		// The page is only used inside NewSwComponentWizard, which receives the name and
		// description.
		return (NewSwComponentWizard) getWizard();
	}

	/**
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(Event)
	 */
	public void handleEvent(Event event) {
		// As a Listener the page only revalidates, whatever event arrives.
		setPageComplete(validatePage());
	}

	/**
	 * Answers the property of the Label
	 * 
	 * @return
	 */
	public String getLabelContext() {
		// The enum index string of the chosen context, or null until the combo listener has mapped
		// one.
		return mLabelContext;
	}

	/**
	 * Checks whether the Label code already exists in the CM store.
	 * 
	 */
	private void checkLabelCodeExists() {
	    // Set before the lookup so that validatePage treats validLabel as a real result.
	    setLabelRead(true);
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		
		if (!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Label,
				txtLabelCode.getText(), true)) {
		    // validLabel becomes true exactly when the store reports no label with this name.
		    setValidLabel(true);
		}
		else {
		    setValidLabel(false);
		}
	}
	
	/**
	 * Find the Label description from the CM store.
	 * Check to see if the Label description exists in the CM store.
	 * 
	 */
	private void checkLabelDescriptionExists() {
	    setLabelDescriptionRead(true);
	    m_existingLabelCode = "";
	    try         
        {  
            
        	ICMStore cmStore = CMFactory.createCMStore(getProject());
	        // Browses label components in the ERP package derived from the typed name, starting
	        // from that name.
	        CmBrowseComponents browseComponents = cmStore.browseComponents(FourglStudioFileExtensions.ComponentFileType.Label.getItemType(), CommonFunctions.getErpPackage(
					txtLabelCode.getText()), txtLabelCode.getText(), 5);
	
	        browseComponents.setDefaultSelectionAndFilter();
            BdeFilter.Expression allowedDataTypeListFilterExpression = browseComponents.getFilter().createComparisonEqual("DR_Label.description", txtLabelDesc.getText());
            // ORs the description equality onto the default filter, so a returned row can match
            // either condition; that is why the description is compared again after the response.
            browseComponents.setResultFilterExpression(browseComponents.getFilter().createLogicalOr(browseComponents.getResultFilterExpression(), allowedDataTypeListFilterExpression));
            browseComponents.setIncludeProjectLock("yes");
            // Only one object comes back, so only the first row is checked.
            browseComponents.setMaxNumberOfObjects(1);
	
        	ResponseMessage response = browseComponents.execute();
       	    
        	// The thrown exception is caught below; labelDescriptionRead stays true and
        	// validLabelDescription keeps its previous value.
        	if (response.hasFault())
        	    throw new CoreException(Status.CANCEL_STATUS);

        	Document doc = response.getDataAreaContentsAsDocument();
            
        	if((null != doc)) {
        		Node nName = doc.getElementsByTagName("name").item(0);
        		Node nDesc = doc.getElementsByTagName("description").item(0);
        	    
        		if ( (null != nDesc) && (null != nDesc.getFirstChild()) ) {
        	        // The comparison ignores case, so a stored "Customer" and a typed "CUSTOMER"
        	        // count as the same description and trigger the question.
        	        if ( (nDesc.getFirstChild().getNodeValue().equalsIgnoreCase(txtLabelDesc.getText())) )
        	        {
        			    if ( (null != nName) && (null != nName.getFirstChild()) ) {
        				    m_existingLabelCode = nName.getFirstChild().getNodeValue();
        				}
        			    // Asks the user whether a second label may share this description.
        			    setValidLabelDescription();
        			}
        	    else
        	        setValidLabelDescription(true);
        	    }
        		else
        		    setValidLabelDescription(true);
        		
        	}
        	else
        		setValidLabelDescription(true);
          
        } 
        catch (Exception e)
        {
            // Failures are only written to the plugin log; no dialog is shown.
            FourglstudioUiPlugin.log(new Status(IStatus.ERROR,
                    "com.calravio.fourglstudio.ui", 0, "Get Label Description: "
                            + e.getMessage(), e));
        } 
	}
	
	private void setValidLabelDescription() {
		Shell shell = PlatformUI.getWorkbench()
		.getActiveWorkbenchWindow()
		.getShell();
		// Yes accepts the duplicate description; No makes validatePage return false.
		if (MessageDialog.openQuestion(
				shell,
				"New Label Wizard",
				"Label " + m_existingLabelCode + " with description " + txtLabelDesc.getText() + " already exists. Do you want to create a new label with same description ?"))
		{
			setValidLabelDescription(true);
		}
		else
		{
			setValidLabelDescription(false);
		}	    
	}

    /**
     * @return Returns the validLabel.
     */
    public boolean isValidLabel() {
        return validLabel;
    }
    /**
     * @param validLabel The validLabel to set.
     */
    public void setValidLabel(boolean validLabel) {
        this.validLabel = validLabel;
    }
    /**
     * @return Returns the labelRead.
     */
    public boolean isLabelRead() {
        return labelRead;
    }
    /**
     * @param labelRead The labelRead to set.
     */
    public void setLabelRead(boolean labelRead) {
        this.labelRead = labelRead;
    }
    
    /**
     * @return Returns the labelDescriptionRead.
     */
    public boolean isLabelDescriptionRead() {
        return labelDescriptionRead;
    }
    
    /**
     * @param labelDescRead the labelDescriptionRead to set.
     */
    public void setLabelDescriptionRead(boolean labelDescRead) {
    	labelDescriptionRead = labelDescRead;
    }
    
    /**
     * @return Returns the validLabelDescription.
     */
    public boolean isValidLabelDescription() {
        return validLabelDescription;
    }
    
    /**
     * @param a_validLabelDescription The validLabelDescription to set.
     */
    public void setValidLabelDescription(boolean a_validLabelDescription) {
        // Written by the modify listener, by the lookup and by the question dialog; validatePage
        // reads it only while labelDescriptionRead is true.
        validLabelDescription = a_validLabelDescription;
    }
    
}
