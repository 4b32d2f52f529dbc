package com.elralix.webdatastore.domain;

/**
 * An object kept in the web data store under a path.
 */
public class WebDataStoreObject
{
	/** Where an object lives in the web data store. */
	public static class Endpoint
	{
	}
}
