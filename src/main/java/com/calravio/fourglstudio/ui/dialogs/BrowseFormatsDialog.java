/*
 * Lists the formats of one business object, whose name must be set through setTdeName before
 * executeBrowse. That name is sent to the server by BrowseFormats and is also used as the tag name
 * for finding rows in the response. The child node names of the first matching element become the
 * table columns, and each row's values are read back by those names. A fault in the response is
 * shown through createMessage instead of filling the table.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.internal.ui.BrowseFormats;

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

public class BrowseFormatsDialog extends AbstractBrowseDialog {
	
	
	/**
	 * Name set by setTdeName; null until then.
	 */
	private String businessObject;

	public BrowseFormatsDialog (IResource aResource,String aTitle)
	{
		super(aResource, aTitle,"com.calravio.fourglstudio.help.BrowseFormatsDialog");
		
	}	
	
	/**
	 * The server connection is opened on the dialog's project before execute, so each call opens a
	 * connection again.
	 */
	public void executeBrowse() {
		ResponseMessage msg = null;
		BrowseFormats browseFormats = new BrowseFormats();
		browseFormats.setTdeName(businessObject);
		
		browseFormats.startServerOWConnection(super.getProject());
		msg = browseFormats.execute();
		
		if (msg.hasFault()) {
			
			// The fault's exception is cast to Exception for createMessage.
			createMessage(msg.getFaultStatus().getMessage(), (Exception) msg.getFaultStatus().getException());
		
		} else {
						
			Document document = msg.getResponseMessageDataAreaAsDocument();
			populateTableGrid(document);
		} 
		
		
	}
	
	/**
	 * Resets the row index and clears the grid so that repeated browses do not add rows to old
	 * results.
	 */
	protected void populateTableGrid(Document aDocument) {
		List<String> columNames = new ArrayList<String>();
		setTableRowIndex(0);
		getTableGrid().removeAll();
		
		NodeList rowList = aDocument.getElementsByTagName(businessObject);
		// Only the first row is used to derive the columns; if the document has no element with
		// the business object's tag, the column list stays empty.
		Node LayoutNode = rowList.item(0);
		
		// Setting the column names
		if (LayoutNode != null && LayoutNode.getChildNodes().getLength()>0) {
			for (int i= 0; i < LayoutNode.getChildNodes().getLength() ; i++ ) {
				Node LayoutChildNode = LayoutNode.getChildNodes().item(i);
				if (LayoutChildNode != null) {
					String NodeName = LayoutChildNode.getNodeName();
		            columNames.add(NodeName);
				}
			}			  
		}		
		// Allocates one slot per column before any row is added.
		setStringLength(new int[columNames.size()]);
		addColumNames(this.getTableGrid(),columNames);
		populateTablePresorted(rowList,columNames);
		
	}
	
	/**
	 * Builds a two-column grid holding only the table, with no search controls, and registers the
	 * same help context as the constructor.
	 */
	protected Control createDialogArea(Composite parent) {
		// create composite
		Composite composite = new Composite(parent, SWT.NONE);
		// create layout
		GridLayout layout = new GridLayout();
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		composite.setLayout(layout);
		GridData data = new GridData(SWT.FILL, SWT.NONE, true, false);
		composite.setLayoutData(data);

		applyDialogFont(composite);
		addTableGrid(composite);
		if (parent != null)
		{		
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite, "com.calravio.fourglstudio.help.BrowseFormatsDialog");
		}
		return composite;
		
	}
	
	/**
	 * For each column name in order, takes the text of the first descendant element with that tag.
	 * The value is empty when that element has no child and stays null when the row lacks the
	 * element. j advances either way, so values stay aligned with columns; for columns [a,b] and a
	 * row containing only <a>x</a>, the result is ["x", null].
	 */
	protected String[] getColumValues(Element rowElement, List<String> columNames) {
		String[] rowString = new String[columNames.size()];
		int j = 0;
		Iterator<String> si = columNames.listIterator();
		while (si.hasNext()) {
			String columName = si.next();
			if (null!= rowElement.getElementsByTagName(columName).item(0)) {
				Node node = rowElement.getElementsByTagName(columName).item(0).getFirstChild();
				if (node != null) {
					rowString[j] = node.getNodeValue();
				} else {
					rowString[j] = "";
				}
			}
			j++;
		}
		return rowString;
		
		
	}
	public void setTdeName(String tdeName) {
		businessObject = tdeName;
		
	}
		
}
