/*
 * Creates a report component from the new-component wizard in one of two modes. When the selection
 * page chooses generation, the report TDE from the generate page gets a label code and a tools
 * interface version and is sent to the backend runtime, which generates the report. Otherwise the
 * margins, size and font from the manual page build a new DR_Report, and createInWorkspaceAndCM
 * stores it. Both paths share one label step, which creates a description label only when the
 * report has no label code.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.ui.wizards.NewReportGeneratePage;
import com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class CreateReport extends AbstractCreateComponent {

	public CreateReport(NewSwComponentWizard wizard) {
		super(wizard);
	}

	@Override
	protected IFile createComponent() throws CoreException{ 

		if (isGenerateMode()) {
			NewReportGeneratePage page = getComponentWizard().getNewReportGeneratePage();

			generateReport(page);
			// Generate mode produces no workspace file; the outcome is recorded only through
			// setCreatedOnBackend inside generateReport.
			return null;
		}else{
			String projectName = getComponentWizard().getProjectName();
			ProjectProperties projProp = new ProjectProperties(projectName);

			String compName = getComponentWizard().getComponentName();
			String compDescription = getComponentWizard().getComponentDescription();
			// Margin, size and font values pass through as the strings the manual page returns;
			// nothing here parses or range-checks them.
			String reportMarginFoot = getComponentWizard().getNewReportManualPage().getReportFoot();
			String reportMarginTop = getComponentWizard().getNewReportManualPage().getReportTop();
			String reportMarginLeft = getComponentWizard().getNewReportManualPage().getReportLeft();
			String reportMarginBottom = getComponentWizard().getNewReportManualPage().getReportBottom();
			String reportLength = getComponentWizard().getNewReportManualPage().getReportLength();
			String reportWidth = getComponentWizard().getNewReportManualPage().getReportWidth();
			String reportDefaultFont = getComponentWizard().getNewReportManualPage().getReportDefaultFont();

			//populate report tde
			TDEProperties newReport = createNew(projProp, compName, compDescription, reportMarginFoot, reportMarginTop, reportMarginLeft, reportMarginBottom, reportLength, reportWidth, reportDefaultFont);

			return createInWorkspaceAndCM(newReport, projProp.getProject());
		}

	}
	
	/**
	 * Builds a DR_Report without touching the workspace; createComponent stores it afterwards.
	 * Besides the caller's values, it sets the type to "report", the version ID to the project's
	 * application base VRC and the tools interface version to the runtime's maximum.
	 */
	public TDEProperties createNew(ProjectProperties projProp, String componentName, String componentDescription, 
			String reportMarginFoot, String reportMarginTop, String reportMarginLeft, String reportMarginBottom,
			String reportLength, String reportWidth, String reportDefaultFont){

		//populate report
		DR_Report report = new DR_Report ();

		report.setReportName(componentName);
		report.setReportDescription(componentDescription);
		setReportDescriptionReference(report, projProp.getProject());
		report.setReportType("report");
		report.setReportVersionID(projProp.getApplicationBaseVRC());

		IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(projProp.getProject());
		// The runtime's highest tools interface version is stored as text, so 7 becomes "7", and a
		// null result becomes "null" through String.valueOf.
		Integer maxTiv = bseRuntime.getMaxTIV(report.getName());
		report.setReportToolsInterfaceVersion(String.valueOf(maxTiv));

		report.setReportMarginFoot(reportMarginFoot);
		report.setReportMarginTop(reportMarginTop);
		report.setReportMarginLeft(reportMarginLeft);
		report.setReportMarginBottom(reportMarginBottom);
		report.setReportLength(reportLength);
		report.setReportWidth(reportWidth);
		// Fixed defaults: repeat expression "1", a multi-column count of "0" and the fixed-font
		// flag off.
		report.setReportRepeatExpression("1");
		report.setReportPageSetupNrOfMultiColumn("0");
		report.setReportFontFixedFont(false);
		report.setReportFontDefaultFont(reportDefaultFont);

		return report;
	}
	
	public boolean isGenerateMode () {
		
		return getComponentWizard().getNewReportSelectionPage().isGenerateReportSelected();
	}
	
	 public void generateReport(NewReportGeneratePage page){
		 String name = getComponentWizard().getProjectName();
		 ProjectProperties projProp = new ProjectProperties (name);
		 
		 IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(projProp.getProject());
		 
		 DR_Report reportTde = page.getReportTDE();
		 // The TDE comes prefilled from the generate page; only a missing label code and the tools
		 // interface version are filled in before it is sent.
		 setReportDescriptionReference(reportTde, projProp.getProject());
		 
		 Integer maxTiv = bseRuntime.getMaxTIV(reportTde.getReportName());
		 reportTde.setReportToolsInterfaceVersion(String.valueOf(maxTiv));
		 
		 ResponseMessage message = bseRuntime.executeGenerateReport(reportTde);

		 // On a fault, the backend's message is shown on the wizard page and creation is marked as
		 // not done on the backend.
		 if (message.hasFault()) {
			 page.setErrorMessage(null);
			 page.setErrorMessage(message.getFaultStatus().getMessage());
			 setCreatedOnBackend(false);
			 return;
		 }
		 
		 setCreatedOnBackend(true);
		 
	 }
	 
	 private void setReportDescriptionReference(DR_Report tdeReport, IProject project){ 
			// Runs only when the label code is null or empty, so an existing code is kept.
			if (tdeReport.getReportLabelCode() == null || tdeReport.getReportLabelCode().equalsIgnoreCase("")) {
				// The position number is empty, and if the first create fails, LabelReference
				// retries with a 3-digit sequence number.
				DR_Label reportLabel = LabelReference.create(project, 
						FourglstudioEnums.LabelContextType.description.getIndex(), tdeReport.description, tdeReport.name, "", 3);
			// A null label means both create attempts failed, and the label code then stays unset.
			if (reportLabel != null) {
				tdeReport.setReportLabelCode(reportLabel.getName());
			}
		}
	}

}
