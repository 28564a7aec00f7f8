/*
 * Tests the title menu and the activity's life cycle on a simulated device. It covers the splash
 * before the title, Start fading into the level select while the music moves from the first to the
 * second sound, the sound setting kept in preferences across restarts, and quit and back finishing
 * the game. It also checks that the volume keys step the music stream, and that pause and resume
 * stop and restart the music thread and reload textures.
 */
package com.obnevo.dominosa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.Test;

import app.input.LevelSelect;
import app.input.MenuScene;
import app.launcher.SettingsLoader;

public class TitleMenuTest extends DeviceTest {
    MenuScene title() {
        return (MenuScene) board();
    }

    @Test
    public void startShowsSplashThenTitleWithIntro() {
        device.waitFor(1);
        assertTrue(device.screen().contains("text \"Start\""));
        assertTrue(device.screen().contains("text \"Sound: On\""));
        assertTrue(device.screen().contains("text \"Quit\""));
        // After 1 s the intro has finished: the background is fully opaque and the domino sprite
        // rests at x 805.
        assertEquals(1f, title().background3.opacity, 0);
        assertEquals(805f, title().dominoSprite.x, 0);
        assertTrue(PuzzleView.soundList.get(0).isPlaying());
    }

    @Test
    public void splashComesFirst() throws Exception {
        device.stop();
        // A fresh device shows no scene for its first second and the title after two.
        device = new host.Device("");
        device.waitFor(1);
        assertNull(board());
        device.waitFor(1);
        assertTrue(board() instanceof MenuScene);
    }

    @Test
    public void startFadesToLevelSelectWithAmbientMusic() {
        device.tap(512, 309);
        device.waitFor(0.5);
        assertTrue(board() instanceof MenuScene);
        // Half a second after the tap the title is still shown but is fading out.
        assertTrue(title().background3.opacity < 1);
        device.waitFor(1);
        assertTrue(board() instanceof LevelSelect);
        assertTrue(PuzzleView.soundList.get(1).isPlaying());
        assertFalse(PuzzleView.soundList.get(0).isPlaying());
    }

    @Test
    public void soundSwitchesAndHoldsAfterRestart() throws Exception {
        // This tap turns sound off, stores false under "sound" and stops the title music.
        device.tap(512, 400);
        assertFalse(prefs().getBoolean("sound", true));
        assertEquals("Sound: Off", title().soundButton.label2.text);
        assertFalse(SettingsLoader.soundEnabled);
        assertFalse(PuzzleView.soundList.get(0).isPlaying());
        // playIfEnabled must leave a sound silent while sound is off.
        PuzzleView.playIfEnabled(PuzzleView.clickSound);
        assertFalse(PuzzleView.clickSound.isPlaying());

        device.stop();
        // After a restart the stored setting is read back, so sound stays off.
        device = new host.Device("");
        device.waitFor(3);
        assertFalse(SettingsLoader.soundEnabled);
        assertTrue(device.screen().contains("text \"Sound: Off\""));
        assertFalse(PuzzleView.soundList.get(0).isPlaying());

        // A second tap turns sound on again and restarts the title music.
        device.tap(512, 400);
        assertTrue(prefs().getBoolean("sound", false));
        assertEquals("Sound: On", title().soundButton.label2.text);
        assertTrue(PuzzleView.soundList.get(0).isPlaying());
    }

    @Test
    public void quitFinishes() {
        device.tap(512, 491);
        assertTrue(Game.instance.isFinishing());
    }

    @Test
    public void backOnTitleFinishes() {
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(Game.instance.isFinishing());
    }

    @Test
    public void volumeKeysMoveTheMusicStream() {
        AudioManager audio = (AudioManager) Game.instance.getSystemService(Context.AUDIO_SERVICE);
        // From 5, one step up gives 6 and two down give 4, so each key moves the stream by one.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        device.key(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        device.key(KeyEvent.KEYCODE_VOLUME_DOWN);
        device.key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void pauseAndResumeReachTheBoardAndTheMusicThread() {
        assertTrue(Game.controller.scene.musicThread.isAlive());
        // Pausing drops the music thread and releases the textures, which resets their ids to 0.
        device.activity.pause();
        assertTrue(Game.paused);
        assertNull(Game.controller.scene.musicThread);
        assertEquals(0, title().resources.id);
        // After resuming, the texture is given a new name again, counted up from 1 by the GL that
        // draws nothing, so its id is above 0.
        device.activity.resume();
        device.waitFor(0.1);
        assertFalse(Game.paused);
        assertTrue(Game.controller.scene.musicThread.isAlive());
        assertTrue(board().resources.id > 0);
    }

    @Test
    public void soundOffKeepsTheMusicThreadStopped() {
        // Sound is turned off before the pause, so the resume must not start the music thread
        // again.
        device.tap(512, 400);
        device.activity.pause();
        device.activity.resume();
        assertNull(Game.controller.scene.musicThread);
    }
}
