/*
 * Turns the reply to a compile request into a root file name, an array of warning and error
 * entries, and the summary counts, all parsed once in the constructor. Only the first
 * compileResult element is read, and only its direct children: warning and error elements become
 * entries in document order, and a summary element sets the counts. If the response is null, has a
 * fault or holds no compileResult, every field keeps its default of null or zero.
 */
package com.calravio.fourglstudio.proxy.build.response;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CompileResponse 
{
	private static final String COMPILE_RESULT_TAG = "compileResult";
	private static final String COMPILE_FILENAME = "rootFileName";
	private static final String COMPILE_WARNING_TAG = "warning";
	private static final String COMPILE_ERROR_TAG = "error";
	
	private static final String COMPILE_SUMMARY_TAG = "summary";
	private static final String COMPILE_SUMMARY_WARNINGS_ATTR ="numberOfWarnings";
	private static final String COMPILE_SUMMARY_SUPPRESSED_WARNINGS_ATTR ="numberOfSuppressedWarnings";
	private static final String COMPILE_SUMMARY_ERRORS_ATTR ="numberOfErrors";

	private ResponseMessage m_response = null;
	private String rootFileName = null;
	private CompileResponseEntry[] compileEntries = null;
	private int numberOfErrors = 0;	
	private int numberOfWarnings = 0;	
	private int numberOfSuppressedWarnings = 0;	
	
	public CompileResponse (ResponseMessage response)
	{
		m_response = response;
		parseGenericResponse();
	}
	
	/**
	 * Walks the response DOM; each child is handled inside its own try block, so one bad child is
	 * skipped and the loop goes on with the next.
	 */
	private void parseGenericResponse()
	{
		if (m_response != null && !m_response.hasFault()) 
		{
			Document dom = m_response.getResponseMessageDataAreaAsDocument();
			NodeList list = dom.getElementsByTagName(COMPILE_RESULT_TAG);

			// If several compileResult elements exist, the rest are ignored.
			if (list.getLength() > 0)
			{
				Node root = list.item(0);
				NamedNodeMap attr = root.getAttributes();
				if (attr.getNamedItem(COMPILE_FILENAME) != null)
				{
					setRootFileName(attr.getNamedItem(COMPILE_FILENAME).getNodeValue());
				}
					
				// Collect all the entries into the list, and read the summary counts.
				NodeList children = root.getChildNodes();
				List<CompileResponseEntry> entries = new ArrayList<CompileResponseEntry>();
				for (int i = 0; i < children.getLength(); i++)
				{
					try
					{
						CompileResponseEntry entry = null;

						if (children.item(i).getNodeName().equals(COMPILE_WARNING_TAG))
						{
							// An entry's message is read from its first child, so an empty warning
							// gets a placeholder CDATA section added to the response document
							// first; without it, the entry constructor would throw and the warning
							// would be lost.
							if (children.item(i).getFirstChild() == null)
							{
								// We have an empty warning, so set some dummy message.
								Node message = dom.createCDATASection("No compiler message found; probably empty #pragma warning");
								children.item(i).appendChild(message);
							}
							entry = new CompileResponseWarning(children.item(i)); 
						}

						// Error elements get no placeholder, so an empty one throws in the entry
						// constructor and the catch drops it.
						if (children.item(i).getNodeName().equals(COMPILE_ERROR_TAG))
						{
							entry = new CompileResponseError(children.item(i)); 
						}
						
						if (entry != null)
						{
							entries.add(entry);
						}

						// The summary can be any child of compileResult; if several exist, the
						// last one parsed sets the counts.
						if (children.item(i).getNodeName().equals(COMPILE_SUMMARY_TAG))
						{
							parseSummaryInformation(children.item(i));
						}
					}
					catch (Exception e)
					{
					}
				}
				// Called even when no child matched; an empty list gives a null array.
				setCompileEntries(entries);
			}
		}
	}
	
	private void parseSummaryInformation(Node summary)
	{
		NamedNodeMap attr = summary.getAttributes();
		
		// The counts are set in this order, and a non-numeric value throws NumberFormatException,
		// so every count after it keeps its default of zero.
		if (attr.getNamedItem(COMPILE_SUMMARY_ERRORS_ATTR) != null)
		{
			setNumberOfErrors(attr.getNamedItem(COMPILE_SUMMARY_ERRORS_ATTR).getNodeValue());
		}
		
		if (attr.getNamedItem(COMPILE_SUMMARY_SUPPRESSED_WARNINGS_ATTR) != null)
		{
			setNumberOfSuppressedWarnings(attr.getNamedItem(COMPILE_SUMMARY_SUPPRESSED_WARNINGS_ATTR).getNodeValue());
		}
	
		if (attr.getNamedItem(COMPILE_SUMMARY_WARNINGS_ATTR) != null)
		{
			setNumberOfWarnings(attr.getNamedItem(COMPILE_SUMMARY_WARNINGS_ATTR).getNodeValue());
		}
	}
	
	private void setRootFileName(String fileName)
	{
		this.rootFileName = fileName;
	}
	
	public String getRootFileName()
	{
		return rootFileName;
	}
	
	/**
	 * Leaves a null array, not an empty one, when there are no entries, so callers of
	 * getCompileEntries must check for null.
	 */
	private void setCompileEntries(List entries)
	{
		this.compileEntries = null;
		if (entries != null && entries.size() > 0)
		{
			this.compileEntries = new CompileResponseEntry[entries.size()];
			for (int i = 0; i < entries.size(); i++)
			{
				this.compileEntries[i] = (CompileResponseEntry) entries.get(i);
			}
		}
	}

	
	public CompileResponseEntry[] getCompileEntries()
	{
		return compileEntries;
	}
	
	public int getNumberOfErrors()
	{
		return numberOfErrors;
	}
	
	private void setNumberOfErrors(String numberOfErrors)
	{
		// Unboxes Integer.valueOf, so a text such as "3" gives 3, while text with spaces or
		// letters throws.
		this.numberOfErrors = Integer.valueOf(numberOfErrors);
	}
	
	public int getNumberOfWarnings()
	{
		return numberOfWarnings;
	}
	
	private void setNumberOfWarnings(String numberOfWarnings)
	{
		this.numberOfWarnings = Integer.valueOf(numberOfWarnings);
	}

	/**
	 * Suppressed warnings are not included: with 2 errors, 3 warnings and 1 suppressed warning,
	 * this returns 5.
	 */
	public int getNumberOfProblems()
	{
		return getNumberOfErrors() + getNumberOfWarnings();
	}

	
	public int getNumberOfSuppressedWarnings()
	{
		return numberOfSuppressedWarnings;
	}
	
	private void setNumberOfSuppressedWarnings(String numberOfSuppressedWarnings)
	{
		this.numberOfSuppressedWarnings = Integer.valueOf(numberOfSuppressedWarnings);
	}
}
