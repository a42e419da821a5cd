/*
 * Lets layouts be dragged and dropped by turning the Layout objects held as data on SWT TreeItems
 * into bytes and building new Layout objects from those bytes. javaToNative takes a TreeItem array
 * and writeLayout writes each layout's fields with a DataOutputStream; nativeToJava passes the
 * received bytes to readLayouts, which reads the same fields in the same order until fewer than 6
 * bytes remain. Each layout is followed by a count of physical layouts, and each physical layout
 * by three counted lists of string fields, so writer and reader must change together. One shared
 * instance is registered under a single type name.
 */
package com.calravio.fourglstudio.ui.multipage.report;

import com.calravio.fourglstudio.proxy.tde.concrete.Layout;
import com.calravio.fourglstudio.proxy.tde.concrete.PhysicalReportLayout;
import com.calravio.fourglstudio.proxy.tde.concrete.ReportLayoutText;
import com.calravio.fourglstudio.proxy.tde.concrete.ReportOutputField;
import com.calravio.fourglstudio.proxy.tde.concrete.ReportSpecial;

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
 * Custom transfer handles dragging and dropping of layouts.
 */
public class LayoutTransfer extends ByteArrayTransfer
{
	
	/**
	 * The only instance; the constructor is private and callers use getInstance. It is created
	 * before TYPEID is set in static order, which does not matter because the constructor reads
	 * nothing.
	 */
	private static LayoutTransfer instance = new LayoutTransfer();
	
	private static final String TYPE_NAME = "Layouts";
	/**
	 * registerType asks SWT for the platform id of this type name; getTypeIds and getTypeNames
	 * return matching one-entry arrays.
	 */
	private static final int TYPEID = registerType(TYPE_NAME);
	
	public static LayoutTransfer getInstance()
	{
		return instance;
	}

	private LayoutTransfer()
	{
	}
	
