/*
 * The level-size menu. loadConfig builds the hidden background and glow sprites and four
 * ShakingButtons, one for each board size. Each button's label shows solved/maximum progress read
 * from private SharedPreferences under keys such as "4x5_solved". Releasing a button either opens
 * the reward dialog, when that size is complete, or starts the matching level. refreshLabels
 * rereads the preferences after progress changes.
 */
package app.input;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import app.events.TouchHandler;
import app.launcher.Alignment;

import com.angle.AngleSurfaceView;
import com.obnevo.dominosa.Game;
import com.obnevo.dominosa.PuzzleView;
import com.obnevo.dominosa.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Properties;

import javax.microedition.khronos.opengles.GL10;

public class LevelSelect extends GameScene implements TouchHandler {

    public Sprite background2;
    public ShakingButton level78Button;
    public ShakingButton level67Button;
    public ShakingButton level56Button;
    public ShakingButton level45Button;
    /**
     * Pads to at least two digits, so 5 becomes "05" while 120 stays "120".
     */
    public static NumberFormat numberFormat = new DecimalFormat("00");


    public LevelSelect(int category, int level, PuzzleView controller, Properties settings) {
        super(category, level, 4, controller, settings);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void init() {
        Game.instance.view.getTextures().release(resources);
    }

    @Override
    public void layout() {
        resources = Game.instance.view.getTextures().load(R.drawable.level_select);
    }

    /**
     * Builds the progress suffix. With 12 solved of a stored maximum of 99, it returns "  12/99".
     * The maximum is 99 when no maximum is stored.
     */
    public final String levelLabel(int w, int h) {
        SharedPreferences preferences = Game.instance.getPreferences(Context.MODE_PRIVATE);
        String key = w + "x" + h + "_";
        int cSolved = preferences.getInt(key + "solved", 0);
        int max_level = preferences.getInt(key + "max_levels", 99);
        // Clamping keeps the count within the maximum. For example, 120 solved of 99 is shown as
        // 99.
        if (cSolved > max_level)
            cSolved = max_level;

        String current = "  " + numberFormat.format(cSolved) + "/" + numberFormat.format(max_level);
        // Once every level is solved, the denominator is replaced by "$$".
        if (cSolved >= max_level) {
            current = "  " + numberFormat.format(cSolved) + "/$$";
        }
        return current;
    }

    public void refreshLabels() {
        level45Button.label2.setText(Game.resources.getString(R.string.size4x5) + levelLabel(4, 5));
        level56Button.label2.setText(Game.resources.getString(R.string.size5x6) + levelLabel(5, 6));
        level67Button.label2.setText(Game.resources.getString(R.string.size6x7) + levelLabel(6, 7));
        level78Button.label2.setText(Game.resources.getString(R.string.size7x8) + levelLabel(7, 8));
        // Sets redraw so the new label text is shown.
        redraw = true;
    }

    @Override
    public boolean onTouch(int motionType, float x, float y, float distX, float distY, int touchBorder, Sprite sprite) {

        // Only a release acts. Every other motion type returns false.
        if (motionType == MotionEvent.ACTION_UP) {
            SharedPreferences preferences = Game.instance.getPreferences(Context.MODE_PRIVATE);

            // The cast requires the touched sprite to be a ShakingButton whose levelKey was set by
            // createLevelButton.
            int cLevel = preferences.getInt(((ShakingButton) sprite).levelKey + "solved", 0);
            int max_level = preferences.getInt(((ShakingButton) sprite).levelKey + "max_levels", 99);
            // Maps each button to the level index 0 to 3 that is passed to startLevelWith. Any
            // other sprite leaves the index at -1.
            int level = -1;
            if (sprite == level45Button)
                level = 0;
            else if (sprite == level56Button)
                level = 1;
            else if (sprite == level67Button)
                level = 2;
            else if (sprite == level78Button)
                level = 3;
            if (cLevel >= max_level) {
                Game.rewardDialog.showSolved(((ShakingButton) sprite).levelKey);
            } else Game.controller.startLevelWith(2, level);
            return true;
        }
        return false;
    }

    @Override
    public boolean loadConfig() {
        // Sprites are built only when the base config loads. The frame, the screen mode and the
        // resize below run either way, and the method always returns true.
        if (super.loadConfig()) {
            resources = Game.instance.view.getTextures().load(R.drawable.level_select);


            Sprite decor;

            Sprite maskedBackground = getSprite("bg");
            maskedBackground.setVisible(false);
            addSpriteToFreeSlot(maskedBackground);


            float gw = getVisibleWidth();
            // Centres the glow sprite horizontally. For example, a width of 1920 and a visible
            // width of 1600 give x 160.
            float gx = this.width / 2f - gw / 2;
            float gh = getVisibleHeight();
            decor = new GlowSprite(this, getSprite("decor"), this, 0, gw, gh, gx, 0, 100, 75);
            decor.setVisible(false);
            addSpriteToFreeSlot(decor);


            float ratio = 1;
            background2 = getSprite("buttons");
            // Screens with an aspect above 1.78 have their button rows squeezed to 80% height, so 380
            // becomes 304.
            if (AngleSurfaceView.aspect > 1.78)
                ratio = .8f;

            {
                // Top row of buttons. With the 0.8 ratio, 380 becomes 304; the bottom row's 919
                // becomes 735.
                int y = (int) (380f * ratio);
                level45Button = createLevelButton(177, y, 4, 5, Game.resources.getString(R.string.size4x5));
                level56Button = createLevelButton(1133, y, 5, 6, Game.resources.getString(R.string.size5x6));
            }
            {
                int y = (int) (919f * ratio);
                level67Button = createLevelButton(177, y, 6, 7, Game.resources.getString(R.string.size6x7));
                level78Button = createLevelButton(1133, y, 7, 8, Game.resources.getString(R.string.size7x8));
            }
        }
        frame = 1;
        // Fixed-screen mode followed by onResize applies the layout after the sprites exist.
        board.setScreenMode(Alignment.FixedScreen);
        onResize();
        return true;
    }

    public final ShakingButton createLevelButton(int x, int y, int w, int h, String title) {
        ShakingButton b = new ShakingButton(background2, this, 0, x, y, null, title + levelLabel(w, h));
        // Uses the same key format as levelLabel, so onTouch reads the same preference entries
        // that the label shows.
        b.levelKey = w + "x" + h + "_";
        // Shrinks the label below its screen-based scale.
        b.label2.scale *= 0.8f;
        b.setListener(this);
        addSpriteToFreeSlot(b);
        return b;
    }


    @Override
    public void draw(GL10 gl) {
        super.draw(gl);
    }

    @Override
    public void onDestroy() {
        // Leaving this screen hands control back by starting level 1.
        Game.controller.startLevel(1);
    }
}
