/*
 * Declares the operations callers run against the runtime. These cover pushing workspace resources
 * and compiling components. They also cover opening session, table and report editors and the
 * revisions and compare dialogs, generating reports and menu previews, TIV, version and VSC
 * checks, activity handling, component moves, session launch and debug runtime creation. Results
 * come back in the shape each signature declares: ResponseMessage for request-style calls, IStatus
 * for editors and dialogs, DOM Document or Element for XML payloads, and booleans for checks.
 * Methods declaring CoreException report failure by throwing rather than through a return value.
 */
package com.calravio.fourglstudio.core.bseruntime;

import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.Layout;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.internal.CompileActivity;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public interface IBseRuntime {

	/**
	 * Takes the general IResource rather than IFile, so the signature admits folders and projects
	 * as well as files.
	 */
	public void putToBseRuntime(org.eclipse.core.resources.IResource iresource)
			throws org.eclipse.core.runtime.CoreException;

	public com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage Compile(
			com.calravio.fourglstudio.proxy.component.SoftwareComponent component);

	public org.eclipse.core.runtime.IStatus executeSessionDFE(
			com.calravio.fourglstudio.proxy.tde.IModelChangedListener listener,
			com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller controller);

	public org.eclipse.core.runtime.IStatus executeTableFDE(
			com.calravio.fourglstudio.proxy.tde.IModelChangedListener listener,
			com.calravio.fourglstudio.proxy.tde.concrete.DR_Table table);

	public org.eclipse.core.runtime.IStatus executeReportRLE(
			com.calravio.fourglstudio.proxy.tde.IModelChangedListener listener,
			com.calravio.fourglstudio.proxy.tde.concrete.DR_Report report,
			java.util.List<Layout> layouts);

	public org.eclipse.core.runtime.IStatus executeRevisionsDialog(
			com.calravio.fourglstudio.proxy.tde.TDEProperties tdeproperties);

	/**
	 * Returns void, unlike the neighbouring execute methods, so the caller gets no status or
	 * response back from the compare dialog.
	 */
	public void executeCompareDialog(org.eclipse.core.resources.IFile file);

	public com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage executeGenerateReport(
			com.calravio.fourglstudio.proxy.tde.concrete.DR_Report report);

	public com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage executePreviewMenu(
			com.calravio.fourglstudio.proxy.tde.concrete.DR_Menu menu);

	/**
	 * Of the two Document-returning methods only this one declares CoreException;
	 * executeFunctionProposals below declares no checked exception.
	 */
	public org.w3c.dom.Document executeAddCommentToScript(
			org.eclipse.core.resources.IFile ifile)
			throws org.eclipse.core.runtime.CoreException;

	public org.w3c.dom.Document executeFunctionProposals(
			org.eclipse.core.resources.IFile ifile);

	public boolean validateTIV(String tivCode, String message);

	public com.calravio.fourglstudio.core.bseruntime.proxies.FourglStudioVersion validateVersion();

	/**
	 * The boxed Integer return permits null, so unboxing it straight into an int without a check
	 * can throw NullPointerException.
	 */
	public Integer getMaxTIV(String tivCode);

	/**
	 * Written without the public modifier, but interface methods are implicitly public, so it is
	 * exactly as visible as the others.
	 */
	boolean executeVSC(IFile file, boolean addCode);
	
	public org.w3c.dom.Element getVSCMessageHelpRequest(int messageID);
	
	public org.eclipse.core.runtime.IStatus acceptVSCMessage(String propertyString, String message);
	
	public org.eclipse.core.runtime.IStatus unacceptVSCMessage(String file);

	/**
	 * Compile the current activity.
	 * 
	 * @return the compile activity
	 * @throws org.eclipse.core.runtime.CoreException
	 */
	CompileActivity compileActivity() throws CoreException; 

	/**
	 * Like compileActivity and closeActivity, this activity operation reports failure only through
	 * CoreException.
	 */
	public void cleanActivity() throws org.eclipse.core.runtime.CoreException;

	public void closeActivity(boolean method)
			throws org.eclipse.core.runtime.CoreException;

	public void moveComponent(ProjectProperties properties,
			Object[] movingFiles) throws CoreException;

	public void convertRuntime(IFile file);

	public void createTables(IFile file);

	  /**
	   * Launch a session.
	   * 
	   * @exception CoreException	Upon failure the CoreException will be thrown with 
	   * 	a message if applicable.
	   */
	  public void launchSession(final String userID, final String password, final int listeningPort,
		  final boolean debugBusinessFunction, final boolean debugTriggers, final boolean inSilentMode, 
		  final String launchProgram, final String launchCategory, final String launchMode,
		  final boolean readOnlyLaunch, final boolean doLaunch) 
		  throws org.eclipse.core.runtime.CoreException;

	public boolean checkRuntimeBaseVRC(String baseVersion, String vrc,
			String logicalID) throws CoreException;

	public IDebugRuntime createDebugRuntime(String serverId);

	public boolean hasTableEditPermission(String tableName);

	public CMComponentProperties getComponentImplementation(String projectName, String companyId, String language);
}
