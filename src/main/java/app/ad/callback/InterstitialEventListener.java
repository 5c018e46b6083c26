/*
 * Receives render, show, click and close events for an InterstitialAd, each passing the ad itself;
 * render failure also carries an error code and message.
 */
package app.ad.callback;

import app.ad.entity.InterstitialAd;

public interface InterstitialEventListener {
    void onRenderSuccess(InterstitialAd interstitialAd);
    void onAdShow(InterstitialAd interstitialAd);
    void onAdClick(InterstitialAd interstitialAd);
    void onRenderFail(InterstitialAd interstitialAd, int errorCode, String errorMsg);
    void onAdClose(InterstitialAd interstitialAd);
}
