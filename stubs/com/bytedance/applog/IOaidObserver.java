// Stand-in for the app-log (applog) analytics SDK's observer of the device's OAID. No caller
// implements any of its callbacks.
package com.bytedance.applog;

public interface IOaidObserver {
}
