/*
 * Wraps the SDK's native ad data; NativeBannerAdView reads its title each time the view is
 * attached to a window.
 */
package app.core.model;

import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * The GDT ad data an ad view shows.
 */
public class GdtNativeBannerAdItem {
    public final NativeUnifiedADData data;

    public GdtNativeBannerAdItem(NativeUnifiedADData data) {
        this.data = data;
    }

    public String getTitle() {
        return data.getTitle();
    }
}
