/*
 * Declares the identity service contract: start and stop, Facebook HTTP handlers, sign-up and
 * authentication by email and password, Facebook token or device session, subscriber lookups and
 * updates, sessions, Facebook and foreign-host identity mappings, and extra emails. Rule
 * violations come back as method-specific checked exceptions rather than return codes, so each
 * caller handles its own set. Lookups are keyed by subscriber id, by a contextId with an email or
 * nickname, or by an external id.
 */
package com.elralix.identity.service;

import com.elralix.facebook.domain.FbSubscriber;
import com.elralix.facebook.exception.FacebookAuthenticationNeededException;
import com.elralix.facebook.exception.FacebookGeneralException;
import com.elralix.facebook.exception.FacebookUserExistsException;
import com.elralix.facebook.exception.InvalidAccessTokenException;
import com.elralix.http.domain.HttpRequest;
import com.elralix.http.domain.HttpResponse;
import com.elralix.http.domain.NotAuthorizedException;
import com.elralix.identity.domain.FacebookIdentityInfo;
import com.elralix.identity.domain.ForeignHostIdentityInfo;
import com.elralix.identity.domain.SignupData;
import com.elralix.identity.domain.Subscriber;
import com.elralix.identity.domain.SubscriberAddress;
import com.elralix.identity.domain.SubscriberEmail;
import com.elralix.identity.domain.SubscriberIdAndLanguageCode;
import com.elralix.identity.domain.SubscriberProfile;
import com.elralix.identity.domain.SubscriberSession;
import com.elralix.identity.domain.SubscriberSessionLight;
import com.elralix.identity.exception.DeviceNotFoundException;
import com.elralix.identity.exception.EmailAlreadyUsedException;
import com.elralix.identity.exception.FacebookAuthTokenNotFoundException;
import com.elralix.identity.exception.FacebookLogoutProhibitedException;
import com.elralix.identity.exception.InvalidEmailException;
import com.elralix.identity.exception.InvalidEmailPasswordException;
import com.elralix.identity.exception.InvalidSessionException;
import com.elralix.identity.exception.InvalidSubscriberUpdateException;
import com.elralix.identity.exception.MissingRequiredParameterException;
import com.elralix.identity.exception.NicknameAlreadyUsedException;
import com.elralix.identity.exception.NicknameInvalidException;
import com.elralix.identity.exception.RecruiterAlreadySetException;
import com.elralix.identity.exception.SubscriberInactiveException;
import com.elralix.identity.exception.SubscriberRequiresEulaException;
import com.elralix.identity.exception.SubscriberRequiresUpdateException;

import java.net.URISyntaxException;
import java.util.Date;
import java.util.List;

/**
 * The identity (sign-in and subscriber) service, as its client proxies and its stub call it.
 */
public interface IIdentityService
{
	/**
	 * The scheme a password is given in (setSubscriberPassword).
	 */
	public static enum PASSWORD_SCHEME
	{
	}

	void start();

	void stop();

	/**
	 * These take an HttpRequest and answer an HttpResponse, the same shape as IPostOffice's doGet
	 * and doPost.
	 */
	HttpResponse doGetFb(HttpRequest req);

	HttpResponse doPostFb(HttpRequest req);

	/**
	 * Takes the same subscriberId and email pair that verifySubscriberEmail takes.
	 */
	void emailVerified(int subscriberId, String email);

	/**
	 * The two signup overloads declare the same exceptions and differ only by the trailing
	 * encryptKey, a String like the one generateEncryptKey returns.
	 */
	Subscriber signup(int contextId, SignupData signupData, SubscriberSession session) throws InvalidEmailException, EmailAlreadyUsedException, FacebookGeneralException, InvalidAccessTokenException, FacebookUserExistsException, InvalidSessionException, NicknameInvalidException, FacebookAuthenticationNeededException;

	Subscriber signup(int contextId, SignupData signupData, SubscriberSession session, String encryptKey) throws InvalidEmailException, EmailAlreadyUsedException, FacebookGeneralException, InvalidAccessTokenException, FacebookUserExistsException, InvalidSessionException, NicknameInvalidException, FacebookAuthenticationNeededException;

	/**
	 * Takes the session before the sign-up data, unlike signup, and declares none of the Facebook
	 * exceptions.
	 */
	Subscriber signupForeignHostSubscriber(int contextId, SubscriberSession subscriberSession, SignupData signupData) throws InvalidEmailException, NicknameInvalidException, EmailAlreadyUsedException, InvalidSessionException, MissingRequiredParameterException;

	String generateEncryptKey(int length);

