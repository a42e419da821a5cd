/*
 * Builds the wizard page that copies an existing domain under a new name. The constructor reads
 * the selected file into a DR_Domain right away. createControl then shows read-only project, type
 * and source rows, plus editable target name and description fields seeded from that same object.
 * Edits to the target fields are written back into that DR_Domain, which getDomainToBeCopied hands
 * out, so the loaded source object becomes the copy. validatePage decides page completion after
 * each edit and on focus loss. The name-exists result from the CM store only counts once the name
 * field has lost focus.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Domain;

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

public class DuplicateDomainPage extends AbstractNewComponentPage implements Listener
{
    /**
     * The file chosen for duplication. setTde casts it to IFile, so it must be a file.
     */
    private IResource selectedResource;
    private Composite composite;
    private FourglStudioFileExtensions.ComponentFileType swComponentType;
    private Text projectName;
    private Text componentType;
    private Text txtSourceComponentCode;    
    private Text txtSourceComponentDesc;    
    private Text txtTargetComponentCode;
    /**
     * Scratch layout data that each add method reassigns for its own row; no row reads another
     * row's value.
     */
    private GridData gridData;
    /**
     * Loaded from the selected file in the constructor, and null when reading failed, which blocks
     * the page. Target edits overwrite its name and description.
     */
    private DR_Domain tdeDomain;
    /**
     * vf and fc are created on first request and then reused.
     */
    private VerifyListener vf;
    private FocusListener fc;
    /**
     * validDomain and domainRead are set by checkDomainExists on focus loss, and each target-name
     * edit resets both to false. validatePage reports a clash only when domainRead is true and
     * validDomain is false.
     */
    private boolean validDomain=false;
    private boolean domainRead=false;
    private Text txtTargetComponentDesc;        

    
    protected DuplicateDomainPage(IResource aResource,
                                  FourglStudioFileExtensions.ComponentFileType aComponentType)
    {
        // The page title comes from the Domain item name whatever component type is passed;
        // aComponentType only fills the read-only type field.
        super(FourglStudioFileExtensions.ComponentFileType.Domain
                  .getItemName(), "Domain Properties", "Duplicate a ERP LN Studio Domain.",
        aResource.getProject());
        setSelectedResource(aResource);
        setSwComponentType(aComponentType);
        // Must run after setSelectedResource, since it reads the resource. It runs before
        // createControl, so the null check there sees the result.
        setTde();
    }


    public void createControl(Composite parent)
    {
        composite = new Composite(parent, SWT.NONE);
        GridLayout compositeLayout;

        compositeLayout = new GridLayout();
        compositeLayout.numColumns = 2;
        compositeLayout.makeColumnsEqualWidth = false;
        composite.setLayout(compositeLayout);

        GridData compGridData = new GridData();
        compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
        composite.setLayoutData(compGridData);

        addProjectName();

        addComponentType();

        // When the source could not be read, only the project and type rows are built. setControl
        // is still called so the wizard has a control, and the page stays incomplete. The source
        // and target fields are never created in this case.
        if (tdeDomain == null)
        {
            setErrorMessage("Source component " + getSelectedResource().getName() + " could not be read. Duplication not allowed.");
            setPageComplete(false);
            setControl(composite);
            return;
        }

        addSourceComponentCode();

        addSourceDescription();
        
        addTargetComponentCode();

        addTargetDescription();

        // Runs here once every field exists, because validatePage reads both the target name and
        // the target description fields.
        setPageComplete(validatePage());

        setControl(composite);
        if (composite != null)
        {
            // Attaches the page's context help id to the page body.
            IWorkbench wb = PlatformUI.getWorkbench();
            IWorkbenchHelpSystem hs = wb.getHelpSystem();
            hs
                    .setHelp(
                             composite,
                             "com.calravio.fourglstudio.help.DuplicateDomainPage");
        }
    }

    private void addProjectName()
    {
        Label componentLabel = new Label(composite, SWT.NONE);
        componentLabel.setText("Project:");

        projectName = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
        projectName.setText(getSelectedResource().getProject().getName());
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        projectName.setLayoutData(gridData);
    }

    private void addComponentType()
    {
        Label componentLabel = new Label(composite, SWT.NONE);
        componentLabel.setText("Component Type:");

        componentType = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
        componentType.setText(getSwComponentType().getItemName());
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        componentType.setLayoutData(gridData);
    }

    private void addSourceComponentCode()
    {
        Label sourceComponentCodeLabel = new Label(composite, SWT.NONE);
        sourceComponentCodeLabel.setText("Source Name:");

        txtSourceComponentCode = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
        // Shows the name as loaded. This widget keeps that text even after target edits change
        // tdeDomain.name.
        txtSourceComponentCode.setText(tdeDomain.name);

        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtSourceComponentCode.setLayoutData(gridData);
    }

    private void addSourceDescription()
    {
        Label sourceDescLabel = new Label(composite, SWT.NONE);
        sourceDescLabel.setText("Source Description:");

        txtSourceComponentDesc = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
        txtSourceComponentDesc.setText(tdeDomain.description);

        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtSourceComponentDesc.setLayoutData(gridData);
    }

    private void addTargetComponentCode()
    {
        Label newNameLabel = new Label(composite, SWT.NONE);
        newNameLabel.setText("Target &Name:");

        txtTargetComponentCode = new Text(composite, SWT.SINGLE | SWT.BORDER);
        // The text is set before the modify listener is attached, so no validation runs yet while
        // the description field does not exist.
        txtTargetComponentCode.setText(tdeDomain.name);
        // Caps input at the length defined for a domain code.
        txtTargetComponentCode.setTextLimit(IFourglStudioDomain.domainCode.getLength());
        txtTargetComponentCode.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                // A new name voids any earlier existence check until the field loses focus again.
                setValidDomain(false);
                setDomainRead(false);
                setPageComplete(validatePage());
                // Copied into the loaded domain after validation, so the object returned by
                // getDomainToBeCopied carries the target name.
                tdeDomain.name = txtTargetComponentCode.getText();
            }

        });
        txtTargetComponentCode.setFocus();
        txtTargetComponentCode.addVerifyListener(this.getVerifyListener());
        txtTargetComponentCode.addFocusListener(this.getFocusListener());

        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtTargetComponentCode.setLayoutData(gridData);
    }

    private VerifyListener getVerifyListener()
    {
        if (vf == null)
        {
            vf = new VerifyListener()
            {
                public void verifyText(VerifyEvent e)
                {
                    VerifyText vt = new VerifyText(); 
                    // Accepts the keystroke only if the current text with e.text appended matches
                    // the domainCodeOnEntry pattern. Setting doit to false drops the edit.
                    e.doit = vt.matchesDomain(txtTargetComponentCode.getText() + e.text,IFourglStudioDomain.domainCodeOnEntry);                                                            
                }
            };
        }
        return vf;
    }

    private FocusListener getFocusListener()
    {
        if (fc == null)
        {
            fc = new FocusListener()
            {
                public void focusGained(FocusEvent e)
                {
                }

                public void focusLost(FocusEvent e)
                {
                    // check whether the target domain already exists
                    checkDomainExists();
                    // Revalidates with the fresh existence result, so a taken name shows its error
                    // once the user leaves the field.
                    setPageComplete(validatePage());
                }
            };
        }
        return fc;
    }

    private void addTargetDescription()
    {
        Label newNameLabel = new Label(composite, SWT.NONE);
        newNameLabel.setText("Target &Description:");

        txtTargetComponentDesc = new Text(composite, SWT.SINGLE | SWT.BORDER);
        // The limit, taken from the domain description length, is set before the initial text.
        txtTargetComponentDesc.setTextLimit(IFourglStudioDomain.domainDescription.getLength());
        txtTargetComponentDesc.setText(tdeDomain.getDescription());
        txtTargetComponentDesc.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                setPageComplete(validatePage());
                tdeDomain.description = txtTargetComponentDesc.getText();
            }
        });

        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtTargetComponentDesc.setLayoutData(gridData);       
    }

    private boolean validatePage()
    {
        // Clears the previous message first, so a stale error does not stay visible when a later
        // check passes.
        setErrorMessage(null);
        
        //Check if duplicate is allowed - license + code compliance
        if (!hasDevelopmentLicense())
        {
        	return false;
        }
        else if ( !super.sourceIsValid(getDomainToBeCopied()) )
        {
		    setErrorMessage("Source component " + txtSourceComponentCode.getText() + " has validation errors. Duplication not allowed. ");
    	    return false;
        }

        //Validate combination
        if (!isValidComponentName(txtTargetComponentCode.getText())){			
    	    return false;
        }
        else if (!isValidPackage(txtTargetComponentCode.getText())){			
    	    return false;
        }
        else if (txtTargetComponentCode.getText().length()<= 2)
        {
            return false;
        } 
        else if (!isValidComponentDescription(txtTargetComponentDesc.getText(), true))
        {
    	    return false;
        }
        else if (isDomainRead() && !isValidDomain()){
            setErrorMessage("Domain "+txtTargetComponentCode.getText()+" already exists");
            return false;
        }        
        return true;
    }

    /**
     * Listener callback that reruns validation for whatever event it receives.
     */
    public void handleEvent(Event event)
    {
        setPageComplete(validatePage());
    }

    public String getNewName()
    {
        // Reads the target field directly rather than tdeDomain.name.
        return txtTargetComponentCode.getText();
    }


    
    private void setTde()
    {
        // Any exception from reading or from the DR_Domain cast is printed and leaves tdeDomain
        // null, which createControl reports as unreadable. The IFile cast sits outside the try, so
        // a non-file resource makes the constructor throw.
        TDEFactory t= new TDEFactory();
        IFile file = (IFile)getSelectedResource();
        try
        {
            setTdeDomain((DR_Domain)t.getTDEProperties(file));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    public void setTdeDomain(DR_Domain tdeDomain)
    {
        this.tdeDomain = tdeDomain;
    }   
    
    private IResource getSelectedResource()
    {
        return selectedResource;
    }

    private void setSelectedResource(IResource selectedProject)
    {
        this.selectedResource = selectedProject;
    }
    private FourglStudioFileExtensions.ComponentFileType getSwComponentType()
    {
        return swComponentType;
    }

    private void setSwComponentType(FourglStudioFileExtensions.ComponentFileType swComponentType)
    {
        this.swComponentType = swComponentType;
    }

    private void checkDomainExists()
    {
        // Marks the name as checked before querying the store.
        setValidDomain(true);
        setDomainRead(true);
        
        // Uses the project selected in the owning wizard, which must be a
        // DuplicateSwComponentWizard for the cast in getWizardPage.
        ICMStore cmStore = CMFactory.createCMStore(getWizardPage().getSelectedProject());            
        // A name not found in the store keeps validDomain true; an existing Domain of that name
        // sets it to false.
        if (!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Domain,txtTargetComponentCode.getText(),true)) {
            setValidDomain(true);
        } else {
            setValidDomain(false);
        }
    }

    /**
     * Returns the loaded DR_Domain, including any target name and description already typed.
     */
    public DR_Domain getDomainToBeCopied()
    {
        return tdeDomain;
    }
     
    private DuplicateSwComponentWizard getWizardPage(){
        // Casts getWizard(), so a ClassCastException follows if the page is added to another
        // wizard type.
        return (DuplicateSwComponentWizard)getWizard();        
    }

    public boolean isValidDomain()
    {
        return validDomain;
    }

    public void setValidDomain(boolean validDomain)
    {
        this.validDomain = validDomain;
    }

    public boolean isDomainRead()
    {
        return domainRead;
    }

    public void setDomainRead(boolean labelRead)
    {
        this.domainRead = labelRead;
    }

}
