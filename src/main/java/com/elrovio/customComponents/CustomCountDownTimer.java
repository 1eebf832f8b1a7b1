/*
 * Wraps a platform CountDownTimer and forwards its ticks and finish to this class's abstract
 * methods. The platform start() returns the inner timer, so start() here returns this, letting a
 * caller write new X(...){...}.start() and keep a reference it can cancel.
 */
package com.elrovio.customComponents;

import android.os.CountDownTimer;

/**
 * A CountDownTimer whose start() hands back this type, so a started timer can be kept and
 * cancelled.
 */
public abstract class CustomCountDownTimer {

    private final CountDownTimer timer;

    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                CustomCountDownTimer.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                CustomCountDownTimer.this.onFinish();
            }
        };
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Returns this wrapper, not the inner timer, so the kept value still has the subclass's
     * overrides.
     */
    public CustomCountDownTimer start() {
        timer.start();
        return this;
    }

    public void cancel() {
        timer.cancel();
    }
}
