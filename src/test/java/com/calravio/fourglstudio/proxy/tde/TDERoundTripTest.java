package com.calravio.fourglstudio.proxy.tde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Each component type's XML is read and written back without loss: a component file is written
 * where the CM store keeps it, loaded and saved as ExpireAction does (TDEContainer, TDEProperties.save)
 * and loaded again.
 * <p>The save writes the fields of a class in reverse order, so only the order of repeated elements
 * (list items) is compared, not the order of different elements.</p>
 */
public class TDERoundTripTest
{
	private static final String VERSION = "<versionID>B61</versionID><Version><createdBy>dev</createdBy><isExpired>no</isExpired>"
		+ "<VersionID>B61</VersionID></Version>";
	private static final String SOURCE = "<Source><sourceName>%s</sourceName><sourceType>1</sourceType>"
		+ "<expression><![CDATA[|* script\nfunction main() { if a < b then }]]></expression>"
		+ "<sourceVersion><isExpired>no</isExpired><modifiedBy>dev</modifiedBy></sourceVersion></Source>";
	private static final String ATTACHMENT = "<Attachment><name>%s</name><type>techdoc</type><contents>Notes</contents></Attachment>";

	/** Per component type: its code and the elements after name and type. */
	private static final Map<ComponentFileType, String[]> SAMPLES = new EnumMap<>(ComponentFileType.class);
	static
	{
		SAMPLES.put(ComponentFileType.Session, new String[] { "tcmcs1100m000", "<description>Items</description>" + VERSION
			+ "<windowType>3</windowType><documentation/>" + String.format(ATTACHMENT, "tcmcs1100m000")
			+ "<UIMethod><name>webtop</name><status>allowed</status></UIMethod><UIMethod><name>workflow</name><status>notchecked</status></UIMethod>"
			+ "<ControllerTableRelationship><name>tcmcs001</name><toTable>tcmcs001</toTable><IndexUsage/><applicationSpecific/>"
			+ "</ControllerTableRelationship><ControllerReportRelationship><name>tcmcs110011000</name><toReport>tcmcs110011000</toReport>"
			+ "<applicationSpecific/></ControllerReportRelationship><ControllerSatelliteRelationship><name>tcmcs1100m001</name>"
			+ "<toSession>tcmcs1100m001</toSession><FieldMapping><position>1</position><fieldNameMMTSession>tcmcs001.item</fieldNameMMTSession>"
			+ "</FieldMapping></ControllerSatelliteRelationship><Form><name>tcmcs1100m0001</name><FormCommand><name>delete.item</name>"
			+ "<position>1</position><question><name>tcmcsq0001</name></question></FormCommand></Form>"
			+ "<DR_Module><name>tcmcs1100m000</name><type>library</type><additionalConstraints>12</additionalConstraints>"
			+ String.format(SOURCE, "tcmcs1100m000") + "</DR_Module>" });
		SAMPLES.put(ComponentFileType.Table, new String[] { "tcmcs001", "<description>Items</description>" + VERSION
			+ "<Column><name>item</name><position>1</position><datatype><name>tcitem</name><nativeDatatype>6</nativeDatatype>"
			+ "<maxLength>9</maxLength></datatype><ColumnRelationship><column>tcmcs002.item</column><position>1</position>"
			+ "</ColumnRelationship></Column><Column><name>dsca</name><position>2</position></Column>"
			+ "<Index><name>1</name><IndexColumn><position>1</position><column>item</column></IndexColumn></Index><interactionPoint/>"
			+ "<LockGroup><name>lg1</name><position>1</position><LockGroupColumn><column>item</column></LockGroupColumn>"
			+ "<LockGroupColumn><column>dsca</column></LockGroupColumn></LockGroup>"
			+ "<TableMessage><reason>tablefield|item</reason><message>tcmcss0001</message></TableMessage>"
			+ "<TableMessage><reason>table|tcmcs001|1</reason><message>tcmcss0002</message></TableMessage>"
			+ "<DR_Module><name>tcmcs001</name><type>library</type>" + String.format(SOURCE, "tcmcs001") + "</DR_Module>" });
		SAMPLES.put(ComponentFileType.Report, new String[] { "tcmcs110011000", "<description>Items</description>"
			+ "<additionalConstraints>12</additionalConstraints><PageSetup><Margins><topMargin>1</topMargin><footMargin>2</footMargin>"
			+ "</Margins><Paper><width>80</width><height>66</height></Paper><Font><defaultFont>1</defaultFont></Font></PageSetup>"
			+ "<InputField><fieldname>tcmcs001.item</fieldname><isTableField>yes</isTableField><sortMode>2</sortMode></InputField>"
			+ "<Layout><layoutType>4</layoutType><sequence>1</sequence><outputExpression>1</outputExpression><PhysicalReportLayout>"
			+ "<ReportOutputField><position>1</position><printExpression>tcmcs001.item</printExpression></ReportOutputField>"
			+ "<ReportLayoutText><position>1</position><content>Item</content></ReportLayoutText></PhysicalReportLayout></Layout>"
			+ "<ModuleRelationship><moduleName>tcmcsdll0001</moduleName><position>1</position></ModuleRelationship>"
			+ String.format(ATTACHMENT, "tcmcs110011000") + String.format(SOURCE, "tcmcs110011000") });
		SAMPLES.put(ComponentFileType.Domain, new String[] { "tcyesno", "<description>Yes or no</description>" + VERSION
			+ "<datatype><nativeDatatype>7</nativeDatatype></datatype><displayLength>3</displayLength>"
			+ "<Enumeration><position>1</position><name>yes</name><description>Yes</description></Enumeration>"
			+ "<Enumeration><position>2</position><name>no</name><description>No</description></Enumeration>" });
		SAMPLES.put(ComponentFileType.Library, new String[] { "tcmcsdll0001", "<description>Item functions</description>" + VERSION
			+ "<additionalConstraints>12</additionalConstraints><keyword>ITEM||</keyword><License><type>ObjectId</type><id>123</id></License>"
			+ "<ModuleRelationship><moduleName>tcmcsdll0002</moduleName><position>1</position></ModuleRelationship>"
			+ String.format(ATTACHMENT, "tcmcsdll0001") + String.format(SOURCE, "tcmcsdll0001") });
		SAMPLES.put(ComponentFileType.Function, new String[] { "tcmcsfnc0001", "<description>Item check</description>"
			+ String.format(SOURCE, "tcmcsfnc0001") });
		SAMPLES.put(ComponentFileType.Menu, new String[] { "tcmcs0000m000", "<description>Items</description>"
			+ "<MenuChoice><position>1</position><menuFieldType>1</menuFieldType><menuFieldName>tcmcs1100m000</menuFieldName></MenuChoice>"
			+ "<MenuChoice><position>2</position><menuFieldType>3</menuFieldType><menuFieldName>ls</menuFieldName>"
			+ "<processInfo>-l</processInfo></MenuChoice>" });
		SAMPLES.put(ComponentFileType.Label, new String[] { "tcmcs.item", "<LabelVariant><language>2</language><context>1</context>"
			+ "<length>4</length><height>1</height><description>Item</description><isActive>1</isActive><keyword>ITEM</keyword></LabelVariant>" });
		SAMPLES.put(ComponentFileType.Message, new String[] { "tcmcss0001", "<description>Item %s &amp; &lt;\u00e9&gt; not found</description>"
			+ "<severity>1</severity><MessageTranslation><language>nl</language><description>Artikel %s niet gevonden</description>"
			+ "</MessageTranslation>" });
		SAMPLES.put(ComponentFileType.Question, new String[] { "tcmcsq0001", "<description>Delete item %s?</description>"
			+ "<domain>tcyesno</domain><defaultAnswer>no</defaultAnswer><QuestionTranslation><language>nl</language>"
			+ "<description>Artikel %s verwijderen?</description></QuestionTranslation>" });
		SAMPLES.put(ComponentFileType.Additional, new String[] { "tcmcsreadme.txt", "<description>Read me</description>"
			+ "<isEditable>yes</isEditable><FileContent><FileString><position>1</position><base64EncodedString>SGVsbG8=</base64EncodedString>"
			+ "</FileString><FileString><position>2</position><base64EncodedString>IQ==</base64EncodedString></FileString></FileContent>"
			+ String.format(ATTACHMENT, "tcmcsreadme.txt") });
	}

