/*
 * Contract of the sync service: a start/stop lifecycle, trigger processing, storing sync messages,
 * and reading them or building a subscriber's sync document from a date, keyed also by a
 * contextual id. It also carries the message type handler methods, plus handleMessages for batches
 * taken from the collector buffer.
 */
package tv.shout.sync.service;

import com.elralix.trigger.domain.Trigger;
import com.elralix.webcollector.message.CollectorMessage;
import com.elralix.webcollector.message.IWebCollectorMessageBuffer;
import com.elralix.webcollector.message.handler.BadRequestException;
import com.elralix.webcollector.message.handler.CollectorMessageResult;
import com.elralix.webcollector.message.handler.SyncRequest;
import com.elralix.webcollector.service.IWebCollectorService;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Date;
import java.util.List;
import java.util.Map;

import tv.shout.sync.domain.SyncMessage;

/**
 * The sync service: keeps each subscriber's sync messages, builds sync documents and handles the
 * sync messages the web collector receives.
 */
public interface ISyncService
{
	public void start();

	public void stop();

	/**
	 * Returns a boolean for a trigger, as the award service's processTriggerMessages does.
	 */
	public boolean processSyncMessageTriggerMessages(Trigger trigger);

	/**
	 * Returns a Date, while generateSyncDocForSubscriber takes the same subscriber, date,
	 * contextual id and toWds arguments but returns nothing.
	 */
	public Date sync(int subscriberId, Date since, String contextualId, String toWds);

	/**
	 * Only this add declares JsonProcessingException; addSyncMessageDirect takes the same message
	 * without it.
	 */
	public void addSyncMessage(SyncMessage syncMessage) throws JsonProcessingException;

	public void addSyncMessageDirect(SyncMessage syncMessage);

	public void generateSyncDocForSubscriber(int subscriberId, Date fromDate, String contextualId, String toWds);

	public List<SyncMessage> getSyncMessages(int subscriberId, Date fromDate, String contextualId);

	public String getHandlerMessageType();

	public IWebCollectorService.CollectorEndpoint[] getCollectorEndpoints();

	public CollectorMessageResult createMessage(String requestPath, Map<String, String> requestHeaders, Map<String, String> requestParameters) throws BadRequestException;

	public void handleMessages(List<CollectorMessage> messages, IWebCollectorMessageBuffer messageBuffer) throws BadRequestException;

	public SyncRequest.HttpResponse handleSyncRequest(SyncRequest.HttpRequest request) throws BadRequestException;
}
