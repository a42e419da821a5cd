package com.calravio.fourglstudio.proxy;

import java.util.Base64;

/**
 * Conversion of binary data to and from Base64 text.
 */
public class BinBase64 {

	public static String Base64StringFromByteArray(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] ByteArrayFromBase64String(String text) {
		return Base64.getMimeDecoder().decode(text);
	}
}
