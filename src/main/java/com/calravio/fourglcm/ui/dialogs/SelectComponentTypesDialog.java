/*
 * Shows one check box per component file type and a numeric field for the maximum number of
 * components per type. Every change is written straight into the SelectedComponentTypes object
 * passed in, rather than being collected on OK. m_checkButtons maps each check box back to its
 * type so that the shared listener and initialize can find it. initialize copies the model into
 * the widgets. It runs once while the dialog area is built and again after Reset Defaults, and it
 * needs textMaxComponents, which only createDialogArea assigns.
 */
package com.calravio.fourglcm.ui.dialogs;

import com.calravio.fourglcm.ui.dialogs.SelectComponentDialog.SelectedComponentTypes;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class SelectComponentTypesDialog extends Dialog 
{
	/**
	 * Keyed by Button instance, with one entry per addButton call, which makes 11 entries once the
	 * dialog area exists.
	 */
	private Hashtable<Button, ComponentFileType> m_checkButtons = new Hashtable<Button, ComponentFileType>();
    private SelectedComponentTypes m_selectedTypes;
    /**
     * Assigned in createDialogArea. initialize dereferences it, so initialize must not run before
     * then.
     */
    private Text textMaxComponents;

    public SelectComponentTypesDialog(Shell a_parentShell, SelectedComponentTypes selectedTypes)
    {
        super(a_parentShell);
        m_selectedTypes = selectedTypes;
        // Replaces the inherited style bits entirely rather than adding to them.
        this.setShellStyle(4);
    }

    protected void configureShell(Shell shell)
    {
        shell.setText("Select Component(s)");
 
        // place the dialog at the centre point of the primary monitor
        Rectangle primaryDisplay = shell.getDisplay().getPrimaryMonitor().getBounds();

        // The shell's top-left corner, not its centre, lands on the monitor's midpoint. A
        // 1920x1080 monitor gives (960, 540), and the monitor's own x and y offsets are ignored.
        int iY = primaryDisplay.height / 2;
        int iX = primaryDisplay.width / 2;

        shell.setLocation(iX, iY);
        super.configureShell(shell);
    }

    /**
     * Creates the main area shown on a panel. This method is overidden to provide our implementation.
     */
    protected Control createDialogArea(Composite parent)
    {
        Composite compositeMain = (Composite) super.createDialogArea(parent);
        Label componentsLabel = new Label(compositeMain, SWT.NONE);
        componentsLabel.setText("Components to include in search");

        // Calling the inherited createDialogArea a second time, with compositeMain as parent,
        // builds a nested composite. Its layout is then replaced with this two-column grid.
        Composite composite = (Composite) super.createDialogArea(compositeMain);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginHeight = 10;
        layout.horizontalSpacing = 40;
        composite.setLayout(layout);

        // The eleven boxes fill the two-column grid row by row in this order. That gives five full
        // rows, with Label alone in the first cell of the sixth row.
        addButton(composite, ComponentFileType.Session);
        addButton(composite, ComponentFileType.Library);
        addButton(composite, ComponentFileType.Report);
        addButton(composite, ComponentFileType.Table);
        addButton(composite, ComponentFileType.Function);
        addButton(composite, ComponentFileType.Menu);
        addButton(composite, ComponentFileType.Additional);
        addButton(composite, ComponentFileType.Domain);
        addButton(composite, ComponentFileType.Question);
        addButton(composite, ComponentFileType.Message);
        addButton(composite, ComponentFileType.Label);

        // These three empty labels fill the rest of row six and all of row seven, so the caption
        // and the text field share the next row.
        new Label(composite, SWT.NONE);
        new Label(composite, SWT.NONE);
        new Label(composite, SWT.NONE);

        Label resultsLabel = new Label(composite, SWT.NONE);
        resultsLabel.setText("Max Components per Type:");

        textMaxComponents = new Text(composite, SWT.FLAT | SWT.LEFT | SWT.BORDER);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        textMaxComponents.setLayoutData(gridData);

        textMaxComponents.addVerifyListener(new VerifyListener() {
            public void verifyText(VerifyEvent a_e)
            {
                // validate the string
                try
                {
                    // this will throw a format exception if we have invalid text
                    Integer.parseInt(a_e.text);
                }
                catch (Exception e)
                {
                    // Empty the text
                    a_e.text = "";
                }
            }
        });
        
        // This listener is registered before initialize runs, so initialize's setText also fires
        // it and writes the model's own value back into the model.
        textMaxComponents.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e)
            {
                // Clearing the field sets it to "0". That setText fires this listener again, which
                // then stores 0 in the model.
                String sNameText = textMaxComponents.getText();
                
                // if we have no text, then set it to 0
                if ( sNameText.length() == 0 )
                {
                    textMaxComponents.setText("0");
                    return;
                }
                
                int iNew = Integer.parseInt(textMaxComponents.getText());
                // Each accepted edit updates the model immediately, so closing the dialog without
                // OK does not undo it.
                m_selectedTypes.setMaxComponentsInSearch(iNew);
            }
        });

        // initialize with our values
        initialize();

        // reset button
        Button resetButton = new Button(compositeMain, SWT.PUSH);
        resetButton.setText("Reset Defaults");
        resetButton.setToolTipText("Resets the selected components used for the search (Ctrl+Space)");
        resetButton.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent a_e)
            {
            }

            public void widgetSelected(SelectionEvent a_e)
            {
                // The model is reset first, then initialize copies the defaults back into every
                // check box and the text field.
                m_selectedTypes.resetToDefaults();
                initialize();
            }
        });

        // set up the help via F1
        if (parent != null)
        {
            // Attaches this help context to the parent composite so that F1 opens it.
            IWorkbench wb = PlatformUI.getWorkbench();
            IWorkbenchHelpSystem hs = wb.getHelpSystem();
            hs.setHelp(parent, "com.calravio.fourglstudio.help.SelectComponentTypesDialog");
        }

        return composite;
    }

    /**
     * Adds a check button to the composite for the given component
     */
    private void addButton(Composite parent, ComponentFileType comp)
    {
        // create the selection button
        Button newButton = new Button(parent, SWT.CHECK);
        newButton.setText(comp.getItemName());
        m_checkButtons.put(newButton, comp);

        // get the enabled status
        boolean isEnabled = m_selectedTypes.isEnabled(comp);
        // A disabled type still gets a button and a map entry, so initialize still sets its
        // checked state. The user just cannot toggle it.
        newButton.setEnabled(isEnabled);

        // add the listener
        newButton.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent a_e)
            {
            }

            public void widgetSelected(SelectionEvent a_e)
            {
                // which button was clicked
                Button pressedButton = (Button) a_e.getSource();
                // The source of the event is the clicked box itself, which is the key used in
                // addButton.
                ComponentFileType compType = (ComponentFileType) m_checkButtons.get(pressedButton);
                // The checked state goes into the model at once, with no copy held locally.
                m_selectedTypes.setSelection(compType, pressedButton.getSelection());
            }
        });

    }

    /**
     * Initializes the buttons with the selected state and the text with the
     * maximum number of components per type.
     */
    private void initialize()
    {
        // Hashtable order is unspecified, but each button is set on its own, so the order does not
        // matter.
        Enumeration<Button> keys = m_checkButtons.keys();
        while (keys.hasMoreElements())
        {
            Button b = keys.nextElement();
            ComponentFileType compType = m_checkButtons.get(b);
            boolean bSelected = m_selectedTypes.isSelected(compType);
            b.setSelection(bSelected);
        }
        
        // Concatenating with the empty string turns the int into text. The resulting setText fires
        // the modify listener.
        textMaxComponents.setText(""+m_selectedTypes.getMaxComponentsInSearch());
    }


}