	@Test
	public void everyComponentTypeIsSavedAndReloadedWithoutLoss() throws Exception
	{
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("tde-roundtrip");
		if (project.exists())
			project.delete(true, true, null);
		project.create(null);
		project.open(null);
		try
		{
			for (ComponentFileType type : ComponentFileType.values())
			{
				String[] sample = SAMPLES.get(type);
				String root = type.getItemBdeName();
				String xml = "<" + root + "><name>" + sample[0] + "</name><type>" + type.getItemType() + "</type>" + sample[1] + "</" + root + ">";
				IFile file = write(project, type, sample[0], xml);

				TDEProperties tde = new TDEContainer(file).getProperties();
				assertEquals(type.getItemName(), root, tde.getClass().getSimpleName());
				tde.save();
				Element original = parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
				assertSameTree(type.getItemName() + " saved", original, parse(file.getContents()));
				TDEProperties reloaded = new TDEContainer(file).getProperties();
				assertSameTree(type.getItemName() + " reloaded", original, reloaded.createDOM().getDocumentElement());
			}
		}
		finally
		{
			project.delete(true, true, null);
		}
	}

	/** Writes the component file where TDEResource (and so the save) puts it: package/type[/module]/name.ext. */
	private static IFile write(IProject project, ComponentFileType type, String name, String xml) throws Exception
	{
		IPath path = new TDEResource(project, name, type.getItemType(), false).filePath();
		for (int i = 1; i < path.segmentCount(); i++)
		{
			IFolder folder = project.getFolder(path.uptoSegment(i));
			if (!folder.exists())
				folder.create(true, true, null);
		}
		IFile file = project.getFile(path);
		file.create(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	private static Element parse(InputStream in) throws Exception
	{
		try (InputStream stream = in)
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
		}
	}

	private static void assertSameTree(String what, Element expected, Element actual)
	{
		List<String> lost = lines(expected);
		List<String> added = lines(actual);
		List<String> common = new ArrayList<>(lost);
		common.retainAll(added);
		lost.removeAll(common);
		added.removeAll(common);
		if (!lost.isEmpty() || !added.isEmpty())
			fail(what + ": lost " + (lost.isEmpty() ? "nothing" : lost.get(0)) + ", added " + (added.isEmpty() ? "nothing" : added.get(0)));
	}

	/**
	 * One "path = text" line per element, sorted; an element's index counts only its siblings of the
	 * same name. An empty element of a list field is left out: it is read as an empty list, which is
	 * written as nothing (TDEParentNode.setEmptyValue).
	 */
	private static List<String> lines(Element root)
	{
		List<String> lines = new ArrayList<>();
		addLines(root, "/" + root.getNodeName(), lines);
		Collections.sort(lines);
		return lines;
	}

	private static void addLines(Element element, String path, List<String> lines)
	{
		StringBuilder text = new StringBuilder();
		Map<String, Integer> counts = new HashMap<>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child instanceof Text)
				text.append(child.getNodeValue());
			else if (child instanceof Element && (child.hasChildNodes() || !isListField(element.getNodeName(), child.getNodeName())))
			{
				int index = counts.merge(child.getNodeName(), 1, Integer::sum);
				addLines((Element) child, path + "/" + child.getNodeName() + "[" + index + "]", lines);
			}
		}
		lines.add(path + " = " + text.toString().trim());
	}

	private static boolean isListField(String className, String fieldName)
	{
		try
		{
			Class<?> c = Class.forName(DR_Table.class.getPackage().getName() + "." + className, false, DR_Table.class.getClassLoader());
			return List.class.equals(c.getField(fieldName).getType());
		}
		catch (ReflectiveOperationException e)
		{
			return false;
		}
	}
}
