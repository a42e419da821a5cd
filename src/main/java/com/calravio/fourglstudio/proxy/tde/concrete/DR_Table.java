/*
 * Models a table definition as a data node: its columns, indexes, table relationships, lock
 * groups, messages and attachments live in public lists that stay null until a setter or one of
 * the create methods allocates them. Lookups scan these lists in order and return the first match
 * or null, comparing trimmed names, some case-sensitively and some not. Messages and attachments
 * are tied to a column or to the table by encoded keys: a message reason of the form
 * tablefield|column or table|tableName|type, and an attachment named tableName.column with a type.
 * createDalScriptFile fills a script template, makes sure the DR_Module with its Source and
 * expression exists, copies the table's name, description and version onto them, and passes the
 * result to a SourceCodeResource.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.ColumnMultiplicity;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.ColumnReferenceMode;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.DalType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.ScriptTemplateType;
import com.calravio.fourglstudio.proxy.fglstudio.ScriptTemplate;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.resource.SourceCodeResource;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.projectserver.ProjectProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public class DR_Table extends TDEProperties
{
    public String application = null;
    public String descriptionReference = null;
    public String lockGroupType = null;
    /**
     * Defaults to the string "no" rather than null, unlike the other string fields.
     */
    public String isReadOnly = "no";
    public String query = null;
    public DR_Module DR_Module = null;
    public String keyword = null;
    public String additionalInstructions = null;
    public String documentation = null;
    public List<Column> Column = null;
    public List<TableRelationship> TableRelationship = null;
    public List<Index> Index = null;
    public List<InteractionPoint> interactionPoint = null;
    public List<LockGroup> LockGroup = null;
    public List<TableMessage> TableMessage = null;
    public List<Attachment> Attachment = null;
    /**
     * Written by setSource, but getSource returns the module's Source instead, so this field is
     * only reached directly.
     */
    public Source Source = null;
    /**
     * Splits the parts of a TableMessage reason, as in tablefield|column or table|tableName|type.
     */
    private static final String SEPARATOR            = "|";
    /**
     * Holds the last value computed by getReferenceMode, which resets it to null on each call.
     */
    private String m_referenceMode;

    public String getSourceExtension()
    {
        return FourglStudioFileExtensions.ScriptFileType.TableScript.getExtension();
    }

    public boolean supportsModule()
    {
        return true;
    }

    public boolean supportsSource()
    {
        return true;
    }

    /**
     * Trims each stored name but not columnName, and matches case-sensitively; returns null when
     * the list is null or nothing matches.
     */
    public Column getColumn(String columnName)
    {
        if (this.Column != null)
        {
            for (Column column : this.Column)
            {
                if (column.name.trim().equals(columnName))
                {
                    return column;
                }
            }
        }
        return null;
    }

    /**
     * Finds the parent with List.indexOf, so by Column.equals, then scans its column relationships
     * for one whose trimmed column equals the child's name ignoring case; returns null if the
     * parent is absent or no relation matches.
     */
    public ColumnRelationship getColumnRelation(Column parentColumn, Column childColumn)
    {
        int i = this.Column.indexOf(parentColumn);
        if (i >= 0)
        {
            List<ColumnRelationship> columnRelations = this.Column.get(i).getColumnRelationship();
            if (null != columnRelations)
            {
                for (ColumnRelationship colRel : columnRelations)
                {
                    if (colRel.column.trim().equalsIgnoreCase(childColumn.getName()))
                    {
                        return colRel;
                    }
                }
            }
        }
        return null;
    }

    public String getAdditionalInstructions()
    {
        return additionalInstructions;
    }

    public void setAdditionalInstructions(String additionalInstructions)
    {
        this.additionalInstructions = additionalInstructions;
    }

    public String getApplication()
    {
        return application;
    }

    public void setApplication(String application)
    {
        this.application = application;
    }

    public List<Attachment> getAttachment()
    {
        return Attachment;
    }

    public void setAttachment(List<Attachment> attachment)
    {
        Attachment = attachment;
    }

    public List<Column> getColumn()
    {
        return Column;
    }

    public void setColumn(List<Column> column)
    {
        Column = column;
    }

    public String getDescription()
    {
        return (description == null ? "" : description);
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDescriptionReference()
    {
        return (descriptionReference == null ? "" : descriptionReference);
    }

    public void setDescriptionReference(String descriptionReference)
    {
        this.descriptionReference = descriptionReference;
    }

    public String getDocumentation()
    {
        return documentation;
    }

    public void setDocumentation(String documentation)
    {
        this.documentation = documentation;
    }

    public List<Index> getIndex()
    {
        return Index;
    }

    public void setIndex(List<Index> index)
    {
        Index = index;
    }

    /**
     * Uses the same trimmed, case-sensitive name match as getColumn, applied to indexes.
     */
    public Index getIndex(String indexName)
    {
        if (Index != null)
        {
            for (Index idx : Index)
            {
                if (idx.name.trim().equals(indexName))
                {
                    return idx;
                }
            }
        }
        return null;
    }

    /**
     * Index names match case-sensitively after trimming, column names ignoring case; an index with
     * a null column list is skipped and the scan goes on, so a later index with the same name can
     * still supply the match.
     */
    public IndexColumn getIndexColumn(String indexName, String columnName)
    {
        if (Index != null)
        {
            for (Index idx : Index)
            {
                if (idx.name.trim().equals(indexName) && idx.IndexColumn != null)
                {
                    for (IndexColumn idxCol : idx.IndexColumn)
                    {
                        if (idxCol.column.trim().equalsIgnoreCase(columnName))
                        {
                            return idxCol;
                        }
                    }
                }
            }
        }
        return null;
    }

    public String getIsReadOnly()
    {
        return isReadOnly;
    }

    public void setIsReadOnly(String isReadOnly)
    {
        this.isReadOnly = isReadOnly;
    }

    public String getKeyword()
    {
        return keyword;
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    public List<LockGroup> getLockGroup()
    {
        return LockGroup;
    }

    /**
     * Get-or-create: returns the lock group whose name equals groupName ignoring case, otherwise
     * appends a new one, allocating the list if it is null. Either way the returned group has a
     * non-null column list, so callers can add to it directly.
     */
    public LockGroup getLockGroup(String groupName)
    {
        LockGroup lockGroup = null;
        boolean groupExists = false;

        if (null == getLockGroup())
        {
            List<LockGroup> lgList = new ArrayList<LockGroup>();
            setLockGroup(lgList);
        }
        else
        {
            // Stops at the first match; if none matches, lockGroup is left on the last element,
            // which is why it is replaced below when groupExists is false.
            Iterator it = getLockGroup().listIterator();
            while (it.hasNext() && !groupExists)
            {
                lockGroup = (LockGroup)it.next();
                if (lockGroup.getName().equalsIgnoreCase(groupName)) groupExists = true;
            }
        }
        if (!groupExists)
        {
            lockGroup = new LockGroup();
            lockGroup.setName(groupName);
            lockGroup.setPosition(groupName); /* position is set to the group name */
            getLockGroup().add(lockGroup);
        }
        
        if (null == lockGroup.getLockGroupColumn())
        {
            List<LockGroupColumn> lockGroupColumns = new ArrayList<LockGroupColumn>();
            lockGroup.setLockGroupColumn(lockGroupColumns);
        }
        return lockGroup;
    }
    
    public void setLockGroup(List<LockGroup> lockGroup)
    {
        LockGroup = lockGroup;
    }

    public void setTableMessage(List<TableMessage> tableMessage)
    {
        TableMessage = tableMessage;
    }

    public List<TableMessage> getTableMessage()
    {
        return TableMessage;
    }

    public String getLockGroupType()
    {
        // lockGroupType is stored in index form by the setter and mapped back to its item
        // description here through TableRelationType.
        String relationType = FourglstudioEnums.TableRelationType.None.getItemDescription(lockGroupType);
        return relationType;
    }

    public void setLockGroupType(String lockGroupType)
    {
        String relationType = FourglstudioEnums.TableRelationType.None.getIndex(lockGroupType);
        this.lockGroupType = relationType;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getQuery()
    {
        return query;
    }

    public void setQuery(String query)
    {
        this.query = query;
    }

    /**
     * Returns null when no module is set.
     */
    public Source getSource()
    {
        /* source is part of the module. */
        return (null != DR_Module ? DR_Module.Source : null);
    }

    public void setSource(Source source)
    {
        Source = source;
    }

    public List<TableRelationship> getTableRelationship()
    {
        return TableRelationship;
    }

    public void setTableRelationship(List<TableRelationship> tableRelationship)
    {
        TableRelationship = tableRelationship;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getVersionID()
    {
        return versionID;
    }

    public void setVersionID(String versionID)
    {
        this.versionID = versionID;
    }
    /**
     * Returns the first relationship whose TableRelationshipColumn From value, trimmed, equals the
     * column's name ignoring case; relationships without a column or From value are skipped. The
     * flag ends the loop so tableRelation still holds the match afterwards.
     */
    public TableRelationship getTableRelationship(Column column)
    {
        boolean relationFound = false;
        int     i = 0;
        TableRelationship tableRelation = null;

        List tdeRelations = this.getTableRelationship();

        if (null != tdeRelations)
        {
            Iterator iterator = tdeRelations.listIterator();
            while (iterator.hasNext() && !(relationFound))
            {
                tableRelation = (TableRelationship)iterator.next();
                
                if (null != tableRelation.getTableRelationshipColumn() && null != tableRelation.getTableRelationshipColumn().getFrom())
                {
                    if (tableRelation.getTableRelationshipColumn().getFrom().trim().equalsIgnoreCase(column.getName())) relationFound = true;    
                }
                i++;
            }
        }
        return (relationFound) ? tableRelation : null;
    }
    
    /**
     * An attachment belongs to a column when its name is tableName.column, for example CUSTOMER.id
     * for table CUSTOMER and column id, compared ignoring case, and its type is techdoc; the first
     * such attachment is returned, otherwise null.
     */
    public Attachment getTechnicalDoc(Column column)
    {
        boolean techDocFound = false;
        int     i = 0;
        Attachment techAttachment = null;

        List tdeAttachments = this.getAttachment();

        if (null != tdeAttachments)
        {
            Iterator iterator = tdeAttachments.listIterator();
            while (iterator.hasNext() && !(techDocFound))
            {
                techAttachment = (Attachment)iterator.next();
                if (null != techAttachment.getName())
                {
                    if (techAttachment.getName().trim().equalsIgnoreCase(this.name.trim() + "." + column.getName()))
                        if (techAttachment.getType().trim().equalsIgnoreCase("techdoc")) techDocFound = true;    
                }
                i++;
            }
        }
        return (techDocFound) ? techAttachment : null;
    }
    
    /**
     * Uses the same tableName.column naming as getTechnicalDoc, but selects attachments of type
     * relnotes.
     */
    public Attachment getReleaseNotes(Column column)
    {
        boolean relNotesFound = false;
        int     i = 0;
        Attachment techAttachment = null;

        List tdeAttachments = this.getAttachment();

        if (null != tdeAttachments)
        {
            Iterator iterator = tdeAttachments.listIterator();
            while (iterator.hasNext() && !(relNotesFound))
            {
                techAttachment = (Attachment)iterator.next();
                if (null != techAttachment.getName())
                {
                    if (techAttachment.getName().trim().equalsIgnoreCase(this.name.trim() + "." + column.getName()))
                        if (techAttachment.getType().trim().equalsIgnoreCase("relnotes")) relNotesFound = true;    
                }
                i++;
            }
        }
        return (relNotesFound) ? techAttachment : null;
    }
    
    /**
     * Matches a reason of the form tablefield|column: the text before the first separator must be
     * tablefield and everything after it must equal the column name, both ignoring case. A reason
     * that starts with the separator gives position 0 and is skipped.
     */
    public TableMessage getTableColumnMessage(Column column)
    {
        boolean messageFound = false;
        int     i = 0;
        TableMessage tableMessage = null;

        List tdeMessages = this.getTableMessage();

        if (null != tdeMessages)
        {
            Iterator iterator = tdeMessages.listIterator();
            while (iterator.hasNext() && !(messageFound))
            {
                tableMessage = (TableMessage)iterator.next();
                if (null != tableMessage.getReason())
                {
                    int separatorPosition = tableMessage.getReason().indexOf(DR_Table.SEPARATOR);
                    if (separatorPosition > 0)
                    {
                        if (tableMessage.getReason().substring(0, separatorPosition).equalsIgnoreCase("tablefield"))
                        {
                            if (tableMessage.getReason().substring(separatorPosition+1).equalsIgnoreCase(column.getName()))
                                messageFound = true;    
                        }
                    }
                }
                i++;
            }
        }
        return (messageFound) ? tableMessage : null;
    }
    
    /**
     * Allocates the message list on first use, appends the message and stamps its reason so
     * getTableColumnMessage finds it by column name. Calling this twice for one column leaves two
     * entries, and the lookup returns the earlier one.
     */
    public void createColumnMessage(TableMessage tMessage, String columnName)
    {
        if (null == this.getTableMessage())
        {
            List<TableMessage>tbMessages = new ArrayList<TableMessage>();
            this.setTableMessage(tbMessages);
        }

        this.getTableMessage().add(tMessage);
        tMessage.setReason("tablefield" + DR_Table.SEPARATOR + columnName);
    }
    
    /**
     * Appends without a duplicate check, allocating the list on first use; the attachment's name
     * and type decide which lookups find it.
     */
    public void createAttachment(Attachment tAttachment)
    {
        if (null == this.getAttachment())
        {
            List<Attachment>tbAttachments = new ArrayList<Attachment>();
            this.setAttachment(tbAttachments);
        }

        this.getAttachment().add(tAttachment);
    }

        
    /**
     * Accepts a reason whose first part is table and which contains messageType anywhere after the
     * first character; for example table|ORDERS|delete matches messageType delete because indexOf
     * returns 13. The table-name part is not compared with this table's name.
     */
    public TableMessage getTableMessage(String messageType)
    {
        boolean messageFound = false;
        int     i = 0;
        TableMessage tableMessage = null;

        List tdeMessages = this.getTableMessage();

        if (null != tdeMessages)
        {
            Iterator iterator = tdeMessages.listIterator();
            while (iterator.hasNext() && !(messageFound))
            {
                tableMessage = (TableMessage)iterator.next();
                if (null != tableMessage.getReason())
                {
                    int separatorPosition = tableMessage.getReason().indexOf(DR_Table.SEPARATOR);
                    if (separatorPosition > 0)
                    {
                        if (tableMessage.getReason().substring(0,separatorPosition ).equalsIgnoreCase("table"))
                        {
                            if (tableMessage.getReason().indexOf(messageType) > 0)
                                messageFound = true;    
                        }
                    }
                }
                i++;
            }
        }
        return (messageFound) ? tableMessage : null;
    }
    
    /**
     * Writes the reason as table|name|messageType, the format getTableMessage(String) searches
     * for; the list is allocated on first use.
     */
    public void createTableMessage(TableMessage tMessage, String messageType)
    {
        if (null == this.getTableMessage())
        {
            List<TableMessage>tbMessages = new ArrayList<TableMessage>();
            this.setTableMessage(tbMessages);
        }

        this.getTableMessage().add(tMessage);
        tMessage.setReason("table" + DR_Table.SEPARATOR + this.getName() + DR_Table.SEPARATOR + messageType);
    }
    
    /**
     * Creates a fresh TableRelationshipColumn whose From is the column name, replacing any column
     * already on tRelation, so getTableRelationship(Column) can later find the relation.
     */
    public void createTableRelationship(TableRelationship tRelation, Column column)
    {
        if (null == this.getTableRelationship())
        {
            List<TableRelationship>tbRelations = new ArrayList<TableRelationship>();
            this.setTableRelationship(tbRelations);
        }

        TableRelationshipColumn trColumn = new TableRelationshipColumn();
        trColumn.setFrom(column.getName());
        tRelation.setTableRelationshipColumn(trColumn);
        
        this.getTableRelationship().add(tRelation);
    }
    

	public DR_Module getDR_Module() {
		return DR_Module;
	}
	public void setDR_Module(DR_Module module) {
		DR_Module = module;
	}
	
    private static final String CLASS_ID = "com.calravio.fourglstudio.proxy.tde.concrete.DR_Table";

    /**
     * A failed template lookup is logged and the placeholder script text is kept, so a resource is
     * still created; only a CoreException from the resource step ends the method, and it is
     * logged, not rethrown.
     */
    public void createDalScriptFile(IFile aFile, String currentUser)
    {
        ProjectProperties projProps = new ProjectProperties(aFile);        
        projProps.getApplicationBaseVRC();
        
        try
        {
            // Content that is written when no template can be read.
            String script = "|* Script Template not found.";
            ScriptTemplate st = new ScriptTemplate();
            st.setTemplateDirectory("ScriptTemplates");
            st.setDate(CommonFunctions.getCurrentDateTime("yy-MM-dd"));
            st.setTime(CommonFunctions.getCurrentDateTime("hh:mm"));          
            st.setDescription(this.description);
            st.setName(this.name);
            st.setUser(currentUser);
            st.setVersion(projProps.getApplicationBaseVRC());
            
            try
            {
                script = st.getScriptFromTemplate(this.getScriptTemplateType());
            } 
            catch (Exception e)
            {
                FourglstudioProxyPlugin.createMessage("Unable to retrieve a Dal Script Template", CLASS_ID, e);
            }
   
            // The module, its Source and its expression are created on demand before anything is
            // copied onto them, so getSource returns a non-null Source afterwards.
            if ( null == this.DR_Module ) this.DR_Module = new DR_Module();
            if ( null == this.DR_Module.Source)
            {
            	this.DR_Module.Source = new Source();
            }
            if ( null == this.DR_Module.Source.expression)
            {
            	this.DR_Module.Source.expression = new expression();
            }
            
            String uiScript = this.name;
            // Module and source metadata are copied only for a non-empty table name; otherwise the
            // fresh objects keep their defaults.
            if (null != uiScript && !uiScript.equalsIgnoreCase(""))
            {
                this.DR_Module.name = this.name;
                this.DR_Module.description = this.description;
                this.DR_Module.type = "module";
                this.DR_Module.versionID = this.versionID;
                this.DR_Module.Source.sourceName = this.name;
                this.DR_Module.Source.sourceDescription = this.description;
                this.DR_Module.Source.expressionLanguageType = "Baan4C";
                this.DR_Module.Source.sourceVersionID = this.versionID;
            }

            SourceCodeResource res = new SourceCodeResource(aFile.getProject(), this);
            res.createResource(script);
        } 
        catch (CoreException e)
        {
            FourglstudioProxyPlugin.createMessage("Unable to create UI Script in DR_Controller.", CLASS_ID, e);
        }
    }

    /**
     * Maps the module's DalType to the template type of the same name: Dal to Dal and Dal_SE to
     * Dal_SE.
     */
    private ScriptTemplateType getScriptTemplateType()
    {
       ScriptTemplateType stt = null;
       DalType dt = this.getDR_Module().getDalTypeEnum();
       
		switch(dt)
        {
            case Dal:
               stt = ScriptTemplateType.Dal;
               break;
            case Dal_SE:
               stt = ScriptTemplateType.Dal_SE;
               break;
		}

        return stt;
    }

    /**
     * Derives the mode from the column's table relationship: no relationship gives null; a missing
     * or blank multiplicity, or a null isNullable, gives NotApplicable; oneToOne gives
     * MandatoryUnlessEmpty for a nullable column and Mandatory otherwise; zeroToOne gives
     * NotMandatory; any other multiplicity leaves null. The result is also kept in
     * m_referenceMode.
     */
    public String getReferenceMode(Column column)
    {
    	TableRelationship tbs = this.getTableRelationship(column);
    	m_referenceMode = null;
    	
    	if (null != tbs)
    	{
    		if (null != tbs.getMultiplicity() && null != column.isNullable && !tbs.getMultiplicity().trim().equalsIgnoreCase(""))
    		{
    			if (tbs.getMultiplicity().equalsIgnoreCase(ColumnMultiplicity.oneToOne.getName()))
    			{
    				if (column.getIsMandatory())
    				{
    					if (column.getIsNullable())
    						m_referenceMode = (ColumnReferenceMode.MandatoryUnlessEmpty.getItemDescription());
    					else
    						m_referenceMode = (ColumnReferenceMode.Mandatory.getItemDescription());
    				}
    				else
    				{
    					if (column.getIsNullable())
    						m_referenceMode = (ColumnReferenceMode.MandatoryUnlessEmpty.getItemDescription());
    					else
    						m_referenceMode = (ColumnReferenceMode.Mandatory.getItemDescription());
    				}
    				
    			}
    			else if (tbs.getMultiplicity().equalsIgnoreCase(ColumnMultiplicity.zeroToOne.getName()))
    			{
    				m_referenceMode = (ColumnReferenceMode.NotMandatory.getItemDescription());
    			}
    		}
    		else
    		{
    			m_referenceMode = (ColumnReferenceMode.NotApplicable.getItemDescription());
    		}
    	}
    	
        return m_referenceMode;
    }
    /**
     * Reverses getReferenceMode: Mandatory sets oneToOne and not nullable, MandatoryUnlessEmpty
     * sets oneToOne and nullable, and NotMandatory sets zeroToOne and not nullable. Matching
     * ignores case, and any other value changes nothing. The column must already have a
     * relationship.
     */
    public void setReferenceMode(Column column, String referenceMode)
    {
    	TableRelationship tbs = this.getTableRelationship(column);
    	
		if (referenceMode.equalsIgnoreCase(ColumnReferenceMode.Mandatory.getItemDescription()))
		{
			tbs.setMultiplicity(ColumnMultiplicity.oneToOne.getName());
			column.setIsNullable(false);
		}
		if (referenceMode.equalsIgnoreCase(ColumnReferenceMode.MandatoryUnlessEmpty.getItemDescription()))
		{
			tbs.setMultiplicity(ColumnMultiplicity.oneToOne.getName());
			column.setIsNullable(true);
		}
		if (referenceMode.equalsIgnoreCase(ColumnReferenceMode.NotMandatory.getItemDescription()))
		{
			tbs.setMultiplicity(ColumnMultiplicity.zeroToOne.getName());
			column.setIsNullable(false);
		}

    	
    }
    
    /**
     * True when any column of this table lists compareColumn among its column relationships,
     * compared by name ignoring case; both loops stop at the first hit.
     */
    public boolean isChildField(Column compareColumn)
    {
        boolean isChildField = false;
        Column column;
        ColumnRelationship childField;
        Iterator iterator = this.getColumn().listIterator();
        
        while (iterator.hasNext() && !(isChildField))
        {
            column = (Column)iterator.next();
            List<ColumnRelationship> childFields = column.getColumnRelationship();
            
            if (null != childFields)
            {
                Iterator childIterator = childFields.listIterator();
                while (childIterator.hasNext() && !(isChildField))
                {
                    childField = (ColumnRelationship)childIterator.next();
                    if (childField.getColumn().equalsIgnoreCase(compareColumn.getName())) isChildField = true;      
                }
            }
        }

        return isChildField;
    }

    /**
     * True when any index lists compareColumn among its index columns, compared by name ignoring
     * case; a null index list or index column list counts as empty.
     */
    public boolean isIndexField(Column compareColumn)
    {
        boolean isIndexField = false;
        Index index;
        IndexColumn childField;
        
        if (null != this.getIndex())
        {
            Iterator iterator = this.getIndex().listIterator();
            
            while (iterator.hasNext() && !(isIndexField))
            {
                index = (Index)iterator.next();
                List<IndexColumn> indexColumn = index.getIndexColumn();
                
                if (null != indexColumn)
                {
                    Iterator childIterator = indexColumn.listIterator();
                    while (childIterator.hasNext() && !(isIndexField))
                    {
                        childField = (IndexColumn)childIterator.next();
                        if (childField.getColumn().equalsIgnoreCase(compareColumn.getName())) isIndexField = true;      
                    }
                }
            }
        }

        return isIndexField;
    }
    
}
