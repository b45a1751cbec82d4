/*
 * Builds the Intent for the main /report route, opening DefaultX5WebActivity with a URL and report
 * parameters taken from the router's extras Bundle.
 */
package com.dalsavel.reader.router;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalsavel.reader.webview.ui.DefaultX5WebActivity;

import unnamed.HttpRequest;
import unnamed.RouteAnnotation;
import unnamed.RouteHandler;

@RouteAnnotation(host = "main", path = "/report")
public class ReportHandler extends RouteHandler {

    @NonNull
    @Override
    public Intent createIntent(@NonNull HttpRequest request) {

        Bundle bundle = request.getField(Bundle.class, "com.sankuai.waimai.router.activity.intent_extra", null);
        // An empty Bundle replaces a missing one so the getString calls below return null instead
        // of failing, and those nulls are then put as extras.
        if (bundle == null) bundle = new Bundle();
        String url = bundle.getString("url");
        String params = bundle.getString("EXTRA_REPORT_ILLEGAL");

        Intent intent = new Intent(request.getContext(), DefaultX5WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("EXTRA_REPORT_ILLEGAL", params);
        return intent;
    }
}
