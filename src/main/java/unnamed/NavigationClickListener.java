/*
 * Handles a tap on a book-store navigation entry. Fast repeated taps are dropped; otherwise, once
 * the listener, context and entity are all set, it passes the entry's jump URL to the listener,
 * signals that loading finished and tracks two statistic codes. The setters must fill these fields
 * first, or the tap does nothing.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmbook.store.model.entity.BookStoreNavigationEntity;

/**
 * 书籍导航 点击监听
 */
@NBSInstrumented
public class NavigationClickListener implements View.OnClickListener {
    public Context context;
    public BookClickListener clickListener;
    public BookStoreNavigationEntity navigationEntity;

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The exit call is needed on this early return too, so every onClickEventEnter is matched.
        if (ClickGuard.isFastClick()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (clickListener != null) {
            if (context != null && navigationEntity != null) {
                clickListener.onCategorySelected(navigationEntity.getJump_url());
                clickListener.onLoadFinish();
                // 埋点
                EventTracker5.trackEvent(navigationEntity.getStat_code().replace("[action]", "_click"));
                // Both codes swap their "[action]" placeholder for "_click", so "nav[action]"
                // becomes "nav_click".
                EventTracker5.trackEvent(navigationEntity.getModuleStatisticCodeNew().replace("[action]", "_click"));
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setClickListener(BookClickListener listener) {
        this.clickListener = listener;
    }

    public void setEntity(BookStoreNavigationEntity entity) {
        this.navigationEntity = entity;
    }
}
