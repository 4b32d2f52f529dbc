/*
 * Runs integration tests on a TestServer whose configuration lists services A and B. The main test
 * checks that Hazelcast stays down until both services have marked their configuration finished,
 * marking through a normal and a fast proxy that see the same state, then waits for startup and
 * checks the cluster settings. The other tests check how the bus returns a service exception, an
 * unmatched method signature and the stub's interface names.
 */
package com.elralix.hazelcast.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import clientproxy.hazelcastconfigservice.HazelcastConfigServiceClientProxy;
import clientproxy.hazelcastconfigservice.HazelcastConfigServiceFastClientProxy;
import clientproxy.hazelcastservice.HazelcastServiceFastClientProxy;

import com.elralix.hazelcast.config.service.IHazelcastConfigService;
import com.elralix.launcher.TestServer;
import com.elralix.mrsoa.distdata.core.DistributedInstance;
import com.elralix.mrsoa.net.inbound.MrSoaServiceMethodNotFoundException;
import com.elralix.mrsoa.service.ServiceMessage;
import com.elralix.mrsoa.service.stubs.OsgiActivator;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Hazelcast waits for the configuration gate, then starts; the calls go over the bus.
 */
public class HazelcastStartTest
{
	private static OsgiActivator activator = new OsgiActivator();

	@BeforeClass
	public static void start() throws Exception
	{
		// The list "A, B" is the gate: isConfigFinished turns true only after both names are
		// marked.
		TestServer.start(activator, "hazelcast.config.serviceList", "A, B");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		activator.stop(null);
	}

	@Test
	public void hazelcastStartsOnlyOnceEveryListedServiceMarkedItsConfigFinished() throws Exception
	{
		IHazelcastConfigService config = new HazelcastConfigServiceClientProxy();
		IHazelcastConfigService fastConfig = new HazelcastConfigServiceFastClientProxy();
		assertFalse(config.isConfigFinished());
		config.markConfigFinished("A");
		assertFalse(fastConfig.isConfigFinished());
		// Gives a wrongly triggered startup time to happen, so the next check would catch
		// Hazelcast starting after only A.
		Thread.sleep(200);
		assertFalse(isUp());
		fastConfig.markConfigFinished("B");
		assertTrue(config.isConfigFinished());

		new HazelcastServiceFastClientProxy().waitForHazelcast();
		assertTrue(DistributedInstance.getDefaultInstance().isAlive());
		assertEquals("mrsoa-local", DistributedInstance.getDefaultInstance().getConfig().getGroupConfig().getName());
		assertEquals("127.0.0.1", DistributedInstance.getDefaultInstance().getCluster().getLocalMember().getSocketAddress().getAddress().getHostAddress());
	}

	/**
	 * Treats an UnsupportedOperationException from getDefaultInstance as not up instead of letting
	 * it fail the test.
	 */
	private static boolean isUp()
	{
		try
		{
			return DistributedInstance.getDefaultInstance().isAlive();
		}
		catch (UnsupportedOperationException e)
		{
			return false;
		}
	}

	@Test
	public void aServiceExceptionReachesTheCallerAsThrown()
	{
		try
		{
			new HazelcastConfigServiceClientProxy().markConfigFinished(null);
			// fail() throws AssertionError, which is an Error, so the NullPointerException catch
			// below cannot swallow it; the test passes only if the null reaches the caller as an
			// NPE.
			fail();
		}
		catch (NullPointerException expected)
		{
		}
	}

	@Test
	public void anUnknownMethodOrArgumentCountIsNotFound()
	{
		// Neither zero nor two arguments match the one-argument markConfigFinished, so each send
		// must throw MrSoaServiceMethodNotFoundException; the AssertionError from fail() is not an
		// Exception and escapes the catch.
		for (Object[] args : new Object[][] { {}, { "A", "B" } })
		{
			try
			{
				ServiceMessage.send(HazelcastConfigServiceClientProxy.endpoint, "markConfigFinished", args);
				fail();
			}
			catch (Exception e)
			{
				assertTrue(e instanceof MrSoaServiceMethodNotFoundException);
			}
		}
	}

	@Test
	public void theStubAnswersItsInterfaceNames()
	{
		assertEquals(Arrays.asList("IHazelcastConfigService"), ServiceMessage.sendInternal(HazelcastConfigServiceFastClientProxy.endpoint, "getInterfaceNames"));
	}
}
