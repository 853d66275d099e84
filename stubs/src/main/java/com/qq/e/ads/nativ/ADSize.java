// Plain stand-in for the GDT (Tencent Guangdiantong) ad SDK, written for this project's build and tests; not the vendor's code.
package com.qq.e.ads.nativ;

/** Width and height in px; 0 or less means MATCH_PARENT (width) / WRAP_CONTENT (height). */
public final class ADSize {
    /**
     * Unlike the GDT class, this stub declares no FULL_WIDTH or AUTO_HEIGHT constants.
     */
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
