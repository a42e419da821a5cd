/*
 * A check-in dialog that asks for a revision comment for one resource. The constructor picks the
 * starting text. That is the resource's stored revision documentation, or the current task's
 * documentation when there is none. If the stored text is an unfilled template with every section
 * present, the template is filled with the task documentation, user name and task name.
 * createContents loads that text into the editor. A modify listener then tracks the text and
 * enables OK only while it is non-empty. After the dialog closes, callers read getComment and
 * useSameComment.
 */
package com.calravio.fourglcm.ui.dialogs;

import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.IProjectProperties;
import com.calravio.projectserver.ui.internal.UserObject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Query dialog that asks user for a revision comment
 * at the check-in action.
 */
public class RevisionTextDialog extends Dialog
{

	/*
	 * Template for revision text
	 */
	private static final String TEMPLATE_FILL 				= "(Fill this in)";

	/**
	 * Each *_TOT constant is its section header followed by its placeholder. The splicing code
	 * skips the length of the *_TOT constant, so the placeholder is dropped and the header is
	 * kept.
	 */
	private static final String TEMPLATE_START				= "Problem Description (Customer terms)\n";
	private static final String TEMPLATE_TECH_DESCR			= "Problem Description (Technical terms)\n-------------------------------------\n";
	private static final String TEMPLATE_TECH_DESCR_TOT		= "Problem Description (Technical terms)\n-------------------------------------\n(Fill this in)";
	/**
	 * Both header spellings are accepted, and either one marks the author section.
	 */
	private static final String TEMPLATE_AUTHOR1			= "Authors(s)\n----------\n";
	private static final String TEMPLATE_AUTHOR2			= "Author(s)\n----------\n";
	private static final String TEMPLATE_SCOPUS_DESCR 		= "Scopus Solution Nr\n------------------\n";
	private static final String TEMPLATE_SCOPUS_FILL		= "xxxxx";
	private static final String TEMPLATE_SCOPUS_TOT			= "Scopus Solution Nr\n------------------\nxxxxx";
	private static final String TEMPLATE_AUTHOR_TOT1		= "Authors(s)\n----------\n(Fill this in)";
	private static final String TEMPLATE_AUTHOR_TOT2		= "Author(s)\n----------\n(Fill this in)";
	private static final String TEMPLATE_END				= "Comments\n--------\n(Fill this in)";

	/**
	 * Resolved once when the class loads and shared by every dialog instance.
	 */
	private static final String USER_NAME					= UserObject.getUserInfo().getUserName();

//===================================================================

	private String m_defaultRevisionText;
	/**
	 * When true, createDialogArea adds the "use for all selected components" checkbox.
	 */
	private boolean m_multiple;
	/**
	 * Changed only by that checkbox, so it stays false when the checkbox is not shown.
	 */
	private boolean m_sameComment = false;

	/**
	 * Holds the text last seen by the modify listener, and getComment returns it.
	 */
	private String m_text;
	private String m_header = "Check In comment for '";
	private IProjectProperties m_properties;

	/**
	 * Stays null until createContents runs, and the modify listener ignores edits until then.
	 */
	private Button m_button_OK;
	private Text m_textControl = null;

//===================================================================
	public RevisionTextDialog(Shell a_parentShell, IResource resource, boolean askMultiple, IProjectProperties properties)
	{
		super(a_parentShell);
		m_multiple = askMultiple;

		// For a resource named main.4gl, the title becomes "Check In comment for 'main.4gl'".
		m_header += resource.getName() + "'";
		m_defaultRevisionText = getComponentRevisionText(resource);
		// Must be assigned before getActivityDocumentation or getFilledTemplate run below, because
		// both read it.
		m_properties = properties;

		// If there is no revision text yet, use the activity documentation
		if (m_defaultRevisionText == null || 0 == m_defaultRevisionText.length())
			m_defaultRevisionText = getActivityDocumentation();
		else if (m_defaultRevisionText.startsWith(TEMPLATE_START))
		{
			// Locate the template sections that still need to be filled in
			int indxStart = m_defaultRevisionText.indexOf(TEMPLATE_START);
			// Each search starts at the previous section's index, so sections are expected in
			// template order. A missing section yields -1, and indexOf treats a negative start as
			// 0. The check below then rejects the template.
			int indxTechDescr = m_defaultRevisionText.indexOf(TEMPLATE_TECH_DESCR_TOT,indxStart);
			int indxAuthor = m_defaultRevisionText.indexOf(TEMPLATE_AUTHOR_TOT1,indxTechDescr);
			if (indxAuthor < 0)
			    indxAuthor = m_defaultRevisionText.indexOf(TEMPLATE_AUTHOR_TOT2,indxTechDescr);
			int indxScopus = m_defaultRevisionText.indexOf(TEMPLATE_SCOPUS_TOT,indxTechDescr);
			int indxEnd = m_defaultRevisionText.indexOf(TEMPLATE_END,indxAuthor);

			// If any of the sections on this template is missing
			// -> do not fill in this template
			if (((indxStart >= 0) && (indxTechDescr >= 0) && (indxAuthor >= 0) &&
				 (indxScopus >= 0)&& (indxEnd >= 0)))
				m_defaultRevisionText = getFilledTemplate(m_defaultRevisionText);
		}

	}

//===================================================================
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
	 */
	public Control createContents(Composite a_parent)
	{
		// The base implementation builds the dialog area and the button bar, so the text control
		// and the OK button exist after this call.
		Control control = super.createContents(a_parent);
		// The OK button is fetched before the default text is loaded. The modify listener can then
		// set OK's enabled state for that text.
		m_button_OK = getButton(IDialogConstants.OK_ID);

		if (a_parent != null)
		{
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(control, "com.calravio.fourglstudio.help." + "RevisionTextDialog");
		}

		// Now do the load
		m_textControl.setText(m_defaultRevisionText);

		return control;
	}

//===================================================================
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite a_parent)
	{
		getShell().setText(m_header);
		getShell().setImage(FourglstudioUiPlugin.IMAGE_CHECK_IN);

		Composite composite = new Composite(a_parent, SWT.NONE);
		composite.setLayout(new GridLayout(1,true));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label label = new Label(composite, SWT.NONE);
		label.setText ("&Comment:");

		// A multi-line editor with both scrollbars, sized by the width and height hints below.
		m_textControl = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 370;
		data.heightHint = 175;
		m_textControl.setLayoutData(data);
		m_textControl.selectAll();
		m_textControl.addModifyListener (
			new ModifyListener() {
				public void modifyText (ModifyEvent a_e) {
					if ( m_button_OK != null ) {
						m_text = m_textControl.getText();
						// An empty comment disables OK, so the dialog cannot be confirmed with a
						// blank comment.
						if ( m_text.length() == 0 ) {
							m_button_OK.setEnabled(false);
						} else {
							m_button_OK.setEnabled(true);
						}
					}
				}
			}
		);

		if (m_multiple)
		{
			Button checkButton = new Button(composite,SWT.CHECK);
			checkButton.setText("Use this comment for &all selected components");

			checkButton.addSelectionListener(new SelectionListener()
			{
			    public void widgetDefaultSelected(SelectionEvent a_e)
			    {
			    }
			    public void widgetSelected(SelectionEvent a_e)
			    {
			        // Reads the checkbox state on every toggle, so unchecking resets the flag to
			        // false.
			        m_sameComment = ((Button)a_e.getSource()).getSelection();
			    }
			});
		}

		return composite;
	}

