/*
 * Client-side proxy for the sync service with the same method set and endpoint values as
 * SyncServiceClientProxy. The difference is that every call goes through ServiceMessage.sendFast
 * instead of send. Each method passes its name and arguments to that one static endpoint and casts
 * the reply to the declared return type; the void methods discard it. The only state is that
 * endpoint, built once when the class loads. The no-argument constructor waits for the service's
 * registration; the boolean constructor lets callers skip that wait.
 */
package clientproxy.syncservice;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;
import com.elralix.trigger.domain.Trigger;
import com.elralix.webcollector.message.CollectorMessage;
import com.elralix.webcollector.message.IWebCollectorMessageBuffer;
import com.elralix.webcollector.message.handler.BadRequestException;
import com.elralix.webcollector.message.handler.CollectorMessageResult;
import com.elralix.webcollector.message.handler.SyncRequest;
import com.elralix.webcollector.service.IWebCollectorService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import tv.shout.sync.domain.SyncMessage;
import tv.shout.sync.service.ISyncService;

public class SyncServiceFastClientProxy implements IMrSoaProxy, ISyncService {
	
	/**
	 * One endpoint per class, shared by all instances and returned as-is from getEndpoint.
	 */
	public static final ServiceEndpoint endpoint = makeEndpoint();
	
	public SyncServiceFastClientProxy() {
		// The wait happens on every construction through this constructor, even when another
		// instance already waited.
		ServiceMessage.waitForServiceRegistration(endpoint);
	}
	
	/**
	 * With false no registration check is made, so the proxy is usable only as far as sendFast
	 * copes with an unregistered service.
	 */
	public SyncServiceFastClientProxy(boolean wait) {
		if (wait) {
			ServiceMessage.waitForServiceRegistration(endpoint);
		}
	}
	
	/**
	 * Same namespace, service name and version as the plain sync proxy, so switching between the
	 * two changes only the send path, not the target.
	 */
	private static ServiceEndpoint makeEndpoint() {
		ServiceEndpoint ep = new ServiceEndpoint();
		ep.setNamespace("elralix-service");
		ep.setServiceName("SyncService");
		ep.setVersion("1.0");
		return ep;
	}
	
	@Override
	public void start() {
		ServiceMessage.sendFast(endpoint, "start");
	}
	
	@Override
	public void stop() {
		ServiceMessage.sendFast(endpoint, "stop");
	}

	@Override
	public boolean processSyncMessageTriggerMessages(Trigger trigger) {
		// The Boolean cast is unboxed on return, so a null reply ends in NullPointerException
		// instead of a false result.
		return (Boolean)ServiceMessage.sendFast(endpoint, "processSyncMessageTriggerMessages", trigger);
	}

	@Override
	public Date sync(int subscriberId, Date since, String contextualId, String toWds) {
		return (Date)ServiceMessage.sendFast(endpoint, "sync", subscriberId, since, contextualId, toWds);
	}

	@Override
	public void addSyncMessage(SyncMessage syncMessage) throws JsonProcessingException {
		ServiceMessage.sendFast(endpoint, "addSyncMessage", syncMessage);
	}
	
	@Override
	public void addSyncMessageDirect(SyncMessage syncMessage) {
		ServiceMessage.sendFast(endpoint, "addSyncMessageDirect", syncMessage);
	}

	@Override
	public void generateSyncDocForSubscriber(int subscriberId, Date fromDate, String contextualId, String toWds) {
		ServiceMessage.sendFast(endpoint, "generateSyncDocForSubscriber", subscriberId, fromDate, contextualId, toWds);
	}

	@Override
	public List<SyncMessage> getSyncMessages(int subscriberId, Date fromDate, String contextualId) {
		// Unchecked generic cast: only the List type itself is checked at runtime, not its
		// elements.
		return (List<SyncMessage>)ServiceMessage.sendFast(endpoint, "getSyncMessages", subscriberId, fromDate, contextualId);
	}

	@Override
	public String getHandlerMessageType() {
		return (String)ServiceMessage.sendFast(endpoint, "getHandlerMessageType");
	}

	@Override
	public IWebCollectorService.CollectorEndpoint[] getCollectorEndpoints() {
		return (IWebCollectorService.CollectorEndpoint[])ServiceMessage.sendFast(endpoint, "getCollectorEndpoints");
	}

	@Override
	public CollectorMessageResult createMessage(String requestPath, Map<String, String> requestHeaders, Map<String, String> requestParameters) throws BadRequestException {
		return (CollectorMessageResult)ServiceMessage.sendFast(endpoint, "createMessage", requestPath, requestHeaders, requestParameters);
	}

	@Override
	public void handleMessages(List<CollectorMessage> messages, IWebCollectorMessageBuffer messageBuffer) throws BadRequestException {
		ServiceMessage.sendFast(endpoint, "handleMessages", messages, messageBuffer);
	}

	@Override
	public SyncRequest.HttpResponse handleSyncRequest(SyncRequest.HttpRequest request) throws BadRequestException {
		return (SyncRequest.HttpResponse)ServiceMessage.sendFast(endpoint, "handleSyncRequest", request);
	}
	
	@Override
	public ServiceEndpoint getEndpoint() {
		// Hands back the shared static object; mutating it through its setters redirects every
		// instance of this class.
		return endpoint;
	}
	
}
