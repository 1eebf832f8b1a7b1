/*
 * Plays raw sound resources through one SoundPool that allows at most 4 streams at once. The first
 * request for a sound only loads it and records its sample id; the load-complete listener plays it
 * when loading succeeds. Later requests find the recorded id and play it at once, at full volume,
 * without looping.
 */
package com.elrovio.helpers;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

public class SoundManager {

    private static SoundManager instance;
    final SoundPool soundPool;
    private final Context context;
    /** Raw resource id to the pool's sample id. */
    private final SparseIntArray sampleIds = new SparseIntArray();

    private SoundManager(Context context) {
        this.context = context;
        soundPool = new SoundPool.Builder().setMaxStreams(4).build();
        // A sound is loaded the first time it is asked for and played as soon as it is ready.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // A status of 0 means the load succeeded; a failed load is never played.
                if (status == 0)
                    pool.play(sampleId, 1f, 1f, 1, 0, 1f);
            }
        });
    }

    public static synchronized SoundManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new SoundManager(context.getApplicationContext());
        return instance;
    }

    /**
     * Each id in the array is handled separately, so a single call can start several sounds.
     */
    public void play(int[] rawIds) {
        for (int rawId : rawIds) {
            // SparseIntArray returns 0 for a key it does not hold, so 0 is read as "not loaded
            // yet".
            int sampleId = sampleIds.get(rawId);
            if (sampleId == 0)
                sampleIds.put(rawId, soundPool.load(context, rawId, 1));
            else
                soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
        }
    }
}
