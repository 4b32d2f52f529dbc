package com.elralix.mrsoa.service.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import clientproxy.hazelcastconfigservice.HazelcastConfigServiceClientProxy;

import com.elralix.launcher.TestServer;
import com.elralix.mrsoa.net.inbound.IMrSoaService;
import com.elralix.mrsoa.net.inbound.LocalServiceRegistry;
import com.elralix.mrsoa.service.ServiceMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.felix.framework.Felix;
import org.junit.Test;

public class OsgiActivatorTest
{
	@Test
	public void startsEveryStubLoadsItsServiceAndStopsThemAll() throws Exception
	{
		OsgiActivator activator = new OsgiActivator();
		Felix framework = TestServer.start(activator);

		List<IMrSoaService> services = new ArrayList<IMrSoaService>(activator.getServices());
		assertEquals(3, services.size());
		for (IMrSoaService stub : services)
		{
			assertTrue(stub.isStarted());
			assertSame(stub, activator.getService(stub.getEndpoint().getServiceName()));
			// the stub answers once its service is loaded
			assertTrue(ServiceMessage.sendInternal(stub.getEndpoint(), "getInterfaceNames") instanceof List);
		}
		assertNull(activator.getService("NoSuchService"));
		// the shipped settings list no services to wait for
		assertTrue(new HazelcastConfigServiceClientProxy().isConfigFinished());

		framework.stop();
		framework.waitForStop(0);
		for (IMrSoaService stub : services)
		{
			assertTrue(stub.isStopped());
			assertNull(LocalServiceRegistry.getService(stub.getEndpoint().toString()));
		}
		assertTrue(activator.getServices().isEmpty());
	}
}
