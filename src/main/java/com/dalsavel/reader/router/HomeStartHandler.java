/*
 * Builds the Intent for the main /home-handler route. It chooses between the teenager-mode home
 * screen and the normal home screen, and forwards any Bundle the router attached as extras.
 */
package com.dalsavel.reader.router;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.km.app.home.view.HomeYoungActivity;
import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.home.ui.HomeActivity;

import unnamed.AppConfigManager;
import unnamed.HttpRequest;
import unnamed.RouteAnnotation;
import unnamed.RouteHandler;

/**
 * 首页跳转路由处理器
 */
@RouteAnnotation(host = "main", path = "/home-handler")
public class HomeStartHandler extends RouteHandler {

    @NonNull
    @Override
    public Intent createIntent(@NonNull HttpRequest request) {

        // Reads the router's extras Bundle under its fixed key. It is null when the request
        // carries none, which is why both branches check it before putExtras.
        Bundle bundle = request.getField(Bundle.class, "com.sankuai.waimai.router.activity.intent_extra", null);
        Intent intent;
        // mode 1 opens the young (teenager) home screen
        if (AppConfigManager.getInstance().getTeenagerMode(MainApplication.getContext()) == 1) {
            intent = new Intent(request.getContext(), HomeYoungActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
        } else {
            // Any teenager-mode value other than 1, including 0, lands on HomeActivity.
            intent = new Intent(request.getContext(), HomeActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
        }
        return intent;
    }
}
