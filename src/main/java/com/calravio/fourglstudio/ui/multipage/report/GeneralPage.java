/*
 * Builds the "Report" page of a multi-page report editor and keeps its General Information,
 * Margin, Size, Font, Libraries and Script sections in step with the DR_Report taken from the
 * page's TDE. Modify and focus listeners copy field text into the report, and focus-loss handlers
 * run ValidateReport checks and then call setProblemMarkers. setProblemMarkers routes the editor's
 * problem list to the message text at the top of each section. addParts builds every widget before
 * initPage loads the values, and fileChanged reloads them through initPage. Picking a default
 * size, by typing it or through the Browse dialog, overwrites the margin, size and font fields,
 * and font changes are pushed to every layout unless a fixed device font is set.
 */
package com.calravio.fourglstudio.ui.multipage.report;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.validation.ValidateReport;
import com.calravio.fourglstudio.internal.ui.ShowDefaultReportSizes;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.Layout;
import com.calravio.fourglstudio.proxy.tde.concrete.ModuleRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.BrowseReportDefaultSizesDialog;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.LibrarySection;
import com.calravio.fourglstudio.ui.multipage.label.LabelDescriptionProvider;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GeneralPage extends AbstractComponentFormPage{

	private final String TITLE = "Report";
	private final String TITLE_GEN = "General Information";
	private final String TITLE_SIZ = "Size";
	private final String TITLE_MRG = "Margin";
	private final String TITLE_FNT = "Font";
	private final String TITLE_SCP = "Script";
	private final String CLASS_NAME ="ReportGeneralPage";
	/**
	 * Shown in a dialog when the debug-script hyperlink is activated while the report has no debug
	 * source file.
	 */
	private final String MESSAGE_DEBUG = "Debug Script is not available at this moment. \nIt will be created when the report can be compiled successfully.";//$NON-NLS-1$
	/**
	 * Scratch layout and layout data reused by each section and field builder; each builder
	 * assigns a fresh instance before setting it on a control, so no two controls share one.
	 */
	private GridLayout mLayout;
	private GridData   mGrid;
	
	private FormText 	txtReport;
	private FormText	txtLabelCode;
	private FormText 	txtReportDescription;	
	private Text 		txtToolsInterfaceVersion , txtReportDefaultSize,txtReportLength,txtReportWidth,txtReportNrofMultiColumn,txtReportRepeatExpression,txtReportTopMargin,
						txtReportBottomMargin,txtReportLeftMargin,txtReportFootMargin;			
	private Button 		chkReportFixedDeviceFont,btnDefaultSize;
	private Button 		btnCreateScript;
	private Hyperlink   mReportDebugScript,mLabelCode;
	public CCombo 		cmbReportFont;
	/**
	 * List returned by the last OK from the default-size browse dialog, read by position (size
	 * name, margins, length, width, font).
	 */
	private List<String> mDefaultSizes;
	
	/**
	 * Evaluated during construction, once the superclass constructor has returned, so every
	 * handler in this page works on the report object held from that moment.
	 */
	private DR_Report tdeReport = (DR_Report)super.getTDE();
	private LibrarySection librarySection;
	private ReportEditor mFormEditor;
	private LabelDescriptionProvider m_labelDescriptionProvider;
	/**
	 * Message areas created at the top of each section client; setProblemMarkers clears and fills
	 * them.
	 */
	private FormText sizeSectionMessage;
	private FormText overviewSectionMessage;
	private FormText marginSectionMessage;
	private FormText FontSectionMessage;
	private FormText ScriptSectionMessage;

	public GeneralPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
		// Only a ReportEditor can host this page, since the cast would fail otherwise; the
		// reference is used to reach the layout and script pages.
		mFormEditor = (ReportEditor)editor;
	}
	
	@Override
	protected void addParts(Composite parent, IManagedForm managedForm){
		
		// Fetched before the sections are built because createReportDescription uses the provider
		// without a null check.
		m_labelDescriptionProvider = getEditor().getLabelDescriptionProvider();
		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());	

		form.setText(TITLE);
		// Sections must all exist before initPage fills them, and the libraries section must exist
		// before setProblemMarkers, which dereferences librarySection.
		createGeneralSection(form.getBody());		
		createMarginSection(form.getBody());
		createSizeSection(form.getBody());
		createFontSection(form.getBody());
		createLibrariesSection(form.getBody());
		createScriptSection(form.getBody());		
		initPage();
		setProblemMarkers(getEditor().getProblems());
	}
	
	/**
	 * Copies every stored report value into its control; used for the first fill and again
	 * whenever the file changes.
	 */
	private void initPage(){
		
		// Turned off around the refresh and on again at the end; the modify listeners in this
		// class write field text into tdeReport on each setText, including the font listener that
		// rewrites every layout's line font.
		setEnabledModifyListeners(false);		
		
		// The null guards let this run even if the controls have not been created.
		if (txtReport != null){
			txtReport.setText(tdeReport.getReportName(), false, false);
		}
		if (m_labelDescriptionProvider != null){
			m_labelDescriptionProvider.refreshDescriptions();
		}		
		if (txtToolsInterfaceVersion != null){
			txtToolsInterfaceVersion.setText(tdeReport.getReportToolsInterfaceVersion());
		}		
		if (txtReportDefaultSize != null){
			txtReportDefaultSize.setText(tdeReport.getReportDefaultReportSize());
		}		
		if (txtReportLength != null){
			txtReportLength.setText(tdeReport.getReportLength());
		}
		if (txtReportWidth != null){
			txtReportWidth.setText(tdeReport.getReportWidth());
		}
		if (txtReportNrofMultiColumn != null){
			txtReportNrofMultiColumn.setText(tdeReport.getReportPageSetupNrOfMultiColumn());
		}
		if (txtReportRepeatExpression != null){
			txtReportRepeatExpression.setText(tdeReport.getReportRepeatExpression());
		}
		if (txtReportTopMargin != null){
			txtReportTopMargin.setText(tdeReport.getReportMarginTop());
		}
		if (txtReportBottomMargin != null){
			txtReportBottomMargin.setText(tdeReport.getReportMarginBottom());
		}		
		if (txtReportLeftMargin != null){
			txtReportLeftMargin.setText(tdeReport.getReportMarginLeft());
		}
		if (txtReportFootMargin != null){
			txtReportFootMargin.setText(tdeReport.getReportMarginFoot());
		}
		if (cmbReportFont != null){
			cmbReportFont.setText(tdeReport.getReportFontDefaultFont());
		}	
		if (chkReportFixedDeviceFont != null){
			chkReportFixedDeviceFont.setSelection(tdeReport.isReportFontFixedFont());
		}
	
		// Guarantees a non-null relationship list before it is handed to the library section.
		setModuleRelationship();
		
		if(librarySection != null){
			librarySection.setModuleRelationships(tdeReport.getModuleRelationship());
			librarySection.addLibraries();
		}
		
		setEnabledModifyListeners(true);
	}

	/**
	 * Rebuilds the section messages from scratch: all six areas are cleared first, so a problem
	 * that no longer appears in the list also disappears from the page.
	 */
	public void setProblemMarkers( List <Problem> problems ) {
		// clear problem markers
		
		super.setErrorMessage(overviewSectionMessage, null);
		super.setErrorMessage(sizeSectionMessage, null);
		super.setErrorMessage(marginSectionMessage, null);
		super.setErrorMessage(FontSectionMessage, null);
		super.setErrorMessage(ScriptSectionMessage, null);
		super.setErrorMessage(librarySection.getLinkedLibrariesSectionMessage(), null);
	
		for(Iterator<Problem> it = problems.listIterator(); it.hasNext(); ) {
			Problem problem = it.next();
			
			String problemText = problem.getProblemText();
			
			// Each origin selects the section that owns the offending field; ComponentSource is
			// shown as a warning rather than an error, and origins not listed here are ignored on
			// this page.
			switch ( problem.getProblemOrigin() ) {
			case TIV:
				super.setErrorMessage(overviewSectionMessage, problemText);
				break;
			case ReportFootMargin:
				super.setErrorMessage(marginSectionMessage, problemText);
				break;
			case ReportPageWidth:
			case ReportLength:
				super.setErrorMessage(sizeSectionMessage, problemText);
				break;
			case ModuleRel:
				super.setErrorMessage(librarySection.getLinkedLibrariesSectionMessage(), problemText);
				break;
			case ComponentSource:
				super.setWarningMessage(ScriptSectionMessage, problemText);
				break;
			default:
				break;
			}
		}
		
		// Relayout is needed because message areas change size when text is set or cleared.
		form.reflow( true );
	}
	
	private void createGeneralSection(Composite aComposite){

		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR); 
		mGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(mGrid);
		section.setText(TITLE_GEN);
		section.setClient(getGeneralSection(section));
	}

	private void createSizeSection(Composite aComposite){
		
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR); 
		mGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(mGrid);
		section.setText(TITLE_SIZ);
		section.setClient(getSizeSection(section));
	}
	
	private void createMarginSection(Composite aComposite){
		
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR); 
		mGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(mGrid);
		section.setText(TITLE_MRG);
		section.setClient(getMarginSection(section));
	}
	private void createFontSection(Composite aComposite){
		
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR); 
		mGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(mGrid);
		section.setText(TITLE_FNT);
		section.setClient(getFontSection(section));
	}
	private void createScriptSection(Composite aComposite){
		
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR); 
		mGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(mGrid);
		section.setText(TITLE_SCP);
		section.setClient(getScriptSection(section));
	}
	
	/**
	 * The relationship list is ensured first because LibrarySection receives it at construction.
	 */
	private void createLibrariesSection(Composite aComposite){
		
		setModuleRelationship();
		librarySection = new LibrarySection(aComposite, tdeReport.getModuleRelationship(),this);
				
	}

	/**
	 * Replaces a missing relationship list with an empty one, so later callers can iterate or add
	 * without checking for null.
	 */
	private void setModuleRelationship(){
		
		if(null == tdeReport.getModuleRelationship()){
			List <ModuleRelationship> modRels = new ArrayList <ModuleRelationship>();
			tdeReport.setModuleRelationship(modRels);
		}		
	}
	
	/*
	 * Gets the general section client
	 */
	private Composite getGeneralSection(Section aSection){
		
 		Composite sectionClient = toolkit.createComposite(aSection);
		mLayout = new GridLayout();
		// Three columns: a caption, a field spanning two columns, or a field plus the Browse
		// button for the default size.
		mLayout.numColumns = 3;
		sectionClient.setLayout(mLayout);
		
		overviewSectionMessage = super.createFormText(sectionClient);
		createReport(sectionClient);
		createReportLabel(sectionClient);
		createReportDescription(sectionClient);
		createReportToolsInterfaceVersion(sectionClient);
		createReportDefaultSize(sectionClient);
		toolkit.paintBordersFor(sectionClient);
		
		return sectionClient;
	}

	private Composite getSizeSection(Section aSection){
		
 		Composite sectionClient = toolkit.createComposite(aSection);
		mLayout = new GridLayout();
		mLayout.numColumns = 3;
		sectionClient.setLayout(mLayout);

		sizeSectionMessage = super.createFormText(sectionClient);
		createReportLength(sectionClient);
		createReportWidth(sectionClient);
		createReportNrofMultiColumn(sectionClient);
		createReportRepeatExpression(sectionClient);
		toolkit.paintBordersFor(sectionClient);
		
		return sectionClient;
	}
	
	private Composite getMarginSection(Section aSection){
		
 		Composite sectionClient = toolkit.createComposite(aSection);
		mLayout = new GridLayout();
		mLayout.numColumns = 3;
		sectionClient.setLayout(mLayout);

		marginSectionMessage = super.createFormText(sectionClient);
		createReportTopMargin(sectionClient);
		createReportBottomMargin(sectionClient);
		createReportLeftMargin(sectionClient);
		createReportFootMargin(sectionClient);
		toolkit.paintBordersFor(sectionClient);
		
		return sectionClient;
	}

	private Composite getFontSection(Section aSection){
		
 		Composite sectionClient = toolkit.createComposite(aSection);
		mLayout = new GridLayout();
		mLayout.numColumns = 3;
		sectionClient.setLayout(mLayout);
		
		FontSectionMessage = super.createFormText(sectionClient);
		createReportFont(sectionClient);
		createReportFixedDeviceFont(sectionClient);
		toolkit.paintBordersFor(sectionClient);
		
		return sectionClient;
	}
	
	private Composite getScriptSection(Section aSection){
		
 		Composite sectionClient = toolkit.createComposite(aSection);
		mLayout = new GridLayout();
		// Two columns: the Create Script button and the debug-script hyperlink.
		mLayout.numColumns = 2;
		sectionClient.setLayout(mLayout);
		
		ScriptSectionMessage = super.createFormText(sectionClient);
		createReportScript(sectionClient);
		createReportHyperLinkCompileScript(sectionClient);
		toolkit.paintBordersFor(sectionClient);
		
		return sectionClient;
	}

	private void createReport(Composite aComposite){
		
		super.createLabel(aComposite, "Report:");
		
		txtReport= super.createFormText(aComposite, tdeReport.getReportName());
		mGrid = new GridData(SWT.FILL, SWT.NORMAL, true, false);
		mGrid.horizontalSpan=2;
		txtReport.setLayoutData(mGrid);
		
	}
	
	private void createReportLabel(Composite aComposite) {
		
		// The caption is a hyperlink rather than a plain label, so clicking it opens the label
		// component named by the report's label code.
		mLabelCode = toolkit.createHyperlink(aComposite,"Label Name:",1);	
		
		txtLabelCode = super.createFormText(aComposite, tdeReport.getReportLabelCode());		
		mLabelCode.addHyperlinkListener(getLabelHyperlinkListener());	

		mGrid = new GridData(SWT.FILL, SWT.NORMAL, true, false);
		mGrid.horizontalSpan = 2;
		txtLabelCode.setLayoutData(mGrid);		
	}

	private IHyperlinkListener getLabelHyperlinkListener() {
		
		IHyperlinkListener hll = new IHyperlinkListener(){
			public void linkActivated(HyperlinkEvent e) {
				String sLabelCode= tdeReport.getReportLabelCode();
				// An empty label code leaves nothing to open, so the click is ignored.
				if (sLabelCode != null && sLabelCode.length() == 0)
					return;
				// The label is looked up in the project of the file this editor is showing.
				IResource rOriginatingResource = ((IFileEditorInput)getEditorInput())
				.getFile();
				FourglstudioUiPlugin.getDefault().openComponentEditor(sLabelCode, FourglStudioFileExtensions.ComponentFileType.Label.getItemType(), rOriginatingResource.getProject(), false);			
			}
			public void linkEntered(HyperlinkEvent e) {}
			public void linkExited(HyperlinkEvent e) {}
		};
		return hll;
	}
	
	private void createReportDescription(Composite aComposite) {
		
		super.createLabel(aComposite, "Description:");
		
		txtReportDescription = super.createFormText(aComposite, tdeReport.getReportDescription());
		mGrid = new GridData(SWT.FILL, SWT.NORMAL, true, false);
		mGrid.horizontalSpan = 2;
		txtReportDescription.setLayoutData(mGrid);
		
		// Registers the description field with the provider under the report's label code,
		// together with the current description.
		m_labelDescriptionProvider
			.addLabelDescription(
				txtReportDescription,
				tdeReport.getReportLabelCode(), 2, tdeReport.getReportDescription(), null);					
	}
	
	private void createReportToolsInterfaceVersion(Composite aComposite) {		
		
		txtToolsInterfaceVersion = super.createTextBox(aComposite, "Tools Interface Version:", IFourglStudioDomain.toolsInterfaceVersion);
		// This field has no modify listener, so typed text reaches the report only when focus
		// leaves it; validation and the marker refresh follow that write.
		txtToolsInterfaceVersion.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {}
			
			public void focusLost(FocusEvent e) {
				tdeReport.setReportToolsInterfaceVersion(txtToolsInterfaceVersion.getText());	
				getValidateReport().validateTIV();
				setProblemMarkers(getEditor().getProblems());
			}
		});
		mGrid = new GridData(SWT.FILL, SWT.NORMAL, true, false);
		mGrid.horizontalSpan = 2;
		txtToolsInterfaceVersion.setLayoutData(mGrid);
	}
	
	private void createReportDefaultSize(Composite aComposite) {		
		
		txtReportDefaultSize = super.createTextBox(aComposite, "Report Size:",IFourglStudioDomain.reportDefaultSize);
		txtReportDefaultSize.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {}
			// Runs only when isCheckedOut holds; if it does not, nothing is written back and the
			// typed text stays in the field.
			public void focusLost(FocusEvent e) {

				if (isCheckedOut()) {
					// Only a changed size triggers the server lookup; an unchanged one falls
					// through to the reset further down, which is then a no-op.
					if (!txtReportDefaultSize
							.getText()
							.equals(tdeReport
									.getReportDefaultReportSize())) {
						ShowDefaultReportSizes browseSizes = new ShowDefaultReportSizes();
						browseSizes.setSizes(txtReportDefaultSize.getText());
						// The lookup connects through the project that owns the edited file and
						// asks for the size typed by the user.
						browseSizes.startServerOWConnection(getFile().getProject());
						ResponseMessage responseMessage = browseSizes.execute();
						Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
						if (responseMessage.hasFault()){
							MessageDialog.openInformation(shell,"Report Editor","Report size not found.");
						}else {
							
							Document responseDomDocument = responseMessage.getResponseMessageDataAreaAsDocument();
							// Each ReportDefaultSizes element describes one size; the text of its
							// first child's first child is compared against the typed size name.
							NodeList nodes=responseDomDocument.getElementsByTagName("ReportDefaultSizes");
							for(int i=0;i<nodes.getLength();i++){
								
								Node ReportSize = nodes.item(i).getFirstChild();
								
								if(ReportSize.getFirstChild().getNodeValue().equals(txtReportDefaultSize.getText())){
									// On a match the user must confirm; declining restores the
									// stored size and leaves the other fields unchanged.
									if (MessageDialog.openConfirm(new Shell(),
											"Report Editor",
											"Replace current options?")){
										// Child elements are matched by name, ignoring case, and
										// copied into the fields; each setText fires that field's
										// modify listener, which stores the value in the report.
										// The font value goes through getReportLineFontName before
										// it is set on the combo.
										tdeReport.setReportDefaultReportSize(txtReportDefaultSize.getText());
										NodeList childs = nodes.item(i).getChildNodes();
										for(int j=0;j<childs.getLength();j++){
											if(childs.item(j).getNodeName().equalsIgnoreCase("leftmargin")){
												txtReportLeftMargin.setText(childs.item(j).getFirstChild().getNodeValue());
											} else if(childs.item(j).getNodeName().equalsIgnoreCase("TopMargin")){
												txtReportTopMargin.setText(childs.item(j).getFirstChild().getNodeValue());
											} else if(childs.item(j).getNodeName().equalsIgnoreCase("BottomMargin")){
												txtReportBottomMargin.setText(childs.item(j).getFirstChild().getNodeValue());
											} else if(childs.item(j).getNodeName().equalsIgnoreCase("FootMargin")){
												txtReportFootMargin.setText(childs.item(j).getFirstChild().getNodeValue());
											} else if(childs.item(j).getNodeName().equalsIgnoreCase("PageLength")){
												txtReportLength.setText(childs.item(j).getFirstChild().getNodeValue());
											} else if(childs.item(j).getNodeName().equalsIgnoreCase("PageWidth")){
												txtReportWidth.setText(childs.item(j).getFirstChild().getNodeValue());
											} else if(childs.item(j).getNodeName().equalsIgnoreCase("Font")){
												String Font = tdeReport.getReportLineFontName(childs.item(j).getFirstChild().getNodeValue());
												cmbReportFont.setText(Font);
											}
										}
										
										
									}else{
										txtReportDefaultSize.setText(tdeReport.getReportDefaultReportSize());
										return;
									}
									
									// After a match the handler returns whether or not the user
									// confirmed, so neither the not-found message nor the reset
									// below runs.
									return;
								}
							}
							// Reached when no element matches. Example: stored "A4", typed "B5",
							// no element names "B5": the dialog appears and the reset below puts
							// "A4" back in the field.
							MessageDialog.openInformation(shell,"Report Editor","Report size not found.");
						}
					}
					// Also reached after a server fault, so an unknown size never stays in the
					// field.
					txtReportDefaultSize.setText(tdeReport.getReportDefaultReportSize());
				}
			}
		});
		mGrid = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtReportDefaultSize.setLayoutData(mGrid);
		btnDefaultSize = toolkit.createButton(aComposite, "Browse...", SWT.PUSH);
		btnDefaultSize.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {
				
				// The confirmation comes before the dialog, so declining it leaves every field
				// untouched.
				if(!isAllowedToModifyTDE())
					return;
				if (MessageDialog.openConfirm(new Shell(),
						"Report Editor",
						"Replace current options?")){
					BrowseReportDefaultSizesDialog lDefaultSizes = new BrowseReportDefaultSizesDialog(getFile(), "Browse Default Sizes"); //$NON-NLS-1$
					// The first two characters of the file name are passed to the dialog as the
					// ERP package.
					String strPackage = getFile().getName().substring(0,2);
					lDefaultSizes.setErpPackage(strPackage); 
					
					if (lDefaultSizes.open() == Window.OK) {
						
						mDefaultSizes = lDefaultSizes.getReturnObject();
						
						if ((mDefaultSizes != null)) {
							// The returned list is read by position: 0 size name, 1 left, 2 top, 3
							// bottom, 4 foot margin, 5 length, 6 width, 7 font. Only the size is
							// stored directly; the other values reach the report through each
							// field's modify listener.
							txtReportDefaultSize.setText(mDefaultSizes.get(0).toString());
							tdeReport.setReportDefaultReportSize(txtReportDefaultSize.getText());
							
							txtReportLeftMargin.setText(mDefaultSizes.get(1).toString());
							txtReportTopMargin.setText(mDefaultSizes.get(2).toString());
							txtReportBottomMargin.setText(mDefaultSizes.get(3).toString());
							txtReportFootMargin.setText(mDefaultSizes.get(4).toString());
							txtReportLength.setText(mDefaultSizes.get(5).toString());
							txtReportWidth.setText(mDefaultSizes.get(6).toString());
							// Unlike the typed-size path, the font text is set exactly as
							// returned, with no getReportLineFontName mapping.
							cmbReportFont.setText(mDefaultSizes.get(7).toString());
						}
					}
				}
			}
		});		
	}
	
	private void createReportLength(Composite aComposite){
		
		txtReportLength = super.createTextBox(aComposite, "Length:",IFourglStudioDomain.reportLength);
		txtReportLength.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent a_e) {}
			// Length is stored on every keystroke by the modify listener, so focus loss only
			// validates and refreshes the markers.
			public void focusLost(FocusEvent a_e) {
				getValidateReport().validateReportLength();
				setProblemMarkers(getEditor().getProblems());
			}			
		});
		txtReportLength.addModifyListener(new ModifyListener() {			
			public void modifyText(ModifyEvent a_e) {
				tdeReport.setReportLength(txtReportLength.getText());	
			}
		});
		mGrid = new GridData(SWT.FILL, SWT.NORMAL, true, false);
		mGrid.horizontalSpan = 2;
		txtReportLength.setLayoutData(mGrid);
	}

	private void createReportWidth(Composite aComposite){
		
		txtReportWidth = super.createTextBox(aComposite, "Width:",IFourglStudioDomain.reportWitdh);
		txtReportWidth.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent a_e) {}
			public void focusLost(FocusEvent a_e) {
				// Width is written both here and on every modification, so validation always sees
				// the current text.
				tdeReport.setReportWidth(txtReportWidth.getText());
				getValidateReport().validateReportWidth();
				setProblemMarkers(getEditor().getProblems());
			}			
		});
				
		txtReportWidth.addModifyListener(new ModifyListener() {			
			public void modifyText(ModifyEvent a_e) {
				tdeReport.setReportWidth(txtReportWidth.getText());	
			}
		});
		mGrid = new GridData(SWT.FILL, SWT.NORMAL, true, false);
		mGrid.horizontalSpan = 2;
		txtReportWidth.setLayoutData(mGrid);		
	}
	
	private void createReportNrofMultiColumn(Composite aComposite){
		
		txtReportNrofMultiColumn = super.createTextBox(aComposite,"Nr. of Multi Column:",IFourglStudioDomain.reportNrOfMultiColumn);
		txtReportNrofMultiColumn.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent e) {
				// Setting "0" here fires this listener again, which stores "0"; the outer call
				// then stores "0" once more. Example: "00" becomes "0", while "000" or "01" are
				// stored unchanged.
				if(txtReportNrofMultiColumn.getText().equals("00")){
					txtReportNrofMultiColumn.setText("0");
				}
				tdeReport.setReportPageSetupNrOfMultiColumn(txtReportNrofMultiColumn.getText());
			}
		});
		mGrid = new GridData(SWT.FILL, SWT.NORMAL, true, false);
		mGrid.horizontalSpan = 2;
		txtReportNrofMultiColumn.setLayoutData(mGrid);		
	}
	
	private void createReportRepeatExpression(Composite aComposite){
		
		txtReportRepeatExpression = super.createTextBox(aComposite,"Repeat Expression:",IFourglStudioDomain.reportRepeatExpression);
		txtReportRepeatExpression.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent e) {
				
				tdeReport.setReportRepeatExpression(txtReportRepeatExpression.getText());				
			}
		});
		mGrid = new GridData(SWT.FILL, SWT.NORMAL, true, false);
		mGrid.horizontalSpan = 2;
		txtReportRepeatExpression.setLayoutData(mGrid);		
	}
	
	private void createReportTopMargin(Composite aComposite){
		
		txtReportTopMargin = super.createTextBox(aComposite,"Top:",IFourglStudioDomain.reportTopMargin);
		txtReportTopMargin.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent a_e) {}
			public void focusLost(FocusEvent a_e) {
				// Normalises the margin on focus loss: "00" becomes "0", and otherwise one leading
				// zero is stripped, so "05" becomes "5" and "007" becomes "07". A lone "0" is
				// stripped to "", which the next check turns back into "0". Each setText reaches
				// the report through the modify listener.
				if(txtReportTopMargin.getText().equals("00")){
					txtReportTopMargin.setText("0");
				}
				else if(txtReportTopMargin.getText().startsWith("0")){
					txtReportTopMargin.setText(txtReportTopMargin.getText().substring(1));
				}
				if(txtReportTopMargin.getText().equals("")){
					txtReportTopMargin.setText("0");
				}
				
				// Top and bottom margins are checked by the length validation, and the left margin
				// by the width validation.
				getValidateReport().validateReportLength();
				setProblemMarkers(getEditor().getProblems());
			}			
		});
		txtReportTopMargin.addModifyListener(new ModifyListener() {			
			public void modifyText(ModifyEvent e) {
				
				tdeReport.setReportMarginTop(txtReportTopMargin.getText());	
			}
		});		
		mGrid = new GridData(SWT.FILL, SWT.NORMAL, true, false);
		mGrid.horizontalSpan = 2;
		txtReportTopMargin.setLayoutData(mGrid);		
	}
	
	private void createReportBottomMargin(Composite aComposite){
		
		txtReportBottomMargin = super.createTextBox(aComposite,"Bottom:",IFourglStudioDomain.reportBottomMargin);
		txtReportBottomMargin.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent a_e) {}
			public void focusLost(FocusEvent a_e) {
				if(txtReportBottomMargin.getText().equals("00")){
					txtReportBottomMargin.setText("0");
				}
				else if(txtReportBottomMargin.getText().startsWith("0")){
					txtReportBottomMargin.setText(txtReportBottomMargin.getText().substring(1));
				}
				if(txtReportBottomMargin.getText().equals("")){
					txtReportBottomMargin.setText("0");
				}
				getValidateReport().validateReportLength();
				setProblemMarkers(getEditor().getProblems());
			}			
		});
		txtReportBottomMargin.addModifyListener(new ModifyListener() {			
			public void modifyText(ModifyEvent e) {
				
				tdeReport.setReportMarginBottom(txtReportBottomMargin.getText());	
			}
		});		
		mGrid = new GridData(SWT.FILL, SWT.NORMAL, true, false);
		mGrid.horizontalSpan = 2;
		txtReportBottomMargin.setLayoutData(mGrid);
	}
	
	private void createReportLeftMargin(Composite aComposite){
		
		txtReportLeftMargin = super.createTextBox(aComposite,"Left:",IFourglStudioDomain.reportLeftMargin);
		txtReportLeftMargin.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent a_e) {}
			public void focusLost(FocusEvent a_e) {
				if(txtReportLeftMargin.getText().equals("00")){
					txtReportLeftMargin.setText("0");
				}
				else if(txtReportLeftMargin.getText().startsWith("0")){
					txtReportLeftMargin.setText(txtReportLeftMargin.getText().substring(1));
				}
				if(txtReportLeftMargin.getText().equals("")){
					txtReportLeftMargin.setText("0");
				}
				
				getValidateReport().validateReportWidth();
				setProblemMarkers(getEditor().getProblems());
			}			
		});
		
		txtReportLeftMargin.addModifyListener(new ModifyListener() {			
			public void modifyText(ModifyEvent e) {
				
				tdeReport.setReportMarginLeft(txtReportLeftMargin.getText());	
			}
		});		
		mGrid = new GridData(SWT.FILL, SWT.NORMAL, true, false);
		mGrid.horizontalSpan = 2;
		txtReportLeftMargin.setLayoutData(mGrid);	
	}
	
	private void createReportFootMargin(Composite aComposite){
		
		txtReportFootMargin = super.createTextBox(aComposite,"Foot:",IFourglStudioDomain.reportFootMargin);
		txtReportFootMargin.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent a_e) {}
			// The foot margin gets no zero normalisation; it is only validated and the markers
			// refreshed.
			public void focusLost(FocusEvent a_e) {
				getValidateReport().validateReportFootMargin();
				setProblemMarkers(getEditor().getProblems());
			}			
		});
		txtReportFootMargin.addModifyListener(new ModifyListener() {			
			public void modifyText(ModifyEvent e) {
				
				tdeReport.setReportMarginFoot(txtReportFootMargin.getText());	
			}
		});		
		mGrid = new GridData(SWT.FILL, SWT.NORMAL, true, false);
		mGrid.horizontalSpan = 2;
		txtReportFootMargin.setLayoutData(mGrid);		

	}
	
	private void createReportFont(Composite aComposite){
		
		// A read-only combo, so its text changes only through selection or setText calls such as
		// those from initPage and the default-size handlers.
		cmbReportFont = super.createComboBox(aComposite,"Report:",FourglstudioEnums.ComboBoxType.FontSize,SWT.READ_ONLY);
		cmbReportFont.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				tdeReport.setReportFontDefaultFont(cmbReportFont.getText());
				// Layout fonts follow the report font only while no fixed device font is set, and
				// the same rule applies in the modify listener below.
				if (!chkReportFixedDeviceFont.getSelection()) {
					updateAllLayoutFonts();
				}
			}
		
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		
		cmbReportFont.addModifyListener(new ModifyListener() {			
			public void modifyText(ModifyEvent e) {
				tdeReport.setReportFontDefaultFont(cmbReportFont.getText());
				if (!chkReportFixedDeviceFont.getSelection()) {
					updateAllLayoutFonts();
				}
			}
		});		
		mGrid = new GridData(SWT.FILL, SWT.NORMAL, true, false);
		mGrid.horizontalSpan = 2;
		cmbReportFont.setLayoutData(mGrid);
	}
	
	private void createReportFixedDeviceFont(Composite aComposite){
		
		chkReportFixedDeviceFont = super.createCheckBox(aComposite,"Fixed Device Font");
		chkReportFixedDeviceFont.setSelection(tdeReport.isReportFontFixedFont());
		chkReportFixedDeviceFont.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
		
				// Unticking takes effect only after the user confirms, and then every layout gets
				// the default font. Any other outcome, whether ticking or declining, forces the
				// box back to ticked, stores true and refreshes the layout page. Example:
				// unticking then cancelling leaves the box ticked.
				if (!chkReportFixedDeviceFont.getSelection()
						&& MessageDialog.openConfirm(new Shell(),
							"Report Editor",
							"Update all Layouts with the default Font?")){
					tdeReport.setReportFontFixedFont(chkReportFixedDeviceFont.getSelection());
					updateAllLayoutFonts();
				}else{
					chkReportFixedDeviceFont.setSelection(true);
					tdeReport.setReportFontFixedFont(chkReportFixedDeviceFont.getSelection());
					UpdateLayoutPage();
				}
			}
		
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		mGrid = new GridData();
		mGrid.horizontalSpan = 2;
		chkReportFixedDeviceFont.setLayoutData(mGrid);
	}
	
	private void createReportScript(Composite aComposite){
		
		btnCreateScript = toolkit.createButton(aComposite, "Create Script...", SWT.PUSH);
		btnCreateScript.setEnabled(true);
		// The button is offered only while the report has no source code, and it is disabled again
		// once a script has been created.
		if(tdeReport.isReportSourceCodeAvailable()){
			btnCreateScript.setEnabled(false);
		}
			
		btnCreateScript.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {
				
				if(!isAllowedToModifyTDE())
					return;
				// The template is generated for the current project-server user and written next
				// to the edited file, then the editor moves to its script page.
				String userName = ProjectserverPlugin.getCurrentUser();
				String source = tdeReport.getReportSourceTemplate(userName,getFile());
				tdeReport.createReportSourceFile(getFile(), source);
				btnCreateScript.setEnabled(false);		
				mFormEditor.focusScriptPage();
					
			}
		});
		
		mGrid = new GridData(SWT.FILL, SWT.NORMAL, false, false);
		mGrid.horizontalSpan = 1;
		btnCreateScript.setLayoutData(mGrid);
	}
	
	private void createReportHyperLinkCompileScript(Composite aComposite){
		
		mReportDebugScript = toolkit.createHyperlink(aComposite,"View Debug Script",1);	
		
		mReportDebugScript.addHyperlinkListener(new IHyperlinkListener() {
			
			public void linkActivated(HyperlinkEvent e) {
				
				try{
					IFile file = tdeReport.getReportDebugSource();
					// No debug source yet: the user is told with MESSAGE_DEBUG instead of an
					// editor being opened.
					if(file==null){
						createMessage(MESSAGE_DEBUG);
						return;
					}
					String id = getEditorId(file);
					OpenEditor(file, id);
				}catch(Exception ex){
					FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui",IStatus.OK,CLASS_NAME+": "+ex.getMessage(),ex));
				}
			}
			public void linkExited(HyperlinkEvent e) {}			
			public void linkEntered(HyperlinkEvent e) {}			
		});
		mGrid = new GridData(SWT.FILL, SWT.NORMAL, true, false);
		mGrid.horizontalSpan = 3;
		mReportDebugScript.setLayoutData(mGrid);
	}

	
	/**
	 * Logs an error status with the given text and exception; it shows no dialog, unlike the
	 * one-argument overload, which only shows a dialog.
	 */
	public void createMessage(String messageText, Exception e) {

        IStatus status = new Status((IStatus.ERROR), "com.calravio.fourglstudio.ui.multipage.report", IStatus.ERROR, messageText, e);    

        FourglstudioUiPlugin.log(status);
	}
	
	private void createMessage(String text){
		
		Shell shell=PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		MessageDialog.openInformation(shell, "Report Editor", text);
	}
	
	private ValidateReport getValidateReport(){
		// The editor's validation factory is cast to ValidateReport, so the editor must supply
		// that type for the focus handlers to work.
		return (ValidateReport)getEditor().getTdeValidationFactory();
	}
	
	private void updateAllLayoutFonts()
	{
		// set the line font of every layout from the report default font
		for(Layout layout : tdeReport.getReportLayouts()){
			// Each layout derives its line font from the report's default font through its own
			// getLineFontName, then the open layout details are refreshed.
			layout.setLineFont(layout.getLineFontName(tdeReport.getReportFontDefaultFont()));
		}
		UpdateLayoutPage();
	}
	
	/**
	 * Refreshes only the detail panel for the layout currently selected on the layout page; with
	 * no layout page, section or selection it does nothing.
	 */
	private void UpdateLayoutPage()
	{
		if(null != mFormEditor && null != mFormEditor.getLayoutPage()){
			LayoutPage layoutPage =mFormEditor.getLayoutPage();
			if(null != layoutPage && null != layoutPage.getLayoutSection()){
				Layout layout = layoutPage.getLayoutSection().getCurrentSelection();
				if(layout!=null){
					layoutPage.setLayoutDetailData(layout);
				}
			}
		}
	}

	@Override
	public void fileChanged() {
		// An external change to the file is reflected by reloading every field from the report
		// object.
		initPage();
	}
	

}
