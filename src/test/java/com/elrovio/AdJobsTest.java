/*
 * Checks the ad behaviour of the game-over screen under Robolectric: how a loaded or missing
 * "finish" action decides when the rating dialog appears and whether "app_start" is requested,
 * where banners go, and how the native-ad pager fills, moves on and is released. Every test starts
 * from Screens.freshServices. CmsManager.loadAction, loadBanner, failBanner and loadNativeAds
 * supply the ad outcomes, and the asserts read what the screen did with them.
 */
package com.elrovio;

import static com.elrovio.Screens.await;
import static com.elrovio.Screens.idle;
import static com.elrovio.Screens.launch;
import static com.elrovio.Screens.preferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.New.Year.Merry.Christmas.Santa.Claus.Snowflake.Holiday.Match.Game.R;
import com.elrovio.customComponents.NativeAdsPager;
import com.elrovio.customComponents.RatingDialog;
import com.kovacnicaCmsLibrary.CmsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    @Before
    public void setUp() {
        Screens.freshServices();
        // The rating dialog is due at this game end.
        preferences().edit().putInt("ratingGameCount", 19).commit();
    }

    /**
     * A dialog of another type, or a RatingDialog that has been dismissed, counts as not showing.
     */
    private static boolean dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof RatingDialog && dialog.isShowing();
    }

    @Test
    public void closedFinishActionOnNewBestAnimatesTheBadgeThenShowsTheDialog() {
        CmsManager.loadAction("finish");

        GameCompletedActivity screen = launch(1500).get();
        idle(450);
        assertEquals(0f, screen.highScoreImage.getAlpha(), 0.001f);
        assertFalse(dialogShowing());
        idle(1000);

        assertEquals(1f, screen.highScoreImage.getAlpha(), 0.001f);
        assertTrue(dialogShowing());
        assertFalse(CmsManager.isActionReady(screen, "finish"));
    }

    @Test
    public void closedFinishActionWithoutNewBestShowsTheDialogAtOnce() {
        // A stored best of 3000 means 1500 is not a new best, so the dialog is expected at once
        // and no further action is requested.
        preferences().edit().putInt("userhoghscore", 3000).commit();
        CmsManager.loadAction("finish");

        GameCompletedActivity screen = launch(1500).get();

        assertFalse(CmsManager.isActionReady(screen, "finish"));
        assertTrue(dialogShowing());
        assertTrue(CmsManager.requestedActions.isEmpty());
    }

    @Test
    public void newGameRightAfterTheFinishActionLeavesNoDialogBehind() {
        CmsManager.loadAction("finish");
        ActivityController<GameCompletedActivity> controller = launch(1500);

        controller.get().findViewById(R.id.btnNewGame).performClick();
        controller.pause().stop().destroy();
        idle(1500);

        assertFalse(dialogShowing());
    }

    @Test
    public void failedFinishActionRequestsTheAppStartAction() {
        preferences().edit().putInt("userhoghscore", 3000).commit();

        launch(1500);

        assertEquals(1, CmsManager.requestedActions.size());
        assertTrue(CmsManager.requestedActions.contains("app_start"));
        assertTrue(dialogShowing());
    }

    @Test
    public void bannersGoIntoTheHolderAndAFailureHidesIt() {
        GameCompletedActivity screen = launch(1500).get();
        FrameLayout first = new FrameLayout(screen);
        FrameLayout second = new FrameLayout(screen);

        CmsManager.loadBanner(screen, "banner", first);
        CmsManager.loadBanner(screen, "banner", second);
        CmsManager.loadBanner(screen, "native", new FrameLayout(screen));
        assertEquals(View.VISIBLE, screen.adViewHolder.getVisibility());
        assertEquals(1, screen.adViewHolder.getChildCount());
        assertSame(second, screen.adViewHolder.getChildAt(0));

        CmsManager.failBanner(screen, "banner");
        assertEquals(View.GONE, screen.adViewHolder.getVisibility());
    }

    /**
     * Returns null while no page sits at the current position or its root is not yet visible, so
     * callers can wait for a bound ad.
     */
    private static TextView shownTitle(NativeAdsPager pager) {
        View page = pager.getLayoutManager().findViewByPosition(pager.getActualCurrentPosition());
        return page == null || page.findViewById(R.id.llNativeItemRoot).getVisibility() != View.VISIBLE ? null
                : (TextView) page.findViewById(R.id.txtNativeAdTitle);
    }

    @Test
    public void nativeAdsFillThePagerWhichMovesOnByItself() {
        GameCompletedActivity screen = launch(1500).get();

        CmsManager.loadNativeAds(screen, "native", Screens.ads("One", "Two"));
        await(() -> shownTitle(screen.nativeAdsPager) != null);

        View page = screen.nativeAdsPager.getLayoutManager().findViewByPosition(0);
        assertEquals("One", shownTitle(screen.nativeAdsPager).getText().toString());
        assertEquals("Install One", ((TextView) page.findViewById(R.id.txtNativeAdButtonTitle)).getText().toString());
        page.findViewById(R.id.viewForRegistration).performClick();
        Intent opened = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/ad0", opened.getDataString());
        assertEquals(0f, ((LinearLayout.LayoutParams) screen.firstEmpty.getLayoutParams()).weight, 0f);
        assertEquals(0.3f, ((LinearLayout.LayoutParams) screen.nativeAdsHolder.getLayoutParams()).weight, 0f);

        idle(4500);
        await(() -> shownTitle(screen.nativeAdsPager) != null);
        assertEquals("Two", shownTitle(screen.nativeAdsPager).getText().toString());
    }

    @Test
    public void stopReleasesThePagerAndResumeRestartsIt() {
        ActivityController<GameCompletedActivity> controller = launch(1500);
        GameCompletedActivity screen = controller.get();
        CmsManager.loadNativeAds(screen, "native", Screens.ads("One", "Two"));
        await(() -> shownTitle(screen.nativeAdsPager) != null);
        Object shown = screen.nativeAdsPager.getAdapter();

        controller.pause().stop();
        CmsManager.loadNativeAds(screen, "native", Screens.ads("Three"));
        controller.restart().resume();
        idle(100);

        assertNotSame(shown, screen.nativeAdsPager.getAdapter());
        assertEquals(0, screen.nativeAdsPager.getAdapter().getItemCount());
        assertNull(shownTitle(screen.nativeAdsPager));
    }
}
