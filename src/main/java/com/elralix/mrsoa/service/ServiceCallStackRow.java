/*
 * Immutable once built, since the three fields are set only in the constructor.
 * CallStackSetter.getCurrentService reads the endpoint of the last row as the running service.
 */
package com.elralix.mrsoa.service;

/**
 * One service method call on a request's call stack.
 */
public class ServiceCallStackRow
{
	private ServiceEndpoint endpoint;
	private String methodName;
	private ClassLoader classLoader;

	public ServiceCallStackRow(ServiceEndpoint endpoint, String methodName, ClassLoader classLoader)
	{
		this.endpoint = endpoint;
		this.methodName = methodName;
		this.classLoader = classLoader;
	}

	public ServiceEndpoint getEndpoint()
	{
		return endpoint;
	}

	public String getMethodName()
	{
		return methodName;
	}

	public ClassLoader getClassLoader()
	{
		return classLoader;
	}
}
