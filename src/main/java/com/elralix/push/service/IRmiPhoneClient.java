/*
 * Java RMI contract, looked up by the name in rmiName, for checking a phone client responds and
 * handing it batches of push messages.
 */
package com.elralix.push.service;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRmiPhoneClient extends Remote
{
	public static final String rmiName = "PhoneClient";

	public void ping() throws RemoteException;

	public void receiveMessages(final PushMessage[] messages) throws RemoteException;
}
