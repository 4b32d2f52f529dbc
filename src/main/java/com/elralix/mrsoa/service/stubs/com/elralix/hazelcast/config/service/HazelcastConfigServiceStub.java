/*
 * Wraps an IHazelcastConfigService, built through a Spring assembler plugin, and exposes it as the
 * MrSoa service HazelcastConfigService in namespace elralix-service. start registers the endpoint
 * and launches a non-daemon thread whose run method creates the service and calls its start.
 * waitForLoad holds stop and every invokeMethod call until that thread signals through
 * onstartThreadFinishedMonitor. invokeMethod pushes a call-stack row, dispatches by method name
 * and argument count to one of four ServiceMethod objects built in the constructor, and pops the
 * row afterwards. Every call into the service runs with this class's loader as the thread's
 * context class loader.
 */
package com.elralix.mrsoa.service.stubs.com.elralix.hazelcast.config.service;

import com.elralix.bus.plugin.IAssemblerPlugin;
import com.elralix.bus.plugin.SpringAssemblerPluginFactory;
import com.elralix.hazelcast.config.service.IHazelcastConfigService;
import com.elralix.mrsoa.monitor.MrSoaServerMonitor;
import com.elralix.mrsoa.monitor.MrSoaServiceMonitor;
import com.elralix.mrsoa.net.inbound.IMrSoaService;
import com.elralix.mrsoa.net.inbound.LocalServiceRegistry;
import com.elralix.mrsoa.net.inbound.MrSoaRequest;
import com.elralix.mrsoa.net.inbound.MrSoaServiceMethodNotFoundException;
import com.elralix.mrsoa.service.CallStackSetter;
import com.elralix.mrsoa.service.ServiceCallStackRow;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMethod;
import com.elralix.mrsoa.service.exception.AdaptorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Service stub for HazelcastConfigService.
 */
public class HazelcastConfigServiceStub implements Runnable, IMrSoaService
{
	private static Log								log;
	/**
	 * Null until run creates it through the plugin, and null again after stop.
	 */
	private IHazelcastConfigService			service;
	/**
	 * Prevents a second load thread from being launched. stop resets it so that a restart launches
	 * a new thread.
	 */
	private boolean									onstartThreadStarted		= false;
	/**
	 * run sets this to true in its finally block, under onstartThreadFinishedMonitor, whether or
	 * not loading succeeded. waitForLoad waits on it.
	 */
	private boolean									onstartThreadFinished	= false;
	private Object										onstartThreadFinishedMonitor	= new Object();
	/**
	 * started and stopped change only inside the synchronized start and stop, which use them to
	 * turn repeated calls into no-ops.
	 */
	private boolean									started						= false;
	private boolean									stopped						= true;
	private Thread										loadThread;
	/**
	 * Endpoints registered by start. stop deregisters each one from all three registries and then
	 * clears the list.
	 */
	private ArrayList<ServiceEndpoint>			localServices				= new ArrayList<ServiceEndpoint>();
	private ServiceEndpoint							myEndpoint;
	private List<ServiceEndpoint>					onStopProxyDependencies	= new ArrayList<ServiceEndpoint>();
	/**
	 * Keyed by ServiceMethod.getMethodKey(name, argCount), which is the value each entry's
	 * toString returns.
	 */
	private Map<String, ServiceMethod> serviceMethods			= new HashMap<String, ServiceMethod>();
	/**
	 * start sets interfaces and version before it launches the load thread, because run passes
	 * both to the plugin factory.
	 */
	private List<String>								interfaces;
	String						version						= null;
	/**
	 * Shared by all calls; invokeMethod uses it to make log ids.
	 */
	private Random rand = new Random();
	
	static
	{
		log = LogFactory.getLog(HazelcastConfigServiceStub.class);
	}
	
