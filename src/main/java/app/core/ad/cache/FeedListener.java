/*
 * Maps each FeedEventListener callback onto the matching BaseAdListener handler. Render success
 * puts the feed's view into the page's container, and render failure becomes an onError that
 * reopens loading.
 */
package app.core.ad.cache;

import app.ad.callback.FeedEventListener;
import app.ad.entity.FeedAd;
import com.talrobex.newad.cache.AdBridgeLoader;

public class FeedListener extends BaseAdListener implements FeedEventListener {

    public FeedListener(AdBridgeLoader loader) {
        super(loader);
    }

    @Override
    public void onRenderSuccess(FeedAd feedAd) {
        onViewReady(feedAd, feedAd.getView());
    }

    @Override
    public void onAdShow(FeedAd feedAd) {
        onShown(feedAd);
    }

    @Override
    public void onAdClick(FeedAd feedAd) {
        onClicked(feedAd);
    }

    @Override
    public void onRenderFail(FeedAd feedAd, int errorCode, String errorMsg) {
        // The error code and message are not passed on; the page hears only onAdError with the ad.
        onError(feedAd);
    }

    @Override
    public void onAdClose(FeedAd feedAd) {
        onClosed(feedAd);
    }
}
