/*
 * Exposes an IStoreService implementation as an inbound IMrSoaService, dispatching each request by
 * method name and argument count to a handler object built in the constructor. start() registers
 * one endpoint with the server monitor, the service monitor and the local registry, then launches
 * a non-daemon thread whose run() obtains the implementation from a Spring assembler plugin.
 * invokeMethod and stop() block in waitForLoad until run() has ended; run() signals this through a
 * dedicated monitor object and the onstartThreadFinished flag. Handlers cast the positional
 * arguments, call the implementation with this class's loader as the thread context loader, and
 * debug-log arguments and results. stop() deregisters the endpoint and drops the implementation,
 * so a later start() loads it again.
 */
package com.elralix.mrsoa.service.stubs.com.elralix.store.service;

import com.elralix.bus.plugin.IAssemblerPlugin;
import com.elralix.bus.plugin.SpringAssemblerPluginFactory;
import com.elralix.mrsoa.monitor.MrSoaServerMonitor;
import com.elralix.mrsoa.monitor.MrSoaServiceMonitor;
import com.elralix.mrsoa.net.inbound.IMrSoaService;
import com.elralix.mrsoa.net.inbound.LocalServiceRegistry;
import com.elralix.mrsoa.net.inbound.MrSoaRequest;
import com.elralix.mrsoa.service.CallStackSetter;
import com.elralix.mrsoa.service.ServiceCallStackRow;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMethod;
import com.elralix.store.service.IStoreService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * run() is the body of the load thread that start() creates with this instance. It never takes
 * this object's monitor, so it can finish and signal while start() or stop() hold that monitor.
 */
@SuppressWarnings({"unchecked", "rawtypes", "unused", "static-access"})
public class MockStoreServiceStub implements Runnable, IMrSoaService {
	// Static, so every instance logs under one category; the handlers and logServiceCall test
	// isDebugEnabled before building any trace strings.
	private static Log log = LogFactory.getLog(MockStoreServiceStub.class);
	// Written by the load thread in run() and set back to null by stop(). Handlers read it only
	// after invokeMethod has passed waitForLoad, whose hand-off on onstartThreadFinishedMonitor
	// makes run()'s assignment visible to the calling thread.
	private com.elralix.store.service.IStoreService service;
	// True from the moment start() launches the load thread until stop() clears it. start() checks
	// it so that one start cycle launches at most one load thread.
	private boolean onstartThreadStarted = false;
	// Guarded by onstartThreadFinishedMonitor. It is true once run() has ended.
	private boolean onstartThreadFinished = false;
	// Dedicated lock for the load hand-off, separate from this object's monitor, so that run() can
	// signal completion while stop() holds the instance lock and waits.
	private Object onstartThreadFinishedMonitor = new Object();
	// started and stopped are written together, under this object's monitor, in start() and
	// stop(), so each is the negation of the other; outside those methods they are read only
	// through the synchronized accessors.
	private boolean started = false;
	private boolean stopped = true;
	// Holds the most recent load thread; start() creates a fresh Thread on each cycle because a
	// Thread that has finished cannot be started again.
	private Thread loadThread;
	// Endpoints registered by start(); stop() deregisters every entry from the three registries
	// and then empties the list, so a restart begins with none.
	private ArrayList<ServiceEndpoint> localServices = new ArrayList<ServiceEndpoint>();
	// Endpoint of the most recent start(). invokeMethod records it in each call-stack row and
	// getEndpoint returns it; stop() leaves it in place.
	private ServiceEndpoint myEndpoint;
	// getOnStopDependencies returns this same list object, not a copy.
	private List<ServiceEndpoint> onStopProxyDependencies = new ArrayList<ServiceEndpoint>();
	// Filled once in the constructor and only read afterwards, keyed by
	// ServiceMethod.getMethodKey(name, argCount). The key is built only from a name and a count,
	// so two operations with the same name and count would share a key, and the later put would
	// replace the earlier handler.
	private Map<String,ServiceMethod> serviceMethods = new HashMap<String,ServiceMethod>();
	// Assigned in start() before the load thread is launched, because run() passes it to the
	// plugin factory; it holds the single name "IStoreService".
	private List<String> interfaces;
	// Package-private. start() sets it to "1.0", and it is used both for the endpoint and for the
	// plugin lookup in run().
	String version = null;
	// Supplies the random part of each call's log id; java.util.Random may be shared by concurrent
	// invokeMethod calls.
	private Random rand = new Random();

