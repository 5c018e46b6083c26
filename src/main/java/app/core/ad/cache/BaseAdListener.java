/*
 * Each page's loader has listeners like this one, handed to the ads it shows; the ads' event
 * methods call into them. A show is reported, counted in ShowRules and passed to the page. A click
 * is reported and passed on. A close or an error is passed on and then reopens loading.
 */
package app.core.ad.cache;

import android.view.View;

import app.ad.entity.BaseAd;
import app.core.ad.model.ShowRules;
import com.talrobex.newad.cache.AdBridgeLoader;

/**
 * Forwards a shown ad's events to its page: stats, show counts, the page's listener, and canLoad
 * back to true once the ad is gone.
 */
public class BaseAdListener {
    public final AdBridgeLoader loader;

    public BaseAdListener(AdBridgeLoader loader) {
        this.loader = loader;
    }

    public void onShown(BaseAd ad) {
        loader.reportShow(ad);
        // Counted under the ad's type, so different slots that show the same type share one count.
        ShowRules.InstanceHolder.INSTANCE.countShow(ad.type);
        if (loader.listener != null) {
            loader.listener.onAdShown(ad);
        }
    }

    public void onClicked(BaseAd ad) {
        loader.reportClick(ad);
        if (loader.listener != null) {
            loader.listener.onAdClicked(ad);
        }
    }

    public void onClosed(BaseAd ad) {
        if (loader.listener != null) {
            loader.listener.onAdClosed(ad);
        }
        // Set after the page's listener runs, so during onAdClosed the page still sees the old
        // canLoad.
        loader.canLoad = true;
    }

    public void onError(BaseAd ad) {
        if (loader.listener != null) {
            loader.listener.onAdError(ad);
        }
        loader.canLoad = true;
    }

    /**
     * Puts the ad's view into the page's container; nothing once the page is destroyed.
     */
    public void onViewReady(BaseAd ad, View view) {
        if (loader.container == null) {
            return;
        }
        // Adding the view to an attached container attaches the view too, which is when
        // NativeBannerAdView reports its show.
        loader.container.addView(view);
        if (loader.listener != null) {
            loader.listener.onAdViewAttached(ad, view);
        }
    }
}
