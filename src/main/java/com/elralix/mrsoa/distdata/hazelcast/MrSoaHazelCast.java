/*
 * Builds one or more Hazelcast cluster members from the server properties and hands them out
 * through static accessors. Each cluster's settings are read through key templates filled with its
 * cluster number. The singleton is created lazily by the nested holder class on the first accessor
 * call, and every accessor refuses to run until markConfigDone, so callers can adjust
 * getDefaultConfig or getConfig(name) before any member starts. The constructor calls loadInstance
 * once per cluster: cluster 1 uses defaultConfig and the others use the shared _configs entry for
 * their cluster name. Each started member is stored in _instances by cluster name, and the nested
 * listener logs that cluster's events.
 */
package com.elralix.mrsoa.distdata.hazelcast;

import com.hazelcast.config.AwsConfig;
import com.hazelcast.config.Config;
import com.hazelcast.config.ExecutorConfig;
import com.hazelcast.config.ListenerConfig;
import com.hazelcast.config.MapConfig;
import com.hazelcast.config.MaxSizeConfig;
import com.hazelcast.config.NearCacheConfig;
import com.hazelcast.config.NetworkConfig;
import com.hazelcast.core.DistributedObjectEvent;
import com.hazelcast.core.DistributedObjectListener;
import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.LifecycleEvent;
import com.hazelcast.core.LifecycleListener;
import com.hazelcast.core.MemberAttributeEvent;
import com.hazelcast.core.MembershipEvent;
import com.hazelcast.core.MembershipListener;
import com.hazelcast.core.MigrationEvent;
import com.hazelcast.core.MigrationListener;
import com.elralix.launcher.serverprops.ServerPropertyHolder;
import com.elralix.mrsoa.distdata.core.DistributedSerializationFactory;

import java.util.Collection;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class initiates a single instance (by way of the static class
 * MrSoaHazelCastSingletonHolder) that connects to all the distributed data
 * servers that are listed in the mrsoa server configuration file under the key
 * <strong>mrsoa.distdata.cluster&lt;cluster number&gt;.servers</strong> as a comma seperated list of hosts or
 * IP Addresses.
 * 
 */
public class MrSoaHazelCast
{
    /**
     * Static because the nested static listener class logs through it too.
     */
    private static Log log = LogFactory.getLog(MrSoaHazelCast.class);

    /**
     * This value indicates the number of distributed data clusters that will be
     * created. Each cluster corresponds to a hazelcast instance. If this value
     * is not present, a single HazelCast instance is created. For each of the
     * declared clusters there must be a separate declaration of the parameter
     * "mrsoa.distdata.cluster<cluster number>.name". If this parameter is not
     * present, the cluster number is left out of the property keys, e.g.
     * "mrsoa.distdata.cluster.name".
     **/
    private static final String DISTDATA_NUM_CLUSTERS = "mrsoa.distdata.numClusters";
    /**
     * <strong>mrsoa.distdata.cluster<cluster number>.servers</strong> is a comma-delimited list of
     * hostnames and/or addresses. If "amazonaws" is listed, Amazon Cloud
     * discovery will be used; if "multicast" is listed, UDP discovery will be used.
     */
    private static final String DISTDATA_SERVERS = "mrsoa.distdata.cluster%s.servers";

    /**
     * <strong>mrsoa.distdata.cluster<cluster number>.name</strong>
     * is a uniqueue name to be assigned to the cluster(s) when more than one
     * cluster will be running and Hazelcast instance created for each one
     **/
    private static final String DISTDATA_NAME = "mrsoa.distdata.cluster%s.name";

    /**
     * <strong>mrsoa.distdata.cluster<cluster number>.aws.securityGroup</strong>
     * can be used to only use IPs from the named security group in Amazon
     * Cloud discovery.
     **/
    private static final String DISTDATA_AWS_SECURITY_GROUP = "mrsoa.distdata.cluster%s.aws.securityGroup";

    /**
     * <strong>mrsoa.distdata.cluster<cluster number>.basePort</strong> is the port for the cluster,
     * in the case that it is not default
     **/
    private static final String DISTDATA_BASEPORT = "mrsoa.distdata.cluster%s.basePort";

    /**
     * <strong>mrsoa.distdata.cluster<cluster number>.minimum.cluster.size</strong> provides a means where a cluster initialization delays
     * until a minimum number of members join the cluster.  If this value is absent, hazelcast will not wait for a certain number of members
     * before starting.
     **/
    private static final String DISTDATA_MINSIZE = "mrsoa.distdata.cluster%s.minimum.cluster.size";

