/*
 * Reads the properties into ServerPropertyHolder before the framework starts, so activators see
 * them from the first call; main then blocks on waitForStop while a shutdown hook stops the
 * framework.
 */
package com.elralix.launcher;

import com.elralix.launcher.serverprops.ServerPropertyHolder;
import com.elralix.mrsoa.service.stubs.OsgiActivator;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.felix.framework.Felix;
import org.osgi.framework.Constants;

/**
 * Starts the server: loads the server properties file named on the command line, then runs an
 * embedded OSGi framework whose system bundle starts every service stub through OsgiActivator.
 * The framework, and with it every service, stops when the JVM shuts down.
 */
public class Launcher
{
	public static void main(String[] args) throws Exception
	{
		Properties props = new Properties();
		// A missing args[0] throws ArrayIndexOutOfBoundsException; the stream is closed even if
		// load fails.
		try (InputStream in = new FileInputStream(args[0]))
		{
			props.load(in);
		}
		ServerPropertyHolder.setProps(props);
		Felix framework = startFramework(new OsgiActivator());
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try
			{
				framework.stop();
				// Waits with no timeout, so the hook ends only after every bundle has stopped.
				framework.waitForStop(0);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}));
		// Keeps main alive until the framework stops.
		framework.waitForStop(0);
	}

	/** Starts an OSGi framework that runs the activator in its system bundle. */
	public static Felix startFramework(OsgiActivator activator) throws Exception
	{
		Map<String, Object> config = new HashMap<String, Object>();
		// Each run gets a new temporary cache directory, which CLEAN_ONFIRSTINIT also clears at
		// first initialization.
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix-cache").toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		// Makes the activator run inside the system bundle, with no separate bundle jar.
		config.put("felix.systembundle.activators", Collections.singletonList(activator));
		Felix framework = new Felix(config);
		framework.start();
		return framework;
	}
}
