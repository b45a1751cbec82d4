/*
 * Handles the user/modify-avatar route by posting a fresh UserAvatarChoicePreLoader on EventBus3
 * and returning an intent for UserAvatarChoiceActivity. The post happens before the intent is
 * returned, so loading can begin before the activity opens.
 */
package com.torlebex.qmuser.model;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.view.UserAvatarChoiceActivity;

import unnamed.EventBus3;
import unnamed.HttpRequest;
import unnamed.RouteAnnotation;
import unnamed.RouteHandler;

@RouteAnnotation(host = "user", path = "/modify-avatar")
public class UserAvatarChoiceHandler extends RouteHandler {


    @Override
    @NonNull
    public Intent createIntent(@NonNull HttpRequest request) {
        EventBus3.post(new UserAvatarChoicePreLoader());
        return new Intent(request.getContext(), UserAvatarChoiceActivity.class);
    }
}
