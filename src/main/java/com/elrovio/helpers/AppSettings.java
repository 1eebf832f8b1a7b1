/*
 * Holds the application context and offers the default shared preferences along with the screen
 * size in pixels. One instance is kept per Application object.
 */
package com.elrovio.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSettings {

    private static AppSettings instance;
    private final Context context;

    private AppSettings(Context context) {
        this.context = context;
    }

    public static synchronized AppSettings getInstance(Context context) {
        // Compares against the application context, so every screen of the same app reuses one
        // instance, while a new Application object gets a fresh one.
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new AppSettings(context.getApplicationContext());
        return instance;
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
