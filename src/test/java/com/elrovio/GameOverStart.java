package com.elrovio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.elrovio.helpers.AppSettings;
import com.kovacnicaCmsLibrary.CmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start: runs the game-over screen in its host, Robolectric, as Android would launch it, and
 * prints what it shows. Not part of the test run:
 * mvn -B -ntp test -Dtest=GameOverStart -Dgamescore=1500
 */
@RunWith(RobolectricTestRunner.class)
public class GameOverStart {

    @Test
    public void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameCompletedActivity.class);
        if (System.getProperty("gamescore") != null)
            intent.putExtra("gamescore", Integer.getInteger("gamescore"));
        GameCompletedActivity screen = Robolectric.buildActivity(GameCompletedActivity.class, intent).setup().get();
        // A device delivers the sticky connectivity broadcast as soon as the receiver registers.
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        System.out.println("score:  " + screen.scoreText.getText());
        System.out.println("name:   " + (screen.userNameText.getVisibility() == View.VISIBLE ? screen.userNameText.getText() : "(hidden)"));
        System.out.println("place:  " + (screen.placeText.getVisibility() == View.VISIBLE ? screen.placeText.getText() : "(hidden)"));
        System.out.println("loader: " + (screen.progressBar.getVisibility() == View.VISIBLE ? "showing" : "hidden"));
        System.out.println("badge:  " + (screen.highScoreImage.getAlpha() > 0 ? "shown" : "hidden"));
        System.out.println("dialog: " + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? "showing" : "none"));
        System.out.println("best:   " + AppSettings.getInstance(screen).getPreferences().getInt("userhoghscore", 0));
        System.out.println("ad actions requested after the finish action: " + CmsManager.requestedActions);
    }
}
