/*
 * Produces a lowercase hex HMAC-SHA256 of a string, keyed by bytes Base64-decoded from an embedded
 * constant; the 32-byte digest becomes 64 hex characters.
 */
package com.syrira.syriraSDK.network;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACHelper {

	private static String byteArrayToHexString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Masking maps a signed byte to 0 to 255, so -1 prints as ff; values under 16 get a
			// leading 0, so 10 prints as 0a.
			int v = b[i] & 0xff;
			if (v < 16) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString();
	}

	public static String calculateHMAC(String data) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException {
		String key = new String(Base64.decode("cW0ybjQzJGtqZGYq".getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");
		SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(),
				"HmacSHA256");
		Mac mac = Mac.getInstance("HmacSHA256");

		mac.init(secretKey);
		// getBytes without a charset uses the platform default charset.
		byte[] digest = mac.doFinal(data.getBytes());
		String hmac = byteArrayToHexString(digest);

		return hmac;
	}
}
