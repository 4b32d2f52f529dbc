package com.elralix.identity.helper;

import com.elralix.facebook.exception.FacebookAuthenticationNeededException;
import com.elralix.facebook.exception.FacebookGeneralException;
import com.elralix.facebook.exception.FacebookPostInvalidException;
import com.elralix.facebook.exception.PostLimitExceededException;
import com.elralix.http.domain.HttpRequest;
import com.elralix.http.domain.HttpResponse;
import com.elralix.http.domain.NotAuthorizedException;

import java.io.IOException;

/** Interface for Facebook Handler classes. A Facebook Handler is used to handle
 * different types of Facebook API requests. */
public interface FacebookHandler
{
   /** Handle an incoming Facebook network request.
    * 
    * @param request Request to Facebook.
    * @param tries Current attempt.
    * @return Response from Facebook.
    * @throws IOException If there is an error.
    * @throws FacebookGeneralException If there is a general error.
    * @throws NotAuthorizedException If Facebook denies access.
    * @throws FacebookAuthenticationNeededException If more authentication is
    * required.
    * @throws PostLimitExceededException If posting is rate-limited by Facebook.
    * @throws FacebookPostInvalidException If the post is invalid. */
   HttpResponse handleRequest(HttpRequest request, int tries)
         throws IOException, FacebookGeneralException, NotAuthorizedException,
         FacebookAuthenticationNeededException, PostLimitExceededException,
         FacebookPostInvalidException;

   /** Whether or not this Facebook handler must make a request with the user
    * that has a valid access token.
    * 
    * @return <code>true</code> to require authentication as the user, else
    * <code>false</code>. */
   boolean requiresAuthentication();
}
