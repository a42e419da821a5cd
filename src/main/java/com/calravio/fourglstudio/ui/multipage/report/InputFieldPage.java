package com.calravio.fourglstudio.ui.multipage.report;

import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;

/**
 * This is the input field page for the multi-page form Problem Report editor.
 * The page contains:<p><ul>
 * <li>Input Fields
 * </ul><p>
 * <strong>This class uses an associated class</strong> {@link InputFieldSection}<strong>, which 
 * implements a section of the page containing the Input Fields section.</strong>
 */
public class InputFieldPage extends AbstractComponentFormPage 
{
//////////////////////
// Member Variables
//////////////////////
	
	/** The title of the page. */ 
	private final String TITLE = "Report";
	
	/** The DR_Report object associated with the editor (this page). */
	private DR_Report tdeReport;
	
	/** The input field section. */
	private InputFieldSection inputFieldSection;
	
//////////////////////
// Class Methods
//////////////////////
	
	/**
	 * Constructor for <code>InputFieldPage</code>.
	 *<p>
	 * The variable <code>tdeReport</code> is initialized with the editor's TDE,
	 * since in later methods it is convenient for direct access to the DR_Report object.
	 * 
 	 * @param inEditor the form descriptor to which this page is added
 	 * @param inStrID the unique identifier of this page
 	 * @param inStrTitle the displayed title
	 */
	public InputFieldPage(final FormEditor inEditor,
                      final String inStrID,
                      final String inStrTitle) {
      super(inEditor, inStrID, inStrTitle);
      // The cast requires the editor's TDE to be a DR_Report; any other type throws
      // ClassCastException here.
      tdeReport = (DR_Report)super.getTDE();
	}
	
	@Override
	protected void addParts(Composite parent, IManagedForm managedForm)
	{
	   // form and toolkit must be set before the section is built, since createInputFieldSection
	   // uses form.getBody().
	   super.form = managedForm.getForm();
	   super.toolkit = managedForm.getToolkit();
	   
	   //Show the AbstractComponent title in the top of the page.
	   super.form.setText(TITLE);
	   
	   // Create the sections in the page
	   createInputFieldSection(form.getBody());
	   
	   // Set values in the sections as laid out in the TDE
	   initPage();
	   
	   // Markers are set after initPage so they apply to the rows it has just added.
	   inputFieldSection.setProblemMarkers(getEditor().getProblems());
	}

	/////////////////////////////////////
   
   /**
    * Initializes (or reinitializes, if the report file has changed) the input fields
    * of the page, pulled out of the <code>DR_Report</code> TDE in memory.
    *<p>
    * As the method begins, it calls {@link #setEnabledModifyListeners(boolean)} to turn
    * <i>off</i> modify listeners so listeners do not react while the page is being set.
    * When it is done setting the data, it calls {@link #setEnabledModifyListeners(boolean)}
    * to turn <i>on</i> the listeners again so the program will react when the user types.
    */
   private void initPage() 
   {
      setEnabledModifyListeners(false); //gotta get rid of those pesky listeners when setting data
      // The section is null until addParts has run, so a fileChanged before that only toggles the
      // listeners.
      if ( inputFieldSection != null)
      {
	   	  // Rows are added in sort-sequence order and the grid is marked sorted.
	   	  // InputFieldDragListener only allows a drag while isGridSorted is true.
	   	  inputFieldSection.addInputFields( InputFieldSection.sortBySequence(tdeReport.getReportInputFields()), true );
		     inputFieldSection.setGridSorted(true);
		     
		}
      setEnabledModifyListeners(true); //ok, we set the data, now back to listenin

   }
	
   ///////////////////////////////////////
   
   /**
    * Creates the input field section that appears on this page.
    * @param aComposite the parent GUI composite object
    */
   private void createInputFieldSection(Composite aComposite)
   {
      // The section receives both the report's input field list and the report itself.
      inputFieldSection = new InputFieldSection(aComposite, tdeReport.getReportInputFields(), this, tdeReport); 
   }
   
   @Override
   public void fileChanged( ) {
	   // Reloads the rows from the in-memory TDE, reusing the same listener handling as the first
	   // load.
	   initPage();
   }
   
}
