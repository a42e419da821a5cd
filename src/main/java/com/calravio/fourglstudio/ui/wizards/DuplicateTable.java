package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.internal.ui.LabelReference;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;
import com.calravio.fourglstudio.proxy.tde.concrete.Attachment;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.TableMessage;
import com.calravio.fourglstudio.proxy.tde.concrete.TableRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.expression;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Prepares the TDE of a table (already renamed) as a duplicate, renaming the references to its own name and copying its DAL.
 */
public class DuplicateTable {
	private static final String SEPARATOR = "|";
	private final DR_Table tdeTable;
	private final IResource selectedResource;
	private final IProgressMonitor monitor;
	private final String description;

	/**
	 * Constructor
	 * @param tableTde the TDE to duplicate, holding the new name
	 * @param resource the file of the original table; its name is the original table name
	 * @param monitor progress monitor, may be null
	 * @param description the description of the duplicate; null keeps the description of tableTde
	 */
	public DuplicateTable(DR_Table tableTde, IResource resource, IProgressMonitor monitor, String description) {
		this.tdeTable = tableTde;
		this.selectedResource = resource;
		this.monitor = monitor;
		this.description = description;
	}

	/**
	 * Prepares the table as a duplicate.
	 * @return the prepared table, or null on failure
	 */
	public TDEProperties isCreated() {
		SubMonitor progress = SubMonitor.convert(monitor, "Duplicating table " + tdeTable.name, 3);
		try {
			DR_Table newTable = tdeTable;
			IProject project = selectedResource.getProject();
			ProjectProperties projProp = new ProjectProperties(project);
			String release = projProp.getApplicationBaseVRC();
			if (null != description) {
				newTable.description = description;
			}
			newTable.Version = null;
			newTable.type = ComponentFileType.Table.getItemType();
			newTable.versionID = release;
			setTableDescriptionReference(newTable, project);
			progress.worked(1);
			renameSelfReferences(newTable, selectedResource.getFullPath().removeFileExtension().lastSegment());
			progress.worked(1);
			if (null != newTable.DR_Module) {
				duplicateDal(newTable.DR_Module, newTable.name.trim(), release);
			}
			progress.worked(1);
			return newTable;
		} catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0,
					"DuplicateTable: " + e.getMessage(), e));
			return null;
		} finally {
			progress.done();
		}
	}

	/**
	 * Points the attachments ("table.column"), table messages ("table|table|type") and
	 * relationships to the table itself from the original name to the new name.
	 */
	private void renameSelfReferences(DR_Table newTable, String oldName) {
		String newName = newTable.name.trim();
		if (null == oldName || oldName.equalsIgnoreCase(newName)) {
			return;
		}
		if (null != newTable.Attachment) {
			for (Attachment attachment : newTable.Attachment) {
				String name = (null == attachment.name) ? "" : attachment.name.trim();
				if (name.regionMatches(true, 0, oldName + ".", 0, oldName.length() + 1)) {
					attachment.name = newName + name.substring(oldName.length());
				}
			}
		}
		String tablePrefix = "table" + SEPARATOR + oldName + SEPARATOR;
		if (null != newTable.TableMessage) {
			for (TableMessage message : newTable.TableMessage) {
				String reason = (null == message.reason) ? "" : message.reason;
				if (reason.regionMatches(true, 0, tablePrefix, 0, tablePrefix.length())) {
					message.reason = "table" + SEPARATOR + newName + SEPARATOR + reason.substring(tablePrefix.length());
				}
			}
		}
		if (null != newTable.TableRelationship) {
			for (TableRelationship relation : newTable.TableRelationship) {
				if (null != relation.toTable && relation.toTable.trim().equalsIgnoreCase(oldName)) {
					relation.toTable = newName;
				}
			}
		}
	}

	/**
	 * Copies the DAL script into the module and gives it the new table name, as DuplicateController does for its script.
	 */
	private void duplicateDal(DR_Module dal, String newName, String release) {
		if (null != dal.name && !dal.name.equalsIgnoreCase("") && null != dal.Source) {
			TDESourceCode code = getTdeSource();
			if (null != code) {
				if (null == dal.Source.expression) {
					dal.Source.expression = new expression();
				}
				dal.Source.expression._cdata = code.getTDESourceCodeFile().getContents();
			}
			dal.name = newName;
			dal.Source.sourceName = newName;
		}
		dal.Version = null;
		dal.versionID = release;
		if (null != dal.Source) {
			dal.Source.sourceVersion = null;
			dal.Source.sourceVersionID = release;
		}
	}

	private TDESourceCode getTdeSource() {
		try {
			TDESourceCode code = new TDEContainer(tdeTable).getSourceCode();
			if (code == null) {
				createMessage("DAL script not available", null, true);
			}
			return code;
		} catch (Exception ex) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0,
					"DuplicateTable: " + ex.getMessage(), ex));
			return null;
		}
	}

	/**
	 * Creates a new description label for the duplicate, as DuplicateController and DuplicateReport do.
	 */
	private void setTableDescriptionReference(DR_Table table, IProject project) {
		DR_Label tableLabel = LabelReference.create(project, FourglstudioEnums.LabelContextType.description.getIndex(),
				table.getDescription(), table.getName(), "", 3);
		if (tableLabel != null) {
			table.setDescriptionReference(tableLabel.getName());
		}
	}

	private void createMessage(String messageText, Exception e, boolean viewError) {
		IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui.wizards", IStatus.ERROR, messageText, e);
		FourglstudioUiPlugin.log(status);
		if (viewError) {
			FourglstudioUiPlugin.viewErrorMessageDialog("Error in Duplicate Table Wizard", "Reason: DAL script not available.", status);
		}
	}
}
