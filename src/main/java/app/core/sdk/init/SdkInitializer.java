/*
 * Makes sure the sdk 2 SDK is initialised once per process, from whichever thread loads first;
 * other sdk codes are passed over.
 */
package app.core.sdk.init;

import com.qq.e.comm.managers.GDTAdSdk;

import app.core.ad.AdManager;
import app.core.common.AppContext;

/**
 * Initialises each sdk's SDK once per process, before its first load.
 */
public class SdkInitializer {

    public static final SdkInitializer instance = new SdkInitializer();

    /**
     * Read and written only inside the synchronized method, so two load threads cannot both run
     * the init.
     */
    private boolean gdtInitialized;

    /**
     * Called from the load threads. Only sdk 2 (GDT) has an SDK here.
     */
    public synchronized void ensureInit(int sdk) {
        if (sdk != 2 || gdtInitialized) {
            return;
        }
        // Needs AppContext.context and the AdManager host to be set first.
        GDTAdSdk.init(AppContext.context, AdManager.Holder.INSTANCE.host.getAppId(2));
        // Set only after init returns, so if init throws, the next call tries again.
        gdtInitialized = true;
    }
}
