/*
 * Runs the main menu: loadConfig builds the background, three buttons and a domino sprite, update
 * plays the timed effects and onTouch handles the buttons. update works through its timers in
 * order: the background fades in over flashSeconds, after one second the scene origin shakes for
 * 0.3 s with a sound, and once start is tapped every sprite fades out over a second before level
 * (4, 0) starts. A redraw is requested whenever a timer runs or a sprite reports a change.
 */
package app.input;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import app.events.TouchHandler;
import app.launcher.Alignment;
import app.launcher.DrawHelper;
import app.launcher.SettingsLoader;

import app.core.SoundEffect;

import com.angle.AngleSurfaceView;
import com.obnevo.dominosa.Game;
import com.obnevo.dominosa.R;
import com.obnevo.dominosa.PuzzleView;

import java.util.Properties;

import javax.microedition.khronos.opengles.GL10;

/** Главное меню */
public class MenuScene extends GameScene implements TouchHandler {
    public Sprite background3;
    public Sprite buttonsLayer, dominoSprite, parent;
    public static float flashSeconds = 2;
    public float flashTimer;
    public ShakingButton startButton, soundButton, quitButton;
    public float fadeOut = 0, introTimer = 1, shakeTimer = 0, shakeBaseX = 0, shakeBaseY = 0;

