/*
 * Builds a form page with up to two tabs, Release Notes and Technical Documentation, each holding
 * a multi-line text box tied to one attachment of the edited TDE object. The selected tab's index
 * picks the attachment: getDocumentation reads its contents and StoreDocumentation writes them
 * back, both by checking which of seven DR_ kinds the TDE is. Text moves from the model into a box
 * when the page is built, on a tab switch and in fileChanged, each time with modify listeners
 * turned off so the load is not saved back. Typing moves the other way through a modify listener,
 * while a verify listener blocks keystrokes when the TDE may not be changed.
 */
package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.Attachment;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Menu;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.Section;

public class DocumentPage extends AbstractComponentFormPage
{
    /**
     * Heading for the whole form, set in addParts; DESC below is the section's title bar text.
     */
    private final  String TITLE = "Documentation";
    private GridLayout    layout;
    private GridData      gd;
    private CTabFolder    tabFolder;
    private Text           Releasetext;
    private Text           TechTextBox;
    private final String DESC  = "";
    /**
     * Prefix for the messages that getDocumentation logs.
     */
    private final String  CLASS_NAME = "DocumentPageSection";
    
    /**
     * Set once by a constructor and read only while the section is built; false skips that tab and
     * leaves its text box null, which fileChanged checks for.
     */
    private boolean createReleaseNotesTab;
    private boolean createTechDocTab;
    
	/**
	 * The ID of the page.
	 */
	public static final String PAGE_ID = "DOC"; //$NON-NLS-1$

	/**
	 * The name of the tab for this page.
	 */
	public static final String TAB_NAME = "Doc&umentation"; //$NON-NLS-1$

	/**
	 * Constructs a DocumentPage with the given editor, id, and tab label.
	 **/
	
	public DocumentPage(FormEditor editor, String id, String title)
    {
        // This constructor shows both tabs.
        super(editor, id, title);
        createReleaseNotesTab = true;
        createTechDocTab = true;
    }

	public DocumentPage(FormEditor editor, String id, String title, boolean createReleaseNotesTab, boolean createTechDocTab)
	{
		super(editor, id, title);
		this.createReleaseNotesTab = createReleaseNotesTab;
		this.createTechDocTab = createTechDocTab;
	}

	/**
	 * The add Parts method.
	 */
	@Override
	protected void addParts(final Composite parent, final IManagedForm managedForm)
	{
		// The form and toolkit must be stored before createDocumentationSection, because every
		// widget below is made through this toolkit.
		this.setForm(managedForm.getForm());
		this.setToolkit(managedForm.getToolkit());		
		this.form.setText(TITLE);
		createDocumentationSection(this.form.getBody());
	}	
		
	private void createDocumentationSection(Composite aComposite) 
	{
		
		Section section =  toolkit.createSection(aComposite,Section.TITLE_BAR);
        gd = new GridData(SWT.FILL,SWT.FILL,true,true);
        section.setLayoutData(gd);
        section.setText(DESC);
        // The client composite is built first and then handed to the section, which shows it under
        // the title bar.
        section.setClient(getDetailsSection(section));		
	}
	
	
	  private Composite getDetailsSection(Section section)
	    {
	        Composite sectionClient =  toolkit.createComposite(section);
	        layout = new GridLayout();
	        layout.numColumns = 2;
	        layout.makeColumnsEqualWidth = false;
	        sectionClient.setLayout(layout);
	 
	        // The folder must exist before createTabItem runs, because tab items attach to the
	        // tabFolder field.
	        createTabFolder(sectionClient);
	        Composite pageComposite;
	        // Tabs are appended in creation order. With both flags set, Release Notes is index 0
	        // and Technical Documentation is index 1, and that index is the attachment position
	        // used by getDocumentation and StoreDocumentation.
	        if (createReleaseNotesTab)
	        {
		        CTabItem tabRelease  = createTabItem("Release N&otes");
		        // The content is built after its tab item exists. The box's first text comes from
		        // getDocumentation at the current selection, or index 0 when nothing is selected.
		        pageComposite =  createReleaseTabContent() ;
		        tabRelease.setControl(pageComposite);
	        }
	        if (createTechDocTab)
	        {
		        CTabItem tabTechnical  = createTabItem("Technical &Documentation");
		        pageComposite = createTecnicalTabContent() ;
		        tabTechnical.setControl(pageComposite);
	        }
	        // Selects the first created tab. SWT does not fire the selection listener for this
	        // call, so no reload happens here.
	        tabFolder.setSelection(0);
	        return sectionClient;
	    }
	
