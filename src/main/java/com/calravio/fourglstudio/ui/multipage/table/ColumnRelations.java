package com.calravio.fourglstudio.ui.multipage.table;

import com.calravio.fourglstudio.proxy.tde.concrete.Attachment;
import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.TableMessage;
import com.calravio.fourglstudio.proxy.tde.concrete.TableRelationship;

/**
 * Mutable holder that groups a column with its message, relationship and two attachments. Every
 * field starts null and the setters accept null, so callers must null-check each getter.
 */
public class ColumnRelations {

	private Column column = null;
	private TableMessage tableMessage = null;
	private TableRelationship tableRelationship = null;
	private Attachment technicalDoc = null;
	private Attachment releaseNotes = null;
	
		
	public ColumnRelations() {
		
	}


	/**
	 * @return Returns the column.
	 */
	public Column getColumn() {
		return column;
	}


	/**
	 * @param tableColumn The column to set.
	 */
	public void setColumn(Column tableColumn) {
		this.column = tableColumn;
	}


	/**
	 * @return Returns the tableMessage.
	 */
	public TableMessage getTableMessage() {
		return tableMessage;
	}


	/**
	 * @param tableMessage The tableMessage to set.
	 */
	public void setTableMessage(TableMessage tableMessage) {
		this.tableMessage = tableMessage;
	}


	/**
	 * @return Returns the tableRelationship.
	 */
	public TableRelationship getTableRelationship() {
		return tableRelationship;
	}


	/**
	 * @param tableRelationship The tableRelationship to set.
	 */
	public void setTableRelationship(TableRelationship tableRelationship) {
		this.tableRelationship = tableRelationship;
	}


	/**
	 * @return Returns the releaseNotes.
	 */
	public Attachment getReleaseNotes() {
		return releaseNotes;
	}


	/**
	 * @param a_releaseNotes The releaseNotes to set.
	 */
	public void setReleaseNotes(Attachment a_releaseNotes) {
		releaseNotes = a_releaseNotes;
	}


	/**
	 * @return Returns the technicalDoc.
	 */
	public Attachment getTechnicalDoc() {
		return technicalDoc;
	}


	/**
	 * @param a_technicalDoc The technicalDoc to set.
	 */
	public void setTechnicalDoc(Attachment a_technicalDoc) {
		technicalDoc = a_technicalDoc;
	}
}
