/*
 * Contract of the web data store: a start/stop lifecycle, then create, update and
 * create-or-update, each with a synchronous form that can throw WebDataStoreException or
 * InterruptedException and an asynchronous form that returns nothing, plus reads by path and lists
 * of operations applied to an object endpoint.
 */
package com.elralix.webdatastore.service;

import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.webdatastore.domain.WebDataStoreObject;
import com.elralix.webdatastore.domain.WebDataStoreObjectOperation;

/**
 * The web data store (and web media store) service: creates, updates, reads and operates on the
 * objects it keeps, synchronously or asynchronously.
 */
public interface IWebDataStoreService
{
	public void onServiceStart();

	public void onServiceStop();

	/**
	 * Only the synchronous create returns a value, a String; the other synchronous writes return
	 * void.
	 */
	public String createObjectSync(WebDataStoreObject object, int createFlags) throws WebDataStoreException, InterruptedException;

	public void createObjectAsync(WebDataStoreObject object, int createFlags);

	public void updateObjectSync(WebDataStoreObject object, int updateFlags) throws InterruptedException, WebDataStoreException;

	public void updateObjectAsync(WebDataStoreObject object, int updateFlags);

	public void createOrUpdateObjectSync(WebDataStoreObject object, int createOrUpdateFlags) throws WebDataStoreException, InterruptedException;

	public void createOrUpdateObjectAsync(WebDataStoreObject object, int createOrUpdateFlags);

	public WebDataStoreObject readObject(String objectPath) throws WebDataStoreException, InterruptedException;

	public WebDataStoreObject readObject(String objectPath, Long partitionDividend) throws WebDataStoreException, InterruptedException;

	public void operateObjectSync(WebDataStoreObject.Endpoint objectEndpoint, WebDataStoreObjectOperation[] operations) throws WebDataStoreException, InterruptedException;

	/**
	 * Unlike the synchronous form, this one takes a service endpoint to call back and a
	 * passthrough string, because nothing is returned to the caller.
	 */
	public void operateObjectAsync(WebDataStoreObject.Endpoint objectEndpoint, ServiceEndpoint serviceCallback, String callbackPassthrough, WebDataStoreObjectOperation[] operations);
}
