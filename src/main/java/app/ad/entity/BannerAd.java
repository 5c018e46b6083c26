/*
 * A banner whose view is built ahead of time. show passes that view to the listener's onViewReady,
 * which adds it to the page's container. Attaching the view then triggers its shown report.
 */
package app.ad.entity;

import android.app.Activity;

import app.core.view.base.BaseAdView;

public class BannerAd extends BaseAd {
    public BaseAdView bannerView;

    public BannerAd(int platform, String type) {
        super(platform, type);
    }

    /**
     * Hands the view to the listener, which puts it into the page; the view reports its show when
     * it is attached.
     */
    public void show(Activity activity) {
        // Without a listener, show does nothing and the view never reaches a page.
        if (listener != null) {
            listener.onViewReady(this, bannerView);
        }
    }
}