    /**
     * <strong>mrsoa.distdata.join_timeout_seconds</strong> Sets the join connection timeout in seconds
     * when Amazon AWS discovery is used. Default is 20;
     **/
    private static final String DISTDATA_JOIN_TIMEOUT = "mrsoa.distdata.join_timeout_seconds";

    /**
     * <strong>mrsoa.distdata.mancenter.url</strong> Used to configure hazelCast's Manager Center. If defined, will automatically enable
     * mgmt center reporting back to the provided URL. Note that the URL provided will be used for all HazelCast instances.
     **/
    private static final String DISTDATA_MANAGER_URL = "mrsoa.distdata.mancenter.url";

    /**
     * <strong>mrsoa.distdata.map.<mapname>.<config opt></strong> Used to configure individual HazelCast maps.
     * Possible configuration options: backup-count, near-cache-max-size, ttl-sec, max-idle-sec,
     * eviction-policy, max-size-policy, max-size, eviction-pct.
     **/
    private static final String DISTDATA_MAP_PREFIX = "mrsoa.distdata.map.";

    /**
     * Set only when the constructor reaches cluster 1; it stays null if the cluster count parses
     * to zero or less, because the loop then never runs.
     */
    private HazelcastInstance defaultInstance;

    /**
     * The first call after markConfigDone loads the holder class, which builds and starts every
     * configured instance on the calling thread before this returns.
     */
    public static HazelcastInstance getDefaultInstance() {
        if (!configDone) throw new UnsupportedOperationException("config has not finished yet");
        return MrSoaHazelCastSingletonHolder.instance.getDefaultHazelcastInstance();
    }

    /**
     * Returns the values view of the ConcurrentHashMap, so callers see the live set of instances
     * rather than a snapshot.
     */
    public static Collection<HazelcastInstance> getInstances() {
        if (!configDone) throw new UnsupportedOperationException("config has not finished yet");
        return MrSoaHazelCastSingletonHolder.instance.instances();
    }

    /**
     * The lookup key is the cluster's name property value, not its cluster number; an unknown name
     * yields null.
     */
    public static HazelcastInstance getInstanceByName(String name) {
        if (!configDone) throw new UnsupportedOperationException("config has not finished yet");
        return MrSoaHazelCastSingletonHolder.instance.getHazelcastInstanceByName(name);
    }

    /**
     * A one-way switch that nothing resets; configDone is volatile, so a flag set on one thread is
     * seen by accessor calls on other threads.
     */
    public static void markConfigDone() {
        configDone = true;
    }

    static class MrSoaHazelCastSingletonHolder
    {
        /**
         * The JVM initialises this holder lazily and only once, even under concurrent access. If
         * the constructor throws, the first access fails with ExceptionInInitializerError and
         * every later access fails with NoClassDefFoundError.
         */
        static MrSoaHazelCast instance = new MrSoaHazelCast();
    }

    // this config is used for the first (default) HazelCast
    // instance; it can be adjusted through getDefaultConfig()
    // before the instances are created
    private static Config defaultConfig = new Config();

    // configs for the further HazelCast instances, keyed by cluster name
    private static volatile boolean configDone = false;
    /**
     * Keyed by cluster name, so two clusters configured with the same name leave only the later
     * instance reachable here, although both were started.
     */
    private ConcurrentHashMap<String, HazelcastInstance> _instances = new ConcurrentHashMap<String, HazelcastInstance>();
    /**
     * Static so that per-cluster configs can be prepared through getConfig before the singleton
     * and its instances exist.
     */
    private static ConcurrentHashMap<String, Config> _configs = new ConcurrentHashMap<String, Config>();

    /**
     * Changes made here only take part in creating the first instance if they happen before the
     * first accessor call triggers construction.
     */
    public static Config getDefaultConfig() {
        return defaultConfig;
    }

    /**
     * Get-or-create under the class lock, so concurrent callers and loadInstance all receive the
     * same Config object for a name. For example, getConfig("orders") called early creates the
     * entry, and the constructor later adds its settings to that same object when a cluster named
     * "orders" loads.
     */
    public static synchronized Config getConfig(String name) {
        Config c = _configs.get(name);
        if (c == null) {
            c = new Config();
            _configs.put(name, c);
        }
        return c;
    }

