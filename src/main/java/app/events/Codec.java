package app.events;

import android.util.Base64;

/** Base64 text of the bytes that go to the game's server, as the server reads them. */
public class Codec {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
