/*
 * Holds the editable settings of a domain and keeps them consistent with its native data type.
 * Alignment, conversion and rounding are stored as enum item indexes, and the name-based getters
 * and setters translate between those indexes and the item names shown in choice lists. When the
 * native type changes, handleDataTypeChange resets length, digits, divide factor and the other
 * type-dependent settings, then derives a default display format from the new digits. The isValid
 * methods return an empty string for an accepted value or a message otherwise, and the display
 * format check asks the server, through ShowFormat requests, whether a referenced format exists.
 * Enumeration entries are managed for Enumerated and Set types, and duplicate builds a
 * field-by-field copy under a new name.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.Alignment;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.Conversion;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.DataType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.RoundingMethod;
import com.calravio.fourglstudio.proxy.fglstudio.ShowFormat;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.projectserver.ProjectProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class DR_Domain extends TDEProperties {

	/**
	 * Holds native type, max length, digits and character rules; getLength, setLength, the
	 * validators and handleDataTypeChange all dereference it, so it must be set before any of them
	 * is called.
	 */
	public datatype datatype = null;
	public String application = null;
	/**
	 * Stores an Alignment item index, not its display name; null makes getAlignmentName return an
	 * empty string.
	 */
	public String alignment = null;
	/**
	 * Stores a Conversion item index; null makes getConversionName return an empty string.
	 */
	public String conversion = null;
	public String internalFormat = "";
	/**
	 * Serves as the length only for types other than String and MultiByte; for those two the
	 * length lives in the datatype's max length instead, see getLength.
	 */
	public String displayLength = "";
	public String divideFactor = "";
	/**
	 * Stores a RoundingMethod item index; null makes getRoundingMethodName return an empty string.
	 */
	public String roundingMethod = null;
	public String displayFormat = "";
	public String range = "";
	public String rangeMessage = "";
	/**
	 * Stays null until addEnum first runs; each entry keeps its constant as a numeric string in
	 * its position, which getNextEnumConstant parses.
	 */
	public List<Enumeration> Enumeration = null;
	public List<Attachment> Attachment = null;
	public String documentation = null;

	@Override
	public boolean supportsModule() {
		return false;
	}

	@Override
	public Source getSource() {
		return null;
	}
	
	@Override
	public boolean supportsSource() {
		return false;
	}

	/**
	 * Scans every Alignment item and returns the name of the one whose index matches, ignoring
	 * case; if more than one matched the last would win, and an unknown index yields an empty
	 * string.
	 */
	public String getAlignmentName() {
		String alignmentText = "";
		if (null == alignment) {
			return "";
		} else {
			for (Alignment alg : Alignment.values()) {
				if (alg.getItemIndex().equalsIgnoreCase(alignment)) {
					alignmentText = alg.getItemName();
				}
			}
			return alignmentText;
		}
	}

	public void setAlignment(String alignmentIndex) {
		this.alignment = alignmentIndex;
	}
	
	/**
	 * Reverse lookup used when a name is picked from a list; a null or unknown name leaves the
	 * current index unchanged.
	 */
	public void setAlignmentBasedOnName(String alignmentName) {
		if (alignmentName != null) {
			for (Alignment alg : Alignment.values()) {
				if (alg.getItemName().equalsIgnoreCase(alignmentName)) {
					this.alignment = alg.getItemIndex();
				}
			}
		}
	}
	
	/**
	 * Same index-to-name lookup as getAlignmentName, over the Conversion items.
	 */
	public String getConversionName() {
		String conversionText = "";
		if (null == conversion) {
			return "";
		} else {
			for (Conversion cnv : Conversion.values()) {
				if (cnv.getItemIndex().equalsIgnoreCase(conversion)) {
					conversionText = cnv.getItemName();
				}
			}
			return conversionText;
		}
	}

	public void setConversion(String conversionIndex) {
		this.conversion = conversionIndex;
	}
	
	/**
	 * An unknown or null name leaves the stored conversion index as it was.
	 */
	public void setConversionBasedOnName(String conversionName) {
		if (conversionName != null) {
			for (Conversion cvs : Conversion.values()) {
				if (cvs.getItemName().equalsIgnoreCase(conversionName)) {
					this.conversion = cvs.getItemIndex();
				}
			}
		}
	}

	/**
	 * Same index-to-name lookup over the RoundingMethod items; an unmatched index yields an empty
	 * string.
	 */
	public String getRoundingMethodName() {
		String roundingMethodText = "";
		if (this.roundingMethod == null) {
			return "";
		} else {
			for (RoundingMethod rmd : RoundingMethod.values()) {
				if (rmd.getItemIndex().equalsIgnoreCase(this.roundingMethod)) {
					roundingMethodText = rmd.getItemName();
				}
			}
			return roundingMethodText;
		}
	}

	public void setRoundingMethod(String roundingMethodIndex) {
		this.roundingMethod = roundingMethodIndex;
	}
	
	/**
	 * An unknown or null name leaves the stored rounding index unchanged.
	 */
	public void setRoundingMethodBasedOnName(String roundingMethodName) {
		if (roundingMethodName != null) {
			for (RoundingMethod rmd : RoundingMethod.values()) {
				if (rmd.getItemName().equalsIgnoreCase(roundingMethodName)) {
					this.roundingMethod = rmd.getItemIndex();
				}
			}
		}
	}

	public datatype getDatatype() {
		return datatype;
	}


	public void setDatatype( datatype datatype ) {
		this.datatype = datatype;
	}


	@Override
	public String getDescription() {
		return this.description;
	}


	public void setDescription( String description ) {
		this.description = description;
	}


	public String getDisplayFormat() {
		return displayFormat;
	}


	public void setDisplayFormat( String displayFormat ) {
		this.displayFormat = displayFormat;
	}


	/**
	 * String and MultiByte domains report the datatype's max length; every other type reports
	 * displayLength, so what length means depends on the current native type.
	 */
	public String getLength() {
		String domainType = getDatatype().getNativeType();
		if (domainType.equals(FourglstudioEnums.DataType.MultiByte.getItemIndex()) 
				|| domainType.equals(FourglstudioEnums.DataType.String.getItemIndex())) {
			return getDatatype().getMaxLength();
		} else {
			return displayLength;
		}
	}


	/**
	 * Writes the length to one store and zeroes the other so getLength stays consistent: for a
	 * String domain setLength("20") sets max length "20" and displayLength "0", for an Integer
	 * domain it sets displayLength "20" and max length "0".
	 */
	public void setLength( String length ) {
		String domainType = getDatatype().getNativeType();
		if (domainType.equals(FourglstudioEnums.DataType.MultiByte.getItemIndex()) 
				|| domainType.equals(FourglstudioEnums.DataType.String.getItemIndex())) {
			getDatatype().setMaxLength(length);
			this.displayLength = "0";
		} else {
			this.displayLength = length;
			getDatatype().setMaxLength("0");
		}
	}


	public String getDivideFactor() {
		return divideFactor;
	}


	public void setDivideFactor( String divideFactor ) {
		this.divideFactor = divideFactor;
	}


	public List<Enumeration> getEnumeration() {
		return Enumeration;
	}


	public void setEnumeration( List<Enumeration> enumeration ) {
		Enumeration = enumeration;
	}


	public String getInternalFormat() {
		return internalFormat;
	}


	public void setInternalFormat( String internalFormat ) {
		this.internalFormat = internalFormat;
	}


	public void setName( String name ) {
		this.name = name;
	}


	public String getRange() {
		return range;
	}


	public void setRange( String range ) {
		this.range = range;
	}


	public String getRangeMessage() {
		return rangeMessage;
	}


	public void setRangeMessage( String rangeMessage) {
		this.rangeMessage = rangeMessage;
	}


	public void setType( String type ) {
		this.type = type;
	}


	/**
	 * Set native datatype.
	 * 
	 * @param dataTypeName
	 */
	public void setNativeTypeBasedOnName( String dataTypeName ) {
		// The native type has to be updated first, because handleDataTypeChange reads it to decide
		// which defaults to apply.
		getDatatype().setNativeTypeBasedOnName(dataTypeName);
		handleDataTypeChange();
	}


	/**
	 * Looks the target up by exact item name, then allows changes only within a family: String and
	 * MultiByte, Double and Float, or Byte, Long and Integer, plus the one-way change Integer to
	 * Float. For example Integer to Float returns true but Float to Integer returns false, and an
	 * unknown name returns false.
	 */
	public boolean isValidTypeChange(String dataTypeName) {
		DataType currentDT = getDatatype().getNativeTypeEnum();
		DataType newDT = null;
		for (DataType dataType : FourglstudioEnums.DataType.values()) {
			if (dataType.getItemName().equals(dataTypeName)) {
				newDT = dataType;
				break;
			}
		}
		if (newDT == null) {
			return false;
		}
		if (currentDT.equals(newDT)) {
			return true;
		}
		if ((currentDT == DataType.String || currentDT == DataType.MultiByte) 
				&& (newDT == DataType.String || newDT == DataType.MultiByte)) {
			return true;
		}
		if ((currentDT == DataType.Double || currentDT == DataType.Float) 
				&& (newDT == DataType.Double || newDT == DataType.Float)) {
			return true;
		}
		if ((currentDT == DataType.Byte || currentDT == DataType.Long || currentDT == DataType.Integer) 
				&& (newDT == DataType.Byte || newDT == DataType.Long || newDT == DataType.Integer)) {
			return true;
		}
		if (currentDT == DataType.Integer && newDT == DataType.Float) {
			return true;
		}
		return false;
	}
	
	/**
	 * Resets a whole-number domain: no alignment or conversion, the given digits before and zero
	 * after the decimal, divide factor 0 and no rounding. setLength("0") relies on the native type
	 * already being set.
	 */
	private void handleIntegerType(String digits) {
		setLength("0");
		setAlignment(Alignment.NotApplicable.getItemIndex());
		setConversion(Conversion.NotApplicable.getItemIndex());
		setInternalFormat("");
		getDatatype().setDigitsBeforeDecimal(digits);
		getDatatype().setDigitsAfterDecimal("0");
		setDivideFactor("0");
		setRoundingMethod(RoundingMethod.NotApplicable.getItemIndex());
	}
	
	/**
	 * Same resets for floating types, except divide factor 1 and rounding Off instead of not
	 * applicable, which matches getAllowedRoundingMethodValues offering real rounding methods only
	 * for Double and Float.
	 */
	private void handleDoubleType(String digitsb, String digitsa) {
		setLength("0");
		setAlignment(Alignment.NotApplicable.getItemIndex());
		setConversion(Conversion.NotApplicable.getItemIndex());
		setInternalFormat("");
		getDatatype().setDigitsBeforeDecimal(digitsb);
		getDatatype().setDigitsAfterDecimal(digitsa);
		setDivideFactor("1");
		setRoundingMethod(RoundingMethod.Off.getItemIndex());
	}
	
	/**
	 * Applies per-type defaults once the native type has changed, then replaces the display format
	 * with the default derived from them. The default must be computed last because it reads the
	 * digits set in the switch: Integer sets 4 digits before the decimal, which yields "ZZZ9".
	 */
	public void handleDataTypeChange() {
		DataType currentDT = getDatatype().getNativeTypeEnum();
		switch (currentDT) {
		case Byte :
			handleIntegerType("2");
			break;
		case Integer :
			handleIntegerType("4");
			break;
		case Long :
			handleIntegerType("6");
			break;
		case Float :
			handleDoubleType("6","0");
			break;
		case Double :
			// This reads the display format still in place from before the change, so a Double
			// whose old format contained %A gets 15 digits before and 4 after, otherwise 6 and 0.
			if (hasDoubleDisplayFormat()) {
				handleDoubleType("15","4");
			} else {
				handleDoubleType("6","0");
			}
			break;
		// String keeps its length, internal format and character rules; only the numeric settings
		// are cleared.
		case String :
			setAlignment(Alignment.Not.getItemIndex());
			setConversion(Conversion.Not.getItemIndex());
			getDatatype().setDigitsBeforeDecimal("0");
			getDatatype().setDigitsAfterDecimal("0");
			setDivideFactor("0");
			setRoundingMethod(RoundingMethod.NotApplicable.getItemIndex());
			break;
		// Enumerated and Set share their defaults and also clear legal and illegal characters;
		// their length is left as it was.
		case Enumerated :
		case Set :
			setAlignment(Alignment.NotApplicable.getItemIndex());
			setConversion(Conversion.NotApplicable.getItemIndex());
			setInternalFormat("");
			getDatatype().setDigitsBeforeDecimal("0");
			getDatatype().setDigitsAfterDecimal("0");
			setDivideFactor("0");
			setRoundingMethod(RoundingMethod.NotApplicable.getItemIndex());
			getDatatype().setIllegalCharacters("");
			getDatatype().setLegalCharacters("");
			break;
		// Date and UTC get fixed lengths of 8 and 15; since neither is String or MultiByte,
		// setLength stores these in displayLength.
		case Date :
			setLength("8");
			setAlignment(Alignment.Not.getItemIndex());
			setConversion(Conversion.NotApplicable.getItemIndex());
			setInternalFormat("");
			getDatatype().setDigitsBeforeDecimal("0");
			getDatatype().setDigitsAfterDecimal("0");
			setDivideFactor("0");
			setRoundingMethod(RoundingMethod.NotApplicable.getItemIndex());
			getDatatype().setIllegalCharacters("");
			getDatatype().setLegalCharacters("");
			break;
		// Text clears everything the other types clear and also the range and range message.
		case Text :
			setLength("0");
			setAlignment(Alignment.NotApplicable.getItemIndex());
			setConversion(Conversion.NotApplicable.getItemIndex());
			setInternalFormat("");
			getDatatype().setDigitsBeforeDecimal("0");
			getDatatype().setDigitsAfterDecimal("0");
			setDivideFactor("0");
			setRoundingMethod(RoundingMethod.NotApplicable.getItemIndex());
			getDatatype().setIllegalCharacters("");
			getDatatype().setLegalCharacters("");
			setRange("");
			setRangeMessage("");
			break;
		// MultiByte, unlike String, also clears the internal format but keeps its length and
		// character rules.
		case MultiByte :
			setAlignment(Alignment.Not.getItemIndex());
			setConversion(Conversion.Not.getItemIndex());
			setInternalFormat("");
			getDatatype().setDigitsBeforeDecimal("0");
			getDatatype().setDigitsAfterDecimal("0");
			setDivideFactor("0");
			setRoundingMethod(RoundingMethod.NotApplicable.getItemIndex());
			break;
		case UTC :
			setLength("15");
			setAlignment(Alignment.Not.getItemIndex());
			setConversion(Conversion.NotApplicable.getItemIndex());
			setInternalFormat("");
			getDatatype().setDigitsBeforeDecimal("0");
			getDatatype().setDigitsAfterDecimal("0");
			setDivideFactor("0");
			setRoundingMethod(RoundingMethod.NotApplicable.getItemIndex());
			getDatatype().setIllegalCharacters("");
			getDatatype().setLegalCharacters("");
			break;
		// Any other type changes nothing here, though the display format below is still reset.
		default :
			break;
		}
		setDisplayFormat(getDefaultDisplayFormatValue());
	}

	/**
	 * Takes a native type index, not a name. String, MultiByte, Date and UTC may pick any
	 * alignment except NotApplicable; every other type gets a one-item array holding only
	 * NotApplicable's name.
	 */
	public String[] getAllowedAlignmentValues(String nativeDatatypeIndex) {
		ArrayList<String> allowedAlignments = new ArrayList<String>();
		if (nativeDatatypeIndex.equals(DataType.String.getItemIndex()) 
				|| nativeDatatypeIndex.equals(DataType.MultiByte.getItemIndex()) 
				|| nativeDatatypeIndex.equals(DataType.Date.getItemIndex()) 
				|| nativeDatatypeIndex.equals(DataType.UTC.getItemIndex())) {
			for (Alignment alignment : Alignment.values()) {
				if (!alignment.getItemIndex().equals(Alignment.NotApplicable.getItemIndex()))				
					allowedAlignments.add(alignment.getItemName());
			}
		} else {
			allowedAlignments.add(Alignment.NotApplicable.getItemName());
		}
		return allowedAlignments.toArray(new String[allowedAlignments.size()]);
	}
	
	/**
	 * Only String and MultiByte may choose a conversion; every other type gets just
	 * NotApplicable's name.
	 */
	public String[] getAllowedConversionValues(String nativeDatatypeIndex) {
		ArrayList<String> allowedConversions = new ArrayList<String>();
		if (nativeDatatypeIndex.equals(DataType.String.getItemIndex()) 
				|| nativeDatatypeIndex.equals(DataType.MultiByte.getItemIndex())) {
			for (Conversion conversion : Conversion.values()) {
				if (!conversion.getItemIndex().equals(Conversion.NotApplicable.getItemIndex()))				
					allowedConversions.add(conversion.getItemName());
			}
		} else {
			allowedConversions.add(Conversion.NotApplicable.getItemName());
		}
		return allowedConversions.toArray(new String[allowedConversions.size()]);
	}
	
	/**
	 * Only Double and Float get real rounding methods; every other type gets just NotApplicable's
	 * name.
	 */
	public String[] getAllowedRoundingMethodValues(String nativeDatatypeIndex) {
		ArrayList<String> allowedRoundings = new ArrayList<String>();
		if (nativeDatatypeIndex.equals(DataType.Double.getItemIndex()) 
				|| nativeDatatypeIndex.equals(DataType.Float.getItemIndex())) {
			for (RoundingMethod method : RoundingMethod.values()) {
				if (!method.getItemIndex().equals(RoundingMethod.NotApplicable.getItemIndex()))				
					allowedRoundings.add(method.getItemName());
			}
		} else {
			allowedRoundings.add(RoundingMethod.NotApplicable.getItemName());
		}
		return allowedRoundings.toArray(new String[allowedRoundings.size()]);
	}
	
	/**
	 * Builds the default format from the datatype's digits. For whole-number types it is one Z per
	 * digit beyond the first followed by 9, so 4 digits give "ZZZ9" and 1 digit gives "9". A
	 * non-numeric digit count makes parseInt throw; the exception is logged and whatever was built
	 * so far is returned.
	 */
	public String getDefaultDisplayFormatValue() {
		String displayFormat = "";
		try {
			String domainType = getDatatype().getNativeType();
			if (domainType.equals(FourglstudioEnums.DataType.Byte.getItemIndex()) 
					|| domainType.equals(FourglstudioEnums.DataType.Integer.getItemIndex())
					|| domainType.equals(FourglstudioEnums.DataType.Long.getItemIndex())) {
				String zString = "";
				int digitsBeforeDecimal = Integer.parseInt(getDatatype().getDigitsBeforeDecimal());
				for (int i = 1; i < digitsBeforeDecimal; i++) {
					zString = zString.concat("Z");
				}
				displayFormat = zString.concat("9");
				if (displayFormat.length() > 30) {
				}
			} else if (domainType.equals(FourglstudioEnums.DataType.Float.getItemIndex()) 
					|| domainType.equals(FourglstudioEnums.DataType.Double.getItemIndex())) {
				// Floating types place "9VD" after the integer part and then one 9 per fractional
				// digit beyond the first: 6 before and 0 after give "ZZZZZ9VD", while 15 and 4
				// give fourteen Zs, "9VD" and "999".
				int digitsBeforeDecimal = Integer.parseInt(getDatatype().getDigitsBeforeDecimal());
				for (int i = 1; i < digitsBeforeDecimal; i++) {
					displayFormat = displayFormat.concat("Z");
				}
				displayFormat = displayFormat.concat("9VD"); //TODO what about comma for thousends
				int digitsAfterDigital = Integer.parseInt(getDatatype().getDigitsAfterDecimal());
				for (int i = 1; i < digitsAfterDigital; i++) {
					displayFormat = displayFormat.concat("9");
				}
				if (displayFormat.length() > 30) {
				}
			} else if (domainType.equals(FourglstudioEnums.DataType.Date.getItemIndex())) { 
				// Date, UTC and Text get fixed formats; any other type, such as String, gets an
				// empty format.
				displayFormat = "%D001";
			} else if (domainType.equals(FourglstudioEnums.DataType.UTC.getItemIndex())) {
				displayFormat = "%u001 %U001";
			} else if (domainType.equals(FourglstudioEnums.DataType.Text.getItemIndex())) { 
				displayFormat = "ZZZZZZZZZ9";
			}
			
		} catch (Exception e) {
            FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", 0, "DR_Domain: " + e.getMessage(), e));
		}
		return displayFormat;		
	}
	
	/**
	 * Tells whether the current display format contains %A; handleDataTypeChange uses this to
	 * choose the Double digit defaults.
	 */
	public boolean hasDoubleDisplayFormat() {
		if (getDisplayFormat().contains("%A")) {
			return true;
		} else {
			return false;
		}
	}
  
  /**
   * Validates the stored display format; like the other has methods it returns an empty string
   * when valid and a message otherwise.
   */
  public String hasValidDisplayFormat () {
	 return isValidDisplayFormat(this.displayFormat); 
  }
  
  /**
   * Byte, Integer, Long and Float need a non-empty format without %A. Double, Date and UTC formats
   * are checked against the server: each ShowFormat request names a format table and the code
   * after the marker, opens a connection for this object's properties file, and a fault response
   * counts as not found. Every other type passes.
   */
  public String isValidDisplayFormat (String formatToCheck) {
	  String domainType = getDatatype().getNativeType();
	  if (domainType.equals(FourglstudioEnums.DataType.Byte.getItemIndex()) 
			  || domainType.equals(FourglstudioEnums.DataType.Integer.getItemIndex())
			  || domainType.equals(FourglstudioEnums.DataType.Long.getItemIndex())
			  || domainType.equals(FourglstudioEnums.DataType.Float.getItemIndex())) {
		  if (formatToCheck != null && !formatToCheck.equals("")) {
		  		if (formatToCheck.contains("%A")) {
		  			return "Display Format with %A is only allowed for DataType Double";
		  		}
		  } else {
			  return "A Display Format is needed for this Data Type";
		  }
	  } else if (domainType.equals(FourglstudioEnums.DataType.Double.getItemIndex())) { 
		  if (formatToCheck != null && !formatToCheck.equals("")) {
		  		if (formatToCheck.contains("%A")) {
		  			// Everything after the first %A is taken as the format name, so "%AMONEY"
		  			// would look up MONEY in Formats.
		  			int posFormatCode = formatToCheck.indexOf("%A") + 2;
		  			String formatCode = formatToCheck.substring(posFormatCode);
		  			ShowFormat checkRequest = new ShowFormat();
		  			checkRequest.setTdeName("Formats");
		  			checkRequest.setFormatName(formatCode);
		  			checkRequest.startServerOWConnection(getTDEPropertiesFile().getFile());
		  			ResponseMessage response = checkRequest.execute();
		  			if (response.hasFault()) {
		  		    	return "Display Format not found";
		  			}
		  		}
		  } else {
			  return "A Display Format is needed for this DataType";
		  }
	  } else if (domainType.equals(FourglstudioEnums.DataType.Date.getItemIndex())) { 
		  if (formatToCheck != null && !formatToCheck.equals("")) {
			  // A Date format must contain %D; the text after it is the name looked up in
			  // DateFormats, so the default "%D001" looks up 001.
			  if (formatToCheck.contains("%D")) {
				  	int posFormatCode = formatToCheck.indexOf("%D") + 2;
		  			String formatCode = formatToCheck.substring(posFormatCode);
		  			ShowFormat checkRequest = new ShowFormat();
		  			checkRequest.setTdeName("DateFormats");
		  			checkRequest.setFormatName(formatCode);
		  			checkRequest.startServerOWConnection(getTDEPropertiesFile().getFile());
		  			ResponseMessage response = checkRequest.execute();
		  			if (response.hasFault()) {
		  		    	return "Display Format not found";
		  			}
			  } else {
				  return "A Display Format for Data Type Date must start with %D";
			  }
		  } else {
			  return "A Display Format is needed for this Data Type";
		  }
	  } else if (domainType.equals(FourglstudioEnums.DataType.UTC.getItemIndex())) {
		  if (formatToCheck != null && !formatToCheck.equals("")) {
			  // UTC needs both markers. The time part is everything after %U, and the date part
			  // runs from just after %u up to the first space, so the default "%u001 %U001" looks
			  // up 001 in TimeFormats and then 001 in DateFormats. A space before the date code,
			  // or no space at all (indexOf returns -1), is reported as the wrong order, and only
			  // after the time format has already been checked.
			  if (formatToCheck.contains("%U") && formatToCheck.contains("%u")) {
				  	int posTimeFormatCode = formatToCheck.indexOf("%U") + 2;
		  			String formatCode = formatToCheck.substring(posTimeFormatCode);
		  			ShowFormat checkRequest = new ShowFormat();
		  			checkRequest.setTdeName("TimeFormats");
		  			checkRequest.setFormatName(formatCode);
		  			checkRequest.startServerOWConnection(getTDEPropertiesFile().getFile());
		  			ResponseMessage response = checkRequest.execute();
		  			if (response.hasFault()) {
		  		    	return "Time Format not found";
		  			}
		  			int posDateFormatCode = formatToCheck.indexOf("%u") + 2;
		  			int posSpace = formatToCheck.indexOf(" ");
		  			if (posSpace < posDateFormatCode) {
		  				return "A Display Format for Data Type UTC must have %u followed by %U";
		  			}
				  	formatCode = formatToCheck.substring(posDateFormatCode, posSpace);
		  			checkRequest = new ShowFormat();
		  			checkRequest.setTdeName("DateFormats");
		  			checkRequest.setFormatName(formatCode);
		  			checkRequest.startServerOWConnection(getTDEPropertiesFile().getFile());
		  			response = checkRequest.execute();
		  			if (response.hasFault()) {
		  		    	return "Date Format not found";
		  			}
			  } else {
				  return "A Display Format for Data Type UTC must have %u followed by %U";
			  }
		  } else {
			  return "A Display Format is needed for this Data Type";
		  }
	  }
	  return "";
  }
  
  /**
   * Checks the datatype's current digits before the decimal against the rules below.
   */
  public String hasValidDigitsBeforeDecimal () {
	 return isValidDigitsBeforeDecimal(getDatatype().getDigitsBeforeDecimal()); 
  }
  
  /**
   * Numeric types need a count that is neither empty nor zero. The count is then parsed as an
   * Integer, so a non-numeric value throws NumberFormatException, and only Byte, Integer and Long
   * have upper limits of 3, 5 and 10; Float and Double have none. The messages carry &gt; and &lt;
   * entities rather than literal symbols.
   */
  public String isValidDigitsBeforeDecimal (String digitsToCheck) {	  
	  String domainType = getDatatype().getNativeType();
	  if (domainType.equals(FourglstudioEnums.DataType.Byte.getItemIndex()) 
			  || domainType.equals(FourglstudioEnums.DataType.Integer.getItemIndex())
			  || domainType.equals(FourglstudioEnums.DataType.Long.getItemIndex())
			  || domainType.equals(FourglstudioEnums.DataType.Double.getItemIndex()) 
			  || domainType.equals(FourglstudioEnums.DataType.Float.getItemIndex())) { 
		  if (digitsToCheck == null || (digitsToCheck.equals("") || digitsToCheck.equals("0"))) { 
			  return "Digits before Decimal &gt; 0 is needed for this Data Type";
		  }
	  }
	  Integer digits = new Integer(digitsToCheck);
	  if (domainType.equals(FourglstudioEnums.DataType.Byte.getItemIndex())) {
		  if (digits > 3) {
			  return "Digits before Decimal &gt; 0 and &lt; 4 is needed for this Data Type";
		  }
	  } else if (domainType.equals(FourglstudioEnums.DataType.Integer.getItemIndex())) {
		  if (digits > 5) {
			  return "Digits before Decimal &gt; 0 and &lt; 6 is needed for this Data Type";
		  }
	  } else if (domainType.equals(FourglstudioEnums.DataType.Long.getItemIndex())) {
		  if (digits > 10) {
			  return "Digits before Decimal &gt; 0 and &lt; 11 is needed for this Data Type";
		  }
	  }
	  return "";
  }
  
  public String hasValidDivideFactor () {
	 return isValidDivideFactor(getDivideFactor()); 
  }
  
  /**
   * Only Double and Float need a divide factor, and any non-empty text passes because the value is
   * never parsed.
   */
  public String isValidDivideFactor (String divideFactorToCheck)  {
	  String domainType = getDatatype().getNativeType();
	  if (domainType.equals(FourglstudioEnums.DataType.Double.getItemIndex()) 
			  || domainType.equals(FourglstudioEnums.DataType.Float.getItemIndex())) {
		  if (divideFactorToCheck == null || divideFactorToCheck.equals("")) {
			  return "A Divide Factor is needed for this Data Type";
		  }
	  }
	  return "";
  }
  
  /**
   * Goes through getLength, so String and MultiByte are checked on max length and the other types
   * on displayLength.
   */
  public String hasValidLength () {
	 return isValidLength(getLength()); 
  }
  
  /**
   * Types that carry a length must have one above zero: an empty string counts as 0 and fails, "8"
   * passes, and a non-numeric string throws NumberFormatException. Byte, Integer, Long, Float,
   * Double and Text are not checked.
   */
  public String isValidLength (String lengthToCheck) {
	  String domainType = getDatatype().getNativeType();
	  if (domainType.equals(FourglstudioEnums.DataType.String.getItemIndex()) 
			  || domainType.equals(FourglstudioEnums.DataType.MultiByte.getItemIndex())
			  || domainType.equals(FourglstudioEnums.DataType.Enumerated.getItemIndex())
			  || domainType.equals(FourglstudioEnums.DataType.Set.getItemIndex()) 
			  || domainType.equals(FourglstudioEnums.DataType.Date.getItemIndex()) 
			  || domainType.equals(FourglstudioEnums.DataType.UTC.getItemIndex())) {
		  int length = 0;
		  if (!lengthToCheck.equals("")) {
			  length = new Integer(lengthToCheck);
		  }
		  if (length <= 0) {
	  		  return "A Length &gt; 0 should be entered";
		  }
	  }
	  return "";
  }
 
  /**
   * Creates the list on first use and appends an entry whose parent is this domain; a null
   * argument leaves the matching property unset. If building the entry throws, the error is logged
   * and the returned entry is either null or partly set and not in the list.
   */
  public com.calravio.fourglstudio.proxy.tde.concrete.Enumeration addEnum( String constant, String constantName, String description ) {
	  com.calravio.fourglstudio.proxy.tde.concrete.Enumeration newEnum = null;
	  
	  if ( Enumeration == null ) {
		  Enumeration = new ArrayList<com.calravio.fourglstudio.proxy.tde.concrete.Enumeration>();
	  }
	
	  try {
		  newEnum = new com.calravio.fourglstudio.proxy.tde.concrete.Enumeration();
		  newEnum.setParent(this);
		  if( constant != null ) newEnum.setPosition( constant );
		  if( constantName != null ) newEnum.setName( constantName );
		  if( description != null ) newEnum.setDescription( description );
		  Enumeration.add( newEnum );
	  } catch (Exception e) {
		  IStatus status = new Status( IStatus.ERROR, "com.calravio.fourglstudio.proxy", 0, "Cannot set enumeration content", e);
		  FourglstudioProxyPlugin.log( status );
	  }
	  return newEnum;
  }
   

  /**
   * Returns ten more than the largest existing constant, with the maximum starting at 0: constants
   * 10 and 30 give "40", and both a missing and an empty list give "10". Every position has to
   * parse as an integer.
   */
  public String getNextEnumConstant() {
	  int constantIntMax = 0;
	  String nextConstant = "";
	  List<com.calravio.fourglstudio.proxy.tde.concrete.Enumeration> tdeEnums = getEnumeration();
	  if( tdeEnums != null ) {
		  Iterator<com.calravio.fourglstudio.proxy.tde.concrete.Enumeration> iter = tdeEnums.iterator();
		  while( iter.hasNext() ) {
			  com.calravio.fourglstudio.proxy.tde.concrete.Enumeration enumeration = iter.next();
			  String constantValue = enumeration.getPosition();
			  int constantInt = new Integer(constantValue).intValue();
			  if (constantInt > constantIntMax) constantIntMax = constantInt; 
		  }
		  nextConstant = new Integer(constantIntMax + 10).toString();
	  } else {
		  nextConstant = "10";
	  }
	  return nextConstant; 
  }
  
  
  /**
   * Removes by the list's equality check; a null list or a null argument does nothing.
   */
  public void removeEnum(  com.calravio.fourglstudio.proxy.tde.concrete.Enumeration enumToRemove ) {
	  if( ( Enumeration != null ) && ( enumToRemove != null ) ) {
		  Enumeration.remove( enumToRemove );
	  }
  }  
  
  /**
   * Copies this domain under a new name with Version cleared and versionID taken from the
   * project's application base. The datatype is rebuilt field by field with the copy as its
   * parent, attachments are copied against the new owner, and enumeration entries are recreated
   * only for Enumerated and Set types. Any exception is logged and null is returned, so callers
   * have to handle a null result.
   */
  public DR_Domain duplicate( String newName ) {
	  DR_Domain newDomain;
	  
	  try { 
		  newDomain = new DR_Domain();
		  
		  // Resolved before any field is copied; if the project properties cannot be obtained, the
		  // copy is abandoned through the catch block.
		  ProjectProperties projProp = new ProjectProperties( getTDEPropertiesFile().getFile().getProject() );
		  
		  // TDEProperties fields
		  newDomain.name = newName;
		  newDomain.type = this.type;
		  newDomain.Version = null;
		  newDomain.versionID = projProp.getApplicationBaseVRC();
		  
		  // DR_Domain
		  newDomain.application = this.application;
		  newDomain.Attachment = com.calravio.fourglstudio.proxy.tde.concrete.Attachment.copy( this.Attachment, newDomain );
		  newDomain.description = this.description;
		  newDomain.documentation = this.documentation;
		  newDomain.datatype = new datatype();
		  newDomain.datatype.setParent( newDomain );
		  newDomain.datatype.name = this.datatype.name;
		  newDomain.datatype.nativeDatatype = this.datatype.nativeDatatype;
		  newDomain.datatype.maxLength = this.datatype.maxLength;
		  newDomain.datatype.digitsBeforeDecimal = this.datatype.digitsBeforeDecimal;
		  newDomain.datatype.digitsAfterDecimal = this.datatype.digitsAfterDecimal;
		  newDomain.datatype.legalCharacters = this.datatype.legalCharacters;
		  newDomain.datatype.illegalCharacters = this.datatype.illegalCharacters;
		  newDomain.alignment = this.alignment;
		  newDomain.conversion = this.conversion;
		  newDomain.internalFormat = this.internalFormat;
		  newDomain.displayLength = this.displayLength;
		  newDomain.divideFactor = this.divideFactor;
		  newDomain.roundingMethod = this.roundingMethod; 
		  newDomain.displayFormat = this.displayFormat;
		  newDomain.range = this.range;
		  newDomain.rangeMessage = this.rangeMessage;
		  // Entries are re-added through addEnum so each copy gets the new domain as parent; a
		  // null enumeration list for these types ends in the logged exception and a null result.
		  if (this.datatype.getNativeType().equals(FourglstudioEnums.DataType.Enumerated.getItemIndex())
				  || this.datatype.getNativeType().equals(FourglstudioEnums.DataType.Set.getItemIndex())) {
			  Iterator<Enumeration> iter = this.Enumeration.iterator();
			  while(iter.hasNext()) {
				  Enumeration enumeration = iter.next();
				  newDomain.addEnum(enumeration.getPosition(), enumeration.getName(), enumeration.getDescription());
			  }
		  }
	  } catch ( Exception e ) {
          FourglstudioProxyPlugin.log( new Status( IStatus.ERROR, 
                  "com.calravio.fourglstudio.proxy", 0, "Duplicate Domain: " + e.getMessage(), e) );
	      return null;		  
	  }
	  return newDomain;
  }  
  
}
