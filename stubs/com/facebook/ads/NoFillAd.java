/* Stand-in for the ad SDK, which is not rebuilt here: every load answers "no fill". */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** A load answers on the main looper, so a listener set after loadAd still hears it. */
abstract class NoFillAd implements Ad {
    AdListener listener;

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(NoFillAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }
}
