// Stand-in for the GDT ad SDK (stubs/): only what this library calls; no ad service behind it.
package com.qq.e.ads.nativ;

import java.util.List;

import com.qq.e.comm.util.AdError;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> list);
    void onNoAD(AdError adError);
}
