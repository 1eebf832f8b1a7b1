package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.view.ViewGroup;

import com.kovacnicaCmsLibrary.data.ads.CmsNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the ad library's manager (an ad service, not rebuilt here). Nothing is served until
 * the ad network is played through loadBanner, failBanner, loadNativeAds and loadAction, as a try
 * or a test does; entities are the names the app gives them.
 */
public class CmsManager {

    private static final Map<String, ViewGroup> banners = new HashMap<>();
    private static final Map<String, ArrayList<CmsNativeAd>> nativeAds = new HashMap<>();
    private static final Set<String> readyActions = new HashSet<>();
    /** Entities whose action was requested and not loaded yet. */
    public static final Set<String> requestedActions = new HashSet<>();

    public static boolean isActionReady(Activity activity, String entity) {
        return readyActions.contains(entity);
    }

    /** A ready action is shown and closed; one that isn't ready fails. */
    public static void performAction(Activity activity, String entity) {
        CmsActivity host = (CmsActivity) activity;
        if (readyActions.remove(entity)) {
            host.onActionStarted(entity);
            host.onActionClosed(entity);
        } else {
            host.onActionFailed(entity);
        }
    }

    public static void requestAction(Activity activity, String entity) {
        if (!readyActions.contains(entity))
            requestedActions.add(entity);
    }

    public static ViewGroup getBanner(Activity activity, String entity) {
        return banners.get(entity);
    }

    public static ArrayList<CmsNativeAd> getNativeAds(Activity activity, String entity) {
        return nativeAds.get(entity);
    }

    /** The ad network delivers a banner for the entity. */
    public static void loadBanner(CmsActivity activity, String entity, ViewGroup banner) {
        banners.put(entity, banner);
        activity.onBannerLoaded(entity);
    }

    public static void failBanner(CmsActivity activity, String entity) {
        banners.remove(entity);
        activity.onBannerFailed(entity);
    }

    /** The ad network delivers native ads for the entity. */
    public static void loadNativeAds(CmsActivity activity, String entity, ArrayList<CmsNativeAd> ads) {
        nativeAds.put(entity, ads);
        activity.onNativeAdsLoaded(entity);
    }

    /** The ad network has an action (an interstitial) ready for the entity. */
    public static void loadAction(String entity) {
        requestedActions.remove(entity);
        readyActions.add(entity);
    }

    /** Forgets everything served, as a fresh start of the app does. */
    public static void reset() {
        banners.clear();
        nativeAds.clear();
        readyActions.clear();
        requestedActions.clear();
    }
}
