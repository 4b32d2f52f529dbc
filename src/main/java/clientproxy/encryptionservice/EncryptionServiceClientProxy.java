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
 * Client proxy for the EncryptionService class.
 */
public class EncryptionServiceClientProxy implements IMrSoaProxy, IEncryption {
    /** Lookup endpoint for this service */
    public static final ServiceEndpoint endpoint = makeEndpoint();

    /** Default constructor that will wait for the service to show up */
    public EncryptionServiceClientProxy() {
        // Waits until the service is registered under endpoint, so every instance built this way
        // pays that wait before any call can be made.
        ServiceMessage.waitForServiceRegistration(endpoint);
    }

    /**
     * Constructor that may choose to wait for the service to show up
     * @param wait if true, will wait for the service to show up
     */
    public EncryptionServiceClientProxy(boolean wait) {
        // With wait false nothing is checked here, so the first call can be sent before the
        // service has registered.
        if (wait) ServiceMessage.waitForServiceRegistration(endpoint);
    }

    /**
     * Create the service endpoint for this service
     * @return the service endpoint
     */
    private static ServiceEndpoint makeEndpoint() {
        // Runs once, during class initialization, because it feeds the static final endpoint;
        // every instance and getEndpoint share that one object.
        ServiceEndpoint ep = new ServiceEndpoint();
        // Namespace and service name together pick the target service;
        // EncryptionServiceFastClientProxy builds the same pair, so both proxies reach the same
        // service.
        ep.setNamespace("default");
        ep.setServiceName("EncryptionService");
        return ep;
    }

    /**
     * one way encryption of data
     *
     * @param src source string to encrypt
     * @return encrypted string
     */
    public String oneWayEncrypt(String src) {
        // The operation name string, not the Java method name, selects the remote operation;
        // renaming this method changes nothing remotely, while the string must match the service.
        // The reply is cast to String, so a reply of another type throws ClassCastException.
        return (String)ServiceMessage.send(endpoint, "oneWayEncrypt", src);
    }

    /**
     * two way encryption of data
     *
     * @param secretKey initial key left to client to recall
     * @param src string to encrypt
     * @return cyphertext of encrypted input
     */
    public String symmetricalEncrypt(String secretKey, String src) {
        // Arguments go out in this order, key first, and must line up with the service's parameter
        // order.
        return (String)ServiceMessage.send(endpoint, "symmetricalEncrypt", secretKey, src);
    }

    /**
     * two way decryption of data
     *
     * @param secretKey initial key used for encryption
     * @param src cyphertext to decrypt
     * @return decrypted string
     */
    public String symmetricalDecrypt(String secretKey, String src) {
        return (String)ServiceMessage.send(endpoint, "symmetricalDecrypt", secretKey, src);
    }

    /**
     * Encrypts the originalValue under the given namespace so it can later be
     * recovered with unencryptValue.
     *
     * @param namespace namespace the value is stored under
     * @param originalValue value to encrypt
     * @param expirationDate optional expiration date
     * @return the string that represents the encoded data
     */
    public String encryptValue(String namespace, String originalValue, Date expirationDate) {
        // expirationDate is passed through as given, including null when it is left out.
        return (String)ServiceMessage.send(endpoint, "encryptValue", namespace, originalValue, expirationDate);
    }

    /**
     * Gets the originalValue back out given a namespace and munged value.
     *
     * @param namespace namespace passed when encrypting the original value
     * @param mungedValue munged encrypted value returned when calling encrypt
     * @return the original value
     */
    public String unencryptValue(String namespace, String mungedValue) {
        return (String)ServiceMessage.send(endpoint, "unencryptValue", namespace, mungedValue);
    }

    /**
     * Delete the stored info based off of what was passed in.
     *
     * @param namespace namespace to use for storing the original value
     * @param mungedValue munged value that can be used to pull original value
     */
    public void deleteEncryptedValue(String namespace, String mungedValue) {
        // Any reply is discarded; only an exception from send reaches the caller.
        ServiceMessage.send(endpoint, "deleteEncryptedValue", namespace, mungedValue);
    }

    /**
     * Delete the stored info for the given original value.
     *
     * @param namespace namespace the original value is stored under
     * @param originalValue the original value
     */
    public void deleteOriginalValue(String namespace, String originalValue) {
        ServiceMessage.send(endpoint, "deleteOriginalValue", namespace, originalValue);
    }

    /**
     * Get the munged value from the original value
     *
     * @param namespace namespace the original value is stored under
     * @param originalValue the original value
     * @return the munged value
     */
    public String getMungedValueFromOriginalValue(String namespace, String originalValue) {
        return (String)ServiceMessage.send(endpoint, "getMungedValueFromOriginalValue", namespace, originalValue);
    }

