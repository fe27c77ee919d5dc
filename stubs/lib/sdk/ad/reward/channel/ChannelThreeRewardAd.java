// Stand-in for the reward-ad SDK class sdk.ad.reward.channel.ChannelThreeRewardAd (no registry
// serves it). Own code, written from its caller IMActivity.rewardship: it takes the request and
// shows no ad; nothing is paid or rewarded. It keeps what it was given.
package sdk.ad.reward.channel;

import android.app.Activity;
import android.util.Log;

public class ChannelThreeRewardAd {

    private static final String TAG = "ChannelThreeRewardAd";

    /** The reply IMActivity passed on, and the slot id ("did") read from it (0 when absent). */
    String lastData;
    int lastSlotId;

    public ChannelThreeRewardAd() {
    }

    public void showRewardAd(Activity activity, String data) {
        lastData = data;
        lastSlotId = ChannelOneRewardAd.slotId(data);
        Log.i(TAG, "stand-in: no ad shown for slot " + lastSlotId);
    }
}
