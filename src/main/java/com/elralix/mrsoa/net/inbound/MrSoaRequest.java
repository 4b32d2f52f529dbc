/*
 * A mutable holder with public fields that ServiceMessage fills before handing it to a stub's
 * invokeMethod.
 */
package com.elralix.mrsoa.net.inbound;

import com.elralix.mrsoa.service.ServiceCallStackRow;

import java.util.List;

/**
 * One method call on its way to a service.
 */
public class MrSoaRequest
{
	public String from;
	public String destination;
	public String methodName;
	public List<ServiceCallStackRow> callStack;
	public boolean isInternalMethodCall;
}
