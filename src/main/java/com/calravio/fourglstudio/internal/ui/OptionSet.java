/*
 * Holds an option set's name, description and list of standard commands. Every field starts null.
 * The command list is stored and returned as the same object, so changes made through either side
 * are shared.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.proxy.tde.concrete.StandardCommand;

import java.util.ArrayList;

public class OptionSet {

	private String name;
	private String description;
	private ArrayList<StandardCommand> std;

	public String getName() {
		return name;
	}

	public void setName(String a_name) {
		this.name = a_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String a_description) {
		this.description = a_description;
	}

	public ArrayList<StandardCommand> getStandardCommands() {
		return std;
	}

	public void setStandardCommands(ArrayList<StandardCommand> a_std) {
		this.std = a_std;
	}

}
