package com.leaderboard.model;

/**
 * Stand-in for the leaderboard client's row (a game's server, not rebuilt here).
 */
public class LeaderboardItem {

    private final int rank;
    private final String name;
    private final long score;

    public LeaderboardItem(int rank, String name, long score) {
        this.rank = rank;
        this.name = name;
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public long getScore() {
        return score;
    }
}
