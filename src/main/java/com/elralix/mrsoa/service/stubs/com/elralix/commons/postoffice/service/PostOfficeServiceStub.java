/*
 * Exposes an IPostOffice implementation as a named bus service called PostOfficeService. The
 * constructor fills a table of ServiceMethod entries keyed by method name and argument count. Each
 * entry logs the call, switches the thread's context class loader to this class's loader, forwards
 * the arguments to the wrapped service and restores the loader. start() registers the endpoint
 * with the monitors and the local registry, then launches a thread running run(), which builds the
 * service through the Spring assembler plugin and calls load(). invokeMethod and stop() block in
 * waitForLoad until run() signals through a shared monitor that startup has ended.
 */
package com.elralix.mrsoa.service.stubs.com.elralix.commons.postoffice.service;

import clientproxy.epshttpconnectorservice.EpsHttpConnectorServiceClientProxy;

import com.elralix.bus.plugin.IAssemblerPlugin;
import com.elralix.bus.plugin.SpringAssemblerPluginFactory;
import com.elralix.commons.postoffice.service.Email;
import com.elralix.commons.postoffice.service.IPostOffice;
import com.elralix.commons.postoffice.service.TemplateEmail;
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

/**
 * Runnable so an instance can be the body of its own load thread; IMrSoaService supplies the
 * start/stop lifecycle and the invokeMethod entry point the bus dispatches to.
 */
public class PostOfficeServiceStub implements Runnable, IMrSoaService {
    private static Log log = LogFactory.getLog(PostOfficeServiceStub.class);

    /**
     * Set by run() from plugin.initService() and cleared by stop(); every ServiceMethod entry
     * dereferences it, so it must be set before a forwarded call arrives.
     */
    private IPostOffice service;
    /**
     * Ensures start() launches at most one load thread per start/stop cycle; stop() resets it so
     * the next start() launches a fresh one.
     */
    private boolean onstartThreadStarted = false;
    /**
     * Set to true in run()'s finally block whether startup succeeded or not; waitForLoad spins on
     * it, and stop() resets it.
     */
    private boolean onstartThreadFinished = false;
    /**
     * Lock and wait/notify object shared by run(), waitForLoad and stop(); it guards
     * onstartThreadFinished and the reset of skipOnstartCheck.
     */
    private Object onstartThreadFinishedMonitor = new Object();
    /**
     * started and stopped always change together in start() and stop(); a new instance is stopped
     * and not started.
     */
    private boolean started = false;
    private boolean stopped = true;
    private Thread loadThread;
    /**
     * Endpoints registered by start(); stop() walks this list to undo each registration and then
     * empties it.
     */
    private ArrayList<ServiceEndpoint> localServices = new ArrayList<ServiceEndpoint>();
    /**
     * Set by start(); invokeMethod puts it in the call-stack row it pushes, and getEndpoint
     * returns it (null before the first start).
     */
    private ServiceEndpoint myEndpoint;
    /**
     * Returned by getOnStopDependencies; start() appends the connector endpoint and stop() clears
     * the list.
     */
    private List<ServiceEndpoint> onStopProxyDependencies = new ArrayList<ServiceEndpoint>();
    /**
     * Keyed by ServiceMethod.getMethodKey(name, argCount), so overloads that differ only in
     * argument count, such as isEmailOptedOut with 1 or 2 arguments, occupy separate entries;
     * invokeMethod looks entries up with args.length.
     */
    private Map<String,ServiceMethod> serviceMethods = new HashMap<String, ServiceMethod>();
    /**
     * Built in start() before the load thread starts, then passed to the plugin factory in run().
     */
    private List<String> interfaces;
    /**
     * Handed unchanged to the plugin factory as its version argument.
     */
    String version = null;
    /**
     * Supplies the random part of each per-call log id in invokeMethod.
     */
    private Random rand = new Random();

