// Stand-in for the GDT ad SDK (stubs/): only what this library calls; no ad service behind it.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.Consumer;

import com.qq.e.comm.util.AdError;

public class GDTAdSdk {

    private static volatile String appId;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The latest call counts: an empty app id leaves the SDK uninitialised. */
    public static void init(Context context, String id) {
        appId = id;
    }

    /** Posts a result to the main looper. */
    public static void post(Runnable result) {
        MAIN.post(result);
    }

    /** Posts fill, or fail with an error when the SDK is not initialised or posId is empty. */
    public static void load(String posId, Consumer<AdError> fail, Runnable fill) {
        // Never contacts an ad server: the outcome depends only on appId and posId being
        // non-empty.
        final AdError error = TextUtils.isEmpty(appId) ? new AdError(5001, "sdk not initialised")
                : TextUtils.isEmpty(posId) ? new AdError(5002, "position id is empty") : null;
        MAIN.post(() -> {
            if (error != null) {
                fail.accept(error);
            } else {
                fill.run();
            }
        });
    }
}
