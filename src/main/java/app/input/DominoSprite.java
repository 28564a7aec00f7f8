/*
 * Animates a tile that flies along an arc around a centre point and, once selected, unfolds a row
 * of child tiles as choices. Each update2 call advances the children first, then runs at most one
 * stage: the expand or collapse fade, the children's spread or fold, or the flight, which places
 * the tile through setAngle. draw stacks several frames of one sheet, driven by tint,
 * expandProgress and tintAlpha. A tap on a child reaches onTouch, which copies that child's type
 * and colour into this tile.
 */
package app.input;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import android.view.MotionEvent;

import app.events.TouchHandler;

import com.obnevo.dominosa.PuzzleView;

public class DominoSprite extends Sprite implements TouchHandler {
    /**
     * Must be non-null before onTouch moves the type into or out of 19; the constructor leaves it
     * unset.
     */
    public DominoSprite parent;
    public DominoSprite[] children;
    public float expandProgress = 0; public boolean finished;
    public float offsetRadius, startAngle, endAngle, angle, elapsed;
    public int tileType;
    public int colorIndex = 0;
    public boolean selected2, hidden, showExtra = false;
    public float totalTime;
    public final float radius = 450;
    public float centerX, centerY, durationFactor = 1, spreadProgress = 0;
    /** owner.pushSprite вызывается один раз, после половины времени полёта */
    public boolean notified = false;
    public float tintRed = 1; public float tintGreen = 1; public float tintBlue = 1; public float tintAlpha = 1;
    /**
     * Starts at startAngle with zero radius; update2(0) then sets the first radius, 450*sin 20° ≈
     * 153.9, and places the tile.
     */
    public DominoSprite(Sprite parent, GameScene owner, int atex, float x, float y, int centerX, int centerY, float startAngle, float endAngle, float totalTime, int type) {
        super(parent.frameRect, parent.label, parent.columns, parent.rows, parent.width, parent.height, atex, parent.sourceType, owner);
        this.x = x;
        this.y = y;
        this.centerX = centerX;
        this.centerY = centerY;
        this.endAngle = endAngle;
        this.startAngle = startAngle;
        tileType = type;
        this.totalTime = totalTime;
        offsetRadius = 0;
        elapsed = 0;
        angle = startAngle;
        this.setAngle(startAngle);
        update2(0);
    }
    public void setTint2(float r, float g, float b, float a) {
        tintRed = r;
        tintGreen = g;
        tintBlue = b;
        tintAlpha = a;
    }
    public final void setTintFrom(float[] arr) {
        tintRed = arr[0];
        tintGreen = arr[1];
        tintBlue = arr[2];
        tintAlpha = arr[3];
    }
    public void setChildren(DominoSprite[] sprts) {
        children = sprts;
        for (int i=0; i<children.length; i++)
            children[i].setListener(this);
    }
    /**
     * Centres the tile at offsetRadius from (centerX, centerY): sine drives x and cosine drives y,
     * so 0° offsets along +y and 90° along +x.
     */
    public void setAngle(float a) {
        angle = a;
        float rad = (float) (a*(Math.PI/180));
        x = (float)(centerX + offsetRadius*Math.sin(rad)) - width/2;
        y = (float)(centerY + offsetRadius*Math.cos(rad)) - height/2;
    }
    public void setColorIndex(int idx) {
        colorIndex = idx;
        float[] clr = GameScene.palette[idx];
        setTintFrom(clr);
    }
    public void setSelected(boolean slct) {
        // Only on the change to selected: the children are enabled and stacked at this x and at y
        // = -height, where the spread in update2 starts.
        if (children != null && slct && !selected2) {
            for (int i=0; i<children.length; i++) {
                children[i].enabled = true;
                children[i].x = x;
                children[i].y = -height;
            }
        }
        // For types below 10 or equal to 19, children 0 to 4 get palette rows 0 to 4 in order, so
        // at least five children are required.
        if ((tileType < 10 || tileType == 19) && children != null) {
            List<Integer> options = new ArrayList<Integer>();
            for (int i=0; i<9; i++)
                options.add(i);
            for (int i=0; i<5; i++) {
                children[i].setColorIndex(options.get(i));
            }
        }
        selected2 = slct;
    }
    @Override
    public void draw(GL10 gl) {
        setTint(tintRed, tintGreen, tintBlue, tintAlpha);
        setFrame(tileType);
        super.draw(gl);
        setTint(1, 1, 1, tintAlpha);
        // Tinted tiles get white overlays: frame 0 at 0.7 alpha, or at tintAlpha while fading,
        // then frame 7, drawn additively only when fully opaque.
        if (tintRed!=1 || tintGreen!=1 || tintBlue!=1) {
            if (tintAlpha == 1) setTint(1, 1, 1, .7f);
            else setTint(1, 1, 1, tintAlpha);
            setFrame(0);
            super.draw(gl);
            setTint(1, 1, 1, tintAlpha);
            if (tintAlpha == 1) additive = true;
            setFrame(7);
            super.draw(gl);
            additive = false;
        }
        if (showExtra) {
            setFrame(4);
            super.draw(gl);
        }
        // Frame 9 fades out as frame 8 fades in; at expandProgress 0.4 they draw at 0.6 and 0.4,
        // and a tintAlpha below 1 overrides frame 9's opacity.
        opacity = 1 - expandProgress;
        if (tintAlpha < 1) opacity = tintAlpha;
        setFrame(9);
        super.draw(gl);
        if (expandProgress > 0) {
            opacity = expandProgress;
            setFrame(8);
            if (expandProgress == 1 && tintAlpha == 1) additive = true;
            super.draw(gl);
            additive = false;
        }
    }
    public boolean update2(float dt) {
        boolean zmenil = false;
        if (children != null) {
            for (int i=0; i<children.length; i++) {
                if (children[i].update2(dt))
                    zmenil = true;
            }
        }
        // Steps 0.2 per call regardless of dt, so expanding takes five calls; returning here holds
        // off the spread and the flight until it is done.
        if (selected2 && expandProgress < 1) {
            expandProgress+=0.2f;
            if (expandProgress > 1) expandProgress = 1;
            return true;
        }
        if (!selected2 && expandProgress > 0) {
            expandProgress-=0.2f;
            if (expandProgress < 0) expandProgress = 0;
            return true;
        }
        // The row is centred on half the owner's width, with neighbours overlapping by cwidth.
        // Example: five children 80 wide, owner width 800, progress 1: child 0 lands at x 275 and
        // child 4 at x 475, both at y 50.
        if (children != null) {
            int center = this.owner.width/2;
            int spread = 50;
            int cwidth = 30;
            float offset = children.length/2f;
            if (selected2 && spreadProgress < 1) {
                spreadProgress+=0.1f;
                for (int i=0; i<children.length; i++) {
                    children[i].x = (i-offset)*(children[i].width-cwidth)*spreadProgress + center;
                    children[i].y = -height + spreadProgress*(height + spread);
                }
                return true;
            }
            if (!selected2 && spreadProgress > 0) {
                spreadProgress-=0.1f;
                for (int i=0; i<children.length; i++) {
                    children[i].x = (i-offset)*(children[i].width-cwidth)*spreadProgress + center;
                    children[i].y = -height + spreadProgress*(height + spread);
                }
                if (spreadProgress <= 0) for (int i=0; i<children.length; i++) {
                    children[i].enabled = false;
                }
                return true;
            }
        }
        if (finished) return zmenil;
        elapsed += dt;
        if (elapsed >= totalTime) {
            elapsed = totalTime;
            finished = true;
            offsetRadius = (float) (radius*Math.sin(2.356194490192345)); // 3*PI/4
        }
        // Radius follows sin from 20° to 135° over durationFactor*totalTime: 153.9 at the start, a
        // peak of 450 about 61% of the way through, then 318.2, the value fixed on finish.
        if (elapsed/totalTime < durationFactor)
            offsetRadius = (float) (radius*Math.sin((float) ((elapsed/(durationFactor*totalTime)*115 + 20)*(Math.PI/180))));
        if (!notified && elapsed > totalTime/2) {
            owner.pushSprite(this);
            notified = true;
        }
        // The angle is negated before placement, so positive angles offset toward -x.
        angle = startAngle + (endAngle-startAngle)*(elapsed/totalTime);
        setAngle(-angle);
        return true;
    }
    @Override public boolean onTouch(int action, float x, float y, float force, float time, int pid, Sprite place) {
        if (action == MotionEvent.ACTION_UP) {
        	PuzzleView.playIfEnabled(PuzzleView.winSound);
            for (int i=0; i<children.length; i++) {
                DominoSprite sp = children[i];
                sp.setSelected(sp==place);
                if (sp == place) {
                    int oldType = tileType;
                    // Types above 10 except 19 take only the child's type; the others also take
                    // its colour, and entering or leaving 19 sets parent's type to 18 or 11. Type
                    // 10 matches neither branch and is kept.
                    if (tileType > 10 && tileType != 19) tileType = sp.tileType;
                    else if (tileType < 10 || tileType == 19) {
                        setColorIndex(sp.colorIndex);
                        tileType = sp.tileType;
                        if (oldType == 19 && tileType != 19) parent.tileType = 11;
                        else if(oldType != 19 && tileType == 19) parent.tileType = 18;
                    }
                }
            }
            // Cleared directly rather than through setSelected, so later update2 calls fold the
            // row back.
            selected2 = false;
        }
        return true;
    }
}
