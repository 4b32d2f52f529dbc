/*
 * Implements IFacebookService by remote call. Each interface method sends an operation string
 * equal to its own name, with its arguments in order, to a fixed endpoint through
 * ServiceMessage.send, and casts whatever comes back to the declared type. No state is kept per
 * instance; the only shared value is the static endpoint, built once at class load with a
 * namespace, a service name and version 2.0. The no-argument constructor, and the boolean one when
 * given true, wait for that endpoint's registration first.
 */
package clientproxy.facebookservice;

import com.elralix.facebook.domain.FbPost;
import com.elralix.facebook.domain.FbSubscriber;
import com.elralix.facebook.exception.FacebookAuthenticationNeededException;
import com.elralix.facebook.exception.FacebookGeneralException;
import com.elralix.facebook.exception.FacebookPostInvalidException;
import com.elralix.facebook.exception.FacebookUserExistsException;
import com.elralix.facebook.exception.InvalidAccessTokenException;
import com.elralix.facebook.exception.PostLimitExceededException;
import com.elralix.facebook.service.IFacebookService;
import com.elralix.http.domain.HttpRequest;
import com.elralix.http.domain.HttpResponse;
import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;

public class FacebookServiceClientProxy implements IMrSoaProxy, IFacebookService {
	/**
	 * Static and shared by all instances; every call in this class targets it.
	 */
	public final static ServiceEndpoint endpoint = makeEndpoint();

	public FacebookServiceClientProxy() {
		ServiceMessage.waitForServiceRegistration(endpoint);
	}

	/**
	 * False skips waitForServiceRegistration, so the object is ready at once with no check that
	 * the service is up.
	 */
	public FacebookServiceClientProxy(boolean synch) {
		if (synch) {
			ServiceMessage.waitForServiceRegistration(endpoint);
		}
	}

	private static ServiceEndpoint makeEndpoint() {
		ServiceEndpoint ep = new ServiceEndpoint();
		ep.setNamespace("elralix-service");
		ep.setServiceName("FacebookService");
		// Unlike the HTTP connector endpoints, this one pins a version string as well.
		ep.setVersion("2.0");
		return ep;
	}

	@Override
	public void load() {
		// Any reply is discarded, because load returns nothing.
		ServiceMessage.send(endpoint, "load");
	}

	@Override
	public String addFacebookUser(String accessToken, boolean forceAdd) throws FacebookGeneralException,InvalidAccessTokenException, FacebookUserExistsException, FacebookAuthenticationNeededException {
		// This body raises none of the checked exceptions in the throws clause itself; it only
		// casts the reply to String.
		return (String) ServiceMessage.send(endpoint, "addFacebookUser", accessToken, forceAdd);
	}

	@Override
	public void addWithAccessTokenAndId(String accessToken, String fbId, boolean forceInsert) {
		ServiceMessage.send(endpoint, "addWithAccessTokenAndId", accessToken, fbId, forceInsert);
	}

	@Override
	public FbSubscriber getSubscriberInfoByAccessToken(String accessToken) throws FacebookGeneralException, InvalidAccessTokenException, FacebookAuthenticationNeededException {
		return (FbSubscriber) ServiceMessage.send(endpoint, "getSubscriberInfoByAccessToken", accessToken);
	}

	@Override
	public FbSubscriber getFacebookUser(String facebookId) throws FacebookAuthenticationNeededException {
		return (FbSubscriber) ServiceMessage.send(endpoint, "getFacebookUser", facebookId);
	}

	@Override
	public void removeFacebookUser(String facebookId) {
		ServiceMessage.send(endpoint, "removeFacebookUser", facebookId);
	}

	@Override
	public String getAccessToken(String facebookId) {
		return (String) ServiceMessage.send(endpoint, "getAccessToken", facebookId);
	}

	@Override
	public List<FbSubscriber> getFamily(String facebookId) throws FacebookAuthenticationNeededException {
		// Unchecked cast: only the list reference is cast and its elements are not checked. A
		// wrong element type fails later, where an element is read as FbSubscriber.
		return (List<FbSubscriber>) ServiceMessage.send(endpoint, "getFamily", facebookId);
	}

	@Override
	public List<FbSubscriber> getFriends(String facebookId) throws FacebookAuthenticationNeededException {
		return (List<FbSubscriber>) ServiceMessage.send(endpoint, "getFriends", facebookId);
	}

	@Override
	public Map<String, String> publishToFeed(String facebookId, List<FbSubscriber> recipients, FbPost post) throws FacebookAuthenticationNeededException, PostLimitExceededException, FacebookPostInvalidException {
		// The same unchecked cast as the list methods; the map's keys and values are not checked
		// here.
		return (Map<String, String>) ServiceMessage.send(endpoint, "publishToFeed", facebookId, recipients, post);
	}

	@Override
	public Map<String, String> publishToFeedWithMessages(String facebookId, List<FbSubscriber> recipients, FbPost post, List<String> recipientMessages) throws FacebookAuthenticationNeededException, PostLimitExceededException, FacebookPostInvalidException {
		return (Map<String, String>) ServiceMessage.send(endpoint, "publishToFeedWithMessages", facebookId, recipients, post, recipientMessages);
	}

	@Override
	public String handleDeauthorize(HttpRequest httpRequest) {
		return (String) ServiceMessage.send(endpoint, "handleDeauthorize", httpRequest);
	}

	@Override
	public HttpResponse handleFbPost(HttpRequest httpRequest, String facebookId) throws FacebookGeneralException, FacebookAuthenticationNeededException, PostLimitExceededException, FacebookPostInvalidException, JsonGenerationException, JsonMappingException, IOException {
		// This body declares Jackson and IO exceptions but only forwards the request and the
		// facebook id.
		return (HttpResponse) ServiceMessage.send(endpoint, "handleFbPost", httpRequest, facebookId);
	}

	@Override
	public HttpResponse handleGetPermissions(HttpRequest httpRequest, String facebookId) throws FacebookAuthenticationNeededException {
		return (HttpResponse) ServiceMessage.send(endpoint, "handleGetPermissions", httpRequest, facebookId);
	}

	@Override
	public HttpResponse handleFbGet(HttpRequest httpRequest, String facebookId) throws JsonGenerationException, JsonMappingException, IOException {
		return (HttpResponse) ServiceMessage.send(endpoint, "handleFbGet", httpRequest, facebookId);
	}
    
    @Override
    public boolean registerCallback(ServiceEndpoint endpoint, String method) {
        // The class name is needed here because the parameter endpoint is the callback target and
        // hides the static field. Dropping the qualifier would send the request to the callback
        // endpoint instead of FacebookService.
        return (boolean)ServiceMessage.send(FacebookServiceClientProxy.endpoint, "registerCallback",endpoint,method);
    }

    @Override
    public boolean unregisterCallback(ServiceEndpoint endpoint) {
        return (boolean)ServiceMessage.send(FacebookServiceClientProxy.endpoint, "unregisterCallback",endpoint);
    }
    @Override
	public int getPostLimit() {
		// The int cast unboxes the reply, so a null reply throws NullPointerException.
		return (int)ServiceMessage.send(endpoint, "getPostLimit");
	}
    @Override
	public ServiceEndpoint getEndpoint() {
		return endpoint;
	}
}
