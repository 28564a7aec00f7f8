package com.obnevo.dominosa;

import android.content.DialogInterface;

import ads.RewardedAd;
import app.launcher.RewardManager;

/**
 * The in-game dialog that offers the rewarded ad: 10 more hints, or 20 more levels of a size whose
 * levels are all solved. Its yes shows the ad; once the ad completes, RewardManager grants what
 * its ad id stands for.
 */
public class RewardDialog implements DialogInterface.OnClickListener {
    public final Game game;
    public final RewardManager rewards;

    public RewardDialog(Game game) {
        this.game = game;
        rewards = new RewardManager(game);
    }

    /** Offers more hints. */
    public void show() {
        // show clears the ad id and showSolved sets a level prefix; onClick tells the two offers
        // apart by the ad id.
        rewards.resetAdId();
        offer(R.string.rewardHints);
    }

    /** The solved view of a size: offers more levels of it. */
    public void showSolved(String levelPrefix) {
        rewards.setLevelPrefix(levelPrefix);
        offer(R.string.rewardLevels);
    }

    public void offer(int text) {
        Game.controller.showDialog(true, game.getString(R.string.rewardTitle), game.getString(text),
                game.getString(R.string.yes), game.getString(R.string.no), this, new CancelListener(game));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is not checked. The grant runs only in the callback that RewardedAd.show is given.
        RewardedAd.show(game, rewards.adId, new Runnable() {
            @Override
            public void run() {
                // The primary id sits on the left, so a null adId unlocks levels rather than
                // throwing.
                if (RewardManager.adIdPrimary.equals(rewards.adId))
                    rewards.addHints();
                else
                    rewards.unlockCurrentLevels();
            }
        });
    }
}