    public MenuScene(int category, int level, PuzzleView puzzleView, Properties properties) {
        super(category, level, 1, puzzleView, properties);
        flashTimer = MenuScene.flashSeconds;
        fadeOut = 0;
    }
    @Override
    public void init() {
        Game.instance.view.getTextures().release(resources);
        Game.instance.view.getTextures().release(Game.previousTexture);
        Game.previousTexture = null;
    }
    @Override
    public void update(float dt) {
        // Until loadConfig has fetched the background, only the base update runs.
        if (background3 == null) {
            super.update(dt);
            return;
        }
        if (flashTimer > 0) {
            flashTimer -= dt;
            // Opacity climbs from 0 to 1; with flashSeconds at 2 it is 0.25 once 0.5 s have
            // passed, and it is pinned to 1 when the timer runs out.
            background3.opacity = 1 - flashTimer / flashSeconds;
            if (flashTimer <= 0) {
                background3.opacity = 1;
            }
            redraw = true;
        }
        if (introTimer>0) {
            introTimer-=dt;
            if (introTimer <= 0) {
                // The base position is saved when the shake starts so that it can be restored
                // exactly when the shake ends.
                shakeBaseX = originX;
                shakeBaseY = originY;
                shakeTimer = .3f;
                PuzzleView.playIfEnabled(PuzzleView.pickSound);
            }
        }
        if (shakeTimer  > 0) {
            shakeTimer-=dt;
            // Each frame jitters the origin by a fresh random offset in [-10, 10) pixels around
            // the saved base.
            originX = (float) (shakeBaseX + 20*Math.random() - 10);
            originY = (float) (shakeBaseY + 20*Math.random() - 10);
            if (shakeTimer <= 0) {
                originX = shakeBaseX;
                originY = shakeBaseY;
            }
            redraw = true;
        }
        if (fadeOut > 0) {
            fadeOut -= dt;
            // Opacity equals the seconds left, so the fade lasts one second; a DominoSprite also
            // needs its tintAlpha set, because its draw replaces opacity with that value.
            background3.opacity = fadeOut/1;
            // Walks slots 0 through spriteCount inclusive, skipping empty ones.
            for (int i=0; i <= spriteCount; i++) {
                Sprite sprite = sprites[i];
                if (sprite != null) {
                    sprite.opacity = background3.opacity;
                    sprite.additive = false;
                    if (sprite instanceof DominoSprite)
                        ((DominoSprite) sprite).tintAlpha = background3.opacity;
                }
            }
            if (fadeOut <= 0) {
                background3.opacity = 0;
                PuzzleView.updateSounds();
                Game.controller.startLevelWith(4, 0);
                PuzzleView.playIfEnabled(PuzzleView.soundList.get(1));
            }
            redraw = true;
            // Returns before the change scan, since redraw is already set.
            super.update(dt);
            return;
        }
        // Outside the timed effects, any sprite whose last update changed it forces a redraw.
        if (!redraw) {
            for (int i=0; i <= spriteCount; i++) {
                Sprite sprite = sprites[i];
                if (sprite != null && sprite.changed) {
                    redraw = true;
                    break;
                }
            }
        }
        super.update(dt);
    }
    @Override
    public void onDestroy() {
        Game.instance.finish();
    }
    @Override
    public boolean onTouch(int type, float x, float y, float force, float time, int pid, Sprite owner) {
        if (type == MotionEvent.ACTION_UP) {
            if (owner == quitButton) {
                Game.instance.finish();
                return true;
            }
            if (owner == startButton) {
                // Starts the one-second fade in update; the level change happens when that fade
                // ends.
                fadeOut = 1;
                return true;
            }
            if (owner == soundButton) {
                SharedPreferences preferences = Game.instance.getPreferences(0);
                SharedPreferences.Editor editor = preferences.edit();
                // Toggles the stored sound flag, which defaults to on, commits it synchronously
                // and mirrors it in the button text and in SettingsLoader.soundEnabled; turning
                // sound off calls updateSounds, and turning it on plays the first sound in
                // soundList.
                boolean enabled = ! preferences.getBoolean("sound", true);
                editor.putBoolean("sound", enabled);
                editor.commit();
                soundButton.label2.setText(Game.resources.getString(R.string.sound) + ": " + Game.resources.getString(enabled?R.string.on:R.string.off));
                soundButton.changed = true;
                SettingsLoader.soundEnabled = enabled;
                if (!enabled) PuzzleView.updateSounds();
                else PuzzleView.playIfEnabled(PuzzleView.soundList.get(0));
                redraw = true;
            }
        }
        // Every event is reported as handled, whichever sprite it came from.
        return true;
    }
    @Override
    public void draw(GL10 gl) {
        DrawHelper.bindTexture(resources, gl, GL10.GL_LINEAR);
        gl.glColor4f(1, 1, 1, 1);
        super.draw(gl);
    }
    @Override
    public boolean loadConfig() {
        // When the base config does not load, the menu is left unbuilt but true is still returned.
        if (!super.loadConfig())
            return true;
        resources = Game.instance.view.getTextures().load(R.drawable.menu);
        flashTimer = flashSeconds;
        fadeOut = 0;
        background3 = getSprite("bg");
        background3.setVisible(false);
        background3.opacity = 0;
        background3.y = 0;
        addSpriteToFreeSlot(background3);
        buttonsLayer = getSprite("buttons");

        float scale = 1;
        // On screens with an aspect wider than 1.78, the 505, 675 and 845 button arguments shrink
        // by 10%; for example, 505 becomes 454.5.
        if (AngleSurfaceView.aspect > 1.78) scale=.9f;
        startButton = new ShakingButton(buttonsLayer, this, 0, 645, scale*505, parent, Game.resources.getString(R.string.start));
        startButton.label2.scale*=.95f;
        startButton.setListener(this);
        addSpriteToFreeSlot(startButton);
        SharedPreferences preferences = Game.instance.getPreferences(0);
        soundButton = new ShakingButton(buttonsLayer, this, 1, 645, scale*675, parent,
                Game.resources.getString(R.string.sound) + ": " + Game.resources.getString(preferences.getBoolean("sound", true) ? R.string.on : R.string.off));
        soundButton.setListener(this);
        soundButton.label2.scale*=.95f;
        addSpriteToFreeSlot(soundButton);
        quitButton = new ShakingButton(buttonsLayer, this, 2, 645, scale*845, parent, Game.resources.getString(R.string.exit));
        quitButton.label2.scale*=.95f;
        quitButton.setListener(this);
        addSpriteToFreeSlot(quitButton);
        dominoSprite = getSprite("domino");
        // The domino starts at (0, 1500) and moves to (805, 65) over one second, while startFade
        // shrinks its scale from 20 to 1 over the same second.
        dominoSprite.setPosition(0, 1500);
        dominoSprite.startMoveTween(805, 65, 1);
        dominoSprite.scale = 20;
        dominoSprite.startFade(1, 1);
        addSpriteToFreeSlot(dominoSprite);
        frame = 1;
        board.setScreenMode(Alignment.FixedScreen);
        PuzzleView.updateSounds();
        PuzzleView.playIfEnabled(PuzzleView.soundList.get(0));
        return true;
    }
    @Override
    public void layout() {
        resources = Game.instance.view.getTextures().load(R.drawable.menu);
    }
}
