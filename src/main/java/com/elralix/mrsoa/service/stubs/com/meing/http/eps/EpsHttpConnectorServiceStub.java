/*
 * Wraps an EpsHttpConnectorService instance as an MrSoa service. start() registers the endpoint
 * with the local registry and both monitors, and launches a non-daemon thread whose run() builds
 * the service and calls its load(). Incoming calls go through invokeMethod, which waits for that
 * load thread, pushes a call-stack row, and picks a ServiceMethod by name and argument count from
 * a map filled by the instance initializer. Each ServiceMethod sets this class's loader as the
 * thread context loader, casts the positional arguments, calls the service and restores the
 * previous loader. stop() waits for load, deregisters the endpoints and resets the flags so that
 * start() can run again.
 */
package com.elralix.mrsoa.service.stubs.com.meing.http.eps;

import com.elralix.http.domain.HttpRequest;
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
import com.meing.http.eps.EpsHttpConnectorService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EpsHttpConnectorServiceStub implements Runnable, IMrSoaService {

	/**
	 * Shared by all instances; at debug level it also drives the call and return traces.
	 */
	private static Log log = LogFactory.getLog(EpsHttpConnectorServiceStub.class);
	
	/**
	 * Set by run() on the load thread and cleared by stop(); the next start() gets a fresh
	 * instance.
	 */
	private EpsHttpConnectorService service;
	/**
	 * Keeps start() from launching a second load thread within one start/stop cycle.
	 */
	private boolean onstartThreadStarted = false;
	/**
	 * Guarded by onstartThreadFinishedMonitor: set in run()'s finally block, waited on in
	 * waitForLoad(), and cleared in stop().
	 */
	private boolean onstartThreadFinished = false;
	private Object onstartThreadFinishedMonitor = new Object();
	/**
	 * Both flags are read and written only under this object's lock.
	 */
	private boolean started = false;
	private boolean stopped = true;
	private Thread loadThread;
	/**
	 * Endpoints that start() registered; stop() deregisters each one and then clears the list.
	 */
	private ArrayList<ServiceEndpoint> localServices = new ArrayList<ServiceEndpoint>();
	private ServiceEndpoint myEndpoint;
	/**
	 * getOnStopDependencies returns this list itself, not a copy.
	 */
	private List<ServiceEndpoint> onStopProxyDependencies = new ArrayList<ServiceEndpoint>();
	/**
	 * Keyed by ServiceMethod.getMethodKey(name, argCount), so two methods with the same name but
	 * different argument counts get separate entries.
	 */
	private Map<String, ServiceMethod> serviceMethods = new HashMap<String, ServiceMethod>();
	private List<String> interfaces;
	String version = null;
	/**
	 * Used only to build per-call log ids.
	 */
	private Random rand = new Random();

	/**
	 * Runs on the load thread. The context loader is set first so that the service and anything it
	 * loads resolve classes through this stub's loader.
	 */
	public void run() {
		try {
			Thread.currentThread().setContextClassLoader(EpsHttpConnectorServiceStub.class.getClassLoader());
			service = new EpsHttpConnectorService(
);
			// Records the current service before load() runs, so that code inside load() sees this
			// endpoint as its caller.
			CallStackSetter.setCurrentService(new ServiceEndpoint("phoenix-service", "EpsHttpConnectorService", null), 
					EpsHttpConnectorServiceStub.class.getClassLoader());
			// A failure in load() is logged but not rethrown; the service still counts as loaded.
			try {
				service.load();
			} catch (Throwable e) {
				log.error("Exception thrown in OnStart method load of service EpsHttpConnectorService", e);
			}
		} catch (Throwable t) {
			log.error("Error during service EpsHttpConnectorService start: " + 
				t.getMessage(), t);
		} finally {
			// The finally block always marks load as finished and wakes waiters, even if
			// construction failed, so invokeMethod and stop() never wait forever.
			synchronized (onstartThreadFinishedMonitor) {
				onstartThreadFinished = true;
				onstartThreadFinishedMonitor.notifyAll();
			}
		}
	}

	/**
	 * Does nothing if already started. Registration runs under this stub's context loader, and the
	 * caller's loader is put back at the end.
	 */
	public synchronized void start() throws Exception {
		if (started) {
			return;
		}
		stopped = false;
		started = true;
		log.info("Starting service EpsHttpConnectorService");
		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(EpsHttpConnectorServiceStub.class.getClassLoader());
		interfaces = new ArrayList<String>();
		interfaces.add("IHttpConnector");
		ServiceEndpoint serviceEndpoint = new ServiceEndpoint();
		serviceEndpoint.setNamespace("phoenix-service");
		serviceEndpoint.setServiceName("EpsHttpConnectorService");
		myEndpoint = serviceEndpoint;
		// start() does not wait for load() to finish, so calls can arrive early; they block in
		// waitForLoad() until the load thread finishes.
		if(!onstartThreadStarted) {
			loadThread = new Thread(this);
			// Non-daemon, so the JVM stays alive until load finishes.
			loadThread.setDaemon(false);
			loadThread.start();
			onstartThreadStarted = true;
		}
		// Registers in four places: the local list, the server monitor, the LocalServiceRegistry
		// under the endpoint's toString, and the service monitor with the interface list.
		localServices.add(serviceEndpoint);
		MrSoaServerMonitor.getInstance().registerLocalService(serviceEndpoint);
		LocalServiceRegistry.registerService(serviceEndpoint.toString(), this);
		MrSoaServiceMonitor.getInstance().registerNewService(serviceEndpoint, interfaces);
		Thread.currentThread().setContextClassLoader(originalLoader);
		log.info("Service EpsHttpConnectorService started");
	}

	/**
	 * Does nothing unless the service is running. It waits for load first so that service is not
	 * dropped while load() is still using it.
	 */
	public synchronized void stop() throws Exception {
		if (stopped || !started) {
			return;
		}
		waitForLoad();
		log.info("Stopping service EpsHttpConnectorService");
		stopped = true;
		started = false;
		onstartThreadStarted = false;
		// Reset under the monitor so that the next start() gets a new load thread. Clearing
		// skipOnstartCheck makes calls after a restart wait for that load again.
		synchronized (onstartThreadFinishedMonitor) {
			onstartThreadFinished = false;
			skipOnstartCheck = false;
		}
		// Undoes the registrations made by start().
		for (ServiceEndpoint localService : localServices) {
			MrSoaServiceMonitor.getInstance().deregisterService(localService);
			MrSoaServerMonitor.getInstance().unregisterLocalService(localService);
			LocalServiceRegistry.deregisterService(localService.toString());
		}
		localServices.clear();
		service = null;
		log.info("Service EpsHttpConnectorService stopped");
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

	{
		// Instance initializer: it runs at construction, before any call, and adds one
		// ServiceMethod per exposed operation. Each anonymous class's toString builds its map key;
		// for example, registerHttpCallback takes 5 arguments.
		ServiceMethod method = new ServiceMethod() {
			public String toString() {
				return getMethodKey("registerHttpCallback", 5);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				// Traces the incoming call before the context loader changes; a failure here
				// aborts the call.
				logServiceCall(this.logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(EpsHttpConnectorServiceStub.class.getClassLoader());
					// Arguments are positional and cast without checks, so a value of the wrong
					// type reaches the caller as a ClassCastException.
					result = 
						service.registerHttpCallback(
								(ServiceEndpoint) args[0]
								, (String) args[1]
								, (String) args[2]
								, (String) args[3]
								, (String) args[4]
								);
					// Builds the return trace only when debug is on, labelled with the same log id
					// as the incoming call.
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						}
						log.debug(debugString);
					}
					
					return result;
				} finally {
					// Restores the caller's loader even when the service throws.
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);

		// Same pattern as above, for a single String argument.
		method = new ServiceMethod() {
			public String toString() {
				return getMethodKey("unregisterHttpCallback", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(this.logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(EpsHttpConnectorServiceStub.class.getClassLoader());
					result = 
						service.unregisterHttpCallback(
								(String) args[0]
								);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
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

		// Same pattern, with args[0] as a String and args[1] as an HttpRequest.
		method = new ServiceMethod() {
			public String toString() {
				return getMethodKey("handleGetRequest", 2);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(this.logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(EpsHttpConnectorServiceStub.class.getClassLoader());
					result = 
						service.handleGetRequest(
								(String) args[0]
								, (HttpRequest) args[1]
								);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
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

		// Same pattern, with the same argument types as handleGetRequest.
		method = new ServiceMethod() {
			public String toString() {
				return getMethodKey("handlePostRequest", 2);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(this.logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(EpsHttpConnectorServiceStub.class.getClassLoader());
					result = 
						service.handlePostRequest(
								(String) args[0]
								, (HttpRequest) args[1]
								);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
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

	/**
	 * Works only at debug level. If building the message fails, for example because an argument's
	 * toString throws, the error is wrapped in an AdaptorException, which is logged and rethrown.
	 */
	private void logServiceCall(long logId, MrSoaRequest request, Object[] args) throws Throwable {
		if (log.isDebugEnabled()) {
			try {
				StringBuffer debugString = new StringBuffer();
				String from = "[unknown]";
				if (request.from != null && !request.from.isEmpty()) {
					from = request.from;
				}
				debugString.append("\n>>>>>>>>>>> Service method call (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")\n");
				debugString.append(">  FROM     > " + from + "\n");
				debugString.append(">        TO     > " + request.destination + "[" + request.methodName + "]\n");
				for (int i=0; i<args.length; i++) {
					if (args[i] == null) {
						debugString.append(">       ARG     > [null]\n");
					} else {
						debugString.append(">       ARG     > [" + args[i].getClass().getName() + "] " + args[i].toString() + "\n");
					}
				}
				// substring drops the newline added after the last line.
				log.debug(debugString.substring(0, debugString.length() - 1)); // Strip last newline
			} catch (Throwable e) {
				Exception exception = new AdaptorException("Logging exception in '" + request.methodName + "' in service 'EpsHttpConnectorService'");
				log.error(exception.getMessage(), exception);
				throw exception;
			}
		}
	}

	/**
	 * volatile so that the unlocked read in waitForLoad() sees a true value written under the
	 * monitor by another thread.
	 */
	private volatile boolean skipOnstartCheck = false;
	/**
	 * Once a wait has completed, skipOnstartCheck stays true until stop() and later calls return
	 * at once without taking the monitor.
	 */
	private void waitForLoad() {
		// Fast path: once one wait has seen load finish, no later call takes the monitor.
		if (!skipOnstartCheck) {
			synchronized (onstartThreadFinishedMonitor) {
				// The loop re-checks the flag after each wakeup, so a spurious wakeup does not let
				// a caller through early.
				while (!onstartThreadFinished) {
					try {
						onstartThreadFinishedMonitor.wait();
					} catch (InterruptedException e) {
						log.error(e);
						Thread.currentThread().interrupt();
						return;
					}
				}
				skipOnstartCheck = true;
			}
		}
	}

	public Object invokeMethod(MrSoaRequest request, Object[] args) throws Throwable {
		// Time plus a random long; the sum may overflow and go negative. It only pairs a call's
		// log lines with its return lines.
		long logId = System.currentTimeMillis() + rand.nextLong();
		waitForLoad();
		// The call stack is created on first use; the finally block below removes the row added
		// here, whether the call returns, throws or finds no method.
		if (request.callStack == null) {
			request.callStack = new ArrayList<ServiceCallStackRow>();
		}
		request.callStack.add(new ServiceCallStackRow(myEndpoint, request.methodName, EpsHttpConnectorServiceStub.class.getClassLoader()));
		CallStackSetter.setCallStack(request.callStack);
		try {
			// Internal calls are answered here; getInterfaceNames gets a new list each time, and
			// any other name is not found.
			if (request.isInternalMethodCall) {
				if (log.isDebugEnabled()) {
					log.debug("]]]]]]]]]]] INTERNAL service method call: EpsHttpConnectorService:" + request.methodName);
				}
				if ("getInterfaceNames".equals(request.methodName)) {
					ArrayList<String> interfaces = new ArrayList<String>();
					interfaces.add("IHttpConnector");
					return interfaces;
				} else {
					throw new MrSoaServiceMethodNotFoundException("EpsHttpConnectorService", request.methodName);
				}
			} else {
				// Looks up by name and argument count: handleGetRequest with 2 arguments matches,
				// but with 3 arguments the lookup gives null and falls through to the throw below.
				ServiceMethod method = serviceMethods.get(ServiceMethod.getMethodKey(request.methodName, args.length));
				if (method != null) {
					// Passes the log id to the method so its return trace matches the call trace.
					method.setLogId(logId);
					return method.invoke(
							request
							, args
					);
				}
			}
		} finally {
			request.callStack.remove(request.callStack.size()-1);
		}
		// Reached only when no registered method matched the name and argument count.
		throw new MrSoaServiceMethodNotFoundException("EpsHttpConnectorService", request.methodName + "(" + args.length + " args)");
	}

}
