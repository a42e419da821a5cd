package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;
import com.calravio.fourglstudio.proxy.tde.concrete.StandardCommandGroup;
import com.calravio.fourglstudio.proxy.tde.concrete.TreeStandardCommand;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class StandardCommandTree {
	private CheckboxTreeViewer treeStandardCommands;
	private FormToolkit toolkit;
	/**
	 * State codes returned by checkedChildren: NONE 0, ALL 1, SOME 2.
	 */
	private static final int ALL = 1;
	private static final int SOME = 2;
	private static final int NONE = 0;
	
	public StandardCommandTree(FormPage aFormpage, Composite aComposite)  {	
		setToolkit(aFormpage.getManagedForm().getToolkit());
		create(aComposite);
	}
	
	/**
	 * The create sets up a CheckboxTreeViewer of standard commands
	 * It builds the content provider before adding the commands
	 */
	public void create(Composite aComposite) {
		// SWT.CHECK gives every item a checkbox, which CheckboxTreeViewer needs.
		treeStandardCommands = new CheckboxTreeViewer (getToolkit().createTree(aComposite, SWT.CHECK));
		StandardCommandsContentProvider scC = new StandardCommandsContentProvider();
		treeStandardCommands.setContentProvider(scC);
		treeStandardCommands.setLabelProvider(new StandardCommandsLabelProvider());
		// The input is a fresh, empty root, so the tree starts empty until groups are added to
		// that root.
		treeStandardCommands.setInput(scC.initialize());
		treeStandardCommands.setAutoExpandLevel(0);
		treeStandardCommands.addCheckStateListener(new ICheckStateListener(){
			public void checkStateChanged(CheckStateChangedEvent event) {
				updateGroup(event.getElement());
			}
		});
	}

	/**
	 * The selection call back for the set of trees
	 * Grey the parent is there is a check for a leaf 
	 * If the object is a Group then select all childern
	 */
	public void updateGroup(Object selectedElement){
		
		// Checking or unchecking a group copies its state to every command child and clears its
		// gray mark.
		if (null != selectedElement && selectedElement instanceof StandardCommandGroup){
			ControllerTree[] commands = ((StandardCommandGroup) selectedElement).getChildren();
			for (int i = 0; i < commands.length; i++){
				if (commands[i] instanceof TreeStandardCommand){
					TreeStandardCommand tb = (TreeStandardCommand)commands[i];
					treeStandardCommands.setChecked(tb, treeStandardCommands.getChecked(selectedElement));
					treeStandardCommands.setGrayed(selectedElement, false);
				}
			}	
		}
		if (null != selectedElement && selectedElement instanceof TreeStandardCommand){
			StandardCommandGroup commandParent = getCommandGroup(selectedElement);
			// After a command changes, the parent is recomputed. All checked gives a checked
			// parent, none gives an unchecked parent, and some gives a gray-checked parent. For
			// example, 2 of 3 checked is SOME.
			switch (checkedChildren(commandParent)){
				case ALL:
					treeStandardCommands.setChecked(commandParent, true);
					treeStandardCommands.setGrayed(commandParent, false);
					break;
				case NONE:
					treeStandardCommands.setChecked(commandParent, false);
					treeStandardCommands.setGrayed(commandParent, false);
					break;
				case SOME:
					treeStandardCommands.setGrayChecked(commandParent, true);
					break;
				default:					
			}
		}
	}
	
	/* 
	 * A utility function that returns an integer defining the status of the checked 
	 * state of the group
	 * 0 is none checked
	 * 1 is all checked
	 * 2 is some checked
	 *   
	 */
	private int checkedChildren(StandardCommandGroup aCommandGroup){
		int checked =0 ;
		int numberChecked = 0;
		ControllerTree[] commands = aCommandGroup.getChildren();
		for(int i=0; i< commands.length; i++){
			
			// Every child of the group must be a TreeStandardCommand, or this cast throws
			// ClassCastException.
			if (treeStandardCommands.getChecked((TreeStandardCommand)commands[i])){
				numberChecked++;
			}
		}
		// An empty group has 0 checked, so it counts as NONE, never ALL.
		if (numberChecked > 0){
			if(numberChecked == commands.length){
				checked = ALL;
			}
			else {
				checked = SOME;}
		}
		else {checked = 0;}
		return checked;
	}
	
	/*
	 * A utility function that returns the parent 
	 */
	private StandardCommandGroup getCommandGroup(Object selectedElement){
		StandardCommandGroup selectedGroup = null;
		if (null != selectedElement && selectedElement instanceof StandardCommandGroup){
			selectedGroup = (StandardCommandGroup) selectedElement;
		}else if (null != selectedElement & selectedElement instanceof TreeStandardCommand){
				// A command's parent must be a StandardCommandGroup, or this cast throws.
				selectedGroup = (StandardCommandGroup)((TreeStandardCommand)selectedElement).getParent();
		}
		return selectedGroup;
	}
	/**
	 * @return Returns the toolkit.
	 */
	public FormToolkit getToolkit() {
		return toolkit;
	}
	/**
	 * @param toolkit The toolkit to set.
	 */
	public void setToolkit(FormToolkit toolkit) {
		this.toolkit = toolkit;
	}
	/**
	 * @return Returns the treeStandardCommands.
	 */
	public CheckboxTreeViewer getTreeStandardCommands() {
		return treeStandardCommands;
	}
	/**
	 * @param treeStandardCommands The treeStandardCommands to set.
	 */
	public void setTreeStandardCommands(CheckboxTreeViewer treeStandardCommands) {
		this.treeStandardCommands = treeStandardCommands;
	}
}
