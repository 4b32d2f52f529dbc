/*
 * Exposes a push-notification service implementation on the service bus as a locally registered
 * endpoint, and dispatches each incoming request to it by method name and argument count. The
 * constructor fills a lookup table of wrappers, one per exposed operation. Each wrapper casts the
 * untyped argument array to the service's parameter types and makes the call under this class's
 * class loader. start() records the endpoint, launches a background thread that builds the
 * implementation through a Spring assembler plugin and runs its load method, then registers the
 * endpoint with the monitors and the local registry. invokeMethod and stop() both go through
 * waitForLoad, which blocks on a shared monitor until that thread finishes; stop() then
 * deregisters everything and calls unload.
 */
package com.elralix.mrsoa.service.stubs.com.elralix.push.service;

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
import com.elralix.push.service.IPushService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Serves as both the Runnable for the background load thread and the bus-facing service object;
 * its public lifecycle methods are synchronized on the instance, while the load thread coordinates
 * with them only through onstartThreadFinishedMonitor.
 */
public class PushServiceStub implements Runnable, IMrSoaService
{
    // Get a log instance for this specific class, using the Apache Commons Log wrapper
    private static Log log = LogFactory.getLog(PushServiceStub.class);
    
    /**
     * Assigned on the background thread in run() and set back to null at the end of stop();
     * request threads normally reach it after waitForLoad, which synchronizes on the same monitor
     * that run() writes under once it has assigned it.
     */
    private IPushService service;    // The actual service implementation plugin instance
    
    private boolean onstartThreadStarted = false; // Only used in this service stub. Indicates the thread is started and running already - used to determine if an OnStart thread should be started or not
    private boolean onstartThreadFinished = false; // Only used in this service stub. Indicates the thread is fully completed with its execution
    /**
     * Lock object for the finished flag: run() sets onstartThreadFinished and notifies under it,
     * waitForLoad waits on it, and stop() resets both onstartThreadFinished and skipOnstartCheck
     * under it.
     */
    private Object onstartThreadFinishedMonitor = new Object();
    
    private boolean started = false; // WhetherStart() was called but NOT stop() - true == started, false == not started
    /**
     * started and stopped are flipped together in start() and stop(), so between those calls
     * exactly one of them is true; a new instance begins as stopped and not started.
     */
    private boolean stopped = true;  // Whether stop() was called or not - true == stopped, false == not stopped

    private Thread loadThread; // Stores the thread used to background the onstart method
    private ArrayList<ServiceEndpoint> localServices = new ArrayList<ServiceEndpoint>(); // list of all "local" service instances
    /**
     * Set in start() and never cleared by stop(); invokeMethod records it on every call-stack row
     * and getEndpoint returns it, so it is null only before the first start.
     */
    private ServiceEndpoint myEndpoint;
    /**
     * Nothing in this class adds to the list, so it stays empty unless a caller changes the object
     * returned by getOnStopDependencies.
     */
    private List<ServiceEndpoint> onStopProxyDependencies = new ArrayList<ServiceEndpoint>(); // dependencies that the onstop method has to be able to access

    /**
     * Keys come from getMethodKey with the name and argument count, so methods sharing a name but
     * differing in parameter count get separate entries, while a second entry with the same name
     * and count would replace the first.
     */
    private Map<String,ServiceMethod> serviceMethods = new HashMap<String,ServiceMethod>(); // implementation of all service methods for quick lookup - map of method name to the service method

    /**
     * Filled in start() with the single interface name, then passed to the plugin factory in run()
     * and to the service monitor; it is null until the first start.
     */
    private List<String> interfaces;
    /**
     * Also null until start() assigns it, which happens before the load thread is started, so
     * run() sees the value when it hands it to the plugin factory.
     */
    String version = null;
    
    /**
     * Used only to build the per-call log ids in invokeMethod, where its values just help tell
     * concurrent calls apart in debug output.
     */
    private Random rand = new Random();

