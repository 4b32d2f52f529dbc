/*
 * Every public send goes through deliver. deliver blocks until a stub is registered for the
 * endpoint, builds a request naming the current service as sender, copies the caller's call stack
 * and invokes the stub on the calling thread.
 */
package com.elralix.mrsoa.service;

import com.elralix.mrsoa.net.inbound.IMrSoaService;
import com.elralix.mrsoa.net.inbound.LocalServiceRegistry;
import com.elralix.mrsoa.net.inbound.MrSoaRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a method call to a service registered on this server and returns its result. An
 * exception the service throws reaches the caller as it was thrown.
 */
public class ServiceMessage
{
	public static Object send(ServiceEndpoint endpoint, String methodName, Object... args)
	{
		return deliver(endpoint, methodName, false, args);
	}

	public static Object sendFast(ServiceEndpoint endpoint, String methodName, Object... args)
	{
		// Goes through the same deliver path as send, with the same arguments.
		return deliver(endpoint, methodName, false, args);
	}

	/** Calls a method of the stub itself, such as getInterfaceNames, not of its service. */
	public static Object sendInternal(ServiceEndpoint endpoint, String methodName)
	{
		// No arguments are passed, so deliver receives an empty array, not null.
		return deliver(endpoint, methodName, true);
	}

	private static Object deliver(ServiceEndpoint endpoint, String methodName, boolean internal, Object... args)
	{
		IMrSoaService service = waitForServiceRegistration(endpoint);
		MrSoaRequest request = new MrSoaRequest();
		ServiceEndpoint from = CallStackSetter.getCurrentService();
		request.from = from == null ? null : from.toString();
		request.destination = endpoint.toString();
		request.methodName = methodName;
		request.isInternalMethodCall = internal;
		List<ServiceCallStackRow> callerStack = CallStackSetter.getCallStack();
		// Copied so that the request carries its own list, separate from the one this thread
		// keeps.
		request.callStack = callerStack == null ? null : new ArrayList<ServiceCallStackRow>(callerStack);
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try
		{
			return service.invokeMethod(request, args);
		}
		catch (Throwable t)
		{
			// rethrow always throws, so this throw statement only satisfies the compiler. Checked
			// exceptions reach the caller without wrapping.
			throw ServiceMessage.<RuntimeException>rethrow(t);
		}
		finally
		{
			// Puts back the caller's own stack list and class loader, since the invoked stub may
			// have replaced them on this thread.
			CallStackSetter.setCallStack(callerStack);
			Thread.currentThread().setContextClassLoader(loader);
		}
	}

	/** Blocks until a service registers under the endpoint's key, and returns it. */
	public static IMrSoaService waitForServiceRegistration(ServiceEndpoint endpoint)
	{
		// Waits with no time limit, so if no stub ever registers under the key the caller stays
		// blocked.
		return LocalServiceRegistry.waitForService(endpoint.toString());
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> T rethrow(Throwable t) throws T
	{
		throw (T) t;
	}
}
