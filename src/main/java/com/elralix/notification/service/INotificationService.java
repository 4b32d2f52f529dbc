/*
 * Declares the notification service's operations: per-type settings, load and unload, callbacks to
 * other bus services, HTTP GET and POST handling, sending, status tracking and subscriber
 * preferences. Only sendNotification, actionTaken and setPrefs declare checked exceptions, so
 * every other call can fail only with an unchecked one.
 */
package com.elralix.notification.service;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.elralix.http.domain.HttpRequest;
import com.elralix.http.domain.HttpResponse;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.notification.domain.Notification;
import com.elralix.notification.domain.NotificationPref;
import com.elralix.notification.exception.InvalidMessageException;
import com.elralix.notification.exception.InvalidNotifcationException;
import com.elralix.notification.exception.InvalidPrefException;
import com.elralix.notification.exception.NotificationAlreadyHandledException;
import com.elralix.notification.exception.NotificationDeletedException;

/**
 * The notification service: sends notifications to subscribers and keeps their statuses and preferences.
 */
public interface INotificationService
{
	public void addNotificationType(String type, int preference);

	public void setNotificationLimit(String type, int perDay);

	public void setNotificationSound(String type, String sound);

	public void setNotificationCategory(String type, String category);

	public void load();

	public void unload();

	/**
	 * The callback target is given as a bus endpoint plus a method name, not as an object
	 * reference.
	 */
	public boolean registerCallback(ServiceEndpoint endpt, String method, String type);

	public boolean unregisterCallback(ServiceEndpoint endpt, String type);

	public HttpResponse doGet(HttpRequest httpRequest);

	public HttpResponse doPost(HttpRequest httpRequest);

	public void sendNotification(int accountId, Notification notification, Map<String, String> messagesByDeliveryType, Set<String> appBundleIds) throws InvalidMessageException, InvalidNotifcationException;

	public void changeStatus(int id, int subscriberId, String newStatus);

	/**
	 * Declares separate exceptions for a notification already acted on and for one already
	 * deleted, so callers can tell the two cases apart.
	 */
	public void actionTaken(int id, int subscriberId, String actionLabel) throws NotificationAlreadyHandledException, NotificationDeletedException;

	public List<Notification> getNotificationsForSubscriber(int accountId, String status, Date earliest, Date latest);

	public List<NotificationPref> getPrefsForSubscriber(int accountId);

	public void setPrefs(List<NotificationPref> prefs) throws InvalidPrefException;
}
