/*
 * Shows a modal dialog in which the user picks the package, the module and a three-character
 * component name for a CM test, and writes them into the shared test data. The package combo is
 * filled from the test data's package list. Changing the package selection refills the module
 * combo with that package's modules, and the initial package selection is made once the module
 * combo exists so the listener can fill it. Values are copied back on any button press, and the
 * caller tells OK from Cancel by the return code of open.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglcm.core.model.IContainer;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CM_ComponentTestInputDialog extends Dialog {

	private static int DEFAULT_SIZE_X = 210;
	private static int DEFAULT_SIZE_Y = 220; 
	private CM_TestCase.CM_TestData m_testData;
	private Combo	m_cPackages = null;
	private Combo	m_cModules = null;
	private Text  m_componentName = null;
	
    protected CM_ComponentTestInputDialog(Shell parentShell, CM_TestCase.CM_TestData testData) {
		super(parentShell);
    	// Blocking on open makes open() return only after the dialog closes, so getTestData can
    	// read its return code and the filled test data.
    	setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.RESIZE | SWT.APPLICATION_MODAL);
    	m_testData = testData;
        setBlockOnOpen(true);
    }

    
/*
 * (non-Javadoc)
 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
 */
    @Override
    protected void configureShell(Shell shell) {
        shell.setText("CM test properties");
        shell.setSize(DEFAULT_SIZE_X, DEFAULT_SIZE_Y);
        Rectangle primaryDisplay = shell.getDisplay().getPrimaryMonitor().getBounds();
        // Centres the dialog on the primary monitor: e.g. on a 1920 by 1080 screen it is placed at
        // x = 960 - 105 = 855 and y = 540 - 110 = 430.
        int iY = primaryDisplay.height/2;
        int iX = primaryDisplay.width/2;
        int iX1 = DEFAULT_SIZE_X/2;
        int iY1 = DEFAULT_SIZE_Y/2;
        shell.setLocation(iX-iX1, iY-iY1);
        super.configureShell(shell);
    }
    
//  Creates the dialog area with package, module and component name inputs
    protected Control createDialogArea(Composite parent) {
    	  
        Composite composite =  (Composite) super.createDialogArea(parent);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginWidth = 10;
        layout.marginHeight = 10;
        composite.setLayout(layout);    
        
        new Label(composite,SWT.NONE).setText("Package:           ");
        m_cPackages = new Combo(composite,SWT.DROP_DOWN|SWT.BORDER);
        int iIndex = 0;
        // Defaults to the first package; if a package named te exists, its index is preselected,
        // and the last match wins if there are several.
        for (int i = 0; i < m_testData.m_allPackages.length; i++) {
        	String name = m_testData.m_allPackages[i].getName();
        	// PACKAGE 'TE' IS TEST!!
        	m_cPackages.add(name);
        	if ("te".equals(name)) {
        		iIndex = i;
        	}
        }
        		
        m_cPackages.addModifyListener(
                new ModifyListener() {    
                    public void modifyText(ModifyEvent e) {
                        Combo c = (Combo) e.getSource();  
                        final int i = c.getSelectionIndex();
                        // Typed text that matches no package has no selection
                        if (i < 0) {
                        	return;
                        }
                        // Combo items were added in the same order as m_allPackages, so the
                        // selection index addresses the matching package.
                        IContainer _package = m_testData.m_allPackages[i];
                        List<IContainer> _modules = _package.getContainers();
                        Iterator<IContainer> li_M = _modules.listIterator();
                        String[] sModules = new String[_modules.size()];
                        int iM = 0;
                        while(li_M.hasNext()) {
                        	IContainer module = li_M.next();
                        	String name = module.getName();
                        	sModules[iM++] = name;
                        }
                       	CM_ComponentTestInputDialog.this.m_cModules.removeAll();
                        // Module tst is preselected when present, otherwise the first module.
                        int iMTest = 0;
                        for (int iC = 0; iC < sModules.length; iC++) {
                        	CM_ComponentTestInputDialog.this.m_cModules.add(sModules[iC]);
                        	if ("tst".equals(sModules[iC])) {
                        		iMTest = iC;
                        	}
                        }
                        CM_ComponentTestInputDialog.this.m_cModules.select(iMTest);
                    }
                });
        
        new Label(composite,SWT.NONE).setText("Module: ");
        m_cModules = new Combo(composite,SWT.DROP_DOWN|SWT.BORDER);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        // Selecting the package only after m_cModules is created matters because the modify
        // listener fills that combo.
        m_cPackages.select(iIndex);
        
        new Label(composite,SWT.NONE).setText("Component Name: ");
        m_componentName = new Text(composite,SWT.FLAT|SWT.BORDER);
        m_componentName.setText("001");
        
        // Set layout data for all input fields
        m_cModules.setLayoutData(gd);
        m_cPackages.setLayoutData(gd);
        m_componentName.setLayoutData(gd);
        // Names are limited to three characters, matching the default 001; the full test component
        // name is package + module + this name.
        m_componentName.setTextLimit(3);
        return composite;
    }
    
    @Override
    protected void buttonPressed(int buttonId) {
    	// Values are read before super.buttonPressed because OK and Cancel close the dialog and
    	// dispose the widgets; they are copied on Cancel too, but the caller then returns null
    	// instead of the data.
    	m_testData.m_testPackage = m_cPackages.getText();
    	m_testData.m_testModule = m_cModules.getText();
    	m_testData.m_testName = m_componentName.getText();		
        super.buttonPressed(buttonId);
    }
	
}
