// Stand-in for Facebook Audience Network's AdView (shrunk name f; not served): an empty banner view
// whose every load a() fails with "no fill", reported on the main looper. It never serves an ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class f extends FrameLayout implements a_2 {

    private final String placementId;
    private final e size;
    private c_2 listener;

    public f(Context context, String placementId, e size) {
        super(context);
        this.placementId = placementId;
        this.size = size;
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(f.this, b_2.NO_FILL);
                }
            }
        });
    }
}
