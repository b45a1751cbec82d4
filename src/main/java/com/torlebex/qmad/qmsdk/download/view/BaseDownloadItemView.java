/*
 * Forwards download-manager events for one app to overridable hooks on a row view. The constructor
 * stores the AppDownloadInfo, builds a DownloadListener2 that relays every callback to the
 * matching on... method, and then calls the subclass's initView. Attaching the view registers that
 * listener with the AppDownloadManager singleton under this app, and detaching removes it. The
 * hooks do nothing here and fire only between attach and detach.
 */
package com.torlebex.qmad.qmsdk.download.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import unnamed.AppDownloadInfo;
import unnamed.DownloadListener;
import unnamed.AppDownloadManager;

/**
 * One download row bound to a single AppDownloadInfo. It receives download events only while it is
 * attached to a window.
 */
public abstract class BaseDownloadItemView extends FrameLayout {

    public final AppDownloadInfo appInfo;
    public final DownloadListener listener;

    public BaseDownloadItemView(@NonNull Context context, @NonNull AppDownloadInfo appInfo) {
        super(context);
        this.appInfo = appInfo;
        listener = new DownloadListener2();
        // initView runs inside this constructor, before any subclass field initializers run. A
        // subclass field that has an initializer would therefore overwrite whatever initView
        // assigned to it. appInfo and listener are already set at this point.
        initView();
    }

    /**
     * Called from the constructor. Subclasses inflate their layout and read appInfo here.
     */
    public abstract void initView();

    public void onDownloadWaiting(final AppDownloadInfo appInfo) {

    }

    public void onDownloadComplete(final AppDownloadInfo appInfo, final long fileSize) {

    }

    public void onDownloadFailed(final AppDownloadInfo appInfo, final Exception e) {

    }

    public void onDownloadPaused(final AppDownloadInfo appInfo) {

    }

    public void onDownloadProgress(final AppDownloadInfo appInfo, final int progress, final long currentSize, final long totalSize) {

    }

    public void onDownloadReady(final AppDownloadInfo appInfo) {

    }

    public void onAppInstalled(final AppDownloadInfo appInfo) {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on each attach means a row re-added to a window after a detach receives
        // events again. The listener is a final field, so detach removes exactly the instance
        // added here.
        AppDownloadManager.getInstance().addListener(appInfo, listener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppDownloadManager.getInstance().removeListener(listener);
    }

    /**
     * An inner class, so each callback can reach the enclosing row. Every method passes its
     * arguments unchanged to the row's hook of the same name.
     */
    public class DownloadListener2 implements DownloadListener {
        @Override
        public void onAppInstalled(final AppDownloadInfo appInfo) {
            BaseDownloadItemView.this.onAppInstalled(appInfo);
        }

        @Override
        public void onDownloadPaused(final AppDownloadInfo appInfo) {
            BaseDownloadItemView.this.onDownloadPaused(appInfo);
        }

        @Override
        public void onDownloadComplete(final AppDownloadInfo appInfo, final long fileSize) {
            BaseDownloadItemView.this.onDownloadComplete(appInfo, fileSize);
        }

        @Override
        public void onDownloadWaiting(final AppDownloadInfo appInfo) {
            BaseDownloadItemView.this.onDownloadWaiting(appInfo);
        }

        @Override
        public void onDownloadReady(final AppDownloadInfo appInfo) {
            BaseDownloadItemView.this.onDownloadReady(appInfo);
        }

        @Override
        public void onDownloadProgress(final AppDownloadInfo appInfo, final int progress, final long currentSize, final long totalSize) {
            BaseDownloadItemView.this.onDownloadProgress(appInfo, progress, currentSize, totalSize);
        }

        @Override
        public void onDownloadFailed(final AppDownloadInfo appInfo, final Exception e) {
            BaseDownloadItemView.this.onDownloadFailed(appInfo, e);
        }
    }

}
