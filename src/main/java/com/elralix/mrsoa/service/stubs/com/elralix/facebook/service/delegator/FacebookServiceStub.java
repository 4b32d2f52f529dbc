/*
 * Exposes an IFacebookService implementation as an MrSoa service. The constructor builds a table
 * of ServiceMethod handlers keyed by method name and argument count, and invokeMethod routes each
 * incoming MrSoaRequest to the matching handler, which casts the arguments and calls the service.
 * start() sets the endpoint and interface list, launches a thread that runs run(), and registers
 * the endpoint with the server monitor, the local registry and the global service monitor. run()
 * obtains the service from a Spring assembler plugin and calls its load() method. Both
 * invokeMethod and stop() first wait on a shared monitor until run() has finished, and stop()
 * undoes the registrations and resets the flags so start() can run again.
 */
package com.elralix.mrsoa.service.stubs.com.elralix.facebook.service.delegator;

import com.elralix.bus.plugin.IAssemblerPlugin;
import com.elralix.bus.plugin.SpringAssemblerPluginFactory;
import com.elralix.facebook.domain.FbPost;
import com.elralix.facebook.service.IFacebookService;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FacebookServiceStub implements Runnable, IMrSoaService {
	private static Log log = LogFactory.getLog(FacebookServiceStub.class);
	/**
	 * Assigned only by run() from the plugin and set to null by stop(). It stays null if run()
	 * aborts startup, and in that case each handler's call on it throws NullPointerException.
	 */
	private IFacebookService service;
	/**
	 * Keeps start() from launching a second load thread. stop() resets it, so the next start()
	 * launches a fresh one.
	 */
	private boolean onstartThreadStarted = false;
	/**
	 * Set in run()'s finally block whether or not startup succeeded. It is read and written only
	 * while holding onstartThreadFinishedMonitor.
	 */
	private boolean onstartThreadFinished = false;
	/**
	 * Lock and wait/notify object shared by run() and waitForLoad(). Because it is separate, run()
	 * can signal completion without taking the stub's own lock, which stop() holds while it waits.
	 */
	private Object onstartThreadFinishedMonitor = new Object();
	/**
	 * start() and stop() flip started and stopped together, so outside those methods exactly one
	 * of them is true. Both are read only under the stub's lock.
	 */
	private boolean started = false;
	private boolean stopped = true;
	private Thread loadThread;
	/**
	 * Endpoints registered by start(). stop() deregisters each one from all three registries and
	 * then clears the list.
	 */
	private ArrayList<ServiceEndpoint> localServices = new ArrayList<ServiceEndpoint>();
	private ServiceEndpoint myEndpoint;
	/**
	 * getOnStopDependencies returns this same list object, so callers see the stub's own list.
	 */
	private List<ServiceEndpoint> onStopProxyDependencies = new ArrayList<ServiceEndpoint>();
	/**
	 * Filled by the constructor and afterwards only read by invokeMethod. Keys come from
	 * ServiceMethod.getMethodKey(name, argCount).
	 */
	private Map<String, ServiceMethod> serviceMethods = new HashMap<String, ServiceMethod>();
	/**
	 * Built by start() before the load thread starts, because run() passes it to the plugin
	 * factory. Thread.start() makes that write visible to run().
	 */
	private List<String> interfaces;
	/**
	 * Assigned by start() before the load thread starts and read by run() when it requests the
	 * plugin.
	 */
	String version = null;
	
	/**
	 * Only feeds the random part of each call's log id.
	 */
	private Random rand = new Random();

	/**
	 * Creates a new instance of this service stub class and initializes all service methods
	 */
	public FacebookServiceStub() {
		// Each block below builds one anonymous handler, and its toString() gives the key it is
		// stored under. Two handlers with the same name and argument count would share a key, and
		// the later put would replace the earlier one.
		ServiceMethod method;
		
		// load
		method = new ServiceMethod() {
			// The key must be built the same way as the lookup in invokeMethod, which uses the
			// request's method name and args.length. A load request therefore has to carry zero
			// arguments.
			public String toString() { return getMethodKey("load", 0); }
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				// load() returns nothing, so result stays null and the handler returns null. The
				// debug block then logs only the return header, with no RETURN line.
				Object result = null;
				// logId is the inherited field that invokeMethod sets through setLogId just before
				// calling invoke.
				logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
                    // Service code runs with the stub's class loader as context loader. The
                    // finally block restores the caller's loader even when the service throws, and
                    // the exception still propagates to invokeMethod.
                    Thread.currentThread().setContextClassLoader(FacebookServiceStub.class.getClassLoader());
					service.load();
					if(log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if(result != null) {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						} 
						log.debug(debugString);
					}
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				
				return result;
			}
		};
		serviceMethods.put(method.toString(), method);
		
		// addFacebookUser
		method = new ServiceMethod() {
			public String toString() { return getMethodKey("addFacebookUser", 2); }
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
                    Thread.currentThread().setContextClassLoader(FacebookServiceStub.class.getClassLoader());
					// An argument of the wrong type fails here with ClassCastException before the
					// service is reached. A null argument passes the cast unchanged.
					result = service.addFacebookUser((String)args[0], (Boolean)args[1]);
					if(log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						// Unlike the void handlers, this handler logs a null return explicitly as
						// [null].
						if(result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						} 
						log.debug(debugString);
					}
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				
				return result;
			}
		};
		serviceMethods.put(method.toString(), method);
		
		// addWithAccessTokenAndId
		method = new ServiceMethod() {
			public String toString() { return getMethodKey("addWithAccessTokenAndId", 3); }
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
                    Thread.currentThread().setContextClassLoader(FacebookServiceStub.class.getClassLoader());
					// Void call keyed with count 3. The handler returns null to the caller
					// whatever the service did.
					service.addWithAccessTokenAndId((String)args[0], (String)args[1], (Boolean)args[2]);
					if(log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if(result != null) {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						} 
						log.debug(debugString);
					}
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				
				return result;
			}
		};
		serviceMethods.put(method.toString(), method);
		
		// getSubscriberInfoByAccessToken
		method = new ServiceMethod() {
			public String toString() { return getMethodKey("getSubscriberInfoByAccessToken", 1); }
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
                    Thread.currentThread().setContextClassLoader(FacebookServiceStub.class.getClassLoader());
					// Requires exactly one argument, and it must be a String or null.
					result = service.getSubscriberInfoByAccessToken((String)args[0]);
					if(log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if(result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						} 
						log.debug(debugString);
					}
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				
				return result;
			}
		};
		serviceMethods.put(method.toString(), method);
		
		// getFacebookUser
		method = new ServiceMethod() {
			public String toString() { return getMethodKey("getFacebookUser", 1); }
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
                    Thread.currentThread().setContextClassLoader(FacebookServiceStub.class.getClassLoader());
					// The service's result is passed back unchanged as the response value.
					result = service.getFacebookUser((String)args[0]);
					if(log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if(result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						} 
						log.debug(debugString);
					}
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				
				return result;
			}
		};
		serviceMethods.put(method.toString(), method);
		
		// removeFacebookUser
		method = new ServiceMethod() {
			public String toString() { return getMethodKey("removeFacebookUser", 1); }
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
                    Thread.currentThread().setContextClassLoader(FacebookServiceStub.class.getClassLoader());
					// Void call, so the caller always receives null from this handler.
					service.removeFacebookUser((String)args[0]);
					if(log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if(result != null) {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						} 
						log.debug(debugString);
					}
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				
				return result;
			}
		};
		serviceMethods.put(method.toString(), method);
		
		// getAccessToken
		method = new ServiceMethod() {
			public String toString() { return getMethodKey("getAccessToken", 1); }
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
                    Thread.currentThread().setContextClassLoader(FacebookServiceStub.class.getClassLoader());
					// Same single-String shape as getFacebookUser, but under its own key.
					result = service.getAccessToken((String)args[0]);
					if(log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if(result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						} 
						log.debug(debugString);
					}
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				
				return result;
			}
		};
		serviceMethods.put(method.toString(), method);
		
		// getFamily
		method = new ServiceMethod() {
			public String toString() { return getMethodKey("getFamily", 1); }
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
                    Thread.currentThread().setContextClassLoader(FacebookServiceStub.class.getClassLoader());
					// Result is returned as is. When debug is on, its runtime class name appears
					// in the log line.
					result = service.getFamily((String)args[0]);
					if(log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if(result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						} 
						log.debug(debugString);
					}
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				
				return result;
			}
		};
		serviceMethods.put(method.toString(), method);
		
		// getFriends
		method = new ServiceMethod() {
			public String toString() { return getMethodKey("getFriends", 1); }
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
                    Thread.currentThread().setContextClassLoader(FacebookServiceStub.class.getClassLoader());
					// The key getFriends with count 1 is the only way to reach this call.
					result = service.getFriends((String)args[0]);
					if(log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if(result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						} 
						log.debug(debugString);
					}
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				
				return result;
			}
		};
		serviceMethods.put(method.toString(), method);
		
		// publishToFeed
		method = new ServiceMethod() {
			public String toString() { return getMethodKey("publishToFeed", 3); }
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
                    Thread.currentThread().setContextClassLoader(FacebookServiceStub.class.getClassLoader());
					// The raw List cast checks only that the argument is a List. Element types are
					// not checked here.
					result = service.publishToFeed((String)args[0], (List)args[1], (FbPost)args[2]);
					if(log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if(result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						} 
						log.debug(debugString);
					}
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				
				return result;
			}
		};
		serviceMethods.put(method.toString(), method);
		
		// publishToFeedWithMessages
		method = new ServiceMethod() {
			public String toString() { return getMethodKey("publishToFeedWithMessages", 4); }
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
                    Thread.currentThread().setContextClassLoader(FacebookServiceStub.class.getClassLoader());
					// Four arguments, two of them Lists cast without element checks. A request
					// with three arguments reaches publishToFeed instead, because the key includes
					// the count.
					result = service.publishToFeedWithMessages((String)args[0], (List)args[1], (FbPost)args[2], (List)args[3]);
					if(log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if(result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						} 
						log.debug(debugString);
					}
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				
				return result;
			}
		};
		serviceMethods.put(method.toString(), method);
		
		// handleDeauthorize
		method = new ServiceMethod() {
			public String toString() { return getMethodKey("handleDeauthorize", 1); }
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
                    Thread.currentThread().setContextClassLoader(FacebookServiceStub.class.getClassLoader());
					// The HttpRequest object from the request arguments is handed to the service
					// directly.
					result = service.handleDeauthorize((HttpRequest)args[0]);
					if(log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if(result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						} 
						log.debug(debugString);
					}
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				
				return result;
			}
		};
		serviceMethods.put(method.toString(), method);
		
		// handleFbPost
		method = new ServiceMethod() {
			public String toString() { return getMethodKey("handleFbPost", 2); }
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
                    Thread.currentThread().setContextClassLoader(FacebookServiceStub.class.getClassLoader());
					// Same HttpRequest-plus-String shape as handleGetPermissions and handleFbGet;
					// only the method name in the key tells them apart.
					result = service.handleFbPost((HttpRequest)args[0], (String)args[1]);
					if(log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if(result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						} 
						log.debug(debugString);
					}
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				
				return result;
			}
		};
		serviceMethods.put(method.toString(), method);
		
		// handleGetPermissions
		method = new ServiceMethod() {
			public String toString() { return getMethodKey("handleGetPermissions", 2); }
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
                    Thread.currentThread().setContextClassLoader(FacebookServiceStub.class.getClassLoader());
					result = service.handleGetPermissions((HttpRequest)args[0], (String)args[1]);
					if(log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if(result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						} 
						log.debug(debugString);
					}
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				
				return result;
			}
		};
		serviceMethods.put(method.toString(), method);
		
		// handleFbGet
		method = new ServiceMethod() {
			public String toString() { return getMethodKey("handleFbGet", 2); }
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
                    Thread.currentThread().setContextClassLoader(FacebookServiceStub.class.getClassLoader());
					result = service.handleFbGet((HttpRequest)args[0], (String)args[1]);
					if(log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if(result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						} 
						log.debug(debugString);
					}
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				
				return result;
			}
		};
		serviceMethods.put(method.toString(), method);
		
		// registerCallback
		method = new ServiceMethod() {
			public String toString() { return getMethodKey("registerCallback", 2); }
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
                    Thread.currentThread().setContextClassLoader(FacebookServiceStub.class.getClassLoader());
					// The ServiceEndpoint argument is handed to the service as is, together with
					// the String in the second position.
					result = service.registerCallback((ServiceEndpoint)args[0], (String)args[1]);
					if(log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if(result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						} 
						log.debug(debugString);
					}
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				
				return result;
			}
		};
		serviceMethods.put(method.toString(), method);
		
		// unregisterCallback
		method = new ServiceMethod() {
			public String toString() { return getMethodKey("unregisterCallback", 1); }
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
                    Thread.currentThread().setContextClassLoader(FacebookServiceStub.class.getClassLoader());
					// Takes only the endpoint, so the key uses count 1, while registerCallback
					// uses count 2.
					result = service.unregisterCallback((ServiceEndpoint)args[0]);
					if(log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if(result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						} 
						log.debug(debugString);
					}
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				
				return result;
			}
		};
		serviceMethods.put(method.toString(), method);
		
		// getPostLimit
		method = new ServiceMethod() {
			// Zero-argument key, so a getPostLimit request that carries any arguments gets
			// MrSoaServiceMethodNotFoundException from invokeMethod.
			public String toString() { return getMethodKey("getPostLimit", 0); }
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
                    Thread.currentThread().setContextClassLoader(FacebookServiceStub.class.getClassLoader());
					result = service.getPostLimit();
					if(log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if(result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						} 
						log.debug(debugString);
					}
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
				
				return result;
			}
		};
		serviceMethods.put(method.toString(), method);
		
	}

	/**
	 * Runs once per start() on the load thread. It sets the thread's context loader, asks
	 * SpringAssemblerPluginFactory for a plugin, gets the service from initService(), records the
	 * current endpoint and calls load(). Every path, including failures, ends in the finally
	 * block, which releases callers blocked in waitForLoad.
	 */
	public void run() {
		try {
            // Not restored, because this thread exists only to run this method.
            Thread.currentThread().setContextClassLoader(FacebookServiceStub.class.getClassLoader());
			Map<String,String> pluginParms = new HashMap<String,String>();
			// These two parameters name the Spring bean to use and the classpath location of its
			// context file.
			pluginParms.put("spring.bean.name", "facebookServiceProxy");
			pluginParms.put("spring.context.path", "classpath:facebookservice@applicationContext.xml");
			IAssemblerPlugin plugin = null;
			try {
				// Uses the interfaces list and version that start() set before launching this
				// thread.
				plugin = SpringAssemblerPluginFactory.getInstance("FacebookService",
						"elralix-service", interfaces,
						this.version, pluginParms);
				// Returning here, or in the catch below, leaves service unassigned; finally still
				// sets onstartThreadFinished.
				if (plugin == null) {
					return;
				}
				// initService() returns an Object, so the cast fails with ClassCastException if
				// the bean is not an IFacebookService. That failure lands in the catch below and
				// aborts startup.
				service = (IFacebookService) plugin.initService();
			} catch(Throwable t) {
				log.error("Error while creating Spring Assembler Plugin for service FacebookService - service startup aborted", t);
				return;
			}

			// Records the service endpoint for this thread through CallStackSetter before load()
			// runs. The version here is the literal 2.0, matching the one start() assigns.
			CallStackSetter.setCurrentService(new ServiceEndpoint("elralix-service", "FacebookService", "2.0"),FacebookServiceStub.class.getClassLoader());
			
			try {
				// A failure in load() is logged but not rethrown. The service stays assigned, and
				// requests are still served once the flag in the finally block is set.
				service.load();
			} catch (Throwable e) {
				log.error("Exception thrown in OnStart method load of service FacebookService", e);
			}
		} catch(Throwable t) {
			log.error("Error during service FacebookService start: " + t.getMessage(), t);
		} finally {
			synchronized (onstartThreadFinishedMonitor) {
				// notifyAll wakes every waiter, not just one, because stop() and any number of
				// invokeMethod calls may be blocked in waitForLoad at the same time.
				onstartThreadFinished = true;
				onstartThreadFinishedMonitor.notifyAll();
			}
		}
	}

	/**
	 * Starts up the service and launches a thread that injects spring dependencies
	 * and then executes the service's onStart method. 
	 */
	public synchronized void start() throws Exception {
		// A second start() while running returns at once, so the registrations below happen once
		// per start/stop cycle.
		if(started) return;
		stopped = false;
		started = true;
		log.info("Starting service FacebookService");
        // This changes the context loader of the calling thread and restores it after the
        // registrations.
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(FacebookServiceStub.class.getClassLoader());
		
		// A new list is created on every start(), so the list an earlier start passed to the
		// monitor is left as it was.
		interfaces = new ArrayList<String>();
		interfaces.add("IFacebookService");
		
		version = "2.0";

		ServiceEndpoint serviceEndpoint = new ServiceEndpoint();
	    serviceEndpoint.setNamespace("elralix-service");
	    serviceEndpoint.setServiceName("FacebookService");
	    serviceEndpoint.setVersion(version);
	    // myEndpoint is the endpoint that invokeMethod pushes onto each request's call stack.
	    this.myEndpoint = serviceEndpoint;
		
		// After a stop() this flag is false again, so each start cycle gets a new load thread and
		// a fresh run().
		if (!onstartThreadStarted) {
			loadThread = new Thread(this);
			// Non-daemon, so the JVM does not exit while load() is still running.
			loadThread.setDaemon(false);
			loadThread.start();
			onstartThreadStarted = true;
		}
			
		// Add it to our list of locally managed services
		localServices.add(serviceEndpoint);
		
		// Register the service with the local service mrSoaservice monitor
		MrSoaServerMonitor.getInstance().registerLocalService(serviceEndpoint);
		
		// Register service in local service registry
		LocalServiceRegistry.registerService(serviceEndpoint.toString(), this);
		
		// Register service with the global service monitor
		MrSoaServiceMonitor.getInstance().registerNewService(serviceEndpoint, interfaces);
		// The endpoint is registered right after the thread is launched, without waiting for
		// load(). Requests that arrive in the meantime block in waitForLoad inside invokeMethod.
		Thread.currentThread().setContextClassLoader(originalLoader);

		log.info("Service FacebookService started");
	}
	
	/**
	 * Stops the service after waiting for its onStart method to finish and deregisters
	 * all locally managed services. The service stub will be marked as stopped at this
	 * point. In order to reload this service, a call to start must be made.
	 */
	public synchronized void stop() throws Exception {
		// Returns at once when the service is already stopped or was never started.
		if(stopped || !started) return;
        
        // This can block for as long as load() runs.
        waitForLoad();
		
		log.info("Stopping service FacebookService");
		stopped = true;
		started = false;
		// These flags are cleared under the monitor so the next start() launches a new load thread
		// and waitForLoad blocks again until that thread finishes.
		onstartThreadStarted = false;
		synchronized (onstartThreadFinishedMonitor) {
			onstartThreadFinished = false;
			skipOnstartCheck = false;
		}
		
		// Each endpoint is removed from the global monitor, the server monitor and the local
		// registry, the same three places start() registered it.
		for(ServiceEndpoint localService : localServices) {
			MrSoaServiceMonitor.getInstance().deregisterService(localService);
			MrSoaServerMonitor.getInstance().unregisterLocalService(localService);
			LocalServiceRegistry.deregisterService(localService.toString());
		}
		localServices.clear();

		// After this, only a new run() assigns the service again.
		service = null;
		
		log.info("Service FacebookService stopped");
	}

	public synchronized List<ServiceEndpoint> getOnStopDependencies() {
		return onStopProxyDependencies;
	}
	
	/**
	 * Returns true if this service was started
	 */
	public synchronized boolean isStarted() {
		return started;
	}
	
	/**
	 * Returns true if this service was stopped
	 */
	public synchronized boolean isStopped() {
		return stopped;
	}
	
	/**
	 * Null until the first start(); stop() leaves it set.
	 */
	public synchronized ServiceEndpoint getEndpoint() {
		return myEndpoint;
	}
	
	/**
	 * Builds one debug entry per call that lists the caller, the destination and method, and each
	 * argument with its runtime class. It does nothing unless debug logging is on. A null or empty
	 * request.from is shown as [unknown].
	 */
	private void logServiceCall(long logId, MrSoaRequest request, Object[] args) throws Throwable {
		if(log.isDebugEnabled()) {
			try {
				StringBuffer debugString = new StringBuffer();
				String from = "[unknown]";
				if(request.from != null && !request.from.isEmpty()) {
					from = request.from;
				}
				
				debugString.append("\n>>>>>>>>>>> Service method call (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")\n");
				debugString.append(">  FROM     > " + from + "\n");
				debugString.append(">        TO     > " + request.destination + "[" + request.methodName + "]\n");
				// For the arguments ("abc", true), this adds two ARG lines: [java.lang.String] abc
				// and [java.lang.Boolean] true.
				for(int i=0; i<args.length; i++) {
					if(args[i] == null) {
						debugString.append(">       ARG     > [null]\n");
					} else {
						debugString.append(">       ARG     > [" + args[i].getClass().getName() + "] " + args[i].toString() + "\n");
					}
				}
				
				// Drops the newline left at the end by the last appended line.
				log.debug(debugString.substring(0, debugString.length()-1));
			} catch(Throwable e) {
				// Any failure while building the entry, such as an argument whose toString()
				// throws, is logged and rethrown as AdaptorException. The handler then fails
				// before the service is called.
				Exception exception = new AdaptorException("Logging exception in '" + request.methodName + "' in service 'FacebookService'");
				log.error(exception.getMessage(), exception);	
				throw exception;
			}
		}
	}
    
    /**
     * Once true, later calls skip the monitor entirely. stop() resets it.
     */
    private volatile boolean skipOnstartCheck = false;
    
    /**
     * Blocks the caller until run() has finished load(). It waits in a loop, and an interrupt is
     * logged, kept and ends the wait early. Only a finished wait marks the check as done.
     */
    private void waitForLoad() {
        if(!skipOnstartCheck) {
            synchronized (onstartThreadFinishedMonitor) {
                // The loop re-checks the flag after each wake-up, so a wake-up that arrives before
                // run() has set it goes back to waiting.
                while(!onstartThreadFinished) {
                    try {
                        onstartThreadFinishedMonitor.wait();
                    } catch (InterruptedException e) {
                        log.error(e);
                        // Catching InterruptedException cleared the thread's interrupt flag, so it
                        // is set again here for the caller to see.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                skipOnstartCheck = true;
            }
        }
    }
	
	/**
	 * Dispatches one request. It waits for load, pushes this service's row onto the request's call
	 * stack, answers internal calls, and then finds a handler by name and argument count. The
	 * pushed row is removed on every exit path.
	 */
	public Object invokeMethod(MrSoaRequest request, Object[] args) throws Throwable {
        // A correlation id used only for this call's debug lines. The long addition can wrap
        // around and give a negative number, which only changes the printed id.
        long logId = System.currentTimeMillis() + rand.nextLong();
        
        waitForLoad();

        // Add my endpoint to the call stack
        if (request.callStack == null) {
            request.callStack = new ArrayList<ServiceCallStackRow>();
        }
        // The row records this endpoint, the method name and the stub's class loader.
        request.callStack.add(new ServiceCallStackRow(myEndpoint, request.methodName, FacebookServiceStub.class.getClassLoader()));
        // Set the stack on the current thread
        CallStackSetter.setCallStack(request.callStack);
        try {
    		if(request.isInternalMethodCall) {
    			if(log.isDebugEnabled())
    				log.debug("]]]]]]]]]]] INTERNAL service method call: FacebookService:" + request.methodName);
    			
    			// getInterfaceNames is the only internal method. Any other internal name throws
    			// MrSoaServiceMethodNotFoundException carrying just the method name.
    			if("getInterfaceNames".equals(request.methodName)) { 
    	    		ArrayList<String> interfaces = new ArrayList<String>();
    	    		interfaces.add("IFacebookService");
    	    		return interfaces;
    			} else {
    				throw new MrSoaServiceMethodNotFoundException("FacebookService", request.methodName);
    			}
    		}
    		
    		// For example, getFriends with one argument finds its handler. getFriends with two
    		// arguments finds none and falls through to the exception at the end, reported as
    		// getFriends(2 args).
    		ServiceMethod method = serviceMethods.get(ServiceMethod.getMethodKey(request.methodName, args.length));
    		if(method != null) {
                // setLogId stores the id on the handler object, and invoke then reads it through
                // logId.
                method.setLogId(logId);
    			return method.invoke(request, args);
    		} 
        } finally {
            // Pops the row pushed above whether the handler returned, threw or was not found. The
            // request's stack ends as it arrived, apart from a list that may have been created for
            // it.
            request.callStack.remove(request.callStack.size()-1);
        }
        
		throw new MrSoaServiceMethodNotFoundException("FacebookService", 
				request.methodName + "(" + args.length + " args)");
	}
}
