/*
 * Publishes an IHazelcastService to the inbound service framework and forwards calls to it.
 * start() builds this stub's endpoint, starts a thread that runs run(), and registers the endpoint
 * with the server monitor, service monitor and local registry. run() gets the service from a
 * Spring assembler plugin and calls load() on it. invokeMethod() waits for that thread to end,
 * pushes a call-stack row and dispatches by name plus argument count to one of three wrappers
 * built in the constructor. stop() waits for loading in the same way, deregisters the endpoints,
 * calls unload() and drops the service, so a later start() loads it again.
 */
package com.elralix.mrsoa.service.stubs.com.elralix.hazelcast.service;

import com.elralix.bus.plugin.IAssemblerPlugin;
import com.elralix.bus.plugin.SpringAssemblerPluginFactory;
import com.elralix.hazelcast.service.IHazelcastService;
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

public class HazelcastServiceStub implements Runnable, IMrSoaService
{
   private static Log log = LogFactory.getLog(HazelcastServiceStub.class);
   /**
    * Assigned only by run() on the load thread; stays null if the plugin is null or creating it
    * throws, and stop() sets it back to null.
    */
   private IHazelcastService service;
   /**
    * Lets start() spawn at most one load thread until stop() resets it.
    */
   private boolean onstartThreadStarted = false;
   /**
    * Set in run()'s finally however loading ended, and cleared by stop(), always under
    * onstartThreadFinishedMonitor; waitForLoad() blocks until it is true.
    */
   private boolean onstartThreadFinished = false;
   private Object onstartThreadFinishedMonitor = new Object();
   /**
    * Together with stopped, makes start() and stop() no-ops when repeated; both are read and
    * written under the instance lock.
    */
   private boolean started = false;
   private boolean stopped = true;
   private Thread loadThread;
   /**
    * Endpoints registered by start(); stop() deregisters each one from all three registries and
    * then clears the list.
    */
   private ArrayList<ServiceEndpoint> localServices = new ArrayList<ServiceEndpoint>();
   private ServiceEndpoint myEndpoint;
   private List<ServiceEndpoint> onStopProxyDependencies = new ArrayList<ServiceEndpoint>();
   /**
    * Keyed by ServiceMethod.getMethodKey(name, argCount); each wrapper's toString() returns its
    * own key, which the constructor uses as the map key.
    */
   private Map<String, ServiceMethod> serviceMethods = new HashMap<String, ServiceMethod>();
   /**
    * interfaces and version are filled in by start() before the load thread starts, and run()
    * passes both to the plugin factory.
    */
   private List<String> interfaces;
   String version = null;
   /**
    * Only adds noise to the per-call log id.
    */
   private Random rand = new Random();

