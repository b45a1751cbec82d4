// Stand-in for the Kuaishou (kwad) ad SDK's image display options: how much to blur the image.
package com.kwad.sdk.core.imageloader.core;

public class DisplayImageOptionsCompat {
    public final int blurRadius;

    private DisplayImageOptionsCompat(Builder builder) {
        this.blurRadius = builder.blurRadius;
    }

    public static class Builder {
        private int blurRadius;

        /** Blur radius in pixels; 0 leaves the image sharp. */
        public Builder setBlurRadius(int blurRadius) {
            this.blurRadius = blurRadius;
            return this;
        }

        public DisplayImageOptionsCompat build() {
            return new DisplayImageOptionsCompat(this);
        }
    }
}
