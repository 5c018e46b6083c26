/*
 * Keeps, in one shared instance, the host's callbacks, an optional click tracker and two loaders:
 * one for sdk 2 and one for every other code, picked by getAdapter. The host must be set before
 * the first sdk 2 load, because SdkInitializer asks it for the app id. The static helpers turn
 * load results into debug log lines.
 */
package app.core.ad;

import app.ad.loader.AdLoader;
import app.ad.loader.FallbackAdLoader;
import app.ad.loader.GdtAdLoader;
import app.core.common.util.log.LogUtil;

/**
 * The one manager: the host app's callbacks, the click tracker and one adapter per sdk code.
 */
public class AdManager {

    /**
     * INSTANCE is created when Holder is first used, and it is the only AdManager the code here
     * refers to.
     */
    public static class Holder {
        public static final AdManager INSTANCE = new AdManager();
    }

    /**
     * What the host app hands in at start-up.
     */
    public interface Host {
        void onEvent(String key, String value);

        boolean isNativeFeedEnabled();

        /** Millis; AdConfig.shouldRequest counts the shielding time from it. */
        long getShieldingStartTime();

        /** The app id an sdk is initialised with. */
        String getAppId(int sdk);
    }

    /**
     * Told when the user clicks an ad.
     */
    public interface ClickTracker {
        void setClicked(boolean clicked);
    }

    /**
     * Null until the host app sets it; the code here calls it without a null check.
     */
    public Host host;
    /** Null means none. */
    public ClickTracker clickTracker;

    /**
     * Built once with the manager, so every load for the same sdk code gets the same loader
     * object.
     */
    private final AdLoader gdtAdLoader = new GdtAdLoader();
    private final AdLoader fallbackAdLoader = new FallbackAdLoader();

    public ClickTracker getClickTracker() {
        return clickTracker;
    }

    /**
     * 2 is GDT; any other code has no SDK here and gets the loader that answers nothing.
     */
    public AdLoader getAdapter(int sdk) {
        // getAdapter(2) gives the sdk 2 loader; 0, 5 or -1 all give the fallback.
        return sdk == 2 ? gdtAdLoader : fallbackAdLoader;
    }

    public static void logLoadError(String tag, String type, String msg, int code) {
        // For example, tag "T", type "splash", msg "none" and code 3 log "splash load error,
        // errorCode = 3, errorMsg: none".
        LogUtil.d(tag, type + " load error, errorCode = " + code + ", errorMsg: " + msg);
    }

    public static void logLoadSuccess(String tag, String type, int count) {
        LogUtil.d(tag, type + " load suc, count = " + count);
    }
}
