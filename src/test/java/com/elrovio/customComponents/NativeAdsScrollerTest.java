/*
 * Robolectric tests of NativeAdsScroller, each on a fresh scroller in a 300 x 100 activity with
 * Choreographer frames paused. Tests attach Screens ads and move the looper clock in small steps
 * until the scroller becomes visible or shows a given title. The tests check text cutting, the ad
 * label, turn-taking between ads, destroy and resume, the minimum display time, hiding when
 * offline, and images that fail once.
 */
package com.elrovio.customComponents;

import static com.elrovio.Screens.await;
import static com.elrovio.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.New.Year.Merry.Christmas.Santa.Claus.Snowflake.Holiday.Match.Game.R;
import com.elrovio.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsScrollerTest {

    /**
     * The activity of the latest scroller() call, which attachAds receives.
     */
    private Activity host;

    private NativeAdsScroller scroller() {
        // Frames run only as the clock moves, so no image that loads meanwhile can slip a whole
        // scroll cycle into one idle.
        ShadowChoreographer.setPaused(true);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdsScroller scroller = new NativeAdsScroller(host);
        host.setContentView(scroller, new ViewGroup.LayoutParams(300, 100));
        return scroller;
    }

    /** Moves the clock a step at a time until the condition holds. */
    private static void awaitMovingClock(long stepMillis, BooleanSupplier condition) {
        // Each poll moves the clock before checking, so paused frames still advance. await stops
        // after 500 polls, so 16 ms steps cover at most 8 s of clock and 250 ms steps at most 125
        // s.
        await(() -> {
            idle(stepMillis);
            return condition.getAsBoolean();
        });
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void adsTakeTurnsThroughTheScrollAnimationUntilDestroyed() throws InterruptedException {
        NativeAdsScroller scroller = scroller();
        scroller.setAdText("Sponsored");
        scroller.loadDefault();
        idle(100);

        scroller.attachAds(host, Screens.ads("A title that runs past twenty", "Second"));
        awaitMovingClock(16, () -> scroller.getVisibility() == View.VISIBLE);
        // Both texts are cut here without setting up cut text. The title keeps 20 characters plus
        // an ellipsis, and the 36-character button text keeps its first 25 characters, "Install A
        // title that runs".
        assertEquals("A title that runs pa\u2026", text(scroller, R.id.txtNativeAdTitle));
        assertEquals("Install A title that runs", text(scroller, R.id.txtNativeAdButtonTitle));
        // Child 1 is the label group, whose first child shows the text given to setAdText.
        ViewGroup label = (ViewGroup) scroller.getChildAt(1);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("Sponsored", ((TextView) label.getChildAt(0)).getText().toString());

        // The 17-second jump lets the first ad's turn pass before polling for the second.
        idle(17000);
        awaitMovingClock(16, () -> text(scroller, R.id.txtNativeAdTitle).equals("Second"));

        // After destroy, attachAds is ignored: even a settle with the image loader running leaves
        // "Third" unshown. Ads are accepted again only after resume.
        scroller.destroy();
        assertEquals(View.INVISIBLE, scroller.getVisibility());
        scroller.attachAds(host, Screens.ads("Third"));
        Screens.settle();
        assertTrue(!text(scroller, R.id.txtNativeAdTitle).equals("Third"));

        scroller.resume();
        scroller.attachAds(host, Screens.ads("Third"));
        awaitMovingClock(16, () -> text(scroller, R.id.txtNativeAdTitle).equals("Third"));
    }

    @Test
    public void shortDurationsBecomeFourSecondsAndOfflineTheViewHides() {
        NativeAdsScroller scroller = scroller();
        // Attached before the posted layout runs, without sampling.
        scroller.configure(NativeAdsScroller.CacheMode.INTERNAL_STORAGE, NativeAdsScroller.AdFormat.HORIZONTAL, 0, 0, 0, false, 800, Color.WHITE, Color.WHITE);
        scroller.attachAds(host, Screens.ads("First", "Second"));
        awaitMovingClock(16, () -> scroller.getVisibility() == View.VISIBLE);
        // Four steps of 4000 ms after 500 ms, where 800 would take 3700.
        long shown = SystemClock.uptimeMillis();
        awaitMovingClock(250, () -> text(scroller, R.id.txtNativeAdTitle).equals("Second"));
        assertTrue(SystemClock.uptimeMillis() - shown >= 16500);

        // A second scroller goes offline after loadDefault and before attachAds. It must still be
        // invisible a second later, so offline ads are never shown.
        NativeAdsScroller offline = scroller();
        offline.loadDefault();
        idle(100);
        Screens.offline();
        offline.attachAds(host, Screens.ads("First"));
        idle(1000);
        assertEquals(View.INVISIBLE, offline.getVisibility());
    }

    @Test
    public void imagesThatFailAreTriedOnceWithOrWithoutSampling() throws InterruptedException {
        // Each sampling value uses its own file name, so the run with sampling cannot leave a
        // loaded image for the run without it.
        for (boolean sampling : new boolean[]{true, false}) {
            NativeAdsScroller scroller = scroller();
            scroller.configure(NativeAdsScroller.CacheMode.DISABLE, NativeAdsScroller.AdFormat.HORIZONTAL, 0, 0, 0, sampling, 4000, Color.WHITE, Color.WHITE);
            scroller.attachAds(host, Screens.failingAds("Late" + sampling));
            Screens.settle();
            Screens.png("Late" + sampling, Color.RED);
            Screens.settle();
            assertEquals(View.INVISIBLE, scroller.getVisibility());
        }
    }
}