	/**
	 * Each call appends a tab at the end of tabFolder, so the order of calls fixes the tab
	 * indices.
	 */
	private CTabItem createTabItem(String name)
	{
		CTabItem  tabItem = new CTabItem(tabFolder,SWT.NONE);
		tabItem.setText(name);
		return tabItem;
	}
	
	/**
	 * Wraps the folder in its own composite that spans both columns of the parent grid, then
	 * styles the folder and wires it up.
	 */
	private void createTabFolder(Composite parent) {
	    Composite comp = toolkit.createComposite(parent);
        GridLayout gdLayout = new GridLayout();
        gdLayout.numColumns = 2;
        comp.setLayout(gdLayout);
        GridData gd = new GridData(SWT.FILL,SWT.FILL,true,true);
        gd.horizontalSpan = 2;
        comp.setLayoutData(gd);
	    
		tabFolder = new CTabFolder(comp, SWT.TOP|SWT.FLAT); 
		GridData	   data	   = new GridData(GridData.FILL_HORIZONTAL);
		toolkit.adapt(tabFolder, true, true);
		tabFolder.setLayoutData(data);
		// Registers the section toolbar colors so the TB_BG lookups below return a color.
		toolkit.getColors().initializeSectionToolBarColors();
		final org.eclipse.swt.graphics.Color selectedColorStart = toolkit.getColors().getColor(IFormColors.TB_BG);
		final org.eclipse.swt.graphics.Color selectedColorEnd 	= toolkit.getColors().getColor(IFormColors.TB_BG);
		// Selected-tab gradient, drawn vertically: TB_BG from the top to 50%, then fading into the
		// form background at 100%. The percents array has one entry fewer than the colors.
		tabFolder.setSelectionBackground(new org.eclipse.swt.graphics.Color[] { selectedColorStart, selectedColorEnd, toolkit.getColors().getBackground() }, new int[] { 50, 100 }, true);
	
		tabFolder.addSelectionListener(new SelectionAdapter()
		{
			
		
			public void widgetSelected(SelectionEvent e)
			{
				// Index 0 reloads Releasetext and any other index reloads TechTextBox. Listeners
				// are off during setText, so the reload neither calls StoreDocumentation nor meets
				// the verify check.
				int index = tabFolder.getSelectionIndex();
				setEnabledModifyListeners(false);
				if (index == 0)
					Releasetext.setText(getDocumentation());	
				else
				    TechTextBox.setText(getDocumentation());	
				
				setEnabledModifyListeners(true);				
			}
		});
		
		toolkit.paintBordersFor(parent);
		
	}

	  private Composite createReleaseTabContent()
	    {
	        Composite pageComposite =  toolkit.createComposite(tabFolder);
	        layout = new GridLayout();
	        layout.numColumns = 2;
	        layout.makeColumnsEqualWidth = false;
	        pageComposite.setLayout(layout);
	 
	        GridData gd = new GridData(SWT.FILL,SWT.FILL,true,true);
	        pageComposite.setLayoutData(gd);
            createReleaseTextBox(pageComposite);
            Releasetext.setData("FormWidgetFactory.drawBorder","textBorder"); //$NON-NLS-1$			
			toolkit.paintBordersFor(pageComposite);
	 
	        return pageComposite;
	    }
	
		
		  private Composite createTecnicalTabContent()
		    {
		        Composite pageComposite =  toolkit.createComposite(tabFolder);
		        layout = new GridLayout();
		        layout.numColumns = 2;
		        layout.makeColumnsEqualWidth = false;
		        pageComposite.setLayout(layout);
		 
		        GridData gd = new GridData(SWT.FILL,SWT.FILL,true,true);
		        pageComposite.setLayoutData(gd);
	            createTechTextBox(pageComposite);
	            TechTextBox.setData("FormWidgetFactory.drawBorder","textBorder"); //$NON-NLS-1$			
				toolkit.paintBordersFor(pageComposite);
		 
		        return pageComposite;
		    }

