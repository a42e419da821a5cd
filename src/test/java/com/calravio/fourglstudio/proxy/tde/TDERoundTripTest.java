/*
 * Each sample's XML is wrapped in its root element, written into a fresh workspace project at the
 * path TDEResource computes, loaded through TDEContainer, saved, and then compared twice with the
 * original tree: once as saved on disk and once after a second load. The comparison flattens both
 * trees into sorted "path = text" lines and reports only the first differing line on each side.
 * The project is created once for all samples and is deleted in a finally block. A separate test
 * checks that a session's webtop and workflow setters do not cancel each other.
 */
package com.calravio.fourglstudio.proxy.tde;

import static com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Each component type's XML is read and written back without loss: a component file is written where the CM store keeps
 * it, loaded and saved as ExpireAction does (TDEContainer, TDEProperties.save) and loaded again. The save writes the fields
 * of a class in reverse order, so the order of different elements is not compared, only the order of list items.
 */
public class TDERoundTripTest
{
	/**
	 * Shared body fragment placed in the Session, Table, Domain and Library samples, so each of
	 * those round-trips both versionID and a nested Version element.
	 */
	private static final String VERSION = "<versionID>B61</versionID><Version><createdBy>dev</createdBy><isExpired>no</isExpired>"
		+ "<VersionID>B61</VersionID></Version>";
	/**
	 * The %s receives the component name as sourceName. The CDATA expression holds "<" and a
	 * newline. A CDATASection is a Text node, so lines() compares its value like plain text, and a
	 * save that writes the expression escaped instead of as CDATA still compares equal.
	 */
	private static final String SOURCE = "<Source><sourceName>%s</sourceName><sourceType>1</sourceType>"
		+ "<expression><![CDATA[|* script\nfunction main() { if a < b then }]]></expression>"
		+ "<sourceVersion><isExpired>no</isExpired><modifiedBy>dev</modifiedBy></sourceVersion></Source>";

