/*
 * Each query goes through one JdbcTemplate built from the injected DataSource and maps rows with
 * two shared RowMappers. Single-row lookups pass their result through first, and list lookups pass
 * theirs through rowsOrNull.
 */
package com.elralix.store.dao;

import com.elralix.store.domain.Entitlement;
import com.elralix.store.domain.Item;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Reads the store catalogue (items, entitlements and the links between them) from the store
 * database with Spring JDBC; the map stores fill their Hazelcast maps through it. A lookup that
 * finds no rows answers null.
 */
public class StoreServiceDaoSqlMap
{
	/**
	 * Reads columns by label, so every item query must select item_id and uuid; the join queries
	 * below keep those names despite their i. prefix.
	 */
	private static final RowMapper<Item> ITEM_ROW = (rs, rowNum) -> {
		Item item = new Item();
		item.setItemId(rs.getInt("item_id"));
		item.setUuid(rs.getString("uuid"));
		return item;
	};

	/**
	 * Reads entitlement_id and uuid by label, so any query using this mapper must select both
	 * under those names.
	 */
	private static final RowMapper<Entitlement> ENTITLEMENT_ROW = (rs, rowNum) -> {
		Entitlement entitlement = new Entitlement();
		entitlement.setEntitlementId(rs.getInt("entitlement_id"));
		entitlement.setUuid(rs.getString("uuid"));
		return entitlement;
	};

	private JdbcTemplate _jdbcTemplate;

	/**
	 * Must run before any query. Until then _jdbcTemplate is null and every lookup fails with a
	 * NullPointerException.
	 */
	public void setDataSource(DataSource dataSource) { _jdbcTemplate = new JdbcTemplate(dataSource); }

	public Item getItemByUuid(String itemUuid) {
		return first(_jdbcTemplate.query("SELECT item_id, uuid FROM item WHERE uuid = ?", ITEM_ROW, itemUuid));
	}

	public List<String> getItemUuids() {
		// Ordered by item_id, the same order getItemIds uses.
		return rowsOrNull(_jdbcTemplate.queryForList("SELECT uuid FROM item ORDER BY item_id", String.class));
	}

	public List<Integer> getItemIds() {
		return rowsOrNull(_jdbcTemplate.queryForList("SELECT item_id FROM item ORDER BY item_id", Integer.class));
	}

	public Entitlement getEntitlement(String entitlementUuid) {
		return first(_jdbcTemplate.query("SELECT entitlement_id, uuid FROM entitlement WHERE uuid = ?", ENTITLEMENT_ROW, entitlementUuid));
	}

	public List<String> getEntitlementUuids() {
		return rowsOrNull(_jdbcTemplate.queryForList("SELECT uuid FROM entitlement ORDER BY entitlement_id", String.class));
	}

	public List<Item> getItemsForEntitlement(int entitlementId) {
		return rowsOrNull(_jdbcTemplate.query(
				"SELECT i.item_id, i.uuid FROM item i JOIN item_entitlement ie ON ie.item_id = i.item_id WHERE ie.entitlement_id = ? ORDER BY i.item_id",
				ITEM_ROW, entitlementId));
	}

	public List<Entitlement> getEntitlementsForItem(int itemId) {
		return rowsOrNull(_jdbcTemplate.query(
				"SELECT e.entitlement_id, e.uuid FROM entitlement e JOIN item_entitlement ie ON ie.entitlement_id = e.entitlement_id WHERE ie.item_id = ? ORDER BY e.entitlement_id",
				ENTITLEMENT_ROW, itemId));
	}

	private static <T> T first(List<T> rows) {
		// With several matching rows only the first is kept. Since the single-row queries have no
		// ORDER BY, which row comes first is up to the database.
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static <T> List<T> rowsOrNull(List<T> rows) {
		// An empty result becomes null. For example, getItemsForEntitlement for an entitlement
		// with no linked items returns null, so callers must check before iterating.
		return rows.isEmpty() ? null : rows;
	}
}
