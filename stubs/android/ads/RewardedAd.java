// Stand-in for the rewarded-video ad service: the ad completes at once.
package ads;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the rewarded-video ad service: no ad network runs here, so the ad is taken as
 * watched to the end at once, and the reward is handed on.
 */
public class RewardedAd {
	public static void show(Activity activity, String adId, Runnable onRewarded) {
		Log.i("RewardedAd", "ad " + adId + " watched");
		onRewarded.run();
	}
}
