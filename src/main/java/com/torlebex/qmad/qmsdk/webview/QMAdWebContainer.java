/*
 * Inflates a layout holding a web view, a progress bar, a title bar, a swipe-refresh wrapper and a
 * frame for full-screen video, and exposes these children through public fields and getters. A
 * host must call bindActivity or bindFragment to tie the web view to a lifecycle owner and to wire
 * the title bar's back and close buttons to the host activity. Two taps on the title within 300 ms
 * scroll the page to the top. Pull-to-refresh starts disabled and, once enabled, reloads the
 * current page. initView hands this container to the web view, which passes it on to the clients
 * it creates.
 */
package com.torlebex.qmad.qmsdk.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlebex.basead.R;

public class QMAdWebContainer extends FrameLayout {

    public QMAdWebView webView;
    public ProgressBar progressBar;
    public TextView titleTextView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public FrameLayout htmlFullScreenVideoFrame;

    public QMAdWebContainer(@NonNull Context context) {
        super(context);
        initView();
    }

    public QMAdWebContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public QMAdWebContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Both buttons act only while the activity is still alive. Back delegates to onBackPressed,
     * which in QMBaseWebActivity steps back through web history first. Close finishes the activity
     * outright.
     */
    private void setCloseListener(final FragmentActivity context) {
        findViewById(R.id.basead_title_bar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null && !context.isDestroyed() && !context.isFinishing()) {
                    context.onBackPressed();
                }
            }
        });
        findViewById(R.id.basead_tb_left_button_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null && !context.isDestroyed() && !context.isFinishing()) {
                    context.finish();
                }
            }
        });
    }

    public void bindActivity(FragmentActivity activity) {
        getWebView().bindLifecycle(activity);
        setCloseListener(activity);
    }

    /**
     * The web view is bound even when the fragment is null, because bindLifecycle accepts null.
     * The buttons are wired only when the fragment is attached to an activity.
     */
    public void bindFragment(Fragment fragment) {
        getWebView().bindLifecycle(fragment);
        if (fragment != null && fragment.getActivity() != null) {
            setCloseListener(fragment.getActivity());
        }
    }

    /**
     * All three constructors call this. Being final, it cannot be overridden by a subclass while
     * it runs during construction.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.km_ad_activity_webview, this);
        progressBar = findViewById(R.id.basead_progress_horizontal);
        webView = findViewById(R.id.basead_webview);
        htmlFullScreenVideoFrame = findViewById(R.id.fullscreen_custom_content);
        swipeRefreshLayout = findViewById(R.id.basead_swipe_refresh);
        titleTextView = findViewById(R.id.basead_title_bar_name);
        titleTextView.setOnClickListener(new OnClickListener() {

            // Holds the time of the first tap of a possible pair. It is reset to 0 after a double
            // tap, so a third quick tap starts a new pair. Example: taps at 1000 and 1250 ms
            // differ by 250, which is at most 300, so the page scrolls; a tap at 1400 then gives
            // 1400 - 0 > 300 and is only recorded.
            public long lastClickTime;

            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime <= 300) {
                    lastClickTime = 0;
                    // canScrollVertically(-1) is false when the page is already at its top. The
                    // scroll keeps the current horizontal offset.
                    if (webViewOf(QMAdWebContainer.this).canScrollVertically(-1)) {
                        webViewOf(QMAdWebContainer.this).scrollTo(webViewOf(QMAdWebContainer.this)
                                .getScrollX(), 0);
                    }
                } else {
                    lastClickTime = currentTime;
                }
            }
        });
        // Refresh stays off until a caller enables it through getSwipeRefreshLayout.
        // setRefreshing(false) clears any spinner left showing.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webViewOf(QMAdWebContainer.this).reloadPage();
            }
        });
        // The web view passes this container to the clients it builds in
        // setWebViewClient(QMAdWebClientProxy). This call therefore has to happen before that one,
        // or the clients receive null.
        webView.setViewParent(this);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public QMAdWebView getWebView() {
        return webView;
    }

    public FrameLayout getmHtmlFullScreenVideoFrameLayout(){
        return htmlFullScreenVideoFrame;
    }

    public static QMAdWebView webViewOf(QMAdWebContainer container) {
        return container.webView;
    }
}
