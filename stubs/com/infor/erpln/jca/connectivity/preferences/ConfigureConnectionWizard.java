/*
 * Stand-in for the ERP connectivity client (com.infor.erpln.jca), which no registry serves:
 * a plain wizard over a connection point's properties. Finish stores the data folder of the
 * point's stand-in server and makes the point valid.
 */
package com.infor.erpln.jca.connectivity.preferences;

import com.infor.erpln.jca.connectivity.JCAPlugin;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;

public class ConfigureConnectionWizard extends Wizard implements IWorkbenchWizard
{
	private final ConnectionPreferenceManager m_manager;
	private final ConnectionPointProperties m_properties;
	private Text m_dataFolder;

	public ConfigureConnectionWizard(ConnectionPreferenceManager manager, ConnectionPointProperties properties)
	{
		m_manager = manager;
		m_properties = properties;
		setWindowTitle("Configure Connection " + properties.getId());
	}

	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
	}

	public void addPages()
	{
		addPage(new WizardPage("connectionPoint")
		{
			public void createControl(Composite parent)
			{
				setTitle(m_properties.getId());
				setDescription(m_properties.getDescription());
				Composite composite = new Composite(parent, SWT.NONE);
				composite.setLayout(new GridLayout(2, false));
				new Label(composite, SWT.NONE).setText("Server data folder:");
				m_dataFolder = new Text(composite, SWT.BORDER);
				m_dataFolder.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				String folder = m_properties.getDataFolder();
				m_dataFolder.setText(folder.length() > 0 ? folder : JCAPlugin.getDefault().getDefaultDataFolder());
				setControl(composite);
			}
		});
	}

	public boolean performFinish()
	{
		m_properties.setDataFolder(m_dataFolder.getText().trim());
		m_properties.setState(ConnectionPointProperties.STATE_VALID);
		try
		{
			m_manager.save(m_properties);
			return true;
		}
		catch (Exception e)
		{
			((WizardPage) getPages()[0]).setErrorMessage(e.getMessage());
			return false;
		}
	}
}
