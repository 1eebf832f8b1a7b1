/*
 * Runs the screen shown when a game ends. It shows the final score, stores a new personal best in
 * preferences, plays sounds, animates a high-score badge, hosts banner and native ads, and asks
 * for a rating. It also submits the score to a leaderboard and shows the player's rank. onCreate
 * decides whether the score is a new best, then either posts the badge animation or performs the
 * finish action, whose onActionClosed callback later animates the badge and opens the rating
 * dialog. Leaderboard work is driven by callbacks: the connectivity receiver authenticates,
 * onLoginResult registers a pending name or submits, onUserNameRegistered submits, and
 * onScoreSubmitted shows the rank. The fields newHighScore, pendingUserName, countDownTimer and
 * activityFinished carry state between these callbacks.
 */
package com.elrovio;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.RotateDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.New.Year.Merry.Christmas.Santa.Claus.Snowflake.Holiday.Match.Game.R;
import com.kovacnicaCmsLibrary.CmsActivity;
import com.kovacnicaCmsLibrary.CmsManager;
import com.kovacnicaCmsLibrary.data.ads.CmsNativeAd;
import com.kovacnicaCmsLibrary.util.CmsUtils;
import com.leaderboard.LeaderboardClient;
import com.leaderboard.model.LeaderboardItem;
import com.elrovio.customComponents.CustomCountDownTimer;
import com.elrovio.customComponents.LoginDialog;
import com.elrovio.customComponents.NativeAdsPager;
import com.elrovio.customComponents.RatingDialog;
import com.elrovio.customComponents.UserNameListener;
import com.elrovio.helpers.AppSettings;
import com.elrovio.helpers.SoundManager;
import com.elrovio.helpers.ThemeSettings;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class GameCompletedActivity extends CmsActivity implements View.OnClickListener, LeaderboardClient.Listener, UserNameListener {

    Activity activity;
    ProgressBar progressBar;
    RelativeLayout scoreHolder, adViewHolder, nativeAdsHolder, scoreRankHolder, titleHolder;
    NativeAdsPager nativeAdsPager;
    ArrayList<CmsNativeAd> nativeAds;
    ImageView newGameButton, highScoreImage, userNameRankBackground;
    AutofitTextView userNameText, placeText, scoreText;
    /**
     * Final score from the "gamescore" extra. It is sent to the leaderboard only when it is a new
     * best.
     */
    int score;
    LoginDialog loginDialog;
    LeaderboardClient leaderboardManager;
    /**
     * Holds whichever delayed timer was started last. The outer finish-action timer reassigns it
     * from its own onFinish, so onStop cancels the timer that is running at that moment.
     */
    CustomCountDownTimer countDownTimer;
    View firstEmpty, secondEmpty;
    /**
     * Set only in onStop when the activity is finishing. The delayed score re-send checks it so
     * that it does nothing after the screen is gone.
     */
    boolean activityFinished = false;
    int scoreColor, userNameColor, placeColor, loaderColor;

    /**
     * True only when score is above zero and above the stored best. It decides whether the badge
     * animates and whether submitScore sends this score now or re-sends the stored best later.
     */
    boolean newHighScore = false;
    // User name entered before the leaderboard login finished
    String pendingUserName = "";

    /**
     * On API 21 and higher, checks each network from getAllNetworks and returns true at the first
     * one whose state is CONNECTED. Older versions scan getAllNetworkInfo instead. Returns false
     * when no network is connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = cm.getAllNetworks();
            NetworkInfo networkInfo;
            for (Network mNetwork : networks) {
                networkInfo = cm.getNetworkInfo(mNetwork);
                // A network that went down after getAllNetworks has no info any more.
                if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {
            if (cm != null) {
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                if (netInfo != null) {
                    // Logs the type name of the first connected network found and stops there.
                    for (NetworkInfo anInfo : netInfo)
                        if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                            Log.d("Network", "NETWORKNAME: " + anInfo.getTypeName());
                            return true;
                        }
                }
            }
        }
        return false;
    }


    /**
     * This receiver is the only place in the class that creates the leaderboard client, which is
     * why the other callbacks check it for null. On each connectivity change while online, it
     * creates the client and sets the listener once. It then authenticates, and the outcome
     * arrives in onLoginResult.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (isNetworkConnected()) {
                if (UIApplication.isDebugMode)
                    Toast.makeText(context, "Connected", Toast.LENGTH_SHORT).show();
                if (leaderboardManager == null) {
                    leaderboardManager = new LeaderboardClient(GameCompletedActivity.this);
                    leaderboardManager.setListener(GameCompletedActivity.this);
                }
                // An empty user name means the client has not authenticated yet.
                if (leaderboardManager.getUserName().equalsIgnoreCase("")) {
                    leaderboardManager.authenticate(getString(R.string.identityId), new String[0]);
                } else if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    leaderboardManager.authenticate(getString(R.string.identityId), new String[0]);
                }
            } else {
                if (UIApplication.isDebugMode)
                    Toast.makeText(context, "Disconected", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_completed);

        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, intentFilter);

        SoundManager.getInstance(this).play(new int[]{R.raw.the_end});

        // Name callbacks routed through this static field go to the most recently created
        // instance, until it is destroyed.
        LeaderBoardActivity.userNameListener = this;

        // When the extra is missing, the score is 0, and the new-best check below then fails.
        score = getIntent().getIntExtra("gamescore", 0);

        adViewHolder = (RelativeLayout) findViewById(R.id.rlAdViewHolder);
        scoreHolder = (RelativeLayout) findViewById(R.id.rlScoreHolder);
        firstEmpty = findViewById(R.id.firstEmpty);
        secondEmpty = findViewById(R.id.secondEmpty);
        titleHolder = (RelativeLayout) findViewById(R.id.rlTitleHolder);
        scoreRankHolder = (RelativeLayout) findViewById(R.id.rlScoreRankHolder);
        nativeAdsHolder = (RelativeLayout) findViewById(R.id.rlNativeAdsHolder);
        progressBar = (ProgressBar) findViewById(R.id.pbLodingLeaderboard);
        newGameButton = (ImageView) findViewById(R.id.btnNewGame);
        newGameButton.setOnClickListener(this);

        userNameText = (AutofitTextView) findViewById(R.id.txtUserName);
        placeText = (AutofitTextView) findViewById(R.id.txtPlace);
        scoreText = (AutofitTextView) findViewById(R.id.txtScore);
        userNameRankBackground = (ImageView) findViewById(R.id.imgUserNameRankBgd);
        highScoreImage = (ImageView) findViewById(R.id.imgHighScore);
        highScoreImage.setAlpha(0f);

        // Checks for a recycled bitmap because a finishing instance recycles this shared bitmap in
        // onStop.
        if (UIApplication.backgroundBitmap != null && !UIApplication.backgroundBitmap.isRecycled())
            findViewById(R.id.rlGameCompletedRoot).setBackgroundDrawable(new BitmapDrawable(UIApplication.backgroundBitmap));

        nativeAdsPager = (NativeAdsPager) findViewById(R.id.nativeAdsPager);
        if (nativeAdsPager != null) {
            // The pager is 30% of the screen height with a 4:3 width. For example, a 1920 px
            // screen gives 576 px high and 576*4/3 = 768 px wide. The integer division runs before
            // Math.round, so any fraction is already dropped.
            int height = Math.round(AppSettings.getInstance(this).getScreenHeight() * 0.3f);
            int width = Math.round(height * 4 / 3);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            nativeAdsPager.setLayoutParams(params);
            nativeAdsPager.setupDefault(this, 0, NativeAdsPager.LoadingStyle.PROGRESS_BAR, 0, false, Color.WHITE, Color.WHITE, Color.WHITE);

            if (nativeAds != null && nativeAds.size() > 0)
                nativeAdsPager.setItems(activity, nativeAds);
        }

        scoreText.setText(score + "");

        // Theme values are stored as hex without the '#'. Color.parseColor throws
        // IllegalArgumentException if a value is not a valid color.
        scoreColor = Color.parseColor("#" + ThemeSettings.getInstance().getValue("finishScoreColor"));
        userNameColor = Color.parseColor("#" + ThemeSettings.getInstance().getValue("finishUserNameColor"));
        placeColor = Color.parseColor("#" + ThemeSettings.getInstance().getValue("finishPlaceColor"));
        loaderColor = Color.parseColor("#" + ThemeSettings.getInstance().getValue("finishLoaderColor"));

        ((RotateDrawable) progressBar.getIndeterminateDrawable()).setColorFilter(loaderColor, PorterDuff.Mode.SRC_IN);
        scoreText.setTextColor(scoreColor);
        placeText.setTextColor(placeColor);
        userNameText.setTextColor(userNameColor);

        userNameRankBackground.setOnClickListener(this);

        // When the finish action cannot be shown, the rating dialog opens right away. Otherwise
        // onActionClosed opens it after the action.
        if (!CmsManager.isActionReady(this, getString(R.string.cms_finish)))
            showFeedbackDialog();

        // A tie does not count as a new best. With a stored best of 120, a score of 120 changes
        // nothing, while 121 sets newHighScore and stores 121.
        if (score > 0 && score > AppSettings.getInstance(this).getPreferences().getInt("userhoghscore", 0)) {
                newHighScore = true;
                AppSettings.getInstance(this).getPreferences().edit().putInt("userhoghscore", score).apply();
                if (!CmsManager.isActionReady(this, getString(R.string.cms_finish))) {
                    // Posting runs the animation after layout, so scoreHolder already has its size
                    // and screen position.
                    scoreHolder.post(new Runnable() {
                        @Override
                        public void run() {
                            animateHighScore();
                        }
                    });
                } else {
                    // In this case the badge animation and rating dialog are deferred to
                    // onActionClosed.
                    CmsManager.performAction(this, getString(R.string.cms_finish));
                }
        } else {
            // Every game end that is not a new best performs the finish action.
            CmsManager.performAction(this, getString(R.string.cms_finish));
        }

        // A stored "registeruser" means a name was registered earlier, so a spinner shows until
        // onScoreSubmitted fills in name and rank. Without one, a guest label and placeholder rank
        // are shown instead.
        if (AppSettings.getInstance(this).getPreferences().getString("registeruser", null) != null) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            userNameText.setVisibility(View.VISIBLE);
            placeText.setVisibility(View.VISIBLE);
            userNameText.setText(getString(R.string.guest));
            placeText.setText("????");
        }

        // The listener is never removed, so on every layout pass it recenters the badge vertically
        // on the top edge of the score holder. For example, a holder top of 400 px and a 120 px
        // badge give y = 340.
        if (scoreHolder != null)
            scoreHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    if (newHighScore) {
                        int[] top = new int[2];
                        scoreHolder.getLocationOnScreen(top);
                        highScoreImage.setY(top[1] - highScoreImage.getHeight() / 2);
                    }
                }
            });

        // Changes the layout weights only once: the listener removes itself the first time the
        // pager is laid out with height and at least one ad while online.
        if (nativeAdsPager != null)
            nativeAdsPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Once native ads are shown, collapse the spacers to make room for them
                    if (CmsUtils.isOnline(getApplicationContext()) && nativeAdsPager != null && nativeAdsPager.getHeight() > 0 && nativeAdsPager.getAdapter() != null && nativeAdsPager.getAdapter().getItemCount() > 0) {
                        ((LinearLayout.LayoutParams) firstEmpty.getLayoutParams()).weight = 0;
                        ((LinearLayout.LayoutParams) titleHolder.getLayoutParams()).weight = 0.25f;
                        ((LinearLayout.LayoutParams) secondEmpty.getLayoutParams()).weight = 0;
                        ((LinearLayout.LayoutParams) scoreRankHolder.getLayoutParams()).weight = 0.28f;
                        ((LinearLayout.LayoutParams) nativeAdsHolder.getLayoutParams()).weight = 0.3f;
                        nativeAdsPager.removeOnLayoutChangeListener(this);
                    }
                }
            });

    }

    @Override
    public void onResume() {
        // Restarts the pager that onStop released.
        if (nativeAdsPager != null) {
            nativeAdsPager.restart();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // The pager is released on every stop, not only when finishing, and onResume restarts it.
        super.onStop();
        if (nativeAdsPager != null) {
            nativeAdsPager.release();
        }
        // Only when finishing, the delayed timer (the re-send, or the badge and dialog after the
        // finish action) is cancelled and activityFinished is set, so a timer that still fires
        // sends nothing. The shared background bitmap is also recycled and cleared, so any later
        // screen must treat it as possibly null.
        if (isFinishing()) {
            if (countDownTimer != null)
                countDownTimer.cancel();
            countDownTimer = null;
            activityFinished = true;
            if (UIApplication.backgroundBitmap != null) {
                if (!UIApplication.backgroundBitmap.isRecycled())
                    UIApplication.backgroundBitmap.recycle();
                UIApplication.backgroundBitmap = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports a different result code from the New Game button.
        setResult(125421);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver field is final and always set, so this unregisters the receiver that
        // onCreate registered.
        if (connectivityReceiver != null)
            unregisterReceiver(connectivityReceiver);
        // Clears the static listener only if it still points here, so a newer instance keeps
        // receiving name callbacks.
        if (LeaderBoardActivity.userNameListener == this)
            LeaderBoardActivity.userNameListener = null;
    }

    @Override
    public void onBannerLoaded(String entity) {
        // Ignores other banner entities. Clearing the holder first keeps it to one banner.
        if (entity.equalsIgnoreCase(getString(R.string.cms_banner))) {
            ViewGroup banner = CmsManager.getBanner(this, entity);
            if (banner != null && adViewHolder != null) {
                adViewHolder.setVisibility(View.VISIBLE);
                adViewHolder.removeAllViews();
                adViewHolder.addView(banner);
            }
        }
    }

    @Override
    public void onBannerFailed(String entity) {
        // Hides the holder so an empty banner area does not take space.
        super.onBannerFailed(entity);
        if (adViewHolder != null)
            adViewHolder.setVisibility(View.GONE);
    }

    @Override
    public void onNativeAdsLoaded(String entity) {
        if (entity.equalsIgnoreCase(getString(R.string.cms_native)) && nativeAdsPager != null) {
            // The pager gets a shallow copy, so its list is a separate ArrayList from the field's
            // list.
            nativeAds = CmsManager.getNativeAds(this, entity);
            nativeAdsPager.setItems(this, (ArrayList<CmsNativeAd>) nativeAds.clone());
        }
    }

    @Override
    public void onActionStarted(String entity) {
        // Ad rotation pauses while a full-screen action is shown, and onActionClosed resumes it.
        super.onActionStarted(entity);
        if (nativeAdsPager != null)
            nativeAdsPager.stop();
    }

    @Override
    public void onActionClosed(String entity) {
        super.onActionClosed(entity);
        if (nativeAdsPager != null)
            nativeAdsPager.resume();
        // After the finish action closes with a new best, the code waits 500 ms, animates the
        // badge, waits another 600 ms, then shows the rating dialog. Any other case shows the
        // dialog at once. The inner timer replaces the outer one in countDownTimer.
        if (entity.equalsIgnoreCase(getString(R.string.cms_finish)))
            if (newHighScore) {
                countDownTimer = new CustomCountDownTimer(500, 100) {
                    @Override
                    public void onTick(long s) {

                    }

                    @Override
                    public void onFinish() {
                        animateHighScore();
                        countDownTimer = new CustomCountDownTimer(600, 100) {
                            @Override
                            public void onTick(long s) {

                            }

                            @Override
                            public void onFinish() {
                                showFeedbackDialog();
                            }
                        }.start();
                    }
                }.start();
            } else
                showFeedbackDialog();
    }

    @Override
    public void onActionFailed(String entity) {
        super.onActionFailed(entity);
        // If the action fails, the app-start action is requested in its place.
        CmsManager.requestAction(this, getString(R.string.cms_app_start));
    }

    private void showFeedbackDialog() {
        // Builds a new dialog on each call and passes it the shared preferences.
        new RatingDialog(this, AppSettings.getInstance(this).getPreferences(), 0f, 20, 4, getString(R.string.feedbackMail)).show();
    }

    /**
     * Plays the high-score sound, then places the badge so its right quarter sticks out past the
     * score holder's right edge, vertically centered on the holder's top edge. For example, a
     * holder at x 100 that is 500 wide has its right edge at 600, and a 160 px badge goes to x 600
     * - 120 = 480. The badge then shrinks from 1.6x to normal over 600 ms while fading in over 400
     * ms.
     */
    void animateHighScore() {
        SoundManager.getInstance(this).play(new int[]{R.raw.the_end_highscore});
        int[] locationOnSreen = new int[2];
        scoreHolder.getLocationOnScreen(locationOnSreen);
        locationOnSreen[0] += (scoreHolder.getWidth());
        highScoreImage.setX(locationOnSreen[0] - Math.round(highScoreImage.getWidth() * 3 / 4));
        highScoreImage.setY(locationOnSreen[1] - highScoreImage.getHeight() / 2);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(highScoreImage, "scaleX", 1.6f, 1f).setDuration(600),
                ObjectAnimator.ofFloat(highScoreImage, "scaleY", 1.6f, 1f).setDuration(600),
                ObjectAnimator.ofFloat(highScoreImage, "alpha", 0.0f, 1f).setDuration(400)
        );
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        // New Game plays a tap, sets its result code, finishes, and slides in from the right.
        // Tapping the name and rank area opens the leaderboard.
        switch (v.getId()) {
            case R.id.btnNewGame:
                SoundManager.getInstance(this).play(new int[]{R.raw.tap});
                setResult(12121);
                finish();
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_left);
                break;
            case R.id.imgUserNameRankBgd:
                SoundManager.getInstance(this).play(new int[]{R.raw.tap});
                openLeaderboard();
                break;
        }
    }

    /**
     * When the login succeeds and a name is already stored: if a different name was entered, it is
     * registered and onUserNameRegistered then submits; otherwise the score is submitted directly.
     * When the login succeeds without a stored name, only a pending name is registered. When the
     * login fails and the name is not showing yet, the spinner stays visible, so the receiver
     * retries after the next connectivity change.
     */
    @Override
    public void onLoginResult(boolean isEnabled) {
        if (isEnabled) {
            if (AppSettings.getInstance(this).getPreferences().getString("registeruser", null) != null) {
                // A different user name was entered while logging in: register it first
                if (pendingUserName != null && !pendingUserName.equalsIgnoreCase("") && !AppSettings.getInstance(this).getPreferences().getString("registeruser", null).equalsIgnoreCase(pendingUserName)) {
                    if (leaderboardManager != null && !leaderboardManager.getUserName().equalsIgnoreCase("")) {
                        leaderboardManager.registerUserName(pendingUserName);
                    }
                } else {
                    submitScore();
                }
            } else if (leaderboardManager != null && !leaderboardManager.getUserName().equalsIgnoreCase("")) {
                if (pendingUserName != null && !pendingUserName.equalsIgnoreCase("")) {
                    leaderboardManager.registerUserName(pendingUserName);
                }
            }
        } else {
            if (AppSettings.getInstance(this).getPreferences().getString("registeruser", null) != null && userNameText != null && userNameText.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * When offline, shows a toast. With a registered name, opens the leaderboard screen. Without
     * one, shows a single reused login dialog, and the entered name comes back through
     * onUserNameEntered.
     */
    private void openLeaderboard() {
        if (CmsUtils.isOnline(this)) {
            if (AppSettings.getInstance(this).getPreferences().getString("registeruser", null) != null) {
                startActivity(new Intent(this, LeaderBoardActivity.class));
            } else {
                if (loginDialog == null) {
                    loginDialog = new LoginDialog(this);
                }
                if (loginDialog != null && !loginDialog.isShowing()) {
                    loginDialog.show();
                }
            }
        } else
            Toast.makeText(this, getString(R.string.loadingLeaderboardNoInternet), Toast.LENGTH_SHORT).show();
    }

    private void submitScore() {
        // Does nothing while the stored best is 0, which means no score above zero was ever
        // recorded.
        if (AppSettings.getInstance(this).getPreferences().getInt("userhoghscore", 0) != 0) {
            // A new best is sent at once. Otherwise, after 2.5 s, the stored best is sent again.
            // Either path ends in onScoreSubmitted with a rank.
            if (newHighScore)
                leaderboardManager.sendScore(getString(R.string.disciplineID), String.valueOf(score), false, getString(R.string.identityId));
            else
                // Re-send the stored high score after a short delay to fetch the current rank
                countDownTimer = new CustomCountDownTimer(2500, 100) {
                    @Override
                    public void onTick(long s) {

                    }

                    @Override
                    public void onFinish() {
                        // Skips the send if the screen finished while the timer was running.
                        if (!activityFinished) {
                            leaderboardManager.sendScore(getString(R.string.disciplineID), String.valueOf(AppSettings.getInstance(GameCompletedActivity.this).getPreferences().getInt("userhoghscore", 0)), false, getString(R.string.identityId));
                        }
                    }
                }.start();
        }
    }

    @Override
    public void onLeaderboardLoaded(boolean isSuccess, ArrayList<LeaderboardItem> items) {

    }

    @Override
    public void onScoreSubmitted(boolean isSuccess, String rank) {
        // Replaces the spinner with the stored name and the rank string exactly as the leaderboard
        // returned it.
        if (isSuccess && leaderboardManager != null) {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            userNameText.setVisibility(View.VISIBLE);
            placeText.setVisibility(View.VISIBLE);
            userNameText.setText(AppSettings.getInstance(this).getPreferences().getString("registeruser", null));
            placeText.setText(rank);
        }
    }

    @Override
    public void onUserNameRegistered(boolean isSuccess) {
        if (isSuccess) {
            // Stores the name the client reports, not the text that was typed, and then submits
            // the score under it.
            AppSettings.getInstance(this).getPreferences().edit().putString("registeruser", leaderboardManager.getUserName()).apply();
            submitScore();
        } else {
            // On failure while online, the spinner stays so a later connectivity change can retry.
            // When offline, a toast is shown.
            if (CmsUtils.isOnline(this)) {
                progressBar.setVisibility(View.VISIBLE);
            } else
                Toast.makeText(this, getString(R.string.loadingLeaderboardNoInternet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUserNameEntered(String userName) {
        // Shows the spinner in place of the name and rank. If the client is authenticated, the
        // name is registered now. Otherwise it is kept as pendingUserName and authentication
        // starts, so onLoginResult registers it. If no client exists yet, an error toast is shown.
        if (CmsUtils.isOnline(this)) {
            if (leaderboardManager != null) {
                if (!isFinishing() && progressBar != null) {
                    userNameText.setVisibility(View.INVISIBLE);
                    placeText.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (!leaderboardManager.getUserName().equalsIgnoreCase("")) {
                    leaderboardManager.registerUserName(userName);
                } else {
                    pendingUserName = userName;
                    leaderboardManager.authenticate(getString(R.string.identityId), new String[0]);
                }
            } else
                Toast.makeText(this, getString(R.string.changeUserNameError), Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(this, getString(R.string.loadingLeaderboardNoInternet), Toast.LENGTH_SHORT).show();
    }

    /**
     * The dismissal needs no handling here; the entered name is handled in onUserNameEntered.
     */
    @Override
    public void onDialogDismissed() {

    }
}
