/*
 * Adds a message-processing method to the collector handler contract; it may throw
 * PublishResponseError or BadRequestException.
 */
package tv.shout.collector;

import com.elralix.webcollector.message.CollectorMessage;
import com.elralix.webcollector.message.handler.BadRequestException;
import com.elralix.webcollector.message.handler.IMessageTypeHandler;

public interface ICollectorMessageHandler extends IMessageTypeHandler {
	
	void handleMessage(CollectorMessage message) throws PublishResponseError, BadRequestException;
	
}
