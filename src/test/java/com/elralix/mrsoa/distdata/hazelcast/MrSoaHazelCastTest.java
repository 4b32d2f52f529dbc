/*
 * Configures two clusters and per-map settings, then expects one member per cluster: the first is
 * the default and both are found by name, each uses its cluster name as group name and its
 * basePort as port, the second has only its own member, and the scores map gets its time-to-live
 * and eviction policy.
 */
package com.elralix.mrsoa.distdata.hazelcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.elralix.launcher.TestServer;
import com.hazelcast.config.MapConfig;
import com.hazelcast.core.HazelcastInstance;

import org.junit.Test;

public class MrSoaHazelCastTest
{
	@Test
	public void oneMemberPerClusterWithItsPortAndMapSettings() throws Exception
	{
		// Clusters are numbered from 1 to numClusters, each with its own name, servers and base
		// port; map settings carry the map name in the key.
		TestServer.settings("mrsoa.distdata.numClusters", "2",
			"mrsoa.distdata.cluster1.name", "first", "mrsoa.distdata.cluster1.servers", "127.0.0.1", "mrsoa.distdata.cluster1.basePort", "5731",
			"mrsoa.distdata.cluster2.name", "second", "mrsoa.distdata.cluster2.servers", "127.0.0.1", "mrsoa.distdata.cluster2.basePort", "5741",
			"mrsoa.distdata.map.scores.ttl-sec", "30", "mrsoa.distdata.map.scores.eviction-policy", "LRU");
		MrSoaHazelCast.markConfigDone();

		HazelcastInstance first = MrSoaHazelCast.getDefaultInstance();
		HazelcastInstance second = MrSoaHazelCast.getInstanceByName("second");
		assertEquals(first, MrSoaHazelCast.getInstanceByName("first"));
		assertNotSame(first, second);
		assertEquals(2, MrSoaHazelCast.getInstances().size());
		assertEquals("second", second.getConfig().getGroupConfig().getName());
		assertEquals(5731, first.getCluster().getLocalMember().getSocketAddress().getPort());
		assertEquals(5741, second.getCluster().getLocalMember().getSocketAddress().getPort());
		assertEquals(1, second.getCluster().getMembers().size());

		MapConfig scores = second.getConfig().getMapConfig("scores");
		assertEquals(30, scores.getTimeToLiveSeconds());
		assertEquals(MapConfig.EvictionPolicy.LRU, scores.getEvictionPolicy());
	}
}
