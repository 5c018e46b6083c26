/*
 * One shared instance holds the slot configs, three maps of unit groups per type, a threshold and
 * the cache times, all filled by the host, and counts shows per type for the life of the process.
 * BaseAd.isReady reads the cache times, and BaseAdListener.onShown calls countShow.
 */
package app.core.ad.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.model.AdConfig;
import ad.model.AdUnit;

/**
 * The rules the host app fills from its config at start-up, and the show counts of this process.
 */
public class ShowRules {

    public static class InstanceHolder {
        public static final ShowRules INSTANCE = new ShowRules();
    }

    /** Slot name -> its config. */
    public Map<String, AdConfig> configs = new HashMap<>();
    /** Type -> groups of units. */
    public Map<String, List<List<AdUnit>>> goldAds = new HashMap<>();
    /**
     * Same shape as goldAds: each type maps to a list of groups of units.
     */
    public Map<String, List<List<AdUnit>>> newUserIds = new HashMap<>();
    public Map<String, List<List<AdUnit>>> oldUserIds = new HashMap<>();
    /** Gold ids are used while a type has been shown fewer times than this. */
    public int maxShowCount;
    public int newUserDays;
    /** Cache times in seconds; 0: ads are not cached. */
    public int splashEffectiveTime;
    /**
     * Used by BaseAd.isReady for every type except "splash".
     */
    public int commonEffectiveTime;

    /**
     * Never cleared, so counts carry across loaders and, in tests, across TestHost.install.
     */
    private final Map<String, Integer> showCounts = new HashMap<>();

    /** Null for an unknown slot. */
    public AdConfig getConfig(String slot) {
        return configs.get(slot);
    }

    public int getShowCount(String type) {
        Integer count = showCounts.get(type);
        // A type with no shows yet gives 0.
        return count == null ? 0 : count;
    }

    public void countShow(String type) {
        // The first show of "interstitial" stores 1 and the next stores 2.
        showCounts.put(type, getShowCount(type) + 1);
    }
}
