/*
 * Tests AdBridgeLoader as a page's ad driver. setUp wires a page with an activity, a container, a
 * stat key, a page tag and a Recorder as both callback and listener. slot() stores an AdConfig for
 * "home_slot" in ShowRules, and oldUserIds() gives a type a single-unit sdk 2 group. Each onResume
 * then picks a type, finds ids, loads, shows into the container and reports stats. The tests cover
 * type choice by percent, reuse of pooled ads, the order of id sources, the guards that stop a
 * load, and late ads after destroy.
 */
package com.talrobex.newad.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.splash.SplashAD;

import ad.TestHost;
import ad.model.AdConfig;
import app.ad.entity.BaseAd;
import app.ad.entity.InterstitialAd;
import app.ad.entity.RewardVideoAd;
import app.ad.loader.GdtAdLoader;
import app.core.ad.AdSdk;
import app.core.ad.cache.AdPool;
import app.core.ad.model.ShowRules;
import app.core.view.banner.NativeBannerAdView;

@RunWith(RobolectricTestRunner.class)
public class AdBridgeLoaderTest {
    private final ShowRules rules = ShowRules.InstanceHolder.INSTANCE;
    private final TestHost.Recorder recorder = new TestHost.Recorder();
    private TestHost host;
    private AdBridgeLoader page;

    @Before
    public void setUp() {
        host = TestHost.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        page = new AdBridgeLoader(null);
        page.adSlot = "home_slot";
        page.context = activity;
        page.activity = activity;
        page.container = container;
        page.statKey = "ad_stat";
        page.pageTag = "home";
        page.callback = recorder;
        page.listener = recorder;
    }

    private void slot(String typeList) throws Exception {
        // Only type_list is set, so switch and shielding take the defaults 1 and 0 that ModelTest
        // checks.
        rules.configs.put("home_slot", new AdConfig(new JSONObject("{\"type_list\":" + typeList + "}")));
    }

    private void oldUserIds(String type, String id) throws Exception {
        rules.oldUserIds.put(type, TestHost.groups("[[{\"sdk\":2,\"id\":\"" + id + "\"}]]"));
    }

    @Test
    public void resumeDeliversShowsAndReportsUntilTheAdCloses() throws Exception {
        // Feed has percent 0 and interstitial 100, so interstitial is always picked here.
        slot("[{\"type\":\"feed\",\"percent\":0},{\"type\":\"interstitial\",\"percent\":100}]");
        oldUserIds("interstitial", "i-1");
        page.onResume();
        TestHost.await(() -> recorder.log.contains("shown interstitial"));
        InterstitialAd ad = (InterstitialAd) recorder.ads.get(0);
        assertEquals("i-1", ad.id);
        new GdtAdLoader.InterstitialListener(ad, null, null).onADClicked();
        // Stats read statKey:pageTag_type_action_id, with "i-1" written as "i_1".
        assertEquals(Arrays.asList("ad_stat:home_interstitial_show_i_1", "ad_stat:home_interstitial_click_i_1"), host.stats);
        assertEquals(Arrays.asList("shown interstitial", "clicked interstitial"), recorder.log);

        // While the shown ad is open, onResume starts no new load: there is still one event. Once
        // the ad is closed, the next onResume loads a second ad.
        page.onResume();
        assertEquals(1, host.events.size());
        new GdtAdLoader.InterstitialListener(ad, null, null).onADClosed();
        page.onResume();
        TestHost.await(() -> recorder.ads.size() == 2);
    }

    @Test
    public void readyCachedAdIsUsedUnreadyDiscardedLaterAdsPooled() throws Exception {
        // The first onResume shows an ad and also fills the reward_video pool with one more.
        rules.commonEffectiveTime = 60;
        slot("[{\"type\":\"reward_video\",\"percent\":1}]");
        oldUserIds("reward_video", "r1");
        page.onResume();
        TestHost.await(() -> recorder.log.contains("shown reward_video") && AdPool.PoolHolder.INSTANCE.adMap.containsKey("reward_video"));
        LinkedList<BaseAd> pool = AdPool.PoolHolder.INSTANCE.adMap.get("reward_video");
        BaseAd pooled = pool.getFirst();
        recorder.ads.get(0).onClosed();

        // A stale ad, created 61 s ago against a 60 s limit, is put in front of the pooled one.
        // onResume clears its sdkAd and shows the pooled ad instead, and the pool then refills
        // with a new ad.
        RewardVideoAd stale = new RewardVideoAd(2);
        stale.sdkAd = "expired";
        stale.createTime -= 61_000;
        pool.addFirst(stale);
        page.onResume();
        assertEquals(pooled, recorder.ads.get(1));
        assertNull(stale.sdkAd);
        TestHost.await(() -> pool.size() == 1 && pool.getFirst() != pooled);
    }