    /**
     * Builds every wrapper and stores it in serviceMethods; nothing else in the class writes to
     * the table, so later lookups from request threads only read it.
     */
    public PushServiceStub() {
        // Service method - load
        ServiceMethod method = new ServiceMethod() {
            // The key returned here is the one stored in the table, so it must equal what
            // invokeMethod computes from the request, for example the name load with zero
            // arguments.
            public String toString() {
                return getMethodKey("load", 0);
            }
            // Logs the request, switches the context class loader, calls the service and logs the
            // return; the call's value is not captured, so result stays null and the caller
            // receives null.
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                // Runs before the loader switch and the service call, and throws an
                // AdaptorException if building the debug text fails, so in that case the service
                // is never reached.
                logServiceCall(logId, request, args);
                // Saved so the finally block can restore whatever loader the request thread had,
                // even when the service call throws.
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    // Class lookups made by the implementation during the call resolve through the
                    // loader that loaded this stub, not the caller's loader.
                    Thread.currentThread().setContextClassLoader(PushServiceStub.class.getClassLoader());
                    // Reached here as an ordinary bus method, separate from the automatic call
                    // that the load thread makes in run().
                    service.load();
                    if (log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id="+Thread.currentThread().getName()+", log-id="+logId+")");
                        // For this wrapper only the header line is ever logged, since result is
                        // never assigned.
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
        
        // Service method - unload
        method = new ServiceMethod() {
            public String toString() {
                return getMethodKey("unload", 0);
            }
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PushServiceStub.class.getClassLoader());
                    // Callable over the bus independently of the call that stop() makes; it does
                    // not change the started or stopped flags.
                    service.unload();
                    if (log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id="+Thread.currentThread().getName()+", log-id="+logId+")");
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
        
        // Service method - pushNotificationToSubscriber
        method = new ServiceMethod() {
            public String toString() {
                return getMethodKey("pushNotificationToSubscriber", 3);
            }
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PushServiceStub.class.getClassLoader());
                    // The casts follow the positional order of the service signature: args[0] as a
                    // Map, args[1] as an Integer, args[2] as a Set; a mismatched argument type
                    // raises ClassCastException before the service runs, and raw types leave
                    // element types unchecked.
                    service.pushNotificationToSubscriber((Map)args[0], (Integer)args[1], (Set)args[2]);
                    if (log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id="+Thread.currentThread().getName()+", log-id="+logId+")");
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
        
        // Service method - pushNotificationToSubscribers
        method = new ServiceMethod() {
            public String toString() {
                return getMethodKey("pushNotificationToSubscribers", 3);
            }
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PushServiceStub.class.getClassLoader());
                    // Same three-argument shape as the single-subscriber variant except that
                    // args[1] is a List, so the two entries differ by name rather than by count.
                    service.pushNotificationToSubscribers((Map)args[0], (List)args[1], (Set)args[2]);
                    if (log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id="+Thread.currentThread().getName()+", log-id="+logId+")");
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
        
        // Service method - pushMessageToSubscribers
        method = new ServiceMethod() {
            public String toString() {
                return getMethodKey("pushMessageToSubscribers", 3);
            }
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PushServiceStub.class.getClassLoader());
                    service.pushMessageToSubscribers((String)args[0], (List)args[1], (Set)args[2]);
                    if (log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id="+Thread.currentThread().getName()+", log-id="+logId+")");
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
        
        // Service method - pushPayloadToSubscribers
        method = new ServiceMethod() {
            public String toString() {
                return getMethodKey("pushPayloadToSubscribers", 3);
            }
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PushServiceStub.class.getClassLoader());
                    // Registered under the key for three arguments; the four-argument overload
                    // below gets its own key, so both coexist in the table.
                    service.pushPayloadToSubscribers((String)args[0], (List)args[1], (Set)args[2]);
                    if (log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id="+Thread.currentThread().getName()+", log-id="+logId+")");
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
        
        // Service method - pushPayloadToSubscribers
        method = new ServiceMethod() {
            public String toString() {
                // A request naming pushPayloadToSubscribers with four arguments resolves here,
                // while the same name with three arguments resolves to the previous entry; the
                // lookup never inspects argument types.
                return getMethodKey("pushPayloadToSubscribers", 4);
            }
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PushServiceStub.class.getClassLoader());
                    // args[3] must be a Boolean; it is unboxed with booleanValue(), so a null
                    // there raises NullPointerException before the service is called.
                    service.pushPayloadToSubscribers((String)args[0], (List)args[1], (Set)args[2], ((Boolean)args[3]).booleanValue());
                    if (log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id="+Thread.currentThread().getName()+", log-id="+logId+")");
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
        
        // Service method - registerTokenForSubscriberAndDeviceType
        method = new ServiceMethod() {
            public String toString() {
                return getMethodKey("registerTokenForSubscriberAndDeviceType", 5);
            }
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PushServiceStub.class.getClassLoader());
                    // args[0] arrives as a byte array, while the hex-token variant below takes a
                    // String in the same position; both take five arguments.
                    service.registerTokenForSubscriberAndDeviceType((byte[])args[0], (Integer)args[1], (String)args[2], (String)args[3], (String)args[4]);
                    if (log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id="+Thread.currentThread().getName()+", log-id="+logId+")");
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
        
        // Service method - registerHexTokenForSubscriberAndDeviceType
        method = new ServiceMethod() {
            public String toString() {
                return getMethodKey("registerHexTokenForSubscriberAndDeviceType", 5);
            }
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PushServiceStub.class.getClassLoader());
                    service.registerHexTokenForSubscriberAndDeviceType((String)args[0], (Integer)args[1], (String)args[2], (String)args[3], (String)args[4]);
                    if (log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id="+Thread.currentThread().getName()+", log-id="+logId+")");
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
        
        // Service method - unregisterTokenForSubscriberDevice
        method = new ServiceMethod() {
            public String toString() {
                return getMethodKey("unregisterTokenForSubscriberDevice", 2);
            }
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PushServiceStub.class.getClassLoader());
                    service.unregisterTokenForSubscriberDevice((Integer)args[0], (String)args[1]);
                    if (log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id="+Thread.currentThread().getName()+", log-id="+logId+")");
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
        
        // Service method - unregisterTokensForDeviceExceptForThisSubscriber
        method = new ServiceMethod() {
            public String toString() {
                return getMethodKey("unregisterTokensForDeviceExceptForThisSubscriber", 2);
            }
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PushServiceStub.class.getClassLoader());
                    service.unregisterTokensForDeviceExceptForThisSubscriber((Integer)args[0], (String)args[1]);
                    if (log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id="+Thread.currentThread().getName()+", log-id="+logId+")");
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
        
        // Service method - getSubscriberIdsByType
        method = new ServiceMethod() {
            public String toString() {
                return getMethodKey("getSubscriberIdsByType", 1);
            }
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PushServiceStub.class.getClassLoader());
                    // One of the two wrappers whose service call returns a value; it is kept in
                    // result so it is both logged and handed back to the bus.
                    result = service.getSubscriberIdsByType((String)args[0]);
                    if (log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id="+Thread.currentThread().getName()+", log-id="+logId+")");
                        // Unlike the wrappers with no result, a null return is logged explicitly
                        // as [null], so a null result can be told apart from a method that returns
                        // nothing.
                        if (result == null)
                            debugString.append("\n<  RETURN < [null]");
                        else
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
        
        // Service method - pushMessageToDevices
        method = new ServiceMethod() {
            public String toString() {
                return getMethodKey("pushMessageToDevices", 2);
            }
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PushServiceStub.class.getClassLoader());
                    // Takes a Map and a List, while pushPayloadToDevices below takes a String and
                    // a List; both use two arguments and differ only by name.
                    service.pushMessageToDevices((Map)args[0], (List)args[1]);
                    if (log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id="+Thread.currentThread().getName()+", log-id="+logId+")");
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
        
        // Service method - pushPayloadToDevices
        method = new ServiceMethod() {
            public String toString() {
                return getMethodKey("pushPayloadToDevices", 2);
            }
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PushServiceStub.class.getClassLoader());
                    service.pushPayloadToDevices((String)args[0], (List)args[1]);
                    if (log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id="+Thread.currentThread().getName()+", log-id="+logId+")");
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
        
        // Service method - doesSubscriberHavePushTokens
        method = new ServiceMethod() {
            public String toString() {
                return getMethodKey("doesSubscriberHavePushTokens", 1);
            }
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PushServiceStub.class.getClassLoader());
                    // The returned value is passed back as whatever object the service produced,
                    // and it is logged with its runtime class.
                    result = service.doesSubscriberHavePushTokens((Integer)args[0]);
                    if (log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id="+Thread.currentThread().getName()+", log-id="+logId+")");
                        if (result == null)
                            debugString.append("\n<  RETURN < [null]");
                        else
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
        
        // Service method - sendAllPlayerPush
        method = new ServiceMethod() {
            public String toString() {
                return getMethodKey("sendAllPlayerPush", 2);
            }
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PushServiceStub.class.getClassLoader());
                    service.sendAllPlayerPush((String)args[0], (Set)args[1]);
                    if (log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id="+Thread.currentThread().getName()+", log-id="+logId+")");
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
        // After this put the table holds sixteen entries, one per distinct name and argument
        // count, including load and unload, which are also run by the lifecycle code.
        serviceMethods.put(method.toString(), method);
        
    }

    // Used to load the bus service in a background thread
    public void run() {
        try {
            // Sets the loader for the whole background thread, so the Spring context and the bean
            // it builds resolve classes through this stub's loader.
            Thread.currentThread().setContextClassLoader(PushServiceStub.class.getClassLoader());
            Map<String,String> pluginParms = new HashMap<String,String>();
            // The bean name and context path tell the plugin which bean to build and which
            // classpath application context defines it.
            pluginParms.put("spring.bean.name", "pushService");
            pluginParms.put("spring.context.path", "classpath:pushservice@applicationContext.xml");
            IAssemblerPlugin plugin = null;
            try {
                // Reads interfaces and version, which start() assigned before starting this
                // thread; a null plugin ends the thread quietly without an error log and leaves
                // service null, while the finally block still marks the thread finished.
                plugin = SpringAssemblerPluginFactory.getInstance("PushService", "default", interfaces, version, pluginParms);
                if (plugin == null)
                    return;
                // If the bean is not an IPushService, the ClassCastException is caught below
                // together with any factory failure, logged, and load never runs.
                service = (IPushService)plugin.initService();
            } catch (Throwable t) {
                log.error("Error while creating Spring Assembler Plugin for service PushService - service startup aborted", t);
                return;
            }
            // Set this service as the current one on the call stack while the OnStart method runs
            // The endpoint is built with the same namespace, name and version as in start(), so
            // load runs with this service recorded as current.
            CallStackSetter.setCurrentService(new ServiceEndpoint("default", "PushService", "1.0"), PushServiceStub.class.getClassLoader());
            // Exceptions from load are logged and swallowed, so a failed load still counts as
            // finished and requests are dispatched to the implementation afterward.
            try {
                service.load();
            }
            catch (Throwable e) {
                log.error("Exception thrown in OnStart method load of service PushService", e);
            }
        }
        catch (Throwable t) {
            log.error("Error during service PushService start: "+t.getMessage(), t);
        }
        finally {
            // Runs on every exit path, including the early returns, so anything blocked in
            // waitForLoad is released; without it those waits would never end.
            synchronized(onstartThreadFinishedMonitor) {
                onstartThreadFinished = true;
                onstartThreadFinishedMonitor.notifyAll();
            }
        }
    }
    
    /**
     * A second call while already started returns at once; stop() must run before another start
     * has any effect.
     */
    public synchronized void start() throws Exception
    {
        if (started)
            return;
        stopped = false;
        started = true;
        log.info("Starting service PushService");

        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(PushServiceStub.class.getClassLoader());
        // create and register the service
        interfaces = new ArrayList<String>();
        interfaces.add("IPushService");
        version = "1.0";
        // Namespace, name and version match the endpoint that run() sets as the current service.
        ServiceEndpoint serviceEndpoint = new ServiceEndpoint();
        serviceEndpoint.setNamespace("default");
        serviceEndpoint.setServiceName("PushService");
        serviceEndpoint.setVersion(version);
        myEndpoint = serviceEndpoint;
        
        // Only start this thread, if it was not already started in a previous start... (and assuming stop() was called!)
        if (!onstartThreadStarted) {
            // onstartThreadStarted is reset only by stop(), and start() returns early while
            // started, so each start that follows a stop launches a new load thread.
            loadThread = new Thread(this);
            // As a non-daemon thread it keeps the JVM alive until load finishes or fails.
            loadThread.setDaemon(false);
            loadThread.start();
            onstartThreadStarted = true;
        }
            // Registration happens right after the thread starts, without waiting for it, so
            // requests can arrive while load is still running; invokeMethod holds them in
            // waitForLoad until it completes.
            localServices.add(serviceEndpoint);
            MrSoaServerMonitor.getInstance().registerLocalService(serviceEndpoint);
            LocalServiceRegistry.registerService(serviceEndpoint.toString(), this);
        MrSoaServiceMonitor.getInstance().registerNewService(serviceEndpoint, interfaces);
        Thread.currentThread().setContextClassLoader(originalLoader);
        log.info("Service PushService started");
    }

    public synchronized void stop() throws Exception
    {
        // Returns without effect if start() was never called or stop() has already run.
        if (stopped || !started)
            return;
        
        // waitForLoad runs before anything is torn down, so unload never overlaps a load still
        // running on the background thread. It blocks only on the first wait after each start,
        // because skipOnstartCheck stays true until stop.
        waitForLoad(); // wait for the load/start method to finish execution before executing the unload/stop method (if it is currently running)
        
        log.info("Stopping service PushService");
        stopped = true;
        started = false;
        onstartThreadStarted = false;
        // Resetting under the monitor means the next start()'s new load thread begins from
        // finished=false, and the first call after that waits again.
        synchronized(onstartThreadFinishedMonitor) {
            onstartThreadFinished = false;
            skipOnstartCheck = false;
        }
        
        // Each endpoint that start() added is removed from the service monitor, the server monitor
        // and the local registry; the list is then cleared so a later start adds exactly one entry
        // again.
        for (ServiceEndpoint localService : localServices) {
            // remove this service from the service monitor
            MrSoaServiceMonitor.getInstance().deregisterService(localService);
            
            MrSoaServerMonitor.getInstance().unregisterLocalService(localService);
            LocalServiceRegistry.deregisterService(localService.toString());
        }
        localServices.clear();
        // unload runs only after the endpoint has been removed from the registries, and any
        // exception it throws is logged without stopping the remaining steps.
        try {
            try {
                service.unload();
            }
            catch (Throwable e) {
                log.error("Exception thrown in OnStop method unload of service PushService", e);
            }
        }
        catch (Throwable e)
        {
            log.error(e.getMessage(), e);
        }
        // Dropping the reference means the next start() builds a fresh implementation through the
        // plugin factory.
        service = null;
        log.info("Service PushService stopped");
    }

    /**
     * Returns the field itself rather than a copy, so a caller that changes the list changes what
     * later calls see.
     */
    public synchronized List<ServiceEndpoint> getOnStopDependencies()
    {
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
        return myEndpoint;
    }

    /**
     * Builds one multi-line debug entry showing the sender, destination, method name and each
     * argument's class and text, then logs it without the trailing newline; two arguments, for
     * example, give a header line, a FROM line, a TO line and two ARG lines. The whole body is
     * skipped when debug is off.
     */
    private void logServiceCall(long logId, MrSoaRequest request, Object[] args) throws Throwable {
        if (log.isDebugEnabled()) {
            try {
                StringBuffer debugString = new StringBuffer();
                String from = "[unknown]";
                // A null or empty sender is shown as [unknown] rather than left blank.
                if (request.from != null && !request.from.isEmpty())
                    from = request.from;
                debugString.append("\n>>>>>>>>>>> Service method call (thread-id="+Thread.currentThread().getName()+", log-id="+logId+")\n");
                debugString.append(">  FROM     > "+from+"\n");
                debugString.append(">        TO     > "+request.destination+"["+request.methodName+"]" + "\n");
                // An empty argument array yields no ARG lines, leaving just the header, FROM and
                // TO lines.
                for (int i = 0; i < args.length; i++) {
                    if (args[i] == null)
                        debugString.append(">       ARG     > [null]\n");
                    else
                        debugString.append(">       ARG     > [" + args[i].getClass().getName() + "] " + args[i].toString() + "\n");
                }
                // Drops the final newline appended by the last line written, so the entry does not
                // end with a blank line.
                log.debug(debugString.substring(0, debugString.length()-1));
            } catch (Throwable e) {
                // Any failure while formatting, such as an argument whose toString throws, is
                // replaced by an AdaptorException naming the method; throwing it aborts the
                // service call, and the original cause is not attached.
                Exception exception = new AdaptorException("Logging exception in '"+request.methodName+"' in service 'PushService'");
                log.error(exception.getMessage(), exception);
                throw exception;
            }
        }
    }

    /**
     * Once true, waitForLoad does not block until stop() resets it. It is set inside the monitor
     * after the first wait, unless that wait was interrupted.
     */
    private volatile boolean skipOnstartCheck = false;
    private void waitForLoad() {
        // Reading the volatile flag outside the lock lets every call after the first one skip
        // synchronization entirely.
        if (!skipOnstartCheck) {
            synchronized(onstartThreadFinishedMonitor) {
                // Looping rather than waiting once guards against wakeups that arrive before the
                // flag is set.
                while (!onstartThreadFinished) {
                    try {
                        // Released by the notifyAll in run(). An interruption is logged and kept,
                        // ends the wait, and the skip flag stays unset.
                        onstartThreadFinishedMonitor.wait();
                    } catch (InterruptedException e) {
                        log.error(e);
                        Thread.currentThread().interrupt();
                        // Because skipOnstartCheck was not set, the next call to waitForLoad waits
                        // again.
                        return;
                    }
                }
                // No further waits for the onstart thread will be done after this, until stop()
                skipOnstartCheck = true;
            }
        }
    }
    
    /**
     * Dispatches one bus request: waits for load, pushes a call-stack row for this endpoint,
     * answers either an internal query or a table lookup, and pops the row in finally on every
     * path.
     */
    @Override
    public Object invokeMethod(MrSoaRequest request, Object[] args) throws Throwable {
        // Sum of the clock and a random long; overflow simply wraps in Java, so the id may be
        // negative, and it serves only as a label pairing the call and return debug lines.
        long logId = System.currentTimeMillis() + rand.nextLong();
        waitForLoad();  // initially, this will do an explicit wait for the load thread to finish if the OnStart thread was not done executing.  After that no need to check again.
        // A request without a call stack gets a new list here, so the push and pop below always
        // have one to work on.
        if (request.callStack == null)
            request.callStack = new ArrayList<ServiceCallStackRow>();
        request.callStack.add(new ServiceCallStackRow(myEndpoint, request.methodName, PushServiceStub.class.getClassLoader()));
        // Publishes the stack, now including this service's row, through CallStackSetter before
        // any service code runs.
        CallStackSetter.setCallStack(request.callStack);
        try {
            if (request.isInternalMethodCall) {
                if (log.isDebugEnabled()) {
                    log.debug("]]]]]]]]]]] INTERNAL service method call: PushService:"+request.methodName);
                }
                
                // The only internal method answered; it returns a new list holding the single
                // interface name, so the interfaces field is not exposed, and any other internal
                // name throws MrSoaServiceMethodNotFoundException.
                if ("getInterfaceNames".equals(request.methodName)) {
                    ArrayList<String> interfaces = new ArrayList<String>();
                    interfaces.add("IPushService");
                    return interfaces;
                }
                // else unknown
                throw new MrSoaServiceMethodNotFoundException("PushService", request.methodName);
            }
                
            // Example: methodName pushMessageToDevices with two arguments matches its entry and is
            // invoked; the same name with three arguments finds nothing, falls through the
            // finally, and the exception below reports pushMessageToDevices(3 args).
            ServiceMethod method = serviceMethods.get(ServiceMethod.getMethodKey(request.methodName, args.length));
            if (method != null) {
                // The wrapper's invoke prints a logId in its call and return lines; this sets that
                // id just before the call.
                method.setLogId(logId);
                return method.invoke(request, args);
            }
        }
        finally {
            // Removes the row added above, so the stack has the same length it had on entry
            // whether the call returned, threw or found no method.
            request.callStack.remove(request.callStack.size() - 1);
        }
        // Reached only when the lookup found no entry, after the call-stack row has already been
        // popped.
        throw new MrSoaServiceMethodNotFoundException("PushService", request.methodName + "(" + args.length + " args)");
    }
    
}
