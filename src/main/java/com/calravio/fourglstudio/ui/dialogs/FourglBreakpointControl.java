/*
 * Builds the SWT editor contents for a 4GL breakpoint, or for a file that has no breakpoint yet,
 * and writes the edited state back to the breakpoint. createContents lays out a location row, then
 * labels added by the subclass, then an Enabled checkbox and the subclass's own editor. doStore
 * first turns a file element into a breakpoint through createBreakpoint. It then applies the
 * checkbox, runs the subclass store step and tells the debug breakpoint manager that the
 * breakpoint changed. doStore reads the checkbox, so createContents must have run first.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class FourglBreakpointControl
{
	/**
	 * Dialog page that receives error messages through setErrorMessage.
	 */
	private DialogPage page = null;
	/**
	 * Either an AbstractFourglLineBreakpoint being edited or an IFile for a new one; doStore
	 * replaces a file with the breakpoint created for it.
	 */
	private IAdaptable owningElement = null;
	/**
	 * Created by createContents and read by storeEnabled, so it stays null until the contents
	 * exist.
	 */
	private Button enabledButton = null;

	public FourglBreakpointControl(DialogPage page, IAdaptable element)
	{
		this.page = page;
		owningElement = element;
	}
	
	protected IAdaptable getElement()
	{
		return owningElement;
	}
	
	protected void setElement(IAdaptable element)
	{
		owningElement = element;
	}
	
	protected DialogPage getPage()
	{
		return page;
	}
	
	protected void setErrorMessage(String message)
	{
		getPage().setErrorMessage(message);
	}

	/**
	 * The main composite has one column, and the label composite has two so that labels pair up as
	 * caption and value. An exception while building the checkbox or the editor is logged, and the
	 * partly built composite is still returned.
	 */
	public Control createContents(Composite parent)
	{
	    Composite mainComposite = createComposite(parent, 1);
	    
	    Composite labelComposite = createInformationLabels(mainComposite);
	    
	    createTypeSpecificInformationLabels(labelComposite);
	    
	    // isEnabled on the breakpoint can throw CoreException, so checkbox creation sits inside
	    // the try together with the subclass editor.
	    try
	    {
		    createEnabledButton(mainComposite);
		    createTypeSpecificEditor(mainComposite);
	    }
	    catch (Exception e)
	    {
	        FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, "Error creating watchpoint property page", e)); //$NON-NLS-1$
	    }
	
	    return mainComposite;
	}

	protected abstract void createTypeSpecificInformationLabels(Composite parent);
	
	protected abstract void createTypeSpecificEditor(Composite parent);
	
    /**
     * Adds the "Location:" caption and its value; the value stays an empty string when the element
     * is neither a line breakpoint nor a file.
     */
    private Composite createInformationLabels(Composite parent)
    {
		String location = "";
		
	    Composite labelComposite = createComposite(parent, 2);
					
	    createLabel(labelComposite, "Location: ");
	    
	    // For an existing breakpoint the location is the workspace path of the resource its marker
	    // is attached to.
	    if(getElement() instanceof AbstractFourglLineBreakpoint)
	    {
	        AbstractFourglLineBreakpoint breakpoint = (AbstractFourglLineBreakpoint)getElement();
	        
	        location = breakpoint.getMarker().getResource().getFullPath().toString();
	    }
	    
	    if(getElement() instanceof IFile)
	    {
	        location = ((IFile)getElement()).getFullPath().toString();
	    }
	    
		createLabel(labelComposite, location);
		
		return labelComposite;
    }
    
    /**
     * An existing breakpoint shows its current enabled state, while any other element, such as a
     * file for a new breakpoint, starts checked.
     */
    private void createEnabledButton(Composite parent) throws CoreException
    {
	    enabledButton= createCheckButton(parent, "Enabled");
	    if (getElement() instanceof AbstractFourglLineBreakpoint)
	    {
		    enabledButton.setSelection(((AbstractFourglLineBreakpoint)getElement()).isEnabled());
	    }
	   else
	    {
		    enabledButton.setSelection(true);	    
	    }
    }
        
	/**
	 * Margins are zero so that nested composites line up with the edges of their parent; each
	 * composite fills the available width.
	 */
	protected Composite createComposite(Composite parent, int numColumns)
	{
		// Create composite
		Composite composit = new Composite(parent, SWT.NONE);
		composit.setFont(parent.getFont());
	
		// GridLayout
		GridLayout layout = new GridLayout();
		layout.numColumns = numColumns;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composit.setLayout(layout);
	
		// GridData
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		composit.setLayoutData(data);
		return composit;
	}
	
	protected Button createRadioButton(Composite parent, String text)
	{
		Button button = new Button(parent, SWT.RADIO | SWT.LEFT);
		button.setText(text);
		button.setFont(parent.getFont());
		GridData gd = new GridData();
		button.setLayoutData(gd);
		return button;
	}
	
	protected Label createLabel(Composite parent, String text)
	{
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(parent.getFont());
		GridData gd = new GridData();
		label.setLayoutData(gd);
		return label;
	}
	
	/**
	 * Wraps the field in its own two-column composite and returns only the Text, so the caller
	 * never sees the wrapper.
	 */
	protected Text createText(Composite parent, String initialValue)
	{
		Composite textComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		textComposite.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		textComposite.setLayoutData(gd);
		textComposite.setFont(parent.getFont());
		Text text = new Text(textComposite, SWT.SINGLE | SWT.BORDER);
		text.setText(initialValue);
		text.setFont(parent.getFont());
		gd = new GridData(GridData.FILL_HORIZONTAL);
		text.setLayoutData(gd);
		return text;
	}
	
	protected Button createCheckButton(Composite parent, String text)
	{
		Button button = new Button(parent, SWT.CHECK | SWT.LEFT);
		button.setText(text);
		button.setFont(parent.getFont());
		GridData gd = new GridData();
		button.setLayoutData(gd);
		return button;
	}

    /**
     * Called by doStore when the element is a file; returning null makes doStore store nothing.
     */
    protected abstract AbstractFourglLineBreakpoint createBreakpoint(IFile file);
    
	public void doStore() throws CoreException
	{
        AbstractFourglLineBreakpoint breakpoint = null;

        
        // After this replacement the element is the breakpoint itself, so a second doStore updates
        // it instead of creating another one.
        if(getElement() instanceof IFile)
        {
            AbstractFourglLineBreakpoint bp = createBreakpoint((IFile)getElement());
            setElement(bp);
        }
	    
        if(getElement() instanceof AbstractFourglLineBreakpoint)
        {
            breakpoint = (AbstractFourglLineBreakpoint)getElement();
        }
        
        // Stays null when the element is of neither type or createBreakpoint returned null; the
        // store is then skipped entirely.
        if(breakpoint != null)
        {
			storeEnabled(breakpoint);
			
		    doTypeSpecificStore();
			
			// Fired last, so listeners see both the enabled state and the subclass changes.
			DebugPlugin.getDefault().getBreakpointManager().fireBreakpointChanged(breakpoint);
		}
	}

	/**
	 * Runs after the enabled state is set and before the change notification is fired.
	 */
	protected abstract void doTypeSpecificStore() throws CoreException;

	private void storeEnabled(AbstractFourglLineBreakpoint breakpoint) throws CoreException
	{
		breakpoint.setEnabled(enabledButton.getSelection());	
	}
}
