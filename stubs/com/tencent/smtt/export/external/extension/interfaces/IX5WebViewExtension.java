// Stand-in for the Tencent X5 browser SDK's web view extension, which this build does not have:
// the X5 core's own view settings. Without the X5 core a web view has none (its
// getX5WebViewExtension() is null).
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {

    void setHorizontalScrollBarEnabled(boolean enabled);

    void setVerticalScrollBarEnabled(boolean enabled);
}
