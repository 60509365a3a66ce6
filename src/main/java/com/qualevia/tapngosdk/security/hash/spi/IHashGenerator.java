/*
 * Byte and Base64-string hashing operations implemented by SHAGenerator and HmacSHAGenerator.
 */
package com.qualevia.tapngosdk.security.hash.spi;

public interface IHashGenerator {
	byte[] hash(byte[] toHash);
	String hashStr(String toHash);
}
