/*
 * Showing always reports onError to the listener, which tells the page and sets its loader's
 * canLoad back to true.
 */
package app.ad.entity;

import android.app.Activity;

/**
 * No SDK here makes one (GDT refuses that load), so showing it is an error.
 */
public class FullScreenVideoAd extends BaseAd {

    public FullScreenVideoAd(int platform) {
        super(platform, "full_screen_video_ad");
    }

    public void show(Activity activity) {
        if (listener != null) {
            listener.onError(this);
        }
    }
}
