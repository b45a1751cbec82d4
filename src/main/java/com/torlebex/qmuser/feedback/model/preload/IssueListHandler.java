/*
 * Builds the Intent that opens IssueListActivity for the route, copying over any Bundle the router
 * put on the request under its intent-extra key. Each call also posts a new IssueListPreLoader on
 * the event bus before the intent is returned.
 */
package com.torlebex.qmuser.feedback.model.preload;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.feedback.ui.IssueListActivity;

import unnamed.EventBus3;
import unnamed.HttpRequest;
import unnamed.RouteAnnotation;
import unnamed.RouteHandler;

/**
 * Routes the user/issues path to IssueListActivity and starts preloading its data.
 */
@RouteAnnotation(host = "user", path = "/issues")
public class IssueListHandler extends RouteHandler {

    @Override
    @NonNull
    public Intent createIntent(@NonNull HttpRequest request) {
        Bundle bundle = request.getExtra(Bundle.class, "com.sankuai.waimai.router.activity.intent_extra", null);
        Intent intent = new Intent(request.getContext(), IssueListActivity.class);
        // Without a Bundle the intent carries no extras at all.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // A fresh loader is posted on every call, so resolving the route twice posts two loaders.
        EventBus3.post(new IssueListPreLoader());
        return intent;
    }
}
