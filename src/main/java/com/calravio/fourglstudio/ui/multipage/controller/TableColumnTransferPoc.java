package com.calravio.fourglstudio.ui.multipage.controller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * TransferData wrapper implements the actual transfer mechanism of the drag/drop
 */
public class TableColumnTransferPoc extends ByteArrayTransfer
{
	// singleton instance of this Transfer
	private static TableColumnTransferPoc instance = new TableColumnTransferPoc();

	// type registered for this transfer
	private static final String TYPE_NAME = "command-transfer-format";
	/**
	 * This type name differs from TableColumnTransfer's, so the two registrations stay apart.
	 */
	private static final int TYPEID = registerType(TYPE_NAME);

	/**
	 * @return	The singleton instance.
	 */
	public static TableColumnTransferPoc getInstance() 
	{
		return instance;
	}

	private TableColumnTransferPoc() 
	{
	}

	/**
	 * @param bytes	Serialized string.
	 * @return	The string, or null if it couldn't be read.
	 */
	protected String fromByteArray(byte[] bytes) 
	{
		// Convert a byte stream to a string
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		// Any IOException yields null.
		try 
		{
			// doing the actual deserialization
			String frmCmd = readTableColumn(in);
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
		// Cast the data to a string.
		String tdeAsXML = (String) object;
		
		// Convert the string to a byte array to stream.
		byte[] bytes = toByteArray(tdeAsXML);
		// object must be a String. When writing fails, nothing is passed to the platform.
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
	 * @param dataIn	Stream holding the serialized string.
	 * @return	The string read from the stream.
	 * @throws IOException
	 */
	private String readTableColumn(DataInputStream dataIn) throws IOException
	{
		// Exactly one string is read; any bytes after it are ignored.
		String tdeAsXML = dataIn.readUTF(); 
		return tdeAsXML;
	}	

	/**
	 * @param tableColumns	Column information to be placed in a byte stream.
	 * @return	The serialized string, or null if it couldn't be written.
	 */
	protected byte[] toByteArray(String tableColumns)
	{
		// Write the string to a byte stream
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteOut);
		byte[] bytes = null;
		try {
			// Sending back an XML string/document
			writeTableColumn(tableColumns, out);
			out.close();
			bytes = byteOut.toByteArray();
		} catch (IOException e) {
		}
		return bytes;
	}

	/**
	 * @param tdeAsXML		String being dropped.
	 * @param dataOut			Output of the byte stream.
	 * @throws IOException
	 */
	private void writeTableColumn(String tdeAsXML, DataOutputStream dataOut) throws IOException 
	{
		// writeUTF rejects null with NullPointerException, and strings over 65535 encoded bytes
		// with UTFDataFormatException. The latter makes toByteArray return null.
		dataOut.writeUTF(tdeAsXML);
	}
}
