/*
 * Shows a report's layouts in a LayoutSection next to a Format section whose widgets edit the one
 * layout held in mSelectedLayout. addParts builds the layout section before the format widgets,
 * then initPage fills them and hands the editor's problems to the section. setLayoutDetailData
 * copies a layout into the widgets and decides which of them are enabled. The listeners made in
 * the create methods write edits back into that same Layout object, so the widgets and
 * mSelectedLayout are the state shared between them. fileChanged repeats initPage to refill the
 * page from the report.
 */
package com.calravio.fourglstudio.ui.multipage.report;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.Layout;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Section;

/**
 * A form page showing the layouts of a report and the format details of the
 * selected layout.
 */
public class LayoutPage extends AbstractComponentFormPage {

	private final String TITLE = "Report";
	
	/**
	 * Runs during field initialization, after the superclass constructor has returned, so getTDE
	 * is asked once and the cast report is reused by every method here.
	 */
	private DR_Report tdeReport = (DR_Report) super.getTDE();
	
	private LayoutSection layoutSection;
	
	/**
	 * layout and gd are scratch fields: each builder method stores a new GridLayout or GridData in
	 * them just before handing it to one widget, so no two widgets share an instance.
	 */
	private GridLayout layout;
	private GridData gd;

	private Text txtExtraLines;
	private Text txtColumns;
	private Text txtRows;
	private CCombo cmbLineFont;
	private CCombo cmbPosColumns;
	private Button chkNewPage;
	
	/**
	 * The layout the Format widgets show; it stays null until setLayoutDetailData first runs,
	 * which the extra-lines and multi-columns focus handlers check for.
	 */
	private Layout mSelectedLayout;	
	
	/**
	 * Instantiates a new layout page.
	 * 
	 * @param editor The editor
	 * @param id The id
	 * @param title The title
	 */
	public LayoutPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	/**
	 * Initializes the page. Sets a title for the form.
	 * @param managedForm Form
	 */
	@Override
	protected void addParts(Composite parent, IManagedForm managedForm) {
		// Stored in the inherited fields that the builder methods below read through form and
		// toolkit.
		super.form = managedForm.getForm();
		super.toolkit = managedForm.getToolkit();

		super.form.setText(TITLE);
		// Order matters: initPage does nothing with the tree while layoutSection is null, and the
		// format widgets must exist before setLayoutDetailData writes into them.
		createLayoutSection(form.getBody());
		createFormatSection(form.getBody());
		
		initPage();
		
		// Set after initPage, so the markers reach the section once addLayouts has run.
		layoutSection.setProblemMarkers(getEditor().getProblems());
	}

	private void initPage()
	{
		setEnabledModifyListeners(false);
		
		if (layoutSection != null)
		{
			Tree l_tree = layoutSection.getLayoutTable();
			// Only an item already selected in the tree is shown; with no selection the Format
			// widgets keep their values and mSelectedLayout is unchanged.
			if ((l_tree.getSelection().length > 0))
            {
                TreeItem l_TreeItem = l_tree.getSelection()[0];                
                setLayoutDetailData((Layout) l_TreeItem.getData());
            }
			
			// Runs after the detail fill, so the selection read above is the tree's selection from
			// before this call.
			layoutSection.addLayouts(tdeReport);
		}
		

		setEnabledModifyListeners(true);
	}

