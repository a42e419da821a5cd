/*
 * Builds a read-only view of one debugger symbol, either from an XML symbol element or from a
 * name, a type and an already-parsed array element. Parsing first reads the name, the type and the
 * yes/no based, fixed and array attributes. It then takes one of two paths. Arrays get a size and
 * per-dimension sizes from the first child element. Other symbols get their value entries, each
 * parsed by GetSymbolsResponseSymbolValue and kept only if valid, and long symbols also gain hex
 * and binary forms of their first value. Any exception is swallowed, so the symbol keeps whatever
 * fields were set before the failure.
 */
package com.calravio.fourglstudio.proxy.debug.response;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetSymbolsResponseSymbol {

	private static final String SYMBOL_ATTR_NAME = "name";
	private static final String SYMBOL_ATTR_TYPE = "type";
	private static final String SYMBOL_ATTR_BASED = "based";
	private static final String SYMBOL_ATTR_FIXED = "fixed";
	private static final String SYMBOL_ATTR_ARRAY = "array";
	private static final String SYMBOL_VALUE_TAG = "value";
	private static final String SYMBOL_DIMENSIONS_ATTR_SIZE = "size";
	private static final String SYMBOL_DIMENSION_TAG = "dimension";
	private static final String SYMBOL_DIMENSION_ATTR_ID = "id";

	/**
	 * These start as empty strings rather than null, so getName and getType return "" when the
	 * attribute is absent.
	 */
	private String name = "";
	private String type = "";
	private boolean isBased = false;
	private boolean isFixed = false;
	private boolean isArray = false;
	private int arraySize = 0;
	/**
	 * Null until an array size is read; after that its length equals arraySize, and slot id-1
	 * holds the size of dimension id.
	 */
	private int[] arrayDimensions = null;
	/**
	 * Stays null for arrays and whenever no valid value was found.
	 */
	private GetSymbolsResponseSymbolValue[] formattedValues = null;
	
	public GetSymbolsResponseSymbol(Node symbolNode) {
		parseResponse(symbolNode);
	}

	/*
	 * This Constructor is used to represent an individual element from within an array.
	 * Basically this is given the array name, the array element and the variable type; the formatted value(s) come from the element.
	 */
	public GetSymbolsResponseSymbol(String arrayName, GetArrayValuesResponseElement arrayElement, String type) {
		setName(arrayName);
		setType(type);
		setFormattedValues(arrayElement.getFormattedValues());
	}


	private void parseResponse(Node symbolNode) {
		try{

			NamedNodeMap map = symbolNode.getAttributes();
			if(map.getNamedItem(SYMBOL_ATTR_NAME) != null) {
				setName(map.getNamedItem(SYMBOL_ATTR_NAME).getNodeValue());
			}
			if(map.getNamedItem(SYMBOL_ATTR_TYPE) != null) {
				setType(map.getNamedItem(SYMBOL_ATTR_TYPE).getNodeValue());
			}
			if(map.getNamedItem(SYMBOL_ATTR_BASED) != null) {
				// Only the exact lowercase text "yes" sets a flag; "Yes", "true" or an empty value
				// leave it false.
				setBased(map.getNamedItem(SYMBOL_ATTR_BASED).getNodeValue().equals("yes"));
			}
			if(map.getNamedItem(SYMBOL_ATTR_FIXED) != null) {
				setFixed(map.getNamedItem(SYMBOL_ATTR_FIXED).getNodeValue().equals("yes"));
			}
			if(map.getNamedItem(SYMBOL_ATTR_ARRAY) != null) {
				setArray(map.getNamedItem(SYMBOL_ATTR_ARRAY).getNodeValue().equals("yes"));
			}
			if (isArray()) {
				/* set the array size*/
				Node dimensionsNode = symbolNode.getFirstChild();
				// The first child is taken as the dimensions element; if it is a text node, its
				// attribute map is null and the exception ends parsing silently.
				NamedNodeMap dimensionsMap = dimensionsNode.getAttributes(); 
				if (dimensionsMap.getNamedItem(SYMBOL_DIMENSIONS_ATTR_SIZE) != null){
					setArraySize(dimensionsMap.getNamedItem(SYMBOL_DIMENSIONS_ATTR_SIZE).getNodeValue());
					// For a string symbol with size 3, the stored size becomes 2 and
					// arrayDimensions is reallocated with length 2.
					if (getType().equals(IVariableType.TYPE_STRING)) {
						setArraySize(getArraySize() - 1); // this is because a string array is basically an array of chars with the content being the string we want. So size needs adjusting.
					}
				}
				Element dimensionsElement = (Element)dimensionsNode;
				// getElementsByTagName searches all descendants of the dimensions element, not
				// just its direct children.
				NodeList dimensionList = dimensionsElement.getElementsByTagName(SYMBOL_DIMENSION_TAG);
				if (dimensionList != null) {
					for (int i = 0; i < dimensionList.getLength(); i++) {
						Node dimensionNode = dimensionList.item(i);
						NamedNodeMap dimensionMap = dimensionNode.getAttributes(); 
						if (dimensionMap.getNamedItem(SYMBOL_DIMENSION_ATTR_ID) != null){
							String id = dimensionMap.getNamedItem(SYMBOL_DIMENSION_ATTR_ID).getNodeValue();
							// The dimension's size is the text of its first child, so a dimension
							// with no content throws and ends parsing.
							String dimensionSize = dimensionNode.getFirstChild().getNodeValue();
							if (getType().equals(IVariableType.TYPE_STRING)) { // for String types, dimensions beyond the adjusted array size are ignored.
								setStringDimension(id, dimensionSize);
							}
							else {
								// Ids are 1-based here; an id outside 1..arraySize throws, the
								// catch below absorbs it, and later dimensions stay unset.
								setDimension(id, dimensionSize);
							}
						}
					}
				}
			}
			else {
				/* set values*/
				Element symbolElement = (Element) symbolNode;
				// This also searches descendants, so value tags are collected in document order.
				NodeList valueList = symbolElement.getElementsByTagName(SYMBOL_VALUE_TAG);
				if (valueList != null) {
					List<GetSymbolsResponseSymbolValue> values = new ArrayList<GetSymbolsResponseSymbolValue>();
					for (int i = 0; i < valueList.getLength(); i++) {
						Node value = valueList.item(i);
						GetSymbolsResponseSymbolValue symbolValue = new GetSymbolsResponseSymbolValue(value);
						// Entries with no text content, other than XML ones, are invalid and
						// dropped here.
						if (symbolValue.isValid()) {
							values.add(symbolValue);	
						}
					}
					if (getType().equals(IVariableType.TYPE_LONG) && (values.size() > 0)){
						/* for long type's we add in the hex & bin versions of the requested value too... */
						GetSymbolsResponseSymbolValue baseValue = values.get(0);
						// Only the first valid value is converted; a non-numeric value throws
						// here, and formattedValues stays unset because setFormattedValues is
						// never reached.
						long longValue = Long.valueOf(baseValue.getValue());

						// For a value of 255 this appends "ff" and then "11111111"; for -1 it
						// appends sixteen f digits and then sixty-four ones, the two's-complement
						// forms.
						GetSymbolsResponseSymbolValue symbolValueLong = new GetSymbolsResponseSymbolValue(IVariableType.TYPE_HEX, Long.toHexString(longValue));
						values.add(symbolValueLong);

						symbolValueLong = new GetSymbolsResponseSymbolValue(IVariableType.TYPE_BIN, Long.toBinaryString(longValue));
						values.add(symbolValueLong);
					}
					// An empty list yields a null array rather than a zero-length one.
					setFormattedValues(values);
				}
			}

		}
		catch (Exception ignore)
		{}
	}

	/**
	 * Copies the raw list into an array, casting each entry, so a list holding any other type
	 * throws ClassCastException.
	 */
	private void setFormattedValues(List valueList) {
		formattedValues = null;
		if (valueList != null && valueList.size() > 0) {
			formattedValues = new GetSymbolsResponseSymbolValue[valueList.size()];
			for (int i = 0; i < valueList.size(); i++) {
				formattedValues[i] = (GetSymbolsResponseSymbolValue)valueList.get(i);
			}
		}
	}

	/**
	 * Keeps the caller's array itself, so changes made to it show through getFormattedValues.
	 */
	private void setFormattedValues(GetSymbolsResponseSymbolValue[] values){
		formattedValues = values;
	}

	public GetSymbolsResponseSymbolValue[] getFormattedValues() {
		return formattedValues;
	}

	public boolean isArray() {
		return isArray;
	}
	private void setArray(boolean isArray) {
		this.isArray = isArray;
	}
	public boolean isBased() {
		return isBased;
	}
	private void setBased(boolean isBased) {
		this.isBased = isBased;
	}
	public boolean isFixed() {
		return isFixed;
	}
	private void setFixed(boolean isFixed) {
		this.isFixed = isFixed;
	}
	public String getName() {
		return name;
	}
	private void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	private void setType(String type) {
		this.type = type;
	}
	public int getArraySize() {
		return arraySize;
	}

	public int[] getArrayDimensions(){
		return arrayDimensions;
	}
	/**
	 * Resets the size and dimensions first, so a null string leaves size 0 and dimensions null; a
	 * non-numeric string throws NumberFormatException after the reset.
	 */
	private void setArraySize(String arraySize) {
		this.arraySize = 0;
		arrayDimensions = null;
		if (arraySize != null) {
			setArraySize(Integer.valueOf(arraySize).intValue());
		}
	}
	/**
	 * Each call allocates a fresh zero-filled dimensions array and discards any sizes already
	 * stored; a negative size throws NegativeArraySizeException.
	 */
	private void setArraySize(int arraySize) {
		this.arraySize = arraySize;
		arrayDimensions = new int[arraySize];
	}
	private void setDimension(String id, String size) {
		if (id != null) {
			int index = Integer.valueOf(id);
			int dimensionSize = Integer.valueOf(size);
			// Example: id "2" with size "5" stores 5 at index 1.
			arrayDimensions[index - 1] = dimensionSize;
		}
	}
	private void setStringDimension(String id, String size) {
		if (id != null) {
			int index = Integer.valueOf(id);
			// Ids above the reduced size are skipped, e.g. id 3 when the size was cut from 3 to 2;
			// id 0 or below still reaches setDimension.
			if (index <= getArraySize()) {
				setDimension(String.valueOf(index), size);
			}
		}
	}

}
