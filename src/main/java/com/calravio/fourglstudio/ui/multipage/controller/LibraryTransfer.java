/*
 * Drag-and-drop transfer for library module relationships, used through one shared instance that
 * registers a named native format. Going out, it takes an array of tree items and reads the
 * ModuleRelationship stored as each item's data. It writes the module name and then the
 * description as consecutive UTF strings. Coming back, it reads those pairs into a list of new
 * ModuleRelationship objects, so the two directions use different Java types: tree items out, a
 * list in.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ModuleRelationship;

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

public class LibraryTransfer extends ByteArrayTransfer
{
	private static LibraryTransfer instance = new LibraryTransfer();

	public static LibraryTransfer getInstance()
	{
		return instance;
	}

	private static final String TYPE_NAME = "library-transfer-format";

	private static final int TYPEID = registerType(TYPE_NAME);

	private LibraryTransfer()
	{
		super();
	}

	protected List<ModuleRelationship> fromByteArray(byte[] bytes)
	{
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		try
		{
			List<ModuleRelationship> frmCmd = readLibrary(in);
			return frmCmd;
		} catch (IOException e)
		{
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
		// The object must be a TreeItem[] whose items carry ModuleRelationship data, or the casts
		// here and in writeLibrary fail.
		TreeItem[] treeItems = (TreeItem[]) object;
		byte[] bytes = toByteArray(treeItems);
		if (bytes != null)
			super.javaToNative(bytes, transferData);
	}

	protected Object nativeToJava(TransferData transferData)
	{
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		return fromByteArray(bytes);
	}

	private List<ModuleRelationship> readLibrary(DataInputStream dataIn) throws IOException
	{
		
		List<ModuleRelationship> l_moduleRelationships = new ArrayList<ModuleRelationship>();
		
		// Reads records while at least six bytes remain; e.g. name "AB" and description "X" take
		// 2+2 and 2+1 bytes, so 7 available allows one record and the remaining 0 ends the loop.
		while (dataIn.available() >= 6  )
		{
		
			ModuleRelationship l_moduleRelation = new ModuleRelationship();
			l_moduleRelation.setModuleName(dataIn.readUTF());
			l_moduleRelation.setDescription(dataIn.readUTF());
			
			l_moduleRelationships.add(l_moduleRelation);
		}
		
		return l_moduleRelationships;

	}

	protected byte[] toByteArray(TreeItem[] libraries)
	{
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteOut);
		byte[] bytes = null;
		
		try
		{
			writeLibrary(libraries, out);
			// Closing flushes buffered bytes into byteOut before they are copied; an IOException
			// leaves bytes null, so javaToNative writes nothing.
			out.close();
			bytes = byteOut.toByteArray();
		} catch (IOException e)
		{
		}
		return bytes;
	}

	private void writeLibrary(TreeItem[] libraries, DataOutputStream dataOut) throws IOException
	{
		for (int i = 0; i < libraries.length; i++)
		{
			TreeItem treeItem = libraries[i];
			ModuleRelationship l_crs  = (ModuleRelationship)treeItem.getData();
			dataOut.writeUTF(l_crs.getModuleName());
			// A null description is written as an empty string, since writeUTF cannot take null,
			// so every record stays two strings and the reader stays aligned.
			if(null == l_crs.getDescription())
				dataOut.writeUTF("");	
			else
				dataOut.writeUTF(l_crs.getDescription());								
		}

	}

}