    /**
     * Builds one anonymous ServiceMethod per exposed operation. Each one overrides toString to
     * return its own method key, which is why serviceMethods.put(method.toString(), method) files
     * it under the right key.
     */
    public PostOfficeServiceStub() {
        ServiceMethod method;

        // Entry for load with no arguments; load returns nothing, so result stays null and the
        // debug return line carries only the header.
        method = new ServiceMethod() {
            @Override
            public String toString() {
                return ServiceMethod.getMethodKey("load", 0);
            }

            @Override
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                // Runs before the try block, so if logging throws an AdaptorException the service
                // is never reached and the class loader is never switched.
                PostOfficeServiceStub.this.logServiceCall(logId, request, args);
                // Saves the caller's loader so the finally block can put it back whether the
                // service returns or throws.
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    // Makes context-loader lookups made inside the service resolve against the
                    // loader that loaded this stub.
                    Thread.currentThread().setContextClassLoader(PostOfficeServiceStub.class.getClassLoader());
                    PostOfficeServiceStub.this.service.load();

                    if (PostOfficeServiceStub.log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return ("
                                + "thread-id=" + Thread.currentThread().getName()
                                + ", log-id=" + logId + ")");
                        // Always false here because load is void, so no RETURN line is appended.
                        if (result != null) {
                            debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
                        }

                        PostOfficeServiceStub.log.debug(debugString);
                    }
                    return result;
                } finally {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
            }
        };
        serviceMethods.put(method.toString(), method);

        // Entry for unload with no arguments; it forwards to the same method stop() calls
        // directly.
        method = new ServiceMethod() {
            @Override
            public String toString() {
                return ServiceMethod.getMethodKey("unload", 0);
            }

            @Override
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                PostOfficeServiceStub.this.logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PostOfficeServiceStub.class.getClassLoader());
                    // Any Throwable from unload propagates out of invoke to invokeMethod's caller;
                    // only the loader restore in finally runs.
                    PostOfficeServiceStub.this.service.unload();

