package com.elrovio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.kovacnicaCmsLibrary.CmsManager;
import com.kovacnicaCmsLibrary.data.ads.CmsNativeAd;
import com.leaderboard.LeaderboardClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Test helper: launches the game-over screen as Android would and plays its surroundings. */
public final class Screens {

    private Screens() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** A fresh ad network and leaderboard server, as at the start of the app. */
    public static void freshServices() {
        CmsManager.reset();
        LeaderboardClient.reset();
    }

    public static ActivityController<GameCompletedActivity> launch(int score) {
        Intent intent = new Intent(app(), GameCompletedActivity.class).putExtra("gamescore", score);
        return Robolectric.buildActivity(GameCompletedActivity.class, intent).setup();
    }

    /** The connectivity broadcast that a device delivers when the receiver registers. */
    public static void connectivityBroadcast(GameCompletedActivity screen) {
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds; image loading runs on its own threads. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Runs the main looper, moving its clock, while the image loader works. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            idle(16);
            Thread.sleep(20);
        }
    }

    /** The active network goes down (the connectivity broadcast still finds the networks). */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** A solid PNG written to the app's files, as a file:// URL. */
    public static String png(String name, int color) {
        File file = new File(app().getFilesDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return "file://" + file.getAbsolutePath();
    }

    /** Native ads whose horizontal images are PNG files. */
    public static ArrayList<CmsNativeAd> ads(String... titles) {
        ArrayList<CmsNativeAd> ads = new ArrayList<>();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < titles.length; i++)
            ads.add(new CmsNativeAd(titles[i], "Install " + titles[i], null, null, png(titles[i], colors[i % 3]), null, null, null,
                    "https://example.com/ad" + i));
        return ads;
    }

    /** Ads whose images fail to load until png() writes them. */
    public static ArrayList<CmsNativeAd> failingAds(String... titles) {
        ArrayList<CmsNativeAd> ads = ads(titles);
        for (String title : titles)
            new File(app().getFilesDir(), title + ".png").delete();
        return ads;
    }
}
