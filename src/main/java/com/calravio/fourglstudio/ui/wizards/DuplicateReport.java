/*
 * Turns a loaded report definition into its duplicate by changing that same object: isCreated
 * clears its version, sets its type and version ID, links a new description label and, when report
 * source exists, copies the source contents and derives a new source name. It returns the same
 * report, or null after logging when any step throws. getTdeSource and createMessage serve
 * isCreated's source-copy step.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.internal.ui.LabelReference;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class DuplicateReport {
	private DR_Report tdeReport;
    private IResource selectedResource;
    
	public DuplicateReport(DR_Report reportTde, IResource resource) {
		this.setTdeReport(reportTde);
		this.setSelectedResource(resource);
		
	}
	public TDEProperties isCreated()
	{
		
		 try 
		 {
	        	DR_Report newReport = getTdeReport();
	        	ProjectProperties projProp = new ProjectProperties(getSelectedResource().getProject());
	        	// Version is cleared and versionID is taken from the project's application base,
	        	// so the copy is tied to the current project rather than to the source's version.
	        	newReport.Version = null;
	        	newReport.type ="report";
	        	newReport.versionID = projProp.getApplicationBaseVRC();

	        	// The label is built from the current name and description, so these must already
	        	// hold the target values.
	        	setReportDescriptionReference(newReport, getSelectedResource().getProject());
	        	if (newReport.isReportSourceCodeAvailable())
	        	{
		        	String name = newReport.getReportSourceName();
		        	// A blank source name returns the report without copying any source.
		        	if (null == name || name.equalsIgnoreCase("")) return newReport;
		        	// If getTdeSource returns null, this call throws; the catch below logs it and
		        	// isCreated returns null.
		        	newReport.setReportSourceCode(getTdeSource().getTDESourceCodeFile().getContents());
		        	
		        	// The source name is the first eight characters of the report name, for
		        	// example "abcdefghij" gives "abcdefgh", and a shorter name such as "abc" is
		        	// kept whole.
		        	newReport.setReportSourceName(newReport.name.substring(0, Math.min(8, newReport.name.length())));
					// The current user is recorded as both creator and modifier of the copied
					// source version.
					String userName=ProjectserverPlugin.getCurrentUser();
					newReport.setReportSourceVersionCreatedBy(userName);
					newReport.setReportSourceVersionModifiedBy(userName);

					
	        	}
	        	return newReport;
		 }
		 catch(Exception e)
		 {
				FourglstudioUiPlugin.log(new Status  (IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, "DuplicateReport: " + e.getMessage(), e));
			 return null;
		 }
	}
	
	private TDESourceCode getTdeSource() {
		try
		{
	        TDEContainer cont = new TDEContainer(tdeReport);
	        if (cont == null) 	return null;

	        TDESourceCode code = cont.getSourceCode(); 
	        if(code!=null)
	        {
	        	return code;
	        }
	        else
	        {
	            // A report without source code is logged and also shown to the user in a dialog.
	            createMessage("Script not available", null, true);
	            return null;
	        }
        }
		catch(Exception ex)
		{
			FourglstudioUiPlugin.log(new Status  (IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, "DuplicateReport: " + ex.getMessage(), ex));
		}
        return null;
	}
	/**
	 * Create a new descriptionReference
	 */
	private void setReportDescriptionReference(DR_Report tdeReport, IProject project)
	{
		// The reference is replaced only when a label is actually created; otherwise the old
		// descriptionReference stays.
		DR_Label reportLabel = LabelReference.create(project, FourglstudioEnums.LabelContextType.description.getIndex(), tdeReport.description, tdeReport.name, "", 3);
		if (reportLabel != null)
		{
			tdeReport.descriptionReference = reportLabel.getName();
		}
	}


	private void createMessage(String messageText, Exception e, boolean viewError) {
        // The status is always logged; the dialog appears only when viewError is true, and its
        // text is fixed whatever messageText says.
        IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui.wizards", 4, messageText, e);
        FourglstudioUiPlugin.log(status);
        if(viewError)
        	FourglstudioUiPlugin.viewErrorMessageDialog("Error in Duplicate Report Wizard", "Reason: Script not available.", status);
	}
	public DR_Report getTdeReport() {
		return tdeReport;
	}
	public void setTdeReport(DR_Report tdeReport) {
		this.tdeReport = tdeReport;
	}
	public IResource getSelectedResource() {
		return selectedResource;
	}
	public void setSelectedResource(IResource selectedResource) {
		this.selectedResource = selectedResource;
	}
}
