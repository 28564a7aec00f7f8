/*
 * Modal message panel kept as a single static instance. showMessage creates it on first use, sizes
 * the panel from the screen, renders the message into a text texture and attaches the box to its
 * parent node; dismiss frees that texture and detaches the box. draw dims the screen, builds a
 * framed panel from cropped pieces, then adds the title and the clipped text. The box closes when
 * the countdown in update runs out, after calling the callback with code 1, or on a touch once no
 * callback is left.
 */
package com.obnevo.dominosa;

import android.content.Context;
import android.view.MotionEvent;

import com.angle.AngleSurfaceView;

import engine.Font;
import engine.Node;
import engine.TextLabel;
import graphics.TextTexture;
import app.launcher.DrawHelper;
import app.launcher.ItemHandler;
import app.launcher.Widget;

import javax.microedition.khronos.opengles.GL10;

public class MessageBox extends Widget {

    public Context context;
    public static MessageBox instance;
    public AngleSurfaceView surfaceView;
    public TextTexture pageTexture;
    public int frameIndex = 0;
    public float timeLeft = 0;
    public float frameTimer;
    public float frameInterval = 0.05f;
    public ItemHandler callback;
    public Node scenes;
    public TextLabel titleLabel;
    public static Font font;
    public static float fontSize = 30f;


    public MessageBox(AngleSurfaceView view, Context context, Node parent) {

        this.context = context;
        surfaceView = view;
        scenes = parent;
        titleLabel = new TextLabel(Game.font, Game.resources.getString(R.string.messageTitle), 0, 0, 0);
        setVisible(false);

    }

    /**
     * Requires instance to be non-null; the texture is freed before the box is detached.
     */
    public static void dismiss() {
        Game.instance.view.getTextures().release(instance.pageTexture);
        instance.setVisible(false);
        instance.scenes.removeChild(instance);

    }

    public static void showMessage(float time, ItemHandler callback, String headline, String message){
        if (instance == null){
            MessageBox.create(Game.instance.view, Game.instance, Game.controller);
        }
        try {
            instance.timeLeft = time;
            instance.callback = callback;
            // The panel is 95% by 90% of the screen and the text wraps 100 scaled pixels narrower:
            // 760 by 432 with 660-wide text on an 800 by 480 screen at scale 1.
            instance.panelWidth = (int) (AngleSurfaceView.screenWidth * 0.95);
            instance.panelHeight = (int) (AngleSurfaceView.screenHeight * 0.9);
            int textWidth = (int) (instance.panelWidth - AngleSurfaceView.widthScale * 100);
            instance.titleLabel.setText(headline);
            instance.pageTexture = (TextTexture) Game.instance.view.getTextures()
                    .add(new TextTexture(Game.instance.view.getTextures(), message, fontSize, textWidth));
            instance.setVisible(true);
            instance.scenes.addScene(instance);
        } catch (Exception e) {
            // the message is simply not shown
        }
        
    }

    public static void create(AngleSurfaceView view, Context context, Node parent) {

        instance = new MessageBox(view, context, parent);

    }

    public static void showWithDefaults() {
        // A time of 0 turns off the countdown, and a null callback means the first touch dismisses
        // the box.
        showWithCallback(0, null);
    }

    public static void showWithCallback(float time, ItemHandler callback) {
        showMessage(time, callback, Game.resources.getString(R.string.messageTitle), Game.resources.getString(R.string.messageText));
       
    }

    @Override
    public boolean onTouch(MotionEvent event) {

        // Visibility is read before any dismissal, so a touch on a visible box is reported as
        // handled.
        boolean b_ret = isVisible();

        // Only a touch-up fires the callback, and only once because it is then cleared; the box
        // stays up until a later touch arrives with no callback set.
        if (callback != null && event.getAction() == MotionEvent.ACTION_UP) {
            callback.handle(0, null);
            callback = null;
        } else if (callback == null) {
            dismiss();
        }
        return b_ret;
    }

    /**
     * Crop rectangles as x, y, width and negative height: 110-square corners, 58-wide edge strips
     * and 5-high side strips; rectBackdrop is a 10 by 10 patch stretched over the whole screen.
     */
    public int rectBase[] = {0 - 0, 795, 110 - 0, -110};
    public int rectLower[] = {0 - 0, 910, 110 - 0, -110};
    public int rectRight[] = {168, 795, 110 - 0, -110};
    public int rectRightLower[] = {168, 910, 110 - 0, -110};
    public int rectBottomLeft[] = {0, 800, 110 - 0, -5};
    public int rectBottomRight[] = {168, 800, 110 - 0, -5};
    public int rectLeftMid[] = {110, 795, 120 - 62 + 0, -110};
    public int rectLeftLower[] = {110, 910, 120 - 62 + 0, -110};

    public int rectCenter[] = {110, 800, 120 - 62 + 0, -5};
    public int rectBackdrop[] = {300, 705, 10, -10};

    public int[] clipRect;
    public int panelWidth = 0;
    public int panelHeight = 0;

