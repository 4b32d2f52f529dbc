/*
 * Exposes one service object, obtained from a Spring assembler plugin, as a message-bus service
 * whose requests arrive by method name and argument count. The constructor fills a map with one
 * handler per supported method, keyed by name and argument count. start() registers the endpoint
 * and launches a load thread that runs run(), which builds the plugin, obtains the service and
 * calls its start(). invokeMethod() first blocks in waitForLoad() until that thread has finished.
 * It then pushes a call-stack row, looks up the handler by name and argument count, and pops the
 * row afterwards. Each handler casts the arguments, calls the service under this class's class
 * loader, and logs arguments and results at debug level. stop() waits for the load in the same
 * way, deregisters the endpoints, calls the service's stop() and drops the reference.
 */
package com.elralix.mrsoa.service.stubs.tv.shout.sc.service;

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

/**
 * Being Runnable lets this same instance be the body of the load thread created in start(). Being
 * an IMrSoaService lets start() register it with LocalServiceRegistry under its endpoint string,
 * so requests reach invokeMethod().
 */
public class ShoutContestServiceStub implements Runnable, IMrSoaService {
	/**
	 * One logger shared by all instances. Every debug trace below is built only after
	 * log.isDebugEnabled() returns true, so the string building costs nothing when debug logging
	 * is off.
	 */
	private static Log log = LogFactory.getLog(ShoutContestServiceStub.class);
	/**
	 * Null until run() assigns the object returned by plugin.initService(), and set back to null
	 * by stop(). Each handler reads this field at call time, so a handler invoked while it is null
	 * throws a NullPointerException to its caller.
	 */
	private tv.shout.sc.service.IShoutContestService service;
	/**
	 * Set once start() has created the load thread, so a second thread is never spawned within one
	 * start/stop cycle. stop() clears it so the next start() creates a fresh load thread.
	 */
	private boolean onstartThreadStarted = false;
	/**
	 * Read and written only while holding onstartThreadFinishedMonitor. run() sets it in its
	 * finally block whether loading succeeded, returned early or threw, and stop() clears it for
	 * the next cycle.
	 */
	private boolean onstartThreadFinished = false;
	/**
	 * A lock separate from the stub's own monitor. start() and stop() are synchronized on the
	 * stub, and stop() can sit waiting for the load, so run() must be able to signal completion
	 * without needing that monitor.
	 */
	private Object onstartThreadFinishedMonitor = new Object();
	/**
	 * start() sets this true and stop() sets it false. Together with stopped it makes repeated
	 * start() calls, and stop() before any start(), return at once.
	 */
	private boolean started = false;
	/**
	 * Begins true so that stop() on a stub that was never started returns immediately.
	 */
	private boolean stopped = true;
	/**
	 * The non-daemon thread that executes run(). Nothing here joins it; completion is observed
	 * through onstartThreadFinished instead.
	 */
	private Thread loadThread;
	/**
	 * Endpoints registered by start(), and the list stop() walks to deregister each one before
	 * clearing it. start() adds one entry each time it gets past its started check.
	 */
	private ArrayList<ServiceEndpoint> localServices = new ArrayList<ServiceEndpoint>();
	/**
	 * Assigned in start() and used by invokeMethod() as the endpoint of the call-stack row it
	 * pushes. It is also returned by getEndpoint().
	 */
	private ServiceEndpoint myEndpoint;
	/**
	 * Returned as-is by getOnStopDependencies(). No code in this class adds to it, so it stays
	 * empty unless a caller modifies the returned list.
	 */
	private List<ServiceEndpoint> onStopProxyDependencies = new ArrayList<ServiceEndpoint>();
	// Method handlers, keyed by ServiceMethod.getMethodKey(method name, number of args)
	private Map<String, ServiceMethod> serviceMethods = new HashMap<String, ServiceMethod>();
	/**
	 * Filled with the single interface name in start() before the load thread starts. run() passes
	 * it to the plugin factory, and start() also passes it to the service monitor.
	 */
	private List<String> interfaces;
	/**
	 * Set to "1.0" by start() before the load thread starts. run() relies on that order when it
	 * hands this value to SpringAssemblerPluginFactory.
	 */
	String version = null;
	/**
	 * Used only to randomise the per-call log id built in invokeMethod().
	 */
	private Random rand = new Random();
	
