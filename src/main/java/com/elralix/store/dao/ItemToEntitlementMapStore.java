/*
 * Backs a Hazelcast map from integer item id to the list of entitlements the DAO returns for that
 * item. It is the reverse direction of EntitlementToItemMapStore, whose keys are entitlement
 * uuids. Each load is a single DAO call and opens no transaction. Exceptions are logged and give
 * null. The key set is every item id the DAO lists, and loadAll calls load once per id.
 */
package com.elralix.store.dao;

import com.hazelcast.core.MapStore;
import com.elralix.store.domain.Entitlement;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.transaction.PlatformTransactionManager;

public class ItemToEntitlementMapStore implements MapStore<Integer, List<Entitlement>> 
{
	private StoreServiceDaoSqlMap _dao;
	private PlatformTransactionManager _transactionManager;

	private static Logger _logger = Logger.getLogger(ItemToEntitlementMapStore.class);
	
	public void setDao(StoreServiceDaoSqlMap dao) { _dao = dao; }
	public void setTransactionManager(PlatformTransactionManager transactionManager) { _transactionManager = transactionManager; }	
	
	public List<Entitlement> load(Integer key) {
		// %d accepts the Integer key, and a null key is printed as "null" rather than failing the
		// format.
		_logger.info(String.format("loading entitlements for item %d", key));
        List<Entitlement> result = null;
        try {
        	result = _dao.getEntitlementsForItem(key);
        }
        catch(Throwable t) {
        	_logger.error(String.format("error loading entitlements for item %d", key), t);
        }
        
        _logger.info(String.format("entitlements for item %d loaded", key));
        return result;
	}

	public Map<Integer, List<Entitlement>> loadAll(Collection<Integer> keys) {
		_logger.info(String.format("loadAll called for %d keys",keys!=null?keys.size():0));
        Map<Integer, List<Entitlement>> results = new HashMap<Integer, List<Entitlement>>();
        // Ids are loaded independently, so an id whose lookup fails is mapped to null while the
        // rest still load.
        for (Integer itemId : keys) {
        	List<Entitlement> entitlements = load(itemId);
        	results.put(itemId, entitlements);
        }
        return results;
	}

	public Set<Integer> loadAllKeys() {
		Set<Integer> result = null;
        try {
            List<Integer> ids = _dao.getItemIds();
            // A null or empty id list gives null. Duplicate ids collapse, so the logged count can
            // exceed the size of the returned set.
            if (ids != null && ids.size() > 0) {
            	result = new HashSet<Integer>(ids);
            	_logger.info(String.format("will load the entitlements for %d items", ids.size()));
            }
            } catch (Throwable t) {
            	_logger.error("error loading all keys", t);
            }
        return result;
	}

	public void store(Integer key, List<Entitlement> value) {
	}

	public void storeAll(Map<Integer, List<Entitlement>> map) {
	}

	public void delete(Integer key) {
	}

	public void deleteAll(Collection<Integer> keys) {
	}

}
