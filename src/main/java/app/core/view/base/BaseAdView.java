/*
 * Base for ad views: holds the ad item to display and the listener that shown, tap and close go
 * to. Both are public and may be null, so subclasses check them before use.
 */
package app.core.view.base;

import android.content.Context;
import android.widget.LinearLayout;

import app.ad.entity.BannerActiveListener;
import app.core.model.GdtNativeBannerAdItem;

/**
 * A view that shows one ad item and reports shown, tap and close to its active listener.
 */
public class BaseAdView extends LinearLayout {
    public GdtNativeBannerAdItem adItem;
    public BannerActiveListener activeListener;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setActiveListener(BannerActiveListener activeListener) {
        this.activeListener = activeListener;
    }
}
