/*
 * Fills a Hazelcast map from entitlement uuid to the items of that entitlement. load resolves the
 * uuid to the entitlement record and then fetches items by its entitlement id, so each key costs
 * two DAO reads; unlike EntitlementMapStore, no transaction is opened here. Failures are logged
 * and give a null list. The key set comes from the same entitlement uuid listing the entitlement
 * map uses.
 */
package com.elralix.store.dao;

import com.hazelcast.core.MapStore;
import com.elralix.store.domain.Entitlement;
import com.elralix.store.domain.Item;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.transaction.PlatformTransactionManager;

public class EntitlementToItemMapStore implements MapStore<String, List<Item>>
{
	private StoreServiceDaoSqlMap _dao;
	private PlatformTransactionManager _transactionManager;

	private static Logger _logger = Logger.getLogger(EntitlementToItemMapStore.class);
	
	public void setDao(StoreServiceDaoSqlMap dao) { _dao = dao; }
	public void setTransactionManager(PlatformTransactionManager transactionManager) { _transactionManager = transactionManager; }	
	
	public List<Item> load(String entitlementUuid) {
		_logger.info(String.format("loading items for entitltement %s", entitlementUuid));
        
        List<Item> results=null;
        try {
        	// The uuid key is not the value items are looked up by, so the entitlement is fetched
        	// first to obtain its entitlement id.
        	Entitlement entitlement =  _dao.getEntitlement(entitlementUuid);
            results = _dao.getItemsForEntitlement(entitlement.getEntitlementId());

        }
        
        catch(Throwable t) {
        	_logger.error(String.format("error loading items for entitlement %s", entitlementUuid), t);
        }
        
        _logger.info(String.format("items for entitltement %s loaded", entitlementUuid));
        return results;
		
	}

	public Map<String, List<Item>> loadAll(Collection<String> entitlementUuids) {
		// The logged count is 0 when the collection is null.
		_logger.info(String.format("loadAll called for %d keys",entitlementUuids!=null?entitlementUuids.size():0));
		Map<String, List<Item>> results = new HashMap<String, List<Item>>();
		for (String entitlementUuid : entitlementUuids) {
			results.put(entitlementUuid, load(entitlementUuid));
		}
		return results;

		
	}

	public Set<String> loadAllKeys() {
		
	        
	        Set<String> result = null;
			List<String> ids;
			try {
				ids = _dao.getEntitlementUuids();
				// No ids, or an empty list, gives null rather than an empty set.
				if (ids != null && ids.size() > 0) {
					result = new HashSet<String>(ids);
				}
	            
			} catch (Throwable t) {
	        	_logger.error("error loading all keys", t);
	        }
	        return result;

		
	}

	public void store(String key, List<Item> value) {
	}

	public void storeAll(Map<String, List<Item>> map) {
	}

	public void delete(String key) {
	}

	public void deleteAll(Collection<String> keys) {
	}

}
