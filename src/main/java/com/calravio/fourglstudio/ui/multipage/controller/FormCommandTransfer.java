/*
 * Drag-and-drop transfer type for form commands, used through one shared instance that registers a
 * named native format. Serializing writes only the command's name as one length-prefixed UTF
 * string. Reading back builds a fresh TreeFormCommand from that name alone, so the receiver gets a
 * new node and not the dragged one. The drop adapter's performDrop therefore works from the viewer
 * selection rather than from this data.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.TreeFormCommand;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class FormCommandTransfer extends ByteArrayTransfer
{
	private static FormCommandTransfer instance = new FormCommandTransfer();

	public static FormCommandTransfer getInstance()
	{
		return instance;
	}

	private static final String TYPE_NAME = "command-transfer-format";

	/**
	 * Registers the format name with the platform once, at class initialization; the returned id
	 * is what getTypeIds reports.
	 */
	private static final int TYPEID = registerType(TYPE_NAME);

	private FormCommandTransfer()
	{
		super();
	}

	protected TreeFormCommand fromByteArray(byte[] bytes)
	{
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		try
		{
			TreeFormCommand frmCmd = readFormCommand(null, in);
			return frmCmd;
		} catch (IOException e)
		{
			// A truncated or malformed byte stream yields null rather than an exception.
			return null;
		}
	}

	protected int[] getTypeIds()
	{
		return new int[]
		{ TYPEID };
	}

	protected String[] getTypeNames()
	{
		return new String[]
		{ TYPE_NAME };
	}

	protected void javaToNative(Object object, TransferData transferData)
	{
		byte[] bytes = toByteArray((TreeFormCommand) object);
		// toByteArray returns null when writing fails, and in that case nothing is placed in
		// transferData.
		if (bytes != null)
			super.javaToNative(bytes, transferData);
	}

	protected Object nativeToJava(TransferData transferData)
	{
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		return fromByteArray(bytes);
	}

	private TreeFormCommand readFormCommand(TreeFormCommand parent, DataInputStream dataIn) throws IOException
	{
		// Only the command name is transferred
		String name = dataIn.readUTF();
		TreeFormCommand formCmd = new TreeFormCommand(name);
		return formCmd;

	}

	protected byte[] toByteArray(TreeFormCommand formCommand)
	{
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteOut);
		byte[] bytes = null;
		try
		{
			writeFormCommand(formCommand, out);
			// Closing flushes the DataOutputStream into byteOut before its bytes are taken; for
			// example, the name "Save" gives a two-byte length of 4 plus 4 bytes, 6 in all.
			out.close();
			bytes = byteOut.toByteArray();
		} catch (IOException e)
		{
		}
		return bytes;
	}

	private void writeFormCommand(TreeFormCommand formCommand,
			DataOutputStream dataOut) throws IOException
	{
		// A name longer than 65535 encoded bytes makes writeUTF throw, so toByteArray returns
		// null.
		dataOut.writeUTF(formCommand.getName());
	}

}