    /**
     * Generates a random string.
     *
     * @param numBytes length requested from the service
     * @return Random encoded String
     */
    public String generateRandomString(int numBytes) {
        // numBytes is boxed to an Integer as a message argument; how it maps to output length is
        // up to the service.
        return (String)ServiceMessage.send(endpoint, "generateRandomString", numBytes);
    }
    
    /**
     * Generate random password string
     * @return the random string
     */
    public String generateRandomPassword() {
        return (String)ServiceMessage.send(endpoint, "generateRandomPassword");
    }

    /**
     * Generate a random username in the given language.
     *
     * @param localeShortName language code of the username
     * @return the random username
     */
    public String generateRandomUsername(String localeShortName) {
        return (String)ServiceMessage.send(endpoint, "generateRandomUsername", localeShortName);
    }
    
    /**
     * SCrypt encodes the string
     *
     * @param src Text to be scrypted
     * @return scrypted string
     */
    public String scryptEncode(String src) {
        return (String)ServiceMessage.send(endpoint, "scryptEncode", src);
    }
    
    /**
     * Returns true if scrypt text was generated using the srcPlainText as origin
     */
    public boolean scryptCheck(String srcPlainText, String scryptedText) {
        // The reply is unboxed from Boolean, so a null reply throws NullPointerException instead
        // of yielding false.
        return (Boolean)ServiceMessage.send(endpoint, "scryptCheck", srcPlainText, scryptedText);
    }

    /**
     * Encodes the byte array using the AES 256 standard.
     */
    public byte[] aes256Encode(byte[] plainTextBytes, String hexPassword) {
        // The byte array itself is the message argument, and the reply is cast straight back to
        // byte[].
        return (byte[])ServiceMessage.send(endpoint, "aes256Encode", plainTextBytes, hexPassword);
    }
    
    /**
     * Decodes the byte array using the AES 256 standard.
     */
    public byte[] aes256Decode(byte[] encodedBytes, String hexPassword) {
        return (byte[])ServiceMessage.send(endpoint, "aes256Decode", encodedBytes, hexPassword);
    }
    
    /**
     * Returns true if the mysqlPasswordHash was generated from srcPlainText
     */
    public boolean mysqlPasswordCheck(String srcPlainText, String mysqlPasswordHash) {
        // As with scryptCheck, a null reply throws NullPointerException on unboxing.
        return (Boolean)ServiceMessage.send(endpoint, "mysqlPasswordCheck", srcPlainText, mysqlPasswordHash);
    }
    
    /**
     * Encrypt a string using the RSA algorithm.
     *
     * @param message the message to be encrypted, as a String
     * @param stringEncoding the method of encoding the string for the encryption
     * ("UTF-8", "UTF-16", etc.)
     * @param receiverPublicKey receiver public key
     * @return the encrypted message
     */
    public String rsaEncrypt(String message, String stringEncoding, PublicKey receiverPublicKey) throws IOException, GeneralSecurityException {
        return (String)ServiceMessage.send(endpoint, "rsaEncrypt", message, stringEncoding, receiverPublicKey);
    }

    /**
     * Decrypts a string encrypted with rsaEncrypt().
     *
     * @param encryptedMessageString the encrypted message
     * @param stringEncoding the method of encoding the string for decryption
     * ("UTF-8", "UTF-16", etc.)
     * @param receiverPrivateKey receiver private key
     * @return the decrypted string
     */
    public String rsaDecrypt(String encryptedMessageString,
    String stringEncoding,
    PrivateKey receiverPrivateKey) throws IOException, GeneralSecurityException {
        // The private key is handed to the service as a message argument along with the
        // ciphertext.
        return (String)ServiceMessage.send(endpoint, "rsaDecrypt", encryptedMessageString, stringEncoding, receiverPrivateKey);
    }

    /**
     * Signs the dataToSign with the private key
     *
     * @return the signed data
     */
    public String rsaSign(PrivateKey signerPrivateKey, String dataToSign, String stringEncoding) throws GeneralSecurityException, IOException {
        // The key comes first here, unlike rsaEncrypt and rsaDecrypt where it comes last; the
        // order must match the service's parameters.
        return (String)ServiceMessage.send(endpoint, "rsaSign", signerPrivateKey, dataToSign, stringEncoding);
    }

