package com.elralix.notification.domain;

/**
 * A subscriber's preference for one kind of notification.
 */
public class NotificationPref
{
}
