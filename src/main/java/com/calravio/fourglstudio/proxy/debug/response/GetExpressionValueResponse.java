/*
 * Parses a reply to an expression-evaluation request. Only when the reply is present, is not a
 * fault, and the result code is "0" does it read two things from the data area. It takes the scope
 * attribute of the first symbols element and builds a GetSymbolsResponseSymbol from the first
 * symbol element. Both fields stay null when the corresponding parts are missing.
 */
package com.calravio.fourglstudio.proxy.debug.response;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetExpressionValueResponse extends DebugResponse {
	private static final String SYMBOLS_TAG = "symbols";
	private static final String SYMBOLS_SCOPE_ATTR = "scope";
	private static final String SYMBOL_TAG = "symbol";
	
	private String symbolScope = null;
	
	private GetSymbolsResponseSymbol symbol = null; 
	
	public GetExpressionValueResponse(ResponseMessage response) {
		super(response);
		parseResponse();
	}
	
	protected void parseResponse() {
		if (getResponse() != null && !getResponse().hasFault()) {
			// Any result other than "0" leaves both scope and symbol null.
			if (this.getResult().equals("0")) {
				Document doc = getResponse().getResponseMessageDataAreaAsDocument();

				/* Read the symbol scope */
				NodeList symbolsList = doc.getElementsByTagName(SYMBOLS_TAG);
				if (symbolsList != null && symbolsList.getLength() > 0) {
					// Only the first symbols element in document order supplies the scope.
					Node symbols = symbolsList.item(0);
					NamedNodeMap map = symbols.getAttributes();
					Node symbolsScopeNode = map.getNamedItem(SYMBOLS_SCOPE_ATTR);
					if (symbolsScopeNode != null) {
						setSymbolScope(symbolsScopeNode.getNodeValue());
					}
				}

				/* Read the symbol information */
				NodeList variableList = doc.getElementsByTagName(SYMBOL_TAG);
				if (variableList != null && variableList.getLength() > 0) {
					// Only the first symbol element is wrapped, and any further symbol elements
					// are ignored.
					Node variable = variableList.item(0);
					GetSymbolsResponseSymbol symbol = new GetSymbolsResponseSymbol(variable);
					setSymbol(symbol);
				}
			}
		}
	}
	
	private void setSymbolScope(String scope) {
		this.symbolScope = scope;
	}
	
	public String getSymbolScope() {
		return this.symbolScope;
	}
	
	private void setSymbol(GetSymbolsResponseSymbol symbol) {
		this.symbol = symbol;
	}
	
	public GetSymbolsResponseSymbol getSymbol() {
		return this.symbol;
	}
}
