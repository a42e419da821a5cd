/*
 * Lists option sets for the dialog's project and shows them in a table. executeBrowse runs a
 * ListOptionSets request over a server connection and either reports the fault or passes the
 * response document to populateTableGrid. That method derives the column headers from the first
 * OptionSet element, then fills one row per OptionSet. getColumValues turns each row element into
 * cell strings for those columns.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.internal.ui.ListOptionSets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BrowseOptionSetsDialog extends AbstractBrowseDialog {

	public BrowseOptionSetsDialog(IResource resource, String title) {
		super(resource,title,
			  "com.calravio.fourglstudio.help.BrowseOptionSetsDialog");	
	}
	
	public void executeBrowse() {	
		ResponseMessage responseMessage = null;
		ListOptionSets listOptionSets = new ListOptionSets();
		listOptionSets.startServerOWConnection(super.getProject());
		responseMessage = listOptionSets.execute();
		// A fault is reported through createMessage with its message and exception, and the table
		// is left untouched; only a fault-free response reaches populateTableGrid.
		if (responseMessage.hasFault()) {
			createMessage(responseMessage.getFaultStatus().getMessage(),
						  (Exception) responseMessage.getFaultStatus().getException());
		}
		else {
			populateTableGrid(responseMessage.getResponseMessageDataAreaAsDocument());
		}
	}
	
	protected void populateTableGrid(Document responseDomDocument) {
		List<String> columNames = new ArrayList<>();
		// Resetting the row index and clearing the table first means a repeated browse replaces
		// the rows instead of appending to them.
		setTableRowIndex(0);
		
		//Delete existing table rows
		getTableGrid().removeAll();

		
		NodeList nodes = responseDomDocument.getElementsByTagName("OptionSet");							
		Node LayoutNode = nodes.item(0);			
		// Column names come only from the first OptionSet's child nodes; if there is no OptionSet,
		// or it has no children, the table gets no columns.
		if (LayoutNode != null && LayoutNode.getChildNodes().getLength() > 0) {								
			for (int i = 0; i < LayoutNode.getChildNodes().getLength(); i++) {
				Node LayoutChildNode = LayoutNode.getChildNodes().item(i);										
				if (LayoutChildNode != null) {
					String NodeName = LayoutChildNode.getNodeName();
					// The Options child is skipped, so it never becomes a column; the name
					// comparison ignores case.
					if(!NodeName.equalsIgnoreCase("Options"))
						columNames.add(NodeName);
				}
			}		
		}		

		// One length slot per column, sized before the headers are added and the rows filled.
		setStringLength(new int[columNames.size()]);
		addColumNames(getTableGrid(), columNames);
		populateTablePresorted(nodes,columNames);

	}
	
	protected Control createDialogArea(Composite parent) {
		// create composite
		Composite composite = new Composite(parent, SWT.NONE);
		// create a layout with spacing and margins appropriate for the font size
		GridLayout layout = new GridLayout();
		layout.marginHeight = convertVerticalDLUsToPixels( IDialogConstants.VERTICAL_MARGIN );
		layout.marginWidth = convertHorizontalDLUsToPixels( IDialogConstants.HORIZONTAL_MARGIN );
		layout.verticalSpacing = convertVerticalDLUsToPixels( IDialogConstants.VERTICAL_SPACING );
		layout.horizontalSpacing = convertHorizontalDLUsToPixels( IDialogConstants.HORIZONTAL_SPACING );	
		// Eight columns with unequal widths; margins and spacing are converted from dialog units
		// so they scale with the dialog font.
		layout.numColumns=8;
		layout.makeColumnsEqualWidth = false;
		composite.setLayout(layout);
		GridData data = new GridData(SWT.FILL, SWT.NONE, true, false);
		composite.setLayoutData(data);
		
		applyDialogFont(composite);

		//--- Create the table grid
		addTableGrid(composite);
		
		//--- Connect to dialog Help Documentation
		if(parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite, "com.calravio.fourglstudio.help.BrowseOptionSetsDialog"); //$NON-NLS-1$
		}
		
		return composite;
	}

	/**
	 * An element present with no child yields an empty string, while a tag absent from the row
	 * leaves the slot null. j advances in both cases, so each value stays under its header.
	 */
	protected String[] getColumValues(Element rowElement, List<String> columNames)
	{	Iterator<String> si = null;
		String columName = null;
		Node node = null;
		int j = 0;
		
		String[] rowString = new String[columNames.size()];
		//For each column name
		for (si = columNames.listIterator(); si.hasNext();) {				
			columName = si.next();
			if (null != rowElement.getElementsByTagName(columName).item(0)) {				
				node = rowElement.getElementsByTagName(columName).item(0).getFirstChild();
				if (node != null) {
					rowString[j] = node.getNodeValue();
				}
				else {
					rowString[j] = "";
				}
			}	
			j++;
		}
		return rowString;
	}
   
}