	private void createReleaseTextBox(Composite parent)
	{
		int styles = SWT.V_SCROLL | SWT.H_SCROLL | SWT.WRAP | SWT.MULTI;
		Releasetext = toolkit.createText(parent,getDocumentation(), styles);
		Releasetext.setFont(JFaceResources.getTextFont());
		Releasetext.setData("FormWidgetFactory.drawBorder","textBorder"); //$NON-NLS-1$
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Sets a preferred height of 200 pixels; the FILL data still lets the box grow with the
		// form.
		data.heightHint = 200;
		Releasetext.setLayoutData(data);

		Releasetext.addVerifyListener(new VerifyListener()
		{
			
		
			public void verifyText(VerifyEvent e)
			{
				// A keystroke is blocked only while listeners are on and the TDE may not be
				// modified. Loads run with listeners off, so they always go through.
				if( isEnabledModifyListeners() && !isAllowedToModifyTDE())
				{
					e.doit = false;
				}
			}
		});

		Releasetext.addModifyListener(new ModifyListener()
				{
			
					
					public void modifyText(ModifyEvent e)
					{
						if( isEnabledModifyListeners())
						{
							// The model text has each \n turned into \r\n before it is compared
							// with the widget text. Example: stored "a\nb" becomes "a\r\nb", and
							// equal widget text causes no store.
							String tdeText = getDocumentation();
							tdeText = tdeText.replaceAll("\n","\r\n");
							if (!Releasetext.getText().equals(tdeText))
							{
								StoreDocumentation(Releasetext.getText());
							}
						}
					}
				});
		toolkit.paintBordersFor(parent);
	
	}

	private void createTechTextBox(Composite parent)
	{
		int styles = SWT.V_SCROLL | SWT.H_SCROLL | SWT.WRAP | SWT.MULTI;
		TechTextBox = toolkit.createText(parent,getDocumentation(), styles);
		TechTextBox.setFont(JFaceResources.getTextFont());
		TechTextBox.setData("FormWidgetFactory.drawBorder","textBorder"); //$NON-NLS-1$
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 200;
		TechTextBox.setLayoutData(data);

	    TechTextBox.addVerifyListener(new VerifyListener()
	    {
			
		
			public void verifyText(VerifyEvent e)
			{
				// Same blocking rule as the release notes box.
				if( isEnabledModifyListeners() && !isAllowedToModifyTDE())
				{
					e.doit = false;
				}
			}
		});

	    TechTextBox.addModifyListener(new ModifyListener()
				{			
					public void modifyText(ModifyEvent e)
					{
						if( isEnabledModifyListeners())
						{
							// Same compare-then-store rule as the release notes box, using the
							// attachment at the selected tab's index.
							String tdeText = getDocumentation();
							tdeText = tdeText.replaceAll("\n","\r\n");
							if (!TechTextBox.getText().equals(tdeText))
							{
								StoreDocumentation(TechTextBox.getText());
							}
						}
					}
				});
		toolkit.paintBordersFor(parent);
	
	}
	
