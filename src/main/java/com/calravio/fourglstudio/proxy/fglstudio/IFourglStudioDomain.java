/*
 * Declares named Domain constants, each built from a FourglstudioEnums.DataType, a number and, for
 * many, a pattern string. Interface fields are implicitly public, static and final, so every
 * implementer and caller shares one instance of each, created when the interface is first
 * initialized. The pattern strings are written as Java regular expressions. If one is applied with
 * Matcher.matches, as VerifyText.matchesDomain does with a Domain's expression, it must match the
 * whole input. Entries with only two arguments use a separate Domain constructor.
 */
package com.calravio.fourglstudio.proxy.fglstudio;

public interface IFourglStudioDomain {

	Domain controllerCode = new Domain(FourglstudioEnums.DataType.String,13);
	Domain controllerDescription = new Domain(FourglstudioEnums.DataType.String,70);
	Domain controllerOccurrences = new Domain(FourglstudioEnums.DataType.Integer,2 ,"[0-9]*" );

	/**
	 * "[1-9]*" rejects the digit zero anywhere, so "10" fails while "19" passes; the empty string
	 * still matches because of the star.
	 */
	Domain groupNumber = new Domain(FourglstudioEnums.DataType.Integer,2 ,"[1-9]*" );
	Domain groupFieldNumber = new Domain(FourglstudioEnums.DataType.Integer,4 ,"[0-9]*" );
	
