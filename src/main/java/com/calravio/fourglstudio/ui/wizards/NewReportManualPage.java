/*
 * Builds the manual report creation page: a group holding a name field, a description field and a
 * report size field with a Browse button, and decides when the page may complete. Every edit,
 * focus loss or browse result reruns validatePage, which marks the generate page complete, copies
 * name and description into the wizard, then applies checkPage's chain of rules. The report size
 * is accepted only after a server lookup in isValidDefaultSize, which, like the Browse dialog,
 * fills the shared margin, page size and font fields read by the getters. Leaving the name field
 * triggers a local existence check whose result is kept in reportRead and validReport until the
 * name changes again.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.internal.ui.ShowDefaultReportSizes;
import com.calravio.fourglstudio.proxy.fglstudio.Domain;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.ui.dialogs.BrowseReportDefaultSizesDialog;
import com.calravio.projectserver.ProjectProperties;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wizard page to create a report in manual mode.
 */
public class NewReportManualPage extends AbstractNewComponentPage implements Listener
{

	private Text txtReport;

	private Text txtDescription;

	private Text txtReportTIV;

	private Text txtDefaultSize;

	private Composite composite;

	private GridData gridData;

	private Label label;

	private Text text;

	private Text txtReportCode;

	private Text txtReportDesc;

	/**
	 * Values returned by the Browse dialog, read by position: size, then left, top, bottom and
	 * foot margins, length, width and font.
	 */
	private List<String> mDefaultSizes;

	private Button btnDefaultSize;

	private Group grpReport;

	/**
	 * Margin, page size and font values, set either from the Browse dialog or from the server
	 * lookup in isValidDefaultSize, whichever ran last; they stay null until one of them succeeds.
	 */
	private String mLeftMargin;

	private String mTopMargin;

	private String mBottomMargin;

	private String mFootMargin;

	private String mLength;

	private String mWidth;

	private String mFont;

	/**
	 * Created lazily and cached by getVerifyListener and getFocusListener, so a single instance of
	 * each serves the name field.
	 */
	private VerifyListener vf;

	private FocusListener fc;

	/**
	 * Flag to check if the report existence check has been done.
	 */
	private boolean reportRead = false;

	/**
	 * Flag to check if the report is valid or not.
	 */
	private boolean validReport;

	/**
	 * Constructor
	 * 
	 * @param aProject
	 */
	protected NewReportManualPage(IProject aProject) {
		// "ManualReport" is the page name that NewReportSelectionPage passes to
		// getWizard().getPage to reach this page.
		super("ManualReport", "Report Properties", "Create a new Report.", aProject);
	}

