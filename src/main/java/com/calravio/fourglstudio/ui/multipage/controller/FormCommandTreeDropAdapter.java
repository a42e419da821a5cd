package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.TreeFormCommand;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;

public class FormCommandTreeDropAdapter extends ViewerDropAdapter
{

	private TreeViewer viewer;
	private DR_Controller m_tdeController;

	public FormCommandTreeDropAdapter(TreeViewer viewer,
			DR_Controller tdeController)
	{
		super(viewer);
		this.setViewer(viewer); //Sets the viewer private field
		m_tdeController = tdeController;
	}

	/**
	 * The dropped data is not read; the moved node is taken from this viewer's selection. It is
	 * detached from its old parent first and then inserted relative to the current target. The
	 * method always reports success.
	 */
	public boolean performDrop(Object data)
	{
		int loc = this.getCurrentLocation();
		TreeFormCommand sourceFormCmd = null;
		TreeFormCommand parentFormCmd = null;

		TreeFormCommand targetFormCmd = null;
		IStructuredSelection selectedItem = (IStructuredSelection) super.getViewer()
				.getSelection();

		Object sourceObject = selectedItem.getFirstElement();
		if (null != sourceObject && sourceObject instanceof TreeFormCommand)
		{
			sourceFormCmd = (TreeFormCommand) sourceObject;
			parentFormCmd = (TreeFormCommand) sourceFormCmd.getParent();

			//Remove the source object from parent in the viewer
			parentFormCmd.removeChild(sourceFormCmd);
		}

		// Determine which object "we" are currently over
		Object obj = this.getCurrentTarget();
		if (obj instanceof TreeFormCommand)
		{
			targetFormCmd = (TreeFormCommand) obj;

			//To check if the target of the drop is a menu item
			if (targetFormCmd
					.getControllerCommand()
					.getActivationType()
					.equalsIgnoreCase(
							FourglstudioEnums.FormCommandActivation.Menu.getItemIndex())
					&& !sourceFormCmd
							.getControllerCommand()
							.type
							.equalsIgnoreCase(
									FourglstudioEnums.FormCommandType.Field.getItemIndex()))
			{

				//Add the source element to the target element's children and update the target element's parent menu property  
				targetFormCmd.addChild(sourceFormCmd);
				// The parent menu is set to the menu item's position, which keeps the model in
				// step with the nesting.
				sourceFormCmd.getControllerCommand().setParentMenu(
						targetFormCmd.getControllerCommand().getPosition());
			} else
			{
				// The target sits below the top level, so the source joins the target's parent as
				// a sibling.
				if (targetFormCmd.getParent().getParent() instanceof TreeFormCommand)
				{
					//Target of drop's parent has a grand parent		
					TreeFormCommand parentCommand = (TreeFormCommand) targetFormCmd
							.getParent();

					int frcPos = getFormCommandPositionNew(targetFormCmd);
					if (frcPos >= 0)
					{
						// Insert relative to the target according to the drop location
						switch (loc)
						{
						case 1:
							parentCommand.addChild(frcPos, sourceFormCmd);
							break;

						case 2:
							parentCommand.addChild(frcPos + 1, sourceFormCmd);
							break;

						case 3:
							parentCommand.addChild(frcPos + 1, sourceFormCmd);
							break;
						}
					}
				} else
				{
					//Target of drop's parent does not have a grand parent	
					FormCommandContentProvider fcC = (FormCommandContentProvider) this
							.getViewer().getContentProvider();
					// Top-level commands carry parent menu "0".
					sourceFormCmd.getControllerCommand().setParentMenu("0");
					// The position is one past the target's index. For a target at index 2 this
					// gives 3, so the source goes after it, or at 2, before it, for
					// LOCATION_BEFORE.
					int rootPos = getFormCommandPosition(targetFormCmd);
					if (loc == LOCATION_BEFORE)
						rootPos--;
					fcC.getInvisibleRoot().addChild(
							rootPos,
							sourceFormCmd);
				}
			}

			//Update the TDE
			updateTde();
		}
		return true;
	}

	/**
	 * Pushes the whole current top level to the TDE model, so the model follows the tree after
	 * every drop onto a command.
	 */
	private void updateTde()
	{
		//Get all visible items and update the TDE
		FormCommandContentProvider fcC = (FormCommandContentProvider) this
				.getViewer().getContentProvider();
		ControllerTree[] parentCommands = fcC.getInvisibleRoot().getChildren();
		//Update Form command in the TDE model with the latest tree 
		m_tdeController.Form.updateTde(m_tdeController, parentCommands);
	}

	public boolean validateDrop(Object target, int op, TransferData type)
	{
		// A Print command may not be dropped on a menu item or on a command whose parent has a
		// controller command. Otherwise any TreeFormCommand target is accepted.
		if (this.getSelectedObject() instanceof TreeFormCommand)
		{
			TreeFormCommand sourceFc = (TreeFormCommand) getSelectedObject();
			//to check if the source object is a print object
			if (sourceFc.getControllerCommand().type.equalsIgnoreCase(
					FourglstudioEnums.FormCommandType.Print.getItemIndex())
					&& target instanceof TreeFormCommand)
			{
				TreeFormCommand targetFc = (TreeFormCommand) target;
				if (targetFc.getControllerCommand().getActivationType()
						.equalsIgnoreCase(
								FourglstudioEnums.FormCommandActivation.Menu.getItemIndex()))
				{
					return false;
				} else
				{
					//Check if the parent of target is a menu item
					if (targetFc.getParent() instanceof TreeFormCommand)
					{
						TreeFormCommand parent = (TreeFormCommand) targetFc
								.getParent();
						if (null != parent.getControllerCommand())
							return false;
					}
				}
			}
		}

		return target instanceof TreeFormCommand;
	}

	/**
	 * Returns the TreeViewer given to the constructor, so callers get the tree type without a
	 * cast.
	 */
	public TreeViewer getViewer()
	{
		return viewer;
	}

	public void setViewer(TreeViewer viewer)
	{
		this.viewer = viewer;
	}

	private int getFormCommandPosition(TreeFormCommand selectedFormCommand)
	{
		int index = 0;
		int j = 0;
		boolean found = false;

		FormCommandContentProvider fcC = (FormCommandContentProvider) this
				.getViewer().getContentProvider();
		ControllerTree[] ctree = fcC.getInvisibleRoot().getChildren();
		while (j < ctree.length && !found)
		{
			if (ctree[j] instanceof TreeFormCommand)
			{
				TreeFormCommand frmCmd = (TreeFormCommand) ctree[j];
				if (selectedFormCommand == frmCmd)
				{
					index = j;
					found = true;
				}
				j++;
			}
		}
		return index + 1;
	}

	/**
	 * The position is computed by TreeFormCommand against the top level. A negative result means
	 * nothing is inserted.
	 */
	private int getFormCommandPositionNew(TreeFormCommand selectedFormCommand)
	{
		FormCommandContentProvider fcC = (FormCommandContentProvider) this
				.getViewer().getContentProvider();
		ControllerTree[] ctree = fcC.getInvisibleRoot().getChildren();
		return selectedFormCommand
				.getFormCommandPosition(ctree, selectedFormCommand);
	}
}
