/*
 * Chooses, fetches and shows an ad for one slot and ties that work to an Android lifecycle. On
 * resume, loadCachedAd reads the slot's rules and picks an ad type by weight. It then serves a
 * ready ad of that type from the shared AdPool, or starts an AdCacheLoader with the ad unit groups
 * for that type (gold, new-user, old-user or stored). Loaded ads go to onAdLoadSuccess, which
 * notifies the callback and, when autoShow is set, calls showAd; showAd attaches a listener that
 * points back to this instance. The canLoad and loaded flags are shared by these steps, and
 * onDestroy drops the view references so later results are ignored.
 */
package com.talrobex.newad.cache;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import app.core.ad.AdSdk;
import app.core.ad.cache.AdLoadCallback;
import app.core.ad.cache.AdPool;
import app.core.ad.cache.BannerListener;
import app.core.ad.cache.FeedListener;
import app.core.ad.cache.FullScreenListener;
import app.core.ad.cache.InterstitialListener;
import app.core.ad.cache.RewardListener;
import app.core.ad.cache.SplashListener;
import ad.cache.AdCacheLoader;
import app.ad.callback.AdCallback;
import ad.model.AdConfig;
import ad.model.AdUnit;
import app.ad.entity.BannerAd;
import app.ad.entity.BaseAd;
import app.ad.entity.FeedAd;
import app.ad.entity.FullScreenVideoAd;
import app.ad.entity.InterstitialAd;
import app.ad.entity.RewardVideoAd;
import app.core.ad.model.ShowRules;
import app.ad.entity.SplashAd;
import app.core.base.stat.IdConverter;
import app.core.common.CommonUtils;
import app.core.common.util.RandomUtils;
import app.core.common.util.log.LogUtil;
import app.core.common.AppContext;

/**
 * Lifecycle callbacks below only fire once an instance is added as an observer to a Lifecycle.
 */
public class AdBridgeLoader implements LifecycleObserver {
    
    public Context context;
    public Activity activity;
    /**
     * Milliseconds modulo 10000, so always 0 to 9999; a clock reading ending in 2345 gives 2345,
     * and equals and hashCode use it to tell instances apart.
     */
    public final long createTime = System.currentTimeMillis() % 10000; // 用于区分不同实例
    public boolean isDestroyed = false;
    public boolean autoShow = true; //自动展示，默认展示
    public boolean loadOnResume = true; //默认加载
    public boolean canLoad = true; // 默认允许load
    public String adSlot; // slot点位
    public ViewGroup container; // 加载的容器,例如开屏
    public float ratio = -1;
    public String statKey; // 广告统计的key
    public String pageTag; // 统计事件的前缀
    public AdCallback<BaseAd> callback;
    public AdListener listener;
    /**
     * Reset to false at the start of each load and set to true by onAdLoadSuccess, including when
     * the ad comes from the cache.
     */
    public boolean loaded = false;
    
    /**
     * No-op hooks, so a subclass overrides only the events it needs.
     */
    public static class AdListener{
        public void onAdLoaded(BaseAd ad){
        
        }
        
        public void onAdShown(BaseAd ad){
        
        }
        
        public void onAdClicked(BaseAd ad){
        
        }
        
        public void onAdClosed(BaseAd ad){
        
        }
        
        public void onAdError(BaseAd ad){
        
        }
        
        public void onAdViewAttached(BaseAd ad, View view){
        
        }
    
    }
    
    private AdBridgeLoader() {}
    
    /**
     * The argument is ignored; this only runs the private constructor and leaves every field at
     * its default.
     */
    public AdBridgeLoader(BannerListener unused) {
        this();
    }
    
