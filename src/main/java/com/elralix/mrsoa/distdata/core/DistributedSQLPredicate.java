package com.elralix.mrsoa.distdata.core;

import com.hazelcast.query.SqlPredicate;

import java.io.Serializable;

/**
 * This is a wrapper so the caller does not need to import
 * the hazelcast SqlPredicate class.
 * 
 */
public class DistributedSQLPredicate implements Serializable {
    
	/**
	 * Fixed so the serialized form stays compatible while this class is unchanged.
	 */
	private static final long serialVersionUID = 9035084884978834795L;
	private SqlPredicate predicate;
    
    public DistributedSQLPredicate(String sql) {
        this.predicate = new SqlPredicate(sql);
    }

    /**
     * Returned as Object so callers need no Hazelcast import. Consumers must cast it back to the
     * Hazelcast predicate type.
     */
    public Object getPredicate() {
        return this.predicate;
    }
}
