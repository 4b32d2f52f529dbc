/*
 * Backs a Hazelcast map of items keyed by item uuid, reading each one through the DAO's uuid
 * lookup. Single loads and the key listing each run in a nested, non-read-only Spring transaction.
 * Errors are logged, never rethrown, and give null. loadAll loops over load, so n keys open n
 * separate transactions.
 */
package com.elralix.store.dao;

import com.hazelcast.core.MapStore;
import com.elralix.store.domain.Item;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class ItemMapStore implements MapStore<String, Item> 
{
	private StoreServiceDaoSqlMap _dao;
	private PlatformTransactionManager _transactionManager;
	
	private static Logger _logger = Logger.getLogger(ItemMapStore.class);
	
	public void setDao(StoreServiceDaoSqlMap dao) { _dao = dao; }
	public void setTransactionManager(PlatformTransactionManager transactionManager) { _transactionManager = transactionManager; }
	
	public Item load(String key) {
		_logger.info(String.format("loading Item %s", key));
        DefaultTransactionDefinition txDef = new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_NESTED);
        txDef.setReadOnly(false);
        
        TransactionStatus txStatus =_transactionManager.getTransaction(txDef);
        Item result = null;
        try {
            result = _dao.getItemByUuid(key);
            _logger.info(String.format("loaded Item %s", result.toString()));
            // Any throw before this commit leaves txStatus set, so the finally block rolls back
            // and null is returned. Clearing txStatus after a successful commit stops that
            // rollback.
            _transactionManager.commit(txStatus);
            txStatus = null;
        }
        catch(Throwable t) {
        	_logger.error(String.format("error loading item %s", key),t);
        }
        finally {
            if(txStatus!=null){
                _transactionManager.rollback(txStatus);
            }
		}
        return result;
	}

	public Map<String, Item> loadAll(Collection<String> keys) {
		_logger.info(String.format("loadAll called with %d keys", keys.size()));
		// A key whose load fails still appears in the result, mapped to null, instead of aborting
		// the batch.
		Map<String, Item> results = new HashMap<String, Item>();
		for (String itemUuid : keys) {
			Item item = load(itemUuid);
			results.put(itemUuid,  item);

		}
		return results;

		
	}

	public Set<String> loadAllKeys() {
		_logger.info("loading Item keys");
        DefaultTransactionDefinition txDef = new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_NESTED);
        txDef.setReadOnly(false);
        
        TransactionStatus txStatus =_transactionManager.getTransaction(txDef);
        Set<String> result = null;
        try {	
            List<String> ids = _dao.getItemUuids();
            // Returns null instead of an empty set when no uuids exist. For example, ids [x, y, x]
            // log a count of 3 but yield a two-key set.
            if (ids != null&& ids.size()>0) {
            	_logger.info(String.format("will load %d Items", ids.size()));
            	result = new HashSet<String>(ids);
            }
            _transactionManager.commit(txStatus);
            txStatus=null;
        }
        catch (Throwable t) {
        	_logger.error("error loading all keys", t);
        }
        finally {
            if(txStatus!=null){
                _transactionManager.rollback(txStatus);
            }
		}
        return result;
	}

	public void store(String key, Item value) {
	}

	public void storeAll(Map<String, Item> map) {
	}

	public void delete(String key) {
	}

	public void deleteAll(Collection<String> keys) {
	}

}
