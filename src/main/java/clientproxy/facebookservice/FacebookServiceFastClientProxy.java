/*
 * Implements IFacebookService by sending each call to the remote FacebookService through
 * ServiceMessage.sendFast rather than send. Otherwise it matches the plain client proxy: the
 * operation string is the method's own name, the arguments go in order, and the reply is cast to
 * the declared type. The endpoint, with namespace, service name and version 2.0, is a static value
 * created at class load, so it exists before either constructor waits on its registration.
 * Instances hold no fields of their own.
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

public class FacebookServiceFastClientProxy implements IMrSoaProxy, IFacebookService {
	/**
	 * A single endpoint for the whole class; every sendFast call here is addressed to it.
	 */
	public final static ServiceEndpoint endpoint = makeEndpoint();

	public FacebookServiceFastClientProxy() {
		ServiceMessage.waitForServiceRegistration(endpoint);
	}

	/**
	 * When synch is false, no registration wait happens and the constructor returns immediately.
	 */
	public FacebookServiceFastClientProxy(boolean synch) {
		if (synch) {
			ServiceMessage.waitForServiceRegistration(endpoint);
		}
	}

	private static ServiceEndpoint makeEndpoint() {
		ServiceEndpoint ep = new ServiceEndpoint();
		ep.setNamespace("elralix-service");
		ep.setServiceName("FacebookService");
		// The version is part of the endpoint, alongside namespace and service name.
		ep.setVersion("2.0");
		return ep;
	}

	@Override
	public void load() {
		// Whatever sendFast returns is ignored, since load is void.
		ServiceMessage.sendFast(endpoint, "load");
	}

	@Override
	public String addFacebookUser(String accessToken, boolean forceAdd) throws FacebookGeneralException,InvalidAccessTokenException, FacebookUserExistsException, FacebookAuthenticationNeededException {
		// The declared checked exceptions are not thrown by this body itself; it only casts the
		// reply to String.
		return (String) ServiceMessage.sendFast(endpoint, "addFacebookUser", accessToken, forceAdd);
	}

	@Override
	public void addWithAccessTokenAndId(String accessToken, String fbId, boolean forceInsert) {
		ServiceMessage.sendFast(endpoint, "addWithAccessTokenAndId", accessToken, fbId, forceInsert);
	}

	@Override
	public FbSubscriber getSubscriberInfoByAccessToken(String accessToken) throws FacebookGeneralException, InvalidAccessTokenException, FacebookAuthenticationNeededException {
		return (FbSubscriber) ServiceMessage.sendFast(endpoint, "getSubscriberInfoByAccessToken", accessToken);
	}

	@Override
	public FbSubscriber getFacebookUser(String facebookId) throws FacebookAuthenticationNeededException {
		return (FbSubscriber) ServiceMessage.sendFast(endpoint, "getFacebookUser", facebookId);
	}

	@Override
	public void removeFacebookUser(String facebookId) {
		ServiceMessage.sendFast(endpoint, "removeFacebookUser", facebookId);
	}

	@Override
	public String getAccessToken(String facebookId) {
		return (String) ServiceMessage.sendFast(endpoint, "getAccessToken", facebookId);
	}

	@Override
	public List<FbSubscriber> getFamily(String facebookId) throws FacebookAuthenticationNeededException {
		// Unchecked generic cast: the elements are not checked, so a wrong element type surfaces
		// only when an element is used as FbSubscriber.
		return (List<FbSubscriber>) ServiceMessage.sendFast(endpoint, "getFamily", facebookId);
	}

	@Override
	public List<FbSubscriber> getFriends(String facebookId) throws FacebookAuthenticationNeededException {
		return (List<FbSubscriber>) ServiceMessage.sendFast(endpoint, "getFriends", facebookId);
	}

	@Override
	public Map<String, String> publishToFeed(String facebookId, List<FbSubscriber> recipients, FbPost post) throws FacebookAuthenticationNeededException, PostLimitExceededException, FacebookPostInvalidException {
		// The map is cast without checking its keys or values.
		return (Map<String, String>) ServiceMessage.sendFast(endpoint, "publishToFeed", facebookId, recipients, post);
	}

	@Override
	public Map<String, String> publishToFeedWithMessages(String facebookId, List<FbSubscriber> recipients, FbPost post, List<String> recipientMessages) throws FacebookAuthenticationNeededException, PostLimitExceededException, FacebookPostInvalidException {
		return (Map<String, String>) ServiceMessage.sendFast(endpoint, "publishToFeedWithMessages", facebookId, recipients, post, recipientMessages);
	}

	@Override
	public String handleDeauthorize(HttpRequest httpRequest) {
		return (String) ServiceMessage.sendFast(endpoint, "handleDeauthorize", httpRequest);
	}

	@Override
	public HttpResponse handleFbPost(HttpRequest httpRequest, String facebookId) throws FacebookGeneralException, FacebookAuthenticationNeededException, PostLimitExceededException, FacebookPostInvalidException, JsonGenerationException, JsonMappingException, IOException {
		return (HttpResponse) ServiceMessage.sendFast(endpoint, "handleFbPost", httpRequest, facebookId);
	}

	@Override
	public HttpResponse handleGetPermissions(HttpRequest httpRequest, String facebookId) throws FacebookAuthenticationNeededException {
		return (HttpResponse) ServiceMessage.sendFast(endpoint, "handleGetPermissions", httpRequest, facebookId);
	}

	@Override
	public HttpResponse handleFbGet(HttpRequest httpRequest, String facebookId) throws JsonGenerationException, JsonMappingException, IOException {
		// The Jackson and IO exceptions come from the declared signature; this body only forwards
		// the two arguments.
		return (HttpResponse) ServiceMessage.sendFast(endpoint, "handleFbGet", httpRequest, facebookId);
	}
    
    @Override
    public boolean registerCallback(ServiceEndpoint endpoint, String method) {
        // The qualifier picks the static service endpoint over the parameter of the same name,
        // which is the callback target. Without it, the request would go to the callback endpoint.
        return (boolean)ServiceMessage.sendFast(FacebookServiceFastClientProxy.endpoint, "registerCallback",endpoint,method);
    }

    @Override
    public boolean unregisterCallback(ServiceEndpoint endpoint) {
        // The boolean cast unboxes, so a null reply throws NullPointerException.
        return (boolean)ServiceMessage.sendFast(FacebookServiceFastClientProxy.endpoint, "unregisterCallback",endpoint);
    }
    @Override
	public int getPostLimit() {
		// The int cast unboxes the reply, so a null or non-Integer reply fails here.
		return (int)ServiceMessage.sendFast(endpoint, "getPostLimit");
	}
    @Override
	public ServiceEndpoint getEndpoint() {
		return endpoint;
	}
}
