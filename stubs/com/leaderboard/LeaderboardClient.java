package com.leaderboard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.kovacnicaCmsLibrary.util.CmsUtils;
import com.leaderboard.model.LeaderboardItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the client of the game's leaderboard server (a game's server, not rebuilt here).
 * The board is kept in this process, so every screen sees one board; a device plays as one player,
 * whose id is kept in the app's own preferences. Callbacks are posted on the main looper.
 */
public class LeaderboardClient {

    public interface Listener {
        void onLoginResult(boolean isEnabled);

        void onLeaderboardLoaded(boolean isSuccess, ArrayList<LeaderboardItem> items);

        void onScoreSubmitted(boolean isSuccess, String rank);

        void onUserNameRegistered(boolean isSuccess);
    }

    /** Player id to registered name. */
    private static final Map<String, String> names = new HashMap<>();
    /** Discipline to (player id to best score). */
    private static final Map<String, Map<String, Long>> boards = new HashMap<>();

    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private String playerId;

    public LeaderboardClient(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The signed-in player's name; empty until authenticated. */
    public String getUserName() {
        return playerId == null ? "" : nameOf(playerId);
    }

    /** The player's registered name, else the player's id. */
    private static String nameOf(String player) {
        String name = names.get(player);
        return name != null ? name : player;
    }

    public void authenticate(String identityId, String[] permissions) {
        final boolean online = CmsUtils.isOnline(activity);
        // Signed in when the server answers, as the device's player.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    SharedPreferences preferences = activity.getSharedPreferences("leaderboard_client", Context.MODE_PRIVATE);
                    playerId = preferences.getString("playerId", null);
                    if (playerId == null) {
                        playerId = "player-" + UUID.randomUUID().toString().substring(0, 8);
                        preferences.edit().putString("playerId", playerId).apply();
                    }
                }
                if (listener != null)
                    listener.onLoginResult(online);
            }
        });
    }

    public void registerUserName(String name) {
        final boolean registered = playerId != null && name != null && !name.isEmpty() && CmsUtils.isOnline(activity);
        if (registered)
            names.put(playerId, name);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUserNameRegistered(registered);
            }
        });
    }

    /** Keeps the player's best for the discipline and answers with the player's rank on it. */
    public void sendScore(String disciplineId, String score, boolean flag, String identityId) {
        if (playerId == null || !CmsUtils.isOnline(activity)) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onScoreSubmitted(false, null);
                }
            });
            return;
        }
        Map<String, Long> board = board(disciplineId);
        Long best = board.get(playerId);
        long sent = Long.parseLong(score);
        if (best == null || sent > best)
            board.put(playerId, sent);
        final String place = String.valueOf(rank(board, playerId));
        post(new Runnable() {
            @Override
            public void run() {
                listener.onScoreSubmitted(true, place);
            }
        });
    }

    /** The discipline's board, best first, each row ranked as sendScore ranks it. */
    public void getLeaderboard(String disciplineId) {
        final boolean online = CmsUtils.isOnline(activity);
        final ArrayList<LeaderboardItem> items = new ArrayList<>();
        if (online) {
            final Map<String, Long> board = board(disciplineId);
            ArrayList<String> players = new ArrayList<>(board.keySet());
            Collections.sort(players, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return Long.compare(board.get(b), board.get(a));
                }
            });
            for (String player : players)
                items.add(new LeaderboardItem(rank(board, player), nameOf(player), board.get(player)));
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLeaderboardLoaded(online, items);
            }
        });
    }

    private static Map<String, Long> board(String disciplineId) {
        Map<String, Long> board = boards.get(disciplineId);
        if (board == null) {
            board = new HashMap<>();
            boards.put(disciplineId, board);
        }
        return board;
    }

    /** One more than the players with a higher best. */
    private static int rank(Map<String, Long> board, String player) {
        int rank = 1;
        for (long other : board.values())
            if (other > board.get(player))
                rank++;
        return rank;
    }

    private void post(Runnable callback) {
        if (listener != null)
            mainHandler.post(callback);
    }

    /** Empties the board, as a fresh server would start. */
    public static void reset() {
        names.clear();
        boards.clear();
    }
}
