/*
 * Byte and string encryption and decryption operations implemented by RSACipher.
 */
package com.qualevia.tapngosdk.security.cipher.spi;

public interface ICipher {
	byte[] encrypt(byte[] toEncrypt);
	byte[] decrypt(byte[] toDecrypt);
	String encryptStr(String toEncrypt);
	String decryptStr(String toDecrypt);
}
