// Stand-in for the GDT ad SDK (stubs/): only what this library calls; no ad service behind it.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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

    /** The error a load gets before init or with no position id, else null. */
    public static AdError loadError(String posId) {
        if (TextUtils.isEmpty(appId)) {
            return new AdError(5001, "sdk not initialised");
        }
        return TextUtils.isEmpty(posId) ? new AdError(5002, "position id is empty") : null;
    }
}
