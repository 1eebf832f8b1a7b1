/*
 * At process start, sets isDebugMode from the debuggable flag and loads the theme, so
 * ThemeSettings values exist before any screen asks for them.
 */
package com.elrovio;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;

import com.elrovio.helpers.ThemeSettings;

public class UIApplication extends Application {

    public static boolean isDebugMode;
    /** Background shared between screens; null until a screen sets it. */
    public static Bitmap backgroundBitmap;

    @Override
    public void onCreate() {
        super.onCreate();
        isDebugMode = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        ThemeSettings.getInstance().load(this);
    }
}
