/*
 * Dialog button listener that counts how often the rating choice was taken, opens the package's
 * store details page and finishes the game.
 */
package com.obnevo.dominosa;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateDialogListener implements DialogInterface.OnClickListener {
    public final Game game;

	public RateDialogListener(Game game) {
		this.game = game;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences prefs = Game.instance.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// A missing counter reads as 0, so the first click stores 1; the prefix increment makes
		// the stored value the new count.
		int ats = prefs.getInt("review_ask_try", 0);
		editor.putInt("review_ask_try", ++ats);
		editor.commit();
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		// The market: URI targets this package's store listing.
		intent.setData(Uri.parse("market://details?id=com.obnevo.dominosa"));
		Game.instance.startActivity(intent);
		// rated is set on the stored game, while the activity start and finish go through
		// Game.instance.
		game.rated = true;
		Game.instance.finish();
	}
}
