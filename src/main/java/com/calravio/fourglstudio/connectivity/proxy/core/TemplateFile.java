package com.calravio.fourglstudio.connectivity.proxy.core;

import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.CharBuffer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class TemplateFile {

	/* the directory within the bundle where the templates reside */
	private static final String TEMPLATE_DIR = "owtemplates";

	/* defines the directory where the templates are stored */
	protected String templateDirectory = null;

	/**
	 * Opens a template file relative to the template directory of the bundle.
	 * 
	 * @param plugin
	 * @param filename
	 *            The name of the template relative to the template directory
	 * @return InputStream The opened template.
	 * @throws Exception
	 */
	protected InputStream readTemplateFileAsInputStream(Plugin plugin,
			String filename) throws Exception {

		String templateDir = null;
		// Only null falls back to "owtemplates". An empty directory set by a caller is used as
		// given.
		if (templateDirectory == null)
			templateDir = TEMPLATE_DIR;
		else
			templateDir = getTemplateDirectory();
		IPath path = new Path(templateDir);
		IPath file = path.append(filename);
		InputStream is = null;
		try {
			is = FileLocator.openStream(plugin.getBundle(), file, false);
			return is;
		} catch (Exception e) {
			ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR,
					0, "Cannot open template file "
							+ filename, e);
			throw e;
		}
	}

	/**
	 * Read a template file and return it as a Element object
	 * 
	 * @param plugin
	 * @param filename
	 *            The name of the template relative to the template directory
	 * @return Element Representation of the template as a element object
	 * @throws Exception
	 */
	protected Element readTemplateFileAsElement(Plugin plugin, String filename)
			throws Exception {

		InputStream is = null;
		Element result = null;
		try {
			is = readTemplateFileAsInputStream(plugin, filename);

			DocumentBuilderFactory domFactory = DocumentBuilderFactory
					.newInstance();

			// Only reads the flag. Comments stay in the parsed document.
			domFactory.isIgnoringComments();
			DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
			Document doc = domBuilder.parse(is);
			result = doc.getDocumentElement();

		} catch (Exception e) {
			ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR,
					0,
					"Cannot convert template file " + filename
							+ " to xml element", e);
			throw e;
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (Exception e) {
				ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR,
						0, "Failure closing template file "
								+ filename, e);
			}
		}
		return result;
	}

	/**
	 * Read a template file and return it as String object
	 * 
	 * @param plugin
	 * @param filename
	 *            The name of the template relative to the template directory
	 * @return String Representation of the template
	 * @throws Exception
	 */
	protected String readTemplateFileAsString(Plugin plugin, String filename)
			throws Exception {

		InputStream is = null;
		StringBuffer sb = null;
		try {
			is = readTemplateFileAsInputStream(plugin, filename);

			// Decodes with the platform default charset. readLine drops line breaks, so
			// "<a>\n<b/>" becomes "<a><b/>", and text that spans lines loses its break.
			BufferedReader bufferedreader = new BufferedReader(
					new InputStreamReader(is));
			sb = new StringBuffer();
			String line = null;
			while ((line = bufferedreader.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR,
					0, "Cannot convert template file "
							+ filename + " to string", e);
			throw e;
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (Exception e) {
				ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR,
						0, "Failure closing template file "
								+ filename, e);
			}
		}
		// sb is non-null here, because every failure above is rethrown.
		return sb.toString();
	}

	/**
	 * Returns the templateDirectory.
	 *
	 * @return
	 */
	public String getTemplateDirectory() {
		return templateDirectory;
	}

	/**
	 * Sets the templateDirectory.
	 *
	 * @param templateDirectory
	 */
	public void setTemplateDirectory(String templateDirectory) {
		this.templateDirectory = templateDirectory;
	}

	/**
	 * Unlike readTemplateFileAsString, decodes as UTF-8 and keeps line breaks. Any failure is
	 * logged and returns "" instead of throwing.
	 */
	protected String readScriptTemplateFileAsString(Plugin plugin,
			String filename) throws Exception {

		try {
			InputStream stream = readTemplateFileAsInputStream(plugin, filename);
			InputStreamReader isr = new InputStreamReader(stream, "UTF-8");
			CharBuffer cb = CharBuffer.allocate(10000);
			StringBuilder content = new StringBuilder();
			while (isr.read(cb) != -1) {
				// flip exposes the characters just read, and clear makes the whole 10000-char
				// buffer free for the next read.
				content.append(((CharBuffer) cb.flip()).asReadOnlyBuffer());
				cb.clear();
			}
			String template = content.toString();
			return template;
		} catch (UnsupportedEncodingException e) {
			ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR,
					0, "Cannot read template file "
							+ filename + " to string", e);
		} catch (IOException e) {
			ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR,
					0, "Cannot read template file "
							+ filename + " to string", e);
		} catch (Exception e) {
			ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR,
					0, "Cannot readt template file "
							+ filename + " to string", e);
		}
		return "";
	}
}
