// Stand-in for the outside com.uns.util.MD5 helper: the MD5 digest of a text as lower-case hex.
package com.uns.util;

import java.security.MessageDigest;

public class MD5 {
	public static String MD52String(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