	/**
	 * aLayout must be non-null and the Format widgets must already exist, because each getter
	 * result goes straight into a widget.
	 */
	public void setLayoutDetailData(Layout aLayout)
    {
	   setEnabledModifyListeners(false);

        mSelectedLayout = aLayout;
        
        cmbLineFont.setText(mSelectedLayout.getLineFontName());        

        txtExtraLines.setText(mSelectedLayout.getExtraNeed());

        cmbPosColumns.setText(mSelectedLayout.getPositioningColumnsName());
        
        chkNewPage.setSelection(mSelectedLayout.isNewPageSet());
        
        txtColumns.setText(mSelectedLayout.getColumns());
        txtRows.setText(mSelectedLayout.getRows());
        
        // Both this check and the next set the enabled state of cmbLineFont, setLineFont being a
        // plain setEnabled, so the second decides: if isLineFontAvailable is false the combo ends
        // disabled whatever isReportFontFixedFont returned.
        if (tdeReport.isReportFontFixedFont())
        	cmbLineFont.setEnabled(false);
        else
        	cmbLineFont.setEnabled(true);
        
        if (tdeReport.isLineFontAvailable())
        	setLineFont(true);
        else
        	setLineFont(false);
        
        // Matched ignoring case, so "HEADER" or "footer" also count; those layouts get New Page
        // and Extra Need disabled, and any other type name enables both.
        if(mSelectedLayout.getLayoutTypeName().equalsIgnoreCase("Footer") || mSelectedLayout.getLayoutTypeName().equalsIgnoreCase("Header"))
        {
	        	setNewPageEnabled(false);
	        	setExtraLinesEnabled(false);
        }
        else
        {
        	setNewPageEnabled(true);
        	setExtraLinesEnabled(true);
        }
        
        setEnabledModifyListeners(true);
    } 

	private void createLayoutSection(Composite aComposite) {
		layoutSection = new LayoutSection(aComposite,tdeReport,this);
	}
		
	private void createFormatSection(Composite aComposite) {	
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR | ExpandableComposite.TWISTIE | ExpandableComposite.EXPANDED);
		// Only vertical excess space is grabbed, so the Format section takes the body's spare
		// height but keeps its preferred width.
		gd = new GridData(SWT.FILL, SWT.FILL, false, true);
		section.setLayoutData(gd);

