package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.proxy.fglstudio.Domain;

/**
 * Describes a control placed in a grid cell. The tooltip defaults to empty and the domain to null
 * until set.
 */
public class InLineControl {
	private int type=0;
	private int style=0;
	private String tooltip="";
	private Domain domain=null;
	/**
	 * Type codes run from 1 to 5, in no particular declaration order. The default type 0 matches
	 * none of them.
	 */
	public static final int typeComboBox = 1;
	public static final int typeTextBox = 2;
	public static final int typeHyperlink = 5;
	public static final int typeCheckBox = 3;
	public static final int typeButton = 4;
	
	/**
	 * @uml.property  name="type"
	 */
	public int getType() {
		return type;
	}
	/**
	 * @param type  the type to set
	 * @uml.property  name="type"
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @return  the style
	 * @uml.property  name="style"
	 */
	public int getStyle() {
		return style;
	}
	/**
	 * @param style  the style to set
	 * @uml.property  name="style"
	 */
	public void setStyle(int style) {
		this.style = style;
	}
	/**
	 * @return  the domain
	 * @uml.property  name="domain"
	 */
	public Domain getDomain() {
		return domain;
	}
	/**
	 * @param domain  the domain to set
	 * @uml.property  name="domain"
	 */
	public void setDomain(Domain a_domain) {
		this.domain = a_domain;
	}
	/**
	 * @return  the tooltip
	 * @uml.property  name="tooltip"
	 */
	public String getTooltip() {
		return tooltip;
	}
	/**
	 * @param tooltip  the tooltip to set
	 * @uml.property  name="tooltip"
	 */
	public void setTooltip(String a_tooltip) {
		this.tooltip = a_tooltip;
	}
}
