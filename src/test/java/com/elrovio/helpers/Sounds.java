package com.elrovio.helpers;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

/** Test helper: whether the app played a raw sound, once the pool has loaded it. */
public final class Sounds {

    private Sounds() {
    }

    public static boolean played(int rawId) {
        ShadowSoundPool pool = shadowOf(SoundManager.getInstance(RuntimeEnvironment.getApplication()).soundPool);
        try {
            pool.notifyResourceLoaded(rawId, true);
        } catch (IllegalArgumentException neverLoaded) {
            return false;
        }
        return pool.wasResourcePlayed(rawId);
    }
}
