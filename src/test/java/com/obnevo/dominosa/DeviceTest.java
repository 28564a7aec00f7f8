package com.obnevo.dominosa;

import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.input.GameScene;
import app.input.PuzzleScene;
import app.input.Sprite;
import host.Device;

/** Starts the game on the device for each test, and taps its sprites. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class DeviceTest {
    public Device device;

    /** What the server answers for its message. */
    public String message() {
        return "";
    }

    @Before
    public void start() throws Exception {
        device = new Device(message());
        // Three seconds take the game past the splash to the title, where every test starts.
        device.waitFor(3);
    }

    @After
    public void stop() {
        device.stop();
    }

    public GameScene board() {
        return Game.controller.scene.board;
    }

    public SharedPreferences prefs() {
        return Game.instance.getPreferences(0);
    }

    public float[] center(Sprite s) {
        float[] r = Device.rect(s);
        // rect holds x, y, width and height.
        return new float[] { r[0] + r[2] / 2, r[1] + r[3] / 2 };
    }

    public void tap(Sprite s) {
        float[] c = center(s);
        device.tap(c[0], c[1]);
    }

    public void drag(Sprite from, Sprite to) {
        float[] a = center(from), b = center(to);
        device.drag(a[0], a[1], b[0], b[1]);
    }

    /** Opens the puzzle of a size, 0 to 3, from the title. */
    public PuzzleScene openPuzzle(int size) {
        // The title's Start button; two seconds let the fade reach the level select.
        device.tap(512, 309);
        device.waitFor(2);
        // Sizes 0 and 2 sit in the left column, 1 and 3 in the right; 0 and 1 in the top row.
        device.tap(size % 2 == 0 ? 257 : 767, size < 2 ? 243 : 530);
        device.waitFor(0.5);
        return (PuzzleScene) board();
    }

    /** Lets more than the double-tap time pass, so the next tap starts a new series. */
    public void pause() throws InterruptedException {
        Thread.sleep(650);
    }
}
