/*
 * Gives the push service interface a second client implementation that matches
 * PushServiceClientProxy method for method, the only difference being that each call goes through
 * sendFast. makeEndpoint here builds the same namespace, name and version values as the other
 * proxy, so both classes address the same registration through separate endpoint objects. Each
 * method passes its interface method name as a string plus its arguments in declared order. The
 * constructors only decide whether to wait for registration, and the query methods cast the reply
 * to their return types.
 */
package clientproxy.pushservice;

import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;
import com.elralix.push.exception.PayloadInvalidException;
import com.elralix.push.exception.PayloadTooLargeException;
import com.elralix.push.exception.PushNetworkIoException;
import com.elralix.push.service.IPushService;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MrSOA client proxy for PushService that forwards calls with ServiceMessage.sendFast.
 */
public class PushServiceFastClientProxy implements IMrSoaProxy, IPushService {
    /**
     * Initialized once when the class loads, so it exists before either constructor waits on it.
     * getEndpoint returns this very object, so a setter called on it affects all instances of this
     * class, though not PushServiceClientProxy, which holds its own endpoint.
     */
    public static final ServiceEndpoint endpoint = makeEndpoint();

    /**
     * Constructs a proxy instance.  Waits for the service to be up if it isn't already.
     */
    public PushServiceFastClientProxy() {
        ServiceMessage.waitForServiceRegistration(endpoint);
    }

    /**
     * Constructs a proxy instance.  Optionally waits for the service to be up.
     */
    public PushServiceFastClientProxy(boolean wait) {
        // Passing false skips the registration wait entirely. The proxy is then usable before the
        // service is up, and no wait happens later in any method.
        if (wait) {
            ServiceMessage.waitForServiceRegistration(endpoint);
        }
    }

    /**
     * These values must stay equal to those in PushServiceClientProxy if both proxies are meant to
     * reach the same service. A mismatch here would send fast calls to a different registration.
     */
    private static ServiceEndpoint makeEndpoint() {
        ServiceEndpoint ep = new ServiceEndpoint();
        ep.setNamespace("default");
        ep.setServiceName("PushService");
        ep.setVersion("1.0");
        return ep;
    }

    @Override
    public void load() throws FileNotFoundException {
        ServiceMessage.sendFast(endpoint, "load");
    }

    @Override
    public void unload() {
        ServiceMessage.sendFast(endpoint, "unload");
    }

    @Override
    public void pushNotificationToSubscriber(Map<String, Object> msgValues, int subscriberId, Set<String> bundleIds) throws PushNetworkIoException, PayloadTooLargeException, PayloadInvalidException {
        ServiceMessage.sendFast(endpoint, "pushNotificationToSubscriber", msgValues, subscriberId, bundleIds);
    }

    @Override
    public void pushNotificationToSubscribers(Map<String, Object> msgValues, List<Integer> idList, Set<String> bundleIds) throws PushNetworkIoException, PayloadTooLargeException, PayloadInvalidException {
        ServiceMessage.sendFast(endpoint, "pushNotificationToSubscribers", msgValues, idList, bundleIds);
    }

    @Override
    public void pushMessageToSubscribers(String message, List<Integer> subscriberList, Set<String> bundleIds) throws PushNetworkIoException, PayloadTooLargeException, PayloadInvalidException {
        ServiceMessage.sendFast(endpoint, "pushMessageToSubscribers", message, subscriberList, bundleIds);
    }

    @Override
    public void pushPayloadToSubscribers(String payload, List<Integer> subscriberList, Set<String> bundleIds) throws PushNetworkIoException, PayloadTooLargeException {
        ServiceMessage.sendFast(endpoint, "pushPayloadToSubscribers", payload, subscriberList, bundleIds);
    }

    /**
     * This overload shares the method name "pushPayloadToSubscribers" with the three-argument one.
     * The trailing priorityMessage flag, making four arguments, is what distinguishes it in the
     * message.
     */
    @Override
    public void pushPayloadToSubscribers(String payload, List<Integer> subscriberList, Set<String> bundleIds, boolean priorityMessage) throws PushNetworkIoException, PayloadTooLargeException {
        ServiceMessage.sendFast(endpoint, "pushPayloadToSubscribers", payload, subscriberList, bundleIds, priorityMessage);
    }

    @Override
    public void registerTokenForSubscriberAndDeviceType(byte[] deviceToken, int subscriberId, String deviceType, String deviceUuid, String appBundleId) {
        ServiceMessage.sendFast(endpoint, "registerTokenForSubscriberAndDeviceType", deviceToken, subscriberId, deviceType, deviceUuid, appBundleId);
    }

    @Override
    public void registerHexTokenForSubscriberAndDeviceType(String deviceToken, int subscriberId, String deviceType, String deviceUuid, String appBundleId) {
        ServiceMessage.sendFast(endpoint, "registerHexTokenForSubscriberAndDeviceType", deviceToken, subscriberId, deviceType, deviceUuid, appBundleId);
    }

    @Override
    public void unregisterTokenForSubscriberDevice(int subscriberId, String deviceUuid) {
        ServiceMessage.sendFast(endpoint, "unregisterTokenForSubscriberDevice", subscriberId, deviceUuid);
    }

    @Override
    public void unregisterTokensForDeviceExceptForThisSubscriber(int subscriberId, String deviceUuid) {
        ServiceMessage.sendFast(endpoint, "unregisterTokensForDeviceExceptForThisSubscriber", subscriberId, deviceUuid);
    }

    /**
     * The unchecked cast does not check element types. A null reply comes back as null, and a list
     * holding non-Integer elements fails only when an element is used.
     */
    @Override
    public List<Integer> getSubscriberIdsByType(String type) {
        return (List<Integer>) ServiceMessage.sendFast(endpoint, "getSubscriberIdsByType", type);
    }

    @Override
    public void pushMessageToDevices(Map<String, Object> msgValues, List<String> deviceUuids) throws PayloadInvalidException, PayloadTooLargeException {
        ServiceMessage.sendFast(endpoint, "pushMessageToDevices", msgValues, deviceUuids);
    }

    @Override
    public void pushPayloadToDevices(String payload, List<String> deviceUuids) throws PayloadTooLargeException {
        ServiceMessage.sendFast(endpoint, "pushPayloadToDevices", payload, deviceUuids);
    }

    /**
     * Unboxing the Boolean reply throws NullPointerException if the reply is null, and the cast
     * throws ClassCastException if the reply is not a Boolean.
     */
    @Override
    public boolean doesSubscriberHavePushTokens(int subscriberId) {
        return (Boolean) ServiceMessage.sendFast(endpoint, "doesSubscriberHavePushTokens", subscriberId);
    }

    @Override
    public void sendAllPlayerPush(String message, Set<String> bundleIds) throws PushNetworkIoException, PayloadTooLargeException, PayloadInvalidException {
        ServiceMessage.sendFast(endpoint, "sendAllPlayerPush", message, bundleIds);
    }

    /**
     * Returns the shared static endpoint, the same object regardless of which instance is asked.
     */
    @Override
    public ServiceEndpoint getEndpoint() {
        return endpoint;
    }
}
