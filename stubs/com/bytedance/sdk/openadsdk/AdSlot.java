// Stand-in for the Pangle (CSJ, "TT") ad SDK's request description.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    /**
     * These values are public fields that callers read directly, whereas the SDK's AdSlot keeps
     * them behind getters such as getCodeId and getAdCount.
     */
    public final String codeId;
    public final boolean supportDeepLink;
    public final int imageAcceptedWidth;
    public final int imageAcceptedHeight;
    public final float expressViewAcceptedWidth;
    public final float expressViewAcceptedHeight;
    public final int adCount;
    public final String primeRit;
    public final int adloadSeq;
    public final String userID;
    public final String mediaExtra;
    public final int orientation;
    public final String bidAdm;

    private AdSlot(Builder builder) {
        this.codeId = builder.codeId;
        this.supportDeepLink = builder.supportDeepLink;
        this.imageAcceptedWidth = builder.imageAcceptedWidth;
        this.imageAcceptedHeight = builder.imageAcceptedHeight;
        this.expressViewAcceptedWidth = builder.expressViewAcceptedWidth;
        this.expressViewAcceptedHeight = builder.expressViewAcceptedHeight;
        this.adCount = builder.adCount;
        this.primeRit = builder.primeRit;
        this.adloadSeq = builder.adloadSeq;
        this.userID = builder.userID;
        this.mediaExtra = builder.mediaExtra;
        this.orientation = builder.orientation;
        this.bidAdm = builder.bidAdm;
    }

    public static class Builder {
        private String codeId;
        private boolean supportDeepLink;
        private int imageAcceptedWidth;
        private int imageAcceptedHeight;
        private float expressViewAcceptedWidth;
        private float expressViewAcceptedHeight;
        private int adCount = 1;
        private String primeRit;
        private int adloadSeq;
        private String userID;
        private String mediaExtra;
        private int orientation;
        private String bidAdm;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.imageAcceptedWidth = width;
            this.imageAcceptedHeight = height;
            return this;
        }

        /** Width and height in dp. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.expressViewAcceptedWidth = width;
            this.expressViewAcceptedHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setPrimeRit(String primeRit) {
            this.primeRit = primeRit;
            return this;
        }

        public Builder setAdloadSeq(int adloadSeq) {
            this.adloadSeq = adloadSeq;
            return this;
        }

        public Builder setUserID(String userID) {
            this.userID = userID;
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

        /** The won bid's response, which ties the load to that bid. */
        public Builder withBid(String adm) {
            this.bidAdm = adm;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
