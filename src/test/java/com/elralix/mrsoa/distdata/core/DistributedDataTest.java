/*
 * Runs one distributed-data member, created once for the class, through maps with listeners,
 * predicates, locks, expiry and clearing, statistics logging switched on by a property change,
 * portable values, topics, counters, collections, locks, membership listeners and a client. Each
 * test uses its own structure names and writes before it reads, so clearAllData in the map test
 * does not disturb the others.
 */
package com.elralix.mrsoa.distdata.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elralix.identity.domain.SubscriberIdAndLanguageCode;
import com.elralix.launcher.TestServer;
import com.elralix.launcher.serverprops.ServerPropertyHolder;
import com.hazelcast.client.config.ClientConfig;
import com.hazelcast.core.EntryAdapter;
import com.hazelcast.core.EntryEvent;
import com.hazelcast.core.InitialMembershipEvent;

import java.io.Serializable;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.BeforeClass;
import org.junit.Test;

public class DistributedDataTest
{
	private static DistributedInstance instance;

	public static class Player implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private String name;
		private int score;

		public Player(String name, int score)
		{
			this.name = name;
			this.score = score;
		}

		public String getName()
		{
			return name;
		}

		public int getScore()
		{
			return score;
		}
	}

	@BeforeClass
	public static void startHazelcast() throws Exception
	{
		// Reports every 100 ms, but hazelcast.log.stats keeps its shipped value, which the
		// statistics test expects to be off.
		TestServer.settings("hazelcast.log.stats.period.ms", "100", "hazelcast.log.stats.log.configs", "true");
		DistributedInstance.markConfigDone();
		instance = DistributedInstance.getDefaultInstance();
	}

	@Test
	public void mapPutGetQueryLockListenAndExpire() throws Exception
	{
		DistributedMap<String, Player> map = instance.getMap("players");
		// Counts the two puts of new keys below; the listener is added before them so neither
		// addition is missed.
		final CountDownLatch added = new CountDownLatch(2);
		map.addEntryListener(new EntryAdapter<String, Player>()
		{
			@Override
			public void entryAdded(EntryEvent<String, Player> event)
			{
				added.countDown();
			}
		}, true);
		map.put("a", new Player("ann", 10));
		map.put("b", new Player("bob", 30));
		assertEquals("ann", map.get("a").getName());
		// Of the scores 10 and 30, only 30 passes.
		assertEquals(1, map.values(new DistributedSQLPredicate("score > 20")).size());
		assertEquals("bob", map.values(new DistributedSQLPredicate("score > 20")).iterator().next().getName());
		// Entry events are delivered asynchronously, so the test waits up to ten seconds instead
		// of checking the count at once.
		assertTrue(added.await(10, TimeUnit.SECONDS));

		// The owner may take the key again: tryLock on a key this thread already holds succeeds,
		// leaving two holds that need two unlocks.
		map.lock("a");
		assertTrue(map.tryLock("a"));
		map.unlock("a");
		map.unlock("a");

		// One-second time-to-live; sleeping 2.5 seconds leaves a margin past the expiry before the
		// entry is expected to be gone.
		map.put("t", new Player("tim", 1), 1, TimeUnit.SECONDS);
		assertTrue(map.containsKey("t"));
		Thread.sleep(2500);
		assertNull(map.get("t"));

		DistributedData.clearAllData();
		assertTrue(map.isEmpty());
	}

	@Test
	public void statisticsReportFollowsThePropertyChange() throws Exception
	{
		final CountDownLatch reported = new CountDownLatch(1);
		Logger.getLogger(DistributedMap.class).addAppender(new AppenderSkeleton()
		{
			@Override
			protected void append(LoggingEvent event)
			{
				if (String.valueOf(event.getMessage()).contains("HAZELCAST MAP STATISTICS")) reported.countDown();
			}

			public void close()
			{
			}

			public boolean requiresLayout()
			{
				return false;
			}
		});
		DistributedMap<String, String> map = instance.getMap("stats");
		map.put("k", "v");
		// Three report periods pass while reporting is off.
		Thread.sleep(300);
		assertEquals(1, reported.getCount());

		// Reporting is switched on in a copy of the installed properties; the next map access must
		// report, so the change takes effect without a restart.
		Properties props = new Properties();
		props.putAll(ServerPropertyHolder.getProps());
		props.setProperty("hazelcast.log.stats", "true");
		ServerPropertyHolder.setProps(props);
		map.get("k");
		assertTrue(reported.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void portableValueComesBackEqual()
	{
		// The type is registered under its class id before any put or get of it, and both fields
		// are expected to survive the round trip.
		DistributedSerializationFactory.getInstance().registerContextClassloaderCreator(SubscriberIdAndLanguageCode.classId, SubscriberIdAndLanguageCode.class);
		SubscriberIdAndLanguageCode value = new SubscriberIdAndLanguageCode();
		value.setSubscriberId(42);
		value.setLanguageCode("fr");
		DistributedMap<Integer, SubscriberIdAndLanguageCode> map = instance.getMap("languages");
		map.put(42, value);
		SubscriberIdAndLanguageCode back = map.get(42);
		assertEquals(Integer.valueOf(42), back.getSubscriberId());
		assertEquals("fr", back.getLanguageCode());
	}

	@Test
	public void topicListenerReceivesPublishedMessage() throws Exception
	{
		final CountDownLatch received = new CountDownLatch(1);
		final String[] got = new String[1];
		final boolean[] equalToItself = new boolean[1];
		DistributedTopic<String> topic = instance.getTopic("news");
		topic.addMessageListener(new DistributedMessageListener<String>()
		{
			@Override
			public void onMessage(DistributedMessage<String> message)
			{
				got[0] = message.getMessageObject();
				// Evaluated in the listener and asserted on the test thread, because an assertion
				// error thrown on a delivery thread would not fail the test.
				equalToItself[0] = message.equals(message);
				received.countDown();
			}
		});
		topic.publish("hello");
		assertTrue(received.await(10, TimeUnit.SECONDS));
		assertEquals("hello", got[0]);
		assertTrue(equalToItself[0]);
	}

	@Test
	public void countersCollectionsAndLocks()
	{
		DistributedLong counter = instance.getAtomicLong("counter");
		// A new counter is expected to start at zero, so adding 5 returns 5 and the swap from 5 to
		// 7 succeeds.
		assertEquals(5, counter.addAndGet(5));
		assertTrue(counter.compareAndSet(5, 7));
		assertEquals(7, counter.get());

		DistributedList<String> list = instance.getList("list");
		list.add("x");
		assertEquals("x", list.get(0));

		DistributedQueue<String> queue = instance.getQueue("queue");
		queue.offer("first");
		queue.offer("second");
		assertEquals("first", queue.poll());

		DistributedSet<String> set = instance.getSet("set");
		set.add("s");
		set.add("s");
		assertEquals(1, set.size());

		DistributedLock lock = instance.getLock("lock");
		lock.lock();
		assertTrue(lock.isLocked());
		lock.unlock();
		assertFalse(lock.isLocked());
	}

	@Test
	public void memberListenerSeesTheMemberAndAClientReachesTheData() throws Exception
	{
		final CountDownLatch init = new CountDownLatch(1);
		// The returned id removes the listener; init must see exactly this one member.
		String id = instance.addMemberListener(new DistributedMemberListener()
		{
			public void memberAdded(DistributedMembershipEvent membershipEvent)
			{
			}

			public void memberAttributeChanged(DistributedMembershipEvent memberAttributeEvent)
			{
			}

			public void memberRemoved(DistributedMembershipEvent membershipEvent)
			{
			}

			public void init(InitialMembershipEvent event)
			{
				if (event.getMembers().size() == 1) init.countDown();
			}
		});
		assertTrue(init.await(10, TimeUnit.SECONDS));
		instance.removeMemberListener(id);

		instance.getMap("shared").put("key", "value");
		ClientConfig config = new ClientConfig();
		// The client joins with this group name, password and local address, so the final read
		// works only while they match the member's settings.
		config.getGroupConfig().setName("mrsoa-local").setPassword("mrsoa-local");
		config.getNetworkConfig().addAddress("127.0.0.1:5701");
		DistributedInstance client = DistributedInstance.getClientInstance(config);
		assertEquals("value", client.getMap("shared").get("key"));
	}
}
