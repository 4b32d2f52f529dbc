/*
 * Exposes a trigger service implementation, built through a Spring assembler plugin, to the
 * inbound request dispatcher. start() records and registers this service's endpoint and launches a
 * background thread (run) that builds the implementation and calls its start operation.
 * invokeMethod and stop both block in waitForLoad until that thread sets the finished flag under
 * onstartThreadFinishedMonitor. After that, invokeMethod looks up a ServiceMethod by name and
 * argument count in a table filled by the constructor, and calls it while this service's row sits
 * on the request's call stack. stop deregisters the endpoints, calls the implementation's stop and
 * drops the reference.
 */
package com.elralix.mrsoa.service.stubs.com.elralix.trigger.service;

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
 * Implements Runnable so that the same instance serves as the body of the load thread that start()
 * creates.
 */
public class TriggerServiceStub implements Runnable, IMrSoaService {
    private static Log log = LogFactory.getLog(TriggerServiceStub.class);
	
    /**
     * Set by run() from the plugin's initService result, and set back to null by stop(); it stays
     * null if plugin creation fails or returns null.
     */
    private com.elralix.trigger.service.ITriggerService service;
    /**
     * Prevents start() from spawning a second load thread; stop() resets it so that a later
     * start() loads again.
     */
    private boolean onstartThreadStarted = false;
    /**
     * Written only while holding onstartThreadFinishedMonitor: run() sets it true in its finally
     * block, and stop() resets it to false.
     */
    private boolean onstartThreadFinished = false;
    private Object onstartThreadFinishedMonitor = new Object();
	/**
	 * Both flags are read and written only inside synchronized methods; start() sets started and
	 * clears stopped, and stop() does the reverse.
	 */
	private boolean started = false;
	private boolean stopped = true;
	private Thread loadThread;
    /**
     * start() adds one endpoint to this list on each successful call; stop() deregisters every
     * entry and then clears the list.
     */
    private ArrayList<ServiceEndpoint> localServices = new ArrayList<ServiceEndpoint>();
    private ServiceEndpoint myEndpoint;
		/**
		 * getOnStopDependencies returns this list itself, not a copy.
		 */
		private List<ServiceEndpoint> onStopProxyDependencies = new ArrayList<ServiceEndpoint>();

		
	/**
	 * Keyed by ServiceMethod.getMethodKey(name, argCount), so overloads such as registerCallback
	 * with 2 and with 3 arguments get separate entries.
	 */
	private Map<String, ServiceMethod> serviceMethods = new HashMap<String, ServiceMethod>();
	
	/**
	 * Assigned in start() before the load thread starts, so run() sees the list. Thread.start
	 * makes earlier writes visible to the new thread.
	 */
	private List<String> interfaces;
	/**
	 * Set to "1.0" in start() before the load thread starts, for the same reason as interfaces.
	 */
	String version = null;
	private Random rand = new Random();
	
