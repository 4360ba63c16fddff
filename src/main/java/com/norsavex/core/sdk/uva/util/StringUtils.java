/*
 * Converts byte arrays to and from lowercase hex text, two digits per byte; a null input in either
 * direction returns null.
 */
package com.norsavex.core.sdk.uva.util;

public class StringUtils {
	public static String byteArrayToHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(2 * bytes.length);
		for(byte b : bytes) {
			// Formatter treats a negative byte as unsigned, so (byte) -1 becomes "ff" rather than
			// a sign-extended value.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	public static byte[] hexStringToByteArray(String hexString) {
		if (hexString == null) {
			return null;
		}
		
		int length = hexString.length();
		// Each byte needs exactly two digits, so odd lengths are rejected before any decoding.
		if (length % 2 != 0) {
			throw new RuntimeException("Unsupported length of hex string: " + length);
		}
		
		byte[] bytes = new byte[length / 2];

		for (int i = 0; i < length; i += 2) {
			int digit1 = Character.digit(hexString.charAt(i), 16);
			if (digit1 == -1) {
				throw new RuntimeException("Unsupported hex character: " + hexString.charAt(i));
			}
			
			int digit2 = Character.digit(hexString.charAt(i + 1), 16);
			if (digit2 == -1) {
				throw new RuntimeException("Unsupported hex character: " + hexString.charAt(i + 1));
			}
			
			// Upper or lower case digits both decode, e.g. "a7" gives (10 << 4) | 7 = 167, stored
			// as byte -89.
			bytes[i/2] = (byte)((digit1 << 4) | digit2);
		}
		
		return bytes;
	}
}