    public HazelcastInstance getDefaultHazelcastInstance() {
        return defaultInstance;
    }

    public Collection<HazelcastInstance> instances() {
        return _instances.values();
    }

    public HazelcastInstance getHazelcastInstanceByName(String name) {
        return _instances.get(name);
    }

    /**
     * Private constructor; called from the singleton holder only. Creates one
     * HazelCast instance per configured cluster.
     *
     */
    private MrSoaHazelCast() {
        // Every property read during construction comes from this shared holder, and loadInstance
        // fetches it again for each cluster.
        Properties serverProps = ServerPropertyHolder.getProps();

        String numStr = serverProps.getProperty(DISTDATA_NUM_CLUSTERS);
        // Decides whether the cluster number is inserted into the key templates or left out of
        // them.
        boolean passInActualInstanceNum = true;
        if (numStr == null || numStr.trim().length() == 0) {
            passInActualInstanceNum = false;
            numStr = "1";
        }

        // A non-numeric count throws NumberFormatException out of the constructor, and therefore
        // out of holder initialisation.
        int numInstances = Integer.parseInt(numStr);
        for (int i = 1; i <= numInstances; i++) {
            // With numClusters=2, the keys read are mrsoa.distdata.cluster1.* and then cluster2.*.
            // With numClusters absent, one pass uses an empty number, giving keys such as
            // mrsoa.distdata.cluster.servers.
            HazelcastInstance curInstance = loadInstance(passInActualInstanceNum ? String.valueOf(i) : "", (i == 1 ? defaultConfig : null));
            if (i == 1) {
                defaultInstance = curInstance;
            }
        }
    }

