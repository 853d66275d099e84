// Plain stand-in for the Kuaishou ad SDK, written for this project's build and tests; not the vendor's code.
package com.kwad.sdk.api;

public final class KsVideoPlayConfig {
    final boolean showLandscape;

    KsVideoPlayConfig(Builder b) {
        showLandscape = b.showLandscape;
    }

    public static final class Builder {
        boolean showLandscape;

        public Builder showLandscape(boolean showLandscape) {
            this.showLandscape = showLandscape;
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig(this);
        }
    }
}
