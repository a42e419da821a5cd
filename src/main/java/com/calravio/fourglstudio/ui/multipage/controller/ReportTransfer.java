/*
 * Carries one report relation through drag and drop as bytes under a single registered native
 * format. javaToNative writes name, position and description as three UTF strings, and
 * nativeToJava reads them back in the same order into a new ReportRelation. getInstance returns
 * the one shared instance, and the type id comes from registering the format name when the class
 * loads.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ReportRelation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class ReportTransfer extends ByteArrayTransfer
{
	private static ReportTransfer instance = new ReportTransfer();

	public static ReportTransfer getInstance()
	{
		return instance;
	}

	private static final String TYPE_NAME = "report-transfer-format";
	/**
	 * Static fields initialize in textual order, so instance is built before this id is assigned;
	 * this works because the constructor reads neither field.
	 */
	private static final int TYPEID = registerType(TYPE_NAME);

	private ReportTransfer()
	{
	};

	protected ReportRelation fromByteArray(byte[] bytes)
	{

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		try
		{
			// readReportRelation ignores its parent argument, so the decoded relation belongs to
			// no group; a truncated array raises IOException here and the method returns null.
			ReportRelation reportRel = (ReportRelation) readReportRelation(null, in);
			return reportRel;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	protected int[] getTypeIds()
	{
		return new int[] { TYPEID };
	}

	protected String[] getTypeNames()
	{
		return new String[] { TYPE_NAME };
	}

	protected void javaToNative(Object object, TransferData transferData)
	{
		// If serializing fails, toByteArray returns null and nothing is written into transferData.
		byte[] bytes = toByteArray((ReportRelation) object);
		if (bytes != null)
			super.javaToNative(bytes, transferData);
	}

	protected Object nativeToJava(TransferData transferData)
	{
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		return fromByteArray(bytes);
	}

	private ReportRelation readReportRelation(ReportRelation parent, DataInputStream dataIn) throws IOException
	{
		String name = dataIn.readUTF();
		String position = dataIn.readUTF();
		String description = dataIn.readUTF();

		// The name read from the stream also becomes the code, so after a drop the label shows the
		// dragged relation's name as its code.
		ReportRelation reportRel = new ReportRelation(name);
		reportRel.setCode(name);
		reportRel.setPosition(position);
		reportRel.setDescription(description);

		return reportRel;
	}

	protected byte[] toByteArray(ReportRelation reportRelation)
	{
		// write data to a byte array and return the array
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteOut);
		byte[] bytes = null;
		try
		{
			writeReportRelation(reportRelation, out);
			// Closing flushes the DataOutputStream, so the buffer holds every written byte before
			// it is copied.
			out.close();
			bytes = byteOut.toByteArray();
		}
		catch (IOException e)
		{
			// when in doubt send nothing
		}
		return bytes;
	}

	private void writeReportRelation(ReportRelation reportRelation, DataOutputStream dataOut) throws IOException
	{
		// The write order must match readReportRelation: name, position, description. Each value
		// must be non-null, since writeUTF throws NullPointerException, which toByteArray does not
		// catch.
		dataOut.writeUTF(reportRelation.getName());
		dataOut.writeUTF(reportRelation.getPosition());
		dataOut.writeUTF(reportRelation.getDescription());
	}

}
