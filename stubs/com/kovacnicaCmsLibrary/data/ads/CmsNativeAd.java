package com.kovacnicaCmsLibrary.data.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad library's native ad (an ad service, not rebuilt here): the texts, the
 * creatives' URLs and the click URL that the ad network served.
 */
public class CmsNativeAd {

    private final String title;
    private final String buttonText;
    private final String iconUrl;
    private final String verticalImageUrl;
    private final String horizontalImageUrl;
    private final String gifUrl;
    private final String customCreative1Url;
    private final String customCreative2Url;
    private final String clickUrl;

    public CmsNativeAd(String title, String buttonText, String iconUrl, String verticalImageUrl, String horizontalImageUrl,
                       String gifUrl, String customCreative1Url, String customCreative2Url, String clickUrl) {
        this.title = title;
        this.buttonText = buttonText;
        this.iconUrl = iconUrl;
        this.verticalImageUrl = verticalImageUrl;
        this.horizontalImageUrl = horizontalImageUrl;
        this.gifUrl = gifUrl;
        this.customCreative1Url = customCreative1Url;
        this.customCreative2Url = customCreative2Url;
        this.clickUrl = clickUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getVerticalImageUrl() {
        return verticalImageUrl;
    }

    public String getHorizontalImageUrl() {
        return horizontalImageUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public String getCustomCreative1Url() {
        return customCreative1Url;
    }

    public String getCustomCreative2Url() {
        return customCreative2Url;
    }

    /** A click on the view opens the ad's click URL. */
    public void registerViewForInteraction(final Activity activity, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
            }
        });
    }

    /** The label that every native ad must show. */
    public View getMustView(Context context) {
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        return label;
    }
}
