/*
 * A modal message box drawn with OpenGL that shares one static instance, made by create().
 * configure sets the title, message, button labels and listeners, and show makes it the renderer's
 * active dialog. While visible2 is set, update fades in the backdrop and places the buttons, and
 * draw centres and paints a nine-piece frame with the text. When a button is pressed, handle
 * detaches the dialog from its host node and then calls the matching listener. The sentinel posY
 * of -9999 from configure makes the next draw centre the dialog vertically.
 */
package app.launcher;

import engine.Node;
import engine.TextLabel;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;

import com.angle.AngleSurfaceView;
import com.obnevo.dominosa.Game;

import javax.microedition.khronos.opengles.GL10;

public class MessageDialog extends Widget implements ItemHandler{
    public static MessageDialog instance;

    public Context context;
    public AngleSurfaceView surfaceView;
    public TextLabel messageLabel, titleLabel;
    public Button positiveButton, negativeButton;
    /**
     * These crop arrays go to DrawHelper.drawWithCrop as they stand; for the side edges, the third
     * entry is also used as the on-screen edge width.
     */
    public int[] topLeftTile = new int[]{866, 586,  18, -18};
    public int[] topRightTile = new int[]{885, 586,  18, -18};
    public int[] bottomLeftTile = new int[]{866, 606,  18, -18};
    public int[] bottomRightTile = new int[]{885, 606,  18, -18};
    public int[] topEdgeTile = new int[]{883, 586,  1, -18};
    public int[] bottomEdgeTile = new int[]{883, 606,  1, -18};
    public int[] bodyTile = new int[]{864, 767,  1, -199};
    public int[] leftEdgeTile = new int[]{866, 586,  4, -1};
    public int[] rightEdgeTile = new int[]{897, 586,  6, -1};
    public int[] backdropTile = new int[]{866, 621, 5, -5};

    public DialogInterface.OnClickListener positiveListener, negativeListener;

    public float touchStartY;
    public float touchStartScroll;

    /**
     * Size of each square corner piece; it also sets the text inset and, times four, the wrap
     * margin.
     */
    public int borderSize = 18;
    public Node host;
    public float fadeAlpha = 0;

    public boolean visible2 = false;

    public int messageId = 50;

