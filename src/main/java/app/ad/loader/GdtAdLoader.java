/*
 * Implements AdLoader on top of the com.qq.e ads SDK. Each load method builds an app-side ad
 * object, then starts an SDK request with a listener that holds that object, the request and the
 * caller's callback. The nested listener classes turn SDK load results into onSuccess or onError
 * on the callback. They forward later show, click, close, reward and render events to the ad
 * object or its event listener, and clicks on reward video, splash, interstitial and feed ads also
 * set the flag on the shared AdManager click tracker. Native feed reuses the banner path, and full
 * screen video always answers with an error.
 */
package app.ad.loader;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

import ad.model.AdRequest;
import app.ad.callback.AdCallback;
import app.ad.callback.FeedEventListener;
import app.ad.callback.InterstitialEventListener;
import app.ad.entity.BannerActiveListener;
import app.ad.entity.BannerAd;
import app.ad.entity.FeedAd;
import app.ad.entity.FullScreenVideoAd;
import app.ad.entity.InterstitialAd;
import app.ad.entity.RewardVideoAd;
import app.ad.entity.SplashAd;
import app.core.common.CommonUtils;
import app.core.common.util.log.LogUtil;
import app.core.ad.AdManager;
import app.core.model.AdUiParam;
import app.core.model.GdtNativeBannerAdItem;
import app.core.view.banner.NativeBannerAdView;
import app.core.view.base.BaseAdView;

/**
 * Holds no fields: every call creates fresh SDK objects and listeners, so one instance can serve
 * many loads.
 */
public class GdtAdLoader implements AdLoader {
    @Override
    public void loadBanner(final AdRequest adRequest, final AdCallback<BannerAd> callback) {
        LogUtil.d("ad_log", "gdt banner try, id = " + adRequest.adId);
        // The BannerAd exists before the SDK request so BannerListener can fill in sdkAd and
        // bannerView when data arrives; the 2 matches the value BannerListener writes to
        // adUiParam.platform.
        BannerAd bannerAd = new BannerAd(2, adRequest.placement);
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(adRequest.context, adRequest.adId, new BannerListener(adRequest, callback, bannerAd));
        nativeUnifiedAD.setVideoADContainerRender(1);
        // Only the first entry of the returned list is used; see BannerListener.onADLoaded.
        nativeUnifiedAD.loadData(1);
    }

    @Override
    public void loadRewardVideo(AdRequest adRequest, AdCallback<RewardVideoAd> callback) {
        LogUtil.d("ad_log", "gdt reward_video try, id = " + adRequest.adId);
        RewardVideoAd rewardVideoAd = new RewardVideoAd(2);
        RewardVideoAD rewardVideoAD = new RewardVideoAD(adRequest.context, adRequest.adId, new RewardVideoListener(rewardVideoAd, adRequest, callback));
        // Assigned before loadAD so the RewardVideoAd that onADLoad hands to the callback already
        // carries the SDK object.
        rewardVideoAd.sdkAd = rewardVideoAD;
        rewardVideoAD.loadAD();
    }

    @Override
    public void loadSplash(AdRequest adRequest, AdCallback<SplashAd> callback) {
        LogUtil.d("ad_log", "gdt splash try, id = " + adRequest.adId);
        // A null context fails this check as well as a non-Activity one, because the SDK splash
        // constructor needs an Activity; the error uses code 0 and no SDK object is created.
        if (!(adRequest.context instanceof Activity)){
            String errorMsg = "context must be Activity";
            LogUtil.d("ad_log", "gdt splash load error, id = " + adRequest.adId + ", errorCode = " + 0 + ", errorMsg: " + errorMsg);
            if (callback != null) {
                callback.onError(0, errorMsg);
            }
            return;
        }
        SplashAd splashAd = new SplashAd(2);
        SplashAD splashAD = new SplashAD((Activity) adRequest.context, adRequest.adId, new SplashListener(splashAd, adRequest, callback), 5000);
        // Set before the fetch so the SplashAd passed to onSuccess already holds the SDK object.
        splashAd.sdkAd = splashAD;
        // fetchAdOnly loads without displaying, leaving display to whoever receives the SplashAd.
        splashAD.fetchAdOnly();
    }

