package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.ColumnRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.TableMessage;
import com.calravio.fourglstudio.proxy.tde.concrete.TableRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.TableRelationshipColumn;
import com.calravio.fourglstudio.proxy.tde.concrete.datatype;
import com.calravio.fourglstudio.ui.multipage.table.ColumnRelations;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.TreeItem;

/**
 * TransferData wrapper implements the actual transfer mechanism of the drag/drop
 */
public class TableColumnTransfer extends ByteArrayTransfer
{
	// singleton instance of this Transfer
	private static TableColumnTransfer instance = new TableColumnTransfer();

	// type registered for this transfer
	private static final String TYPE_NAME = "table-column-transfer-format";
	/**
	 * The drag source and the drop target must register the same type name to exchange data.
	 * instance is built before TYPEID is assigned, which works only because the constructor reads
	 * no fields.
	 */
	private static final int TYPEID = registerType(TYPE_NAME);

	/**
	 * @return	The singleton instance.
	 */
	public static TableColumnTransfer getInstance() 
	{
		return instance;
	}

	private TableColumnTransfer() 
	{
	}

	/**
	 * @param bytes	Serialized columns.
	 * @return	The column relations, or null if they couldn't be read.
	 */
	protected List<ColumnRelations> fromByteArray(byte[] bytes) 
	{
		// Convert a byte stream to column relations
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		// Any IOException, including EOFException from a truncated record, yields null, which
		// drop() treats as no data.
		try 
		{
			// doing the actual deserialization
			List<ColumnRelations> frmCmd = readTableColumn(in);
			return frmCmd;
		} 
		catch (IOException e) 
		{
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.Transfer#getTypeIds()
	 */
	protected int[] getTypeIds() 
	{
		return new int[] { TYPEID };
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.Transfer#getTypeNames()
	 */
	protected String[] getTypeNames() 
	{
		return new String[] { TYPE_NAME };
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.ByteArrayTransfer#javaToNative(java.lang.Object, org.eclipse.swt.dnd.TransferData)
	 */
	protected void javaToNative(Object object, TransferData transferData) 
	{
		// We need to be able to handle the selection being an array of TreeItems.
		
		// Cast the data to an array.
		TreeItem[] treeItems = (TreeItem[]) object;
		
		// Convert the array to a byte array to stream.
		byte[] bytes = toByteArray(treeItems);
		// object must be a TreeItem[] whose items hold ColumnRelations. When writing fails, bytes
		// is null and nothing is passed to the platform.
		if (bytes != null) 
		{
			super.javaToNative(bytes, transferData);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.ByteArrayTransfer#nativeToJava(org.eclipse.swt.dnd.TransferData)
	 */
	protected Object nativeToJava(TransferData transferData) 
	{
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		return fromByteArray(bytes);
	}
	
	/**
	 * @param dataIn	Stream holding the serialized columns.
	 * @return	The column relations read from the stream.
	 * @throws IOException
	 */
	private List<ColumnRelations> readTableColumn(DataInputStream dataIn) throws IOException
	{
		List<ColumnRelations> l_columnRelations = new ArrayList<ColumnRelations>();
		
	    // Records are read until fewer than 6 bytes remain. The field order must mirror
	    // writeTableColumn exactly, so any change must be made in both methods.
	    while (dataIn.available() >= 6) 
	    {
	    	ColumnRelations l_columnRelation = new ColumnRelations();
	    
	    	Column l_column = new Column();
	        l_column.setName(dataIn.readUTF());
	        l_column.setDescription(dataIn.readUTF());
	        l_column.setDescriptionReference(dataIn.readUTF());
	        l_column.setIsCombined(dataIn.readBoolean());
	        l_column.setIsMandatory(dataIn.readBoolean());
	        l_column.setIsActive(dataIn.readUTF());
	        l_column.setIsNullable(dataIn.readBoolean());
	        l_column.setAdditionalInstructions(dataIn.readUTF());
	        String dataTypeName = dataIn.readUTF();
	        // A blank data type name means no native type follows in the stream.
	        if(!dataTypeName.trim().equalsIgnoreCase(""))        
	        {
		        l_column.setDataType(new datatype());
		        l_column.getDataType().setName(dataTypeName);
		        l_column.getDataType().setNativeType(dataIn.readUTF());
	        }
	        l_column.setDefaultValue(dataIn.readUTF());
	        
	        
	        l_columnRelation.setColumn(l_column);
	
	        String relationName = dataIn.readUTF();
	        // An empty name means the eight relationship fields were not written.
	        if(!relationName.equalsIgnoreCase(""))
	        {
		        
		    	TableRelationship l_tableRelationship = new TableRelationship();
		        
		        l_tableRelationship.setName(relationName);
		        l_tableRelationship.setType(dataIn.readUTF());
		        l_tableRelationship.setMultiplicity(dataIn.readUTF());
		        l_tableRelationship.setReferentialIntegrityCheck(dataIn.readUTF());
		        l_tableRelationship.setUpdateRule(dataIn.readUTF());
		        l_tableRelationship.setDeleteRule(dataIn.readUTF());
		        l_tableRelationship.setTableRelationshipColumn(new TableRelationshipColumn());
		        l_tableRelationship.getTableRelationshipColumn().setFrom(dataIn.readUTF());
		        l_tableRelationship.getTableRelationshipColumn().setTo(dataIn.readUTF());
		        l_tableRelationship.setToTable(dataIn.readUTF()); 
		           
		        l_columnRelation.setTableRelationship(l_tableRelationship);
	        }
	        
	        // A message is always created, holding "" when none was sent.
	        TableMessage l_tableMessage = new TableMessage();
	        l_tableMessage.setMessage(dataIn.readUTF());
	        l_columnRelation.setTableMessage(l_tableMessage);   
	        
	        List<ColumnRelationship> crList = new ArrayList<ColumnRelationship>();
	        String relShips = dataIn.readUTF(); 
	        if(!relShips.trim().equalsIgnoreCase(""))
	        {
		        // The count arrives as a decimal string; "0" reads no pairs.
		        int size = CommonFunctions.string2Int(relShips); 
		        for(int j=0; j<size; j++)
		        {
		        	ColumnRelationship cr = new ColumnRelationship();
		        	cr.setColumn(dataIn.readUTF());
		        	cr.setPosition(dataIn.readUTF());		    
		        	crList.add(cr);
		        }
	        }
	        // The relationship list is never null after reading, even when it is empty.
	        l_column.setColumnRelationship(crList);
	        
	        l_columnRelations.add(l_columnRelation);
		}
		return l_columnRelations;
	}	

	/**
	 * @param tableColumns	Column information to be placed in a byte stream.
	 * @return	The serialized columns, or null if they couldn't be written.
	 */
	protected byte[] toByteArray(TreeItem[] tableColumns)
	{
		// Write the columns to a byte stream
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteOut);
		byte[] bytes = null;
		try {
			writeTableColumn(tableColumns, out);
			// Closing flushes the stream, so it must come before toByteArray.
			out.close();
			bytes = byteOut.toByteArray();
		} catch (IOException e) {
		}
		return bytes;
	}

	/**
	 * @param tableColumns		Treeitems being dropped.
	 * @param dataOut			Output of the byte stream.
	 * @throws IOException
	 */
	private void writeTableColumn(TreeItem[] tableColumns, DataOutputStream dataOut) throws IOException 
	{
		/*
		 * For each column write its fields, relationship, message and column relationships
		 */
		for (int i=0; i<tableColumns.length; i++)
		{	
			/* Get the tree item from the array */
			TreeItem treeItem = tableColumns[i];
			ColumnRelations l_crs = (ColumnRelations) treeItem.getData();
			
			Column l_column = l_crs.getColumn();
			
			// writeUTF throws NullPointerException on null, which toByteArray does not catch, so
			// these strings must be non-null. A string over 65535 encoded bytes raises
			// UTFDataFormatException, and then the whole result is null.
			dataOut.writeUTF(l_column.getName());
	        dataOut.writeUTF(l_column.getDescription());
	        dataOut.writeUTF(l_column.getDescriptionReference());
	        dataOut.writeBoolean(l_column.getIsCombined());
	        dataOut.writeBoolean(l_column.getIsMandatory());
	        dataOut.writeUTF(l_column.getIsActive());
	        dataOut.writeBoolean(l_column.getIsNullable());
	        dataOut.writeUTF(l_column.getAdditionalInstructions());
	        // A blank name is read back as no data type, so the native type is only written with a name.
	        if(null != l_column.getDataType() && null != l_column.getDataType().getName()
	        		&& !l_column.getDataType().getName().trim().equals(""))        
	        {
		        dataOut.writeUTF(l_column.getDataType().getName());
		        dataOut.writeUTF(l_column.getDataType().getNativeType());
	        }
	        else
	        {	
	        	dataOut.writeUTF("");
	        }	 
	        dataOut.writeUTF(l_column.getDefaultValue());
	        	   
	    	TableRelationship l_tableRelationship = l_crs.getTableRelationship();
	    	// When a relationship is written, all eight fields and its relationship column must be
	    	// non-null.
	    	if(null != l_tableRelationship && null != l_tableRelationship.getName()
	    			&& !l_tableRelationship.getName().equals(""))
	    	{	 	        
		        dataOut.writeUTF(l_tableRelationship.getName());
		        dataOut.writeUTF(l_tableRelationship.getType());
		        dataOut.writeUTF(l_tableRelationship.getMultiplicity());
		        dataOut.writeUTF(l_tableRelationship.getReferentialIntegrityCheck());
		        dataOut.writeUTF(l_tableRelationship.getUpdateRule());
		        dataOut.writeUTF(l_tableRelationship.getDeleteRule());
		        dataOut.writeUTF(l_tableRelationship.getTableRelationshipColumn().getFrom());
		        dataOut.writeUTF(l_tableRelationship.getTableRelationshipColumn().getTo());
		        dataOut.writeUTF(l_tableRelationship.getToTable());
	    	}
	    	else
	    	{
	    		dataOut.writeUTF("");    
	    	}
	    	
        	TableMessage l_tableMessage = l_crs.getTableMessage();
	    	// A null message is sent as "" so the reader still finds one string.
	    	if(null != l_tableMessage && null != l_tableMessage.getMessage())
	    	{        	
	            dataOut.writeUTF(l_tableMessage.getMessage());
	    	}
	    	else
	    	{
	    		dataOut.writeUTF("");    
	    	}
            
	    	if(null != l_column.getColumnRelationship())
	    	{
		    	// Write the number of column relationships
		        int size = l_column.getColumnRelationship().size();
		        // The count is written as a string to match readTableColumn, followed by each pair
		        // as column name then position.
		        dataOut.writeUTF(CommonFunctions.long2String(size));
		        for(int j=0; j<size; j++)
		        {      	
		            dataOut.writeUTF(((ColumnRelationship) l_column.getColumnRelationship().get(j)).getColumn());
		            dataOut.writeUTF(((ColumnRelationship) l_column.getColumnRelationship().get(j)).getPosition());
		        }
	    	}
	    	else
	    	{
	    		// A null list is sent as "0" so the reader still finds a count.
	    		dataOut.writeUTF("0");
	    	}
		}
	}
}