	/**
	 * Builds every handler up front. None of them touches the service at construction time,
	 * because each reads the service field only inside invoke, so the stub can be built before any
	 * service exists.
	 */
	public ShoutContestServiceStub() {
		{
			// Each block creates an anonymous ServiceMethod. Its toString() yields the lookup key,
			// and its invoke() unpacks methodArgs positionally into a typed call on the service.
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// The key pairs the name with the argument count. A request named "start"
					// carrying an empty argument array produces the same key in invokeMethod() and
					// lands here.
					return ServiceMethod.getMethodKey("start", 0);
				}

				// logId used inside invoke is the value invokeMethod() passes to setLogId() just
				// before calling invoke. The same id therefore appears in both the call trace and
				// the return trace of one request.
				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					// Stays null for methods that return nothing, so the caller of invokeMethod()
					// receives null from those handlers.
					Object ret = null;
					// Logging runs before the class-loader switch. If building the trace fails,
					// logServiceCall throws and the service method is never called.
					logServiceCall(logId, mrSoaRequest, methodArgs);

					// The caller's context class loader is saved so the finally block can put it
					// back however the service call ends.
					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						// For the duration of the call, the thread context loader becomes the one
						// that loaded this stub, the same loader run() installed while the service
						// was created.
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// This runs the service's start() on the request thread, separately from
						// the call made by the load thread in run(). It changes none of the stub's
						// own flags or registrations.
						service.start(
						);
						// The return trace is built only at debug level and uses the same log id
						// as the call trace, so the two can be paired in the log.
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							// For a method with no result, ret is still null here, so nothing is
							// appended and only the header line with thread name and log id is
							// logged.
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						// Any Throwable from the service skips this return and propagates out of
						// invoke to the caller of invokeMethod(); the finally block still runs.
						return ret;
					} finally {
						// Restores the saved loader on both normal return and exception, so a
						// pooled request thread does not keep this stub's loader afterwards.
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			// Registers the handler under its own key. A HashMap put with an existing key would
			// replace the earlier handler, so each block must produce a distinct name and count
			// pair.
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Zero-argument key. A request for "stop" with one or more arguments finds no
					// handler and ends in MrSoaServiceMethodNotFoundException.
					return ServiceMethod.getMethodKey("stop", 0);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// Calls only the service's stop(). The stub's stop() lifecycle method,
						// which also deregisters endpoints and nulls the field, is a separate path
						// not triggered here.
						service.stop(
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One argument. A request for getContextId with two arguments does not match
					// this key and falls through to the not-found exception in invokeMethod().
					return ServiceMethod.getMethodKey("getContextId", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The raw Map cast checks only that the object is a Map; the key and value
						// types are not checked here. A null argument passes through to the
						// service as null.
						ret = service.getContextId(
							(java.util.Map)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Single Integer argument. A Long or String in position 0 fails the cast with
					// ClassCastException before the service is reached.
					return ServiceMethod.getMethodKey("getAppById", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The result, null included, is returned unchanged, and the debug trace
						// prints "[null]" for it rather than skipping the line.
						ret = service.getAppById(
							(java.lang.Integer)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Keyed with one argument, which is cast to Integer in the call below.
					return ServiceMethod.getMethodKey("getAppBundleIds", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// Whatever object the service returns is handed back as-is; its class name
						// is what the debug trace prints in brackets.
						ret = service.getAppBundleIds(
							(java.lang.Integer)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One Integer argument, same shape as getAppBundleIds but dispatched to a
					// different service method.
					return ServiceMethod.getMethodKey("getCashPool", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// A null in methodArgs[0] survives the cast and reaches the service as a
						// null Integer.
						ret = service.getCashPool(
							(java.lang.Integer)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Five arguments. Positions 0 and 3 must be Integer, 1 a Double and 2 and 4
					// Strings; a request with four arguments does not match this key.
					return ServiceMethod.getMethodKey("updateCashPool", 5);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// No result is captured, so the caller gets null even though the call had
						// side effects in the service. A Float at position 1 fails the Double
						// cast.
						service.updateCashPool(
							(java.lang.Integer)methodArgs[0]
							, (java.lang.Double)methodArgs[1]
							, (java.lang.String)methodArgs[2]
							, (java.lang.Integer)methodArgs[3]
							, (java.lang.String)methodArgs[4]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Two arguments: an Integer first, then a List.
					return ServiceMethod.getMethodKey("getCashPoolTransactionsForSubscriberForTypes", 2);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// Argument order matters: the Integer must come first and the List second.
						// Swapping them throws ClassCastException on the first cast.
						ret = service.getCashPoolTransactionsForSubscriberForTypes(
							(java.lang.Integer)methodArgs[0]
							, (java.util.List)methodArgs[1]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Two arguments: a Game.GAME_STATUS value first, then an Integer.
					return ServiceMethod.getMethodKey("getGamesByStatus", 2);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// A status passed as its String name is not converted; the cast needs an
						// actual enum instance.
						ret = service.getGamesByStatus(
							(tv.shout.sc.domain.Game.GAME_STATUS)methodArgs[0]
							, (java.lang.Integer)methodArgs[1]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Two arguments, but here the status argument is an array. Its key differs
					// from getGamesByStatus only by name, since both have two arguments.
					return ServiceMethod.getMethodKey("getGamesByStatusAndEngine", 2);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// methodArgs[1] must be a GAME_STATUS[] array; a single GAME_STATUS or a
						// List of them fails the cast.
						ret = service.getGamesByStatusAndEngine(
							(java.lang.String)methodArgs[0]
							, (tv.shout.sc.domain.Game.GAME_STATUS[])methodArgs[1]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One Game argument. The handler returns null because the service method's
					// result, if any, is not captured.
					return ServiceMethod.getMethodKey("addGame", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The Game object is passed by reference as received in methodArgs; the
						// stub makes no copy.
						service.addGame(
							(tv.shout.sc.domain.Game)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One Game argument, dispatched the same way as addGame but to updateGame.
					return ServiceMethod.getMethodKey("updateGame", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// With no result captured, the return trace holds only its header line
						// when debug is on.
						service.updateGame(
							(tv.shout.sc.domain.Game)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Two arguments: a String and a GAME_STATUS.
					return ServiceMethod.getMethodKey("updateGameStatus", 2);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// A request with the two arguments reversed fails on the String cast of
						// methodArgs[0].
						service.updateGameStatus(
							(java.lang.String)methodArgs[0]
							, (tv.shout.sc.domain.Game.GAME_STATUS)methodArgs[1]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One String argument. A one-argument request with any other method name maps
					// to a different key.
					return ServiceMethod.getMethodKey("getGame", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The service's return value becomes the response, and a null is logged
						// explicitly as "[null]".
						ret = service.getGame(
							(java.lang.String)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Three arguments: a GamePlayer, a String and a Round.ROUND_STATUS array.
					return ServiceMethod.getMethodKey("addGamePlayer", 3);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The third argument is an array type; passing a single ROUND_STATUS fails
						// the cast before the service runs.
						ret = service.addGamePlayer(
							(tv.shout.sc.domain.GamePlayer)methodArgs[0]
							, (java.lang.String)methodArgs[1]
							, (tv.shout.sc.domain.Round.ROUND_STATUS[])methodArgs[2]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Three arguments: a GAME_STATUS followed by two Integers.
					return ServiceMethod.getMethodKey("getSubscriberGamesByStatus", 3);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The two Integer positions are distinct parameters, so swapping them
						// still passes the casts but reaches the service with the values
						// exchanged.
						ret = service.getSubscriberGamesByStatus(
							(tv.shout.sc.domain.Game.GAME_STATUS)methodArgs[0]
							, (java.lang.Integer)methodArgs[1]
							, (java.lang.Integer)methodArgs[2]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Two arguments: a String then an Integer.
					return ServiceMethod.getMethodKey("getGamePlayer", 2);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The ordering String then Integer is the reverse of the two-argument
						// removeGamePlayer handler registered next.
						ret = service.getGamePlayer(
							(java.lang.String)methodArgs[0]
							, (java.lang.Integer)methodArgs[1]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Two-argument variant; the one-argument removeGamePlayer registered further
					// down has its own key, so both coexist in the map.
					return ServiceMethod.getMethodKey("removeGamePlayer", 2);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// Here position 0 is an Integer and position 1 a String. Which overload
						// runs is decided purely by argument count in invokeMethod().
						service.removeGamePlayer(
							(java.lang.Integer)methodArgs[0]
							, (java.lang.String)methodArgs[1]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One Integer argument.
					return ServiceMethod.getMethodKey("getGamePlayers", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The result is returned without inspection; an empty collection or null
						// from the service reaches the caller unchanged.
						ret = service.getGamePlayers(
							(java.lang.Integer)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One String argument, unlike getGamePlayers whose single argument is an
					// Integer; both share a count of one but differ by name.
					return ServiceMethod.getMethodKey("getGamePlayersForGame", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// A numeric id here fails the String cast with ClassCastException.
						ret = service.getGamePlayersForGame(
							(java.lang.String)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Three arguments: an Integer, a GAME_STATUS and a List.
					return ServiceMethod.getMethodKey("getGamesByStatusByGameIds", 3);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The List is cast raw, so its elements are not checked by the stub.
						ret = service.getGamesByStatusByGameIds(
							(java.lang.Integer)methodArgs[0]
							, (tv.shout.sc.domain.Game.GAME_STATUS)methodArgs[1]
							, (java.util.List)methodArgs[2]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One String argument; returns null to the caller.
					return ServiceMethod.getMethodKey("cancelGame", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// Any exception from cancelGame propagates out of invoke after the finally
						// block restores the loader.
						service.cancelGame(
							(java.lang.String)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One String argument, same layout as cancelGame.
					return ServiceMethod.getMethodKey("openGame", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// Nothing is returned, so the debug trace for a successful call shows only
						// the return header line.
						service.openGame(
							(java.lang.String)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Four arguments: a String, a List, a Map and a List.
					return ServiceMethod.getMethodKey("cloneGame", 4);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// Positions 1 and 3 are both cast to raw List, so swapping those two
						// passes the casts silently.
						service.cloneGame(
							(java.lang.String)methodArgs[0]
							, (java.util.List)methodArgs[1]
							, (java.util.Map)methodArgs[2]
							, (java.util.List)methodArgs[3]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Two arguments: a String and a ROUND_STATUS array.
					return ServiceMethod.getMethodKey("getRoundsForGameForStatus", 2);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// An empty array passes the cast; how the service treats it is up to the
						// service.
						ret = service.getRoundsForGameForStatus(
							(java.lang.String)methodArgs[0]
							, (tv.shout.sc.domain.Round.ROUND_STATUS[])methodArgs[1]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One Round argument.
					return ServiceMethod.getMethodKey("addRound", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// No result is captured, so a successful call returns null to
						// invokeMethod().
						service.addRound(
							(tv.shout.sc.domain.Round)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One Round argument, parallel to addRound.
					return ServiceMethod.getMethodKey("updateRound", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The Round object is handed over as received, so changes the service
						// makes to it are visible to any in-process caller holding it.
						service.updateRound(
							(tv.shout.sc.domain.Round)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Three arguments: a String, a Boolean and a single ROUND_STATUS.
					return ServiceMethod.getMethodKey("updateRoundStatus", 3);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// Position 1 must be a Boolean object; a String such as "true" fails the
						// cast.
						service.updateRoundStatus(
							(java.lang.String)methodArgs[0]
							, (java.lang.Boolean)methodArgs[1]
							, (tv.shout.sc.domain.Round.ROUND_STATUS)methodArgs[2]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Three arguments: a String, a ROUND_STATUS and an Integer, a different order
					// from updateRoundStatus.
					return ServiceMethod.getMethodKey("updateRoundStatusAndPlayerCount", 3);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// Both status handlers take three arguments, so the method name alone
						// tells them apart in the map.
						service.updateRoundStatusAndPlayerCount(
							(java.lang.String)methodArgs[0]
							, (tv.shout.sc.domain.Round.ROUND_STATUS)methodArgs[1]
							, (java.lang.Integer)methodArgs[2]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Two arguments: a RoundPlayer and a Round.ROUND_TYPE.
					return ServiceMethod.getMethodKey("addRoundPlayer", 2);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The second argument is a single ROUND_TYPE, not an array.
						service.addRoundPlayer(
							(tv.shout.sc.domain.RoundPlayer)methodArgs[0]
							, (tv.shout.sc.domain.Round.ROUND_TYPE)methodArgs[1]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One String argument.
					return ServiceMethod.getMethodKey("getRound", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The looked-up object, or null, becomes the reply.
						ret = service.getRound(
							(java.lang.String)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Four arguments: two Strings, an Integer and a
					// RoundPlayer.ROUND_PLAYER_DETERMINATION.
					return ServiceMethod.getMethodKey("getRoundPlayerByDetermination", 4);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// Positions 0 and 1 are both Strings, so swapping them passes the casts
						// and reaches the service with the values exchanged.
						ret = service.getRoundPlayerByDetermination(
							(java.lang.String)methodArgs[0]
							, (java.lang.String)methodArgs[1]
							, (java.lang.Integer)methodArgs[2]
							, (tv.shout.sc.domain.RoundPlayer.ROUND_PLAYER_DETERMINATION)methodArgs[3]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Two arguments: a String and an Integer.
					return ServiceMethod.getMethodKey("getMostRecentRoundPlayer", 2);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// A null Integer passes the cast and reaches the service as null.
						ret = service.getMostRecentRoundPlayer(
							(java.lang.String)methodArgs[0]
							, (java.lang.Integer)methodArgs[1]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One String argument.
					return ServiceMethod.getMethodKey("getMostRecentRoundPlayersForGame", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The debug trace prints the runtime class of the returned object, which
						// can differ from the declared return type.
						ret = service.getMostRecentRoundPlayersForGame(
							(java.lang.String)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One String argument.
					return ServiceMethod.getMethodKey("getRoundsForGame", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The reply is the service's return value without any conversion.
						ret = service.getRoundsForGame(
							(java.lang.String)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Two arguments: a String and an Integer.
					return ServiceMethod.getMethodKey("getRoundPlayersForGame", 2);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// A primitive int sent by an in-process caller arrives boxed as Integer in
						// the Object array and passes the cast.
						ret = service.getRoundPlayersForGame(
							(java.lang.String)methodArgs[0]
							, (java.lang.Integer)methodArgs[1]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One String argument.
					return ServiceMethod.getMethodKey("getMostRecentRoundPlayerForEachPlayerForGame", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The reply is returned as the service produced it.
						ret = service.getMostRecentRoundPlayerForEachPlayerForGame(
							(java.lang.String)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One String argument.
					return ServiceMethod.getMethodKey("getSubscriberIdsForRound", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The result is whatever collection or value the service builds; the stub
						// only logs and forwards it.
						ret = service.getSubscriberIdsForRound(
							(java.lang.String)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Two arguments: a String and a ROUND_PLAYER_DETERMINATION.
					return ServiceMethod.getMethodKey("updateRoundPlayerDetermination", 2);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The second argument must be the enum constant itself; its name as a
						// String is not accepted.
						service.updateRoundPlayerDetermination(
							(java.lang.String)methodArgs[0]
							, (tv.shout.sc.domain.RoundPlayer.ROUND_PLAYER_DETERMINATION)methodArgs[1]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One String argument.
					return ServiceMethod.getMethodKey("getMatchCountForRound", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// A boxed numeric result is returned as an Object, and its class name
						// appears in the debug trace.
						ret = service.getMatchCountForRound(
							(java.lang.String)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One Match argument. Unlike the other add handlers shown, this one captures a
					// result.
					return ServiceMethod.getMethodKey("addMatch", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The value returned by addMatch becomes the response.
						ret = service.addMatch(
							(tv.shout.sc.domain.Match)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Five arguments: four Strings and then an Integer.
					return ServiceMethod.getMethodKey("addMatchPlayer", 5);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The four String positions cannot be told apart by cast, so argument
						// order is checked only by the service.
						ret = service.addMatchPlayer(
							(java.lang.String)methodArgs[0]
							, (java.lang.String)methodArgs[1]
							, (java.lang.String)methodArgs[2]
							, (java.lang.String)methodArgs[3]
							, (java.lang.Integer)methodArgs[4]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Four arguments: three Strings and then an Integer.
					return ServiceMethod.getMethodKey("enqueueMatchQueue", 4);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// No result is captured, so the caller receives null.
						service.enqueueMatchQueue(
							(java.lang.String)methodArgs[0]
							, (java.lang.String)methodArgs[1]
							, (java.lang.String)methodArgs[2]
							, (java.lang.Integer)methodArgs[3]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Three arguments: two Strings and then a Long.
					return ServiceMethod.getMethodKey("getMatchPlayersNotQueuedOlderThan", 3);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// Position 2 must be a Long; an Integer value fails the cast even when it
						// is small.
						ret = service.getMatchPlayersNotQueuedOlderThan(
							(java.lang.String)methodArgs[0]
							, (java.lang.String)methodArgs[1]
							, (java.lang.Long)methodArgs[2]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One String argument.
					return ServiceMethod.getMethodKey("getSubscriberIdsThatWereNeverMatchedForGame", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The service's result is returned unchanged.
						ret = service.getSubscriberIdsThatWereNeverMatchedForGame(
							(java.lang.String)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One String argument; pairs by name with the query above but returns nothing.
					return ServiceMethod.getMethodKey("removeSubscribersThatWereNeverMatchedForGame", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// Side effects happen inside the service, and the handler returns null
						// afterwards.
						service.removeSubscribersThatWereNeverMatchedForGame(
							(java.lang.String)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Three arguments: two Strings and then an Integer.
					return ServiceMethod.getMethodKey("cancelMatchQueue", 3);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// This handler captures and returns the service's result even though the
						// method name begins with cancel.
						ret = service.cancelMatchQueue(
							(java.lang.String)methodArgs[0]
							, (java.lang.String)methodArgs[1]
							, (java.lang.Integer)methodArgs[2]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Three arguments: two Strings and then an Integer.
					return ServiceMethod.getMethodKey("getPlayerAvailableMatchQueue", 3);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The reply, null included, goes back unchanged.
						ret = service.getPlayerAvailableMatchQueue(
							(java.lang.String)methodArgs[0]
							, (java.lang.String)methodArgs[1]
							, (java.lang.Integer)methodArgs[2]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Four arguments, the last an IShoutContestService.MATCH_QUEUE_ALGORITHM
					// value.
					return ServiceMethod.getMethodKey("getMatchQueues", 4);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The fourth cast needs the nested enum type from the service interface
						// loaded through the same loader as this stub.
						ret = service.getMatchQueues(
							(java.lang.String)methodArgs[0]
							, (java.lang.String)methodArgs[1]
							, (java.lang.Integer)methodArgs[2]
							, (tv.shout.sc.service.IShoutContestService.MATCH_QUEUE_ALGORITHM)methodArgs[3]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Three arguments, the same layout as getPlayerAvailableMatchQueue.
					return ServiceMethod.getMethodKey("getOpenMatchQueues", 3);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The result is returned as produced by the service.
						ret = service.getOpenMatchQueues(
							(java.lang.String)methodArgs[0]
							, (java.lang.String)methodArgs[1]
							, (java.lang.Integer)methodArgs[2]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Two arguments: a String and a Match.MATCH_STATUS array.
					return ServiceMethod.getMethodKey("getMatchesByEngineAndStatus", 2);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// A single MATCH_STATUS instead of an array fails the cast.
						ret = service.getMatchesByEngineAndStatus(
							(java.lang.String)methodArgs[0]
							, (tv.shout.sc.domain.Match.MATCH_STATUS[])methodArgs[1]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Three arguments: two Strings and a MATCH_STATUS array.
					return ServiceMethod.getMethodKey("getMatchesByEngineAndStatusAndGame", 3);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// This is the three-argument counterpart of getMatchesByEngineAndStatus;
						// the extra String sits in position 1, ahead of the array.
						ret = service.getMatchesByEngineAndStatusAndGame(
							(java.lang.String)methodArgs[0]
							, (java.lang.String)methodArgs[1]
							, (tv.shout.sc.domain.Match.MATCH_STATUS[])methodArgs[2]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One-argument variant of removeGamePlayer. A request carrying a single
					// GamePlayer selects this handler, while a request with an Integer and a
					// String selects the two-argument one.
					return ServiceMethod.getMethodKey("removeGamePlayer", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// A one-argument request carrying an Integer reaches this handler and
						// fails the GamePlayer cast; it is not redirected to the other overload.
						service.removeGamePlayer(
							(tv.shout.sc.domain.GamePlayer)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Two arguments: a String and an Integer.
					return ServiceMethod.getMethodKey("getRoundForGameAndSequence", 2);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The result is returned as produced.
						ret = service.getRoundForGameAndSequence(
							(java.lang.String)methodArgs[0]
							, (java.lang.Integer)methodArgs[1]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One String argument.
					return ServiceMethod.getMethodKey("getRoundPlayer", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The looked-up object, or null, becomes the reply.
						ret = service.getRoundPlayer(
							(java.lang.String)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One GamePlayer argument.
					return ServiceMethod.getMethodKey("updateGamePlayer", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// Nothing is returned, so the caller sees null.
						service.updateGamePlayer(
							(tv.shout.sc.domain.GamePlayer)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One RoundPlayer argument.
					return ServiceMethod.getMethodKey("updateRoundPlayer", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// Exceptions thrown by the service leave through invoke after the context
						// loader is restored.
						service.updateRoundPlayer(
							(tv.shout.sc.domain.RoundPlayer)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One MatchPlayer argument.
					return ServiceMethod.getMethodKey("updateMatchPlayer", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// No result is captured.
						service.updateMatchPlayer(
							(tv.shout.sc.domain.MatchPlayer)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One String argument.
					return ServiceMethod.getMethodKey("getMatchPlayersForMatch", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The reply is the service's result without conversion.
						ret = service.getMatchPlayersForMatch(
							(java.lang.String)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One Match argument.
					return ServiceMethod.getMethodKey("updateMatch", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The handler returns null regardless of what the update did.
						service.updateMatch(
							(tv.shout.sc.domain.Match)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Two arguments: a String and a MATCH_STATUS array.
					return ServiceMethod.getMethodKey("getMatchesByRoundAndStatus", 2);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The array is passed through as received, so the service sees the
						// caller's array object.
						ret = service.getMatchesByRoundAndStatus(
							(java.lang.String)methodArgs[0]
							, (tv.shout.sc.domain.Match.MATCH_STATUS[])methodArgs[1]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Three arguments: two Strings and a GAME_STATUS array.
					return ServiceMethod.getMethodKey("publishWebDataStoreDocs", 3);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// Returns nothing to the caller; all effects happen in the service.
						service.publishWebDataStoreDocs(
							(java.lang.String)methodArgs[0]
							, (java.lang.String)methodArgs[1]
							, (tv.shout.sc.domain.Game.GAME_STATUS[])methodArgs[2]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One String argument.
					return ServiceMethod.getMethodKey("publishGameToWds", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The handler returns null after the service call completes.
						service.publishGameToWds(
							(java.lang.String)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Three arguments: a String and two Maps.
					return ServiceMethod.getMethodKey("createMessage", 3);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The two Map positions are interchangeable as far as the casts go, so
						// their order is enforced only by the service.
						ret = service.createMessage(
							(java.lang.String)methodArgs[0]
							, (java.util.Map)methodArgs[1]
							, (java.util.Map)methodArgs[2]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Zero-argument key; any argument makes the lookup miss.
					return ServiceMethod.getMethodKey("getHandlerMessageType", 0);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// Called with no arguments. The value returned by the service is passed
						// back and logged with its class name.
						ret = service.getHandlerMessageType(
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Zero-argument key.
					return ServiceMethod.getMethodKey("getCollectorEndpoints", 0);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The returned value, a collection or null, reaches the caller unchanged.
						ret = service.getCollectorEndpoints(
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Two arguments: a List and an IWebCollectorMessageBuffer.
					return ServiceMethod.getMethodKey("handleMessages", 2);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The buffer object is passed by reference, so whatever the service writes
						// into it is visible to an in-process caller after return.
						service.handleMessages(
							(java.util.List)methodArgs[0]
							, (com.elralix.webcollector.message.IWebCollectorMessageBuffer)methodArgs[1]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret != null) {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// One argument of type SyncRequest.HttpRequest.
					return ServiceMethod.getMethodKey("handleSyncRequest", 1);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// The service's reply to the request object becomes the handler's result.
						ret = service.handleSyncRequest(
							(com.elralix.webcollector.message.handler.SyncRequest.HttpRequest)methodArgs[0]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			serviceMethods.put(sm.toString(), sm);
		}

		{
			ServiceMethod sm = new ServiceMethod() {
				@Override
				public String toString() {
					// Three String arguments.
					return ServiceMethod.getMethodKey("aesEncrypt", 3);
				}

				public Object invoke(MrSoaRequest mrSoaRequest, Object... methodArgs) 
					throws Throwable 
				{
					Object ret = null;
					logServiceCall(logId, mrSoaRequest, methodArgs);

					ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
						// All three positions are Strings, so the order is checked by nothing in
						// the stub. At debug level the arguments and the returned value are
						// written to the log in full.
						ret = service.aesEncrypt(
							(java.lang.String)methodArgs[0]
							, (java.lang.String)methodArgs[1]
							, (java.lang.String)methodArgs[2]
						);
						if (log.isDebugEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
							if (ret == null) {
								sb.append("\n<  RETURN < [null]");
							} else {
								sb.append("\n<  RETURN < [" + ret.getClass().getName() + "] " + ret);
							}
							log.debug(sb);
						}
						
						return ret;
					} finally {
						Thread.currentThread().setContextClassLoader(currentLoader);
					}				
				}				
			};
			
			// The last registration. After the constructor returns, the map is only read, by
			// invokeMethod().
			serviceMethods.put(sm.toString(), sm);
		}

	}

	/**
	 * Body of the load thread. It creates the plugin, obtains the service, and calls the service's
	 * start(), then always signals waiters through the finished flag.
	 */
	public void run() {
		try
		{
			// The loader is set for the whole load thread so that plugin creation and the
			// service's start() both resolve classes through this stub's loader.
			Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
			// Parameters handed to the plugin factory: the bean to obtain, and the annotated
			// configuration class to build it from.
			Map<String, String> pluginParms = new HashMap<String, String>();
			pluginParms.put("spring.bean.name", "shoutContestService");
			pluginParms.put("spring.annotation.classes", "tv.shout.sc.service.SpringConfiguration");
			IAssemblerPlugin plugin = null;
			try
			{
				// interfaces and version must already be set, which start() does before launching
				// this thread. A null return means no plugin was produced, and the service field
				// stays null.
				plugin = SpringAssemblerPluginFactory.getInstance("ShoutContestService", "elralix-service", interfaces, version, pluginParms);
				if (plugin == null) {
					// No plugin, abort startup
					return;
				}
				// The plugin's result is cast to the service interface. An object of another type
				// throws here, and the catch below logs it and ends startup.
				service = (tv.shout.sc.service.IShoutContestService) plugin.initService();
			}
			catch (Throwable t)
			{
				// Failure to build the plugin or the service is logged and startup ends. The
				// finally block still marks the load as finished, so waiting callers are released
				// with service still null.
				log.error("Error while creating Spring Assembler Plugin for service ShoutContestService - service startup aborted", t);
				return;
			}

			// Set on the load thread before the service's start() runs, so that start() executes
			// after the current service has been recorded with this endpoint and loader.
			CallStackSetter.setCurrentService(new ServiceEndpoint("elralix-service", "ShoutContestService",  "1.0"), ShoutContestServiceStub.class.getClassLoader());
			try {
				// An exception from the service's own start() is logged but does not undo
				// anything. The service field stays assigned and handlers will use it.
				service.start();
			} catch (Throwable t) {
				log.error("Exception thrown in OnStart method start of service ShoutContestService", t);
			}
		} catch (Throwable t) {
			// The outer handler catches anything not caught above, such as a failure in setting
			// the loader or in CallStackSetter.
			log.error("Error during service ShoutContestService start: " + t.getMessage(), t);
		} finally {
			// The finished flag is raised only here, after service.start() has returned or thrown,
			// and also after the early returns above or any throwable caught by the outer handler.
			synchronized(onstartThreadFinishedMonitor) {
				onstartThreadFinished = true;
				onstartThreadFinishedMonitor.notifyAll();
			}
		}
	}

	/**
	 * Synchronized and idempotent: a second call while started returns at once. Registration
	 * happens right away, while the service loads in the background.
	 */
	public synchronized void start() throws Exception {
		if (started) return;
		// Flags are flipped before any work. If a later step throws, started stays true and
		// another start() will not retry.
		stopped = false;
		started = true;
		log.info("Starting service ShoutContestService");
		// The caller's loader is switched to this stub's loader for the registration calls and
		// restored at the end.
		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(ShoutContestServiceStub.class.getClassLoader());
		// Set before the load thread exists, because run() reads interfaces and version when it
		// calls the plugin factory.
		interfaces = new ArrayList<String>();
		interfaces.add("IShoutContestService");
		version = "1.0";
		// The endpoint uses the same namespace, name and version that run() passes to
		// CallStackSetter.
		ServiceEndpoint serviceEndpoint = new ServiceEndpoint();
		serviceEndpoint.setNamespace("elralix-service");
		serviceEndpoint.setServiceName("ShoutContestService");
		serviceEndpoint.setVersion(version);
		// Stored for invokeMethod(), which puts it into each call-stack row.
		myEndpoint = serviceEndpoint;
		// Guards against a second load thread in the same cycle; stop() clears the flag so the
		// next start() spawns a new one.
		if (!onstartThreadStarted) {
			loadThread = new Thread(this);
			// A non-daemon thread, so the JVM does not exit while the service is still loading.
			loadThread.setDaemon(false);
			loadThread.start();
			onstartThreadStarted = true;
		}
		// Each endpoint added here is walked and deregistered by stop().
		localServices.add(serviceEndpoint);
		MrSoaServerMonitor.getInstance().registerLocalService(serviceEndpoint);
		// Registration under the endpoint string makes this stub reachable before loading has
		// finished. Early requests then wait in waitForLoad() inside invokeMethod().
		LocalServiceRegistry.registerService(serviceEndpoint.toString(), this);		
		MrSoaServiceMonitor.getInstance().registerNewService(serviceEndpoint, interfaces);
		// The caller's loader is restored once registration has finished.
		Thread.currentThread().setContextClassLoader(originalLoader);
		log.info("Service ShoutContestService started");
	}

	/**
	 * Synchronized with start(). It returns at once if the stub is already stopped or was never
	 * started.
	 */
	public synchronized void stop() throws Exception {
		if (stopped || !started) return;
		// Waits for run() to finish so the service's stop() never overlaps its start(). The stub's
		// monitor is held while waiting, so start(), stop() and the synchronized getters block
		// until the load is done.
		waitForLoad();

		log.info("Stopping service ShoutContestService");
		stopped = true;
		started = false;
		// Clearing these flags lets the next start() spawn a new load thread and makes
		// waitForLoad() wait for that new load.
		onstartThreadStarted = false;
		// The finished flag and skipOnstartCheck are reset together under the monitor, so a waiter
		// cannot see one reset without the other.
		synchronized(onstartThreadFinishedMonitor) {
			onstartThreadFinished = false;
			skipOnstartCheck = false;
		}
		// Each registered endpoint is removed from the service monitor, the server monitor and the
		// local registry, in the reverse of the order start() added them.
		for (ServiceEndpoint localService : localServices) {
			MrSoaServiceMonitor.getInstance().deregisterService(localService);
			MrSoaServerMonitor.getInstance().unregisterLocalService(localService);
			LocalServiceRegistry.deregisterService(localService.toString());
		}
		localServices.clear();
		try {
			// If loading never produced a service, the field is null here. The resulting
			// NullPointerException is caught and logged by the inner handler, and shutdown
			// continues.
			try {
				service.stop();
			} catch (Throwable t) {
				log.error("Exception thrown in OnStop method stop of service ShoutContestService", t);
			}			
		} catch (Throwable t) {
			log.error(t.getMessage(), t);
		}
		// Dropping the reference means handlers invoked after stop() throw a NullPointerException
		// until a later start() reloads the service.
		service = null;
		log.info("Service ShoutContestService stopped");
	}

	/**
	 * Returns the live list rather than a copy.
	 */
	public synchronized List<ServiceEndpoint> getOnStopDependencies() {
		return onStopProxyDependencies;
	}

	/**
	 * Synchronized so it reads the flag under the same lock start() and stop() use to write it.
	 */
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
	 * Emits the call trace at debug level. Any failure while building it is turned into an
	 * AdaptorException that aborts the call before the service runs.
	 */
	private void logServiceCall(long logId, MrSoaRequest request, Object[] args) throws Throwable
	{
		if (log.isDebugEnabled())
		{
			try
			{
				StringBuffer sb = new StringBuffer();

				// An absent sender, either null or empty, is shown as "[unknown]".
				String from = "[unknown]";
				if (request.from != null && !request.from.isEmpty())
					from = request.from;

				sb.append("\n>>>>>>>>>>> Service method call (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")\n");
				sb.append(">  FROM     > " + from + "\n");
				sb.append(">        TO     > " + request.destination + "[" + request.methodName + "]\n");

				// One line per argument, with its runtime class and toString(). An argument whose
				// toString() throws sends control to the catch below.
				for (int i = 0; i < args.length; i++)
				{
					if (args[i] == null)
						sb.append(">       ARG     > [null]\n");
					else
						sb.append(">       ARG     > [" + args[i].getClass().getName() + "] " + args[i].toString() + "\n");
				}
				// Drops the trailing newline added after the last line. For a call with no
				// arguments, that is the newline after the TO line.
				log.debug(sb.substring(0, sb.length() - 1));
			} 
			catch (Throwable t)
			{
				// The original Throwable is not attached to the new exception. The error log holds
				// only the message naming the method and service.
				Exception e = new AdaptorException("Logging exception in '" + request.methodName + "' in service 'ShoutContestService'");
				log.error(e.getMessage(), e);
				throw e;
			}
		}
	}

	/**
	 * Volatile, so a thread can read it without taking the monitor. Once a load has been awaited
	 * successfully, later calls skip the lock entirely.
	 */
	private volatile boolean skipOnstartCheck = false;
	/**
	 * Blocks until run() has set onstartThreadFinished. It is called by invokeMethod() before each
	 * dispatch and by stop() before teardown.
	 */
	private void waitForLoad() {
		if (!skipOnstartCheck) {
			synchronized (onstartThreadFinishedMonitor) {
				// Do not proceed if the onstart thread hasn't finished
				while (!onstartThreadFinished) {
					try {
						// An interrupt is logged and kept, and ends the wait; waitForLoad then
						// returns without setting skipOnstartCheck.
						onstartThreadFinishedMonitor.wait();
					} catch (InterruptedException e) {
						// The interrupt status is restored after logging so code further up the
						// caller's stack can still see it.
						log.error(e);
						Thread.currentThread().interrupt();
						return;
					}
				}
				// Not set when the wait was cut short by an interrupt; once set, later calls do not
				// wait again until stop() resets it.
				skipOnstartCheck = true;
			}
		}
	}

	/**
	 * Entry point for every request. It waits for loading, pushes a call-stack row, dispatches by
	 * name and argument count, and pops the row on every exit path.
	 */
	public Object invokeMethod(MrSoaRequest request, Object[] args) throws Throwable 
	{
		// A correlation id for the debug traces; it can be negative. For example, a millisecond
		// count of 1000 plus a random value of -1500 gives -500.
		long logId = System.currentTimeMillis() + rand.nextLong();
		// Waits before touching the call stack, so a request that arrives during loading waits
		// here with nothing pushed.
		waitForLoad();

		// A request with no call stack gets a fresh list, so the add and the remove in the finally
		// block always have a list to work on.
		if (request.callStack == null) request.callStack = new ArrayList<ServiceCallStackRow>();
		request.callStack.add(new ServiceCallStackRow(myEndpoint, request.methodName, ShoutContestServiceStub.class.getClassLoader()));
		// The stack now includes this service's row for the rest of the call.
		CallStackSetter.setCallStack(request.callStack);

		try {
			// Internal calls never reach the handler map. Only "getInterfaceNames" is answered,
			// with a list holding the single interface name, and any other internal name throws
			// not-found.
			if (request.isInternalMethodCall) {
				if (log.isDebugEnabled()) log.debug("]]]]]]]]]]] INTERNAL service method call: ShoutContestService:" + request.methodName);
				if ("getInterfaceNames".equals(request.methodName)) {
					ArrayList<String> internalList = new ArrayList<String>();
					internalList.add("IShoutContestService");
					return internalList;
				}
				throw new MrSoaServiceMethodNotFoundException("ShoutContestService", request.methodName);
			}
			
			// The lookup uses the actual argument count. Calling removeGamePlayer with one
			// GamePlayer builds the one-argument key and selects that handler, never the
			// two-argument one.
			ServiceMethod method = serviceMethods.get(ServiceMethod.getMethodKey(request.methodName, args.length));
			if (method != null) {
				// The id is stored on the handler just before invoke, which reads it for both of
				// its log traces.
				method.setLogId(logId);
				return method.invoke(request, args);			
			}
		} finally {
			// Removes the last row, the one pushed above. This runs on success, on exception, and
			// before the not-found throw below.
			request.callStack.remove(request.callStack.size() - 1);
		}
		// Reached when no handler matched. The message includes the argument count, so getGame
		// with two arguments reports "getGame(2 args)".
		throw new MrSoaServiceMethodNotFoundException("ShoutContestService", request.methodName + "(" + args.length + " args)");
	}

}