    public static void show(int messageId, String p_message) {
        if (MessageDialog.instance != null) {
            MessageDialog.instance.messageLabel.setText(p_message);
            MessageDialog.instance.messageId = messageId;
            MessageDialog.instance.redraw = true;
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Returns true for every touch while visible, so touches never pass to whatever lies
        // beneath the dialog.
        if (!visible2) {
            return false;
        }
        // Child buttons get the event first, and dragging happens only if none of them consumed
        // it. Example: with the drag started at y 400 and posY 100, moving to y 350 gives posY 50.
        if (!super.onTouch(event)) {
            if (event.getAction() == event.ACTION_DOWN) {
                touchStartY = (event.getY());
                touchStartScroll = posY;
            } else if (event.getAction() == event.ACTION_MOVE) {
                posY = touchStartScroll + event.getY() - touchStartY;

                // Keeps posY within [-height, screenHeight], so the dialog can be dragged off an
                // edge but no further.
                if (posY < -height) {
                    posY = -height;
                }
                if (posY > AngleSurfaceView.screenHeight) {
                    posY = AngleSurfaceView.screenHeight;
                }

            }
        }
        return true;
    }

    public MessageDialog(AngleSurfaceView p_parent, Context p_context, Node host) {
        context = p_context;

        surfaceView = p_parent;

        this.host = host;

        messageLabel = new TextLabel(Game.font, "", 0, 0, 0);
        messageLabel.setColor(0.0f, 0.2f, 0.5f, 1.0f);

        titleLabel = new TextLabel(Game.font, "", 0, 0, 0);
        titleLabel.setColor(1f, 1f, 1f, 1f);

        // The height of 300 is a placeholder, because draw recomputes it from the text each frame;
        // the button positions set below are likewise replaced by update.
        width = AngleSurfaceView.screenWidth * 0.8f;
        height = 300f;

        // The ids 0 and 1 given here are the ones handle switches on for the positive and negative
        // listeners.
        Button positiveBtn = new Button(0, 0, "Да", this, true, 5, 1.0f, Game.font, false);
        positiveButton = positiveBtn;

        Button negativeBtn = new Button(0, 1, "Нет", this, true, 5, 1.0f, Game.font, false);
        negativeButton = negativeBtn;

        positiveBtn.posX = posX + 30;
        positiveBtn.posY = posY + height - 80;

        negativeBtn.posX = posX + width - (60 * 3);
        negativeBtn.posY = posY + height - 80;

        addChild(positiveBtn);
        addChild(negativeButton);
    }

    public void configure(String title, String msg, String positive, String negative, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
        positiveButton.label.setText(positive);
        // A null negative label removes that button, and update then uses the single
        // centred-button layout; the parent check avoids adding it twice.
        if (negative != null) {
            if (negativeButton.parent == null) {
                addChild(negativeButton);
            }
            negativeButton.label.setText(negative);
        }
        else {
            removeChild(negativeButton);
        }
        if (width == 0) {
            width = AngleSurfaceView.screenWidth * 0.8f;
            if (AngleSurfaceView.screenWidth == 320) width = 310;
        }
        // Caps the width at 500 whatever branch set it, so a 1080-wide screen still gets a
        // 500-wide dialog.
        if (width > 500) {
            width = 500f;
        }

        // -9999 means the dialog gets centred vertically on the next draw
        posY = -9999;

        // Leaves two border widths of margin on each side; a width of 500 wraps the message at
        // 428.
        messageLabel.wrapWidth = (int) (width - borderSize*4);
        messageLabel.setText(msg);
        titleLabel.setText(title);
    }

    @Override
    public void handle(int id, Button item) {
        // The dialog is detached before the listener runs; each listener gets a null dialog and
        // the button id as its which argument.
        host.removeChild(this);
        switch (id) {
            case 0 : {

                if (positiveListener != null) {
                    positiveListener.onClick(null, 0);
                }
                break;
            }
            case 1 : {
                if (negativeListener != null) {
                    negativeListener.onClick(null, 1);
                }
                break;
            }
        }
    }

    @Override
    public void show() {
        // Resetting fadeAlpha makes the backdrop fade in again on every show.
        getRenderer().activeDialog = this;
        visible2 = true;
        fadeAlpha = 0;
        super.show();
    }

    @Override
    public void draw(GL10 graphicsContext) {
        if (visible2 && width != 0) {

            // Recomputed every frame, so posX is always horizontally centred and rounded. Example:
            // screen 800, width 500 gives 400 - 250 + 0.5 = 150.5, cast to 150.
            posX = (int) (AngleSurfaceView.screenWidth / 2.0f - width / 2.0f + 0.5f);
            // The message texture is loaded lazily the first time it is drawn while its id is
            // still negative.
            if (messageLabel.widget.texture.id < 0) {
                messageLabel.widget.texture.load(graphicsContext);
            }
            // The height follows the text: the wrapped message, two title heights, 10 pixels and
            // half a button.
            height = messageLabel.getTextHeight() + titleLabel.getTextHeight() * 2 + 10 + positiveButton.height/2;

            if (posY == -9999) {
                posY = (int) (AngleSurfaceView.screenHeight / 2.0f - height / 2.0f + 0.5f);
                // Clamped at 0, so a dialog taller than the screen starts at the top rather than
                // above it.
                posY = posY < 0 ? 0 : posY;
            }
            graphicsContext.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            graphicsContext.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

            graphicsContext.glColor4f(1f, 1f, 1f, fadeAlpha);
            // The backdrop is stretched over the whole screen with linear filtering, at the
            // current fadeAlpha.
            DrawHelper.drawWithCrop(graphicsContext, backdropTile, 0, 0,
                    AngleSurfaceView.screenWidth, AngleSurfaceView.screenHeight);

            graphicsContext.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
            graphicsContext.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);

            graphicsContext.glColor4f(1f, 1f, 1f, 1f);
            DrawHelper.drawWithCrop(graphicsContext, topLeftTile, posX, posY, borderSize, borderSize);
            DrawHelper.drawWithCrop(graphicsContext, topRightTile, posX + width - borderSize, posY, borderSize, borderSize);
            DrawHelper.drawWithCrop(graphicsContext, bottomLeftTile, posX, posY + height - borderSize, borderSize, borderSize);
            DrawHelper.drawWithCrop(graphicsContext, bottomRightTile, posX + width - borderSize, posY + height - borderSize, borderSize, borderSize);

            DrawHelper.drawWithCrop(graphicsContext, topEdgeTile, posX + borderSize, posY, width - 2 * borderSize, borderSize);
            DrawHelper.drawWithCrop(graphicsContext, bottomEdgeTile, posX + borderSize, posY + height - borderSize, width - 2 * borderSize, borderSize);

            // The side edges start one pixel above and end one pixel below the corners,
            // overlapping them by a pixel.
            DrawHelper.drawWithCrop(graphicsContext, leftEdgeTile, posX, posY + borderSize - 1, leftEdgeTile[2], height - 2 * borderSize + 2);
            DrawHelper.drawWithCrop(graphicsContext, rightEdgeTile, posX + width - rightEdgeTile[2], posY + borderSize - 1, rightEdgeTile[2], height - 2 * borderSize + 2);

            // The body starts at posX + 4, the left edge width, and fills up to the right edge
            // piece.
            DrawHelper.drawWithCrop(graphicsContext, bodyTile, posX + 4, posY + borderSize, width - rightEdgeTile[2] - leftEdgeTile[2], height - 2 * borderSize + 1);

            // title is drawn twice: a dark shadow, then the white text shifted by 2px
            titleLabel.position.x = posX + borderSize;
            titleLabel.position.y = posY + titleLabel.getTextHeight() + 10;
            titleLabel.setColor(0f, 0f, 0f, 0.6f);
            titleLabel.draw(graphicsContext);
            titleLabel.position.x -= 2;
            titleLabel.position.y -= 2;
            titleLabel.setColor(1f, 1f, 1f, 1f);
            titleLabel.draw(graphicsContext);

            messageLabel.position.x = posX + borderSize;
            // The message sits below a band two title heights tall, offset by its own widget
            // height.
            messageLabel.position.y = posY + titleLabel.getTextHeight() * 2 + messageLabel.widget.height;
            messageLabel.setColor(0.0f, 0.2f, 0.3f, 1.0f);
            messageLabel.draw(graphicsContext);
            redraw = false;

            // The parent draw runs last, after the frame and text are painted.
            super.draw(graphicsContext);
        }
    }

