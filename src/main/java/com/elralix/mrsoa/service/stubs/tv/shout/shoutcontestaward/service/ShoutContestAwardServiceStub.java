package com.elralix.mrsoa.service.stubs.tv.shout.shoutcontestaward.service;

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

import tv.shout.shoutcontestaward.service.IShoutContestAwardService;

/**
 * This class implements the stub for the ShoutContestAwardService service. It acts as a proxy between the distribution system and the actual ShoutContestAwardService implementation service. It implements the IMrSoaService interface so it can be registered with the LocalServiceRegistry.
 */
public class ShoutContestAwardServiceStub implements Runnable, IMrSoaService
{


	/** Logger */
	private static Log log = LogFactory.getLog(ShoutContestAwardServiceStub.class);

	/**
	 * Null until run() obtains it from the assembler plugin, and null again after stop().
	 */
	private tv.shout.shoutcontestaward.service.IShoutContestAwardService service;

	private boolean onstartThreadStarted = false;

	private boolean onstartThreadFinished = false;

	/**
	 * Guards onstartThreadFinished. run() notifies on it and waitForLoad() waits on it.
	 */
	private Object onstartThreadFinishedMonitor = new Object();

    private boolean started = false;

    private boolean stopped = true;

	private Thread loadThread;

	private ArrayList<ServiceEndpoint> localServices = new ArrayList<ServiceEndpoint>();

    private ServiceEndpoint myEndpoint;

    /**
     * Nothing in this class adds to this list. getOnStopDependencies hands out the list itself,
     * not a copy.
     */
    private List<ServiceEndpoint> onStopProxyDependencies = new ArrayList<ServiceEndpoint>();

    /**
     * Keyed by ServiceMethod.getMethodKey(name, argCount). Methods sharing a name are told apart
     * only by argument count, never by argument types.
     */
    private Map<String, ServiceMethod> serviceMethods = new HashMap<String, ServiceMethod>();

    private List<String> interfaces;

    /**
     * Package-visible. Set to "1.0" in start() and passed to the plugin factory in run().
     */
    String version = null;

    private Random rand = new Random();

