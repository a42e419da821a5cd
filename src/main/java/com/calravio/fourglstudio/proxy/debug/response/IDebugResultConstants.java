/*
 * Holds the tag name of a debug result, the code string meaning success, and localized
 * descriptions of each result kind.
 */
package com.calravio.fourglstudio.proxy.debug.response;

public interface IDebugResultConstants 
{
	String DBG_RESULT_TAG = "dbgResult";
	
	/**
	 * This is kept as text and matches the string form of index 0, the success entry in
	 * Description.
	 */
	String SUCCESS = "0";

	/**
	 * The texts are looked up through Messages once, when the interface is first initialised.
	 * Their order is the only link between an entry and its result, with success first, so
	 * inserting or reordering entries shifts every later description.
	 */
	String[] Description = {
		 Messages.getString("IDebugResultConstants.Success")
		,Messages.getString("IDebugResultConstants.IncorrectLine")
		,Messages.getString("IDebugResultConstants.LineWithoutStatement")
		,Messages.getString("IDebugResultConstants.NothingChanged")
		,Messages.getString("IDebugResultConstants.Pending")
		,Messages.getString("IDebugResultConstants.InvalidProcess")
		,Messages.getString("IDebugResultConstants.InvalidExpression")
		,Messages.getString("IDebugResultConstants.InvalidTrace")
		,Messages.getString("IDebugResultConstants.ExistingTrace")
		,Messages.getString("IDebugResultConstants.ExistingUnresolvedTrace")
		,Messages.getString("IDebugResultConstants.ProcessNotSuspended")
		,Messages.getString("IDebugResultConstants.ProcessNotAttached")
		,Messages.getString("IDebugResultConstants.SourceNotFound")
		,Messages.getString("IDebugResultConstants.SymbolNotFound")
		,Messages.getString("IDebugResultConstants.WrongSymbolType")
		,Messages.getString("IDebugResultConstants.SymbolNotAllocated")
		,Messages.getString("IDebugResultConstants.ArgumentError")
	};
}
