package br.com.talrotix.app.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Security {

	/**
	 * The password as the server keeps and compares it: the MD5 of its UTF-8 bytes, in 32
	 * lower-case hex digits.
	 */
	public static String encryptPassword(String password) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(password.getBytes(StandardCharsets.UTF_8));
			// Signum 1 keeps the number non-negative, and %032x restores the leading zeros
			// BigInteger drops.
			return String.format("%032x", new BigInteger(1, hash));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected.
			throw new IllegalStateException(e);
		}
	}
}