    @Override
    public void loadInterstitial(AdRequest adRequest, AdCallback<InterstitialAd> callback) {
        LogUtil.d("ad_log", "gdt interstitial try, id = " + adRequest.adId);
        // Same Activity check as loadSplash, because UnifiedInterstitialAD is also built from an
        // Activity.
        if (!(adRequest.context instanceof Activity)){
            String errorMsg = "context must be Activity";
            LogUtil.d("ad_log", "gdt interstitial load error, id = " + adRequest.adId + ", errorCode = " + 0 + ", errorMsg: " + errorMsg);
            if (callback != null) {
                callback.onError(0, errorMsg);
            }
            return;
        }
        InterstitialAd interstitialAd = new InterstitialAd(2, adRequest.placement);
        UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD((Activity) adRequest.context, adRequest.adId, new InterstitialListener(interstitialAd, adRequest, callback));
        // Video autoplays muted, while the detail page plays with sound.
        unifiedInterstitialAD.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(1).setDetailPageMuted(false).build());
        interstitialAd.sdkAd = unifiedInterstitialAD;
        // Placement picks the load call: only exactly "interstitial" uses loadAD, and any other
        // value, null included, takes loadFullScreenAD.
        if ("interstitial".equals(adRequest.placement)){
            unifiedInterstitialAD.loadAD();
        }else {
            unifiedInterstitialAD.loadFullScreenAD();
        }
    }

    @Override
    public void loadFeed(AdRequest adRequest, AdCallback<FeedAd> callback) {
        LogUtil.d("ad_log", "gdt feed try, id = " + adRequest.adId);
        FeedAd feedAd = new FeedAd(2, adRequest.placement);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(adRequest.context, new ADSize(-1, -2), adRequest.adId, new FeedListener(feedAd, adRequest, callback));
        // Same video option as the interstitial path: muted autoplay, detail page with sound.
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(1).setDetailPageMuted(false).build());
        // FeedListener receives the result and keeps only the first view as sdkAd.
        nativeExpressAD.loadAD(1);
    }

    @Override
    public void loadFullScreenVideo(AdRequest adRequest, AdCallback<FullScreenVideoAd> callback) {
        LogUtil.d("ad_log", "gdt full_screen_video try, id = " + adRequest.adId);
        // The null check also covers the log, so with no callback this method does nothing past
        // the try log; otherwise it reports code 0.
        if (callback != null) {
            String errorMsg = "gdt not support full screen video ad";
            LogUtil.d("ad_log", "gdt full_screen_video load error, id = " + adRequest.adId + ", errorCode = " + 0 + ", errorMsg: " + errorMsg);
            callback.onError(0, errorMsg);
        }
    }

    /**
     * Loads as a banner does, then hands a FeedAd (type = placement) holding the same ad data and
     * its banner view, whose shown, tap and close now reach the FeedAd.
     */
    @Override
    public void loadNativeFeed(final AdRequest adRequest, final AdCallback<FeedAd> callback) {
        LogUtil.d("ad_log", "gdt native feed try, id = " + adRequest.adId);
        // Adapts the banner result: on success a new FeedAd takes over the banner's SDK data and
        // view, and on error the code and message pass through unchanged.
        loadBanner(adRequest, new AdCallback<BannerAd>() {
            @Override
            public void onSuccess(BannerAd bannerAd) {
                FeedAd feedAd = new FeedAd(2, adRequest.placement);
                feedAd.sdkAd = bannerAd.sdkAd;
                feedAd.adView = bannerAd.bannerView;
                // Runs after BannerListener bound the view to the BannerAd, so this later binding
                // sends view events to the FeedAd instead of the BannerAd, which is not kept.
                bannerAd.bannerView.setActiveListener(new BannerActiveListener(feedAd));
                if (callback != null) {
                    callback.onSuccess(feedAd);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Receives the native unified load result for loadBanner, and through it for loadNativeFeed;
     * its fields are assigned in the constructor.
     */
    public static class BannerListener implements NativeADUnifiedListener {

        public AdRequest adRequest;
        public AdCallback<BannerAd> callback;
        public BannerAd bannerAd;

        public BannerListener(AdRequest adRequest, AdCallback<BannerAd> callback, BannerAd bannerAd){
            this.adRequest = adRequest;
            this.callback = callback;
            this.bannerAd = bannerAd;
        }
        @Override
        public void onADLoaded(List<NativeUnifiedADData> list) {
            // An empty result is an error with code 0, and the message given to the callback
            // differs from the one logged.
            if (CommonUtils.isEmpty(list)){
                String errorMsg = "data is empty";
                AdManager.logLoadError("ad_log", "banner", errorMsg, 0);
                if (callback != null){
                    callback.onError(0, "ad_log: load ad success, but data is empty");
                }
                return;
            }
            AdManager.logLoadSuccess("ad_log", "banner", list.size());
            // Only the first item is kept, even if the SDK returns more.
            NativeUnifiedADData nativeUnifiedADData = list.get(0);
            // sdkAd is set before the view is built, so the BannerAd handed out already holds the
            // raw data.
            bannerAd.sdkAd = nativeUnifiedADData;
            // Fixed layout for the banner view: full width and content height, with icon, title
            // and close button shown and description, image and action button hidden; style and
            // platform values pass through as given.
            AdUiParam adUiParam = new AdUiParam();
            adUiParam.context = adRequest.context;
            adUiParam.platform = 2;
            adUiParam.adId = adRequest.adId;
            adUiParam.showClose = true;
            adUiParam.style = 2;
            adUiParam.adCount = 1;
            adUiParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            adUiParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            adUiParam.timeoutMillis = 5000;
            adUiParam.autoRefresh = false;
            adUiParam.showIcon = true;
            adUiParam.showTitle = true;
            adUiParam.cornerRadius = 4;
            adUiParam.marginVertical = 0;
            adUiParam.marginHorizontal = 0;
            adUiParam.showDescription = false;
            adUiParam.showImage = false;
            adUiParam.showButton = false;
            adUiParam.backgroundColor = 0;
            adUiParam.showBorder = false;
            BaseAdView bannerView = new NativeBannerAdView(adRequest.context, adUiParam);
            // The view reads its content from adItem, which wraps the same data stored in sdkAd.
            bannerView.adItem = new GdtNativeBannerAdItem(nativeUnifiedADData);
            bannerAd.bannerView = bannerView;
            // Binds the view's events to bannerAd; loadNativeFeed later rebinds them to a FeedAd.
            bannerView.setActiveListener(new BannerActiveListener(bannerAd));
            if (callback != null){
                callback.onSuccess(bannerAd);
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            // The SDK error code and message are logged and passed to the callback unchanged.
            AdManager.logLoadError("ad_log", "banner", adError.getErrorMsg(), adError.getErrorCode());
            if (callback != null){
                callback.onError(adError.getErrorCode(), adError.getErrorMsg());
            }
        }
    }
    /**
     * Bridges RewardVideoAD events: the load outcome goes to the callback, and playback, reward,
     * click and close events go to the RewardVideoAd.
     */
    public static class RewardVideoListener implements RewardVideoADListener{

        public RewardVideoAd rewardAd;
        public AdRequest adRequest;
        public AdCallback<RewardVideoAd> callback;

        public RewardVideoListener(RewardVideoAd rewardAd, AdRequest adRequest, AdCallback<RewardVideoAd> callback){
            this.rewardAd = rewardAd;
            this.adRequest = adRequest;
            this.callback = callback;
        }

        @Override
        public void onADLoad() {
            // Success is reported on load rather than in onVideoCached, which is left empty.
            LogUtil.d("ad_log", "gdt reward_video suc, id = " + adRequest.adId);
            if (callback != null){
                callback.onSuccess(rewardAd);
            }
        }

        @Override
        public void onVideoCached() {

        }

        @Override
        public void onADShow() {
            LogUtil.d("ad_log", "gdt reward_video show");
            if (rewardAd != null) {
                rewardAd.onShown();
            }
        }

        @Override
        public void onADExpose() {

        }

        @Override
        public void onReward(Map<String, Object> map) {
            // The SDK reward map is ignored; only the fact of a reward reaches the ad.
            LogUtil.d("ad_log", "gdt reward_video reward");
            if (rewardAd != null) {
                rewardAd.onRewarded();
            }
        }

        @Override
        public void onADClick() {
            LogUtil.d("ad_log", "gdt reward_video clicked");
            // The shared click tracker flag is set before the ad's own onClicked runs; a missing
            // tracker is skipped.
            AdManager adManager = AdManager.Holder.INSTANCE;
            if (adManager.getClickTracker() != null) {
                adManager.getClickTracker().setClicked(true);
            }
            if (rewardAd != null) {
                rewardAd.onClicked();
            }
        }

        @Override
        public void onVideoComplete() {
            LogUtil.d("ad_log", "gdt reward_video complete");
            if (rewardAd != null) {
                rewardAd.onVideoCompleted();
            }
        }

        @Override
        public void onADClose() {
            LogUtil.d("ad_log", "gdt reward_video close");
            if (rewardAd != null) {
                rewardAd.onClosed();
            }
        }

        @Override
        public void onError(AdError adError) {
            // The SDK code and message go to the callback as they are.
            LogUtil.d("ad_log", "gdt reward_video load error, id = " + adRequest.adId + ", errorCode = " + adError.getErrorCode() + ", errorMsg: " +adError.getErrorMsg());
            if (callback != null){
                callback.onError(adError.getErrorCode(), adError.getErrorMsg());
            }
        }
    }
    /**
     * Bridges SplashAD events for loadSplash: the load outcome goes to the callback, and later
     * lifecycle events go to the SplashAd.
     */
    public static class SplashListener implements SplashADZoomOutListener{

        public SplashAd ad;
        public AdRequest adRequest;
        public AdCallback<SplashAd> callback;

        public SplashListener(SplashAd splashAd, AdRequest adRequest, AdCallback<SplashAd> callback){
            this.ad = splashAd;
            this.adRequest = adRequest;
            this.callback = callback;
        }

        @Override
        public void onZoomOut() {
            if (ad != null){
                ad.onZoomedOut();
            }
        }

        @Override
        public void onADDismissed() {
            // Every dismissal the SDK reports is passed to the ad as onSkipped.
            LogUtil.d("ad_log", "gdt splash skip");
            if (ad != null){
                ad.onSkipped();
            }
        }

        @Override
        public boolean isSupportZoomOut() {
            // Declines zoom-out support, though onZoomOut still forwards to the ad if the SDK
            // calls it.
            return false;
        }

        @Override
        public void onZoomOutPlayFinish() {

        }

        @Override
        public void onADPresent() {
            
        }

        @Override
        public void onADClicked() {
            LogUtil.d("ad_log", "gdt splash clicked");
            AdManager adManager = AdManager.Holder.INSTANCE;
            if(adManager.getClickTracker() != null){
                adManager.getClickTracker().setClicked(true);
            }
            if (ad != null) {
                ad.onClicked();
            }
        }

        @Override
        public void onADTick(long millis) {

        }

        @Override
        public void onADExposure() {
            // Exposure, not the empty onADPresent, is what marks the splash as shown.
            LogUtil.d("ad_log", "gdt splash show");
            if (ad != null) {
                ad.onShown();
            }
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            LogUtil.d("ad_log", "gdt splash suc, id = " + adRequest.adId);
            // The expiry timestamp is stored on the ad before success is reported, so the receiver
            // can read it right away.
            if (ad != null){
                ad.expireTimestamp = expireTimestamp;
            }
            if (callback != null){
                callback.onSuccess(ad);
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            LogUtil.d("ad_log", "gdt splash load error, id = " + adRequest.adId + ", errorCode = " + adError.getErrorCode() + ", errorMsg: " +adError.getErrorMsg());
            if (callback != null){
                callback.onError(adError.getErrorCode(), adError.getErrorMsg());
            }
        }
    }
    /**
     * Bridges UnifiedInterstitialAD events: the load outcome goes to the callback, render results
     * go to the InterstitialAd's optional eventListener, and show, click and close go to the ad.
     */
    public static class InterstitialListener implements UnifiedInterstitialADListener{

        public InterstitialAd interstitialAd;
        public AdRequest adRequest;
        public AdCallback<InterstitialAd> callback;

        public InterstitialListener(InterstitialAd interstitialAd, AdRequest adRequest, AdCallback<InterstitialAd> callback){
            this.interstitialAd = interstitialAd;
            this.adRequest = adRequest;
            this.callback = callback;
        }

        @Override
        public void onADReceive() {
            // onADReceive completes the load; onVideoCached and onADOpened do nothing.
            LogUtil.d("ad_log", "gdt interstitial suc, id = " + adRequest.adId);
            if (callback != null){
                callback.onSuccess(interstitialAd);
            }
        }

        @Override
        public void onVideoCached() {

        }

        @Override
        public void onADOpened() {

        }

        @Override
        public void onADExposure() {
            LogUtil.d("ad_log", "gdt interstitial show");
            if (interstitialAd != null) {
                interstitialAd.onShown();
            }
        }

        @Override
        public void onADClicked() {
            LogUtil.d("ad_log", "gdt interstitial clicked");
            // Sets the same shared click tracker flag as the other formats before notifying the
            // ad.
            AdManager adManager = AdManager.Holder.INSTANCE;
            if(adManager.getClickTracker() != null){
                adManager.getClickTracker().setClicked(true);
            }
            if (interstitialAd != null) {
                interstitialAd.onClicked();
            }
        }

        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADClosed() {
            LogUtil.d("ad_log", "gdt interstitial close");
            if (interstitialAd != null) {
                interstitialAd.onClosed();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            // Logging sits inside the null check, so with no callback a load failure leaves no log
            // here.
            if (callback != null){
                LogUtil.d("ad_log", "gdt interstitial load error, id = " + adRequest.adId + ", errorCode = " + adError.getErrorCode() + ", errorMsg: " +adError.getErrorMsg());
                callback.onError(adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        @Override
        public void onRenderSuccess() {
            LogUtil.d("ad_log", "gdt interstitial render suc");
            if (interstitialAd != null) {
                // eventListener is read when the event arrives, so one assigned after onSuccess
                // still receives render results.
                InterstitialEventListener eventListener = interstitialAd.eventListener;
                if (eventListener != null){
                    eventListener.onRenderSuccess(interstitialAd);
                }
            }
        }

        @Override
        public void onRenderFail() {
            LogUtil.d("ad_log", "gdt interstitial render fail");
            if (interstitialAd != null) {
                InterstitialEventListener eventListener = interstitialAd.eventListener;
                if (eventListener != null){
                    // The SDK gives no failure detail here, so a fixed code 0 and message are
                    // sent.
                    eventListener.onRenderFail(interstitialAd, 0, "render failed");
                }
            }
        }
    }
    /**
     * Bridges NativeExpressAD events for loadFeed: render failure goes straight to the FeedAd's
     * eventListener, while render success, show, click and close go through the FeedAd notify
     * methods.
     */
    public static class FeedListener implements NativeExpressAD.NativeExpressADListener{

        public FeedAd feedAd;
        public AdRequest adRequest;
        public AdCallback<FeedAd> callback;

        public FeedListener(FeedAd feedAd, AdRequest adRequest, AdCallback<FeedAd> callback){
            this.feedAd= feedAd;
            this.adRequest = adRequest;
            this.callback = callback;
        }
        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            // An empty result is an error with code 0, apart from the SDK errors handled in
            // onNoAD.
            if (CommonUtils.isEmpty(list)){
                LogUtil.d("ad_log", "gdt feed load suc but result is empty, id = " + adRequest.adId);
                if (callback != null){
                    callback.onError(0, "load suc but result is empty");
                }
                return;
            }
            if (feedAd == null){
                return;
            }
            LogUtil.d("ad_log", "gdt feed load suc, id = " + adRequest.adId);
            // Only the first express view is stored as sdkAd.
            NativeExpressADView nativeExpressADView = list.get(0);
            feedAd.sdkAd = nativeExpressADView;
            if (callback != null){
                callback.onSuccess(feedAd);
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            LogUtil.d("ad_log", "gdt feed render fail");
            if (feedAd != null){
                FeedEventListener eventListener = feedAd.eventListener;
                if (eventListener != null){
                    // The SDK passes only the view, so a fixed code 0 and message are used.
                    eventListener.onRenderFail(feedAd,0, "render fail");
                }
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            LogUtil.d("ad_log", "gdt feed render suc");
            if (feedAd != null){
                feedAd.notifyRenderSuccess();
            }
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            LogUtil.d("ad_log", "gdt feed show");
            if (feedAd != null){
                feedAd.notifyShown();
            }
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            LogUtil.d("ad_log", "gdt feed clicked");
            // Sets the same shared click tracker flag before feedAd.notifyClicked runs.
            AdManager adManager = AdManager.Holder.INSTANCE;
            if(adManager.getClickTracker() != null){
                adManager.getClickTracker().setClicked(true);
            }
            if (feedAd != null){
                feedAd.notifyClicked();
            }
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            LogUtil.d("ad_log", "gdt feed close");
            if (feedAd != null){
                feedAd.notifyClosed();
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onNoAD(AdError adError) {
            // The SDK code and message are logged and forwarded unchanged.
            LogUtil.d("ad_log", "gdt feed load error, id = " + adRequest.adId + ", errorCode = " + adError.getErrorCode() + ", errorMsg: " +adError.getErrorMsg());
            if (callback != null){
                callback.onError(adError.getErrorCode(), adError.getErrorMsg());
            }
        }
    }
}
