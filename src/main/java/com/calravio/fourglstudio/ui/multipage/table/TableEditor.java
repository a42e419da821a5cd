/*
 * Builds the multi-page editor for a table definition: overview, fields, indices, script and
 * documentation pages, plus the base class's source and TDE pages. After the pages are added, the
 * first validation problem either opens the script page or, for a table-permission origin, sets
 * the read-only flag and the no-permission flag. Other pages can read these two flags through the
 * getters. On save, any column or index whose description reference is missing gets a generated
 * label. The affected pages are then told the file changed, and the base class saves.
 */
package com.calravio.fourglstudio.ui.multipage.table;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.Index;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.calravio.fourglstudio.ui.multipage.DocumentPage;

import java.util.Formatter;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;

public class TableEditor extends AbstractFourglEditor {
	private final String CLASS_NAME = "TableEditor";
	
	private final String TABLE_OVERVIEW_ID = "OVERVIEW";
	private final String TABLE_DAL_ID = "DAL";
	private final String TABLE_FIELDS_ID = "FIELDS";
	private final String TABLE_INDICES_ID = "INDICES";
	private final String TABLE_DOC_ID = "DOCUMENTATION";

	private final String TABLE_OVERVIEW = "O&verview";
	private final String TABLE_DAL = "&Script";
	private final String TABLE_FIELDS = "Fie&lds";
	private final String TABLE_INDICES = "Ind&ices";
	private final String TABLE_DOC = "Doc&umentation";
		
	private TableEditorOverview overviewPage;
    private TableEditorFields tableFieldsPage;
    private TableEditorIndices tableIndicesPage;
    private TableEditorProgram tableProgramPage;
    private DocumentPage documentPage;
    
    /**
     * Zero until setDefaultPage sees a TablePermit problem, then SWT.READ_ONLY. Nothing shown sets
     * it back.
     */
    private int m_swtControlPermission = 0;
    /**
     * True until a TablePermit problem is found, then false for the rest of the editor's life.
     */
    private boolean m_hasPermission = true;

    

    public TableEditor() {
		super("com.calravio.fourglstudio.help.TableEditor");
	}