	/** Per component type: its code and the elements after name and type. */
	private static final Object[][] SAMPLES = {
		{ Session, "tcmcs1100m000", "<description>Items</description>" + VERSION + "<windowType>3</windowType><documentation/>"
			+ "<Attachment><name>tcmcs1100m000</name><type>techdoc</type><contents>Notes</contents></Attachment>"
			+ "<UIMethod><name>webtop</name><status>allowed</status></UIMethod><UIMethod><name>workflow</name><status>notchecked</status></UIMethod>"
			+ "<ControllerTableRelationship><name>tcmcs001</name><toTable>tcmcs001</toTable><IndexUsage/><applicationSpecific/>"
			+ "</ControllerTableRelationship><Form><name>tcmcs1100m0001</name><FormCommand><name>delete.item</name>"
			+ "<question><name>tcmcsq0001</name></question></FormCommand></Form><DR_Module><name>tcmcs1100m000</name><type>library</type>"
			+ "<additionalConstraints>12</additionalConstraints>" + String.format(SOURCE, "tcmcs1100m000") + "</DR_Module>" },
		{ Report, "tcmcs110011000", "<description>Items</description><additionalConstraints>12</additionalConstraints><PageSetup>"
			+ "<Margins><topMargin>1</topMargin></Margins><Paper><width>80</width><height>66</height></Paper></PageSetup>"
			+ "<InputField><fieldname>tcmcs001.item</fieldname><isTableField>yes</isTableField><sortMode>2</sortMode></InputField>"
			+ "<Layout><layoutType>4</layoutType><sequence>1</sequence><outputExpression>1</outputExpression><PhysicalReportLayout>"
			+ "<ReportOutputField><position>1</position><printExpression>tcmcs001.item</printExpression></ReportOutputField>"
			+ "</PhysicalReportLayout></Layout><ModuleRelationship><moduleName>tcmcsdll0001</moduleName></ModuleRelationship>"
			+ String.format(SOURCE, "tcmcs110011000") },
		{ Table, "tcmcs001", "<description>Items</description>" + VERSION + "<Column><name>item</name><datatype><name>tcitem</name>"
			+ "<nativeDatatype>6</nativeDatatype><maxLength>9</maxLength></datatype><ColumnRelationship><column>tcmcs002.item</column>"
			+ "<position>1</position></ColumnRelationship></Column><Column><name>dsca</name></Column><Index><name>1</name><IndexColumn>"
			+ "<column>item</column></IndexColumn></Index><interactionPoint/><LockGroup><name>lg1</name><position>1</position>"
			+ "<LockGroupColumn><column>item</column></LockGroupColumn><LockGroupColumn><column>dsca</column></LockGroupColumn></LockGroup>"
			+ "<TableMessage><reason>tablefield|item</reason><message>tcmcss0001</message></TableMessage>"
			+ "<DR_Module><name>tcmcs001</name><type>library</type>" + String.format(SOURCE, "tcmcs001") + "</DR_Module>" },
		{ Domain, "tcyesno", "<description>Yes or no</description>" + VERSION + "<datatype><nativeDatatype>7</nativeDatatype></datatype>"
			+ "<displayLength>3</displayLength><Enumeration><position>1</position><name>yes</name><description>Yes</description>"
			+ "</Enumeration><Enumeration><position>2</position><name>no</name><description>No</description></Enumeration>" },
		{ Library, "tcmcsdll0001", "<description>Item functions</description>" + VERSION + "<keyword>ITEM||</keyword>"
			+ "<License><type>ObjectId</type><id>123</id></License><ModuleRelationship><moduleName>tcmcsdll0002</moduleName>"
			+ "</ModuleRelationship><Procedure><name>item.check</name><visibility>public</visibility><ProcedureArgument>"
			+ "<name>item</name><datatype>string</datatype><position>1</position></ProcedureArgument></Procedure><ModuleMessage>"
			+ "<reason>check</reason><message>tcmcss0001</message></ModuleMessage>" + String.format(SOURCE, "tcmcsdll0001") },
		{ Function, "tcmcsfnc0001", "<description>Item check</description>" + String.format(SOURCE, "tcmcsfnc0001") },
		{ Menu, "tcmcs0000m000", "<description>Items</description><MenuChoice><position>1</position><menuFieldType>1</menuFieldType>"
			+ "<menuFieldName>tcmcs1100m000</menuFieldName></MenuChoice>" },
		{ Label, "tcmcs.item", "<LabelVariant><language>2</language><context>1</context><length>4</length><height>1</height>"
			+ "<description>Item</description><isActive>1</isActive><keyword>ITEM</keyword></LabelVariant>" },
		{ Message, "tcmcss0001", "<description>Item %s &amp; &lt;\u00e9&gt; not found</description><severity>1</severity>"
			+ "<MessageTranslation><language>nl</language><description>Artikel %s niet gevonden</description></MessageTranslation>" },
		{ Question, "tcmcsq0001", "<description>Delete item %s?</description><domain>tcyesno</domain><defaultAnswer>no</defaultAnswer>"
			+ "<QuestionTranslation><language>nl</language><description>Artikel %s verwijderen?</description></QuestionTranslation>" },
		{ Additional, "tcmcsreadme.txt", "<description>Read me</description><FileContent><FileString><position>1</position>"
			+ "<base64EncodedString>SGVsbG8=</base64EncodedString></FileString><FileString><position>2</position>"
			+ "<base64EncodedString>IQ==</base64EncodedString></FileString></FileContent>"
			+ "<Attachment><name>tcmcsreadme.txt</name><type>relnotes</type></Attachment>" } };

	/**
	 * Each order is checked by reading back the value that was set second, so a setter that is
	 * ignored or reset once the other one has been set fails here.
	 */
	@Test
	public void workflowAndWebtopOfASessionAreBothKeptWhicheverIsSetFirst()
	{
		DR_Controller session = new DR_Controller();
		session.setWorkflowEnabled("Single/Redoable");
		session.setWebtopEnabled(true);
		assertTrue(session.getWebtopEnabled());
		session = new DR_Controller();
		session.setWebtopEnabled(true);
		session.setWorkflowEnabled("Single/Redoable");
		assertEquals("Single/Redoable", session.getWorkflowEnabled());
	}

	@Test
	public void everyComponentTypeIsSavedAndReloadedWithoutLoss() throws Exception
	{
		// A ComponentFileType added without a matching sample fails here before any file is
		// written.
		assertEquals("one sample per component type", ComponentFileType.values().length, SAMPLES.length);
		// A project left behind by an earlier, aborted run is removed first, so create() does not
		// fail on an existing project.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("tde-roundtrip");
		if (project.exists())
			project.delete(true, true, null);
		project.create(null);
		project.open(null);
		try
		{
			for (Object[] sample : SAMPLES)
			{
				ComponentFileType type = (ComponentFileType) sample[0];
				String root = type.getItemBdeName(), name = (String) sample[1];
				// The document is assembled as <root><name>name</name><type>item type</type>
				// followed by the sample body and the closing root tag.
				String xml = "<" + root + "><name>" + name + "</name><type>" + type.getItemType() + "</type>" + sample[2] + "</" + root + ">";
				IFile file = write(project, type, name, xml);
				TDEProperties tde = new TDEContainer(file).getProperties();
				// The loaded properties class must be named exactly like the root element, so a
				// type mapped to the wrong class fails before it is saved.
				assertEquals(type.getItemName(), root, tde.getClass().getSimpleName());
				tde.save();
				// The expected tree is parsed from the string, not from the file, because save()
				// has just overwritten the file.
				Element original = parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
				assertSameTree(type.getItemName() + " saved", original, parse(file.getContents()));
				// The second load catches a field that save() writes but the reader does not take
				// back in; createDOM rebuilds the tree from the loaded fields.
				assertSameTree(type.getItemName() + " reloaded", original, new TDEContainer(file).getProperties().createDOM().getDocumentElement());
			}
		}
		finally
		{
			// The project is deleted even when an assertion fails, so the next run starts without
			// it.
			project.delete(true, true, null);
		}
	}