    /**
     * Returns silently if loading is blocked, the slot has no rules, the rules decline a request,
     * or no type can be picked.
     */
    public void loadCachedAd() {
        if(!canLoad){
            return;
        }
        // 广告规则
        AdConfig config = ShowRules.InstanceHolder.INSTANCE.getConfig(adSlot);
        if (config == null) {
            return;
        }
        if(!config.shouldRequest()){
            return;
        }
    
        AdConfig.TypeConfig typeConfig = null;
        // 按百分比选取typeList中的一项
        if (!CommonUtils.isEmpty(config.typeList)) {
            // Each type's percent becomes its weight, and the index returned by pickIndexByWeight
            // selects the type.
            int[] weights = new int[config.typeList.size()];
            for (int i = 0; i < config.typeList.size(); i++) {
                weights[i] = config.typeList.get(i).percent;
            }
            typeConfig = config.typeList.get(RandomUtils.pickIndexByWeight(weights));
        }
        if (typeConfig == null) {
            return;
        }
    
        // A null type becomes empty; if no ready cached ad is found, the empty type later triggers
        // the IllegalArgumentException below.
        String adType = typeConfig.type == null ? "" : typeConfig.type;
        loaded = false;
        // Set before any pool or loader work, so canLoad stays false even if an exception is
        // thrown later in this method.
        canLoad = false;
    
        AdPool pool = AdPool.PoolHolder.INSTANCE;
    
        boolean hasTargetCache = false;
        final LinkedList<BaseAd> adList = pool.adMap.get(adType);
        if (!CommonUtils.isEmpty(adList)) {
            BaseAd ad;
            // 优先取准备好了的
            while ((ad = adList.pollFirst()) != null) {
                if (ad.isReady()) {
                    LogUtil.debug("ad_cache", "使用缓存广告 去展示");
                    onAdLoadSuccess(ad);
                    break;
                }
                // 不可用的丢弃
                pool.discard(ad);
            }

            // 把不能用的干掉
            for(int i = adList.size() - 1; i >= 0; i--){
                ad = adList.get(i);
                if(ad != null){
                    if(ad.isReady()){
                        continue;
                    }
                    else {
                        pool.discard(ad);
                    }
                }
                adList.remove(i);
            }

            // 缓存中是否还有可用的
            hasTargetCache = !adList.isEmpty();
        }
        // 没有对应类型的缓存，那么直接去加载对应类型的
        if (!hasTargetCache) {
            ShowRules showRules = ShowRules.InstanceHolder.INSTANCE;
    
            int count = showRules.getShowCount(adType);
    
            LogUtil.debug("ad_log", adType + "： 已经显示了" +
                    count + "次");
    
            // 显示次数小于最大次数时，使用黄金广告id
            List<List<AdUnit>> adIdGroups = count < showRules.maxShowCount ? showRules.goldAds.get(adType) :
                    null;
            // 没有黄金广告时，判断是否为新用户
            if (CommonUtils.isEmpty(adIdGroups)) {
                AdSdk.Store store = AdSdk.Holder.INSTANCE.store;
                long firstUseTime = store == null ? 0 : store.getFirstUseTime();
                // 是否是新用户
                if(Math.abs(System.currentTimeMillis() - firstUseTime)  > showRules.newUserDays * 24 * 60 * 60 * 1000L){
                    adIdGroups = null;
                }
                else {
                    LogUtil.debug("ad_log", "是新用户");
                    adIdGroups = showRules.newUserIds.get(adType);
                }
                // 没有新用户id，使用老用户id
                if (CommonUtils.isEmpty(adIdGroups)) {
                    LogUtil.debug("ad_log", "使用老用户id：" + adType);
                    adIdGroups = showRules.oldUserIds.get(adType);
                }
                else {
                    LogUtil.debug("ad_log", "使用新用户id： " + adType);
                }
            }
            else {
                LogUtil.debug("ad_log", "使用黄金广告id： " + adType);
            }
    
            // 如果新用户，老用户，黄金广告都没有，那么使用存储的广告id
            if (CommonUtils.isEmpty(adIdGroups)) {
                // As a last resort, builds a single group from a copy of the stored ids for this
                // type, or one empty group if there are none.
                adIdGroups = new ArrayList<>();
                AdSdk.Store store = AdSdk.Holder.INSTANCE.store;
                List<AdUnit> idList = store == null ? null : store.getAdIds(adType);
                adIdGroups.add(idList == null ? new ArrayList<>() : new ArrayList<>(idList));
            }
            // Extra groups are loaded only if this call did not serve a cached ad and the matching
            // effective time is non-zero.
            boolean loadNextGroup = !loaded;
            if ("splash".equals(adType)) {
                // A cache time of 0 makes the loader load only one ad.
                if (showRules.splashEffectiveTime == 0) {
                    loadNextGroup = false;
                    LogUtil.debug("ad_cache", "mSplashEffectiveTime = 0 , " + "缓存时间为0," +
                            "只加载一个广告即可");
                }
            }
            else {
                if (showRules.commonEffectiveTime == 0) {
                    loadNextGroup = false;
                    LogUtil.debug("ad_cache", "mCommonEffectiveTime = 0 ," +
                            " 缓存时间为0,只加载一个广告即可");
                }
            }

            // 这个listener要新建的
            AdLoadCallback loadCallback = new AdLoadCallback(pool, this, adType);
            AdCacheLoader loader = new AdCacheLoader(null);
            loader.listener = loadCallback;
            loader.loadNextGroup = loadNextGroup;
            loader.groups = adIdGroups;
            loader.placement = adType;
            // Checked only on the loading path, so a cached ad can still be served while context
            // is null.
            if (context == null) {
                throw new IllegalArgumentException("CacheAdLoader constructor : context can not be null");
            }
            // 缓存时间不为0时不使用当前context
            loader.context = ("splash".equals(adType) ? showRules.splashEffectiveTime != 0
                    : showRules.commonEffectiveTime != 0) ? AppContext.context : context;
            if (TextUtils.isEmpty(adType)) {
                throw new IllegalArgumentException("CacheAdLoader constructor : mAdType can not be null");
            }
            if (loader.groups == null) {
                loader.groups = new ArrayList<>();
                loader.currentGroup = new ArrayList<>();
            }
            if (!CommonUtils.isEmpty(loader.groups)) {
                // Loading starts from the first group; loadNextGroup decides whether later groups
                // are tried.
                loader.currentGroup = loader.groups.get(0);
            }
            loader.loadCurrentGroup();
        }
    }
    
