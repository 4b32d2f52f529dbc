package com.elralix.commons.postoffice.sender;

public interface IEmailSender {
	/**
	 * A nested enum is implicitly static; each constant is one instance shared everywhere, so the
	 * error text is kept per thread: a send sets it and its caller reads it on the same thread.
	 */
	enum SendResult {
		SUCCESS, TRY_AGAIN_LATER, ERROR;
		public final ThreadLocal<String> error = new ThreadLocal<String>();
	}
	
	SendResult send(String emailText);
}
