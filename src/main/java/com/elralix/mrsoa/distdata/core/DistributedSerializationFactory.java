package com.elralix.mrsoa.distdata.core;

import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.instance.HazelcastInstanceProxy;
import com.hazelcast.nio.serialization.ClassDefinition;
import com.hazelcast.nio.serialization.Portable;
import com.hazelcast.nio.serialization.PortableFactory;
import com.elralix.mrsoa.distdata.hazelcast.MrSoaHazelCast;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Receives callbacks from hazelcast, providing you with your custom Serialized
 * objects.
 * First create a new class for each class that you want to store in a cluster.
 * That class should be derived from Portable.
 * 
 * 
 * Secondly you will register that class by calling: registerCreator(classID, new ClassFactory());,
 * where classID is a unique integer representing your class.
 * Inside that ClassFactory you will implement: public Portable getInstance(int classId)
 * 
 * 
 * You define new class serializations by adding a registerCreator() call.
 * You must create a matching class factory to provide the distributed data with a way to create your object.
 * For example, if you have a FooClass, you would create a classfactory like this:
 * 
 * class FooClassFactory implements DistributedClassFactory {
 * 		public Portable getInstance(int classId) {
 * 			return new FooClass();
 * 		}
 * }
 *  
 * Finally, register the classfactory:
 * registerCreator(123, new FooClassFactory());
 * Here the integer 123 must be unique and match the integer in your Portable-derived class. 
 */
public class DistributedSerializationFactory implements PortableFactory {
	private static Log log = LogFactory.getLog(DistributedSerializationFactory.class);

	/**
	 * Concurrent map because registrations may run while Hazelcast threads are calling create().
	 */
	private Map<Integer, DistributedClassFactory> _factories = new ConcurrentHashMap<Integer, DistributedClassFactory>();
	
	/**
	 * Holder idiom: the singleton is built on the first getInstance() call, and class
	 * initialisation makes that thread-safe.
	 */
	static class SingletonHolder {
		static DistributedSerializationFactory instance = new DistributedSerializationFactory();
	}

	public static DistributedSerializationFactory getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * This registers a class definition into every currently registered instance
	 */
	public boolean addClassDefinition(ClassDefinition cd) {
		// Returns false if no instance exists yet. A false result from the loop can leave the
		// definition registered on instances already visited.
		Collection<HazelcastInstance> instances = MrSoaHazelCast.getInstances();
		if (instances == null || instances.size() <= 0) {
			log.warn("HazelCast instance not ready");
			return false;
		}
		for(HazelcastInstance hzInstance : instances) {
			// The serialization service is not on the public HazelcastInstance interface. This
			// requires every registered instance to be a HazelcastInstanceProxy, or the cast
			// throws ClassCastException.
			HazelcastInstanceProxy instance = (HazelcastInstanceProxy)hzInstance;
			if (instance.getSerializationService() == null) {
				log.warn("getSerializationService returned null");
				return false;
			}
			if (instance.getSerializationService().getSerializationContext() == null) {
				log.warn("getSerializationContext returned null");
				return false;
			}
			instance.getSerializationService().getSerializationContext().registerClassDefinition(cd);
		}
		return true;
	}

	/**
	 * A map of factories.  Since there is no way to pass information to the hazelcast serialization system, we must only
	 * use classId to lookup classes
	 */	
	public void registerCreator(int classId, DistributedClassFactory factory) {
		// put replaces any factory already stored under classId, so the last registration wins.
		// IDs must match those returned by the Portable classes.
		_factories.put(classId, factory);
	}
	
	public void registerContextClassloaderCreator(int classId, Class<? extends Portable> portableClass) {
		_factories.put(classId, new ContextClassloaderDistributedClassFactory(classId, portableClass));
	}

	/**
	 * Called by Hazelcast during deserialization, with classId as the only information available.
	 * Returns null when no factory is registered for that id.
	 */
	public Portable create(int classId) {
		DistributedClassFactory factory = _factories.get(classId);
		// The id is passed through, so one factory may serve several class ids.
		if (factory != null)
			return factory.getInstance(classId);
		return null;
	}
	
}
