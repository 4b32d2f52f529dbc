/*
 * Builds the catalogue once, wires a shared DAO and transaction manager into four map stores,
 * starts the server on its own cluster name and port, registers one map per store, then lets the
 * member start. Each test compares a store's loadAllKeys with the catalogue and reads the matching
 * map, checking preloaded sizes, values and null for unknown keys; the class stops the activator
 * and drops the tables at the end.
 */
package com.elralix.store.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import clientproxy.hazelcastconfigservice.HazelcastConfigServiceClientProxy;
import clientproxy.hazelcastservice.HazelcastServiceFastClientProxy;

import com.elralix.launcher.TestServer;
import com.elralix.mrsoa.distdata.core.DistributedInstance;
import com.elralix.mrsoa.distdata.core.DistributedMap;
import com.elralix.mrsoa.service.stubs.OsgiActivator;
import com.elralix.store.domain.Entitlement;
import com.elralix.store.domain.Item;
import com.hazelcast.config.MapConfig;
import com.hazelcast.config.MapStoreConfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

/**
 * The four map stores behind Hazelcast maps, set up as a service that owns them does: the maps
 * name their stores in the default Hazelcast config before the member starts, then the service
 * marks its config finished.
 */
public class StoreMapStoresTest
{
	/**
	 * Static because setup and teardown run once for the class; the tests call the same store
	 * objects that the maps load through.
	 */
	private static OsgiActivator activator = new OsgiActivator();
	private static DataSource dataSource = StoreTestDatabase.dataSource();
	private static ItemMapStore itemStore = new ItemMapStore();
	private static EntitlementMapStore entitlementStore = new EntitlementMapStore();
	private static EntitlementToItemMapStore entitlementToItemStore = new EntitlementToItemMapStore();
	private static ItemToEntitlementMapStore itemToEntitlementStore = new ItemToEntitlementMapStore();

	@BeforeClass
	public static void start() throws Exception
	{
		StoreTestDatabase.createTables(dataSource);
		StoreTestDatabase.insertCatalogue(dataSource);
		StoreServiceDaoSqlMap dao = new StoreServiceDaoSqlMap();
		dao.setDataSource(dataSource);
		DataSourceTransactionManager transactionManager = new DataSourceTransactionManager(dataSource);
		itemStore.setDao(dao);
		itemStore.setTransactionManager(transactionManager);
		entitlementStore.setDao(dao);
		entitlementStore.setTransactionManager(transactionManager);
		entitlementToItemStore.setDao(dao);
		entitlementToItemStore.setTransactionManager(transactionManager);
		itemToEntitlementStore.setDao(dao);
		itemToEntitlementStore.setTransactionManager(transactionManager);

		// serviceList makes the config service wait for StoreService until it is marked finished
		// below; the cluster name and base port belong to this class alone.
		TestServer.start(activator, "hazelcast.config.serviceList", "StoreService",
				"mrsoa.distdata.cluster.name", "store-map-stores-test", "mrsoa.distdata.cluster.basePort", "5721");
		addMap("items", itemStore);
		addMap("entitlements", entitlementStore);
		addMap("entitlementItems", entitlementToItemStore);
		addMap("itemEntitlements", itemToEntitlementStore);
		new HazelcastConfigServiceClientProxy().markConfigFinished("StoreService");
		// Blocks until the member is up, so the tests find the default instance ready.
		new HazelcastServiceFastClientProxy().waitForHazelcast();
	}

	private static void addMap(String name, Object store)
	{
		MapConfig mapConfig = new MapConfig(name);
		// The store object itself is the implementation, so map loads go through the instances
		// these tests also call directly.
		mapConfig.setMapStoreConfig(new MapStoreConfig().setEnabled(true).setImplementation(store));
		DistributedInstance.getDefaultConfig().addMapConfig(mapConfig);
	}

	@AfterClass
	public static void stop() throws Exception
	{
		activator.stop(null);
		StoreTestDatabase.dropTables(dataSource);
	}

	private static <K, V> DistributedMap<K, V> map(String name)
	{
		// The key and value types are inferred at each call site and are not checked.
		return DistributedInstance.getDefaultInstance().getMap(name);
	}

	@Test
	public void itemsByUuidArePreloadedFromTheDatabase()
	{
		assertEquals(new HashSet<String>(Arrays.asList("item-1", "item-2")), itemStore.loadAllKeys());
		DistributedMap<String, Item> items = map("items");
		// Two entries before any get means both keys were loaded up front.
		assertEquals(2, items.size());
		assertEquals(2, items.get("item-2").getItemId());
		assertNull(items.get("no-such-item"));
	}

	@Test
	public void entitlementsByUuidArePreloadedFromTheDatabase()
	{
		assertEquals(new HashSet<String>(Arrays.asList("ent-1", "ent-2")), entitlementStore.loadAllKeys());
		DistributedMap<String, Entitlement> entitlements = map("entitlements");
		assertEquals(2, entitlements.size());
		assertEquals(1, entitlements.get("ent-1").getEntitlementId());
		assertNull(entitlements.get("no-such-entitlement"));
	}

	@Test
	public void theItemsOfAnEntitlement()
	{
		assertEquals(new HashSet<String>(Arrays.asList("ent-1", "ent-2")), entitlementToItemStore.loadAllKeys());
		DistributedMap<String, List<Item>> entitlementItems = map("entitlementItems");
		// Items are expected in item order: ent-1 is granted by items 1 and 2, ent-2 by item 2
		// only.
		assertEquals(Arrays.asList("item-1", "item-2"), entitlementItems.get("ent-1").stream().map(Item::getUuid).collect(Collectors.toList()));
		assertEquals(Arrays.asList("item-2"), entitlementItems.get("ent-2").stream().map(Item::getUuid).collect(Collectors.toList()));
		assertNull(entitlementItems.get("no-such-entitlement"));
	}

	@Test
	public void theEntitlementsOfAnItemId()
	{
		// Keys are integer item ids, not uuids; item 2 grants both entitlements and item 1 only
		// ent-1, and id 99 has no row.
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)), itemToEntitlementStore.loadAllKeys());
		DistributedMap<Integer, List<Entitlement>> itemEntitlements = map("itemEntitlements");
		assertEquals(Arrays.asList("ent-1", "ent-2"), itemEntitlements.get(2).stream().map(Entitlement::getUuid).collect(Collectors.toList()));
		assertEquals(Arrays.asList("ent-1"), itemEntitlements.get(1).stream().map(Entitlement::getUuid).collect(Collectors.toList()));
		assertNull(itemEntitlements.get(99));
	}
}
