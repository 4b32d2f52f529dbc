package clientproxy.encryptionservice;

import com.elralix.commons.encryption.IEncryption;
import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;

/**
 * "Fast" Client proxy for the EncryptionService.
 */
public class EncryptionServiceFastClientProxy implements IMrSoaProxy, IEncryption {
    /** Lookup endpoint for this service */
    public static final ServiceEndpoint endpoint = makeEndpoint();

    /** Default constructor that will wait for the service to show up */
    public EncryptionServiceFastClientProxy() {
        // Same waiting rule as EncryptionServiceClientProxy; only the sending call differs between
        // the two proxies.
        ServiceMessage.waitForServiceRegistration(endpoint);
    }

    /**
     * Constructor that may choose to wait for the service to show up
     * @param wait if true, will wait for the service to show up
     */
    public EncryptionServiceFastClientProxy(boolean wait) {
        // With wait false nothing is checked here, so the first call can be sent before the
        // service has registered.
        if (wait) ServiceMessage.waitForServiceRegistration(endpoint);
    }

    /**
     * Create the service endpoint for this service
     * @return the service endpoint
     */
    private static ServiceEndpoint makeEndpoint() {
        // Builds the same namespace and service name as EncryptionServiceClientProxy, so both
        // proxies address one service.
        ServiceEndpoint ep = new ServiceEndpoint();
        ep.setNamespace("default");
        ep.setServiceName("EncryptionService");
        return ep;
    }

    /**
     * Fast 'send' of oneWayEncrypt
     */
    public String oneWayEncrypt(String src) {
        // Every method here mirrors its counterpart in EncryptionServiceClientProxy with the same
        // operation name and argument order, using sendFast in place of send; change both when the
        // service changes.
        return (String)ServiceMessage.sendFast(endpoint, "oneWayEncrypt", src);
    }

    /**
     * Fast 'send' of symmetricalEncrypt
     */
    public String symmetricalEncrypt(String secretKey, String src) {
        return (String)ServiceMessage.sendFast(endpoint, "symmetricalEncrypt", secretKey, src);
    }

    /**
     * Fast 'send' of symmetricalDecrypt
     */
    public String symmetricalDecrypt(String secretKey, String src) {
        return (String)ServiceMessage.sendFast(endpoint, "symmetricalDecrypt", secretKey, src);
    }

    /**
     * Fast 'send' of encryptValue
     */
    public String encryptValue(String namespace, String originalValue, Date expirationDate) {
        // expirationDate is passed through as given, including null.
        return (String)ServiceMessage.sendFast(endpoint, "encryptValue", namespace, originalValue, expirationDate);
    }

    /**
     * Fast 'send' of unencryptValue
     */
    public String unencryptValue(String namespace, String mungedValue) {
        return (String)ServiceMessage.sendFast(endpoint, "unencryptValue", namespace, mungedValue);
    }

    /**
     * Fast 'send' of deleteEncryptedValue
     */
    public void deleteEncryptedValue(String namespace, String mungedValue) {
        // Any reply is discarded; only an exception from sendFast reaches the caller.
        ServiceMessage.sendFast(endpoint, "deleteEncryptedValue", namespace, mungedValue);
    }

    /**
     * Fast 'send' of deleteOriginalValue
     */
    public void deleteOriginalValue(String namespace, String originalValue) {
        ServiceMessage.sendFast(endpoint, "deleteOriginalValue", namespace, originalValue);
    }

    /**
     * Fast 'send' of getMungedValueFromOriginalValue
     */
    public String getMungedValueFromOriginalValue(String namespace, String originalValue) {
        return (String)ServiceMessage.sendFast(endpoint, "getMungedValueFromOriginalValue", namespace, originalValue);
    }

    /**
     * Fast 'send' of generateRandomString
     */
    public String generateRandomString(int numBytes) {
        // numBytes is boxed to an Integer as a message argument.
        return (String)ServiceMessage.sendFast(endpoint, "generateRandomString", numBytes);
    }

    /**
     * Fast 'send' of generateRandomPassword
     */
    public String generateRandomPassword() {
        return (String)ServiceMessage.sendFast(endpoint, "generateRandomPassword");
    }

    /**
     * Fast 'send' of generateRandomUsername
     */
    public String generateRandomUsername(String localeShortName) {
        return (String)ServiceMessage.sendFast(endpoint, "generateRandomUsername", localeShortName);
    }

    /**
     * Fast 'send' of scryptEncode
     */
    public String scryptEncode(String src) {
        return (String)ServiceMessage.sendFast(endpoint, "scryptEncode", src);
    }

    /**
     * Fast 'send' of scryptCheck
     */
    public boolean scryptCheck(String srcPlainText, String scryptedText) {
        // The reply is unboxed from Boolean, so a null reply throws NullPointerException instead
        // of yielding false.
        return (Boolean)ServiceMessage.sendFast(endpoint, "scryptCheck", srcPlainText, scryptedText);
    }

