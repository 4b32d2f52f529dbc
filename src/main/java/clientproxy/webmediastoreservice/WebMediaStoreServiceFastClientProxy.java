/*
 * Presents the same data-store interface as the plain client proxy, with identical constructors
 * and argument order, but every call goes through ServiceMessage.sendFast instead of send. Each
 * method passes its own name as a string plus its arguments to one static endpoint. That endpoint
 * is namespace "default", service name "WebMediaStoreService", so both proxies name the same
 * service. Instances share the endpoint and hold no other state.
 */
package clientproxy.webmediastoreservice;

import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;
import com.elralix.webdatastore.domain.WebDataStoreObject;
import com.elralix.webdatastore.domain.WebDataStoreObjectOperation;
import com.elralix.webdatastore.service.IWebDataStoreService;
import com.elralix.webdatastore.service.WebDataStoreException;

public class WebMediaStoreServiceFastClientProxy implements IMrSoaProxy, IWebDataStoreService
{
	/**
	 * A separate object from the plain proxy's endpoint but set to equal namespace and service
	 * name; built once at class load and shared by all instances.
	 */
	public static final ServiceEndpoint endpoint = makeEndpoint();

	public WebMediaStoreServiceFastClientProxy()
	{
		// Calls waitForServiceRegistration unconditionally before the proxy can be used.
		ServiceMessage.waitForServiceRegistration(endpoint);
	}

	public WebMediaStoreServiceFastClientProxy(boolean wait)
	{
		// Only true triggers the registration wait; false returns at once.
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
		ServiceMessage.sendFast(endpoint, "onServiceStart");
	}

	public void onServiceStop()
	{
		ServiceMessage.sendFast(endpoint, "onServiceStop");
	}

	public String createObjectSync(WebDataStoreObject object, int createFlags) throws WebDataStoreException, InterruptedException
	{
		// The sendFast reply is cast to String; a reply of another type throws ClassCastException,
		// and null passes through as null.
		return (String) ServiceMessage.sendFast(endpoint, "createObjectSync", object, createFlags);
	}

	public void createObjectAsync(WebDataStoreObject object, int createFlags)
	{
		ServiceMessage.sendFast(endpoint, "createObjectAsync", object, createFlags);
	}

	public void updateObjectSync(WebDataStoreObject object, int updateFlags) throws InterruptedException, WebDataStoreException
	{
		ServiceMessage.sendFast(endpoint, "updateObjectSync", object, updateFlags);
	}

	public void updateObjectAsync(WebDataStoreObject object, int updateFlags)
	{
		ServiceMessage.sendFast(endpoint, "updateObjectAsync", object, updateFlags);
	}

	public void createOrUpdateObjectSync(WebDataStoreObject object, int createOrUpdateFlags) throws WebDataStoreException, InterruptedException
	{
		// The reply, if any, is dropped; only exceptions thrown by sendFast reach the caller.
		ServiceMessage.sendFast(endpoint, "createOrUpdateObjectSync", object, createOrUpdateFlags);
	}

	public void createOrUpdateObjectAsync(WebDataStoreObject object, int createOrUpdateFlags)
	{
		ServiceMessage.sendFast(endpoint, "createOrUpdateObjectAsync", object, createOrUpdateFlags);
	}

	public WebDataStoreObject readObject(String objectPath) throws WebDataStoreException, InterruptedException
	{
		return (WebDataStoreObject) ServiceMessage.sendFast(endpoint, "readObject", objectPath);
	}

	public WebDataStoreObject readObject(String objectPath, Long partitionDividend) throws WebDataStoreException, InterruptedException
	{
		// Shares the operation name "readObject" with the one-argument overload and adds
		// partitionDividend as a second argument, which may be null since it is a boxed Long.
		return (WebDataStoreObject) ServiceMessage.sendFast(endpoint, "readObject", objectPath, partitionDividend);
	}

	public void operateObjectSync(WebDataStoreObject.Endpoint objectEndpoint, WebDataStoreObjectOperation[] operations) throws WebDataStoreException, InterruptedException
	{
		ServiceMessage.sendFast(endpoint, "operateObjectSync", objectEndpoint, operations);
	}

	public void operateObjectAsync(WebDataStoreObject.Endpoint objectEndpoint, ServiceEndpoint serviceCallback, String callbackPassthrough, WebDataStoreObjectOperation[] operations)
	{
		// Both callback arguments travel unchanged ahead of the operations array; nothing is
		// returned to the caller.
		ServiceMessage.sendFast(endpoint, "operateObjectAsync", objectEndpoint, serviceCallback, callbackPassthrough, operations);
	}

	public ServiceEndpoint getEndpoint()
	{
		// Returns the shared static endpoint, not a copy, so changes made through it affect every
		// instance.
		return endpoint;
	}

}
