/*
 * Full-screen OpenGL menu overlay showing a stretched background, a logo, a central panel with up
 * to four 1.4-scaled buttons, and four store-link buttons stacked at the left. Each button reports
 * its type code to handle. Depending on the code, handle opens a store page, closes the menu
 * through the parent's onBack, finishes the game activity, or does nothing. layoutButtons
 * positions the store buttons. draw repositions the panel buttons every frame, according to which
 * of the new game and continue buttons are currently attached. A touch release that no child
 * consumes also closes the menu.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import com.angle.AngleSurfaceView;
import com.obnevo.dominosa.Game;

import javax.microedition.khronos.opengles.GL10;

public class MainMenu extends Widget implements ItemHandler {
    public Context context;
    public Button obnevoButton, svoyaigraButton, exitButton, backButton, newGameButton, continueButton, sudokuButton, qgameButton;
    /**
     * Atlas rectangles are stored as {x, y, width, -height}; draw negates the fourth entry to get
     * a positive height.
     */
    public int[] panelRect = new int[]{0,360,512,-360};
    public int[] logoRect = new int[]{0,696,135,-87};
    public int[] backgroundRect = new int[]{20,650,10,-10};
    public AngleSurfaceView surfaceView;
    public boolean needsLayout;

    static final public String adIdBanner = "YOUR_BANNER_AD_ID";
    public static final String adIdInterstitial = "YOUR_INTERSTITIAL_AD_ID";
    public static final int requestCode = 10001;
    static public boolean isDebug = false;
    public static boolean isPremium = false;

    public MainMenu(AngleSurfaceView surfaceView, Context context) {
        this.context = context;
        this.surfaceView = surfaceView;
        // Types 10 and 11 fall to the default case in handle, so these two buttons do nothing
        // there. Only back (1) and exit (2) have their own cases.
        newGameButton = new Button(new int[]{50, 50, 385, -50}, 10, this, 1);
        continueButton = new Button(new int[]{50, 108, 385, -50}, 11, this, 1);
        backButton = new Button(new int[]{50, 165, 385, -50}, 1, this, 1);
        exitButton = new Button(new int[]{50, 223, 385, -50}, 2, this, 1);
        // The two branches differ only in atlas row and type code, so the store link follows
        // Game.isRussian().
        if(Game.isRussian()) {
            svoyaigraButton = new Button(new int[]{0, 919, 100, -100}, 4, this);
            obnevoButton = new Button(new int[]{105, 919, 100, -100}, 5, this);
        } else {
            svoyaigraButton = new Button(new int[]{0, 1024, 100, -100}, 8, this);
            obnevoButton = new Button(new int[]{105, 1024, 100, -100}, 9, this);
        }
        // The fixed 1.4 scale matches the 1.4 factor draw applies to the panel size, so the
        // buttons keep their proportion to the panel.
        newGameButton.scale = 1.4f;
        continueButton.scale = 1.4f;
        exitButton.scale = 1.4f;
        backButton.scale = 1.4f;

        // The sudoku and qgame buttons use the same atlas row in either language, unlike the two
        // buttons chosen above.
        qgameButton = new Button(new int[]{315, 919, 100, -100}, 6, this);
        sudokuButton = new Button(new int[]{210, 919, 100, -100}, 7, this);
        // Store buttons are always built, because layoutButtons() scales them unconditionally, but
        // are attached only when Game.hideStoreButtons is false.
        if(!Game.hideStoreButtons) {
            addChild(svoyaigraButton);
            addChild(obnevoButton);
            addChild(qgameButton);
            addChild(sudokuButton);
        }

        addChild(exitButton);
        addChild(backButton);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Only an ACTION_UP that no child consumed closes the menu. The method returns true
        // whether or not anything was handled.
        if (!super.onTouch(event) && event.getAction() == MotionEvent.ACTION_UP && getParent() != null) {
            getParent().onBack(this);
        }
        return true;
    }

    @Override
    public void handle(int type, Button source) {
       // Cases 1, 2 and default leave link null, which skips the store-opening block below.
       String link = null;
       switch (type) {
           case 5:
               link = "com.obnevo";
               break;
           case 9:
               link = "com.obnevo.eng";
               break;
           case 4:
               link = "com.obnevo.svoyaigra";
               break;
           case 8:
               link = "com.obnevo.svoyaigraeng";
               break;
           case 7:
               link = "com.obnevo.sudoku";
               break;
           case 6:
               link = "com.obnevo.qgame";
               break;
           case 1:
               if(getParent() != null)  getParent().onBack(this);
               link = null;
               break;
           case 2:
               // Exit finishes the activity without calling onBack.
               Game.instance.finish();
               break;
           default:
               link = null;
               break;
       }
        // After opening a store page the menu closes too, as Back does; it closes as well when no
        // app on the device opens store links.
        if (link != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The package id of the chosen case is appended to the market details URI, and that
            // URI is opened by whatever app handles it.
            intent.setData(Uri.parse("market://details?id=" + link));
            try {
                Game.instance.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
            if(getParent() != null)  getParent().onBack(this);

        }
    }

    @Override
    public void layoutButtons() {
        // The menu takes the full screen size on each layout, so touches anywhere reach it.
        width = AngleSurfaceView.screenWidth;
        height = AngleSurfaceView.screenHeight;
        svoyaigraButton.scale = obnevoButton.scale = qgameButton.scale = sudokuButton.scale = AngleSurfaceView.widthScale;
        // Store buttons stack downward from a margin of 20 scaled by widthScale. For example, with
        // widthScale 2 and a getHeight of 200, obnevo sits at y 40, svoyaigra at 280, and qgame at
        // 520.
        float y = 20*AngleSurfaceView.widthScale;
        float x = 20*AngleSurfaceView.widthScale;
        obnevoButton.setPosition( x, y);
        y += obnevoButton.getHeight()  + 20*AngleSurfaceView.widthScale;
        svoyaigraButton.setPosition(x, y);
        y += svoyaigraButton.getHeight()  + 20*AngleSurfaceView.widthScale;
        qgameButton.setPosition(x, y);
        y += qgameButton.getHeight()  + 20*AngleSurfaceView.widthScale;
        sudokuButton.setPosition( x, y);
    }

    @Override
    public void draw(GL10 gl) {
        // The panel size is its atlas size times widthScale times 1.4. At widthScale 1 that is
        // 716.8 by 504. The panel is centred, then shifted 50 pixels right.
        float w = panelRect[2]*AngleSurfaceView.widthScale*1.4f;
        float h = -panelRect[3]*AngleSurfaceView.widthScale*1.4f;
        float x =  AngleSurfaceView.screenWidth/2.0f-w/2.0f+50;
        float y =  AngleSurfaceView.screenHeight/2.0f-h/2.0f;
        DrawHelper.drawWithCrop(gl, backgroundRect, 0, 0, AngleSurfaceView.screenWidth, AngleSurfaceView.screenHeight);
        // The logo is offset from the unshifted centred origin by a twentieth of the panel size
        // and drawn at the full panel size.
        DrawHelper.drawWithCrop(gl, logoRect, AngleSurfaceView.screenWidth/2.0f-w/2.0f+w/20.0f, AngleSurfaceView.screenHeight/2.0f-h/2.0f + h/20.0f, w, h);
        DrawHelper.drawWithCrop(gl, panelRect, x, y, w, h);

        // Button X offsets use widthScale and Y offsets use heightScale. With fewer rows, the
        // spacing widens. If new game is attached but continue is not, no branch matches and the
        // buttons keep their previous positions.
        if(newGameButton.getParent() != null && continueButton.getParent() != null) {
            newGameButton.setPosition( x + 90*AngleSurfaceView.widthScale, y + 70*AngleSurfaceView.heightScale);
            continueButton.setPosition( x + 90*AngleSurfaceView.widthScale, y + 170*AngleSurfaceView.heightScale);
            backButton.setPosition( x + 90*AngleSurfaceView.widthScale, y + 270*AngleSurfaceView.heightScale);
            exitButton.setPosition( x + 90*AngleSurfaceView.widthScale, y + 375*AngleSurfaceView.heightScale);
        } else if (newGameButton.getParent() == null && continueButton.getParent() != null) {
            continueButton.setPosition( x + 90*AngleSurfaceView.widthScale, y + 70*AngleSurfaceView.heightScale);
            backButton.setPosition( x + 90*AngleSurfaceView.widthScale, y + 200*AngleSurfaceView.heightScale);
            exitButton.setPosition( x + 90*AngleSurfaceView.widthScale, y + 355*AngleSurfaceView.heightScale);
        } else if (newGameButton.getParent() == null && continueButton.getParent() == null) {
            backButton.setPosition( x + 90*AngleSurfaceView.widthScale, y + 130*AngleSurfaceView.heightScale);
            exitButton.setPosition( x + 90*AngleSurfaceView.widthScale, y + 300*AngleSurfaceView.heightScale);
        }
        super.draw(gl);
    }

    @Override
    public void update(float disT) {
        super.update(disT);
    }
}
