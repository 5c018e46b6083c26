/*
 * Callbacks that a feed ad raises about rendering, showing, clicks and closing; FeedListener
 * implements them to pass each one to the page's loader.
 */
package app.ad.callback;

import app.ad.entity.FeedAd;

/**
 * Events of one loaded feed ad; every method receives the ad that raised it.
 */
public interface FeedEventListener {
    void onRenderSuccess(FeedAd feedAd);
    void onAdShow(FeedAd feedAd);
    void onAdClick(FeedAd feedAd);
    void onRenderFail(FeedAd feedAd, int errorCode, String errorMsg);
    void onAdClose(FeedAd feedAd);
}
