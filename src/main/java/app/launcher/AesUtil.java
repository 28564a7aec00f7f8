/*
 * Encrypts strings with AES into upper-case hex text and decrypts that text back. encryptToHex and
 * decryptHex both turn the seed string's bytes into a 128-bit key through a seeded SHA1PRNG
 * SecureRandom and a KeyGenerator. They then run the bare cipher call and the hex codec. Every
 * String/byte conversion here uses the platform default charset.
 */
package app.launcher;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
	public static final String HEX_DIGITS = "0123456789ABCDEF";

	/**
	 * Writes the high nibble, then the low one. Masking with 0x0f after the shift drops the sign
	 * extension of negative bytes, so b = -1 (0xFF) gives "FF".
	 */
	public static void appendHex(StringBuffer sb, byte b) {
		sb.append(HEX_DIGITS.charAt((b >> 4) & 0x0f)).append(HEX_DIGITS.charAt(b & 0x0f));
	}

	public static String decryptHex(String seed, String hex) throws Exception {
		byte[] rawKey = deriveKey(seed.getBytes());
		byte[] encrypted = hexToBytes(hex);
		byte[] result = aesDecrypt(rawKey, encrypted);

		return new String(result);
	}

	public static byte[] aesDecrypt(byte[] raw, byte[] encrypted) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		// The bare "AES" transformation leaves mode and padding to the provider default, and
		// aesEncrypt uses the same string, so the two calls pair up.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);

		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

	public static String encryptToHex(String seed, String data) throws Exception {
		byte[] rawKey = deriveKey(seed.getBytes());
		byte[] result = aesEncrypt(rawKey, data.getBytes());
		return bytesToHex(result);
	}

	public static byte[] aesEncrypt(byte[] raw, byte[] clear) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}

	/**
	 * setSeed runs before the generator is handed to the KeyGenerator, so the seed bytes feed key
	 * generation. init(128, sr) makes the encoded key 16 bytes.
	 */
	public static byte[] deriveKey(byte[] bs) throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
		sr.setSeed(bs);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		byte[] res = skey.getEncoded();

		return res;
	}

	/**
	 * Reads two characters per byte. An odd-length string loses its last character (length 5 gives
	 * 2 bytes), and a non-hex pair throws NumberFormatException. byteValue keeps the low 8 bits,
	 * so "FF" (255) becomes -1.
	 */
	public static byte[] hexToBytes(String str) {
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = Integer.valueOf(str.substring(2 * i, 2 * i + 2), 16).byteValue();
		}
		return bytes;
	}

	/**
	 * Null gives an empty string instead of throwing. The buffer is presized to two characters per
	 * byte.
	 */
	public static String bytesToHex(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuffer result = new StringBuffer(2 * bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			appendHex(result, bytes[i]);
		}
		return result.toString();
	}
	
	public static String hexToString(String hex){
		return new String(hexToBytes(hex));
	}

	/**
	 * The inverse of hexToString. With an ASCII-compatible default charset, "A" becomes "41" and
	 * back.
	 */
	public static String stringToHex(String str){
		return bytesToHex(str.getBytes());
	}



}
