/*
 * Client-side proxy for the sync service. Each ISyncService and IMrSoaProxy method passes its own
 * name and arguments to ServiceMessage.send, addressed to one static endpoint, and casts the
 * returned Object to the declared return type. The void methods ignore whatever send returns. The
 * only state is that endpoint, which is built once when the class loads. The no-argument
 * constructor waits for the service's registration; the boolean constructor lets callers skip that
 * wait.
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

public class SyncServiceClientProxy implements IMrSoaProxy, ISyncService {
	
	/**
	 * Built once when the class loads and shared by every instance of this proxy; getEndpoint
	 * hands out this same object.
	 */
	public static final ServiceEndpoint endpoint = makeEndpoint();
	
	/**
	 * Always calls waitForServiceRegistration before returning, so construction is only as quick
	 * as that call.
	 */
	public SyncServiceClientProxy() {
		ServiceMessage.waitForServiceRegistration(endpoint);
	}
	
	/**
	 * Passing false skips the registration wait entirely; true behaves exactly like the
	 * no-argument constructor.
	 */
	public SyncServiceClientProxy(boolean wait) {
		if (wait) {
			ServiceMessage.waitForServiceRegistration(endpoint);
		}
	}
	
	/**
	 * Namespace, service name and version together select the target; SyncServiceFastClientProxy
	 * builds an endpoint with the same three values, so both proxies address the same service.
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
		ServiceMessage.send(endpoint, "start");
	}
	
	@Override
	public void stop() {
		ServiceMessage.send(endpoint, "stop");
	}

	@Override
	public boolean processSyncMessageTriggerMessages(Trigger trigger) {
		// The reply is cast to Boolean and then unboxed to boolean, so a null reply throws
		// NullPointerException here rather than returning false.
		return (Boolean)ServiceMessage.send(endpoint, "processSyncMessageTriggerMessages", trigger);
	}

	@Override
	public Date sync(int subscriberId, Date since, String contextualId, String toWds) {
		return (Date)ServiceMessage.send(endpoint, "sync", subscriberId, since, contextualId, toWds);
	}

	@Override
	public void addSyncMessage(SyncMessage syncMessage) throws JsonProcessingException {
		ServiceMessage.send(endpoint, "addSyncMessage", syncMessage);
	}
	
	@Override
	public void addSyncMessageDirect(SyncMessage syncMessage) {
		ServiceMessage.send(endpoint, "addSyncMessageDirect", syncMessage);
	}

	@Override
	public void generateSyncDocForSubscriber(int subscriberId, Date fromDate, String contextualId, String toWds) {
		ServiceMessage.send(endpoint, "generateSyncDocForSubscriber", subscriberId, fromDate, contextualId, toWds);
	}

	@Override
	public List<SyncMessage> getSyncMessages(int subscriberId, Date fromDate, String contextualId) {
		// The cast to List<SyncMessage> is unchecked: element types are not verified here, so a
		// wrong element type only fails when a caller reads an element.
		return (List<SyncMessage>)ServiceMessage.send(endpoint, "getSyncMessages", subscriberId, fromDate, contextualId);
	}

	@Override
	public String getHandlerMessageType() {
		return (String)ServiceMessage.send(endpoint, "getHandlerMessageType");
	}

	@Override
	public IWebCollectorService.CollectorEndpoint[] getCollectorEndpoints() {
		return (IWebCollectorService.CollectorEndpoint[])ServiceMessage.send(endpoint, "getCollectorEndpoints");
	}

	@Override
	public CollectorMessageResult createMessage(String requestPath, Map<String, String> requestHeaders, Map<String, String> requestParameters) throws BadRequestException {
		return (CollectorMessageResult)ServiceMessage.send(endpoint, "createMessage", requestPath, requestHeaders, requestParameters);
	}

	@Override
	public void handleMessages(List<CollectorMessage> messages, IWebCollectorMessageBuffer messageBuffer) throws BadRequestException {
		ServiceMessage.send(endpoint, "handleMessages", messages, messageBuffer);
	}

	@Override
	public SyncRequest.HttpResponse handleSyncRequest(SyncRequest.HttpRequest request) throws BadRequestException {
		return (SyncRequest.HttpResponse)ServiceMessage.send(endpoint, "handleSyncRequest", request);
	}
	
	@Override
	public ServiceEndpoint getEndpoint() {
		// Returns the shared static instance, not a copy, so changing it through its setters
		// affects every instance of this class.
		return endpoint;
	}
	
}
