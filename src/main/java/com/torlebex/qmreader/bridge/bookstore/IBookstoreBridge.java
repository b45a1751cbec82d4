package com.torlebex.qmreader.bridge.bookstore;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

import io.reactivex.Observable;

/**
 * What the reader asks of the bookstore part of the host: votes, the comment and ticket pages, the
 * shelf top view and the reader's bookstore presenter.
 */
public interface IBookstoreBridge {

    void doVote(@NonNull Context context, String bookId, String categoryChannel, String imgUrl, String title,
                String from, String bookTicketSwitch, long localReadTime);

    Observable<Boolean> tipBindPhoneDialog(Context context);

    Class<?> getTicketActivityClass();

    Class<?> getChapterCommentActivityClass();

    Class<?> getParagraphCommentActivityClass();

    IShelfTopViewBridge getShelfTopView(@Nullable Context context, FrameLayout swipeRefreshLayout);

    TextView getEmotionTextView(Context context);

    boolean canShowVoiceFloatBall(@NonNull Activity activity);

    IBsReaderPresenterBridge getBsReaderPresenter(BaseProjectActivity baseProjectActivity);
}
