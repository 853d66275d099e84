// Plain stand-in for the Pangle (Toutiao) ad SDK, written for this project's build and tests; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import java.util.Collections;
import java.util.List;

/** The stand-in offers no filter words. */
public final class DislikeInfo {
    DislikeInfo() {
    }

    public List<?> getFilterWords() {
        return Collections.emptyList();
    }
}
