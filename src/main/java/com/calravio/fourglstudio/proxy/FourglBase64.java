/*
 * Converts files and serialized objects to and from Base64 text. Encoding reads a file through a
 * FileChannel in chunks and encodes each chunk on its own, giving a list of separate Base64
 * strings; decoding writes the decoded bytes of each entry, in list order, to one file and so
 * rebuilds the content. decodeToObject decodes a single string and deserializes it with Java
 * serialization. I/O failures come back as an empty or partial list, a false result or a null
 * object.
 */
package com.calravio.fourglstudio.proxy;

import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class FourglBase64{

	
	/**
	 * Chunk size in bytes, so each encoded entry covers at most this many bytes; a 2500-byte file
	 * typically yields entries for 1024, 1024 and 452 bytes.
	 */
	private static final int BUF_SIZE = 1024;
	/**
	 * Encode file to Base64 format.
	 */
	public static List<String> encodeFileToFileContent(String filename) {
		List<String> lstEncodedData = new ArrayList<String>(0);
		ByteBuffer buf;
		FileInputStream fis = null;
		
		try {
			fis = readFileAsInputStream(filename);
		} catch (Exception e) {
			logErrorReadingFile(filename, e);
			// The file could not be opened, so the caller gets an empty list.
			return lstEncodedData;
		}
		
		try {

			buf = ByteBuffer.allocate(BUF_SIZE);
			FileChannel inChannel = fis.getChannel();
			int pos = 0;
			while((pos = inChannel.read(buf)) != -1) {
				// flip makes the bytes just read readable, and sizing the copy by pos keeps stale
				// bytes from an earlier, fuller chunk out of the last entry.
				buf.flip();
				byte[] buffer1 = new byte[pos];
				buf.get(buffer1);
				String indFileContent = BinBase64.Base64StringFromByteArray(buffer1);
				lstEncodedData.add(indFileContent);
				buf.clear();
			}
				
			fis.close();
		}catch(IOException e) {
			// Chunks encoded before the error stay in the returned list, so the result can be
			// partial.
			logErrorEncodingFile(filename, e);
		}
		return lstEncodedData;
	}
	
	/**
	 * Decode Base64 format to file and write content of that file.
	 * @param lstEncodedString
	 * @param filename
	 */
	public static boolean decodeFileContentToFile(List<String> lstEncodedString,String filename) {
		boolean success = false;
		OutputStream fos = null;
		Iterator it = lstEncodedString.listIterator();
		
		String encodedString = "";
		try {
			fos = new BufferedOutputStream(new FileOutputStream(filename));
			
			while(it.hasNext()) {
				encodedString = (String)it.next();
				byte[] objBytes = BinBase64.ByteArrayFromBase64String(encodedString);
				fos.write(objBytes);
				// Becomes true once any entry is written, so an empty list returns false even
				// though the file was still created or truncated.
				success = true;
			}
		}catch(IOException e) {
			success = false;
		}finally {
			try {
				fos.close();
			}catch(Exception e){
				//	ignore close error. bubble up original exception.
			}
		}
		return success;
	}
	
	static public Object decodeToObject(String encodedString) {
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		Object obj = null;
		byte[] objBytes = BinBase64.ByteArrayFromBase64String(encodedString);
		
		try {
			bais = new ByteArrayInputStream(objBytes);
			ois = new ObjectInputStream(bais);
			
			// Reads exactly one serialized object; I/O or missing-class errors make the method
			// return null.
			obj = ois.readObject();
		}catch (IOException e) {
			e.printStackTrace();
			obj = null;
		}catch (ClassNotFoundException e) {
			e.printStackTrace();
			obj = null;
		}finally {
			try{
				bais.close();
			}catch(Exception e) {
				
			}
			try{
				ois.close();
			}catch(Exception e) {
				
			}	
		}
		
	    return obj;
	}

	private static FileInputStream readFileAsInputStream(String filename) throws Exception {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filename);
		}catch(Exception e) {
			ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR, IStatus.OK, "Cannot open file " + filename, null);
			// Logged here and rethrown, so encodeFileToFileContent logs the failure again and
			// returns an empty list.
			throw e;
		}
		return fis;
	}

	private static void logErrorReadingFile(String fileName, Exception e) {
		FourglstudioProxyPlugin.log(new Status(Status.ERROR,
				"com.calravio.fourglstudio.proxy",
				IStatus.OK, "Unable to read file " + fileName
				+ " as InputStream.", e));
	}
	
	private static void logErrorEncodingFile(String fileName,Exception e) {
		FourglstudioProxyPlugin.log(new Status(Status.ERROR,
				"com.calravio.fourglstudio.proxy",
				IStatus.OK, "Unable to encode file " + fileName
				+ " in Base64 format.", e));
	}
}
