/*
 * Declares a collector handler keyed SC_ADMIN_HANDLER that offers no endpoints and supports none
 * of its operations. Message creation, asynchronous handling and synchronous requests each throw
 * UnsupportedOperationException, so any call routed to them fails immediately.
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

public class AdminHandler extends BaseMessageHandler {

    @Override
    public String getHandlerMessageType() {
        // This key is distinct from the keys of the awards and notification handlers.
        return "SC_ADMIN_HANDLER";
    }

    @Override
    public IWebCollectorService.CollectorEndpoint[] getCollectorEndpoints() {
        // Returns an empty array rather than null, so code iterating endpoints safely sees none.
        return new IWebCollectorService.CollectorEndpoint[]{};
    }

    @Override
    public CollectorMessageResult createMessage(String path, Map<String, String> headers, Map<String, String> urlParams) throws BadRequestException {
        // Headers and URL parameters are ignored; every call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void handleMessage(CollectorMessage message) throws PublishResponseError, BadRequestException {
        throw new UnsupportedOperationException();
    }

    @Override
    public SyncRequest.HttpResponse handleSyncRequest(SyncRequest.HttpRequest request) throws BadRequestException {
        throw new UnsupportedOperationException();
    }
}
