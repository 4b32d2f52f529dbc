/*
 * Wraps a WebCollectorMessageBuffer service, built by a Spring assembler plugin on a separate load
 * thread, and routes requests to it by method name and argument count. start() registers the
 * endpoint with the two monitors and the LocalServiceRegistry, then launches the load thread that
 * creates the service. invokeMethod blocks until loading has ended, pushes a call stack row, and
 * runs the matching ServiceMethod from the map filled by the constructor. Each ServiceMethod
 * points the thread's context classloader at this class's loader for the call and restores it
 * afterwards. The onstartThreadFinished flag, guarded by its monitor, links the load thread to
 * stop() and to callers waiting on the load.
 */
package com.elralix.mrsoa.service.stubs.com.elralix.webcollector.message;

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
import com.elralix.webcollector.message.CollectorMessage;
import com.elralix.webcollector.message.WebCollectorMessageBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stub for service WebCollectorMessageBuffer. Defers all method calls to the real service while
 * setting the context classloader and maintaining the request call stack.
 */
@SuppressWarnings({"unused", "serial"})
public class WebCollectorMessageBufferStub implements Runnable, IMrSoaService {
	private static Log log = LogFactory.getLog(WebCollectorMessageBufferStub.class);

	// Assigned by run() on the load thread and set back to null by stop().
	private WebCollectorMessageBuffer service;
	// Keeps start() from launching a second load thread until stop() clears it.
	private boolean onstartThreadStarted = false;
	// Read and written only while holding onstartThreadFinishedMonitor, which run() notifies once
	// loading has ended.
	private boolean onstartThreadFinished = false;
	private Object onstartThreadFinishedMonitor = new Object();
	// started and stopped change only inside synchronized start() and stop(), so they stay
	// opposite once start() has run.
	private boolean started = false;
	private boolean stopped = true;
	private Thread loadThread;
	// start() adds its endpoint here, and stop() deregisters each entry and then clears the list.
	private ArrayList<ServiceEndpoint> localServices = new ArrayList<ServiceEndpoint>();
	private ServiceEndpoint myEndpoint;
	private List<ServiceEndpoint> onStopProxyDependencies = new ArrayList<ServiceEndpoint>();
	// Keyed by ServiceMethod.getMethodKey(name, argCount), so a method name with a given arity has
	// one entry and a later put with the same key replaces the earlier one.
	private Map<String, ServiceMethod> serviceMethods = new HashMap<String, ServiceMethod>();
	// Passed unchanged to the plugin factory in run().
	String version = null;
	// Filled in start() before the load thread starts, so run() sees the list when it calls the
	// factory.
	private List<String> interfaces;

	// Used to build per-call log ids
	private Random rand = new Random();