    /**
     * Dispatches on the ad's runtime type. Feed, splash and banner ads need both an activity and a
     * container, while interstitial, full-screen video and reward video ads need only an activity.
     * If a requirement is missing, the method returns without showing anything or changing
     * canLoad.
     */
    public void showAd(BaseAd ad) {
        if(ad instanceof FeedAd){
            // 如果没有容器，那就不能显示
            if(container == null){
                return;
            }
            FeedAd feedAd = (FeedAd) ad;
            if (activity == null || container == null) {
                return;
            }
            LogUtil.info("AdBridgeLoader", "show feed ad");
            // The listener is attached before show so it receives the events fired by show.
            feedAd.eventListener = new FeedListener(this);
            canLoad = false;
            LogUtil.debug("dev_ad", "mAdShowed = false");
            feedAd.show(activity);
        }
        else if(ad instanceof InterstitialAd){
            InterstitialAd interstitialAd = (InterstitialAd) ad;
            if (activity != null) {
                LogUtil.info("AdBridgeLoader", "show interstitial ad");
                interstitialAd.eventListener = new InterstitialListener(this);
                canLoad = false;
                interstitialAd.show(activity);
            }
        }
        else if(ad instanceof FullScreenVideoAd){
            FullScreenVideoAd videoAd = (FullScreenVideoAd) ad;
            if (activity != null) {
                LogUtil.info("AdBridgeLoader", "show full_screen_video ad");
                videoAd.listener = new FullScreenListener(this);
                canLoad = false;
                videoAd.show(activity);
            }
        }
        else if(ad instanceof RewardVideoAd){
            RewardVideoAd rewardAd = (RewardVideoAd) ad;
            if (activity != null) {
                LogUtil.info("AdBridgeLoader", "show reward_video ad");
                rewardAd.listener = new RewardListener(this);
                canLoad = false;
                rewardAd.show(activity);
            }
        }
        else if(ad instanceof SplashAd){
            SplashAd splash = (SplashAd) ad;
            if (container == null || activity == null) {
                return;
            }
            LogUtil.info("AdBridgeLoader", "show splash ad");
            splash.listener = new SplashListener(this);
            canLoad = false;
            // Only splash ads are shown into the container; the banner and feed branches check for
            // a container but pass only the activity.
            splash.show(activity, container);
        }
        else if(ad instanceof BannerAd){
            BannerAd bannerAd = (BannerAd) ad;
            if (activity == null || container == null) {
                return;
            }
            LogUtil.info("AdBridgeLoader", "show banner ad");
            bannerAd.listener = new BannerListener(this);
            canLoad = false;
            LogUtil.debug("dev_ad", "mAdShowed = false");
            bannerAd.show(activity);
        }
    }
    
