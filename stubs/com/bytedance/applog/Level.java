// Stand-in for the app-log (applog) analytics SDK's level of the common parameters added to a
// request.
package com.bytedance.applog;

public enum Level {
    L0, L1
}