	@SuppressWarnings({"unchecked", "rawtypes"})
	public WebCollectorMessageBufferStub() {
		ServiceMethod sm;

		// The three arguments are cast by position, so a value of the wrong type fails with a
		// ClassCastException before the service runs. The service method returns nothing, so ret
		// stays null and the debug entry shows only the return header.
		sm = new ServiceMethod() {
			public String toString() {
				return getMethodKey("removeMessages", 3);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object ret = null;
				// logId is the value invokeMethod sets through setLogId just before calling
				// invoke.
				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					// Classes the service looks up through the context classloader resolve against
					// this stub's loader, and the finally block restores the caller's loader even
					// when the service throws.
					Thread.currentThread().setContextClassLoader(WebCollectorMessageBufferStub.class.getClassLoader());
					service.removeMessages((Integer) args[0], (List) args[1], (Boolean) args[2]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id="+Thread.currentThread().getName()+", log-id="+logId+")");
						if (ret != null) debugString.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
						log.debug(debugString);
					}
					return ret;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		// The key comes from toString(), which gives the same method key that invokeMethod builds
		// from the request.
		serviceMethods.put(sm.toString(), sm);
		sm = new ServiceMethod() {
			public String toString() {
				return getMethodKey("removeMessage", 3);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object ret = null;
				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(WebCollectorMessageBufferStub.class.getClassLoader());
					service.removeMessage((Integer) args[0], (com.elralix.webcollector.message.CollectorMessage) args[1], (Boolean) args[2]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id="+Thread.currentThread().getName()+", log-id="+logId+")");
						if (ret != null) debugString.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
						log.debug(debugString);
					}
					return ret;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(sm.toString(), sm);
		sm = new ServiceMethod() {
			public String toString() {
				return getMethodKey("retryMessage", 3);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object ret = null;
				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(WebCollectorMessageBufferStub.class.getClassLoader());
					// Unlike the two remove methods, this result is handed back to the caller, and
					// a null result is logged as [null].
					ret = service.retryMessage((Integer) args[0], (com.elralix.webcollector.message.CollectorMessage) args[1], (Integer) args[2]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id="+Thread.currentThread().getName()+", log-id="+logId+")");
						if (ret == null) debugString.append("\n<  RETURN < [null]");
						else debugString.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
						log.debug(debugString);
					}
					return ret;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(sm.toString(), sm);
	}

	// Runs on the load thread started by start(); it signals waiters when it ends, even if the
	// service was not created.
	public void run() {
		try {
			// Set once for the whole load thread, so the plugin and the service it builds see this
			// stub's loader.
			Thread.currentThread().setContextClassLoader(WebCollectorMessageBufferStub.class.getClassLoader());

			Map<String, String> pluginParms = new HashMap<String, String>();
			pluginParms.put("spring.bean.name", "webCollectorMessageBuffer");
			pluginParms.put("spring.annotation.classes", "com.elralix.webcollector.service.SpringConfiguration");

			IAssemblerPlugin plugin = null;
			try {
				// Passes the service name, the "default" namespace, the interface list, the
				// version and the Spring bean and configuration parameters.
				plugin = SpringAssemblerPluginFactory.getInstance("WebCollectorMessageBuffer", "default", interfaces, version, pluginParms);
				// Returning here still signals waiters through the finally below.
				if (plugin == null) return;
				service = (com.elralix.webcollector.message.WebCollectorMessageBuffer) plugin.initService();

			} catch (Throwable t) {

				// This early return skips the outer catch, but the finally below still marks the
				// load as finished.
				log.error("Error while creating Spring Assembler Plugin for service WebCollectorMessageBuffer - service startup aborted", t);
				return;

			}

		} catch (Throwable t) {
			log.error("Error during service WebCollectorMessageBuffer start: " + t.getMessage(), t);
		} finally {
			// notifyAll wakes every caller blocked in waitForLoad, whether or not the service was
			// created.
			synchronized (onstartThreadFinishedMonitor) {
				onstartThreadFinished = true;
				onstartThreadFinishedMonitor.notifyAll();
			}
		}
	}

	@SuppressWarnings("unused")
	public synchronized void start() throws Exception {
		// A second start() while running does nothing, so the endpoint is not registered twice.
		if (started) return;
		
		stopped = false;
		started = true;

		log.info("Starting service WebCollectorMessageBuffer");

		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(WebCollectorMessageBufferStub.class.getClassLoader());

		interfaces = new ArrayList<String>();
		interfaces.add("IWebCollectorMessageBuffer");

		// Create service endpoint
		ServiceEndpoint serviceEndpoint = new ServiceEndpoint();
		serviceEndpoint.setNamespace("default");
		serviceEndpoint.setServiceName("WebCollectorMessageBuffer");
		myEndpoint = serviceEndpoint;

		// Start onstart thread
		if (!onstartThreadStarted) {
			loadThread = new Thread(this);
			loadThread.setDaemon(false);
			loadThread.start();
			onstartThreadStarted = true;
		}

		// Register with the monitors and the LocalServiceRegistry
		localServices.add(serviceEndpoint);
		MrSoaServerMonitor.getInstance().registerLocalService(serviceEndpoint);
		LocalServiceRegistry.registerService(serviceEndpoint.toString(), this);
		MrSoaServiceMonitor.getInstance().registerNewService(serviceEndpoint, interfaces);
		Thread.currentThread().setContextClassLoader(originalLoader);

		log.info("Service WebCollectorMessageBuffer started");
	}

	public synchronized void stop() throws Exception {
		if (stopped) return;
		if (!started) return;

		// Waiting first keeps stop() from clearing the service while run() may still be assigning
		// it.
		waitForLoad();

		log.info("Stopping service WebCollectorMessageBuffer");
		stopped = true;
		started = false;
		onstartThreadStarted = false;
		// Resetting under the monitor makes the next start() wait for its own load thread instead
		// of reusing the old finished state.
		synchronized (onstartThreadFinishedMonitor) {
			onstartThreadFinished = false;
			skipOnstartCheck = false;
		}

		// Remove all service endpoints registered with this service
		for (ServiceEndpoint localService : localServices) {
			MrSoaServiceMonitor.getInstance().deregisterService(localService);
			MrSoaServerMonitor.getInstance().unregisterLocalService(localService);
			LocalServiceRegistry.deregisterService(localService.toString());
		}
		localServices.clear();

		service = null;

		log.info("Service WebCollectorMessageBuffer stopped");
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

	@SuppressWarnings("unchecked")
	private void logServiceCall(long logId, MrSoaRequest request, Object[] args) throws Throwable {
		if (log.isDebugEnabled()) {
			try {
				StringBuffer debugString = new StringBuffer();
				String from = "[unknown]";
				// An empty or null sender is logged as [unknown].
				if (request.from != null && !request.from.isEmpty()) {
					from = request.from;
				}

				debugString.append("\n>>>>>>>>>>> Service method call (thread-id="+Thread.currentThread().getName()+", log-id="+logId+")\n");
				debugString.append(">  FROM     > " + from + "\n");
				debugString.append(">        TO     > " + request.destination + "["+request.methodName+"]\n");
				for (int i = 0; i < args.length; i++) {
					if (args[i] == null) {
						debugString.append(">       ARG     > [null]\n");
					} else {
						debugString.append(">       ARG     > [" + args[i].getClass().getName() + "] " + args[i].toString() + "\n");
					}
				}

				// Drops the trailing newline left by the last appended line.
				log.debug(debugString.substring(0,debugString.length() - 1));

			} catch (Throwable t) {
				// A failure while logging, such as an argument whose toString throws, becomes an
				// AdaptorException that aborts the call before the service runs.
				Exception e = new AdaptorException("Logging exception in '"+request.methodName+"' in service 'WebCollectorMessageBuffer'");
				log.error(e.getMessage(), e);
				throw e;
			}
		}
	}

	private volatile boolean skipOnstartCheck = false;
	// Waits on the monitor only while the load is unfinished; an interrupt ends the wait with a log
	// entry, keeps the interrupt, and the check is not marked done.
	private void waitForLoad() {
		if (!skipOnstartCheck) {
			synchronized (onstartThreadFinishedMonitor) {
				while (!onstartThreadFinished) {
					try {
						onstartThreadFinishedMonitor.wait();
					} catch (InterruptedException e) {
						log.error(e);
						Thread.currentThread().interrupt();
						return;
					}
				}
				// Set while holding the monitor, and volatile so later callers see it and skip the
				// lock.
				skipOnstartCheck = true;
			}
		}
	}

	@SuppressWarnings("unused")
	public Object invokeMethod(MrSoaRequest request, Object[] args) throws Throwable {
		// Example: a clock value of 1000 plus a random value of 5 gives log id 1005.
		long logId = System.currentTimeMillis() + rand.nextLong();
		// Blocks until the load thread is done; a call still reaches a null service if building it
		// failed. After the first successful wait, later calls skip the monitor entirely.
		waitForLoad();
		// push new call stack row onto the call stack for this request
		if (request.callStack == null) request.callStack = new ArrayList<ServiceCallStackRow>();
		// The row records this endpoint, the method name and this stub's classloader for the
		// length of the call.
		request.callStack.add(new ServiceCallStackRow(myEndpoint, request.methodName, WebCollectorMessageBufferStub.class.getClassLoader()));
		CallStackSetter.setCallStack(request.callStack);
		try {
			if (request.isInternalMethodCall) {
				// Handle internal method call ...
				if (log.isDebugEnabled()) {
					log.debug("]]]]]]]]]]] INTERNAL service method call: WebCollectorMessageBuffer:" + request.methodName);
				}
				// Only getInterfaceNames is answered for internal calls, and any other internal
				// name throws at once.
				if ("getInterfaceNames".equals(request.methodName)) {
					ArrayList<String> interfaces = new ArrayList<String>();
					interfaces.add("IWebCollectorMessageBuffer");
					return interfaces;
				} else throw new MrSoaServiceMethodNotFoundException("WebCollectorMessageBuffer", request.methodName);
			} else {
				// For example, removeMessage with three arguments looks up
				// getMethodKey("removeMessage", 3); the same name with two arguments finds no
				// entry.
				ServiceMethod sm = serviceMethods.get(ServiceMethod.getMethodKey(request.methodName, args.length));
				if (sm != null) {
					sm.setLogId(logId);
					return sm.invoke(request, args);
				}
			}
		} finally {
			// pop the row off the call stack when the method call is finished
			request.callStack.remove(request.callStack.size() - 1);
		}
		// Reached when no entry matches. For example, retryMessage with two arguments reports
		// "retryMessage(2 args)".
		throw new MrSoaServiceMethodNotFoundException("WebCollectorMessageBuffer", request.methodName + "(" + args.length + " args)");
	}
}
