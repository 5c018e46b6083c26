/*
 * A plain holder that the caller fills before building a view. NativeBannerAdView reads width and
 * height as layout params, backgroundColor, cornerRadius in dp, and the showIcon, showTitle and
 * showClose switches; none of the fields is checked.
 */
package app.core.model;

import android.content.Context;

/**
 * How an ad view is laid out. Sizes are layout params (-1 match, -2 wrap) or dp.
 */
public class AdUiParam {
    public Context context;
    public int platform;
    public String adId;
    public int style;
    public int adCount;
    public int width;
    public int height;
    public int timeoutMillis;
    public boolean autoRefresh;
    public boolean showIcon;
    public boolean showTitle;
    public boolean showDescription;
    public boolean showImage;
    public boolean showButton;
    public boolean showClose;
    public boolean showBorder;
    public int cornerRadius;
    public int marginVertical;
    public int marginHorizontal;
    public int backgroundColor;
}
