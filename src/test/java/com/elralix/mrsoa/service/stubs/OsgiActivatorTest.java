/*
 * Starts the OSGi framework with a fresh activator and follows the stubs it creates: each is
 * started, found by name, answers getInterfaceNames and passes every client proxy call to its
 * service; a stub restarted alone serves again; and after the framework stops every stub is
 * stopped and unregistered, even when a service could not be built.
 */
package com.elralix.mrsoa.service.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import clientproxy.hazelcastconfigservice.HazelcastConfigServiceClientProxy;
import clientproxy.hazelcastservice.HazelcastServiceClientProxy;

import com.elralix.launcher.TestServer;
import com.elralix.mrsoa.net.inbound.IMrSoaService;
import com.elralix.mrsoa.net.inbound.LocalServiceRegistry;
import com.elralix.mrsoa.service.ServiceMessage;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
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
		// The expected number of stubs; it changes whenever a stub is added or removed.
		assertEquals(19, services.size());
		for (IMrSoaService stub : services)
		{
			String name = stub.getEndpoint().getServiceName();
			assertTrue(stub.isStarted());
			assertSame(stub, activator.getService(name));
			assertEquals(1, ((List<?>) ServiceMessage.sendInternal(stub.getEndpoint(), "getInterfaceNames")).size());
			if (!name.startsWith("Hazelcast"))
			{
				// Proxy classes follow the service name: a service Foo is reached through
				// clientproxy.foo.FooClientProxy and clientproxy.foo.FooFastClientProxy.
				callEveryMethod("clientproxy." + name.toLowerCase() + "." + name + "ClientProxy");
				callEveryMethod("clientproxy." + name.toLowerCase() + "." + name + "FastClientProxy");
			}
		}
		assertNull(activator.getService("NoSuchService"));
		// the shipped settings list no services to wait for
		assertTrue(new HazelcastConfigServiceClientProxy().isConfigFinished());

		framework.stop();
		// Zero waits with no time limit, so the checks below see the fully stopped framework.
		framework.waitForStop(0);
		for (IMrSoaService stub : services)
		{
			assertTrue(stub.isStopped());
			// The local registry is looked up by the endpoint's string form.
			assertNull(LocalServiceRegistry.getService(stub.getEndpoint().toString()));
		}
		assertTrue(activator.getServices().isEmpty());
	}

	@Test
	public void aStubStoppedAndStartedAgainMakesCallsWaitForTheNewLoad() throws Exception
	{
		OsgiActivator activator = new OsgiActivator();
		Felix framework = TestServer.start(activator);
		for (IMrSoaService stub : activator.getServices())
		{
			stub.stop();
			stub.start();
			String name = stub.getEndpoint().getServiceName();
			if (name.equals("HazelcastConfigService")) assertTrue(new HazelcastConfigServiceClientProxy().isConfigFinished());
			else if (name.equals("HazelcastService")) new HazelcastServiceClientProxy().waitForHazelcast();
			else callEveryMethod("clientproxy." + name.toLowerCase() + "." + name + "ClientProxy");
		}
		framework.stop();
		framework.waitForStop(0);
	}

	/**
	 * The timeout turns a call or stop that blocks into a failure instead of a hung build.
	 */
	@Test(timeout = 60000)
	public void aServiceThatCannotBeBuiltFailsItsCallsAndStillStops() throws Exception
	{
		OsgiActivator activator = new OsgiActivator();
		// without its service list the config service's Spring context cannot be built
		Felix framework = TestServer.start(activator, "hazelcast.config.serviceList", null);
		IMrSoaService stub = activator.getService("HazelcastConfigService");
		try
		{
			new HazelcastConfigServiceClientProxy().isConfigFinished();
			fail();
		}
		catch (RuntimeException expected)
		{
		}
		framework.stop();
		framework.waitForStop(0);
		// Stopping is expected to succeed even for the stub whose service was never built.
		assertTrue(stub.isStopped());
	}

	/** Every method of the proxy reaches its stub, which hands it to the loaded service. */
	private static void callEveryMethod(String proxyClass) throws Exception
	{
		Object proxy = Class.forName(proxyClass).getConstructor().newInstance();
		for (Method method : proxy.getClass().getDeclaredMethods())
		{
			if (!Modifier.isPublic(method.getModifiers()) || Modifier.isStatic(method.getModifiers()) || method.getName().equals("getEndpoint")) continue;
			Class<?>[] types = method.getParameterTypes();
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++)
			{
				// Primitive parameters get their default value, such as 0 or false, read from a
				// new one-element array of that type, because invoke rejects null for a primitive;
				// reference parameters stay null.
				if (types[i].isPrimitive()) args[i] = Array.get(Array.newInstance(types[i], 1), 0);
			}
			// An exception from the call comes out as InvocationTargetException and fails the
			// test.
			method.invoke(proxy, args);
		}
	}
}
