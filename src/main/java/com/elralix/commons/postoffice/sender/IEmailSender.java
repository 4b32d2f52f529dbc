package com.elralix.commons.postoffice.sender;

public interface IEmailSender {
	/**
	 * A nested enum is implicitly static; each constant is one instance shared everywhere.
	 */
	enum SendResult {
		SUCCESS, TRY_AGAIN_LATER, ERROR;
		public String error;
	}
	
	SendResult send(String emailText);
}
