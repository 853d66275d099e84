// Plain stand-in for the Pangle (Toutiao) ad SDK, written for this project's build and tests; not the vendor's code.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    final String codeId;
    final float expressWidth;
    final float expressHeight;
    final int imageWidth;
    final int imageHeight;
    final int adCount;
    final String rewardName;
    final int rewardAmount;
    final String userId;
    final String mediaExtra;
    final int orientation;
    final boolean supportDeepLink;

    AdSlot(Builder b) {
        codeId = b.codeId;
        expressWidth = b.expressWidth;
        expressHeight = b.expressHeight;
        imageWidth = b.imageWidth;
        imageHeight = b.imageHeight;
        adCount = b.adCount;
        rewardName = b.rewardName;
        rewardAmount = b.rewardAmount;
        userId = b.userId;
        mediaExtra = b.mediaExtra;
        orientation = b.orientation;
        supportDeepLink = b.supportDeepLink;
    }

    public static final class Builder {
        String codeId;
        float expressWidth;
        float expressHeight;
        int imageWidth;
        int imageHeight;
        int adCount = 1;
        String rewardName;
        int rewardAmount;
        String userId;
        String mediaExtra;
        int orientation;
        boolean supportDeepLink;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            imageWidth = width;
            imageHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressWidth = width;
            expressHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
