/*
 * Logs services joining and leaving the bus at info level through one instance created when the
 * class loads. Nothing is stored, so each call only writes one line.
 */
package com.elralix.mrsoa.monitor;

import com.elralix.mrsoa.service.ServiceEndpoint;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reports which services join and leave the bus, with the interfaces each one offers.
 */
public class MrSoaServiceMonitor
{
	private static final Log log = LogFactory.getLog(MrSoaServiceMonitor.class);
	private static final MrSoaServiceMonitor instance = new MrSoaServiceMonitor();

	public static MrSoaServiceMonitor getInstance()
	{
		return instance;
	}

	public void registerNewService(ServiceEndpoint endpoint, List<String> interfaces)
	{
		// The interface list is appended by its toString, so endpoint ns:mail:1 offering
		// interfaces a and b logs as "ns:mail:1 [a, b]".
		log.info("Service registered on the bus: " + endpoint + " " + interfaces);
	}

	public void deregisterService(ServiceEndpoint endpoint)
	{
		log.info("Service deregistered from the bus: " + endpoint);
	}
}