    /**
     * Fast 'send' of aes256Encode
     */
    public byte[] aes256Encode(byte[] plainTextBytes, String hexPassword) {
        return (byte[])ServiceMessage.sendFast(endpoint, "aes256Encode", plainTextBytes, hexPassword);
    }

    /**
     * Fast 'send' of aes256Decode
     */
    public byte[] aes256Decode(byte[] encodedBytes, String hexPassword) {
        return (byte[])ServiceMessage.sendFast(endpoint, "aes256Decode", encodedBytes, hexPassword);
    }

    /**
     * Fast 'send' of mysqlPasswordCheck
     */
    public boolean mysqlPasswordCheck(String srcPlainText, String mysqlPasswordHash) {
        // A null reply throws NullPointerException on unboxing.
        return (Boolean)ServiceMessage.sendFast(endpoint, "mysqlPasswordCheck", srcPlainText, mysqlPasswordHash);
    }

    /**
     * Fast 'send' of rsaEncrypt
     */
    public String rsaEncrypt(String message, String stringEncoding, PublicKey receiverPublicKey) throws IOException, GeneralSecurityException {
        return (String)ServiceMessage.sendFast(endpoint, "rsaEncrypt", message, stringEncoding, receiverPublicKey);
    }

    /**
     * Fast 'send' of rsaDecrypt
     */
    public String rsaDecrypt(String encryptedMessageString,
    String stringEncoding,
    PrivateKey receiverPrivateKey) throws IOException, GeneralSecurityException {
        return (String)ServiceMessage.sendFast(endpoint, "rsaDecrypt", encryptedMessageString, stringEncoding, receiverPrivateKey);
    }

    /**
     * Fast 'send' of rsaSign
     */
    public String rsaSign(PrivateKey signerPrivateKey, String dataToSign, String stringEncoding) throws GeneralSecurityException, IOException {
        // The key comes first here, unlike rsaEncrypt and rsaDecrypt; the order must match the
        // service's parameters.
        return (String)ServiceMessage.sendFast(endpoint, "rsaSign", signerPrivateKey, dataToSign, stringEncoding);
    }

    /**
     * Fast 'send' of rsaVerifySignature
     */
    public boolean rsaVerifySignature(PublicKey signerPublicKey, String originalData, String base64EncodedSignedData, String stringEncoding) throws GeneralSecurityException, IOException {
        // A null reply throws NullPointerException on unboxing rather than reading as a failed
        // check.
        return (Boolean)ServiceMessage.sendFast(endpoint, "rsaVerifySignature", signerPublicKey, originalData, base64EncodedSignedData, stringEncoding);
    }

    /**
     * Fast 'send' of aesEncrypt
     */
    public String aesEncrypt(String message, String stringEncoding,
    String Base64EncodedPassphrase,
    String Base64EncodedInitializationVector) throws GeneralSecurityException, IOException {
        return (String)ServiceMessage.sendFast(endpoint, "aesEncrypt", message, stringEncoding, Base64EncodedPassphrase, Base64EncodedInitializationVector);
    }

    /**
     * Fast 'send' of aesDecrypt
     */
    public String aesDecrypt(String aesEncryptedMessage, String stringEncoding,
    String Base64EncodedPassphrase,
    String Base64EncodedInitializationVector) throws GeneralSecurityException, IOException {
        return (String)ServiceMessage.sendFast(endpoint, "aesDecrypt", aesEncryptedMessage, stringEncoding, Base64EncodedPassphrase, Base64EncodedInitializationVector);
    }

    /**
     * Fast 'send' of encryptAndSignMessage
     */
    public String[] encryptAndSignMessage(String message,
    String stringEncoding,
    PublicKey receiverPublicKey,
    PrivateKey senderPrivateKey) throws IOException, GeneralSecurityException {
        // The reply is cast to String[]; its parts feed the first four arguments of
        // decryptAndVerifyMessage.
        return (String[])ServiceMessage.sendFast(endpoint, "encryptAndSignMessage", message, stringEncoding, receiverPublicKey, senderPrivateKey);
    }

    /**
     * Fast 'send' of decryptAndVerifyMessage
     */
    public Object[] decryptAndVerifyMessage(String RSAEncryptedPassphrase,
    String RSAEncryptedIV,
    String AESEncryptedMessage,
    String RSASignature,
    String stringEncoding,
    PrivateKey receiverPrivateKey,
    PublicKey senderPublicKey) throws IOException, GeneralSecurityException {
        // The reply is an untyped Object[]; callers must cast each element themselves.
        return (Object[])ServiceMessage.sendFast(endpoint, "decryptAndVerifyMessage", RSAEncryptedPassphrase, RSAEncryptedIV, AESEncryptedMessage, RSASignature, stringEncoding, receiverPrivateKey, senderPublicKey);
    }

    /** {@inheritDoc} */
    public ServiceEndpoint getEndpoint() {
        // Returns the shared static endpoint, the same object every instance uses.
        return endpoint;
    }
}
