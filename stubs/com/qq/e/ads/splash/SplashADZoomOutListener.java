// Stand-in for the GDT ad SDK (stubs/): only what this library calls; no ad service behind it.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADZoomOutListener {
    void onZoomOut();
    void onADDismissed();
    boolean isSupportZoomOut();
    void onZoomOutPlayFinish();
    void onADPresent();
    void onADClicked();
    void onADTick(long millis);
    void onADExposure();
    void onADLoaded(long expireTimestamp);
    void onNoAD(AdError adError);
}