    /**
     * Implements the constructor for the ShoutContestAwardService stub. Registers a ServiceMethod for each service method in the underlying ShoutContest Award Service service.
     */
    public ShoutContestAwardServiceStub() {
        ServiceMethod method;

		// Each entry maps a method key (name plus argument count) to an adapter that casts the raw
		// args to the declared parameter types. An argument of the wrong type fails with
		// ClassCastException before the service is reached.
		method = new ServiceMethod(){
			public String toString(){
				return ServiceMethod.getMethodKey("start", 0);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

                // log the service call if debugging in enabled
                logServiceCall(logId, request, args);

                // set the context classloader for the call and restore the original one afterwards
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try
                {
    				// The stub's class loader is made the context loader for the call so lookups
    				// inside the service resolve against it. The finally block restores the
    				// caller's loader even when the service throws.
    				Thread.currentThread().setContextClassLoader(ShoutContestAwardServiceStub.class.getClassLoader());

                    // start is void, so result stays null and the debug output has no RETURN line.
                    service.start();

                    // log the return value if debugging in enabled
    				if(log.isDebugEnabled()){
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId +")");
                        if(result != null){
                            debugString.append("\n<  RETURN < ["+result.getClass().getName()+"] "+(result));
                        }
                        log.debug(debugString);
    				}
    				return result;


                }
                finally
                {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
			}
		};
		// put the instance with the key being the method name added to the service method map for the underlying service
		serviceMethods.put(method.toString(), method);

		method = new ServiceMethod(){
			public String toString(){
				return ServiceMethod.getMethodKey("stop", 0);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

                // log the service call if debugging in enabled
                logServiceCall(logId, request, args);

                // set the context classloader for the call and restore the original one afterwards
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try
                {
    				Thread.currentThread().setContextClassLoader(ShoutContestAwardServiceStub.class.getClassLoader());

                    // stop is void as well: result stays null and the caller receives null.
                    service.stop();

                    // log the return value if debugging in enabled
    				if(log.isDebugEnabled()){
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId +")");
                        if(result != null){
                            debugString.append("\n<  RETURN < ["+result.getClass().getName()+"] "+(result));
                        }
                        log.debug(debugString);
    				}
    				return result;


                }
                finally
                {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
			}
		};
		// put the instance with the key being the method name added to the service method map for the underlying service
		serviceMethods.put(method.toString(), method);

		method = new ServiceMethod(){
			public String toString(){
				return ServiceMethod.getMethodKey("processTriggerMessages", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

                // log the service call if debugging in enabled
                logServiceCall(logId, request, args);

                // set the context classloader for the call and restore the original one afterwards
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try
                {
    				Thread.currentThread().setContextClassLoader(ShoutContestAwardServiceStub.class.getClassLoader());

    				result = service.processTriggerMessages((com.elralix.trigger.domain.Trigger)args[0]);

                    // log the return value if debugging in enabled
    				if(log.isDebugEnabled()){
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId +")");
        				if(result == null){
        					debugString.append("\n<  RETURN < [null]");
        				}
        				else{
                            debugString.append("\n<  RETURN < ["+result.getClass().getName()+"] "+(result));
        				}
        				log.debug(debugString);
    				}
    				return result;


                }
                finally
                {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
			}
		};
		// put the instance with the key being the method name added to the service method map for the underlying service
		serviceMethods.put(method.toString(), method);

		method = new ServiceMethod(){
			public String toString(){
				return ServiceMethod.getMethodKey("getSubscriberStats", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

                // log the service call if debugging in enabled
                logServiceCall(logId, request, args);

                // set the context classloader for the call and restore the original one afterwards
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try
                {
    				Thread.currentThread().setContextClassLoader(ShoutContestAwardServiceStub.class.getClassLoader());

    				result = service.getSubscriberStats((java.lang.Integer)args[0]);

                    // log the return value if debugging in enabled
    				if(log.isDebugEnabled()){
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId +")");
        				if(result == null){
        					debugString.append("\n<  RETURN < [null]");
        				}
        				else{
                            debugString.append("\n<  RETURN < ["+result.getClass().getName()+"] "+(result));
        				}
        				log.debug(debugString);
    				}
    				return result;


                }
                finally
                {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
			}
		};
		// put the instance with the key being the method name added to the service method map for the underlying service
		serviceMethods.put(method.toString(), method);

		method = new ServiceMethod(){
			public String toString(){
				return ServiceMethod.getMethodKey("getBadgesForSubscriber", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

                // log the service call if debugging in enabled
                logServiceCall(logId, request, args);

                // set the context classloader for the call and restore the original one afterwards
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try
                {
    				Thread.currentThread().setContextClassLoader(ShoutContestAwardServiceStub.class.getClassLoader());

    				result = service.getBadgesForSubscriber((java.lang.Integer)args[0]);

                    // log the return value if debugging in enabled
    				if(log.isDebugEnabled()){
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId +")");
        				if(result == null){
        					debugString.append("\n<  RETURN < [null]");
        				}
        				else{
                            debugString.append("\n<  RETURN < ["+result.getClass().getName()+"] "+(result));
        				}
        				log.debug(debugString);
    				}
    				return result;


                }
                finally
                {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
			}
		};
		// put the instance with the key being the method name added to the service method map for the underlying service
		serviceMethods.put(method.toString(), method);

		method = new ServiceMethod(){
			public String toString(){
				return ServiceMethod.getMethodKey("getEventsForSubscriber", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

                // log the service call if debugging in enabled
                logServiceCall(logId, request, args);

                // set the context classloader for the call and restore the original one afterwards
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try
                {
    				Thread.currentThread().setContextClassLoader(ShoutContestAwardServiceStub.class.getClassLoader());

    				result = service.getEventsForSubscriber((java.lang.Integer)args[0]);

                    // log the return value if debugging in enabled
    				if(log.isDebugEnabled()){
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId +")");
        				if(result == null){
        					debugString.append("\n<  RETURN < [null]");
        				}
        				else{
                            debugString.append("\n<  RETURN < ["+result.getClass().getName()+"] "+(result));
        				}
        				log.debug(debugString);
    				}
    				return result;


                }
                finally
                {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
			}
		};
		// put the instance with the key being the method name added to the service method map for the underlying service
		serviceMethods.put(method.toString(), method);

		method = new ServiceMethod(){
			public String toString(){
				return ServiceMethod.getMethodKey("getGamePayoutsForSubscriber", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

                // log the service call if debugging in enabled
                logServiceCall(logId, request, args);

                // set the context classloader for the call and restore the original one afterwards
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try
                {
    				Thread.currentThread().setContextClassLoader(ShoutContestAwardServiceStub.class.getClassLoader());

    				result = service.getGamePayoutsForSubscriber((java.lang.Integer)args[0]);

                    // log the return value if debugging in enabled
    				if(log.isDebugEnabled()){
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId +")");
        				if(result == null){
        					debugString.append("\n<  RETURN < [null]");
        				}
        				else{
                            debugString.append("\n<  RETURN < ["+result.getClass().getName()+"] "+(result));
        				}
        				log.debug(debugString);
    				}
    				return result;


                }
                finally
                {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
			}
		};
		// put the instance with the key being the method name added to the service method map for the underlying service
		serviceMethods.put(method.toString(), method);

		method = new ServiceMethod(){
			public String toString(){
				return ServiceMethod.getMethodKey("redeemGamePayout", 1);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

                // log the service call if debugging in enabled
                logServiceCall(logId, request, args);

                // set the context classloader for the call and restore the original one afterwards
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try
                {
    				Thread.currentThread().setContextClassLoader(ShoutContestAwardServiceStub.class.getClassLoader());

                    // redeemGamePayout is void, so the remote caller always receives null.
                    service.redeemGamePayout((java.lang.Integer)args[0]);

                    // log the return value if debugging in enabled
    				if(log.isDebugEnabled()){
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId +")");
                        if(result != null){
                            debugString.append("\n<  RETURN < ["+result.getClass().getName()+"] "+(result));
                        }
                        log.debug(debugString);
    				}
    				return result;


                }
                finally
                {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
			}
		};
		// put the instance with the key being the method name added to the service method map for the underlying service
		serviceMethods.put(method.toString(), method);

		method = new ServiceMethod(){
			public String toString(){
				return ServiceMethod.getMethodKey("createGamePayout", 6);
			}
			public Object invoke(MrSoaRequest request, Object... args) throws Throwable
			{
				Object result = null;

                // log the service call if debugging in enabled
                logServiceCall(logId, request, args);

                // set the context classloader for the call and restore the original one afterwards
                ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
                try
                {
    				Thread.currentThread().setContextClassLoader(ShoutContestAwardServiceStub.class.getClassLoader());

    				// Argument order is two Integers, three Strings, then a Double. A caller must
    				// send exactly six values in this order.
    				result = service.createGamePayout((java.lang.Integer)args[0],(java.lang.Integer)args[1],(java.lang.String)args[2],(java.lang.String)args[3],(java.lang.String)args[4],(java.lang.Double)args[5]);

                    // log the return value if debugging in enabled
    				if(log.isDebugEnabled()){
                        StringBuffer debugString = new StringBuffer();
                        debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId +")");
        				if(result == null){
        					debugString.append("\n<  RETURN < [null]");
        				}
        				else{
                            debugString.append("\n<  RETURN < ["+result.getClass().getName()+"] "+(result));
        				}
        				log.debug(debugString);
    				}
    				return result;


                }
                finally
                {
                    Thread.currentThread().setContextClassLoader(originalLoader);
                }
			}
		};
		// put the instance with the key being the method name added to the service method map for the underlying service
		serviceMethods.put(method.toString(), method);

	}

	/**
	 * This is the actual thread that constructs the service instance and runs the service start method
	 */
	public void run(){
		try{
            // make sure the context classloader is set to the current MRSOA classloader
            Thread.currentThread().setContextClassLoader(ShoutContestAwardServiceStub.class.getClassLoader());

            // These parameters tell the Spring assembler which bean to fetch and which annotated
            // configuration class builds its context.
            Map<String, String> pluginParms = new HashMap<String, String>();
            pluginParms.put("spring.bean.name", "shoutContestAwardService");
            pluginParms.put("spring.annotation.classes", "tv.shout.shoutcontestaward.service.SpringConfiguration");

            IAssemblerPlugin plugin = null;

            // interfaces and version are read by the factory call below, so start() must assign
            // them before launching this thread.
            try
            {

                // fetch the plugin instance
                plugin = SpringAssemblerPluginFactory.getInstance("ShoutContestAwardService", "elralix-service", interfaces, version, pluginParms);

                // no plugin returned, abort startup
                if(plugin == null)
                {
                    return;
                }
                else
                {
                    // initialize the underlying service using the assembler plugin for the service
                    service = (IShoutContestAwardService) plugin.initService();
                }


            }
            // initialization of the plugin failed, go no further
            catch(Throwable t)
            {
                log.error("Error while creating Spring Assembler Plugin for service ShoutContestAwardService - service startup aborted", t);
                return;
            }

            // set the current service
    		CallStackSetter.setCurrentService(
                new ServiceEndpoint(
                    "elralix-service",
                    "ShoutContestAwardService",
                    "1.0"),
                    ShoutContestAwardServiceStub.class.getClassLoader());


    		// A failure in the service's own start is only logged. The stub stays registered and
    		// started.
    		try{
                service.start();

			}
			catch (Throwable e)
			{
                log.error("Exception thrown in OnStart method start of service ShoutContestAwardService", e);
			}
		}
		catch(Throwable t){
	            log.error("Error during service ShoutContestAwardService start: "+t.getMessage(), t);
		}
		finally{
			// Signal all the potential waiting threads that onstart is finished
			synchronized(onstartThreadFinishedMonitor){
				// Signalled even when service.start() threw, so callers held in waitForLoad
				// proceed and reach a service whose start may have failed.
				this.onstartThreadFinished = true;
				onstartThreadFinishedMonitor.notifyAll();
			}
		}
	}

	/**
	 * Returns at once if already started. The flags are flipped first, while other callers queue
	 * on this monitor and then see the started state.
	 */
	public synchronized void start() throws Exception
    {
        // short circuit logic if already started
        if (started)
            return;
        
        stopped = false;
        started = true;

	    log.info("Starting service ShoutContestAwardService");

        // make sure the context classloader is set to the current MRSOA classloader
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(ShoutContestAwardServiceStub.class.getClassLoader());

        // Assigned before the load thread is created because run() passes interfaces and version
        // to the plugin factory.
        interfaces = new ArrayList<String>();
		interfaces.add("IShoutContestAwardService");

		version = "1.0";

        ServiceEndpoint serviceEndpoint = new ServiceEndpoint();
		serviceEndpoint.setNamespace("elralix-service");
		serviceEndpoint.setServiceName("ShoutContestAwardService");
		serviceEndpoint.setVersion(version);
		myEndpoint = serviceEndpoint;

		// Ensures one load thread per start cycle. stop() resets the flag so a later start
		// launches a new one.
		if(!onstartThreadStarted){
			// create a thread so that we can do the service "loading" in a new thread space
			loadThread = new Thread(this);
			// Non-daemon, so the JVM does not exit while the service is still loading.
			loadThread.setDaemon(false);
			loadThread.start();
			onstartThreadStarted = true;
		}

		// Registration follows right after the load thread is launched, so requests can arrive
		// before the service exists. invokeMethod holds them in waitForLoad.
		localServices.add(serviceEndpoint);

		// register with the inbound registries
		MrSoaServerMonitor.getInstance().registerLocalService(serviceEndpoint);
		LocalServiceRegistry.registerService(serviceEndpoint.toString(), this);

		// log the registration in the service monitor
		MrSoaServiceMonitor.getInstance().registerNewService(serviceEndpoint, interfaces);
		Thread.currentThread().setContextClassLoader(originalLoader);

        log.info("Service ShoutContestAwardService started");

	}

	/**
	 * Waits for loading while holding this stub's lock, so start() and the state getters block
	 * until loading ends. Deregisters every endpoint before calling the service's own stop, so the
	 * registries stop routing new calls to it first.
	 */
	public synchronized void stop() throws Exception
    {
        // short circuit logic if already stopped
        if (stopped || !started)
            return;

        // Wait for the load to finish if its still running
        waitForLoad();

        log.info("Stopping service ShoutContestAwardService");
        
        stopped = true;
        started = false;
        onstartThreadStarted = false;
        // Reset under the monitor that run() and waitForLoad use, keeping the flag consistent with
        // their reads.
        synchronized(onstartThreadFinishedMonitor){
            onstartThreadFinished = false;
            skipOnstartCheck = false;
        }

		// clean up the inbound registries
		for(ServiceEndpoint localService : localServices){
			MrSoaServiceMonitor.getInstance().deregisterService(localService);
			MrSoaServerMonitor.getInstance().unregisterLocalService(localService);
			LocalServiceRegistry.deregisterService(localService.toString());
		}
		localServices.clear();

    	// Errors from the service's stop are logged and swallowed, so the reference below is
    	// always released.
    	try{
            try{
                service.stop();

			}
			catch (Throwable e)
			{
                log.error("Exception thrown in OnStop method stop of service ShoutContestAwardService", e);
			}
		}
		catch(Throwable t){
			log.error(t.getMessage(), t);
		}

		// release the service reference
		this.service = null;

        log.info("Service ShoutContestAwardService stopped");

    }
    
	/**
	 * Returns the live list, which is empty unless some other code adds to it.
	 */
	public synchronized List<ServiceEndpoint> getOnStopDependencies()
    {
	    return onStopProxyDependencies;
	}

	public synchronized boolean isStarted() {
		return started;
	}
    
    public synchronized boolean isStopped()
    {
        return stopped;
    }

    public synchronized ServiceEndpoint getEndpoint(){
		return this.myEndpoint;
	}

    /**
     * Debug-only trace of an inbound call. Any failure while formatting, such as an argument whose
     * toString throws, is rethrown as AdaptorException, which aborts the call before the service
     * method runs.
     */
    private void logServiceCall(long logId, MrSoaRequest request, Object[] args) throws Throwable
    {
        // log the service call if debugging in enabled
        if(log.isDebugEnabled()){
            try{
                StringBuffer debugString = new StringBuffer();
                String from = "[unknown]";
                // Null and empty sender names are both shown as [unknown].
                if(request.from != null && !request.from.isEmpty()){
                	from = request.from;
                }
                debugString.append( "\n>>>>>>>>>>> Service method call (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")\n");
                debugString.append(">  FROM     > " + from +"\n");
                debugString.append(">        TO     > " + request.destination + "[" + request.methodName + "]\n");
                for(int i=0; i<args.length; i++){
                    if(args[i] == null){
                        debugString.append(">       ARG     > [null]\n");
                    }
                    else{
                        debugString.append(">       ARG     > ["+args[i].getClass().getName()+"] "+args[i].toString()+"\n");
                    }
                }
                // Drops the final newline. The header lines guarantee the buffer is never empty
                // here.
                log.debug(debugString.substring(0, debugString.length()-1));
            }catch(Throwable e){
                Exception exception = new AdaptorException("Logging exception in '"+request.methodName+"' in service 'ShoutContestAwardService'");
                log.error(exception.getMessage(), exception);
                throw exception;
            }
        }
    }

    private volatile boolean skipOnstartCheck = false;

    /**
     * Blocks the caller until run() signals the end of the onstart phase. Once skipOnstartCheck is
     * true it stays true until stop(), so only the first caller after each start waits.
     */
    private void waitForLoad(){
    	if(!skipOnstartCheck){
            synchronized(onstartThreadFinishedMonitor){
                while(!onstartThreadFinished){
    				try {
    					onstartThreadFinishedMonitor.wait();
    				} catch (InterruptedException e) {
    					// An interrupt is logged and kept, and the caller proceeds as if loading
    					// had finished. The flag below is not set.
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
     * Entry point for every inbound call. It blocks until the load thread has finished its first
     * start, records this service on the request's call stack for the duration of the call, and
     * dispatches on method name plus argument count.
     */
    public Object invokeMethod(MrSoaRequest request, Object[] args) throws Throwable
    {
        // Only used to pair a call's debug lines with its return lines. The sum wraps around on
        // overflow, which does not matter for that purpose.
        long logId = System.currentTimeMillis() + rand.nextLong();
        waitForLoad();
        if(request.callStack == null){
        	request.callStack = new ArrayList<ServiceCallStackRow>();
        }
        request.callStack.add(new ServiceCallStackRow(this.myEndpoint, request.methodName, ShoutContestAwardServiceStub.class.getClassLoader()));
        CallStackSetter.setCallStack(request.callStack);
    	try{

	        // Internal calls bypass the serviceMethods map entirely. getInterfaceNames is the only
	        // one answered, and any other name is reported as not found.
	        if(request.isInternalMethodCall){
	        	if (log.isDebugEnabled()){
	        		log.debug("]]]]]]]]]]] INTERNAL service method call: ShoutContestAwardService:" + request.methodName);
	        	}

	        	// We don't currently use any of the parameters for these methods so we just do our "switch" just on the method name.
	        	if("getInterfaceNames".equals(request.methodName)){
	        		// Builds a fresh list per call, so callers cannot alter the stub's own
	        		// interfaces field, which this local shadows.
	        		ArrayList<String> interfaces = new ArrayList<String>();
		    		interfaces.add("IShoutContestAwardService");
	        		return interfaces;
	        	}
	        	else{
	            	throw new MrSoaServiceMethodNotFoundException("ShoutContestAwardService",request.methodName);
	        	}
	        }

	        // the request is not for an internal method, find the associated method and invoke it
	        ServiceMethod method = serviceMethods.get(ServiceMethod.getMethodKey(request.methodName, args.length));
	        // Keys combine name and arity, so a request for createGamePayout with five arguments
	        // finds nothing here and falls through to the not-found exception, reported as
	        // "createGamePayout(5 args)".
	        if(method != null){

	              // Sets the id on the adapter before invoking it, so its debug lines carry this
	              // call's id.
	              method.setLogId(logId);
		            return method.invoke(request, args);
		        }
    	}
    	finally{
    		// Pops the row pushed above on every exit path, including exceptions thrown by the
    		// service, so the call stack stays balanced for nested calls.
    		request.callStack.remove(request.callStack.size()-1);
    	}
        // Reached only when no registered method matches. The call-stack row has already been
        // removed by the finally block.
        throw new MrSoaServiceMethodNotFoundException("ShoutContestAwardService",request.methodName+"("+args.length+" args)");
    }

}
