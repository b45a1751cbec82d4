// Stand-in for the app-log (applog) analytics SDK's observer of the ids and settings the log server
// sends. No caller implements any of its callbacks.
package com.bytedance.applog;

public interface IDataObserver {
}
