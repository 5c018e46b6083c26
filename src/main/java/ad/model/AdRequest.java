/*
 * Carries the parameters of one ad request: SDK number, ad unit id, context and placement.
 */
package ad.model;

import android.content.Context;

/**
 * 广告单位请求的参数封装类
 *
 */
public class AdRequest {

    public int sdk;
    public String adId;
    public Context context;
    public String placement;

    /**
     * Options are not stored; sdk, adId and placement are set by the caller afterwards.
     */
    public AdRequest(Context context, Options options) {
        this.context = context;
    }


}
