/*
 * Keeps an outline tree in step with the editor's parsed model by marking, matching and pruning
 * nodes. Each pass clears the hit and modified flags, finds a tree node for each model function
 * and section, and updates it or attaches it under a lazily created group node. It then removes
 * every node left unmarked. start() runs the pass on a daemon thread after an 800 ms wait, and the
 * result goes to the outline pages through asyncExec on the display thread. The cached group-node
 * fields are shared state, and checkOnParentNodes clears them when their node is pruned.
 */
package com.calravio.fourglstudio.ui.script.ast.model;

import com.calravio.fourglstudio.core.ast.ASTMatcher;
import com.calravio.fourglstudio.core.ast.ASTNode;
import com.calravio.fourglstudio.core.ast.ASTUpdater;
import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.ast.model.FourglSection;
import com.calravio.fourglstudio.core.ast.model.IUpdater;
import com.calravio.fourglstudio.core.ast.model.ParserASTModel;
import com.calravio.fourglstudio.ui.script.ScriptEditor;
import com.calravio.fourglstudio.ui.script.outline.OutLinePage;
import com.calravio.fourglstudio.ui.script.outline.QuickOutlineView;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Shell;

public class OutlineUpdater implements Runnable,
		IUpdater {
	/**
	 * Handle of the worker thread; stop() interrupts it and clears it, start() assigns a new one.
	 */
	private volatile Thread OutlineUpdater;
	private ScriptEditor	mEditor;
	private ParserASTModel	model;

	/**
	 * The model's own root node, renamed in the constructor, so the outline tree and the model
	 * share this object.
	 */
	private ASTNode			mRootOutLine			= null;
	private OutLinePage		mOutlinePage;
	private QuickOutlineView mQuickOutlineView;
	/**
	 * Stays true until the first run finishes; it chooses between handing over the whole tree and
	 * sorting plus refreshing.
	 */
	private boolean			init					= true;
	/**
	 * Cleared at the end of each run; while true, run also pushes the tree to the quick outline
	 * view.
	 */
	private boolean quickOutline = false;
	/**
	 * Cached group nodes; null means the group must be created on the next add, and
	 * checkOnParentNodes nulls a field when its node is pruned so a fresh group is built.
	 */
	private FourglFunction		mParentFunctionNode			= null;
	private FourglSection		mParentSectionNode			= null;
	private FourglSection		mParentGroupSectionNode		= null;
	private FourglSection		mParentProgramSectionNode	= null;
	private FourglSection		mParentChoiceSectionNode	= null;
	private FourglSection		mParentFieldSectionNode		= null;
	private FourglSection		mParentFormSectionNode		= null;
	private FourglSection		mParentMainTableSectionNode	= null;
	private FourglSection		mParentLayoutSectionNode	= null;
	private FourglSection		mParentZoomFromSectionNode	= null;

	/**
	 * These labels name the group nodes and let checkOnParentNodes recognise which cached group
	 * was removed.
	 */
	private final String	mParentFunctionNodeName			= "functions";
	private final String	mParentSectionName				= "sections";

	private final String	mParentChoiceSectionNodeName	= "choice";
	private final String	mParentFieldSectionNodeName		= "field";
	private final String	mParentFormSectionNodeName		= "form";
	private final String	mParentGroupSectionNodeName		= "group";
	private final String	mParentMainTableSectionNodeName	= "main table";
	private final String	mParentLayoutSectionNodeName	= "layout";
	private final String	mParentZoomFromSectionNodeName	= "zoom.from";
	private final String	mParentProgramSectionNodeName	= "program";

	/**
	 * 
	 * @param aEditor
	 */
	public OutlineUpdater(final ScriptEditor aEditor) {
		mEditor = aEditor;
		model = aEditor.getModel();
		// Registers as a model listener; dispose() removes it before nulling the model.
		this.model.addModelListener(this);
		this.mRootOutLine = this.model.getRootNode();
		this.mRootOutLine.setName("OutLineModel");
	}

	public void dispose() {
		mEditor = null;
		this.model.removeModelListener(this);
		this.model = null;
		// Interrupting the thread during its sleep throws InterruptedException, which run
		// swallows, so the pass ends without touching the pages.
		stop();
	}

	public synchronized void stop() {
		// Local copy so the interrupt acts on the thread that was current when stop() was entered.
		final Thread kill = OutlineUpdater;
		if (kill != null) {
			kill.interrupt();
		}
		OutlineUpdater = null;
	}

	public synchronized void start() {
		OutlineUpdater = new Thread(this);
		OutlineUpdater.setName("Outline Updater");
		OutlineUpdater.setDaemon(true);
		OutlineUpdater.start();
	}

	public void run() {
		try {
			// Waits 800 ms before reading the model.
			Thread.sleep(800);

			// Flags must be cleared before matching, because the hit marks set while matching
			// decide which nodes deleteUnUsedNodes keeps.
			resetFlags(this.mRootOutLine);
			this.setFunctions();
			this.setSections();
			this.deleteUnUsedNodes(this.mRootOutLine);
			if(quickOutline){
				this.setOutlineContent(this.getQuickOutlinePage());
			}
		    // The first run gives the page the whole tree; later runs keep the same root object,
		    // so sorting in place and asking for a refresh is enough.
		    if (isInit()) {			       
		    	   this.setOutlineContent(getOutlinePage());		    		    	   
		    }else {
		    	this.sortTree(this.mRootOutLine);
		    	this.refresh(this.getOutlinePage());
		    }
			setInitStatus(false);
			quickOutline = false;
		} catch (final Exception e) {
		}
	}
	
	/**
	 * Runs the same mark, match and prune steps synchronously on the caller's thread, without
	 * delay or sorting, and returns the root.
	 */
	public ASTNode getQuickOutlineContent(){
			resetFlags(this.mRootOutLine);
			this.setFunctions();
			this.setSections();
			this.deleteUnUsedNodes(this.mRootOutLine);
			return this.getContent();		
	}

	/**
	 * Any exception ends the loop silently, so the remaining functions are neither updated nor
	 * attached in that pass.
	 */
	private void setFunctions() {
		try {
			if (this.model != null) {
				for (final FourglFunction function : this.model.getFunctions()) {
					final ASTNode outlineNode = findNodeInModel(this.mRootOutLine, function);
					if (outlineNode != null) {
						update(outlineNode, function);
						continue;
					}
					this.addFunctionOutlineNode(function);
				}
			}
		} catch (final Exception e) {
		}
	}

	private void setSections() {
		try {
			if (this.model != null) {
				for (final FourglSection section : this.model.getSections()) {
					final ASTNode outlineNode = findNodeInModel(this.mRootOutLine, section);
					if (outlineNode != null) {
						update(outlineNode, section);
						continue;
					}
					addSectionOutlineNode(section);
				}
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * 
	 * @param parentNode
	 */
	private void resetFlags(ASTNode parentNode) {
		// Recursively clears the hit and modified flags of every descendant; the root's own flags
		// are left alone.
		try {
			List children = parentNode.getChildren();
			for (Object node : children) {
				ASTNode mASTNode = (ASTNode) node;
				mASTNode.setHit(false);
				mASTNode.setModified(false);
				resetFlags(mASTNode);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 
	 * @param parentNode
	 */
	private void deleteUnUsedNodes(ASTNode parentNode) {
		try {
			// Removal goes through the iterator so the child list can change during the loop; this
			// depends on getChildren returning the live list.
			for (Iterator<ASTNode> iterator = parentNode.getChildren().iterator(); iterator.hasNext();) {
				ASTNode node = iterator.next();
				// An unmarked node is dropped with its whole subtree, and only children of marked
				// nodes are visited.
				if (!node.isHit()) {
					// Forgets the cached group before removal so a later add does not attach to a
					// detached node.
					checkOnParentNodes(node);
					iterator.remove();
				} else
					deleteUnUsedNodes(node);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 
	 * @param node
	 */
	private void checkOnParentNodes(ASTNode node) {
		try {
			if (node.getName().equals(mParentFunctionNodeName)) {
				mParentFunctionNode = null;
				return;
			}
			// Removing the sections node resets every section group cache, because those groups
			// hung beneath it.
			if (node.getName().equals(mParentSectionName)) {
				mParentSectionNode = null;
				mParentChoiceSectionNode = null;
				mParentFieldSectionNode = null;
				mParentFormSectionNode = null;
				mParentGroupSectionNode = null;
				mParentMainTableSectionNode = null;
				mParentLayoutSectionNode = null;
				mParentZoomFromSectionNode = null;
				mParentProgramSectionNode = null;
				return;
			}
			if (node.getName().equals(mParentChoiceSectionNodeName)) {
				mParentChoiceSectionNode = null;
				return;
			}
			if (node.getName().equals(mParentFieldSectionNodeName)) {
				mParentFieldSectionNode = null;
				return;
			}
			if (node.getName().equals(mParentFormSectionNodeName)) {
				mParentFormSectionNode = null;
				return;
			}
			if (node.getName().equals(mParentGroupSectionNodeName)) {
				mParentGroupSectionNode = null;
				return;
			}
			if (node.getName().equals(mParentMainTableSectionNodeName)) {
				mParentMainTableSectionNode = null;
				return;
			}
			if (node.getName().equals(mParentLayoutSectionNodeName)) {
				mParentLayoutSectionNode = null;
				return;
			}
			if (node.getName().equals(mParentZoomFromSectionNodeName)) {
				mParentZoomFromSectionNode = null;
				return;
			}
			if (node.getName().equals(mParentProgramSectionNodeName)) {
				mParentProgramSectionNode = null;
				return;
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Bubble sort in place by ascending line number; equal numbers never swap, so their order is
	 * kept. For 5, 2, 9 the first pass swaps to 2, 5, 9, and the second pass has no swap and
	 * stops. Empty or one-element lists skip the inner loop.
	 */
	public void sortByLineNumber(List<ASTNode> list){
		try {
			boolean swapped = true;
	        while (swapped)
	        {
	            swapped = false;
	            for (int i = 0; i < list.size() - 1; i++)
	            {
	            	ASTNode s1 = list.get(i);
	            	ASTNode s2= list.get(i + 1);
	                if(s1.getLineNumber() > s2.getLineNumber())
	                {
	                    // swap members
	                    list.set(i, s2);
	                    list.set(i + 1, s1);
	                    swapped = true;
	                }
	            }
	        }
		} catch (Exception e) {
		}
        
    }
	
	/**
	 * Sorts each level's children and then recurses into them.
	 */
	private void sortTree(final ASTNode node)
	{
		try {
			sortByLineNumber(node.getChildren());
			for (final ASTNode mNode : node.getChildren())
			{
				sortTree(mNode);
			}
		} catch (Exception e) {
		}
		
	}
	
	
	/**
	 * 
	 * @param function
	 */
	private void addFunctionOutlineNode(final FourglFunction function) {
		try {
			// The functions group is created once under the root with outline type 0, and it is
			// rebuilt only after pruning has nulled it.
			if (this.mParentFunctionNode == null) {
				this.mParentFunctionNode = new FourglFunction(this.mParentFunctionNodeName);
				this.mParentFunctionNode.setParent(this.mRootOutLine);
				this.mParentFunctionNode.setOutlineType(0);
			}
			this.mParentFunctionNode.setHit(true);
			function.setParent(this.mParentFunctionNode);
			function.setOutlineType(1);
			// getLineOfOffset is zero-based, so adding 1 gives editor line numbers; a name on the
			// first line gets 1.
			function.setLineNumber(getDocument().getLineOfOffset(function.getNameOffset()) + 1);
			function.setHit(true);
		} catch (final Exception e) {
		}
	}

	/**
	 * 
	 * @param section
	 */
	private void addSectionOutlineNode(final FourglSection section) {
		try {
			// Types 0, 1 and 9 all go to the program group, and 2 to 8 each have their own group.
			// Any other type is not attached, stays unmarked and is not shown.
			switch (section.getOutlineType()) {
			case 0:
				// The returned group is stored back so a group created inside addOutlineElement
				// becomes the cached one.
				this.mParentProgramSectionNode = addOutlineElement(this.mParentProgramSectionNode, section, this.mParentProgramSectionNodeName, section.getName());
				break;
			case 1:
				
				this.mParentProgramSectionNode = addOutlineElement(this.mParentProgramSectionNode, section, this.mParentProgramSectionNodeName, section.getName());
				
				break;
			case 2:
				this.mParentChoiceSectionNode = addOutlineElement(this.mParentChoiceSectionNode, section, this.mParentChoiceSectionNodeName, section.getName());
				break;
			case 3:
				this.mParentFieldSectionNode = addOutlineElement(this.mParentFieldSectionNode, section, this.mParentFieldSectionNodeName, section.getName());
				break;
			case 4:
				this.mParentFormSectionNode = addOutlineElement(this.mParentFormSectionNode, section, this.mParentFormSectionNodeName, section.getName());
				break;
			case 5:
				this.mParentGroupSectionNode = addOutlineElement(this.mParentGroupSectionNode, section, this.mParentGroupSectionNodeName, section.getName());
				break;
			case 6:
				this.mParentMainTableSectionNode = addOutlineElement(this.mParentMainTableSectionNode, section, this.mParentMainTableSectionNodeName, section.getName());
				break;
			case 7:
				this.mParentLayoutSectionNode = addOutlineElement(this.mParentLayoutSectionNode, section, this.mParentLayoutSectionNodeName, section.getName());
				break;
			case 8:
				this.mParentZoomFromSectionNode = addOutlineElement(this.mParentZoomFromSectionNode, section, this.mParentZoomFromSectionNodeName, section.getName());
				break;
			case 9:
				this.mParentProgramSectionNode = addOutlineElement(this.mParentProgramSectionNode, section, this.mParentProgramSectionNodeName, section.getName());
				
				break;
			default:
				break;
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * 
	 * @param aParent
	 * @param aElement
	 * @param aGroupName
	 * @param aName
	 * @return
	 */
	private FourglSection addOutlineElement(FourglSection aParent, final FourglSection aElement, final String aGroupName, final String aName) {
		try {
			/* Exclude Sections with empty names */
			if (!aName.equalsIgnoreCase("")) {
				// The sections group is created on demand under the root, and each named group
				// under it gets outline type 5.
				if (this.mParentSectionNode == null) {
					this.mParentSectionNode = new FourglSection(this.mParentSectionName);
					this.mParentSectionNode.setOutlineType(0);
					this.mParentSectionNode.setParent(this.mRootOutLine);
				}
				if (aParent == null) {
					aParent = new FourglSection(aGroupName);
					aParent.setOutlineType(5);
					aParent.setParent(this.mParentSectionNode);
				}
				// The sections node, the group and the element are all marked so none of them is
				// pruned in this pass.
				this.mParentSectionNode.setHit(true);
				aParent.setHit(true);
				aElement.setHit(true);
				aElement.setParent(aParent);
				aElement.setLineNumber(getDocument().getLineOfOffset(aElement.getNameOffset()) + 1);
			}
		} catch (final Exception e) {
		}
		return aParent;
	}

	/**
	 * 
	 * @param outlineNode
	 * @param astNode
	 */
	private void update(final ASTNode outlineNode, final ASTNode astNode) {
		try {
			outlineNode.setHit(true);
			// The result of update() is used only for functions, to decide whether the line number
			// is recomputed.
			boolean isUpdated = outlineNode.update(new ASTUpdater(), astNode);
			if (outlineNode instanceof FourglSection) {
				// Marks the sections node and the direct parent so the chain above a matched
				// section survives pruning.
				this.mParentSectionNode.setHit(true);
				outlineNode.getParent().setHit(true);
				// Sections always get a fresh line number; functions do only when update reported
				// a change.
				outlineNode.setLineNumber(getDocument().getLineOfOffset(((FourglSection) outlineNode).getNameOffset()) + 1);
			}
			if (outlineNode instanceof FourglFunction) {
				this.mParentFunctionNode.setHit(true);
				if (isUpdated)
					outlineNode.setLineNumber(getDocument().getLineOfOffset(((FourglFunction) outlineNode).getNameOffset()) + 1);
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * 
	 * @param parentNode
	 * @param searchNode
	 * @return
	 */
	private ASTNode findNodeInModel(final ASTNode parentNode, final ASTNode searchNode) {
		// Depth-first, pre-order search that compares each child with subtreeMatch, then descends
		// into it. It marks and returns the first match, or null if none; the start node itself is
		// never compared.
		try {
			ASTNode node = null;
			for (final Iterator iterator = parentNode.getChildren().iterator(); iterator.hasNext();) {
				final ASTNode currentNode = (ASTNode) iterator.next();
				if (currentNode.subtreeMatch(new ASTMatcher(), searchNode)) {
					currentNode.setHit(true);
					return currentNode;
				}
				node = findNodeInModel(currentNode, searchNode);
				if (node != null)
					return node;
			}
			return node;
		} catch (Exception e) {
		}
		return null;
	}

	private IDocument getDocument() {
		// Looks up the document through the editor's provider on every call, so this fails once
		// dispose() has nulled the editor.
		return mEditor.getDocumentProvider().getDocument(mEditor.getEditorInput());
	}

	public ASTNode getContent() {
		return mRootOutLine;
	}

	/**
	 * 
	 * @param page
	 */
	public void setOutlinePage(final OutLinePage page) {
		this.mOutlinePage = page;
	}

	public OutLinePage getOutlinePage() {
		return mOutlinePage;
	}
	
	/**
	 * 
	 * @param page
	 */
	public void setQuickOutlinePage(final QuickOutlineView page) {
		this.mQuickOutlineView = page;
	}
	
	public QuickOutlineView getQuickOutlinePage() {
		return mQuickOutlineView;
	}	

	public boolean isInit() {
		return init;
	}

	/**
	 * 
	 * @param status
	 */
	public void setInitStatus(final boolean status) {
		this.init = status;
	}

	/**
	 * 
	 * @param page
	 */
	public void setOutlineContent(final OutlineVisitorListener page) {
		// The root and the page are captured in final locals so the posted Runnable can use them
		// on the display thread.
		final ASTNode lNode = this.getContent();
		final OutlineVisitorListener outlinepage = page;

		if (this.mEditor == null)
			return;

		final Shell shell = mEditor.getSite().getShell();

		// Nothing is posted when the shell is missing or disposed, and a null page or root is
		// skipped when the Runnable runs.
		if (shell != null && !shell.isDisposed()) {
			shell.getDisplay().asyncExec(new Runnable() {

				public void run() {
					if (lNode != null && outlinepage != null)
						outlinepage.setContent(lNode);
				}
			});
		}
	}

	/**
	 * 
	 * @param page
	 */
	public void refresh(final OutlineVisitorListener page) {
		// Same route as setOutlineContent, but the page only re-reads the tree it already holds.
		final OutlineVisitorListener outlinepage = page;

		if (this.mEditor == null)
			return;

		final Shell shell = mEditor.getSite().getShell();
		if (shell != null && !shell.isDisposed()) {
			shell.getDisplay().asyncExec(new Runnable() {

				public void run() {
					if (outlinepage != null)
						outlinepage.refresh();
				}
			});
		}
	}
}
