/*
 * Gives each caller a new data source from system properties, rebuilds the schema from the
 * store-schema.sql classpath script and fills the catalogue both map store tests read;
 * createTables drops first, so tables left by an aborted run cannot block creation.
 */
package com.elralix.store.dao;

import javax.sql.DataSource;

import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * The test store database (the MariaDB server .ci/run starts): connection settings from system
 * properties, tables from the shipped schema, and a small catalogue.
 */
public class StoreTestDatabase
{
	public static DataSource dataSource()
	{
		// Each setting can be overridden by a system property; the fallback values are used
		// otherwise.
		return new DriverManagerDataSource(
				System.getProperty("store.test.jdbc.url", "jdbc:mariadb://127.0.0.1:3306/store_test"),
				System.getProperty("store.test.jdbc.user", "store_test"),
				System.getProperty("store.test.jdbc.password", "store_test"));
	}

	public static void createTables(DataSource dataSource)
	{
		dropTables(dataSource);
		new ResourceDatabasePopulator(new ClassPathResource("store-schema.sql")).execute(dataSource);
	}

	public static void dropTables(DataSource dataSource)
	{
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// The link table goes first, so nothing still refers to item or entitlement when they are
		// dropped.
		jdbc.execute("DROP TABLE IF EXISTS item_entitlement");
		jdbc.execute("DROP TABLE IF EXISTS item");
		jdbc.execute("DROP TABLE IF EXISTS entitlement");
	}

	/** Items 1 "item-1" and 2 "item-2", entitlements 1 "ent-1" and 2 "ent-2"; item 1 grants ent-1, item 2 grants both. */
	public static void insertCatalogue(DataSource dataSource)
	{
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// One multi-row insert per table, with placeholders bound in order: (1, item-1) and (2,
		// item-2).
		jdbc.update("INSERT INTO item (item_id, uuid) VALUES (?, ?), (?, ?)", 1, "item-1", 2, "item-2");
		jdbc.update("INSERT INTO entitlement (entitlement_id, uuid) VALUES (?, ?), (?, ?)", 1, "ent-1", 2, "ent-2");
		jdbc.update("INSERT INTO item_entitlement (item_id, entitlement_id) VALUES (?, ?), (?, ?), (?, ?)", 1, 1, 2, 1, 2, 2);
	}
}
