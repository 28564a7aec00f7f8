/*
 * Background task that fetches a message reply from LevelStore, waits five seconds, then decides
 * whether to show it. The reply is split on '~'; when the show-once flag is 1, a preference keyed
 * by the message id records the showing and later runs skip it. The extra part is stored in Game
 * before a ShowMessageTask is posted to the UI thread.
 */
package com.obnevo.dominosa;

import android.app.Activity;
import android.content.SharedPreferences;
import app.launcher.LevelStore;

public class MessageFetcher implements Runnable {
    public final Game game;

    public MessageFetcher(Game game) {this.game = game;}

    @Override
    public void run() {
        try {
            String result = LevelStore.fetchLevelInfo();
            // The wait runs after the fetch and even when the reply is empty, so any message
            // appears no sooner than 5000 ms later.
            Thread.sleep(5000);
            if(result != null && result.length() > 0) {
                // reply format: message~extra~show once flag~message id
                String[] parts = result.split("~");
                boolean showit = true;
                // A reply with fewer than three parts, a non-numeric flag, or a flag of 1 with no
                // id part throws; the catch below logs it and nothing is shown.
                if(Integer.parseInt(parts[2]) == 1) {
                    SharedPreferences prefs = Game.instance.getPreferences(Activity.MODE_PRIVATE);
                    int shown = prefs.getInt("msg_" + parts[3], 0);
                    if(shown != 0) {
                        showit = false;
                    } else {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("msg_" + parts[3], 1);
                        // commit() writes synchronously, so the shown mark is stored before the
                        // message is posted.
                        editor.commit();
                    }
                }
                if(showit) {
                    String message = parts[0];
                    Game.setMessageExtra(parts[1]);
                    Game.instance.runOnUiThread(new ShowMessageTask(this, message));
                }
            }
        } catch (Exception e) {
            LevelStore.logException(e);
        }
    }
}
