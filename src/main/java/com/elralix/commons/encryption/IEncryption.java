/*
 * Declares the encryption operations services call: one-way hashing, keyed symmetric encryption,
 * namespaced stored values with an expiration, random strings, scrypt and MySQL password checks,
 * AES and RSA on strings in a named character encoding, and a combined encrypt-and-sign message
 * exchange.
 */
package com.elralix.commons.encryption;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;

/**
 * The encryption service: hashing, symmetric and RSA/AES encryption, signing and stored encrypted values.
 */
public interface IEncryption
{
	public String oneWayEncrypt(String src);

	public String symmetricalEncrypt(String secretKey, String src);

	public String symmetricalDecrypt(String secretKey, String src);

	/**
	 * The stored-value methods all take the namespace first, so every call about one stored value
	 * must pass the same namespace; expirationDate is the only time argument in the interface.
	 */
	public String encryptValue(String namespace, String originalValue, Date expirationDate);

	public String unencryptValue(String namespace, String mungedValue);

	public void deleteEncryptedValue(String namespace, String mungedValue);

	public void deleteOriginalValue(String namespace, String originalValue);

	public String getMungedValueFromOriginalValue(String namespace, String originalValue);

	public String generateRandomString(int numBytes);

	public String generateRandomPassword();

	public String generateRandomUsername(String localeShortName);

	public String scryptEncode(String src);

	public boolean scryptCheck(String srcPlainText, String scryptedText);

	/**
	 * These work on raw bytes with a hex password, while aesEncrypt and aesDecrypt work on strings
	 * with a Base64 passphrase and initialization vector.
	 */
	public byte[] aes256Encode(byte[] plainTextBytes, String hexPassword);

	public byte[] aes256Decode(byte[] encodedBytes, String hexPassword);

	public boolean mysqlPasswordCheck(String srcPlainText, String mysqlPasswordHash);

	/**
	 * The RSA and AES string methods take the name of a character encoding and throw the checked
	 * IOException and GeneralSecurityException.
	 */
	public String rsaEncrypt(String message, String stringEncoding, PublicKey receiverPublicKey) throws IOException, GeneralSecurityException;

	public String rsaDecrypt(String encryptedMessageString, String stringEncoding, PrivateKey receiverPrivateKey) throws IOException, GeneralSecurityException;

	public String rsaSign(PrivateKey signerPrivateKey, String dataToSign, String stringEncoding) throws GeneralSecurityException, IOException;

	public boolean rsaVerifySignature(PublicKey signerPublicKey, String originalData, String base64EncodedSignedData, String stringEncoding) throws GeneralSecurityException, IOException;

	public String aesEncrypt(String message, String stringEncoding, String Base64EncodedPassphrase, String Base64EncodedInitializationVector) throws GeneralSecurityException, IOException;

	public String aesDecrypt(String aesEncryptedMessage, String stringEncoding, String Base64EncodedPassphrase, String Base64EncodedInitializationVector) throws GeneralSecurityException, IOException;

	/**
	 * Encrypting takes the receiver's public and sender's private key; decryptAndVerifyMessage
	 * takes the opposite pair, plus the four strings its parameters name, and returns an untyped
	 * Object[].
	 */
	public String[] encryptAndSignMessage(String message, String stringEncoding, PublicKey receiverPublicKey, PrivateKey senderPrivateKey) throws IOException, GeneralSecurityException;

	public Object[] decryptAndVerifyMessage(String RSAEncryptedPassphrase, String RSAEncryptedIV, String AESEncryptedMessage, String RSASignature, String stringEncoding, PrivateKey receiverPrivateKey, PublicKey senderPublicKey) throws IOException, GeneralSecurityException;
}
