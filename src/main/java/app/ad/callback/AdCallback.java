/*
 * Reports a load outcome: the ad of type T on success, or an error code with its message.
 */
package app.ad.callback;

import app.ad.entity.BaseAd;

public interface AdCallback<T extends BaseAd> {
    void onSuccess(T ad);
    void onError(int errorCode,String errorMsg);
}
