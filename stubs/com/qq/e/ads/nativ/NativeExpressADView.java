// Stand-in for the GDT ad SDK (stubs/): only what this library calls; no ad service behind it.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;

/** The rendered ad: a plain solid block. */
public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    public NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(Color.rgb(255, 193, 7));
        setMinimumHeight(160);
    }

    public void render() {
        // Always reports success on the next main-loop turn, with no ad content.
        GDTAdSdk.post(() -> listener.onRenderSuccess(this));
    }
}
