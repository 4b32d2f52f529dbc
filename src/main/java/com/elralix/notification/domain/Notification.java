package com.elralix.notification.domain;

/**
 * A notification sent to a subscriber's devices.
 */
public class Notification
{
}
