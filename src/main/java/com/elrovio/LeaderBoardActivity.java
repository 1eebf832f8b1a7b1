/*
 * Lists the leaderboard for the discipline id held in a string resource. When online it creates a
 * LeaderboardClient, registers itself as its listener and asks for the list; the client answers
 * through onLeaderboardLoaded, which hides the loader and adds one inflated row per item to
 * llLeaderboardRows. Offline, and after a failed load, it shows the same no-internet toast.
 * LoginDialog reads the static userNameListener declared here.
 */
package com.elrovio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.New.Year.Merry.Christmas.Santa.Claus.Snowflake.Holiday.Match.Game.R;
import com.elrovio.customComponents.UserNameListener;
import com.kovacnicaCmsLibrary.util.CmsUtils;
import com.leaderboard.LeaderboardClient;
import com.leaderboard.model.LeaderboardItem;

import java.util.ArrayList;

/**
 * Shows the leaderboard of disciplineID: rank, name and score a row.
 */
public class LeaderBoardActivity extends Activity implements LeaderboardClient.Listener {

    /** Receives the name entered in LoginDialog. */
    public static UserNameListener userNameListener;

    private View loader;
    private LinearLayout rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);
        loader = findViewById(R.id.pbLoadingLeaderboard);
        rows = (LinearLayout) findViewById(R.id.llLeaderboardRows);
        // Offline, no client is made and no callback follows, so the loader has to be hidden in
        // this branch instead.
        if (CmsUtils.isOnline(this)) {
            LeaderboardClient client = new LeaderboardClient(this);
            client.setListener(this);
            client.getLeaderboard(getString(R.string.disciplineID));
        } else {
            loader.setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.loadingLeaderboardNoInternet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLeaderboardLoaded(boolean isSuccess, ArrayList<LeaderboardItem> items) {
        // Hidden before the success check, so a failed load does not leave the spinner running.
        loader.setVisibility(View.GONE);
        if (!isSuccess) {
            Toast.makeText(this, getString(R.string.loadingLeaderboardNoInternet), Toast.LENGTH_SHORT).show();
            return;
        }
        // Rows keep the list's order and take their rank from each item, not from their position:
        // items ranked 1 and 2 give rows showing "1" and "2".
        for (LeaderboardItem item : items) {
            // Passing rows as parent with attachToRoot false gives the row LinearLayout params
            // without attaching it; addView below attaches it exactly once.
            ViewGroup row = (ViewGroup) getLayoutInflater().inflate(R.layout.leaderboard_item, rows, false);
            ((TextView) row.findViewById(R.id.txtRank)).setText(String.valueOf(item.getRank()));
            ((TextView) row.findViewById(R.id.txtName)).setText(item.getName());
            ((TextView) row.findViewById(R.id.txtScore)).setText(String.valueOf(item.getScore()));
            rows.addView(row);
        }
    }

    /**
     * This screen only reads the board, so the login, submit and register callbacks do nothing.
     */
    @Override
    public void onLoginResult(boolean isEnabled) {
    }

    @Override
    public void onScoreSubmitted(boolean isSuccess, String rank) {
    }

    @Override
    public void onUserNameRegistered(boolean isSuccess) {
    }
}
