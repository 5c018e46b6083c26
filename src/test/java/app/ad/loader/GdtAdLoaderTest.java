/*
 * Tests the adapter that AdManager returns for sdk 2 against the stubbed GDT SDK. Each load kind
 * either hands its entity to the callback or reports an error code, and the callback records them
 * in ads and log. The adapter for sdk 7 and NoopAdLoader are shown to never answer. The SDK
 * listener classes are driven directly, and the test checks the order of events that reach the
 * entity, the AdBridgeLoader page and the click tracker. It also checks that isReady follows the
 * ShowRules times, splash expiry and discard from AdPool.
 */
package app.ad.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import ad.TestHost;
import ad.model.AdRequest;
import app.ad.callback.AdCallback;
import app.ad.entity.BannerAd;
import app.ad.entity.BaseAd;
import app.ad.entity.FeedAd;
import app.ad.entity.FullScreenVideoAd;
import app.ad.entity.InterstitialAd;
import app.ad.entity.RewardVideoAd;
import app.ad.entity.SplashAd;
import app.core.ad.AdManager;
import app.core.ad.cache.AdPool;
import app.core.ad.cache.FeedListener;
import app.core.ad.cache.FullScreenListener;
import app.core.ad.cache.InterstitialListener;
import app.core.ad.cache.RewardListener;
import app.core.ad.cache.SplashListener;
import app.core.ad.model.ShowRules;
import app.core.view.banner.NativeBannerAdView;
import com.talrobex.newad.cache.AdBridgeLoader;
import app.core.common.AppContext;

