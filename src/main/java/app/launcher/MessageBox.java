/*
 * Shows one screen-wide text message held in the static instance, attached to a parent node only
 * while shown. show creates the instance on first use from Game's globals. It then sets the
 * message (wrapped to the screen width less a margin), an info line, an optional auto-hide time
 * and an ItemHandler. Finally it adds the box to the parent and flags Game as showing a message.
 * The handler receives 0 on a finger lift and 1 when the timer runs out, and is cleared after one
 * call. hide detaches the box and clears the flag.
 */
package app.launcher;

import android.content.Context;
import android.view.MotionEvent;

import com.angle.AngleSurfaceView;
import com.obnevo.dominosa.Game;

import javax.microedition.khronos.opengles.GL10;

import engine.Node;
import engine.TextLabel;

public class MessageBox extends Widget
{

    public static MessageBox instance;
    public Context context;
    public AngleSurfaceView view;
    /**
     * blinkFrame counts 0 to 30 and wraps, stepping once per blinkPeriod of accumulated dt.
     */
    public float blinkTimer;
    public int blinkFrame = 0;
    public TextLabel headerLabel;
    public TextLabel footerLabel;
    public TextLabel mainLabel;
    public TextLabel subLabel;
    public ItemHandler onClose;
    /**
     * Remaining time before the box hides itself; 0 or less means it stays until hide is called.
     */
    public float hideTimer = 0;
    public float blinkPeriod = 50f / 1000f;
    /**
     * Node that show attaches the box to and hide detaches it from.
     */
    public Node parent;

    public MessageBox(final AngleSurfaceView view, Context context, Node parent)
    {
        super();
        this.context = context;
        this.view = view;
        this.parent = parent;
        headerLabel = new TextLabel(Game.font, "", 0, 0, 0);
        headerLabel.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        footerLabel = new TextLabel(Game.font, "", 0, 0, 0);
        footerLabel.setColor(0.6f, 0.6f, 0.6f, 1.0f);
        mainLabel = new TextLabel(Game.font, "", 0, 0, 0);
        mainLabel.setColor(0.8f, 0.8f, 0.9f, 1.0f);
        subLabel = new TextLabel(Game.font, "", 0, 0, 0);
        subLabel.setColor(0.9f, 0.9f, 1.0f, 1.0f);
        setVisible(false);
    }

    /**
     * Does nothing before create has run.
     */
    public static void hide()
    {
        if (instance != null)
        {
            instance.setVisible(false);
            instance.parent.removeChild(instance);
            Game.setMessageShown(false);
        }
    }

    public static void show(String message, String info, float timeToHide,
                                   ItemHandler onClose)
    {
        // On first use the box is created against Game's view, activity and controller.
        if(instance == null)
        {
            create(Game.instance.view, Game.instance, Game.controller);
        }

        try
        {
            instance.hideTimer = timeToHide;
            int w = AngleSurfaceView.screenWidth;
            float scale = AngleSurfaceView.widthScale;
            // Before the surface is measured, screenWidth is 0, so the display width is used with
            // a scale relative to 1024. A 768-wide display gives 0.75 and a wrap width of 768 − 60
            // = 708.
            if (w == 0)
            {
                w = Game.instance.getWindowManager().getDefaultDisplay().getWidth();
                scale = w / 1024f;
            }

            instance.mainLabel.maxWidth = (int) (w - scale * 80);

            // A null message or info becomes an empty string; only the message is trimmed.
            instance.mainLabel.setText(message != null ? message.trim() : "");

            instance.onClose = onClose;
            instance.subLabel.setText(info != null ? info : "");

            instance.setVisible(true);
            instance.parent.addChild(instance);
            Game.setMessageShown(true);
        }
        catch (Exception e)
        {
            // A failure while filling the box is logged with the message and info instead of
            // propagating, possibly leaving the box partly updated.
            LevelStore.logError(e, message + "," + info);
        }

    }

    /**
     * Reports the touch as handled whenever the box is visible. An ACTION_UP calls the close
     * handler with 0 once, but the box stays shown.
     */
    public boolean onTouch(MotionEvent e)
    {
        boolean visible = isVisible();

        if (onClose != null
            && e.getAction() == MotionEvent.ACTION_UP)
        {
            onClose.handle(0, null);
            onClose = null;

        }
        return visible;
    }

    public void draw(GL10 gl)
    {
        if (!isVisible())
            return;
        // Header and footer are right-aligned, 40 and 10 scaled units from the right edge, and
        // drawn only when they have text.
        if (headerLabel.text != null && headerLabel.text.length() > 0)
        {
            headerLabel.position.y = AngleSurfaceView.screenHeight - headerLabel.getHeight() - headerLabel.getBottomMargin();
            headerLabel.position.x = AngleSurfaceView.screenWidth - headerLabel.getWidth() - AngleSurfaceView.widthScale * 40f;
            headerLabel.draw(gl);
        }
        if (footerLabel.text != null && footerLabel.text.length() > 0)
        {
            footerLabel.position.x = AngleSurfaceView.screenWidth - footerLabel.getWidth() - AngleSurfaceView.widthScale * 10f;
            footerLabel.position.y = AngleSurfaceView.screenHeight - footerLabel.getHeight() * 1.2f;
            footerLabel.draw(gl);
        }
        if (subLabel != null)
        {
            // The info line is centred horizontally at a y equal to its own height.
            subLabel.position.set(AngleSurfaceView.screenWidth / 2.0f
                - subLabel.getWidth() / 2.0f, subLabel.getHeight());
            subLabel.draw(gl);
        }


        mainLabel.position.x = AngleSurfaceView.screenWidth / 2.0f - mainLabel.getWidth() / 2.0f;

        // On screens up to 800 wide the message sits at a fixed 130 scaled units; wider screens
        // centre it vertically.
        if (AngleSurfaceView.screenWidth <= 800)
            mainLabel.position.y = AngleSurfaceView.widthScale * 130f;
        else
            mainLabel.position.y = AngleSurfaceView.screenHeight / 2.0f - mainLabel.getHeight() / 2.0f;

        mainLabel.draw(gl);
        redraw = false;
        super.draw(gl);

    }

    public void update(float dt)
    {
        if (isVisible())
        {

            blinkTimer -= dt;
            if (blinkTimer <= 0f)
            {
                blinkFrame++;
                if (blinkFrame == 31)
                    blinkFrame = 0;
                blinkTimer = blinkPeriod;
            }
            // On timeout the handler is called with 1 before hide detaches the box, so a handler
            // can tell a timeout from a tap.
            if (hideTimer > 0)
            {
                hideTimer -= dt;
                if (hideTimer <= 0)
                {
                    if (onClose != null)
                    {
                        onClose.handle(1, null);
                        onClose = null;
                    }
                    hide();
                }
            }
        }

        super.update(dt);
    }

    /**
     * Replaces the static instance used by show and hide.
     */
    public static void create(AngleSurfaceView view, Context context, Node parent)
    {
        instance = new MessageBox(view, context, parent);
    }

    /**
     * Shows an empty message with no auto-hide and no handler.
     */
    public static void showBlank()
    {
        show(null, null, 0, null);
    }

    /**
     * The empty override keeps the inherited reset from running on the box.
     */
    @Override
    public void reset()
    {

    }

    @Override
    public boolean isBusy()
    {
        return isVisible();
    }
}
