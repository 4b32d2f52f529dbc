/*
 * Exposes an INotificationService implementation as a MrSoa service. invokeMethod takes an inbound
 * request, picks a delegate by method name and argument count, and runs the service call on the
 * stub's own context class loader. start() builds the endpoint and registers it with the server
 * monitor, the service monitor and the local registry. It then launches a thread whose run()
 * builds the service through a Spring assembler plugin and calls its load(). invokeMethod and
 * stop() both block in waitForLoad until that thread ends, so no delegate and no unload() runs
 * while the plugin is still being built; stop() then deregisters everything, runs unload() and
 * drops the service so start() can repeat the cycle.
 */
package com.elralix.mrsoa.service.stubs.com.elralix.notification.service;

import clientproxy.epshttpconnectorservice.EpsHttpConnectorServiceClientProxy;

import com.elralix.bus.plugin.IAssemblerPlugin;
import com.elralix.bus.plugin.SpringAssemblerPluginFactory;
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
import com.elralix.notification.domain.Notification;
import com.elralix.notification.service.INotificationService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The suppression covers the whole class, including the anonymous delegates the constructor
 * creates, whose casts from Object pass raw Map, Set and List values into the service.
 */
@SuppressWarnings("unchecked")
public class NotificationServiceStub implements Runnable, IMrSoaService
{
	/**
	 * Every debug block in this class checks isDebugEnabled first, so the message strings are only
	 * built when debug output is on.
	 */
	private static Log log = LogFactory.getLog(NotificationServiceStub.class);
	
	/**
	 * Built by run() on the load thread and set back to null by stop(). It stays null when the
	 * plugin factory returns null or throws; a delegate called then throws NullPointerException,
	 * and stop() logs the same exception from unload().
	 */
	private INotificationService service;
	/**
	 * Prevents a second load thread from starting; stop() resets it so the next start() launches a
	 * fresh one.
	 */
	private boolean onstartThreadStarted = false;
	/**
	 * Only written under onstartThreadFinishedMonitor: run() sets it in its finally block, stop()
	 * clears it, and waitForLoad loops on it.
	 */
	private boolean onstartThreadFinished = false;
	/**
	 * Lock and condition object for the finished flag, kept apart from the instance monitor.
	 * stop() holds the instance monitor while waiting here, and run() can still take this lock to
	 * signal; if run() needed the instance lock, stop() would wait on it forever.
	 */
	private Object onstartThreadFinishedMonitor = new Object();
	/**
	 * started and stopped always change together in start() and stop(); stop() does nothing unless
	 * started is true and stopped is false.
	 */
	private boolean started = false;
	private boolean stopped = true;
	/**
	 * Non-daemon thread that runs run(); waiters use the finished flag rather than joining this
	 * thread.
	 */
	private Thread loadThread;
	/**
	 * Each start() adds one endpoint here; stop() walks the list to deregister from both monitors
	 * and the registry, then clears it.
	 */
	private ArrayList<ServiceEndpoint> localServices = new ArrayList<ServiceEndpoint>();
	/**
	 * Pushed onto every request's call stack in invokeMethod; null until start() has run.
	 */
	private ServiceEndpoint myEndpoint;
	/**
	 * getOnStopDependencies returns this list itself, so callers see the live list that start()
	 * fills and stop() clears.
	 */
	private List<ServiceEndpoint> onStopProxyDependencies = new ArrayList<ServiceEndpoint>();
	/**
	 * Delegates keyed by ServiceMethod.getMethodKey(name, argument count), filled once in the
	 * constructor and only read afterwards. Two methods with the same name and arity would share
	 * one key, and the later put would replace the earlier one.
	 */
	private Map<String, ServiceMethod> serviceMethods = new HashMap<String, ServiceMethod>();
	/**
	 * Assigned in start() before the load thread begins, because run() passes it to the plugin
	 * factory.
	 */
	private List<String> interfaces;

	/**
	 * Also set by start() before the load thread starts, for the same plugin factory call in
	 * run().
	 */
	String version = null;

	/**
	 * Supplies the random part of each call's log id in invokeMethod.
	 */
	private Random rand = new Random();
	
