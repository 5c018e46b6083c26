/*
 * Relays an ad view's shown, click and close reports to the ad's own methods, which forward them
 * to the ad's BaseAdListener when one is set.
 */
package app.ad.entity;

/**
 * What an ad view reports (shown, tapped, closed) reaches its ad's events.
 */
public class BannerActiveListener {
    public final BaseAd ad;

    public BannerActiveListener(BaseAd ad) {
        this.ad = ad;
    }

    public void onShown() {
        ad.onShown();
    }

    public void onClicked() {
        ad.onClicked();
    }

    public void onClosed() {
        ad.onClosed();
    }
}
