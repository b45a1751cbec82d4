/*
 * Holds a book-detail route until the reader activity and its reward, chapter-comment,
 * paragraph-comment and ticket pages have been finished, then lets the route continue. The route
 * goes on at once, closing nothing, when the config type is not 0, the theme manager is disabled,
 * the request has no intent-extra Bundle, or the source is one of four listed values. Otherwise
 * chain.proceed() is called only from the finish observer, so navigation waits for the activities
 * to close.
 */
package com.torlebex.qmbook.detail.view;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.torlebex.qmsdk.app.AppManager;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.BookConfigManager;
import unnamed.InterceptorChain;
import unnamed.RouterInterceptor;
import unnamed.RouterRequest;
import unnamed.ThemeManager;
import unnamed.UriRouter;

public class BookDetailInterceptor implements RouterInterceptor {

    @Override
    public void intercept(@NonNull RouterRequest request, @NonNull InterceptorChain chain) {
        // Reads the intent-extra Bundle that the router stored on the request; null is the default
        // when it is absent.
        Bundle bundle = request.getField(Bundle.class, "com.sankuai.waimai.router.activity.intent_extra", null);

        Context context = request.getContext();
        // A missing Bundle also skips the closing step, because the source check below needs it.
        if (BookConfigManager.getInstance().getType(context) != 0 || !ThemeManager.getInstance().isEnabled() || bundle == null) {
            chain.proceed();
            return;
        }
        String source = bundle.getString("INTENT_SOURCE");
        // Pages opened from these sources keep the reader stack as it is and are routed straight
        // through.
        if ("reader".equals(source) || "player".equals(source) || "reading_record".equals(source) || "shelf".equals(source)) {
            chain.proceed();
            return;
        }
        // Close the reader and its related pages before the detail page opens
        Class<?>[] activityClass = new Class[]{FBReader.class, UriRouter.getRewardService().getBookRewardActivityClass(),
                UriRouter.getCommentService().getChapterCommentActivityClass(), UriRouter.getCommentService().getParagraphCommentActivityClass(),
                UriRouter.getCommentService().getTicketActivityClass()};
        // The route continues only when onFinished is called, not when this method returns.
        AppManager.getInstance().finishActivities(activityClass, new AppManager.ActivityFinishObserver() {

            @Override
            public void onFinished() {
                chain.proceed();
            }
        });
    }
}
