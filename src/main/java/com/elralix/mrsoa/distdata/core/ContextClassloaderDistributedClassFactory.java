/*
 * Creates empty Portable objects for one fixed class id. It loads the configured class by name
 * through the calling thread's context class loader, so a class visible only to that loader can
 * still be built. The constructor fixes the id and class. getInstance checks the requested id,
 * resolves the class, calls its no-argument constructor, and wraps each failure in
 * IllegalStateException.
 */
package com.elralix.mrsoa.distdata.core;

import com.hazelcast.nio.serialization.Portable;

/**
 * Instantiates a portable using the thread context classloader.
 */
public class ContextClassloaderDistributedClassFactory implements DistributedClassFactory {
	private int classId;
	private Class<? extends Portable> portableClass;

	public ContextClassloaderDistributedClassFactory(int classId, Class<? extends Portable> portableClass) {
		this.classId = classId;
		this.portableClass = portableClass;
	}

	@Override
	public Portable getInstance(int classId) {
		// A factory built for id 5 and asked for id 7 throws here instead of returning an object
		// of the wrong type.
		if (classId != this.classId) {
			throw new IllegalStateException("Provided classId " + classId + " does not match the factory classId "
					+ this.classId);
		}

		// Resolve the class by name through the context class loader rather than the one that loaded this factory.
		Portable portable;
		Class<?> dynamicClass;
		try {
			dynamicClass = Class.forName(portableClass.getName(), true, Thread.currentThread().getContextClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Could not instantiate question object:" + e.getMessage(), e);
		}
		try {
			// The resolved class needs an accessible no-argument constructor, or this step fails.
			portable = (Portable) dynamicClass.newInstance();
		} catch (InstantiationException e) {
			throw new IllegalStateException("Could not instantiate question object:" + e.getMessage(), e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Could not instantiate question object:" + e.getMessage(), e);
		}
		return portable;
	}
}
