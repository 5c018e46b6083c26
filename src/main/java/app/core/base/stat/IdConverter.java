/*
 * Makes an id usable inside a stat key: for example, "home-interstitial-1" becomes
 * "home_interstitial_1", while letters of any script are kept.
 */
package app.core.base.stat;

public class IdConverter {

    /**
     * The id as it goes into a stat key: null gives "", and each character other than a letter, a
     * digit or '_' becomes '_'.
     */
    public static String convert(String id) {
        return id == null ? "" : id.replaceAll("[^\\p{L}\\p{Nd}_]", "_");
    }
}