	public NotificationServiceStub()
	{
		ServiceMethod method;
	
		// Each delegate follows one pattern. toString yields the lookup key. invoke logs the call,
		// switches to this class's loader for the service call, and restores the caller's loader
		// in finally, even when the service throws.
		method = new ServiceMethod()
		{
			// invokeMethod builds the same key from the request's name and args.length, so a
			// request for this name with any other argument count finds no entry.
			public String toString() { return ServiceMethod.getMethodKey("addNotificationType", 2); }

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				// Stays null because the service call below returns nothing, so this delegate
				// always hands null back to invokeMethod.
				Object result = null;

				// logId is the field that invokeMethod sets through setLogId just before invoke.
				// If formatting the arguments throws, the service is never called.
				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();

				try
				{
					// The service, and anything it looks up through the context class loader,
					// resolves against the stub's loader rather than the request thread's.
					Thread.currentThread().setContextClassLoader(NotificationServiceStub.class.getClassLoader());
					// The casts expect a String and then an Integer. Any other type throws
					// ClassCastException before the service runs, and the finally block still
					// restores the loader.
					service.addNotificationType((String) args[0], (Integer) args[1]);
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						log.debug(debugString);
					}
				}
				finally
				{
					// Without this restore the request thread would keep the stub's loader for
					// whatever it runs next.
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
		
				return result;
			}
		};
		// The map key is the delegate's own toString, so it matches the key invokeMethod computes
		// only while name and arity agree.
		serviceMethods.put(method.toString(), method);
	
