/*
 * Receives the results of loads for one type and splits them between the page and the shared pool,
 * using the page loader's loaded flag as the switch. Before the page has an ad, a success goes to
 * loader.onAdLoadSuccess and an error reaches the page's callback. After that, successes refill
 * the pool and errors are dropped.
 */
package app.core.ad.cache;

import java.util.LinkedList;

import app.ad.callback.AdCallback;
import app.ad.entity.BaseAd;
import com.talrobex.newad.cache.AdBridgeLoader;

/**
 * The first ad goes to the page's loader; every later one goes into the pool under the type.
 */
public class AdLoadCallback implements AdCallback<BaseAd> {
    public final AdPool pool;
    public final AdBridgeLoader loader;
    public final String type;

    public AdLoadCallback(AdPool pool, AdBridgeLoader loader, String type) {
        this.pool = pool;
        this.loader = loader;
        this.type = type;
    }

    @Override
    public void onSuccess(BaseAd ad) {
        if (!loader.loaded) {
            loader.onAdLoadSuccess(ad);
            return;
        }
        // The type's list is created on the first refill, and ads are appended, so the list keeps
        // arrival order.
        LinkedList<BaseAd> ads = pool.adMap.get(type);
        if (ads == null) {
            ads = new LinkedList<>();
            pool.adMap.put(type, ads);
        }
        ads.add(ad);
    }

    /**
     * A page that already has its ad ignores a failed refill; otherwise it hears of the error and
     * may load again.
     */
    @Override
    public void onError(int errorCode, String errorMsg) {
        if (loader.loaded) {
            return;
        }
        // Set before the callback runs, so a page that reloads from inside onError already sees
        // canLoad as true.
        loader.canLoad = true;
        if (loader.callback != null) {
            loader.callback.onError(errorCode, errorMsg);
        }
    }
}
