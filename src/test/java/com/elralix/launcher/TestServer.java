/*
 * Builds the shared server properties from the classpath server.properties with caller overrides
 * and installs them; start does the same and only then starts the OSGi framework, so the framework
 * always starts with the properties already in place.
 */
package com.elralix.launcher;

import com.elralix.launcher.serverprops.ServerPropertyHolder;
import com.elralix.mrsoa.service.stubs.OsgiActivator;

import java.io.InputStream;
import java.util.Properties;

import org.apache.felix.framework.Felix;

/**
 * Starts the server as the launcher does, from the shipped settings with some values replaced.
 */
public class TestServer
{
	/** Loads the shipped settings, overridden by key/value pairs (a null value removes the key), into the server properties. */
	public static Properties settings(String... overrides) throws Exception
	{
		Properties props = new Properties();
		try (InputStream in = TestServer.class.getResourceAsStream("/server.properties"))
		{
			props.load(in);
		}
		// Overrides are read as key, value pairs, so the array length must be even; ("a", "1",
		// "b", null) sets a to 1 and removes b.
		for (int i = 0; i < overrides.length; i += 2)
		{
			if (overrides[i + 1] == null) props.remove(overrides[i]);
			else props.setProperty(overrides[i], overrides[i + 1]);
		}
		ServerPropertyHolder.setProps(props);
		return props;
	}

	public static Felix start(OsgiActivator activator, String... overrides) throws Exception
	{
		settings(overrides);
		return Launcher.startFramework(activator);
	}
}
