/*
 * Base class for form-editor pages that build SWT form widgets for a component file and let the
 * user change them only when the file can be edited. The constructor registers the page as a model
 * listener on the editor's TDE properties, and dispose removes it. createFormContent lays out the
 * body, lets the subclass add its parts, then disables the input controls if the component is
 * expired. The widget factory methods attach listeners that call isAllowedToModifyTDE before a
 * change and veto or restore the value when it returns false. modelChanged queues the subclass's
 * fileChanged on the UI thread with those checks switched off; toolkit and form must be set before
 * the factories or disableControls run.
 */
package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.proxy.fglstudio.Domain;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.tde.IModelChangedListener;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.ui.FourglstudioComboBox;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.IFourglstudioComboBox;
import com.calravio.fourglstudio.ui.multipage.controller.StandardCommandTree;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.bindings.keys.KeyLookupFactory;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.FileEditorInput;

public abstract class AbstractComponentFormPage extends FormPage implements IModelChangedListener {

	/**
	 * Taken from the active workbench window when the page is constructed; its display runs the
	 * model-change refresh and it parents the permission dialog.
	 */
	private Shell m_shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	
	/**
	 * Arrow key codes are looked up once by formal name and compared with the keyCode of Traverse
	 * events on radio buttons.
	 */
	private final static int arrowUpCode = KeyLookupFactory.getSWTKeyLookup().formalKeyLookup("ARROW_UP");
	
	private final static int arrowDownCode = KeyLookupFactory.getSWTKeyLookup().formalKeyLookup("ARROW_DOWN");
	
	private final static int arrowRightCode = KeyLookupFactory.getSWTKeyLookup().formalKeyLookup("ARROW_RIGHT");

	private final static int arrowLeftCode = KeyLookupFactory.getSWTKeyLookup().formalKeyLookup("ARROW_LEFT");

	/**
	 * Horizontal span of full-width FormText; GridLayout clamps a span to the parent's column
	 * count, so in the default 2-column body it covers both columns.
	 */
	private static final int MAX_COLUMNS = 6;
	
protected static final int LBL_WIDTH = 130;
	
	/**
	 * Every widget factory below reads this toolkit, so it must be set, directly or through
	 * setToolkit, before any of them is called.
	 */
	public FormToolkit toolkit;
	public ScrolledForm form;

	/**
	 * Page-local dirty flag reported by isDirty; only markDirty changes it and notifies the
	 * managed form.
	 */
	private boolean m_dirty;

	/**
	 * Holds just the label made by the latest createLabel call; each call overwrites it.
	 */
	private Label label;
	private CTabFolder tabFolder;
	
	/**
	 * While true, modelChanged drops notifications and queues no fileChanged refresh.
	 */
	public boolean m_saving = false;//Turn on/off model Listener
	
	/**
	 * Overwritten by each createComboBox call, so getComboPageDirtyListener returns only the
	 * listener of the most recently created combo.
	 */
	private Listener comboPageDirtyListener;
	

	/**
	 * Flag to avoid calling by multiThread proxy if modify listeners are disabled
	 */
	private boolean enabledModifyListeners = true;
	