    /**
     * Clears only the visibility and the renderer's active dialog; the dialog stays attached to
     * its host.
     */
    public void hide() {
        visible2 = false;
        getRenderer().activeDialog = null;
        hidden = true;
    }

    @Override
    public void update(float deltaTime) {
        if (fadeAlpha < 1.0f) {
            // The fade steps by 0.1 per call regardless of deltaTime, so it takes about ten
            // updates to reach full opacity.
            fadeAlpha += 0.1f;
            redraw = true;
        }
        if (negativeButton.parent != null) {
            // Puts the positive button's right edge a quarter width left of centre and the
            // negative's left edge a quarter width right of centre. Example: posX 150, width 500,
            // button 100 wide gives 175 and 525.
            positiveButton.posX = posX + width / 2 - width / 4 - positiveButton.width;
            positiveButton.posY = posY + height - 40;

            negativeButton.posX = posX + width / 2 + width / 4;
            negativeButton.posY = posY + height - 40;
            // These clamps pull a button back inside the frame when the quarter-width spacing
            // pushes it past an edge.
            if (positiveButton.posX < posX) {
                positiveButton.posX = posX + 8;
            }
            if (negativeButton.posX + negativeButton.width > posX + width) {
                negativeButton.posX = posX + width - negativeButton.width - 4;
            }
        }
        else {
            positiveButton.posX = posX + width / 2 - (positiveButton.width) / 2;
            positiveButton.posY = posY + height - 40;
        }

        super.update(deltaTime);
    }

    public static void create(AngleSurfaceView parent, Context p_context, Node host) {
        instance = new MessageDialog(parent, p_context, host);
    }

    @Override
    public float getHeight() {
        return AngleSurfaceView.screenHeight;
    }
    @Override
    public float getWidth2() {
        return AngleSurfaceView.screenWidth;
    }

}