	/**
	 * Each refusal is its own checked exception, so a caller can tell bad credentials, an inactive
	 * subscriber, a needed EULA, a needed client update and a bad session apart.
	 */
	Subscriber authenticate(int contextId, String email, String password, SubscriberSession session) throws InvalidEmailPasswordException, SubscriberInactiveException, SubscriberRequiresEulaException, SubscriberRequiresUpdateException, InvalidSessionException;

	/**
	 * Returns a String instead of a Subscriber, takes no session, and declares only the credential
	 * and session exceptions.
	 */
	String authenticateForToolUse(int contextId, String email, String password) throws InvalidEmailPasswordException, InvalidSessionException;

	/**
	 * Both Facebook sign-ins take an access token and app id; only this one declares
	 * FacebookAuthenticationNeededException, while the OrLink variant also takes an email and
	 * Facebook id.
	 */
	Subscriber authenticateViaFacebook(int contextId, String facebookAccessToken, String facebookAppId, SubscriberSession session) throws InvalidEmailPasswordException, SubscriberInactiveException, SubscriberRequiresEulaException, SubscriberRequiresUpdateException, FacebookGeneralException, InvalidAccessTokenException, InvalidSessionException, FacebookAuthenticationNeededException;

	Subscriber authenticateViaFacebookOrLink(int contextId, String accessToken, String email, String facebookId, String facebookAppId, SubscriberSession session) throws InvalidEmailPasswordException, SubscriberInactiveException, SubscriberRequiresEulaException, SubscriberRequiresUpdateException, FacebookGeneralException, InvalidAccessTokenException, InvalidSessionException;

	/**
	 * Takes only the device session; DeviceNotFoundException tells an unknown device apart from an
	 * invalid session.
	 */
	Subscriber deviceCheckin(SubscriberSession deviceSession) throws DeviceNotFoundException, InvalidSessionException;

	/**
	 * Keyed by subscriberId and deviceId, the same pair getSubscriberSession and
	 * getContextIdFromDeviceId take.
	 */
	void logout(int subscriberId, String deviceId) throws InvalidSessionException;

	void updateFacebookPhotos(int subscriberId) throws NotAuthorizedException;

	void setSubscriberMintParentId(int subscriberId, int parentId);

	void setSubscriberNickname(int contextId, int subscriberId, String nickname) throws NicknameAlreadyUsedException, NicknameInvalidException;

	List<FacebookIdentityInfo> getFacebookIntegrationInfo(int subscriberId);

	FacebookIdentityInfo getFacebookIntegrationInfoForFacebookApp(int subscriberId, String facebookAppId);

	List<SubscriberProfile> getProfileInfoForFacebookUsers(List<String> facebookUserIds, int contextId);

	/**
	 * Returns a boxed Integer rather than int, as do getSubscriberIdFromForeignHostId and
	 * getContextIdFromDeviceId, so callers that unbox should check for null first.
	 */
	Integer getSubscriberIdFromFacebookId(String facebookId, int contextId);

	List<Subscriber> getSubscribersByFacebookId(String facebookId);

	List<FbSubscriber> getFacebookSubscribers(int subscriberId) throws FacebookAuthenticationNeededException;

	Subscriber getSubscriberById(int subscriberId);

	Subscriber getSubscriberByPrimaryIdHash(String primaryIdHash);

	List<Subscriber> getSubscribers(List<Integer> subscriberIds);

	List<Subscriber> getSubscribersByPhones(List<String> phones);

	Subscriber getSubscriberByNickname(int contextId, String nickname);

	/**
	 * The list form takes no contextId, while getSubscriberByEmail takes one and answers a single
	 * Subscriber.
	 */
	List<Subscriber> getSubscribersByEmail(String email);

	Subscriber getSubscriberByEmail(int contextId, String email);

	/**
	 * Both updated-session lookups take a session with the key and declare the inactive and
	 * requires-update exceptions, but not the EULA one authenticate declares.
	 */
	Subscriber getSubscriberAndUpdatedSessionByEmail(int contextId, String email, SubscriberSession session) throws SubscriberInactiveException, SubscriberRequiresUpdateException;

	Subscriber getSubscriberAndUpdatedSessionById(int subscriberId, SubscriberSession session) throws SubscriberInactiveException, SubscriberRequiresUpdateException;

	Subscriber getSubscriberByPhone(String phone);

	SubscriberSession getSubscriberSession(int subscriberId, String deviceId);

	void addSubscriberSession(SubscriberSession subscriberSession);

	/**
	 * Updates a whole Subscriber and may fail on any email or nickname rule; the single-field
	 * setters declare narrower sets.
	 */
	void updateSubscriber(Subscriber subscriber) throws InvalidSubscriberUpdateException, EmailAlreadyUsedException, InvalidEmailException, NicknameAlreadyUsedException, NicknameInvalidException;

