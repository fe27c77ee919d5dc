// Stand-in for the reward-ad SDK class sdk.ad.reward.channel.ChannelOneRewardAd (no registry
// serves it). Own code, written from its caller IMActivity.rewardship: it takes the request and
// shows no ad; nothing is paid or rewarded. It keeps what it was given.
package sdk.ad.reward.channel;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class ChannelOneRewardAd {

    private static final String TAG = "ChannelOneRewardAd";

    private final Context context;
    /** The reply IMActivity passed on, and the slot id ("did") read from it (0 when absent). */
    String lastData;
    int lastSlotId;
    int lastMode;

    public ChannelOneRewardAd(Context context) {
        this.context = context;
    }

    public void showRewardAd(String data, int mode) {
        lastData = data;
        lastMode = mode;
        lastSlotId = slotId(data);
        Log.i(TAG, "stand-in: no ad shown for slot " + lastSlotId + " (mode " + mode + ")");
    }

    static int slotId(String data) {
        try {
            return new JSONObject(data).optInt("did", 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
