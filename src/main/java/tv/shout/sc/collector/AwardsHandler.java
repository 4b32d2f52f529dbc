/*
 * Declares a collector handler keyed AWARDS_HANDLER with no endpoints, where every operation
 * throws UnsupportedOperationException. It mirrors the admin handler apart from its key and a
 * narrower throws clause on message handling.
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

public class AwardsHandler extends BaseMessageHandler {

    @Override
    public String getHandlerMessageType() {
        return "AWARDS_HANDLER";
    }

    @Override
    public IWebCollectorService.CollectorEndpoint[] getCollectorEndpoints() {
        // A zero-length array means no endpoints and avoids returning null.
        return new IWebCollectorService.CollectorEndpoint[0];
    }

    @Override
    public CollectorMessageResult createMessage(String path, Map<String, String> headers, Map<String, String> urlParams) throws BadRequestException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void handleMessage(CollectorMessage message) throws PublishResponseError {
        throw new UnsupportedOperationException();
    }

    @Override
    public SyncRequest.HttpResponse handleSyncRequest(SyncRequest.HttpRequest request) throws BadRequestException {
        // Synchronous requests are rejected unconditionally, whatever the request holds.
        throw new UnsupportedOperationException();
    }
}
