/*
 * Declares a single callback, onExitInstall, with no arguments.
 */
package com.dalsavel.mobad.download;

public interface IExitAppInstallListener {
    void onExitInstall();
}
