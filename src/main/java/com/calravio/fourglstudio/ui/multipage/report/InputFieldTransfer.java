package com.calravio.fourglstudio.ui.multipage.report;

import com.calravio.fourglstudio.proxy.tde.concrete.InputField;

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
 * InputFieldTransfer
 * Used to drag objects of type InputField between DragSource and DragTarget
 * 
 */
public class InputFieldTransfer extends ByteArrayTransfer
{

  /**
   * The constructor must not use TYPEID, because static fields initialise in order and TYPEID is
   * assigned after instance is created.
   */
  private static InputFieldTransfer instance = new InputFieldTransfer();
  private static final String TYPE_NAME = "InputFields";
  /**
   * Source and target are matched by this registered name, so both sides of a drag must use this
   * Transfer.
   */
  private static final int TYPEID = registerType(TYPE_NAME);

  public static InputFieldTransfer getInstance() {

    return instance;

  }

  private InputFieldTransfer() {

  }

  /**
   * Reads the list of input fields from a byte array
   */
  protected List<InputField> fromByteArray(byte[] bytes)
  {
    DataInputStream in = new DataInputStream(
        new ByteArrayInputStream(bytes));
    try
    {
      List<InputField> inputfields = readInputFields(in);
      return inputfields;
    }
    catch (IOException e)
    {
      // Unreadable data gives null rather than a partial list, and the drop adapter rejects null
      // data.
      return null;
    }
  }

  /*
   * Method declared on Transfer.
   */
  protected int[] getTypeIds()
  {
    return new int[]
    { TYPEID };
  }

  /*
   * Method declared on Transfer.
   */
  protected String[] getTypeNames()
  {
    return new String[]
    { TYPE_NAME };
  }

  /**
   * This implementation of javaToNative converts an array of tree items
   * holding input fields to a byte array for platform transfer.
   *
   * @param object a TreeItem[] whose items hold InputField data
   * @param transferData the TransferData that will be populated with
   *                     data of the type supported by this Transfer
   */
  @Override
  protected void javaToNative(Object object, TransferData transferData)
  {
    try
    {
      // Anything other than the TreeItem[] from dragSetData is caught here, and nothing is
      // transferred.
      TreeItem[] treeItems = (TreeItem[]) object;
      byte[] bytes = toByteArray(treeItems);
      if (bytes != null)
        super.javaToNative(bytes, transferData);
    }
    catch (Exception e)
    {
    	System.out.println("javaToNative");
    	return;
    }
  }

  /**
   * This implementation of nativeToJava converts platform specific data
   * from a byte array to a list of input fields.
   * 
   * @param transferData the TransferData that contains the data
   *                                   being converted
   */
  @Override
  protected Object nativeToJava(TransferData transferData)
  {
    try
    {
      // If the platform data cannot be read, the exception is caught below and the result is null.
      byte[] bytes = (byte[]) super.nativeToJava(transferData);
      return fromByteArray(bytes);
      
    }
    catch (Exception e)
    {
    	System.out.println("nativeToJava");
      return null;
    }
  }
 
  private List<InputField> readInputFields(DataInputStream dataIn) throws IOException
  {
	List<InputField> l_InputFields = new ArrayList<InputField>();
  	
	// Reads records in the order writeInputField writes them: name, depth, domain, sort mode, sort
	// sequence. A record with two empty strings is 16 bytes (2+4+2+4+4). Reading stops once fewer
	// than 6 bytes remain.
	while (dataIn.available() >= 6)
    {
      InputField inputField = new InputField();
      inputField.setFieldName(dataIn.readUTF());
      inputField.setDepth(dataIn.readInt());
      inputField.setDomain(dataIn.readUTF());
      inputField.setSortMode(dataIn.readInt());
      inputField.setSortSequence(dataIn.readInt());
      l_InputFields.add(inputField);
    }
    return l_InputFields;
  }

  /**
   * Converts the input fields held by tree items into a byte array.
   * 
   * @param inputFields TreeItem[] whose InputField data is to be converted
   * @return the byte array representation of the input fields
   */
  protected byte[] toByteArray(TreeItem[] inputFields)
  {

    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(byteOut);
    byte[] bytes = null;
    try
    {
      writeInputField(inputFields, out);
      // Closing flushes the DataOutputStream before its bytes are taken.
      out.close();
      bytes = byteOut.toByteArray();
    }
    catch (IOException e)
    {
    }
    // The result is null if writing failed, and javaToNative then transfers nothing.
    return bytes;

  }

  private void writeInputField(TreeItem[] inputFields, DataOutputStream dataOut) throws IOException
  {
    for (int i = 0; i < inputFields.length; i++)
    {
      TreeItem treeItem = inputFields[i];
      InputField inputField = (InputField)treeItem.getData();
      // A null name or domain, or one longer than 65535 encoded bytes, throws here, and
      // javaToNative catches it.
      dataOut.writeUTF(inputField.getFieldName());
      dataOut.writeInt(inputField.getDepth());
      dataOut.writeUTF(inputField.getDomain());
      dataOut.writeInt(inputField.getSortMode());
      dataOut.writeInt(inputField.getSortSequence());

    }

  }
}
