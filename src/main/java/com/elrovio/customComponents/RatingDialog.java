/*
 * Counts game ends in the given preferences and shows itself only once the count reaches
 * gamesBeforeShowing. Once the rate button has been pressed, the rated flag is stored and every
 * later show() returns at once. The button opens the store page when the bar shows at least
 * storeStars, and a mail to feedbackMail otherwise. Closing the dialog any other way resets the
 * count to 0, so the full number of games must pass again.
 */
package com.elrovio.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;

import com.New.Year.Merry.Christmas.Santa.Claus.Snowflake.Holiday.Match.Game.R;

/**
 * Asks for a rating once enough games have ended. Enough stars open the app's store page, fewer
 * open an email to the feedback address; after either it never shows again.
 */
public class RatingDialog extends Dialog implements View.OnClickListener {

    /**
     * Tests write these same literal keys, so renaming either one breaks them.
     */
    static final String GAMES_KEY = "ratingGameCount";
    static final String RATED_KEY = "ratingDone";

    private final SharedPreferences preferences;
    private final int gamesBeforeShowing;
    private final int storeStars;
    private final String feedbackMail;
    private final RatingBar ratingBar;

    public RatingDialog(Context context, SharedPreferences preferences, float stars, int gamesBeforeShowing, int storeStars, String feedbackMail) {
        super(context);
        this.preferences = preferences;
        this.gamesBeforeShowing = gamesBeforeShowing;
        this.storeStars = storeStars;
        this.feedbackMail = feedbackMail;
        setContentView(R.layout.dialog_rating);
        ratingBar = (RatingBar) findViewById(R.id.rbRating);
        // Sets the starting stars only; the value read in onClick is whatever the bar shows when
        // the button is pressed.
        ratingBar.setRating(stars);
        findViewById(R.id.btnRate).setOnClickListener(this);
        // Dismissed without a rating: the count starts again.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // onClick's own dismiss() also ends up here; the rated flag it stores first keeps
                // this from resetting the count.
                if (!RatingDialog.this.preferences.getBoolean(RATED_KEY, false))
                    RatingDialog.this.preferences.edit().putInt(GAMES_KEY, 0).apply();
            }
        });
    }

    /** Counts this game end and shows the dialog once enough have been counted. */
    @Override
    public void show() {
        if (preferences.getBoolean(RATED_KEY, false))
            return;
        // The count is stored before the threshold check, so game ends that do not show the dialog
        // still add up. With gamesBeforeShowing 20 and a stored 19, this makes 20 and the dialog
        // appears.
        int games = preferences.getInt(GAMES_KEY, 0) + 1;
        preferences.edit().putInt(GAMES_KEY, games).apply();
        if (games >= gamesBeforeShowing)
            super.show();
    }

    @Override
    public void onClick(View v) {
        // Stored before dismiss(), so the dismiss listener leaves the count alone and later show()
        // calls return early.
        preferences.edit().putBoolean(RATED_KEY, true).apply();
        Intent intent;
        // The comparison includes equality: with storeStars 4, a rating of 4.0 opens the store
        // page and 3.5 opens the mail.
        if (ratingBar.getRating() >= storeStars)
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
        else
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + feedbackMail));
        // Lets startActivity work even when the context given to the dialog is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        dismiss();
    }
}
