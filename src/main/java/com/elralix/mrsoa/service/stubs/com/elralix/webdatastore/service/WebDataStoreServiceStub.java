/*
 * Adapts a Spring-assembled IWebDataStoreService to the MrSoa inbound service contract: each
 * request is dispatched by method name and argument count to one of the wrappers built in the
 * constructor, and the wrapper logs the call, runs the service method under this class's class
 * loader and logs the return. start registers the endpoint with the server monitor, the service
 * monitor and the local registry, then launches a background thread that builds the service
 * through the assembler plugin and runs its onServiceStart hook. invokeMethod and stop first wait
 * on a shared monitor until that thread reports it has finished. stop deregisters everything, runs
 * onServiceStop, drops the service and resets the flags so start can be called again.
 */
package com.elralix.mrsoa.service.stubs.com.elralix.webdatastore.service;

import com.elralix.bus.plugin.IAssemblerPlugin;
import com.elralix.bus.plugin.SpringAssemblerPluginFactory;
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
import com.elralix.webdatastore.service.IWebDataStoreService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runnable so that start can hand this same instance to its own load thread as the body to run.
 */
public class WebDataStoreServiceStub implements Runnable, IMrSoaService {
	// Main Fields
	private static Log log = LogFactory.getLog(WebDataStoreServiceStub.class);
	/**
	 * Assigned only by run on the load thread and cleared by stop; every wrapper in serviceMethods
	 * calls through it, so it must be set before a request is dispatched.
	 */
	private IWebDataStoreService service;
	/**
	 * Prevents start from creating a second load thread; stop resets it.
	 */
	private boolean onstartThreadStarted = false;
	/**
	 * Set true in run's finally and read by waitForLoad; every read and write of it happens under
	 * onstartThreadFinishedMonitor.
	 */
	private boolean onstartThreadFinished = false;
	private Object onstartThreadFinishedMonitor = new Object();
	/**
	 * started and stopped move together: start sets started true and stopped false, stop does the
	 * reverse, and each method uses them to ignore a repeated call.
	 */
	private boolean started = false;
	private boolean stopped = true;
	/**
	 * Kept as a reference only; waiting for the load goes through onstartThreadFinishedMonitor
	 * rather than join.
	 */
	private Thread loadThread;
	/**
	 * Endpoints registered by start, which stop walks to deregister.
	 */
	private ArrayList<ServiceEndpoint> localServices = new ArrayList<ServiceEndpoint>();
	private ServiceEndpoint myEndpoint;
	/**
	 * This class never adds to it; getOnStopDependencies hands out the list itself.
	 */
	private List<ServiceEndpoint> onStopProxyDependencies = new ArrayList<ServiceEndpoint>();
	/**
	 * Dispatch table built once in the constructor, keyed by getMethodKey of name and argument
	 * count, and only read afterwards by invokeMethod.
	 */
	private Map<String, ServiceMethod> serviceMethods = new HashMap<String, ServiceMethod>();
	private List<String> interfaces;
	/**
	 * Left null here; run passes it to the plugin factory along with interfaces.
	 */
	String version = null;
	private Random rand = new Random();

