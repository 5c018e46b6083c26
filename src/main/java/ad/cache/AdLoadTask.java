/*
 * Performs one ad request on a worker thread. It logs the attempt and reports a "try" event, then
 * picks the adapter load method that matches the placement string. Before that load call it makes
 * sure the unit's SDK is initialised. The listener it passes is the loader's LoadCallback, which
 * reports the result back to AdCacheLoader.
 */
package ad.cache;

import android.text.TextUtils;

import java.util.Locale;

import app.core.ad.AdManager;
import app.ad.callback.AdCallback;
import ad.model.AdRequest;
import ad.model.AdUnit;
import app.core.common.util.log.LogUtil;
import app.core.sdk.init.SdkInitializer;
import app.core.sdk.util.SdkNameUtils;

/**
 * {@link AdLoadTask}封装了AdRequest类，完成广告加载操作
 */
public class AdLoadTask implements Runnable {
    public final AdRequest request;
    public final AdCallback listener;
    /**
     * Never null after construction; a null or empty placement becomes "".
     */
    public String placement;
    public final AdUnit unit;

    /**
     * A placement that matches no case makes no request and never calls the listener, so only the
     * loader's timeout moves that group on.
     */
    @Override
    public void run() {

        LogUtil.d("ad_cache", placement + " 开始请求广告  sdk:" + request.sdk + "  id:" + request.adId);
        AdManager adManager = AdManager.Holder.INSTANCE;
        // Event text has the form placement_sdkname_adgroup_cpm_try.
        adManager.host.onEvent("hierarchy", String.format(Locale.getDefault(), "%s_%s_%s_%s_try",placement, SdkNameUtils.getName(request.sdk),unit.getAdGroup(),unit.getCpm()));
        switch (placement) {
            case "splash": {
                // In every branch, ensureInit runs before getAdapter's load call for the same sdk.
                SdkInitializer.instance.ensureInit(request.sdk);
                adManager.getAdapter(request.sdk).loadSplash(request, listener);
                break;
            }
            case "full_screen_interstitial":
            // Both interstitial placements load through loadInterstitial.
            case "interstitial": {
                SdkInitializer.instance.ensureInit(request.sdk);
                adManager.getAdapter(request.sdk).loadInterstitial(request, listener);
                break;
            }
            case "full_screen_video_ad": {
                SdkInitializer.instance.ensureInit(request.sdk);
                adManager.getAdapter(request.sdk).loadFullScreenVideo(request, listener);
                break;
            }
            case "feed":
            case "small_feed": {
                // Feed placements use loadNativeFeed only when the host enables native feed and
                // sdk is 2; every other case uses loadFeed.
                if (adManager.host.isNativeFeedEnabled() && request.sdk == 2) {
                    SdkInitializer.instance.ensureInit(request.sdk);
                    adManager.getAdapter(request.sdk).loadNativeFeed(request, listener);
                } else {
                    SdkInitializer.instance.ensureInit(request.sdk);
                    adManager.getAdapter(request.sdk).loadFeed(request, listener);
                }
                break;
            }
            case "reward_video":{
                SdkInitializer.instance.ensureInit(request.sdk);
                adManager.getAdapter(request.sdk).loadRewardVideo(request, listener);
                break;
            }
        }
    }

    /**
     * Replacing a null placement with "" keeps the string switch in run from throwing a
     * NullPointerException.
     */
    public AdLoadTask(AdRequest request, AdCacheLoader.LoadCallback listener, String placement, AdUnit unit) {
        this.request = request;
        this.listener = listener;
        this.placement = placement;
        if (TextUtils.isEmpty(placement)) {
            this.placement = "";
        }
        this.unit = unit;
    }

}
