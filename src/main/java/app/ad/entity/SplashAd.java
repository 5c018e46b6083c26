/*
 * A splash ad is ready only while the base cache check holds and its own expiry, if it has one,
 * has not passed. Skip and zoom-out both end it as a close does.
 */
package app.ad.entity;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;

public class SplashAd extends BaseAd {
    /** SystemClock.elapsedRealtime() millis after which the SDK can no longer show it; 0: none. */
    public long expireTimestamp;

    public SplashAd(int platform) {
        super(platform, "splash");
    }

    @Override
    public boolean isReady() {
        // With expireTimestamp 5000 and elapsed time 6000, the ad is not ready even when the cache
        // time still allows it. With 0, only the base check counts.
        return super.isReady() && (expireTimestamp <= 0 || SystemClock.elapsedRealtime() < expireTimestamp);
    }

    public void show(Activity activity, ViewGroup container) {
        ((SplashAD) sdkAd).showAd(container);
    }

    /** A skip ends the splash as a close does. */
    public void onSkipped() {
        onClosed();
    }

    public void onZoomedOut() {
        // Like a skip, this goes through onClosed, so the listener reopens loading.
        onClosed();
    }
}