	public AbstractComponentFormPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
		// Registration goes through getTDE, so the editor passed in must already provide its TDE
		// properties.
		getTDE().addModelChangedListener(this);
	}

	public void dispose() {
		// Unregistering keeps the TDE from notifying a page whose widgets are being disposed.
		getTDE().removeModelChangedListener(this);
		super.dispose();
	}

	public AbstractFourglEditor getEditor() {
		// The editor hosting this page must be an AbstractFourglEditor or this cast fails.
		return (AbstractFourglEditor) super.getEditor();
	}

	public TDEProperties getTDE() {
		if (getEditor() != null) {
			return getEditor().getTDE();
		} else {
			return null;
		}
	}

	protected void createFormContent(IManagedForm managedForm){
		
		// Order matters: the layout must exist before addParts fills it, and disableControls must
		// run last because it walks the controls addParts created.
		Composite body = createPageLayout(managedForm);
		
		addParts(body, managedForm);
		disableControls();

	}
	public void disableControls(){
		// Expiry is decided by the CM component for this file; when it is expired the walk goes
		// body, then Section, then the Section's Composite children, then their direct children,
		// so controls nested deeper or outside a Section stay enabled.
		ICMComponent cmComponent = CMFactory.createCMComponent(getFile());
		boolean isExpired = cmComponent.isExpired(getFile());
		
		if(isExpired){
		Control[] formControls = form.getBody().getChildren();
		
		for (int i = 0; i < formControls.length; i++) {
			Control ctrl = formControls[i];
			if(ctrl instanceof Section){
				disableSectionControls((Section)ctrl);
			}
		}
		}
	}
	private void disableSectionControls(Section sectionControl){
		// Only Composite children of the section, such as its client area, are visited.
		Control[] sectionControls = sectionControl.getChildren();
		for (int i = 0; i < sectionControls.length; i++) {
			Control ctrl = sectionControls[i];
			if(ctrl instanceof Composite){
				disableCompositeControls((Composite)ctrl);
			}
		}
	}
	private void disableCompositeControls(Composite composite){
		// Only Tree, Text, CCombo and Button children are disabled; labels, form text and other
		// widgets keep their state.
		Control [] compositeControls = composite.getChildren();
	
		for (int i = 0; i < compositeControls.length; i++) {
			Control ctrl = compositeControls[i];
			if (ctrl instanceof Tree) {
				ctrl.setEnabled(false);
			}
			if (ctrl instanceof Text) {
				ctrl.setEnabled(false);
			}
			if (ctrl instanceof CCombo) {
				ctrl.setEnabled(false);
			}
			if (ctrl instanceof Button) {
				ctrl.setEnabled(false);
			}
		}
	}
	
	/**
	 * Common layout for all page parts. After creating layout use
	 * addParts(aBody, managedForm) to fill body composite with subclass specific
	 * componence.
	 * 
	 * @param managedForm
	 */
	protected Composite createPageLayout(IManagedForm managedForm) {
		Composite body = managedForm.getForm().getBody();
		GridLayout layout = new GridLayout();
		layout.marginBottom = 10;
		layout.marginTop = 5;
		layout.marginLeft = 10;
		layout.marginRight = 10;
		// Subclasses change the page grid by overriding getNumberOfPageColumns, which defaults to
		// 2.
		layout.numColumns = getNumberOfPageColumns();
		layout.horizontalSpacing = 10;
		body.setLayout(layout);
		return body;
	}

	protected int getNumberOfPageColumns() {
		return 2;
	}

	protected abstract void addParts(Composite aBody, IManagedForm managedForm);

	public void markDirty(boolean isDirty) {
		m_dirty = isDirty;
		// The managed form is null before the page content exists, so early calls only set the
		// flag.
		if (getManagedForm() != null) {
			getManagedForm().dirtyStateChanged();
		}
	}

	public boolean isDirty() {
		return m_dirty;
	}

	/**
	 * The folder sits in a 2-column composite that spans two columns of the parent and fills it;
	 * the new folder is also kept in tabFolder.
	 */
	public CTabFolder createCTabFolder(Composite aComposite) {

		Composite comp = toolkit.createComposite(aComposite);
		GridLayout gdLayout = new GridLayout();
		gdLayout.numColumns = 2;
		comp.setLayout(gdLayout);
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true,
				true);
		gd.horizontalSpan = 2;
		comp.setLayoutData(gd);

		tabFolder = new CTabFolder(comp, SWT.FLAT | SWT.TOP);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		toolkit.adapt(tabFolder, true, true);
		tabFolder.setLayoutData(data);

		toolkit.getColors().initializeSectionToolBarColors();
		Color backgroundColor = toolkit.getColors().getColor("org.eclipse.ui.forms.TB_BG");
		Color gradientColor = toolkit.getColors().getColor("org.eclipse.ui.forms.TB_BG");
		
		// Both gradient start colors are the same toolbar background, fading to the toolkit
		// background at 50% and 100% of the height, vertically.
		tabFolder.setSelectionBackground(new Color[] {
					backgroundColor, gradientColor, toolkit.getColors().getBackground() }, new int[] {50, 100 }, true);
			
		toolkit.paintBordersFor(aComposite);
		return tabFolder;
	}

	public CTabItem createCTabItem(CTabFolder tabFolder, String name) {
		CTabItem tabItem = new CTabItem(tabFolder, 0);
		tabItem.setText(name);
		return tabItem;
	}

	public Integer getMaxTiv(String componentCode) {
		// The runtime is built from the file's project here, while validateTIV builds it from the
		// file itself.
		IBseRuntime bseRuntime= BseRuntimeFactory.createBseRuntime(getFile().getProject());
		Integer maxTiv =  bseRuntime.getMaxTIV(componentCode);
		return maxTiv;
	}
	
	public Label createLabel(Composite aComposite, String aText) {
		
		label = toolkit.createLabel(aComposite, aText);

		// Labels get the form TITLE color so they match section titles.
		label.setForeground(toolkit.getColors().getColor("org.eclipse.ui.forms.TITLE"));
		
		return label;
	}
	
	public FormText createFormText(Composite aComposite, String strText) {
		
		FormText formText = getToolkit().createFormText(aComposite, true);
		// Text is set as plain text: tags are not parsed and URLs are not expanded.
		formText.setText(strText, false, false);
		return formText;
	}

	public FormText createFormText(Composite aComposite) {
		
		FormText formText = getToolkit().createFormText(aComposite, true);

		GridData gridData = new GridData(SWT.NONE, SWT.NONE, true, false);
		gridData.horizontalSpan = MAX_COLUMNS;
		formText.setLayoutData(gridData);
		return formText;
	}


	
	
	/**
	 * A non-null message is wrapped as FormText markup with an inline image keyed "image", and the
	 * error icon is registered under that key before the markup is set so the img tag resolves;
	 * null clears the text.
	 */
	public void setErrorMessage(FormText formText,String errorMessage){
		
		StringBuffer buf = new StringBuffer();
		
		if (null != errorMessage){
			buf.append("<form>");
			buf.append("<p>");
			buf.append("<img href=\"image\"/>");
			buf.append(errorMessage);
			buf.append("</p>");
			buf.append("</form>");
			formText.setImage("image", FourglstudioUiPlugin.getImage("error.gif"));
			formText.setText(buf.toString(), true, false);
		} else{
			formText.setText(null, false, false);
		}
		
		formText.redraw();
		// The parent is laid out again because the text's height changes when a message appears or
		// is cleared.
		formText.getParent().layout();
		
	}
	
	/**
	 * Same markup as setErrorMessage, shown with the warning icon instead of the error icon.
	 */
	public void setWarningMessage(FormText formText,String errorMessage){
		
		StringBuffer buf = new StringBuffer();
		
		if (null != errorMessage){
			buf.append("<form>");
			buf.append("<p>");
			buf.append("<img href=\"image\"/>");
			buf.append(errorMessage);
			buf.append("</p>");
			buf.append("</form>");
			formText.setImage("image", FourglstudioUiPlugin.getImage("warning.gif"));
			formText.setText(buf.toString(), true, false);
		} else{
			formText.setText(null, false, false);
		}
		
		formText.redraw();
		formText.getParent().layout();
		
	}
	


	/**
	 * Builds one image-bulleted list item whose link has href "runtime", followed by ": " and the
	 * description; tags are parsed and URLs expanded. A null link text leaves the control empty.
	 */
	public FormText createImageHyperlink(Composite aComposite, Image image, String hyperlinkText, String hyperDescription) {
		
		FormText formText = toolkit.createFormText(aComposite, true);
		
		StringBuffer buf = new StringBuffer();

		if (null != hyperlinkText){
		
			buf.append("<form>");
			buf.append("<li style=\"image\" value=\"imgvalue\" bindent=\"5\">");

			buf.append("<a href=\"runtime\">");
			buf.append(hyperlinkText);
			buf.append("</a>: ");
			buf.append(hyperDescription);
			buf.append("</li>");
			buf.append("</form>");
			// The image must be registered under "imgvalue", the key named in the li style, for
			// the bullet to show.
			formText.setImage("imgvalue", image);
			formText.setText(buf.toString(), true, true);
		} else{
			formText.setText(null, false, false);
		}	
		
		formText.redraw();

		return formText;
	}
  
	
	public Text createTextBox(Composite aComposite, String aText, final Domain aDomain) {
		
		final Text text;

		if (null != aText)
		{
			createLabel(aComposite, aText);
		}
		
		text = toolkit.createText(aComposite, "", SWT.SINGLE);		

		if(aDomain != null)
		{
			// The domain length caps how many characters the field accepts.
			text.setTextLimit(aDomain.getLength());
		}

		// event handling logic
		text.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e) {
			// Selecting all on focus lets a typed value replace the old one.
			text.selectAll();
			}
			
			public void focusLost(FocusEvent e) {
			
			}
		});

		
		
		text.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				// Checks are skipped while modify listeners are disabled, so fileChanged can set
				// text programmatically without vetoes or dirtying the page.
				if (isEnabledModifyListeners()){
					// Asked before every change; this call also marks the page dirty through
					// setPageDirty, so any keystroke that passes dirties the editor.
					if (!isAllowedToModifyTDE()) {
						e.doit = false;
					}
					else if (aDomain != null)
					{				
						if(aDomain.getExpression() != null && !aDomain.getExpression().equalsIgnoreCase(""))
						{
							VerifyText vt = new VerifyText();
							// Validates the text as it would be after the edit: with "AB" and "C"
							// typed at start=end=2 the candidate is "ABC"; pasting "X" over start
							// 0 to end 2 gives "X".
							String strText = text.getText().substring(0, e.start) + e.text + text.getText().substring(e.end);
							e.doit = vt.matchesDomain(strText, aDomain);
						}
					}
				}
			};
		});		
		
		return text;
	}

	public boolean isAllowedToModifyTDE() {
		// The checkout state is read before setPageDirty(true), which runs validateEdit; if the
		// file was already checked out the edit goes ahead.
		boolean wasCheckedOut = isCheckedOut();
		setPageDirty(true);
		if (wasCheckedOut) {
			return true;
		}
		// If the file became checked out during setPageDirty, the dirty flag is cleared and the
		// triggering edit is still vetoed, so the user repeats it on the now checked-out file.
		if (isCheckedOut()) {
			markDirty(false);
		}
		return false;
	}

	
	public boolean setPageDirty(boolean status){
		// Once dirty, further requests to set dirty skip validateEdit.
		if ( isDirty() && status )
			return true;

		// Any other change, including setting the page clean, first needs validateEdit to pass; if
		// it fails the flag stays as it was and false is returned.
		if (getTDE().validateEdit()){
			markDirty(status);
			return true;
		}
		return false;
	}

	
	
	
	
	public CCombo createComboBox(Composite aComposite, String aText, FourglstudioEnums.ComboBoxType aType, int style) {
		
		final CCombo comboBox;
		
		if (null != aText)
		{
			createLabel(aComposite, aText);
		}		
		
		IFourglstudioComboBox fglCombo = new FourglstudioComboBox(aComposite, aType,
				true, style);	
		

		comboBox = (CCombo) fglCombo.getFourglStudioCombo();
		
		comboBox.setBackground(toolkit.getColors().getBackground());		
		// Up to 15 items show in the drop-down before it scrolls.
		comboBox.setVisibleItemCount(15);
		
		comboBox.addFocusListener(new FocusAdapter() {
					public void focusGained(FocusEvent e) {
						// The text at focus time is saved in the combo's data so a refused
						// selection can be undone.
						comboBox.setData( comboBox.getText() );
					}
				});
		

		
		comboPageDirtyListener = new Listener() {
			public void handleEvent(Event e) {
				if (!isAllowedToModifyTDE()) {					
					e.doit = false;
					// A refused selection puts back the text saved on focus.
					comboBox.setText((String)comboBox.getData());
				}	}
		};

		
		comboBox.addListener(SWT.Selection, comboPageDirtyListener);

		
			
					
		return comboBox;
	}

	public Button createCheckBox(Composite aComposite, String aText) {
	
		Button button = toolkit.createButton(aComposite,aText,SWT.CHECK);
		button.setForeground(toolkit.getColors().getColor("org.eclipse.ui.forms.TITLE"));
		
		// The edit check also runs on mouse down so the click can be refused before the selection
		// changes.
		button.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event e) {
					if (!isAllowedToModifyTDE()){
						e.doit = false;
					}
			}
		});
		
		
		
		
		button.addFocusListener(new FocusAdapter() {
					public void focusGained(FocusEvent e) {
						// The selection at focus time is saved as a Boolean so the Selection
						// listener below can restore it.
						button.setData( new Boolean(button.getSelection()) );
					}
				});
		
		
		
		button.addListener(SWT.Selection, new Listener () {
		
			public void handleEvent(Event e) {
				if (!isAllowedToModifyTDE()) {
					e.doit = false;
					// Reverts the check state to the value saved on focus when editing is not
					// allowed.
					boolean selection = ( (Boolean)button.getData() ).booleanValue();
					button.setSelection(selection);
				}
			}
		});

		
		
	
	
	
	
	
	
		return button;
	}


	public Button createRadioButton(Composite aComposite, String aText) {
		
		Button button = toolkit.createButton(aComposite,aText,SWT.RADIO);
		
		button.setForeground(toolkit.getColors().getColor("org.eclipse.ui.forms.TITLE"));
		
	
		
		
		button.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event e) {
					// Clicking an already selected radio changes nothing, so the edit check only
					// runs for an unselected one.
					if (!button.getSelection()){
						if (!isAllowedToModifyTDE()){
							e.doit = false;						
						}
					}
			}
		});
		
		button.addListener(SWT.Traverse, new Listener() {
		
			public void handleEvent(Event e) {
				// Arrow keys move the selection within a radio group, so those traversals need the
				// same edit check as a click.
				if ((e.keyCode == arrowDownCode) || (e.keyCode == arrowUpCode) || (e.keyCode == arrowRightCode) || (e.keyCode == arrowLeftCode) )
					if ( !isAllowedToModifyTDE() ){
						e.doit = false;
					}
			}
		});
		
		
	
	
	
		return button;
	}
	
	public CheckboxTreeViewer createStandardCommandsTree(Composite aComposite) {
		// The tree is preceded by its label and built by StandardCommandTree, which receives this
		// page.
		createLabel(aComposite, "Standard Commands");		
		
		StandardCommandTree sct = new StandardCommandTree(this,aComposite);	
	    return sct.getTreeStandardCommands();
	}

	
	public List createMovableItemList(Composite aComposite, AbstractComponentFormPage abstractCompFormPage, boolean createAddRemoveControls, boolean createUpDownControls, int origin) {
		List movableItems = null;
		MovableItemList movableItemList = new MovableItemList();
		// The page passed in must also implement IMovableListItemListener, or this cast fails.
		movableItemList.addMovableListItemListener( (IMovableListItemListener) abstractCompFormPage);	
		movableItemList.setOrigin(origin);
		movableItemList.setToolkit( toolkit );		
		movableItemList.createList(aComposite, createAddRemoveControls, createUpDownControls);	
		// Only the SWT List is returned; the MovableItemList wrapper is reachable only through the
		// listener it was given.
		movableItems = movableItemList.getLstMovableItems();
		return movableItems;
	}
	
	
	public IFile getFile() {
		IEditorInput edi = getEditorInput();
		// Works only for file-based editor input; other input types fail the cast.
		return ((IFileEditorInput)edi).getFile();
	}

	public String getBaseVRC(){
		ProjectProperties properties = new ProjectProperties(getFile());
		return properties.getApplicationBaseVRC();
	}

	
	/*
	 * Get the EditorID of the file to be opened 
	 */
	public String getEditorId(IFile file) {
		try
		{
			if (file == null) 
				return null;
			
			IWorkbench workbench = PlatformUI.getWorkbench();
			// Falls back to the system external editor when no default editor is registered for
			// the file name; any exception is logged and null returned.
			IEditorDescriptor desc= workbench.getEditorRegistry().getDefaultEditor(file.getName());
			if (desc == null)
				desc = workbench.getEditorRegistry().findEditor(IEditorRegistry.SYSTEM_EXTERNAL_EDITOR_ID);
			
			return desc.getId();
		}
		catch(Exception e) {
			FourglstudioUiPlugin.log(new org.eclipse.core.runtime.Status(Status.ERROR, "com.calravio.fourglstudio.ui", 0, "getEditorId: Unable to determine Editor ID. "+e.getMessage(), e));
		}
		return null;
	}

	/*
	 * Open an editor with the given editor id for the file 
	 */
	public IEditorPart OpenEditor(IFile file, String id) 
	{
		try
		{
			if (file == null) 
				return null;
			
			IEditorPart editorPart = null;
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window != null) 
			{
				IWorkbenchPage page= window.getActivePage();
				if (page != null) 
				{
					// The editor opens without activation and then gets focus directly; with no
					// active window or page the result is null.
					editorPart = page.openEditor(new FileEditorInput(file), id, false);		//NOTE: bActivate=false
					editorPart.setFocus();
				}
			}
			return editorPart;
		}
		catch (Exception e) {
			// Failures are logged with this plugin's id and the method returns null instead of
			// throwing.
			FourglstudioUiPlugin.log(new org.eclipse.core.runtime.Status(Status.ERROR, "com.calravio.fourglstudio.ui", 0, "OpenEditor: Unable to open the script file. " + e.getMessage(), e));
		}
		return null;
	}
	
	public ScrolledForm getForm() {
		return form;
	}

	public void setForm(ScrolledForm form) {
		this.form = form;
	}

	public FormToolkit getToolkit() {
		return toolkit;
	}

	public void setToolkit(FormToolkit toolkit) {
		this.toolkit = toolkit;
	}

	

	public void linkEntered(HyperlinkEvent e) {
		// Shows the hovered hyperlink's label in the editor's status line.
		IStatusLineManager mng = getActionBars().getStatusLineManager();
		mng.setMessage(e.getLabel());
	}
	
	protected IActionBars getActionBars() {
		return getEditor().getEditorSite().getActionBars();
	}
	

	
	
	public void modelChanged() {
		if(!m_saving ) {
			Display display = m_shell.getDisplay();
			if (!display.isDisposed()) {
					// The notification may arrive off the UI thread, so the refresh is queued on
					// the display; disabling modify listeners stops the verify listeners from
					// checking checkout while fileChanged rewrites widgets, and finally turns them
					// back on even if fileChanged throws.
					display.asyncExec(new Runnable() {						
						public void run() {
							setEnabledModifyListeners(false);
							try {
								fileChanged();
							} finally {
								setEnabledModifyListeners(true);
							}
						}
						});
			}
		}
	}
	
	
	/**
	 * Subclasses reload their widgets from the model here; it runs on the UI thread with modify
	 * listeners disabled.
	 */
	public abstract void fileChanged();
	
	
	public void fileDeleted(){};
	
	public void modelInUse(boolean bBlocked) {};
	
	/**
	 * Returns a composite with a GridLayout that has the specified
	 * number of columns.
	 * 
	 * Also allows for overriding the margin_height, margin_width, and width_hint
	 * of the section composite being returned if necessary.
	 * 
	 * @param section the parent that you wish to make the widget-section for
	 * @param columns the number of columns for this composite
	 * @param marginh the margin height
	 * @param marginw the margin width
	 * @param width_hint the width hint; if not positive, the composite grabs excess horizontal space
	 * @return the widget-section composite
	 * 
	 */
	protected Composite getWidgetSection(Composite section, int columns, 
			int marginh, int marginw, int width_hint) {
		Composite widgetSection = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		layout.numColumns = columns;
		layout.makeColumnsEqualWidth = false;
		layout.marginHeight = marginh;
		layout.marginWidth = marginw;
		widgetSection.setLayout(layout);
		// Fills horizontally and centers vertically; with width_hint 0 or less the section grabs
		// extra width instead of using a fixed hint.
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
		if (width_hint > 0) {
			gd.widthHint = width_hint;
		}
		else {
			gd.grabExcessHorizontalSpace = true;
		}
		widgetSection.setLayoutData(gd);
		return widgetSection;
	}

	// Convenience overloads using the default margins.
	protected Composite getWidgetSection(Composite section, int columns) {
		// Uses 2-pixel margins and no width hint, so the section grabs extra width.
		return getWidgetSection(section, columns, 2, 2, 0);
	}
	
	protected Composite getWidgetSection(Composite section) {
		// Defaults to two columns with the same margins.
		return getWidgetSection(section, 2, 2, 2, 0);
	}
	
	
	protected boolean validateTIV(String TIV, String componentCode) {
		// Unlike getMaxTiv, the runtime here is built from the file, not its project.
		IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(getFile());
		return bseRuntime.validateTIV(TIV, componentCode);
	}
	
	
	protected boolean isDevMachine(){
		ProjectProperties l_properties = new ProjectProperties(getFile());
		return l_properties.isDevMachine();
	}

	public Listener getComboPageDirtyListener() {
		return comboPageDirtyListener;
	}

	
	public void messageNoPermission(String packageCode) {

		String message = "You have no permission to maintain Table Definitions for package " + packageCode;

		// Shown on the shell captured at construction; the dialog's result is not used.
		MessageDialog.openConfirm(m_shell, "Table Permission", message);
		
	}
	
	public String getPackage( String packageCode )
	{
		// Returns the first two characters as the package, e.g. "AB12" gives "AB"; a code of one
		// character or none is returned as is.
		if ( packageCode.length() > 1 )
			return packageCode.substring(0,2);
		else return packageCode;
	}

	public void logErrorMessage (ResponseMessage rspMessage, String origin)
	{
		// The origin string is used as the plugin id of the status; severity and code are both
		// ERROR, with message and exception taken from the response's fault status.
		IStatus status = new Status(IStatus.ERROR, origin, IStatus.ERROR, rspMessage.getFaultStatus().getMessage(),rspMessage.getFaultStatus().getException());
		FourglstudioUiPlugin.log( status );		
	}

	/**
	 * @return Returns the enabledModifyListeners.
	 */
	public boolean isEnabledModifyListeners() {
		return enabledModifyListeners;
	}
	
	/**
	 * @param enableListeners The enabledModifyListeners to set.
	 */
	public void setEnabledModifyListeners(boolean enableListeners) {
		enabledModifyListeners = enableListeners;
	}

	protected boolean isCheckedOut() {
		// Checks the file behind the TDE properties in the CM local registry, not the editor input
		// file from getFile.
		IFile l_file = getTDE().getTDEPropertiesFile().getFile();
		return CMFactory.createCMLocalRegistry(l_file).isCheckedout(l_file);
	}

}
