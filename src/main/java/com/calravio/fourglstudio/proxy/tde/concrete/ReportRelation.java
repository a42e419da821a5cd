/*
 * Leaf node in a ControllerTree that stands for one report relation, with a code, a description, a
 * description reference and a position, all stored as strings.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

/**
 * <p>
 * ReportRelation data structure.
 * 
 */
public class ReportRelation extends ControllerTree {

	private String code;
	private String description;
	private String m_descriptionReference;
	private String position;

	public ReportRelation(String name) {
		super(name);
	}

	/**
	 * The tree name joins code and description with a space, so "10" and "Orders" give "10
	 * Orders", and a null part appears as "null". Later setCode or setDescription calls do not
	 * update that name.
	 */
	public ReportRelation(String a_code, String a_description, String a_descriptionReference, String a_position) {
		super(a_code + " " + a_description);
		code = a_code;
		description = a_description;
		m_descriptionReference = a_descriptionReference;
		position = a_position;
	}

	public boolean hasChildren() {
		return false;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescriptionReference() {
		return m_descriptionReference;
	}

	/**
	 * Searches the children of each ReportGroup in ctree for this exact object and returns its
	 * index within that group's child array, not within ctree. Example: with ctree [groupA,
	 * groupB], groupB holding [r1, r2] and r2 sought, the result is 1. Relations placed directly
	 * in ctree are not checked, and a miss returns 0.
	 */
	public int getReportRelationPosition(ControllerTree[] ctree, ReportRelation selectedReportRelation) {
		int index = 0;
		boolean found = false;
		for (int j=0; j<ctree.length && !found; j++) {
			if (ctree[j] instanceof ReportGroup) {
				ReportGroup rpgroup = (ReportGroup)ctree[j];
				Object[] reportRelations = rpgroup.getChildren();
				for (int i=0; i<reportRelations.length && !found; i++) {
					if (reportRelations[i] instanceof ReportRelation) {
						ReportRelation rpRel = (ReportRelation)reportRelations[i];
						if(selectedReportRelation == rpRel) {
							index = i;
							found = true;
						}
					}
				}
			}
		}
		return index;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}


	}
