/*
 * Holds one loaded ad's origin, its SDK object and its creation time, and relays shown, clicked
 * and closed events to a BaseAdListener when one is set. isReady combines the SDK object with the
 * cache time from ShowRules, so its answer changes as time passes and once AdPool.discard clears
 * sdkAd. Subclasses override the event methods to send events elsewhere.
 */
package app.ad.entity;

import android.os.SystemClock;

import app.core.ad.cache.BaseAdListener;
import app.core.ad.model.ShowRules;

/**
 * One loaded ad: where it came from, the SDK's object, and its events, which reach its listener.
 */
public class BaseAd {
    /** 2 is GDT. */
    public int platform;
    /** The placement the ad was loaded for. */
    public String type;
    public String id;
    public String adGroup;
    public String cpm;
    /** The SDK's object; null once the ad is discarded. */
    public Object sdkAd;
    /** SystemClock.elapsedRealtime() when the ad was made. */
    public long createTime = SystemClock.elapsedRealtime();
    public BaseAdListener listener;

    public BaseAd(int platform, String type) {
        this.platform = platform;
        this.type = type;
    }

    /**
     * It has its SDK object and is younger than its type's cache time.
     */
    public boolean isReady() {
        ShowRules rules = ShowRules.InstanceHolder.INSTANCE;
        int seconds = "splash".equals(type) ? rules.splashEffectiveTime : rules.commonEffectiveTime;
        // With commonEffectiveTime 1800, an ad made at elapsed 10,000 ms is ready until 1,810,000
        // ms. With 0, it is never ready, because the age is never below 0. The 1000L keeps the
        // product a long.
        return sdkAd != null && SystemClock.elapsedRealtime() - createTime < seconds * 1000L;
    }

    public void onShown() {
        // With no listener, the event is dropped.
        if (listener != null) {
            listener.onShown(this);
        }
    }

    public void onClicked() {
        if (listener != null) {
            listener.onClicked(this);
        }
    }

    public void onClosed() {
        if (listener != null) {
            listener.onClosed(this);
        }
    }
}
