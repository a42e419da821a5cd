/*
 * Part of the stand-in for the ERP application server (see ErpServer): the 4GL sessions started
 * in debug mode and the requests of the business object Debugger. The 4GL runtime runs on the real
 * ERP server only, so a debugged session here runs no code: it stops where it was told to, from
 * what it was sent and from the scripts of the stored components (the Source expression of the
 * DR_* documents, found by the component name or the source name):
 * - FglStudio.StartSession in mode debug connects to the listening port of the request on the
 *   loopback address and sends ProcessLaunched; the session waits there;
 * - SetLineBreak answers LineBreakSet, or LineWithoutStatement for a line of the script that is
 *   empty or a comment (or outside it); SetFunctionBreak answers FunctionBreakCreate, SetTrace
 *   TraceCreate; a trace is never hit, as no code changes a value;
 * - Resume stops at the next breakpoint in the order they were sent (ProcessContinue,
 *   ProcessBreak; a function breakpoint at the line of the function in the script that declares
 *   it), or ends the session (Terminate) when none is left; a step stops at the next line with a
 *   statement of the script (or, without a position yet, acts as Resume), GotoLine at the line
 *   given; Terminate ends the session;
 * - GetStackFrame answers one frame: the script, the function of the script the line is in (else
 *   the section label before it, else main) and the line; GetSymbols the arguments and
 *   declarations of that function (local), of the script outside functions (global) and the
 *   extern ones (external), with their types and values; GetArrayValues the elements asked;
 *   GetExpressionValue the declared symbol an expression names (an assignment, name := value,
 *   sets the symbol's value first; nothing else is evaluated); GetVariableValue the value of a
 *   symbol; GetSourceInfo the component and script type of a script. A symbol's value is the
 *   initial value of its type (0, false, an empty string) until an assignment sets it.
 * FglStudio.FunctionProposals answers, from the same scripts, the function extern declarations of the
 * libraries that a script names in its #pragma used dll lines.
 * Each event is one line of XML, <Debug processID=".." backendID=".."><Event>...</Event></Debug>.
 * Every answer carries its dbgResult (0 success, the codes of IDebugResultConstants otherwise).
 */
package com.infor.erpln.jca.server;

