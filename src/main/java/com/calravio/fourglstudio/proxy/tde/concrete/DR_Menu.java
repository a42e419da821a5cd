/*
 * Holds a menu definition as TDE properties, with its choices kept in list order; adding or
 * removing a choice renumbers every remaining choice so the positions stay evenly spaced. The
 * name, description and description reference getters return an empty string instead of null.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DR_Menu extends TDEProperties {
	public String application = null;
	public String documentation = null;
	public String descriptionReference = null;

	public List<Attachment> Attachment = null;
	public List<MenuChoice> MenuChoice = null;

	public boolean supportsModule() {
		return true;
	}

	public Source getSource() {
		return null;
	}

	public boolean supportsSource() {
		return false;
	}
	
	public String getDescriptionReference() {
		return (descriptionReference == null) ? "" : descriptionReference;
	}

	public void setDescriptionReference(String descriptionReference) {
		this.descriptionReference = descriptionReference;
	}
	
	public List<MenuChoice> getMenuChoice() {
		return MenuChoice;
	}

	public void setMenuChoice(List<MenuChoice> menuChoice) {
		this.MenuChoice = menuChoice;
	}

	public String getMenuDescription() {
		return (description == null) ? "" : description;
	}

	public void setMenuDescription(String description) {
		this.description = description;
	}

	public String getMenuName() {
		return (name == null) ? "" : name;
	}

	public void setMenuName(String name) {
		this.name = name;
	}

	public MenuChoice addMenuChoice() {
		// initialize array list if needed
		if (MenuChoice == null) {
			// The choice list starts as null and is created only on the first add.
			MenuChoice = new ArrayList<MenuChoice>();
		}

		// create empty menuchoice item, add it to array list, renumber
		// positions
		MenuChoice newChoice = new MenuChoice();
		MenuChoice.add(newChoice);
		// Renumbering after the append gives the new, empty choice the highest position.
		renumberPositions();

		return newChoice;
	}

	public void removeMenuChoice(MenuChoice entryToRemove) {
		// Does nothing when either the list or the entry is null; an entry that is not in the list
		// leaves the list unchanged but still triggers renumbering.
		if ((MenuChoice != null) && (entryToRemove != null)) {
			MenuChoice.remove(entryToRemove);
			renumberPositions();
		}
	}

	/*
	 * renumbers the menu choice positions
	 */
	public void renumberPositions() {

		// Expects MenuChoice to be non-null. Positions go 10, 20, 30 in list order, so after the
		// middle one of three choices is removed, the rest become 10 and 20.
		int maxPos = 10;

		// iterate list setting position
		for (Iterator<MenuChoice> iter = MenuChoice.iterator(); iter.hasNext();) {
			MenuChoice choice = (MenuChoice) iter.next();
			choice.setPosition(new Integer(maxPos).toString());
			maxPos += 10;
		}
	}
}
