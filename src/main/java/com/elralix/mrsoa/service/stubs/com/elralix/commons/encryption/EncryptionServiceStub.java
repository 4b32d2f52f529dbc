/*
 * Exposes an encryption service, obtained from a Spring assembler plugin, as a named service
 * endpoint that dispatches requests by method name and argument count. The constructor fills a map
 * of 24 ServiceMethod adapters. Each adapter casts the request arguments, calls the matching
 * IEncryption method with this class's loader as context class loader, and logs argument and
 * result types at debug level. start() registers the endpoint and starts a thread that runs run()
 * to load the service; invokeMethod and stop() block in waitForLoad until that thread signals
 * through a shared monitor. stop() deregisters the endpoint, drops the service and resets the load
 * flags so a later start() loads again.
 */
package com.elralix.mrsoa.service.stubs.com.elralix.commons.encryption;

import com.elralix.bus.plugin.IAssemblerPlugin;
import com.elralix.bus.plugin.SpringAssemblerPluginFactory;
import com.elralix.commons.encryption.IEncryption;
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
 * Implements Runnable so that the same instance serves as the target of the load thread created in
 * start(), sharing its fields with the request path.
 */
public class EncryptionServiceStub implements Runnable, IMrSoaService {
  private static Log log = LogFactory.getLog(EncryptionServiceStub.class);
  /**
   * Assigned only by the load thread in run(). It stays null if the plugin lookup fails or returns
   * null, and stop() sets it back to null. The adapters call through it without a null check.
   */
  private IEncryption service;
  /**
   * Guarded by this. It lets start() create the load thread once per start/stop cycle, and stop()
   * clears it.
   */
  private boolean onstartThreadStarted = false;
  /**
   * Written only while holding onstartThreadFinishedMonitor. It becomes true once run() has ended
   * by any path, success or failure, and stop() resets it.
   */
  private boolean onstartThreadFinished = false;
  /**
   * Lock and wait/notify object shared by run(), waitForLoad() and stop(). It is separate from
   * this, so run() can signal completion without taking the instance lock.
   */
  private Object onstartThreadFinishedMonitor = new Object();
  /**
   * started and stopped are both guarded by this. A fresh instance is stopped and not started, and
   * start() and stop() flip the two together.
   */
  private boolean started = false;
  private boolean stopped = true;
  /**
   * Non-daemon thread that runs run(); the shown code keeps the reference but never joins it.
   */
  private Thread loadThread;
  /**
   * Endpoints registered by start(); stop() deregisters each entry and clears the list. Because
   * start() returns early while started, the list holds at most one entry.
   */
  private ArrayList<ServiceEndpoint> localServices = new ArrayList<ServiceEndpoint>();
  /**
   * Null until the first start(), and kept after stop(). invokeMethod uses it as the endpoint of
   * each call-stack row.
   */
  private ServiceEndpoint myEndpoint;
  /**
   * Handed out unchanged by getOnStopDependencies(). Nothing in this class adds to it.
   */
  private List<ServiceEndpoint> onStopProxyDependencies = new ArrayList<ServiceEndpoint>();
  /**
   * Dispatch table keyed by ServiceMethod.getMethodKey(name, argCount). It is filled only in the
   * constructor and only read afterwards.
   */
  private Map<String, ServiceMethod> serviceMethods = new HashMap<String, ServiceMethod>();
  /**
   * Built in start() before the load thread starts, so run() sees the list when it passes it to
   * the plugin factory. Thread.start() makes earlier writes visible to the new thread.
   */
  private List<String> interfaces;
  /**
   * Package-private and passed unchanged to the plugin factory in run(); it stays null unless code
   * in the same package sets it.
   */
  String version = null;
  /**
   * Supplies the random part of each call's log-id.
   */
  private Random rand = new Random();
  
