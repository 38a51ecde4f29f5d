// Stand-in for Unity's player activity (the host engine, not rebuilt here): a plain activity that
// becomes the player's current activity, as Unity's does when it starts.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's activity, this starts no player view or engine; it only sets the current
        // activity.
        UnityPlayer.currentActivity = this;
    }
}