                    if (PostOfficeServiceStub.log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return ("
                                + "thread-id=" + Thread.currentThread().getName()
                                + ", log-id=" + logId + ")");
                        if (result != null) {
                            debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
                        }

                        PostOfficeServiceStub.log.debug(debugString);
                    }
                    return result;
                } finally {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
            }
        };
        serviceMethods.put(method.toString(), method);

        // Entry for the two-argument registerEmailVerifiedCallback; arguments arrive positionally,
        // endpoint first and then a string.
        method = new ServiceMethod() {
            @Override
            public String toString() {
                return ServiceMethod.getMethodKey("registerEmailVerifiedCallback", 2);
            }

            @Override
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                PostOfficeServiceStub.this.logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PostOfficeServiceStub.class.getClassLoader());
                    // Casts follow the argument order; an argument of the wrong type raises
                    // ClassCastException, which propagates after the loader is restored.
                    result = PostOfficeServiceStub.this.service.registerEmailVerifiedCallback((ServiceEndpoint)args[0], (String)args[1]);
                    if (PostOfficeServiceStub.log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return ("
                                + "thread-id=" + Thread.currentThread().getName()
                                + ", log-id=" + logId + ")");
                        // Entries whose service method returns a value print an explicit [null]
                        // line, unlike the void entries, which omit the line.
                        if (result == null) {
                            debugString.append("\n<  RETURN < [null]");
                        } else {
                            debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
                        }

                        PostOfficeServiceStub.log.debug(debugString);
                    }
                    return result;
                } finally {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
            }
        };
        serviceMethods.put(method.toString(), method);

        // Entry for the one-argument unregisterEmailVerifiedCallback, keyed by endpoint alone.
        method = new ServiceMethod() {
            @Override
            public String toString() {
                return ServiceMethod.getMethodKey("unregisterEmailVerifiedCallback", 1);
            }

            @Override
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                PostOfficeServiceStub.this.logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PostOfficeServiceStub.class.getClassLoader());
                    result = PostOfficeServiceStub.this.service.unregisterEmailVerifiedCallback((ServiceEndpoint)args[0]);
                    if (PostOfficeServiceStub.log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return ("
                                + "thread-id=" + Thread.currentThread().getName()
                                + ", log-id=" + logId + ")");
                        if (result == null) {
                            debugString.append("\n<  RETURN < [null]");
                        } else {
                            debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
                        }

                        PostOfficeServiceStub.log.debug(debugString);
                    }
                    return result;
                } finally {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
            }
        };
        serviceMethods.put(method.toString(), method);

        // Entry for doGet: a single HttpRequest is forwarded and the service's result goes back to
        // the caller unchanged.
        method = new ServiceMethod() {
            @Override
            public String toString() {
                return ServiceMethod.getMethodKey("doGet", 1);
            }

            @Override
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                PostOfficeServiceStub.this.logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PostOfficeServiceStub.class.getClassLoader());
                    result = PostOfficeServiceStub.this.service.doGet((HttpRequest)args[0]);
                    if (PostOfficeServiceStub.log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return ("
                                + "thread-id=" + Thread.currentThread().getName()
                                + ", log-id=" + logId + ")");
                        if (result == null) {
                            debugString.append("\n<  RETURN < [null]");
                        } else {
                            debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
                        }

                        PostOfficeServiceStub.log.debug(debugString);
                    }
                    return result;
                } finally {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
            }
        };
        serviceMethods.put(method.toString(), method);

        // Entry for doPost; it has the same shape as doGet but forwards to the POST handler.
        method = new ServiceMethod() {
            @Override
            public String toString() {
                return ServiceMethod.getMethodKey("doPost", 1);
            }

            @Override
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                PostOfficeServiceStub.this.logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PostOfficeServiceStub.class.getClassLoader());
                    result = PostOfficeServiceStub.this.service.doPost((HttpRequest)args[0]);
                    if (PostOfficeServiceStub.log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return ("
                                + "thread-id=" + Thread.currentThread().getName()
                                + ", log-id=" + logId + ")");
                        if (result == null) {
                            debugString.append("\n<  RETURN < [null]");
                        } else {
                            debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
                        }

                        PostOfficeServiceStub.log.debug(debugString);
                    }
                    return result;
                } finally {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
            }
        };
        serviceMethods.put(method.toString(), method);

        // Entry for doGetVerifyEmail taking one HttpRequest.
        method = new ServiceMethod() {
            @Override
            public String toString() {
                return ServiceMethod.getMethodKey("doGetVerifyEmail", 1);
            }

            @Override
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                PostOfficeServiceStub.this.logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PostOfficeServiceStub.class.getClassLoader());
                    result = PostOfficeServiceStub.this.service.doGetVerifyEmail((HttpRequest)args[0]);
                    if (PostOfficeServiceStub.log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return ("
                                + "thread-id=" + Thread.currentThread().getName()
                                + ", log-id=" + logId + ")");
                        if (result == null) {
                            debugString.append("\n<  RETURN < [null]");
                        } else {
                            debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
                        }

                        PostOfficeServiceStub.log.debug(debugString);
                    }
                    return result;
                } finally {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
            }
        };
        serviceMethods.put(method.toString(), method);

        // Entry for doPostVerifyEmail taking one HttpRequest.
        method = new ServiceMethod() {
            @Override
            public String toString() {
                return ServiceMethod.getMethodKey("doPostVerifyEmail", 1);
            }

            @Override
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                PostOfficeServiceStub.this.logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PostOfficeServiceStub.class.getClassLoader());
                    result = PostOfficeServiceStub.this.service.doPostVerifyEmail((HttpRequest)args[0]);
                    if (PostOfficeServiceStub.log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return ("
                                + "thread-id=" + Thread.currentThread().getName()
                                + ", log-id=" + logId + ")");
                        if (result == null) {
                            debugString.append("\n<  RETURN < [null]");
                        } else {
                            debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
                        }

                        PostOfficeServiceStub.log.debug(debugString);
                    }
                    return result;
                } finally {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
            }
        };
        serviceMethods.put(method.toString(), method);

        // Entry for the six-argument verifyEmail: two Integers followed by four Strings, all in
        // positional order.
        method = new ServiceMethod() {
            @Override
            public String toString() {
                return ServiceMethod.getMethodKey("verifyEmail", 6);
            }

            @Override
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                PostOfficeServiceStub.this.logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PostOfficeServiceStub.class.getClassLoader());
                    // The call is void, so result stays null and the bus caller receives null.
                    PostOfficeServiceStub.this.service.verifyEmail((Integer)args[0], (Integer)args[1], (String)args[2], (String)args[3], (String)args[4], (String)args[5]);

                    if (PostOfficeServiceStub.log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return ("
                                + "thread-id=" + Thread.currentThread().getName()
                                + ", log-id=" + logId + ")");
                        if (result != null) {
                            debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
                        }

                        PostOfficeServiceStub.log.debug(debugString);
                    }
                    return result;
                } finally {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
            }
        };
        serviceMethods.put(method.toString(), method);

        // Entry for sendEmail taking a single Email object; the call returns nothing to the
        // caller.
        method = new ServiceMethod() {
            @Override
            public String toString() {
                return ServiceMethod.getMethodKey("sendEmail", 1);
            }

            @Override
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                PostOfficeServiceStub.this.logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PostOfficeServiceStub.class.getClassLoader());
                    PostOfficeServiceStub.this.service.sendEmail((Email)args[0]);

                    if (PostOfficeServiceStub.log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return ("
                                + "thread-id=" + Thread.currentThread().getName()
                                + ", log-id=" + logId + ")");
                        if (result != null) {
                            debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
                        }

                        PostOfficeServiceStub.log.debug(debugString);
                    }
                    return result;
                } finally {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
            }
        };
        serviceMethods.put(method.toString(), method);

        // Entry for the three-argument sendTemplateEmail: a TemplateEmail, an Integer and a
        // String.
        method = new ServiceMethod() {
            @Override
            public String toString() {
                return ServiceMethod.getMethodKey("sendTemplateEmail", 3);
            }

            @Override
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                PostOfficeServiceStub.this.logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PostOfficeServiceStub.class.getClassLoader());
                    PostOfficeServiceStub.this.service.sendTemplateEmail((TemplateEmail)args[0], (Integer)args[1], (String)args[2]);

                    if (PostOfficeServiceStub.log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return ("
                                + "thread-id=" + Thread.currentThread().getName()
                                + ", log-id=" + logId + ")");
                        if (result != null) {
                            debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
                        }

                        PostOfficeServiceStub.log.debug(debugString);
                    }
                    return result;
                } finally {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
            }
        };
        serviceMethods.put(method.toString(), method);

        // Two-argument overload of isEmailOptedOut; its key differs from the one-argument entry
        // below only by the count, so each has its own map slot.
        method = new ServiceMethod() {
            @Override
            public String toString() {
                return ServiceMethod.getMethodKey("isEmailOptedOut", 2);
            }

            @Override
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                PostOfficeServiceStub.this.logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PostOfficeServiceStub.class.getClassLoader());
                    result = PostOfficeServiceStub.this.service.isEmailOptedOut((String)args[0], (String)args[1]);
                    if (PostOfficeServiceStub.log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return ("
                                + "thread-id=" + Thread.currentThread().getName()
                                + ", log-id=" + logId + ")");
                        if (result == null) {
                            debugString.append("\n<  RETURN < [null]");
                        } else {
                            debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
                        }

                        PostOfficeServiceStub.log.debug(debugString);
                    }
                    return result;
                } finally {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
            }
        };
        serviceMethods.put(method.toString(), method);

        // One-argument overload of isEmailOptedOut; a request with args.length 1 lands here rather
        // than on the two-argument entry.
        method = new ServiceMethod() {
            @Override
            public String toString() {
                return ServiceMethod.getMethodKey("isEmailOptedOut", 1);
            }

            @Override
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                PostOfficeServiceStub.this.logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PostOfficeServiceStub.class.getClassLoader());
                    result = PostOfficeServiceStub.this.service.isEmailOptedOut((String)args[0]);
                    if (PostOfficeServiceStub.log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return ("
                                + "thread-id=" + Thread.currentThread().getName()
                                + ", log-id=" + logId + ")");
                        if (result == null) {
                            debugString.append("\n<  RETURN < [null]");
                        } else {
                            debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
                        }

                        PostOfficeServiceStub.log.debug(debugString);
                    }
                    return result;
                } finally {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
            }
        };
        serviceMethods.put(method.toString(), method);

        // Entry for addEmailOptout taking two Strings; void.
        method = new ServiceMethod() {
            @Override
            public String toString() {
                return ServiceMethod.getMethodKey("addEmailOptout", 2);
            }

            @Override
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                PostOfficeServiceStub.this.logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PostOfficeServiceStub.class.getClassLoader());
                    PostOfficeServiceStub.this.service.addEmailOptout((String)args[0], (String)args[1]);

                    if (PostOfficeServiceStub.log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return ("
                                + "thread-id=" + Thread.currentThread().getName()
                                + ", log-id=" + logId + ")");
                        if (result != null) {
                            debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
                        }

                        PostOfficeServiceStub.log.debug(debugString);
                    }
                    return result;
                } finally {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
            }
        };
        serviceMethods.put(method.toString(), method);

        // Two-argument overload of removeEmailOptout.
        method = new ServiceMethod() {
            @Override
            public String toString() {
                return ServiceMethod.getMethodKey("removeEmailOptout", 2);
            }

            @Override
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                PostOfficeServiceStub.this.logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PostOfficeServiceStub.class.getClassLoader());
                    PostOfficeServiceStub.this.service.removeEmailOptout((String)args[0], (String)args[1]);

                    if (PostOfficeServiceStub.log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return ("
                                + "thread-id=" + Thread.currentThread().getName()
                                + ", log-id=" + logId + ")");
                        if (result != null) {
                            debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
                        }

                        PostOfficeServiceStub.log.debug(debugString);
                    }
                    return result;
                } finally {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
            }
        };
        serviceMethods.put(method.toString(), method);

        // One-argument overload of removeEmailOptout; the last entry, so the table holds 16 keys
        // in all.
        method = new ServiceMethod() {
            @Override
            public String toString() {
                return ServiceMethod.getMethodKey("removeEmailOptout", 1);
            }

            @Override
            public Object invoke(MrSoaRequest request, Object... args) throws Throwable {
                Object result = null;
                PostOfficeServiceStub.this.logServiceCall(logId, request, args);
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try {
                    Thread.currentThread().setContextClassLoader(PostOfficeServiceStub.class.getClassLoader());
                    PostOfficeServiceStub.this.service.removeEmailOptout((String)args[0]);

                    if (PostOfficeServiceStub.log.isDebugEnabled()) {
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return ("
                                + "thread-id=" + Thread.currentThread().getName()
                                + ", log-id=" + logId + ")");
                        if (result != null) {
                            debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
                        }

                        PostOfficeServiceStub.log.debug(debugString);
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
     * Body of the load thread started by start(): it creates the service, calls load(), and always
     * signals completion in finally so waiters in waitForLoad are released even when startup
     * fails.
     */
    @Override
    public void run() {
        try {
            // This thread exists only to run startup, so its context loader is set once and never
            // restored.
            Thread.currentThread().setContextClassLoader(PostOfficeServiceStub.class.getClassLoader());

            // Use the Spring plugin assembler factory to create the service instance
            Map<String,String> pluginParms = new HashMap<String,String>();
            // Bean name and context path tell the Spring assembler which bean to build and from
            // which context file.
            pluginParms.put("spring.bean.name", "postofficeProxy");
            pluginParms.put("spring.context.path", "classpath:postoffice@applicationContext.xml");
            IAssemblerPlugin plugin = null;
            try {
                // Uses the interfaces list and version that start() prepared before this thread
                // began.
                plugin = SpringAssemblerPluginFactory.getInstance("PostOfficeService", "default", interfaces, this.version, pluginParms);
                // Returning here still reaches the finished signal in finally; this also happens
                // on the catch path at the next return.
                if (plugin == null) return;
                // A result that is not an IPostOffice raises ClassCastException, which the catch
                // below logs as an aborted startup, leaving service null.
                service = (IPostOffice)plugin.initService();
            } catch (Throwable t) {
                // Startup is abandoned here, but the outer finally still sets
                // onstartThreadFinished, so blocked callers proceed.
                log.error("Error while creating Spring Assembler Plugin for service PostOfficeService - service startup aborted", t);
                return;
            }

            // Set a temporary call stack indicating which service the onStart method is being called on
            // This temporary call stack names this service while load() runs, so calls that load()
            // makes out to other services carry it as their origin.
            CallStackSetter.setCurrentService(new ServiceEndpoint("default", "PostOfficeService", null), PostOfficeServiceStub.class.getClassLoader());

            try {
                // A failing load() is only logged; startup still counts as finished, and forwarded
                // calls will reach a service whose load did not complete.
                service.load();
            } catch (Throwable e) {
                log.error("Exception thrown in OnStart method load of service PostOfficeService", e);
            }

        } catch (Throwable t) {
            // Catches anything thrown outside the two inner try blocks, such as the loader switch
            // or the call-stack setup.
            log.error("Error during service PostOfficeService start: " + t.getMessage(), t);
        } finally {
            // Signal that OnStart is finished
            synchronized (onstartThreadFinishedMonitor) {
                onstartThreadFinished = true;
                onstartThreadFinishedMonitor.notifyAll();
            }
        }
    }

    @Override
    public synchronized void start() throws Exception {
        if (started)
            return;

        // Generate a new endpoint and start the service
        stopped = false;
        started = true;
        log.info("Starting service PostOfficeService");

        // The loader is swapped for the registration calls below and put back just before the
        // closing log line.
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(PostOfficeServiceStub.class.getClassLoader());

        // Assigned before loadThread.start(), so the new thread is guaranteed to see the list when
        // run() passes it to the plugin factory.
        interfaces = new ArrayList<String>();
        interfaces.add("IPostOfficeService");
        // Namespace "default" and name "PostOfficeService" form the endpoint that registration and
        // call-stack rows use.
        ServiceEndpoint serviceEndpoint = new ServiceEndpoint();
        serviceEndpoint.setNamespace("default");
        serviceEndpoint.setServiceName("PostOfficeService");
        this.myEndpoint = serviceEndpoint;

        // Guard against launching a second load thread in the same cycle; stop() resets it.
        if (!onstartThreadStarted) {
            loadThread = new Thread(this);
            // Non-daemon, so the JVM will not exit while load() is still in progress.
            loadThread.setDaemon(false);
            loadThread.start();
            onstartThreadStarted = true;
        }
        // Registers the endpoint in three places plus the local list; stop() undoes each of the
        // three for every endpoint in localServices.
        localServices.add(serviceEndpoint);
        MrSoaServerMonitor.getInstance().registerLocalService(serviceEndpoint);
        // The registry key is the endpoint's string form; stop() deregisters with the same
        // toString value.
        LocalServiceRegistry.registerService(serviceEndpoint.toString(), this);
        MrSoaServiceMonitor.getInstance().registerNewService(serviceEndpoint, interfaces);

        // The EPS HTTP connector endpoint is recorded as a stop-time dependency; each start()
        // appends it, and stop() clears the list.
        onStopProxyDependencies.add(EpsHttpConnectorServiceClientProxy.endpoint);
        // Restores the loader captured at the top of start().
        Thread.currentThread().setContextClassLoader(originalLoader);

        log.info("Service PostOfficeService started");
    }

    @Override
    public synchronized void stop() throws Exception {
        if (stopped || !started)
            return;

        // Wait for onstart method to finish before shutting down
        waitForLoad();

        // Reached only after waitForLoad, so unload() never runs while load() is still in
        // progress.
        log.info("Stopping service PostOfficeService");
        stopped = true;
        started = false;
        // Clearing this lets the next start() launch a new load thread.
        onstartThreadStarted = false;
        // Both resets happen under the monitor so that, after a restart, waitForLoad waits for the
        // new run() instead of seeing the previous cycle's signal.
        synchronized (onstartThreadFinishedMonitor) {
            onstartThreadFinished = false;
            skipOnstartCheck = false;
        }

        // Undoes the three registrations made in start() for every endpoint recorded there.
        for (ServiceEndpoint localService : localServices) {
            MrSoaServiceMonitor.getInstance().deregisterService(localService);
            MrSoaServerMonitor.getInstance().unregisterLocalService(localService);
            LocalServiceRegistry.deregisterService(localService.toString());
        }
        localServices.clear();
        // Emptied together with localServices so that a restart begins with a single dependency
        // entry again.
        onStopProxyDependencies.clear();

        try {
            try {
                // If startup never created the service, service is null here; the resulting
                // exception is caught and logged by the inner catch, and stop() still completes.
                service.unload();
            } catch (Throwable e) {
                log.error("Exception thrown in OnStop method unload of service PostOfficeService", e);
            }
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
        }
        // Dropped so a later start() and run() build a fresh instance through the plugin factory.
        service = null;
        log.info("Service PostOfficeService stopped");
    }

    /**
     * This method should return all of the endpoints that this service's onstop method depends on for network traffic
     */
    @Override
    public synchronized List<ServiceEndpoint> getOnStopDependencies() {
        // Returns the field itself, not a copy, so callers see later appends by start() and clears
        // by stop().
        return onStopProxyDependencies;
    }

    @Override
    public synchronized boolean isStarted() {
        return started;
    }

    @Override
    public synchronized boolean isStopped() {
        return stopped;
    }

    @Override
    public synchronized ServiceEndpoint getEndpoint() {
        // Null until the first start(), because only start() assigns myEndpoint.
        return myEndpoint;
    }

    /**
     * Builds the inbound debug record only when debug logging is on. A null or empty request.from
     * is shown as [unknown], and each argument is printed with its class name, or as [null].
     */
    private void logServiceCall(long logId, MrSoaRequest request, Object[] args) throws Throwable {
        if (log.isDebugEnabled()) {
            try {
                StringBuffer debugString = new StringBuffer();
                String from = "[unknown]";
                if (null != request.from && !request.from.isEmpty()) {
                    from = request.from;
                }
                debugString.append("\n>>>>>>>>>>> Service method call ("
                        + "thread-id=" + Thread.currentThread().getName()
                        + ", log-id=" + logId + ")\n");
                debugString.append(">  FROM     > " + from + "\n");
                debugString.append(">        TO     > " + request.destination + "[" + request.methodName + "]\n");

                // One ARG line per element; with zero arguments only the FROM and TO lines appear.
                for (int i = 0; i < args.length; i++) {
                    if (args[i] == null)
                        debugString.append(">       ARG     > [null]\n");
                    else
                        debugString.append(">       ARG     > [" + args[i].getClass().getName() + "] " + args[i].toString() + "\n");
                }
                // Drops the final newline: for example, with one argument the buffer ends in that
                // ARG line's "\n", and the substring removes it.
                log.debug(debugString.substring(0, debugString.length() - 1));
            } catch (Throwable e) {
                // Any failure while formatting, such as an argument whose toString throws, is
                // rethrown as an AdaptorException that names the method, and the service call is
                // aborted.
                Exception exception = new AdaptorException("Logging exception in '" + request.methodName +"' in service 'PostOfficeService'");
                log.error(exception.getMessage(), exception);
                throw exception;
            }
        }
    }

    /**
     * Once set by waitForLoad, this flag is cleared only by stop(), so after a stop and a new
     * start calls wait for load() again.
     */
    private volatile boolean skipOnstartCheck = false;

    /**
     * Blocks the caller until run() has signalled that load() finished. After the first pass
     * through here, unless the wait ended by interrupt, skipOnstartCheck is true and later calls
     * return at once without touching the monitor.
     */
    private void waitForLoad() {
        // Fast path: after a completed wait, later calls skip the monitor entirely until stop()
        // clears the flag.
        if(!skipOnstartCheck) {
            synchronized (onstartThreadFinishedMonitor) {
                // Loops rather than waiting once, so a spurious wakeup re-checks the flag before
                // proceeding.
                while (!onstartThreadFinished) {
                    try {
                        onstartThreadFinishedMonitor.wait();
                    } catch (InterruptedException e) {
                        log.error(e);
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                // Set while holding the monitor, in the same critical section that observed
                // onstartThreadFinished as true.
                skipOnstartCheck = true;
            }
        }
    }

    @Override
    public Object invokeMethod(MrSoaRequest request, Object[] args) throws Throwable {
        // Current millis plus a random long; the sum wraps on overflow and may be negative, which
        // is harmless because it only pairs a call's request and return log lines.
        long logId = System.currentTimeMillis() + rand.nextLong();

        // Block the incoming call until the onstart method finishes
        waitForLoad();

        // Add this service and method to the call stack from the Request object
        if (request.callStack == null) {
            request.callStack = new ArrayList<ServiceCallStackRow>();
        }
        // Records this service and method on the request's stack, then publishes the stack so
        // outgoing calls made from this method carry it.
        request.callStack.add(new ServiceCallStackRow(myEndpoint, request.methodName, PostOfficeServiceStub.class.getClassLoader()));
        CallStackSetter.setCallStack(request.callStack);

        // Every exit from this block, whether a return, a throw or a missed lookup, passes through
        // the finally below, which removes the row pushed above.
        try {
            // Internal calls skip the method table; only getInterfaceNames is answered, with a
            // fresh list naming the same interface that start() registers.
            if (request.isInternalMethodCall) {
                if (log.isDebugEnabled()) log.debug("]]]]]]]]]]] INTERNAL service method call: PostOfficeService:" + request.methodName);
                if ("getInterfaceNames".equals(request.methodName)) {
                    ArrayList<String> interfaces = new ArrayList<String>();
                    interfaces.add("IPostOfficeService");
                    return interfaces;
                } else {
                    // Any other internal method name is rejected with the bare method name,
                    // without an argument count.
                    throw new MrSoaServiceMethodNotFoundException("PostOfficeService", request.methodName);
                }
            } else {
                // Looks the entry up by name and argument count: "isEmailOptedOut" with
                // args.length 2 finds the two-argument entry, while "sendEmail" with 3 arguments
                // finds nothing and falls through.
                ServiceMethod method = serviceMethods.get(ServiceMethod.getMethodKey(request.methodName, args.length));
                if (method != null) {
                    // Gives the entry this call's id so its debug lines match the header printed
                    // in logServiceCall.
                    method.setLogId(logId);
                    return method.invoke(request, args);
                }
            }
        } finally {
            // Remove this service and method from the call stack
            request.callStack.remove(request.callStack.size() - 1);
        }

        // Reached only when no entry matched; the message includes the argument count, for example
        // "sendEmail(3 args)", to make overload mismatches visible.
        throw new MrSoaServiceMethodNotFoundException("PostOfficeService",  request.methodName + "(" + args.length + " args)");
    }

}