    @Test
    public void idsComeFromGoldThenNewUserThenOldUserThenStore() throws Exception {
        slot("[{\"type\":\"reward_video\",\"percent\":1}]");
        rules.goldAds.put("reward_video", TestHost.groups("[[{\"sdk\":2,\"id\":\"gold\"}]]"));
        rules.newUserIds.put("reward_video", TestHost.groups("[[{\"sdk\":2,\"id\":\"new\"}]]"));
        oldUserIds("reward_video", "old");
        host.storedIds.put("reward_video", TestHost.groups("[[{\"sdk\":2,\"id\":\"stored\"}]]").get(0));
        // Gold ids are allowed for one more show, so after "gold" has been shown the next resume
        // falls through to the new-user ids.
        rules.maxShowCount = rules.getShowCount("reward_video") + 1;
        rules.newUserDays = 1;
        // A first use 2 h ago is within newUserDays 1, so "new" comes second. Moving it back a
        // further 24 h (26 h in all) makes the user old, and "old" comes third. Clearing the
        // old-user ids leaves only the host's stored ids.
        host.firstUse = System.currentTimeMillis() - 2 * 60 * 60 * 1000L;
        for (String id : new String[]{"gold", "new", "old", "stored"}) {
            if ("old".equals(id)) {
                host.firstUse -= 24 * 60 * 60 * 1000L;
            } else if ("stored".equals(id)) {
                rules.oldUserIds.clear();
            }
            int shown = recorder.log.size();
            page.onResume();
            TestHost.await(() -> recorder.log.size() > shown);
            BaseAd ad = recorder.ads.get(recorder.ads.size() - 1);
            assertEquals(id, ad.id);
            ad.onClosed();
        }
    }

    @Test
    public void noLoadWhenTheSlotSaysNoErrorsReachTheCallbackDestroyDropsLateAds() throws Exception {
        // With no config for home_slot, and then with switch 0, nothing is loaded and canLoad
        // stays true.
        page.onResume();
        rules.configs.put("home_slot", new AdConfig(new JSONObject("{\"switch\":0,\"type_list\":[{\"type\":\"feed\",\"percent\":1}]}")));
        page.onResume();
        assertTrue(host.events.isEmpty() && page.canLoad);

        // The empty id fails, which reaches the callback as error -1 with an empty message and
        // frees canLoad again.
        slot("[{\"type\":\"feed\",\"percent\":1}]");
        oldUserIds("feed", "");
        page.onResume();
        TestHost.await(() -> page.canLoad);
        assertEquals(Arrays.asList("error -1 "), recorder.log);

        // With no store and no old-user ids there is nothing to load. Another error -1 is
        // reported, and canLoad is true again after 10 s.
        AdSdk.Holder.INSTANCE.store = null;
        rules.oldUserIds.clear();
        page.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(page.canLoad);
        assertEquals(Arrays.asList("error -1 ", "error -1 "), recorder.log);
        slot("[{\"type\":\"interstitial\",\"percent\":1}]");
        oldUserIds("interstitial", "i-1");
        page.onResume();
        TestHost.await(() -> recorder.log.contains("shown interstitial"));
        // The shown interstitial is still open and would block the next load, so canLoad is forced
        // true.
        page.canLoad = true;
        slot("[{\"type\":\"feed\",\"percent\":1}]");

        oldUserIds("feed", "f1");
        // The page is destroyed right after the load starts. Once loaded is set, no ad arrived
        // after destroy, so there is still one ad.
        page.onResume();
        page.onDestroy();
        TestHost.await(() -> page.loaded);
        assertEquals(1, recorder.ads.size());
    }

    @Test
    public void viewsShowInThePageContainer() throws Exception {
        slot("[{\"type\":\"feed\",\"percent\":1}]");
        oldUserIds("feed", "f1");
        page.onResume();
        TestHost.await(() -> recorder.log.contains("view NativeExpressADView"));
        assertTrue(page.container.getChildAt(0) instanceof NativeExpressADView);

        // Each later load forces canLoad because the earlier ad is never closed, so every view
        // stays in the container: child 0, 1 and then a count of 3.
        page.canLoad = true;
        host.nativeFeed = true;
        slot("[{\"type\":\"small_feed\",\"percent\":1}]");
        oldUserIds("small_feed", "n1");
        page.onResume();
        TestHost.await(() -> recorder.log.contains("shown small_feed"));
        assertTrue(page.container.getChildAt(1) instanceof NativeBannerAdView);
        assertTrue(host.stats.contains("ad_stat:home_small_feed_show_n1"));

        page.canLoad = true;
        slot("[{\"type\":\"splash\",\"percent\":1}]");
        oldUserIds("splash", "s1");
        page.onResume();
        TestHost.await(() -> recorder.log.contains("shown splash"));
        assertTrue(recorder.ads.get(2).sdkAd instanceof SplashAD);
        assertEquals(3, page.container.getChildCount());
    }
}
