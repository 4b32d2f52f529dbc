/*
 * Plain record for one question within a match, reusing FMatch's status and determination enums,
 * with an optional winning subscriber id, the question and its answers.
 */
package tv.shout.snowyowl.forensics;

import java.util.Date;
import java.util.List;

public class FMatchQuestion {
	// internal properties...
	public String id;
	public String questionId;
	public FMatch.MATCH_STATUS matchQuestionStatus;
	public Integer wonSubscriberId;
	public FMatch.MATCH_DETERMINATION determination;
	
	// dates...
	public Date createDate;
	public Date completedDate;
	
	// the question...and its answers
	public FQuestion question;
	public List<FSubscriberQuestionAnswer> sqas;
}
