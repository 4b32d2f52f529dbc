/*
 * Brings a fixed set of service stubs up and down with the OSGi bundle. start creates each stub in
 * the listed order and starts it, and stop stops each one in that same order and then empties the
 * list. If a stub's start or stop throws, the error is logged and the stub is skipped, so one
 * failure does not block the others. The same list backs getServices and getService, which finds a
 * stub by the service name of its endpoint.
 */
package com.elralix.mrsoa.service.stubs;

import com.elralix.mrsoa.net.inbound.IMrSoaService;
import com.elralix.mrsoa.service.stubs.com.elralix.commons.encryption.EncryptionServiceStub;
import com.elralix.mrsoa.service.stubs.com.elralix.commons.postoffice.service.PostOfficeServiceStub;
import com.elralix.mrsoa.service.stubs.com.elralix.facebook.service.delegator.FacebookServiceStub;
import com.elralix.mrsoa.service.stubs.com.elralix.hazelcast.config.service.HazelcastConfigServiceStub;
import com.elralix.mrsoa.service.stubs.com.elralix.hazelcast.service.HazelcastServiceStub;
import com.elralix.mrsoa.service.stubs.com.elralix.identity.service.IdentityServiceStub;
import com.elralix.mrsoa.service.stubs.com.elralix.notification.service.NotificationServiceStub;
import com.elralix.mrsoa.service.stubs.com.elralix.push.service.PushServiceStub;
import com.elralix.mrsoa.service.stubs.com.elralix.store.service.MockStoreServiceStub;
import com.elralix.mrsoa.service.stubs.com.elralix.store.service.StoreServiceStub;
import com.elralix.mrsoa.service.stubs.com.elralix.trigger.service.TriggerServiceStub;
import com.elralix.mrsoa.service.stubs.com.elralix.webcollector.message.WebCollectorMessageBufferStub;
import com.elralix.mrsoa.service.stubs.com.elralix.webcollector.service.WebCollectorServiceStub;
import com.elralix.mrsoa.service.stubs.com.elralix.webdatastore.service.WebDataStoreServiceStub;
import com.elralix.mrsoa.service.stubs.com.elralix.webdatastore.service.WebMediaStoreServiceStub;
import com.elralix.mrsoa.service.stubs.com.meing.http.eps.EpsHttpConnectorServiceStub;
import com.elralix.mrsoa.service.stubs.tv.shout.shoutcontestaward.service.ShoutContestAwardServiceStub;
import com.elralix.mrsoa.service.stubs.tv.shout.sync.service.SyncServiceStub;
import com.elralix.mrsoa.service.stubs.tv.shout.sc.service.ShoutContestServiceStub;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * An OSGi BundleActivator implementation to start up and shutdown stub services in an OSGi environment.
 */
public class OsgiActivator implements BundleActivator
{
	private static Log log = LogFactory.getLog(OsgiActivator.class);
	/**
	 * Holds the stubs created by start. It is empty before start and after stop, so lookups at
	 * those times find nothing.
	 */
	private ArrayList<IMrSoaService> stubs = new ArrayList<IMrSoaService>();
	private BundleContext context;

	public void start(BundleContext context) throws Exception
	{
		this.context = context;

		// Stubs are started in the order they are added here, and stopped in that same order, not
		// reversed.
		stubs.add(new HazelcastConfigServiceStub());
		stubs.add(new HazelcastServiceStub());
		stubs.add(new ShoutContestServiceStub());
		stubs.add(new EncryptionServiceStub());
		stubs.add(new PostOfficeServiceStub());
		stubs.add(new FacebookServiceStub());
		stubs.add(new IdentityServiceStub());
		stubs.add(new NotificationServiceStub());
		stubs.add(new PushServiceStub());
		stubs.add(new MockStoreServiceStub());
		stubs.add(new StoreServiceStub());
		stubs.add(new TriggerServiceStub());
		stubs.add(new WebCollectorMessageBufferStub());
		stubs.add(new WebCollectorServiceStub());
		stubs.add(new WebDataStoreServiceStub());
		stubs.add(new WebMediaStoreServiceStub());
		stubs.add(new EpsHttpConnectorServiceStub());
		stubs.add(new ShoutContestAwardServiceStub());
		stubs.add(new SyncServiceStub());

		// Each stub starts on the bundle's start thread. The HazelcastConfig stub returns quickly
		// because it loads its service on a thread of its own.
		for (IMrSoaService stub : stubs)
		{
			try
			{
				stub.start();
			}
			catch (Exception e)
			{
				// Logging instead of rethrowing lets the remaining stubs start even if one fails.
				log.error(e.getMessage(), e);
			}
		}
	}

	public void stop(BundleContext context) throws Exception
	{
		for (IMrSoaService stub : stubs)
		{
			try
			{
				// For the Hazelcast config stub, stop blocks until its load thread has finished.
				stub.stop();
			}
			catch (Exception e)
			{
				log.error(e.getMessage(), e);
			}
		}
		// Clearing drops the stub instances, so a later start creates fresh ones.
		stubs.clear();
		this.context = null;
	}

	/** Get a list of all the service stubs registered. */
	public List<IMrSoaService> getServices()
	{
		// Returns the same list that stop clears, not a copy, so callers see it empty after stop.
		return stubs;
	}

	/** Get a service by its name if it is registered - returns null if not found. */
	public IMrSoaService getService(String serviceName)
	{
		for (IMrSoaService stub : stubs)
		{
			// The comparison is serviceName.equals(...), so an endpoint with a null name never
			// matches, and the first matching stub wins.
			if (serviceName.equals(stub.getEndpoint().getServiceName())) return stub;
		}
		return null;
	}

}
