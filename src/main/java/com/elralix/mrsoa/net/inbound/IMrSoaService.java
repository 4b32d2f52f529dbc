/*
 * ServiceMessage looks up a stub of this type in LocalServiceRegistry and passes it a built
 * request plus the argument array. invokeMethod throws Throwable, so a service's own exception
 * comes back unchanged.
 */
package com.elralix.mrsoa.net.inbound;

import com.elralix.mrsoa.service.ServiceEndpoint;

import java.util.List;

/**
 * A service stub: starts and stops its service and dispatches the requests sent to it.
 */
public interface IMrSoaService
{
	public void start() throws Exception;
	public void stop() throws Exception;
	public Object invokeMethod(MrSoaRequest request, Object[] args) throws Throwable;
	public ServiceEndpoint getEndpoint();
	public List<ServiceEndpoint> getOnStopDependencies();
	public boolean isStarted();
	public boolean isStopped();
}
