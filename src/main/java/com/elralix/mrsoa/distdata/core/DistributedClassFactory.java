package com.elralix.mrsoa.distdata.core;

import com.hazelcast.nio.serialization.Portable;

/**
 * Override to allow distributed objects to use classloaders that are available beyond the default (i.e.: from the
 *  thread context class loader).
 */
public interface DistributedClassFactory {
	/**
	 * Called during deserialization. If you do not know how your getting the reference here, just use the
	 *  ContextClassloaderDistributedClassFactory and the thread context classloader will be used.
	 * @param classId identifier of the type
	 * @return an empty instance of the PortableObject represented by the classId.
	 */
	Portable getInstance(int classId);
}