	// Builds one anonymous ServiceMethod per remote operation and stores each under its own
	// toString() key. Storing and lookup therefore use the same helper: invokeMethod rebuilds the
	// key from request.methodName and args.length. No implementation is needed here; handlers
	// touch service only when invoked.
	public MockStoreServiceStub() {

		// Reused for every handler; each put stores the current object before the variable is
		// reassigned, so the map keeps all of them.
		ServiceMethod method;

		// Pattern shared by the handlers below: log the call, switch the context loader, call
		// service, trace the return value, and restore the loader in finally.
		method = new ServiceMethod() {
			public String toString() {
				// Registered with an argument count of 0, the count invokeMethod passes for an
				// empty args array.
				return ServiceMethod.getMethodKey("getAllActiveItems", 0);
			}
			// logId is not declared in this class; it is the handler's field inherited from
			// ServiceMethod, which invokeMethod sets through setLogId just before calling invoke.
			// The same id tags both the call trace and the return trace.
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				// Runs before the loader switch and outside the try, so an AdaptorException from
				// logging propagates with the context loader untouched and the service never
				// called.
				logServiceCall(logId, request, args);

				// Saved so that the finally block can restore whatever loader the request thread
				// arrived with, even when the service throws.
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					// Code in the implementation that resolves classes or resources through the
					// thread context loader then uses the loader that loaded this stub, not the
					// caller's loader.
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// The return value is passed back as is; a null from the service is returned
					// as null.
					result = service.getAllActiveItems();
					// Guarding the whole block keeps the string building, including
					// result.toString(), off the normal path when debug logging is off.
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						// logId pairs this return line with the call line that logServiceCall
						// wrote; the thread name tells interleaved calls apart.
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						// For example, a null result adds "<  RETURN < [null]", while an ArrayList
						// result adds "[java.util.ArrayList] " followed by its toString().
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
						}
				        log.debug(debugString);
					}
					// Returning from inside the try still runs the finally, so the loader is
					// restored before the caller sees the value.
					return result;
				}
				finally {
					// Also runs when the service or the trace throws, so the exception reaches
					// invokeMethod with the request thread's own loader back in place.
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			}
		};
		// The key comes from this object's toString(), so changing the name or count there is
		// enough to change how invokeMethod finds the handler.
		serviceMethods.put(method.toString(), method);

		method = new ServiceMethod() {
			public String toString() {
				// Four positional arguments: Integer, String, String, String.
				return ServiceMethod.getMethodKey("purchaseItemViaNonce", 4);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// A wrong runtime type in any of the four slots raises ClassCastException
					// before the service runs; null values pass the casts unchanged.
					result = service.purchaseItemViaNonce((java.lang.Integer) args[0], (java.lang.String) args[1], (java.lang.String) args[2], (java.lang.String) args[3]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("addSubscriberEntitlements", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// The service method returns nothing, so result stays null and the caller
					// receives null. The argument is cast to a raw List, so its element types are
					// not checked here.
					service.addSubscriberEntitlements((java.util.List) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						// Empty because result is never assigned in this handler, so the debug
						// trace holds only the header line; the same shape repeats in every
						// handler whose service call returns nothing.
						if (result == null) {
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("getCurrentEntitlementsForSubscriber", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// The subscriber is identified by an Integer here, while
					// getSubscriberEntitlement below takes a String.
					result = service.getCurrentEntitlementsForSubscriber((java.lang.Integer) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				// String first, Integer second: the reverse of the
				// getSubscriberEntitlementConsumed handler below.
				return ServiceMethod.getMethodKey("consumeSubscriberEntitlement", 2);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// Arguments sent in the order of the neighbouring handler fail the casts with
					// ClassCastException before the service is reached.
					service.consumeSubscriberEntitlement((java.lang.String) args[0], (java.lang.Integer) args[1]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("getSubscriberEntitlementConsumed", 2);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// Integer first, String second; the result is returned as is.
					result = service.getSubscriberEntitlementConsumed((java.lang.Integer) args[0], (java.lang.String) args[1]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("restoreSubscriberEntitlement", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// Takes a single String and returns nothing, so the remote caller receives
					// null.
					service.restoreSubscriberEntitlement((java.lang.String) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("getReceiptItemForReceiptId", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// A single Integer argument; the service's return value is passed back as is.
					result = service.getReceiptItemForReceiptId((java.lang.Integer) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("getClientToken", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// A single Integer; a null result from the service reaches the caller as null.
					result = service.getClientToken((java.lang.Integer) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				// A remote operation named "start" forwarded to the wrapped implementation; it is
				// not this stub's own start(), which registers the endpoint.
				return ServiceMethod.getMethodKey("start", 0);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// Runs on the request thread with the stub's context loader, like every other
					// handler; the caller receives null.
					service.start();
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				// The remote "stop" likewise reaches only the implementation; this stub's stop(),
				// which deregisters the endpoint, is not called from here.
				return ServiceMethod.getMethodKey("stop", 0);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					service.stop();
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("purchaseItemViaCreditCard", 4);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// The fourth slot must be a CreditCardInfo or null; the first three follow the
					// Integer, String, String order of the nonce purchase handler.
					result = service.purchaseItemViaCreditCard((java.lang.Integer) args[0], (java.lang.String) args[1], (java.lang.String) args[2], (com.elralix.store.domain.CreditCardInfo) args[3]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("getDefaultPaymentInfo", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// A single Integer; returned as is.
					result = service.getDefaultPaymentInfo((java.lang.Integer) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("auditReceipts", 2);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// Integer then a raw List; the list's elements are not checked here.
					result = service.auditReceipts((java.lang.Integer) args[0], (java.util.List) args[1]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("addReceipt", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// The single argument must be a Receipt or null.
					result = service.addReceipt((com.elralix.store.domain.Receipt) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("updateSubscriptionPayment", 3);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// Integer, String, CreditCardInfo; the service returns nothing, so the caller
					// receives null.
					service.updateSubscriptionPayment((java.lang.Integer) args[0], (java.lang.String) args[1], (com.elralix.store.domain.CreditCardInfo) args[2]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("cancelSubscription", 2);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// Integer then String; nothing is returned, so the caller receives null.
					service.cancelSubscription((java.lang.Integer) args[0], (java.lang.String) args[1]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("getEntitlements", 0);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// Registered with count 0, so it is reached only through a request with an
					// empty args array.
					result = service.getEntitlements();
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("getEntitlement", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// A single String.
					result = service.getEntitlement((java.lang.String) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("getEntitlementsForItem", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// A single Integer.
					result = service.getEntitlementsForItem((java.lang.Integer) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("getEntitlementsForItemRaw", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// Same Integer shape as getEntitlementsForItem, but kept under its own key
					// because the name differs.
					result = service.getEntitlementsForItemRaw((java.lang.Integer) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("getItemsForEntitlements", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// A single String, passed straight through.
					result = service.getItemsForEntitlements((java.lang.String) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("getUnreservedEntitlementsForSubscriber", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// A single Integer.
					result = service.getUnreservedEntitlementsForSubscriber((java.lang.Integer) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("getUnreservedEntitlementsForSubscribers", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// The plural form takes a raw List rather than an Integer; its elements are
					// not checked here.
					result = service.getUnreservedEntitlementsForSubscribers((java.util.List) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("getSubscriberEntitlement", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// Takes a String, while getCurrentEntitlementsForSubscriber above takes an
					// Integer.
					result = service.getSubscriberEntitlement((java.lang.String) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("addSubscriberEntitlementsBatch", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// A raw List; the service returns nothing, so the caller receives null.
					service.addSubscriberEntitlementsBatch((java.util.List) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("getExpiredEntitlementsForSubscriber", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// A single Integer.
					result = service.getExpiredEntitlementsForSubscriber((java.lang.Integer) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("removeSubscriberEntitlement", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// A single Integer and no result; the plural removeSubscriberEntitlements
					// below has the same argument shape under a different key.
					service.removeSubscriberEntitlement((java.lang.Integer) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("reserveSubscriberEntitlement", 2);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// String then Integer; the caller receives null.
					service.reserveSubscriberEntitlement((java.lang.String) args[0], (java.lang.Integer) args[1]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("unreserveSubscriberEntitlement", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// A single String and no result.
					service.unreserveSubscriberEntitlement((java.lang.String) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("getItemById", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// Item lookup by Integer; getItemByUuid below looks items up by String.
					result = service.getItemById((java.lang.Integer) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("getItemByUuid", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// A single String.
					result = service.getItemByUuid((java.lang.String) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("getItemByUuidRaw", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// A single String, kept under its own key apart from getItemByUuid.
					result = service.getItemByUuidRaw((java.lang.String) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("getReceiptsBySubscriberId", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// A single Integer.
					result = service.getReceiptsBySubscriberId((java.lang.Integer) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("removeSubscriberEntitlements", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// A single Integer and no result.
					service.removeSubscriberEntitlements((java.lang.Integer) args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("expireSubscriberEntitlements", 2);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// Integer then Boolean; a String or other object in the second slot raises
					// ClassCastException.
					result = service.expireSubscriberEntitlements((java.lang.Integer) args[0], (java.lang.Boolean) args[1]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("changeExpirationOfSubscriberEntitlements", 2);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// Two Integers; swapping them passes the casts, so the order is not checked
					// here.
					result = service.changeExpirationOfSubscriberEntitlements((java.lang.Integer) args[0], (java.lang.Integer) args[1]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("getReceiptPaymentInfo", 2);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// Integer then String.
					result = service.getReceiptPaymentInfo((java.lang.Integer) args[0], (java.lang.String) args[1]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("getSubscriptionPaymentInfo", 2);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// Integer then String, the same shape as getReceiptPaymentInfo under a
					// different key.
					result = service.getSubscriptionPaymentInfo((java.lang.Integer) args[0], (java.lang.String) args[1]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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
			public String toString() {
				return ServiceMethod.getMethodKey("getReceiptsBySubscriberIdFromDate", 2);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
				Object result = null;
				logServiceCall(logId, request, args);

				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
					// The second slot must be a java.util.Date or null; a String or a number fails
					// the cast.
					result = service.getReceiptsBySubscriberIdFromDate((java.lang.Integer) args[0], (java.util.Date) args[1]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null) {
							debugString.append("\n<  RETURN < [null]");
						} else {
							debugString.append("\n<  RETURN < " + "[" + result.getClass().getName() + "] " + result);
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

	// Assigns service only when the plugin factory returns a plugin and initService succeeds. On
	// every path the finally block marks loading as finished, so threads blocked in waitForLoad
	// are released even after a failed load.
	public void run() {
		try {
			// Set on the load thread itself so that the Spring context created below resolves
			// classes through this stub's loader; the thread ends after run(), so the loader is
			// not restored.
			Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());
			Map<String,String> pluginParms = new HashMap<String,String>();
			// Fixed parameters for the plugin factory: the bean name and the classpath location of
			// the context file.
			pluginParms.put("spring.bean.name", "mockStoreService");
			pluginParms.put("spring.context.path", "classpath:storeservice@applicationContext.xml");

			IAssemblerPlugin plugin = null;
			try {
				// Reads the interfaces and version fields that start() assigned before starting
				// this thread; Thread.start() makes those writes visible here.
				plugin = SpringAssemblerPluginFactory.getInstance("MockStoreService", "elralix-service", interfaces, version, pluginParms);
				// A null plugin returns without assigning service; the finally block still
				// signals, so waiting callers go on with service still null.
				if (plugin == null) return;
				// The cast raises ClassCastException if the bean has another type; the catch below
				// logs it and ends the load.
				service = (IStoreService) plugin.initService();
			}
			catch (Throwable t) {
				// Any failure in the factory or initService is logged here, and the load stops
				// without assigning service.
				log.error("Error while creating Spring Assembler Plugin for service MockStoreService - service startup aborted", t);
				return;
			}
		}
		catch (Throwable t) {
			// Covers failures outside the inner try, such as building the parameter map or setting
			// the context loader.
			log.error("Error during service MockStoreService start: " + t.getMessage(), t);
		}
		finally {
			// The flag is set and waiters are notified even if service was not assigned. A
			// thread that sees the flag under this monitor therefore also sees any assigned
			// service.
			synchronized (onstartThreadFinishedMonitor) {
				onstartThreadFinished = true;
				onstartThreadFinishedMonitor.notifyAll();
			}
		}
	}

	// Synchronized and guarded by started, so a second call during a cycle returns at once. Order
	// matters: interfaces and version are set before the load thread starts because run() reads
	// them, and myEndpoint is set before the endpoint is registered. start() does not wait for
	// loading; calls that arrive early block in waitForLoad instead.
	public synchronized void start() throws Exception {

		if (started) return;
		// The flags change before any registration, so a start() that throws further down still
		// leaves started true and stopped false.
		stopped = false;
		started = true;

		log.info("Starting service MockStoreService");

		// Changes the context loader of the calling thread and restores it after the registrations.
		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		// The registrations below run under this stub's loader; the caller's loader is put back at
		// the end.
		Thread.currentThread().setContextClassLoader(MockStoreServiceStub.class.getClassLoader());

		interfaces = new ArrayList<String>();
		interfaces.add("IStoreService");
		version = "1.0";

		// Construct the endpoint
		ServiceEndpoint serviceEndpoint = new ServiceEndpoint();
		serviceEndpoint.setNamespace("elralix-service");
		serviceEndpoint.setServiceName("MockStoreService");
		serviceEndpoint.setVersion(version);
		myEndpoint = serviceEndpoint;

		// False on the first start and after each stop(), so each start cycle launches exactly one
		// load thread.
		if (!onstartThreadStarted) {
			loadThread = new Thread(this);
			// Non-daemon, so the JVM does not exit while the implementation is still loading.
			loadThread.setDaemon(false);
			loadThread.start();
			onstartThreadStarted = true;
		}

		// Recorded before registration so that stop() can undo the registrations for this
		// endpoint.
		localServices.add(serviceEndpoint);
		MrSoaServerMonitor.getInstance().registerLocalService(serviceEndpoint);
		// Registered under the endpoint's toString(); stop() deregisters with the same string.
		LocalServiceRegistry.registerService(serviceEndpoint.toString(), this);
		MrSoaServiceMonitor.getInstance().registerNewService(serviceEndpoint, interfaces);
		Thread.currentThread().setContextClassLoader(originalLoader);

		log.info("Service MockStoreService started");
	}

	// Returns at once unless a start cycle is in effect. It waits for the load thread first, so
	// run() cannot assign service after this method has cleared it. While it waits it holds this
	// object's monitor, so start(), the getters and other stop() calls block until loading ends.
	public synchronized void stop() throws Exception {
		if (stopped || !started) return;
		waitForLoad();
		log.info("Stopping service MockStoreService");

		stopped = true;
		started = false;
		// Allows the next start() to launch a new load thread.
		onstartThreadStarted = false;
		// Reset under the load monitor, as run() and waitForLoad access these fields; after a
		// restart the first invokeMethod waits for the new load.
		synchronized (onstartThreadFinishedMonitor) {
			onstartThreadFinished = false;
			skipOnstartCheck = false;
		}

		// Undoes the three registrations start() made for each recorded endpoint.
		for (ServiceEndpoint localService : localServices) {
			MrSoaServiceMonitor.getInstance().deregisterService(localService);
			MrSoaServerMonitor.getInstance().unregisterLocalService(localService);
			LocalServiceRegistry.deregisterService(localService.toString());
		}
		localServices.clear();

		// Handlers invoked after this point find service null.
		service = null;
		log.info("Service MockStoreService stopped");
	}

	// Returns the live list, so changes by the caller show up in the stub.
	public synchronized List<ServiceEndpoint> getOnStopDependencies() {
		return onStopProxyDependencies;
	}

	// Synchronized so the value written by start() or stop() on another thread is visible; while
	// stop() waits for loading, these calls block.
	public synchronized boolean isStarted() {
		return started;
	}

	public synchronized boolean isStopped() {
		return stopped;
	}

	public synchronized ServiceEndpoint getEndpoint() {
		return myEndpoint;
	}

	// Writes a multi-line trace of an incoming call, but only when debug is enabled; otherwise it
	// returns without touching request or args. Any failure while building the trace, such as a
	// null request or args or an argument whose toString() throws, is logged and rethrown as
	// AdaptorException, which aborts the handler before the service is called.
	private void logServiceCall(long logId, MrSoaRequest request, Object[] args) throws Throwable {
		if (log.isDebugEnabled()) {
			try {
				// Debug logging of the call
				StringBuffer debugString = new StringBuffer();
				String from = "[unknown]";
				// A null or empty sender becomes "[unknown]".
				if (request.from != null && !request.from.isEmpty()) from = request.from;
				debugString.append("\n>>>>>>>>>>> Service method call (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")\n");
				debugString.append(">  FROM     > " + from + "\n");
				debugString.append(">        TO     > " + request.destination + "[" + request.methodName + "]\n");
				// For example, args {7, null} adds ">       ARG     > [java.lang.Integer] 7"
				// followed by ">       ARG     > [null]".
				for (int i = 0; i < args.length; i++) {
					if (args[i] == null) {
						debugString.append(">       ARG     > [null]\n");
					} else {
						debugString.append(">       ARG     > " + "[" + args[i].getClass().getName() + "] " + args[i].toString() + "\n");
					}
				}
		        // Drops the final "\n" so the trace does not end with an empty line; the header
		        // line ends with "\n", so the buffer is never empty here.
		        log.debug(debugString.substring(0, debugString.length() - 1));
			}
			catch (Throwable e) {
				// The message names the method and the service; the exception is logged here and
				// then thrown to the handler.
				Exception exception = new com.elralix.mrsoa.service.exception.AdaptorException("Logging exception in '" + request.methodName + "' in service 'MockStoreService'");
				log.error(exception.getMessage(), exception);
				throw exception;
			}
		}
	}

	// Once true it stays true until stop() resets it.
	private volatile boolean skipOnstartCheck = false;
	// Blocks until run() has set onstartThreadFinished, then sets skipOnstartCheck so that later
	// calls skip the monitor through a single volatile read. invokeMethod calls it before every
	// dispatch, and stop() calls it before teardown.
	private void waitForLoad() {
		if (!skipOnstartCheck) {
			synchronized (onstartThreadFinishedMonitor) {
				// A loop rather than an if, so a wakeup that comes before the flag is set goes
				// back to waiting.
				while (!onstartThreadFinished) {
					try {
						// Releases the monitor while waiting, which lets run() enter it, set the
						// flag and call notifyAll.
						onstartThreadFinishedMonitor.wait();
					} catch (InterruptedException e) {
						log.error(e);
						// Restores the interrupt status that wait() cleared, so the caller can see
						// it; skipOnstartCheck stays false, so the next call waits again.
						Thread.currentThread().interrupt();
						return;
					}
				}
				// Set under the monitor, but not when the wait ended by interrupt.
				skipOnstartCheck = true;
			}
		}
	}

	// Not synchronized, so requests run concurrently. It waits for the load, pushes a call-stack
	// row, answers internal calls, and then dispatches by name and argument count. The row is
	// popped in finally on every exit path, including the not-found case below.
	public Object invokeMethod(MrSoaRequest request, Object[] args) throws Throwable {

		// For example, a clock of 1000 and a nextLong of -400 give 600. The sum wraps in long
		// arithmetic and may be negative; the handler only prints it in its debug lines.
		long logId = System.currentTimeMillis() + rand.nextLong();

		waitForLoad();
		// Created for requests that arrive without a stack, so that the push below and the pop in
		// finally work.
		if (request.callStack == null) request.callStack = new ArrayList<ServiceCallStackRow>();
		// Pushed before the try, so the finally removes exactly this row. The row records this
		// endpoint, the method name and this stub's loader.
		request.callStack.add(new ServiceCallStackRow(myEndpoint, request.methodName, MockStoreServiceStub.class.getClassLoader()));
		CallStackSetter.setCallStack(request.callStack);

		try {
			// intercept internal methods
			if (request.isInternalMethodCall) {
				if (log.isDebugEnabled()) log.debug("]]]]]]]]]]] INTERNAL service method call: MockStoreService:" + request.methodName);
				// Internal calls bypass serviceMethods; only getInterfaceNames is answered, and
				// any other internal name throws not found after the row is popped.
				if ("getInterfaceNames".equals(request.methodName)) {
					// A new local list that shadows the interfaces field, so the caller cannot
					// change the field through the returned list.
					ArrayList<String> interfaces = new ArrayList<String>();
					interfaces.add("IStoreService");
					return interfaces;
				} else {
					throw new com.elralix.mrsoa.net.inbound.MrSoaServiceMethodNotFoundException("MockStoreService", request.methodName);
				}
			}

			// For example, "getItemById" with one argument finds the handler registered under
			// ("getItemById", 1); with two arguments no entry matches.
			ServiceMethod method = serviceMethods.get(ServiceMethod.getMethodKey(request.methodName, args.length));
			if (method != null) {
				// Sets the id that the handler's call and return trace lines print.
				method.setLogId(logId);
				return method.invoke(request, args);
			}
		} finally {
			// Removes the last element, which is this call's row as long as nested calls push and
			// pop their rows in pairs.
			request.callStack.remove(request.callStack.size() - 1);
		}

		// Reached only when no handler matched; with two arguments for getItemById the message
		// reads "getItemById(2 args)".
		throw new com.elralix.mrsoa.net.inbound.MrSoaServiceMethodNotFoundException("MockStoreService", request.methodName + "(" + args.length + " args)");
	}
}
