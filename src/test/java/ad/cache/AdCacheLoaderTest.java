/*
 * Robolectric tests that drive AdCacheLoader the way AdBridgeLoader starts it: start() fills the
 * loader's public fields from a JSON list of groups and then calls loadCurrentGroup. Each test
 * then polls with TestHost.await until enough has happened. It checks the try and fail events each
 * unit records in host.events, the ads that reach the Recorder in page.ads, and the errors in
 * page.log. The host is installed again before every test, and each test instance gets its own
 * Recorder, so no counts carry over between tests.
 */
package ad.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.qq.e.ads.nativ.NativeExpressADView;

import ad.TestHost;
import app.ad.entity.BaseAd;
import app.ad.entity.FeedAd;
import app.ad.entity.InterstitialAd;
import app.ad.entity.RewardVideoAd;
import app.ad.entity.SplashAd;
import app.core.view.banner.NativeBannerAdView;
import app.core.common.AppContext;

@RunWith(RobolectricTestRunner.class)
public class AdCacheLoaderTest {
    private TestHost host;
    private final TestHost.Recorder page = new TestHost.Recorder();

    @Before
    public void setUp() {
        host = TestHost.install();
    }

    /** As AdBridgeLoader starts it. */
    private AdCacheLoader start(String placement, Context context, boolean loadNextGroup, String groups) throws Exception {
        AdCacheLoader loader = new AdCacheLoader(null);
        loader.listener = page;
        loader.loadNextGroup = loadNextGroup;
        loader.groups = TestHost.groups(groups);
        loader.placement = placement;
        loader.context = context;
        // currentGroup is set only when the list has groups, so the "[]" case in
        // failingOrMissingGroupsEndInOneError reaches loadCurrentGroup with it unset.
        if (!loader.groups.isEmpty()) {
            loader.currentGroup = loader.groups.get(0);
        }
        // Called last, because it starts the load that reads the fields set above.
        loader.loadCurrentGroup();
        return loader;
    }

    @Test
    public void groupHandsItsFilledAdAndReportsEveryUnit() throws Exception {
        // Group one holds r1 (cpm 3.5, group g1) and a unit with an empty id. Group two holds r2.
        // The events read placement_sdk_group_cpm_try, so the empty-id unit gives
        // "reward_video_gdt_g1__try" and then fails with 5002.
        start("reward_video", AppContext.context, false,
                "[[{\"sdk\":2,\"id\":\"r1\",\"cpm\":\"3.5\",\"ad_group\":\"g1\"},{\"sdk\":2,\"id\":\"\",\"ad_group\":\"g1\"}],[{\"sdk\":2,\"id\":\"r2\"}]]");
        TestHost.await(() -> host.events.size() == 3 && page.ads.size() == 1);
        assertEquals("r1", page.ads.get(0).id);
        assertEquals("3.5", page.ads.get(0).cpm);
        assertTrue(host.events.containsAll(Arrays.asList("reward_video_gdt_g1_3.5_try", "reward_video_gdt_g1__try",
                "reward_video_gdt_g1__fail_5002")));
        // After waiting and draining the main looper, the count is still three events and there is
        // no error. Group one filled an ad and loadNextGroup is false, so r2 in group two is never
        // tried.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, host.events.size());
        assertTrue(page.log.isEmpty());
    }

    @Test
    public void loadNextGroupRestartsOnceFromGroupZero() throws Exception {
        // With loadNextGroup true and a single group, the test expects two distinct ads and two
        // try events. The loader starts once more from group zero after the first fill, and no
        // more than that.
        start("reward_video", AppContext.context, true, "[[{\"sdk\":2,\"id\":\"r1\"}]]");
        TestHost.await(() -> page.ads.size() == 2);
        assertEquals(2, host.events.size());
        assertTrue(page.ads.get(0) != page.ads.get(1));
    }

    @Test
    public void groupThatAnswersNothingMovesOnOnlyAfterTheTimeout() throws Exception {
        // An sdk 7 unit never answers, so its event shows the raw number and empty group and cpm
        // ("reward_video_7___try").
        start("reward_video", AppContext.context, false, "[[{\"sdk\":7,\"id\":\"x\"}],[{\"sdk\":2,\"id\":\"r2\"}]]");
        TestHost.await(() -> host.events.size() == 1);
        Thread.sleep(100);
        // At 9 s of main-looper time the loader is still waiting. One more second (10 s in all)
        // moves it to group two, which delivers r2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(Arrays.asList("reward_video_7___try"), host.events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestHost.await(() -> page.ads.size() == 1);
        assertEquals("r2", page.ads.get(0).id);
    }

    @Test
    public void failingOrMissingGroupsEndInOneError() throws Exception {
        // Both groups fail, one on an empty id and one on a missing id. Each gives a try and a
        // fail event, 2 + 2 = 4 in all, followed by one error -1 with an empty message.
        start("reward_video", AppContext.context, true, "[[{\"sdk\":2,\"id\":\"\"}],[{\"sdk\":2}]]");
        TestHost.await(() -> host.events.size() == 4 && !page.log.isEmpty());
        // An empty group list reports its error at once: nothing is awaited before page.log is
        // checked.
        start("reward_video", AppContext.context, true, "[]");
        assertEquals(Arrays.asList("error -1 ", "error -1 "), page.log);
        assertTrue(page.ads.isEmpty());
    }

    @Test
    public void eachPlacementStartsItsOwnLoad() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String unit = "[[{\"sdk\":2,\"id\":\"p1\"}]]";
        // Six placements share one unit and an Activity. Five deliver an ad, and
        // full_screen_video_ad fails with code 0, which is the single entry in page.log.
        for (String placement : new String[]{"splash", "interstitial", "full_screen_interstitial", "reward_video", "feed", "full_screen_video_ad"}) {
            start(placement, activity, false, unit);
        }
        TestHost.await(() -> page.ads.size() == 5 && page.log.size() == 1);
        Map<String, BaseAd> byType = new HashMap<>();
        for (BaseAd ad : page.ads) {
            byType.put(ad.type, ad);
        }
        assertTrue(byType.get("splash") instanceof SplashAd);
        assertTrue(byType.get("interstitial") instanceof InterstitialAd);
        assertTrue(byType.get("full_screen_interstitial") instanceof InterstitialAd);
        assertTrue(byType.get("reward_video") instanceof RewardVideoAd);
        assertTrue(byType.get("feed").sdkAd instanceof NativeExpressADView);
        assertTrue(host.events.contains("full_screen_video_ad_gdt___fail_0"));

        // With nativeFeed set, small_feed yields a FeedAd whose view is a NativeBannerAdView. A
        // splash started with the application context instead of an Activity fails with code 0,
        // which gives the second error.
        host.nativeFeed = true;
        start("small_feed", AppContext.context, false, unit);
        TestHost.await(() -> page.ads.size() == 6);
        assertTrue(((FeedAd) page.ads.get(5)).adView instanceof NativeBannerAdView);
        start("splash", AppContext.context, false, unit);
        TestHost.await(() -> page.log.size() == 2);
        assertTrue(host.events.contains("splash_gdt___fail_0"));
    }
}
