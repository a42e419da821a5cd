/*
 * Shows the server's report default sizes in the browse dialog's table. executeBrowse opens a
 * server connection for the dialog's project, runs ListDefaultReportSizes, and then either reports
 * the fault or passes the response document to populateTableGrid. populateTableGrid takes the
 * table's column names from the child nodes of the first ReportDefaultSizes element and then hands
 * the rows to populateTablePresorted. getColumValues turns one row element into cell strings for
 * those columns, and it shows the Font column as a report line font name.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.internal.ui.ListDefaultReportSizes;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;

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

public class BrowseReportDefaultSizesDialog extends AbstractBrowseDialog {

	public BrowseReportDefaultSizesDialog(IResource resource, String title) {
		super(resource, title, "com.calravio.fourglstudio.help.BrowseReportDefaultSizesDialog"); //$NON-NLS-1$
	}

	public BrowseReportDefaultSizesDialog(String title) {
		super(title, "com.calravio.fourglstudio.help.BrowseReportDefaultSizesDialog"); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite= new Composite(parent, SWT.NULL);
		final GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        gridLayout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
        gridLayout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
        gridLayout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
        // Eight columns of unequal width; margins and spacing come from dialog units, so they
        // scale with the dialog font.
        gridLayout.numColumns = 8; 
        gridLayout.makeColumnsEqualWidth = false;        

        composite.setLayout(gridLayout);
        composite.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_BOTH));
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		composite.setLayoutData(gd);
		applyDialogFont(composite);   
        addTableGrid(composite);
       
        // Context help is registered only when a parent was supplied.
        if(parent != null) {
            IWorkbench wb = PlatformUI.getWorkbench();
            IWorkbenchHelpSystem hs  = wb.getHelpSystem();
            hs.setHelp(composite, "com.calravio.fourglstudio.help.BrowseReportDefaultSizesDialog"); //$NON-NLS-1$
        }
      
		return composite;
	}
	
	@Override
	public void executeBrowse() {
	    ResponseMessage  responseMessage = null;
	    ListDefaultReportSizes  browseSizes =new ListDefaultReportSizes();
	   
	    // The connection is opened before execute, using the project held by the base dialog.
	    browseSizes.startServerOWConnection(super.getProject());
	    
	    responseMessage = browseSizes.execute();
	    // On a fault the table is not repopulated, so it keeps whatever rows it showed before.
	    if(responseMessage.hasFault() == true){
	        createMessage(responseMessage.getFaultStatus().getMessage(), 
	                (Exception)responseMessage.getFaultStatus().getException());
	    }
	    else{
	        populateTableGrid(responseMessage.getResponseMessageDataAreaAsDocument());
	    }
	    
	}
	@Override
	protected void populateTableGrid(Document responseDomDocument) {

        List<String> columNames = new ArrayList<String>();
        // Resetting the row index and removing all rows stops a repeated browse from adding to the
        // previous results.
        setTableRowIndex(0);
        getTableGrid().removeAll();
		NodeList nodes = responseDomDocument.getElementsByTagName("ReportDefaultSizes"); //$NON-NLS-1$
		// Only the first ReportDefaultSizes element defines the columns. If it is absent or has no
		// children, the column list stays empty and a zero-length string-length array is set.
		Node LayoutNode = nodes.item(0);

        if (LayoutNode != null && LayoutNode.getChildNodes().getLength() > 0){
            for (int i = 0; i < LayoutNode.getChildNodes().getLength(); i++) {
                Node LayoutChildNode = LayoutNode.getChildNodes().item(i);
            	if (LayoutChildNode != null ) {
            		String NodeName = LayoutChildNode.getNodeName();
	                columNames.add(NodeName);
            	}
            }
        }
        // One length slot per column, sized before the columns are added.
        setStringLength(new int[columNames.size()]); 
        addColumNames(getTableGrid(), columNames);
		populateTablePresorted(nodes, columNames);	
	}
	
	@Override
	protected String[] getColumValues(Element rowElement, List<String> columNames) {
		
		// j follows the iterator's position and is advanced even for a column the row lacks, so
		// each value lands in its own column's slot.
		int j = 0;
		String[] rowString = new String[columNames.size()];
		for (Iterator<String> si=columNames.listIterator(); si.hasNext();) {
			String columName = si.next();
			// Example: for columns [Name, Font, Width] and a row holding <Name>A4</Name><Font/>,
			// Name gives "A4" and the empty Font gives "". Width is missing, so its slot stays
			// null.
			if (null != rowElement.getElementsByTagName(columName).item(0)) {
				Node node = rowElement.getElementsByTagName(columName).item(0).getFirstChild();
				if (node != null) {
					// Matched regardless of case; the stored value is converted through DR_Report
					// rather than shown raw.
					if (columName.equalsIgnoreCase("Font")) { //$NON-NLS-1$
						DR_Report report = new DR_Report();
						rowString[j] = report.getReportLineFontName(node.getNodeValue());
					} else {
					rowString[j] = node.getNodeValue();
					}
				}
				else {
					rowString[j] = ""; //$NON-NLS-1$
				}
			}
			j++;
	     }
		return rowString;		
	}
    

}
