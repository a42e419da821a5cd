/*
 * Serializes a ChartRelation for SWT drag and drop under a single registered type name.
 * javaToNative writes the name, position and description as three modified-UTF strings in that
 * order, and nativeToJava reads them back in the same order to build a new ChartRelation.
 * getInstance gives the one shared instance that drag sources and drop targets register.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ChartRelation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class ChartTransfer extends ByteArrayTransfer {
	private static ChartTransfer instance = new ChartTransfer();
	private static final String TYPE_NAME = "chart-transfer-format"; //$NON-NLS-1$
	/**
	 * The type id is registered once, when the class loads, and is the only id this transfer
	 * reports.
	 */
	private static final int TYPEID = registerType(TYPE_NAME);

	public static ChartTransfer getInstance() {
		return instance;
	}

	private ChartTransfer() {
		super();
	}

	protected ChartRelation fromByteArray(byte[] bytes) {

		// read the chart relation from a byte array
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		try{
			ChartRelation chartRel = readChartRelation(null, in);
			return chartRel;
		}
		catch (IOException e){
				// Truncated or malformed bytes, for example fewer than three strings, make readUTF
				// throw and the drop receives null instead of a relation.
				return null;
		}
	}

	protected int[] getTypeIds() {
		return new int[] { TYPEID };
	}

	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	protected void javaToNative(Object object, TransferData transferData) {
		// A non-ChartRelation object throws ClassCastException here.
		byte[] bytes = toByteArray((ChartRelation) object);
		// When serialization failed, nothing is written to the native data.
		if (bytes != null)
			super.javaToNative(bytes, transferData);
	}

	protected Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		return fromByteArray(bytes);
	}

	private ChartRelation readChartRelation(ChartRelation parent, DataInputStream dataIn)
		throws IOException {
		
		String name = dataIn.readUTF();
		String position = dataIn.readUTF();
		String description = dataIn.readUTF();
		
		// Only the three streamed fields survive the transfer, and the code is set from the name,
		// so the rebuilt relation is a new object, not the dragged one.
		ChartRelation chartRel = new ChartRelation(name);
		chartRel.setCode(name);
		chartRel.setPosition(position);
		chartRel.setDescription(description);
		return chartRel;

	}

	/** 
	 * Converts the specified ChartRelation object into a byte array.
	 * 
	 * @param chartRelation the chart relation to convert
	 */
	protected byte[] toByteArray(ChartRelation chartRelation) {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteOut);
		byte[] bytes = null;
		try {
			writeChartRelation(chartRelation, out);
			// Closing flushes the DataOutputStream so toByteArray sees every written byte.
			out.close();
			bytes = byteOut.toByteArray();
		} catch (IOException e) {
		}
		// Returns null when writing failed, for example a field whose encoding exceeds the
		// 65535-byte writeUTF limit throws UTFDataFormatException.
		return bytes;
	}

	private void writeChartRelation(ChartRelation chartRelation, DataOutputStream dataOut)
		throws IOException {

		// write the information of the chart relation to the data stream.		
		dataOut.writeUTF(chartRelation.getName());
		// writeUTF throws NullPointerException for a null value; that is not an IOException, so it
		// escapes toByteArray.
		dataOut.writeUTF(chartRelation.getPosition());
		dataOut.writeUTF(chartRelation.getDescription());
	}
}
