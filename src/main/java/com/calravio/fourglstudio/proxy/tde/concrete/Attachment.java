/*
 * Holds one attachment's name, type and contents as a node under a TDE parent, and copies whole
 * lists of attachments onto a new parent.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;

import java.util.ArrayList;
import java.util.List;

public class Attachment extends TDEParentNode {

	public String name = null;
	public String type = null;		// "techdoc" or "relnotes"
	public String contents = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		// A null type reads as the empty string, so callers can compare it without a null check,
		// while name and contents are returned as stored and may be null.
		return (null != type ? type : "");
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	/**
	 * @return new attachments, with the given parent, holding what the given ones hold; null for null
	 */
	public static List<Attachment> copy(List<Attachment> attachments, TDEProperties parent) {
		// An empty list gives a new empty list; only a null list gives null.
		if (attachments == null)
			return null;
		List<Attachment> copies = new ArrayList<Attachment>();
		for (Attachment attachment : attachments) {
			// Each copy is a new object holding the same strings, and only the copy gets the new
			// parent, so the given attachments keep theirs.
			Attachment copy = new Attachment();
			copy.name = attachment.name;
			copy.type = attachment.type;
			copy.contents = attachment.contents;
			copy.setParent(parent);
			copies.add(copy);
		}
		return copies;
	}
}
