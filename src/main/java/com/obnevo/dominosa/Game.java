package com.obnevo.dominosa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import com.angle.AngleActivity;

import app.events.AppException;
import app.graphics.Texture;
import app.launcher.LevelStore;
import app.launcher.SettingsLoader;
import engine.Font;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The game's activity: it makes the font, the textures and the root scene, starts the background
 * fetches, and drives the scene through the activity's lifecycle.
 */
public class Game extends AngleActivity {
    public static final String TAG = "Dominosa";
    /** Version sent to the server and compared with the one it names. */
    public static int version = 1;
    public static Game instance;
    /** Wakes the threads that wait on a dialog's lock object. */
    public static Game monitor;
    public static GameController controller;
    public static android.content.res.Resources resources;
    public static Font font;
    /** The common atlas: dialogs, menu panel, and the sprites whose source is 1. */
    public static Texture commonTexture;
    public static Texture splashTexture;
    /** Texture of the screen before the title, released once the title is left. */
    public static Texture previousTexture;
    public static boolean halfSizeTextures = false;
    public static boolean initialized = false;
    public static boolean paused = true;
    /** Leaves the store buttons out of the menu panel. */
    public static boolean hideStoreButtons = false;
    public static String language = Locale.getDefault().getLanguage();
    public static byte[] iv = new byte[16];
    /** What the player typed in the last text dialog, or null. */
    public static String inputResult;
    public static RewardDialog rewardDialog;
    public static String messageExtra = "";
    public static boolean messageShown;

    public final AppException dialogLock = new AppException();
    public boolean exitConfirmed, rated;
    public final Set<Object> released = new HashSet<Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before anything else, since Texture.createBitmap and the dialogs reach the activity
        // through these statics.
        instance = this;
        monitor = this;
        resources = getResources();
        super.onCreate(savedInstanceState);
        // This handler covers only the UI thread; the threads started below do not get it.
        Thread.currentThread().setUncaughtExceptionHandler(new CrashHandler(this));
        SettingsLoader.soundEnabled = getPreferences(Context.MODE_PRIVATE).getBoolean("sound", true);
        font = new Font(Typeface.DEFAULT_BOLD, 48);
        // These textures reach GL later, on the first draw that needs them.
        commonTexture = view.getTextures().load(R.drawable.common);
        splashTexture = previousTexture = view.getTextures().load(R.drawable.splash);
        controller = new GameController(view, this);
        view.root = controller;
        rewardDialog = new RewardDialog(this);
        // Set before the background fetches start.
        initialized = true;
        new Thread(new MessageFetcher(this)).start();
        LevelStore.startSync();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the level resumes, and only after the activity has resumed.
        paused = false;
        SettingsLoader.load(this);
        controller.resumeLevel();
        controller.scene.startMusicThread();
    }

    @Override
    public void onPause() {
        // Set before the level pauses; the activity's own onPause runs last.
        paused = true;
        controller.pauseLevel();
        controller.scene.stopMusic();
        super.onPause();
    }

    /** MENU opens the menu panel over the game. */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // MENU acts only when the panel has no parent, so pressing it again does not add the panel
        // twice.
        if (keyCode == KeyEvent.KEYCODE_MENU && controller.mainMenu.getParent() == null) {
            controller.mainMenu.layoutButtons();
            controller.addScene(controller.mainMenu);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network, this reports offline.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** Shows a message in the in-game dialog: 101 a plain one, 105 one that came with extra data. */
    public void showMessage(int id, String title, String message) {
        // Any id other than 105 gets the plain listener.
        DialogInterface.OnClickListener ok = id == 105 ? new NoOpListener(this) : new NoOpClickListener(this);
        controller.showDialog(true, title, message, getString(R.string.ok), null, ok, null);
    }

    /**
     * Error report, on the UI thread: the player may add a comment, then the error, and the
     * comment if one was written, go to the server.
     */
    public static void reportError(final String message, Throwable throwable) {
        // Each report has its own lock, so two open reports wait separately.
        final AppException lock = new AppException(message);
        EditText input = new EditText(instance);
        new AlertDialog.Builder(instance).setTitle(R.string.errorTitle).setMessage(R.string.errorText).setView(input)
                .setPositiveButton(R.string.send, new TextInputListener(instance, lock, input))
                .setNegativeButton(R.string.cancel, new DismissListener(instance, lock)).show();
        // waitLock blocks, so it runs on its own thread while the UI thread shows the dialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                monitor.waitLock(lock);
                // inputResult is shared and static; it is read right after the release, before
                // another dialog can change it.
                String comment = inputResult;
                // The error is sent whichever button released the lock; the comment is sent only
                // when it is not empty.
                LevelStore.sendReport(message, 0);
                if (comment != null && comment.length() > 0)
                    LevelStore.sendReport(comment, 1);
            }
        }).start();
    }

    public void notifyLock(Object lock) {
        synchronized (lock) {
            // Recording the release lets a waitLock that starts after this call still return.
            released.add(lock);
            lock.notifyAll();
        }
    }

    /** Waits until notifyLock is called with the lock. */
    public void waitLock(Object lock) {
        synchronized (lock) {
            // Looping guards against spurious wakeups. remove consumes the release, so each
            // notifyLock frees one waiter.
            while (!released.remove(lock)) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // An interrupt returns as if the lock had been released, and no release is
                    // consumed.
                    return;
                }
            }
        }
    }

    public static String deviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }

    /** True where the store buttons link to the Russian editions. */
    public static boolean isRussian() {
        // language is read once, from the default locale when the class loads.
        return "ru".equals(language);
    }

    public static void setMessageExtra(String extra) {
        messageExtra = extra;
    }

    public static String getMessageExtra() {
        return messageExtra;
    }

    public static void setMessageShown(boolean shown) {
        messageShown = shown;
    }
}
