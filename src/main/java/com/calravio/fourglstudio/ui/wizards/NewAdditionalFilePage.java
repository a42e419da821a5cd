/*
 * Wizard page that collects a name and a description for a new additional file component, with a
 * Browse button to pick a file on disk. Typing a name clears the two check flags and disables
 * Browse; leaving the name field builds the file path from the chosen directory plus the name,
 * asks the project's CM store whether such a component exists, re-validates and enables Browse.
 * Choosing a file updates the directory label, the stored file name and the name field, then
 * repeats the check. validatePage copies name and description into the wizard and stops at the
 * first failing rule.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.FourglFileIo;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class NewAdditionalFilePage extends AbstractNewComponentPage implements Listener 
{
    private Composite composite;
    private VerifyListener vf;
    private FocusListener fc;
    private Group grpAddFile;
    private Label lblFilePath;
    private Text txtAdditionalFileName;
    private Text txtAdditionalFileDesc;
    private Button btnOpenFileDialog;
    /**
     * Directory shown in the path label and used as the dialog's start folder; after a Browse it
     * always ends with a backslash, so a name can be appended directly.
     */
    private String m_filePath;
    /**
     * Full path of the file tied to this component; null until the name field loses focus with
     * more than five characters or a file is picked.
     */
    private String fileName;
    private GridData gridData;
    /**
     * True only when the last CM store lookup found no component with the current name.
     */
    private boolean validAdditionalFile;
    /**
     * Set once a CM store lookup has run for the current name; the modify listener clears it, so
     * the existence and file checks in validatePage apply only after a lookup.
     */
    private boolean additionalFileRead = false;

    protected NewAdditionalFilePage(IProject aProject)
    {
        // The Additional component type's item name is used as the page name, followed by the
        // title, description and target project.
        super(FourglStudioFileExtensions.ComponentFileType.Additional.getItemName(),"Additional File Properties","Create a new Additional File.",aProject);
    }

    public void createControl(Composite parent)
    {
        // Start directory comes from the plugin before any widget is built, because addFilePath
        // shows it in the label.
        m_filePath = FourglstudioUiPlugin.getAdditionalFileAttachmentPath("");
        composite = new Composite(parent, SWT.NONE);

        GridLayout compositeLayout = new GridLayout();
        compositeLayout.numColumns = 2;
        compositeLayout.makeColumnsEqualWidth = false;
        composite.setLayout(compositeLayout);
        GridData compGridData = new GridData();
        compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
        composite.setLayoutData(compGridData);

        addAdditionalFileGroup();

        // Runs validation right away so the wizard's Finish state matches the empty fields when
        // the page first opens.
        setPageComplete(validatePage());
        setControl(composite);
        if (composite != null)
        {
            IWorkbench wb = PlatformUI.getWorkbench();
            IWorkbenchHelpSystem hs = wb.getHelpSystem();
            // Links the page's composite to its context help ID.
            hs.setHelp(composite, "com.calravio.fourglstudio.help.NewAdditionalFilePage");
        }
    }

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if (visible)
        {
            // Puts the cursor in the name field each time the page is shown.
            txtAdditionalFileName.setFocus();
        }
    }

    private void addAdditionalFileGroup()
    {
        grpAddFile = new Group(composite, SWT.NONE);
        grpAddFile.setText("Additional File");
        GridLayout gl = new GridLayout();
        gl.numColumns = 3;
        grpAddFile.setLayout(gl);
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gridData.horizontalSpan = 3;
        grpAddFile.setLayoutData(gridData);

        addFilePath(grpAddFile);
        addComponentCode(grpAddFile);
        addOpenFileDialogButton(grpAddFile);
        addComponentDescription(grpAddFile);
    }

    private void addFilePath(Composite composite)
    {
        Label lblFile = new Label(composite, SWT.NONE);
        lblFile.setText("File Path:");

        lblFilePath = new Label(composite, SWT.NONE);
        lblFilePath.setText(m_filePath);
        gridData = new GridData();
        gridData.widthHint = 200;
        gridData.horizontalSpan = 2;
        lblFilePath.setLayoutData(gridData);

    }

    private void addComponentCode(Composite composite)
    {
        Label lblName = new Label(composite, SWT.NONE);
        lblName.setText("&Name:");

        txtAdditionalFileName = new Text(composite, SWT.SINGLE | SWT.BORDER);
        txtAdditionalFileName.setTextLimit(IFourglStudioDomain.additionalFileCode.getLength());
        txtAdditionalFileName.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                setValidAdditionalFile(false);
                setAdditionalFileRead(false);
                setPageComplete(validatePage());
                // Any edit makes earlier lookups stale: both flags are cleared and Browse is
                // disabled until focus leaves the field.
                btnOpenFileDialog.setEnabled(false);
            }
        });

        // The verify and focus listeners are created once and cached, so the same instances are
        // attached.
        txtAdditionalFileName.addVerifyListener(getVerifyListener());
        txtAdditionalFileName.addFocusListener(getFocusListener());

        gridData = new GridData();
        gridData.widthHint = 200;

        txtAdditionalFileName.setLayoutData(gridData);
    }

    private void addOpenFileDialogButton(Composite composite)
    {
        btnOpenFileDialog = new Button(composite, SWT.PUSH);
        btnOpenFileDialog.setText("Browse...");
        btnOpenFileDialog.setEnabled(false);
        btnOpenFileDialog.addSelectionListener(getOpenFileDialogButtonListener());
    }

    private void addComponentDescription(Composite composite)
    {
        Label lblDesc = new Label(composite, SWT.NONE);
        lblDesc.setText("&Description:");

        txtAdditionalFileDesc = new Text(composite, SWT.SINGLE | SWT.BORDER);
        txtAdditionalFileDesc.setTextLimit(IFourglStudioDomain.additionalFileDescription.getLength());
        txtAdditionalFileDesc.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                setPageComplete(validatePage());
            }

        });
        gridData = new GridData();
        gridData.widthHint = 200;
        gridData.horizontalSpan = 2;

        txtAdditionalFileDesc.setLayoutData(gridData);
    }

    private SelectionListener getOpenFileDialogButtonListener()
    {

        SelectionListener sl = new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                FileDialog fd = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.OPEN);
                fd.setFilterPath(m_filePath);
                String selectedFile = fd.open();

                if (null != selectedFile)
                {
                    // The backslash ends the directory so later file names can be appended to it
                    // without a separator.
                    m_filePath = fd.getFilterPath() + "\\";
                    lblFilePath.setText(m_filePath);
                    setFileName(selectedFile);
                    // setText fires the modify listener, which clears both flags and disables
                    // Browse; checkAdditionalFileExists must run after it so the lookup result is
                    // kept.
                    txtAdditionalFileName.setText(updateFileName(getFileName(), txtAdditionalFileName.getText()));
                    checkAdditionalFileExists();
                    setPageComplete(validatePage());
                }
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
                // do nothing.
            }

        };
        return sl;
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
                    // The current text with the inserted text appended is tested against the
                    // additionalFileCode domain; a false result cancels the edit through doit.
                    e.doit = vt.matchesDomain(txtAdditionalFileName.getText() + e.text, IFourglStudioDomain.additionalFileCode);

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
                    // The first five characters of the name are dropped and the rest is appended
                    // to the directory, e.g. "ABCDEreport.txt" under "C:\data\" gives
                    // "C:\data\report.txt"; names of five characters or fewer leave fileName
                    // unchanged.
                    if (txtAdditionalFileName.getText().length() > 5)
                    {
                        setFileName(m_filePath + txtAdditionalFileName.getText().substring(5));
                    }
                    // The lookup runs on every focus loss, even for short names, so validatePage
                    // sees a fresh flag pair.
                    checkAdditionalFileExists();
                    setPageComplete(validatePage());
                    btnOpenFileDialog.setEnabled(true);
                }
            };
        }

        return fc;
    }

    /**
     * Rules run in a fixed order and the first failure returns false with its message;
     * setErrorMessage(null) first clears any message left by an earlier run.
     */
    protected boolean validatePage()
    {
        setErrorMessage(null);
        // Name and description reach the wizard before any check, so the wizard holds the current
        // text even when the page is incomplete.
        getWizardPage().setComponentName(txtAdditionalFileName.getText());
        getWizardPage().setComponentDescription(txtAdditionalFileDesc.getText());

        if (!isValidComponentName(txtAdditionalFileName.getText()))
        {
            return false;
        }

        if (!isValidPackage(txtAdditionalFileName.getText()))
        {
            return false;
        }

        if (!isValidModule(txtAdditionalFileName.getText()))
        {
            return false;
        }

        // Reached only when the three inherited checks pass; an empty name re-enables Browse,
        // which the modify listener had disabled.
        if (txtAdditionalFileName.getText().trim().equalsIgnoreCase(""))
        {
            btnOpenFileDialog.setEnabled(true);
        }

        // When fileName is still null this check is skipped, so a name whose file was never
        // resolved is not reported as missing.
        if (isAdditionalFileRead() && !fileExistOnFileSystem() && null != getFileName())
        {
            setErrorMessage("File " + getFileName() + " not found on filesystem.");
            return false;
        }

        // Read but not valid means the CM store already holds an additional file with this name.
        if (isAdditionalFileRead() && !isValidAdditionalFile())
        {
            setErrorMessage("Additional File " + txtAdditionalFileName.getText() + " already exists");
            return false;
        }

        // At least six characters are required, e.g. "ABCDE" fails and "ABCDEF" passes; this
        // matches the five-character prefix dropped in focusLost.
        if (txtAdditionalFileName.getText().length() <= 5)
        {
            setErrorMessage("Lenght of name not valid (min 6 char).");
            return false;
        }

        // Each of the characters $, &, \, / and ~ anywhere in the name rejects it.
        if (txtAdditionalFileName.getText().indexOf("$") > -1
                || txtAdditionalFileName.getText().indexOf("&") > -1
                || txtAdditionalFileName.getText().indexOf("\\") > -1
                || txtAdditionalFileName.getText().indexOf("/") > -1
                || txtAdditionalFileName.getText().indexOf("~") > -1)
        {
            setErrorMessage("illegal character.");
            return false;
        }

        // The description check runs last, so name errors are shown first.
        if (!isValidComponentDescription(txtAdditionalFileDesc.getText(), true))
        {
            return false;
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isValidComponentName(String sComponentName)
    {
        boolean l_legal = true;

        // The name field's current text is checked and one space anywhere makes the name illegal.
        if (txtAdditionalFileName.getText().indexOf(" ") > -1)
        {
            setErrorMessage("Spaces not allowed in Name.");
            l_legal = false;
        }
        return l_legal;
    }

    private NewSwComponentWizard getWizardPage()
    {
        // The cast throws ClassCastException if the page is hosted by any other wizard type.
        return (NewSwComponentWizard) getWizard();
    }

    /**
     * Any event this page is registered for only re-runs validation and updates the page's
     * complete state.
     */
    public void handleEvent(Event event)
    {
        setPageComplete(validatePage());

    }

    private boolean fileExistOnFileSystem()
    {
        String fullFileName = getFileName();
        // Only a return value of 1 from FourglFileIo counts as the file existing; any other value
        // is treated as not found.
        return (FourglFileIo.fileExistOnFileSystem(fullFileName) == 1);
    }

    private void checkAdditionalFileExists()
    {
        // The read flag is set before the lookup, so validatePage starts applying the existence
        // rules after any call here.
        setAdditionalFileRead(true);
        // A new CM store is created for the page's project on every call.
        ICMStore cmStore = CMFactory.createCMStore(this.getProject());
        // The lookup uses the name field as typed, so it must run after the field holds its final
        // text.
        if (!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Additional, txtAdditionalFileName.getText(), true))
        {
            setValidAdditionalFile(true);
        }
        else
        {
            setValidAdditionalFile(false);
        }
    }

    public boolean isValidAdditionalFile()
    {
        return validAdditionalFile;
    }

    public void setValidAdditionalFile(boolean validAdditionalFile)
    {
        this.validAdditionalFile = validAdditionalFile;
    }

    public boolean isAdditionalFileRead()
    {
        return additionalFileRead;
    }

    public void setAdditionalFileRead(boolean libraryRead)
    {
        this.additionalFileRead = libraryRead;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String a_fileName)
    {
        this.fileName = a_fileName;
    }
}
