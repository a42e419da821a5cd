/*
 * Builds the overview form page of an additional-file editor. It decodes the file's Base64 chunks
 * to a local attachment path, then shows the file's name, description and editable flag, plus a
 * read-only preview chosen by file extension. addParts fixes the order: write the file, build the
 * General Information and Preview sections, fill them through initPage, then show problem markers;
 * the preview loads only if the decode succeeded. Edits to the description and the editable box
 * are written straight into the DR_AdditionalFile object, and description edits are revalidated
 * and the markers redrawn. The Additional File link opens the file in the system's default program
 * and, when the file is checked out, starts an ExternalFile daemon thread that polls the file's
 * modification time every second and refreshes the preview on the UI thread.
 */
package com.calravio.fourglstudio.ui.multipage.additionalfile;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglstudio.core.validation.ValidateAdditionalFile;
import com.calravio.fourglstudio.proxy.FourglBase64;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_AdditionalFile;
import com.calravio.fourglstudio.proxy.tde.concrete.FileString;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;

/**
 * 
 * The AdditionalFile Overview page.
 * 
 */
public class AdditionalFileOverview extends AbstractComponentFormPage
{
	/**
	 * Owning editor, set from the constructor; the open-with link checks its dirty state before
	 * launching anything.
	 */
	private AdditionalFileEditor additionalFileEditor;

	private static final String             TITLE			= "Additional File";
	private static final String             TITLE_ADD		= "General Information";
	private static final String             TITLE_PREV		= "Preview";
	/**
	 * Prefix for messages logged when the description control cannot be built.
	 */
	private static final String             CLASS_NAME		= "AdditionalFilePageSection";
	private static final String             LBL_DEC			= "Description:";
	private static final String             LBL_ADDITIONALFILE	= "Additional File:";

	/**
	 * Href values used in the zoom ribbon markup; the zoom listener compares each activated href
	 * against these, ignoring case.
	 */
	private static final String	HYPERLINK_ZOOM_IN = "zoomIn";
	private static final String	HYPERLINK_ZOOM_OUT = "zoomOut";
	private static final String	HYPERLINK_ZOOM_ORIGINAL = "zoomOriginal";

	/**
	 * Keys under which the zoom icons are registered on the FormText; each must equal the img href
	 * written into the markup.
	 */
	private static final String	IMAGE_ZOOM_IN = "imageZoomIn";
	private static final String	IMAGE_ZOOM_OUT = "imageZoomOut";
	private static final String	IMAGE_ZOOM_ORIGINAL = "imageZoomOriginal";

	/**
	 * Soft limit for text previews: reading stops once the buffer reaches this size, but the last
	 * line read is kept whole, so the preview can run past it by up to one line.
	 */
	private static final int PREVIEW_TEXT_SIZE = 1000;		//size in characters
	/**
	 * True only when createAdditionalFileOnFileSystem decoded the content to disk; initPage skips
	 * the preview otherwise, so nothing tries to read an unwritten file.
	 */
	private boolean m_bFileCreatedOnFileSystem=false;
	
	/**
	 * Set when the external program is launched; checkFileChanged starts the monitor thread only
	 * while this is true.
	 */
	private boolean 						isExternalEditorLaunched	= false;

	private Hyperlink m_hplOpenWith;
	private FormText                        m_frmName;
	private Text                            m_txtDescription;
	private FormText                        m_frmOverviewSectionMessage;
	/**
	 * Only one of m_previewImage and m_previewText is created, chosen by file extension in
	 * getPreviewSection; the other stays null.
	 */
	private SWTImageCanvas					m_previewImage;
	private Text							m_previewText;

	// check box to control the editability of the file
	private Button                          m_chkAttachmentIsEditable;

	/**
	 * Field initializers run after the superclass constructor returns, so getTDE() must already
	 * work at that point. The description and editable flag are written directly into this object.
	 */
	private DR_AdditionalFile m_tdeAdditionalFile = (DR_AdditionalFile) getTDE();

	/**
	 * @param editor
	 * @param id
	 * @param title
	 */
	public AdditionalFileOverview(FormEditor editor, String id, String title)
	{
		// Requires the editor to be an AdditionalFileEditor; any other FormEditor fails the cast
		// on the next line.
		super(editor, id, title);
		setAdditionalFileEditor((AdditionalFileEditor) editor);
	}

