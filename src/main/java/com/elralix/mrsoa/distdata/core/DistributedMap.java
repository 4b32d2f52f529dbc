/*
 * Wraps a Hazelcast IMap behind java.util.Map and, while the stats property is on, times get, put
 * and predicate-driven values calls per map name and key, then logs a periodic report of the
 * slowest keys next to the largest and most-read entries this node owns. Timings flow through
 * updateStats into static nested maps keyed by operation, map name and key, with one read/write
 * lock per operation and map name, and StatsTimerTask reads and clears them on a daemon timer.
 * Server properties, read at class load and again through a change listener, switch timing on and
 * off, set the period and add map config lines. Each constructor runs initStats before any timed
 * call, so the nested entries and locks already exist when updateStats looks them up.
 */
package com.elralix.mrsoa.distdata.core;

import com.hazelcast.config.MapConfig;
import com.hazelcast.config.MaxSizeConfig;
import com.hazelcast.core.DistributedObject;
import com.hazelcast.core.EntryListener;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.IMap;
import com.hazelcast.map.MapService;
import com.hazelcast.map.PartitionContainer;
import com.hazelcast.map.RecordStore;
import com.hazelcast.map.record.Record;
import com.hazelcast.monitor.LocalMapStats;
import com.hazelcast.nio.Address;
import com.hazelcast.nio.serialization.Data;
import com.hazelcast.partition.InternalPartition;
import com.hazelcast.query.SqlPredicate;
import com.hazelcast.spi.AbstractDistributedObject;
import com.hazelcast.spi.RemoteService;
import com.elralix.launcher.serverprops.ServerPropertyHolder;
import com.elralix.mrsoa.distdata.hazelcast.MrSoaHazelCast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.math3.stat.descriptive.SummaryStatistics;
import org.apache.commons.math3.stat.descriptive.SynchronizedSummaryStatistics;

/**
 * Untimed calls delegate straight to the wrapped IMap; only get, put(key, val) and
 * values(predicate) feed the statistics.
 */
public class DistributedMap<KT, VT> extends DistributedData implements Map<KT, VT> {
    private static final Log log = LogFactory.getLog(DistributedMap.class);

    /**
     * The property to enable logging/stats gathering on top map entries
     */
    private static final String HAZELCAST_LOG_STATS = "hazelcast.log.stats";

    /**
     * The property to set the stats logging period in milliseconds
     */
    private static final String HAZELCAST_LOG_PERIOD_MS = "hazelcast.log.stats.period.ms";

    /**
     * The property to enable/disable logging of map configs
     */
    private static final String HAZELCAST_LOG_CONFIGS = "hazelcast.log.stats.log.configs";

    /**
     * Read by updateStats on every timed call; when false, timing results are dropped without
     * touching the nested maps or locks.
     */
    private static boolean doLogStats = false;
    /**
     * When true, every report adds one line per configured map and is always logged, even if all
     * timing, size and hit values are zero.
     */
    private static boolean doLogConfig = false;

    /**
     * Used as both the first delay and the repeat interval when the stats task is scheduled.
     */
    private static long logStatsPeriodMs = 60000L;
    /**
     * Keyed as op -> map name -> map key -> statistics; the outer map holds only "get", "put" and
     * "values", the middle maps are concurrent, and the innermost HashMap is only changed under
     * that map name's write lock.
     */
    private static Map<String, Map<String, Map<?, SummaryStatistics>>> statsByMapKeyByMapNameByOp = new HashMap<String, Map<String, Map<?, SummaryStatistics>>>();
    /**
     * Mirrors the first two levels of the stats structure: one lock per op and map name,
     * read-locked to record or report a value and write-locked only to insert a new key.
     */
    private static Map<String, Map<String, ReentrantReadWriteLock>> statsLocksByMapNameByOp = new HashMap<String, Map<String, ReentrantReadWriteLock>>();
    /**
     * A daemon timer thread, so a pending report never keeps the JVM from exiting.
     */
    private static Timer statsTimer = new Timer("DistributedMapStatsTimer", true);
    /**
     * Replaced with a fresh instance on each cancel, because a cancelled TimerTask cannot be
     * scheduled again.
     */
    private static TimerTask statsTimerTask = new StatsTimerTask();

