/*
 * Shows an interstitial through the SDK object in one of two ways, chosen by type. Its show, click
 * and close events go to eventListener instead of the BaseAd listener, so an InterstitialListener
 * there is what passes them to the page.
 */
package app.ad.entity;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import app.ad.callback.InterstitialEventListener;

/**
 * Its events go to eventListener.
 */
public class InterstitialAd extends BaseAd {
    public InterstitialEventListener eventListener;

    public InterstitialAd(int platform, String type) {
        super(platform, type);
    }

    /**
     * "interstitial" was loaded with loadAD and shows with show; any other type is full screen.
     */
    public void show(Activity activity) {
        // Needs sdkAd to still hold the SDK's interstitial, so it must not be called on a
        // discarded ad.
        UnifiedInterstitialAD ad = (UnifiedInterstitialAD) sdkAd;
        // The check is exact: only the type string "interstitial" takes show; every other type
        // goes full screen.
        if ("interstitial".equals(type)) {
            ad.show(activity);
        } else {
            ad.showFullScreenAD(activity);
        }
    }

    @Override
    public void onShown() {
        if (eventListener != null) {
            eventListener.onAdShow(this);
        }
    }

    @Override
    public void onClicked() {
        if (eventListener != null) {
            eventListener.onAdClick(this);
        }
    }

    @Override
    public void onClosed() {
        if (eventListener != null) {
            eventListener.onAdClose(this);
        }
    }
}
