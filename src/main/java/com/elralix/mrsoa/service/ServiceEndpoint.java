/*
 * A serializable value whose identity is its key string. equals and hashCode both go through
 * toString, so two endpoints with the same three parts match as hash map keys.
 */
package com.elralix.mrsoa.service;

import java.io.Serializable;

/**
 * Addresses a service on the bus by namespace, name and version. Its toString is the registry key
 * a stub registers under and a proxy looks up, so equal endpoints give equal keys.
 */
public class ServiceEndpoint implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String namespace;
	private String serviceName;
	private String version;

	/**
	 * Leaves all three parts null, so until the setters run the key reads null:null:null.
	 */
	public ServiceEndpoint()
	{
	}

	public ServiceEndpoint(String namespace, String serviceName, String version)
	{
		this.namespace = namespace;
		this.serviceName = serviceName;
		this.version = version;
	}

	public String getNamespace()
	{
		return namespace;
	}

	public void setNamespace(String namespace)
	{
		this.namespace = namespace;
	}

	public String getServiceName()
	{
		return serviceName;
	}

	public void setServiceName(String serviceName)
	{
		this.serviceName = serviceName;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof ServiceEndpoint && toString().equals(o.toString());
	}

	@Override
	public int hashCode()
	{
		// The hash follows mutable fields, so changing a part after the endpoint is stored as a
		// hash key leaves it unreachable under its new hash.
		return toString().hashCode();
	}

	@Override
	public String toString()
	{
		// Example: namespace ns, name mail and version 2 give ns:mail:2.
		return namespace + ":" + serviceName + ":" + version;
	}
}
