package tv.shout.snowyowl.forensics;

/**
 * Field-only holder for a subscriber's answer to a match question.
 */
public class FSubscriberQuestionAnswer {
	// internal properties...
	public String id;

	// links to other objects...
	public int subscriberId;
}