	/* (non-Javadoc)
	 * @see
	 * com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage#addParts
	 * (org.eclipse.swt.widgets.Composite, org.eclipse.ui.forms.IManagedForm)
	 */
	protected void addParts(Composite parent, IManagedForm managedForm)
	{
		form = managedForm.getForm();
		toolkit = managedForm.getToolkit();
		form.setText(TITLE);
		
		// Must run before initPage, which reads m_bFileCreatedOnFileSystem to decide whether to
		// load the preview.
		createAdditionalFileOnFileSystem();
		
		// The sections create the controls that initPage fills, so both must exist before initPage
		// runs.
		createAdditionalFilePageSection(form.getBody());
	    createPreviewSection(form.getBody());

	    initPage();
	    setProblemMarkers(getEditor().getProblems());
	}

	/**
	 * Fills the page controls from the additional file.
	 */
	private void initPage()
	{
		// disable modify listeners
		setEnabledModifyListeners(false);
		// Fills the controls from the TDE with modify listeners switched off, then switches them
		// back on at the end.
		if (null != m_frmName)
		{
			m_frmName.setText(m_tdeAdditionalFile.name, false, false);
		}
		if (null != m_txtDescription)
		{
			m_txtDescription.setText(m_tdeAdditionalFile.description);
		}
		if (null != m_chkAttachmentIsEditable)
		{
			m_chkAttachmentIsEditable.setSelection(m_tdeAdditionalFile.isEditable());
		}
		// The open-with link is enabled and underlined only while the file is editable, the same
		// rule the checkbox listener applies.
		if (null != m_hplOpenWith)
		{
			m_hplOpenWith.setEnabled(m_tdeAdditionalFile.isEditable());
			m_hplOpenWith.setUnderlined(m_tdeAdditionalFile.isEditable());
		}
		
		// populate the preview image or text controls
		if (m_bFileCreatedOnFileSystem)
			showPreview();
		
		// enable modify listeners
		setEnabledModifyListeners(true);
	}

	/**
	 * Sets the problem markers for this page based on the open Problems
	 * @param problems
	 */
	public void setProblemMarkers(List<Problem> problems) {
		// Clears the message first; each matching problem then overwrites it, so the last
		// AdditionalFileDesc or ComponentSource problem in list order is what shows. Example: a
		// description error followed by a source warning ends with the warning displayed.
		super.setErrorMessage(m_frmOverviewSectionMessage, null);
		
		for (Iterator it = problems.listIterator(); it.hasNext();) {
			Problem problem = (Problem) it.next();
			String problemText = problem.getProblemText();
			
			switch (problem.getProblemOrigin()) {
			case AdditionalFileDesc:
				super.setErrorMessage(m_frmOverviewSectionMessage, problemText);
				break;
			case ComponentSource:
				super.setWarningMessage(m_frmOverviewSectionMessage, problemText);
				break;
			// Problems from any other origin are not shown on this page.
			default:
				break;
			}

		}

		// Reflows so the form lays itself out again after the message text changes size.
		form.reflow(true);
	}
	
    /**
     * Creates the AdditionalFile Page Section.
     * <p>
     * 
     * @param aComposite
     */
    private void createAdditionalFilePageSection(Composite aComposite)
    {
        Section section = toolkit.createSection(aComposite, Section.TITLE_BAR);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        section.setLayoutData(gd);
        section.setText(TITLE_ADD);
        section.setClient(getAdditionalFilePageSection(section));
    }
   
    /**
     * Format how the pageSection should appear in the form.
     * <p>
     * 
     * @return Composite
     */
    private Composite getAdditionalFilePageSection(Section section)
    {
        Composite sectionClient = toolkit.createComposite(section);
        GridLayout layout = new GridLayout();
        // Two columns: the label or link on the left, the value control on the right.
        layout.numColumns = 2;
        sectionClient.setLayout(layout);

    	// Message area used by setProblemMarkers; created first so it sits at the top of the
    	// section.
    	m_frmOverviewSectionMessage  = super.createFormText(sectionClient);

        createNameEntry(sectionClient);
        createDescriptionEntry(sectionClient);
        createEditableEntry(sectionClient);

        section.setClient(sectionClient);
        toolkit.paintBordersFor(sectionClient);

        return sectionClient;
    }
    
