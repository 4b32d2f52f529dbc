/*
 * Declares a collector handler keyed NOTIFICATION_HANDLER that exposes no endpoints. Message
 * creation, asynchronous handling and synchronous requests each throw
 * UnsupportedOperationException. Its structure matches the awards handler, including a throws
 * clause on message handling that omits BadRequestException.
 */
package tv.shout.sc.collector;

import com.elralix.webcollector.message.CollectorMessage;
import com.elralix.webcollector.message.handler.BadRequestException;
import com.elralix.webcollector.message.handler.CollectorMessageResult;
import com.elralix.webcollector.message.handler.SyncRequest;
import com.elralix.webcollector.service.IWebCollectorService;

import java.util.Map;

import tv.shout.collector.BaseMessageHandler;
import tv.shout.collector.PublishResponseError;

public class NotificationHandler extends BaseMessageHandler {

    @Override
    public String getHandlerMessageType() {
        return "NOTIFICATION_HANDLER";
    }

    @Override
    public IWebCollectorService.CollectorEndpoint[] getCollectorEndpoints() {
        // Returns a fresh zero-length array, so callers get an empty endpoint list rather than
        // null.
        return new IWebCollectorService.CollectorEndpoint[0];
    }

    @Override
    public CollectorMessageResult createMessage(String path, Map<String, String> headers, Map<String, String> urlParams) throws BadRequestException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void handleMessage(CollectorMessage message) throws PublishResponseError {
        // Throws regardless of the message's contents.
        throw new UnsupportedOperationException();
    }

    @Override
    public SyncRequest.HttpResponse handleSyncRequest(SyncRequest.HttpRequest request) throws BadRequestException {
        throw new UnsupportedOperationException();
    }
}