	Domain libraryCode = new Domain(FourglstudioEnums.DataType.String,14);
	Domain libraryRelation = new Domain(FourglstudioEnums.DataType.String,14);
	Domain reportRelation = new Domain(FourglstudioEnums.DataType.String,14);
	Domain textField = new Domain(FourglstudioEnums.DataType.String,17);
	Domain chartRelation = new Domain(FourglstudioEnums.DataType.String,14);
	Domain libraryDescription = new Domain(FourglstudioEnums.DataType.String,60);
	Domain SearchKey = new Domain(FourglstudioEnums.DataType.String,20);
	Domain toolsInterfaceVersion = new Domain(FourglstudioEnums.DataType.Integer,4, "[0-9]*");
	Domain compileFlags = new Domain(FourglstudioEnums.DataType.String,200);
	Domain slmProductID = new Domain(FourglstudioEnums.DataType.Integer,10,"[0-9]*" );
	Domain functionCode = new Domain(FourglstudioEnums.DataType.String,14);
	Domain functionDescription = new Domain(FourglstudioEnums.DataType.String,60);
	/**
	 * The value must start with exactly five lowercase letters followed only by digits: "abcde12"
	 * matches, "abcd1" and "abcde1x" do not.
	 */
	Domain tableCode = new Domain(FourglstudioEnums.DataType.String,8,"[a-z]{5}[0-9]*" );
	/**
	 * Looser than tableCode: any mix of lowercase letters and digits, including the empty string,
	 * so a partial value such as "ab1" is accepted here but rejected by tableCode.
	 */
	Domain tableCodeOnEntry = new Domain(FourglstudioEnums.DataType.String,8,"[a-z0-9]*" );
	Domain tableDescription = new Domain(FourglstudioEnums.DataType.String,70);
	/**
	 * The first character must be a lowercase letter; after it, hyphens, digits, underscores and
	 * dots are allowed, so "a-1.x" matches and "1a" does not.
	 */
	Domain tableFieldCode = new Domain(FourglstudioEnums.DataType.String,8,"^[a-z][-a-z0-9_.]*" );
	/**
	 * Unlike tableFieldCode, this pattern lets a value begin with a digit, dot or underscore and
	 * accepts the empty string, because the first part may match zero letters.
	 */
	Domain tableFieldCodeOnEntry = new Domain(FourglstudioEnums.DataType.String,8,"[a-z]*[a-z0-9_.]*" );
	Domain tableIndexCode = new Domain(FourglstudioEnums.DataType.String,2,"[0-9]*" );
	Domain tableIndexDescription = new Domain(FourglstudioEnums.DataType.String,70);
	Domain elements = new Domain(FourglstudioEnums.DataType.Integer,2 ,"[0-9]*" );
	/**
	 * Requires three lowercase letters at the start ("abc.x1" matches, "ab1" does not), while
	 * domainCodeOnEntry below accepts any prefix made of lowercase letters, digits and dots.
	 */
	Domain domainCode = new Domain(FourglstudioEnums.DataType.String,14,"([a-z]{3,3})[a-z0-9.]*" );
	Domain domainCodeOnEntry = new Domain(FourglstudioEnums.DataType.String,14,"[a-z0-9.]*" );
	Domain domainDescription = new Domain(FourglstudioEnums.DataType.String,60);
	Domain domainlength = new Domain(FourglstudioEnums.DataType.Integer,3 ,"[0-9]*" );
	/**
	 * The leading hyphen inside the brackets is literal, so the accepted characters are - + * Z 9
	 * V , : and the dot; for example "Z9V99" matches.
	 */
	Domain domainInternalFormat = new Domain(FourglstudioEnums.DataType.String,30,"[-+*Z9V,:.]*" );
	Domain domainCharacters = new Domain(FourglstudioEnums.DataType.MultiByte,30);
	Domain domainRange = new Domain(FourglstudioEnums.DataType.MultiByte,100);
	/**
	 * Without a star, exactly one digit is required, so both the empty string and "12" fail,
	 * unlike the "[0-9]*" patterns.
	 */
	Domain domainByteDigitsBeforeDecimal = new Domain(FourglstudioEnums.DataType.Integer,1 ,"[0-9]" );
	Domain domainIntDigitsBeforeDecimal = new Domain(FourglstudioEnums.DataType.Integer,1 ,"[0-9]");
	Domain domainLongDigitsBeforeDecimal = new Domain(FourglstudioEnums.DataType.Integer,2 ,"[0-9]*" );
	Domain domainDigitsBeforeDecimal = new Domain(FourglstudioEnums.DataType.Integer,2 ,"[0-9]*" );
	Domain domainDigitsAfterDecimal = new Domain(FourglstudioEnums.DataType.Integer,2 ,"[0-9]*" );
	Domain domainDivideFactor = new Domain(FourglstudioEnums.DataType.Integer,9 ,"[0-9]*" );
	Domain domainDisplayFormat = new Domain(FourglstudioEnums.DataType.String,30);
	Domain domainEnumConst = new Domain(FourglstudioEnums.DataType.Byte,3 ,"[0-9]*");
	Domain domainEnumName = new Domain(FourglstudioEnums.DataType.String,15,"^[a-z][-a-z0-9_.]*" );
	Domain domainEnumDesc = new Domain(FourglstudioEnums.DataType.String,40);
	Domain formCommandFunction = new Domain(FourglstudioEnums.DataType.String,25);
	Domain reportCode = new Domain(FourglstudioEnums.DataType.String,14);
	Domain reportDescription = new Domain(FourglstudioEnums.DataType.String,60);
	Domain reportHyperlink = new Domain(FourglstudioEnums.DataType.String,14);
	Domain reportDefaultSize = new Domain(FourglstudioEnums.DataType.String,25);
	/**
	 * An optional single leading minus is allowed, so "-5" and "12" match but "--5" does not;
	 * reportFootMargin below uses the same rule.
	 */
	Domain reportLength = new Domain(FourglstudioEnums.DataType.Integer,3 ,"^-{0,1}[0-9]*" );
	Domain reportWitdh = new Domain(FourglstudioEnums.DataType.Integer,3 ,"[0-9]*" );
	Domain reportNrOfMultiColumn = new Domain(FourglstudioEnums.DataType.Integer,2 ,"[0-9]*" );
	Domain reportRepeatExpression = new Domain(FourglstudioEnums.DataType.String,30);
	Domain reportTopMargin = new Domain(FourglstudioEnums.DataType.Integer,2 ,"[0-9]*" );
	Domain reportBottomMargin = new Domain(FourglstudioEnums.DataType.Integer,2 ,"[0-9]*" );
	Domain reportLeftMargin = new Domain(FourglstudioEnums.DataType.Integer,2 ,"[0-9]*" );
	Domain reportFootMargin = new Domain(FourglstudioEnums.DataType.Integer,2 ,"^-{0,1}[0-9]*" );
	/**
	 * Five lowercase letters, three digits, then any one character, because the dot is unescaped,
	 * then four to eight of letters, digits, dots or parentheses. For example, "abcde001.name"
	 * matches; the trailing + makes that last quantifier possessive.
	 */
	Domain reportInputFieldName = new Domain(FourglstudioEnums.DataType.String,17,"^[a-z]{5}[0-9]{3}.[a-z0-9(.)]{4,8}+" );
	Domain reportInputField = new Domain(FourglstudioEnums.DataType.String,17);
	Domain reportDepth = new Domain(FourglstudioEnums.DataType.Integer,2 ,"[0-9]*" );
	Domain reportLayout = new Domain(FourglstudioEnums.DataType.String,15);
	Domain reportLayoutType = new Domain(FourglstudioEnums.DataType.String,30);
	Domain reportLineFont = new Domain(FourglstudioEnums.DataType.String,21);
	Domain reportExtraLines = new Domain(FourglstudioEnums.DataType.Integer,2 ,"[0-9]*");
	Domain reportPositionColumns = new Domain(FourglstudioEnums.DataType.String,18);
	Domain reportOutPutExpression = new Domain(FourglstudioEnums.DataType.String,80);
	Domain reportUsedIndex = new Domain(FourglstudioEnums.DataType.String,32);
	Domain reportNewPageOnOF = new Domain(FourglstudioEnums.DataType.Integer,3,"[0-9]*" );
	Domain reportTable = new Domain(FourglstudioEnums.DataType.String,21);
	Domain reportLayoutSequence = new Domain(FourglstudioEnums.DataType.Integer,3,"[0-9]*" );
	Domain reportDomain = new Domain(FourglstudioEnums.DataType.String,14);
	Domain menuCode = new Domain(FourglstudioEnums.DataType.String,13);
	Domain menuDescription = new Domain(FourglstudioEnums.DataType.String,70);
	Domain labelCode = new Domain(FourglstudioEnums.DataType.String,19);
	Domain labelDescription = new Domain(FourglstudioEnums.DataType.String,70);
	/**
	 * Exactly one ASCII letter or digit, in either case.
	 */
	Domain languageCode = new Domain(FourglstudioEnums.DataType.String,1,"[A-Za-z0-9]" );
	/**
	 * "\d{1,2}" needs one or two digits, so the empty string fails here while it passes the
	 * "[0-9]*" patterns.
	 */
	Domain labelLength = new Domain(FourglstudioEnums.DataType.String,2,"\\d{1,2}" );
	Domain labelHeight = new Domain(FourglstudioEnums.DataType.String,1,"\\d{1}" );
	/**
	 * Any character except a lowercase letter is allowed, so "SELECT" passes and "Select" fails.
	 */
	Domain keyword = new Domain(FourglstudioEnums.DataType.String,10,"[^a-z]*" );
	Domain messageCode = new Domain(FourglstudioEnums.DataType.String,14);
	Domain messageDescription = new Domain(FourglstudioEnums.DataType.String,132);
	Domain questionCode = new Domain(FourglstudioEnums.DataType.String,14);
	Domain questionDescription = new Domain(FourglstudioEnums.DataType.String,132);
	Domain questionDomainCode = new Domain(FourglstudioEnums.DataType.String,14);
	Domain AnswerCode = new Domain(FourglstudioEnums.DataType.String,15);

	Domain additionalFileCode = new Domain(FourglstudioEnums.DataType.String,50);
	Domain additionalFileDescription = new Domain(FourglstudioEnums.DataType.String,60);

	
}