   public HazelcastServiceStub()
   {
      // The wrapper logs the call, runs the service call under this class's loader and restores
      // the caller's loader in finally, even if the call throws. result is never assigned, so the
      // debug output omits the RETURN line and the wrapper returns null.
      ServiceMethod method = new ServiceMethod()
      {
         public String toString()
         {
            return ServiceMethod.getMethodKey("load", 0);
         }

         public Object invoke(MrSoaRequest request, Object ... args) throws Throwable
         {
            Object result = null;
            // logId is the value invokeMethod() set through setLogId() just before calling
            // invoke().
            logServiceCall(logId, request, args);
            ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
            try
            {
               Thread.currentThread().setContextClassLoader(HazelcastServiceStub.class.getClassLoader());
               service.load();
               if (log.isDebugEnabled())
               {
                  StringBuffer debugString = new StringBuffer();
                  debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
                  if (result != null)
                  {
                     debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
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
      serviceMethods.put(method.toString(), method);
      // Same pattern as the load wrapper, for the zero-argument unload call.
      method = new ServiceMethod()
      {
         public String toString()
         {
            return ServiceMethod.getMethodKey("unload", 0);
         }

         public Object invoke(MrSoaRequest request, Object ... args) throws Throwable
         {
            Object result = null;
            logServiceCall(logId, request, args);
            ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
            try
            {
               Thread.currentThread().setContextClassLoader(HazelcastServiceStub.class.getClassLoader());
               service.unload();
               if (log.isDebugEnabled())
               {
                  StringBuffer debugString = new StringBuffer();
                  debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
                  if (result != null)
                  {
                     debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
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
      serviceMethods.put(method.toString(), method);
      // Same pattern again, for the zero-argument waitForHazelcast call.
      method = new ServiceMethod()
      {
         public String toString()
         {
            return ServiceMethod.getMethodKey("waitForHazelcast", 0);
         }

         public Object invoke(MrSoaRequest request, Object ... args) throws Throwable
         {
            Object result = null;
            logServiceCall(logId, request, args);
            ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
            try
            {
               Thread.currentThread().setContextClassLoader(HazelcastServiceStub.class.getClassLoader());
               service.waitForHazelcast();
               if (log.isDebugEnabled())
               {
                  StringBuffer debugString = new StringBuffer();
                  debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
                  if (result != null)
                  {
                     debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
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
      serviceMethods.put(method.toString(), method);

   }

   @SuppressWarnings("unchecked")
   public void run()
   {
      try
      {
         Thread.currentThread().setContextClassLoader(HazelcastServiceStub.class.getClassLoader());
         IAssemblerPlugin plugin = null;
         Map<String,String> pluginParms = new HashMap<String, String>();
         pluginParms.put("spring.bean.name", "hazelcastService"); // note: case sensitive bean name
         pluginParms.put("spring.annotation.classes", "com.elralix.hazelcast.service.SpringConfiguration");
         try
         {
            // Reads interfaces and version, which start() set before it started this thread.
            plugin = SpringAssemblerPluginFactory.getInstance("HazelcastService", "elralix-service", interfaces, version, pluginParms);
            if (plugin == null)
               return;
            service = (IHazelcastService) plugin.initService();
         }
         catch (Throwable t)
         {
            log.error("Error while creating Spring Assembler Plugin for service HazelcastService - service startup aborted", t);
            return;
         }
         // Push the new service's endpoint on the call stack.
         CallStackSetter.setCurrentService(new ServiceEndpoint("elralix-service", "HazelcastService", "1.0"), HazelcastServiceStub.class.getClassLoader());
         try
         {
            // Runs with the call stack set to this service's endpoint by the line above.
            service.load();
         }
         catch (Throwable e)
         {
            log.error("Exception thrown in OnStart method load of service HazelcastService", e);
         }
      }
      catch (Throwable t)
      {
         log.error("Error during service HazelcastService start: " + t.getMessage(), t);
      }
      finally
      {
         synchronized (onstartThreadFinishedMonitor)
         {
            onstartThreadFinished = true;
            // notifyAll wakes every thread blocked in waitForLoad(), not just one.
            onstartThreadFinishedMonitor.notifyAll();
         }
      }
   }

   /**
    * Registers the endpoint right after starting the load thread, without waiting for it. Requests
    * that arrive early therefore block in invokeMethod() until load() has finished.
    */
   public synchronized void start() throws Exception
   {
      if (started)
         return;
      stopped = false;
      started = true;
      log.info("Starting service HazelcastService");
      // Set the classloader on the current context.
      ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
      Thread.currentThread().setContextClassLoader(HazelcastServiceStub.class.getClassLoader());
      // Get interfaces.
      interfaces = new ArrayList<String>();
      interfaces.add("IHazelcastService");
      version = "1.0";
      // Build ServiceEndpoint
      ServiceEndpoint serviceEndpoint = new ServiceEndpoint();
      serviceEndpoint.setNamespace("elralix-service");
      serviceEndpoint.setServiceName("HazelcastService");
      serviceEndpoint.setVersion(version);
      myEndpoint = serviceEndpoint;
      // Call OnStart method.
      if (!onstartThreadStarted)
      {
         loadThread = new Thread(this);
         // Non-daemon, so the JVM does not exit while load() is still running.
         loadThread.setDaemon(false);
         loadThread.start();
         onstartThreadStarted = true;
      }
      localServices.add(serviceEndpoint);
      MrSoaServerMonitor.getInstance().registerLocalService(serviceEndpoint);
      LocalServiceRegistry.registerService(serviceEndpoint.toString(), this);
      
      // Notify the service monitor that we've started, after the registry is loaded up
      MrSoaServiceMonitor.getInstance().registerNewService(serviceEndpoint, interfaces);
      Thread.currentThread().setContextClassLoader(originalLoader);
      log.info("Service HazelcastService started");
   }

   /**
    * Waits for the load thread before tearing down, so unload() never overlaps load().
    */
   public synchronized void stop() throws Exception
   {
      // Don't run if we've already stopped or if we never started...
      if (stopped || !started)
         return;
      waitForLoad();
      log.info("Stopping service HazelcastService");
      stopped = true;
      started = false;
      // Resetting these flags makes the next start() spawn a new load thread and makes
      // waitForLoad() block again until that thread finishes.
      onstartThreadStarted = false;
      // Both flags are cleared under the monitor so that a concurrent waitForLoad() sees them
      // change together.
      synchronized (onstartThreadFinishedMonitor)
      {
         onstartThreadFinished = false;
         skipOnstartCheck = false;
      }
      for (ServiceEndpoint localService : localServices)
      {
         MrSoaServiceMonitor.getInstance().deregisterService(localService);
         MrSoaServerMonitor.getInstance().unregisterLocalService(localService);
         LocalServiceRegistry.deregisterService(localService.toString());
      }
      localServices.clear();
      try
      {
         // Call the unload() method to clean up
         try
         {
            // Any exception from unload() is logged here, and deregistration has already happened,
            // so stop() still completes.
            service.unload();
         }
         catch (Throwable e)
         {
            log.error("Exception thrown in OnStop method unload of service HazelcastService", e);
         }
      }
      catch (Throwable e)
      {
         log.error(e.getMessage(), e);
      }
      service = null;
      log.info("Service HazelcastService stopped");
   }

   public synchronized List<ServiceEndpoint> getOnStopDependencies()
   {
      // Returns the internal list itself rather than a copy; none of the code here adds to it.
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
    * Builds the debug text only when debug logging is enabled. substring drops the final newline.
    * If formatting fails, for example because an argument's toString() throws, the failure becomes
    * an AdaptorException that is logged and rethrown, so the service call fails before it reaches
    * the service.
    */
   private void logServiceCall(long logId, MrSoaRequest request, Object[] args) throws Throwable
   {
      if (log.isDebugEnabled())
      {
         try
         {
            StringBuffer debugString = new StringBuffer();
            String from = "[unknown]";
            // A null or empty sender is shown as [unknown].
            if (request.from != null && !request.from.isEmpty())
               from = request.from;  
            debugString.append("\n>>>>>>>>>>> Service method call (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")\n");
            debugString.append(">  FROM     > " + from + "\n");
            debugString.append(">        TO     > " + request.destination + "[" + request.methodName + "]\n");
            for (int i = 0; i < args.length; i++)
            {
               if (args[i] == null)
               {
                  debugString.append(">       ARG     > [null]\n");
               } else
               {
                  debugString.append(">       ARG     > [" + args[i].getClass().getName() + "] " + args[i].toString() + "\n");
               }
            }
            log.debug(debugString.substring(0, debugString.length() - 1));
         }
         catch (Throwable e)
         {
            AdaptorException exception = new AdaptorException("Logging exception in '" + request.methodName + "' in service 'HazelcastService'");
            log.error(exception.getMessage(), exception);
            throw exception;
         }
      }
   }
   /**
    * Volatile, so waitForLoad() can read it without the lock; once true, callers skip the monitor
    * entirely.
    */
   private volatile boolean skipOnstartCheck = false;

   /**
    * Waits for run() to set onstartThreadFinished, then sets skipOnstartCheck so later callers
    * skip the monitor until stop() clears it.
    */
   private void waitForLoad()
   {
      if (!skipOnstartCheck)
      {
         synchronized (onstartThreadFinishedMonitor)
         {
            while (!onstartThreadFinished)
            {
               try
               {
                  // wait() releases the monitor, which lets run()'s finally block acquire it and
                  // notify.
                  onstartThreadFinishedMonitor.wait();
               }
               catch (InterruptedException e)
               {
                  log.error(e);
                  // Keeps the interrupt flag set. Because this returns before skipOnstartCheck is
                  // set, the next caller waits again.
                  Thread.currentThread().interrupt();
                  return;
               }
            }
            // An interrupted wait returns above, so this is set only after loading has ended.
            skipOnstartCheck = true;
         }
      }
   }

   public Object invokeMethod(MrSoaRequest request, @SuppressWarnings("rawtypes") Object[] args) throws Throwable
   {
      // Only serves to tell calls apart in debug output; the sum may wrap around, which does not
      // matter for that use.
      long logId = System.currentTimeMillis() + rand.nextLong();
      waitForLoad();
      // Link up the call stack.
      if (request.callStack == null)
         request.callStack = new ArrayList<ServiceCallStackRow>();
      // Pushes this service's row onto the caller's stack; CallStackSetter then gets the same list
      // object, including the new row.
      request.callStack.add(new ServiceCallStackRow(myEndpoint, request.methodName, HazelcastServiceStub.class.getClassLoader()));
      CallStackSetter.setCallStack(request.callStack);
      try
      {
         // For internal calls only getInterfaceNames is answered; any other name throws
         // method-not-found.
         if (request.isInternalMethodCall)
         {
            if (log.isDebugEnabled())
               log.debug("]]]]]]]]]]] INTERNAL service method call: HazelcastService:" + request.methodName);
            if ("getInterfaceNames".equals(request.methodName))
            {
               ArrayList<String> interfaces = new ArrayList<String>();
               interfaces.add("IHazelcastService");
               return interfaces;
            } else
               throw new MrSoaServiceMethodNotFoundException("HazelcastService", request.methodName);
         }
         // ServiceMethod class.
         ServiceMethod method = serviceMethods.get(ServiceMethod.getMethodKey(request.methodName, args.length));
         // Invoke the method.
         if (method != null)
         {
            method.setLogId(logId);
            return method.invoke(request, args);
         }
      }
      finally
      {
         // Removes the last row, the one pushed above, so the list the caller passed in regains
         // its earlier length.
         request.callStack.remove(request.callStack.size() - 1);
      }
      // Reached only when no wrapper matches the name and argument count.
      throw new MrSoaServiceMethodNotFoundException("HazelcastService", request.methodName + "(" + args.length + " args)");
   }
}