	private String getDocumentation() 
	{
	    try
	    {
    		// A selection of -1 (none) is read as tab 0, so the first attachment is used.
    		int index = tabFolder.getSelectionIndex();
            if (index  == -1)
            	index = 0;
    		String data = null;
    			
    	
    		// Each branch takes the contents field of the attachment at the tab's index. A TDE of
    		// any other type leaves data null, which becomes an empty string below.
    		if(getTDE() instanceof DR_Module)
    		{
    			data = ((Attachment)((DR_Module)getTDE()).Attachment.get(index)).contents;
    		}
    		else if(getTDE() instanceof DR_Report)
    		{
    			data = ((Attachment) ((DR_Report)getTDE()).Attachment.get(index)).contents;
    		}
    		else if(getTDE() instanceof DR_Table)
    		{
    			data = ((Attachment)((DR_Table)getTDE()).Attachment.get(index)).contents;
    		}
    		else if(getTDE() instanceof DR_Controller)
    		{
    			data = ((Attachment)((DR_Controller)getTDE()).Attachment.get(index)).contents;
    		}		
    		else if(getTDE() instanceof DR_Label)
    		{
    			data = ((Attachment) ((DR_Label)getTDE()).Attachment.get(index)).contents;
    		}		
    		else if(getTDE() instanceof DR_Menu)
    		{
    			data = ((Attachment) ((DR_Menu)getTDE()).Attachment.get(index)).contents;
    		}		
    		else if(getTDE() instanceof DR_Domain)
    		{
    			data = ((Attachment)((DR_Domain)getTDE()).Attachment.get(index)).contents;
    		}		

    		// Null contents show as empty text. This is the counterpart of StoreDocumentation,
    		// which turns an empty string into null.
    		if (data == null)
    		    data = "";
    		
    		return data;
	    }
	    catch(Exception e)
	    {
	        // Any exception during the lookup, for instance no attachment at that index, is logged
	        // with the CLASS_NAME prefix and yields an empty string. Callers never receive null.
	        FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.ui", 0, CLASS_NAME + ": " + e.getMessage(), e) );
	        return "";
	    }
	}
	
	/**
	 * Writes to the attachment at the selected tab's index, or 0 when nothing is selected, for the
	 * same seven TDE kinds that getDocumentation reads; other kinds are left as they are. There is
	 * no catch here, so an exception from the lookup reaches the calling modify listener.
	 */
	private void StoreDocumentation(String data) 
	{   
		int index = tabFolder.getSelectionIndex();
        if (index  == -1)
        	index = 0;
        // An empty box is stored as null, not as an empty string.
        if (data.equals(""))
        	data = null;
        
		if(getTDE() instanceof DR_Module)
		{
			((Attachment)((DR_Module)getTDE()).Attachment.get(index)).contents = data;
		}
		else if(getTDE() instanceof DR_Report)
		{
			((Attachment)((DR_Report)getTDE()).Attachment.get(index)).contents = data;
		}
		else if(getTDE() instanceof DR_Table)
		{
			((Attachment)((DR_Table)getTDE()).Attachment.get(index)).contents = data;
		}
		else if(getTDE() instanceof DR_Controller)
		{
			((Attachment)((DR_Controller)getTDE()).Attachment.get(index)).contents = data;
		}
		else if(getTDE() instanceof DR_Label)
		{
			((Attachment)((DR_Label)getTDE()).Attachment.get(index)).contents = data;
		}
		else if(getTDE() instanceof DR_Menu)
		{
			((Attachment)((DR_Menu)getTDE()).Attachment.get(index)).contents = data;
		}		
		else if(getTDE() instanceof DR_Domain)
		{
			((Attachment)((DR_Domain)getTDE()).Attachment.get(index)).contents = data;
		}		
	}
	
	
	public TDEProperties getTDEProperties()
    {
        // Returns the same TDE that getTDE gives, under the public getTDEProperties name.
        return super.getTDE();
    }	

	@Override
	public void fileChanged() {
		// Reloads each existing box after the file changes. Listeners are off, so the reload is
		// neither blocked nor written back. Both boxes read the attachment at the index of the
		// currently selected tab.
		setEnabledModifyListeners(false);
		if (Releasetext != null)
		  Releasetext.setText(getDocumentation());
		if (TechTextBox != null)
			TechTextBox.setText(getDocumentation());
		setEnabledModifyListeners(true);
	}

}
