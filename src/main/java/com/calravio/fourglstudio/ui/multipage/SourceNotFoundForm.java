/*
 * Editor form page shown when a component's source is missing locally: it names the component's
 * type and name and offers a Get Component button. The button copies the component into the
 * workspace and, when the id is a FourglSourceNotFoundInStackframe and a file came back, marks it
 * resolved. A CoreException during the copy is logged and shown in an error dialog.
 */
package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.core.debug.FourglSourceNotFoundInStackframe;
import com.calravio.fourglstudio.core.source.ComponentId;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class SourceNotFoundForm extends FormPage {
	
	/**
	 * The component whose source is missing; read for the label text and used by the button to
	 * fetch the component.
	 */
	private ComponentId m_fourglSourceNotFound;
	
	public SourceNotFoundForm(AbstractFourglEditor editor, ComponentId compID) {
		super(editor, "SourceNorfoundForm", "Missing component");
		m_fourglSourceNotFound = compID;
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		form.setText("Source not Found");
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		// Two columns on the body; the single composite built below takes the first cell.
		form.getBody().setLayout(layout);
		createTableSection(form, toolkit);
	}

	private void createTableSection(ScrolledForm form, FormToolkit toolkit) {
		Composite client = toolkit.createComposite(form.getBody(), 64);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		client.setLayout(layout);
		
		String componentName = m_fourglSourceNotFound.getComponentName();
		String componentType = m_fourglSourceNotFound.getType();
		
		// Both values are read from the component id when the page is built, not stored.
		toolkit.createLabel(client, "Component for " + componentType + " " + componentName + " not present locally");		
		// A blank label adds an empty row between the message and the button.
		toolkit.createLabel(client, "");
		
		Button button = toolkit.createButton(client, "Get Component", SWT.PUSH);
		button.addSelectionListener(getButtonListener());
	}
	
	private SelectionListener getButtonListener() {
		return new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {}
			public void widgetSelected(SelectionEvent event) {
				try {
					// A null result skips the resolved() call without any message.
					IFile file = m_fourglSourceNotFound.copyToWorkSpace();
					if (file != null) {
						if (m_fourglSourceNotFound instanceof FourglSourceNotFoundInStackframe) {
							((FourglSourceNotFoundInStackframe)m_fourglSourceNotFound).resolved();
						}
					}
				} catch (CoreException e) {
					// Name and type are read again here to build the error dialog's text.
					String componentName = m_fourglSourceNotFound.getComponentName();
					String componentType = m_fourglSourceNotFound.getType();
					FourglstudioUiPlugin.log(e.getStatus());
					FourglstudioUiPlugin.viewErrorMessageDialog("Get Component", "Error Getting Component for " + componentType + " " + componentName, e.getStatus());
				}
			}
		};
	}
}
