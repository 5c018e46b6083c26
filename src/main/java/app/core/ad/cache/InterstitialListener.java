/*
 * Maps each InterstitialEventListener callback onto the matching BaseAdListener handler, so an
 * interstitial's show, click, close and render failure reach the page's loader. A render success
 * is ignored, because an interstitial is shown by the SDK and has no view for the container.
 */
package app.core.ad.cache;

import app.ad.callback.InterstitialEventListener;
import app.ad.entity.InterstitialAd;
import com.talrobex.newad.cache.AdBridgeLoader;

public class InterstitialListener extends BaseAdListener implements InterstitialEventListener {

    public InterstitialListener(AdBridgeLoader loader) {
        super(loader);
    }

    @Override
    public void onRenderSuccess(InterstitialAd interstitialAd) {
    }

    @Override
    public void onAdShow(InterstitialAd interstitialAd) {
        onShown(interstitialAd);
    }

    @Override
    public void onAdClick(InterstitialAd interstitialAd) {
        onClicked(interstitialAd);
    }

    @Override
    public void onRenderFail(InterstitialAd interstitialAd, int errorCode, String errorMsg) {
        // The error code and message are dropped; onError tells the page and sets canLoad back to
        // true.
        onError(interstitialAd);
    }

    @Override
    public void onAdClose(InterstitialAd interstitialAd) {
        onClosed(interstitialAd);
    }
}
