/*
 * Holds the key/value pairs of the raw theme resource in a lazily created singleton. load must run
 * before getValue returns anything, and UIApplication calls it at start; a key that is absent
 * gives null. A read failure becomes an IllegalStateException, which stops the app's start.
 */
package com.elrovio.helpers;

import android.content.Context;

import com.New.Year.Merry.Christmas.Santa.Claus.Snowflake.Holiday.Match.Game.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The theme's values, read from res/raw/theme.properties. Colours are 6 or 8 hex digits without '#'.
 */
public class ThemeSettings {

    private static ThemeSettings instance;
    private final Properties values = new Properties();

    public static synchronized ThemeSettings getInstance() {
        if (instance == null)
            instance = new ThemeSettings();
        return instance;
    }

    public void load(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.theme)) {
            // Properties.load adds to what is already held: loading again overwrites keys it finds
            // and keeps the others.
            values.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("The theme can't be read", e);
        }
    }

    public String getValue(String key) {
        return values.getProperty(key);
    }
}