		section.setText("Format");
		section.setClient(getFormatSection(section));
	}

	private Composite getFormatSection(Section section) {
		Composite sectionClient = toolkit.createComposite(section);
		layout = new GridLayout();
		// Three grid columns: the fields below span 2 each, and the New Page checkbox spans all 3.
		layout.numColumns = 3;
		sectionClient.setLayout(layout);	
		
		createLineFont(sectionClient);
		createExtraLines(sectionClient);
		createPosColumns(sectionClient);
		createNewPage(sectionClient);
		createColumns(sectionClient);
		createRows(sectionClient);
		
		section.setClient(sectionClient);
		
		// This key and value are what the Eclipse Forms toolkit's paintBordersFor looks for, so
		// the CCombo gets a text-style border drawn around it.
		cmbLineFont.setData("FormWidgetFactory.drawBorder", "textBorder");
		toolkit.paintBordersFor(sectionClient);

		return sectionClient;
	}

	private void createLineFont(Composite aComposite)
	{		
		cmbLineFont = super.createComboBox(aComposite, "Different Font:",FourglstudioEnums.ComboBoxType.FontSize, 8);
		cmbLineFont.addSelectionListener(addFontSelectionListener());
		
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 2;
		cmbLineFont.setLayoutData(gd);
		
		// Only the starting state; setLayoutDetailData recomputes it for each layout shown.
		cmbLineFont.setEnabled(tdeReport.isLineFontAvailable());		
	}
	
	public void setLineFont(boolean aStatus)
	{
		cmbLineFont.setEnabled(aStatus);
	}
	
	private void createExtraLines(Composite aComposite)
	{
		txtExtraLines = super.createTextBox(aComposite,"Extra Need:",IFourglStudioDomain.reportExtraLines);
		// Committed on focus loss, so the typed text is only parsed when the user leaves the
		// field.
		txtExtraLines.addFocusListener(addExtralinesFocusListener());
		
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.horizontalSpan = 2;
		txtExtraLines.setLayoutData(gd);
	}
	
	public void setExtraLinesEnabled(boolean aStatus)
	{
		txtExtraLines.setEnabled(aStatus);
	}
	
	public void setExtraLines(String aValue)
	{
		txtExtraLines.setText(aValue);
	}
	
	private void createPosColumns(Composite aComposite)
	{
		cmbPosColumns = super.createComboBox(aComposite, "Multi Columns:",FourglstudioEnums.ComboBoxType.MultiColumns, 8);
		cmbPosColumns.addFocusListener(addPosColumnsFocusListener());
		
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 2;
		cmbPosColumns.setLayoutData(gd);
	}
	
	private void createNewPage(Composite aComposite)
	{		
		chkNewPage = super.createCheckBox(aComposite,"New Page");
		chkNewPage.addSelectionListener(addNewPageSelectionListener());
		gd = new GridData();
		gd.horizontalSpan = 3;
		chkNewPage.setLayoutData(gd);
	}
	
	public void setNewPageEnabled(boolean aStatus)
	{
		chkNewPage.setEnabled(aStatus);
	}
	
	/**
	 * Sets the checkbox's checked state; enabling or disabling it is setNewPageEnabled.
	 */
	public void istNewPageEnabled(boolean aStatus)
	{
		chkNewPage.setSelection(aStatus);
	}
	
	private void createColumns(Composite aComposite)
	{
		super.createLabel(aComposite,"Number of Columns:");
		// The row and column counts are only filled from the layout in setLayoutDetailData; no
		// listener writes them back.
		txtColumns = toolkit.createText(aComposite, null, SWT.SINGLE | SWT.READ_ONLY);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.horizontalSpan = 2;
		txtColumns.setLayoutData(gd);
		txtColumns.setEditable(false);
	}
	
	private void createRows(Composite aComposite)
	{
		super.createLabel(aComposite,"Number of Rows:");
		txtRows = toolkit.createText(aComposite, null, SWT.SINGLE | SWT.READ_ONLY);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.horizontalSpan = 2;
		txtRows.setLayoutData(gd);
		txtRows.setEditable(false);
	}
	
	private SelectionListener addFontSelectionListener()
	{
		return new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e) 
			{
				 // The combo text is turned into the layout's own font value by its
				 // getLineFontName overload before being stored.
				 mSelectedLayout.setLineFont(mSelectedLayout.getLineFontName(cmbLineFont.getText()));
			}

			public void widgetDefaultSelected(SelectionEvent e) {}
		};
	}
	
	private FocusListener addExtralinesFocusListener()
	{
		return new FocusListener()
		{
			public void focusGained(FocusEvent a_e) {}
	        public void focusLost(FocusEvent a_e)
	        {
	        	if (mSelectedLayout == null)
	        		return;
	        	try
	        	{
	        		// Integer.valueOf rejects text such as "12a" or ""; then the field is reset to
	        		// the layout's stored value, so invalid input never changes the layout.
	        		mSelectedLayout.setExtraNeed(Integer.valueOf(txtExtraLines.getText()));
	        	}
	        	catch (NumberFormatException l_ex)
	        	{
	        		txtExtraLines.setText(mSelectedLayout.getExtraNeed());
	        	}
	        }			
		};
	}
	
	private FocusListener addPosColumnsFocusListener()
	{
		return new FocusListener()
		{
			public void focusGained(FocusEvent a_e) {}
	        public void focusLost(FocusEvent a_e)
	        {
	        	if (mSelectedLayout == null)
	        		return;
	        	// The combo text is mapped through the report to the value stored on the layout;
	        	// since this fires on focus loss, picking an entry takes effect once the combo
	        	// loses focus.
	        	mSelectedLayout.setPositioningColumns(tdeReport.getReportLayoutPositioningColumns(cmbPosColumns.getText()));
	        }			
		};
	}
	
	private SelectionListener addNewPageSelectionListener()
	{
		return new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e) 
			{
				 // Each click writes the checkbox state straight into the layout.
				 mSelectedLayout.setNewPage(chkNewPage.getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent e) {}
		};
	}

	@Override
	public void fileChanged()
	{
		// Refills the page from the report through the same path used when it was first built.
		initPage();
	}

	public LayoutSection getLayoutSection()
	{
		return layoutSection;
	}
}
