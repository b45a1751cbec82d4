/*
 * The router creates this service under its key and callers get it through BookDetailFootProvider.
 * The foot view and the download view are each made on the first getter call and kept in public
 * fields. Every other method forwards to whichever views exist and does nothing before they are
 * made. setBookDetailActivity makes both, so calling it before addObserver is what lets both views
 * join the lifecycle.
 */
package com.torlebex.reader.detail;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.sankuai.waimai.router.annotation.RouterService;
import com.torlebex.qmservice.reader.entity.KMBook;

import unnamed.BookDetailFootProvider;

/**
 * The reader module's service for the book detail pages ("reader/detail-service"): the page's
 * foot bar (BookDetailFootView) and download button (BookDownloadView), one of each a page, which
 * share the page's BookDetailMenuViewModel.
 */
@RouterService(interfaces = BookDetailFootProvider.class, key = "reader/detail-service")
public class BookDetailFootServiceImpl implements BookDetailFootProvider {

    public BookDetailFootView footView;
    public BookDownloadView downloadView;

    @Override
    public void setBookDetailActivity(AppCompatActivity activity) {
        // Going through the getters makes each view on first use, so both fields are set once this
        // returns.
        getBookDetailFootView(activity).setBookDetailActivity(activity);
        getBookDownloadView(activity).setBookDetailActivity(activity);
    }

    @Override
    public void addObserver(LifecycleOwner owner) {
        // Only views that exist now are registered; a view made after this call does not get
        // lifecycle events.
        if (footView != null) {
            owner.getLifecycle().addObserver(footView);
        }
        if (downloadView != null) {
            owner.getLifecycle().addObserver(downloadView);
        }
    }

    @Override
    public BookDetailFootView getBookDetailFootView(Activity activity) {
        // The first activity passed is the one the view is built with; later calls return that
        // view even when given another activity.
        if (footView == null) {
            footView = new BookDetailFootView(activity);
        }
        return footView;
    }

    @Override
    public BookDownloadView getBookDownloadView(Activity activity) {
        if (downloadView == null) {
            downloadView = new BookDownloadView(activity);
        }
        return downloadView;
    }

    @Override
    public void setBookReadText(String text) {
        if (footView != null) {
            footView.setData(text);
        }
    }

    @Override
    public void refreshBookDownInfo(KMBook book, String link) {
        if (footView != null) {
            // The same book and link go to both views: the foot view loads the book and the
            // download view starts downloading it.
            footView.loadBook(book, link);
        }
        if (downloadView != null) {
            downloadView.startDownload(book, link);
        }
    }

    @Override
    public void openReaderByCommentListActivity() {
        if (footView != null) {
            footView.openReaderDirectly();
        }
    }

    @Override
    public void restart() {
        // Before the foot view exists this does nothing.
        if (footView != null) {
            footView.addPendingSubscription();
        }
    }

    @Override
    public void setLightStyle(boolean light) {
        if (downloadView != null) {
            downloadView.setLight(light);
        }
    }
}