    /**
     * Creates the Preview Section.
     * <p>
     * 
     * @param aComposite
     */
    private void createPreviewSection(Composite aComposite)
    {
        Section section = toolkit.createSection(aComposite, Section.TITLE_BAR);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        section.setLayoutData(gd);
        section.setText(TITLE_PREV);
        section.setClient(getPreviewSection(section));
    }
    
    /**
     * Format how the pageSection should appear in the form.
     * <p>
     * 
     * @return Composite
     */
    private Composite getPreviewSection(Section section)
    {
        Composite sectionClient = toolkit.createComposite(section);
        GridLayout layout = new GridLayout();
        // Three equal columns, so the zoom ribbon takes one cell and the image canvas, spanning
        // all three, sits on the row below.
        layout.numColumns = 3;
        layout.makeColumnsEqualWidth=true;
        GridData gd = new GridData(0, 0, false, false);
        sectionClient.setLayout(layout);
        sectionClient.setLayoutData(gd);

        // Image extensions are tested first. A name matching neither list gets an empty section,
        // and showPreview does nothing for it.
        if (canPreviewImage()) 
        {
            createImageControls(sectionClient);
        	createPreviewGif(sectionClient);
        }
        else if (canPreviewText()) 
        {
        	createPreviewText(sectionClient);
        }

        return sectionClient;
    }

    /**
     * Creates the Name entry field on the page.
     * <p>
     * 
     * @param aComposite
     */
    private void createNameEntry(Composite aComposite)
    {
    	// The label itself is the link that opens the file externally; its enabled state follows
    	// the editable flag.
    	m_hplOpenWith =	toolkit.createHyperlink(aComposite, LBL_ADDITIONALFILE, 1);
    	m_hplOpenWith.addHyperlinkListener(getOpenWithHyperlinkListener());
    	m_hplOpenWith.setToolTipText("Open this file with its default external editor.");
    	
        m_frmName = super.createFormText(aComposite,
        		m_tdeAdditionalFile.name);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        m_frmName.setLayoutData(gd);
}

