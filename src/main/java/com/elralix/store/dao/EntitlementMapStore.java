/*
 * Supplies a Hazelcast map of entitlements keyed by uuid by reading each one through the injected
 * DAO. Each single-key load and the key listing run in their own nested, writable Spring
 * transaction, which is committed on success and rolled back otherwise. loadAll just repeats load
 * per key. Errors are logged and become a null result rather than being thrown, so Hazelcast sees
 * a missing value instead of an exception. Both setters must be called before any load.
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
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class EntitlementMapStore implements MapStore<String, Entitlement> 
{
	private StoreServiceDaoSqlMap _dao;
	private PlatformTransactionManager _transactionManager;

	private static Logger _logger = Logger.getLogger(EntitlementMapStore.class);
	
	public void setDao(StoreServiceDaoSqlMap dao) { _dao = dao; }
	public void setTransactionManager(PlatformTransactionManager transactionManager) { _transactionManager = transactionManager; }	
	
	public Entitlement load(String key) {
		_logger.info(String.format("loading entitlement %s", key));
        DefaultTransactionDefinition txDef = new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_NESTED);
        txDef.setReadOnly(false);
        
        TransactionStatus txStatus =_transactionManager.getTransaction(txDef);
        
        Entitlement result = null;
        try {
        	result =  _dao.getEntitlement(key);
            // After the commit, txStatus is cleared so the finally block rolls back only when
            // commit was not reached. For example, if getEntitlement throws, txStatus is still
            // set, the transaction is rolled back, and null is returned.
            _transactionManager.commit(txStatus);
            txStatus = null;
        }
        

        catch(Throwable t) {
        	_logger.error(String.format("error loading entitlement %s", key), t);
        }
        finally {
            if(txStatus!=null){
                _transactionManager.rollback(txStatus);
            }
		}
        
        _logger.info(String.format("entitlement %s loaded", key));
        return result;
	}

	/**
	 * Each key gets its own transaction through load. A key that fails to load is still put,
	 * mapped to null, so three distinct keys give three entries.
	 */
	public Map<String, Entitlement> loadAll(Collection<String> keys) {
		Map<String, Entitlement> result = new HashMap<String, Entitlement>();
		for (String entitlementUuid : keys) {
			result.put(entitlementUuid, load(entitlementUuid));
		}
		return result;
	}

	public Set<String> loadAllKeys() {
		 DefaultTransactionDefinition txDef = new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_NESTED);
	        txDef.setReadOnly(false);
	        
	        TransactionStatus txStatus =_transactionManager.getTransaction(txDef);
	        
	        Set<String> result = null;
			List<String> ids;
			try {
				ids = _dao.getEntitlementUuids();
				// A null or empty id list leaves the result null, not an empty set. Duplicates
				// collapse, so ids [a, b, a] give a two-key set.
				if (ids != null && ids.size() > 0) {
					result = new HashSet<String>(ids);
				}
	            _transactionManager.commit(txStatus);
	            txStatus = null;
	            
			} catch (Throwable t) {
	        	_logger.error("error loading all keys", t);
	        }
			finally {
	            if(txStatus!=null){
	                _transactionManager.rollback(txStatus);
	            }
			}
	        return result;

		
	}

	public void store(String key, Entitlement value) {
	}

	public void storeAll(Map<String, Entitlement> map) {
	}

	public void delete(String key) {
	}

	public void deleteAll(Collection<String> keys) {
	}

}
