package com.elralix.facebook.service;

import com.elralix.facebook.domain.FbPost;
import com.elralix.facebook.domain.FbSubscriber;
import com.elralix.facebook.exception.FacebookAuthenticationNeededException;
import com.elralix.facebook.exception.FacebookGeneralException;
import com.elralix.facebook.exception.FacebookPostInvalidException;
import com.elralix.facebook.exception.FacebookUserExistsException;
import com.elralix.facebook.exception.InvalidAccessTokenException;
import com.elralix.facebook.exception.PostLimitExceededException;
import com.elralix.http.domain.HttpRequest;
import com.elralix.http.domain.HttpResponse;
import com.elralix.mrsoa.service.ServiceEndpoint;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;

public interface IFacebookService {
	/**
	 * These are compile-time constants, so callers inline 1 and 2; changing either means
	 * rebuilding callers.
	 */
	public static final int FACEBOOK_ADDED = 1;
	public static final int FACEBOOK_REMOVED = 2;

	/**
	 * Loads the service.
	 */
	void load();

	/**
	 * Add a Facebook user from an access token.
	 */
	public String addFacebookUser(String accessToken, boolean forceLoad) 
		throws FacebookGeneralException, InvalidAccessTokenException, FacebookUserExistsException,
            FacebookAuthenticationNeededException ;
	/**
	 * Unlike addFacebookUser, no checked exceptions are declared, so failures reach callers only
	 * as unchecked exceptions.
	 */
	public void addWithAccessTokenAndId(String accessToken, String email, boolean callbacks);
	
	/**
	 * This can throw InvalidAccessTokenException, which the uid-based getFacebookUser does not
	 * declare.
	 */
	public FbSubscriber getSubscriberInfoByAccessToken(String accessToken)
		throws FacebookGeneralException, InvalidAccessTokenException, FacebookAuthenticationNeededException;
	
	public FbSubscriber getFacebookUser(String uid)
	    throws FacebookAuthenticationNeededException;

	/**
	 * Remove the user from the facebook list of users
	 *
	 * @param uid
	 */
	public void removeFacebookUser(String uid);
	
	/**
	 * Get the access token for a user
	 */
	public String getAccessToken(String userId);
		
	/**
	 * Get the list of facebook family members of a user
	 */
	public List<FbSubscriber> getFamily(String userId)
		throws FacebookAuthenticationNeededException;

	/**
	 * Get the list of facebook friends of a user
	 */
	public List<FbSubscriber> getFriends(String userId)
		throws FacebookAuthenticationNeededException;
	
	/**
	 * Post a message to a user's feed or to the feeds of the given friends.
	 * @param userId Facebook Account
	 * @param friends The friends to post to.
	 * @param fbPost The post to facebook with all the details necessary.
	 * @return A map of Subscriber ID to Facebook response message.
	 */
	public Map<String,String> publishToFeed(String userId, List<FbSubscriber> friends,
											FbPost fbPost)
		throws FacebookAuthenticationNeededException, PostLimitExceededException,
			FacebookPostInvalidException;
	
	/**
	 * Declares the same checked exceptions as publishToFeed, so callers can share one handler.
	 */
	public Map<String,String> publishToFeedWithMessages(String userId, List<FbSubscriber> friends,
														FbPost fbPost, List<String> messages)
		throws FacebookAuthenticationNeededException, PostLimitExceededException,
			FacebookPostInvalidException;
	
	
	public String handleDeauthorize(HttpRequest httpRequest);
	/**
	 * Both Jackson exceptions extend IOException, so catching IOException alone also covers them.
	 */
	public HttpResponse handleFbPost(HttpRequest httpRequest, String userId) 
			throws FacebookGeneralException, FacebookAuthenticationNeededException,
				PostLimitExceededException, FacebookPostInvalidException,
                JsonGenerationException, JsonMappingException, IOException;
	public HttpResponse handleGetPermissions(HttpRequest httpRequest, String userId)
	    throws FacebookAuthenticationNeededException;
	
    /**
     * As in handleFbPost, one IOException catch covers both Jackson exceptions.
     */
    public HttpResponse handleFbGet(HttpRequest httpRequest, String userId)
            throws JsonGenerationException, JsonMappingException, IOException;

    public boolean registerCallback(ServiceEndpoint callback, String accessToken);
    public boolean unregisterCallback(ServiceEndpoint callback);

    /**
     * Interface methods are implicitly public, so this matches the ones marked public.
     */
    int getPostLimit();
}
