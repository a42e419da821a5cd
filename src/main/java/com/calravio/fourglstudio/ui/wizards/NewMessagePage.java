/*
 * Wizard page that collects a new message's code, description and severity, and decides whether
 * the wizard may finish. Every edit re-runs validatePage, which passes the code and description to
 * the owning NewSwComponentWizard and sets the page error message. The code field filters
 * keystrokes against the message-code domain. When that field loses focus, the page asks the CM
 * store whether a message with that code already exists. Two flags record whether that lookup ran
 * and what it found, and any edit to the code clears both.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.core.validation.ValidateMessage;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.ui.FourglstudioComboBox;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class NewMessagePage extends AbstractNewComponentPage implements Listener
{	
	private Group grpMessage;
	private Text txtMessageCode;
	private Text txtMessageDesc;
	private Combo cmbSeverity;
	private Composite composite;
	private FocusListener fc;
	private GridData gd;
	private VerifyListener vf;
	/**
	 * True when the last existence lookup found no message with the current code; it only counts
	 * while messageRead is true.
	 */
	private boolean validMessage;
	/**
	 * True once a lookup has run for the code now in the field; editing the code resets it so an
	 * old result is not reused.
	 */
	private boolean messageRead = false;
		
	protected NewMessagePage(IProject aProject) 
	{		
		super(FourglStudioFileExtensions.ComponentFileType.Message.getItemName(),"Message Properties","Create a new Message.", aProject);
	}

	public void createControl(Composite parent) 
	{
		composite = new Composite(parent, SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.makeColumnsEqualWidth = false;		
        composite.setLayout(compositeLayout);   
        GridData compGridData = new GridData();
        compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
        composite.setLayoutData(compGridData);
        
        addMessageGroup();
        // With an empty code, validatePage fails at one of its checks (the length check at the
        // latest), so the page starts incomplete.
        setPageComplete(validatePage());
        
		setControl(composite);
		// Add context help for the new message "dialog"
		if (composite != null)  
		{
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp (composite, "com.calravio.fourglstudio.help.NewMessagePage");
		}		
	}
	
	@Override
    public void setVisible(boolean visible)
    {
	    super.setVisible(visible);
	    if(visible) 
	    {
	    	// Puts the cursor in the code field each time the page is shown.
	    	txtMessageCode.setFocus();
	    }
    }
	
	private void addMessageGroup()
    {
		grpMessage = new Group(composite,SWT.NONE);
	    grpMessage.setText("Message");	   		         
		
        GridLayout gl = new GridLayout();
        gl.numColumns = 3;
        grpMessage.setLayout(gl);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.horizontalSpan = 2;
        grpMessage.setLayoutData(gd);
        addComponentCode(grpMessage);
        addComponentDescription(grpMessage);
        addSeverity(grpMessage);
    }
	
	private void addComponentCode(Composite composite)
	{
	    Label lb1 = new Label(composite,SWT.NONE);
	    lb1.setText("&Name:");
	    txtMessageCode = new Text(composite,SWT.BORDER | SWT.SINGLE);
	    // The field length is capped at the message-code domain's length, so the verify listener
	    // only judges content.
	    txtMessageCode.setTextLimit(IFourglStudioDomain.messageCode.getLength());
	    
	    txtMessageCode.addModifyListener(new ModifyListener()
	    {
	    	public void modifyText(ModifyEvent e)
	    	{
	    		// Clearing both flags hides any earlier "already exists" error until the field
	    		// loses focus again and a new lookup runs.
	    		setValidMessage(false);
	    		setMessageRead(false);
	    		NewMessagePage.this.setPageComplete(validatePage());
	    	}
	    });
	    
	    txtMessageCode.addVerifyListener(getVerifyListener());
	    txtMessageCode.addFocusListener(getFocusListener());
	    
   	    // The gd field is replaced for each control. Spanning two of the group's three columns
   	    // leaves the first column for the label.
   	    gd = new GridData(SWT.FILL,SWT.NONE,true,false);
	    gd.widthHint = 200;
	    gd.horizontalSpan = 2;
	    txtMessageCode.setLayoutData(gd);
	    	    
	}

	private void addComponentDescription(Composite composite)
	{
	    Label lb1 = new Label(composite,SWT.NONE);
	    lb1.setText("&Description:");
	    txtMessageDesc = new Text(composite,SWT.BORDER | SWT.SINGLE);
	    txtMessageDesc.setTextLimit(IFourglStudioDomain.messageDescription.getLength());
	    
	    txtMessageDesc.addModifyListener(new ModifyListener()
	    {
	    	public void modifyText(ModifyEvent e)
	    	{
	    		NewMessagePage.this.setPageComplete(validatePage());
	    	}	    
	    });
	    
   	    gd = new GridData(SWT.FILL,SWT.NONE,true,false);
	    gd.widthHint = 200;
	    gd.horizontalSpan = 2;
	    txtMessageDesc.setLayoutData(gd);	    
	}
	
	private void addSeverity(Composite composite)
	{
	    Label lb1 = new Label(composite,SWT.NONE);
	    lb1.setText("Message &Type:");
	    FourglstudioComboBox fcb = new FourglstudioComboBox(composite,FourglstudioEnums.ComboBoxType.MessageType,false,SWT.READ_ONLY);
	    cmbSeverity = (Combo) fcb.getFourglStudioCombo();
	    // Warning is shown as the default severity until the user picks another type.
	    cmbSeverity.setText(FourglstudioEnums.QuestionAndMessageSeverity.Warning.getItemDescription());
	    cmbSeverity.setToolTipText("Select a Message Type.");
	    cmbSeverity.addModifyListener(new ModifyListener()
	    {
	    	public void modifyText(ModifyEvent e)
	    	{
	    		NewMessagePage.this.setPageComplete(validatePage());
	    	}
	    });

   	    gd = new GridData(SWT.FILL,SWT.NONE,true,false);
	    gd.widthHint = 200;
	    gd.horizontalSpan = 2;
	    cmbSeverity.setLayoutData(gd);	    
	}
	
	private VerifyListener getVerifyListener()
	{
		// Built once and reused, so every attach shares one instance.
		if(vf == null)
		{
			vf=new VerifyListener ()
			{
				public void verifyText(VerifyEvent e)
				{
					VerifyText vt = new VerifyText();
					// Get the current string from the text control and add to it
					// the new string being entered
					e.doit = vt.matchesDomain(txtMessageCode.getText() + e.text,IFourglStudioDomain.messageCode);
				}
			};
		}

		return vf;
	}	
	
	private FocusListener getFocusListener()
	{
		if(fc == null)
		{
			fc = new FocusListener()
			{
				public void focusGained(FocusEvent e) {}
				public void focusLost(FocusEvent e)
				{
					// The lookup runs before validation so that validatePage sees fresh flags for
					// the code just entered.
					checkMessageExists();
					NewMessagePage.this.setPageComplete(validatePage());
				}
			};
		}

		return fc;
	}	

	private boolean validatePage()
	{
		// Clearing first means only the failing check, or the last problem set below, leaves a
		// message.
		setErrorMessage(null);
		// The values go to the wizard on every call, even when the page is invalid.
		getWizardPage().setComponentName(txtMessageCode.getText());
		getWizardPage().setComponentDescription(txtMessageDesc.getText());
				
		// Check for invalid component name
		if(!isValidComponentName(txtMessageCode.getText()))
		{
			return false;
		}
		
		// Check for invalid package name
		if(!isValidPackage(txtMessageCode.getText()))
		{
			return false;
		}
		
		// Codes of two characters or fewer fail without an error message: "AB" fails, "ABC"
		// passes.
		if(txtMessageCode.getText().length() <= 2)
		{
			return false;
		}
		
		// The duplicate error appears only after a lookup has run for the current code and found a
		// match.
		if(isMessageRead() && !isValidMessage())
		{
			setErrorMessage("Message " + txtMessageCode.getText() + " already exists");
			return false;
		}
		
		if(!isValidComponentDescription(txtMessageDesc.getText(),true))
		{
			return false;
		}

		// Description problems are shown through setProblemMarkers, and any problem at all keeps
		// the page incomplete.
		List<Problem> l_list = ValidateMessage.validateDescriptionAndGetResults(txtMessageDesc.getText(), ProblemOrigin.MessageDescription);
		setProblemMarkers(l_list);	
		
		if(l_list.size() > 0)
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Each MessageName or MessageDescription problem overwrites the error message, so the last one
	 * in the list is what shows. Problems of other origins are ignored.
	 */
	private void setProblemMarkers(List<Problem> problems)
	{ 
		Iterator it = problems.listIterator();
		while(it.hasNext())
		{
			Problem problem = (Problem)it.next();
			String problemText = problem.getProblemText();
			
			switch (problem.getProblemOrigin())
			{
    			case MessageName :
					setErrorMessage(problemText);
    			break;
    			case MessageDescription :
    				setErrorMessage(problemText);
    			break;
    			default:
    			break;

			}
		}
    }	

	/**
	 * Casts the page's wizard; this throws if the page is hosted by any other wizard type.
	 */
	private NewSwComponentWizard getWizardPage()
	{
		return (NewSwComponentWizard) getWizard();
	}
	
	
	/**
	 * Any event routed to this listener just revalidates the page.
	 */
	public void handleEvent(Event event)
	{
		setPageComplete(validatePage());
	}	
	
	private void checkMessageExists()
	{
		// Marks the lookup as done before querying; the branch below then sets validMessage from
		// the store result.
		setValidMessage(true);
		setMessageRead(true);
		
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		// Looks up a Message component with the current code in the project's CM store; a hit
		// marks the code as a duplicate.
		if(!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Message, txtMessageCode.getText(), true))
		{
			// This is a valid message.
			setValidMessage(true);
		}
		else
		{
			// This message already exists, so it is not valid.
			setValidMessage(false);
		}
	}		
	/**
	 * Scans the severity values for the one whose description equals the combo text and returns
	 * its item index. If none matches, it returns "".
	 */
	public String getMessageSeverity()
	{
		for (FourglstudioEnums.QuestionAndMessageSeverity svr : FourglstudioEnums.QuestionAndMessageSeverity.values()) 
		{
			if(svr.getItemDescription().equals(cmbSeverity.getText()))
			{
				return svr.getItemIndex();
			}
		}
		return "";
	}
	
	public boolean isValidMessage()
	{
		return validMessage;
	}

	public void setValidMessage(boolean validMessage)
	{
		this.validMessage = validMessage;
	}

	public boolean isMessageRead()
	{
		return messageRead;
	}
	
	public void setMessageRead(boolean messageRead)
	{
		this.messageRead = messageRead;
	}
}
