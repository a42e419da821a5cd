/*
 * Reads one entry node into text fields and flags by walking its child elements and matching each
 * tag name. Each value is taken from the element's first child node. Unknown tags are ignored, and
 * a repeated tag overwrites the earlier value. The two check-out tags are kept in locals until the
 * walk ends. They are then combined into the checked-out, changed and locked flags.
 */
package com.calravio.fourglcm.proxy.tde.response;

import org.w3c.dom.Node;

public class GetListTDEResponseEntry {
	private static final Object VERSION_ID_TAG = "versionID";
	private static final Object TYPE_TAG = "type";
	private static final Object NAME_TAG = "name";
	
	private String name = null;
	private String description = null;
	private String type = null;
	private String versionID = null;
	private boolean isCheckedOut = false;
	private boolean isCheckedOutParallel = false;
	private boolean isExpired = false;
	private boolean m_isChanged;
	private boolean m_isLocked;
	
	public GetListTDEResponseEntry(Node entry){
		Node child = entry.getFirstChild();
		// Empty-string defaults let the equals calls after the loop run when a tag is absent; an
		// absent tag then matches none of the states.
		String l_checkedOut = "";
		String l_parallelCheckedOut = "";
		
		while(child!=null){
			if(child.getNodeName().equals(NAME_TAG))
				if(child.getFirstChild() != null)
					name = child.getFirstChild().getNodeValue(); 
			if(child.getNodeName().equals("description"))
				if(child.getFirstChild() != null)
					description = child.getFirstChild().getNodeValue();
			if(child.getNodeName().equals(TYPE_TAG))
				if(child.getFirstChild() != null)
					type = child.getFirstChild().getNodeValue();
			if(child.getNodeName().equals(VERSION_ID_TAG))
				if(child.getFirstChild() != null)
					versionID = child.getFirstChild().getNodeValue();
			if(child.getNodeName().equals("isCheckedOut"))
				if(child.getFirstChild() != null)
					l_checkedOut = child.getFirstChild().getNodeValue();
			if(child.getNodeName().equals("isCheckedOutParallel"))
				if(child.getFirstChild() != null)
					l_parallelCheckedOut = child.getFirstChild().getNodeValue();
			// Only the exact text "yes" or "1" sets isExpired; any other text, such as "true",
			// leaves it false.
			if(child.getNodeName().equals("isExpired"))
				if(child.getFirstChild() != null)
					isExpired = isTrue(child.getFirstChild().getNodeValue());
				
			child = child.getNextSibling();
		}
		
		// True when the check-out value is "yes" or "1", or when the parallel value is
		// "yes_cur_act" and the check-out value is "yes_cur_usr". The && binds tighter than ||.
		isCheckedOut = 
			("yes_cur_act".equals(l_parallelCheckedOut) && "yes_cur_usr".equals(l_checkedOut) ||
			 l_checkedOut.equals("yes") || l_checkedOut.equals("1"));
		
		m_isChanged = 
			"yes_cur_act".equals(l_parallelCheckedOut) && 
			"no".equals(l_checkedOut);
		
		// With parallel value "yes_cur_act", the check-out value picks one flag: "yes_cur_usr"
		// gives checked out, "no" gives changed, "yes_oth_usr" gives locked, and anything else
		// sets none. Parallel values "yes_oth_act", "yes" and "1" set locked on their own.
		m_isLocked =
			("yes_oth_act".equals(l_parallelCheckedOut) ||
			("yes_cur_act".equals(l_parallelCheckedOut) && "yes_oth_usr".equals(l_checkedOut)) ||
			l_parallelCheckedOut.equals("yes") || l_parallelCheckedOut.equals("1"));
	}
	
	/**
	 * The match is case-sensitive, so "YES" counts as false.
	 */
	private boolean isTrue(String baanBooleanValue){
		return baanBooleanValue.equals("yes") || baanBooleanValue.equals("1");
	}
	public String getDescription() {
		return description;
	}
	
	public boolean isCheckedOut() {
		return isCheckedOut;
	}
	
	public boolean isCheckedOutParallel() {
		return isCheckedOutParallel;
	}
	
	public boolean isExpired() {
		return isExpired;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}	
	
	public String getVersionID() {
		return versionID;
	}
	
	public boolean isChanged() {
		return m_isChanged;
	}

	public boolean isLocked() {
		return m_isLocked;
	}

}
