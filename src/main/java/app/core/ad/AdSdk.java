/*
 * Holds, in one shared instance, the host's Store. Through it the library reads the first use time
 * and stored ids and writes stats. It stays null until the host sets it at start-up.
 */
package app.core.ad;

import java.util.List;

import ad.model.AdUnit;

public class AdSdk {

    public static class Holder {
        public static final AdSdk INSTANCE = new AdSdk();
    }

    /**
     * The host app's storage, handed in at start-up.
     */
    public interface Store {
        /** Millis. */
        long getFirstUseTime();

        /** The ids the app stored for a type, the last fallback of a load. */
        List<AdUnit> getAdIds(String type);

        /**
         * Key and event come in separately and the store decides how to keep them: HostAppExample
         * joins them with '/' and TestHost with ':'.
         */
        void recordStat(String key, String event);
    }

    public Store store;
}
