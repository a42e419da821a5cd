/*
 * Models one text field and, through its DR_Controller, reads or replaces the controller's whole
 * TextField list. getTextFields returns a copy of that list. setTextFields empties the list in
 * place and refills it from the given fields, renumbering their positions from 1. The parent
 * controller must be set before either list method is called.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextField extends TDEParentNode
{
	public String name = null ;
	public String description = null ;
	public String descriptionReference = null ;
	public String position = null ;
	public String toTable = null ;
	public String toColumn = null ;
	public String writable = null ;
	private DR_Controller parentController;
    /**
     * Holds the last copy made by getTextFields; initially null.
     */
    private List<TextField> textFields = null;

    public TextField()
    {
        // do nothing
    }

    public TextField(DR_Controller parent)
    {
        this.setParentController(parent);
    }

    /**
     * Builds a new copy on every call. If the controller list is null, it returns whatever an
     * earlier call stored, which is null the first time.
     */
    public List<TextField> getTextFields()
    {
        if (this.getParentController().TextField != null)
        {
            textFields = new ArrayList<TextField>();

            // Iterate the text fields
            for (Iterator iterator = this.getParentController().TextField.listIterator(); iterator.hasNext();)
            {
            	TextField textField = (TextField) iterator.next();

                textFields.add(textField);
            }
        }

        return textFields;
    }

    public void setTextFields(List<TextField> lstTextFields)
    {
        if (this.getParentController().TextField != null)
        {
            // Empties the existing list object rather than replacing it, so other references to
            // that list see the new contents.
            this.getParentController().TextField.removeAll(this.getParentController().TextField);
        }
        else
        {
            this.getParentController().TextField = new ArrayList<TextField>();
        }

        // Positions are rewritten in list order on the given TextField objects themselves. For
        // example, fields at positions 5, 2 and 9 become 1, 2 and 3. Passing the controller's own
        // list would empty it before the copy, so pass a separate list such as one from
        // getTextFields.
        int i = 1;
        for (Iterator iterator = lstTextFields.listIterator(); iterator.hasNext();)
        {
        	TextField textField = (TextField) iterator.next();
            // Readjust the textField's position to start from 1.
            textField.position = String.valueOf(i);

            this.getParentController().TextField.add(textField);
            i++;
        }
    }

	public DR_Controller getParentController()
    {
		return this.parentController;
	}

    public void setParentController(DR_Controller parentController)
    {
		this.parentController = parentController;
	}

    public String getDescriptionReference()
    {
		return this.descriptionReference;
	}

    public void setDescriptionReference(String descriptionReference)
    {
		this.descriptionReference = descriptionReference;
	}

    public String getDescription()
    {
		return this.description;
	}

    public void setDescription(String description)
    {
		this.description = description;
	}

    public String getName()
    {
		return this.name;
	}

    public void setName(String name)
    {
		this.name = name;
	}

    public String getPosition()
    {
		return this.position;
	}

    public void setPosition(String position)
    {
		this.position = position;
	}

    public String getToColumn()
    {
		return this.toColumn;
	}

    public void setToColumn(String toColumn)
    {
		this.toColumn = toColumn;
	}

    public String getToTable()
    {
		return this.toTable;
	}

    public void setToTable(String toTable)
    {
		this.toTable = toTable;
	}

    public String getWritable()
    {
		return this.writable;
	}

    public void setWritable(String writable)
    {
		this.writable = writable;
	}

    /**
     * Stores the boolean as the text "true" or "false", matching the String form of the field.
     */
    public void setWritable(boolean isWritable)
    {
        this.writable = isWritable ? "true" : "false";
    }

}
