package com.calravio.fourglstudio.ui.multipage.question;

import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractFourglEditor;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

/**
 * This is the implementation of the multi-page form editor for Problem Questions,
 * the <code>QuestionEditor</code>. It extends {@link AbstractFourglEditor}.
 */
public class QuestionEditor extends AbstractFourglEditor 
{
   /** Prefix for logged error messages */
   private final String CLASS_NAME = "QuestionEditor";
   
   /** The ID and text of the question page in the editor */
   private final String PAGE_ID_QUESTION = "General", 
                        PAGE_DESC_QUESTION = "O&verview";
   
   /** The first page of the multipage editor */
   private QuestionPage questionPage;

//////////////////////
// Class Methods
//////////////////////
   
   /**
    * Constructor for {@link QuestionEditor}
    */
   public QuestionEditor() 
   {
      super("com.calravio.fourglstudio.help.QuestionEditor");
   }

   /**
    * Creates pages for the multi-page editor
    */
   protected void addPages() 
   {
      // If addTDEPage throws, the question page stays added, the error is logged with the class
      // name as prefix, and setDefaultPage still runs below.
      try {
         questionPage = new QuestionPage(this, 
                                      PAGE_ID_QUESTION,
                                      PAGE_DESC_QUESTION); 
         
         addPage(questionPage);
         
         super.addTDEPage();
      } catch (CoreException e) {
         FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.ui", 0, CLASS_NAME + ": " + e.getMessage(), e)); 
      }

      setDefaultPage();
   }
   
   /**
    * Validates the TDE and, if there are problems, activates the page of the first one.
    */
   protected void setDefaultPage()
   {
      validateTDE();
      List<Problem> problems = super.getProblems();
      // With no problems, no page is activated here and the editor keeps its current page.
      if (problems.size()>0)
      {
         Problem problem = problems.get(0);
         // Both branches select the question page, so whatever the origin of the first problem,
         // the question page is the one activated.
         switch (problem.getProblemOrigin())
         {
            case QuestionName:
               setActivePage(PAGE_ID_QUESTION);
               break;
            default:
               setActivePage(PAGE_ID_QUESTION);
               break;
         }
      }
   }
   
}
