// Stand-in for the Kuaishou (kwad) ad SDK's extra values sent with an ad report.
package com.kwad.sdk.core.report;

public class ReportExtras {
    public final ClientParams clientParams = new ClientParams();
    public int reportSource;
    public int itemClickType;
    public TouchCoords touchCoords;

    public ReportExtras setReportSource(int reportSource) {
        this.reportSource = reportSource;
        return this;
    }

    public ReportExtras setTouchCoords(TouchCoords touchCoords) {
        this.touchCoords = touchCoords;
        return this;
    }

    public static class ClientParams {
        /** What the gyroscope saw when a "rotate the phone" ad was triggered. */
        public String rotateTriggerInfo;
    }

    /** Where the last touch went down and up, in view pixels. */
    public static class TouchCoords {
        public float downX;
        public float downY;
        public float upX;
        public float upY;

        @Override
        public String toString() {
            return "(" + downX + "," + downY + ")->(" + upX + "," + upY + ")";
        }
    }
}
