package com.torlebex.qmreader.bridge.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.bridge.BridgeManager;

import io.reactivex.Observable;

/**
 * Fallback user bridge, used while the host has no user module: there is no account to log in,
 * follow with or earn coins on, so those requests end without a result.
 */
public class DefaultUserBridge implements IUserBridge {

    /**
     * The extra under which a comment page hands its data back to the reader.
     */
    private static final String INTENT_COMMENT_DATA = "INTENT_COMMENT_DATA";

    @Override
    public void activeRecordStatistic() {
    }

    @Override
    public boolean canShowVoiceFloatBall(@NonNull Activity activity) {
        return false;
    }

    @Override
    public Observable<Object> followUser(String uid, String follow) {
        return Observable.empty();
    }

    @Override
    public Class<?> getBookRewardActivityClass() {
        return null;
    }

    @Override
    public IntentCommentBridge getReaderCommentData(Intent data) {
        if (data == null) {
            return null;
        }
        Parcelable parcelable = data.getParcelableExtra(INTENT_COMMENT_DATA);
        return parcelable instanceof IntentCommentBridge ? (IntentCommentBridge) parcelable : null;
    }

    @Override
    public IReaderTopViewBridge getReaderMenuGetCoinView(Context context) {
        // No coin view: the menu finds no view to add and nothing to show.
        return new IReaderTopViewBridge() {
            @Override
            public View getReaderTopView() {
                return null;
            }

            @Override
            public boolean checkShow() {
                return false;
            }
        };
    }

    @Override
    public Observable<Boolean> getUserCallLogin() {
        return Observable.just(false);
    }

    @Override
    public boolean isParagraphCommentCode(int resultCode) {
        return false;
    }

    @Override
    public boolean isParagraphPublishCode(int resultCode) {
        return false;
    }

    @Override
    public void startLoginDialogActivity(Context context, String title, String desc, int type, boolean transAnimation) {
        BridgeManager.getPageRouterBridge().startLoginActivity(context);
    }
}
