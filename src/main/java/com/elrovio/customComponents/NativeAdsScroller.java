/*
 * A RelativeLayout that rotates through a list of native ads, showing each ad's image and texts
 * inside a ScrollView that an animation scrolls down to reveal the ad and back up to hide it.
 * configure must run first: it sets up the shared image loader and, in a posted runnable, builds
 * the scroll content (an empty gap as tall as the view, then the inflated ad layout), the corner
 * label and the scroll animation. attachAds then collects one image URL per ad for the chosen
 * format, and showAd loads that image. displayAd fills in the ad and starts the animation, whose
 * end moves on to the next index, wrapping around the list. The paused flag, set by destroy and
 * release, stops that cycle and makes attachAds do nothing.
 */
package com.elrovio.customComponents;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.New.Year.Merry.Christmas.Santa.Claus.Snowflake.Holiday.Match.Game.R;
import com.kovacnicaCmsLibrary.data.ads.CmsNativeAd;
import com.kovacnicaCmsLibrary.util.CmsUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class NativeAdsScroller extends RelativeLayout {

    public enum CacheMode {DISABLE, MEMORY, INTERNAL_STORAGE}
    public enum AdFormat {ICON, VERTICAL, HORIZONTAL, GIF, CUSTOM_CREATIVE1, CUSTOM_CREATIVE2}

    private CacheMode cacheMode;
    private AdFormat adFormat;

    /**
     * Static, so every instance shares one value, and the latest init or configure call sets it;
     * it picks which view inside the ad layout is registered for clicks.
     */
    static int registrationViewId;
    private String[] imageUrls;
    private boolean debug = false;
    private boolean useSampling = false;
    private boolean imageLoaded = false;
    /**
     * Set by destroy and cleared by resume or unpause; when true, attachAds ignores new ads and
     * the end of an animation does not advance to the next ad.
     */
    private boolean paused = false;
    private boolean pendingLoad = false;
    private AnimatorSet scrollAnimator;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private View adView, registrationView;
    private ImageView adImage;
    private TextView titleView, buttonTitleView, adLabel;
    private RelativeLayout labelHolder, mediaHolder;
    private int layoutId;
    private ProgressBar loadingBar;
    private int animationDuration = 4000;
    /**
     * Measured height of this view and the scroll distance; both are set in configure's posted
     * runnable and used by buildAnimations, so they are 0 until that runnable has run.
     */
    private int viewHeight;
    private Activity activity;
    private ArrayList<CmsNativeAd> ads;
    private DisplayImageOptions displayOptions;
    private int scrollDistance;
    private String adText;
    /** Ads that failed to load in a row since the last one shown. */
    private int failedAds;

    public NativeAdsScroller(Context cxt) {
        super(cxt);
        init();
    }

    public NativeAdsScroller(Context cxt, AttributeSet atrs) {
        super(cxt, atrs);
        if (debug) {
            this.setBackgroundColor(Color.GRAY);
        }
        init();
    }

    /**
     * Runs from both constructors, so registrationViewId and the default label text exist even
     * before configure is called.
     */
    private void init() {
        if (debug) {
            debug = !CmsUtils.isReleaseMode(getContext());
        }
        registrationViewId = R.id.viewForRegistration;
        adText = "Ad";
    }

    public void setAdText(String txt) {
        adText = txt;
    }

    /**
     * Passes layoutId, which is 0 unless configure already set it, so configure falls back to the
     * default layout; scrollHeight 0 makes the scroll distance three view heights.
     */
    public void loadDefault() {
        configure(CacheMode.INTERNAL_STORAGE, AdFormat.HORIZONTAL, 0, layoutId, 0, true, 4000, Color.WHITE, Color.WHITE);
    }

    /**
     * @param mode - rezim kesiranja slika
     * @param format - format slike koje zelite da ucitate
     * @param regViewId - idView view-a na koji ce biti registrovan kilk
     * @param layoutId - id layouta koji koristite za prikaz Native reklama - ukoliko nije setovan hvata se default layout
     * @param scrollHeight - tacan broj piksela za koliko zelimo da se spusti content - takodje tako i postavljamo brzinu spusta sadrzaja
     * @param useInSampling - ukljuci inSampling - ucitavanje uz korekciju rezolucije - slike malih dimenizija - brza obrada i animacija
     * @param duration - koliko brzo zelimo da odmotavanje banera traje
     * @param titleColor - boja naslova
     * @param descColor - boja naracija
     */
    public void configure(CacheMode mode, AdFormat format, final int regViewId,
                          int layoutId, final int scrollHeight, boolean useInSampling, int duration,
                          final int titleColor, final int descColor) {

        // Podesi ucitavanje slika ako jos nije inicijalizovano
        if (!ImageLoader.getInstance().isInited()) {
            // The image loader is a process-wide singleton initialised only once, so the cache
            // mode of the first configure call decides whether a disk cache is set up; later calls
            // only change this view's own display options.
            ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getContext());
            configBuilder.threadPoolSize(5);
            configBuilder.denyCacheImageMultipleSizesInMemory();

            if (mode == CacheMode.INTERNAL_STORAGE) {
                File cacheDir = StorageUtils.getCacheDirectory(getContext(), false);
                File reserveCacheDir = StorageUtils.getIndividualCacheDirectory(getContext());
                configBuilder.diskCache(new UnlimitedDiskCache(cacheDir, reserveCacheDir, DefaultConfigurationFactory.createFileNameGenerator()));
            }

            if (!CmsUtils.isReleaseMode(getContext())) {
                configBuilder.writeDebugLogs();
            }

            ImageLoader.getInstance().init(configBuilder.build());
        }

        this.useSampling = useInSampling;
        this.cacheMode = mode;
        this.adFormat = format;
        // 0 selects the default registration view; layoutId 0 or below selects the default ad
        // layout.
        registrationViewId = regViewId == 0 ? R.id.viewForRegistration : regViewId;
        this.layoutId = layoutId > 0 ? layoutId : R.layout.native_ad_item;
        // Durations of 1000 ms or less are replaced by 4000; for example 1000 becomes 4000, while
        // 1500 is kept.
        this.animationDuration = duration > 1000 ? duration : 4000;

        // Stays invisible until displayAd has an ad with a loaded image to show.
        this.setVisibility(INVISIBLE);

        // RGB_565 stores two bytes per pixel. The cache flags follow the mode, so DISABLE caches
        // neither in memory nor on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(useSampling ? ImageScaleType.IN_SAMPLE_INT : ImageScaleType.EXACTLY)
                .cacheOnDisk(mode == CacheMode.INTERNAL_STORAGE)
                .cacheInMemory(mode == CacheMode.MEMORY)
                .build();

        // Posted so that it runs after layout, when getHeight returns the real height; the view
        // tree below is sized from that height.
        this.post(new Runnable() {
            @Override
            public void run() {

                viewHeight = getHeight();

                // With a view 100 px tall and scrollHeight 0, scrollDistance is 300, so the scroll
                // content is 400 px: a 100 px gap above a 300 px ad.
                if (scrollHeight == 0) {
                    scrollDistance = viewHeight * 3;
                } else {
                    scrollDistance = scrollHeight;
                }

                scrollView = new ScrollView(getContext());
                LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT, viewHeight + scrollDistance);
                scrollView.setLayoutParams(scrollParams);

                contentLayout = new LinearLayout(getContext());
                contentLayout.setOrientation(LinearLayout.VERTICAL);
                contentLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeight + scrollDistance));

                // The gap fills the visible area while scrollY is 0, so the ad sits just below the
                // view's edge until the animation scrolls it up.
                View gap = new View(getContext());
                gap.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, viewHeight));
                if (debug) {
                    gap.setBackgroundColor(Color.GREEN);
                }

                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                adView = inflater.inflate(NativeAdsScroller.this.layoutId, null);
                adView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, scrollDistance));

                contentLayout.addView(gap);
                contentLayout.addView(adView);

                scrollView.addView(contentLayout);
                NativeAdsScroller.this.addView(scrollView);

                adImage = (ImageView) adView.findViewById(R.id.imgNativeAd);

                // Falls back to the default registration id when the requested id is not in the
                // inflated layout.
                registrationView = adView.findViewById(registrationViewId);
                if (registrationView == null) {
                    registrationView = adView.findViewById(R.id.viewForRegistration);
                }
                // Only outside release mode is the ViewGroup case reported, as a toast.
                if (registrationView instanceof ViewGroup && !CmsUtils.isReleaseMode(getContext())) {
                    showError("Greska - u setup() f-ji ne moze biti registrovan view tipa ViewGroup, ili upisi 0 ili registruj neki drugi view");
                }

                buttonTitleView = (AutofitTextView) adView.findViewById(R.id.txtNativeAdButtonTitle);
                titleView = (AutofitTextView) adView.findViewById(R.id.txtNativeAdTitle);

                // Built in code and added as a direct child of this view, aligned to the top right
                // above the scroll view; displayAd shows it only when the ad has a media view.
                adLabel = new AutofitTextView(getContext());
                adLabel.setTypeface(Typeface.DEFAULT_BOLD);
                adLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.nativeAdTextTxtSize));
                adLabel.setTextColor(Color.WHITE);
                adLabel.setText(adText);

                labelHolder = new RelativeLayout(getContext());
                int pad = dpToPx(2, getContext());
                labelHolder.setPadding(pad, 0, pad, 0);
                RelativeLayout.LayoutParams paramsLabel = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsLabel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                paramsLabel.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                labelHolder.setLayoutParams(paramsLabel);
                labelHolder.setBackgroundColor(Color.parseColor("#88000000"));
                labelHolder.addView(adLabel);
                NativeAdsScroller.this.addView(labelHolder);

                mediaHolder = new RelativeLayout(getContext());

                buttonTitleView.setTextColor(descColor);
                titleView.setTextColor(titleColor);
                loadingBar = (ProgressBar) adView.findViewById(R.id.pgLoading);
                if (loadingBar != null) {
                    loadingBar.setVisibility(INVISIBLE);
                }

                // prilagodi skrol i pozovi kreiranje animacija
                scrollView.setHorizontalScrollBarEnabled(false);
                scrollView.setVerticalScrollBarEnabled(false);
                // Returning true consumes every touch, so the user cannot scroll; only the
                // animator moves scrollY.
                scrollView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                // Needs scrollView, viewHeight and scrollDistance from the lines above, so it must
                // stay at the end of this runnable.
                buildAnimations();
            }
        });
    }

    //region Rad sa listom reklama
    public void attachAds(final Activity activity, ArrayList<CmsNativeAd> ads) {
        // Empty or null lists leave the current state as it is; nothing is shown offline either.
        if (!paused) {
            this.activity = activity;

            if (ads != null && ads.size() > 0) {
                if (debug) {
                    Toast.makeText(activity, "RefreshNative", Toast.LENGTH_SHORT).show();
                    // In debug mode only the last three ads are kept, by removing from the front
                    // of the list.
                    while (ads.size() > 3) {
                        ads.remove(0);
                    }
                }

                this.ads = ads;

                if (CmsUtils.isOnline(activity)) {
                    // Posted after configure's runnable, which builds the views that showAd uses.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            prepareUrls();
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds one URL per ad for the configured format, then starts the display cycle at index 0,
     * preloading the image first when sampling is on.
     */
    private void prepareUrls() {
        if (ads != null && ads.size() > 0) {

            imageUrls = new String[ads.size()];
            failedAds = 0;

            // Any format without a case leaves its entry null.
            for (int i = 0; i < ads.size(); i++) {
                switch (adFormat) {
                    case ICON:
                        imageUrls[i] = ads.get(i).getIconUrl();
                        break;
                    case VERTICAL:
                        imageUrls[i] = ads.get(i).getVerticalImageUrl();
                        break;
                    case HORIZONTAL:
                        imageUrls[i] = ads.get(i).getHorizontalImageUrl();
                        break;
                    case GIF:
                        imageUrls[i] = ads.get(i).getGifUrl();
                        break;
                    case CUSTOM_CREATIVE1:
                        imageUrls[i] = ads.get(i).getCustomCreative1Url();
                        break;
                    case CUSTOM_CREATIVE2:
                        imageUrls[i] = ads.get(i).getCustomCreative2Url();
                        break;
                    default:
                        break;
                }
            }

            if (useSampling) {
                loadImage(0);
            } else {
                showAd(0);
            }
        }
    }

    /**
     * On failure this tries the next URL while the device is online, each URL once; with none
     * left, or offline, the view hides. imageLoaded lets only the first success reach showAd, and
     * only destroy() resets it.
     */
    private void loadImage(final int index) {
        ImageLoader.getInstance().loadImage(
                imageUrls[index],
                displayOptions,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Later completions are ignored, so parallel or retried loads can start
                        // showAd only once.
                        if (loadedImage != null && !imageLoaded && !paused) {
                            imageLoaded = true;
                            showAd(index);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // For example with three URLs, a failure at index 2 does not retry, and
                        // the view is hidden.
                        if (CmsUtils.isOnline(activity) && index + 1 < imageUrls.length) {
                            loadImage(index + 1);
                        } else {
                            setVisibility(INVISIBLE);
                        }
                    }
                });
    }

    /**
     * Prefetches one image into the configured cache when it is not already there; the empty
     * listeners mean the load is only for its caching side effect. An index out of range, an empty
     * URL or the DISABLE mode does nothing.
     */
    private void cacheImage(int i) {
        if (imageUrls != null && i < imageUrls.length) {

            if (imageUrls[i] != null && !imageUrls[i].equalsIgnoreCase("")) {

                if (cacheMode == CacheMode.MEMORY) {
                    if (MemoryCacheUtils.findCachedBitmapsForImageUri(imageUrls[i], ImageLoader.getInstance().getMemoryCache()) == null) {
                        ImageLoader.getInstance().loadImage(
                                imageUrls[i],
                                displayOptions,
                                new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    }
                                });
                    }
                } else if (cacheMode == CacheMode.INTERNAL_STORAGE) {
                    if (DiskCacheUtils.findInCache(imageUrls[i], ImageLoader.getInstance().getDiskCache()) == null) {
                        ImageLoader.getInstance().loadImage(
                                imageUrls[i],
                                displayOptions,
                                new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    }
                                });
                    }
                }
            }
        }
    }
    //endregion

    private void buildAnimations() {

        // One cycle with viewHeight 100 and scrollDistance 300: scroll from 0 to 300 to reveal the
        // ad, back to 100, down to 300 again, then to 0, where the gap hides the ad. The two
        // middle animators take their start value from the current scrollY.
        ObjectAnimator scrollTransition1 = ObjectAnimator.ofInt(scrollView, "scrollY", 0, scrollDistance);
        scrollTransition1.setDuration(animationDuration);
        ObjectAnimator scrollTransition2 = ObjectAnimator.ofInt(scrollView, "scrollY", viewHeight);
        scrollTransition2.setDuration(animationDuration);
        ObjectAnimator scrollTransition3 = ObjectAnimator.ofInt(scrollView, "scrollY", scrollDistance);
        scrollTransition3.setDuration(animationDuration);
        ObjectAnimator scrollTransition4 = ObjectAnimator.ofInt(scrollView, "scrollY", scrollDistance, 0);
        scrollTransition4.setDuration(animationDuration);
        scrollAnimator = new AnimatorSet();
        // The four steps run in sequence, so one cycle lasts four times animationDuration plus the
        // 500 ms start delay, 16.5 s with the default 4000.
        scrollAnimator.play(scrollTransition1).before(scrollTransition2);
        scrollAnimator.play(scrollTransition2).before(scrollTransition3);
        scrollAnimator.play(scrollTransition3).before(scrollTransition4);
        scrollAnimator.setStartDelay(500);
    }

    /**
     * When offline, the view is hidden and the cycle stops. Otherwise a failed load or a null
     * bitmap moves on to the next index, wrapping around the list, until every ad has failed in a
     * row.
     */
    private void showAd(final int newIndex) {

        if (!CmsUtils.isOnline(activity)) {
            setVisibility(INVISIBLE);
        } else {

            // Resets to the top so the new ad starts hidden below the gap.
            scrollView.scrollTo(0, 0);
            // Prefetches the following image while this one displays; with 3 URLs and index 2 it
            // caches index 0.
            if (useSampling) cacheImage((newIndex + 1) % imageUrls.length);

            ImageLoader.getInstance().displayImage(
                    imageUrls[newIndex],
                    adImage,
                    displayOptions,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // A success resets the failure run. For example with three ads where
                            // every image fails from index 0, the counter reaches 3 at index 2 and
                            // the chain stops.
                            if (loadedImage != null) {
                                failedAds = 0;
                                displayAd(newIndex);
                            } else if (++failedAds < imageUrls.length) {
                                showAd((newIndex + 1) % imageUrls.length);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if (++failedAds < imageUrls.length)
                                showAd((newIndex + 1) % imageUrls.length);
                        }
                    });
        }
    }

    /**
     * Text over 20 characters is cut to its first 20 and gets an ellipsis; a 25-character title
     * becomes 20 characters plus the ellipsis. null and empty strings are returned as they are.
     */
    private String truncateTitle(String str) {
        String finalTitle = str;
        if (str != null && !str.equalsIgnoreCase("") && str.length() > 20) {
            finalTitle = str.subSequence(0, 20) + "…";
        }
        return finalTitle;
    }

    /**
     * Cuts text over 25 characters to its first 25, with no ellipsis; a 30-character text keeps
     * 25.
     */
    private String truncateDescription(String str) {
        String finalDesc = str;
        if (str != null && !str.equalsIgnoreCase("") && str.length() > 25) {
            finalDesc = str.subSequence(0, 25).toString();
        }
        return finalDesc;
    }

    /**
     * Shows ad i in the inflated layout, registers its click view, replaces the media view and
     * starts one animation cycle whose end moves on to index i + 1, wrapping around.
     */
    private void displayAd(final int i) {

        // When the layout has a title view, the text holder is hidden.
        if (adView.findViewById(R.id.txtNativeAdTitle) != null) {
            adView.findViewById(R.id.rlAdTextHolder).setVisibility(GONE);
        }

        // After configure this view holds exactly the scroll view and the label, so mediaHolder is
        // added on the first display only.
        if (getChildCount() == 2) {
            NativeAdsScroller.this.addView(mediaHolder);
        }

        this.setVisibility(VISIBLE);

        // Registration uses the activity stored by attachAds.
        ads.get(i).registerViewForInteraction(activity, registrationView);

        // Truncate title and button text
        if (!debug) {
            // Outside debug mode the title is cut to 20 characters and the button text to 25.
            titleView.setText(truncateTitle(ads.get(i).getTitle()));
            buttonTitleView.setText(truncateDescription(ads.get(i).getButtonText()));
        } else {
            titleView.setText(truncateTitle("facebook test ad fdsfsdsffs"));
        }

        //set MediaView
        View mediaView = ads.get(i).getMustView(getContext());
        // Any previous ad's media view is removed first, so at most one media view is held; the
        // corner label is shown only when this ad supplies one.
        if (mediaHolder != null) {
            if (mediaHolder.getChildCount() > 0) {
                mediaHolder.removeAllViews();
            }
            if (mediaView != null) {
                mediaHolder.addView(mediaView);
                if (labelHolder != null) {
                    labelHolder.setVisibility(VISIBLE);
                }
            } else {
                if (labelHolder != null) {
                    labelHolder.setVisibility(GONE);
                }
            }
        }

        if (scrollAnimator != null) {

            if (!scrollAnimator.isRunning()) {
                // A new listener is added on each start and removed in onAnimationEnd, so only one
                // is attached at a time and it carries this call's index.
                scrollAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (debug) {
                            Toast.makeText(getContext(), "Kraj animacije", Toast.LENGTH_SHORT).show();
                        }
                        if (!paused) {
                            showAd((i + 1) % imageUrls.length);
                        }
                        // Without this removal, each later cycle would add another listener and
                        // several showAd calls would run at each end.
                        scrollAnimator.removeListener(this);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                scrollAnimator.start();
            } else {
                // A running set is cancelled rather than restarted; cancel also runs the attached
                // listener's onAnimationEnd.
                scrollAnimator.cancel();
            }
        }
    }

    /***** Lifecycle methods *********************************************************/
    public void release() {
        destroy();
    }

    /**
     * Only clears the flag; the cycle stopped while paused resumes on a later attachAds call.
     */
    public void resume() {
        paused = false;
    }

    public void unpause() {
        paused = false;
    }

    /**
     * Hides the view and drops the cached images for the current URLs; imageLoaded is reset so a
     * later sampled load can reach showAd again.
     */
    public void destroy() {
        paused = true;
        imageLoaded = false;
        // paused is set before cancelling because cancel runs onAnimationEnd, which would
        // otherwise start the next ad.
        if (scrollAnimator != null) scrollAnimator.cancel();
        this.setVisibility(INVISIBLE);
        clearCache();
    }

    // region Brisanje kes memorije
    private void clearCache() {
        // Removes only the current list's non-empty URLs from the cache type the mode used;
        // DISABLE, or no URLs yet, removes nothing.
        if (cacheMode == CacheMode.INTERNAL_STORAGE) {
            if (imageUrls != null && imageUrls.length > 0) {
                for (int i = 0; i < imageUrls.length; i++) {
                    if (imageUrls[i] != null && !imageUrls[i].equalsIgnoreCase("")) {
                        DiskCacheUtils.removeFromCache(imageUrls[i], ImageLoader.getInstance().getDiskCache());
                    }
                }
            }
        } else if (cacheMode == CacheMode.MEMORY) {
            if (imageUrls != null && imageUrls.length > 0) {
                for (int i = 0; i < imageUrls.length; i++) {
                    if (imageUrls[i] != null && !imageUrls[i].equalsIgnoreCase("")) {
                        MemoryCacheUtils.removeFromCache(imageUrls[i], ImageLoader.getInstance().getMemoryCache());
                    }
                }
            }
        }
    }
    // endregion

    //region pomocne Metode
    public int dpToPx(float dp, Context context) {
        // Rounds to the nearest pixel; 2 dp at density 1.5 gives 3.5, truncated to 3.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private void showError(String er) {
        makeToast(er, 30, 2, true);
    }

    /**
     * Shows a long toast with centred text in the given size, where 0 means 30; dock also centres
     * the toast on screen.
     */
    private void makeToast(String message, int textSize, int duration, boolean dock) {

        final Toast t = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
        // Relies on the toast's default view being a LinearLayout whose first child is its
        // TextView.
        LinearLayout lay = (LinearLayout) t.getView();
        TextView tv = (TextView) lay.getChildAt(0);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(textSize == 0 ? 30 : textSize);

        if (dock) {
            t.setGravity(Gravity.CENTER, 0, 0);
        }

        // When duration is greater than 1, the toast is shown twice: once now and again when a
        // timer of duration - 1 seconds ends. showError passes 2, so the second show follows after
        // 1 s.
        if (duration > 1) {
            t.show();

            new CountDownTimer((duration - 1) * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    t.show();
                }
            }.start();
        } else {
            t.show();
        }
    }
    //endregion
}
