/*
 * Grants rewards by writing to the activity's private SharedPreferences: ten more hints for the
 * current board size, or twenty more levels for a level set, then refreshes the scene on screen if
 * it shows these values. It also keeps the ad id and level prefix the next reward applies to, set
 * through resetAdId and setLevelPrefix, and reads the adRip flag when constructed.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import app.input.GameScene;
import app.input.LevelSelect;
import app.input.PuzzleScene;

import com.obnevo.dominosa.Game;

public class RewardManager {
    public Game game;
    
    public static final String adIdSecondary = "YOUR_SECONDARY_AD_ID";
    public static final String adIdPrimary = "YOUR_PRIMARY_AD_ID";
    
    public String levelPrefix = null;
    public String adId = null;
    
    public static final int requestCode = 10002;
    public int retries = 0;
    
    public RewardManager(Game game) {
        this.game = game;
        SharedPreferences preferences = Game.instance.getPreferences(Context.MODE_PRIVATE);

        // The flag is a static, so every instance and every static reader sees the value from the
        // latest construction; if the key is missing it is false.
        adRipEnabled = preferences.getBoolean("adRip", false);
   }

    public static boolean adRipEnabled;
    
    public void resetAdId() {
        try {
            adId = adIdPrimary;
        } catch (Exception e) {
        }
    }

    /**
     * Records which level set unlockCurrentLevels will extend and switches to the secondary ad id.
     */
    public void setLevelPrefix(String prefix) {
        try {
            levelPrefix = prefix;
            adId = adIdSecondary;
        } catch (Exception e) {
        }
    }

    public void unlockLevelsFor(String levelPrefix) {
        SharedPreferences.Editor prefEditor;
        SharedPreferences prefs = Game.instance.getPreferences(Context.MODE_PRIVATE);
 
        prefEditor = prefs.edit();
        // With no saved value the limit starts at 99, so the first unlock writes 119. Removing the
        // dots key clears that set's stored entry, and apply writes in the background.
        int maxLevel = prefs.getInt(levelPrefix+"max_levels", 99);
        prefEditor.putInt(levelPrefix+"max_levels", maxLevel + 20);
        prefEditor.remove(levelPrefix+"dots");
        prefEditor.apply();
        
        GameScene s = Game.controller.scene.board;
        if (s instanceof LevelSelect) {
            ((LevelSelect)s).refreshLabels();
        }
    }

    public static boolean rewardPending = false;
    public static boolean rewardShown = false;

    private final static int HINTS_TO_ADD = 10;
    
    public static boolean showedAd = false;

    final private static int LEVELS_TO_ADD = 20;
    
    public final void addHints() {
        SharedPreferences.Editor prefEditor;
        SharedPreferences prefs = Game.instance.getPreferences(Context.MODE_PRIVATE);
              
        prefEditor = prefs.edit();
        // The count is kept per board size, under the key the puzzle reads ("WxH_hints").
        GameScene s = Game.controller.scene.board;
        // Any scene that is not a puzzle, null included, gives an empty prefix and so the plain
        // hints key; e.g. 7 columns by 6 rows reads and writes 7x6_hints.
        String key = s instanceof PuzzleScene ? ((PuzzleScene) s).cols + "x" + ((PuzzleScene) s).rows + "_" : "";
        int hints = prefs.getInt(key + "hints", 0) + HINTS_TO_ADD;
        prefEditor.putInt(key + "hints", hints);
        prefEditor.commit();
        
        // refresh the hint display if a puzzle is on screen
        if (s != null && s instanceof PuzzleScene)
            ((PuzzleScene)s).showHints();
    }
    
    public final void unlockCurrentLevels() {
        SharedPreferences.Editor prefEditor;
        SharedPreferences prefs = Game.instance.getPreferences(Context.MODE_PRIVATE);
 
        prefEditor = prefs.edit();
        // Uses the levelPrefix field; if setLevelPrefix was never called it is null, and Java
        // concatenation then builds the key nullmax_levels. Unlike unlockLevelsFor, this commits
        // synchronously.
        int maxLevel = prefs.getInt(levelPrefix+"max_levels", 99);
        prefEditor.putInt(levelPrefix+"max_levels", maxLevel + LEVELS_TO_ADD);
        prefEditor.remove(levelPrefix+"dots");
        prefEditor.commit();;
        
        GameScene s = Game.controller.scene.board;
        if (s != null && s instanceof LevelSelect) {
            ((LevelSelect)s).refreshLabels();
        }
    }
  
}
