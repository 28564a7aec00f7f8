/*
 * Loads user preferences into static flags and applies follow-up actions. It reads three booleans
 * from the default shared preferences file, then refreshes the puzzle scene's sounds. It then
 * looks in the activity's own preferences for a pending level index, clearing it before loading
 * that level.
 */
package app.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obnevo.dominosa.Game;
import com.obnevo.dominosa.PuzzleView;

public class SettingsLoader {
	public static boolean useVibro;
	public static boolean soundEnabled = true;
	public static boolean useOldAd;
	public static boolean hideButtons;

	public static void load(Context c) {
		SharedPreferences pref = c.getSharedPreferences(c.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		useVibro = pref.getBoolean("USE_VIBRO", true);
		useOldAd = pref.getBoolean("USE_OLD_ADD", false);
		hideButtons = pref.getBoolean("HIDE_BUTTONS", true);
		try {
			// Exceptions, such as a controller or scene not yet created, are swallowed so the rest
			// of loading still runs.
			if (!soundEnabled)
				Game.controller.scene.updateSounds();
			else
				Game.controller.scene.onShow();
		} catch (Exception e) {

		}
		Activity activity = Game.instance;
		if (activity != null) {
			SharedPreferences pref2 = activity.getPreferences(Context.MODE_PRIVATE);
			int needLoad = pref2.getInt("force_load", -1);
			// -1 means no pending load. The reset is committed before loading, so a load that
			// fails is not retried on the next call.
			if (needLoad > -1) {
				SharedPreferences.Editor ed = pref2.edit();
				ed.putInt("force_load", -1);
				ed.commit();
				PuzzleView s = Game.controller.scene;
				s.lastLevelIndex = needLoad;
				s.loadLevel(s.indexOfLevel(needLoad), 0);
			}

		}
	}

}
