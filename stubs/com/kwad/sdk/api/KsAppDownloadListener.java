// Stand-in for the Kuaishou (kwad) ad SDK's app download listener, told when the download of an
// advertised app starts.
package com.kwad.sdk.api;

public interface KsAppDownloadListener {
    void onDownloadStarted();
}
