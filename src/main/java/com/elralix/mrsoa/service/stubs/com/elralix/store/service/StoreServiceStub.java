/*
 * Publishes one IStoreService implementation as the bus service elralix-service/StoreService 1.0
 * and routes incoming requests to it. The constructor fills a table that maps a method name plus
 * argument count to a wrapper. Each wrapper casts the arguments, calls the service under this
 * class's class loader and logs the call at debug level. start() records and registers the
 * endpoint, then launches run() on its own thread. run() builds the service through a Spring
 * assembler plugin and calls its start hook. invokeMethod() and stop() both wait in waitForLoad()
 * until run() signals completion through a shared monitor, and stop() then deregisters everything
 * and drops the service so a later start() builds it again.
 */
package com.elralix.mrsoa.service.stubs.com.elralix.store.service;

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
import com.elralix.store.domain.CreditCardInfo;
import com.elralix.store.domain.Receipt;
import com.elralix.store.service.IStoreService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Serves as both the load thread's body through run() and the bus-facing service through
 * invokeMethod(), with start() and stop() driving the lifecycle between them.
 */
public class StoreServiceStub implements Runnable, IMrSoaService {
	/**
	 * One logger shared by the stub and every table entry; each debug block checks
	 * isDebugEnabled() first, so message strings are built only when debug logging is on.
	 */
	private static Log log = LogFactory.getLog(StoreServiceStub.class);

	/**
	 * Assigned only by run() from the plugin and set to null by stop(); every table entry calls
	 * through it, so it has no value before the load thread assigns it or after a stop.
	 */
	private IStoreService service;
	/**
	 * Keeps start() from launching a second load thread; stop() clears it so the next start()
	 * launches a new one.
	 */
	private boolean onstartThreadStarted = false;
	/**
	 * Set in run()'s finally block and read only while holding onstartThreadFinishedMonitor;
	 * waitForLoad() loops on it, and stop() clears it for the next start cycle.
	 */
	private boolean onstartThreadFinished = false;
	/**
	 * Lock and wait/notify object for the two load-completion flags, shared by run(),
	 * waitForLoad() and stop(). run() takes only this lock and never the stub's own, so it can
	 * signal completion while a synchronized stop() is waiting.
	 */
	private Object onstartThreadFinishedMonitor = new Object();
	/**
	 * Lifecycle flags that start() and stop() always flip together; the initial not-started,
	 * stopped state makes stop() return at once if start() never ran.
	 */
	private boolean started = false;
	private boolean stopped = true;
	/**
	 * The thread that runs run(); created by start() once per start cycle.
	 */
	private Thread loadThread;
	/**
	 * Endpoints this stub has registered; start() appends its endpoint, and stop() deregisters
	 * every entry and then clears the list.
	 */
	private ArrayList<ServiceEndpoint> localServices = new ArrayList<ServiceEndpoint>();
	/**
	 * Endpoint for elralix-service/StoreService at the current version; every call-stack row that
	 * invokeMethod() pushes names it. It is null until the first start() and stop() does not clear
	 * it.
	 */
	private ServiceEndpoint myEndpoint;
	/**
	 * Handed out by getOnStopDependencies(); no code in this class adds to it, so it stays empty
	 * unless a caller changes the returned list.
	 */
	private List<ServiceEndpoint> onStopProxyDependencies = new ArrayList<ServiceEndpoint>();
	/**
	 * Dispatch table keyed by getMethodKey(name, argument count); filled only in the constructor
	 * and only read after that, by invokeMethod(). A second entry with the same name and count
	 * would replace the first, because HashMap.put overwrites.
	 */
	private Map<String, ServiceMethod> serviceMethods = new HashMap<String, ServiceMethod>();
	/**
	 * Interface names for this service; start() builds it before it launches the load thread,
	 * because run() passes it to the plugin factory.
	 */
	private List<String> interfaces;
	/**
	 * Set to "1.0" by start() and passed to the plugin factory by run(); the endpoint built in
	 * start() uses it too.
	 */
	String version = null;
	/**
	 * Supplies the random part of each request's log id in invokeMethod().
	 */
	private Random rand = new Random();

