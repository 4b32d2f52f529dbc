/*
 * Checked exception that holds only a message; it extends Exception, not Error.
 */
package tv.shout.collector;

/**
 * Thrown by a collector message handler when a message cannot be published.
 */
public class PublishResponseError extends Exception {

	public PublishResponseError(String message) {
		super(message);
	}
}
