/*
 * Checks what the game-over screen shows and does for a given score under Robolectric: theme
 * colours and guest texts, the loader for a registered player, storing a new best with its badge
 * and sound, the result codes for New Game and back, and the cleanup when finishing and when
 * destroyed. Every test starts from Screens.freshServices, and the preference keys are written
 * exactly as the screen stores them.
 */
package com.elrovio;

import static com.elrovio.Screens.idle;
import static com.elrovio.Screens.launch;
import static com.elrovio.Screens.preferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.RotateDrawable;
import android.view.View;

import com.New.Year.Merry.Christmas.Santa.Claus.Snowflake.Holiday.Match.Game.R;
import com.elrovio.helpers.Sounds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameCompletedActivityTest {

    @Before
    public void setUp() {
        Screens.freshServices();
    }

    @Test
    public void guestSeesScoreThemeAndGuestName() {
        GameCompletedActivity screen = launch(1500).get();

        assertEquals("1500", screen.scoreText.getText().toString());
        assertEquals(Color.parseColor("#FFFFFF"), screen.scoreText.getCurrentTextColor());
        assertEquals(Color.parseColor("#FFE082"), screen.userNameText.getCurrentTextColor());
        assertEquals(Color.parseColor("#80D8FF"), screen.placeText.getCurrentTextColor());
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN),
                ((RotateDrawable) screen.progressBar.getIndeterminateDrawable()).getColorFilter());
        assertTrue(Sounds.played(R.raw.the_end));
        assertEquals(screen.getString(R.string.guest), screen.userNameText.getText().toString());
        assertEquals("????", screen.placeText.getText().toString());
        assertEquals(View.VISIBLE, screen.placeText.getVisibility());
        assertEquals(View.GONE, screen.progressBar.getVisibility());
    }

    @Test
    public void registeredPlayerSeesTheLoader() {
        preferences().edit().putString("registeruser", "Ann").commit();

        GameCompletedActivity screen = launch(1500).get();

        assertEquals(View.VISIBLE, screen.progressBar.getVisibility());
        assertEquals(View.INVISIBLE, screen.userNameText.getVisibility());
    }

    @Test
    public void newBestIsStoredAndTheBadgeComesIn() {
        preferences().edit().putInt("userhoghscore", 1000).commit();

        GameCompletedActivity screen = launch(1500).get();
        assertEquals(1500, preferences().getInt("userhoghscore", 0));
        idle(1000);

        assertEquals(1f, screen.highScoreImage.getAlpha(), 0.001f);
        assertEquals(1f, screen.highScoreImage.getScaleX(), 0.001f);
        assertTrue(Sounds.played(R.raw.the_end_highscore));
    }

    @Test
    public void scoresThatAreNoBestLeaveTheStoredBest() {
        preferences().edit().putInt("userhoghscore", 1000).commit();

        GameCompletedActivity lower = launch(800).get();
        idle(1000);
        GameCompletedActivity zero = launch(0).get();
        idle(1000);

        assertEquals(1000, preferences().getInt("userhoghscore", 0));
        assertEquals(0f, lower.highScoreImage.getAlpha(), 0.001f);
        assertEquals(0f, zero.highScoreImage.getAlpha(), 0.001f);
        assertFalse(Sounds.played(R.raw.the_end_highscore));
    }

    @Test
    public void newGameFinishesWithItsResultAndTheSlide() {
        GameCompletedActivity screen = launch(1500).get();

        screen.findViewById(R.id.btnNewGame).performClick();

        assertTrue(Sounds.played(R.raw.tap));
        assertEquals(12121, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertEquals(R.anim.enter_from_right, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.exit_out_left, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void backFinishesWithItsResult() {
        GameCompletedActivity screen = launch(1500).get();

        screen.onBackPressed();

        assertTrue(screen.isFinishing());
        assertEquals(125421, shadowOf(screen).getResultCode());
    }

    @Test
    public void finishingFreesTheBackgroundAndDestroyUnregistersTheReceiver() {
        Bitmap background = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        UIApplication.backgroundBitmap = background;
        ActivityController<GameCompletedActivity> controller = launch(1500);
        int receivers = shadowOf(Screens.app()).getRegisteredReceivers().size();

        controller.get().finish();
        controller.pause().stop();
        assertTrue(background.isRecycled());
        assertNull(UIApplication.backgroundBitmap);

        controller.destroy();
        assertEquals(receivers - 1, shadowOf(Screens.app()).getRegisteredReceivers().size());
    }
}
