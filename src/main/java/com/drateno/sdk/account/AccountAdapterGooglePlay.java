/*
 * Connects game code to Play Games Services for scores, achievements and snapshot saves. init asks
 * the sign-in client whether the player is authenticated and stores the answer in connected once
 * that task completes. The score, achievement, UI and cloud-save methods check that flag first and
 * refuse when it is false, so calls made before the answer arrives are turned away. Screens are
 * opened through startUi, which waits for the intent task and starts it with a request code that
 * onActivityResult recognises. Asynchronous loads report back through Yodo1ResultCallback with a
 * result code and a string.
 */
package com.drateno.sdk.account;

import android.app.Activity;
import android.content.Intent;

import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.basic.SdkConfigGoogle;
import com.drateno.sdk.kit.YLog;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Google Play 游戏服务：排行榜、成就、云存档
 */
public class AccountAdapterGooglePlay extends AccountAdapterBase {

    /**
     * Request codes that startUi hands to startActivityForResult; onActivityResult recognises
     * these two and only logs them.
     */
    public static final int RC_LEADERBOARD_UI = 9004;
    public static final int RC_ACHIEVEMENT_UI = 9003;

    /**
     * Written only by init's completion listener and read by every gate check below. It stays
     * false until that task finishes, and it also stays false when the check fails.
     */
    private boolean connected;

    public void init(Activity activity) {
        PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                // The && short-circuits, so getResult is called only on a successful task; calling
                // it on a failed task would throw instead of leaving connected false.
                connected = task.isSuccessful() && task.getResult();
                YLog.d(SdkConfigGoogle.TAG, "play games signed in: " + connected);
            }
        });
    }

    /**
     * Request codes other than the two above pass through without any action.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_LEADERBOARD_UI || requestCode == RC_ACHIEVEMENT_UI) {
            YLog.d(SdkConfigGoogle.TAG, "play games ui closed, requestCode: " + requestCode + " resultCode: " + resultCode);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean updateScore(Activity activity, String leaderboardId, long score) {
        if (!connected) return false;
        // Submission is not awaited, so the true returned below means the call was issued, not
        // that the score was accepted.
        PlayGames.getLeaderboardsClient(activity).submitScore(leaderboardId, score);
        return true;
    }

    /**
     * @param leaderboardId null 为全部排行榜
     */
    public boolean openLeaderboards(final Activity activity, String leaderboardId) {
        if (!connected) return false;
        PlayGames.LeaderboardsClient client = PlayGames.getLeaderboardsClient(activity);
        // A null id opens the list of all leaderboards; any other id opens that single
        // leaderboard's screen.
        startUi(activity, leaderboardId == null ? client.getAllLeaderboardsIntent() : client.getLeaderboardIntent(leaderboardId), RC_LEADERBOARD_UI);
        return true;
    }

    /**
     * @param steps 小于等于0 为直接解锁，否则增加步数
     */
    public boolean achievementsUnlock(Activity activity, String achievementId, int steps) {
        if (!connected) return false;
        // For example, steps 3 adds three steps to an incremental achievement, while 0 or a
        // negative value unlocks it outright.
        if (steps > 0) {
            PlayGames.getAchievementsClient(activity).increment(achievementId, steps);
        } else {
            PlayGames.getAchievementsClient(activity).unlock(achievementId);
        }
        return true;
    }

    public boolean achievementsOpen(Activity activity) {
        if (!connected) return false;
        startUi(activity, PlayGames.getAchievementsClient(activity).getAchievementsIntent(), RC_ACHIEVEMENT_UI);
        return true;
    }

    /**
     * 回调 {成就ID: 当前步数}
     */
    public boolean getAchievementSteps(Activity activity, final Yodo1ResultCallback callback) {
        if (!connected) return false;
        // Returns true right away. Later the callback gets either Failed with the exception text,
        // or Success with a JSON object mapping each achievement id to its current steps, such as
        // {"walker":3}.
        PlayGames.getAchievementsClient(activity).load(true).addOnCompleteListener(new OnCompleteListener<List<PlayGames.Achievement>>() {
            @Override
            public void onComplete(Task<List<PlayGames.Achievement>> task) {
                if (!task.isSuccessful()) {
                    callback.onResult(Yodo1ResultCallback.ResultCode.Failed, String.valueOf(task.getException()));
                    return;
                }
                JSONObject steps = new JSONObject();
                try {
                    for (PlayGames.Achievement achievement : task.getResult()) {
                        steps.put(achievement.getAchievementId(), achievement.getCurrentSteps());
                    }
                } catch (Exception e) {
                    // A failing put sends Failed instead of a partial map, and the return below
                    // keeps Success from also being sent.
                    YLog.e(SdkConfigGoogle.TAG, e);
                    callback.onResult(Yodo1ResultCallback.ResultCode.Failed, String.valueOf(e));
                    return;
                }
                callback.onResult(Yodo1ResultCallback.ResultCode.Success, steps.toString());
            }
        });
        return true;
    }

    public void saveToCloud(final Activity activity, final String fileName, final String value) {
        if (!connected) return;
        final PlayGames.SnapshotsClient client = PlayGames.getSnapshotsClient(activity);
        // The snapshot is written and committed only after the open task succeeds. A failure is
        // only logged, because this method has no callback to report to. The flag here is true,
        // where loadToCloud passes false.
        client.open(fileName, true).addOnCompleteListener(new OnCompleteListener<PlayGames.Snapshot>() {
            @Override
            public void onComplete(Task<PlayGames.Snapshot> task) {
                if (task.isSuccessful()) {
                    // UTF-8 here matches the decoding in loadToCloud, so text round-trips
                    // unchanged.
                    task.getResult().writeBytes(value.getBytes(StandardCharsets.UTF_8));
                    client.commitAndClose(task.getResult());
                } else {
                    YLog.e(SdkConfigGoogle.TAG, "saveToCloud failed: " + task.getException());
                }
            }
        });
    }

    public void loadToCloud(Activity activity, String fileName, final Yodo1ResultCallback callback) {
        // Unlike saveToCloud, a disconnected load still answers the caller, so it gets Failed
        // instead of silence.
        if (!connected) {
            callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "not connected");
            return;
        }
        final PlayGames.SnapshotsClient client = PlayGames.getSnapshotsClient(activity);
        client.open(fileName, false).addOnCompleteListener(new OnCompleteListener<PlayGames.Snapshot>() {
            @Override
            public void onComplete(Task<PlayGames.Snapshot> task) {
                if (task.isSuccessful()) {
                    byte[] data = task.getResult().readFully();
                    // The bytes are read first, then the snapshot is closed without committing,
                    // which frees the name for a later save to open again.
                    client.discardAndClose(task.getResult());
                    callback.onResult(Yodo1ResultCallback.ResultCode.Success, new String(data, StandardCharsets.UTF_8));
                } else {
                    callback.onResult(Yodo1ResultCallback.ResultCode.Failed, String.valueOf(task.getException()));
                }
            }
        });
    }

    /**
     * A failed intent task starts nothing and reports nothing; by then the callers have already
     * returned true.
     */
    private static void startUi(final Activity activity, Task<Intent> intentTask, final int requestCode) {
        intentTask.addOnCompleteListener(new OnCompleteListener<Intent>() {
            @Override
            public void onComplete(Task<Intent> task) {
                if (task.isSuccessful()) {
                    activity.startActivityForResult(task.getResult(), requestCode);
                }
            }
        });
    }
}
