// Stand-in for the GDT ad SDK (stubs/): only what this library calls; no ad service behind it.
package com.qq.e.ads.nativ;

public class ADSize {
    public final int width;
    public final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