    /**
     * Verifies that the originalData passed was used to generate the signedData
     *
     * @param signerPublicKey public key used to verify sign
     * @param originalData original string data used to generate signature
     * @param base64EncodedSignedData Base64 encoded signed data
     * @param stringEncoding encoding to use on originalData
     * @return returns true if the data sign correctly
     */
    public boolean rsaVerifySignature(PublicKey signerPublicKey, String originalData, String base64EncodedSignedData, String stringEncoding) throws GeneralSecurityException, IOException {
        // A null reply throws NullPointerException on unboxing rather than reading as a failed
        // check.
        return (Boolean)ServiceMessage.send(endpoint, "rsaVerifySignature", signerPublicKey, originalData, base64EncodedSignedData, stringEncoding);
    }

    /**
     * Encrypts the message with AES using the passphrase
     * @param message message to encrypt
     * @param stringEncoding encoding to use in order to turn string into byte array
     * @param Base64EncodedPassphrase a base64 encoded passphrase
     * @param Base64EncodedInitializationVector a base64 encoded initialization vector
     * @return AES encrypted message
     */
    public String aesEncrypt(String message, String stringEncoding,
    String Base64EncodedPassphrase,
    String Base64EncodedInitializationVector) throws GeneralSecurityException, IOException {
        // Passphrase and IV are passed as the Base64 strings given; this proxy does no decoding or
        // length check.
        return (String)ServiceMessage.send(endpoint, "aesEncrypt", message, stringEncoding, Base64EncodedPassphrase, Base64EncodedInitializationVector);
    }

    /**
     * Decrypts an AES encrypted message given the passphrase and initialization vector
     * @param aesEncryptedMessage message that needs to be decoded
     * @param stringEncoding encoding to use on message
     * @param Base64EncodedPassphrase a base64 encoded passphrase
     * @param Base64EncodedInitializationVector a base64 encoded initialization vector
     * @return decoded aes string
     */
    public String aesDecrypt(String aesEncryptedMessage, String stringEncoding,
    String Base64EncodedPassphrase,
    String Base64EncodedInitializationVector) throws GeneralSecurityException, IOException {
        return (String)ServiceMessage.send(endpoint, "aesDecrypt", aesEncryptedMessage, stringEncoding, Base64EncodedPassphrase, Base64EncodedInitializationVector);
    }

    /**
     * Encrypts the message for the receiver and signs it with the sender's key.
     * The result is meant to be passed to decryptAndVerifyMessage.
     *
     * @param message the message to encrypt
     * @param stringEncoding the encoding method to use on that String to make
     * it a byte array ("UTF-8", "UTF-16", etc.)
     * @param receiverPublicKey the public RSA key of the person you wish to
     * receive and be able to decrypt the message
     * @param senderPrivateKey the RSA private key specific to the sender
     * @return an array of strings with the encrypted passphrase, initialization
     * vector, message and signature
     */
    public String[] encryptAndSignMessage(String message,
    String stringEncoding,
    PublicKey receiverPublicKey,
    PrivateKey senderPrivateKey) throws IOException, GeneralSecurityException {
        // The reply is cast to String[]; per the javadoc its parts are what
        // decryptAndVerifyMessage takes as its first four arguments.
        return (String[])ServiceMessage.send(endpoint, "encryptAndSignMessage", message, stringEncoding, receiverPublicKey, senderPrivateKey);
    }

    /**
     * Decrypts a message created with encryptAndSignMessage and verifies its
     * signature.
     *
     * @param RSAEncryptedPassphrase the RSA encrypted passphrase
     * @param RSAEncryptedIV the RSA encrypted initialization vector
     * @param AESEncryptedMessage the message encrypted with the passphrase and IV
     * @param RSASignature the signature created with the sender's private key
     * @param stringEncoding the encoding needed to change a string into a byte
     * array ("UTF-8", "UTF-16", etc.)
     * @param receiverPrivateKey private key of the user we expect to decrypt
     * @param senderPublicKey public key of the sender who is supposed to sign
     * @return an array holding the decrypted message and the result of the
     * signature check
     */
    public Object[] decryptAndVerifyMessage(String RSAEncryptedPassphrase,
    String RSAEncryptedIV,
    String AESEncryptedMessage,
    String RSASignature,
    String stringEncoding,
    PrivateKey receiverPrivateKey,
    PublicKey senderPublicKey) throws IOException, GeneralSecurityException {
        // The reply is an untyped Object[]; per the javadoc it holds the decrypted message and the
        // signature result, and callers must cast each element.
        return (Object[])ServiceMessage.send(endpoint, "decryptAndVerifyMessage", RSAEncryptedPassphrase, RSAEncryptedIV, AESEncryptedMessage, RSASignature, stringEncoding, receiverPrivateKey, senderPublicKey);
    }

    /** {@inheritDoc} */
    public ServiceEndpoint getEndpoint() {
        // Returns the shared static endpoint, the same object every instance uses.
        return endpoint;
    }
}