	public void createControl(Composite parent) {

		// Set control
		composite = new Composite(parent, SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 3;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);

		GridData compGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
		composite.setLayoutData(compGridData);

		// The fields must exist before validatePage runs, since it reads their text; it also casts
		// and uses the wizard's page named GenerateReportPage, so that page must already be added.
		addReportGroup();

		setPageComplete(validatePage());

		setControl(composite);

		if (composite != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite, "com.calravio.fourglstudio.help.NewReportManualPage");
		}
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Puts the cursor in the name field each time the page is shown.
			txtReportCode.setFocus();
		}
	}

	/**
	 * 
	 * Adds the 'ReportGroup' on the page.
	 */
	private void addReportGroup() {

		grpReport = new Group(composite, SWT.NONE);
		grpReport.setText("Report");

		GridLayout gl = new GridLayout();
		gl.numColumns = 3;
		grpReport.setLayout(gl);

		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 3;
		grpReport.setLayoutData(gridData);

		// Add name .
		addComponentCode(grpReport);

		// Add description
		addComponentDescription(grpReport);

		// Default size .
		createReportDefaultSize(grpReport);
	}

	private void addComponentCode(Composite composite) {
		Label lblReportCode = new Label(composite, SWT.NONE);
		lblReportCode.setText("&Name:");

		txtReportCode = new Text(composite, SWT.SINGLE | SWT.BORDER);
		// The length cap comes from the reportCode domain, the same domain the verify listener
		// checks against.
		txtReportCode.setTextLimit(IFourglStudioDomain.reportCode.getLength());
		
		txtReportCode.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				// Any edit to the name voids the earlier existence result; it is recomputed only
				// when the field loses focus, so until then checkPage skips the "already exists"
				// rule.
				setValidReport(false);
				setReportRead(false);
				setPageComplete(validatePage());
			}
		});

		txtReportCode.addVerifyListener(getVerifyListener());
		txtReportCode.addFocusListener(getFocusListener());

		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.widthHint = 200;
		txtReportCode.setLayoutData(gridData);
	}

	private void addComponentDescription(Composite composite) {
		Label lblReportDesc = new Label(composite, SWT.NONE);
		lblReportDesc.setText("&Description:");

		txtReportDesc = new Text(composite, SWT.SINGLE | SWT.BORDER);
		txtReportDesc.setTextLimit(IFourglStudioDomain.reportDescription.getLength());
		
		txtReportDesc.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				// Description edits revalidate without touching the existence flags.
				setPageComplete(validatePage());
			}
		});

		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.horizontalSpan = 2;
		txtReportDesc.setLayoutData(gridData);
	}

	/**
	 * 
	 * Method used to get the verify listener and check verify action for the text box fields.
	 */
	private VerifyListener getVerifyListener() {
		if (vf == null) {
			vf = new VerifyListener() {

				public void verifyText(VerifyEvent e) {
					VerifyText vt = new VerifyText();
					// Vetoes the keystroke or paste unless the current text with the inserted text
					// appended still matches the reportCode domain; for a deletion e.text is
					// empty, so the current text itself is tested.
					e.doit = vt.matchesDomain(txtReportCode.getText() + e.text, IFourglStudioDomain.reportCode);
				}
			};
		}
		return vf;
	}

	/**
	 * 
	 * Method used to get the focus listener that checks whether the report already exists.
	 */
	private FocusListener getFocusListener() {
		if (fc == null) {
			fc = new FocusListener() {
				public void focusGained(FocusEvent e) {
				}

				public void focusLost(FocusEvent e) {
					// The existence check runs before revalidating so that checkPage sees fresh
					// reportRead and validReport values.
					checkReportExists();
					setPageComplete(validatePage());
				}
			};
		}
		return fc;
	}

	/**
	 * Adds the report size field with its browse button.
	 */
	private void createReportDefaultSize(Composite aComposite) {
		txtDefaultSize = createTextBox(aComposite, "Report Size:", IFourglStudioDomain.reportDefaultSize);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 1;
		txtDefaultSize.setLayoutData(gridData);
		// The size field has no modify listener, so a typed size is validated, and looked up on
		// the server, only when focus leaves it or another field triggers validation.
		txtDefaultSize.addFocusListener(addFocusListenerForReportDefaults());

		// Add the browse button
		btnDefaultSize = new Button(aComposite, SWT.PUSH);
		btnDefaultSize.setText("Browse...");
		btnDefaultSize.addSelectionListener(addSelectionListenerForReportDefaults());
	}

	private SelectionAdapter addSelectionListenerForReportDefaults() {
		return new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				// Browse needs at least two characters of name; the first two are passed as the
				// package to the size dialog, e.g. name "ABRPT1" gives package "AB". With a
				// shorter name the click only revalidates.
				if (!getNewComponentCode().equalsIgnoreCase("") && getNewComponentCode().length() >= 2) {
					// get the first 2 characters of the code to get the package
					String strPackage = getNewComponentCode().substring(0, 2);
					String name = getWizardPage().getProjectName();
					ProjectProperties projProp = new ProjectProperties(name);
					IProject project = projProp.getProject();
					BrowseReportDefaultSizesDialog lDefaultSizes = new BrowseReportDefaultSizesDialog(project,
							"Browse Default Sizes");
					lDefaultSizes.setErpPackage(strPackage);
					if (lDefaultSizes.open() == Window.OK) {
						// On OK the list is read by position: entry 0 fills the size field and
						// entries 1 to 7 set the left, top, bottom and foot margins, length, width
						// and font, so the dialog must return at least eight entries.
						mDefaultSizes = lDefaultSizes.getReturnObject();
						if (mDefaultSizes != null) {
							if (mDefaultSizes != null) {
								txtDefaultSize.setText(mDefaultSizes.get(0).toString());

								mLeftMargin = mDefaultSizes.get(1).toString();
								mTopMargin = mDefaultSizes.get(2).toString();
								mBottomMargin = mDefaultSizes.get(3).toString();
								mFootMargin = mDefaultSizes.get(4).toString();
								mLength = mDefaultSizes.get(5).toString();
								mWidth = mDefaultSizes.get(6).toString();
								mFont = mDefaultSizes.get(7).toString();
							}
						}
					}
				}
				// Revalidation also runs the server lookup for the new size, which sets the
				// margins and font again from the server's entry when that size is found.
				setPageComplete(validatePage());
			}
		};
	}

	private FocusListener addFocusListenerForReportDefaults() {
		return new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				setPageComplete(validatePage());
			}
		};
	}

	/**
	 * Getting report foot
	 */
	public String getReportFoot() {
		return mFootMargin;
	}

	/**
	 * Getting report top.
	 */
	public String getReportTop() {
		return mTopMargin;
	}

	/**
	 * Getting report left.
	 */
	public String getReportLeft() {
		return mLeftMargin;
	}

	/**
	 * Getting report bottom.
	 */
	public String getReportBottom() {
		return mBottomMargin;
	}

	/**
	 * Getting report length
	 */
	public String getReportLength() {
		return mLength;
	}

	/**
	 * Getting report width.
	 */
	public String getReportWidth() {
		return mWidth;
	}

	/**
	 * Getting report default font
	 */
	public String getReportDefaultFont() {
		return mFont;
	}

	private Label createLabel(Composite aComposite, String aText) {
		label = new Label(aComposite, SWT.NONE);
		label.setText(aText);

		return label;
	}

	private Text createTextBox(Composite aComposite, String aText, Domain aDomain) {
		// A null label text skips the label, so the text box takes that grid cell.
		if (null != aText) {
			createLabel(aComposite, aText);
		}
		text = new Text(aComposite, SWT.SINGLE | SWT.BORDER);
		text.setTextLimit(aDomain.getLength());

		// add verify for text boxes having an
		// expression, to allow only the right type of characters
		if (null != aDomain.getExpression() && !aDomain.getExpression().equalsIgnoreCase("")) {

			text.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {

					VerifyText vt = new VerifyText();
					e.doit = vt.matchesDomain(e.text, aDomain);
				}
			});
		}

		return text;
	}

	private boolean validatePage() {
		NewReportGeneratePage genpage;
		// Cast without a null check, so the wizard must contain a NewReportGeneratePage named
		// GenerateReportPage; it is marked complete on every validation pass.
		genpage = (NewReportGeneratePage) getWizard().getPage("GenerateReportPage");
		genpage.setPageComplete(true);

		// Set the Name and description on the wizard
		getWizardPage().setComponentName(txtReportCode.getText());

		getWizardPage().setComponentDescription(txtReportDesc.getText());

		if (!checkPage())
			return false;

		return true;
	}

	private NewSwComponentWizard getWizardPage() {
		return (NewSwComponentWizard) getWizard();
	}

	public boolean checkPage() {
		// Clears the previous message; the first failing rule below decides the result and stops
		// the chain.
		setErrorMessage(null);
		if (!isValidComponentName(txtReportCode.getText())) {
			return false;
		}
		if (!isValidPackage(txtReportCode.getText())) {
			return false;
		}
		if (!isValidModule(txtReportCode.getText())) {
			return false;
		}
		
		// Names of five characters or fewer are rejected, e.g. "ABCDE" fails while "ABCDEF" passes
		// this rule.
		if (txtReportCode.getText().length() <= 5) {
			setErrorMessage("The length of field Name is not valid.");
			return false;
		}

		if (getNewComponentCode().equalsIgnoreCase("")) {
			setErrorMessage("Enter a value in the field Name .");
			return false;
		}

		if (!isValidComponentDescription(getNewComponentDesc(), false)) {
			return false;
		}

		// An empty or blank size is reported before any server call; a non-empty size is looked
		// up, and the field is cleared only when the server answers with a fault.
		if (txtDefaultSize.getText().trim().equalsIgnoreCase("")) {
			setErrorMessage("Enter a value in the field Report Size.");
			return false;
		} else if (!isValidDefaultSize()) {
			setErrorMessage("Report Size is not valid.");
			return false;
		}

		// The duplicate rule applies only after checkReportExists has run for the current name;
		// validReport false then means the report is already stored.
		if (isReportRead()) {
			if (!isValidReport()) {
				setErrorMessage("Report " + txtReportCode.getText() + " already exists");

				return false;
			}
		}

		getWizard().getPages();

		return true;
	}

	/**
	 * Looks up the entered report size on the server and takes over its margins, page size and font.
	 * 
	 * @return true if the report size is known
	 */
	private boolean isValidDefaultSize() {
		// Each call with a non-empty size contacts the server through a new
		// ShowDefaultReportSizes, so every validation pass with a size filled in performs this
		// lookup.
		if (!(txtDefaultSize.getText().equalsIgnoreCase(""))) {
			ResponseMessage responseMessage = null;
			ShowDefaultReportSizes browseSizes = new ShowDefaultReportSizes();
			browseSizes.setSizes(txtDefaultSize.getText());

			browseSizes.startServerOWConnection(this.getWizardPage().getProject());

			responseMessage = browseSizes.execute();

			// Clearing the field on a fault makes the next pass fail the empty-size rule instead
			// of calling the server again.
			if (responseMessage.hasFault()) {
				txtDefaultSize.setText("");
				return false;
			}

			Document responseDomDocument = responseMessage.getResponseMessageDataAreaAsDocument();
			NodeList nodes = responseDomDocument.getElementsByTagName("ReportDefaultSizes");
			for (int i = 0; i < nodes.getLength(); i++) {
				// The first child of each ReportDefaultSizes element holds the size name as its
				// own first child's text; the comparison ignores case, so "abc" matches an entry
				// named "ABC".
				Node ReportSize = nodes.item(i).getFirstChild();
				if (ReportSize.getFirstChild().getNodeValue().equalsIgnoreCase(txtDefaultSize.getText())) {
					NodeList childs = nodes.item(i).getChildNodes();

					// Child element names are matched ignoring case; unknown names are skipped,
					// and a field whose element is absent keeps its previous value.
					for (int j = 0; j < childs.getLength(); j++) {
						if (childs.item(j).getNodeName().equalsIgnoreCase("leftmargin")) {
							mLeftMargin = childs.item(j).getFirstChild().getNodeValue();
						} else if (childs.item(j).getNodeName().equalsIgnoreCase("TopMargin")) {
							mTopMargin = childs.item(j).getFirstChild().getNodeValue();
						} else if (childs.item(j).getNodeName().equalsIgnoreCase("BottomMargin")) {
							mBottomMargin = childs.item(j).getFirstChild().getNodeValue();
						} else if (childs.item(j).getNodeName().equalsIgnoreCase("FootMargin")) {
							mFootMargin = childs.item(j).getFirstChild().getNodeValue();
						} else if (childs.item(j).getNodeName().equalsIgnoreCase("PageLength")) {
							mLength = childs.item(j).getFirstChild().getNodeValue();
						} else if (childs.item(j).getNodeName().equalsIgnoreCase("PageWidth")) {
							mWidth = childs.item(j).getFirstChild().getNodeValue();
						} else if (childs.item(j).getNodeName().equalsIgnoreCase("Font")) {
							// The stored font is the result of DR_Report.getReportLineFontName for
							// the element's text, not the raw text.
							DR_Report report = new DR_Report();
							mFont = report.getReportLineFontName(childs.item(j).getFirstChild().getNodeValue());
						}
					}
					// Returns at the first matching entry; no match, or an empty size, falls
					// through to false.
					return true;
				}
			}
		}
		return false;
	}

	private String getNewComponentDesc() {
		return txtReportDesc.getText();
	}

	private String getNewComponentCode() {
		return txtReportCode.getText();
	}

	public void handleEvent(Event event) {
		setPageComplete(validatePage());
	}

	public String getReportName() {
		return txtReportCode.getText();
	}

	public String getReportDescription() {
		return txtReportDesc.getText();
	}

	public String getReportTIV() {
		return txtReportTIV == null ? null : txtReportTIV.getText();
	}

	public String getReportDefaultSize() {
		return txtDefaultSize.getText();
	}

	/**
	 * 
	 * Check if the report exists locally.
	 */
	private void checkReportExists() {

		boolean blnFlag = false;
		setReportRead(true);
		ICMStore cmStore = CMFactory.createCMStore(this.getProject());
		// The store lookup uses the raw name text; a hit marks the report invalid and a miss
		// valid, and reportRead is already set so checkPage will apply the result.
		blnFlag = cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Report, txtReportCode.getText(), true);
		if (blnFlag)
			setValidReport(false);
		else
			setValidReport(true);
	}

	/**
	 * 
	 * Is it a valid report?
	 */
	public boolean isValidReport() {
		return validReport;
	}

	/**
	 * 
	 * Set if this is valid report.
	 */
	public void setValidReport(boolean validReport) {
		this.validReport = validReport;
	}

	/**
	 * 
	 * Check if the report existence check has been done.
	 */
	public boolean isReportRead() {
		return reportRead;
	}

	/**
	 * 
	 * Sets the status for the report existence check.
	 */
	public void setReportRead(boolean reportRead) {
		this.reportRead = reportRead;
	}

}
