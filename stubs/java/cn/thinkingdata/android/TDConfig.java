// Stand-in for the ThinkingData SDK's TDConfig (cn.thinkingdata.android): the settings of one
// project (its app id); this stand-in sends nothing over the network.
package cn.thinkingdata.android;

import android.content.Context;

public class TDConfig {
    public enum ModeEnum { DEBUG, NORMAL }

    final Context context;
    final String appId;

    private TDConfig(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        // serverUrl is ignored here; the SDK sends events to that address.
        return new TDConfig(context.getApplicationContext(), appId);
    }

    public void setTrackOldData(boolean trackOldData) {
    }

    public void setMode(ModeEnum mode) {
    }

    public void setMutiprocess(boolean mutiprocess) {
    }
}