import com.infor.erpln.jca.connectivity.BdeResultException;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class Debugger
{
	private static final String SUCCESS = "0";
	private static final String LINE_WITHOUT_STATEMENT = "2";
	private static final String NOTHING_CHANGED = "3";
	private static final String INVALID_PROCESS = "5";
	private static final String SOURCE_NOT_FOUND = "12";
	private static final String SYMBOL_NOT_FOUND = "13";
	private static final String[] SCRIPT_OBJECTS = { "DR_Controller", "DR_Module", "DR_Report", "DR_Table" };
	private static final String TYPE = "(long|double|string|boolean|domain\\s+[\\w.]+)";
	private static final Pattern FUNCTION = Pattern.compile(
		"^\\s*function\\s+(?:extern\\s+)?(?:(?:long|double|string|boolean|void|domain\\s+[\\w.]+)\\s+)?([\\w.]+)\\s*\\((.*)\\)");
	private static final Pattern DECLARATION = Pattern.compile("^\\s*(extern\\s+)?" + TYPE + "\\s+(.+)$");
	private static final Pattern VARIABLE = Pattern.compile("^([\\w.]+)\\s*(?:\\(([^)]*)\\))?\\s*((?:fixed|based|\\s)*)$");
	private static final Pattern ARGUMENT = Pattern.compile("^(?:(?:ref|const|fixed)\\s+)*" + TYPE + "\\s+([\\w.]+)");
	private static final Pattern LABEL = Pattern.compile("^\\s*([a-z][\\w.]*)\\s*:\\s*$");
	private static final Pattern ASSIGNMENT = Pattern.compile("^\\s*([\\w.]+)\\s*:?=\\s*(.*?)\\s*$");
	private static final Pattern USED_DLL = Pattern.compile("^\\s*#pragma\\s+used\\s+dll\\s+([\\w.]+)");

	private final ErpServer m_server;
	private final Map<String, Session> m_sessions = new HashMap<String, Session>();
	private int m_lastID = 0;

	/** A session started in debug mode: its event connection, the breakpoints sent to it and where it stands. */
	private static class Session
	{
		final String m_id;
		final String m_program;
		final Socket m_socket;
		final Writer m_writer;
		// kind (line, function, trace), script, line, function or variable
		final List<String[]> m_breaks = new ArrayList<String[]>();
		int m_next = 0;
		String m_file = null;
		int m_line = 0;
		// the values assigned to the symbols, by scope and name
		final Map<String, String> m_values = new HashMap<String, String>();

		Session(String id, String program, Socket socket) throws IOException
		{
			m_id = id;
			m_program = program;
			m_socket = socket;
			m_writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}
	}

	/** A declared symbol: name, type, dimensions (of an array, else null), fixed, based. */
	private static class Symbol
	{
		String m_name;
		String m_type;
		String m_dimensions = null;
		boolean m_fixed = false;
		boolean m_based = false;
		String m_scope;
	}

	/** A function of a script: its name, argument text and first and last line. */
	private static class Function
	{
		String m_name;
		String m_arguments;
		int m_first;
		int m_last;
	}

	/** A script of a stored component. */
	private static class Script
	{
		String m_name;
		String m_component;
		String m_type;
		String[] m_lines;
		final List<Function> m_functions = new ArrayList<Function>();

		boolean isStatement(int line)
		{
			return line >= 1 && line <= m_lines.length && code(m_lines[line - 1]).trim().length() > 0;
		}

		Function function(String name)
		{
			for (Function function : m_functions)
				if (function.m_name.equals(name))
					return function;
			return null;
		}

		Function functionAt(int line)
		{
			for (Function function : m_functions)
				if (function.m_first <= line && line <= function.m_last)
					return function;
			return null;
		}

		/** The name of the frame of a line: its function, else the section label before it, else main. */
		String frameAt(int line)
		{
			Function function = functionAt(line);
			if (function != null)
				return function.m_name;
			for (int i = Math.min(line, m_lines.length); i >= 1; i--)
			{
				Matcher label = LABEL.matcher(code(m_lines[i - 1]));
				if (functionAt(i) == null && label.matches())
					return label.group(1);
			}
			return "main";
		}
	}

	Debugger(ErpServer server)
	{
		m_server = server;
	}

	/**
	 * FglStudio.StartSession: the session counts as started; in debug mode it connects to the
	 * listening port of the request and reports itself launched.
	 */
	Element startSession(Element request, Document response) throws BdeResultException
	{
		Element started = (Element) response.importNode(request, true);
		ErpServer.setField(started, "RetVal", "0");
		if (!"debug".equals(ErpServer.fieldText(request, "mode")) || "no".equals(ErpServer.fieldText(request, "doLaunch")))
			return started;
		int port = number(ErpServer.fieldText(request, "listeningPort"));
		if (port <= 0)
			throw new BdeResultException("A session to debug needs the listening port of the debugger");
		String id = Integer.toString(++m_lastID);
		String program = ErpServer.fieldText(request, "program");
		Session session;
		try
		{
			session = new Session(id, program.length() == 0 ? id : program, new Socket(InetAddress.getLoopbackAddress(), port));
		}
		catch (IOException e)
		{
			throw new BdeResultException("Cannot connect to the debugger on port " + port + ": " + e.getMessage());
		}
		m_sessions.put(id, session);
		event(session, "ProcessLaunched", "sessionID", session.m_program, "errorMessage", "");
		ErpServer.setField(started, "processID", id);
		return started;
	}

	/**
	 * FglStudio.FunctionProposals: the functions that the script of the request's component can call from the
	 * libraries its #pragma used dll lines name, the function extern declarations of their stored scripts, each
	 * with its header as syntax and the comment lines above it as description.
	 */
	Element functionProposals(Element request, Document response) throws BdeResultException
	{
		Element reply = response.createElement("FunctionProposals");
		Script script = script(ErpServer.fieldText(request, "name"));
		for (String line : script == null ? new String[0] : script.m_lines)
		{
			Matcher used = USED_DLL.matcher(code(line));
			Script library = used.find() ? script(used.group(1)) : null;
			for (int i = 0; library != null && i < library.m_lines.length; i++)
			{
				Matcher header = FUNCTION.matcher(code(library.m_lines[i]));
				if (!header.find() || !header.group().trim().matches("function\\s+extern\\b.*"))
					continue;
				StringBuilder description = new StringBuilder();
				for (int j = i - 1; j >= 0 && library.m_lines[j].trim().startsWith("|"); j--)
				{
					String comment = library.m_lines[j].trim().replaceFirst("^\\|[*\\s]*", "");
					if (comment.length() > 0)
						description.insert(0, comment + (description.length() > 0 ? "\n" : ""));
				}
				Element function = response.createElement("Function");
				function.appendChild(ErpServer.element(response, "Name", null, header.group(1)));
				function.appendChild(ErpServer.element(response, "ScriptType", null, library.m_type));
				function.appendChild(ErpServer.element(response, "Syntax", null,
					header.group().trim().replaceFirst("^function\\s+extern\\s+", "")));
				function.appendChild(ErpServer.element(response, "Description", null, description.toString()));
				reply.appendChild(function);
			}
		}
		return reply;
	}

	/** A method of the business object Debugger for the session of the request's backendID. */
	Element method(Element request, String method) throws BdeResultException
	{
		Document response = ErpServer.newDocument();
		Element reply = response.createElement("Debugger");
		Session session = m_sessions.get(ErpServer.fieldText(request, "backendID"));
		String result = session == null ? INVALID_PROCESS : answer(session, request, method, reply);
		reply.insertBefore(ErpServer.element(response, "dbgResult", null, result), reply.getFirstChild());
		return reply;
	}

	private String answer(Session session, Element request, String method, Element reply) throws BdeResultException
	{
		Document response = reply.getOwnerDocument();
		String file = ErpServer.fieldText(request, "fileName");
		String line = ErpServer.fieldText(request, "lineNumber");
		String function = ErpServer.fieldText(request, "functionName");
		String variable = ErpServer.fieldText(request, "variableName");
		if ("SetLineBreak".equals(method))
		{
			Script script = script(file);
			if (script == null)
				return SOURCE_NOT_FOUND;
			if (!script.isStatement(number(line)))
				event(session, "LineWithoutStatement", "fileName", file, "lineNumber", line, "Reason",
					"Line " + line + " of " + file + " has no statement");
			else
			{
				session.m_breaks.add(new String[] { "line", file, line, "" });
				event(session, "LineBreakSet", "fileName", file, "lineNumber", line);
			}
			return SUCCESS;
		}
		if ("SetFunctionBreak".equals(method))
		{
			session.m_breaks.add(new String[] { "function", "", "", function });
			event(session, "FunctionBreakCreate", "functionName", function);
			return SUCCESS;
		}
		if ("SetTrace".equals(method))
		{
			session.m_breaks.add(new String[] { "trace", file, line, variable });
			event(session, "TraceCreate", "fileName", file, "lineNumber", line, "variableName", variable);
			return SUCCESS;
		}
		if ("RemoveLineBreak".equals(method))
			return remove(session, new String[] { "line", file, line, "" });
		if ("RemoveFunctionBreak".equals(method))
			return remove(session, new String[] { "function", "", "", function });
		if ("RemoveTrace".equals(method))
			return remove(session, new String[] { "trace", file, line, variable });
		if ("Resume".equals(method))
		{
			event(session, "ProcessContinue");
			next(session);
			return SUCCESS;
		}
		if ("StepInto".equals(method) || "StepOver".equals(method) || "StepReturn".equals(method))
		{
			event(session, "ProcessContinue");
			Script script = session.m_file == null ? null : script(session.m_file);
			if (script == null)
				next(session);
			else
				step(session, script);
			return SUCCESS;
		}
		if ("GotoLine".equals(method))
		{
			Script script = script(file);
			if (script == null)
				return SOURCE_NOT_FOUND;
			if (!script.isStatement(number(line)))
				return LINE_WITHOUT_STATEMENT;
			event(session, "ProcessContinue");
			stop(session, file, number(line));
			return SUCCESS;
		}
		if ("Suspend".equals(method))
			return SUCCESS; // the session never runs between two requests
		if ("Terminate".equals(method))
		{
			terminate(session);
			return SUCCESS;
		}
		if ("GetStackFrame".equals(method))
		{
			if (session.m_file != null)
			{
				Script script = script(session.m_file);
				Element frame = response.createElement("stackframe");
				frame.setAttribute("sourcefile", session.m_file);
				frame.setAttribute("name", script == null ? "main" : script.frameAt(session.m_line));
				frame.setAttribute("object", session.m_file);
				frame.setAttribute("line", Integer.toString(session.m_line));
				reply.appendChild(frame);
			}
			return SUCCESS;
		}
		String object = ErpServer.fieldText(request, "objectName");
		if ("GetSymbols".equals(method))
		{
			Script script = script(object);
			if (script == null)
				return SOURCE_NOT_FOUND;
			for (String scope : new String[] { "local", "global", "external" })
			{
				Element symbols = response.createElement(scope);
				for (Symbol symbol : symbols(script, function, scope))
					symbols.appendChild(symbol(response, symbol, value(session, symbol, function)));
				reply.appendChild(symbols);
			}
			return SUCCESS;
		}
		if ("GetArrayValues".equals(method))
		{
			Symbol array = declared(script(object), function, variable);
			int last = Math.min(number(ErpServer.fieldText(request, "lastIndex")),
				number(ErpServer.fieldText(request, "firstIndex")) + 9999);
			for (int index = number(ErpServer.fieldText(request, "firstIndex")); index <= last; index++)
			{
				Element element = response.createElement("element");
				element.setAttribute("index", Integer.toString(index));
				if (array != null)
					element.appendChild(value(response, array, initial(array)));
				reply.appendChild(element);
			}
			return SUCCESS;
		}
		if ("GetExpressionValue".equals(method))
		{
			// an assignment (name := value) sets the value of the symbol it names
			String expression = ErpServer.fieldText(request, "expression");
			Matcher assignment = ASSIGNMENT.matcher(expression);
			Symbol symbol = declared(script(object), function, assignment.matches() ? assignment.group(1) : expression.trim());
			if (symbol == null)
				return SYMBOL_NOT_FOUND;
			if (assignment.matches())
				session.m_values.put(key(symbol, function), assignment.group(2).replaceAll("^\"(.*)\"$", "$1"));
			Element symbols = response.createElement("symbols");
			symbols.setAttribute("scope", symbol.m_scope);
			symbols.appendChild(symbol(response, symbol, value(session, symbol, function)));
			reply.appendChild(symbols);
			return SUCCESS;
		}
		if ("GetVariableValue".equals(method))
		{
			Symbol symbol = declared(script(object), function, ErpServer.fieldText(request, "expression").trim());
			Element value = response.createElement("Variable");
			value.setAttribute("type", symbol == null ? "unknown" : symbol.m_type);
			value.setAttribute("value", symbol == null ? "unknown" : value(session, symbol, function));
			reply.appendChild(value);
			return SUCCESS;
		}
		if ("GetSourceInfo".equals(method))
		{
			Script script = script(file);
			if (script == null)
				return SOURCE_NOT_FOUND;
			reply.appendChild(ErpServer.element(response, "name", null, script.m_component));
			reply.appendChild(ErpServer.element(response, "sourceType", null, script.m_type));
			return SUCCESS;
		}
		throw new BdeResultException("Method " + method + " of Debugger is not supported");
	}

	private static String remove(Session session, String[] removed)
	{
		for (int i = 0; i < session.m_breaks.size(); i++)
			if (Arrays.equals(session.m_breaks.get(i), removed))
			{
				session.m_breaks.remove(i);
				if (i < session.m_next)
					session.m_next--;
				return SUCCESS;
			}
		return NOTHING_CHANGED;
	}

	/** Stops at the next breakpoint sent, or ends the session when none is left. */
	private void next(Session session) throws BdeResultException
	{
		while (session.m_next < session.m_breaks.size())
		{
			String[] next = session.m_breaks.get(session.m_next++);
			if ("line".equals(next[0]))
			{
				stop(session, next[1], number(next[2]));
				return;
			}
			if ("function".equals(next[0]))
				for (Script script : scripts())
				{
					Function function = script.function(next[3]);
					if (function != null)
					{
						stop(session, script.m_component, function.m_first);
						return;
					}
				}
		}
		terminate(session);
	}

	/** Stops at the next line with a statement, or ends the session at the end of the script. */
	private void step(Session session, Script script)
	{
		for (int line = session.m_line + 1; line <= script.m_lines.length; line++)
			if (script.isStatement(line))
			{
				stop(session, session.m_file, line);
				return;
			}
		terminate(session);
	}

	private void stop(Session session, String file, int line)
	{
		session.m_file = file;
		session.m_line = line;
		event(session, "ProcessBreak", "fileName", file, "lineNumber", Integer.toString(line));
	}

	private void terminate(Session session)
	{
		event(session, "Terminate", "sessionID", session.m_program, "exitValue", "0");
		m_sessions.remove(session.m_id);
		try
		{
			session.m_socket.close();
		}
		catch (IOException e)
		{
			// closed already
		}
	}

	/** Sends an event, with the names and values of its properties in turn, as one line. */
	private void event(Session session, String name, String... properties)
	{
		try
		{
			Document document = ErpServer.newDocument();
			Element debug = document.createElement("Debug");
			debug.setAttribute("processID", session.m_id);
			debug.setAttribute("backendID", session.m_id);
			Element event = document.createElement(name);
			for (int i = 0; i + 1 < properties.length; i += 2)
				event.appendChild(ErpServer.element(document, properties[i], null, properties[i + 1]));
			debug.appendChild(event);
			StringWriter text = new StringWriter();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.transform(new DOMSource(debug), new StreamResult(text));
			session.m_writer.write(text.toString().replace("\r", "&#13;").replace("\n", "&#10;") + "\n");
			session.m_writer.flush();
		}
		catch (Exception e)
		{
			// the debugger is gone: so is the session
			m_sessions.remove(session.m_id);
		}
	}

	//====================================================================================
	// scripts

	/** The scripts of the stored components. */
	private List<Script> scripts() throws BdeResultException
	{
		List<Script> scripts = new ArrayList<Script>();
		for (String businessObject : SCRIPT_OBJECTS)
			for (Element component : m_server.documents(businessObject))
			{
				NodeList sources = component.getElementsByTagName("Source");
				if (sources.getLength() == 0)
					continue;
				Element source = (Element) sources.item(0);
				NodeList expression = source.getElementsByTagName("expression");
				Script script = new Script();
				script.m_component = ErpServer.keyOf(component);
				script.m_name = ErpServer.fieldText(source, "sourceName");
				script.m_type = ErpServer.fieldText(component, "type");
				for (String[] type : Components.TYPES)
					if (script.m_type.length() == 0 && type[1].equals(businessObject))
						script.m_type = type[0];
				script.m_lines = (expression.getLength() == 0 ? "" : expression.item(0).getTextContent()).split("\r?\n", -1);
				parse(script);
				scripts.add(script);
			}
		return scripts;
	}

	/** The script of a component (or source) name, with the name asked for; null when none is stored. */
	private Script script(String name) throws BdeResultException
	{
		for (Script script : scripts())
			if (script.m_component.equalsIgnoreCase(name) || script.m_name.equalsIgnoreCase(name))
			{
				script.m_name = name;
				return script;
			}
		return null;
	}

	/** Finds the functions of a script: from the header to the brace that closes its body. */
	private static void parse(Script script)
	{
		for (int i = 0; i < script.m_lines.length; i++)
		{
			Matcher header = FUNCTION.matcher(code(script.m_lines[i]));
			if (!header.find())
				continue;
			Function function = new Function();
			function.m_name = header.group(1);
			function.m_arguments = header.group(2);
			function.m_first = i + 1;
			function.m_last = script.m_lines.length;
			int depth = 0;
			boolean opened = false;
			for (int j = i; j < script.m_lines.length && function.m_last == script.m_lines.length; j++)
				for (char c : code(script.m_lines[j]).toCharArray())
				{
					depth += c == '{' ? 1 : c == '}' ? -1 : 0;
					opened |= c == '{';
					if (opened && depth == 0)
					{
						function.m_last = j + 1;
						break;
					}
				}
			script.m_functions.add(function);
			i = function.m_last - 1;
		}
	}

	/**
	 * The symbols of a scope: local, the arguments and declarations of the function; global, the
	 * declarations outside functions; external, the extern declarations.
	 */
	private static List<Symbol> symbols(Script script, String functionName, String scope)
	{
		List<Symbol> symbols = new ArrayList<Symbol>();
		Function function = script.function(functionName);
		if ("local".equals(scope) && function != null)
			for (String argument : function.m_arguments.split(","))
			{
				Matcher matcher = ARGUMENT.matcher(argument.trim());
				if (matcher.find())
					symbols.add(symbol(matcher.group(2), matcher.group(1), null, ""));
			}
		for (int line = 1; line <= script.m_lines.length; line++)
		{
			Function in = script.functionAt(line);
			Matcher declaration = DECLARATION.matcher(code(script.m_lines[line - 1]).trim());
			if (in != null && in.m_first == line || !declaration.matches())
				continue;
			boolean external = declaration.group(1) != null;
			if ("external".equals(scope) ? external
				: !external && ("local".equals(scope) ? in != null && in == function : in == null))
				for (String item : declaration.group(3).split(",(?![^(]*\\))"))
				{
					Matcher variable = VARIABLE.matcher(item.trim());
					if (variable.matches())
						symbols.add(symbol(variable.group(1), declaration.group(2), variable.group(2), variable.group(3)));
				}
		}
		for (Symbol symbol : symbols)
			symbol.m_scope = scope;
		return symbols;
	}

	/** The symbol a name declares in the function of a frame, with its scope: local, external or global. */
	private static Symbol declared(Script script, String function, String name)
	{
		for (String scope : new String[] { "local", "external", "global" })
			for (Symbol symbol : script == null ? new ArrayList<Symbol>() : symbols(script, function, scope))
				if (symbol.m_name.equals(name))
					return symbol;
		return null;
	}

	private static String key(Symbol symbol, String function)
	{
		return ("local".equals(symbol.m_scope) ? function : symbol.m_scope) + ":" + symbol.m_name;
	}

	/** The value of a symbol: the one last assigned to it, else the initial value of its type. */
	private static String value(Session session, Symbol symbol, String function)
	{
		String value = session.m_values.get(key(symbol, function));
		return value == null ? initial(symbol) : value;
	}

	private static String initial(Symbol symbol)
	{
		return "long".equals(symbol.m_type) || "double".equals(symbol.m_type) ? "0"
			: "boolean".equals(symbol.m_type) ? "false" : "";
	}

	/** A value element in the format of its symbol's type (a domain's as a string). */
	private static Element value(Document response, Symbol symbol, String value)
	{
		Element element = ErpServer.element(response, "value", null, value);
		element.setAttribute("format", symbol.m_type.startsWith("domain") ? "string" : symbol.m_type);
		return element;
	}

	private static Symbol symbol(String name, String type, String dimensions, String modifiers)
	{
		Symbol symbol = new Symbol();
		symbol.m_name = name;
		symbol.m_type = type.replaceAll("\\s+", " ");
		// a string's size is its length; other types with a size are arrays
		if (dimensions != null && !"string".equals(type) && dimensions.trim().length() > 0)
			symbol.m_dimensions = dimensions.replaceAll("\\s", "");
		symbol.m_fixed = modifiers.contains("fixed");
		symbol.m_based = modifiers.contains("based");
		return symbol;
	}

	private static Element symbol(Document response, Symbol symbol, String value)
	{
		Element element = response.createElement("symbol");
		element.setAttribute("name", symbol.m_name);
		element.setAttribute("type", symbol.m_type);
		element.setAttribute("fixed", symbol.m_fixed ? "yes" : "no");
		element.setAttribute("based", symbol.m_based ? "yes" : "no");
		element.setAttribute("array", symbol.m_dimensions == null ? "no" : "yes");
		if (symbol.m_dimensions != null)
		{
			String[] sizes = symbol.m_dimensions.split(",");
			Element dimensions = response.createElement("dimensions");
			dimensions.setAttribute("size", Integer.toString(sizes.length));
			for (int i = 0; i < sizes.length; i++)
			{
				Element dimension = ErpServer.element(response, "dimension", null, sizes[i]);
				dimension.setAttribute("id", Integer.toString(i + 1));
				dimensions.appendChild(dimension);
			}
			element.appendChild(dimensions);
		}
		else
			element.appendChild(value(response, symbol, value));
		return element;
	}

	/** The code of a line: without its comment and the text of its strings. */
	private static String code(String line)
	{
		StringBuilder code = new StringBuilder();
		boolean quoted = false;
		for (char c : line.toCharArray())
		{
			if (c == '"')
				quoted = !quoted;
			else if (c == '|' && !quoted)
				break;
			else if (!quoted)
				code.append(c);
		}
		return code.toString();
	}

	private static int number(String text)
	{
		try
		{
			return Integer.parseInt(text.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
