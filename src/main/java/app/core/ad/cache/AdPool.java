/*
 * Keeps one shared map from ad type to a queue of loaded ads, which AdLoadCallback refills.
 * discard retires an ad by dropping its SDK object, and the ad object itself stays where it is.
 */
package app.core.ad.cache;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import app.ad.entity.BaseAd;

/**
 * Loaded ads waiting to be shown, by type.
 */
public class AdPool {

    public static class PoolHolder {
        public static final AdPool INSTANCE = new AdPool();
    }

    public final Map<String, LinkedList<BaseAd>> adMap = new HashMap<>();

    /**
     * Lets go of the SDK's object, so nothing can show the ad later.
     */
    public void discard(BaseAd ad) {
        // After this, BaseAd.isReady returns false for the ad, and an express FeedAd's getView
        // returns null.
        ad.sdkAd = null;
    }
}