    static {
        // Config logging is read first; it only sets a flag and does not depend on the other two
        // properties.
        handleStatsPropertyChange(HAZELCAST_LOG_CONFIGS, ServerPropertyHolder.getProperty(HAZELCAST_LOG_CONFIGS, "false"));

        // the period is handled before the stats flag so the timer gets scheduled with it
        handleStatsPropertyChange(HAZELCAST_LOG_PERIOD_MS, ServerPropertyHolder.getProperty(HAZELCAST_LOG_PERIOD_MS, "60000"));
        handleStatsPropertyChange(HAZELCAST_LOG_STATS, ServerPropertyHolder.getProperty(HAZELCAST_LOG_STATS, "false"));

        // The pattern matches all three stats keys, so one listener routes each change in the
        // batch, in list order, to the same handler used at startup.
        ServerPropertyHolder.addPropertyChangeListener("hazelcast\\.log\\.stats.*", new ServerPropertyHolder.ChangeListener() {
            @Override
            public void propertiesChanged(List<ServerPropertyHolder.Change> propertyChanges) {
                for (ServerPropertyHolder.Change change : propertyChanges) {
                    handleStatsPropertyChange(change.key, change.newValue);
                }
            }
        });
    }

    /**
     * One run builds a single message in four parts (slowest keys per operation, largest owned
     * entries, most-hit owned entries, per-map totals), plus configs when enabled, and logs it
     * only if a non-zero value or a config line was added.
     */
    static class StatsTimerTask extends TimerTask {
        private StatsTimerTask() {
        }

