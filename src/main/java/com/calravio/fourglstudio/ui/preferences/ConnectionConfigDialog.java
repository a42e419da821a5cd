/*
 * A modal dialog that edits one connection entry: an application picked from the current user's
 * open projects, a launch-by-default check box, and server, environment and context text fields.
 * Before any widget is built, setApplicationList queries the project server and fills
 * applicationArray, which addApplication(Composite) then copies into a read-only combo. For an
 * existing entry, the caller's setters must already hold the values that setDefaultValues pushes
 * into the widgets. Every edit reruns validation that enables or disables OK. The application is
 * stored as soon as it is selected, and pressing OK copies the text fields and check box into
 * string fields that the caller reads after the dialog closes.
 */
package com.calravio.fourglstudio.ui.preferences;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.ListOpenProjectForUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConnectionConfigDialog extends Dialog {

    private Composite composite;
    /**
     * The value of objStatus that marks a new entry; any other value, including the default 0, is
     * treated as editing or copying an existing one.
     */
    private static final int newObj = 1;

    private int objStatus = 0;

    private Text txtWebTopServer;
    private Text txtWebTopEnvironment;
    private Text txtWebTopContext;

    private String baseVersion;
    private String applicationText;
    private String strWebTopServer;
    private String strWebTopEnvironment;
    private String strWebTopContext;

    private String m_title;
    private Label lblMessageLabel;
    private Label lblImageLabel;
    private Combo cmbApplication;
    /**
     * Holds the text "true" or "false"; it is written on OK and read by setWebTopUsage when an
     * existing entry is loaded.
     */
    private String launchInWebTop;

    // Default Launch Mode
    private Button useWebTop;

    /**
     * Applications the caller already uses; addApplication(String) leaves these out of the combo,
     * comparing case-insensitively.
     */
    private List<String> m_selectedApplications;
    private GridData gridData;
    /**
     * Combo items collected by setApplicationList before the combo is created, kept free of
     * case-insensitive duplicates.
     */
    private List<String> applicationArray = new ArrayList<String>();

    /**
     * @param parentShell
     * @param dialogTitle
     * @param selectedApplications
     * @param insertNew
     *            true: new entry False: copy or edit existing
     */
    public ConnectionConfigDialog(Shell parentShell, String dialogTitle, List<String> selectedApplications,
            boolean insertNew) {
        super(parentShell);
        m_title = dialogTitle;
        m_selectedApplications = selectedApplications;
        // Only a new entry sets objStatus; with insertNew false it stays 0, so createDialogArea
        // preloads the values from the getters.
        if (insertNew) {
            setObjStatus(newObj);
        }
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(m_title);
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        // The parent returns a Composite, so the cast holds. Every row below goes into it as two
        // columns, a label and then its control.
        composite = (Composite) super.createDialogArea(parent);

        // Composite layout
        GridLayout compositeLayout = new GridLayout();
        compositeLayout.numColumns = 2;
        compositeLayout.makeColumnsEqualWidth = false;
        composite.setLayout(compositeLayout);

        // single line error message for use to know model errors
        lblImageLabel = new Label(composite, SWT.NONE);
        GridData imageLabelGridData = new GridData();
        imageLabelGridData.widthHint = 15;
        lblImageLabel.setLayoutData(imageLabelGridData);

        lblMessageLabel = new Label(composite, SWT.NONE);
        GridData messageLabelGridData = new GridData();
        messageLabelGridData.widthHint = 300;
        lblMessageLabel.setLayoutData(messageLabelGridData);

        // Intializing fields
        setApplicationList();
        addWebTopGroup();

        // Setting values of an existing entry
        if (!isNew()) {
            // Runs after the widgets exist. Setting their text fires the modify listeners, which
            // reach setPageComplete before the OK button has been created.
            setDefaultValues();
        }

        // Provide Help
        if (composite != null) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(composite,
                    "com.calravio.fourglstudio.help.ConnectionConfigPage");
        }

        return composite;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // JFace builds the dialog area before the button bar, so this is the first point where the
        // OK button exists and its state can be set from the current values.
        super.createButtonsForButtonBar(parent);

        // Only update the page complete fields for an object which has
        // been existing -- not for a fresh or new one
        if (!isNew()) {
            updatePageComplete();
        } else {
            // A new entry starts with OK disabled until an edit makes validation pass.
            setPageComplete(false);
        }
    }

    /**
     * Data to launch sessions in WebTop
     */
    private void addWebTopGroup() {

        // The call order fixes the grid order: the application row, then the check box across both
        // columns, then the server, environment and context rows.
        addApplication(composite);
        addUseWebTop(composite);
        addWebServer(composite);
        addEnvironment(composite);
        addWebContext(composite);

    }

    /**
     * @param composite
     */
    private void addUseWebTop(Composite composite) {
        useWebTop = new Button(composite, SWT.CHECK);
        useWebTop.setText("Default &Launch in WebTop");
        useWebTop.setToolTipText("Indicates sessions to be launched in WebTop by default.");

        GridData uswGridData = new GridData();
        uswGridData.widthHint = 200;
        // Spanning both columns gives the check box a whole row with no label cell beside it.
        uswGridData.horizontalSpan = 2;
        useWebTop.setLayoutData(uswGridData);
        useWebTop.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                // Toggling changes which fields updatePageComplete requires, so OK is re-evaluated
                // at once.
                updatePageComplete();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
    }

    /**
     * @param composite
     */
    private void addApplication(Composite composite) {
        new Label(composite, SWT.NONE).setText("&Application:");
        // READ_ONLY limits the user to the listed items, so the application must come from
        // applicationArray.
        cmbApplication = new Combo(composite, SWT.DROP_DOWN | SWT.BORDER | SWT.READ_ONLY);
        cmbApplication.setToolTipText("Specifies the Application.");

        Iterator<String> li = applicationArray.listIterator();

        while (li.hasNext()) {
            cmbApplication.add(li.next());
        }

        // The modify listener only revalidates. The selection listener below records the choice
        // through setApplication, and that is the only place the application is stored, because
        // buttonPressed does not copy it.
        cmbApplication.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                updatePageCompleteApplication();
            }
        });
        cmbApplication.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                setApplication(cmbApplication.getText());
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                setApplication(cmbApplication.getText());
            }

        });
    }

    /**
     * @param composite
     */
    private void addWebServer(Composite composite) {
        new Label(composite, SWT.NONE).setText("Web &Server:");
        txtWebTopServer = new Text(composite, SWT.SINGLE | SWT.BORDER);

        txtWebTopServer.setToolTipText("The WebServer used by WebTop.");

        txtWebTopServer.setLayoutData(getGridData(200));
        // Input is capped at 30 characters; the environment and context fields use the same limit.
        txtWebTopServer.setTextLimit(30);
        txtWebTopServer.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                updatePageCompleteWebTopServer();
            }
        });

    }

    /**
     * @param composite
     */
    private void addEnvironment(Composite composite) {
        new Label(composite, SWT.NONE).setText("&Environment:");
        txtWebTopEnvironment = new Text(composite, SWT.SINGLE | SWT.BORDER);

        txtWebTopEnvironment.setToolTipText("The Environment used by WebTop.");

        txtWebTopEnvironment.setLayoutData(getGridData(200));
        txtWebTopEnvironment.setTextLimit(30);
        txtWebTopEnvironment.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                updatePageCompleteWebEnvironment();
            }
        });

    }

    /**
     * @param composite
     */
    private void addWebContext(Composite composite) {
        new Label(composite, SWT.NONE).setText("Conte&xt:");
        txtWebTopContext = new Text(composite, SWT.SINGLE | SWT.BORDER);

        txtWebTopContext.setToolTipText("The Context used by WebTop.");

        txtWebTopContext.setLayoutData(getGridData(200));
        txtWebTopContext.setTextLimit(30);
        txtWebTopContext.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                updatePageCompleteWebContext();
            }
        });

    }

    /**
     * The rule depends on the check box. When it is checked, the server, context and environment
     * must all be non-empty and the application is not looked at. When it is unchecked, only a
     * non-empty application is required. For example, checked with server "srv", environment "env"
     * and an empty context leaves OK disabled; unchecking the box with an application picked
     * enables OK even though the context is still empty.
     */
    private void updatePageComplete() {

        if (useWebTop.getSelection()) {

            if (!isWebTopServerValid()) {
                setPageComplete(false);
            } else {
                if (!isWebTopContextValid()) {
                    setPageComplete(false);
                } else {
                    if (!isWebTopEnvironmentValid()) {
                        setPageComplete(false);
                    } else {
                        setPageComplete(true);
                    }
                }
            }

        } else {

            if (!isApplicationValid()) {
                setPageComplete(false);
            } else {
                setPageComplete(true);
            }

        }

    }

    /**
     * Each per-field wrapper disables OK at once when its own field is empty and otherwise runs
     * the full check. So an empty application disables OK even while the check box is checked.
     */
    private void updatePageCompleteApplication() {
        if (!isApplicationValid()) {
            setPageComplete(false);
        } else {
            updatePageComplete();
        }

    }

    private void updatePageCompleteWebContext() {
        if (!isWebTopContextValid()) {
            setPageComplete(false);
        } else {
            updatePageComplete();
        }
    }

    private void updatePageCompleteWebTopServer() {
        if (!isWebTopServerValid()) {
            setPageComplete(false);
        } else {
            updatePageComplete();
        }
    }

    private void updatePageCompleteWebEnvironment() {
        if (!isWebTopEnvironmentValid()) {
            setPageComplete(false);
        } else {
            updatePageComplete();
        }
    }

    /**
     * Only empty text fails; text made of spaces counts as valid. Each of these checks clears the
     * message labels first.
     */
    private boolean isApplicationValid() {
        removeErrorMessage();
        if (!cmbApplication.getText().equalsIgnoreCase("")) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isWebTopServerValid() {
        removeErrorMessage();
        if (!txtWebTopServer.getText().equalsIgnoreCase("")) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isWebTopEnvironmentValid() {
        removeErrorMessage();
        if (!txtWebTopEnvironment.getText().equalsIgnoreCase("")) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isWebTopContextValid() {
        removeErrorMessage();
        if (!txtWebTopContext.getText().equalsIgnoreCase("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Default Values
     */
    private void setDefaultValues() {

        cmbApplication.setText(getApplication());
        txtWebTopServer.setText(getWebTopServer());
        txtWebTopEnvironment.setText(getWebTopEnvironment());
        txtWebTopContext.setText(getWebTopContext());
        setWebTopUsage();

    }

    /**
     * Collecting data
     */
    @Override
    protected void buttonPressed(int buttonId) {

        // Values are copied before super.buttonPressed, which closes the dialog for OK and
        // disposes the widgets, so they could not be read afterwards.
        if (buttonId == IDialogConstants.OK_ID) {

            setWebTopServer(txtWebTopServer.getText());
            setWebTopEnvironment(txtWebTopEnvironment.getText());
            setWebTopContext(txtWebTopContext.getText());
            // Stored as the text "true" or "false" produced by getWebTopUsage.
            setLaunchInWebTop(getWebTopUsage());

        }

        super.buttonPressed(buttonId);

    }

    /**
     * Remove the error message.
     */
    private void removeErrorMessage() {
        // Skips the clearing when the labels have not been created yet.
        if (lblImageLabel != null) {
            lblImageLabel.setImage(null);
            lblMessageLabel.setText("");
        }
    }

    /**
     * @param enabled
     */
    private void setPageComplete(boolean enabled) {
        // getButton returns null until the button bar exists, so the calls triggered by
        // setDefaultValues throw here and are ignored. createButtonsForButtonBar then sets the
        // real state.
        try {
            getOkButtonId().setEnabled(enabled);
        } catch (Exception e) {
            // OK button may not exist yet
        }
    }

    /**
     * @param size
     * @return
     */
    private GridData getGridData(int size) {
        // A fresh GridData on each call means no two controls share layout data; the field only
        // keeps the last one made.
        gridData = new GridData();
        gridData.widthHint = size;
        return gridData;
    }

    public void setApplicationList() {

        // getting Object from server if it exists
        ListOpenProjectForUser list = new ListOpenProjectForUser();
        // Asks the project server for the projects open for the current user; on success the
        // response data area is read as an XML document.
        list.setAssignedTo(ProjectserverPlugin.getCurrentUser());

        ResponseMessage rspMessage = list.execute();
        // On a fault the error is logged and shown to the user, and applicationArray gets nothing,
        // not even an existing entry's application, so the combo starts empty.
        if (rspMessage.hasFault()) {
            IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstusio.ui.preferences", IStatus.ERROR,
                    rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
            ProjectserverPlugin.log(status);
            ProjectserverPlugin.viewErrorMessageDialog("Unable to retrieve Projects for current user.",
                    "Failed to connect with Server.", status);
        }

        else {

            // converting into document class to parse

            Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();
            // Each SoftwareProject element contributes the text of its first applicationServer
            // element as one application name.
            NodeList devProjects = docProjects.getElementsByTagName("SoftwareProject");

            for (int i = 0; i < devProjects.getLength(); i++) {
                // getting each project

                Element devElement = (Element) devProjects.item(i);

                // getting entire node's data

                Node node = devElement.getElementsByTagName("applicationServer").item(0).getFirstChild();

                addApplication(node.getNodeValue());

            }

            // An existing entry's own application is appended directly, skipping the filters in
            // addApplication(String). It is therefore listed even when it appears in
            // m_selectedApplications.
            if (!isNew()) {
                applicationArray.add(getApplication());
            }

        }

    }

    /**
     * @param anApplication
     */
    private void addApplication(String anApplication) {

        // adding items only if they donot exist

        if (!applicationExists(applicationArray, anApplication)
                && !applicationExists(m_selectedApplications, anApplication)) {
            // Added only when absent from both the collected list and the caller's list. For
            // example, "APP1" against a caller list of ["app1"] adds nothing.
            applicationArray.add(anApplication);

        }

    }

    /**
     * Returns true when any element equals anApplication ignoring case; an empty list gives false.
     */
    private boolean applicationExists(List<String> aList, String anApplication) {
        boolean exists = false;
        Iterator<String> li = aList.listIterator();

        while (li.hasNext()) {

            if (li.next().toString().equalsIgnoreCase(anApplication)) {
                exists = true;
            }
        }

        return exists;
    }

    private Button getOkButtonId() {
        return super.getButton(IDialogConstants.OK_ID);
    }

    /**
     * @return Returns the obj_status.
     */
    public int getObjStatus() {
        return objStatus;
    }

    /**
     * @param obj_status
     *            The obj_status to set.
     */
    public void setObjStatus(int obj_status) {
        this.objStatus = obj_status;
    }

    /**
     * An entry counts as new only while objStatus equals newObj, whether that was set through the
     * constructor or through setObjStatus.
     */
    private boolean isNew() {
        return getObjStatus() == newObj;
    }

    public String getLaunchInWebTop() {
        return launchInWebTop;
    }

    public void setLaunchInWebTop(String lnchInWebTop) {
        this.launchInWebTop = lnchInWebTop;
    }

    public String getWebTopContext() {
        return strWebTopContext;
    }

    public void setWebTopContext(String webTopContext) {
        this.strWebTopContext = webTopContext;
    }

    public String getWebTopEnvironment() {
        return strWebTopEnvironment;
    }

    public void setWebTopEnvironment(String webTopEnv) {
        this.strWebTopEnvironment = webTopEnv;
    }

    public String getWebTopServer() {
        return strWebTopServer;
    }

    public void setWebTopServer(String webTopServer) {
        this.strWebTopServer = webTopServer;
    }

    /**
     * @return Returns the baseVrc.
     */
    public String getBaseVersion() {
        return baseVersion;
    }

    /**
     * @param aBaseVrc
     *            The baseVrc to set.
     */
    public void setBaseVersion(String aBaseVrc) {
        this.baseVersion = aBaseVrc;
    }

    /**
     * @return Returns the application.
     */
    public String getApplication() {
        return applicationText;
    }

    /**
     * @param aBaseVrc
     *            The application to set.
     */
    public void setApplication(String aBaseVrc) {
        this.applicationText = aBaseVrc;
    }

    /**
     * Turns the check box state into the text "true" or "false" that setLaunchInWebTop stores.
     */
    private String getWebTopUsage() {
        String launchInWebTop = "";
        if (useWebTop.getSelection()) {
            launchInWebTop = "true";
        } else {
            launchInWebTop = "false";
        }
        return launchInWebTop;
    } // getWebTopUsage

    /**
     * Only "true", in any letter case, checks the box; for example "TRUE" checks it and "yes"
     * leaves it unchecked.
     */
    private void setWebTopUsage() {

        if (getLaunchInWebTop().equalsIgnoreCase("true")) {
            useWebTop.setSelection(true);
        } else {
            useWebTop.setSelection(false);
        }
    } // setWebTopUsage

}
