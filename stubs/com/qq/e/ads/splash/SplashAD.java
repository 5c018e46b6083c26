// Stand-in for the GDT ad SDK (stubs/): only what this library calls; no ad service behind it.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;

public class SplashAD {
    /** How long a fetched splash may wait to be shown. */
    public static final long EXPIRE_MILLIS = 30 * 60 * 1000L;

    private final Activity activity;
    private final String posId;
    private final SplashADZoomOutListener listener;
    public final int fetchDelay;

    public SplashAD(Activity activity, String posId, SplashADZoomOutListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    /** Loads; the expiry time is in SystemClock.elapsedRealtime() millis. */
    public void fetchAdOnly() {
        GDTAdSdk.load(posId, listener::onNoAD,
                () -> listener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRE_MILLIS));
    }

    public void showAd(ViewGroup container) {
        // Adds a plain colored view, not an ad; no ticks or dismissal are ever reported.
        View view = new View(activity);
        view.setBackgroundColor(Color.rgb(3, 169, 244));
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        GDTAdSdk.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
        });
    }
}
