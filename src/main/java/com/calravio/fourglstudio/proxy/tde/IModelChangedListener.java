/*
 * Callback contract notified when a model changes, its file is deleted, or its in-use state
 * toggles.
 */
package com.calravio.fourglstudio.proxy.tde;

public interface IModelChangedListener {
	public void modelChanged();
	public void fileDeleted();
	public void modelInUse(boolean bInUse);
}