//===================================================================
	public String getComment()
	{
		return m_text;
	}

	public boolean useSameComment()
	{
		return m_sameComment;
	}

	private String getComponentRevisionText(IResource resource)
	{
		// Only files have properties here. Other resources return null, which makes the
		// constructor fall back to the task documentation.
		if (resource instanceof IFile)
		{
			try
			{
				TDEFactory tdeFactory = new TDEFactory();
				TDEProperties tdeProperties = tdeFactory.getTDEProperties((IFile)resource);
				return  tdeProperties.Version.documentation;
			}
			catch (Exception e)
			{
				// Any failure while reading the properties counts as having no revision text.
				return null;
			}
		}
		else
			return null;
	}

	private String getFilledTemplate(String emptyTemplate)
	{
		/*
		 * Replace the placeholders with the activity documentation,
		 * the user name and the activity name
		 */
		int indxTech = emptyTemplate.indexOf(TEMPLATE_TECH_DESCR);
		// Keeps everything up to the end of the technical header and inserts the task
		// documentation. It then resumes after the header plus the 14-character "(Fill this in)".
		emptyTemplate = emptyTemplate.substring(0,indxTech+TEMPLATE_TECH_DESCR.length()) +
						getActivityDocumentation() +
						emptyTemplate.substring(indxTech+TEMPLATE_TECH_DESCR_TOT.length());
		
		int indxAuthor1 = emptyTemplate.indexOf(TEMPLATE_AUTHOR1);
		// The template starts with the customer section, so a header found here is past position
		// 0. When the first spelling is absent, the second spelling is used.
		if (indxAuthor1 > 0)
		  emptyTemplate = emptyTemplate.substring(0,indxAuthor1+TEMPLATE_AUTHOR1.length()) +
	    	USER_NAME +
	    	emptyTemplate.substring(indxAuthor1+TEMPLATE_AUTHOR_TOT1.length());
		else
		{
		  int indxAuthor2 = emptyTemplate.indexOf(TEMPLATE_AUTHOR2);
          emptyTemplate = emptyTemplate.substring(0,indxAuthor2+TEMPLATE_AUTHOR2.length()) +
            USER_NAME +
            emptyTemplate.substring(indxAuthor2+TEMPLATE_AUTHOR_TOT2.length());
		}
		  
        int indxScopus = emptyTemplate.indexOf(TEMPLATE_SCOPUS_DESCR);
        // The Scopus header is 38 characters and its _TOT form is 43. So the 5-character "xxxxx"
        // after the header is replaced by the activity name.
        emptyTemplate = emptyTemplate.substring(0,indxScopus+TEMPLATE_SCOPUS_DESCR.length()) +
        	getActivityName() +
        	emptyTemplate.substring(indxScopus+TEMPLATE_SCOPUS_TOT.length());

		return emptyTemplate;
	}

	private String getActivityDocumentation()
	{
		return m_properties.getTaskDocumentation();
	}
	
	private String getActivityName()
	{
		// For task "Fix123" in project "Core", this returns "Fix123 [Core]".
		return m_properties.getTaskName() + " [" + m_properties.getProjectName() + "]";
	}
	   

} // end of RevisionTextDialog
