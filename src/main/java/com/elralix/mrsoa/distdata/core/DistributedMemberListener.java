package com.elralix.mrsoa.distdata.core;

import com.hazelcast.core.InitialMembershipEvent;
import com.hazelcast.core.InitialMembershipListener;
import com.hazelcast.core.MemberAttributeEvent;
import com.hazelcast.core.MembershipEvent;
import com.hazelcast.core.MembershipListener;

/**
 * Abstract class which listens for events related to cluster member changes.
 * You must implement memberAdded(), memberRemoved(), memberAttributeChanged()
 * and init() and then register the listener with
 * IDistributedInstance.addMemberListener().
 */
public abstract class DistributedMemberListener {

	/**
	 * Called when a member is added to the node group
	 * @param membershipEvent
	 */
	public abstract void memberAdded(DistributedMembershipEvent membershipEvent);

	/* Called when an attribute of a cluster member changes.
	 * @param memberAttributeEvent
	 */
	public abstract void memberAttributeChanged(DistributedMembershipEvent memberAttributeEvent);

	/**
	 * Called when a member is removed from the node group
	 * @param membershipEvent
	 */
	public abstract void memberRemoved(DistributedMembershipEvent membershipEvent);

	/**
	 * Called with the initial membership of the cluster.
	 * @param event
	 */	
	public abstract void init(InitialMembershipEvent event);	

	/*
	 * Used to wrap the Hazelcast MembershipEvent in a DistributedMembershipEvent.
	 * 
	 */
	WrappedListener listener = new WrappedListener();
	/**
	 * This is the object actually registered with Hazelcast. Each callback wraps the raw event and
	 * forwards it to the abstract method of the enclosing listener, so one subclass instance
	 * always maps to this single registered object.
	 */
	class WrappedListener implements MembershipListener, InitialMembershipListener {
		public void memberRemoved(MembershipEvent membershipEvent) {
			DistributedMembershipEvent event = new DistributedMembershipEvent(membershipEvent);
			DistributedMemberListener.this.memberRemoved(event);
		}

		public void memberAdded(MembershipEvent membershipEvent) {
			DistributedMembershipEvent event = new DistributedMembershipEvent(membershipEvent);
			DistributedMemberListener.this.memberAdded(event);
		}

		/**
		 * MemberAttributeEvent goes through the same MembershipEvent constructor, so attribute
		 * changes reach subclasses as an ordinary DistributedMembershipEvent.
		 */
		public void memberAttributeChanged(MemberAttributeEvent memberAttributeEvent) {
			DistributedMembershipEvent event = new DistributedMembershipEvent(memberAttributeEvent);
			DistributedMemberListener.this.memberAttributeChanged(event);
		}

		/**
		 * Unlike the other callbacks, the initial membership event is passed on unwrapped, so
		 * init() implementations depend on the Hazelcast type.
		 */
		public void init(InitialMembershipEvent event) {
			DistributedMemberListener.this.init(event);
		}

	}

}