	/**
	 * Fills serviceMethods with one wrapper per exposed service method. Each wrapper follows the
	 * same steps: log the call, switch the context class loader, call the service with
	 * positionally cast arguments, debug-log any return value and restore the loader.
	 */
	public WebDataStoreServiceStub() {
		ServiceMethod method;
		// Exposed as a zero-argument method, so a remote caller can run the service's start hook
		// again through invokeMethod.
		method = new ServiceMethod() {
			// Override toString, to give a unique key for this method
			public String toString() {
				return getMethodKey("onServiceStart", 0);
			}
    	
			// Override invoke, to make the method call
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable  {
				Object result = null;
				// logId is the value invokeMethod stored with setLogId on this shared wrapper just
				// before calling invoke; if debug logging fails, an AdaptorException is thrown
				// here and the service is not called.
				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					// Switching to the loader that loaded this stub lets anything that resolves
					// classes through the context loader see this service's classes rather than
					// the caller's.
					Thread.currentThread().setContextClassLoader(WebDataStoreServiceStub.class.getClassLoader());
					// The hook returns nothing, so result stays null, the caller receives null and
					// the debug block adds no RETURN line.
					WebDataStoreServiceStub.this.service.onServiceStart();
					
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
						{
							debugString.append("\n<  RETURN < [" + (result).getClass().getName() + "] " + (result));
						}
						
						log.debug(debugString);
					}
					return result;
				}
				finally {
					// Runs even when the service throws, so the caller's thread always gets its
					// own loader back.
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		// The key comes from toString, which is the same getMethodKey invokeMethod computes from
		// the request; a second wrapper with an equal key would replace the first in the map.
		serviceMethods.put(method.toString(), method);

		method = new ServiceMethod() {
			// Override toString, to give a unique key for this method
			public String toString() {
				return getMethodKey("onServiceStop", 0);
			}
    	
			// Override invoke, to make the method call
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable  {
				Object result = null;
				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(WebDataStoreServiceStub.class.getClassLoader());
					WebDataStoreServiceStub.this.service.onServiceStop();
					
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
						{
							debugString.append("\n<  RETURN < [" + (result).getClass().getName() + "] " + (result));
						}
						
						log.debug(debugString);
					}
					return result;
				}
				finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);

		method = new ServiceMethod() {
			// Override toString, to give a unique key for this method
			public String toString() {
				return getMethodKey("createObjectSync", 2);
			}
    	
			// Override invoke, to make the method call
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable  {
				Object result = null;
				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(WebDataStoreServiceStub.class.getClassLoader());
					// Unlike the void methods, this one returns the service's value to the caller;
					// args[1] must be an Integer or null, otherwise the cast throws
					// ClassCastException before the service runs.
					result = WebDataStoreServiceStub.this.service.createObjectSync((com.elralix.webdatastore.domain.WebDataStoreObject) args[0], (java.lang.Integer) args[1]);
					
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						// A null return is logged explicitly as [null] here, whereas the void
						// wrappers simply omit the RETURN line.
						if (result == null)
						{
							debugString.append("\n<  RETURN < [null]");
						}
						else
						{
							debugString.append("\n<  RETURN < [" + (result).getClass().getName() + "] " + (result));
						}
						
						log.debug(debugString);
					}
					return result;
				}
				finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);

