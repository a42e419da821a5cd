/*
 * Feeds a checkbox tree of standard commands. An invisible root group holds the command groups,
 * and each group holds TreeStandardCommand leaves built from session command enum values.
 * initialize must run first, because createStandardCommandGroup adds to the root it makes. The
 * returned root is the viewer input, and getElements reuses getChildren, so the root's groups form
 * the top-level rows.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;
import com.calravio.fourglstudio.proxy.tde.concrete.StandardCommandGroup;
import com.calravio.fourglstudio.proxy.tde.concrete.TreeStandardCommand;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class StandardCommandsContentProvider implements   IStructuredContentProvider, ITreeContentProvider { 
	private StandardCommandGroup invisibleRoot;

	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
	}
	public void dispose() {
	}
	public Object[] getElements(Object parent) {
		return getChildren(parent);
	}
	public Object getParent(Object child) {
		if (child instanceof ControllerTree) {
			return ((ControllerTree)child).getParent();
		}
		return null;
	}
	/**
	 * Only groups give children; a command or any other object gets an empty array, so it shows as
	 * a leaf.
	 */
	public Object [] getChildren(Object parent) {
		if (parent instanceof StandardCommandGroup) {
			return ((StandardCommandGroup)parent).getChildren();
		}
		return new Object[0];
	}
	/**
	 * Expand arrows follow the model's own hasChildren answer for groups and commands; any other
	 * object has none.
	 */
	public boolean hasChildren(Object parent) {
		if (parent instanceof StandardCommandGroup)
			return ((StandardCommandGroup)parent).hasChildren();
		if (parent instanceof TreeStandardCommand)
			return ((TreeStandardCommand)parent).hasChildren();
		return false;
	}
	
	/**
	 * Each call puts a new empty root in place, so groups added to the previous root drop out of
	 * the new input.
	 */
	public ControllerTree initialize() {
		setInvisibleRoot(new StandardCommandGroup(""));
		return (ControllerTree)getInvisibleRoot();
	}
	public StandardCommandGroup createStandardCommandGroup(String aGroup){
		StandardCommandGroup scg = new StandardCommandGroup(aGroup);
		// Requires initialize to have run first; with no root this call throws
		// NullPointerException.
		getInvisibleRoot().addChild(scg);
		return scg;
	}
	public void createStandardCommand(StandardCommandGroup aGroup, FourglstudioEnums.SessionCommand aSessionCommand){
		// Wraps the enum value in a new tree node; calling twice with the same value adds two
		// separate nodes.
		aGroup.addChild(new TreeStandardCommand(aSessionCommand));
	}

	public StandardCommandGroup getInvisibleRoot() {
		return invisibleRoot;
	}
	public void setInvisibleRoot(StandardCommandGroup invisibleRoot) {
		this.invisibleRoot = invisibleRoot;
	}
}