@RunWith(RobolectricTestRunner.class)
public class GdtAdLoaderTest {
    /**
     * This field is initialised when JUnit creates the test instance, before setUp installs
     * TestHost.
     */
    private final AdLoader gdt = AdManager.Holder.INSTANCE.getAdapter(2);
    private final List<BaseAd> ads = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    /**
     * Errors are logged by code only, so their messages are not compared.
     */
    private final AdCallback callback = new AdCallback<BaseAd>() {
        @Override
        public void onSuccess(BaseAd ad) {
            ads.add(ad);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            log.add("error " + errorCode);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        TestHost.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The context differs per call because some loads fail without an Activity. The second
     * constructor argument is always null here.
     */
    private AdRequest request(android.content.Context context, String placement, String id) {
        AdRequest request = new AdRequest(context, null);
        request.sdk = 2;
        request.placement = placement;
        request.adId = id;
        return request;
    }

    @Test
    public void loadsHandTheirEntities() throws Exception {
        // Only the full-screen video load fails, and it fails at once with code 0: log is checked
        // before any waiting. The other three deliver later, in call order: banner, splash, native
        // feed.
        gdt.loadBanner(request(activity, "banner", "b1"), callback);
        gdt.loadSplash(request(activity, "splash", "s1"), callback);
        gdt.loadNativeFeed(request(AppContext.context, "small_feed", "n1"), callback);
        gdt.loadFullScreenVideo(request(activity, "full_screen_video_ad", "v1"), callback);
        assertEquals(Arrays.asList("error 0"), log);
        TestHost.await(() -> ads.size() == 3);

        BannerAd banner = (BannerAd) ads.get(0);
        NativeBannerAdView view = (NativeBannerAdView) banner.bannerView;
        // The banner view is attached and the looper drained before its title is read.
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GDT ad b1", view.titleView.getText().toString());
        assertTrue(banner.sdkAd instanceof NativeUnifiedADData);

        // The splash expiry is compared on the elapsedRealtime clock.
        assertTrue(((SplashAd) ads.get(1)).expireTimestamp > SystemClock.elapsedRealtime());

        FeedAd nativeFeed = (FeedAd) ads.get(2);
        assertEquals("small_feed", nativeFeed.type);
        assertTrue(nativeFeed.adView instanceof NativeBannerAdView);
        assertTrue(nativeFeed.sdkAd instanceof NativeUnifiedADData);
    }

    @Test
    public void everyLoadReportsItsFailure() throws Exception {
        // Every load with an empty id fails with 5002, but later. The interstitial given the
        // application context fails with 0 right away, so its "error 0" comes first in log even
        // though it was called last.
        gdt.loadBanner(request(activity, "banner", ""), callback);
        gdt.loadRewardVideo(request(activity, "reward_video", ""), callback);
        gdt.loadSplash(request(activity, "splash", ""), callback);
        gdt.loadInterstitial(request(activity, "interstitial", ""), callback);
        gdt.loadFeed(request(activity, "feed", ""), callback);
        gdt.loadNativeFeed(request(activity, "feed", ""), callback);
        gdt.loadInterstitial(request(AppContext.context, "interstitial", "i1"), callback);
        assertEquals(Arrays.asList("error 0"), log);
        TestHost.await(() -> log.size() == 7);
        assertEquals(Arrays.asList("error 0", "error 5002", "error 5002", "error 5002", "error 5002", "error 5002", "error 5002"), log);
        assertTrue(ads.isEmpty());
    }

    @Test
    public void loadersWithoutSdkAnswerNothing() throws Exception {
        // After 10 s of main-looper time neither callback has fired for any of the seven calls on
        // either loader.
        for (AdLoader loader : new AdLoader[]{AdManager.Holder.INSTANCE.getAdapter(7), new NoopAdLoader()}) {
            AdRequest request = request(activity, "feed", "x");
            loader.loadBanner(request, callback);
            loader.loadRewardVideo(request, callback);
            loader.loadSplash(request, callback);
            loader.loadInterstitial(request, callback);
            loader.loadFeed(request, callback);
            loader.loadNativeFeed(request, callback);
            loader.loadFullScreenVideo(request, callback);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(ads.isEmpty() && log.isEmpty());
    }

    @Test
    public void sdkEventsReachTheEntityAndItsPage() {
        AdBridgeLoader page = new AdBridgeLoader(null);
        TestHost.Recorder recorder = new TestHost.Recorder();
        page.listener = recorder;
        page.container = new FrameLayout(activity);
        // Logs whether each click reached the tracker. Every "tracker true" entry in the expected
        // log comes just before the matching "clicked" entry.
        AdManager.Holder.INSTANCE.clickTracker = clicked -> recorder.log.add("tracker " + clicked);

        RewardVideoAd reward = new RewardVideoAd(2);
        reward.listener = new RewardListener(page);
        GdtAdLoader.RewardVideoListener rewardSdk = new GdtAdLoader.RewardVideoListener(reward, null, null);
        rewardSdk.onADShow();
        rewardSdk.onADClick();
        rewardSdk.onReward(null);
        rewardSdk.onVideoComplete();
        rewardSdk.onADClose();
        // onReward and onVideoComplete only set these flags. They add nothing to the log between
        // click and close.
        assertTrue(reward.rewarded && reward.completed);

        SplashAd splash = new SplashAd(2);
        splash.listener = new SplashListener(page);
        GdtAdLoader.SplashListener splashSdk = new GdtAdLoader.SplashListener(splash, null, null);
        splashSdk.onADExposure();
        splashSdk.onADClicked();
        splashSdk.onADDismissed();
        // Both onADDismissed and onZoomOut close the splash, which gives the two "closed splash"
        // entries.
        splashSdk.onZoomOut();

        InterstitialAd interstitial = new InterstitialAd(2, "interstitial");
        interstitial.eventListener = new InterstitialListener(page);
        GdtAdLoader.InterstitialListener interstitialSdk = new GdtAdLoader.InterstitialListener(interstitial, null, null);
        interstitialSdk.onADExposure();
        interstitialSdk.onADClicked();
        interstitialSdk.onADClosed();
        interstitialSdk.onRenderFail();

        FeedAd feed = new FeedAd(2, "feed");
        NativeExpressADView feedView = new NativeExpressADView(activity, null);
        feed.sdkAd = feedView;
        feed.eventListener = new FeedListener(page);
        GdtAdLoader.FeedListener feedSdk = new GdtAdLoader.FeedListener(feed, null, null);
        // Render success puts the view into the page container, logged as "view
        // NativeExpressADView". The check below expects it as child 0.
        feedSdk.onRenderSuccess(feedView);
        feedSdk.onADExposure(feedView);
        feedSdk.onADClicked(feedView);
        feedSdk.onADClosed(feedView);
        feedSdk.onRenderFail(feedView);
        assertEquals(feedView, page.container.getChildAt(0));

        FullScreenVideoAd video = new FullScreenVideoAd(2);
        video.listener = new FullScreenListener(page);
        // This video has no SDK ad, so show reports adError for full_screen_video_ad.
        video.show(activity);

        assertEquals(Arrays.asList(
                "shown reward_video", "tracker true", "clicked reward_video", "closed reward_video",
                "shown splash", "tracker true", "clicked splash", "closed splash", "closed splash",
                "shown interstitial", "tracker true", "clicked interstitial", "closed interstitial", "adError interstitial",
                "view NativeExpressADView", "shown feed", "tracker true", "clicked feed", "closed feed", "adError feed",
                "adError full_screen_video_ad"), recorder.log);
    }

    @Test
    public void readyOnlyWithinCacheTimeAndSplashExpiry() throws Exception {
        ShowRules rules = ShowRules.InstanceHolder.INSTANCE;
        // Reward ads expire after commonEffectiveTime seconds from creation. The splash is checked
        // against its own expireTimestamp as well as splashEffectiveTime.
        rules.commonEffectiveTime = 60;
        rules.splashEffectiveTime = 3600;
        gdt.loadRewardVideo(request(activity, "reward_video", "r1"), callback);
        gdt.loadSplash(request(activity, "splash", "s1"), callback);
        TestHost.await(() -> ads.size() == 2);
        BaseAd reward = ads.get(0);
        BaseAd splash = ads.get(1);
        assertTrue(reward.isReady() && splash.isReady());

        // At 61 s the reward is past 60 s, while the splash is still fresh. At 31 min 1 s the
        // splash has expired even though 3600 s have not passed, so its expiry is the earlier
        // limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(reward.isReady());
        assertTrue(splash.isReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertFalse(splash.isReady());

        // Readiness is worked out on each call, so raising the limit to 3600 s makes the same
        // reward ready again until the pool discards it.
        rules.commonEffectiveTime = 3600;
        assertTrue(reward.isReady());
        AdPool.PoolHolder.INSTANCE.discard(reward);
        assertFalse(reward.isReady());
    }
}
