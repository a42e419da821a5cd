/*
 * Computes folding regions for the script editor on a daemon thread and applies them as projection
 * annotations on the UI thread. Because it listens to workbench perspective events, moving to the
 * debug perspective clears every annotation and activating or changing the develop perspective
 * starts a new folding pass. Each pass first reads the folding preferences, then collects
 * Positions for functions, sections, comment runs and macros into mPositionlist. It hands a set
 * copy of them to updateFoldingRegions, which keeps matching annotations, deletes stale ones and
 * adds new ones. The helpers read mDocument and mPositionlist, which run() sets, so they only work
 * during a pass.
 */
package com.calravio.fourglstudio.ui.script.folding;

import com.calravio.fourglstudio.core.ast.ASTNode;
import com.calravio.fourglstudio.core.ast.model.CommentLine;
import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.ast.model.FourglSection;
import com.calravio.fourglstudio.core.ast.model.IUpdater;
import com.calravio.fourglstudio.core.ast.model.ParserASTModel;
import com.calravio.fourglstudio.ui.script.ScriptEditor;
import com.calravio.fourglstudio.ui.script.preferences.Folding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class FoldingProvider implements Runnable, IUpdater, IPerspectiveListener
{
	/**
	 * Volatile so that stop(), called from another thread, sees the latest thread reference.
	 */
	private volatile Thread foldingThread;
	private ScriptEditor mEditor;
	private ParserASTModel model = null;
	ArrayList<Position> mPositionlist=null;
	/**
	 * Never reassigned in this class, so argument lists are always eligible for folding.
	 */
	private boolean mShowArguments = true;
	/**
	 * Read later by the UI-thread runnable, after run() has set it for the current pass.
	 */
	private boolean mCollapseAll;
	private IDocument mDocument;
	
	private IWorkbenchWindow fWindow;
	
	
	/**
	 * Registers with the editor's model and with the window that is active at construction.
	 * fWindow is dereferenced without a null check, so an active workbench window is required
	 * here.
	 */
	public FoldingProvider(ScriptEditor editor)
	{
		mEditor = editor;
		if(mEditor != null)
		{
			model = editor.getModel();
			model.addModelListener( this);
		}
		fWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		fWindow.addPerspectiveListener(this);
	
	}

	/**
	 * Unregisters both listeners and interrupts the folding thread. An interrupt during the sleep
	 * in run() raises an exception that is swallowed, so the pass ends.
	 */
	public void dispose()
	{
		mEditor = null;
		if(model != null )
		{
			model.removeModelListener(this);
			model = null;
		}
		
		fWindow.removePerspectiveListener(this);
		mPositionlist = null;
		mDocument = null;
		stop();
	}

	/**
	 * Each call creates a new thread and does not interrupt one that is already running;
	 * foldingThread only keeps the newest.
	 */
	public void start()
	{
	
		Folding fPage  = new Folding();
		if(!fPage.follding())
			return;		
		
		IWorkbenchPage page = fWindow.getActivePage();
		if ( page != null )
		{
		    IPerspectiveDescriptor descriptor = fWindow.getActivePage().getPerspective();
		    if(!(descriptor.getId().equalsIgnoreCase("org.eclipse.debug.ui.DebugPerspective")))
		    {
				foldingThread  = new Thread( this ); 
				foldingThread.setName("Folding  Provider");
				foldingThread.setDaemon(true);
				foldingThread.start();
		    }
		}
	}

	public void stop()
	{
		Thread kill = foldingThread;
		if(kill != null)
			kill.interrupt() ;
		foldingThread = null;
	}	
	
	
	/**
	 * Returns early when folding is disabled, when there is no editor, model or document, or when
	 * the editor has no projection support.
	 */
	public void run()
	{
		try
		{
			
			Folding page = new Folding();
			if(!page.follding())
				return;			
			
			mDocument = getDocument();
			if(mEditor == null || model == null || mDocument==null)
				return;
			
			Thread.sleep(900); // wait before folding so the document reflects the latest update
								   	
			ProjectionAnnotationModel prjAModel
				= (ProjectionAnnotationModel) mEditor.getAdapter(ProjectionAnnotationModel.class);
			
			if(prjAModel == null)
			{
				return;
			}
			mCollapseAll = page.collapse();
			mPositionlist = new ArrayList<Position>();
			if(page.foldFunctions())
				foldingFunctions(model.getFunctions());
			if(page.foldSection())
				foldingSections(model.getSections());
			if(page.foldHeader())
				foldingHeader(getHeaderLines());
			if(page.foldMacros())
				foldingMacros();
			
			// JFace Position equality compares offset, length and the deleted flag. Duplicate
			// regions therefore merge, and computeDifferences can match existing annotations by
			// value.
			Set<Position> currentRegions = new HashSet<Position>(); 
			currentRegions.addAll(mPositionlist);
			updateFoldingRegions(prjAModel,currentRegions);
			
			page = null;
			prjAModel = null;
			// Clearing the list is safe because the UI runnable works on the separate
			// currentRegions set.
			mPositionlist = null;
		
		}catch(Exception e){}
	}


	private IDocument getDocument()
	{
		if(mEditor !=null) 
		{
			return mEditor.getDocumentProvider().getDocument(mEditor.getEditorInput());
		}
		return null;
	}
	
	/**
	 * Keeps only whole-line comments, in the model's order, which foldingHeader relies on to
	 * detect consecutive lines.
	 */
	public ArrayList<CommentLine> getHeaderLines()
	{
		ArrayList<CommentLine> headers = new ArrayList<CommentLine>(1);
		for(CommentLine line: model.getCommentLines())
		{ 
			if(!line.isInLineComment())
				headers.add(line);
		}	
	
		return headers;
	}
	
	/**
	 * Folds runs of comment lines (not inline comments) on consecutive lines.
	 * At least two connected lines are needed for a fold.
	 */
	private void foldingHeader(ArrayList<CommentLine> lines)
	{

		try
		{
			
		 	boolean bMatch = false;
		 	int iCurrentLine=-1,iNextLine=-1;
		 	int lOffset=-1,lNextOffset=-1;
		 	int iPreviousEndPos = -1;
		 	int iCurrentPos=-1,iNextPos=-1,iStartPos=-1,iEndPos=-1;
		 	int iEndOffset=-1;  
		 	
		 	for(iCurrentPos=0;iCurrentPos<lines.size();iCurrentPos++)
		 	{
		 		lOffset = lines.get(iCurrentPos).getOffset();
		 		iCurrentLine = mDocument.getLineOfOffset(lOffset)+1;
		 		iNextPos = iCurrentPos+1;
		 		if(!bMatch)
		 			iStartPos = lines.get(iCurrentPos).getOffset();
		 		if(iNextPos<lines.size())
		 		{
		 			lNextOffset= lines.get(iNextPos).getOffset(); 				
		 			iNextLine = mDocument.getLineOfOffset(lNextOffset)+1;
		 			if(iNextLine== (iCurrentLine+1))
		 			{
		 				iEndOffset = mDocument.getLineOffset(iNextLine-1);
		 				// getLineLength includes the line delimiter, so the region ends after the
		 				// newline of the last comment line.
		 				iEndPos = iEndOffset+mDocument.getLineLength(iNextLine-1);
		 				bMatch = true;
		 			}
		 			else
		 			{
		 				if(bMatch)
		 					mPositionlist.add(new Position(iStartPos,(iPreviousEndPos-iStartPos)));
		 				bMatch = false;
		 				iEndPos = -1;
		 			}
		 		}else 
		 		{
		 			if(bMatch)
		 				mPositionlist.add(new Position(iStartPos,(iPreviousEndPos-iStartPos)));
		 			bMatch = false;
		 			iEndPos = -1;
		 		}
		 		// The end is remembered because, when the chain breaks, iEndPos has already been
		 		// reset to -1.
		 		iPreviousEndPos = iEndPos;
		 	}
		}catch(Exception e){}
	 }	

	/**
	 * Only positive offsets and lengths are considered, so an item at offset 0 is never folded.
	 */
	private void foldingFunctions(ArrayList<FourglFunction> aFunctions)
	 {
		int lLastLineNr=-1,lLastLineArgNr=-1,lLineArgNr=-1,lLastLineOffset=-1,lLenghtLine=-1,lLengthFolding=-1,lLineNr=-1;
	 	
		for(FourglFunction lFunction : aFunctions)
	 	{
	 	
			if(lFunction.getBodyOffset()>0 && lFunction.getLenght() > 0)
			{
				try
				{
					lLastLineNr = mDocument.getLineOfOffset(lFunction.getBodyOffset()+lFunction.getLenght());
					lLastLineOffset = mDocument.getLineOffset(lLastLineNr);
					lLenghtLine = mDocument.getLineLength(lLastLineNr);
					// Extends the body fold to the end of the line containing its last offset.
					// Example: body at 100 with length 50 ends at 150 on a line that starts at 140
					// and has length 20. The fold length is 20+140-100=60.
					lLengthFolding = lLenghtLine+lLastLineOffset-lFunction.getBodyOffset();
					mPositionlist.add(new Position(lFunction.getBodyOffset(),lLengthFolding));
				}catch(Exception e){
					         // If the offset is out of range, falls back to the raw body extent.
					         mPositionlist.add(new Position(lFunction.getBodyOffset(),lFunction.getLenght()));
				}
			}
				
			if(mShowArguments && lFunction.getArgumentOffset()>0 && lFunction.getArgumentLenght() > 0)
			{
				try
				{
					lLastLineArgNr = mDocument.getLineOfOffset(lFunction.getArgumentOffset()+lFunction.getArgumentLenght());
					lLineNr = mDocument.getLineOfOffset(lFunction.getBodyOffset());
					lLineArgNr = mDocument.getLineOfOffset(lFunction.getArgumentOffset());
					// Folds arguments only when their last line differs from both the body's first
					// line and the arguments' first line, which means the list spans lines.
					if(!(lLastLineArgNr == lLineNr || lLastLineArgNr == lLineArgNr))
					{
						lLastLineOffset = mDocument.getLineOffset(lLastLineArgNr);
						lLenghtLine = mDocument.getLineLength(lLastLineArgNr);
						lLengthFolding = lLenghtLine+lLastLineOffset-lFunction.getArgumentOffset();
						mPositionlist.add(new Position(lFunction.getArgumentOffset(),lLengthFolding));
					}	
				}catch(Exception e){
					mPositionlist.add(new Position(lFunction.getArgumentOffset(),lFunction.getArgumentLenght())); 
				}	
			}
	 	}	
	
	 }

	private void foldingSections(List<FourglSection> aFourglSections)
	{
		try
		{
			for(int i=0; i<aFourglSections.size();i++)
			{
				// A top-level section folds only when it has a label offset, but its children are
				// folded unconditionally. Any exception ends the loop, so later sections get no
				// folds.
				if(aFourglSections.get(i).GetLabelOffset() != -1)
				{
					int lOffset = aFourglSections.get(i).getNameOffset();
					int lLenght = aFourglSections.get(i).getLenght();
					mPositionlist.add(new Position( lOffset, lLenght));
				}
				List<ASTNode> lSubSections =  aFourglSections.get(i).getChildren();
				for(int index=0; index<lSubSections.size();index++)
				{
					int lOffset = ((FourglSection)lSubSections.get(index)).getNameOffset();
					int lLenght = ((FourglSection)lSubSections.get(index)).getLenght();
					mPositionlist.add(new Position( lOffset, lLenght));
				}
			}
		}
		catch(Exception e){ e.printStackTrace() ;}
	}
	
	/**
	 * Annotation changes run on the UI thread through asyncExec. Deletions must be computed first,
	 * because computeDifferences removes the kept positions from currentRegions and leaves only
	 * the additions.
	 */
	private void updateFoldingRegions(final ProjectionAnnotationModel model,final Set<Position> currentRegions)
	{
		Display d=mEditor.getSite().getShell().getDisplay();
		d.asyncExec (
				new Runnable() 
				{
					public void run() 
					{
						try
						{
							Annotation[] deletions = computeDifferences(model, currentRegions);
							Map<ProjectionAnnotation,Position> additionsMap = new HashMap<ProjectionAnnotation,Position>(); 						
							Iterator<Position> iter =  currentRegions.iterator();
							while (iter.hasNext())
							{
								ProjectionAnnotation lProjectAnnotation = new ProjectionAnnotation();
								if(mCollapseAll)
								{
									// Only new annotations follow the collapse preference; kept
									// annotations keep their current state.
									lProjectAnnotation.markCollapsed();
								}
								additionsMap.put(lProjectAnnotation, iter.next());
							}
							if(deletions.length!=0 || additionsMap.size()!=0)
							{
								model.modifyAnnotations(deletions, additionsMap, new Annotation[] {});
							}
						} catch (Exception e) 
						{
							e.printStackTrace();
						}	
					}
				}
			) ;		
	}
	
	/**
	 * Mutates current: positions already covered by an annotation are removed from it. Annotations
	 * whose position is no longer wanted are returned for deletion.
	 */
	private Annotation[] computeDifferences(ProjectionAnnotationModel model,Set current)
	{
		try
		{
			List<Object> deletions=new ArrayList<Object>();
		 	for (Iterator iter= model.getAnnotationIterator();iter.hasNext();)
			{
				Object annotation =  iter.next();
		 		if (annotation instanceof ProjectionAnnotation)
				{
		 			Position position = model.getPosition ( (ProjectionAnnotation) annotation ) ;
					if (current.contains(position))
					{
						current.remove(position);
					} else
					{
						deletions.add(annotation);
					}
		 		}
		 	}
		 	return (Annotation[]) deletions.toArray(new Annotation[deletions.size()]);
		}catch(Exception e){
	 			e.printStackTrace();
		}
		return null;
	}	

	public void foldingMacros()
	{
		try
		{
			boolean bMatch = false,bEndOfFile=false; 
			
			int[] defLines = offsetToLineNumber(getAllDefines());
			int[] bodyLines = offsetToLineNumber(getAllMacroBodies());
					
			int nextIndex =-1,lastBodyLine=-1,maxLineNr =-1;
			
			if(defLines ==null)
				return;
			for(int index=0;index<defLines.length;index++)
			{
				nextIndex = index+1;
				int minLineNr = defLines[index];				
				if(nextIndex<defLines.length)
					maxLineNr = defLines[nextIndex];
				else
				{
					maxLineNr = mDocument.getNumberOfLines();
					bEndOfFile = true;
				}
				bMatch = false;
				
				for(int i=0; i<bodyLines.length; i++)
				{
					int bodyLine = bodyLines[i];
					
					// lastBodyLine is not reset per define, so a body line already used by an
					// earlier define cannot be claimed again.
					if(minLineNr<bodyLine && bodyLine<maxLineNr &&
					   lastBodyLine<bodyLine)
					{
						lastBodyLine = bodyLine;
						bMatch = true;
					}
					
					// The last define's window is open at its top, so this also accepts a body on
					// the final line.
					if(bEndOfFile && (minLineNr<bodyLine && bodyLine==maxLineNr) )
					{
						lastBodyLine = bodyLine;
						bMatch = true;
					}
						
				}
				
				if(bMatch)
				{
					// Subtracting 1 converts back to the zero-based lines that IDocument expects.
					int lineOffset = mDocument.getLineOffset(lastBodyLine-1);
					int maxOffset = lineOffset+mDocument.getLineLength(lastBodyLine-1);
					int minOffset = mDocument.getLineOffset(minLineNr-1);
					mPositionlist.add(new Position(minOffset,(maxOffset-minOffset))); 			
				}
			}
		}catch(Exception e){}
	}
	
	
	/**
	 * Converts offsets to 1-based line numbers, returning null for null input or if any offset is
	 * out of range.
	 */
	private int[] offsetToLineNumber(int[] offSets)
	{
		try
		{
			int i=0;
			if(offSets == null)
				return null;
			
			int[] lines = new int[offSets.length];  
			for(int offset: offSets)
				lines[i++] = mDocument.getLineOfOffset(offset)+1;
			return lines;
		}catch(BadLocationException e){} 
		return null;
	}	

	/**
	 * Returns the start offset of each macro body in the model's order, or null when the model has
	 * no list.
	 */
	public int[] getAllMacroBodies()
	{
		int i=0;
		
		if(model.getMacroBodies() == null)
			return null;
		
		int[] lines = new int[model.getMacroBodies().size()];
		for (FourglSection section: model.getMacroBodies())
		{
			int lOffset = section.GetOffset();
			lines[i++] = lOffset;
		}
		return lines;
	}

	public int[] getAllDefines()
	{
		int i=0;
		
		if(model.getDefines() ==null)
			return null;
		
		int[] defines = new int[model.getDefines().size()];
		for (FourglSection section: model.getDefines())
		{
			int lOffset = section.GetOffset();
			defines[i++] = lOffset;
		}
		return defines;
	}	

	
	/**
	 * The debug perspective clears all folds, and the develop perspective starts a new pass. Any
	 * other perspective leaves folding as it is.
	 */
	public void perspectiveActivated(IWorkbenchPage a_page,IPerspectiveDescriptor a_perspective) 
	{
		if((a_perspective.getId().equalsIgnoreCase("org.eclipse.debug.ui.DebugPerspective")))
		{
			ProjectionAnnotationModel prjAModel = (ProjectionAnnotationModel) mEditor.getAdapter(ProjectionAnnotationModel.class);
			if(prjAModel != null)
				prjAModel.removeAllAnnotations();
		}else if((a_perspective.getId().equalsIgnoreCase("com.calravio.fourglstudio.develop")))
		{			
			start();
		} 		
	}
	

	/**
	 * Runs for every change event, so each change in the develop perspective starts another
	 * folding thread.
	 */
	public void perspectiveChanged(IWorkbenchPage a_page,IPerspectiveDescriptor a_perspective, String a_changeId)
	{
		if((a_perspective.getId().equalsIgnoreCase("org.eclipse.debug.ui.DebugPerspective")))
		{
			ProjectionAnnotationModel prjAModel = (ProjectionAnnotationModel) mEditor.getAdapter(ProjectionAnnotationModel.class);
			if(prjAModel != null)
				prjAModel.removeAllAnnotations();
		}else if((a_perspective.getId().equalsIgnoreCase("com.calravio.fourglstudio.develop")))
		{	
			start();
		} 		
	}	

}
