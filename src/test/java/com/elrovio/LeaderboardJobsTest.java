/*
 * Checks the leaderboard flow of the game-over screen: the connectivity broadcast creates the
 * client, sign-in follows, the best is submitted and the returned rank is shown. It also covers
 * guest name entry, the later resend of a stored best, offline and failure cases, and opening
 * LeaderBoardActivity. Different devices are played in one process by swapping the client's
 * "playerId" and the default preferences between launches, so scores submitted by one player stay
 * visible to the next.
 */
package com.elrovio;

import static com.elrovio.Screens.app;
import static com.elrovio.Screens.connectivityBroadcast;
import static com.elrovio.Screens.idle;
import static com.elrovio.Screens.launch;
import static com.elrovio.Screens.preferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.New.Year.Merry.Christmas.Santa.Claus.Snowflake.Holiday.Match.Game.R;
import com.elrovio.customComponents.LoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardJobsTest {

    @Before
    public void setUp() {
        Screens.freshServices();
    }

    /**
     * A device is its player id in the "leaderboard_client" preferences plus the registered name
     * and best in the default preferences.
     */
    private static void asDevice(String playerId, String registeredName, int best) {
        app().getSharedPreferences("leaderboard_client", Context.MODE_PRIVATE).edit().putString("playerId", playerId).commit();
        preferences().edit().putString("registeruser", registeredName).putInt("userhoghscore", best).commit();
    }

    /** A player on another device ends a game with a new best of 3000. */
    private static void rivalPlays() {
        asDevice("rival", "Rival", 0);
        GameCompletedActivity rival = launch(3000).get();
        connectivityBroadcast(rival);
        idle(100);
        // Both stores are cleared so the next player starts clean; the later expected rank of 2
        // and the leaderboard rows rely on the rival's 3000 staying on the board.
        app().getSharedPreferences("leaderboard_client", Context.MODE_PRIVATE).edit().clear().commit();
        preferences().edit().clear().commit();
    }

    /**
     * Returns null when the text is hidden, so one assert checks visibility and text together.
     */
    private static String shown(TextView text) {
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    @Test
    public void registeredPlayerGetsTheRankOfANewBest() {
        rivalPlays();
        asDevice("ann", "Ann", 1000);

        GameCompletedActivity screen = launch(1500).get();
        connectivityBroadcast(screen);
        idle(100);

        assertEquals(View.GONE, screen.progressBar.getVisibility());
        assertEquals("Ann", shown(screen.userNameText));
        assertEquals("2", shown(screen.placeText));
    }

    @Test
    public void theStoredBestIsResentAfterAWhileUnlessFinishing() {
        asDevice("ann", "Ann", 3000);
        GameCompletedActivity screen = launch(1500).get();
        connectivityBroadcast(screen);
        idle(2000);
        assertEquals(View.VISIBLE, screen.progressBar.getVisibility());
        idle(1000);
        assertEquals("1", shown(screen.placeText));

        ActivityController<GameCompletedActivity> leaving = launch(1500);
        connectivityBroadcast(leaving.get());
        idle(100);
        leaving.get().finish();
        leaving.pause().stop();
        idle(3000);
        assertEquals(View.VISIBLE, leaving.get().progressBar.getVisibility());
    }

    /**
     * A tap on the name/rank area opens the LoginDialog for a guest; the helper types the name,
     * presses OK and returns that dialog.
     */
    private static LoginDialog enterName(GameCompletedActivity screen, String name) {
        screen.findViewById(R.id.imgUserNameRankBgd).performClick();
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etUserName)).setText(name);
        dialog.findViewById(R.id.btnLoginOk).performClick();
        return dialog;
    }

    @Test
    public void guestEntersANameAndGetsARank() {
        GameCompletedActivity screen = launch(1500).get();
        connectivityBroadcast(screen);
        idle(100);

        LoginDialog dialog = enterName(screen, "");
        assertTrue(dialog.isShowing());
        dialog = enterName(screen, "Bob");
        idle(100);

        assertTrue(!dialog.isShowing());
        assertEquals("Bob", preferences().getString("registeruser", null));
        assertEquals("Bob", shown(screen.userNameText));
        assertEquals("1", shown(screen.placeText));
    }

    /** Delivers the broadcast, which creates the client, and nothing after it: the client is not signed in yet. */
    private static void clientCreated(GameCompletedActivity screen) {
        connectivityBroadcast(screen);
        // Runs one main-looper task at a time and stops as soon as the client exists, before
        // sign-in can finish.
        while (screen.leaderboardManager == null)
            shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void aNameEnteredBeforeSignInIsRegisteredOnceSignedIn() {
        GameCompletedActivity guest = launch(1500).get();
        clientCreated(guest);
        enterName(guest, "Bob");
        idle(100);
        assertEquals("Bob", shown(guest.userNameText));

        // A registered player whose new name differs registers it before submitting.
        asDevice("ann", "Ann", 0);
        GameCompletedActivity registered = launch(1500).get();
        clientCreated(registered);
        LeaderBoardActivity.userNameListener.onUserNameEntered("Annie");
        idle(100);
        assertEquals("Annie", preferences().getString("registeruser", null));
        assertEquals("Annie", shown(registered.userNameText));
    }

    @Test
    public void nameEntryOfflineOrBeforeTheClientShowsAToast() {
        GameCompletedActivity noClient = launch(1500).get();
        enterName(noClient, "Bob");
        assertEquals(noClient.getString(R.string.changeUserNameError), ShadowToast.getTextOfLatestToast());

        Screens.offline();
        noClient.findViewById(R.id.imgUserNameRankBgd).performClick();
        assertEquals(noClient.getString(R.string.loadingLeaderboardNoInternet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedSignInBringsTheLoaderBackOnlyForARegisteredPlayer() {
        Screens.offline();
        GameCompletedActivity guest = launch(1500).get();
        connectivityBroadcast(guest);
        idle(100);
        assertEquals(View.GONE, guest.progressBar.getVisibility());

        asDevice("ann", "Ann", 0);
        GameCompletedActivity registered = launch(1500).get();
        registered.progressBar.setVisibility(View.GONE);
        connectivityBroadcast(registered);
        idle(100);
        assertEquals(View.VISIBLE, registered.progressBar.getVisibility());
    }

    @Test
    public void registeredPlayerOpensTheLeaderboard() {
        rivalPlays();
        asDevice("ann", "Ann", 1000);
        GameCompletedActivity screen = launch(1500).get();
        connectivityBroadcast(screen);
        idle(100);

        screen.findViewById(R.id.imgUserNameRankBgd).performClick();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(LeaderBoardActivity.class.getName(), opened.getComponent().getClassName());
        LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class, opened).setup().get();
        idle(100);

        LinearLayout rows = board.findViewById(R.id.llLeaderboardRows);
        assertEquals(View.GONE, board.findViewById(R.id.pbLoadingLeaderboard).getVisibility());
        assertEquals(2, rows.getChildCount());
        assertRow(rows.getChildAt(0), "1", "rival", "3000");
        assertRow(rows.getChildAt(1), "2", "ann", "1500");

        Screens.offline();
        Robolectric.buildActivity(LeaderBoardActivity.class, opened).setup();
        assertEquals(screen.getString(R.string.loadingLeaderboardNoInternet), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks rank, name and score of one row as the texts it displays.
     */
    private static void assertRow(View row, String rank, String name, String score) {
        assertEquals(rank, ((TextView) row.findViewById(R.id.txtRank)).getText().toString());
        assertEquals(name, ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        assertEquals(score, ((TextView) row.findViewById(R.id.txtScore)).getText().toString());
    }

    @Test
    public void aNetworkGoneBeforeItsInfoIsReadIsNoConnection() {
        GameCompletedActivity screen = launch(1500).get();
        ShadowConnectivityManager networks = shadowOf(app().getSystemService(ConnectivityManager.class));
        networks.clearAllNetworks();
        networks.addNetwork(ShadowNetwork.newInstance(7), null);

        connectivityBroadcast(screen);
        idle(100);

        assertNull(screen.leaderboardManager);
    }
}
