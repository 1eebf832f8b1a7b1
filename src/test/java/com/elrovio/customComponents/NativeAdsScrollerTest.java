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

@RunWith(RobolectricTestRunner.class)
public class NativeAdsScrollerTest {

    private Activity host;

    private NativeAdsScroller scroller() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdsScroller scroller = new NativeAdsScroller(host);
        host.setContentView(scroller, new ViewGroup.LayoutParams(300, 100));
        return scroller;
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
        await(() -> scroller.getVisibility() == View.VISIBLE);
        assertEquals("A title that runs pa\u2026", text(scroller, R.id.txtNativeAdTitle));
        assertEquals("Install A title that runs", text(scroller, R.id.txtNativeAdButtonTitle));
        ViewGroup label = (ViewGroup) scroller.getChildAt(1);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("Sponsored", ((TextView) label.getChildAt(0)).getText().toString());

        idle(17000);
        await(() -> text(scroller, R.id.txtNativeAdTitle).equals("Second"));

        scroller.destroy();
        assertEquals(View.INVISIBLE, scroller.getVisibility());
        scroller.attachAds(host, Screens.ads("Third"));
        for (int i = 0; i < 25; i++) {
            idle(10);
            Thread.sleep(20);
        }
        assertTrue(!text(scroller, R.id.txtNativeAdTitle).equals("Third"));

        scroller.resume();
        scroller.attachAds(host, Screens.ads("Third"));
        await(() -> text(scroller, R.id.txtNativeAdTitle).equals("Third"));
    }

    @Test
    public void shortDurationsBecomeFourSecondsAndOfflineTheViewHides() {
        NativeAdsScroller scroller = scroller();
        scroller.configure(NativeAdsScroller.CacheMode.INTERNAL_STORAGE, NativeAdsScroller.AdFormat.HORIZONTAL, 0, 0, 0, true, 800, Color.WHITE, Color.WHITE);
        idle(100);
        scroller.attachAds(host, Screens.ads("First", "Second"));
        await(() -> scroller.getVisibility() == View.VISIBLE);
        // Here frames advance the clock, so an animation runs whole in one idle and the clock
        // tells how long it took: four steps of 4000 ms after 500 ms, where 800 would take 3700.
        long shown = SystemClock.uptimeMillis();
        await(() -> text(scroller, R.id.txtNativeAdTitle).equals("Second"));
        assertTrue(SystemClock.uptimeMillis() - shown >= 16500);

        NativeAdsScroller offline = scroller();
        offline.loadDefault();
        idle(100);
        Screens.offline();
        offline.attachAds(host, Screens.ads("First"));
        idle(1000);
        assertEquals(View.INVISIBLE, offline.getVisibility());
    }
}
