/*
 * Drives the library the way a host app would, inside a Robolectric test. startUp puts the host
 * callbacks, the stat store and the parsed config into the shared singletons, and run then opens
 * one page whose two slots each get their own AdBridgeLoader. For each slot, the loader is resumed
 * and the test alternates sleeping with idling the main looper, so callbacks posted from other
 * threads reach the page's callback and listener. The shared done flag is cleared for each slot
 * and set by onError or onAdShown, which ends that slot's wait. Stats written through the store
 * collect in stats and are printed after both slots.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ad.model.AdConfig;
import ad.model.AdUnit;
import app.ad.callback.AdCallback;
import app.ad.entity.BaseAd;
import app.core.ad.AdManager;
import app.core.ad.AdSdk;
import app.core.ad.model.ShowRules;
import com.talrobex.newad.cache.AdBridgeLoader;
import app.core.common.AppContext;

/**
 * A host app's part, under Robolectric: start-up, one page with two slots, and what reaches it.
 * Run with: mvn -q -P example test
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {
    /**
     * Two slots, each with switch 1 and a single type at percent 100. Under ids, each type holds a
     * list of groups, and each group is a list of units with sdk, id, cpm and ad_group, all under
     * sdk 2.
     */
    private static final String CONFIG = "{"
            + "\"slots\":{\"home\":{\"switch\":1,\"type_list\":[{\"type\":\"interstitial\",\"percent\":100}]},"
            + "\"detail\":{\"switch\":1,\"type_list\":[{\"type\":\"reward_video\",\"percent\":100}]}},"
            + "\"ids\":{\"interstitial\":[[{\"sdk\":2,\"id\":\"home-interstitial-1\",\"cpm\":\"12.5\",\"ad_group\":\"g1\"}]],"
            + "\"reward_video\":[[{\"sdk\":2,\"id\":\"\",\"cpm\":\"20\",\"ad_group\":\"g1\"}]]}}";

    /**
     * Filled by the Store's recordStat as "key/event" strings and read only for the final
     * printout.
     */
    private final List<String> stats = new ArrayList<>();
    /**
     * Set by onError or onAdShown; openSlot clears it before each slot so that the second wait
     * does not end at once.
     */
    private boolean done;

    @Test
    public void run() throws Exception {
        // Must run before any loader exists, because it sets AppContext.context, the Host and the
        // Store that loads read.
        startUp();
        // setup() takes the activity through create, start and resume, so views added to its
        // content end up attached to a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // Both slots add their views to this one container; a banner view reports itself shown
        // when it is attached.
        activity.setContentView(container);

        // The slots run one after the other: detail starts only after home's wait ends, whether by
        // a show, an error or about 5 s passing.
        openSlot(activity, container, "home");
        openSlot(activity, container, "detail");
        System.out.println("stats in the store: " + stats);
    }

    /** What a host app does once at start-up. */
    private void startUp() throws Exception {
        // Must be set before the first load, because SdkInitializer passes it to the sdk 2 init.
        AppContext.context = RuntimeEnvironment.getApplication();
        // Native feeds are off, the shielding start is 0, and every sdk gets the same app id.
        AdManager.Holder.INSTANCE.host = new AdManager.Host() {
            public void onEvent(String key, String value) {
                System.out.println("host event " + key + ": " + value);
            }

            public boolean isNativeFeedEnabled() {
                return false;
            }

            public long getShieldingStartTime() {
                return 0;
            }

            public String getAppId(int sdk) {
                return "example-app";
            }
        };
        AdSdk.Holder.INSTANCE.store = new AdSdk.Store() {
            public long getFirstUseTime() {
                // Reports first use as 30 days before now; 30L makes the product a long, since
                // 2,592,000,000 ms is beyond the int range.
                return System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000;
            }

            public List<AdUnit> getAdIds(String type) {
                // Null: the app has no stored fallback ids for any type.
                return null;
            }

            public void recordStat(String key, String event) {
                stats.add(key + "/" + event);
            }
        };
        JSONObject config = new JSONObject(CONFIG);
        ShowRules rules = ShowRules.InstanceHolder.INSTANCE;
        JSONObject slots = config.getJSONObject("slots");
        // Each slot name maps to an AdConfig built from its object, and ShowRules.getConfig looks
        // it up by that name.
        for (Iterator<String> names = slots.keys(); names.hasNext(); ) {
            String name = names.next();
            rules.configs.put(name, new AdConfig(slots.getJSONObject(name)));
        }
        JSONObject ids = config.getJSONObject("ids");
        // Each type's array becomes a list of groups, with the inner arrays kept in order, and is
        // filed under oldUserIds; goldAds and newUserIds are left as they were.
        for (Iterator<String> types = ids.keys(); types.hasNext(); ) {
            String type = types.next();
            List<List<AdUnit>> groups = new ArrayList<>();
            JSONArray groupArray = ids.getJSONArray(type);
            for (int i = 0; i < groupArray.length(); i++) {
                List<AdUnit> group = new ArrayList<>();
                for (int k = 0; k < groupArray.getJSONArray(i).length(); k++) {
                    group.add(new AdUnit(groupArray.getJSONArray(i).getJSONObject(k)));
                }
                groups.add(group);
            }
            rules.oldUserIds.put(type, groups);
        }
    }

    /** A page's loader for one slot: resumed, then the main looper runs until the ad is shown or fails. */
    private void openSlot(Activity activity, FrameLayout container, String slot) throws InterruptedException {
        System.out.println("== slot " + slot);
        // Without this reset, the second slot's loop would stop at once on the first slot's true.
        done = false;
        // Every field is set before onResume, the call that starts the loader's work.
        AdBridgeLoader loader = new AdBridgeLoader(null);
        loader.adSlot = slot;
        loader.context = activity;
        loader.activity = activity;
        loader.container = container;
        loader.statKey = "ad_stat";
        loader.pageTag = slot;
        loader.callback = new AdCallback<BaseAd>() {
            // Only prints, because a delivered ad still has to be shown; done waits for onAdShown
            // or onError.
            public void onSuccess(BaseAd ad) {
                System.out.println("type picked: " + ad.type + ", ad delivered: " + ad.getClass().getSimpleName() + " id " + ad.id);
            }

            public void onError(int errorCode, String errorMsg) {
                System.out.println("onError(" + errorCode + ", \"" + errorMsg + "\")");
                done = true;
            }
        };
        loader.listener = new AdBridgeLoader.AdListener() {
            public void onAdShown(BaseAd ad) {
                System.out.println("ad shown: " + ad.type);
                done = true;
            }

            public void onAdViewAttached(BaseAd ad, View view) {
                System.out.println("ad view in the container: " + view.getClass().getSimpleName());
            }
        };
        loader.onResume();
        // Polls at most 500 times with 10 ms sleeps, about 5 s in all. Each idle runs what was
        // posted to the main looper. A slot that never finishes just leaves the loop, and the test
        // does not fail.
        for (int i = 0; i < 500 && !done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
