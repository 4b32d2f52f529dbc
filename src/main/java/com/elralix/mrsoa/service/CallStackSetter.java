/*
 * Both values live in ThreadLocals, so each thread sees only what was set on it. ServiceMessage
 * reads them to fill a request's sender and call stack, then restores the stack afterwards.
 */
package com.elralix.mrsoa.service;

import java.util.List;

/**
 * Holds, per thread, the call stack of the request being served and the service that runs on it.
 */
public class CallStackSetter
{
	private static final ThreadLocal<List<ServiceCallStackRow>> callStack = new ThreadLocal<List<ServiceCallStackRow>>();
	private static final ThreadLocal<ServiceEndpoint> currentService = new ThreadLocal<ServiceEndpoint>();

	public static void setCallStack(List<ServiceCallStackRow> stack)
	{
		callStack.set(stack);
	}

	public static List<ServiceCallStackRow> getCallStack()
	{
		return callStack.get();
	}

	public static void setCurrentService(ServiceEndpoint endpoint, ClassLoader classLoader)
	{
		currentService.set(endpoint);
		// The context class loader is switched together with the service, so class lookups on this
		// thread go through that service's loader until it is reset.
		Thread.currentThread().setContextClassLoader(classLoader);
	}

	/** The service whose call is running on this thread: the top of its call stack, else the service it was set to. */
	public static ServiceEndpoint getCurrentService()
	{
		List<ServiceCallStackRow> stack = callStack.get();
		// The last row is the innermost call: with rows A then B, B's endpoint is returned.
		if (stack != null && !stack.isEmpty()) return stack.get(stack.size() - 1).getEndpoint();
		return currentService.get();
	}
}
