/*
 * Root scene that owns the PuzzleView, a MessageDialog and the launcher menu. It routes touch and
 * key input to its Widget children and drives level loading through a small state machine. The
 * first draw finishes loading the font texture and starts a 1.5-second fade of the splash image,
 * and the end of that fade requests level 1. Callers request work through setState; update,
 * holding stateLock, carries out the request once and then resets the state to None.
 */
package com.obnevo.dominosa;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.angle.AngleActivity;
import com.angle.AngleSurfaceView;

import engine.Node;
import graphics.Scene;
import app.launcher.DrawHelper;
import app.launcher.MessageDialog;
import app.launcher.Widget;

import javax.microedition.khronos.opengles.GL10;

public class GameController extends Scene {
	
	   /**
	    * Takes stateLock so a request from another thread cannot interleave with update, which
	    * holds the same lock while it reads and resets the state; the lock is reentrant, so
	    * update's own call here does not block.
	    */
	   public void setState(GameState state) {
		   synchronized (stateLock) {
	        this.state = state;}
	    }
	    public PuzzleView scene;


	    public app.launcher.MainMenu mainMenu;

	    public void showDialog(boolean b, String string, String string2,
	            String string3, String string4, DialogInterface.OnClickListener onClickListener,
	            DialogInterface.OnClickListener onClickListener2) {
	        // Removing before adding moves the dialog to the end of the child list, so it is drawn
	        // last and onTouchEvent offers it touches first.
	        if (b) {
	            removeChild(dialog);
	            dialog.configure(string, string2, string3, string4,
	                    onClickListener, onClickListener2);
	            addScene(dialog);
	            dialog.show();

	        } else {
	            removeChild(dialog);
	        }

	    }

	    @Override
	    public Node addScene(Node scene){
	        scene.redraw =true;
	        return super.addScene(scene);
	    }


	    public float fadeTime = 0;
	   
	    public AngleSurfaceView surfaceView;
	    public AudioManager audioManager;

	    public GameController(AngleSurfaceView view, AngleActivity context) {
	        super(context);
	        surfaceView = view;
	        redraw = false;
	        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
	        scene = new PuzzleView();
	        dialog = new MessageDialog(surfaceView, this.context, this);
	        mainMenu = new app.launcher.MainMenu(surfaceView, this.context);

	        Game.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

	        addScene(scene);

	    }

	    @Override
	    public boolean onTouchEvent(MotionEvent e) {

	        // A focused widget gets the touch first. Children are then tried from last to first,
	        // so the most recently added one wins, and the first that returns true ends the
	        // search.
	        if (focus != null && ((Widget) focus).onTouch(e))
	            return true;
	        for (int i = children.length - 1; i >= 0; i--) {
	            Node c = children[i];

	            if (c != null && c instanceof Widget) {
	                boolean b = ((Widget) c).onTouch(e);
	                if (b)
	                    return b;
	            }
	        }
	        return false;
	    }

	    /**
	     * Crop rectangle of the splash image as x, y, width and negative height; draw centres a
	     * 256 by 256 quad, for example at (272, 112) on an 800 by 480 screen.
	     */
	    public static final int[] fadeRect = {0, 256, 256, -256};
	    public float fadeAlpha = 1;


	    public boolean fontsLoaded = false;
	    public MessageDialog dialog = null;
	    public int pendingLevel;
	    public boolean reloadPending = false;


	    @Override
	    public void draw(GL10 gl) {
	        redraw = false;
	        if (!fontsLoaded) {

	            long startTime = android.os.SystemClock.uptimeMillis();
	            // Calls loadStep until the font texture reports a non-negative loaded value,
	            // blocking the first frame so later text drawing finds the font ready.
	            while (Game.font.texture.loaded < 0)
	                Game.font.texture.loadStep(gl);
	            Log.d(Game.TAG, "Load Fonts : " + (android.os.SystemClock.uptimeMillis() - startTime));
	            fontsLoaded = true;
	        }
	        super.draw(gl);
	        if (Game.splashTexture != null) {
	            DrawHelper.bindTexture(Game.splashTexture, gl, GL10.GL_LINEAR);
	            float width = fadeRect[2];
	            float height = -fadeRect[3];

	            // fadeAlpha follows fadeTime, which update lowers from 1.5 toward 0, so the splash
	            // fades out as the intro timer runs down.
	            gl.glColor4f(1, 1, 1, fadeAlpha);
	            DrawHelper.drawWithCrop(gl, fadeRect, AngleSurfaceView.screenWidth / 2f - width / 2, AngleSurfaceView.screenHeight / 2f - height / 2, width, height);
	            redraw = false;
	        }

	        if (!introShown) {
	            introShown = true;
	            fadeTime = 1.5f;

	        }
	    }

