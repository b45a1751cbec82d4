// Stand-in for the Kuaishou (kwad) ad SDK's interactive settings of an ad.
package com.kwad.sdk.core.response.model;

public class AdMatrixInfo {
    public RotateInfo rotateInfo = new RotateInfo();

    /**
     * How far the phone must turn about each axis, in degrees, before a "rotate the phone" ad
     * counts as clicked. 0 means the axis is not watched.
     */
    public static class RotateInfo {
        public float x;
        public float y;
        public float z;
    }
}
