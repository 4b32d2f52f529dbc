/*
 * Exposes an IWebCollectorService implementation to the MRSOA framework as a local service.
 * start() registers the endpoint and launches a non-daemon thread whose run() builds the service
 * through the Spring assembler plugin and calls onServiceStart. Incoming requests reach
 * invokeMethod, which waits for that thread to finish, pushes a call-stack row, and dispatches by
 * method name and argument count to one of the ServiceMethod wrappers built in the constructor.
 * Each wrapper swaps in the stub's class loader for the duration of the call. stop() also waits
 * for loading, then deregisters, calls onServiceStop and drops the service, after which start()
 * may run again.
 */
package com.elralix.mrsoa.service.stubs.com.elralix.webcollector.service;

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
import com.elralix.webcollector.message.CollectorMessage;
import com.elralix.webcollector.service.IWebCollectorService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WebCollectorServiceStub
    implements Runnable, IMrSoaService
{
  private static Log log = LogFactory.getLog(WebCollectorServiceStub.class);

  /**
   * Set only by run() once the plugin has built it, and cleared to null by stop(). Every wrapper
   * in the constructor calls through it.
   */
  private IWebCollectorService service;

  /**
   * Guards against launching a second load thread. start() sets it and stop() clears it.
   */
  private boolean onstartThreadStarted = false;
  /**
   * Set true in run()'s finally whether or not loading succeeded. It is read and written only
   * while holding onstartThreadFinishedMonitor, the monitor waitForLoad() waits on.
   */
  private boolean onstartThreadFinished = false;
  private Object onstartThreadFinishedMonitor = new Object();

  /**
   * start() and stop() keep started and stopped as opposites. start() returns early when started
   * is already true.
   */
  private boolean started = false;
  private boolean stopped = true;

  private Thread loadThread;

  /**
   * Endpoints registered by start(). stop() deregisters each one and then empties the list, so a
   * restart registers the endpoint once rather than twice.
   */
  private ArrayList<ServiceEndpoint> localServices = new ArrayList<ServiceEndpoint>();
  private ServiceEndpoint myEndpoint;

  private List<ServiceEndpoint> onStopProxyDependencies = new ArrayList<ServiceEndpoint>();

  /**
   * Keyed by ServiceMethod.getMethodKey(name, argument count), so one name with a different arity
   * is a separate entry. The constructor fills it and later code only reads it.
   */
  private Map<String, ServiceMethod> serviceMethods = new HashMap<String, ServiceMethod>();

  /**
   * Built by start() before the load thread is launched, because run() passes it to the plugin
   * factory.
   */
  private List<String> interfaces;
  /**
   * Passed unchanged to the plugin factory in run().
   */
  String version = null;

  public WebCollectorServiceStub()
  {
    // The wrappers below share one pattern. Each logs the call and switches the thread's context
    // class loader to the stub's own loader. It then calls the service and restores the caller's
    // loader in finally, even when the call throws.
    ServiceMethod m = new ServiceMethod()
    {
      public String toString()
      {
        // Key for three arguments. invokeMethod builds the same key from the request's method name
        // and args.length.
        return getMethodKey("registerMessageTypeHandler",3);
      }

      @Override
      public Object invoke(final MrSoaRequest request, final Object... args) throws Throwable
      {
        Object result = null;

        // this.logId is the value invokeMethod set through setLogId just before calling invoke,
        // which ties this entry to the return entry below.
        logServiceCall(this.logId, request, args);

        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try
        {
          Thread.currentThread().setContextClassLoader(WebCollectorServiceStub.class.getClassLoader());
          // Arguments are cast by position. A wrong type in the request fails here with a
          // ClassCastException, which reaches the caller after the loader is restored.
          service.registerMessageTypeHandler((IWebCollectorService.CollectorEndpoint)args[0], (String)args[1], (ServiceEndpoint)args[2]);

          if(log.isDebugEnabled())
          {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
            // The service method returns nothing, so result stays null and only the header line is
            // logged.
            if(result != null)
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
    serviceMethods.put(m.toString(), m);

    m = new ServiceMethod()
    {
      public String toString()
      {
        return getMethodKey("unregisterMessageTypeHandler",1);
      }

      @Override
      public Object invoke(final MrSoaRequest request, final Object... args) throws Throwable
      {
        Object result = null;

        logServiceCall(this.logId, request, args);

        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try
        {
          Thread.currentThread().setContextClassLoader(WebCollectorServiceStub.class.getClassLoader());
          service.unregisterMessageTypeHandler((String)args[0]);

          if(log.isDebugEnabled())
          {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
            if(result != null)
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
    serviceMethods.put(m.toString(), m);

    m = new ServiceMethod()
    {
      public String toString()
      {
        return getMethodKey("onServiceStart",0);
      }

      @Override
      public Object invoke(final MrSoaRequest request, final Object... args) throws Throwable
      {
        Object result = null;

        logServiceCall(this.logId, request, args);

        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try
        {
          Thread.currentThread().setContextClassLoader(WebCollectorServiceStub.class.getClassLoader());
          // The same hook run() calls during loading, here reached when a caller requests
          // onServiceStart with no arguments.
          service.onServiceStart();

          if(log.isDebugEnabled())
          {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
            if(result != null)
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
    serviceMethods.put(m.toString(), m);

    m = new ServiceMethod()
    {
      public String toString()
      {
        return getMethodKey("onServiceStop",0);
      }

      @Override
      public Object invoke(final MrSoaRequest request, final Object... args) throws Throwable
      {
        Object result = null;

        logServiceCall(this.logId, request, args);

        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try
        {
          Thread.currentThread().setContextClassLoader(WebCollectorServiceStub.class.getClassLoader());
          service.onServiceStop();

          if(log.isDebugEnabled())
          {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
            if(result != null)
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
    serviceMethods.put(m.toString(), m);

    m = new ServiceMethod()
    {
      public String toString()
      {
        return getMethodKey("addMessageToBuffer",1);
      }

      @Override
      public Object invoke(final MrSoaRequest request, final Object... args) throws Throwable
      {
        Object result = null;

        logServiceCall(this.logId, request, args);

        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try
        {
          Thread.currentThread().setContextClassLoader(WebCollectorServiceStub.class.getClassLoader());
          // The only wrapper that returns a value, which invokeMethod hands back to the caller.
          result = service.addMessageToBuffer((CollectorMessage)args[0]);

          if(log.isDebugEnabled())
          {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + this.logId + ")");
            // Unlike the void wrappers, this one logs a null result explicitly as [null].
            if(result == null)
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
    serviceMethods.put(m.toString(), m);

  }

  /**
   * Runs on the load thread started in start(). Every path out, including both early returns, goes
   * through the finally that marks loading finished and wakes waiters. Callers of waitForLoad()
   * are therefore released even when loading fails.
   */
  public void run()
  {
    try
    {
      // Put the MRSOA framework classloader into the thread context.
      Thread.currentThread().setContextClassLoader(WebCollectorServiceStub.class.getClassLoader());

      // Instantiate the service using the Spring assembler plugin
      Map<String,String> pluginParms = new HashMap<String,String>();

      pluginParms.put("spring.bean.name", "webCollectorService");
      pluginParms.put("spring.annotation.classes", "com.elralix.webcollector.service.SpringConfiguration");

      IAssemblerPlugin plugin = null;
      try
      {
        // Uses the interfaces list that start() built before launching this thread.
        plugin = SpringAssemblerPluginFactory.getInstance("WebCollectorService", "default", interfaces, this.version, pluginParms);
        // With no plugin there is no service, and run() returns here. The finally below still
        // notifies.
        if (plugin == null)
          return;
        service = (IWebCollectorService)plugin.initService();
      }
      catch (final Throwable t)
      {
        // service stays null after this return, and the finally still signals completion.
        log.error("Error while creating Spring Assembler Plugin for service WebCollectorService - service startup aborted", t);
        return;
      }

      // Records this service as the current one for the framework on this thread before
      // onServiceStart runs.
      CallStackSetter.setCurrentService(new ServiceEndpoint("default", "WebCollectorService", null),
                                        WebCollectorServiceStub.class.getClassLoader());

      // Call onServiceStart
      try
      {
        // An exception from onServiceStart is logged but does not abort. The service stays set and
        // loading still counts as finished.
        service.onServiceStart();
      }
      catch (final Throwable e)
      {
        log.error("Exception thrown in OnStart method onServiceStart of service WebCollectorService", e);
      }

    }
    catch(Throwable t)
    {
      log.error("Error during service WebCollectorService start: "+t.getMessage(), t);
    }
    finally
    {
      synchronized(onstartThreadFinishedMonitor)
      {
        onstartThreadFinished = true;
        onstartThreadFinishedMonitor.notifyAll();
      }
    }
  }

  /**
   * Does nothing while already started. Registration happens right after the load thread is
   * launched, without waiting for it, so requests may arrive during loading. invokeMethod holds
   * them in waitForLoad() until run() finishes.
   */
  public synchronized void start()
    throws Exception
  {
    if(started)
    {
      return;
    }
    stopped = false;
    started = true;

    log.info("Starting service WebCollectorService");

    // Put the MRSOA framework classloader into the thread context.
    ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
    Thread.currentThread().setContextClassLoader(WebCollectorServiceStub.class.getClassLoader());

    interfaces = new ArrayList<String>();
    interfaces.add("IWebCollectorService");

    // Create the service endpoint
    ServiceEndpoint serviceEndpoint = new ServiceEndpoint();
    serviceEndpoint.setNamespace("default");
    serviceEndpoint.setServiceName("WebCollectorService");
    myEndpoint = serviceEndpoint;

    // Call onServiceStart in a separate thread
    if(!onstartThreadStarted)
    {
      loadThread = new Thread(this);
      // Non-daemon, so the JVM does not exit while the service is still loading.
      loadThread.setDaemon(false);
      loadThread.start();
      onstartThreadStarted = true;
    }

    this.localServices.add(serviceEndpoint);

    // Register the service with MRSOA framework
    MrSoaServerMonitor.getInstance().registerLocalService(serviceEndpoint);
    // Registered under the endpoint's string form, and stop() deregisters with that same key.
    LocalServiceRegistry.registerService(serviceEndpoint.toString(), this);
    MrSoaServiceMonitor.getInstance().registerNewService(serviceEndpoint, this.interfaces);
    Thread.currentThread().setContextClassLoader(originalLoader);
    log.info("Service WebCollectorService started");
  }

  public synchronized void stop()
    throws Exception
  {
    if(stopped || !started)
    {
      return;
    }

    // The on start thread may still be running if a stop() is immedately called after a start().  Make sure it is finished before continuing with the stop.
    waitForLoad();

    log.info("Stopping service WebCollectorService");
    // These resets let a later start() launch a new load thread, and make waitForLoad() block
    // again until that thread finishes.
    stopped = true;
    started = false;
    onstartThreadStarted = false;
    // Reset under the same monitor that run() and waitForLoad() use for this flag.
    synchronized(onstartThreadFinishedMonitor)
    {
      onstartThreadFinished = false;
      skipOnstartCheck = false;
    }

    // un-register the service with MRSOA framework
    for(ServiceEndpoint localService : localServices)
    {
      MrSoaServiceMonitor.getInstance().deregisterService(localService);
      MrSoaServerMonitor.getInstance().unregisterLocalService(localService);
      LocalServiceRegistry.deregisterService(localService.toString());
    }
    // Cleared so a restart adds the endpoint exactly once.
    localServices.clear();

    // Destroy the service
    try
    {
      try
      {
        // Notify that the service is stopping
        service.onServiceStop();
      }
      catch(final Throwable e)
      {
        log.error("Exception thrown in OnStop method onServiceStop of service WebCollectorService", e);
      }
    }
    catch(final Throwable e)
    {
      log.error(e.getMessage(), e);
    }
    // Drops the reference, so the next start() gets its instance from the plugin again.
    service = null;

    log.info("Service WebCollectorService stopped");
  }

  /**
   * Returns the list itself rather than a copy. Nothing in this class adds to it.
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
    return this.myEndpoint;
  }

  /**
   * Builds a multi-line debug entry only when debug logging is on. It shows the sender, or
   * [unknown] when from is null or empty, then the destination with the method name, then one line
   * per argument with its runtime class or [null]. Any failure while building it, such as an
   * argument whose toString throws, is logged and rethrown as an AdaptorException, so the service
   * call itself fails.
   */
  private void logServiceCall(long logId, final MrSoaRequest request, final Object[] args)
    throws Throwable
  {
    if(log.isDebugEnabled())
    {
      try
      {
        StringBuffer debugString = new StringBuffer();

        String from = "[unknown]";
        if(request.from != null && !request.from.isEmpty())
        {
          from = request.from;
        }
        debugString.append("\n>>>>>>>>>>> Service method call (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")\n");
        debugString.append(">  FROM     > " + from + "\n");
        debugString.append(">        TO     > " + request.destination + "[" + request.methodName + "]\n");
        for(int i=0; i < args.length; ++i)
        {
          if(args[i] == null)
          {
            debugString.append(">       ARG     > [null]" + "\n");
          }
          else
          {
            debugString.append(">       ARG     > [" + args[i].getClass().getName() + "] " + args[i].toString() + "\n");
          }
        }
        // Drops the final newline. For a call with no arguments the entry ends at the TO line, and
        // this substring removes its trailing newline.
        log.debug(debugString.substring(0, debugString.length()-1));
      }
      catch(Throwable e)
      {
        Exception ex = new AdaptorException("Logging exception in '" + request.methodName +"' in service 'WebCollectorService'");
        log.error(ex.getMessage(), ex);
        throw ex;
      }
    }
  }

  /**
   * Set once loading has been seen finished, so later calls skip the monitor. It is volatile so
   * request threads see it without locking, and stop() resets it.
   */
  private volatile boolean skipOnstartCheck = false;
  private void waitForLoad()
  {
    if(!skipOnstartCheck)
    {
      synchronized(onstartThreadFinishedMonitor)
      {
        // The loop guards against spurious wakeups. Only run()'s finally sets this flag and calls
        // notifyAll.
        while(!onstartThreadFinished)
        {
          try
          {
            onstartThreadFinishedMonitor.wait();
          }
          catch(InterruptedException e)
          {
            // Restores the thread's interrupt status for the caller and returns without waiting
            // further.
            log.error(e);
            Thread.currentThread().interrupt();
            return;
          }
        }
        // Not reached when the wait was interrupted. No later caller waits again until stop().
        skipOnstartCheck = true;
      }
    }
  }

  private Random rand = new Random();

  public Object invokeMethod(final MrSoaRequest request, final Object[] args)
    throws Throwable
  {
    // Correlates the call and return debug entries. For example, millis 1000 plus a random -400
    // gives 600, and the sum wraps silently on overflow.
    long logId = System.currentTimeMillis() + rand.nextLong();

    // Blocks until run() has signalled that it is done, so no call reaches a
    // service that is still loading.
    waitForLoad();

    // A request that arrives without a call stack gets a fresh one, so the push and pop below
    // always have a list.
    if(request.callStack == null)
    {
      request.callStack = new ArrayList<ServiceCallStackRow>();
    }
    // Pushes this service's row. The finally removes the last row, so the stack has the same size
    // on return as on entry, even when the method throws or is not found.
    request.callStack.add(new ServiceCallStackRow(myEndpoint, request.methodName, WebCollectorServiceStub.class.getClassLoader()));

    // Publishes the updated stack to the framework for the current thread.
    CallStackSetter.setCallStack(request.callStack);
    try
    {
      if(request.isInternalMethodCall)
      {
        if(log.isDebugEnabled())
          log.debug("]]]]]]]]]]] INTERNAL service method call: WebCollectorService:" + request.methodName);
        // getInterfaceNames is the only internal method handled. It returns a new list on each
        // call, so callers may change it without affecting the stub.
        if("getInterfaceNames".equals(request.methodName))
        {
          ArrayList<String> interfaces = new ArrayList<String>();
          interfaces.add("IWebCollectorService");
          return interfaces;
        }
        throw new MrSoaServiceMethodNotFoundException("WebCollectorService", request.methodName);
      }

      // The lookup uses the name plus args.length. For example, addMessageToBuffer with two
      // arguments finds no entry, because only its one-argument key is registered.
      ServiceMethod m = serviceMethods.get(ServiceMethod.getMethodKey(request.methodName, args.length));
      if(m != null)
      {
        m.setLogId(logId);
        return m.invoke(request, args);
      }
    }
    finally
    {
      request.callStack.remove(request.callStack.size()-1);
    }
    // Reached when no wrapper matched, after the finally has already popped the row. The message
    // includes the arity, for example addMessageToBuffer(2 args).
    throw new MrSoaServiceMethodNotFoundException("WebCollectorService", request.methodName + "(" + args.length + " args)");
  }

}
