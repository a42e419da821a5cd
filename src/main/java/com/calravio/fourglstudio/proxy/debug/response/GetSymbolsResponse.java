/*
 * Parses a reply to a symbols request into three separate arrays. parseResponse finds each local,
 * external and global scope element in the data area and collects the symbol elements under it
 * with determineSymbols. The matching setter turns that list into an array. The three scopes use
 * separate fields, so the order in which they are parsed does not affect the results.
 */
package com.calravio.fourglstudio.proxy.debug.response;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetSymbolsResponse extends DebugResponse {
	private static final String TAG_LOCAL = "local";
	private static final String TAG_GLOBAL = "global";
	private static final String TAG_EXTERNAL = "external";
	
	private static final String TAG_SYMBOL = "symbol";
	
	/**
	 * Each of these stays null when its scope element is absent or holds no symbols.
	 */
	private GetSymbolsResponseSymbol[] localSymbols = null;
	private GetSymbolsResponseSymbol[] globalSymbols = null;
	private GetSymbolsResponseSymbol[] externalSymbols = null;
	
	public GetSymbolsResponse(ResponseMessage response) {
		super(response);
		parseResponse();
	}
	
	/**
	 * Parses the local, global and external symbols from the response message data area
	 */
	protected void parseResponse() {
		// There is no null or fault check, so the data area is read even for a faulted reply.
		Document doc = getResponse().getResponseMessageDataAreaAsDocument();
		
		NodeList list = doc.getElementsByTagName(TAG_LOCAL);
		// If several local elements exist, each call replaces the array, so only the last one
		// counts, and an empty last one leaves null.
		for (int i = 0; i < list.getLength(); i++) {
			Element locals = (Element)list.item(i);
			setLocalSymbols(determineSymbols(locals));
		}
		
		list = doc.getElementsByTagName(TAG_EXTERNAL);
		for (int i = 0; i < list.getLength(); i++) {
			Element externals = (Element)list.item(i);
			setExternalSymbols(determineSymbols(externals));
		}	
		
		list = doc.getElementsByTagName(TAG_GLOBAL);
		for (int i = 0; i < list.getLength(); i++) {
			Element globals = (Element)list.item(i);
			setGlobalSymbols(determineSymbols(globals));
		}		
	}

	/**
	 * Determine symbols inside a parent tag (local, global or external)
	 */
	private List determineSymbols(Element scopeTag) {
		// Every matched symbol is kept; unlike the array-value parsing, nothing is filtered for
		// validity.
		List<GetSymbolsResponseSymbol> symbols = new ArrayList<GetSymbolsResponseSymbol>();
		
		// This matches symbol elements at any depth under the scope element, in document order,
		// not only direct children.
		NodeList listLocal = scopeTag.getElementsByTagName(TAG_SYMBOL);
		for(int j = 0; j < listLocal.getLength(); j++) {
			GetSymbolsResponseSymbol symbol = new GetSymbolsResponseSymbol(listLocal.item(j));
			symbols.add(symbol);
		}
		
		return symbols;
	}

	/**
	 * Set the symbols based on a list
	 * @param symbols
	 */
	private void setLocalSymbols(List symbols) {
		// The array is reset first, so a call with an empty list clears any symbols set by an
		// earlier scope element.
		this.localSymbols = null;
		if(symbols != null && symbols.size() > 0) {
			this.localSymbols = new GetSymbolsResponseSymbol[symbols.size()];
			for(int i = 0; i < symbols.size(); i++) {
				this.localSymbols[i] = (GetSymbolsResponseSymbol)symbols.get(i);
			}
		}
	}
	
	/**
	 * Set the symbols based on a list
	 * @param symbols
	 */
	private void setGlobalSymbols(List symbols) {
		// Same conversion as the local setter: an empty or null list gives null, otherwise an
		// array in list order.
		this.globalSymbols = null;
		if(symbols != null && symbols.size() > 0) {
			this.globalSymbols = new GetSymbolsResponseSymbol[symbols.size()];
			for(int i = 0; i < symbols.size(); i++) {
				this.globalSymbols[i] = (GetSymbolsResponseSymbol)symbols.get(i);
			}
		}
	}
	
	/**
	 * Set the symbols based on a list
	 * @param symbols
	 */
	private void setExternalSymbols(List symbols) {
		// Same conversion as the local setter: an empty or null list gives null, otherwise an
		// array in list order.
		this.externalSymbols = null;
		if(symbols != null && symbols.size() > 0) {
			this.externalSymbols = new GetSymbolsResponseSymbol[symbols.size()];
			for(int i = 0; i < symbols.size(); i++) {
				this.externalSymbols[i] = (GetSymbolsResponseSymbol)symbols.get(i);
			}
		}
	}
	
	public GetSymbolsResponseSymbol[] getExternalSymbols() {
		return this.externalSymbols;
	}
	
	public GetSymbolsResponseSymbol[] getGlobalSymbols() {
		return this.globalSymbols;
	}
	
	public GetSymbolsResponseSymbol[] getLocalSymbols() {
		return this.localSymbols;
	}
}