    /**
     * Nothing is recorded when no store is set or statKey or event is empty.
     */
    public final void reportStat(String event) {
        if (AdSdk.Holder.INSTANCE.store != null && !TextUtils.isEmpty(statKey) && !TextUtils.isEmpty(event)) {
            AdSdk.Holder.INSTANCE.store.recordStat(statKey, event);
        }
    }
    
    public void reportClick(BaseAd ad){
        // For example, type banner and converted id x give banner_click_x, which a pageTag of home
        // turns into home_banner_click_x.
        final String eventKey = String.format(Locale.getDefault(), "%s_click_%s", ad.type,
                IdConverter.convert(ad.id));
        reportStat(TextUtils.isEmpty(pageTag) ? eventKey : (pageTag + "_" + eventKey));
    }
    
    public void reportShow(BaseAd ad){
        // Built the same way as the click key, with show in place of click.
        final String eventKey = String.format(Locale.getDefault(), "%s_show_%s", ad.type,
                IdConverter.convert(ad.id));
        reportStat(TextUtils.isEmpty(pageTag) ? eventKey : (pageTag + "_" + eventKey));
    }
    
    public void onAdLoadSuccess(BaseAd ad){
        // Set before the destroyed check, so loaded becomes true even when the result is then
        // dropped.
        loaded = true;
        LogUtil.info("AdBridgeLoader", "loadAdSuccess, isDestroyed?: "+isDestroyed);
        if(isDestroyed){
            return;
        }
        if(callback != null){
            callback.onSuccess(ad);
        }
        // The callback runs before showAd, so it sees the ad before any display listener is
        // attached.
        if (autoShow) {
            showAd(ad);
        }
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Matches on createTime and adSlot, so two loaders for the same slot created at times with
        // the same remainder modulo 10000 compare equal.
        if (o == null || getClass() != o.getClass()) return false;
        
        AdBridgeLoader that = (AdBridgeLoader) o;
        if(createTime != that.createTime){
            return false;
        }
        return adSlot != null ? adSlot.equals(that.adSlot) : that.adSlot == null;
    }
    
    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal loaders always share a hash.
        int result = (int) createTime;
        result = 31 * result + (adSlot != null ? adSlot.hashCode() : 0);
        return result;
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(){
    
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        // Clearing the references lets the activity and views be released, and the flag makes any
        // later onAdLoadSuccess return early.
        isDestroyed = true;
        context = null;
        activity = null;
        container = null;
        callback = null;
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(){
        // Runs on every resume, but loadCachedAd returns at once while canLoad is false.
        if(loadOnResume){
            loadCachedAd();
        }
    }
}
