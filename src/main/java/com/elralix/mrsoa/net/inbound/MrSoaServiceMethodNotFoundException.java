/*
 * The message names both parts: method find in service orders gives "Method 'find' not found in
 * service 'orders'".
 */
package com.elralix.mrsoa.net.inbound;

/**
 * A request named a method, or an argument count, that the service does not have.
 */
public class MrSoaServiceMethodNotFoundException extends Exception
{
	private static final long serialVersionUID = 1L;

	public MrSoaServiceMethodNotFoundException(String serviceName, String methodName)
	{
		super("Method '" + methodName + "' not found in service '" + serviceName + "'");
	}
}
