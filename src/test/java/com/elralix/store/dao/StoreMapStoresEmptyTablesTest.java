/*
 * Builds the four map stores over a newly created, empty schema and expects null, not an empty
 * set, from each loadAllKeys; the tables are dropped after every test.
 */
package com.elralix.store.dao;

import static org.junit.Assert.assertNull;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Test;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

/**
 * With an empty catalogue every map store has no keys to preload.
 */
public class StoreMapStoresEmptyTablesTest
{
	/**
	 * JUnit makes a new instance per test, so each test gets its own data source.
	 */
	private DataSource dataSource = StoreTestDatabase.dataSource();

	@After
	public void dropTables()
	{
		StoreTestDatabase.dropTables(dataSource);
	}

	@Test
	public void loadAllKeysIsNullOnEmptyTables()
	{
		StoreTestDatabase.createTables(dataSource);
		StoreServiceDaoSqlMap dao = new StoreServiceDaoSqlMap();
		dao.setDataSource(dataSource);
		DataSourceTransactionManager transactionManager = new DataSourceTransactionManager(dataSource);
		ItemMapStore items = new ItemMapStore();
		items.setDao(dao);
		items.setTransactionManager(transactionManager);
		EntitlementMapStore entitlements = new EntitlementMapStore();
		entitlements.setDao(dao);
		entitlements.setTransactionManager(transactionManager);
		// Only the DAO is set on the two link stores here; their loadAllKeys is expected to work
		// without a transaction manager.
		EntitlementToItemMapStore entitlementItems = new EntitlementToItemMapStore();
		entitlementItems.setDao(dao);
		ItemToEntitlementMapStore itemEntitlements = new ItemToEntitlementMapStore();
		itemEntitlements.setDao(dao);

		assertNull(items.loadAllKeys());
		assertNull(entitlements.loadAllKeys());
		assertNull(entitlementItems.loadAllKeys());
		assertNull(itemEntitlements.loadAllKeys());
	}
}
