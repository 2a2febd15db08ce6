/*
 * Simulates progress on a ProcessButton: each tick posted on a Handler adds 10 to the progress
 * after a random delay, and once it reaches 100 the listener's onComplete is called instead of
 * scheduling another tick.
 */
package com.fenrimex.team.basetools.utils;

import android.os.Handler;

import com.dd.processbutton.ProcessButton;

import java.util.Random;

public class ProgressGenerator {
    private OnCompleteListener mListener;
    private int mProgress;
    private Random random = new Random();

    public ProgressGenerator(OnCompleteListener listener) {
        mListener = listener;
    }

    public void start(final ProcessButton button) {
        final Handler handler = new Handler();
        // The Handler binds to the looper of the thread calling start, so every tick runs there;
        // from zero, ten ticks give 10, 20, ... 100.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgress = mProgress + 10;

                button.setProgress(mProgress);

                if (mProgress < 100) {
                    handler.postDelayed(this, generateDelay());
                } else {
                    mListener.onComplete();
                }
            }
        }, generateDelay());
    }

    private int generateDelay() {
        // Each delay is 0 to 999 ms, so a run from zero takes under ten seconds.
        return random.nextInt(1000);
    }

    public interface OnCompleteListener {
        public void onComplete();
    }
}
