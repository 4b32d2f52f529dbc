/*
 * Forwards each data-store call to a remote service by passing the method's own name as a string,
 * followed by its arguments, to ServiceMessage.send. Every call is addressed to one static
 * endpoint, namespace "default" and service name "WebMediaStoreService". Instances keep no state
 * of their own and all share that endpoint. The constructors decide whether to call
 * waitForServiceRegistration before the proxy is used. Replies are cast to the interface's return
 * types or discarded.
 */
package clientproxy.webmediastoreservice;

import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;
import com.elralix.webdatastore.domain.WebDataStoreObject;
import com.elralix.webdatastore.domain.WebDataStoreObjectOperation;
import com.elralix.webdatastore.service.IWebDataStoreService;
import com.elralix.webdatastore.service.WebDataStoreException;

public class WebMediaStoreServiceClientProxy implements IMrSoaProxy, IWebDataStoreService
{
	/**
	 * Built once by makeEndpoint during class initialization and shared by every instance;
	 * getEndpoint returns this same object.
	 */
	public static final ServiceEndpoint endpoint = makeEndpoint();

	/**
	 * Calls waitForServiceRegistration every time; use the boolean constructor with false to skip
	 * that call.
	 */
	public WebMediaStoreServiceClientProxy()
	{
		ServiceMessage.waitForServiceRegistration(endpoint);
	}

	/**
	 * With true this matches the no-argument constructor; with false no registration wait happens
	 * before calls are sent.
	 */
	public WebMediaStoreServiceClientProxy(boolean wait)
	{
		if (wait) {
			ServiceMessage.waitForServiceRegistration(endpoint);
		}
	}

	private static ServiceEndpoint makeEndpoint()
	{
		ServiceEndpoint ep = new ServiceEndpoint();
		ep.setNamespace("default");
		ep.setServiceName("WebMediaStoreService");
		return ep;
	}

	public void onServiceStart()
	{
		ServiceMessage.send(endpoint, "onServiceStart");
	}

	public void onServiceStop()
	{
		ServiceMessage.send(endpoint, "onServiceStop");
	}

	public String createObjectSync(WebDataStoreObject object, int createFlags) throws WebDataStoreException, InterruptedException
	{
		// The reply is cast to String, so a reply of another type throws ClassCastException here,
		// while a null reply is returned as null.
		return (String) ServiceMessage.send(endpoint, "createObjectSync", object, createFlags);
	}

	public void createObjectAsync(WebDataStoreObject object, int createFlags)
	{
		ServiceMessage.send(endpoint, "createObjectAsync", object, createFlags);
	}

	public void updateObjectSync(WebDataStoreObject object, int updateFlags) throws InterruptedException, WebDataStoreException
	{
		// Any reply from send is discarded, as in the other void methods.
		ServiceMessage.send(endpoint, "updateObjectSync", object, updateFlags);
	}

	public void updateObjectAsync(WebDataStoreObject object, int updateFlags)
	{
		ServiceMessage.send(endpoint, "updateObjectAsync", object, updateFlags);
	}

	public void createOrUpdateObjectSync(WebDataStoreObject object, int createOrUpdateFlags) throws WebDataStoreException, InterruptedException
	{
		ServiceMessage.send(endpoint, "createOrUpdateObjectSync", object, createOrUpdateFlags);
	}

	public void createOrUpdateObjectAsync(WebDataStoreObject object, int createOrUpdateFlags)
	{
		ServiceMessage.send(endpoint, "createOrUpdateObjectAsync", object, createOrUpdateFlags);
	}

	public WebDataStoreObject readObject(String objectPath) throws WebDataStoreException, InterruptedException
	{
		return (WebDataStoreObject) ServiceMessage.send(endpoint, "readObject", objectPath);
	}

	/**
	 * Uses the same operation name "readObject" as the one-argument overload; the two differ only
	 * in argument count, with partitionDividend sent last.
	 */
	public WebDataStoreObject readObject(String objectPath, Long partitionDividend) throws WebDataStoreException, InterruptedException
	{
		return (WebDataStoreObject) ServiceMessage.send(endpoint, "readObject", objectPath, partitionDividend);
	}

	public void operateObjectSync(WebDataStoreObject.Endpoint objectEndpoint, WebDataStoreObjectOperation[] operations) throws WebDataStoreException, InterruptedException
	{
		ServiceMessage.send(endpoint, "operateObjectSync", objectEndpoint, operations);
	}

	public void operateObjectAsync(WebDataStoreObject.Endpoint objectEndpoint, ServiceEndpoint serviceCallback, String callbackPassthrough, WebDataStoreObjectOperation[] operations)
	{
		// serviceCallback and callbackPassthrough are forwarded unchanged, ahead of operations, in
		// the parameter order.
		ServiceMessage.send(endpoint, "operateObjectAsync", objectEndpoint, serviceCallback, callbackPassthrough, operations);
	}

	public ServiceEndpoint getEndpoint()
	{
		return endpoint;
	}

}
