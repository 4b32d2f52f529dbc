/*
 * Tracks which configured services have finished setting up Hazelcast, so that callers can poll
 * one readiness answer. start must run first. It splits the comma-separated dependency list into
 * map keys, each set to false, and records whether any dependencies exist at all. Services then
 * report in through markConfigFinished. isConfigFinished returns true only once every tracked
 * entry is true, and it warns about a pending service at most once a minute.
 */
package com.elralix.hazelcast.config.service;

import com.elralix.mrsoa.service.annotation.OnStart;
import com.elralix.mrsoa.service.annotation.OnStop;
import com.elralix.mrsoa.service.annotation.Service;
import com.elralix.mrsoa.service.annotation.ServiceMethod;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;

@Service(namespace = HazelcastConfigService.ELRALIX_NAMESPACE,
name = HazelcastConfigService.SERVICE_NAME,
interfaces = HazelcastConfigService.SERVICE_INTERFACE,
version = HazelcastConfigService.SERVICE_VERSION,
exposeAs = IHazelcastConfigService.class)
public class HazelcastConfigService implements IHazelcastConfigService
{
	public static final String SERVICE_NAME = "HazelcastConfigService";
	public static final String ELRALIX_NAMESPACE = "elralix-service";
	public static final String SERVICE_INTERFACE = "IHazelcastConfigService";
	public static final String SERVICE_VERSION = "1.0";
	private static Logger _logger = Logger.getLogger(HazelcastConfigService.class);
	
	/**
	 * Static, so every instance shares it. It holds the time of the last pending-service warning,
	 * and start seeds it so that the first warning waits a full minute.
	 */
	private static AtomicLong _lastLogTime = new AtomicLong();
	private ConcurrentHashMap<String,Boolean> _configs = new ConcurrentHashMap<String,Boolean>();

	@Value("${hazelcast.config.serviceList}")
	private String _serviceDepList;
	/**
	 * When false, isConfigFinished returns true at once without looking at the map.
	 */
	private boolean _hasServiceDeps;
	
	@Override
	@ServiceMethod
	@OnStart
	public void start()
	{
		if (_serviceDepList != null && _serviceDepList.trim().length() > 0)
		{
			_hasServiceDeps = true;
			for (String service : _serviceDepList.split(","))
			{
				// Names are trimmed, so "A, B" gives the keys "A" and "B". An empty item, as in
				// "A,,B", adds an empty key that stays false until something marks it.
				_configs.put(service.trim(), false);
			}
			_lastLogTime.set(System.currentTimeMillis());
		}
		else
		{
			_hasServiceDeps = false;
		}
	}

	@Override
	@ServiceMethod
	@OnStop
	public void stop()
	{
	}

	@Override
	@ServiceMethod
	public boolean isConfigFinished()
	{
		if (!_hasServiceDeps) return true;
		for (String service : _configs.keySet())
		{
			// The first unmarked entry ends the scan with false. For example, a check made 61000
			// ms after the last warning logs this name and resets the timer, while a check at
			// 59000 ms logs nothing.
			if (!_configs.get(service))
			{
				// log the pending service at most once a minute
				if (System.currentTimeMillis() - _lastLogTime.get() > 60000)
				{
					_lastLogTime.set(System.currentTimeMillis());
					_logger.warn(String.format("Service '%s' has not finished its configuration of Hazelcast", service));
				}
				return false;
			}
		}
		return true;
	}

	@Override
	@ServiceMethod
	public void markConfigFinished(String serviceName)
	{
		// Any name is accepted, including one not in the list; an unknown name adds a true entry
		// and cannot hold up readiness.
		_configs.put(serviceName, true);
	}
}
