// Stand-in for the Kuaishou (kwad) ad SDK's image of an ad.
package com.kwad.sdk.api;

public interface KsImage {
    String getImageUrl();

    int getWidth();

    int getHeight();
}