	protected void addPages() {
		// When this returns true, no pages are created and setDefaultPage is not called, so every
		// page field stays null. doSave checks tableProgramPage for this case.
		if (checkSourceAndSetPage()) {
			return;
		}
		
		this.overviewPage = new TableEditorOverview(this, TABLE_OVERVIEW_ID, TABLE_OVERVIEW);
        this.tableFieldsPage = new TableEditorFields(this, TABLE_FIELDS_ID, TABLE_FIELDS);
        this.tableIndicesPage = new TableEditorIndices(this, TABLE_INDICES_ID, TABLE_INDICES);
        this.tableProgramPage = new TableEditorProgram(this, TABLE_DAL_ID, TABLE_DAL);
        this.documentPage = new DocumentPage(this, TABLE_DOC_ID, TABLE_DOC);
        
        // The pages are built before this try, so the page fields are set even if adding one
        // fails. After a logged CoreException, the remaining adds are skipped but setDefaultPage
        // still runs.
        try {
			addPage(this.overviewPage);
			addPage(this.tableFieldsPage);
			addPage(this.tableIndicesPage);
			addPage(this.tableProgramPage);
			addSourcePage();
			addPage(this.documentPage);
			
			
			super.addTDEPage();

		} catch (CoreException e) {			
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR,
					"com.calravio.fourglstudio.ui", IStatus.OK, CLASS_NAME + ": " + e.getMessage(), e));
		}	

		//---> Set Default Table Page
		setDefaultPage();
	}	
	//----> End addPages

	/**
	 *	Find Display Script Page Error.
	 * 	If an error has been found, set to Script Page.
	 *	A missing table permission makes the editor read-only.
	 */
	protected void setDefaultPage() {
		super.validateTDE();

		List<Problem> problems = super.getProblems();
		// If validate() resulted in errors, set default page
		// by determining Problem Origin.
		if (problems.size() > 0) {
			Problem problem = (Problem) problems.get(0);
			// Only the first problem is examined. Any other origin leaves the active page and both
			// permission flags unchanged.
			switch(problem.getProblemOrigin()){
				case TIV:
				case ModuleRel:
					this.setActivePage(TABLE_DAL_ID);
					break;
				case TablePermit:
					m_swtControlPermission = SWT.READ_ONLY;
					m_hasPermission = false;
					break;

			}
		}
	}

	public int getSwtControlPermission() {
		return m_swtControlPermission;
	}


	public boolean hasPermission() {
		return m_hasPermission;
	}

	public TableEditorOverview getOverviewPage() {
		return overviewPage;
	}


	public TableEditorFields getTableFieldsPage() {
		return tableFieldsPage;
	}


	public TableEditorIndices getTableIndicesPage() {
		return tableIndicesPage;
	}


	public TableEditorProgram getTableProgramPage() {
		return tableProgramPage;
	}


	public void setOverviewPage(TableEditorOverview overviewPage) {
		this.overviewPage = overviewPage;
	}


	public void setTableFieldsPage(TableEditorFields tableFieldsPage) {
		this.tableFieldsPage = tableFieldsPage;
	}


	public void setTableIndicesPage(TableEditorIndices tableIndicesPage) {
		this.tableIndicesPage = tableIndicesPage;
	}


	public void setTableProgramPage(TableEditorProgram tableProgramPage) {
		this.tableProgramPage = tableProgramPage;
	}
	@Override
	public void doSave(IProgressMonitor monitor){
		// Null only when addPages returned early. In that case no labels are generated and the
		// base class saves directly.
		if (this.tableProgramPage == null) {
			super.doSave(monitor);
			return;
		}
		// Column labels are generated before index labels, and both come before fileChanged and
		// the base save, so the saved content carries the new references.
		generateColumnLabels();
		generateIndexLabels();
		this.tableProgramPage.fileChanged();
		super.doSave(monitor);
	}

	private void generateColumnLabels() {
		DR_Table tdeTable = (DR_Table)getTDE();
		// The label base name is the first two characters of the table name followed by the full
		// name. For example, table "ABCD" gives "ABABCD", and column " COL " gives the suffix
		// ".COL". A name shorter than two characters makes substring throw.
		String prefix = tdeTable.getName().substring(0,2);
		DR_Label columnLabel;
		int counter = 0;
		Iterator it;
		
		List<Column> column = tdeTable.getColumn();
		if (null != column) {
			//Check each column for a description reference.  If one does not exist, then create
			//one and save it.
			it = tdeTable.getColumn().iterator();
			while (it.hasNext()) {
				counter++;
				Column tableColumn = (Column) it.next();
				// Only columns with a null or empty reference get a label. If createLabelReference
				// returns null, the column is left without a reference.
				if (tableColumn.getDescriptionReference() == null || tableColumn.getDescriptionReference().equals("")) {
					columnLabel = createLabelReference(
						tdeTable.getTDEPropertiesFile().getFile().getProject(), 
						FourglstudioEnums.LabelContextType.general.getIndex(), 
						tableColumn.getDescription(), 
						prefix + tdeTable.getName(), 
						"." + tableColumn.getName().trim(),
						3);
					if (columnLabel != null) {
						tableColumn.setDescriptionReference(columnLabel.getName());
					}
				}
			}
			// Runs whenever the column list is not null, even if no label was created.
			this.tableFieldsPage.fileChanged();
		}
	}

	private void generateIndexLabels() {
		DR_Table tdeTable = (DR_Table)getTDE();
		DR_Label indexLabel;
		int counter = 0;
		
		Iterator it;
		
		List<Index> idx = tdeTable.getIndex();
		if (null != idx) {
			//Check each index for a description reference.  If one does not exist, then create
			//one and save it.
			it = tdeTable.getIndex().iterator();
			while (it.hasNext()) {
				// The counter counts every index, including those that already have a reference,
				// so the suffix is the 1-based position in the list.
				counter++;
				Index tableIndex = (Index) it.next();
				if (tableIndex.getDescriptionReference() == null || tableIndex.getDescriptionReference().equals("")) {
					Formatter formatter = new Formatter();
					// Pads to at least two digits: the third index gives "03", and index 100 gives
					// "100".
					String strIndex = formatter.format("%02d", Integer.valueOf(counter)).toString();
					// Unlike column labels, index labels use the indices context and the plain
					// table name as the base, with the position as the suffix.
					indexLabel = createLabelReference(
						tdeTable.getTDEPropertiesFile().getFile().getProject(), 
						FourglstudioEnums.LabelContextType.indices.getIndex(), 
						tableIndex.getDescription(), 
						tdeTable.getName(), 
						strIndex,
						3);
					if (indexLabel != null) {
						tableIndex.setDescriptionReference(indexLabel.getName());
					}
				}
			}
			// As with columns, the indices page is notified whenever the index list is not null.
			this.tableIndicesPage.fileChanged();
		}
	}
}
