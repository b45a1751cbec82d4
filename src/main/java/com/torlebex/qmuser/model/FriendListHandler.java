/*
 * Handles the user/friend-list route by building an intent for FriendListActivity. When the
 * request carries an extras bundle, it also posts a FriendListPreLoader on EventBus3 so the first
 * page can start loading before the activity opens.
 */
package com.torlebex.qmuser.model;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.view.FriendListActivity;

import unnamed.AppContextHolder;
import unnamed.EventBus3;
import unnamed.HttpRequest;
import unnamed.RouteAnnotation;
import unnamed.RouteHandler;
import unnamed.UserInfoManager;

@RouteAnnotation(host = "user", path = "/friend-list")
public class FriendListHandler extends RouteHandler {

    @Override
    @NonNull
    public Intent createIntent(@NonNull HttpRequest request) {
        Bundle bundle = request.getExtra(Bundle.class, "com.sankuai.waimai.router.activity.intent_extra", null);
        Intent intent = new Intent(request.getContext(), FriendListActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
            // Values are read back from the intent after the bundle is copied in; a missing
            // from-fans flag defaults to true, which selects kind "1".
            String userId = intent.getStringExtra("KEY_USER_ID");
            String authorId = intent.getStringExtra("EXTRA_KEY_AUTHOR_ID");
            boolean isFromFans = intent.getBooleanExtra("EXTRA_KEY_IS_FROM_FANS", true);
            // An empty nextId and page "1" request the first page; without a bundle nothing is
            // preloaded.
            EventBus3.post(new FriendListPreLoader(isYourSelf(userId), userId, authorId, getKind(isFromFans), "", "1"));
        }
        return intent;
    }

    /**
     * 列表类型：从粉丝入口进入为 1，否则为 2
     */
    private String getKind(boolean isFromFans) {
        return isFromFans ? "1" : "2";
    }

    /**
     * 是否为你本人 1 是本人 2 不是本人
     */
    private String isYourSelf(String userId) {
        // equals is called on the stored current-user id, so a null userId gives "2" rather than
        // throwing.
        return UserInfoManager.getInstance().getUserId(AppContextHolder.getContext()).equals(userId) ?
                "1" : "2";
    }


}
