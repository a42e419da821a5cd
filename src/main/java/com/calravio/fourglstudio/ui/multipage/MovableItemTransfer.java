/*
 * Carries a single String through SWT drag and drop under its own registered transfer type.
 * javaToNative casts the object to String, writes it with DataOutputStream.writeUTF and passes the
 * bytes to ByteArrayTransfer. nativeToJava reads those bytes back with readUTF, so both directions
 * share one length-prefixed modified UTF-8 format. Callers use the one shared instance returned by
 * getInstance.
 */
package com.calravio.fourglstudio.ui.multipage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * 
 * This class handles the drag and drop transfer for the movable items
 *
 */
public class MovableItemTransfer extends ByteArrayTransfer {
	
	private static MovableItemTransfer instance= new MovableItemTransfer();
	private static final String TYPE_NAME = "MovableItem";
	private static final int TYPEID = registerType(TYPE_NAME);
	
	
	/**
	 * This is the Singleton getInstance for this class
	 */
	public static MovableItemTransfer getInstance(){
		return instance;
	}

	
	/**
	 * Private constructor, used only to create the singleton instance
	 */
	private MovableItemTransfer(){
	}
	
	/**
	 * Converts a byte array to a String
	 */
	protected String  fromByteArray(byte[] bytes) {
		String javaObject = null;
		try {
			 DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
			 javaObject = readData(in);
		} catch (IOException e){    	
	        
		}
		return javaObject;
	}
	
	/**
	 * The ids and names are paired by index, so each array holds only the one type registered from
	 * TYPE_NAME.
	 */
	protected int[] getTypeIds(){
		return new int[] {TYPEID};
	}
	
	protected String[] getTypeNames() {
		return new String[] {TYPE_NAME};
	}
	
	protected void javaToNative(Object object, TransferData transferData) {
		try {
			String data = (String)object;
			byte[] bytes = toByteArray(data);
			if (bytes != null)
				super.javaToNative(bytes, transferData);
		}
		catch (Exception e){
			System.out.println("javaToNative");
		}
	}

	protected Object nativeToJava(TransferData transferData){
		try {
			byte[] bytes = (byte[])super.nativeToJava(transferData);
			return fromByteArray(bytes);
		}
		catch (Exception e){
			System.out.println("nativeToJava");
			return null;
		}
	}
	
	private String readData(DataInputStream dataIn) throws IOException{
		return dataIn.readUTF(); 
	}

	protected byte[] toByteArray(String data){
		byte[] bytes = null;   
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteOut);
		try{
			// writeUTF throws when the encoded string exceeds 65535 bytes, so such data leaves
			// bytes null and javaToNative then hands nothing to the superclass.
			out.writeUTF(data);
			out.close();
			bytes = byteOut.toByteArray();
		}
		catch (IOException e){
		}
		return bytes; 
	}
}
