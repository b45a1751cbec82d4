/*
 * Builds the detail screen's Intent and, before returning it, posts a detail preloader on
 * EventBus3.
 */
package com.torlebex.qmuser.feedback.model.preload;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.feedback.ui.FeedbackInfoActivity;

import unnamed.EventBus3;
import unnamed.HttpRequest;
import unnamed.RouteAnnotation;
import unnamed.RouteHandler;

/**
 * Routes the user/feedback-info path to FeedbackInfoActivity and starts preloading its data.
 */
@RouteAnnotation(host = "user", path = "/feedback-info")
public class FeedbackInfoHandler extends RouteHandler {

    @Override
    @NonNull
    public Intent createIntent(@NonNull HttpRequest request) {
        // The extras come from the router's intent-extra key; when that key holds no Bundle, the
        // Intent carries no extras.
        Bundle bundle = request.getExtra(Bundle.class, "com.sankuai.waimai.router.activity.intent_extra", null);
        Intent intent = new Intent(request.getContext(), FeedbackInfoActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // This runs after putExtras so the id can be read from the copied extras; without a
        // bundle, the id is null.
        EventBus3.post(new FeedbackInfoPreLoader(intent.getStringExtra("id")));
        return intent;
    }
}
