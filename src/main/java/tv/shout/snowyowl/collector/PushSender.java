/*
 * Default method that puts category, message, type, the game's id and extras into a value map and
 * pushes it to one subscriber through IPushService.
 */
package tv.shout.snowyowl.collector;

import com.elralix.push.exception.PayloadInvalidException;
import com.elralix.push.exception.PayloadTooLargeException;
import com.elralix.push.exception.PushNetworkIoException;
import com.elralix.push.service.IPushService;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.PlatformTransactionManager;

import tv.shout.sc.domain.Game;
import tv.shout.snowyowl.dao.IDaoMapper;

/**
 * Sends a subscriber a push notification about a game.
 */
public interface PushSender
{
	public default void sendGamePush(PlatformTransactionManager transactionManager, IDaoMapper dao, IPushService pushService, Logger logger, int subscriberId, Game game, String category, String message, String type, Map<String, Object> extras)
	{
		Map<String, Object> msgValues = new HashMap<>();
		msgValues.put("category", category);
		msgValues.put("message", message);
		msgValues.put("type", type);
		// The game's id is read here, so a null game throws NullPointerException before any push
		// is tried.
		msgValues.put("gameId", game.getId());
		msgValues.put("extras", extras);

		try {
			pushService.pushNotificationToSubscriber(msgValues, subscriberId, null);
		} catch (PushNetworkIoException | PayloadTooLargeException | PayloadInvalidException e) {
			// Only the three push exceptions are caught; they are logged with the subscriber and
			// game id and the method returns normally, so a failed push never reaches the caller,
			// while other runtime exceptions still propagate.
			logger.error("unable to send push to subscriber " + subscriberId + " for game " + game.getId(), e);
		}
	}
}