    /**
     * Fills in the given config, or the named config from _configs when it is null, then starts
     * one member and registers it under its cluster name. Properties are applied in order:
     * network, serialization, group, discovery, executors, maps, listener and minimum size.
     */
    private HazelcastInstance loadInstance(String instanceNum, Config config) {
        // Saved so it can be put back once the instance has been created, because the context
        // loader is switched for the duration of this method.
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        // Set the context loader to the same value as what this MrSoaHazelcast class loader
        Thread.currentThread().setContextClassLoader(MrSoaHazelCast.class.getClassLoader());
        log.info(String.format("was using %s as classloader, now using %s", old.toString(), MrSoaHazelCast.class.getClassLoader().toString()));

        Properties serverProps = ServerPropertyHolder.getProps();

        // Properties.get reads only direct entries and ignores any defaults table, unlike the
        // getProperty calls used for the other keys.
        String serversString = (String) serverProps.get(String.format(DISTDATA_SERVERS, instanceNum));
        if (serversString == null) {
            serversString = "";
        }

        // Also used as the group name and password, as the _instances key and as the _configs key
        // for clusters after the first.
        String clusterName = serverProps.getProperty(String.format(DISTDATA_NAME, instanceNum));

        if (clusterName == null || clusterName.trim().isEmpty()) {
            throw new IllegalStateException("mrsoa.properties key '" + DISTDATA_NAME + "' required");
        }
        log.info("Using cluster name \"" + clusterName + "\"");

        // Only clusters after the first arrive here with a null config.
        if (config == null) {
            config = getConfig(clusterName);
        }
        // set the logging
        config.setProperty("hazelcast.logging.type", "log4j");

        // don't auto-increment ports for hazel cast -- if something is running on the default port, it needs to be dealt with manually
        NetworkConfig network = config.getNetworkConfig();
        network.setPortAutoIncrement(false);

        String basePort = serverProps.getProperty(String.format(DISTDATA_BASEPORT, instanceNum));
        int port;
        // When basePort is absent, the config's current port is read only so that the server log
        // lines can show it.
        if (basePort != null && basePort.trim().length() > 0) {
            port = Integer.parseInt(basePort);
            network.setPort(port);
        } else {
            port = network.getPort();
        }
        // register the mrsoa hazelcast serialization factory
        config.getSerializationConfig().addPortableFactory(1, DistributedSerializationFactory.getInstance());

        // set security password
        config.getGroupConfig().setName(clusterName);
        // Members only form a cluster with members whose group name and password match, and both
        // are set to the cluster name here.
        config.getGroupConfig().setPassword(clusterName);

        // set the delays for the cluster merge runs
        config.setProperty("hazelcast.merge.first.run.delay.seconds", "21");
        config.setProperty("hazelcast.merge.next.run.delay.seconds", "60");

        String managerUrl = serverProps.getProperty(DISTDATA_MANAGER_URL);
        // Any non-null value enables the management center, including an empty string.
        if (managerUrl != null) {
            config.getManagementCenterConfig().setEnabled(true);
            config.getManagementCenterConfig().setUrl(managerUrl);
        }

        boolean useAws = false;
        boolean useMulticast = false;
        // Splitting on commas with surrounding whitespace turns "hostA , hostB,multicast" into
        // "hostA", "hostB" and "multicast". An empty value gives a single empty string, which the
        // loop skips.
        String[] servers = serversString.split("\\s*,\\s*");
        for (String server : servers) {
            // The first discovery keyword ends the scan, so entries after it are ignored while
            // hosts listed before it have already been added as TCP/IP members.
            if ("amazonaws".equals(server)) {
                log.info(String.format("[%s] Using Amazon AWS for discovery", clusterName));
                useAws = true;
                break;
            } else if ("multicast".equals(server)) {
                log.info(String.format("[%s] Using UDP for discovery", clusterName));
                useMulticast = true;
                break;
            } else {
                if (server.length() > 0) {
                    log.info(String.format("Distributed Data Server: %s:%d", server, port));
                    config.getNetworkConfig().getJoin().getTcpIpConfig().addMember(server);
                }
            }
        }

        // disable all the join methods, we will activate them appropriately
        config.getNetworkConfig().getJoin().getMulticastConfig().setEnabled(false);
        // Both join methods are switched off first so that exactly one of AWS, multicast or TCP/IP
        // is enabled below.
        config.getNetworkConfig().getJoin().getTcpIpConfig().setEnabled(false);

        if (useAws) {
            AwsConfig awsConfig = config.getNetworkConfig().getJoin().getAwsConfig();
            awsConfig.setConnectionTimeoutSeconds(10);
            // The AWS connection timeout is fixed at 10 seconds here; the separately configurable
            // value below goes to the TCP/IP join config.
            awsConfig.setEnabled(true);
            awsConfig.setAccessKey("YOUR_AWS_ACCESS_KEY");
            awsConfig.setSecretKey("YOUR_AWS_SECRET_KEY");
            String awsSecurityGroup = serverProps.getProperty(String.format(DISTDATA_AWS_SECURITY_GROUP, instanceNum));
            if (awsSecurityGroup != null && awsSecurityGroup.trim().length() > 0) {
                // A blank security group is ignored rather than set.
                awsConfig.setSecurityGroupName(awsSecurityGroup);
            }

            // enable ICMP ping
            config.setProperty("hazelcast.icmp.enabled", "true");

            // configurable join connection timeout
            String timeoutStr = serverProps.getProperty(DISTDATA_JOIN_TIMEOUT, "20");
            // Absence is covered by the "20" default passed to getProperty, and an unparsable
            // value keeps this 20 because the exception is swallowed.
            int timeout = 20;
            try {
                timeout = Integer.parseInt(timeoutStr);
            } catch (NumberFormatException nfe) {
                // was invalid, use default
            }
            config.getNetworkConfig().getJoin().getTcpIpConfig().setConnectionTimeoutSeconds(timeout);
        } else {
            if (useMulticast) {
                config.getNetworkConfig().getJoin().getMulticastConfig().setEnabled(true);
            } else {
                // TCP/IP is the fallback even when no member addresses were listed.
                config.getNetworkConfig().getJoin().getTcpIpConfig().setEnabled(true);
            }
        }

        // Only hosts with more than 8 processors get these pool caps: 20 threads with a
        // 400000-entry queue for the scheduled executor, and 8 threads for the system executor.
        if (Runtime.getRuntime().availableProcessors() > 8) {
            log.info("capping the HazelCast executor services");
            ExecutorConfig execConfig = config.getExecutorConfig("hz:scheduled");
            execConfig.setPoolSize(20);
            execConfig.setQueueCapacity(400000);
            execConfig = config.getExecutorConfig("hz:system");
            execConfig.setPoolSize(8);
        }
        
        // Settings for maps that have no config of their own: least-frequently-used eviction once
        // used heap for the map reaches 100, a size Hazelcast reads as megabytes under
        // USED_HEAP_SIZE.
        MapConfig defaultMapConfig = config.getMapConfig("default");
        defaultMapConfig.setEvictionPolicy(MapConfig.EvictionPolicy.LFU);
        defaultMapConfig.getMaxSizeConfig().setMaxSizePolicy(MaxSizeConfig.MaxSizePolicy.USED_HEAP_SIZE);
        defaultMapConfig.getMaxSizeConfig().setSize(100);

        // iterate through all properties and pick up the per-map settings
        for (Object propKey : serverProps.keySet()) {
            // The cast assumes every property key is a String; any other key type throws
            // ClassCastException.
            String key = (String) propKey;
            if (key.startsWith(DISTDATA_MAP_PREFIX)) {
                String mapConfigNameString = key.substring(DISTDATA_MAP_PREFIX.length());
                String[] mapConfigNameArray = mapConfigNameString.split("\\.");
                // Exactly one dot is required after the prefix.
                // mrsoa.distdata.map.sessions.ttl-sec=300 splits into "sessions" and "ttl-sec" and
                // sets a 300-second time to live, while a map name that contains a dot yields
                // three parts and the key is skipped.
                if (mapConfigNameArray.length != 2) {
                    log.error("Invalid distdata map configuration parameter: " + key);
                    continue;
                }
                String mapName = mapConfigNameArray[0];
                String mapParm = mapConfigNameArray[1];
                // Returns the named map config, adding one when none exists yet, so options for
                // the same map across several keys build up on one object.
                MapConfig mapConfig = config.getMapConfig(mapName);
                String parmValue = serverProps.getProperty(key);

                if ("backup-count".equals(mapParm)) {
                    // Numeric options use Integer.parseInt, so a bad value throws out of
                    // loadInstance and aborts creation of the whole singleton.
                    mapConfig.setBackupCount(Integer.parseInt(parmValue));
                } else if ("near-cache-max-size".equals(mapParm)) {
                    // Each near-cache-max-size key installs a fresh NearCacheConfig, replacing any
                    // earlier one, with only its max size set.
                    NearCacheConfig ncc = new NearCacheConfig();
                    ncc.setMaxSize(Integer.parseInt(parmValue));
                    mapConfig.setNearCacheConfig(ncc);
                } else if ("ttl-sec".equals(mapParm)) {
                    mapConfig.setTimeToLiveSeconds(Integer.parseInt(parmValue));
                } else if ("max-idle-sec".equals(mapParm)) {
                    mapConfig.setMaxIdleSeconds(Integer.parseInt(parmValue));
                } else if ("eviction-policy".equals(mapParm)) {
                    // valueOf needs the exact enum constant name, such as LFU; any other text
                    // throws IllegalArgumentException.
                    MapConfig.EvictionPolicy policy = MapConfig.EvictionPolicy.valueOf(parmValue);
                    mapConfig.setEvictionPolicy(policy);
                } else if ("max-size-policy".equals(mapParm)) {
                    MaxSizeConfig.MaxSizePolicy policy = MaxSizeConfig.MaxSizePolicy.valueOf(parmValue);
                    mapConfig.getMaxSizeConfig().setMaxSizePolicy(policy);
                } else if ("max-size".equals(mapParm)) {
                    mapConfig.getMaxSizeConfig().setSize(Integer.parseInt(parmValue));
                } else if ("eviction-pct".equals(mapParm)) {
                    mapConfig.setEvictionPercentage(Integer.parseInt(parmValue));
                } else {
                    // An unknown option name is logged and skipped, and loading carries on.
                    log.error("Invalid distdata map configuration parameter: " + key);
                }
            }
        }

        // add listener that logs cluster events
        config.addListenerConfig(new ListenerConfig(new HzInstanceListener(clusterName)));

        // add minimum cluster size, if it exists
        String minSize = serverProps.getProperty(String.format(DISTDATA_MINSIZE, instanceNum));
        // An empty value is not null, so it reaches parseInt and ends in the warning branch.
        if (minSize != null) {
            try {
                // The parse only validates the value; the original string is what gets stored as
                // the property.
                Integer.parseInt(minSize); // make sure this is parsable
                log.warn("*** CLUSTER " + clusterName + " MINIMUM SIZE SET TO " + minSize + " ***");
                config.setProperty("hazelcast.initial.min.cluster.size", minSize);
            } catch (NumberFormatException nfe) {
                log.warn(String.format("property %s with value %s for cluster %s is not valid", String.format(DISTDATA_MINSIZE, instanceNum), minSize, clusterName));
            }
        }

        // Starts the member with the fully built config; this call returns only after the member
        // has started.
        HazelcastInstance instance = Hazelcast.newHazelcastInstance(config);
        // The instance is registered only after it starts, so if startup throws, this map gets no
        // entry.
        _instances.put(clusterName, instance);

        // restore the previous context classloader
        Thread.currentThread().setContextClassLoader(old);

        // The constructor keeps this return value only for cluster 1, as the default instance;
        // every cluster is still reachable through _instances.
        return instance;
    }