	void setSubscriberEmail(int contextId, int subscriberId, String email) throws InvalidEmailException, EmailAlreadyUsedException, InvalidSubscriberUpdateException;

	/**
	 * The PASSWORD_SCHEME argument tells in which form the password string is given; no exception
	 * is declared.
	 */
	void setSubscriberPassword(PASSWORD_SCHEME passwordScheme, int subscriberId, String password);

	void setRecruiter(int contextId, int subscriberId, String recruiterNickname) throws NicknameInvalidException, RecruiterAlreadySetException;

	void setSubscriberAddress(SubscriberAddress subscriberAddress);

	List<SubscriberAddress> getSubscriberAddresses(int subscriberId);

	/**
	 * This and getSubscriberByDeviceSessionKey take the same four strings and differ only in
	 * answering the id or the Subscriber.
	 */
	int getSubscriberIdByDeviceSessionKey(String deviceId, String sessionKey, String label, String version) throws InvalidSessionException;

	Subscriber getSubscriberByDeviceSessionKey(String deviceId, String sessionKey, String label, String version) throws InvalidSessionException;

	List<String> findPartialNicknameMatches(String partialNickname);

	boolean fillNextRing(int subscriberId, int ringSubscriberId);

	/**
	 * Takes no arguments; the LanguageCodes variant answers the same selection with each
	 * subscriber's language code.
	 */
	List<Integer> getActiveSubscriberIdsWithDevice();

	List<SubscriberIdAndLanguageCode> getActiveSubscriberIdAndLanguageCodesWithDevice();

	int getNumberOfActiveDevicesForSubscriber(int subscriberId);

	List<SubscriberSessionLight> getSubscribersForSessionTokens(List<String> tokens);

	Integer getContextIdFromDeviceId(int subscriberId, String deviceId);

	/**
	 * Pages the results with a start offset and a count.
	 */
	List<Subscriber> searchSubs(String searchPhrase, int start, int count);

	void setSubscriberLanguageCode(int subId, String language);

	void clearSubscriberCache(int subId);

	/**
	 * getTotalSubscriberCountAsOfDate answers a count at one date, getUsernamesInDateRange the
	 * names between since and until.
	 */
	int getTotalSubscriberCountAsOfDate(Date date);

	List<String> getUsernamesInDateRange(Date since, Date until);

	List<Integer> getAllSubscribersForContext(int contextId);

	/**
	 * Answers a String and declares all four Facebook exceptions; removing a token instead
	 * declares the logout-prohibited, token-not-found and URISyntaxException cases.
	 */
	String setFacebookAccessToken(int subscriberId, String accessToken, String facebookAppId) throws FacebookGeneralException, InvalidAccessTokenException, FacebookUserExistsException, FacebookAuthenticationNeededException;

	void removeFacebookAccessToken(int subscriberId, String facebookAppId) throws FacebookLogoutProhibitedException, FacebookAuthTokenNotFoundException, URISyntaxException;

	void markPhoneAsVerified(int subscriberId);

	void updatePhone(int subscriberId, String phone);

	List<Subscriber> getSubscribersByForeignHostId(String foreignHostId);

	List<ForeignHostIdentityInfo> getForeignHostIdentityInfoList(int subscriberId);

	ForeignHostIdentityInfo getForeignHostIdentityInfoForForeignHostApp(int subscriberId, String foreignHostAppId);

	Integer getSubscriberIdFromForeignHostId(String foreignHostId, int contextId);

	/**
	 * Removes one mapping by foreign host id and context;
	 * deleteAllForeignHostMappingsForForeignHostId takes no context and covers every one.
	 */
	void deleteForeignHostMapping(String foreignHostId, int contextId);

	void updateForeignHostMappingForSubscriber(int subscriberId, String foreignHostId);

	void deleteAllForeignHostMappingsForForeignHostId(String foreignHostId);

	/**
	 * The only foreign-host method answering an int; it takes subscriber, foreign host id, app id
	 * and context.
	 */
	int addIdentityMappingForeignHost(int subscriberId, String foreignHostId, String foreignHostAppId, int contextId);

	List<ForeignHostIdentityInfo> getForeignHostSubscriberIds();

	/**
	 * addSubscriberEmail, verifySubscriberEmail and getSubscriberEmails manage a subscriber's
	 * extra addresses apart from setSubscriberEmail.
	 */
	void addSubscriberEmail(SubscriberEmail email);

	void verifySubscriberEmail(int subscriberId, String email);

	List<SubscriberEmail> getSubscriberEmails(int subscriberId);
}
