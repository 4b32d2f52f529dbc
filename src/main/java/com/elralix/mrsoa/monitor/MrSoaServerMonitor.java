/*
 * Logs local service start and stop through one shared instance, created when the class loads and
 * returned by getInstance. It keeps no state, so each call from any thread only writes a debug
 * line.
 */
package com.elralix.mrsoa.monitor;

import com.elralix.mrsoa.service.ServiceEndpoint;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reports the services that come up and go down on this server.
 */
public class MrSoaServerMonitor
{
	private static final Log log = LogFactory.getLog(MrSoaServerMonitor.class);
	private static final MrSoaServerMonitor instance = new MrSoaServerMonitor();

	public static MrSoaServerMonitor getInstance()
	{
		return instance;
	}

	public void registerLocalService(ServiceEndpoint endpoint)
	{
		log.debug("Local service up: " + endpoint);
	}

	public void unregisterLocalService(ServiceEndpoint endpoint)
	{
		log.debug("Local service down: " + endpoint);
	}
}