    /**
     * A single object implements all four listener interfaces and is registered once through
     * ListenerConfig. It receives lifecycle, membership, migration and distributed-object events,
     * and tags each log line with its cluster name.
     */
    private static class HzInstanceListener implements LifecycleListener, MembershipListener, MigrationListener, DistributedObjectListener {
        private String _clusterName;

        public HzInstanceListener(String clusterName) {
            _clusterName = clusterName;
        }

        public void stateChanged(LifecycleEvent event) {
            // Logs each lifecycle state by its enum name as the instance moves through them.
            log.info(String.format("[%s] Received %s signal", _clusterName, event.getState().name()));
        }

        public void memberAdded(MembershipEvent membershipEvent) {
            // Logs the joining member's socket address together with the cluster's own
            // description.
            log.info(String.format("[%s] member %s added to cluster %s", _clusterName, membershipEvent.getMember().getSocketAddress().toString(), membershipEvent.getCluster().toString()));
        }

        public void memberRemoved(MembershipEvent membershipEvent) {
            // Mirrors memberAdded for members that leave.
            log.info(String.format("[%s] member %s removed from cluster %s", _clusterName, membershipEvent.getMember().getSocketAddress().toString(), membershipEvent.getCluster().toString()));
        }

        /**
         * Logs the operation type name, the attribute key and the value; String.valueOf turns a
         * null value into the text "null" instead of failing.
         */
        public void memberAttributeChanged(MemberAttributeEvent memberAttributeEvent) {
            // the value is null when an attribute is removed
            log.info(String.format("[%s] member %s %s attribute %s with value %s", _clusterName, memberAttributeEvent.getMember().getSocketAddress().toString(), memberAttributeEvent
                    .getOperationType().name(), memberAttributeEvent.getKey(), String.valueOf(memberAttributeEvent.getValue())));
        }

