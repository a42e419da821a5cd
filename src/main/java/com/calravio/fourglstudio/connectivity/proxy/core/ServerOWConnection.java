package com.calravio.fourglstudio.connectivity.proxy.core;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.infor.erpln.jca.connectivity.JCAPlugin;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;

import org.eclipse.core.runtime.IStatus;

/**
 * Class that handles and gives access to the Backend That is after the call to
 * m_bdeManager, the system is waiting for the Backend to connect up. The
 * underlying JCA code takes care of this.
 * 
 */
public class ServerOWConnection implements Runnable {

	/** The Connection point ID of the Open Warehouse. */
	private String m_ConnectionPointID;

	/**
	 * The bdeManager that is active if a connection has been established.
	 * Otherwise null.
	 */
	private BdeManager m_bdeManager = null;

	/**
	 * Creates a new connection for the given connection point.
	 * 
	 * @param connectionPointID
	 */
	public ServerOWConnection(String connectionPointID) throws Exception {

		// A null or empty ID is rejected here, so run() always passes a non-empty ID.
		if (null != connectionPointID && 0 != connectionPointID.length()) {
			m_ConnectionPointID = connectionPointID;
		} else {
			throw new Exception(
					"Cannot start Backend, connectionPointID == empty");
		}
	}

	/**
	 * Returns the bdeManager if connection established, null otherwise
	 * 
	 * @return
	 */
	public BdeManager getBdeManager() {
		return m_bdeManager;
	}

	/**
	 * Meant to run on its own thread. m_bdeManager stays null until getBdeManager returns, and
	 * stays null if that call fails, which is only logged.
	 */
	@Override
	public void run() {

		try {

			m_bdeManager = JCAPlugin.getDefault().getBdeManager(
					m_ConnectionPointID);

		} catch (Exception e) {
			ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR,
					0, "Unable to start OW "
							+ "Connection " + m_ConnectionPointID
							+ " on ErpLn Backend.", e);
		}
	}
}