  /**
   * Registers one adapter per exposed method. Each adapter's toString() returns the same key that
   * invokeMethod computes from the request, so the map key and the lookup agree. A second adapter
   * with the same name and argument count would replace the first in the map.
   */
  public EncryptionServiceStub() {
    
    ServiceMethod method = new ServiceMethod() {
      public String toString() {
        // The key combines name and arity, so oneWayEncrypt is reached only by requests carrying
        // exactly one argument.
        return ServiceMethod.getMethodKey("oneWayEncrypt", 1);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        // invokeMethod sets logId on this adapter through setLogId just before invoke, so the call
        // entry and the return entry share one id.
        logServiceCall(logId, request, args);
        // The caller's context loader is saved so the finally block can put it back even when the
        // service throws.
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          // Lookups made through the thread context class loader during the call resolve against
          // the loader that loaded this stub.
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // A non-String args[0] fails here with ClassCastException, which passes through the
          // finally and reaches the caller of invokeMethod.
          result = service.oneWayEncrypt((String)args[0]);
          
          // Only the result's class name is logged, never its value, in line with the argument
          // logging.
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        return ServiceMethod.getMethodKey("symmetricalEncrypt", 2);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // Arguments map to parameters in the same order, and both must be Strings.
          result = service.symmetricalEncrypt((String)args[0], (String)args[1]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        return ServiceMethod.getMethodKey("symmetricalDecrypt", 2);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // Same two-String shape as symmetricalEncrypt, under its own key symmetricalDecrypt/2.
          result = service.symmetricalDecrypt((String)args[0], (String)args[1]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        return ServiceMethod.getMethodKey("encryptValue", 3);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // The third argument must already be a java.util.Date object; a date given as text in
          // args[2] fails the cast.
          result = service.encryptValue((String)args[0], (String)args[1], (java.util.Date)args[2]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        return ServiceMethod.getMethodKey("unencryptValue", 2);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // Two Strings; encryptValue takes three, so the two methods never share a key.
          result = service.unencryptValue((String)args[0], (String)args[1]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        return ServiceMethod.getMethodKey("deleteEncryptedValue", 2);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // deleteEncryptedValue returns nothing, so result stays null. The adapter returns null,
          // and the debug block writes only the header line with no RETURN line.
          service.deleteEncryptedValue((String)args[0], (String)args[1]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result != null) {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        return ServiceMethod.getMethodKey("deleteOriginalValue", 2);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // Same shape as deleteEncryptedValue: the reply is always null, and a failure shows only
          // as an exception.
          service.deleteOriginalValue((String)args[0], (String)args[1]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result != null) {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        return ServiceMethod.getMethodKey("getMungedValueFromOriginalValue", 2);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // Two Strings in, result passed back unchanged.
          result = service.getMungedValueFromOriginalValue((String)args[0], (String)args[1]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        return ServiceMethod.getMethodKey("generateRandomString", 1);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // The cast requires an Integer, so any other Number type in args[0] throws
          // ClassCastException before the service is called.
          result = service.generateRandomString((Integer)args[0]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        // Registered with arity zero, so it matches only requests whose args array is empty.
        return ServiceMethod.getMethodKey("generateRandomPassword", 0);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // args is not read, so its contents never matter here.
          result = service.generateRandomPassword();
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        return ServiceMethod.getMethodKey("generateRandomUsername", 1);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // A single String argument, under key generateRandomUsername/1.
          result = service.generateRandomUsername((String)args[0]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        return ServiceMethod.getMethodKey("scryptEncode", 1);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // One String in; scryptCheck below takes two, so the keys differ.
          result = service.scryptEncode((String)args[0]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        return ServiceMethod.getMethodKey("scryptCheck", 2);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // Two Strings, passed in the order received.
          result = service.scryptCheck((String)args[0], (String)args[1]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        return ServiceMethod.getMethodKey("aes256Encode", 2);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // args[0] must be a byte array, not a String; the second argument is a String.
          result = service.aes256Encode((byte[])args[0], (String)args[1]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        return ServiceMethod.getMethodKey("aes256Decode", 2);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // Same argument types as aes256Encode: byte[] first, then String.
          result = service.aes256Decode((byte[])args[0], (String)args[1]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        return ServiceMethod.getMethodKey("mysqlPasswordCheck", 2);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // Two Strings, passed in the order received.
          result = service.mysqlPasswordCheck((String)args[0], (String)args[1]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        return ServiceMethod.getMethodKey("rsaEncrypt", 3);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // args[2] must be a java.security.PublicKey object, so the request's arguments must
          // carry key objects rather than encoded text.
          result = service.rsaEncrypt((String)args[0], (String)args[1], (java.security.PublicKey)args[2]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        return ServiceMethod.getMethodKey("rsaDecrypt", 3);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // Takes a PrivateKey in the third position, the mirror of rsaEncrypt.
          result = service.rsaDecrypt((String)args[0], (String)args[1], (java.security.PrivateKey)args[2]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        return ServiceMethod.getMethodKey("rsaSign", 3);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // Unlike rsaEncrypt, the key comes first here: a PrivateKey, then two Strings.
          result = service.rsaSign((java.security.PrivateKey)args[0], (String)args[1], (String)args[2]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        return ServiceMethod.getMethodKey("rsaVerifySignature", 4);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // The key comes first again: a PublicKey followed by three Strings, so exactly four
          // arguments must arrive.
          result = service.rsaVerifySignature((java.security.PublicKey)args[0], (String)args[1], (String)args[2], (String)args[3]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        return ServiceMethod.getMethodKey("aesEncrypt", 4);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // All four arguments are Strings. The key aesEncrypt/4 is separate from aes256Encode/2,
          // so the two never collide in the map.
          result = service.aesEncrypt((String)args[0], (String)args[1], (String)args[2], (String)args[3]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        return ServiceMethod.getMethodKey("aesDecrypt", 4);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // Four Strings, matching the key aesDecrypt/4.
          result = service.aesDecrypt((String)args[0], (String)args[1], (String)args[2], (String)args[3]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        return ServiceMethod.getMethodKey("encryptAndSignMessage", 4);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // The order is two Strings, then a PublicKey, then a PrivateKey; swapping the two key
          // objects fails one of the casts.
          result = service.encryptAndSignMessage((String)args[0], (String)args[1], (java.security.PublicKey)args[2], (java.security.PrivateKey)args[3]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
      public String toString() {
        // The largest arity in the table, so only a request with exactly seven arguments reaches
        // this adapter.
        return ServiceMethod.getMethodKey("decryptAndVerifyMessage", 7);
      }
      public Object invoke(MrSoaRequest request, Object... args) 
      throws Throwable {
        Object result = null;
        logServiceCall(logId, request, args);
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          
          // Five Strings, then a PrivateKey, then a PublicKey.
          result = service.decryptAndVerifyMessage((String)args[0], (String)args[1], (String)args[2], (String)args[3], (String)args[4], (java.security.PrivateKey)args[5], (java.security.PublicKey)args[6]);
          
          if (log.isDebugEnabled()) {
            StringBuffer debugString = new StringBuffer();
            debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + 
              Thread.currentThread().getName() + ", log-id=" + logId + ")");
            if (result == null) {
              debugString.append("\n<  RETURN < [null]");
            } else {
              debugString.append("\n<  RETURN < [" + result.getClass().getName() + "]");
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
   * Body of the load thread started by start(). It passes the bean name and context path as
   * parameters, together with interfaces and version, to SpringAssemblerPluginFactory, and stores
   * the object returned by initService() as service. Every exit path, including the early returns,
   * reaches the finally block that marks loading finished, so waiters are released even when
   * loading fails.
   */
  public void run() {
    
        try {
          // This runs on the load thread's own thread, so the loader is not restored afterwards.
          Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
          Map<String, String> pluginParms = new HashMap<String, String>();
          pluginParms.put("spring.bean.name", "encryptionService");
          pluginParms.put("spring.context.path", "classpath:encryption@applicationContext.xml");
          IAssemblerPlugin plugin = null;
          try {
            plugin = SpringAssemblerPluginFactory.getInstance("EncryptionService", "default", interfaces, version, pluginParms);
            // A null plugin ends the load with service still null; the finally block still signals
            // completion.
            if (plugin == null) return;
            // If the returned object is not an IEncryption, the ClassCastException is caught below
            // and ends startup like any other failure.
            service = (IEncryption)plugin.initService();
          } catch (Throwable t) {
            // The failure is logged here and goes no further; start() does not wait for the load,
            // so it has already returned and registered the endpoint.
            log.error("Error while creating Spring Assembler Plugin for service EncryptionService - service startup aborted", t);
            return;
          }
          
    
    } catch (Throwable t) {
      // Catches anything thrown outside the inner try, such as while setting the context loader or
      // building the parameter map.
      log.error("Error during service EncryptionService start: " + t.getMessage(), t);
    } finally {
      // service, if assigned at all, is assigned before this block. The notify happens under the
      // monitor, so a thread that wakes in waitForLoad sees any assigned service.
      synchronized(onstartThreadFinishedMonitor) {
        onstartThreadFinished = true;
        onstartThreadFinishedMonitor.notifyAll();
      }
    }
  }
  
  /**
   * Synchronized, and a second call while started returns at once. It sets the state flags first,
   * builds the endpoint in namespace default, starts the load thread, and then registers the
   * endpoint without waiting for the load. Requests that arrive before the load ends block in
   * waitForLoad inside invokeMethod.
   */
  public synchronized void start() throws Exception {
    if (this.started) return;
    this.stopped = false;
    started = true;
    log.info("Starting service EncryptionService");
    
    
    ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
    // Registration runs with the stub's loader as context loader, and the caller's loader is put
    // back at the end.
    Thread.currentThread().setContextClassLoader(EncryptionServiceStub.class.getClassLoader());
    interfaces = new ArrayList<String>();
    interfaces.add("IEncryptionService");
    ServiceEndpoint serviceEndpoint = new ServiceEndpoint();
    serviceEndpoint.setNamespace("default");
    serviceEndpoint.setServiceName("EncryptionService");
    myEndpoint = serviceEndpoint;
    // onstartThreadStarted is false after construction and after each stop(), so start() creates
    // one load thread each time it runs.
    if (!onstartThreadStarted) {
        loadThread = new Thread(this);
        // Non-daemon, so the JVM does not exit while a load is still in progress.
        loadThread.setDaemon(false);
        loadThread.start();
        onstartThreadStarted = true;
    }
    
    // The endpoint is recorded in four places, and stop() undoes each of them for every entry in
    // localServices.
    localServices.add(serviceEndpoint);
    MrSoaServerMonitor.getInstance().registerLocalService(serviceEndpoint);
    // The registry key is the endpoint's toString(), the same key that stop() uses to remove it.
    LocalServiceRegistry.registerService(serviceEndpoint.toString(), this);
    MrSoaServiceMonitor.getInstance().registerNewService(serviceEndpoint, interfaces);
    Thread.currentThread().setContextClassLoader(originalLoader);
    log.info("Service EncryptionService started");
  }

  /**
   * Returns at once unless started. It first waits for the load thread's signal, so teardown
   * normally follows the end of the load. It then deregisters the endpoint and resets the load
   * flags, so the next start() creates a new load thread and the next call waits for that load.
   */
  public synchronized void stop() throws Exception {
    if(this.stopped||!this.started){
        return;
    }
    waitForLoad();
    log.info("Stopping service EncryptionService");
    this.stopped = true;
    this.started = false;
    this.onstartThreadStarted = false;
    // Both flags are cleared under the monitor that run() uses. With skipOnstartCheck false again,
    // waitForLoad after a restart waits for the new thread's signal instead of skipping.
    synchronized(onstartThreadFinishedMonitor) {
      onstartThreadFinished = false;
      skipOnstartCheck = false;
    }
    
    for(ServiceEndpoint localService : localServices) {
      MrSoaServiceMonitor.getInstance().deregisterService(localService);
      MrSoaServerMonitor.getInstance().unregisterLocalService(localService);
      LocalServiceRegistry.deregisterService(localService.toString());
    }
    localServices.clear();
    // Dropped so that a later start() gets its service from a new load.
    service = null;
    log.info("Service EncryptionService stopped");
  }
  
  /**
   * Returns the live list itself.
   */
  public synchronized List<ServiceEndpoint> getOnStopDependencies() {
    return this.onStopProxyDependencies;
  }

  /**
   * Read under the same lock that start() and stop() hold, so callers see the state those methods
   * last set.
   */
  public synchronized boolean isStarted() {
    return started;
  }
  
  public synchronized boolean isStopped() {
    return stopped;
  }
  
  /**
   * Null before the first start().
   */
  public synchronized ServiceEndpoint getEndpoint() {
    return myEndpoint;
  }
  
  /**
   * Debug-level trace of an incoming call: sender, destination, method name, and one line per
   * argument showing only its class or [null]. With debug off it reads nothing, not even request.
   * A failure while building the entry is logged and rethrown as an AdaptorException naming the
   * method, which aborts the call before the service is reached.
   */
  private void logServiceCall(long logId, MrSoaRequest request, Object[] args) throws Throwable {
    if(log.isDebugEnabled()) {
        try {
          StringBuffer debugString = new StringBuffer();
          String from = "[unknown]";
          // A null or empty sender falls back to [unknown].
          if(request.from!=null&&!request.from.isEmpty()) {
            from = request.from;
          }
          debugString.append("\n>>>>>>>>>>> Service method call (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")\n");
          debugString.append(">  FROM     > " + from + "\n");
          debugString.append(">        TO     > " + request.destination + "[" + request.methodName + "]\n");
          // Only argument types are logged; values may be keys, passwords or plaintext
          for(int i=0; i < args.length; i++) {
            if (args[i] == null) {
              debugString.append(">       ARG     > [null]\n");
            } else {
              debugString.append(">       ARG     > [" + args[i].getClass().getName() + "]\n");
            }
          }
          // Drops the final newline. Every appended piece ends with one, so the buffer is never
          // empty here.
          log.debug(debugString.substring(0, debugString.length()-1));
          
        } catch(Throwable e) {
          Exception exception = new AdaptorException("Logging exception in '" + 
            request.methodName + "' in service 'EncryptionService'");
          log.error(exception.getMessage(), exception);
          throw exception;
        }
    }
  }
  /**
   * Volatile so the unsynchronized read at the top of waitForLoad sees the value set under the
   * monitor. Once true, it lets calls skip the monitor entirely.
   */
  private volatile boolean skipOnstartCheck = false;
  /**
   * Blocks until run() has signalled completion through onstartThreadFinishedMonitor. The first
   * caller to see completion sets skipOnstartCheck, and later calls then return without locking.
   */
  private void waitForLoad() {
    if (!skipOnstartCheck) {
      synchronized(onstartThreadFinishedMonitor) {
        // A loop rather than a single wait, because wait() may return without a notify and the
        // flag must be checked again.
        while (!onstartThreadFinished) {
          try {
           onstartThreadFinishedMonitor.wait();
          } catch (InterruptedException e) {
              // The interrupt is logged and kept. The method then returns whether or not the
              // load has finished.
              log.error(e);
              Thread.currentThread().interrupt();
              return;
          }
        }
        // Set once the load has finished, not after an interrupt. After this point no later call
        // waits in this method until stop() resets it.
        skipOnstartCheck = true;
      }
    }
  }

  /**
   * Entry point for every request. It waits for the load, pushes a call-stack row for this
   * endpoint, answers internal calls itself, and otherwise looks up an adapter by method name and
   * argument count. For example, aesEncrypt with four arguments matches its adapter, while
   * aesEncrypt with three finds none and ends with MrSoaServiceMethodNotFoundException carrying
   * aesEncrypt(3 args).
   */
  public Object invokeMethod(MrSoaRequest request, Object[] args) throws Throwable {
    // Long addition wraps silently on overflow, so the id can be negative. It is used only to tag
    // this call's debug entries.
    long logId = System.currentTimeMillis() + rand.nextLong();
    // Runs before the call stack is touched, so a call that arrives during loading waits here
    // first.
    waitForLoad();
    // A request without a stack gets a new list, so the push and pop below always have a list to
    // work on.
    if (request.callStack == null) {
      request.callStack = new ArrayList<ServiceCallStackRow>();
    }
    // Pushed before the try, so the pop in finally matches this push. The row carries this stub's
    // class loader.
    request.callStack.add(new ServiceCallStackRow(myEndpoint, request.methodName, EncryptionServiceStub.class.getClassLoader()));
    CallStackSetter.setCallStack(request.callStack);
    try { 
      // Internal calls are answered here and never reach the adapter map. Only getInterfaceNames
      // is known, and it returns a new list naming IEncryptionService.
      if (request.isInternalMethodCall) {
        if (log.isDebugEnabled()) log.debug("]]]]]]]]]]] INTERNAL service method call: EncryptionService:" + request.methodName);
        if ("getInterfaceNames".equals(request.methodName)) {
          ArrayList<String> interfaces = new ArrayList<String>();
          interfaces.add("IEncryptionService");
          return interfaces;
        }
        throw new MrSoaServiceMethodNotFoundException("EncryptionService", request.methodName);
      }
      // args must not be null on this path, because its length is part of the key.
      ServiceMethod method = serviceMethods.get(ServiceMethod.getMethodKey(request.methodName, args.length));
      if (method != null) {
        // The id is stored on the adapter just before invoke reads it for logging.
        method.setLogId(logId);
        return method.invoke(request, args);
      }
    } finally {
      // Removes the last row, which is the one pushed above as long as nested calls have removed
      // their own.
      request.callStack.remove(request.callStack.size() - 1);
    }
    // Reached only when no adapter matched; by then the finally block has already popped the row.
    throw new MrSoaServiceMethodNotFoundException("EncryptionService", request.methodName + "(" + args.length + " args)");
  }
}
