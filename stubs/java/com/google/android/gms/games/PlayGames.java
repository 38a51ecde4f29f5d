// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2, not on
// Maven Central): only the members AccountAdapterGooglePlay calls. The player is a plain local
// player, always signed in; achievement steps and saved games are kept in this process (scores are
// taken and not kept: nothing reads them).
// Saved games take a simplified shape (open by name, read/write the bytes, commit or discard); a
// saved game stays open, and cannot be opened again, until it is committed or discarded.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PlayGames {
    static final Map<String, Integer> steps = new ConcurrentHashMap<>();
    static final Map<String, byte[]> saves = new ConcurrentHashMap<>();
    static final Set<String> open = ConcurrentHashMap.newKeySet();

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient();
    }

    public static class GamesSignInClient {
        public Task<Boolean> isAuthenticated() {
            return new Task<>(true, null);
        }
    }

    public static class LeaderboardsClient {
        public void submitScore(String leaderboardId, long score) {
        }

        public Task<Intent> getAllLeaderboardsIntent() {
            return new Task<>(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"), null);
        }

        public Task<Intent> getLeaderboardIntent(String leaderboardId) {
            return new Task<>(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                    .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId), null);
        }
    }

    public static class AchievementsClient {
        public void unlock(String achievementId) {
            steps.put(achievementId, Math.max(1, steps.containsKey(achievementId) ? steps.get(achievementId) : 0));
        }

        public void increment(String achievementId, int numSteps) {
            // Steps grow with no upper limit in this stub, whereas Play Games stops an incremental
            // achievement at its total steps and unlocks it there.
            steps.put(achievementId, (steps.containsKey(achievementId) ? steps.get(achievementId) : 0) + numSteps);
        }

        public Task<Intent> getAchievementsIntent() {
            return new Task<>(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"), null);
        }

        /** The player's achievements with their current steps. */
        public Task<List<Achievement>> load(boolean forceReload) {
            // Only achievements that unlock or increment have touched appear here, and forceReload
            // is ignored. Play Games' load also lists the game's achievements the player has not
            // reached.
            List<Achievement> list = new ArrayList<>();
            for (Map.Entry<String, Integer> e : steps.entrySet()) {
                list.add(new Achievement(e.getKey(), e.getValue()));
            }
            return new Task<>(list, null);
        }
    }

    public static class Achievement {
        private final String id;
        private final int currentSteps;

        Achievement(String id, int currentSteps) {
            this.id = id;
            this.currentSteps = currentSteps;
        }

        public String getAchievementId() {
            return id;
        }

        public int getCurrentSteps() {
            return currentSteps;
        }
    }

    public static class SnapshotsClient {
        public Task<Snapshot> open(String name, boolean createIfNotFound) {
            byte[] data = saves.get(name);
            if (data == null && !createIfNotFound) {
                return new Task<>(null, new IllegalStateException("snapshot not found: " + name));
            }
            if (!open.add(name)) {
                return new Task<>(null, new IllegalStateException("snapshot already open: " + name));
            }
            return new Task<>(new Snapshot(name, data == null ? new byte[0] : data), null);
        }

        public Task<Snapshot> commitAndClose(Snapshot snapshot) {
            saves.put(snapshot.name, snapshot.data);
            open.remove(snapshot.name);
            return new Task<>(snapshot, null);
        }

        public void discardAndClose(Snapshot snapshot) {
            open.remove(snapshot.name);
        }
    }

    public static class Snapshot {
        private final String name;
        private byte[] data;

        Snapshot(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }

        public byte[] readFully() {
            return data;
        }

        public void writeBytes(byte[] content) {
            data = content;
        }
    }
}
