/*
 * Menu widget that draws a full-screen background and a fading strip beneath its child buttons,
 * and lays those buttons out against the screen edges on every update. It turns button codes into
 * actions: starting a level through Game.controller, finishing the activity, or switching to the
 * menu panel. A background thread started in onEnter only sleeps until update finds the widget
 * destroyed.
 */
package com.obnevo.dominosa;

import android.content.Context;
import android.view.MotionEvent;

import com.angle.AngleSurfaceView;

import engine.TextLabel;
import app.launcher.Button;
import app.launcher.DrawHelper;
import app.launcher.ItemHandler;
import app.launcher.Widget;

import javax.microedition.khronos.opengles.GL10;

public class MainMenu extends Widget implements ItemHandler, Runnable {
    public AngleSurfaceView surfaceView;
    public Context context;
    public app.launcher.MainMenu menuPanel;
    public Button logoImage, startButton, settingsButton, exitButton;
    public Thread worker = null;
    public volatile boolean stopped;
    public TextLabel versionLabel;
    public int margin = 20;
    /**
     * Crop of a strip 1 pixel wide and 100 high, which draw stretches across the screen width.
     */
    public int[] backgroundRect = new int[] {601, 100, 1, -100};
    public float fadeAlpha = 0, slideOffset = -100;

    public MainMenu(AngleSurfaceView view, Context context) {
        surfaceView = view;
        this.context = context;

    }

    /**
     * Detaches the panel and attaches the logo and three buttons; leaveMenu does the reverse.
     */
    public void enterMenu() {
        removeChild(menuPanel);
        addScene(logoImage);
        addScene(startButton);
        addScene(exitButton);
        addScene(settingsButton);
    }

    public void leaveMenu() {
        addScene(menuPanel);
        removeChild(logoImage);
        removeChild(startButton);
        removeChild(exitButton);
        removeChild(settingsButton);
    }

    @Override
    public void handle(int what, Button data) {
        switch (what) {
            case 0:
                // A start is accepted only while the controller is idle. reloadPending makes the
                // controller show a blank message box for one frame before it loads
                // controller.pendingLevel.
                if (Game.controller.getState() == GameState.None) {
                    Game.controller.reloadPending = true;
                    Game.controller.setState(GameState.LoadLevel);
                }
                break;
            case 2:

                Game.instance.finish();
                break;
            // Code 4 falls through to default, which does nothing more.
            case 4:
                leaveMenu();
            default:

                break;

        }

    }

    @Override
    public void onEnter() {
        // Starts a worker only when none is alive, so re-entering the menu does not add threads.
        if (worker == null || !worker.isAlive()) {
            worker = new Thread(this);
            worker.start();
        }
    }

    @Override
    public void draw(GL10 gl) {
        gl.glColor4f(1, 1, 1, 1);
        DrawHelper.drawWithCrop(gl, new int[] {0, 1024, 600, -1024}, 0, 0, AngleSurfaceView.screenWidth, AngleSurfaceView.screenHeight);
        gl.glColor4f(1, 1, 1, fadeAlpha);
        // The strip is blended with a source factor of one, as premultiplied alpha, and the usual
        // blend is restored before the children draw.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        DrawHelper.drawWithCrop(gl, backgroundRect, 0, slideOffset, AngleSurfaceView.screenWidth, -backgroundRect[3]);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        super.draw(gl);
    }


    @Override
    public void run() {

        // Sleeps in 10-minute steps and does nothing else; it ends once update sets stopped and
        // wakes it after the widget is destroyed.
        while (!stopped) {

            try {
                Thread.sleep(10 * 60 * 1000);
            } catch (Exception e) {
            }

        }

    }

    @Override
    public void update(float tpf) {
        if (destroyed) {
            stopped = true;
            if (worker != null)
                worker.interrupt();
        }
        // With margin 20, an 800 by 480 screen and a 60-high settings button, that button sits at
        // (20, 400), and the exit button mirrors it at the right edge.
        settingsButton.posX = margin;
        settingsButton.posY = AngleSurfaceView.screenHeight - margin - settingsButton.getHeight();

        exitButton.posX = AngleSurfaceView.screenWidth - margin - exitButton.getWidth2();
        exitButton.posY = AngleSurfaceView.screenHeight - margin - exitButton.getHeight();

        // Logo and start button are centred horizontally, at fixed heights scaled by heightScale.
        logoImage.posX = AngleSurfaceView.screenWidth / 2 - logoImage.getWidth2() / 2f;
        logoImage.posY = AngleSurfaceView.heightScale * 540;

        startButton.posX = AngleSurfaceView.screenWidth / 2 - startButton.getWidth2() / 2f;
        startButton.posY = AngleSurfaceView.heightScale * 630;
        super.update(tpf);
    }

    @Override
    public boolean onTouch(MotionEvent arg1) {
        return super.onTouch(arg1);
    }

}
