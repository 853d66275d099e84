// Plain stand-in for the Kuaishou ad SDK, written for this project's build and tests; not the vendor's code.
package com.kwad.sdk.api;

public final class SdkConfig {
    final String appId;
    final boolean showNotification;
    final boolean debug;

    SdkConfig(Builder b) {
        appId = b.appId;
        showNotification = b.showNotification;
        debug = b.debug;
    }

    public static final class Builder {
        String appId;
        boolean showNotification;
        boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