	 /**
	  * Fills the dispatch table. Each anonymous ServiceMethod reports its key through toString(),
	  * and that same string is the map key. invokeMethod() must therefore build its lookup key
	  * from the same name and count, or the entry is never found.
	  */
	 public StoreServiceStub() {
		ServiceMethod method;
		
		// Entry for the service's own start hook, open to remote callers. Calling it runs
		// service.start() again and leaves the stub's started, stopped and load flags untouched.
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Key for start with zero arguments; a request naming start with any other count
				// builds a different key and finds no entry.
				return getMethodKey("start", 0);
			}

			@SuppressWarnings("unused")
			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				// Writes the incoming-call debug entry before the service runs. If building that
				// text throws, the call fails here and the service is never reached.
				logServiceCall(logId, request, args);
				
				// Saved so the finally block can give the request thread back its own loader
				// whether the service call returns or throws.
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					// Lets code inside the service that looks up the context loader resolve
					// classes and resources from this stub's loader instead of the bus thread's
					// loader.
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// Called only for its effect. result stays null, so invoke returns null and
					// the debug block below adds no RETURN line.
					service.start();
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						log.debug(debugString);
					}

					return result;
				} finally {
					// Runs even when the service throws, so the exception reaches the caller with
					// the original loader back in place.
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);
				
		// Entry for the service's own stop hook. Unlike the stub's stop(), it deregisters nothing
		// and keeps the service reference, so table calls still reach the same service afterwards.
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Key for stop with zero arguments, separate from the stub's lifecycle stop(),
				// which the bus does not dispatch through this table.
				return getMethodKey("stop", 0);
			}

			@SuppressWarnings("unused")
			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// Any result from the stop hook is ignored; the caller always gets null back
					// from this entry.
					service.stop();
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						log.debug(debugString);
					}

					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);
				
		// First of the value-returning entries: the service's result is stored in result, logged,
		// and returned to the caller unchanged.
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Four-argument key; a purchaseItemViaCreditCard request carrying three or five
				// arguments finds no entry and gets the not-found exception.
				return getMethodKey("purchaseItemViaCreditCard", 4);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// The casts fix the argument order: args[0] an Integer, args[1] and args[2]
					// Strings, args[3] a CreditCardInfo. Any other type throws ClassCastException
					// out of invoke, after the loader is restored.
					result = service.purchaseItemViaCreditCard((Integer) args[0], (String) args[1], (String) args[2], (CreditCardInfo) args[3]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						// Value-returning entries log [null] explicitly, so a null result still
						// shows a RETURN line; the void-style entries print no RETURN line at all.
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// One-argument key; only the name and the count go into the key, never the
				// argument types.
				return getMethodKey("getDefaultPaymentInfo", 1);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// Only args[0] is read, and it must be an Integer.
					result = service.getDefaultPaymentInfo((Integer) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Two-argument key for auditReceipts.
				return getMethodKey("auditReceipts", 2);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// args[1] is cast to the raw List type, so the element types are not checked
					// here; a wrong element only fails where the service reads it.
					result = service.auditReceipts((Integer) args[0], (List) args[1]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// One-argument key for addReceipt; a request with two arguments builds a different
				// key and fails lookup.
				return getMethodKey("addReceipt", 1);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// The single argument must be a Receipt; whatever the service returns goes
					// back to the caller as is.
					result = service.addReceipt((Receipt) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Zero-argument key; a request that carries any argument at all builds a different
				// key.
				return getMethodKey("getAllActiveItems", 0);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// Takes no arguments, so the args array is only read by the debug logger.
					result = service.getAllActiveItems();
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Zero-argument key for getEntitlements; it is separate from getEntitlement, which
				// takes one argument.
				return getMethodKey("getEntitlements", 0);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// Returns the service's result unchanged; with debug on, its class name and
					// string form are logged.
					result = service.getEntitlements();
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// One-argument key; the name differs from getEntitlements only by the final s, and
				// that is enough to give a separate entry.
				return getMethodKey("getEntitlement", 1);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// args[0] must be a String here, while the item-based lookups below take an
					// Integer.
					result = service.getEntitlement((String) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Same count as getEntitlementsForItemRaw; only the name tells the two keys apart.
				return getMethodKey("getEntitlementsForItem", 1);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// args[0] must be an Integer.
					result = service.getEntitlementsForItem((Integer) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Separate entry from getEntitlementsForItem although both take one Integer,
				// because their names make different keys.
				return getMethodKey("getEntitlementsForItemRaw", 1);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// Passes the single Integer straight to the service's raw variant and returns
					// its result unchanged.
					result = service.getEntitlementsForItemRaw((Integer) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// One-argument key for getItemsForEntitlements.
				return getMethodKey("getItemsForEntitlements", 1);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// args[0] must be a String, unlike the Integer taken by
					// getEntitlementsForItem.
					result = service.getItemsForEntitlements((String) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// One-argument key for getCurrentEntitlementsForSubscriber.
				return getMethodKey("getCurrentEntitlementsForSubscriber", 1);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// args[0] must be an Integer.
					result = service.getCurrentEntitlementsForSubscriber((Integer) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Singular form: one Integer argument.
				return getMethodKey("getUnreservedEntitlementsForSubscriber", 1);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// Returns the service's result for one Integer; the plural entry below takes a
					// List instead.
					result = service.getUnreservedEntitlementsForSubscriber((Integer) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Plural form with the same count as the singular one; only the trailing s in the
				// name separates the two keys.
				return getMethodKey("getUnreservedEntitlementsForSubscribers", 1);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// args[0] is cast to the raw List type, so its elements are not checked here.
					result = service.getUnreservedEntitlementsForSubscribers((List) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Two-argument key for getSubscriberEntitlementConsumed.
				return getMethodKey("getSubscriberEntitlementConsumed", 2);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// Order is Integer then String; reserveSubscriberEntitlement and
					// consumeSubscriberEntitlement take the same two types in the reverse order.
					result = service.getSubscriberEntitlementConsumed((Integer) args[0], (String) args[1]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// One-argument key; this is not the same entry as getEntitlement, which has a
				// different name.
				return getMethodKey("getSubscriberEntitlement", 1);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// args[0] must be a String.
					result = service.getSubscriberEntitlement((String) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// One-argument key for addSubscriberEntitlements; the Batch variant has its own
				// entry below.
				return getMethodKey("addSubscriberEntitlements", 1);
			}

			@SuppressWarnings("unused")
			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// Result not captured: the caller gets null, and with debug on the return line
					// carries only the thread and log id.
					service.addSubscriberEntitlements((List) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						log.debug(debugString);
					}

					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Separate key from addSubscriberEntitlements because the name differs, even
				// though both take one List.
				return getMethodKey("addSubscriberEntitlementsBatch", 1);
			}

			@SuppressWarnings("unused")
			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// The raw List is passed through unchecked; the caller gets null back.
					service.addSubscriberEntitlementsBatch((List) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						log.debug(debugString);
					}

					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// One-argument key for getExpiredEntitlementsForSubscriber.
				return getMethodKey("getExpiredEntitlementsForSubscriber", 1);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// args[0] must be an Integer; the service's result goes back unchanged.
					result = service.getExpiredEntitlementsForSubscriber((Integer) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Singular removal by one argument; removeSubscriberEntitlements further down also
				// takes one Integer but has its own key.
				return getMethodKey("removeSubscriberEntitlement", 1);
			}

			@SuppressWarnings("unused")
			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// args[0] must be an Integer; the caller gets null back whatever the service
					// does.
					service.removeSubscriberEntitlement((Integer) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						log.debug(debugString);
					}

					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Two-argument key for reserveSubscriberEntitlement.
				return getMethodKey("reserveSubscriberEntitlement", 2);
			}

			@SuppressWarnings("unused")
			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// Order is String then Integer, the reverse of
					// getSubscriberEntitlementConsumed; arguments sent in the other order fail the
					// casts with ClassCastException.
					service.reserveSubscriberEntitlement((String) args[0], (Integer) args[1]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						log.debug(debugString);
					}

					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// One-argument key: unreserving takes only the String that reserving takes first.
				return getMethodKey("unreserveSubscriberEntitlement", 1);
			}

			@SuppressWarnings("unused")
			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// args[0] must be a String; the caller gets null back.
					service.unreserveSubscriberEntitlement((String) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						log.debug(debugString);
					}

					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Two-argument key for consumeSubscriberEntitlement.
				return getMethodKey("consumeSubscriberEntitlement", 2);
			}

			@SuppressWarnings("unused")
			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// Same String-then-Integer order as reserveSubscriberEntitlement; the caller
					// gets null back.
					service.consumeSubscriberEntitlement((String) args[0], (Integer) args[1]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						log.debug(debugString);
					}

					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// One-argument key for restoreSubscriberEntitlement.
				return getMethodKey("restoreSubscriberEntitlement", 1);
			}

			@SuppressWarnings("unused")
			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// args[0] must be a String; nothing is returned to the caller but null.
					service.restoreSubscriberEntitlement((String) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						log.debug(debugString);
					}

					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// One-argument key; lookup by Integer id, while the Uuid entries below take a
				// String.
				return getMethodKey("getItemById", 1);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// args[0] must be an Integer; a numeric String is not converted and fails the
					// cast.
					result = service.getItemById((Integer) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// One-argument key for getItemByUuid.
				return getMethodKey("getItemByUuid", 1);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// args[0] must be a String.
					result = service.getItemByUuid((String) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Separate key from getItemByUuid because of the name, even though both take one
				// String.
				return getMethodKey("getItemByUuidRaw", 1);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// Passes the String straight to the service's raw variant and returns its
					// result unchanged.
					result = service.getItemByUuidRaw((String) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Plural removal; it differs from removeSubscriberEntitlement only by name, which
				// is enough for a separate key.
				return getMethodKey("removeSubscriberEntitlements", 1);
			}

			@SuppressWarnings("unused")
			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// args[0] must be an Integer; the caller gets null back.
					service.removeSubscriberEntitlements((Integer) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						log.debug(debugString);
					}

					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Two-argument key for expireSubscriberEntitlements.
				return getMethodKey("expireSubscriberEntitlements", 2);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// args[1] must be a boxed Boolean; a String such as "true" fails the cast
					// instead of being parsed.
					result = service.expireSubscriberEntitlements((Integer) args[0], (Boolean) args[1]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Two-argument key for changeExpirationOfSubscriberEntitlements.
				return getMethodKey("changeExpirationOfSubscriberEntitlements", 2);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// Both arguments must be Integers; the service's result goes back unchanged.
					result = service.changeExpirationOfSubscriberEntitlements((Integer) args[0], (Integer) args[1]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// One-argument key; the dated variant further down takes two arguments and so gets
				// a different key.
				return getMethodKey("getReceiptsBySubscriberId", 1);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// args[0] must be an Integer.
					result = service.getReceiptsBySubscriberId((Integer) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Three-argument key for updateSubscriptionPayment, the only three-argument entry
				// in the table.
				return getMethodKey("updateSubscriptionPayment", 3);
			}

			@SuppressWarnings("unused")
			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// Order is Integer, String, CreditCardInfo; the result is not captured, so the
					// caller gets null back.
					service.updateSubscriptionPayment((Integer) args[0], (String) args[1], (CreditCardInfo) args[2]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						log.debug(debugString);
					}

					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Two-argument key for cancelSubscription.
				return getMethodKey("cancelSubscription", 2);
			}

			@SuppressWarnings("unused")
			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// Order is Integer then String; the caller gets null back.
					service.cancelSubscription((Integer) args[0], (String) args[1]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						log.debug(debugString);
					}

					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		serviceMethods.put(method.toString(), method);
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Two-argument key, with the same count and types as getSubscriptionPaymentInfo;
				// only the names keep the two apart.
				return getMethodKey("getReceiptPaymentInfo", 2);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// Integer then String; the service's result goes back unchanged.
					result = service.getReceiptPaymentInfo((Integer) args[0], (String) args[1]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Two-argument key for getSubscriptionPaymentInfo.
				return getMethodKey("getSubscriptionPaymentInfo", 2);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// Integer then String, as in getReceiptPaymentInfo.
					result = service.getSubscriptionPaymentInfo((Integer) args[0], (String) args[1]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// One-argument key for getClientToken.
				return getMethodKey("getClientToken", 1);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// args[0] must be an Integer; the service's result, logged at debug level,
					// goes back unchanged.
					result = service.getClientToken((Integer) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Same count as purchaseItemViaCreditCard; only the distinct names keep the two
				// four-argument keys apart.
				return getMethodKey("purchaseItemViaNonce", 4);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// Order is Integer then three Strings; the last String takes the place that
					// holds a CreditCardInfo in the credit-card entry.
					result = service.purchaseItemViaNonce((Integer) args[0], (String) args[1], (String) args[2], (String) args[3]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// Two-argument key; the one-argument getReceiptsBySubscriberId has its own entry.
				return getMethodKey("getReceiptsBySubscriberIdFromDate", 2);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// args[1] must be a java.util.Date object; a number or a date string fails the
					// cast instead of being converted.
					result = service.getReceiptsBySubscriberIdFromDate((Integer) args[0], (Date) args[1]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
				
		method = new ServiceMethod() {
			@Override
			public String toString() {
				// One-argument key for getReceiptItemForReceiptId, the last entry put into the
				// table.
				return getMethodKey("getReceiptItemForReceiptId", 1);
			}

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);
				
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
					// args[0] must be an Integer; the service's result goes back unchanged.
					result = service.getReceiptItemForReceiptId((Integer) args[0]);
					
					// if debugging is turned on, log the return value (have to do it down here because of the finally statement running right after the return
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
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
	 * Body of the load thread that start() launches. It builds the service and runs its start
	 * hook, and on every exit path it marks loading finished so threads in waitForLoad() are
	 * released.
	 */
	public void run() {
		try {
			// Set on the load thread itself, so Spring context loading and the start hook resolve
			// classes through this stub's loader.
			Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());

			// Create the Plugin
			Map<String, String> pluginParms = new HashMap<String, String>();
			// Names the Spring bean that becomes the service.
			pluginParms.put("spring.bean.name", "storeService");
			// Classpath location of the context file that defines that bean, passed through
			// untouched to the plugin factory.
			pluginParms.put("spring.context.path", "classpath:storeservice@applicationContext.xml");
			IAssemblerPlugin plugin = null;

			try {
				// Reads interfaces and version, which start() assigns before it launches this
				// thread; Thread.start() makes those writes visible here.
				plugin = SpringAssemblerPluginFactory.getInstance("StoreService", "elralix-service", interfaces, version, pluginParms);
				// A null plugin ends the load with nothing logged: service keeps no value, and the
				// finally block below still signals completion.
				if (plugin == null)
					return;
				// The object from initService() is cast to IStoreService; any other type throws
				// ClassCastException, which the catch just below handles.
				service = (IStoreService) plugin.initService();
			} catch (Throwable t) {
				// Any failure while building the plugin or the service is logged and ends startup;
				// the start hook is not run, but waiters are still released.
				log.error("Error while creating Spring Assembler Plugin for service StoreService - service startup aborted", t);
				return;
			}

			// Marks this endpoint and loader as the current service on the load thread before the
			// start hook runs; the version here is the literal 1.0, not the version field.
			CallStackSetter.setCurrentService(new ServiceEndpoint("elralix-service", "StoreService", "1.0"), StoreServiceStub.class.getClassLoader());
	
			// Run the service's OnStart method
			try {
				
				// A throw from the start hook is only logged; loading still counts as finished,
				// and requests are then dispatched to the service.
				service.start();
					
			} catch (Throwable e) {
				log.error("Exception thrown in OnStart method start of service StoreService", e);
			}
			
			// At this point the service is considered loaded/started and ready to handle requests
		} catch (Throwable t) {
			// Catches anything the inner blocks let through, for example a failure in
			// setContextClassLoader or CallStackSetter.
			log.error("Error during service StoreService start: " + t.getMessage(), t);
		} finally {
			// Reached on every path, including the early returns above, so waitForLoad() is not
			// left blocked after a failed start.
			synchronized (onstartThreadFinishedMonitor) {
				onstartThreadFinished = true;
				// Wakes every thread waiting in waitForLoad(), whether request threads or a stop()
				// in progress.
				onstartThreadFinishedMonitor.notifyAll();
			}
		}
	}
		
	/**
	 * Synchronized on the stub, and a call while already started returns at once. It registers the
	 * endpoint and returns without waiting for the load thread, so requests can arrive while run()
	 * is still building the service; invokeMethod() holds them in waitForLoad().
	 */
	public synchronized void start() throws Exception {
		if (started)
			return;
				
		// Flags flip first, so a repeat start() returns early and stop() knows there is something
		// to undo.
		stopped = false;
		started = true;
		
		log.info("Starting service StoreService");
		// The caller's loader is saved here and put back at the end, after registration has run
		// under this stub's loader.
		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(StoreServiceStub.class.getClassLoader());
		
		// A new list on each start; run() and MrSoaServiceMonitor receive this same list object.
		interfaces = new ArrayList<String>();
		interfaces.add("IStoreService");
		version = "1.0";
		ServiceEndpoint serviceEndpoint = new ServiceEndpoint();
		serviceEndpoint.setNamespace("elralix-service");
		serviceEndpoint.setServiceName("StoreService");
		serviceEndpoint.setVersion(version);
		// Published before the load thread starts and before any registration; invokeMethod() uses
		// it for every call-stack row.
		myEndpoint = serviceEndpoint;	
		// Run the onstart method in its own thread (if the service isn't already loaded - ie, in the process of starting)
		if (!onstartThreadStarted) {
			// onstartThreadStarted is false after construction and after each stop(), so each
			// start cycle launches one load thread.
			loadThread = new Thread(this);
			// Non-daemon, so the JVM does not exit while the service is still loading.
			loadThread.setDaemon(false);
			loadThread.start();
			onstartThreadStarted = true;
		}
				
		// Appended, not replaced; stop() clears the list, so after each completed start it holds
		// this one endpoint.
		localServices.add(serviceEndpoint);
			
		// First of three registrations: the server monitor, then the local registry, then the
		// service monitor; stop() removes the endpoint from all three.
		MrSoaServerMonitor.getInstance().registerLocalService(serviceEndpoint);		
		// Registers this stub under the endpoint's string form; stop() deregisters it by the same
		// string.
		LocalServiceRegistry.registerService(serviceEndpoint.toString(), this);
		// The service monitor also receives the interface list built above.
		MrSoaServiceMonitor.getInstance().registerNewService(serviceEndpoint, interfaces);
		// Restores the caller's loader once registration is done.
		Thread.currentThread().setContextClassLoader(originalLoader);
		log.info("Service StoreService started");
	}
	
	/**
	 * Synchronized on the stub, and does nothing unless start() ran and no stop() has run since.
	 * It waits for the load thread before tearing down, then resets the load flags so the next
	 * start() runs a fresh load and new callers wait again.
	 */
	public synchronized void stop() throws Exception {
		if (stopped ||  !started)
			return;
		
		// Wait for the onstart method to finish running, if it hasn't already
		waitForLoad();
		
		// Reached only after waitForLoad() returns, so in the normal case run() has already
		// finished its start hook.
		log.info("Stopping service StoreService");
		
		stopped = true;
		started = false;
		// Cleared so the next start() launches a new load thread.
		onstartThreadStarted = false;
		// Both load flags are reset under the monitor, so callers in the next cycle wait until the
		// new run() sets onstartThreadFinished.
		synchronized (onstartThreadFinishedMonitor) {
			onstartThreadFinished = false;
			skipOnstartCheck = false;
		}

		// Removes each registered endpoint from the service monitor, the server monitor and the
		// local registry, the three places start() registered it.
		for (ServiceEndpoint localService : localServices) {			
			MrSoaServiceMonitor.getInstance().deregisterService(localService);
			MrSoaServerMonitor.getInstance().unregisterLocalService(localService);
			LocalServiceRegistry.deregisterService(localService.toString());
		}
		// Emptied so the next start() begins with only its own endpoint.
		localServices.clear();

		try {
			try {
				// Call the service's stop method
				service.stop();
			} catch (Throwable e) {
				// A throw from the service's stop hook is logged and teardown goes on, so the
				// reference is still dropped below.
				log.error("Exception thrown in OnStop method stop of service StoreService", e);
			}
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}

		// With the reference gone, the next start() has to build the service again through run().
		service = null;
		log.info("Service StoreService stopped");
	}
	
	/**
	 * Returns the list itself, not a copy, so a caller that changes it changes this stub's list.
	 */
	public synchronized List<ServiceEndpoint> getOnStopDependencies() {		
		return onStopProxyDependencies;
	}
	
	/**
	 * Read under the stub lock, so the value is the one left by the last completed start() or
	 * stop().
	 */
	public synchronized boolean isStarted() {
		return started;
	}
	
	/**
	 * Stays true from construction until the first start() and again after each stop().
	 */
	public synchronized boolean isStopped() {
		return stopped;
	}
	
	/**
	 * null before the first start(); stop() keeps the last value.
	 */
	public synchronized ServiceEndpoint getEndpoint() {
		return myEndpoint;
	}

	/**
	 * Builds one debug entry per request, only when debug logging is on: thread name, log id,
	 * sender, destination with method name, and each argument's class and value.
	 */
	private void logServiceCall(long logId, MrSoaRequest request, Object[] args) throws Throwable {
		if (log.isDebugEnabled()) {
			try {
				StringBuffer debugString = new StringBuffer();
				// Used whenever the request carries no sender, whether from is null or empty.
				String from = "[unknown]";
				if (!(request.from == null || request.from.isEmpty()))
					from = request.from;
				debugString.append("\n>>>>>>>>>>> Service method call (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")\n");
				debugString.append(">  FROM     > " + from + "\n");
				debugString.append(">        TO     > " + request.destination + "[" + request.methodName + "]\n");
				// For args {42, null} the loop adds two ARG lines: "[java.lang.Integer] 42" and
				// "[null]".
				for (int i=0; i < args.length; i++) {
					if (args[i] == null)
						debugString.append(">       ARG     > [null]\n");
					else
						debugString.append(">       ARG     > [" + args[i].getClass().getName() + "] " + args[i].toString() + "\n");
				}
				// Drops the trailing newline; the header line always ends with one, so the buffer
				// is never empty at this point.
				log.debug(debugString.substring(0, debugString.length() - 1));
			
			} catch (Throwable e) {
				// Any failure while building the text, such as an argument whose toString()
				// throws, becomes an AdaptorException naming the method. It is logged and thrown,
				// so the service method is never called.
				Exception exception = new AdaptorException("Logging exception in '" + request.methodName + "' in service 'StoreService'");
				log.error(exception.getMessage(), exception);
				throw exception;
			}
		}
	}
	
	/**
	 * Volatile, so request threads read it without taking the monitor. It is set inside
	 * waitForLoad() and cleared by stop() under the monitor.
	 */
	private volatile boolean skipOnstartCheck = false;
	/**
	 * Blocks until run() reports that loading has finished. After the first pass the flag is set
	 * and later callers skip the wait. An interrupt ends the wait early and is kept, and the flag
	 * stays unset, so later callers still wait.
	 */
	private void waitForLoad() {
		if (!skipOnstartCheck) {
			synchronized (onstartThreadFinishedMonitor) {
				// A loop, not a single wait, so a spurious wakeup sends the thread back to waiting
				// until the flag is really true.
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

	/**
	 * Entry point for each bus request. It waits for loading, pushes a call-stack row, then
	 * answers the one internal method or dispatches through the table, and pops the row on every
	 * exit path.
	 */
	public Object invokeMethod(MrSoaRequest request, Object[] args) throws Throwable {
		// Sum of the clock and a random long; the addition wraps on overflow, so the id may be
		// negative. It only pairs the call and return debug lines of one request.
		long logId = (System.currentTimeMillis() + rand.nextLong());

		// Wait for the service's start method to finish before handling the call
		waitForLoad();
		
		// A request without a stack gets one, so the push below and the pop in finally always have
		// a list.
		if (request.callStack == null)
			request.callStack = new ArrayList<ServiceCallStackRow>();
		// The row names this endpoint, the requested method and this stub's loader.
		request.callStack.add(new ServiceCallStackRow(myEndpoint, request.methodName, StoreServiceStub.class.getClassLoader()));
		// Publishes the stack, including the new row, through CallStackSetter before any service
		// code runs.
		CallStackSetter.setCallStack(request.callStack);
		
		try {
			// Internal calls bypass the dispatch table entirely.
			if (request.isInternalMethodCall) {
				if (log.isDebugEnabled())
					log.debug("]]]]]]]]]]] INTERNAL service method call: StoreService:" + request.methodName);
				// getInterfaceNames is the only internal method answered here.
				if ("getInterfaceNames".equals(request.methodName)) {
					// This local list hides the interfaces field, and a new list is built on every
					// call, so the caller never gets the field's list.
					ArrayList<String> interfaces = new ArrayList<String>();
					interfaces.add("IStoreService");
					return interfaces;
				} else {
					// Any other internal name fails at once; the finally block still pops the row.
					throw new MrSoaServiceMethodNotFoundException("StoreService", request.methodName);
				}
			} else {
				// The key is built the same way as each entry's toString(). For example,
				// addReceipt with one argument finds its entry, while addReceipt with two
				// arguments finds none and falls through to the exception at the end.
				ServiceMethod method = serviceMethods.get(ServiceMethod.getMethodKey(request.methodName, args.length));
				if (method != null) {
					// Stores the id on the entry object itself; invoke() reads it back as logId
					// for both debug lines.
					method.setLogId(logId);
					return method.invoke(request, args);
				}
			}
		} finally {
			// Removes the last row, the one pushed above, whether the call returned or threw.
			request.callStack.remove(request.callStack.size() - 1);
		}
		// Reached only when the table had no entry for that name and count. The message carries
		// the count, for example getItemById(2 args).
		throw new MrSoaServiceMethodNotFoundException("StoreService", request.methodName + "(" + args.length + " args)");	
	}
}
