package com.calravio.fourglstudio.proxy.fglstudio;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.projectserver.SoftwareTaskContext;

import java.util.Iterator;
import java.util.List;

/**
 * Request message that starts a 4GL Studio session.
 */
public class StartProcess extends FourglStudioRequestMessage {

	/**
	 * Constructor
	 */
	public StartProcess() {
		super(FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE);
	}

	/**
	 * Sets the RetVal Parameter and replaces the value inside the template.
	 * @param RetVal
	 */
	public void setRetVal(String RetVal){
		super.replaceCode(RETVAL, RetVal);
	}
	/**
	 * Sets the ModuleCode Parameter and replaces the value inside the template.
	 * @param ModuleCode
	 */
	public void setModuleCode(String ModuleCode){
		super.replaceCode(MODULECODE, ModuleCode);
	}
	
	/**
	 * Sets the SessionCode Parameter and replaces the value inside the template.
	 * @param SessionCode
	 */
	public void setSessionCode(String SessionCode){
		super.replaceCode(SESSIONCODE, SessionCode);
	}
	
	/**
	 * Sets the TaskName Parameter and replaces the value inside the template.
	 * @param taskName value
	 */
	public void setTaskName(String taskName){
		super.replaceCode(TASKNAME, taskName);
	}
	
	/**
	 * Sets the UUID Parameter and replaces the value inside the template.
	 * @param taskLabel value
	 */	
	public void setUUID(String taskLabel){
		super.replaceCode(UUID, taskLabel);
	}
	
	/**
	 * Sets the TaskContext Parameter and replaces the value inside the template.
	 * @param taskContextNames value
	 */
	public void setTaskContext(List<SoftwareTaskContext> taskContextNames){
		String taskContextTag = "<TaskContext>";
		String taskContextEndTag = "</TaskContext>";
		String taskSequenceTag = "<sequence>";
		String taskSequenceEndTag = "</sequence>";
		String taskNameTag = "<taskName>";
		String taskNameEndTag = "</taskName>";
		String taskContext = "";
		
		// A null list leaves taskContext empty, so the placeholder is simply removed from the
		// request.
		if (null != taskContextNames) 
		{
			Iterator i = taskContextNames.listIterator();
			// Sequence numbers start at 1 and follow list order. Two entries "a" and "b" give
			// <TaskContext><sequence>1</sequence><taskName>a</taskName></TaskContext> followed by
			// the same block with 2 and "b".
			int sequence = 1;
			while (i.hasNext())
			{
				taskContext+=taskContextTag;
				taskContext+=taskSequenceTag;
				taskContext+=sequence;
				taskContext+=taskSequenceEndTag;
				taskContext+=taskNameTag;
				SoftwareTaskContext tskContext = (SoftwareTaskContext) i.next();
				taskContext+=tskContext.getTaskName();
				taskContext+=taskNameEndTag;
				taskContext+=taskContextEndTag;
				sequence++;
			}
		}
		// The whole block replaces "%TaskContext", which sits inside FglStudio after the UUID
		// element.
		super.replaceCode(TASK_CONTEXT, taskContext);
	}
	/**
	 * Sets the PackageCode Parameter and replaces the value inside the template.
	 * @param packagecode
	 */
	public void setPackageCode(String packagecode){
		super.replaceCode(PACKAGECODE, packagecode);
	}

	/**
	 * Sends the request xml document.
	 * @see com.calravio.fourglstudio.proxy.FourglStudioRequestMessage#execute()
	 */
	public ResponseMessage execute() {
		
		// Sent through executeShow to object "fglstudio" with method "StartSession", unlike
		// ShowFormat and ShowQuery, which use executeBde.
		return super.executeShow(OBJECT, METHOD);
	}
	
	
	private static final String OBJECT = "fglstudio";
	private static final String RETVAL = "%RetVal";
	private static final String MODULECODE = "%ModuleCode";
	private static final String PACKAGECODE = "%PackageCode";
	private static final String SESSIONCODE = "%SessionCode";
	private static final String UUID = "%UUID";
	private static final String TASKNAME = "%TaskName";
	private static final String TASK_CONTEXT = "%TaskContext";
	private static final String REQUESTTEMPLATE = "@<FglStudio><RetVal>1</RetVal><moduleCode>%ModuleCode</moduleCode><packageCode>%PackageCode</packageCode><sessionCode>%SessionCode</sessionCode><TaskName>%TaskName</TaskName><UUID>%UUID</UUID>%TaskContext</FglStudio>";

	private static final String METHOD = "StartSession";

}