	/** Writes the component file where TDEResource (and so the save) puts it: package/type[/module]/name.ext. */
	private static IFile write(IProject project, ComponentFileType type, String name, String xml) throws Exception
	{
		// Folders are created prefix by prefix, because a folder cannot be created under a missing
		// parent. For a path with segments a/b/c/x.ext, segmentCount is 4, and the loop creates a,
		// a/b and a/b/c. The last segment is the file itself.
		IPath path = new TDEResource(project, name, type.getItemType(), false).filePath();
		for (int i = 1; i < path.segmentCount(); i++)
			if (!project.getFolder(path.uptoSegment(i)).exists())
				project.getFolder(path.uptoSegment(i)).create(true, true, null);
		IFile file = project.getFile(path);
		// create() fails if the file already exists, so the samples must not share a name and a
		// type.
		file.create(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	/**
	 * The try-with-resources block closes the stream it is given, including the one from
	 * IFile.getContents().
	 */
	private static Element parse(InputStream in) throws Exception
	{
		try (InputStream stream = in)
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
		}
	}

	/**
	 * Lines common to both sides are removed from each list, and whatever is left was lost or
	 * added. Paths carry sibling indexes, so each line is unique and a set difference is enough.
	 * Because the lists are sorted, the report shows the alphabetically first line on each side.
	 */
	private static void assertSameTree(String what, Element expected, Element actual)
	{
		List<String> lost = lines(expected, "/" + expected.getNodeName(), new ArrayList<>());
		List<String> added = lines(actual, "/" + actual.getNodeName(), new ArrayList<>());
		List<String> common = new ArrayList<>(lost);
		common.retainAll(added);
		lost.removeAll(common);
		added.removeAll(common);
		if (!lost.isEmpty() || !added.isEmpty())
			fail(what + ": lost " + (lost.isEmpty() ? "nothing" : lost.get(0)) + ", added " + (added.isEmpty() ? "nothing" : added.get(0)));
	}

	/**
	 * Adds one "path = text" line per element, sorted; an element's index counts only its siblings of the same name. An empty
	 * element of a list field is left out: it is read as an empty list, which is written as nothing (TDEParentNode.setEmptyValue).
	 */
	private static List<String> lines(Element element, String path, List<String> lines)
	{
		// Collects only the element's direct Text and CDATA children, concatenated and then
		// trimmed, so whitespace between child elements does not count.
		StringBuilder text = new StringBuilder();
		Map<String, Integer> counts = new HashMap<>();
		// A skipped empty list element takes no index, because counts are merged only for the
		// children that are kept. For example, the Table sample's second Column yields a line
		// ending in "/Column[2]/name[1] = dsca".
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child instanceof Text)
				text.append(child.getNodeValue());
			else if (child instanceof Element && (child.hasChildNodes() || !isListField(element.getNodeName(), child.getNodeName())))
				lines((Element) child, path + "/" + child.getNodeName() + "[" + counts.merge(child.getNodeName(), 1, Integer::sum) + "]", lines);
		}
		// Every kept element contributes its own line, even with empty text, so an empty non-list
		// element such as documentation must survive the save as "path = ".
		lines.add(path + " = " + text.toString().trim());
		// The list is sorted at every level of the recursion, and the final sort at the root
		// orders all lines.
		Collections.sort(lines);
		return lines;
	}

	/**
	 * The parent element's name is resolved as a class in DR_Table's package, loaded without
	 * initialisation. The element counts as a list field only if that class has a public field of
	 * the child's name whose declared type is exactly List.
	 */
	private static boolean isListField(String className, String fieldName)
	{
		try
		{
			Class<?> c = Class.forName(DR_Table.class.getPackage().getName() + "." + className, false, DR_Table.class.getClassLoader());
			return List.class.equals(c.getField(fieldName).getType());
		}
		catch (ReflectiveOperationException e)
		{
			// A missing class or field means the element is not treated as a list, so an empty
			// element under, for example, a nested datatype is kept and compared.
			return false;
		}
	}
}
