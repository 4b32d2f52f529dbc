/*
 * Declares the post office contract: load and unload, HTTP GET and POST handlers including the
 * verify-email ones, callback registration by ServiceEndpoint and method name, sending plain and
 * template emails, and opt-out records.
 */
package com.elralix.commons.postoffice.service;

import com.elralix.commons.postoffice.exception.PostOfficeException;
import com.elralix.http.domain.HttpRequest;
import com.elralix.http.domain.HttpResponse;
import com.elralix.mrsoa.service.ServiceEndpoint;

/**
 * The post office service: sends plain and template emails, verifies addresses and keeps opt-outs.
 */
public interface IPostOffice {
	public void load();

	public void unload();

	public boolean registerEmailVerifiedCallback(ServiceEndpoint endpoint, String method);

	public boolean unregisterEmailVerifiedCallback(ServiceEndpoint endpoint);

	public HttpResponse doGet(HttpRequest httpRequest);

	public HttpResponse doPost(HttpRequest httpRequest);

	public HttpResponse doGetVerifyEmail(HttpRequest httpRequest);

	public HttpResponse doPostVerifyEmail(HttpRequest httpRequest);

	/**
	 * Every verify and send call declares the checked PostOfficeException.
	 */
	public void verifyEmail(int appId, int subscriberId, String emailAddress, String emailSubject, String emailBody, String language) throws PostOfficeException;

	public void sendEmail(Email email) throws PostOfficeException;

	public void sendTemplateEmail(TemplateEmail templateEmail, int appId, String language) throws PostOfficeException;

	/**
	 * Opt-out checks and removals come in a sender-and-recipient form and a recipient-only form,
	 * but adding an opt-out always needs both addresses.
	 */
	public boolean isEmailOptedOut(String senderAddress, String recipientAddress);

	public boolean isEmailOptedOut(String recipientAddress);

	public void addEmailOptout(String senderAddress, String recipientAddress);

	public void removeEmailOptout(String senderAddress, String recipientAddress);

	public void removeEmailOptout(String recipientAddress);
}
