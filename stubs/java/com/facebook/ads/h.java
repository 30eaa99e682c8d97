// Stand-in for Facebook Audience Network's InterstitialAd (shrunk name h; not served): every load
// a() fails with "no fill", reported on the main looper, so b() (is loaded) stays false and c()
// (show) has nothing to show.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h implements a_2 {

    private final String placementId;
    private i listener;

    public h(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void a(i listener) {
        this.listener = listener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(h.this, b_2.NO_FILL);
                }
            }
        });
    }

    public boolean b() {
        return false;
    }

    public void c() {
        // Nothing was loaded, so there is nothing to show.
    }
}