    @Override
    public void draw(GL10 gl) {

        if (pageTexture == null || !isVisible()) {
            super.draw(gl);
            return;
        }

        // centerX and centerY hold the panel's top-left corner: an 800 by 480 screen with a 760 by
        // 432 panel gives (20, 24).
        float centerX = (AngleSurfaceView.screenWidth / 2f - panelWidth / 2f);
        float centerY = AngleSurfaceView.screenHeight / 2f - panelHeight / 2f;

        gl.glColor4f(1, 1, 1, 0.8f);

        DrawHelper.drawWithCrop(gl, rectBackdrop, 0, 0, AngleSurfaceView.screenWidth, AngleSurfaceView.screenHeight);
        gl.glColor4f(1, 1, 1, 1);


        // The centre fill covers the area between the 110-pixel corners, widened by 2 and shifted
        // by 1 so neighbouring pieces overlap. With the panel above, it covers 542 by 214 starting
        // at (129, 133).
        DrawHelper.drawWithCrop(gl, rectCenter, 110 + centerX - 1, centerY - rectLeftMid[3] - 1, panelWidth - 110 * 2 + 2, panelHeight - 110 * 2 + 2);

        // The two side strips, then the top and bottom strips, stretch their crops between the
        // corners; the bottom pieces start at centerY + panelHeight - 110.
        DrawHelper.drawWithCrop(gl, rectBottomLeft, centerX, centerY - 0 - rectBase[3] - 1
                , rectBottomLeft[2], panelHeight - 110 * 2 + 2);

        DrawHelper.drawWithCrop(gl, rectBottomRight, centerX + panelWidth - rectRight[2], centerY - 0 - rectBase[3] - 1
                , rectBottomLeft[2], panelHeight - 110 * 2 + 2);



        DrawHelper.drawWithCrop(gl, rectLeftMid, centerX + 0 + rectBase[2] - 1, centerY, panelWidth - 110 * 2 + 2, -rectLeftMid[3]);

        DrawHelper.drawWithCrop(gl, rectLeftLower, centerX - (-0) + rectLower[2] - 1, centerY + panelHeight + rectLeftLower[3]
                , panelWidth - 110 * 2 + 2, -rectLeftLower[3]);

        DrawHelper.drawWithCrop(gl, rectBase, centerX, centerY, rectBase[2], -rectBase[3]);

        DrawHelper.drawWithCrop(gl, rectLower, centerX - (0), centerY + panelHeight + rectLower[3]
                , rectLower[2], -rectLower[3]);

        DrawHelper.drawWithCrop(gl, rectRight, centerX + panelWidth - rectRight[2], centerY
                , rectRight[2], -rectRight[3]);

        DrawHelper.drawWithCrop(gl, rectRightLower, centerX + panelWidth - rectRightLower[2], centerY + panelHeight + rectRightLower[3]
                , rectRightLower[2], -rectRightLower[3]);




        // The title is centred horizontally, 80 scaled pixels from the top of the screen, whatever
        // the panel's position.
        titleLabel.position.set(AngleSurfaceView.screenWidth / 2f - titleLabel.getTextWidth() / 2f, AngleSurfaceView.heightScale * 80);
        titleLabel.draw(gl);

        if (pageTexture != null) {

            DrawHelper.bindTexture(pageTexture, gl, GL10.GL_LINEAR);

            float startY = centerY + AngleSurfaceView.heightScale * 100;
            // Height left for the text, from 100 scaled pixels below the panel top to 120 above
            // the screen bottom. A 480-high screen with centerY 24 at scale 1 gives 236, so a
            // 300-high texture shows 236 rows and a 150-high one shows in full.
            int cropH = (int) ((AngleSurfaceView.screenHeight - startY - AngleSurfaceView.heightScale * 120));

            // clip the text to the space left below the title
            if (cropH > pageTexture.height) {
                int[] cropRect = {0, pageTexture.height, pageTexture.width, -pageTexture.height};
                clipRect = cropRect;
                cropH = pageTexture.height;
            } else {
                int[] cropRect = {0, cropH, pageTexture.width, -cropH};
                clipRect = cropRect;
            }
            DrawHelper.drawWithCrop(gl, clipRect, centerX + AngleSurfaceView.widthScale * 50, centerY + AngleSurfaceView.heightScale * 100, pageTexture.width, cropH);

        }

        redraw = false;
        super.draw(gl);
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void update(float tpf) {


        if (isVisible()) {
            frameTimer -= tpf;
            // frameIndex steps every 0.05 s through 0 to 30, so one cycle takes 1.55 s.
            if (frameTimer <= 0) {
                frameIndex++;
                if (frameIndex == 31)
                    frameIndex = 0;
                frameTimer = frameInterval;
            }

            // A positive timeLeft counts down; at expiry the callback gets code 1 once and the box
            // is dismissed, while zero means no timeout.
            if (timeLeft > 0) {
                timeLeft -= tpf;
                if (timeLeft <= 0) {
                    if (callback != null) {
                        callback.handle(1, null);
                        callback = null;
                    }
                    dismiss();
                }
            }


        }
        super.update(tpf);
    }

    @Override
    public boolean isBusy() {
        // Visibility alone decides this, so GameController.isBusy reports busy while a message is
        // shown.
        return isVisible();
    }

}
