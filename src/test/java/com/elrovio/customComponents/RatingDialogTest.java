/*
 * Robolectric tests of RatingDialog, covering when it appears and what rating does. One test
 * counts game ends through real GameCompletedActivity launches. The others build the dialog
 * directly over the default shared preferences and check the intent started after a rating, that a
 * dialog that was rated or dismissed does not show again, and the stored game count.
 */
package com.elrovio.customComponents;

import static com.elrovio.Screens.launch;
import static com.elrovio.Screens.preferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RatingBar;

import com.New.Year.Merry.Christmas.Santa.Claus.Snowflake.Holiday.Match.Game.R;
import com.elrovio.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    @Test
    public void theTwentiethGameEndShowsTheDialog() {
        // The stubbed ad and leaderboard services keep their state in static fields, so they are
        // cleared before the activity launches.
        Screens.freshServices();
        // A stored count of 18 means the first launch, the 19th game end, shows no dialog at all,
        // and the second, the 20th, shows the rating dialog.
        preferences().edit().putInt(RatingDialog.GAMES_KEY, 18).commit();

        launch(800);
        assertNull(ShadowDialog.getLatestDialog());
        launch(800);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static Intent rate(float stars) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With these constructor arguments, 4 or 5 stars lead to the store and 3 to an email, as
        // the next test shows.
        RatingDialog dialog = new RatingDialog(host, preferences(), 0f, 1, 4, "feedback@example.com");
        dialog.show();
        // A dialog that decides not to appear returns null here, which separates "not asked" from
        // "asked but started nothing".
        if (!dialog.isShowing())
            return null;
        ((RatingBar) dialog.findViewById(R.id.rbRating)).setRating(stars);
        dialog.findViewById(R.id.btnRate).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(Screens.app()).getNextStartedActivity();
    }

    @Test
    public void enoughStarsOpenTheStoreFewerAnEmailAndNeitherAsksAgain() {
        Intent store = rate(4);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + Screens.app().getPackageName(), store.getDataString());
        // After one rating the stored preferences stop the dialog from showing. Clearing them lets
        // the 3-star case ask again.
        assertNull(rate(5));

        preferences().edit().clear().commit();
        Intent mail = rate(3);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
    }

    @Test
    public void dismissingWithoutRatingStartsTheCountAgain() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RatingDialog dialog = new RatingDialog(host, preferences(), 0f, 2, 4, "feedback@example.com");
        dialog.show();
        dialog.show();
        assertTrue(dialog.isShowing());

        // idle(0) runs what dismiss posted to the main looper before the next show. That show must
        // stay hidden, and the stored game count must read 1 afterwards.
        dialog.dismiss();
        Screens.idle(0);
        dialog.show();
        assertFalse(dialog.isShowing());
        assertEquals(1, preferences().getInt(RatingDialog.GAMES_KEY, 0));
    }
}
