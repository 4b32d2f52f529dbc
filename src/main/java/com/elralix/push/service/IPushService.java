/*
 * Declares push delivery to subscribers or to devices, plus device token registration and removal.
 * load declares FileNotFoundException, so its callers must handle that checked exception.
 */
package com.elralix.push.service;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.elralix.push.exception.PayloadInvalidException;
import com.elralix.push.exception.PayloadTooLargeException;
import com.elralix.push.exception.PushNetworkIoException;

/**
 * The push service: sends notifications to subscribers' devices and keeps their push tokens.
 */
public interface IPushService
{
	public void load() throws FileNotFoundException;

	public void unload();

	public void pushNotificationToSubscriber(Map<String, Object> msgValues, int subscriberId, Set<String> bundleIds) throws PushNetworkIoException, PayloadTooLargeException, PayloadInvalidException;

	public void pushNotificationToSubscribers(Map<String, Object> msgValues, List<Integer> idList, Set<String> bundleIds) throws PushNetworkIoException, PayloadTooLargeException, PayloadInvalidException;

	public void pushMessageToSubscribers(String message, List<Integer> subscriberList, Set<String> bundleIds) throws PushNetworkIoException, PayloadTooLargeException, PayloadInvalidException;

	/**
	 * The payload forms declare no PayloadInvalidException, unlike the message and value-map
	 * forms, so an invalid raw payload is not reported through that exception.
	 */
	public void pushPayloadToSubscribers(String payload, List<Integer> subscriberList, Set<String> bundleIds) throws PushNetworkIoException, PayloadTooLargeException;

	/**
	 * The same as the overload above, with an added priorityMessage flag.
	 */
	public void pushPayloadToSubscribers(String payload, List<Integer> subscriberList, Set<String> bundleIds, boolean priorityMessage) throws PushNetworkIoException, PayloadTooLargeException;

	/**
	 * Takes the device token as raw bytes; registerHexTokenForSubscriberAndDeviceType takes it as
	 * a hex string.
	 */
	public void registerTokenForSubscriberAndDeviceType(byte[] deviceToken, int subscriberId, String deviceType, String deviceUuid, String appBundleId);

	public void registerHexTokenForSubscriberAndDeviceType(String deviceToken, int subscriberId, String deviceType, String deviceUuid, String appBundleId);

	public void unregisterTokenForSubscriberDevice(int subscriberId, String deviceUuid);

	public void unregisterTokensForDeviceExceptForThisSubscriber(int subscriberId, String deviceUuid);

	public List<Integer> getSubscriberIdsByType(String type);

	/**
	 * Device-addressed pushes name devices by uuid strings and, unlike the subscriber forms,
	 * declare no PushNetworkIoException.
	 */
	public void pushMessageToDevices(Map<String, Object> msgValues, List<String> deviceUuids) throws PayloadInvalidException, PayloadTooLargeException;

	public void pushPayloadToDevices(String payload, List<String> deviceUuids) throws PayloadTooLargeException;

	public boolean doesSubscriberHavePushTokens(int subscriberId);

	public void sendAllPlayerPush(String message, Set<String> bundleIds) throws PushNetworkIoException, PayloadTooLargeException, PayloadInvalidException;
}
