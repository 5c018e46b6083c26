/*
 * Shows a feed ad in two ways. A native feed reports render success at once. An express feed asks
 * the SDK's view to render, and the SDK answers through its listener. Both kinds send show, click
 * and close to eventListener instead of the BaseAd listener, so they reach the page only when
 * eventListener is a FeedListener.
 */
package app.ad.entity;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.nativ.NativeExpressADView;

import app.ad.callback.FeedEventListener;

/**
 * An express feed (sdkAd is the SDK's view) or a native feed (adView is the view built for it).
 * Its events go to eventListener.
 */
public class FeedAd extends BaseAd {
    public FeedEventListener eventListener;
    /** The view built for a native feed; null for an express feed. */
    public View adView;

    public FeedAd(int platform, String type) {
        super(platform, type);
    }

    public View getView() {
        // The native view wins when set. Otherwise sdkAd is cast to a View, so an express ad gives
        // null once discarded.
        return adView != null ? adView : (View) sdkAd;
    }

    /**
     * An express view is rendered by the SDK, which answers through its listener; a native feed's
     * view is ready at once.
     */
    public void show(Activity activity) {
        // For a native feed this runs synchronously, and through FeedListener it puts the view
        // into the container before show returns.
        if (adView != null) {
            notifyRenderSuccess();
        } else {
            ((NativeExpressADView) sdkAd).render();
        }
    }

    public void notifyRenderSuccess() {
        if (eventListener != null) {
            eventListener.onRenderSuccess(this);
        }
    }

    public void notifyShown() {
        if (eventListener != null) {
            eventListener.onAdShow(this);
        }
    }

    public void notifyClicked() {
        if (eventListener != null) {
            eventListener.onAdClick(this);
        }
    }

    public void notifyClosed() {
        if (eventListener != null) {
            eventListener.onAdClose(this);
        }
    }

    /** A native feed's view reports through these. */
    @Override
    public void onShown() {
        notifyShown();
    }

    @Override
    public void onClicked() {
        notifyClicked();
    }

    @Override
    public void onClosed() {
        notifyClosed();
    }
}
