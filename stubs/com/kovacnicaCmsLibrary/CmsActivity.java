package com.kovacnicaCmsLibrary;

import android.app.Activity;

/**
 * Stand-in for the ad library's base activity (an ad service, not rebuilt here). CmsManager calls
 * these when the stand-in's ad network serves or fails an ad for an entity.
 */
public class CmsActivity extends Activity {

    public void onBannerLoaded(String entity) {
    }

    public void onBannerFailed(String entity) {
    }

    public void onNativeAdsLoaded(String entity) {
    }

    public void onActionStarted(String entity) {
    }

    public void onActionClosed(String entity) {
    }

    public void onActionFailed(String entity) {
    }
}
