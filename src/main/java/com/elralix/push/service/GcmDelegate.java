package com.elralix.push.service;

/**
 * Callbacks reporting the outcome of each Android message in a send job. Every callback that takes
 * a uuid receives the one given to the send job, so results can be matched to their request.
 * updateDeviceTokenGcm passes the registration id a stored token should be replaced with.
 */
public interface GcmDelegate
{
	/**
	 * This method will be called for each message to be sent during a send job.  This
	 * method will only be called for messages of type DeviceType.ANDROID.
	 *
	 * @param registrationId The push token of the destination device
	 * @param uuid An arbitrary ID to identify the message. Will be the same as the 
	 * argument given to the send job
	 */
	public void messageSentGcm(final String registrationId, final String uuid);

	/**
	 * This method will be called for each message that fails to send during a send job.  
	 * This method will only be called for messages of type DeviceType.ANDROID.
	 *
	 * @param uuid An arbitrary ID to identify the message. Will be the same as the 
	 * argument given to the send job
	 */
	public void messageSendFailedGcm(final String uuid);

	/**
	 * Called when an exception is thrown during a send job. This method will only be called 
	 * for messages of type DeviceType.ANDROID.
	 *
	 * @param exceptionMessage An internal description of the exception
	 * @param uuid An arbitrary ID to identify the message. Will be the same as the 
	 * argument given to the send job
	 */
	public void serverExceptionGcm(final String exceptionMessage, final String uuid);

	/**
	 * Called after sending a notification to a registration id. This method will only be called 
	 * for messages of type DeviceType.ANDROID.
	 *
	 * @param oldPhoneToken the former registration id
	 * @param newPhoneToken the updated registration id
	 */
	public void updateDeviceTokenGcm(final String oldPhoneToken, final String newPhoneToken);
	
}