	/**
	 * Fills serviceMethods with four entries: start, stop and isConfigFinished with no arguments,
	 * and markConfigFinished with one. The service field is read only when a method is invoked, so
	 * it may still be null at this point.
	 */
	public HazelcastConfigServiceStub()
	{
		ServiceMethod method = new ServiceMethod()
		{
			public String toString()
			{
				return ServiceMethod.getMethodKey("start", 0);
			}
			
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				// Stays null because the service's start returns nothing, so the debug block below
				// logs no RETURN line.
				Object result = null;
				HazelcastConfigServiceStub.this.logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try
				{
					// Swaps in the stub's class loader for the call and restores the caller's
					// loader in finally, even if the service throws.
					Thread.currentThread().setContextClassLoader(HazelcastConfigServiceStub.class.getClassLoader());
					service.start();
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
						{
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						}
						log.debug(debugString);
					}
				}
				finally
				{
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				return result;
			}		
		};
		serviceMethods.put(method.toString(), method);
		method = new ServiceMethod()
		{
			public String toString()
			{
				return ServiceMethod.getMethodKey("stop", 0);
			}
			
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;
				HazelcastConfigServiceStub.this.logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try
				{
					Thread.currentThread().setContextClassLoader(HazelcastConfigServiceStub.class.getClassLoader());
					service.stop();
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
						{
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						}
						log.debug(debugString);
					}
				}
				finally
				{
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				return result;
			}		
		};
		serviceMethods.put(method.toString(), method);
		method = new ServiceMethod()
		{
			public String toString()
			{
				return ServiceMethod.getMethodKey("isConfigFinished", 0);
			}
			
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;
				HazelcastConfigServiceStub.this.logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try
				{
					Thread.currentThread().setContextClassLoader(HazelcastConfigServiceStub.class.getClassLoader());
					result = service.isConfigFinished();
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						// Unlike the void methods, a null result here is still logged, shown as
						// [null].
						if (result == null)
						{
							debugString.append("\n<  RETURN < [null]");
						}
						else
						{
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						}
						log.debug(debugString);
					}
				}
				finally
				{
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				return result;
			}		
		};
		serviceMethods.put(method.toString(), method);
		method = new ServiceMethod()
		{
			public String toString()
			{
				return ServiceMethod.getMethodKey("markConfigFinished", 1);
			}
			
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;
				HazelcastConfigServiceStub.this.logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try
				{
					Thread.currentThread().setContextClassLoader(HazelcastConfigServiceStub.class.getClassLoader());
					// Casts the single argument to String. Any other type throws
					// ClassCastException, which reaches the caller through invokeMethod.
					service.markConfigFinished((java.lang.String)args[0]);
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
						{
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						}
						log.debug(debugString);
					}
				}
				finally
				{
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				return result;
			}		
		};
		serviceMethods.put(method.toString(), method);
	}
	
	public void run()
	{		
		try
		{
			// The context loader is set once for this thread and never restored, because the
			// thread ends when run returns.
			Thread.currentThread().setContextClassLoader(HazelcastConfigServiceStub.class.getClassLoader());		
			Map<String, String> pluginParms = new HashMap<String, String>();
			pluginParms.put("spring.bean.name", "hazelcastConfigService");
			pluginParms.put("spring.annotation.classes", "com.elralix.hazelcast.config.service.SpringConfiguration");
			IAssemblerPlugin plugin = null;
			try
			{
				// A null plugin, or any failure here, ends run without creating the service and
				// leaves service null. The finally block still marks loading as finished, so
				// waiters are released.
				plugin = SpringAssemblerPluginFactory.getInstance("HazelcastConfigService", "elralix-service", interfaces, version, pluginParms);
				if (plugin == null) return;
				service = (com.elralix.hazelcast.config.service.IHazelcastConfigService)plugin.initService();
			}
			catch( Throwable t )
			{
				log.error("Error while creating Spring Assembler Plugin for service HazelcastConfigService - service startup aborted", t);
				return;
			}
			
			// Records this endpoint as the current service for the thread before the service's own
			// start is called.
			CallStackSetter.setCurrentService(new ServiceEndpoint("elralix-service", "HazelcastConfigService", "1.0"), HazelcastConfigServiceStub.class.getClassLoader());
			try
			{
				// The service's start runs here at load time. If it throws, the exception is
				// logged and loading still counts as finished.
				service.start();
			}
			catch (Throwable e)
			{
				log.error("Exception thrown in OnStart method start of service HazelcastConfigService", e);
			}
		}
		catch (Throwable t)
		{
			log.error("Error during service HazelcastConfigService start: " + t.getMessage(), t);
		}
		finally
		{
			// Signalling under the monitor in finally ensures waitForLoad callers wake up
			// whichever path run takes.
			synchronized (onstartThreadFinishedMonitor)
			{
				onstartThreadFinished = true;
				onstartThreadFinishedMonitor.notifyAll();
			}
		}
	}
	
	public synchronized void start() throws Exception
	{
		// A second start while already started does nothing, so no second thread and no duplicate
		// registration occur.
		if (started) return;
	
		stopped = false;
		started = true;
		
		log.info("Starting service HazelcastConfigService");
		
		// service method calls must always have their context class loader set to the service stub's class loader
		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		// Registration runs under the stub's loader, and the caller's loader is put back at the
		// end of start.
		Thread.currentThread().setContextClassLoader(HazelcastConfigServiceStub.class.getClassLoader());
		
		interfaces = new ArrayList<String>();
		interfaces.add("IHazelcastConfigService");
		
		version = "1.0";

		ServiceEndpoint serviceEndpoint = new ServiceEndpoint();
		serviceEndpoint.setNamespace("elralix-service");
		serviceEndpoint.setServiceName("HazelcastConfigService");
		serviceEndpoint.setVersion(version);
		myEndpoint = serviceEndpoint;

		if (!onstartThreadStarted)
		{
			// The thread executes run(). setDaemon(false) keeps the JVM alive until loading
			// finishes.
			loadThread = new Thread(this);
			loadThread.setDaemon(false);
			loadThread.start();
			onstartThreadStarted = true;
		}

		// register this interface in the local services list
		localServices.add(serviceEndpoint);

		// register the service with the MRSOA registries
		MrSoaServerMonitor.getInstance().registerLocalService(serviceEndpoint);
		// The key is the endpoint's toString, the same string stop uses to deregister it.
		LocalServiceRegistry.registerService(serviceEndpoint.toString(), this);
		MrSoaServiceMonitor.getInstance().registerNewService(serviceEndpoint, interfaces);
		
		Thread.currentThread().setContextClassLoader(originalLoader);
		log.info("Service HazelcastConfigService started");
	}

	public synchronized void stop() throws Exception
	{
		if (stopped || !started) return;
		
		// Waiting first ensures service.stop is not called while run may still be creating or
		// starting the service.
		waitForLoad();

		log.info("Stopping service HazelcastConfigService");

		stopped = true;
		started = false;
		onstartThreadStarted = false;
		// Resetting both flags under the monitor makes later waiters block until the next load
		// thread signals, instead of taking the skip path.
		synchronized (onstartThreadFinishedMonitor)
		{
			onstartThreadFinished = false;
			skipOnstartCheck = false;
		}

		// deregister service from the MRSOA registry
		for( ServiceEndpoint localService : localServices )
		{
MrSoaServiceMonitor.getInstance().deregisterService(localService);
			MrSoaServerMonitor.getInstance().unregisterLocalService(localService);
			LocalServiceRegistry.deregisterService(localService.toString());
		}
		localServices.clear();
	
		try
		{
			try
			{
				// If loading failed and service is null, the resulting exception is caught and
				// logged here, and stop still completes.
				service.stop();
			}
			catch (Throwable e)
			{
				log.error("Exception thrown in OnStop method stop of service HazelcastConfigService", e);
			}
		}
		catch (Throwable e)
		{
			log.error(e.getMessage(), e);
		}
		// Dropping the reference means a restart relies on the new load thread to rebuild the
		// service.
		service = null;
		
		log.info("Service HazelcastConfigService stopped");
	}	
	public synchronized List<ServiceEndpoint> getOnStopDependencies()
	{
		return onStopProxyDependencies;
	}

	public synchronized boolean isStarted()
	{
		return started;
	}

	public synchronized boolean isStopped()
	{
		return stopped;
	}

	public synchronized ServiceEndpoint getEndpoint()
	{
		return myEndpoint;
	}
	
	/**
	 * Runs only when debug logging is on. It builds a multi-line message naming the caller, shown
	 * as [unknown] when request.from is null or empty, plus the destination and method, and one
	 * ARG line per argument with its class and toString.
	 */
	private void logServiceCall(long logId, MrSoaRequest request, Object[] args) throws Throwable
	{
		if (log.isDebugEnabled())
		{
			try
			{
				// Log that the service method has been called
				StringBuffer debugString = new StringBuffer();
				String from;
				if (request.from == null || request.from.isEmpty()) 
				{
					from = "[unknown]"; 
				}
				else
				{
					from = request.from;
				}
				debugString.append("\n>>>>>>>>>>> Service method call (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")\n");
				debugString.append(">  FROM     > " + from + "\n");
				debugString.append(">        TO     > " + request.destination+"[" + request.methodName + "]\n");
				for( int i = 0; i < args.length; i++ )
				{
					if (args[i] == null)
					{
						debugString.append(">       ARG     > [null]\n");
					}
					else
					{
						debugString.append(">       ARG     > [" + args[i].getClass().getName() + "] " + args[i].toString() + "\n");
					}
				}
				// Drops the final newline. The header lines are always present, so the buffer is
				// never empty here.
				log.debug(debugString.substring(0, debugString.length() - 1));
			}
			catch (Throwable e)
			{
				// A failure while formatting, such as an argument whose toString throws, is
				// rethrown as AdaptorException, so the call fails before the service is reached.
				Exception exception = new AdaptorException("Logging exception in '" + request.methodName + "' in service 'HazelcastConfigService'");
				log.error(exception.getMessage(), exception);
				throw exception;
			}
		}

	}	
	/**
	 * waitForLoad sets this and stop clears it. It is volatile because invokeMethod reads it
	 * without holding any lock.
	 */
	private volatile boolean skipOnstartCheck = false;

	/** Wait for the onstart thread to finish running before processing stub method requests.
	 * The wait is skipped once the onstart thread is known to have finished running. */
	private void waitForLoad()
	{
		// Once any wait has ended uninterrupted, later calls skip the monitor entirely.
		if (!skipOnstartCheck)
		{
			synchronized (onstartThreadFinishedMonitor)
			{
				while (!onstartThreadFinished)
				{
					try
					{
						// An interrupt is logged and kept, and waitForLoad returns; the skip flag
						// below stays unset.
						onstartThreadFinishedMonitor.wait();
					}
					catch (InterruptedException e)
					{
						log.error(e);
						Thread.currentThread().interrupt();
						return;
					}
				}
				// Set while still holding the monitor, so it cannot interleave with stop's reset
				// of the same flags.
				skipOnstartCheck = true;
			}
		}
	}

	@Override
	public Object invokeMethod(MrSoaRequest request, Object[] args) throws Throwable
	{
		// Only tags the log lines of one call. It is the current time plus a random long, which
		// wraps on overflow, so uniqueness is not guaranteed.
		long logId = System.currentTimeMillis() + rand.nextLong();
		
		// Every call blocks here until the load thread has finished, so no method runs before
		// loading has ended.
		waitForLoad();
		
		// A request that arrives without a call stack gets a new list. The row added next is
		// removed in finally, which keeps the stack balanced even when the method throws.
		if (request.callStack == null) request.callStack = new ArrayList<ServiceCallStackRow>();
		request.callStack.add(new ServiceCallStackRow(myEndpoint, request.methodName, HazelcastConfigServiceStub.class.getClassLoader()));
		CallStackSetter.setCallStack(request.callStack);
		try
		{
			if (request.isInternalMethodCall)
			{
				if (log.isDebugEnabled()) log.debug("]]]]]]]]]]] INTERNAL service method call: HazelcastConfigService" + ":" + request.methodName);
				
				// getInterfaceNames is the only internal call handled; any other internal method
				// name throws MrSoaServiceMethodNotFoundException.
				if ("getInterfaceNames".equals(request.methodName))
				{
					ArrayList<String> interfaces = new ArrayList<String>();
					interfaces.add("IHazelcastConfigService");
					return interfaces;
				}
				throw new MrSoaServiceMethodNotFoundException("HazelcastConfigService", request.methodName);
			}
			else
			{
				// The lookup uses name and argument count. For example, markConfigFinished with
				// one argument matches, but with two arguments no entry is found and execution
				// falls through to the exception after the try.
				ServiceMethod method = serviceMethods.get(ServiceMethod.getMethodKey(request.methodName, args.length));
				if (method != null)
				{
					// setLogId comes before invoke so that the method's logging uses this call's
					// id.
					method.setLogId(logId);
					return method.invoke(request, args);
				}	
			}
		}
		finally
		{
			request.callStack.remove(request.callStack.size() - 1);
		}
		// Reached only when no ServiceMethod matched. The message includes the argument count, for
		// example "markConfigFinished(2 args)".
		throw new MrSoaServiceMethodNotFoundException("HazelcastConfigService", request.methodName + "(" + args.length + " args)");
	}
}