        @Override
        public void run() {
            try {
                // Set only when a non-zero row or a config line is appended, so a report with only
                // zero values or per-map totals is not logged.
                boolean doLog = false;

                StringBuffer msg = new StringBuffer();
                msg.append("\n===================== HAZELCAST MAP STATISTICS =====================\n");
                for (Map.Entry<String, Map<String, Map<?, SummaryStatistics>>> statsByMapKeyByMapNameByOpEntry : statsByMapKeyByMapNameByOp.entrySet()) {
                    String op = statsByMapKeyByMapNameByOpEntry.getKey();
                    Map<String, Map<?, SummaryStatistics>> statsByMapKeyByMapName = statsByMapKeyByMapNameByOpEntry.getValue();
                    Map<String, ReentrantReadWriteLock> statsLocksByMapName = statsLocksByMapNameByOp.get(op);

                    List<String> opGlobalStats = new ArrayList<String>();
                    for (Map.Entry<String, Map<?, SummaryStatistics>> statsByMapKeyByMapNameEntry : statsByMapKeyByMapName.entrySet()) {
                        String mapName = statsByMapKeyByMapNameEntry.getKey();
                        Map<?, SummaryStatistics> statsByMapKey = statsByMapKeyByMapNameEntry.getValue();
                        // The lock is taken from the parallel lock map for the same op and map
                        // name; initStats inserts it before the stats entry so this lookup finds
                        // it.
                        ReentrantReadWriteLock mapLock = statsLocksByMapName.get(mapName);
                        ReentrantReadWriteLock.ReadLock readLock = mapLock.readLock();
                        readLock.lock();
                        try {
                            for (Map.Entry<?, SummaryStatistics> statsByMapKeyEntry : statsByMapKey.entrySet()) {
                                String mapKey = statsByMapKeyEntry.getKey().toString();
                                SummaryStatistics stats = statsByMapKeyEntry.getValue();
                                opGlobalStats.add(String.format("map=%s,key='%s',avg=%dms,n=%d", mapName, mapKey, (long) stats.getMean(), stats.getN()));
                                // Clearing after reading makes each report cover only the calls
                                // made since the previous run; SynchronizedSummaryStatistics
                                // handles clear racing an addValue from another reader.
                                stats.clear();
                            }
                        } finally {
                            readLock.unlock();
                        }
                    }

                    Collections.sort(opGlobalStats, new Comparator<String>() {
                        @Override
                        public int compare(String s0, String s1) {
                            // Reversing the operands sorts in descending order, so the highest
                            // average comes first; the difference is mapped to -1, 0 or 1 rather
                            // than cast to int.
                            long diff = getValue(s1) - getValue(s0);
                            return diff < 0 ? -1 : diff > 0 ? 1 : 0;
                        }

                        private long getValue(String s) {
                            // For "map=orders,key='k1',avg=12ms,n=3" the split yields "",
                            // "orders", "k1", "12", "3", so index 3 is the average; a key whose
                            // text contains one of these separators changes the part count and
                            // this throws, which the outer catch logs instead of the report.
                            String[] sParts = s.split("map=|,key='|',avg=|ms,n=");
                            if (sParts.length != 5) {
                                throw new IllegalArgumentException("Invalid stats string: " + s);
                            }
                            try {
                                return Long.parseLong(sParts[3]);
                            } catch (NumberFormatException e) {
                                throw new IllegalArgumentException("Invalid stats string: " + s);
                            }
                        }
                    });

                    if (!opGlobalStats.isEmpty()) {
                        msg.append("  TOP LOCAL TIMES FOR MAP METHOD '" + op + "': ");
                        // Looks at the first ten rows after sorting and skips any whose average
                        // truncated to 0 ms, so fewer than ten may appear.
                        for (int i = 0; i < Math.min(opGlobalStats.size(), 10); i++) {
                            // The leading comma and trailing "ms," make this match only an average
                            // of exactly zero, not, for example, avg=10ms.
                            if (opGlobalStats.get(i).indexOf(",avg=0ms,") == -1) {
                                msg.append(opGlobalStats.get(i) + "\t");
                                doLog = true;
                            }
                        }
                        msg.append("\n");
                    }
                }

                List<String> localMapEntryCosts = new ArrayList<String>();
                List<String> localMapEntryHits = new ArrayList<String>();
                // Walks every Hazelcast instance known to MrSoaHazelCast and reads entry sizes and
                // hit counts from the map service's partition record stores.
                for (HazelcastInstance instance : MrSoaHazelCast.getInstances()) {
                    for (DistributedObject distributedObject : instance.getDistributedObjects()) {
                        if (distributedObject instanceof IMap && distributedObject instanceof AbstractDistributedObject) {
                            AbstractDistributedObject ado = (AbstractDistributedObject) distributedObject;
                            RemoteService remoteService = ado.getService();
                            if (remoteService instanceof MapService) {
                                MapService mapService = (MapService) remoteService;
                                Address myAddress = mapService.getNodeEngine().getThisAddress();
                                for (int pi = 0; pi < mapService.getNodeEngine().getPartitionService().getPartitionCount(); pi++) {
                                    InternalPartition partition = mapService.getNodeEngine().getPartitionService().getPartition(pi);
                                    // Only partitions whose owner is this node are read, so
                                    // backups are not counted and the sizes and hits are local to
                                    // this member.
                                    if (partition.getOwner() != null && partition.getOwner().equals(myAddress)) {
                                        PartitionContainer partitionContainer = mapService.getPartitionContainer(pi);
                                        RecordStore recordStore = partitionContainer.getExistingRecordStore(distributedObject.getName());
                                        // A partition has no record store for a map that never
                                        // held data there.
                                        if (recordStore == null) {
                                            continue;
                                        }
                                        Map<Data, Record> recordMap = recordStore.getReadonlyRecordMap();
                                        for (Map.Entry<Data, Record> recordEntry : recordMap.entrySet()) {
                                            // Record keys are held in serialized form and are
                                            // converted back so the report shows readable keys.
                                            Object mapKey = mapService.getNodeEngine().getSerializationService().toObject(recordEntry.getKey());
                                            Record record = recordEntry.getValue();
                                            localMapEntryCosts.add(String.format("map=%s,key='%s',bytes=%d", distributedObject.getName(), mapKey.toString(), record.getCost()));
                                            localMapEntryHits.add(String.format("map=%s,key='%s',hits=%d", distributedObject.getName(), mapKey.toString(), record.getStatistics().getHits()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                Collections.sort(localMapEntryCosts, new Comparator<String>() {
                    @Override
                    public int compare(String s0, String s1) {
                        long diff = getValue(s1) - getValue(s0);
                        return diff < 0 ? -1 : diff > 0 ? 1 : 0;
                    }

                    private long getValue(String s) {
                        // For "map=m,key='k',bytes=40" the split yields "", "m", "k", "40"; index
                        // 3 is the byte cost and the sort puts the largest entry first.
                        String[] sParts = s.split("map=|,key='|',bytes=");
                        if (sParts.length != 4) {
                            throw new IllegalArgumentException("Invalid costs string: " + s);
                        }
                        try {
                            return Long.parseLong(sParts[3]);
                        } catch (NumberFormatException e) {
                            throw new IllegalArgumentException("Invalid costs string: " + s);
                        }
                    }
                });

                if (!localMapEntryCosts.isEmpty()) {
                    msg.append("  TOP LOCAL SIZES FOR MAP ENTRY: ");
                    for (int i = 0; i < Math.min(localMapEntryCosts.size(), 10); i++) {
                        // Skips zero-cost entries among the top ten; positive counts do not start
                        // with 0, so this matches only a value of zero.
                        if (localMapEntryCosts.get(i).indexOf(",bytes=0") == -1) {
                            msg.append(localMapEntryCosts.get(i) + "\t");
                            doLog = true;
                        }
                    }
                    msg.append("\n");
                }

                Collections.sort(localMapEntryHits, new Comparator<String>() {
                    @Override
                    public int compare(String s0, String s1) {
                        long diff = getValue(s1) - getValue(s0);
                        return diff < 0 ? -1 : diff > 0 ? 1 : 0;
                    }

                    private long getValue(String s) {
                        // Same layout as the cost row with "hits=" as the last separator; index 3
                        // is the hit count.
                        String[] sParts = s.split("map=|,key='|',hits=");
                        if (sParts.length != 4) {
                            throw new IllegalArgumentException("Invalid costs string: " + s);
                        }
                        try {
                            return Long.parseLong(sParts[3]);
                        } catch (NumberFormatException e) {
                            throw new IllegalArgumentException("Invalid costs string: " + s);
                        }
                    }
                });

                if (!localMapEntryHits.isEmpty()) {
                    msg.append("  TOP LOCAL ACCESS COUNTS FOR MAP ENTRY: ");
                    for (int i = 0; i < Math.min(localMapEntryHits.size(), 10); i++) {
                        if (localMapEntryHits.get(i).indexOf(",hits=0") == -1) {
                            msg.append(localMapEntryHits.get(i) + "\t");
                            doLog = true;
                        }
                    }
                    msg.append("\n");
                }

                // add in stats for each map
                for (HazelcastInstance instance : MrSoaHazelCast.getInstances()) {
                    for (DistributedObject distributedObject : instance.getDistributedObjects()) {
                        if (distributedObject instanceof IMap) {
                            IMap distributedMap = (IMap)distributedObject;
                            LocalMapStats localMapStats = distributedMap.getLocalMapStats();
                            // globalEntries comes from size(), a cluster-wide count; the other
                            // four values come from this member's LocalMapStats.
                            msg.append(String.format("  STATS FOR MAP '%s': globalEntries=%d, globalAccesses=%d, localSize=%d, localEntries=%d, localAccesses=%d\n", distributedObject.getName(), distributedMap.size(), localMapStats.getGetOperationCount(), localMapStats.getHeapCost(), localMapStats.getOwnedEntryCount(), localMapStats.getHits()));
                        }
                    }
                }

                if (doLogConfig) {
                    for (HazelcastInstance instance : MrSoaHazelCast.getInstances()) {
                        Map<String, MapConfig> mapConfigs = instance.getConfig().getMapConfigs();
                        for (String mapName : mapConfigs.keySet()) {
                            MapConfig mapConfig = mapConfigs.get(mapName);
                            MapConfig.EvictionPolicy evictionPolicy = mapConfig.getEvictionPolicy();
                            MaxSizeConfig.MaxSizePolicy maxSizePolicy = mapConfig.getMaxSizeConfig().getMaxSizePolicy();
                            int maxSize = mapConfig.getMaxSizeConfig().getSize();
                            boolean statsEnabled = mapConfig.isStatisticsEnabled();
                            // Eviction policy, size policy, size limit and statistics flag come
                            // from each instance's configured MapConfig entries, not from live map
                            // state.
                            msg.append(String.format("  CONFIG FOR MAP '%s': evictionPolicy=%s, maxSizePolicy=%s, maxSize=%s, statsEnabled=%b\n", mapName, evictionPolicy.name(), maxSizePolicy.name(), maxSize, statsEnabled));
                            doLog = true;
                        }
                    }
                }

                if (doLog) {
                    log.info(msg);
                }
            } catch (Throwable t) {
                log.error("Error in DistributedMap Stats Logger: " + t.getMessage(), t);
            }
        }
    }

    /**
     * Cancels the scheduled task and prepares a new one, since Timer rejects a task that was
     * cancelled or already scheduled.
     */
    private static void cancelTimerTask() {
        statsTimerTask.cancel();
        statsTimerTask = new StatsTimerTask();
    }

    /**
     * Handles one property per call; statistics are reset whenever the stats flag is handled,
     * whether it turns on or off.
     */
    private static void handleStatsPropertyChange(String property, String newValue) {
        if (HAZELCAST_LOG_STATS.equals(property)) {
            boolean logStats = Boolean.parseBoolean(newValue);
            // The flag is cleared before the task is cancelled so that timed calls stop recording
            // while the report is shut down.
            if (!logStats) {
                doLogStats = false;
                cancelTimerTask();
            }
            // Resets all recorded values while keeping the op and map-name entries, so later
            // updates still find their slots.
            cleanStats();
            if (logStats) {
                // The flag is raised only after the new schedule is in place, using the period
                // already set by the period property.
                statsTimer.schedule(statsTimerTask, logStatsPeriodMs, logStatsPeriodMs);
                doLogStats = true;
            }
        } else if (HAZELCAST_LOG_PERIOD_MS.equals(property)) {
            // A value that is not a whole number makes parseLong throw; during class loading that
            // would fail initialisation of this class.
            logStatsPeriodMs = Long.parseLong(newValue);
            // A running report is rescheduled at once with the new period; when stats are off the
            // period is just stored for the next start.
            if (doLogStats) {
                cancelTimerTask();
                statsTimer.schedule(statsTimerTask, logStatsPeriodMs, logStatsPeriodMs);
            }
        } else if (HAZELCAST_LOG_CONFIGS.equals(property)) {
            doLogConfig = Boolean.parseBoolean(newValue);
        }
    }

    /**
     * Each call builds a new wrapper on the default instance; wrappers with the same name share
     * the same IMap and the same static stats entries.
     */
    public static <KT, VT> DistributedMap<KT, VT> getMap(final String name) {
        return new DistributedMap<KT, VT>(name);
    }

    private IMap<KT, VT> map;

    public DistributedMap(final String name) {
        map = MrSoaHazelCast.getDefaultInstance().getMap(name);
        initStats(name);
    }

    /**
     * Package-private variant that binds to a given Hazelcast instance instead of the default one.
     */
    DistributedMap(HazelcastInstance instance, String name) {
        map = instance.getMap(name);
        initStats(name);
    }

    /**
     * Must run before updateStats for this map name, because updateStats looks up the lock and
     * stats map without null checks; repeat calls for an existing name change nothing.
     */
    void initStats(String name) {
        // Synchronised on the class so that concurrent constructors and cleanStats never create or
        // replace the outer maps at the same time.
        synchronized (DistributedMap.class) {
            for (String op : new String[]{"get", "put", "values"}) {

                Map<String, Map<?, SummaryStatistics>> statsByMapKeyByMapName = statsByMapKeyByMapNameByOp.get(op);
                Map<String, ReentrantReadWriteLock> statsLocksByMapName = statsLocksByMapNameByOp.get(op);
                // The op-level stats map and lock map are always created together, so a non-null
                // stats map implies its lock map exists.
                if (statsByMapKeyByMapName == null) {
                    statsByMapKeyByMapName = new ConcurrentHashMap<String, Map<?, SummaryStatistics>>();
                    statsByMapKeyByMapNameByOp.put(op, statsByMapKeyByMapName);

                    statsLocksByMapName = new ConcurrentHashMap<String, ReentrantReadWriteLock>();
                    statsLocksByMapNameByOp.put(op, statsLocksByMapName);
                }

                Map<?, SummaryStatistics> statsByMapKey = statsByMapKeyByMapName.get(name);
                if (statsByMapKey == null) {
                    statsByMapKey = new HashMap<Object, SummaryStatistics>();
                    // The lock goes in first, so a report that finds the name also finds its lock.
                    statsLocksByMapName.put(name, new ReentrantReadWriteLock());
                    statsByMapKeyByMapName.put(name, statsByMapKey);
                }
            }
        }
    }

    /**
     * Builds a fresh structure with the same ops and map names but empty per-key maps, then swaps
     * it in, dropping every recorded value; the lock maps are left as they are.
     */
    static void cleanStats() {
        synchronized (DistributedMap.class) {
            Map<String, Map<String, Map<?, SummaryStatistics>>> newStatsByMapKeyByMapNameByOp = new HashMap<String, Map<String, Map<?, SummaryStatistics>>>();
            for (Map.Entry<String, Map<String, Map<?, SummaryStatistics>>> oldStatsByMapKeyByMapNameByOpEntry : statsByMapKeyByMapNameByOp.entrySet()) {
                String op = oldStatsByMapKeyByMapNameByOpEntry.getKey();
                Map<String, Map<?, SummaryStatistics>> oldStatsByMapKeyByMapName = oldStatsByMapKeyByMapNameByOpEntry.getValue();

                Map<String, Map<?, SummaryStatistics>> newStatsByMapKeyByMapName = new ConcurrentHashMap<String, Map<?, SummaryStatistics>>();
                newStatsByMapKeyByMapNameByOp.put(op, newStatsByMapKeyByMapName);

                for (String mapName : oldStatsByMapKeyByMapName.keySet()) {
                    Map<Object,SummaryStatistics> newStatsByMapKey = new HashMap<Object, SummaryStatistics>();
                    newStatsByMapKeyByMapName.put(mapName, newStatsByMapKey);
                }
            }
            statsByMapKeyByMapNameByOp = newStatsByMapKeyByMapNameByOp;
        }
    }

    public String addLocalEntryListener(final EntryListener<KT, VT> listener) {
        return map.addLocalEntryListener(listener);
    }

    public String addEntryListener(final EntryListener<KT, VT> listener, final boolean includeValue) {
        return map.addEntryListener(listener, includeValue);
    }

    public void removeEntryListener(final String registrationId) {
        map.removeEntryListener(registrationId);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public boolean containsKey(final Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(final Object value) {
        return map.containsValue(value);
    }

    @Override
    public void destroy() {
        map.destroy();
    }

    @Override
    public Set<Map.Entry<KT, VT>> entrySet() {
        return map.entrySet();
    }

    /**
     * Timed with System.nanoTime; the elapsed time includes any remote call the IMap makes for the
     * key.
     */
    @Override
    public VT get(final Object key) {
        long start = System.nanoTime();
        VT result = map.get(key);
        updateStats("get", key, System.nanoTime() - start);
        return result;
    }

    /**
     * Only called from timed methods; the op must be "get", "put" or "values" and initStats must
     * have run for this map name.
     */
    private void updateStats(String op, Object key, long deltaNanos) {
        if (doLogStats) {
            Map<String, Map<?, SummaryStatistics>> statsByMapKeyByMapName = statsByMapKeyByMapNameByOp.get(op);
            ReentrantReadWriteLock mapLock = statsLocksByMapNameByOp.get(op).get(map.getName());
            ReentrantReadWriteLock.ReadLock readLock = mapLock.readLock();
            readLock.lock();
            try {
                // The unchecked cast is needed because the shared structure stores per-key maps
                // with a wildcard key type.
                Map<Object, SummaryStatistics> statsByMapKey = (Map<Object, SummaryStatistics>) statsByMapKeyByMapName.get(map.getName());
                SummaryStatistics stats = statsByMapKey.get(key);
                if (stats == null) {
                    stats = new SynchronizedSummaryStatistics();
                    // A ReentrantReadWriteLock read lock cannot be upgraded, so it is released
                    // before the write lock is taken; keeping it would deadlock this thread.
                    readLock.unlock();
                    // Nulling the reference tells the finally block not to release a read lock
                    // that is no longer held.
                    readLock = null;
                    mapLock.writeLock().lock();
                    try {
                        // Another thread may have added the key between releasing the read lock
                        // and taking the write lock; putIfAbsent keeps the first statistics object
                        // so no timings are split across two.
                        SummaryStatistics existing = statsByMapKey.putIfAbsent(key, stats);
                        if (existing != null)
                            stats = existing;
                    } finally {
                        mapLock.writeLock().unlock();
                    }
                }
                // The value is recorded outside the write lock; the stored objects are
                // SynchronizedSummaryStatistics, so concurrent adds are serialised. Integer
                // division turns nanoseconds into whole milliseconds, for example 2,500,000 ns
                // becomes 2 and anything under 1 ms becomes 0.
                stats.addValue(deltaNanos / 1000000L);
            } finally {
                if (readLock != null) {
                    readLock.unlock();
                    readLock = null;
                }
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public Set<KT> keySet() {
        return map.keySet();
    }

    /**
     * Locks the key in the IMap's cluster-wide lock; each call must be paired with unlock by the
     * same thread.
     */
    public void lock(final KT key) {
        map.lock(key);
    }

    /**
     * Time-to-live put; unlike the two-argument put it is neither logged nor timed.
     */
    public VT put(final KT key, final VT val, final long ttl, final TimeUnit unit) {
        return map.put(key, val, ttl, unit);
    }

    @Override
    public VT put(final KT key, final VT val) {
        // String.format runs even when debug logging is off, because the message is built before
        // log.debug is called.
        log.debug(String.format("To %s Hz %s -> %s", map.getName(), key, val));
        long start = System.nanoTime();
        VT result = map.put(key, val);
        updateStats("put", key, System.nanoTime() - start);
        return result;
    }

    @Override
    public VT putIfAbsent(final KT key, final VT val) {
        return map.putIfAbsent(key, val);
    }

    public VT putIfAbsent(final KT key, final VT val, final long ttl, final TimeUnit unit) {
        return map.putIfAbsent(key, val, ttl, unit);
    }

    @Override
    public void putAll(final Map<? extends KT, ? extends VT> map) {
        this.map.putAll(map);
    }

    @Override
    public boolean remove(final Object key, final Object ifVal) {
        return map.remove(key, ifVal);
    }

    @Override
    public VT remove(final Object key) {
        return map.remove(key);
    }

    @Override
    public boolean replace(final KT key, final VT oldValue, final VT newValue) {
        return map.replace(key, oldValue, newValue);
    }

    @Override
    public VT replace(final KT key, final VT value) {
        return map.replace(key, value);
    }

    @Override
    public int size() {
        return map.size();
    }

    /**
     * Returns at once with false if another holder already has the key's lock.
     */
    public boolean tryLock(final KT key) {
        return map.tryLock(key);
    }

    /**
     * Waits up to waitMs milliseconds for the key to become free and returns false if the write
     * could not happen in that time.
     */
    public boolean tryPut(KT key, VT val, final long waitMs) {
        return map.tryPut(key, val, waitMs, TimeUnit.MILLISECONDS);
    }

    public void unlock(final KT key) {
        map.unlock(key);
    }

    /**
     * Exposes the wrapped IMap as Object for callers that need Hazelcast operations not wrapped
     * here.
     */
    public Object getUnderlyingMap() {
        return map;
    }

    /**
     * Adds an IMap index on the attribute; ordered indexes support range conditions in SQL
     * predicates.
     */
    public void addIndex(String attribute, boolean ordered) {
        map.addIndex(attribute, ordered);
    }

    @Override
    public Collection<VT> values() {
        return map.values();
    }

    /**
     * The predicate's inner object is cast to SqlPredicate, and its text is used as the stats key,
     * so each distinct query string gets its own timing row under "values".
     */
    public Collection<VT> values(final DistributedSQLPredicate predicate) {
        long start = System.nanoTime();
        Collection<VT> result = map.values((SqlPredicate) predicate.getPredicate());
        updateStats("values", predicate.getPredicate().toString(), System.nanoTime() - start);
        return result;
    }
}
