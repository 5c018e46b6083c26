/*
 * Declares one load entry point per ad format, each taking the request and a callback typed to the
 * ad class it yields. Every method returns void, so results come back only through the callback
 * and never as a return value.
 */
package app.ad.loader;

import ad.model.AdRequest;
import app.ad.callback.AdCallback;
import app.ad.entity.BannerAd;
import app.ad.entity.FeedAd;
import app.ad.entity.FullScreenVideoAd;
import app.ad.entity.InterstitialAd;
import app.ad.entity.RewardVideoAd;
import app.ad.entity.SplashAd;

public interface AdLoader {
    void loadBanner(AdRequest adRequest, AdCallback<BannerAd> callback);
    void loadRewardVideo(AdRequest adRequest, AdCallback<RewardVideoAd> callback);
    void loadSplash(AdRequest adRequest, AdCallback<SplashAd> callback);
    void loadInterstitial(AdRequest adRequest, AdCallback<InterstitialAd> callback);
    void loadFeed(AdRequest adRequest, AdCallback<FeedAd> callback);
    void loadFullScreenVideo(AdRequest adRequest, AdCallback<FullScreenVideoAd> callback);
    /**
     * FeedAd is produced by two entry points: loadFeed and this native variant.
     */
    void loadNativeFeed(AdRequest adRequest, AdCallback<FeedAd> callback);
}
