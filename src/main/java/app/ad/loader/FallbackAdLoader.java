/*
 * Implements every AdLoader method as an empty body that ignores both the request and the
 * callback.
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

/**
 * Each method returns at once without calling its callback, so a request routed here ends in
 * neither onSuccess nor onError.
 */
public class FallbackAdLoader implements AdLoader{
    @Override
    public void loadBanner(AdRequest adRequest, AdCallback<BannerAd> callback) {
    }

    @Override
    public void loadRewardVideo(AdRequest adRequest, AdCallback<RewardVideoAd> callback) {
    }

    @Override
    public void loadSplash(AdRequest adRequest, AdCallback<SplashAd> callback) {
    }

    @Override
    public void loadInterstitial(AdRequest adRequest, AdCallback<InterstitialAd> callback) {
    }

    @Override
    public void loadFeed(AdRequest adRequest, AdCallback<FeedAd> callback) {
    }

    @Override
    public void loadFullScreenVideo(AdRequest adRequest, AdCallback<FullScreenVideoAd> callback) {
    }

    @Override
    public void loadNativeFeed(AdRequest adRequest, AdCallback<FeedAd> callback) {
    }
}
