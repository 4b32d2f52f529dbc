/*
 * Exposes an IWebDataStoreService, built through a Spring assembler plugin, as the local MrSoa
 * service WebMediaStoreService, dispatching requests by method name and argument count. The
 * constructor fills serviceMethods with one adapter per operation; start() registers the endpoint
 * and launches a thread running run(), which builds the service and then signals
 * onstartThreadFinishedMonitor. invokeMethod() and stop() block in waitForLoad() until that
 * signal. Each adapter runs its call under this class's context class loader and logs arguments
 * and results at debug level. stop() deregisters the endpoint, resets the load flags so a later
 * start() loads again, and drops the service.
 */
package com.elralix.mrsoa.service.stubs.com.elralix.webdatastore.service;

import com.elralix.bus.plugin.IAssemblerPlugin;
import com.elralix.bus.plugin.SpringAssemblerPluginFactory;
import com.elralix.mrsoa.net.inbound.IMrSoaService;
import com.elralix.mrsoa.net.inbound.LocalServiceRegistry;
import com.elralix.mrsoa.net.inbound.MrSoaRequest;
import com.elralix.mrsoa.net.inbound.MrSoaServiceMethodNotFoundException;
import com.elralix.mrsoa.service.CallStackSetter;
import com.elralix.mrsoa.service.ServiceCallStackRow;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMethod;
import com.elralix.mrsoa.service.exception.AdaptorException;
import com.elralix.webdatastore.service.IWebDataStoreService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * This stub class is used to invoke service methods within the application
 * that has deployed this class in a Jar file.
 *
 */
public class WebMediaStoreServiceStub implements Runnable, IMrSoaService
{
	private static Log log = LogFactory.getLog(WebMediaStoreServiceStub.class);
	/**
	 * Assigned by run() on the load thread and read by every adapter in serviceMethods; it stays
	 * null until loading succeeds and is set back to null by stop(), so a call before load or
	 * after stop has no target.
	 */
	private IWebDataStoreService service;
	/**
	 * Guards start() against launching a second load thread; cleared by stop() so the next start()
	 * loads the service again.
	 */
	private boolean onstartThreadStarted = false;
	/**
	 * Written only while holding onstartThreadFinishedMonitor; true once run() has ended, whether
	 * or not the service was built.
	 */
	private boolean onstartThreadFinished = false;
	/**
	 * Lock and wait/notify object shared by run(), waitForLoad() and stop() for the load-finished
	 * handshake.
	 */
	private Object onstartThreadFinishedMonitor = new Object();
	/**
	 * started and stopped are flipped together by start() and stop(); both are read and written
	 * only inside synchronized methods.
	 */
	private boolean started = false;
	private boolean stopped = true;
	private Thread loadThread;
	/**
	 * Endpoints this stub registered in start(); stop() walks this list to deregister each one and
	 * then empties it.
	 */
	private ArrayList<ServiceEndpoint> localServices = new ArrayList<ServiceEndpoint>();
	private ServiceEndpoint myEndpoint;
	/**
	 * Returned as is by getOnStopDependencies(); the list object itself is handed out, not a copy.
	 */
	private List<ServiceEndpoint> onStopProxyDependencies = new ArrayList<ServiceEndpoint>();
	/**
	 * Keyed by ServiceMethod.getMethodKey(name, argCount); invokeMethod() builds the same key from
	 * the request, so the string returned by each adapter's toString() must match the name and
	 * arity callers send.
	 */
	private Map<String,ServiceMethod> serviceMethods = new HashMap<String,ServiceMethod>();
	/**
	 * Built in start() before the load thread starts and passed to the plugin factory in run(), so
	 * it must be set before loadThread.start().
	 */
	private List<String> interfaces;
	/**
	 * Passed as is to SpringAssemblerPluginFactory.getInstance() in run().
	 */
	String version = null;

