/*
 * Loads, saves and moves puzzle level data for the game. It reads level property files from
 * bundled assets and writes them to external storage. It reads text lists of puzzles once and
 * keeps them in static arrays, unpacks zip archives under the external app folder, and keeps small
 * values in a SQLite parameters table. Network calls go through httpGet, which appends query pairs
 * to a server URL, returns the body, and on an exception retries once against a backup address;
 * the fetch helpers wrap it with fallback defaults. Ciphers are cached per key in static maps, and
 * bytesDownloaded is a shared static counter shown by formatBytes.
 */
package app.launcher;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ParseException;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.obnevo.dominosa.Game;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class LevelStore {
	public Context context;
	/**
	 * Relative to the external storage root; it starts and ends with "/", so joins such as
	 * levelsDir + dir + File.separator + asset still form valid paths even where no separator is
	 * added before it.
	 */
	public static String levelsDir = "/Android/data/com.obnevo.dominosa/levels/";
	public static String appDataDir = "/Android/data/com.obnevo.dominosa/";

	/**
	 * Ends with "?", so httpGet can append "name=value&" pairs directly.
	 */
	public static String serverUrl = "http://www.puzzle-server.example/wpuzzle.aspx?";

	public SQLiteDatabase database;
	/**
	 * Set by initVersion from the parameters table row named version; stays 0 when the table or
	 * row is absent.
	 */
	public int dbVersion;

	public static String logTag;
	public static String logHeader = "";
	/**
	 * Maps a key string to an already initialised Cipher, so each key is set up only once and the
	 * same object is reused on later calls.
	 */
	public static HashMap encryptCiphers = new HashMap();
	public static HashMap decryptCiphers = new HashMap();
	/**
	 * Grows with each successful httpGet, downloadFile and fetchText call; nothing in this class
	 * resets it.
	 */
	public static long bytesDownloaded;
	/**
	 * Caches for the asset text files; null means not loaded yet, so a failed read is retried on
	 * the next call.
	 */
	public static String[] levelList;
	public static String[] sudokuList;
	public static String[] qgameList;

	public LevelStore(Context context) {
		this.context = context;
		initVersion();

	}

	/**
	 * Reads assets/levels/<difficulty>/<levelId>.properties as XML into props; for example
	 * difficulty 2, level 15 opens "levels/2/15.properties". It returns false when the asset is
	 * missing, is malformed, or leaves props with no keys, and logs each case.
	 */
	public static boolean loadLevelProperties(Properties props, int difficulty,
			int levelId) {
		String assetId = "levels/" + difficulty + "/" + levelId + ".properties";
		InputStream is = null;
		String err = "";
		try {
			is = Game.instance.getAssets().open(assetId);
		} catch (IOException e) {
			err += e.getMessage();
		}
		if (is == null) {
			logError(null, "Error load property: " + assetId + " , " + err);
			return false;
		}
		boolean validProperties = false;
		try {
			props.loadFromXML(is);
			// An XML file with no entries counts as a failure, not as an empty level.
			validProperties = props.keySet().size() != 0;
		} catch (Exception e) {
			logError(e, "Error load property: " + assetId + " , " + e.getMessage());
			return false;
		}
		if (!validProperties) {
			logError(null, "Error load property, zero count: " + assetId);
			return false;
		}
		return true;

	}

	/**
	 * Asks the default server with e=level, lvl and seed, then parses the reply as XML. A null or
	 * empty reply makes parsing throw, so offline use and server errors both return false.
	 */
	public static boolean loadRemoteProperties(Properties props, int levelId,
			int seed) {
		try {
			String propContent = requestDefaultServer(new String[] { "e", "lvl",
					"seed" }, new String[] { "level", levelId + "", seed + "" });
			props.loadFromXML(new ByteArrayInputStream(propContent.getBytes("UTF-8")));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Accepts either decimal mark: "3,5" becomes "3.5" and gives 3.5. Unparsable text returns 0,
	 * which callers cannot tell apart from a real zero.
	 */
	public static double parseLocaleDouble(String string) {
		String d = string.replace(",", ".");
		try {
			return Double.parseDouble(d);
		} catch (NumberFormatException e) {
		}
		return 0;
	}

	public static void sendReport(String report, int error) {
		// Unless the lower-cased report equals one of two fixed strings, it sends
		// "report#error#deviceInfo" in Base64 as m with a=t. '#' in the report becomes a space so
		// the three fields stay separable; for example "a#b" with error 3 sends "a b#3#<device
		// info>". The request runs on the caller's thread.
		if(!"хуй".equals(report.toLowerCase()) && ! "пизда".equals(report.toLowerCase())) {
			requestDefaultServer(new String[]{"a", "t"}, new String[]{"m", Base64.encodeToString((report.replace('#', ' ') + "#" + error + "#" + Game.deviceInfo()).getBytes(), Base64.NO_WRAP)});

		} else Game.instance.runOnUiThread(new NoOpTask());
	}

	/**
	 * Sends e=s, the app version, g=0 and the level number; the server reply is ignored.
	 */
	public static void reportLevel(int level) {
		requestDefaultServer(new String[] { "e", "v", "g", "t" }, new String[] {
				"s", Game.version + "", "0", level + "" });
	}

	/**
	 * Builds one multi-line text from logHeader, the detail, the current board's levelInfo, and
	 * the exception message and stack frames. It writes that text to the Android log and then
	 * passes it to ErrorReporter on the UI thread.
	 */
	public static void logError(Throwable e, String detail) {
		String error = logHeader + "\r\n";

		if (detail != null)
			error += detail + "\r\n";

		// Each link is checked, so errors can be logged before any scene or board exists.
		if (Game.controller != null && Game.controller.scene != null
				&& Game.controller.scene.board != null)
			error += Game.controller.scene.board.levelInfo + "\r\n";

		if (e != null) {
			error += e.getMessage() + "\r\n";
			StackTraceElement[] elems = e.getStackTrace();
			error += e.getMessage() + "\r\n";
			for (StackTraceElement element : elems)
				error += element.toString() + "\r\n";
		}
		if (e != null)
			Log.e(Game.TAG, error, e);
		else
			Log.e(Game.TAG, error);
		// Without a Game instance, the error reaches only the Android log.
		if (Game.instance != null)
			Game.instance.runOnUiThread(new ErrorReporter(error, e));
	}

	/**
	 * Each call starts a separate thread running UpdateChecker.
	 */
	public static void startSync() {
		new Thread(new UpdateChecker()).start();
	}

	/**
	 * Runs StatsSender with the given map on a new thread, so the caller does not wait for the
	 * network.
	 */
	public static void sendInBackground(HashMap params) {
		new Thread(new StatsSender(params)).start();
	}

	/**
	 * Returns "" when offline, null on a non-200 status or when both servers fail, and the body
	 * otherwise. Pairs with a null or empty value are skipped, and only values are URL-encoded.
	 * For example, args {"e","lvl"} with values {"level","5"} post to serverUrl +
	 * "e=level&lvl=5&", with no request body.
	 */
	public static String httpGet(String[] args, String[] values, String serverUrl) {
		try {
			if (!Game.instance.isOnline())
				return "";
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
			HttpConnectionParams.setSoTimeout(httpParams, 20000);
			String serv = serverUrl;
			for (int i = 0; i < args.length; i++) {
				String v = values[i];
				if (v != null && v.length() > 0)
					serv += args[i] + "=" + URLEncoder.encode(values[i], "utf-8") + "&";
			}
			HttpResponse response = httpClient.execute(new HttpPost(serv));
			// The body is read before the status check so that the error page text can be logged.
			String res = readEntity(response.getEntity());
			if (response.getStatusLine().getStatusCode() != 200) {
				Log.e(Game.TAG, res);
				return null;
			}
			// Counts characters of the decoded body, not raw bytes.
			bytesDownloaded += res.length();
			HttpConnectionParams.setConnectionTimeout(httpParams, 0);
			HttpConnectionParams.setSoTimeout(httpParams, 0);
			return res;

		} catch (Exception e) {
			// Fall back to the backup server once
			if (serverUrl.startsWith("http://www.puzzle-server.example/wpuzzle.aspx?"))
				return httpGet(args, values, "http://www.puzzle-backup.example/wpuzzle.aspx?");
			// Reached when a call fails on any URL other than the primary one. The backup URL does
			// not match the prefix checked above, so the retry happens at most once.
			Log.e(Game.TAG, "Can`t connect to scanwords server: ");
			return null;
		}
	}

	/**
	 * Sends request to default server
	 */
	public static String requestDefaultServer(String[] args, String[] values) {
		// Uses the current value of the static serverUrl field at call time.
		return httpGet(args, values, serverUrl);
	}

	/**
	 * Asks for level parameters (e=a) for the current version and language. A null, empty or
	 * offline reply falls back to "19,7,0"; any other reply is returned trimmed.
	 */
	public static String fetchLevelParams() {
		String levelParams = httpGet(new String[] { "e", "v", "g", "l" },
				new String[] { "a", Game.version + "", "14", Game.language },
				serverUrl);
		if (levelParams != null) {
			try {
				if (levelParams.length() > 0)
					return levelParams.trim();
			} catch (Exception e) {
			}
		}
		return "19,7,0";
	}

	/**
	 * Same request as fetchLevelParams but with e=i. Failure or an empty reply gives "".
	 */
	public static String fetchLevelInfo() {
		String levelParams = httpGet(new String[] { "e", "v", "g", "l" },
				new String[] { "i", Game.version + "", "14", Game.language },
				serverUrl);
		if (levelParams != null) {
			try {
				if (levelParams.length() > 0)
					return levelParams.trim();
			} catch (Exception e) {
			}
		}
		return "";
	}

	/**
	 * Parses the reply as an int without trimming, so a reply with whitespace, a non-numeric
	 * reply, or no reply gives 2.
	 */
	public static int fetchLevelCount() {
		String nope = requestDefaultServer(new String[] { "e", "v", "g" },
				new String[] { "a", Game.version + "", "14" });
		if (nope != null) {
			try {
				if (nope.length() > 0)
					return Integer.parseInt(nope);
			} catch (Exception e) {
			}
		}
		return 2;
	}

	/**
	 * Returns the charset parameter of the first Content-Type element, or null when there is no
	 * header, no element or no parameter.
	 */
	public static String getEntityCharset(final HttpEntity entity)
			throws ParseException {

		if (entity == null) {
			throw new IllegalArgumentException("HTTP entity may not be null");
		}
		if (entity.getContentType() != null) {
			HeaderElement values[] = entity.getContentType().getElements();
			if (values.length > 0) {
				NameValuePair param = values[0]
						.getParameterByName("charset");
				if (param != null) {
					return param.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Reads the whole body into one String, using ISO-8859-1 when the response names no charset. A
	 * missing content stream gives "". The size check rejects only declared lengths above int
	 * range; an unknown length (-1) passes.
	 */
	public static String readEntity(final HttpEntity entity)
			throws IOException, ParseException {

		if (entity == null) {
			throw new IllegalArgumentException("HTTP entity may not be null");
		}
		InputStream instream = entity.getContent();
		if (instream == null) {
			return "";
		}
		if (entity.getContentLength() > Integer.MAX_VALUE) {
			throw new IllegalArgumentException(
					"HTTP entity too large to be buffered in memory");
		}
		String charset = getEntityCharset(entity);
		if (charset == null) {
			charset = "ISO-8859-1";
		}
		Reader reader = new InputStreamReader(instream, charset);
		StringBuilder buffer = new StringBuilder();
		try {
			char[] tmp = new char[1024];
			int l;
			while ((l = reader.read(tmp)) != -1) {
				buffer.append(tmp, 0, l);
			}
		} finally {
			// Closing the reader also closes the entity stream, even when reading throws.
			reader.close();
		}
		return buffer.toString();
	}

	/**
	 * Checks sqlite_master for a parameters table. When it exists, reads the version row into
	 * dbVersion, or inserts version 0 if that row is absent. It reads through the database field,
	 * which must refer to an open database when this runs.
	 */
	public void initVersion() {
		dbVersion = 0;
		SQLiteDatabase db = database;
		Cursor cur = db
				.rawQuery(
						"SELECT name FROM sqlite_master WHERE type='table' AND name='parameters';",
						null);
		// moveToNext is true only when the parameters table row exists in sqlite_master.
		if (cur != null && cur.moveToNext()) {
			Cursor c = db.rawQuery(
					"select value_int from parameters where name like 'version'",
					null);
			if (c != null && c.moveToNext())
				dbVersion = c.getInt(0);
			else
				db.execSQL("insert into parameters (`name`,`value_int`) values ('version',0)");
			c.close();
			cur.close();
		} else if (cur != null)
			cur.close();
	}

	public synchronized SQLiteDatabase openDatabase(String file) {
		return null;
	}

	public void closeDatabase() {
		database.close();
	}

	/**
	 * Copies each file in every subfolder of the assets "levels" folder to levelsDir/<subfolder>/
	 * on external storage. An existing copy is kept only when it is over 10000 bytes and its
	 * length equals in.available(). For example, a 12000-byte file with 12000 available is
	 * skipped, while an 8000-byte file is always rewritten.
	 */
	public static void copyLevelsToStorage(Context context) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory()
				+ java.io.File.separator + levelsDir);
		if (!f.exists())
			f.mkdirs();
		AssetManager am = context.getAssets();
		for (String dir : am.list("levels")) {
			for (String asset : am.list("levels/" + dir)) {
				File dirf = new File(Environment.getExternalStorageDirectory()
						+ File.separator + levelsDir + dir);
				if (!dirf.exists())
					dirf.mkdirs();
				File fileTest = new File(Environment.getExternalStorageDirectory()
						+ levelsDir + dir + File.separator + asset);
				boolean exists = fileTest.exists();
				InputStream in = am.open("levels/" + dir + File.separator + asset);
				// available() on the asset stream is used as the asset's size estimate.
				if (exists && fileTest.length() > 10000
						&& in.available() == fileTest.length()) {
					in.close();
					continue;
				}
				OutputStream out = new FileOutputStream(fileTest);
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.flush();
				out.close();
				in.close();
			}
		}
	}

	/**
	 * A mounted card always counts as available; a read-only mount counts only when writable is
	 * false.
	 */
	public static boolean isStorageAvailable(boolean writable) {
		boolean res = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			res = true;
		} else if (!writable
				&& Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			res = true;
		}
		return res;
	}

	/**
	 * Unpacks levelsDir/relativeFileName into levelsDir. The first pass only walks the entries, so
	 * an archive whose structure getNextEntry rejects throws before any file is written. The
	 * archive is then reopened for extraction.
	 */
	public static boolean unzipFromStorage(String relativeFileName) {
		try {
			String zipFileName = Environment.getExternalStorageDirectory()
					+ File.separator + levelsDir + relativeFileName;
			String dstDir = Environment.getExternalStorageDirectory()
					+ File.separator + levelsDir;
			FileInputStream input = new FileInputStream(zipFileName);
			BufferedInputStream bufferedInput = new BufferedInputStream(input);
			ZipInputStream zis = new ZipInputStream(bufferedInput);
			while (zis.getNextEntry() != null)
				;
			zis.close();
			input = new FileInputStream(zipFileName);
			zis = new ZipInputStream(input);
			ZipEntry ze;
			byte data[] = new byte[2048];

			while ((ze = zis.getNextEntry()) != null) {
				// create dir if required while unzipping
				Log.v("Decompress", "Unzipping " + ze.getName());
				// An entry that resolves outside dstDir throws, which stops extraction and returns
				// false. Files already written stay on disk.
				File target = entryTarget(dstDir, ze.getName());

				// A file's parent folder must come from an earlier directory entry or already
				// exist. Otherwise opening the output throws and the method returns false.
				if (ze.isDirectory()) {
					ensureDirectory(dstDir, ze.getName());
				} else {
					FileOutputStream fout = new FileOutputStream(target);
					BufferedOutputStream bufferedOut = new BufferedOutputStream(fout);
					int count;
					// read returns -1 at the end of the current entry, not the end of the archive.
					while ((count = zis.read(data, 0, 2048)) != -1)
						bufferedOut.write(data, 0, count);
					zis.closeEntry();
					bufferedOut.close();
				}
			}
			;
			zis.close();
			return true;
		} catch (Exception e) {
			Log.e("Decompress", "unzip", e);
		}
		return false;
	}

	private static final String CHARSET = "windows-1251";

	/**
	 * Downloads url by GET into levelsDir/fileName. It returns true only if at least one byte was
	 * written; offline use or any exception returns false. Only a 10-second connect timeout is
	 * set.
	 */
	public static boolean downloadFile(String url, String fileName) {
		boolean res = false;
		try {
			if (!Game.instance.isOnline())
				return false;
			String fname = Environment.getExternalStorageDirectory() + File.separator
					+ levelsDir + fileName;
			URL wpurl = new URL(url);
			HttpURLConnection c = (HttpURLConnection) wpurl.openConnection();
			c.setConnectTimeout(10000);
			c.setRequestMethod("GET");
			c.setDoOutput(true);
			c.connect();
			FileOutputStream out = new FileOutputStream(fname);
			InputStream is = c.getInputStream();
			byte[] data = new byte[1024];
			int lengthOfFile = c.getContentLength();
			int total = 0;
			int count = 0;
			// The loop stops when read returns 0 or -1.
			while ((count = is.read(data)) > 0) {
				out.write(data, 0, count);
				total += count;
			}
			bytesDownloaded += total;
			out.close();
			is.close();
			c.disconnect();
			res = total > 0;
		} catch (Exception e) {

		}
		return res;
	}

	/**
	 * Downloads the whole body into memory and decodes it as windows-1251. Returns null when
	 * offline or on any exception, and logs the exception.
	 */
	public static String fetchText(String url) {
		try {
			if (!Game.instance.isOnline())
				return null;
			URL wpurl = new URL(url);
			HttpURLConnection c = (HttpURLConnection) wpurl.openConnection();
			c.setConnectTimeout(10000);
			c.setRequestMethod("GET");
			c.setDoOutput(true);
			c.connect();
			InputStream is = c.getInputStream();
			byte[] data = new byte[1024];
			ByteArrayOutputStream resData = new ByteArrayOutputStream();
			int total = 0;
			while ((total = is.read(data)) > 0) {
				resData.write(data, 0, total);
			}
			is.close();
			c.disconnect();
			bytesDownloaded += resData.size();
			return new String(resData.toByteArray(), CHARSET);
		} catch (Exception e) {
			Log.e(Game.TAG, e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Reads levels.txt once and drops empty lines; later calls return the same cached array. An
	 * empty file still yields one element, because "".split("\n") is [""].
	 */
	public static String[] getLevelList() {

		try {
			if( levelList!= null )
				return levelList;
			AssetManager am = Game.instance.getAssets();
			BufferedReader in = new BufferedReader( new InputStreamReader(am.open("levels.txt")));
			String line = "";
			String str = "";
			while( (line = in.readLine()) != null )
				if( line.length() > 0 )
					str += line + "\n";
			in.close();
			levelList = str.split("\n");
			return levelList;
		} catch (IOException e) {
			System.err.println("Failed to open asset txt file");
			return null;
		}
	}

	public static String[] getQgameEntry(int num) {
		try {
			if( qgameList!= null )
				return num < qgameList.length/2 ? new String[]{qgameList[num*2], qgameList[num*2+1]} : null;
			AssetManager am = Game.instance.getAssets();
			InputStream in = am.open("qgame.txt");
			int len = 0;
			ByteArrayOutputStream str = new ByteArrayOutputStream();
			byte[] bytes = new byte[2048];
			// read returns -1 at end of stream, so this loop copies the whole asset. toString then
			// decodes it with the platform default charset.
			while( (len = in.read(bytes)) >= 0 ) {
				str.write(bytes, 0, len);
			}
			in.close();
			qgameList = str.toString().split("\n"); 
			if( qgameList != null ) {
				if(num < qgameList.length/2 )
					return new String[]{qgameList[num*2], qgameList[num*2+1]};
				else
					return null;
			} else return null;
		} catch (IOException e) {
			System.err.println("Failed to open qgame asset txt file");
			return null;
		}
	}
	
	/**
	 * One puzzle per line of sudoku.txt, cached like the other lists. A trailing newline adds no
	 * entry because split drops trailing empty strings; a num past the end gives null.
	 */
	public static String getSudokuLine(int num) {
		try {
			if( sudokuList!= null )
				return num < sudokuList.length ? sudokuList[num] : null;
			AssetManager am = Game.instance.getAssets();
			InputStream in = am.open("sudoku.txt");
			int len = 0;
			ByteArrayOutputStream str = new ByteArrayOutputStream();
			byte[] bytes = new byte[2048];
			while( (len = in.read(bytes)) >= 0 ) {
				str.write(bytes, 0, len);
			}
			in.close();
			sudokuList = str.toString().split("\n"); 
			if( sudokuList != null ) {
				
				if(num < sudokuList.length )
					return sudokuList[num];
				else
					return null;
			} else return null;
		} catch (IOException e) {
			System.err.println("Failed to open sudoku asset txt file");
			return null;
		}
	}

	/**
	 * Extracts the stream in a single pass into appDataDir, with the same path check and directory
	 * rules as unzipFromStorage. On success, closing zis also closes the caller's stream.
	 */
	public static boolean unzipFromStream(InputStream input) {
		try {
			String dstDir = Environment.getExternalStorageDirectory()
					+ File.separator + appDataDir;
			BufferedInputStream bufferedInput = new BufferedInputStream(input);
			ZipInputStream zis = new ZipInputStream(bufferedInput);
			ZipEntry ze;
			byte data[] = new byte[2048];

			while ((ze = zis.getNextEntry()) != null) {
				// create dir if required while unzipping
				Log.v("Decompress", "Unzipping " + ze.getName());
				File target = entryTarget(dstDir, ze.getName());

				if (ze.isDirectory()) {
					ensureDirectory(dstDir, ze.getName());
				} else {
					FileOutputStream fout = new FileOutputStream(target);
					BufferedOutputStream bufferedOut = new BufferedOutputStream(fout);
					int count;
					while ((count = zis.read(data, 0, 2048)) != -1)
						bufferedOut.write(data, 0, count);
					zis.closeEntry();
					bufferedOut.close();
				}
			}
			;
			zis.close();
			return true;
		} catch (Exception e) {
			Log.e("Decompress", "unzip", e);
		}
		return false;
	}

	/**
	 * Joins by plain concatenation, so mainDir must end with a separator; both callers'
	 * directories do, via levelsDir and appDataDir.
	 */
	public static void ensureDirectory(String mainDir, String fileName) {
		File dirFile = new File(mainDir + fileName);
		if (!dirFile.isDirectory())
			dirFile.mkdirs();
	}

	/**
	 * Both paths are canonicalised, which resolves "..". For example, with base /sd/x/levels, the
	 * name "../a" becomes /sd/x/a and is rejected. Adding the separator to the prefix also rejects
	 * a sibling folder such as levels2.
	 */
	private static File entryTarget(String dstDir, String name) throws IOException {
		File base = new File(dstDir).getCanonicalFile();
		File target = new File(dstDir + name).getCanonicalFile();
		if (!target.equals(base)
				&& !target.getPath().startsWith(base.getPath() + File.separator))
			throw new IOException("Zip entry outside target directory: " + name);
		return target;
	}

	public static void logException(Exception e) {
		logError(e, null);
	}

	/**
	 * Used only to turn the key string into key bytes; AES accepts 16, 24 or 32 bytes.
	 */
	private static String encryptCharset = "windows-1251";
	private static final String defaultKey = "REPLACE_WITH_32_BYTE_SECRET_KEY!";

	/**
	 * Encrypts with defaultKey; returns null on failure.
	 */
	public static String encryptText(String text) {
		return encryptWithKey(text, defaultKey);
	}

	public static String decryptText(String part) {
		return decryptWithKey(part, defaultKey);
	}

	/**
	 * Decrypts an encoded string
	 * 
	 * @param part
	 *        encoded encrypted string
	 * @param encryptKey
	 *        named key
	 * @return decrypted string, or null on failure
	 */
	public static String decryptWithKey(String part, String encryptKey) {
		// Uses the BC provider with the fixed IV from Game.iv. It returns null on any failure,
		// such as bad Base64, wrong padding or a wrong key. The plaintext bytes are decoded with
		// the platform default charset.
		try {
			Cipher cipher = (Cipher) decryptCiphers.get(encryptKey);
			if (cipher == null) {
				cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
				SecretKeySpec keySpec = new SecretKeySpec(encryptKey.getBytes(encryptCharset),
						"AES/CBC/PKCS5Padding");
				IvParameterSpec ivSpec = new IvParameterSpec(Game.iv);
				cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
				decryptCiphers.put(encryptKey, cipher);
			}
			// doFinal returns the cipher to its initialised state, so the cached instance can
			// serve the next call with the same key and IV.
			return new String(cipher.doFinal(Base64.decode(part, Base64.DEFAULT)));
		} catch (Exception e) {
		}
		return null;
	}

	public static String encryptWithKey(String str, String encryptKey) {
		// Mirrors decryptWithKey: the text's default-charset bytes are encrypted and returned as
		// single-line Base64, or null on failure. Because the IV is fixed, the same text and key
		// always give the same output.
		try {
			Cipher cipher = (Cipher) encryptCiphers.get(encryptKey);
			if (cipher == null) {
				cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
				SecretKeySpec keySpec = new SecretKeySpec(encryptKey.getBytes(encryptCharset),
						"AES/CBC/PKCS5Padding");
				IvParameterSpec ivSpec = new IvParameterSpec(Game.iv);
				cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
				encryptCiphers.put(encryptKey, cipher);
			}
			byte[] res = cipher.doFinal(str.getBytes());
			return Base64.encodeToString(res, Base64.NO_WRAP);
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Join fields with a separator and encrypt the result
	 * 
	 * @param fields
	 *        fields to be joined
	 * @return encoded string
	 */
	public static String encodeFields(Object[] fields) {
		// Each element's string form is followed by ';', including the last. For example, {1, "a"}
		// becomes "1;a;" before encryption, and a null element becomes "null;".
		String jn = "";
		for (Object f : fields)
			jn += f + ";";
		return encryptText(jn);
	}

	public static String encodeStrings(String[] strings) {
		// Same joining as encodeFields, for String arrays.
		String jn = "";
		for ( String f : strings )
			jn += f + ";";
		return encryptText(jn);
	}

	public void insertStringParameter(String name, String value) {
		// Inserts without checking for an existing row, so a name can end up on several rows.
		database.execSQL("insert into  parameters (`name`,`value_string`) values(?,?)",
				new Object[] { name, value });
	}

	/**
	 * Updates the row if one matches, otherwise inserts. LIKE makes the match case-insensitive for
	 * ASCII and treats '%' and '_' in name as wildcards, so one update can change several rows.
	 */
	public void saveStringParameter(String name, String value) {
		SQLiteDatabase db = database;
		Cursor c = db.rawQuery(
				"select value_string from parameters where name like ?",
				new String[] { name });
		if (c != null && c.moveToNext()) {
			db.execSQL("update parameters set value_string = ? where name like ?",
					new Object[] { value, name });
		} else {
			db.execSQL("insert into  parameters (`name`,`value_string`) values(?,?)",
					new Object[] { name, value });
		}
		if (c != null)
			c.close();
	}

	// Загрузить значение строкового параметра из ПЗ.
	// Если отсутствует, вернуть null
	public String loadStringParameter(String name) {
		String res = null;
		SQLiteDatabase db = database;
		Cursor c = db.rawQuery(
				"select value_string from parameters where name like ?",
				new String[] { name });
		// Returns the first matching row's value_string. This can be null even when a row exists,
		// for example the version row that initVersion inserts.
		if (c != null && c.moveToNext())
			res = c.getString(0);
		c.close();
		return res;
	}

	/**
	 * Creates or overwrites fileName with the asset's bytes; the copy loop ends when read returns
	 * 0 or -1.
	 */
	public final void copyAsset(String asset, String fileName) throws IOException {
		InputStream in = context.getAssets().open(asset);
		OutputStream out = new FileOutputStream(fileName);
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		out.flush();
		out.close();
		in.close();
	}

	/**
	 * Byte-for-byte copy from source to fileName, overwriting fileName.
	 */
	public static void copyFile(String source, String fileName) throws IOException {
		InputStream in = new FileInputStream(source);
		OutputStream out = new FileOutputStream(fileName);
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		out.flush();
		out.close();
		in.close();
	}

	/**
	 * Uses decimal units, integer division and strict comparisons. For example, 1,500,000 gives "1
	 * MB", and exactly 1000 gives "1000 bytes".
	 */
	public static String formatBytes() {
		if (bytesDownloaded > 1000000000l)
			return Long.toString(bytesDownloaded / 1000000000l) + " GB";
		if (bytesDownloaded > 1000000l)
			return Long.toString(bytesDownloaded / 1000000l) + " MB";
		if (bytesDownloaded > 1000l)
			return Long.toString(bytesDownloaded / 1000l) + " KB";
		else
			return Long.toString(bytesDownloaded) + " bytes";
	}

	/**
	 * Deletes the entries directly inside levelsDir that AcceptAllFilter passes. File.delete fails
	 * on non-empty folders, so difficulty subfolders that still hold files remain.
	 */
	public void deleteLevelFiles() {
		File dir = new File(Environment.getExternalStorageDirectory() + File.separator
				+ levelsDir);
		File[] list = dir.listFiles(new AcceptAllFilter(this));
		if (list != null)
			for (File file : list)
				file.delete();
	}

	/**
	 * Reverses the byte order; 0x11223344 becomes 0x44332211. c1 needs no 0xff mask because
	 * shifting it left by 24 pushes its sign-extended bits out of the int.
	 */
	public static int swapEndian(int charinfo) {
		byte c1 = (byte) (charinfo);
		byte c2 = (byte) (charinfo >>> 8);
		byte c3 = (byte) (charinfo >>> 0x10);
		byte c4 = (byte) (charinfo >>> 0x18);
		return (c1 << 0x18) + ((c2 & 0xff) << 0x10) + ((c3 & 0xff) << 8)
				+ ((c4 & 0xff) << 0);
	}

	/**
	 * Writes props as XML to levelsDir/<difficulty>/<levelId>.properties on external storage, with
	 * the comment "Level:<difficulty>". It returns true only when the folder exists or is created
	 * and the write succeeds. loadLevelProperties reads assets, not this folder.
	 */
	public static boolean saveLevelProperties(Properties props, int difficulty,
			int levelId) {
		boolean res = false;
		String path = Environment.getExternalStorageDirectory() + java.io.File.separator
				+ levelsDir + File.separator + difficulty;
		File psPath = new File(path);

		if (psPath.exists() || psPath.mkdirs()) {
			File prPath = new File(path + File.separator + levelId
					+ ".properties");

			try {
				OutputStream osr = new FileOutputStream(prPath);
				props.storeToXML(osr, "Level:" + difficulty);
				osr.close();
				res = true;
			} catch (IOException e) {
			}
		}
		return res;
	}

}