        public void migrationStarted(MigrationEvent migrationEvent) {
            // Owners can be null, which is logged as NONE. Any Throwable thrown while building the
            // message is caught and logged, so a failed log line never propagates back into the
            // code that fired the event.
            try {
                log.info(String.format("[%s] migration start from %s to %s", _clusterName, migrationEvent.getOldOwner() != null ? migrationEvent.getOldOwner().getSocketAddress().toString()
                        : "NONE", migrationEvent.getNewOwner() != null ? migrationEvent.getNewOwner().getSocketAddress().toString() : "NONE"));
            } catch (Throwable t) {
                log.info("error in logging statement", t);
            }
        }

        public void migrationCompleted(MigrationEvent migrationEvent) {
            // Same null handling and catch-all as migrationStarted, for completed migrations.
            try {
                log.info(String.format("[%s] migration complete from %s to %s", _clusterName, migrationEvent.getOldOwner() != null ? migrationEvent.getOldOwner().getSocketAddress().toString()
                        : "NONE", migrationEvent.getNewOwner() != null ? migrationEvent.getNewOwner().getSocketAddress().toString() : "NONE"));
            } catch (Throwable t) {
                log.info("error in logging statement", t);
            }
        }

        public void migrationFailed(MigrationEvent migrationEvent) {
            // Same null handling and catch-all as migrationStarted, for failed migrations.
            try {
                log.info(String.format("[%s] migration failed from %s to %s", _clusterName, migrationEvent.getOldOwner() != null ? migrationEvent.getOldOwner().getSocketAddress().toString()
                        : "NONE", migrationEvent.getNewOwner() != null ? migrationEvent.getNewOwner().getSocketAddress().toString() : "NONE"));
            } catch (Throwable t) {
                log.info("error in logging statement", t);
            }
        }

		@Override
		public void distributedObjectCreated(DistributedObjectEvent event) {
            // The event's own toString text identifies the object in the log line.
            log.info(String.format("[%s] new Distributed object %s created", _clusterName, event.toString()));
		}

		@Override
		public void distributedObjectDestroyed(DistributedObjectEvent event) {
            // Mirrors distributedObjectCreated for destroyed objects.
            log.info(String.format("[%s] Distributed object %s destroyed", _clusterName, event.toString()));
		}
    }
}