	/**
	 * Builds one anonymous ServiceMethod per exposed operation; each returns its key from
	 * toString, and that key is used when putting it into serviceMethods.
	 */
	public TriggerServiceStub() {
		ServiceMethod method;
		
		method = new ServiceMethod() {
			public String toString() {
				return ServiceMethod.getMethodKey("start", 0);
			}
			
			// Logs the call, then switches the context class loader to the stub's loader for the
			// duration of the service call; the finally block restores the caller's loader even
			// when the call throws.
			public Object invoke(MrSoaRequest request, Object... _args) throws java.lang.Throwable {
				Object result = null;
				logServiceCall(logId, request, _args);
	
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(TriggerServiceStub.class.getClassLoader());
					// Void operations leave result null, so the debug block prints no RETURN line;
					// operations that return a value print [null] explicitly.
					service.start(
					);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null) {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						}
						log.debug(debugString);
					}
		
					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			};
		};
		
		serviceMethods.put(method.toString(), method);
		method = new ServiceMethod() {
			public String toString() {
				return ServiceMethod.getMethodKey("stop", 0);
			}
			
			public Object invoke(MrSoaRequest request, Object... _args) throws java.lang.Throwable {
				Object result = null;
				logServiceCall(logId, request, _args);
	
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(TriggerServiceStub.class.getClassLoader());
					service.stop(
					);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null) {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						}
						log.debug(debugString);
					}
		
					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			};
		};
		
		serviceMethods.put(method.toString(), method);
		method = new ServiceMethod() {
			public String toString() {
				return ServiceMethod.getMethodKey("registerCallback", 2);
			}
			
			public Object invoke(MrSoaRequest request, Object... _args) throws java.lang.Throwable {
				Object result = null;
				logServiceCall(logId, request, _args);
	
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(TriggerServiceStub.class.getClassLoader());
					// The casts follow parameter order. A wrongly typed argument throws
					// ClassCastException to the caller of invokeMethod. The key lookup has already
					// matched args.length to 2, so both indexes exist.
					result = service.registerCallback(
								(com.elralix.mrsoa.service.ServiceEndpoint) _args[0],
								(java.lang.String) _args[1]);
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
			};
		};
		
		serviceMethods.put(method.toString(), method);
		method = new ServiceMethod() {
			public String toString() {
				return ServiceMethod.getMethodKey("registerCallback", 3);
			}
			
			public Object invoke(MrSoaRequest request, Object... _args) throws java.lang.Throwable {
				Object result = null;
				logServiceCall(logId, request, _args);
	
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(TriggerServiceStub.class.getClassLoader());
					result = service.registerCallback(
								(com.elralix.mrsoa.service.ServiceEndpoint) _args[0],
								(java.lang.String) _args[1],
								(java.lang.String) _args[2]);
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
			};
		};
		
		serviceMethods.put(method.toString(), method);
		method = new ServiceMethod() {
			public String toString() {
				return ServiceMethod.getMethodKey("unregisterCallback", 1);
			}
			
			public Object invoke(MrSoaRequest request, Object... _args) throws java.lang.Throwable {
				Object result = null;
				logServiceCall(logId, request, _args);
	
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(TriggerServiceStub.class.getClassLoader());
					result = service.unregisterCallback(
								(com.elralix.mrsoa.service.ServiceEndpoint) _args[0]);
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
			};
		};
		
		serviceMethods.put(method.toString(), method);
		method = new ServiceMethod() {
			public String toString() {
				return ServiceMethod.getMethodKey("process", 1);
			}
			
			public Object invoke(MrSoaRequest request, Object... _args) throws java.lang.Throwable {
				Object result = null;
				logServiceCall(logId, request, _args);
	
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(TriggerServiceStub.class.getClassLoader());
					service.process(
								(com.elralix.trigger.domain.Trigger) _args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null) {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						}
						log.debug(debugString);
					}
		
					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			};
		};
		
		serviceMethods.put(method.toString(), method);
		method = new ServiceMethod() {
			public String toString() {
				return ServiceMethod.getMethodKey("enqueue", 1);
			}
			
			public Object invoke(MrSoaRequest request, Object... _args) throws java.lang.Throwable {
				Object result = null;
				logServiceCall(logId, request, _args);
	
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(TriggerServiceStub.class.getClassLoader());
					service.enqueue(
								(com.elralix.trigger.domain.Trigger) _args[0]);
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null) {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						}
						log.debug(debugString);
					}
		
					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			};
		};
		
		serviceMethods.put(method.toString(), method);
		method = new ServiceMethod() {
			public String toString() {
				return ServiceMethod.getMethodKey("enqueue", 6);
			}
			
			public Object invoke(MrSoaRequest request, Object... _args) throws java.lang.Throwable {
				Object result = null;
				logServiceCall(logId, request, _args);
	
				ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(TriggerServiceStub.class.getClassLoader());
					// The second argument is passed as a plain Object, and the sixth is unboxed
					// from Integer, so a null in that position throws NullPointerException.
					service.enqueue(
								(java.lang.String) _args[0],
								 _args[1],
								(java.lang.String) _args[2],
								(java.lang.String) _args[3],
								(java.util.Set) _args[4],
								((Integer) _args[5]).intValue());
					if (log.isDebugEnabled()) {
						StringBuffer debugString = new StringBuffer();
						debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
						if (result != null) {
							debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
						}
						log.debug(debugString);
					}
		
					return result;
				} finally {
					Thread.currentThread().setContextClassLoader(originalLoader);
				}
			};
		};
		
		serviceMethods.put(method.toString(), method);
			
	}
	
	/**
	 * Runs on the load thread: builds the implementation through the plugin factory, then calls
	 * its start operation. Every path ends in the finally block, which releases the threads
	 * waiting in waitForLoad.
	 */
	public void run() {
		try {
		    Thread.currentThread().setContextClassLoader(TriggerServiceStub.class.getClassLoader());
				Map<String, String> pluginParms = new HashMap<String, String>();
		    pluginParms.put("spring.bean.name", "triggerService");
		    pluginParms.put("spring.annotation.classes", "com.elralix.trigger.service.SpringConfiguration");
	    
	    	IAssemblerPlugin plugin = null;
	    	try {
	    			plugin = SpringAssemblerPluginFactory.getInstance("TriggerService", "elralix-service", interfaces, version, pluginParms);
				// A null plugin ends the thread here. The finally below still sets the finished flag.
				if (plugin == null) {
					return;
				}
				// Any failure here is logged and returns early; service then stays null, but the
				// finished flag is still set.
				service = (com.elralix.trigger.service.ITriggerService) plugin.initService();
			} catch (Throwable t) {
				log.error("Error while creating Spring Assembler Plugin for service TriggerService - service startup aborted", t);
				return;
			}
		
			// Records this endpoint and the stub's class loader as the current service for the
			// load thread before the OnStart call.
			CallStackSetter.setCurrentService(new ServiceEndpoint("elralix-service", "TriggerService", "1.0"), TriggerServiceStub.class.getClassLoader());
			try {
				// Exceptions from the implementation's start are logged and swallowed, so startup
				// is still reported as finished.
				service.start(
				);
				
			} catch (Throwable e) {
				log.error("Exception thrown in OnStart method start of service TriggerService", e);               
	        }
		} catch(Throwable t) {
			log.error("Error during service TriggerService start: " + t.getMessage(), t);
		} finally {
	        // Setting the flag and calling notifyAll under the same monitor that waitForLoad waits
	        // on wakes every blocked caller; the loop there re-checks the flag.
	        synchronized (onstartThreadFinishedMonitor) {
	            onstartThreadFinished = true;
	            onstartThreadFinishedMonitor.notifyAll();
	        }
		}
    }
    
	/**
	 * Returns at once if already started. Registration with the monitors and the registry happens
	 * without waiting for the load thread, so requests can arrive before OnStart completes;
	 * invokeMethod therefore waits in waitForLoad.
	 */
	public synchronized void start() throws java.lang.Exception {
		if (started) return;
		stopped = false;
		started = true;

		log.info("Starting service TriggerService");
    	ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
    	Thread.currentThread().setContextClassLoader(TriggerServiceStub.class.getClassLoader());
		
		interfaces = new ArrayList<String>();
		interfaces.add("ITriggerService");
		
		version = "1.0";
		ServiceEndpoint serviceEndpoint = new ServiceEndpoint();
		        serviceEndpoint.setNamespace("elralix-service");
        serviceEndpoint.setServiceName("TriggerService");
        serviceEndpoint.setVersion(version);
        myEndpoint = serviceEndpoint;
        
        // Run the onStart method in a background thread
        if (!onstartThreadStarted) {
			loadThread = new Thread(this);
			loadThread.setDaemon(false);
	        loadThread.start();
	        onstartThreadStarted = true;
	    }
		
		// Record locally deployed services and register local services
        localServices.add(serviceEndpoint);
        // Registers the endpoint with the server monitor, then with the local registry under its
        // string form, then with the service monitor along with its interface names; stop()
        // removes it from the same three places.
        MrSoaServerMonitor.getInstance().registerLocalService(serviceEndpoint);
        LocalServiceRegistry.registerService(serviceEndpoint.toString(), this);
        
        MrSoaServiceMonitor.getInstance().registerNewService(serviceEndpoint, interfaces);
        Thread.currentThread().setContextClassLoader(originalLoader);
        log.info("Service TriggerService started");
    }

	/**
	 * Does nothing unless the service is started and not yet stopped. It waits for the load thread
	 * first so that the implementation's stop cannot overlap its start. Because it holds the
	 * stub's lock while waiting, start() and the status getters block meanwhile.
	 */
	public synchronized void stop() throws java.lang.Exception {
		if (stopped || !started) return;
		waitForLoad();

		log.info("Stopping service TriggerService");
		stopped = true;
		started = false;
                onstartThreadStarted = false;
                // Resetting both values under the monitor makes the next waitForLoad block until a
                // new load thread finishes, rather than taking the fast path.
                synchronized(onstartThreadFinishedMonitor) {
                    onstartThreadFinished = false;
                    skipOnstartCheck = false;
                }
		
		// De-register services
        for (ServiceEndpoint localService : localServices) {
            MrSoaServiceMonitor.getInstance().deregisterService(localService);
            MrSoaServerMonitor.getInstance().unregisterLocalService(localService);
            LocalServiceRegistry.deregisterService(localService.toString());
        }
        localServices.clear();
        
	    try {
	    	try {
	    		// Failures in the implementation's stop are logged; the method still clears
	    		// service and logs the stop.
	    		service.stop(
	    		);
	    	} catch(Throwable e) {
        		log.error("Exception thrown in OnStop method stop of service TriggerService", e);
	        }
	    } catch (Throwable t) {
            log.error(t.getMessage(), t);
        }
        service = null;
        log.info("Service TriggerService stopped");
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
    
    /**
     * Builds the message only when debug logging is enabled. The sender defaults to "[unknown]"
     * when from is null or empty.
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
                for (int i = 0; i < args.length; i++) {
                    if (args[i] == null) {
                        debugString.append(">       ARG     > [null]\n");
                    } else {
                        debugString.append(">       ARG     > [" + args[i].getClass().getName() + "] " + args[i].toString() + "\n");
                    }
                }
                // Each appended line ends in a newline; substring(0, length-1) drops the last one
                // so the log entry does not end with a blank line.
                log.debug(debugString.substring(0,debugString.length()-1));
                
            } catch(Throwable e) {
            	// If building the message throws, for example in an argument's toString, the error
            	// is wrapped and rethrown, which aborts the call before the service method runs.
            	Exception exception = new AdaptorException("Logging exception in '" + request.methodName + "' in service 'TriggerService'"); 
                log.error(exception.getMessage(), exception);
                throw exception;
            }
        }
    }
	
	/**
	 * Volatile so that the unlocked read in waitForLoad sees the true value set under the monitor;
	 * once it is true, later calls skip locking entirely.
	 */
	private volatile boolean skipOnstartCheck = false;
    
    /** Called by method call to make sure that the onStart() method call has completed */
    private void waitForLoad() {
        if (!skipOnstartCheck) {
            synchronized (onstartThreadFinishedMonitor) {
                while (!onstartThreadFinished) {
                    try {
                        // Waits until run() sets the finished flag; the while loop also covers
                        // wakeups that occur without that flag being set.
                        onstartThreadFinishedMonitor.wait();
                    } catch (InterruptedException e) {
                        // After an interrupt it restores the interrupt status and returns without
                        // setting skipOnstartCheck, so the caller proceeds now and the next call
                        // waits again.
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
     * Waits for startup to finish, then pushes a call-stack row for this call and publishes the
     * stack. It handles internal calls itself or dispatches to the matching ServiceMethod. The row
     * is popped on every exit path.
     */
    public Object invokeMethod(MrSoaRequest request, Object[] args) throws Throwable {
        // Only used to tie together the log lines of one call; adding a random long can wrap past
        // Long.MAX_VALUE, and uniqueness is not ensured.
        final long logId = System.currentTimeMillis() + rand.nextLong();
        
		/** Make sure that the OnStart method call has already completed as we don't want to process incoming
			service requests while we're still starting up
		*/
		waitForLoad();

		// The finally block removes the last row, so the stack returns to its prior depth even
		// when the call throws.
		if (request.callStack == null) {
            request.callStack = new ArrayList<ServiceCallStackRow>();
        }
        request.callStack.add(new ServiceCallStackRow(myEndpoint, request.methodName, TriggerServiceStub.class.getClassLoader()));
        CallStackSetter.setCallStack(request.callStack);
		try {
			// Only getInterfaceNames is answered, with a fresh list; any other internal method
			// name throws not-found.
			if (request.isInternalMethodCall) {
				if (log.isDebugEnabled()) {
					log.debug("]]]]]]]]]]] INTERNAL service method call: TriggerService:" + request.methodName);
				}
                if ("getInterfaceNames".equals(request.methodName)) {
            		ArrayList<String> interfaces = new ArrayList<String>();
                           interfaces.add("ITriggerService");
            		return interfaces;
                } else {
            		throw new MrSoaServiceMethodNotFoundException("TriggerService", request.methodName);
                }
			}
			
			// Example: methodName "registerCallback" with 3 args resolves to the 3-argument entry;
			// with 4 args there is no entry, so execution leaves the try block and throws below
			// after the row is popped.
			ServiceMethod method = serviceMethods.get(ServiceMethod.getMethodKey(request.methodName, args.length));
			if (method != null) {
				// Hands the id to the shared method object just before invoke, so its log lines
				// carry the id.
				method.setLogId(logId);
				return method.invoke(request, args);
			}
		} finally {
            request.callStack.remove(request.callStack.size() - 1);
        }
		// The argument count is appended to the method name, for example "enqueue(2 args)",
		// because lookup depends on both the name and the count.
		throw new MrSoaServiceMethodNotFoundException("TriggerService", request.methodName+"("+args.length+" args)");
	}
}
