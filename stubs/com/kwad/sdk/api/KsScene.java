// Stand-in for the Kuaishou (kwad) ad SDK's request description: the placement id, the number of
// ads asked for and, for a won bid, the bid response.
package com.kwad.sdk.api;

public class KsScene {
    private final long posId;
    private int adNum = 1;
    private String bidResponseV2;

    private KsScene(long posId) {
        this.posId = posId;
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }

    public void setBidResponseV2(String bidResponseV2) {
        this.bidResponseV2 = bidResponseV2;
    }

    public static class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}