	/**
	 * Any IOException, such as an EOFException when the bytes end inside a layout or a
	 * UTFDataFormatException on a malformed string, yields null instead of a partial list.
	 */
	protected List<Layout> fromByteArray(final byte[] a_bytes)
    {
		final DataInputStream l_in = new DataInputStream(new ByteArrayInputStream(a_bytes));

		try
		{
			final List<Layout> l_Layouts = readLayouts(l_in);
			return l_Layouts;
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
	
	@Override
	protected void javaToNative(final Object object, final TransferData transferData)
	{
		try
		{
			// A value that is not a TreeItem array throws ClassCastException, caught below, and
			// nothing is placed in transferData.
			final TreeItem[] treeItems = (TreeItem[]) object;
			
            final byte[] bytes = toByteArray(treeItems);
           
            // bytes is null when writing failed with an IOException; then no native data is set.
            if (bytes != null)
            	super.javaToNative(bytes, transferData);
		}
		catch (final Exception e)
		{
			System.out.println("javaToNative");
		}
	}
	
	@Override
	protected Object nativeToJava(final TransferData transferData)
	{
		try
		{
			// When the platform data is not of this type the superclass returns null, and the
			// ByteArrayInputStream constructor then throws on the null array; the catch turns that
			// into a null result too.
			final byte[] bytes = (byte[]) super.nativeToJava(transferData);
			return fromByteArray(bytes);
		}
		catch (final Exception e)
		{
			System.out.println("nativeToJava");		
		}
		
		return (null);
	}
	
	private List<Layout> readLayouts(final DataInputStream a_dataIn) throws IOException
	{
		final List<Layout> l_Layouts = new ArrayList<Layout>();
		
		// Over a ByteArrayInputStream, available() is the exact number of unread bytes, so the
		// loop stops once fewer than 6 remain and leaves any such remainder unread.
		while (a_dataIn.available() >= 6)
		{
			final Layout l_Layout = new Layout();
			
			// Must mirror writeLayout field by field: int type, string input field, int sequence,
			// string output expression, int line font, int extra need, int positioning columns,
			// boolean new page, int rows, int columns. Each int takes 4 bytes, the boolean 1, and
			// each string a 2-byte length plus its modified UTF-8 bytes.
			l_Layout.setLayoutType(a_dataIn.readInt());
			l_Layout.setInputField(a_dataIn.readUTF());
			l_Layout.setSequence(a_dataIn.readInt());
			l_Layout.setOutputExpression(a_dataIn.readUTF());
			l_Layout.setLineFont(a_dataIn.readInt());
			l_Layout.setExtraNeed(a_dataIn.readInt());
			l_Layout.setPositioningColumns(a_dataIn.readInt());
			l_Layout.setNewPage(a_dataIn.readBoolean());
			l_Layout.setRows(a_dataIn.readInt());
			l_Layout.setColumns(a_dataIn.readInt());
			
			// The physical-layout count is read only when bytes remain, so a stream ending right
			// after the columns int still yields the layout.
			if(a_dataIn.available() != 0)
        	{
	        	int physicalLayoutNr = a_dataIn.readInt();
	        	// A count of 0 or less leaves the new layout's physical layouts unset; writeLayout
	        	// writes 0 both for a null and for an empty list, so the two look the same after a
	        	// transfer.
	        	if(physicalLayoutNr > 0)
	        	{
	        		List<PhysicalReportLayout> physicalLayoutList =  new ArrayList<PhysicalReportLayout>();
		        	for(int i = 0;i < physicalLayoutNr; i++)
		        	{
		        		PhysicalReportLayout physicalLayout = new PhysicalReportLayout();
		        		
		        		// Three counts follow per physical layout in fixed order, specials, output
		        		// fields, layout texts, each directly followed by its entries; counts 1,
		        		// 0, 2 mean one special of 14 strings, no output fields, then two texts of
		        		// 2 strings each.
		        		int reportSpecialNr = a_dataIn.readInt();
			        	if(reportSpecialNr > 0)
			        	{
			        		List<ReportSpecial> ReportSpecialList = new ArrayList<ReportSpecial>();
				        	for(int j = 0;j < reportSpecialNr; j++)
				        	{	
				        		ReportSpecial reportSpecial = new ReportSpecial();
				        		
				        		reportSpecial.position = a_dataIn.readUTF();
				        		reportSpecial.specialType = a_dataIn.readUTF();
				        		reportSpecial.columnPosition = a_dataIn.readUTF();
				        		reportSpecial.rowPosition = a_dataIn.readUTF();
				        		reportSpecial.length = a_dataIn.readUTF();
				        		reportSpecial.color = a_dataIn.readUTF();
				        		reportSpecial.bold = a_dataIn.readUTF();
				        		reportSpecial.reverse = a_dataIn.readUTF();
				        		reportSpecial.underlined = a_dataIn.readUTF();
				        		reportSpecial.label = a_dataIn.readUTF();
				        		reportSpecial.height = a_dataIn.readUTF();
				        		reportSpecial.domainAdjustment = a_dataIn.readUTF();
				        		reportSpecial.alignment = a_dataIn.readUTF();
				        		reportSpecial.fillPrintEffect = a_dataIn.readUTF();
				        		
				        		ReportSpecialList.add(reportSpecial);
				        	}
				        	
				        	physicalLayout.setReportSpecial(ReportSpecialList);
			        	}
			        	
			        	// A count of 0 leaves this list unset on the physical layout, matching the
			        	// 0 the writer puts out for a null list.
			        	int reportOutputFieldNr = a_dataIn.readInt();
			        	if(reportOutputFieldNr > 0)
			        	{
			        		List<ReportOutputField> reportOutputFieldList = new ArrayList<ReportOutputField>();
			        		for(int j = 0;j < reportOutputFieldNr; j++)
				        	{
				        		ReportOutputField reportOutputField = new ReportOutputField();
				        		reportOutputField.position = a_dataIn.readUTF();
				        		reportOutputField.columnPosition = a_dataIn.readUTF();
				        		reportOutputField.rowPosition = a_dataIn.readUTF();
				        		reportOutputField.printExpression = a_dataIn.readUTF();
				        		reportOutputField.domain = a_dataIn.readUTF();				        		
				        		reportOutputField.linkWithDomain = a_dataIn.readUTF();
				        		reportOutputField.printLength = a_dataIn.readUTF();
				        		reportOutputField.printFormat = a_dataIn.readUTF();
				        		reportOutputField.alignment = a_dataIn.readUTF();
				        		reportOutputField.languageExpression = a_dataIn.readUTF();
				        		reportOutputField.suppressIdenticalValues = a_dataIn.readUTF();
				        		reportOutputField.sortFieldSuppressIdenticalValues = a_dataIn.readUTF();
				        		reportOutputField.printCondition = a_dataIn.readUTF();
				        		reportOutputField.aggregateExpression = a_dataIn.readUTF();
				        		reportOutputField.aggregateFunction = a_dataIn.readUTF();
				        		reportOutputField.color = a_dataIn.readUTF();
				        		reportOutputField.bold = a_dataIn.readUTF();
				        		reportOutputField.reverse = a_dataIn.readUTF();
				        		reportOutputField.underlined = a_dataIn.readUTF();
				        		reportOutputField.minimumTextLines = a_dataIn.readUTF();
				        		reportOutputField.maximumTextLines = a_dataIn.readUTF();
				        		reportOutputField.font = a_dataIn.readUTF();
				        		reportOutputField.barCode = a_dataIn.readUTF();
				        		
				        		reportOutputFieldList.add(reportOutputField);
				        	}
			        		
			        		physicalLayout.setReportOutputField(reportOutputFieldList);
			        	}
			        	
			        	int reportLayoutTextNr = a_dataIn.readInt();
			        	if(reportLayoutTextNr > 0)
			        	{
				        	List<ReportLayoutText> reportLayoutTextList = new ArrayList<ReportLayoutText>();
				        	for(int k = 0;k < reportLayoutTextNr; k++)
				        	{
				        		ReportLayoutText reportLayoutText = new ReportLayoutText();
				        		// Position then content, the order the writer uses.
				        		reportLayoutText.position = a_dataIn.readUTF();
				        		reportLayoutText.content = a_dataIn.readUTF();
				        		
				        		reportLayoutTextList.add(reportLayoutText);
				        	}
				        	
				        	physicalLayout.setReportLayoutText(reportLayoutTextList);
			        	}
			        	physicalLayoutList.add(physicalLayout);
		        	}
		        	l_Layout.setPhysicalReportLayout(physicalLayoutList);	        		
	        	}
        	}
						
			l_Layouts.add(l_Layout);
		}
		
		return l_Layouts;
	}
	
	/**
	 * Returns null when writing throws an IOException, for example a string whose modified UTF-8
	 * form exceeds 65535 bytes; other exceptions, such as NumberFormatException from writeLayout,
	 * reach javaToNative's catch.
	 */
	protected byte[] toByteArray(final TreeItem[] Layouts)
	{
		final ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(byteOut);
		byte[] bytes = null;

		try
		{			
			writeLayout(Layouts, out);
			// close flushes the DataOutputStream before the buffer is copied out.
			out.close();
			bytes = byteOut.toByteArray();
		}
		catch (final IOException e)
		{
			
		}
		
		return bytes;
	}

	private void writeLayout(final TreeItem[] Layouts, final DataOutputStream dataOut) throws IOException
	{	
		// Items are written in array order, and readLayouts returns them in that same order.
		for (int i = 0; i < Layouts.length; i++)
		{
			final TreeItem treeItem = Layouts[i];
			
			// Each item's data must be a Layout; otherwise the cast throws and javaToNative's
			// catch drops the whole transfer.
			final Layout l_Layout = (Layout) treeItem.getData();
			
			dataOut.writeInt(l_Layout.getLayoutType());
	        dataOut.writeUTF(l_Layout.getInputField());
	        dataOut.writeInt(Integer.valueOf(l_Layout.getSequence()));
	        dataOut.writeUTF(l_Layout.getOutputExpression());
	        dataOut.writeInt(l_Layout.getLineFont());
	        // getExtraNeed, getRows and getColumns return text, since the page puts them into Text
	        // widgets, so Integer.valueOf parses them here; non-integer text throws
	        // NumberFormatException and nothing is transferred.
	        dataOut.writeInt(Integer.valueOf(l_Layout.getExtraNeed()));
	        dataOut.writeInt(Integer.valueOf(l_Layout.getPositioningColumns()));
	        dataOut.writeBoolean(l_Layout.isNewPageSet());
	        dataOut.writeInt(Integer.valueOf(l_Layout.getRows()));
	        dataOut.writeInt(Integer.valueOf(l_Layout.getColumns()));	      
	        
	        List<PhysicalReportLayout> physicalLayoutList = l_Layout.getPhysicalReportLayout();
	        if(physicalLayoutList != null)
	        {
	        	int physicalLayoutNumber = physicalLayoutList.size();
	        	// An empty list still gets its count written; the reader takes 0 as no physical
	        	// layouts.
	        	if(physicalLayoutNumber == 0)
	        	{
	        		dataOut.writeInt(0);
	        	}
	        	else
	        	{
	        		dataOut.writeInt(physicalLayoutNumber);
		        	for(PhysicalReportLayout physicalLayout:physicalLayoutList)
		        	{
		        		List<ReportSpecial> reportSpecialList = physicalLayout.getReportSpecial();
		        		List<ReportOutputField> reportOutputFieldList = physicalLayout.getReportOutputField();
		        		List<ReportLayoutText> reportLayoutTextList = physicalLayout.getReportLayoutText();
		        		
		        		// A null sublist is written as count 0, the same bytes as an empty one.
		        		if(reportSpecialList == null)
		        		{
		        			dataOut.writeInt(0);
		        		}
		        		else
		        		{
		        			dataOut.writeInt(reportSpecialList.size());
			        		for(ReportSpecial reportSpecial:reportSpecialList){
				        		// writeUTF throws NullPointerException for a null field, which
				        		// javaToNative's catch answers by transferring nothing; these 14
				        		// strings must stay in the order readLayouts reads them.
				        		dataOut.writeUTF(reportSpecial.position);
				        		dataOut.writeUTF(reportSpecial.specialType);	
				        		dataOut.writeUTF(reportSpecial.columnPosition);
				        		dataOut.writeUTF(reportSpecial.rowPosition);
				        		dataOut.writeUTF(reportSpecial.length);
				        		dataOut.writeUTF(reportSpecial.color);
				        		dataOut.writeUTF(reportSpecial.bold);
				        		dataOut.writeUTF(reportSpecial.reverse);
				        		dataOut.writeUTF(reportSpecial.underlined);
				        		dataOut.writeUTF(reportSpecial.label);
				        		dataOut.writeUTF(reportSpecial.height);
				        		dataOut.writeUTF(reportSpecial.domainAdjustment);
				        		dataOut.writeUTF(reportSpecial.alignment);
				        		dataOut.writeUTF(reportSpecial.fillPrintEffect);
			        		}
		        		}
		        		
		        		
		        		if(reportOutputFieldList == null)
		        		{
		        			dataOut.writeInt(0);
		        		}
		        		else
		        		{
		        			dataOut.writeInt(reportOutputFieldList.size());
		        			for(ReportOutputField reportOutputField:reportOutputFieldList){
				        		// 23 strings per output field, in the order readLayouts assigns
				        		// them.
				        		dataOut.writeUTF(reportOutputField.position);
				        		dataOut.writeUTF(reportOutputField.columnPosition);
				        		dataOut.writeUTF(reportOutputField.rowPosition);
				        		dataOut.writeUTF(reportOutputField.printExpression);
				        		dataOut.writeUTF(reportOutputField.domain);				        		
				        		dataOut.writeUTF(reportOutputField.linkWithDomain);
				        		dataOut.writeUTF(reportOutputField.printLength);
				        		dataOut.writeUTF(reportOutputField.printFormat);
				        		dataOut.writeUTF(reportOutputField.alignment);
				        		dataOut.writeUTF(reportOutputField.languageExpression);
				        		dataOut.writeUTF(reportOutputField.suppressIdenticalValues);
				        		dataOut.writeUTF(reportOutputField.sortFieldSuppressIdenticalValues);
				        		dataOut.writeUTF(reportOutputField.printCondition);
				        		dataOut.writeUTF(reportOutputField.aggregateExpression);
				        		dataOut.writeUTF(reportOutputField.aggregateFunction);
				        		dataOut.writeUTF(reportOutputField.color);
				        		dataOut.writeUTF(reportOutputField.bold);
				        		dataOut.writeUTF(reportOutputField.reverse);
				        		dataOut.writeUTF(reportOutputField.underlined);
				        		dataOut.writeUTF(reportOutputField.minimumTextLines);
				        		dataOut.writeUTF(reportOutputField.maximumTextLines);
				        		dataOut.writeUTF(reportOutputField.font);
				        		dataOut.writeUTF(reportOutputField.barCode);
		        			}		        			
		        		}        		        		
		        		
		        		if(reportLayoutTextList == null)
		        		{
		        			dataOut.writeInt(0);
		        		}
		        		else
		        		{
		        			dataOut.writeInt(reportLayoutTextList.size());
		        			for(ReportLayoutText reportLayoutText:reportLayoutTextList){
				        		// Position then content, as readLayouts expects.
				        		dataOut.writeUTF(reportLayoutText.position);
				        		dataOut.writeUTF(reportLayoutText.content);
			        		}        			
		        		}        		
		        	}
	        	}
	        }
	        else
	        {
	        	// The reader expects a count after each layout that is followed by another one
	        	dataOut.writeInt(0);
	        }
		}			
	}
}