    /**
     * Creates the Description entry field on the page.
     * <p>
     * 
     * @param aComposite
     */
    private void createDescriptionEntry(Composite aComposite)
    {
        try
        {
            m_txtDescription = super.createTextBox(aComposite,
                                                   LBL_DEC,
                                                   IFourglStudioDomain.additionalFileDescription);
            // Each keystroke copies the text into the TDE, validates it, then redraws the markers,
            // so a description error appears or clears immediately.
            m_txtDescription.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                	m_tdeAdditionalFile.description = m_txtDescription.getText();

                    getValidateAdditionalFile().validateDescription(m_txtDescription.getText());
                    setProblemMarkers(getEditor().getProblems());
                }
            });

            GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
            m_txtDescription.setLayoutData(gd);
        }
        catch (Exception e)
        {
            FourglstudioUiPlugin.log(new Status(IStatus.ERROR,"com.calravio.fourglstudio.ui",0,CLASS_NAME + ": " + e.getMessage(),e));
        }
    }

    /**
     * Create the checkbox control and add the listener for it.
     * 
     * @param aComposite
     */
    private void createEditableEntry(Composite aComposite)
    {
        // Initial state comes from the TDE; initPage sets it again later.
        m_chkAttachmentIsEditable = super.createCheckBox(aComposite, "Editable");
        m_chkAttachmentIsEditable.setSelection(m_tdeAdditionalFile.isEditable());
        m_chkAttachmentIsEditable.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e)
            {
            	// Writes the flag first, then reads it back from the TDE, so the link's state
            	// matches what was stored.
            	m_tdeAdditionalFile.setIsEditable(m_chkAttachmentIsEditable.getSelection());
            	m_hplOpenWith.setEnabled(m_tdeAdditionalFile.isEditable());
            	m_hplOpenWith.setUnderlined(m_tdeAdditionalFile.isEditable());
            }
            public void widgetDefaultSelected(SelectionEvent e) 
            {
            	//do nothing
            }
        });
        GridData gd = new GridData();
        gd.horizontalSpan = 4;
        m_chkAttachmentIsEditable.setLayoutData(gd);
    }
    
    /**
     * Create the image controls
     * 
     * @param parent
     */
    private void createImageControls(Composite parent) 
    {
    	// Create a control ribbon with 
    	//	zoom in, zoom out, and show original images
        FormText m_frmPreviewImage = super.createFormText(parent);

        Image imageZoomIn = FourglstudioUiPlugin.getImage("zoomIn.gif");
        Image imageZoomOut = FourglstudioUiPlugin.getImage("zoomOut.gif");
        Image imageZoomOriginal = FourglstudioUiPlugin.getImage("fullView.gif");

        // Builds FormText markup with one linked icon per zoom action in a single paragraph;
        // setText below is called with tag parsing on, so the tags are interpreted.
        StringBuffer buf = new StringBuffer();
        buf.append("<form>");
        buf.append("<p>");
        buf.append(createImageControl(m_frmPreviewImage, imageZoomIn, IMAGE_ZOOM_IN, HYPERLINK_ZOOM_IN));
        buf.append(createImageControl(m_frmPreviewImage, imageZoomOut, IMAGE_ZOOM_OUT, HYPERLINK_ZOOM_OUT));
        buf.append(createImageControl(m_frmPreviewImage, imageZoomOriginal, IMAGE_ZOOM_ORIGINAL, HYPERLINK_ZOOM_ORIGINAL));
        buf.append("</p>");
        buf.append("</form>");
        m_frmPreviewImage.setText(buf.toString(), true, false);
        // One listener serves all three links and tells them apart by href.
        m_frmPreviewImage.addHyperlinkListener(getZoomInHyperlinkListener());

        GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
        m_frmPreviewImage.setLayoutData(gd);
    }
    
    /**
     * Create the image control.
     * 
     * @param formText
     * @param image
     * @param imageText
     * @param hyperlink
     * @return
     */
    private StringBuffer createImageControl(FormText formText, Image image, String imageText, String hyperlink) 
    {
        StringBuffer buf = new StringBuffer();
        
        // Returns markup such as an anchor with href zoomIn wrapping an img with href imageZoomIn;
        // the image is registered on the FormText under imageText so the img tag can resolve it.
        buf.append("<a href=\"" + hyperlink + "\">");
        buf.append("");
        buf.append("<img href=\"" + imageText + "\"/>");
        buf.append("");
        buf.append("</a>");
        formText.setImage(imageText, image);
        return buf;
    }

    /**
     * Add a hyperlink listener to the image control.
     * 
     * @return
     */
    private IHyperlinkListener getZoomInHyperlinkListener()
    {
        IHyperlinkListener sl = new IHyperlinkListener()
        {
            public void linkActivated( HyperlinkEvent a_e ) 
            {
            	// Hrefs that match none of the three constants are ignored. m_previewImage exists
            	// here because this ribbon is only built together with the canvas.
            	if (a_e.getHref().toString().equalsIgnoreCase(HYPERLINK_ZOOM_IN))
                    m_previewImage.zoomIn();
                else if (a_e.getHref().toString().equalsIgnoreCase(HYPERLINK_ZOOM_OUT))
                    m_previewImage.zoomOut();
                else if (a_e.getHref().toString().equalsIgnoreCase(HYPERLINK_ZOOM_ORIGINAL))
                    m_previewImage.showOriginal();
            }
            public void linkEntered( HyperlinkEvent e ) 
            {
            	//do nothing
            }
            public void linkExited( HyperlinkEvent e ) 
            {
            	//do nothing
            }
        };
        return sl;
    }

    /**
     * Create the gif preview control.
     * 
     * @param parent
     */
    private void createPreviewGif(Composite parent) 
    {
    	// The canvas spans all three columns and takes extra space in both directions.
    	m_previewImage = new SWTImageCanvas(parent, SWT.NONE);

    	GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.horizontalSpan = 3;
        m_previewImage.setLayoutData(gd);
    }
    
    /**
     * Create the text preview control.
     * 
     * @param parent
     */
    private void createPreviewText(Composite parent) 
    {
    	m_previewText = toolkit.createText(parent, "", SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    	
    	// A fixed 300 by 300 size hint with scrollbars, so long files scroll instead of growing
    	// the form.
    	GridData gd = new GridData(SWT.FILL, 0, true, false);
        gd.widthHint = 300;
        gd.heightHint = 300;
        gd.horizontalSpan = 3;
        
        m_previewText.setLayoutData(gd);
    }

    /**
     * Determine whether the preview control can render an image.
     * 
     * @return true if the image can be previewed
     */
    private boolean canPreviewImage() 
    {
    	// Lower-casing makes the suffix test case-insensitive: "Logo.JPG" becomes "logo.jpg" and
    	// matches.
    	return m_tdeAdditionalFile.name.toLowerCase().endsWith(".gif") ||
    		m_tdeAdditionalFile.name.toLowerCase().endsWith(".jpg") ||
    		m_tdeAdditionalFile.name.toLowerCase().endsWith(".jpeg") ||
    		m_tdeAdditionalFile.name.toLowerCase().endsWith(".bmp");
    }

    /**
     * Determine whether the preview control can render text.
     * 
     * @return true if the text can be previewed
     */
    private boolean canPreviewText() 
    {
    	// Text suffixes; this test is only reached in getPreviewSection and showPreview after the
    	// image test has failed.
    	return m_tdeAdditionalFile.name.toLowerCase().endsWith(".txt") ||
    		m_tdeAdditionalFile.name.toLowerCase().endsWith(".xml") ||
    		m_tdeAdditionalFile.name.toLowerCase().endsWith(".xsd") ||
    		m_tdeAdditionalFile.name.toLowerCase().endsWith(".html");
    }

	/*
     * Builds the HyperlinkListener that will launch the file's default editor in the 
     * File System.
     * 
     */
    private IHyperlinkListener getOpenWithHyperlinkListener()
    {
        IHyperlinkListener hll = new IHyperlinkListener()
        {
            public void linkActivated( HyperlinkEvent e ) 
            {
            	// Three guards run in order. The first two stop the launch: unsaved editor
            	// changes, then a local file the registry still marks as dirty. The third only
            	// warns: when the file is neither checked out nor modifiable, the user is told
            	// that edits will be lost, but the launch still goes ahead.
            	if (additionalFileEditor.isDirty()) 
            	{
	                MessageDialog.openWarning(
                			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
	                        "Open External Editor.",
	                        "The additional file has been changed." +
	                        "\nPlease save changes before starting external editor.");
	                return;
            	}

				ICMLocalRegistry l_registry = CMFactory.createCMLocalRegistry(getFile());
            	
            	if (l_registry.isDirty(getFile())) 
            	{
	                MessageDialog.openWarning(
                			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
	                        "Open External Editor.",
	                        "The additional file has not yet been synchronized with the server." +
	                        "\nBe sure to build the additional file before starting the external editor.");
	                return;
            	}
            	
            	if (!isCheckedOut() && !isAllowedToModifyTDE())
                {
            		if (!isCheckedOut())
                		MessageDialog.openWarning(
                				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                				"Open External Editor", 
                				"The additional file " + m_tdeAdditionalFile.name + " has not been checked-out.\n" +
                				"Any changes made in the external editor will be lost.");
                }
                // Launches first, because checkFileChanged starts monitoring only after
                // isExternalEditorLaunched is set. Each activation that gets this far starts its
                // own monitor thread.
                executeExternalEditor();
                checkFileChanged();
            }
            public void linkEntered( HyperlinkEvent e ) 
            {
            	//do nothing
            }
            public void linkExited( HyperlinkEvent e ) 
            {
            	//do nothing
            }
        };
        return hll;
    }

    /**
     * Launch the external file editor.
     * 
     */
    private void executeExternalEditor()
	{
		String sFileName =  m_tdeAdditionalFile.name;

		// An empty name skips the launch and leaves isExternalEditorLaunched unchanged, so no
		// monitor starts.
		if (null != sFileName && sFileName.length() == 0)
		{
			//do nothing
			return;
		}
		
		// launch the file with its default external editor.
		Program.launch(FourglstudioUiPlugin.getAdditionalFileAttachmentPath(m_tdeAdditionalFile.name));
		
		isExternalEditorLaunched = true;
	}

    /**
     * Start the thread to monitor the external file on the file system.
     * 
     */
    private void checkFileChanged()
    {
        String sFileName = m_tdeAdditionalFile.name;

        // only bother checking the file if the file is checked out
        if (!isCheckedOut() || !isExternalEditorLaunched)
        	return;

        if (null != sFileName && sFileName.length() == 0) 
        {
            // do nothing now.
        } 
        else
        { 
            // ExternalFile polls the attachment's modification time once a second; as a daemon
            // thread it does not keep the JVM alive. On a change it calls showPreview on the UI
            // thread through syncExec, and only when the page reports it may modify the TDE.
            Thread ef = new Thread(new ExternalFile(this));
            ef.setDaemon(true);
            ef.start();
        }            
    }
    
    /**
     * Show the preview of an image or document.
     * 
     */
    public void showPreview()
    {
        // Uses the same extension tests as getPreviewSection, so the control it touches is the one
        // that was created. The content is read from the attachment path on disk, not from the
        // TDE.
        if (canPreviewImage())
		{
        	m_previewImage.loadImage(FourglstudioUiPlugin.getAdditionalFileAttachmentPath(m_tdeAdditionalFile.name)); 
		}
        else if (canPreviewText())
		{
            previewText();
		}
    }

    /**
     * Preview a text document.
     */
	private void previewText() 
	{
		try
		{
			// InputStreamReader is built without a charset, so the file is decoded with the
			// platform default.
			FileInputStream fstream = new FileInputStream(FourglstudioUiPlugin.getAdditionalFileAttachmentPath(m_tdeAdditionalFile.name));
			DataInputStream in = new DataInputStream(fstream);	
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			StringBuffer buf = new StringBuffer("");
			String strLine;
			
			// Read File Line By Line for about PREVIEW_TEXT_SIZE characters
			while ((strLine = br.readLine()) != null  && buf.length() < PREVIEW_TEXT_SIZE)   
			{
				// Example with 600-character lines: after two lines the buffer holds 1202
				// characters; the third line is read but fails the size test and is dropped, so
				// the preview shows two lines.
				buf.append(strLine);
				buf.append("\n");
			}
			m_previewText.setText(buf.toString());		
			// Closing the DataInputStream also closes the FileInputStream beneath it.
			in.close();		
		}catch (Exception e)
		{
			// Errors go only to stderr; the preview text is left as it was.
			System.err.println("Error: " + e.getMessage());
		}
	}

	/**
	 * Create file on file system for editing.
	 * 
	 */
	private void createAdditionalFileOnFileSystem()
	{
		//if no data, just return
		if(null == m_tdeAdditionalFile.FileContent || null == m_tdeAdditionalFile.FileContent.FileString
				|| null == ((FileString)m_tdeAdditionalFile.FileContent.FileString.get(0)).base64EncodedString
				|| ((FileString)m_tdeAdditionalFile.FileContent.FileString.get(0)).base64EncodedString.trim().equalsIgnoreCase("")){
			// Nothing is written when there are no chunks or the first chunk is blank, so
			// m_bFileCreatedOnFileSystem stays false and no preview loads.
			return;
		}

		//copy encoded string to a list so we can pass it to the Base64 decoder
		List<String> lstEncodedData = new ArrayList<String>(0);
		// Every chunk string is collected in list order, including those after the first, and
		// decoded together into one file.
		for (Iterator it = m_tdeAdditionalFile.FileContent.FileString.listIterator(); it.hasNext();)
		{
			FileString fileString = (FileString) it.next();
			lstEncodedData.add(fileString.base64EncodedString);
		}

		//create additional file on the file system
		m_bFileCreatedOnFileSystem = FourglBase64.decodeFileContentToFile(lstEncodedData,FourglstudioUiPlugin.getAdditionalFileAttachmentPath(m_tdeAdditionalFile.name));
	}

	/**
	 * @return Returns the additionalFileEditor.
	 */
	public AdditionalFileEditor getAdditionalFileEditor()
	{
		return additionalFileEditor;
	}

	/**
	 * @return the validator for the additional file
	 */
	private ValidateAdditionalFile getValidateAdditionalFile()
	{
		// Assumes the editor's validation factory is a ValidateAdditionalFile; the cast fails
		// otherwise.
		return (ValidateAdditionalFile) getEditor().getTdeValidationFactory();
	}

	/**
	 * @param addFileEditor
	 */
	public void setAdditionalFileEditor(AdditionalFileEditor addFileEditor)
	{
		additionalFileEditor = addFileEditor;
	}

	/**
	 * Re-runs initPage, which refills the controls from the TDE and reloads the preview if the
	 * file was written to disk.
	 */
	public void fileChanged()
	{
		initPage();
	}

	/**
	 * Public accessors for the flag that checkFileChanged requires to be true.
	 */
	public boolean isExternalEditorLaunched() {
		return isExternalEditorLaunched;
	}

	public void setExternalEditorLaunched(boolean a_isExternalEditorLaunched) {
		isExternalEditorLaunched = a_isExternalEditorLaunched;
	}
}
