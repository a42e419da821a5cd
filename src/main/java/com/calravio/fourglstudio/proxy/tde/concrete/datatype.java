/*
 * Describes a column domain on a TDEParentNode: its name, native type, maximum length, digits
 * before and after the decimal point, and legal or illegal characters, all kept as strings. The
 * native type is stored as the item index of a FourglstudioEnums.DataType. The enum-based methods
 * translate between that index, the enum value and its item name. Most getters return an empty
 * string for a missing value.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class datatype extends TDEParentNode {

	public String name = null;				// domain of a table column
	public String nativeDatatype = null;	// FourglstudioEnums.DataType item index
	public String maxLength = null;
	public String digitsBeforeDecimal = null;
	public String digitsAfterDecimal = null;
	public String legalCharacters = null;
	public String illegalCharacters = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNativeType() {
		return (null != nativeDatatype ? nativeDatatype : "");
	}

	public void setNativeType(String nativeType) {
		this.nativeDatatype = nativeType;
	}

	/**
	 * Does a linear search over all DataType values, comparing item indexes; it returns null when
	 * nativeDatatype is unset or matches no item index.
	 */
	public FourglstudioEnums.DataType getNativeTypeEnum() {
		for (FourglstudioEnums.DataType dataType : FourglstudioEnums.DataType.values()) {
			if (dataType.getItemIndex().equals(nativeDatatype)) {
				return dataType;
			}
		}
		return null;
	}

	/**
	 * Copies the item index of the DataType whose name matches. An unknown name leaves the current
	 * value unchanged, and because the loop does not stop, the last match wins.
	 */
	public void setNativeTypeBasedOnName(String dataTypeName) {
		for (FourglstudioEnums.DataType dataType : FourglstudioEnums.DataType.values()) {
			if (dataType.getItemName().equals(dataTypeName)) {
				this.nativeDatatype = dataType.getItemIndex();
			}
		}
	}

	public String getMaxLength() {
		return (null != maxLength ? maxLength : "");
	}

	public void setMaxLength(String maxLength) {
		this.maxLength = maxLength;
	}

	public String getDigitsBeforeDecimal() {
		return (null != digitsBeforeDecimal ? digitsBeforeDecimal : "");
	}

	public void setDigitsBeforeDecimal(String digitsBeforeDecimal) {
		this.digitsBeforeDecimal = digitsBeforeDecimal;
	}

	public String getDigitsAfterDecimal() {
		return (null != digitsAfterDecimal ? digitsAfterDecimal : "");
	}

	public void setDigitsAfterDecimal(String digitsAfterDecimal) {
		this.digitsAfterDecimal = digitsAfterDecimal;
	}

	public void setLegalCharacters(String legalCharacters) {
		this.legalCharacters = legalCharacters;
	}

	public void setIllegalCharacters(String illegalCharacters) {
		this.illegalCharacters = illegalCharacters;
	}
}