	/**
	 * Registers one adapter per callable operation; the shared local variable is reused, and each
	 * put() stores the adapter under the key its toString() yields.
	 */
	public WebMediaStoreServiceStub()
	{
		ServiceMethod method;
		method = new ServiceMethod(){
			@Override
			public String toString() {
				// The lifecycle hook is exposed as a zero-argument method, so a request named
				// onServiceStart with no arguments reaches service.onServiceStart().
				return getMethodKey("onServiceStart", 0);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				// Never reassigned here, so the hook call always yields null to the caller and the
				// debug block logs only the return header.
				Object result = null;
				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try
				{
					// Code inside the service that loads classes or resources through the thread
					// context loader then resolves them against this stub's loader rather than the
					// calling thread's.
					Thread.currentThread().setContextClassLoader(WebMediaStoreServiceStub.class.getClassLoader());
					service.onServiceStart();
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

					return result;
				} finally
				{
					// Restored in finally so the caller's thread gets its own loader back even
					// when the service call throws.
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);

		method = new ServiceMethod(){
			@Override
			public String toString() {
				// Key for a zero-argument onServiceStop request; it calls the service hook
				// directly and does not deregister the endpoint, which only stop() does.
				return getMethodKey("onServiceStop", 0);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;
				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try
				{
					Thread.currentThread().setContextClassLoader(WebMediaStoreServiceStub.class.getClassLoader());
					service.onServiceStop();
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

					return result;
				} finally
				{
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);


		// create a new ServiceMethod implementation for createObjectSync(WebDataStoreObject,Integer)
		method = new ServiceMethod(){

			@Override
			public String toString() {
				// Arity 2 here and in the other two-argument adapters; a request must carry
				// exactly two args to reach this adapter, and args[0] and args[1] are cast,
				// throwing ClassCastException on other types.
				return getMethodKey("createObjectSync", 2);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;
				logServiceCall(logId, request, args);	// log all incoming parameters
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try
				{
					Thread.currentThread().setContextClassLoader(
							WebMediaStoreServiceStub.class.getClassLoader());
					// The service's return value is passed back through invokeMethod() to the
					// requester and logged below.
					result = service.createObjectSync(
							(com.elralix.webdatastore.domain.WebDataStoreObject)args[0],
							(Integer)args[1]);
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						// Unlike the adapters that discard the service result, a null result is
						// logged explicitly as [null].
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
					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);


		// create a new ServiceMethod implementation for createObjectAsync(WebDataStoreObject,Integer)
		method = new ServiceMethod(){

			@Override
			public String toString() {
				return getMethodKey("createObjectAsync", 2);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;
				logServiceCall(logId, request, args);	// log all incoming parameters
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try
				{
					Thread.currentThread().setContextClassLoader(
							WebMediaStoreServiceStub.class.getClassLoader());
					// The service call's outcome is not captured, so the stub returns null to the
					// caller.
					service.createObjectAsync(
							(com.elralix.webdatastore.domain.WebDataStoreObject)args[0],
							(Integer)args[1]);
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
					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);


		// create a new ServiceMethod implementation for updateObjectSync(WebDataStoreObject,Integer)
		method = new ServiceMethod(){

			@Override
			public String toString() {
				return getMethodKey("updateObjectSync", 2);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;
				logServiceCall(logId, request, args);	// log all incoming parameters
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try
				{
					Thread.currentThread().setContextClassLoader(
							WebMediaStoreServiceStub.class.getClassLoader());
					// As with the async variants, result stays null, so this adapter hands null
					// back regardless of what the service does.
					service.updateObjectSync(
							(com.elralix.webdatastore.domain.WebDataStoreObject)args[0],
							(Integer)args[1]);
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
					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);


		// create a new ServiceMethod implementation for updateObjectAsync(WebDataStoreObject,Integer)
		method = new ServiceMethod(){

			@Override
			public String toString() {
				return getMethodKey("updateObjectAsync", 2);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;
				logServiceCall(logId, request, args);	// log all incoming parameters
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try
				{
					Thread.currentThread().setContextClassLoader(
							WebMediaStoreServiceStub.class.getClassLoader());
					service.updateObjectAsync(
							(com.elralix.webdatastore.domain.WebDataStoreObject)args[0],
							(Integer)args[1]);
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
					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);


		// create a new ServiceMethod implementation for createOrUpdateObjectSync(WebDataStoreObject,Integer)
		method = new ServiceMethod(){

			@Override
			public String toString() {
				return getMethodKey("createOrUpdateObjectSync", 2);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;
				logServiceCall(logId, request, args);	// log all incoming parameters
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try
				{
					Thread.currentThread().setContextClassLoader(
							WebMediaStoreServiceStub.class.getClassLoader());
					service.createOrUpdateObjectSync(
							(com.elralix.webdatastore.domain.WebDataStoreObject)args[0],
							(Integer)args[1]);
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
					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);


		// create a new ServiceMethod implementation for createOrUpdateObjectAsync(WebDataStoreObject,Integer)
		method = new ServiceMethod(){

			@Override
			public String toString() {
				return getMethodKey("createOrUpdateObjectAsync", 2);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;
				logServiceCall(logId, request, args);	// log all incoming parameters
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try
				{
					Thread.currentThread().setContextClassLoader(
							WebMediaStoreServiceStub.class.getClassLoader());
					service.createOrUpdateObjectAsync(
							(com.elralix.webdatastore.domain.WebDataStoreObject)args[0],
							(Integer)args[1]);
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
					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);


		// create a new ServiceMethod implementation for readObject(String)
		method = new ServiceMethod(){

			@Override
			public String toString() {
				// Overloads are told apart only by argument count: readObject with one arg lands
				// here, with two args on the next adapter.
				return getMethodKey("readObject", 1);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;
				logServiceCall(logId, request, args);	// log all incoming parameters
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try
				{
					Thread.currentThread().setContextClassLoader(
							WebMediaStoreServiceStub.class.getClassLoader());
					result = service.readObject(
							(String)args[0]);
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);


		// create a new ServiceMethod implementation for readObject(String,Long)
		method = new ServiceMethod(){

			@Override
			public String toString() {
				// Example: a request named readObject carrying ["id", 5L] yields key
				// getMethodKey("readObject", 2), selecting this adapter and casting args[1] to
				// Long.
				return getMethodKey("readObject", 2);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;
				logServiceCall(logId, request, args);	// log all incoming parameters
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try
				{
					Thread.currentThread().setContextClassLoader(
							WebMediaStoreServiceStub.class.getClassLoader());
					result = service.readObject(
							(String)args[0],
							(Long)args[1]);
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);


		// create a new ServiceMethod implementation for operateObjectSync(Endpoint,WebDataStoreObjectOperation[])
		method = new ServiceMethod(){

			@Override
			public String toString() {
				// Registered with arity 2 and taking an Endpoint plus an operation array; the
				// array arrives as one element of args, so its own length does not affect the key.
				return getMethodKey("operateObjectSync", 2);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;
				logServiceCall(logId, request, args);	// log all incoming parameters
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try
				{
					Thread.currentThread().setContextClassLoader(
							WebMediaStoreServiceStub.class.getClassLoader());
					service.operateObjectSync(
							(com.elralix.webdatastore.domain.WebDataStoreObject.Endpoint)args[0],
							(com.elralix.webdatastore.domain.WebDataStoreObjectOperation[])args[1]);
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
					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);


		// create a new ServiceMethod implementation for operateObjectAsync(Endpoint,ServiceEndpoint,String,WebDataStoreObjectOperation[])
		method = new ServiceMethod(){

			@Override
			public String toString() {
				// The only four-argument entry; requests for operateObjectAsync with any other
				// argument count fall through to the not-found exception in invokeMethod().
				return getMethodKey("operateObjectAsync", 4);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;
				logServiceCall(logId, request, args);	// log all incoming parameters
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try
				{
					Thread.currentThread().setContextClassLoader(
							WebMediaStoreServiceStub.class.getClassLoader());
					service.operateObjectAsync(
							(com.elralix.webdatastore.domain.WebDataStoreObject.Endpoint)args[0],
							(com.elralix.mrsoa.service.ServiceEndpoint)args[1],
							(String)args[2],
							(com.elralix.webdatastore.domain.WebDataStoreObjectOperation[])args[3]);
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
					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);
	}

	@Override
	public void run()
	{
		try
		{
			// Runs on the load thread, so the Spring configuration and bean classes are resolved
			// through this stub's class loader.
			Thread.currentThread().setContextClassLoader(WebMediaStoreServiceStub.class.getClassLoader());

			// Create the SpringAssemblerPlugin which will load the Spring configuration for this service
			Map<String, String> pluginParms = new HashMap<String, String>();
			// Bean name and annotation configuration class handed to the plugin so it can locate
			// and build the service implementation.
			pluginParms.put("spring.bean.name", "webMediaStoreService");
			pluginParms.put("spring.annotation.classes", "com.elralix.webdatastore.service.SpringConfiguration");
			IAssemblerPlugin plugin = null;
			try
			{
				plugin = SpringAssemblerPluginFactory.getInstance("WebMediaStoreService", "default", interfaces, version, pluginParms);
				// With no plugin the service stays null; the finally block below still releases
				// anyone blocked in waitForLoad().
				if (plugin == null)
				{
					return;
				}
				// initService() builds the bean; the cast requires it to implement
				// IWebDataStoreService, otherwise the catch below logs and aborts startup.
				service = (IWebDataStoreService)plugin.initService();
			}
			catch (Throwable t)
			{
				// Returning here still runs the outer finally, so waiters are released with
				// service left null.
				log.error("Error while creating Spring Assembler Plugin for service WebMediaStoreService - service startup aborted", t);
				return;
			}


		}
		catch (Throwable t)
		{
			// Catches failures outside the plugin block, such as from setting the context class
			// loader.
			log.error("Error during service WebMediaStoreService start: " + t.getMessage(), t);
		}
		finally
		{
			// Set and notified under the monitor that waitForLoad waits on, even if service is null.
			synchronized (onstartThreadFinishedMonitor)
			{
				onstartThreadFinished = true;
				onstartThreadFinishedMonitor.notifyAll();
			}
		}
	}

	@Override
	public synchronized void start() throws Exception
	{
		// A second start() while running is a no-op, so no duplicate thread or registration
		// occurs.
		if (started)
		{
			return;
		}
		stopped = false;
		started = true;

		log.info("Starting service WebMediaStoreService");

		// The loader is swapped for the registration calls below and restored at the end of the
		// method.
		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(WebMediaStoreServiceStub.class.getClassLoader());

		// Build the interfaces array
		interfaces = new ArrayList<String>();
		interfaces.add("IWebMediaStoreService");

		// Build an endpoint for this service (with no host or port - this is a local endpoint)
		ServiceEndpoint serviceEndpoint = new ServiceEndpoint();
		serviceEndpoint.setNamespace("default");
		serviceEndpoint.setServiceName("WebMediaStoreService");
		myEndpoint = serviceEndpoint;

		// Load the service in a separate thread, but only if it hasn't been started yet
		if (!onstartThreadStarted)
		{
			loadThread = new Thread(this);
			// A non-daemon load thread keeps the JVM alive until the service has finished
			// building.
			loadThread.setDaemon(false);
			loadThread.start();
			onstartThreadStarted = true;
		}

		// Register as a local service to ensure incoming requests get routed to this service
		localServices.add(serviceEndpoint);
		com.elralix.mrsoa.monitor.MrSoaServerMonitor.getInstance().registerLocalService(serviceEndpoint);
		// Registered under endpoint.toString(); stop() deregisters with the same string, so the
		// endpoint must not change in between.
		LocalServiceRegistry.registerService(serviceEndpoint.toString(), this);
		com.elralix.mrsoa.monitor.MrSoaServiceMonitor.getInstance().registerNewService(serviceEndpoint, interfaces);
		Thread.currentThread().setContextClassLoader(originalLoader);

		log.info("Service WebMediaStoreService started");
		return;
	}

	@Override
	public synchronized void stop() throws Exception
	{
		// Only a running stub is stopped; stopping twice or before start() returns at once.
		if (stopped || !started)
		{
			return;
		}
		// Waits for run() to end so the load thread cannot assign service after it is cleared
		// below.
		waitForLoad();
		log.info("Stopping service WebMediaStoreService");
		stopped = true;
		started = false;
		// Clearing these flags lets the next start() launch a fresh load thread and makes
		// waitForLoad() block again until that thread signals.
		onstartThreadStarted = false;
		synchronized (onstartThreadFinishedMonitor)
		{
			// Both reset while holding the monitor so a concurrent waitForLoad() cannot see
			// finished=false with skip still true.
			onstartThreadFinished = false;
			skipOnstartCheck = false;
		}

		// Each endpoint is removed from both monitors and the registry, in reverse of the order
		// start() used for the monitors.
		for (ServiceEndpoint localService : localServices)
		{
			// Deregister as a local service so invocation requests don't get sent to this object
			com.elralix.mrsoa.monitor.MrSoaServiceMonitor.getInstance().deregisterService(localService);
			com.elralix.mrsoa.monitor.MrSoaServerMonitor.getInstance().unregisterLocalService(localService);
			LocalServiceRegistry.deregisterService(localService.toString());
		}
		localServices.clear();

		// Drop the service instance
		service = null;

		log.info("Service WebMediaStoreService stopped");
		return;
	}

	@Override
	public synchronized List<ServiceEndpoint> getOnStopDependencies()
	{
		return onStopProxyDependencies;
	}

	@Override
	public synchronized boolean isStarted()
	{
		return started;
	}

	@Override
	public synchronized boolean isStopped()
	{
		return stopped;
	}

	@Override
	public synchronized ServiceEndpoint getEndpoint()
	{
		return myEndpoint;
	}

	/**
	 * Works only at debug level; request must not be null there, since request.from is read, and
	 * args must not be null, since its length is read.
	 */
	private void logServiceCall(long logId, MrSoaRequest request, Object[] args) throws Throwable
	{
		if (log.isDebugEnabled())
		{
			try
			{
				StringBuffer debugString = new StringBuffer();
				String from = "[unknown]";
				// A null or empty sender is shown as [unknown] instead.
				if (request.from != null && !request.from.isEmpty())
				{
					from = request.from;
				}
				debugString.append("\n>>>>>>>>>>> Service method call (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")\n");
				debugString.append(">  FROM     > " + from + "\n");
				debugString.append(">        TO     > " + request.destination + "[" + request.methodName + "]\n");
				// Each argument is rendered with its runtime class name; a toString() that throws
				// lands in the catch below.
				for (int i = 0; i < args.length; i++)
				{
					if (args[i] == null)
						debugString.append(">       ARG     > [null]\n");
					else
						debugString.append(">       ARG     > [" + args[i].getClass().getName() + "] " + args[i].toString() + "\n");
				}
				// Drops the final newline appended by the last line of the message.
				log.debug(debugString.substring(0, debugString.length() - 1));
			}
			catch (Throwable e)
			{
				// Any failure while building the message is rethrown as an AdaptorException, so
				// the service call that triggered logging does not run.
				AdaptorException exception = new AdaptorException("Logging exception in '" + request.methodName + "' in service '"
						+ "WebMediaStoreService" + "'");
				log.error(exception.getMessage(), exception);
				throw exception;
			}
		}
	}

	/**
	 * Volatile because waitForLoad() reads it outside the monitor on its fast path.
	 */
	private volatile boolean skipOnstartCheck = false;
	/**
	 * Blocks until run() has signalled. After the first pass, skipOnstartCheck stays true until
	 * stop(), so later calls return without touching the monitor.
	 */
	private void waitForLoad()
	{
		if (!skipOnstartCheck)
		{
			synchronized(onstartThreadFinishedMonitor)
			{
				// Loops rather than waiting once, so a spurious wakeup or a notify for an earlier
				// cycle does not release the caller before run() sets the flag.
				while (!onstartThreadFinished)
				{
					try
					{
						onstartThreadFinishedMonitor.wait();
					} catch (InterruptedException e)
					{
						// The interrupt status is restored and the method returns without setting
						// skipOnstartCheck, so the next call waits again; the current caller
						// proceeds anyway.
						log.error(e);
						Thread.currentThread().interrupt();
						return;
					}
				}
				skipOnstartCheck = true;
			}
		}
	}

    /**
     * Shared by all calls to make log ids that differ between calls in the same millisecond.
     */
    private Random rand = new Random();

	@Override
	public Object invokeMethod(MrSoaRequest request, Object[] args) throws Throwable
	{
	    // Sum of time and a random long; it may wrap around on overflow, and in the shown code it
	    // only tags the call and return debug lines.
	    final long logId = System.currentTimeMillis()+rand.nextLong();

	    // wait for the service to start, if it hasn't already
		waitForLoad();

		// create the callstack if the request doesn't carry one
		if (request.callStack == null)
			request.callStack = new ArrayList<ServiceCallStackRow>();
		// Pushes this service onto the request's stack; the finally block pops exactly this entry,
		// whether the call returns, throws, or is not found.
		request.callStack.add(new ServiceCallStackRow(myEndpoint, request.methodName, WebMediaStoreServiceStub.class.getClassLoader()));
		// Makes the stack visible to code called on this thread, such as outgoing calls the
		// service makes.
		CallStackSetter.setCallStack(request.callStack);
		try
		{
			// Internal calls never reach the service; only getInterfaceNames is answered, any
			// other name throws method-not-found.
			if (request.isInternalMethodCall)
			{
				if (log.isDebugEnabled())
				{
					log.debug("]]]]]]]]]]] INTERNAL service method call: WebMediaStoreService:" + request.methodName);
				}
				if ("getInterfaceNames".equals(request.methodName))
				{
					// A fresh list is returned on each call, so callers changing it do not affect
					// the field of the same name.
					ArrayList<String> interfaces = new ArrayList<String>();
					interfaces.add("IWebMediaStoreService");
					return interfaces;
				}
				else
				{
					throw new MrSoaServiceMethodNotFoundException("WebMediaStoreService", request.methodName);
				}
			}

			// Example: methodName createObjectSync with two args looks up
			// getMethodKey("createObjectSync", 2); with three args the lookup misses and control
			// reaches the final throw.
			ServiceMethod method = serviceMethods.get(ServiceMethod.getMethodKey(request.methodName, args.length));
			if (method != null)
			{
			    // The id is set on the shared adapter just before invoke(), where its
			    // logServiceCall and return logging read it.
			    method.setLogId(logId);
				return method.invoke(request, args);
			}
		}
		finally
		{
			request.callStack.remove(request.callStack.size() - 1);
		}

		// Reached only when no adapter matches; the message includes the argument count, since a
		// name can exist with a different arity.
		throw new MrSoaServiceMethodNotFoundException("WebMediaStoreService", request.methodName + "(" + args.length + " args)");
	}
}
