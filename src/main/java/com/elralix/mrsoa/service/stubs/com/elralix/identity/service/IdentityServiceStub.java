/*
 * Exposes an identity backend to the MrSoa bus by turning each incoming request's method name and
 * argument count into a hand-written ServiceMethod wrapper, which casts the untyped argument array
 * and forwards it to an IIdentityService instance. start() records the endpoint, registers it with
 * the local registry and both monitors, and launches a non-daemon thread whose run() builds the
 * backend through a Spring assembler plugin and calls its start hook. invokeMethod blocks in
 * waitForLoad until that thread is done, pushes a call-stack row, dispatches and pops the row.
 * stop() waits for the same load, deregisters, shuts the backend down and resets the flags so a
 * later start() can repeat the cycle.
 */
package com.elralix.mrsoa.service.stubs.com.elralix.identity.service;

import clientproxy.epshttpconnectorservice.EpsHttpConnectorServiceClientProxy;

import com.elralix.bus.plugin.IAssemblerPlugin;
import com.elralix.bus.plugin.SpringAssemblerPluginFactory;
import com.elralix.http.domain.HttpRequest;
import com.elralix.identity.domain.SignupData;
import com.elralix.identity.domain.Subscriber;
import com.elralix.identity.domain.SubscriberAddress;
import com.elralix.identity.domain.SubscriberEmail;
import com.elralix.identity.domain.SubscriberSession;
import com.elralix.identity.service.IIdentityService;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

	/**
	 * Runnable supplies the onstart body that loadThread executes. IMrSoaService is the face this
	 * object shows once start() has put it into LocalServiceRegistry under the endpoint string.
	 * All dispatch state is built during construction by the instance initializer blocks below.
	 * All lifecycle state is guarded either by this object's monitor, in the synchronized methods,
	 * or by onstartThreadFinishedMonitor, in run and waitForLoad.
	 */
	public class IdentityServiceStub
		implements Runnable, IMrSoaService
	{
		/**
		 * Static, so every instance of the stub writes to one logger. Each wrapper checks
		 * isDebugEnabled on it before building any call or return text, so the string work costs
		 * nothing when debug logging is off.
		 */
		private static Log log = LogFactory.getLog( IdentityServiceStub.class );
		/**
		 * The backend every wrapper forwards to. It is null until run() assigns it from the
		 * plugin, stays null if plugin creation fails, and is set back to null at the end of
		 * stop(). A wrapper invoked while it is null would fail on the dereference.
		 */
		private IIdentityService service;
		/**
		 * Makes sure only one onstart thread is created per start/stop cycle. start() sets it
		 * after launching loadThread and stop() clears it, so a restart creates a fresh Thread
		 * object.
		 */
		private boolean onstartThreadStarted = false;
		/**
		 * Written only while holding onstartThreadFinishedMonitor. run() sets it true in its
		 * finally on every exit path, and stop() sets it back to false. waitForLoad loops on it.
		 */
		private boolean onstartThreadFinished = false;
		/**
		 * Dedicated lock and condition object for the onstart handshake. It is kept separate from
		 * the stub's own monitor so that run() can signal completion while stop() is blocked in
		 * waitForLoad holding the stub lock.
		 */
		private Object onstartThreadFinishedMonitor = new Object();
		
		/**
		 * started and stopped always move together. They begin as false and true, start() flips
		 * them to true and false, and stop() flips them back. Each is read and written only in
		 * synchronized methods.
		 */
		private boolean started = false;
		private boolean stopped = true;
		/**
		 * Holds the current cycle's onstart thread. The shown code creates and starts it but never
		 * joins it; completion is tracked through onstartThreadFinished instead.
		 */
		private Thread loadThread;
		/**
		 * Every endpoint this instance registered in start(). stop() walks it to undo all three
		 * registrations and then clears it. In the shown code it holds one endpoint per cycle.
		 */
		private ArrayList<ServiceEndpoint> localServices = new ArrayList<ServiceEndpoint>();
		/**
		 * Set in start() and never cleared by stop(). invokeMethod stamps it into each call-stack
		 * row, so rows pushed before the first start() would carry null.
		 */
		private ServiceEndpoint myEndpoint;
		/**
		 * Endpoints this service lists as on-stop dependencies. start() appends the HTTP connector
		 * proxy endpoint and stop() empties the list. getOnStopDependencies hands out this same
		 * list object.
		 */
		private List<ServiceEndpoint> onStopProxyDependencies = new ArrayList<ServiceEndpoint>();

		/**
		 * Java runs field initializers and instance initializer blocks in textual order, so this
		 * map already exists when the first block below puts into it. The map is filled only
		 * during construction and read only by invokeMethod. Its keys come from
		 * ServiceMethod.getMethodKey(name, argCount), so same-named operations can coexist only
		 * when their argument counts differ. The 3- and 4-argument signup entries rely on this.
		 */
		private Map<String, ServiceMethod> serviceMethods = new HashMap<String, ServiceMethod>();
		/**
		 * Assigned a new one-element list by each start() before loadThread begins. run() passes
		 * it to the plugin factory, and start() also gives it to MrSoaServiceMonitor.
		 */
		private List<String> interfaces;
		/**
		 * Package-private. It is null until start() sets it, before loadThread starts, which is
		 * when run() reads it for the plugin factory. The endpoint built in start() uses the same
		 * value.
		 */
		String version = null;
		
		{
			// Each instance initializer block like this one builds one anonymous ServiceMethod and
			// files it under its own toString(). Exposing another backend operation means adding a
			// block whose name and argument count match what callers put in the request.
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// toString() doubles as the map key. The 0 means invokeMethod reaches this
						// wrapper only when the request's args array has length 0.
						return ServiceMethod.getMethodKey("start", 0);
					}
					
					// logId is not declared anywhere in this stub, so it is a member inherited
					// from ServiceMethod. invokeMethod calls setLogId on this shared wrapper
					// instance immediately before calling invoke, and the same number appears in
					// the call line and the return line.
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						// Runs before the loader switch and outside the try. If logging throws its
						// AdaptorException, the backend is never reached and there is no loader to
						// restore.
						logServiceCall(logId, request, args);

						// Saved so the finally can give the bus thread back the loader it arrived
						// with. Without this, a pooled thread would keep the stub's loader for
						// unrelated later work.
						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							// During the backend call, any context-loader lookups made on this
							// thread see the loader that loaded this stub rather than the one the
							// calling thread carried.
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							// This is the backend's own start hook, reachable remotely as "start"
							// with no arguments. It is distinct from this stub's start(), which
							// never goes through this wrapper; run() calls the same hook directly
							// during load.
							service.start();
							
							// The return text is built only when debug is on. If the backend
							// threw, control never gets here: the Throwable propagates out of
							// invoke after the finally.
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								// This wrapper never assigns result, so this branch does not fire.
								// The debug entry carries only the header line, which still marks
								// that the call returned.
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
								log.debug(debugString);
							}
							
							// Always null for this void operation, and the bus caller receives
							// that null as the result.
							return result;
						}
						finally
						{
							// Runs on a normal return and on any Throwable alike, so a failing
							// backend call cannot leave the stub's loader installed on the
							// caller's thread.
							Thread.currentThread().setContextClassLoader(originalLoader);				
						}
					}
				};
			
			// If a later block produced the same key, HashMap.put would silently replace this
			// wrapper, leaving one of the two unreachable.
			serviceMethods.put(method.toString(), method);
		}

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// A remote zero-argument "stop" reaches the backend's stop hook directly.
						// Unlike the stub's own stop(), it deregisters nothing and leaves the
						// started flags unchanged, so the endpoint stays registered.
						return ServiceMethod.getMethodKey("stop", 0);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							// The stub's stop() later calls this same hook again during teardown,
							// and this wrapper does nothing to prevent that second call.
							service.stop();
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// The key takes one argument. The cast below requires args[0] to be an
						// HttpRequest at run time; any other type throws ClassCastException inside
						// the try, after the loader switch, and the finally still restores the
						// caller's loader.
						return ServiceMethod.getMethodKey("doGetFb", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.doGetFb((HttpRequest)args[0]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								// Unlike the void wrappers, a null result is logged explicitly as
								// [null], so a debug reader can tell a null return apart from a
								// void call.
								if (result == null)
									debugString.append("\n<  RETURN < [null]");
								else
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Same one-argument HttpRequest shape as doGetFb. The two differ only in
						// name, so the key separates them by name alone.
						return ServiceMethod.getMethodKey("doPostFb", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							// The backend's return value is passed back unchanged as the bus
							// response.
							result = service.doPostFb((HttpRequest)args[0]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Two-argument key. args[0] is cast to Integer and args[1] to String, in
						// that order, and the operation is void, so invoke returns null.
						return ServiceMethod.getMethodKey("emailVerified", 2);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							service.emailVerified((Integer)args[0], (String)args[1]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Shares the name "signup" with the next block, and only the argument
						// count keeps their keys apart. For example, a signup request whose args
						// has length 3 lands here and passes args[0] as Integer, args[1] as
						// SignupData and args[2] as SubscriberSession.
						return ServiceMethod.getMethodKey("signup", 3);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							// Each cast follows the argument's position. Swapping the SignupData
							// and SubscriberSession objects in the request would fail here with
							// ClassCastException, not inside the backend.
							result = service.signup((Integer)args[0], (SignupData)args[1], (SubscriberSession)args[2]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// The four-argument signup overload takes an extra String at args[3]. A
						// signup request with any other length matches neither key, and
						// invokeMethod throws not-found with a message such as "signup(5 args)".
						return ServiceMethod.getMethodKey("signup", 4);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.signup((Integer)args[0], (SignupData)args[1], (SubscriberSession)args[2], (String)args[3]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Three arguments, like the first signup, but under its own name, so there
						// is no key clash.
						return ServiceMethod.getMethodKey("signupForeignHostSubscriber", 3);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							// The argument order differs from signup: here args[1] is the
							// SubscriberSession and args[2] the SignupData. A caller that reuses
							// signup's order fails on the cast.
							result = service.signupForeignHostSubscriber((Integer)args[0], (SubscriberSession)args[1], (SignupData)args[2]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// One Integer argument. Whatever the backend returns goes back to the
						// caller as is; with debug on, its class name and toString() text are
						// written to the return log line.
						return ServiceMethod.getMethodKey("generateEncryptKey", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.generateEncryptKey((Integer)args[0]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Four arguments in the order Integer, String, String, SubscriberSession.
						// authenticateViaFacebook has the same count and cast order, so only the
						// name in the key tells the two apart.
						return ServiceMethod.getMethodKey("authenticate", 4);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.authenticate((Integer)args[0], (String)args[1], (String)args[2], (SubscriberSession)args[3]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Three arguments and no session object: an Integer followed by two
						// Strings.
						return ServiceMethod.getMethodKey("authenticateForToolUse", 3);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							// The backend result is handed back as is, with nothing added by the
							// wrapper.
							result = service.authenticateForToolUse((Integer)args[0], (String)args[1], (String)args[2]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Same four-argument cast order as authenticate. The call goes to a
						// different backend method, chosen purely by the request's method name.
						return ServiceMethod.getMethodKey("authenticateViaFacebook", 4);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.authenticateViaFacebook((Integer)args[0], (String)args[1], (String)args[2], (SubscriberSession)args[3]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Six arguments, the largest count in this table: an Integer at args[0],
						// Strings in positions 1 to 4, and a SubscriberSession at args[5]. A
						// request with six elements and this name is the only way to reach it.
						return ServiceMethod.getMethodKey("authenticateViaFacebookOrLink", 6);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.authenticateViaFacebookOrLink((Integer)args[0], (String)args[1], (String)args[2], (String)args[3], (String)args[4], (SubscriberSession)args[5]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// One argument, and it is the SubscriberSession object itself rather than
						// an id.
						return ServiceMethod.getMethodKey("deviceCheckin", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.deviceCheckin((SubscriberSession)args[0]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Two-argument void call, an Integer then a String. invoke returns null
						// and the debug return line has no RETURN part.
						return ServiceMethod.getMethodKey("logout", 2);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							service.logout((Integer)args[0], (String)args[1]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// One Integer argument with no return value. Any exception from the
						// backend reaches the caller unchanged through invoke's throws clause.
						return ServiceMethod.getMethodKey("updateFacebookPhotos", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							service.updateFacebookPhotos((Integer)args[0]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Both arguments are cast to Integer. Passing a Long or another Number
						// subtype fails the cast; there is no numeric conversion here.
						return ServiceMethod.getMethodKey("setSubscriberMintParentId", 2);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							service.setSubscriberMintParentId((Integer)args[0], (Integer)args[1]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Three arguments in the order Integer, Integer, String. The operation is
						// void.
						return ServiceMethod.getMethodKey("setSubscriberNickname", 3);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							service.setSubscriberNickname((Integer)args[0], (Integer)args[1], (String)args[2]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// One Integer argument. The next block has a longer name and takes two
						// arguments.
						return ServiceMethod.getMethodKey("getFacebookIntegrationInfo", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getFacebookIntegrationInfo((Integer)args[0]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Two arguments: args[0] as Integer and args[1] as String.
						return ServiceMethod.getMethodKey("getFacebookIntegrationInfoForFacebookApp", 2);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getFacebookIntegrationInfoForFacebookApp((Integer)args[0], (String)args[1]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// args[0] is cast to the raw List type, so only the outer object is
						// checked here and its elements pass through unchecked to the backend.
						// args[1] must be an Integer.
						return ServiceMethod.getMethodKey("getProfileInfoForFacebookUsers", 2);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getProfileInfoForFacebookUsers((List)args[0], (Integer)args[1]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// String first, then Integer, which is the reverse of the Integer-first
						// order most lookups here use.
						return ServiceMethod.getMethodKey("getSubscriberIdFromFacebookId", 2);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getSubscriberIdFromFacebookId((String)args[0], (Integer)args[1]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// One String argument. The method name differs from the previous lookup
						// only in its subject, so callers must use the exact name.
						return ServiceMethod.getMethodKey("getSubscribersByFacebookId", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getSubscribersByFacebookId((String)args[0]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Single Integer argument; the backend's return is passed back unchanged.
						return ServiceMethod.getMethodKey("getFacebookSubscribers", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getFacebookSubscribers((Integer)args[0]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// One-argument lookup by Integer. A String id in args[0] would fail the
						// cast instead of being parsed.
						return ServiceMethod.getMethodKey("getSubscriberById", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getSubscriberById((Integer)args[0]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// One String argument passed straight to the backend.
						return ServiceMethod.getMethodKey("getSubscriberByPrimaryIdHash", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getSubscriberByPrimaryIdHash((String)args[0]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// The raw List in args[0] is not checked element by element here.
						return ServiceMethod.getMethodKey("getSubscribers", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getSubscribers((List)args[0]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// A raw List again, with no element checks in the wrapper.
						return ServiceMethod.getMethodKey("getSubscribersByPhones", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getSubscribersByPhones((List)args[0]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Two arguments, an Integer followed by a String.
						return ServiceMethod.getMethodKey("getSubscriberByNickname", 2);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getSubscriberByNickname((Integer)args[0], (String)args[1]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// One argument. The name differs from the next block's
						// getSubscriberByEmail only by the plural "s", and the counts are 1 and 2,
						// so each key is distinct.
						return ServiceMethod.getMethodKey("getSubscribersByEmail", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getSubscribersByEmail((String)args[0]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Two arguments, Integer then String. A one-argument request with this
						// exact name finds no key and is reported as not found.
						return ServiceMethod.getMethodKey("getSubscriberByEmail", 2);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getSubscriberByEmail((Integer)args[0], (String)args[1]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Three arguments in the order Integer, String, SubscriberSession. The
						// SubscriberSession is passed as the same object the request carries.
						return ServiceMethod.getMethodKey("getSubscriberAndUpdatedSessionByEmail", 3);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getSubscriberAndUpdatedSessionByEmail((Integer)args[0], (String)args[1], (SubscriberSession)args[2]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Two arguments, Integer then SubscriberSession. It matches the
						// three-argument email variant without the String.
						return ServiceMethod.getMethodKey("getSubscriberAndUpdatedSessionById", 2);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getSubscriberAndUpdatedSessionById((Integer)args[0], (SubscriberSession)args[1]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// One String argument.
						return ServiceMethod.getMethodKey("getSubscriberByPhone", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getSubscriberByPhone((String)args[0]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Two arguments, Integer then String, and the backend's return is passed
						// back.
						return ServiceMethod.getMethodKey("getSubscriberSession", 2);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getSubscriberSession((Integer)args[0], (String)args[1]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// One SubscriberSession argument, and the operation is void.
						return ServiceMethod.getMethodKey("addSubscriberSession", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							service.addSubscriberSession((SubscriberSession)args[0]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// The single argument must be a Subscriber.
						return ServiceMethod.getMethodKey("updateSubscriber", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							service.updateSubscriber((Subscriber)args[0]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Three arguments in the order Integer, Integer, String, with no return
						// value.
						return ServiceMethod.getMethodKey("setSubscriberEmail", 3);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							service.setSubscriberEmail((Integer)args[0], (Integer)args[1], (String)args[2]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// args[0] is cast to the nested type IIdentityService.PASSWORD_SCHEME,
						// args[1] to Integer and args[2] to String. The request must carry the
						// nested type's own instance, not a name for it.
						return ServiceMethod.getMethodKey("setSubscriberPassword", 3);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							service.setSubscriberPassword((IIdentityService.PASSWORD_SCHEME)args[0], (Integer)args[1], (String)args[2]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Three arguments, Integer, Integer, String, the same order as
						// setSubscriberEmail.
						return ServiceMethod.getMethodKey("setRecruiter", 3);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							service.setRecruiter((Integer)args[0], (Integer)args[1], (String)args[2]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// One SubscriberAddress argument and no return value.
						return ServiceMethod.getMethodKey("setSubscriberAddress", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							service.setSubscriberAddress((SubscriberAddress)args[0]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// One Integer argument, and the backend's return comes back unchanged.
						return ServiceMethod.getMethodKey("getSubscriberAddresses", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getSubscriberAddresses((Integer)args[0]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Four String arguments. It has the same count and types as the next
						// block, so the name alone decides which backend call runs.
						return ServiceMethod.getMethodKey("getSubscriberIdByDeviceSessionKey", 4);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getSubscriberIdByDeviceSessionKey((String)args[0], (String)args[1], (String)args[2], (String)args[3]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Four Strings, as in the id-only variant above, but this call returns
						// whatever object the backend gives for the match.
						return ServiceMethod.getMethodKey("getSubscriberByDeviceSessionKey", 4);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getSubscriberByDeviceSessionKey((String)args[0], (String)args[1], (String)args[2], (String)args[3]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// One String argument.
						return ServiceMethod.getMethodKey("findPartialNicknameMatches", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.findPartialNicknameMatches((String)args[0]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Two Integer arguments.
						return ServiceMethod.getMethodKey("fillNextRing", 2);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.fillNextRing((Integer)args[0], (Integer)args[1]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Zero arguments, so only an empty args array matches the key.
						return ServiceMethod.getMethodKey("getActiveSubscriberIdsWithDevice", 0);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getActiveSubscriberIdsWithDevice();
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Another zero-argument call. Its key differs from the previous one only
						// by name.
						return ServiceMethod.getMethodKey("getActiveSubscriberIdAndLanguageCodesWithDevice", 0);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getActiveSubscriberIdAndLanguageCodesWithDevice();
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// One Integer argument. A primitive result from the backend reaches the
						// caller boxed as an Object.
						return ServiceMethod.getMethodKey("getNumberOfActiveDevicesForSubscriber", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getNumberOfActiveDevicesForSubscriber((Integer)args[0]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// args[0] is cast to a raw List with no element check.
						return ServiceMethod.getMethodKey("getSubscribersForSessionTokens", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getSubscribersForSessionTokens((List)args[0]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Two arguments, Integer then String.
						return ServiceMethod.getMethodKey("getContextIdFromDeviceId", 2);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getContextIdFromDeviceId((Integer)args[0], (String)args[1]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Three arguments in the order String, Integer, Integer.
						return ServiceMethod.getMethodKey("searchSubs", 3);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.searchSubs((String)args[0], (Integer)args[1], (Integer)args[2]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Two arguments, Integer then String, with no return value.
						return ServiceMethod.getMethodKey("setSubscriberLanguageCode", 2);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							service.setSubscriberLanguageCode((Integer)args[0], (String)args[1]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// One Integer argument. The void result means invoke returns null.
						return ServiceMethod.getMethodKey("clearSubscriberCache", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							service.clearSubscriberCache((Integer)args[0]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// args[0] must be a java.util.Date.
						return ServiceMethod.getMethodKey("getTotalSubscriberCountAsOfDate", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getTotalSubscriberCountAsOfDate((Date)args[0]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Two java.util.Date arguments passed in request order. The wrapper
						// neither orders nor checks them.
						return ServiceMethod.getMethodKey("getUsernamesInDateRange", 2);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getUsernamesInDateRange((Date)args[0], (Date)args[1]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// One Integer argument.
						return ServiceMethod.getMethodKey("getAllSubscribersForContext", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getAllSubscribersForContext((Integer)args[0]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Three arguments, Integer, String, String. Unlike the removal below, this
						// one returns a value.
						return ServiceMethod.getMethodKey("setFacebookAccessToken", 3);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.setFacebookAccessToken((Integer)args[0], (String)args[1], (String)args[2]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Two arguments, Integer then String. The operation is void.
						return ServiceMethod.getMethodKey("removeFacebookAccessToken", 2);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							service.removeFacebookAccessToken((Integer)args[0], (String)args[1]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// One Integer argument.
						return ServiceMethod.getMethodKey("markPhoneAsVerified", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							service.markPhoneAsVerified((Integer)args[0]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Two arguments, Integer then String, with no return.
						return ServiceMethod.getMethodKey("updatePhone", 2);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							service.updatePhone((Integer)args[0], (String)args[1]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// One String argument.
						return ServiceMethod.getMethodKey("getSubscribersByForeignHostId", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getSubscribersByForeignHostId((String)args[0]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// One Integer argument.
						return ServiceMethod.getMethodKey("getForeignHostIdentityInfoList", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getForeignHostIdentityInfoList((Integer)args[0]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Two arguments, Integer then String.
						return ServiceMethod.getMethodKey("getForeignHostIdentityInfoForForeignHostApp", 2);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getForeignHostIdentityInfoForForeignHostApp((Integer)args[0], (String)args[1]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Two arguments, String then Integer, the same order as the other
						// ...FromFacebookId lookup.
						return ServiceMethod.getMethodKey("getSubscriberIdFromForeignHostId", 2);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getSubscriberIdFromForeignHostId((String)args[0], (Integer)args[1]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Two arguments in the order String, Integer. The update below uses the
						// reverse order, Integer then String.
						return ServiceMethod.getMethodKey("deleteForeignHostMapping", 2);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							service.deleteForeignHostMapping((String)args[0], (Integer)args[1]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Two arguments, Integer then String. Sending them in
						// deleteForeignHostMapping's order fails on the first cast.
						return ServiceMethod.getMethodKey("updateForeignHostMappingForSubscriber", 2);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							service.updateForeignHostMappingForSubscriber((Integer)args[0], (String)args[1]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// One String argument, and the operation is void.
						return ServiceMethod.getMethodKey("deleteAllForeignHostMappingsForForeignHostId", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							service.deleteAllForeignHostMappingsForForeignHostId((String)args[0]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Four arguments in the order Integer, String, String, Integer. The
						// backend's result is returned.
						return ServiceMethod.getMethodKey("addIdentityMappingForeignHost", 4);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.addIdentityMappingForeignHost((Integer)args[0], (String)args[1], (String)args[2], (Integer)args[3]);
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Zero arguments.
						return ServiceMethod.getMethodKey("getForeignHostSubscriberIds", 0);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getForeignHostSubscriberIds();
							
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// One SubscriberEmail argument, with no return value.
						return ServiceMethod.getMethodKey("addSubscriberEmail", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							service.addSubscriberEmail((SubscriberEmail)args[0]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// Two arguments, Integer then String.
						return ServiceMethod.getMethodKey("verifySubscriberEmail", 2);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							service.verifySubscriberEmail((Integer)args[0], (String)args[1]);
							
							if (log.isDebugEnabled())
							{
								StringBuffer debugString = new StringBuffer();
								debugString.append("\n<<<<<<<<<<< Service method call return (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")");
								if (result != null)
									debugString.append("\n<  RETURN < [" + result.getClass().getName() + "] " + result);
									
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

		{
			ServiceMethod method = new ServiceMethod()
				{
					public String toString ()
					{
						// This block is the last one filled into serviceMethods. It takes a single
						// Integer argument.
						return ServiceMethod.getMethodKey("getSubscriberEmails", 1);
					}
					
					public Object invoke(MrSoaRequest request, Object... args) throws Throwable
					{
						Object result = null;

						logServiceCall(logId, request, args);

						ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
						try
						{				
							Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());
							
							result = service.getSubscriberEmails((Integer)args[0]);
							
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
		
		/**
		 * This is the body of loadThread, which start() launches. It reads interfaces and version,
		 * which start() assigns before calling loadThread.start(); Thread.start makes those writes
		 * visible here, so that order in start() must be kept. Every exit, including the early
		 * returns, passes through the finally that releases waitForLoad.
		 */
		public void run ()
		{
			try
			{
				// A new thread takes its creator's context loader, and start() has already
				// switched to this loader. Setting it again here does not depend on that. The
				// loader is never restored because the thread ends when run() returns.
				Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());

				// These parameters are handed to the plugin factory as plain strings. By their
				// keys, they name the bean to fetch and the annotation configuration class.
				Map<String, String> pluginParms = new HashMap<String, String>();
				pluginParms.put("spring.bean.name", "identityService");
				pluginParms.put("spring.annotation.classes", "com.elralix.identity.service.SpringConfiguration");

				IAssemblerPlugin plugin = null;
				try
				{
					// A null plugin ends run quietly. Nothing is logged, service stays null, and
					// the finally below still marks the load finished so that waiting callers are
					// released.
					plugin = SpringAssemblerPluginFactory.getInstance("IdentityService", "elralix-service", interfaces, this.version, pluginParms);
					if (plugin == null)
						return;
					
					// If the plugin returns an object that is not an IIdentityService, the
					// ClassCastException is caught below and logged as a plugin-creation failure,
					// and startup stops there.
					service = (com.elralix.identity.service.IIdentityService)plugin.initService();
				}
				catch (Throwable t)
				{
					// The catch covers Throwable, so even Errors from plugin creation end startup
					// here rather than escaping the thread. The return still runs the outer
					// finally.
					log.error("Error while creating Spring Assembler Plugin for service IdentityService - service startup aborted", t);
					return;
				}

				
				// The current service is registered with a fixed "1.0" literal rather than the
				// version field. This happens after the backend exists and before its start hook
				// runs.
				CallStackSetter.setCurrentService(new ServiceEndpoint("elralix-service", "IdentityService", "1.0"), IdentityServiceStub.class.getClassLoader());
				
				try
				{
					// If the start hook fails, the failure is logged and not rethrown. service
					// stays assigned and the stub goes on dispatching calls to it.
					service.start();
				}
				catch (Throwable t)
				{
					log.error("Exception thrown in OnStart method start of service IdentityService", t);
				}
			
				
			}
			catch (Throwable t)
			{
				// This outer catch is reached only by failures outside the two inner try blocks,
				// such as the loader switch or CallStackSetter.
				log.error("Error during service IdentityService start: " + t.getMessage(), t);
			}
			finally
			{
				// The flag is set under the monitor and followed by notifyAll, so every thread
				// blocked in waitForLoad wakes, including stop() while it holds the stub lock.
				// run() never takes that lock, so the handshake cannot deadlock on it.
				synchronized (onstartThreadFinishedMonitor)
				{
					onstartThreadFinished = true;
					onstartThreadFinishedMonitor.notifyAll();
				}
			}
		}
		
		/**
		 * Synchronized with stop() and the getters, so the flags, the endpoint and the
		 * registrations change as one step. A second call while already started returns
		 * immediately.
		 */
		public synchronized void start()
			throws Exception
		{
		// STANDARD START LOGIC
			if (started)
				return; // already started
			
			// Both flags are flipped before any registration, so a concurrent isStarted() reader,
			// which must wait for this lock anyway, only ever sees the final state.
			stopped = false;
			started = true;
			
			log.info("Starting service IdentityService");
			
			// Switches the calling thread's context class loader to the stub's loader until the
			// end of start(). The onstart thread created below inherits this loader by default.
			ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
			Thread.currentThread().setContextClassLoader(IdentityServiceStub.class.getClassLoader());

			// Each start builds a new list instead of reusing the old one, and that list is the
			// one the plugin factory and the service monitor receive.
			interfaces = new ArrayList<String>();
			interfaces.add("IIdentityService");
	
			// Must be assigned before loadThread.start() below, because run() reads this field
			// without any lock.
			version = "1.0";

			// The endpoint built here is used for all registrations, stored in myEndpoint for
			// call-stack rows, and remembered in localServices for stop().
			ServiceEndpoint serviceEndpoint = new ServiceEndpoint();
			serviceEndpoint.setNamespace("elralix-service");
			serviceEndpoint.setServiceName("IdentityService");
			serviceEndpoint.setVersion(version);
			myEndpoint = serviceEndpoint;

			
		// START THE ONSTART THREAD
			if (!onstartThreadStarted)
			{
				// A new Thread is created per cycle because stop() resets onstartThreadStarted. A
				// Thread object cannot be started twice.
				loadThread = new Thread(this);
				// A non-daemon thread keeps the JVM alive until run() returns, so a slow backend
				// load is not cut off at shutdown of the main thread.
				loadThread.setDaemon(false); // non-daemon threads
				loadThread.start();
				onstartThreadStarted = true;
			}

		// REGISTER THE SERVICE INSTANCE
			localServices.add(serviceEndpoint);
			// The endpoint is made visible before run() has finished loading, so requests can
			// arrive early. waitForLoad in invokeMethod holds them until the onstart thread
			// signals completion.
			MrSoaServerMonitor.getInstance().registerLocalService(serviceEndpoint);
			// The key is the endpoint's toString(), which is the same string stop() later passes
			// to deregisterService.
			LocalServiceRegistry.registerService(serviceEndpoint.toString(), this);

			// The monitor receives the interface list that was built above and that run() also
			// passes to the plugin factory.
			MrSoaServiceMonitor.getInstance().registerNewService(serviceEndpoint, interfaces);

			
			// Added once per start and cleared in stop(), so a restart does not duplicate the
			// entry.
			onStopProxyDependencies.add(EpsHttpConnectorServiceClientProxy.endpoint);

			Thread.currentThread().setContextClassLoader(originalLoader);
			log.info("Service IdentityService started");
		}
		
		/**
		 * Returns early unless a start() is in effect, so a repeated stop, or a stop with no prior
		 * start, does nothing.
		 */
		public synchronized void stop()
			throws Exception
		{
			if (stopped || !started)
				return; // already stopped
			
			// Waits first, so teardown normally follows the onstart work and service.stop() below
			// sees the backend that run() assigned. An interrupt ends the wait early and teardown
			// then goes on without it.
			waitForLoad(); // wait for the onstart call to finish

			log.info("Stopping service IdentityService");

			// These reset the flags in the reverse direction from start(), and clearing
			// onstartThreadStarted lets the next start() create a new load thread.
			stopped = true;
			started = false;
			onstartThreadStarted = false;
			
			// Both load flags are reset under the monitor, so the next cycle's waitForLoad blocks
			// until the new run() finishes instead of passing through on this cycle's state.
			synchronized (onstartThreadFinishedMonitor)
			{
				onstartThreadFinished = false;
				skipOnstartCheck = false;
			}

			// Undoes the three registrations that start() made for each collected endpoint, in the
			// order service monitor, server monitor, then local registry.
			for (ServiceEndpoint serviceEndpoint : localServices)
			{
				MrSoaServiceMonitor.getInstance().deregisterService(serviceEndpoint);
				MrSoaServerMonitor.getInstance().unregisterLocalService(serviceEndpoint);
				LocalServiceRegistry.deregisterService(serviceEndpoint.toString());
			}
			// After this clear, getOnStopDependencies returns an empty list until the next
			// start().
			localServices.clear();
			onStopProxyDependencies.clear();
			
			try
			{
				try
				{
					// The backend's stop hook. If it throws, the failure is logged and teardown
					// still completes with the log line below.
					service.stop();
				}
				catch (Throwable t)
				{
					log.error("Exception thrown in OnStop method stop of service IdentityService", t);
				}
			}
			catch (Throwable t)
			{
				log.error(t.getMessage(), t);
			}
			// The backend is dropped so the next start() gets a fresh one from run(). A request
			// that still reaches invokeMethod after this point blocks in waitForLoad, because both
			// load flags were reset above, until a later start() finishes loading.
			service = null;
			
			log.info("Service IdentityService stopped");
		}
		
		/**
		 * Returns the live list, not a copy. It holds the proxy endpoint that start() added and is
		 * emptied by stop().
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
		
		/**
		 * Returns null before the first start(). After stop() it still returns the last endpoint,
		 * because stop() does not clear myEndpoint.
		 */
		public synchronized ServiceEndpoint getEndpoint()
		{
			return myEndpoint;
		}

		/**
		 * Called by every wrapper before the backend call, with the logId that invokeMethod set.
		 * When debug is off it does nothing. When debug is on, it either writes one multi-line
		 * entry or throws, which aborts the call before the backend runs.
		 */
		private void logServiceCall(long logId, MrSoaRequest request, Object[] args) throws Throwable
		{
			if (log.isDebugEnabled())
			{
				try
				{
					StringBuffer debugString = new StringBuffer();
					String from = "[unknown]";
					// The sender falls back to "[unknown]" when request.from is null or empty. The
					// request itself is dereferenced without a check.
					if (request.from != null && !request.from.isEmpty()) from = request.from;
					
					debugString.append("\n>>>>>>>>>>> Service method call (thread-id=" + Thread.currentThread().getName() + ", log-id=" + logId + ")\n");
					debugString.append(">  FROM     > " + from + "\n");
					debugString.append(">        TO     > " + request.destination + "[" + request.methodName + "]\n");
					// One line per argument, in array order. Null arguments print as [null], and
					// others print with their runtime class name and toString() text.
					for (int i = 0; i < args.length; i++)
					{
						if (args[i] == null)
							debugString.append(">       ARG     > [null]\n");
						else
							debugString.append(">       ARG     > [" + args[i].getClass().getName() + "] " + args[i].toString() + "\n");
					}
					
					// Drops the newline after the last line. With no arguments the text ends after
					// the TO line; with two arguments the cut falls after the second ARG line.
					log.debug(debugString.substring(0, debugString.length() - 1));
				}
				catch (Throwable t)
				{
					// Any failure while building the text, such as an argument whose toString()
					// throws, is turned into an AdaptorException that is logged and rethrown. The
					// calling wrapper then exits before switching the loader.
					Exception exception = new AdaptorException("Logging exception in '" + request.methodName + "' in service 'IdentityService'");
					log.error(exception.getMessage(), exception);
					throw exception;
				}
			}
		}
		
		/**
		 * Becomes true after the first pass through waitForLoad. From then on, until stop(),
		 * onstartThreadFinished is no longer consulted.
		 */
		private volatile boolean skipOnstartCheck = false;
		/**
		 * Blocks until run() has set onstartThreadFinished. The flag is tested under
		 * onstartThreadFinishedMonitor, so a notifyAll sent before this thread arrives is not
		 * missed. Once one pass has completed, skipOnstartCheck makes every later call return at
		 * once without taking the monitor. An interrupt during the wait is logged and kept, and
		 * the skip flag stays unset.
		 */
		private void waitForLoad()
		{
			// skipOnstartCheck is volatile, so this read without the lock sees the true written
			// under the monitor by another thread.
			if (!skipOnstartCheck)
			{
				synchronized (onstartThreadFinishedMonitor)
				{
					// The flag is tested in a loop rather than with a single wait, so a spurious
					// wakeup makes the thread test it again instead of returning early.
					while (!onstartThreadFinished)
					{
						try { onstartThreadFinishedMonitor.wait(); } catch (InterruptedException ex) { log.error(ex); Thread.currentThread().interrupt(); return; }
					}
					
					skipOnstartCheck = true;
				}
			}
		}
		
		/**
		 * The only source of the random part of each call's logId.
		 */
		private Random rand = new Random();
		
		/**
		 * The single entry for bus calls. It waits for load, records the call on the request's
		 * call stack, answers internal calls itself, and dispatches all others through
		 * serviceMethods. The pushed row is popped on every path, including exceptions from the
		 * backend.
		 */
		public Object invokeMethod(MrSoaRequest request, Object[] args) throws Throwable
		{
			// logId only tags the call line and return line in the debug log, and it is not
			// guaranteed to be unique. The long sum wraps on overflow, and because nextLong can be
			// negative so can the result; for example, 1000 + (-4000) gives -3000.
			long logId = System.currentTimeMillis() + rand.nextLong();
			// Blocks until run() has finished, so a call that arrives just after start()
			// registered the endpoint waits for the backend to exist.
			waitForLoad();

			// A request with no call stack gets a new list, which then stays attached to the
			// request for any nested calls.
			if (request.callStack == null)
				request.callStack = new ArrayList<ServiceCallStackRow>();

			// The row is pushed before dispatch and popped in the finally. The pop removes the
			// last element, so it relies on nested calls having pushed and popped in the same
			// order.
			request.callStack.add(new ServiceCallStackRow(myEndpoint, request.methodName, IdentityServiceStub.class.getClassLoader()));
			// Makes the request's list the current call stack for code that runs during this call.
			CallStackSetter.setCallStack(request.callStack);

			try
			{
				// Internal calls skip serviceMethods entirely. Only getInterfaceNames is answered,
				// with a new one-element list on each call; the local variable shadows the
				// interfaces field.
				if (request.isInternalMethodCall)
				{
					if (log.isDebugEnabled())
						log.debug("]]]]]]]]]]] INTERNAL service method call: IdentityService:" + request.methodName);
					if ("getInterfaceNames".equals(request.methodName))
					{
						ArrayList<String> interfaces = new ArrayList<String>();
						interfaces.add("IIdentityService");
						return interfaces;
					}
					else
					{
						// Any other internal name is rejected here. The finally still pops the
						// row.
						throw new MrSoaServiceMethodNotFoundException("IdentityService", request.methodName);
					}
				}
				else
				{
					// The wrapper is found by name and args.length together. For example, "signup"
					// with a 4-element args array finds the four-argument wrapper, while "signup"
					// with 2 finds nothing, falls past the finally, and the final throw reports
					// "signup(2 args)".
					ServiceMethod method = serviceMethods.get(ServiceMethod.getMethodKey(request.methodName, args.length));
					if (method != null)
					{
						// The logId is stored on the shared wrapper right before invoke, which
						// reads it back for its log lines.
						method.setLogId(logId);
						return method.invoke(request, args);
					}	
				}
			}
			finally
			{
				// Runs after a normal return, after a backend exception and after the not-found
				// path, so the stack never keeps this call's row.
				request.callStack.remove(request.callStack.size() - 1);
			}

			// if we got down here then no method was found to invoke
			throw new MrSoaServiceMethodNotFoundException("IdentityService", request.methodName + "(" + args.length + " args)");
		}
		
	}
