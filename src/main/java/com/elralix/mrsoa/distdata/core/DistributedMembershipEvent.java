package com.elralix.mrsoa.distdata.core;

import com.hazelcast.core.Cluster;
import com.hazelcast.core.Member;
import com.hazelcast.core.MembershipEvent;

/**
 * This is used to notify membership listeners of the addition or removal
 * of a new node into the cluster.
 */
public class DistributedMembershipEvent {
	private MembershipEvent event;

	/**
	 * Package-private: only the listener wrapper in this package builds these. The wrapped event
	 * may be a MemberAttributeEvent, and every getter below delegates to it.
	 */
	DistributedMembershipEvent(MembershipEvent event) {
		this.event = event;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DistributedMembershipEvent && event.equals(((DistributedMembershipEvent) obj).event);
	}

	public Cluster getCluster() {
		return event.getCluster();
	}

	public int getEventType() {
		return event.getEventType();
	}

	public Member getMember() {
		return event.getMember();
	}

	public Object getSource() {
		return event.getSource();
	}

	@Override
	public int hashCode() {
		return event.hashCode();
	}

	@Override
	public String toString() {
		return event.toString();
	}

}
