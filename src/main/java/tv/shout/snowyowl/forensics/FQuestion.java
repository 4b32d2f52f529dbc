package tv.shout.snowyowl.forensics;

/**
 * Field-only holder for the question of a match question.
 */
public class FQuestion {
	// internal properties...
	public String id;
}
