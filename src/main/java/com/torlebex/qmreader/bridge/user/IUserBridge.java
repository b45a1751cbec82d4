package com.torlebex.qmreader.bridge.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

/**
 * What the reader asks of the user part of the host: login, following authors, the coin view of
 * the reader menu and the results of the comment pages.
 */
public interface IUserBridge {

    void activeRecordStatistic();

    boolean canShowVoiceFloatBall(@NonNull Activity activity);

    /**
     * @param follow "1" to follow, "0" to unfollow
     */
    Observable<Object> followUser(String uid, String follow);

    Class<?> getBookRewardActivityClass();

    /**
     * The comment data a comment page handed back, or null when the intent holds none.
     */
    IntentCommentBridge getReaderCommentData(Intent data);

    IReaderTopViewBridge getReaderMenuGetCoinView(Context context);

    /**
     * Emits whether the login that was just started succeeded.
     */
    Observable<Boolean> getUserCallLogin();

    boolean isParagraphCommentCode(int resultCode);

    boolean isParagraphPublishCode(int resultCode);

    void startLoginDialogActivity(Context context, String title, String desc, int type, boolean transAnimation);
}
