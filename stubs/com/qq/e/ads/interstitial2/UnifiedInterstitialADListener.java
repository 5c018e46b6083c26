// Stand-in for the GDT ad SDK (stubs/): only what this library calls; no ad service behind it.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();
    void onVideoCached();
    void onADOpened();
    void onADExposure();
    void onADClicked();
    void onADLeftApplication();
    void onADClosed();
    void onNoAD(AdError adError);
    void onRenderSuccess();
    void onRenderFail();
}