		method = new ServiceMethod()
		{
			public String toString() { return ServiceMethod.getMethodKey("setNotificationLimit", 2); }

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();

				try
				{
					Thread.currentThread().setContextClassLoader(NotificationServiceStub.class.getClassLoader());
					// Same String-then-Integer argument shape as addNotificationType above.
					service.setNotificationLimit((String) args[0], (Integer) args[1]);
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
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
			public String toString() { return ServiceMethod.getMethodKey("setNotificationSound", 2); }

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();

				try
				{
					Thread.currentThread().setContextClassLoader(NotificationServiceStub.class.getClassLoader());
					// Both arguments are cast to String here, unlike the String-and-Integer pairs
					// of the two delegates above.
					service.setNotificationSound((String) args[0], (String) args[1]);
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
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
			public String toString() { return ServiceMethod.getMethodKey("setNotificationCategory", 2); }

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();

				try
				{
					Thread.currentThread().setContextClassLoader(NotificationServiceStub.class.getClassLoader());
					service.setNotificationCategory((String) args[0], (String) args[1]);
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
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
			// run() calls service.load() directly at startup; this entry lets a request call it
			// again through invokeMethod.
			public String toString() { return ServiceMethod.getMethodKey("load", 0); }

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();

				try
				{
					Thread.currentThread().setContextClassLoader(NotificationServiceStub.class.getClassLoader());
					service.load();
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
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
			// A request routed here runs unload() without going through stop(), so the stub stays
			// registered and still counts as started.
			public String toString() { return ServiceMethod.getMethodKey("unload", 0); }

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();

				try
				{
					Thread.currentThread().setContextClassLoader(NotificationServiceStub.class.getClassLoader());
					service.unload();
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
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
			public String toString() { return ServiceMethod.getMethodKey("registerCallback", 3); }

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				// First delegate that keeps the service's return value; its debug block prints
				// [null] when that value is null.
				Object result = null;

				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();

				try
				{
					Thread.currentThread().setContextClassLoader(NotificationServiceStub.class.getClassLoader());
					// Expects an endpoint followed by two Strings; the service's return value
					// becomes the result sent back to the caller.
					result = service.registerCallback((ServiceEndpoint) args[0], (String) args[1], (String) args[2]);
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null)
							debugString.append("\n<  RETURN < [null]");
						else
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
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
			public String toString() { return ServiceMethod.getMethodKey("unregisterCallback", 2); }

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();

				try
				{
					Thread.currentThread().setContextClassLoader(NotificationServiceStub.class.getClassLoader());
					result = service.unregisterCallback((ServiceEndpoint) args[0], (String) args[1]);
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null)
							debugString.append("\n<  RETURN < [null]");
						else
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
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
			public String toString() { return ServiceMethod.getMethodKey("doGet", 1); }

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();

				try
				{
					Thread.currentThread().setContextClassLoader(NotificationServiceStub.class.getClassLoader());
					// args[0] must be an HttpRequest; the service's response object is handed back
					// unchanged to invokeMethod's caller.
					result = service.doGet((HttpRequest) args[0]);
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null)
							debugString.append("\n<  RETURN < [null]");
						else
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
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
			public String toString() { return ServiceMethod.getMethodKey("doPost", 1); }

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();

				try
				{
					Thread.currentThread().setContextClassLoader(NotificationServiceStub.class.getClassLoader());
					// Same contract as doGet: one HttpRequest in, and the service's return value
					// out.
					result = service.doPost((HttpRequest) args[0]);
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null)
							debugString.append("\n<  RETURN < [null]");
						else
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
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
			public String toString() { return ServiceMethod.getMethodKey("sendNotification", 4); }

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();

				try
				{
					Thread.currentThread().setContextClassLoader(NotificationServiceStub.class.getClassLoader());
					// Map and Set are cast as raw types, so their element types are not checked at
					// this point.
					service.sendNotification((Integer) args[0], (Notification) args[1], (Map) args[2], (Set) args[3]);
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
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
			public String toString() { return ServiceMethod.getMethodKey("changeStatus", 3); }

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();

				try
				{
					Thread.currentThread().setContextClassLoader(NotificationServiceStub.class.getClassLoader());
					// Two Integers and a String, in that order; actionTaken below takes the same
					// shape.
					service.changeStatus((Integer) args[0], (Integer) args[1], (String) args[2]);
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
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
			public String toString() { return ServiceMethod.getMethodKey("actionTaken", 3); }

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();

				try
				{
					Thread.currentThread().setContextClassLoader(NotificationServiceStub.class.getClassLoader());
					service.actionTaken((Integer) args[0], (Integer) args[1], (String) args[2]);
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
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
			public String toString() { return ServiceMethod.getMethodKey("getNotificationsForSubscriber", 4); }

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();

				try
				{
					Thread.currentThread().setContextClassLoader(NotificationServiceStub.class.getClassLoader());
					// A null Date passes these casts unchanged, since casting null never fails.
					result = service.getNotificationsForSubscriber((Integer) args[0], (String) args[1], (Date) args[2], (Date) args[3]);
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null)
							debugString.append("\n<  RETURN < [null]");
						else
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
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
			public String toString() { return ServiceMethod.getMethodKey("getPrefsForSubscriber", 1); }

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();

				try
				{
					Thread.currentThread().setContextClassLoader(NotificationServiceStub.class.getClassLoader());
					// A single Integer argument; the result is returned as is.
					result = service.getPrefsForSubscriber((Integer) args[0]);
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result == null)
							debugString.append("\n<  RETURN < [null]");
						else
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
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
			public String toString() { return ServiceMethod.getMethodKey("setPrefs", 1); }

			@Override
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

				logServiceCall(logId, request, args);
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();

				try
				{
					Thread.currentThread().setContextClassLoader(NotificationServiceStub.class.getClassLoader());
					// The List is cast as a raw type, so its elements are not checked here.
					service.setPrefs((List) args[0]);
					if (log.isDebugEnabled())
					{
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null)
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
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

	/**
	 * Runs on the thread started by start(). The finished flag is set when run() ends, even if the
	 * plugin was not built.
	 */
	public void run()
	{
		try
		{
			// Set on the load thread itself, because context class loaders are per thread and
			// start() restores only its own.
			Thread.currentThread().setContextClassLoader(NotificationServiceStub.class.getClassLoader());
			Map<String,String> pluginParms = new HashMap<String, String>();
			
					// Tells the Spring assembler which bean to take and which classpath context
					// file defines it.
					pluginParms.put("spring.bean.name", "notificationServiceProxy");
					pluginParms.put("spring.context.path", "classpath:notificationservice@applicationContext.xml");
			
			IAssemblerPlugin plugin = null;
			try 
			{
				// interfaces and version were assigned by start() before this thread was started,
				// and Thread.start makes those writes visible here.
				plugin = SpringAssemblerPluginFactory.getInstance("NotificationService", "elralix-service", interfaces, version, pluginParms);
				// A null plugin ends startup with no error log; service stays null and the finally
				// block still releases the waiters.
				if (plugin == null)
				return;
	
				// If the built object is not an INotificationService, the ClassCastException lands
				// in the catch below and startup is aborted.
				service = (INotificationService)plugin.initService();
			}
			catch (Throwable t) 
			{
				log.error("Error while creating Spring Assembler Plugin for service NotificationService - service startup aborted", t);
				return;
			}

			// Set on the load thread before load() runs, using the same namespace, name and
			// version as the endpoint that start() builds.
			CallStackSetter.setCurrentService(new ServiceEndpoint("elralix-service", "NotificationService", "1.0"), NotificationServiceStub.class.getClassLoader());
	
			
					// A failing load() is logged, but startup still counts as finished: service
					// stays assigned and requests are then served.
					try { service.load(); } catch (Throwable e) { log.error("Exception thrown in OnStart method load of service NotificationService", e); }

		}
		catch (Throwable t)
		{
			log.error("Error during service NotificationService start: " + t.getMessage(), t);
		}
		finally
		{
			// Under the monitor, the flag write and the wake-up cannot fall between a waiter's
			// check of the flag and its wait().
			synchronized (onstartThreadFinishedMonitor)
			{
				onstartThreadFinished = true;
				onstartThreadFinishedMonitor.notifyAll();
			}
		}
	}

	public synchronized void start() throws Exception
	{
		// A second call while started does nothing, so one instance never registers its endpoint
		// twice.
		if (started)
		return;
	
		stopped = false;
		started = true;

		log.info("Starting service NotificationService");

		ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(NotificationServiceStub.class.getClassLoader());

		// Must stay before loadThread.start(), since run() reads interfaces and version.
		interfaces = new ArrayList<String>();
		interfaces.add("INotificationService");

		
				version = "1.0";
		ServiceEndpoint serviceEndpoint = new ServiceEndpoint();
		serviceEndpoint.setNamespace("elralix-service");
		serviceEndpoint.setServiceName("NotificationService");
		serviceEndpoint.setVersion(version);
		myEndpoint = serviceEndpoint;
		
		if (!onstartThreadStarted)
		{
			loadThread = new Thread(this);
			// Non-daemon, so the JVM does not exit while plugin creation or load() is still
			// running.
			loadThread.setDaemon(false);
			loadThread.start();
			onstartThreadStarted = true;
		}

		// From here the endpoint is reachable through the registry, so requests can arrive now and
		// will wait in waitForLoad until run() ends.
		localServices.add(serviceEndpoint);
		MrSoaServerMonitor.getInstance().registerLocalService(serviceEndpoint);
		LocalServiceRegistry.registerService(serviceEndpoint.toString(), this);
		MrSoaServiceMonitor.getInstance().registerNewService(serviceEndpoint, interfaces);
		
		// Lists the connector proxy's endpoint as a stop dependency, exposed through
		// getOnStopDependencies; stop() clears it again.
		onStopProxyDependencies.add(EpsHttpConnectorServiceClientProxy.endpoint); 

		// Restores the caller's loader; the load thread keeps its own setting.
		Thread.currentThread().setContextClassLoader(originalLoader);
		log.info("Service NotificationService started");	
	}

	public synchronized void stop() throws Exception
	{
		if (stopped || !started)
		return;

		// Holds the instance lock while waiting for run() to end, so unload() never overlaps
		// plugin creation or load(). start() and the synchronized getters block in the meantime.
		waitForLoad();

		log.info("Stopping service NotificationService");

		stopped = true;
		started = false;
		onstartThreadStarted = false;
		// Both flags are cleared together under the monitor, so the next start()'s load thread is
		// waited for again rather than skipped.
		synchronized (onstartThreadFinishedMonitor) { onstartThreadFinished = false; skipOnstartCheck = false; }

		// Deregisters in the reverse order of start(): service monitor first, then server monitor,
		// then the local registry.
		for (ServiceEndpoint localService : localServices)
		{
			MrSoaServiceMonitor.getInstance().deregisterService(localService);
			MrSoaServerMonitor.getInstance().unregisterLocalService(localService);
			LocalServiceRegistry.deregisterService(localService.toString());
		}
		localServices.clear();
		onStopProxyDependencies.clear();

		try
		{
			
					// If the plugin was never built, service is null, and the resulting
					// NullPointerException is caught and logged like any other unload() failure.
					try { service.unload(); } catch (Throwable e) { log.error("Exception thrown in OnStop method unload of service NotificationService", e); }
		}
		catch (Throwable e)
		{
			log.error(e.getMessage(), e);
		}

		// Dropped after unload() so the next start() only serves the object that its own run()
		// builds.
		service = null;
		log.info("Service NotificationService stopped");
	}

	public synchronized List<ServiceEndpoint> getOnStopDependencies()
	{
		// The live field is returned, not a copy.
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
		// null before the first start(); stop() leaves the last endpoint in place.
		return myEndpoint;
	}

	private void logServiceCall(long logId, MrSoaRequest request, Object[] args) throws Throwable
	{
		if (log.isDebugEnabled())
		{
			try
			{
				StringBuffer debugString = new StringBuffer();
				String from = "[unknown]";
				// A missing or empty sender prints as [unknown].
				if (request.from != null && !request.from.isEmpty())
					from = request.from;
				debugString.append("\n>>>>>>>>>>> Service method call (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")\n");
				debugString.append(">  FROM     > " + from + "\n");
				debugString.append(">        TO     > " + request.destination + "[" + request.methodName + "]\n");
				for (int i = 0; i < args.length; i++)
				{
					// A null argument prints as [null]; otherwise its class name and toString
					// value are printed.
					if (args[i] == null)
						debugString.append(">       ARG     > [null]\n");
					else
						debugString.append(">       ARG     > [" + args[i].getClass().getName() + "] " + args[i].toString() + "\n");
				}
					// Drops the final newline. The TO line always ends with one, so there is a
					// character to remove even when there are no arguments.
					log.debug(debugString.substring(0, debugString.length() - 1));
			}
			catch (Throwable e)
			{
				// Any failure while formatting, such as an argument whose toString throws, is
				// logged and rethrown as an AdaptorException, which stops the delegate before the
				// service call.
				Exception exception = new AdaptorException("Logging exception in '" + request.methodName + "' in service 'NotificationService'");
				log.error(exception.getMessage(), exception);
				throw exception;
			}
		}
	}

	/**
	 * Read outside the monitor as a fast path; volatile makes stop()'s reset visible to the
	 * request threads.
	 */
	private volatile boolean skipOnstartCheck = false;

	/**
	 * Blocks the caller until run() signals that it has ended. Once one wait has passed,
	 * later calls skip the monitor entirely through skipOnstartCheck.
	 */
	private void waitForLoad()
	{
		if (!skipOnstartCheck)
		{
			synchronized (onstartThreadFinishedMonitor)
			{
				while (!onstartThreadFinished)
				{
					// On interrupt the wait gives up without setting skipOnstartCheck and keeps
					// the thread's interrupt flag. The caller then goes on even if run() is still
					// working, and the next call waits again.
					try { onstartThreadFinishedMonitor.wait(); }
					catch (InterruptedException e) { log.error(e); Thread.currentThread().interrupt(); return; }
				}
				// Set under the monitor only after the flag was seen true, so every later call
				// returns at once until stop() clears both.
				skipOnstartCheck = true;
			}
		}
	}

	public Object invokeMethod(MrSoaRequest request, Object[] args) throws Throwable 
	{
		// Wall-clock millis plus a random long. The sum may wrap around, which long addition does
		// without error; in the code shown it only labels this call's debug lines.
		long logId = System.currentTimeMillis() + rand.nextLong();

		// Requests that arrive before run() has finished block here; after stop() resets the
		// flags, they block until a later start()'s load thread ends.
		waitForLoad();

		if (request.callStack == null)
			request.callStack = new ArrayList<ServiceCallStackRow>();

		// Pushes this service and method as the top row. The finally block pops the last row, so
		// every return and every throw leaves the stack at the length it arrived with.
		request.callStack.add(new ServiceCallStackRow(myEndpoint, request.methodName, NotificationServiceStub.class.getClassLoader()));
		CallStackSetter.setCallStack(request.callStack);
		try
		{
			// Internal calls bypass the delegate map: only getInterfaceNames is answered, and any
			// other name throws not-found.
			if (request.isInternalMethodCall)
			{
				if (log.isDebugEnabled())
					log.debug("]]]]]]]]]]] INTERNAL service method call: NotificationService:" + request.methodName);
				if ("getInterfaceNames".equals(request.methodName))
				{
					ArrayList<String> interfaces = new ArrayList<String>();
					interfaces.add("INotificationService");
					return interfaces;
				}
				throw new MrSoaServiceMethodNotFoundException("NotificationService", request.methodName);
			}

			// Example: methodName sendNotification with 4 args matches the constructor's entry.
			// With 3 args the lookup returns null, control passes through the finally block, and
			// the throw below reports "sendNotification(3 args)".
			ServiceMethod method = serviceMethods.get(ServiceMethod.getMethodKey(request.methodName, args.length));
			if (method != null)
			{
				// The id is stored on the shared delegate right before invoke, which reads it for
				// its log lines.
				method.setLogId(logId);
				return method.invoke(request, args);
			}
		}
		finally
		{
			// Runs on every path, including exceptions from the delegate and the not-found throw
			// for internal calls.
			request.callStack.remove(request.callStack.size() - 1);
		}
	
		// Only reached when no delegate matched both name and argument count.
		throw new MrSoaServiceMethodNotFoundException("NotificationService", request.methodName + "(" + args.length + " args)");
	}
}
