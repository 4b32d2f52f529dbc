/*
 * Adapts an ISyncService to the service bus. start registers this stub's endpoint with the server
 * monitor, the service monitor and the local registry, then launches a non-daemon thread whose run
 * builds the service through a Spring assembler plugin and calls its start hook. Each bus call
 * enters invokeMethod, which waits for that load thread to finish, pushes a call-stack row, finds
 * a ServiceMethod by method name and argument count, and lets it cast the arguments and call the
 * service under this class's class loader. stop waits for loading, deregisters the endpoints,
 * calls the service's stop hook and drops the service, so a later start builds a new one.
 */
package com.elralix.mrsoa.service.stubs.tv.shout.sync.service;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tv.shout.sync.service.ISyncService;

/**
 * The raw java.util.Map and java.util.List casts in the dispatch entries below rely on these
 * suppressions.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class SyncServiceStub implements Runnable,IMrSoaService
{
	// Shared by every instance; its debug level also decides whether logServiceCall and the
	// dispatch entries build their call and return traces.
	private static Log log = LogFactory.getLog(SyncServiceStub.class);
	// Assigned only by run on the load thread and set back to null by stop; the dispatch entries
	// read it with no check of their own.
	private ISyncService service;

	// Keeps start from launching a second load thread; stop resets it so the next start launches a
	// fresh one.
	private boolean onstartThreadStarted = false;
	// Set in run's finally block and reset in stop, both while holding
	// onstartThreadFinishedMonitor, which waitForLoad waits on.
	private boolean onstartThreadFinished = false;

	private Object  onstartThreadFinishedMonitor = new Object();

	// started and stopped are changed together by start and stop and read through the synchronized
	// getters.
	private boolean started = false;
	private boolean stopped = true;

	private Thread loadThread; // for onstart

	// Endpoints registered by start; stop deregisters each one from all three registries and then
	// clears the list.
	private ArrayList<ServiceEndpoint> localServices = new ArrayList<ServiceEndpoint>();
	private ServiceEndpoint myEndpoint;
	// Nothing in this class adds to this list, and getOnStopDependencies returns the list itself
	// rather than a copy.
	private List<ServiceEndpoint> onStopProxyDependencies = new ArrayList<ServiceEndpoint>();

	// Keyed by ServiceMethod.getMethodKey(name, argument count) and filled by the instance
	// initializer blocks below while the object is constructed, so dispatch entries exist before
	// start runs.
	private Map<String,ServiceMethod> serviceMethods = new HashMap<String,ServiceMethod>();

	// Built by start before the load thread is launched, because run passes it to the plugin
	// factory.
	private List<String> interfaces;

	String version = null;

	// Only used to vary the log id in invokeMethod.
	private Random rand = new Random();

	// Body of the load thread started by start; every exit path, including an early return,
	// reaches the finally block that marks loading finished.
	public void run() {
		try {
			// Sets the load thread's context loader to this module's loader so the plugin and
			// Spring resolve classes from here.
			Thread.currentThread().setContextClassLoader(SyncServiceStub.class.getClassLoader());

			// Names the bean the plugin should hand back and the annotated configuration class it
			// should read.
			Map<String,String> pluginParms = new HashMap<String,String>();
			pluginParms.put("spring.bean.name", "syncService");
			pluginParms.put("spring.annotation.classes", "tv.shout.sync.service.SpringConfiguration");

			IAssemblerPlugin plugin = null;
			try {
				// Receives the interface list and version that start set before launching this
				// thread.
				plugin = SpringAssemblerPluginFactory.getInstance("SyncService", "elralix-service", interfaces, version, pluginParms);
				// A null plugin or an exception below returns with service still null. The finally
				// below still sets onstartThreadFinished, so waiters are released and calls fail.
				if (plugin == null)
					return;
				service = (ISyncService)plugin.initService();
			}
			catch(Throwable t) {
				log.error("Error while creating Spring Assembler Plugin for service SyncService - service startup aborted", t);
				return;
			}

			// Records a fresh endpoint with namespace elralix-service, name SyncService and
			// version 1.0 as the current service on this thread before the start hook runs.
			CallStackSetter.setCurrentService(new ServiceEndpoint("elralix-service","SyncService","1.0"), SyncServiceStub.class.getClassLoader());
			try {
				// A failing start hook is only logged; service is already assigned, so calls are
				// still dispatched to it afterwards.
				service.start();
			}
			catch(Throwable e) {
				log.error("Exception thrown in OnStart method start of service SyncService", e);
			}

		}
		catch(Throwable t) {
			log.error("Error during service SyncService start: " + t.getMessage(), t);
		}
		finally {
			// Setting the flag and calling notifyAll under the same monitor wakes every thread
			// blocked in waitForLoad.
			synchronized (onstartThreadFinishedMonitor){
				onstartThreadFinished = true;
				onstartThreadFinishedMonitor.notifyAll();
			}
		}
	}

	// Does nothing if already started; otherwise it sets the flags first, so a repeated call
	// during the remaining steps returns at once.
	public synchronized void start() throws Exception {
		if (started)
			return;
		stopped = false;
		started = true;
		log.info("Starting service SyncService");
		// The caller's context loader is saved here and put back only after the registrations.
		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(SyncServiceStub.class.getClassLoader());
		interfaces = new ArrayList<String>();
		interfaces.add("ISyncService");
		version = "1.0";
		ServiceEndpoint serviceEndpoint = new ServiceEndpoint();
		serviceEndpoint.setNamespace("elralix-service");
		serviceEndpoint.setServiceName("SyncService");
		serviceEndpoint.setVersion(version);
		myEndpoint = serviceEndpoint;
		// The thread is started before registration, so requests can arrive while loading is still
		// running; invokeMethod handles this by waiting in waitForLoad.
		if (!onstartThreadStarted) {
			loadThread = new Thread(this);
			// Non-daemon, so the JVM does not exit while the Spring context is being built.
			loadThread.setDaemon(false);
			loadThread.start();
			onstartThreadStarted = true;
		}
		// Registers the same endpoint in the local list and with the server monitor, the local
		// registry (keyed by its toString) and the service monitor.
		localServices.add(serviceEndpoint);
		MrSoaServerMonitor.getInstance().registerLocalService(serviceEndpoint);
		LocalServiceRegistry.registerService(serviceEndpoint.toString(),this);
		MrSoaServiceMonitor.getInstance().registerNewService(serviceEndpoint,interfaces);
		Thread.currentThread().setContextClassLoader(originalLoader);
		log.info("Service SyncService started");
	}

	// Runs only while started; it waits for the load thread while holding this object's lock, so
	// start, stop and the getters block until loading ends.
	public synchronized void stop() throws Exception {
		if (!stopped && started) {
			waitForLoad();
			log.info("Stopping service SyncService");
			stopped = true;
			started = false;
			onstartThreadStarted = false;
			// Resetting both flags under the monitor makes the next waitForLoad block again until
			// a new load thread finishes.
			synchronized(onstartThreadFinishedMonitor){
				onstartThreadFinished = false;
				skipOnstartCheck = false;
			}
			// Deregisters every endpoint before calling the service's stop hook, so the registry
			// lookup keyed by the endpoint's toString no longer finds this stub during shutdown.
			for (ServiceEndpoint localService : localServices) {
				MrSoaServiceMonitor.getInstance().deregisterService(localService);
				MrSoaServerMonitor.getInstance().unregisterLocalService(localService);
				LocalServiceRegistry.deregisterService(localService.toString());
			}
			localServices.clear();
			try {
				try{
					// An exception from the service's stop hook is caught and logged here, so the
					// stop still completes.
					service.stop();
				}
				catch(Throwable e) {
					log.error("Exception thrown in OnStop method stop of service SyncService",e);
				}
			}
			catch(Throwable e) {
				log.error(e.getMessage(),e);
			}
			// Dropping the reference means the next start and its load thread build a new service
			// instance.
			service = null;
			log.info("Service SyncService stopped");
		}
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
	// Each initializer block creates one anonymous ServiceMethod and adds it to serviceMethods;
	// the blocks run in order at construction, before any constructor body.
	ServiceMethod method = new ServiceMethod() {
	// The key built here must equal the one invokeMethod builds from the request; for example,
	// getMethodKey("start", 0) matches a "start" request with an empty argument array.
	public String toString(){
		return getMethodKey("start", 0);
	}
	// Logs the call, switches to this class's loader, calls the service and restores the caller's
	// loader in finally, even when the service throws.
	public java.lang.Object invoke(MrSoaRequest request, java.lang.Object... args) throws Throwable {
		Object result = null;
		logServiceCall(logId, request, args);
		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(SyncServiceStub.class.getClassLoader());
			// start returns nothing, so result stays null and the debug trace shows only the
			// return header.
			service.start();
			if (log.isDebugEnabled()) {
				StringBuffer debugString = new StringBuffer();
				debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
				if (result != null)
					debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
				log.debug(debugString);
			}
			return result;
		}
		finally {
			Thread.currentThread().setContextClassLoader(originalLoader);
		}
	}
	};
	// The entry is stored under its own toString, which ties its key to the name and count in
	// getMethodKey.
	serviceMethods.put(method.toString(),method);
	}

	{
	ServiceMethod method = new ServiceMethod() {
	public String toString(){
		return getMethodKey("stop", 0);
	}
	public java.lang.Object invoke(MrSoaRequest request, java.lang.Object... args) throws Throwable {
		Object result = null;
		logServiceCall(logId, request, args);
		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(SyncServiceStub.class.getClassLoader());
			service.stop();
			if (log.isDebugEnabled()) {
				StringBuffer debugString = new StringBuffer();
				debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
				if (result != null)
					debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
				log.debug(debugString);
			}
			return result;
		}
		finally {
			Thread.currentThread().setContextClassLoader(originalLoader);
		}
	}
	};
	serviceMethods.put(method.toString(),method);
	}

	{
	ServiceMethod method = new ServiceMethod() {
	public String toString(){
		return getMethodKey("processSyncMessageTriggerMessages", 1);
	}
	public java.lang.Object invoke(MrSoaRequest request, java.lang.Object... args) throws Throwable {
		Object result = null;
		logServiceCall(logId, request, args);
		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(SyncServiceStub.class.getClassLoader());
			// args[0] is cast to Trigger; an argument of another type fails with
			// ClassCastException before the service is called.
			result = service.processSyncMessageTriggerMessages(((com.elralix.trigger.domain.Trigger)args[0]));
			if (log.isDebugEnabled()) {
				StringBuffer debugString = new StringBuffer();
				debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
				if(result == null)
					debugString.append("\n<  RETURN < [null]");
				else
					debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
				log.debug(debugString);
			}
			return result;
		}
		finally {
			Thread.currentThread().setContextClassLoader(originalLoader);
		}
	}
	};
	serviceMethods.put(method.toString(),method);
	}

	{
	ServiceMethod method = new ServiceMethod() {
	public String toString(){
		return getMethodKey("sync", 4);
	}
	public java.lang.Object invoke(MrSoaRequest request, java.lang.Object... args) throws Throwable {
		Object result = null;
		logServiceCall(logId, request, args);
		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(SyncServiceStub.class.getClassLoader());
			// The four arguments are cast by position to Integer, Date, String and String; the
			// count of 4 is what invokeMethod matched.
			result = service.sync(((java.lang.Integer)args[0]),((java.util.Date)args[1]),((java.lang.String)args[2]),((java.lang.String)args[3]));
			if (log.isDebugEnabled()) {
				StringBuffer debugString = new StringBuffer();
				debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
				if(result == null)
					debugString.append("\n<  RETURN < [null]");
				else
					debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
				log.debug(debugString);
			}
			return result;
		}
		finally {
			Thread.currentThread().setContextClassLoader(originalLoader);
		}
	}
	};
	serviceMethods.put(method.toString(),method);
	}

	{
	ServiceMethod method = new ServiceMethod() {
	public String toString(){
		return getMethodKey("addSyncMessage", 1);
	}
	public java.lang.Object invoke(MrSoaRequest request, java.lang.Object... args) throws Throwable {
		Object result = null;
		logServiceCall(logId, request, args);
		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(SyncServiceStub.class.getClassLoader());
			// A void service call, so invoke always returns null for this method.
			service.addSyncMessage(((tv.shout.sync.domain.SyncMessage)args[0]));
			if (log.isDebugEnabled()) {
				StringBuffer debugString = new StringBuffer();
				debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
				if (result != null)
					debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
				log.debug(debugString);
			}
			return result;
		}
		finally {
			Thread.currentThread().setContextClassLoader(originalLoader);
		}
	}
	};
	serviceMethods.put(method.toString(),method);
	}

	{
	ServiceMethod method = new ServiceMethod() {
	public String toString(){
		return getMethodKey("addSyncMessageDirect", 1);
	}
	public java.lang.Object invoke(MrSoaRequest request, java.lang.Object... args) throws Throwable {
		Object result = null;
		logServiceCall(logId, request, args);
		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(SyncServiceStub.class.getClassLoader());
			// Same shape as addSyncMessage: one SyncMessage argument, no return value, so the
			// result stays null.
			service.addSyncMessageDirect(((tv.shout.sync.domain.SyncMessage)args[0]));
			if (log.isDebugEnabled()) {
				StringBuffer debugString = new StringBuffer();
				debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
				if (result != null)
					debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
				log.debug(debugString);
			}
			return result;
		}
		finally {
			Thread.currentThread().setContextClassLoader(originalLoader);
		}
	}
	};
	serviceMethods.put(method.toString(),method);
	}

	{
	ServiceMethod method = new ServiceMethod() {
	public String toString(){
		return getMethodKey("generateSyncDocForSubscriber", 4);
	}
	public java.lang.Object invoke(MrSoaRequest request, java.lang.Object... args) throws Throwable {
		Object result = null;
		logServiceCall(logId, request, args);
		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(SyncServiceStub.class.getClassLoader());
			// Takes the same four argument types as sync but is void, so its result is always
			// null.
			service.generateSyncDocForSubscriber(((java.lang.Integer)args[0]),((java.util.Date)args[1]),((java.lang.String)args[2]),((java.lang.String)args[3]));
			if (log.isDebugEnabled()) {
				StringBuffer debugString = new StringBuffer();
				debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
				if (result != null)
					debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
				log.debug(debugString);
			}
			return result;
		}
		finally {
			Thread.currentThread().setContextClassLoader(originalLoader);
		}
	}
	};
	serviceMethods.put(method.toString(),method);
	}

	{
	ServiceMethod method = new ServiceMethod() {
	public String toString(){
		return getMethodKey("getSyncMessages", 3);
	}
	public java.lang.Object invoke(MrSoaRequest request, java.lang.Object... args) throws Throwable {
		Object result = null;
		logServiceCall(logId, request, args);
		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(SyncServiceStub.class.getClassLoader());
			// Three positional arguments: Integer, Date and String.
			result = service.getSyncMessages(((java.lang.Integer)args[0]),((java.util.Date)args[1]),((java.lang.String)args[2]));
			if (log.isDebugEnabled()) {
				StringBuffer debugString = new StringBuffer();
				debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
				if(result == null)
					debugString.append("\n<  RETURN < [null]");
				else
					debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
				log.debug(debugString);
			}
			return result;
		}
		finally {
			Thread.currentThread().setContextClassLoader(originalLoader);
		}
	}
	};
	serviceMethods.put(method.toString(),method);
	}

	{
	ServiceMethod method = new ServiceMethod() {
	public String toString(){
		return getMethodKey("getHandlerMessageType", 0);
	}
	public java.lang.Object invoke(MrSoaRequest request, java.lang.Object... args) throws Throwable {
		Object result = null;
		logServiceCall(logId, request, args);
		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(SyncServiceStub.class.getClassLoader());
			// Takes no arguments, so it is matched only when args has length 0.
			result = service.getHandlerMessageType();
			if (log.isDebugEnabled()) {
				StringBuffer debugString = new StringBuffer();
				debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
				if(result == null)
					debugString.append("\n<  RETURN < [null]");
				else
					debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
				log.debug(debugString);
			}
			return result;
		}
		finally {
			Thread.currentThread().setContextClassLoader(originalLoader);
		}
	}
	};
	serviceMethods.put(method.toString(),method);
	}

	{
	ServiceMethod method = new ServiceMethod() {
	public String toString(){
		return getMethodKey("getCollectorEndpoints", 0);
	}
	public java.lang.Object invoke(MrSoaRequest request, java.lang.Object... args) throws Throwable {
		Object result = null;
		logServiceCall(logId, request, args);
		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(SyncServiceStub.class.getClassLoader());
			result = service.getCollectorEndpoints();
			if (log.isDebugEnabled()) {
				StringBuffer debugString = new StringBuffer();
				debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
				if(result == null)
					debugString.append("\n<  RETURN < [null]");
				else
					debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
				log.debug(debugString);
			}
			return result;
		}
		finally {
			Thread.currentThread().setContextClassLoader(originalLoader);
		}
	}
	};
	serviceMethods.put(method.toString(),method);
	}

	{
	ServiceMethod method = new ServiceMethod() {
	public String toString(){
		return getMethodKey("createMessage", 3);
	}
	public java.lang.Object invoke(MrSoaRequest request, java.lang.Object... args) throws Throwable {
		Object result = null;
		logServiceCall(logId, request, args);
		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(SyncServiceStub.class.getClassLoader());
			// Both maps are cast raw, so their key and value types are not checked here.
			result = service.createMessage(((java.lang.String)args[0]),
					((java.util.Map)args[1]),
					((java.util.Map)args[2]));
			if (log.isDebugEnabled()) {
				StringBuffer debugString = new StringBuffer();
				debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
				if(result == null)
					debugString.append("\n<  RETURN < [null]");
				else
					debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
				log.debug(debugString);
			}
			return result;
		}
		finally {
			Thread.currentThread().setContextClassLoader(originalLoader);
		}
	}
	};
	serviceMethods.put(method.toString(),method);
	}

	{
	ServiceMethod method = new ServiceMethod() {
	public String toString(){
		return getMethodKey("handleMessages", 2);
	}
	public java.lang.Object invoke(MrSoaRequest request, java.lang.Object... args) throws Throwable {
		Object result = null;
		logServiceCall(logId, request, args);
		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(SyncServiceStub.class.getClassLoader());
			// The list is passed raw together with the message buffer; the call returns nothing.
			service.handleMessages(((java.util.List)args[0]),((com.elralix.webcollector.message.IWebCollectorMessageBuffer)args[1]));
			if (log.isDebugEnabled()) {
				StringBuffer debugString = new StringBuffer();
				debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
				if (result != null)
					debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
				log.debug(debugString);
			}
			return result;
		}
		finally {
			Thread.currentThread().setContextClassLoader(originalLoader);
		}
	}
	};
	serviceMethods.put(method.toString(),method);
	}

	{
	ServiceMethod method = new ServiceMethod() {
	public String toString(){
		return getMethodKey("handleSyncRequest", 1);
	}
	public java.lang.Object invoke(MrSoaRequest request, java.lang.Object... args) throws Throwable {
		Object result = null;
		logServiceCall(logId, request, args);
		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(SyncServiceStub.class.getClassLoader());
			// The argument must be an instance of the nested type HttpRequest inside SyncRequest.
			result = service.handleSyncRequest(((com.elralix.webcollector.message.handler.SyncRequest.HttpRequest)args[0]));
			if (log.isDebugEnabled()) {
				StringBuffer debugString = new StringBuffer();
				debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
				if(result == null)
					debugString.append("\n<  RETURN < [null]");
				else
					debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
				log.debug(debugString);
			}
			return result;
		}
		finally {
			Thread.currentThread().setContextClassLoader(originalLoader);
		}
	}
	};
	serviceMethods.put(method.toString(),method);
	}

	// Builds a multi-line trace of the caller, destination, method and each argument's class and
	// text, only when debug logging is on.
	private void logServiceCall(long logId, MrSoaRequest request, Object[] args) throws Throwable {
		if (log.isDebugEnabled()) {
			try {
				StringBuffer debugString = new StringBuffer();
				String from = "[unknown]";
				// A null or empty sender is shown as [unknown].
				if (request.from != null && !request.from.isEmpty())
					from = request.from;
				debugString.append("\n>>>>>>>>>>> Service method call (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")\n");
				debugString.append(">  FROM     > " + from + "\n");
				debugString.append(">        TO     > " + request.destination + "[" + request.methodName + "]\n");
				for (int i = 0; i < args.length; i++) {
					if (args[i] == null)
						debugString.append(">       ARG     > [null]\n");
					else
						debugString.append(">       ARG     > [" + args[i].getClass().getName() + "] " + args[i].toString() + "\n");
				}
				// Drops the final newline; with two arguments the text ends with the second ARG
				// line and no trailing break.
				log.debug(debugString.substring(0,debugString.length() - 1));
			}
			catch(Throwable e) {
				// Any failure while formatting, such as an argument's toString throwing, becomes
				// an AdaptorException that is logged and rethrown, so the service is not called.
				Exception exception = new AdaptorException("Logging exception in '" + request.methodName + "' in service 'SyncService'");
				log.error(exception.getMessage(), exception);
				throw exception;
			}
		}
	}

	// volatile so the unlocked check in waitForLoad sees the value set under the monitor; once
	// true, calls skip the monitor until stop clears it.
	private volatile boolean skipOnstartCheck = false;

	// Blocks until run's finally block has set onstartThreadFinished; the while loop guards
	// against spurious wakeups.
	private void waitForLoad(){
		if (!skipOnstartCheck){
				synchronized (onstartThreadFinishedMonitor){
						while (!onstartThreadFinished){
								// An interrupt also ends the wait. It is logged and kept, and
								// skipOnstartCheck stays unset.
								try {  onstartThreadFinishedMonitor.wait(); }
								catch (InterruptedException e) { log.error(e); Thread.currentThread().interrupt(); return; }
							}
						// Set only after a wait that ended normally, so later calls take the fast
						// path.
						skipOnstartCheck = true;
					}

			}
	}

	// Entry point for every bus call to this service; it waits for loading, then handles either an
	// internal call or a mapped service method.
	public Object invokeMethod(MrSoaRequest request, Object[] args) throws Throwable {
		// Millisecond time plus a random long, wrapping on overflow; it only tags the trace lines
		// of one call.
		long logId = System.currentTimeMillis() + rand.nextLong();

		waitForLoad();

		// Pushes a row for this service onto the request's call stack; the finally block removes
		// the last row, so the stack is back to its earlier size whether the call returns or
		// throws.
		if (request.callStack == null)
			request.callStack = new ArrayList();
		request.callStack.add(new ServiceCallStackRow(myEndpoint,request.methodName,SyncServiceStub.class.getClassLoader()));
		CallStackSetter.setCallStack(request.callStack);
		try {
			// Internal calls are answered by the stub itself; getInterfaceNames is the only one it
			// handles and it returns a new list holding ISyncService.
			if (request.isInternalMethodCall) {
				if (log.isDebugEnabled())
					log.debug("]]]]]]]]]]] INTERNAL service method call: SyncService:" + request.methodName);
				if ("getInterfaceNames".equals(request.methodName)) {
					ArrayList<String> interfaces = new ArrayList<String>();
					interfaces.add("ISyncService");
					return interfaces;
				}
				else
					throw new MrSoaServiceMethodNotFoundException("SyncService", request.methodName);
			}
			else {
				// Looks up by name and argument count; for example, "sync" with four arguments
				// builds the same key as getMethodKey("sync", 4) and finds that entry.
				ServiceMethod method = serviceMethods.get(ServiceMethod.getMethodKey(request.methodName, args.length));
				if (method != null) {
					// The log id is stored on the shared entry just before invoke reads it through
					// this.logId.
					method.setLogId(logId);
					return method.invoke(request, args);
				}
			}
		}
		finally {
			request.callStack.remove(request.callStack.size() - 1);
		}
		// Reached only when no entry matched; the call stack row has already been removed by the
		// finally block.
		throw new MrSoaServiceMethodNotFoundException("SyncService", request.methodName + "(" + args.length + " args)");
	}
}