		method = new ServiceMethod() {
			// Override toString, to give a unique key for this method
			public String toString() {
				return getMethodKey("createObjectAsync", 2);
			}
    	
			// Override invoke, to make the method call
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable  {
				Object result = null;
				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(WebDataStoreServiceStub.class.getClassLoader());
					// The async variant's return is not kept, so the caller always receives null.
					WebDataStoreServiceStub.this.service.createObjectAsync((com.elralix.webdatastore.domain.WebDataStoreObject) args[0], (java.lang.Integer) args[1]);
					
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
						{
							debugString.append("\n<  RETURN < [" + (result).getClass().getName() + "] " + (result));
						}
						
						log.debug(debugString);
					}
					return result;
				}
				finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);

		method = new ServiceMethod() {
			// Override toString, to give a unique key for this method
			public String toString() {
				return getMethodKey("updateObjectSync", 2);
			}
    	
			// Override invoke, to make the method call
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable  {
				Object result = null;
				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(WebDataStoreServiceStub.class.getClassLoader());
					WebDataStoreServiceStub.this.service.updateObjectSync((com.elralix.webdatastore.domain.WebDataStoreObject) args[0], (java.lang.Integer) args[1]);
					
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
						{
							debugString.append("\n<  RETURN < [" + (result).getClass().getName() + "] " + (result));
						}
						
						log.debug(debugString);
					}
					return result;
				}
				finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);

		method = new ServiceMethod() {
			// Override toString, to give a unique key for this method
			public String toString() {
				return getMethodKey("updateObjectAsync", 2);
			}
    	
			// Override invoke, to make the method call
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable  {
				Object result = null;
				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(WebDataStoreServiceStub.class.getClassLoader());
					WebDataStoreServiceStub.this.service.updateObjectAsync((com.elralix.webdatastore.domain.WebDataStoreObject) args[0], (java.lang.Integer) args[1]);
					
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
						{
							debugString.append("\n<  RETURN < [" + (result).getClass().getName() + "] " + (result));
						}
						
						log.debug(debugString);
					}
					return result;
				}
				finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);

		method = new ServiceMethod() {
			// Override toString, to give a unique key for this method
			public String toString() {
				return getMethodKey("createOrUpdateObjectSync", 2);
			}
    	
			// Override invoke, to make the method call
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable  {
				Object result = null;
				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(WebDataStoreServiceStub.class.getClassLoader());
					WebDataStoreServiceStub.this.service.createOrUpdateObjectSync((com.elralix.webdatastore.domain.WebDataStoreObject) args[0], (java.lang.Integer) args[1]);
					
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
						{
							debugString.append("\n<  RETURN < [" + (result).getClass().getName() + "] " + (result));
						}
						
						log.debug(debugString);
					}
					return result;
				}
				finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);

		method = new ServiceMethod() {
			// Override toString, to give a unique key for this method
			public String toString() {
				return getMethodKey("createOrUpdateObjectAsync", 2);
			}
    	
			// Override invoke, to make the method call
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable  {
				Object result = null;
				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(WebDataStoreServiceStub.class.getClassLoader());
					WebDataStoreServiceStub.this.service.createOrUpdateObjectAsync((com.elralix.webdatastore.domain.WebDataStoreObject) args[0], (java.lang.Integer) args[1]);
					
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
						{
							debugString.append("\n<  RETURN < [" + (result).getClass().getName() + "] " + (result));
						}
						
						log.debug(debugString);
					}
					return result;
				}
				finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);

		method = new ServiceMethod() {
			// Override toString, to give a unique key for this method
			public String toString() {
				// Two readObject overloads coexist because the key includes the argument count: a
				// request with one argument lands here, one with two lands on the wrapper below,
				// which also passes a Long.
				return getMethodKey("readObject", 1);
			}
    	
			// Override invoke, to make the method call
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable  {
				Object result = null;
				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(WebDataStoreServiceStub.class.getClassLoader());
					result = WebDataStoreServiceStub.this.service.readObject((java.lang.String) args[0]);
					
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
							debugString.append("\n<  RETURN < [" + (result).getClass().getName() + "] " + (result));
						}
						
						log.debug(debugString);
					}
					return result;
				}
				finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);

		method = new ServiceMethod() {
			// Override toString, to give a unique key for this method
			public String toString() {
				return getMethodKey("readObject", 2);
			}
    	
			// Override invoke, to make the method call
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable  {
				Object result = null;
				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(WebDataStoreServiceStub.class.getClassLoader());
					result = WebDataStoreServiceStub.this.service.readObject((java.lang.String) args[0], (java.lang.Long) args[1]);
					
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
							debugString.append("\n<  RETURN < [" + (result).getClass().getName() + "] " + (result));
						}
						
						log.debug(debugString);
					}
					return result;
				}
				finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);

		method = new ServiceMethod() {
			// Override toString, to give a unique key for this method
			public String toString() {
				// Keyed with two arguments, while operateObjectAsync below is keyed with four.
				return getMethodKey("operateObjectSync", 2);
			}
    	
			// Override invoke, to make the method call
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable  {
				Object result = null;
				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(WebDataStoreServiceStub.class.getClassLoader());
					WebDataStoreServiceStub.this.service.operateObjectSync((com.elralix.webdatastore.domain.WebDataStoreObject.Endpoint) args[0], (com.elralix.webdatastore.domain.WebDataStoreObjectOperation[]) args[1]);
					
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
						{
							debugString.append("\n<  RETURN < [" + (result).getClass().getName() + "] " + (result));
						}
						
						log.debug(debugString);
					}
					return result;
				}
				finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);

		method = new ServiceMethod() {
			// Override toString, to give a unique key for this method
			public String toString() {
				// A request named operateObjectAsync that carries only two arguments finds no
				// wrapper, and invokeMethod reports it as not found.
				return getMethodKey("operateObjectAsync", 4);
			}
    	
			// Override invoke, to make the method call
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable  {
				Object result = null;
				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(WebDataStoreServiceStub.class.getClassLoader());
					// Arguments are cast by position: endpoint, ServiceEndpoint, String, then the
					// operations array; a mismatch in any position throws ClassCastException
					// before the service is called, and the finally still restores the loader.
					WebDataStoreServiceStub.this.service.operateObjectAsync((com.elralix.webdatastore.domain.WebDataStoreObject.Endpoint) args[0], (com.elralix.mrsoa.service.ServiceEndpoint) args[1], (java.lang.String) args[2], (com.elralix.webdatastore.domain.WebDataStoreObjectOperation[]) args[3]);
					
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
						{
							debugString.append("\n<  RETURN < [" + (result).getClass().getName() + "] " + (result));
						}
						
						log.debug(debugString);
					}
					return result;
				}
				finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);

	}	

	/**
	 * Body of the load thread started by start. It assembles the service through the plugin
	 * factory, sets the current service for call-stack tracking and runs onServiceStart; whatever
	 * happens, the finally marks the load as finished and wakes every thread blocked in
	 * waitForLoad.
	 */
	public void run() {
		try {
			// Set and never restored because this thread exists only for the load and ends when
			// run returns.
			Thread.currentThread().setContextClassLoader(WebDataStoreServiceStub.class.getClassLoader());
			Map<String, String> pluginParms = new HashMap<String, String>();
			// Tells the factory which bean to obtain and which annotated configuration class to
			// read.
			pluginParms.put("spring.bean.name", "webDataStoreService");
			pluginParms.put("spring.annotation.classes", "com.elralix.webdatastore.service.SpringConfiguration");
			IAssemblerPlugin plugin = null;
			try
			{
				// A null plugin ends the thread without setting service. The finally below still
				// raises onstartThreadFinished.
				plugin = SpringAssemblerPluginFactory.getInstance("WebDataStoreService", "default", interfaces, this.version, pluginParms);
				if( null == plugin ) return;	
				// The cast throws ClassCastException if initService returns another type; the
				// catch below logs it and returns with service unset.
				service = (IWebDataStoreService) plugin.initService();
			}
			catch( Throwable t )
			{
			    // Returning here skips onServiceStart but still passes through the outer finally,
			    // so waiters are released even though service stays null.
			    log.error("Error while creating Spring Assembler Plugin for service WebDataStoreService - service startup aborted", t);
			    return;
			}
			// Set before onServiceStart so that calls the service makes from its start hook are
			// attributed to this endpoint.
			CallStackSetter.setCurrentService(new ServiceEndpoint("default", "WebDataStoreService", null), WebDataStoreServiceStub.class.getClassLoader());
			try {
				// A failing start hook is logged and swallowed; service stays assigned and
				// requests are still dispatched to it.
				service.onServiceStart();
			} catch (Throwable e) {
				log.error("Exception thrown in OnStart method onServiceStart of service WebDataStoreService", e);
			}
		} catch (Throwable t) {
			log.error("Error during service WebDataStoreService start: "+t.getMessage(),t);
		} finally {
			// Setting the flag and notifying under the same monitor that waitForLoad waits on
			// means a waiter cannot check the flag and then miss the notification.
			synchronized (onstartThreadFinishedMonitor) {
				onstartThreadFinished = true;
				onstartThreadFinishedMonitor.notifyAll();
			}
		}
	}

	/**
	 * Synchronized with stop and the getters, so start and stop never interleave on one instance.
	 * start returns before the load thread finishes; the endpoint is registered at once and early
	 * callers block inside invokeMethod.
	 */
	public synchronized void start() throws Exception {
		// A second start without a stop in between does nothing.
		if (started) return;
		stopped = false;
		started = true;
		
		log.info("Starting service WebDataStoreService");

		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		// The stub's loader stays current through the registrations below, and the caller's loader
		// is put back once they are done.
		Thread.currentThread().setContextClassLoader(WebDataStoreServiceStub.class.getClassLoader());

		// Built before the thread starts because run passes this list to the plugin factory; the
		// same list goes to the service monitor below.
		interfaces = new ArrayList<String>();
		interfaces.add("IWebDataStoreService");

		ServiceEndpoint serviceEndpoint;
		serviceEndpoint = new ServiceEndpoint();
		serviceEndpoint.setNamespace("default");
		serviceEndpoint.setServiceName("WebDataStoreService");

		// Carries only namespace and service name; getEndpoint returns it and invokeMethod records
		// it in every call-stack row.
		myEndpoint = serviceEndpoint;
		
		// Initiate background thread, to load and/or connect to dependencies
		if (!onstartThreadStarted)
		{
			// A non-daemon thread keeps the JVM alive until the load completes; because stop
			// resets onstartThreadStarted, each start after a stop launches a fresh load thread.
			loadThread = new Thread(this);
			loadThread.setDaemon(false);
			loadThread.start();
			onstartThreadStarted = true;
		 }
		localServices.add(serviceEndpoint);

		// Register the service
		MrSoaServerMonitor.getInstance().registerLocalService(serviceEndpoint);

		// Keyed by the endpoint's string form, the same form stop passes to deregisterService.
		LocalServiceRegistry.registerService(serviceEndpoint.toString(), this);
		MrSoaServiceMonitor.getInstance().registerNewService(serviceEndpoint, interfaces);
		Thread.currentThread().setContextClassLoader(originalLoader);
	
		log.info("Service WebDataStoreService started");
	}

	/**
	 * Does nothing unless the service is running. It waits for the load thread first, so
	 * onServiceStop normally runs only after run has finished assembling and starting the service.
	 */
	public synchronized void stop() throws Exception {
		if (stopped || !started) return;

		waitForLoad();
		log.info("Stopping service WebDataStoreService");

		stopped = true;
		started = false;
		// Clearing these lets the next start launch a new load thread, and resetting
		// onstartThreadFinished together with skipOnstartCheck under the monitor makes later
		// waitForLoad calls wait for that new thread instead of passing straight through.
		onstartThreadStarted = false;
		synchronized (onstartThreadFinishedMonitor) {
			onstartThreadFinished = false;
			skipOnstartCheck = false;
		}

		// Each endpoint is removed from the service monitor, the server monitor and the local
		// registry, matching the three registrations in start; the list is then cleared so a
		// restart begins empty.
		for (ServiceEndpoint localService : localServices) {
			// De-Register the service
			MrSoaServiceMonitor.getInstance().deregisterService(localService);
			MrSoaServerMonitor.getInstance().unregisterLocalService(localService);
			LocalServiceRegistry.deregisterService(localService.toString());
		}
		localServices.clear();
		
		// If run never assigned service, the call on null throws and the inner catch logs it like
		// any other stop-hook failure; stop then carries on.
		try {
			try {
				service.onServiceStop();
			} catch (Throwable e) {
				log.error("Exception thrown in OnStop method onServiceStop of service WebDataStoreService", e);
			}
		} catch (Throwable e) {
			log.error(e.getMessage(),e);
		}
		// The next start works with whatever service its new load thread assembles.
		service = null;
        
		log.info("Service WebDataStoreService stopped");
	}

	public synchronized List<ServiceEndpoint> getOnStopDependencies() {
		return onStopProxyDependencies;
	}

	public synchronized boolean isStarted() {
		return started;
	}

	public synchronized boolean isStopped() {
		return stopped;
	}

	public synchronized ServiceEndpoint getEndpoint() {
		return myEndpoint;
	}

	/**
	 * Does work only at debug level: it writes the caller, or [unknown] when from is null or
	 * empty, then the destination and method name, then one line per argument with its class and
	 * text.
	 */
	private void logServiceCall(long logId, MrSoaRequest request, Object[] args) throws Throwable {
		if (log.isDebugEnabled())
		{
			try
			{
				StringBuffer debugString = new StringBuffer();
				String from = "[unknown]";
				if (request.from != null && !request.from.isEmpty())
					from = request.from;
				
				debugString.append("\n>>>>>>>>>>> Service method call (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")\n");
				debugString.append(">  FROM     > " + from + "\n");
				debugString.append(">        TO     > " + request.destination + "[" + request.methodName + "]\n");
				for (int i = 0; i < args.length; i++)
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
				
				// The substring drops the newline that ends the last line; with zero arguments
				// that is the newline after the TO line.
				log.debug(debugString.substring(0, debugString.length() - 1));
			}
			catch (Throwable e)
			{
				// Any failure while building the text, such as an argument's toString throwing,
				// becomes an AdaptorException that is logged and rethrown, so the wrapped service
				// call does not run.
				Exception exception = new AdaptorException("Logging exception in '" + request.methodName + "' in service 'WebDataStoreService'");
				log.error(exception.getMessage(), exception);
				throw exception;
			}
		}
	}

	/**
	 * Volatile so a thread reading it outside the monitor sees the value another thread wrote
	 * inside it.
	 */
	private volatile boolean skipOnstartCheck = false; // After the onstart thread has completed once, we wont wait for it

	/**
	 * Blocks callers until run's finally has set onstartThreadFinished. On interrupt it logs,
	 * restores the interrupt status and returns at once, so the caller goes on even though the
	 * load may not be done.
	 */
	private void waitForLoad() {
		if (!skipOnstartCheck)
		{
			synchronized (onstartThreadFinishedMonitor) {
				// A loop rather than a single wait, so a spurious wakeup re-checks the flag.
				while (!onstartThreadFinished) {
					try {
						onstartThreadFinishedMonitor.wait();
					} catch (InterruptedException e) {
						log.error(e);
						Thread.currentThread().interrupt();
						return;
					}
				}
				// The flag is not set after an interrupt. Once set, later calls stop taking the
				// monitor at all.
				skipOnstartCheck = true;
			}
		}
	}

	/**
	 * Entry point for every request routed to this service. It waits for the load, pushes a
	 * call-stack row for this endpoint and answers internal calls itself; otherwise it looks up a
	 * wrapper by method name and argument count and invokes it.
	 */
	public Object invokeMethod(MrSoaRequest request, Object[] args) throws Throwable {
		// Ties a call's debug lines to its return lines: the current time plus a random long,
		// which wraps on long overflow and may be negative, so two calls can share an id.
		long logId = System.currentTimeMillis() + rand.nextLong();
		
		// Requests that arrive between start and the end of the load block here.
		waitForLoad();

		// Add the call stack entry
		if (request.callStack == null)
			request.callStack = new ArrayList<ServiceCallStackRow>();
		// Pushed onto the request's own list and published through setCallStack so code the
		// service calls can see the chain.
		request.callStack.add(new ServiceCallStackRow(myEndpoint, request.methodName, WebDataStoreServiceStub.class.getClassLoader()));
		CallStackSetter.setCallStack(request.callStack);
		
		// The finally pops the last row on every path out of this block, including exceptions from
		// the service, keeping the stack at the depth it had on entry.
		try
		{
			// Handle internal calls
			if (request.isInternalMethodCall) {
				if (log.isDebugEnabled()) {
					log.debug("]]]]]]]]]]] INTERNAL service method call: WebDataStoreService:" + request.methodName);
				}
				// getInterfaceNames is the only internal method answered, with a fresh list
				// holding the one interface name; any other internal name throws not-found after
				// the finally pops the row.
				if ("getInterfaceNames".equals(request.methodName)) {
					ArrayList<String> interfaces = new ArrayList<String>();
					interfaces.add("IWebDataStoreService");
					return interfaces;
				}
				throw new MrSoaServiceMethodNotFoundException("WebDataStoreService", request.methodName);
			}
	
			// Example: a readObject request with two arguments looks up getMethodKey("readObject",
			// 2) and reaches the String-and-Long overload; the same name with three arguments
			// finds nothing.
			ServiceMethod method = serviceMethods.get(ServiceMethod.getMethodKey(request.methodName, args.length));
			if (method != null) {
		
				// Add the id to the method
				method.setLogId(logId);
				// setLogId and invoke act on a wrapper instance shared by all callers of this
				// method.
				return method.invoke(request, args);
			}
		}
		finally {
			// Remove the call stack entry
			request.callStack.remove(request.callStack.size() -1 );
		}
		// Reached only when no wrapper matched; the message carries the argument count, as in
		// readObject(3 args), which separates a wrong arity from an unknown name.
		throw new MrSoaServiceMethodNotFoundException("WebDataStoreService", request.methodName + "(" + args.length + " args)");
	}
}
