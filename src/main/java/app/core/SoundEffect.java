package app.core;

import android.content.Context;
import android.media.MediaPlayer;

import engine.Node;

/**
 * One sound of the game, played through a MediaPlayer. Where the player cannot be made, the sound
 * stays silent and the game goes on.
 */
public class SoundEffect extends Node {
	public MediaPlayer player;

	public SoundEffect(Context context, int resId) {
		try {
			// MediaPlayer.create can also return null on failure, so isReady is false both then
			// and when it throws.
			player = MediaPlayer.create(context, resId);
		} catch (RuntimeException e) {
			player = null;
		}
	}

	public boolean isReady() {
		return player != null;
	}

	/** Plays the sound from its start. */
	public void play() {
		if (player == null)
			return;
		try {
			// Rewinding first makes a repeated call restart the sound rather than carry on from
			// where it was.
			player.seekTo(0);
			player.start();
		} catch (IllegalStateException e) {
		}
	}

	public void play(float volume) {
		if (player != null)
			player.setVolume(volume, volume);
		play();
	}

	/** Plays the sound over and over. */
	public void start() {
		// Nothing here clears looping, so later play calls on this sound loop too.
		if (player != null)
			player.setLooping(true);
		play();
	}

	public boolean isPlaying() {
		try {
			return player != null && player.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/** Stops the sound if it plays, so that it starts from the beginning next time. */
	public void update() {
		if (isPlaying()) {
			player.pause();
			player.seekTo(0);
		}
	}
}