	    public GameState state = GameState.None;
	    public final Object stateLock = new Object();
	    public boolean introShown = false;

	    @Override
	    public void update(float tpf) {

	    	
	        synchronized (stateLock) {
	        
	        if (this.state == null) {
	            this.state = GameState.None;
	            super.update(tpf);
	            return;
	        }
	        // Menu start requests set this together with LoadLevel. This frame only shows a blank
	        // message box and returns without clearing the state, so the next update performs the
	        // load and hides the box again.
	        if (reloadPending ) {
	            reloadPending = false;
	            app.launcher.MessageBox.showBlank();
	            super.update(tpf);
	            return;
	        }

	        // At 60 frames per second fadeTime drops by about 0.017 each frame, and the frame that
	        // takes it to zero or below queues level 1.
	        if (fadeTime > 0) {
	            fadeTime -= tpf;
	            fadeAlpha = fadeTime / (1);
	            redraw = true;
	            if (fadeTime <= 0) {
	                this.pendingLevel = 1;
	                setState(GameState.LoadLevel);
	            }
	        }
	        // Until Game.initialized is set, any requested state is discarded rather than kept for
	        // later.
	        if (!Game.initialized) {
	            this.state = GameState.None;
	            super.update(tpf);
	            return;
	        }

	        switch (this.state) {
	            case None:
	                break;
	            case LoadLevel:
	                scene.loadLevel(pendingLevel, 0);
	                app.launcher.MessageBox.hide();
	                break;
	            case CloseLevel:
	                closeLevel();
	                scene.onHide();
	                scene.loadLevel(0, 0);
	                app.launcher.MessageBox.hide();

	                break;
	            case FadeOut:

	                break;
	            default:
	                break;
	        }
	        
	        // A handled request is cleared here, so each request runs at most once.
	        this.state = GameState.None;}

	        super.update(tpf);
	    }

	    @Override
	    public boolean onKeyEvent(KeyEvent event) {
	        // Special keys apply only while the puzzle view is attached. On key-up, volume keys
	        // change the music stream and are consumed; back closes the launcher menu if it is
	        // attached, otherwise tells the board to destroy itself.
	        if(scene!=null && scene.getParent() != null){
	            if (event.getAction() == KeyEvent.ACTION_UP){
	                if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
	                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
	                            AudioManager.ADJUST_RAISE,
	                            AudioManager.FLAG_SHOW_UI);
	                    return true;
	                } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
	                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
	                            AudioManager.ADJUST_LOWER,
	                            AudioManager.FLAG_SHOW_UI);
	                    return true;
	                } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
	                    if (mainMenu.getParent() != null)
	                        removeChild(mainMenu);
	                    else if (scene.board != null)
	                        scene.board.onDestroy();

	            }

	            if (event.getAction() != KeyEvent.ACTION_DOWN){
	                if (event.getAction() == KeyEvent.ACTION_UP) {
	                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	                        return true;
	                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
	                        return true;
	                }
	            }
	        }
	        // Only the first Widget in child order receives the key, and its answer is returned
	        // even when false, so later widgets never see it.
	        for (Node c: children) {
	            if (c instanceof Widget) {
	                return ((Widget) c).onKey(event);
	            }
	        }

	        return false;
	    }

	    public void pauseLevel() {
	        scene.releaseBoard();
	    }

	    public GameState getState() {
	        return state;
	    }

	    public void startLevel(int levelIndex) {
	        scene.loadLevel(levelIndex,0);
	    }
	    public void startLevelWith(int categoryId, int levelId) {
	        scene.loadLevel(categoryId,levelId);
	    }

	    public void resumeLevel() {
	        scene.refreshPrefs();
	    }

	    public void closeLevel() {
	        scene.savePrefs();
	    }

	    
	    @Override
	    public void onDetach() {
	    	
	    	super.onDetach();
	    }

	    @Override
	    public boolean isBusy(){
	        // The unqualified MessageBox is this package's class, so both message boxes are
	        // checked; either one being visible makes the controller busy.
	        return redraw || (app.launcher.MessageBox.instance != null && app.launcher.MessageBox.instance.isBusy()) ||
	                (MessageBox.instance != null && MessageBox.instance.isBusy()) ||
	                super.isBusy();
	    }
	}
