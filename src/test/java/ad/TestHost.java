/*
 * Test double that stands in for the host app. install replaces the AdManager host, the click
 * tracker, the AdSdk store and the app context, clears ShowRules and the AdPool, and initialises
 * sdk 2. Tests then set its fields to steer what the library reads. groups builds unit groups from
 * JSON, await pumps the main looper until a condition holds, and Recorder stands in for a page's
 * callback and listener.
 */
package ad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;

import ad.model.AdUnit;
import app.ad.callback.AdCallback;
import app.ad.entity.BaseAd;
import app.core.ad.AdManager;
import app.core.ad.AdSdk;
import app.core.ad.cache.AdPool;
import app.core.ad.model.ShowRules;
import app.core.sdk.init.SdkInitializer;
import com.talrobex.newad.cache.AdBridgeLoader;
import app.core.common.AppContext;

/** The host app's part for tests: its Host and Store, set up as at start-up, with clean rules. */
public class TestHost implements AdManager.Host, AdSdk.Store {
    /**
     * A copy-on-write list, so a test can iterate over it while another thread appends.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final List<String> stats = new ArrayList<>();
    /**
     * Backs getAdIds; a type with no entry gives null.
     */
    public final Map<String, List<AdUnit>> storedIds = new HashMap<>();
    public boolean nativeFeed;
    public long shieldingStart;
    /**
     * First use is now, so by default the user looks brand new.
     */
    public long firstUse = System.currentTimeMillis();

    public static TestHost install() {
        TestHost host = new TestHost();
        AdManager.Holder.INSTANCE.host = host;
        // Cleared so a tracker from an earlier test is not told of clicks.
        AdManager.Holder.INSTANCE.clickTracker = null;
        AdSdk.Holder.INSTANCE.store = host;
        AppContext.context = RuntimeEnvironment.getApplication();
        ShowRules rules = ShowRules.InstanceHolder.INSTANCE;
        rules.configs.clear();
        rules.goldAds.clear();
        rules.newUserIds.clear();
        rules.oldUserIds.clear();
        // The zeroed cache times make BaseAd.isReady false for every ad until a test sets them.
        // Show counts live in ShowRules' private map and are not cleared here.
        rules.maxShowCount = 0;
        rules.newUserDays = 0;
        rules.splashEffectiveTime = 0;
        rules.commonEffectiveTime = 0;
        AdPool.PoolHolder.INSTANCE.adMap.clear();
        // Must come last, because init reads AppContext.context and the host's app id set just
        // above.
        SdkInitializer.instance.ensureInit(2);
        return host;
    }

    /** Groups of units from JSON such as [[{"sdk":2,"id":"a"}]]. */
    public static List<List<AdUnit>> groups(String json) throws Exception {
        // For example, [[{"sdk":2,"id":"a"},{"sdk":2,"id":"b"}],[{"sdk":2,"id":"c"}]] gives two
        // groups, of sizes 2 and 1, in order.
        JSONArray array = new JSONArray(json);
        List<List<AdUnit>> groups = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            List<AdUnit> group = new ArrayList<>();
            for (int k = 0; k < array.getJSONArray(i).length(); k++) {
                group.add(new AdUnit(array.getJSONArray(i).getJSONObject(k)));
            }
            groups.add(group);
        }
        return groups;
    }

    /** Lets the load threads and the main looper run until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep, about 5 s, so background threads can post; each idle
        // runs what they posted to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    @Override
    public void onEvent(String key, String value) {
        events.add(value);
    }

    @Override
    public boolean isNativeFeedEnabled() {
        return nativeFeed;
    }

    @Override
    public long getShieldingStartTime() {
        return shieldingStart;
    }

    @Override
    public String getAppId(int sdk) {
        // Every sdk code gets the same app id.
        return "1101";
    }

    @Override
    public long getFirstUseTime() {
        return firstUse;
    }

    @Override
    public List<AdUnit> getAdIds(String type) {
        return storedIds.get(type);
    }

    @Override
    public void recordStat(String key, String event) {
        // Joined with ':', so a test can assert on entries such as key plus ":" plus event.
        stats.add(key + ":" + event);
    }

    /** A page's callback and listener, writing down what reaches them. */
    public static class Recorder extends AdBridgeLoader.AdListener implements AdCallback<BaseAd> {
        public final List<BaseAd> ads = new ArrayList<>();
        public final List<String> log = new ArrayList<>();

        @Override
        public void onSuccess(BaseAd ad) {
            ads.add(ad);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // Written as "error", the code and the message, separated by spaces.
            log.add("error " + errorCode + " " + errorMsg);
        }

        @Override
        public void onAdShown(BaseAd ad) {
            log.add("shown " + ad.type);
        }

        @Override
        public void onAdClicked(BaseAd ad) {
            log.add("clicked " + ad.type);
        }

        @Override
        public void onAdClosed(BaseAd ad) {
            log.add("closed " + ad.type);
        }

        @Override
        public void onAdError(BaseAd ad) {
            log.add("adError " + ad.type);
        }

        @Override
        public void onAdViewAttached(BaseAd ad, View view) {
            log.add("view " + view.getClass().getSimpleName());
        }
    }
}
