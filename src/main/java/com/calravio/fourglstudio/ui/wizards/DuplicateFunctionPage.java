/*
 * Builds the wizard page that copies an existing function module under a new name. The constructor
 * loads the selected file as a DR_Module. createControl shows read-only project, type and source
 * rows, plus editable target name and description fields seeded from that module. Target edits are
 * written straight back into the loaded module, which getTdeLibrary exposes, so the source object
 * becomes the copy. validatePage runs on each edit and when the name field loses focus. A name
 * clash in the CM store only counts after that focus loss has run the check.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;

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

public class DuplicateFunctionPage extends AbstractNewComponentPage implements Listener
{
    private IResource selectedResource;    
    private FourglStudioFileExtensions.ComponentFileType swComponentType;
    private Text projectName;
    private Text componentType;
    private Text txtSourceComponentCode;    
    private Text txtSourceComponentDesc;    
    private Text txtTargetComponentCode;
    private Text txtTargetComponentDesc;
    private Composite composite;
    private GridData gridData;
    private VerifyListener vf;
    /**
     * Loaded in the constructor, and null when reading or the DR_Module cast failed, which blocks
     * the page. Target edits overwrite its name and description.
     */
    private DR_Module tdeLibrary = null;
    private FocusListener fc;
    /**
     * Both are reset to false on each name edit and set by checkFunctionExists on focus loss.
     * validatePage reports a clash only when functionRead is true and validFunction is false.
     */
    private boolean validFunction=false;
    private boolean functionRead=false;
    
    protected DuplicateFunctionPage(IResource aResource,
                                  FourglStudioFileExtensions.ComponentFileType aComponentType)
    {
        // The page id and title are fixed strings; aComponentType only fills the read-only type
        // field.
        super("selectComponent", "ERP LN Studio Software Component",
              "Duplicate a ERP LN Studio Software Component.", aResource
                      .getProject());
        setSelectedResource(aResource);
        setSwComponentType(aComponentType);
        // Needs the selected resource to be set first, since it reads that file.
        setTde();
    }


    public void createControl(Composite parent)
    {
        composite = new Composite(parent, SWT.NONE);

        GridLayout compositeLayout = new GridLayout();
        compositeLayout.numColumns = 2;
        compositeLayout.makeColumnsEqualWidth = false;
        composite.setLayout(compositeLayout);

        GridData compGridData = new GridData();
        compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
        composite.setLayoutData(compGridData);

        addProjectName();
        addComponentType();
        // On an unreadable source, only the project and type rows exist. setControl still runs and
        // the page stays incomplete, and the fields that validatePage reads are never created.
        if (tdeLibrary == null)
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


        // First validation after every field exists. It also applies the text limits that
        // validatePage sets.
        setPageComplete(validatePage());

        setControl(composite);
        if (composite != null)
        {
            IWorkbench wb = PlatformUI.getWorkbench();
            IWorkbenchHelpSystem hs = wb.getHelpSystem();
            hs.setHelp(composite,"com.calravio.fourglstudio.help.DuplicateFunctionPage");
        }
    }

 
    private boolean validatePage()
    {
        // Clears the old message so that only the current failure shows.
        setErrorMessage(null);
        
        //Check if duplicate is allowed - license + code compliance
        if (!hasDevelopmentLicense())
        {
        	return false;
        }
        else if( !super.sourceIsValid(getTdeLibrary()) )
        {
		    // Checked against the loaded module, which already carries any typed target name and
		    // description.
		    setErrorMessage("Source component " + txtSourceComponentCode.getText() + " has validation errors. Duplication not allowed. ");
    	    return false;
        }

        //Validate combination 
	    txtTargetComponentCode.setTextLimit(IFourglStudioDomain.libraryCode.getLength());
	    // Both limits, taken from the library code and description lengths, are applied on each
	    // validation rather than when the fields are built. They therefore take effect from the
	    // first validatePage call in createControl.
	    txtTargetComponentDesc.setTextLimit(IFourglStudioDomain.libraryDescription.getLength());	    
        if (!isValidComponentName(txtTargetComponentCode.getText())){			
    	    return false;
        }
        else if (!isValidPackage(txtTargetComponentCode.getText())){			
    	    return false;
        }
        else if (!isValidModule(txtTargetComponentCode.getText())){			
    	    return false;
        }
        else if (txtTargetComponentCode.getText().length()<= 5){
            setErrorMessage("Lenght of name not valid (min 5 char).");
    	    return false;
        }
        else if (isFunctionRead() && !isValidFunction()){
            setErrorMessage("Function "+txtTargetComponentCode.getText()+" already exists");
            return false;
        }
        else if (txtTargetComponentCode.getText().indexOf("$")>-1
                 ||txtTargetComponentCode.getText().indexOf("&")>-1
                 ||txtTargetComponentCode.getText().indexOf("\\")>-1
                 ||txtTargetComponentCode.getText().indexOf("/")>-1
                 ||txtTargetComponentCode.getText().indexOf("~")>-1){
            // Reached when the name contains any of $, &, backslash, slash or tilde.
            setErrorMessage("illegal character.");
            return false;
        }
        else if (!isValidComponentDescription(txtTargetComponentDesc.getText(), true)){
    	    return false;
        }

        return true;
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
        txtSourceComponentCode.setText(tdeLibrary.name);

        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtSourceComponentCode.setLayoutData(gridData);
    }

    private void addSourceDescription()
    {
        Label sourceDescLabel = new Label(composite, SWT.NONE);
        sourceDescLabel.setText("Source Description:");

        txtSourceComponentDesc = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
        txtSourceComponentDesc.setText(tdeLibrary.description);

        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtSourceComponentDesc.setLayoutData(gridData);
    }

    private void addTargetComponentCode()
    {
        Label newNameLabel = new Label(composite, SWT.NONE);
        newNameLabel.setText("Target &Name:");

        txtTargetComponentCode = new Text(composite, SWT.SINGLE | SWT.BORDER);
        // Set before the modify listener is attached, so no validation runs while the description
        // field is still missing.
        txtTargetComponentCode.setText(tdeLibrary.name);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtTargetComponentCode.setLayoutData(gridData);

        txtTargetComponentCode.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                // Any edit voids the previous existence check until the field loses focus again.
                setValidFunction(false);
                setFunctionRead(false);
                setPageComplete(validatePage());
                // Written after validation, so the loaded module takes the target name.
                tdeLibrary.name = txtTargetComponentCode.getText();               
            }

        });
        txtTargetComponentCode.setFocus();
        txtTargetComponentCode.addVerifyListener(this.getVerifyListener());
        txtTargetComponentCode.addFocusListener(this.getFocusListener());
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
                    String current = txtTargetComponentCode.getText();
                    // Builds the text as it would read after the edit by splicing e.text between
                    // e.start and e.end. For example, with "abcd", start 1, end 3 and text "X",
                    // the candidate is "aXd". The edit is dropped when that candidate fails the
                    // functionCode pattern.
                    e.doit = vt.matchesDomain(current.substring(0, e.start) + e.text + current.substring(e.end),IFourglStudioDomain.functionCode);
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
                    // check whether the target function already exists
                    checkFunctionExists();
                    // Revalidates with the fresh existence result, so a taken name is reported
                    // after the user leaves the field.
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
        // No text limit is set here; validatePage applies it later.
        txtTargetComponentDesc.setText(tdeLibrary.description);
        txtTargetComponentDesc.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                setPageComplete(validatePage());
                // Copies the description into the loaded module after validation.
                tdeLibrary.description = txtTargetComponentDesc.getText();               
            }
        });

        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtTargetComponentDesc.setLayoutData(gridData);
        
    }

    public void handleEvent(Event event)
    {
        // Reruns validation for any event this listener receives.
        setPageComplete(validatePage());
    }


    private void setTde()
    {
        TDEFactory t = new TDEFactory();
        // The IFile cast runs outside the try, so a non-file resource makes the constructor throw.
        // Failures inside the try are printed and leave tdeLibrary null.
        IFile file = (IFile) getSelectedResource();
        try
        {
            setTdeLibrary((DR_Module) t.getTDEProperties(file));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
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

    private void setSwComponentType(
                                    FourglStudioFileExtensions.ComponentFileType swComponentType)
    {
        this.swComponentType = swComponentType;
    }

    /**
     * Returns the loaded module, already carrying any typed target values.
     */
    public DR_Module getTdeLibrary()
    {
        return tdeLibrary;
    }

    public void setTdeLibrary(DR_Module tdeModule)
    {
        this.tdeLibrary = tdeModule;
    }

    private void checkFunctionExists()
    {
        // Marks the name as checked before the store query.
        setValidFunction(true);
        setFunctionRead(true);
        
        // Queries the CM store of the owning wizard's selected project for a Function of this
        // name. getWizardPage requires a DuplicateSwComponentWizard.
        ICMStore cmStore = CMFactory.createCMStore(getWizardPage().getSelectedProject());            
        // validFunction stays true only when no Function of that name exists.
        if (!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Function,txtTargetComponentCode.getText(),true)) {
            setValidFunction(true);
        } else {
            setValidFunction(false);
        }
    }
    
    private DuplicateSwComponentWizard getWizardPage(){
        // The cast throws ClassCastException if the page belongs to another wizard type.
        return (DuplicateSwComponentWizard)getWizard();        
    }

    public boolean isValidFunction()
    {
        return validFunction;
    }

    public void setValidFunction(boolean validFunction)
    {
        this.validFunction = validFunction;
    }


    public boolean isFunctionRead()
    {
        return functionRead;
    }

    public void setFunctionRead(boolean functionRead)
    {
        this.functionRead = functionRead;
    }
}
