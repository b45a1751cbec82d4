/*
 * Shows a continue-reading or continue-listening banner for the last read record, and hides it
 * after eight seconds or when it is closed. setRecord fills the cover, title, chapter line and
 * action text, installs a click handler that opens the book by its type, and then makes the view
 * visible. The setVisibility override restarts the auto-hide timer and hides the voice ball each
 * time the view is shown. hide cancels the timer, sets the view GONE and sets the voice ball's
 * visibility. Voice-ball visibility calls are skipped unless the context was a
 * BaseProjectActivity.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.ticket.model.entity.ReadRecordEntity;
import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import unnamed.BookNavigator;
import unnamed.StatisticsAgent;
import unnamed.TimerCallback;
import unnamed.TimerScheduler;
import unnamed.ClickUtil;
import unnamed.UriRouter;

public class LastReadView extends ConstraintLayout {
    public TextView bookNameView;
    public KMBookShadowImageView coverView;
    public TextView chapterView;
    public TextView readView;
    public BaseProjectActivity activity;
    public Disposable timerDisposable;
    public int imageWidth;
    public int imageHeight;
    public int audioImageHeight;
    public String bookId;


    public LastReadView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LastReadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LastReadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Statistics parameters hold a single "bookid" entry when bookId is set and are otherwise an
     * empty map, so events fired before setRecord carry no id.
     */
    private HashMap<String, String> getBookIdParams() {
        HashMap<String, String> params = new HashMap<>(1);
        if (TextUtil.isNotEmpty(bookId)) {
            params.put("bookid", bookId);
        }
        return params;
    }

    public static HashMap bookIdParamsOf(LastReadView view) {
        return view.getBookIdParams();
    }

    public final void cancelTimer() {
        if (timerDisposable == null) {
            return;
        }
        timerDisposable.dispose();
    }

    public final void init(Context context) {
        // A null context returns before inflation and leaves every view field null; the null
        // checks in setRecord cover that case.
        if (context == null) {
            return;
        }

        if (context instanceof BaseProjectActivity) {
            activity = (BaseProjectActivity) context;
        }

        LayoutInflater.from(context).inflate(R.layout.last_read_view_layout, this);
        coverView = findViewById(R.id.book_img);
        View closeView = findViewById(R.id.iv_close);
        bookNameView = findViewById(R.id.book_name);
        chapterView = findViewById(R.id.chapter_tv);
        readView = findViewById(R.id.read_tv);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing passes false, so the voice ball is set GONE, and it is then cleared
                // entirely.
                hide(false);
                UriRouter.getVoiceBallService().clearVoiceBall();
                StatisticsAgent.onEvent("bs_readtip_close_click",getBookIdParams());

            }
        });
        // Cover sizes are 36x54dp for books and 36x48dp for audio books.
        imageWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_36);
        imageHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_54);
        audioImageHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_48);
    }

    public void hide(boolean isShowVoiceBal) {
        // The timer is cancelled first so that a pending tick cannot call hide again after a
        // manual dismiss.
        cancelTimer();
        setVisibility(View.GONE);
        if (activity != null) {
            UriRouter.getVoiceBallService().setVoiceBallVisibility(activity, isShowVoiceBal ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isHidden() {
        // INVISIBLE counts as hidden, as well as GONE.
        return getVisibility() != View.VISIBLE;
    }

    public final void startAutoHideTimer() {
        // Hides the banner 8000 ms after it is scheduled. The tick posts to this view, so hide
        // runs on the UI thread. The new disposable replaces the old one without disposing it,
        // which is why setVisibility cancels first.
        timerDisposable = TimerScheduler.schedule(8000L, TimeUnit.MILLISECONDS, new TimerCallback<String>() {
            @Override
            public String onTimerTick() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        hide(true);
                    }
                });
                return "";
            }
        });
    }


    public void setRecord(ReadRecordEntity record) {
        // Nothing changes when the router's enter mode is 2, when the record is null, or when the
        // book is removed and not on the shelf. In those cases the banner keeps its previous
        // content and visibility.
        if (UriRouter.getRouter().getEnterMode() == 2) {
            return;
        }

        if (record == null) {
            return;
        }

        if (record.isRemoved() && !record.isInShelf()) {
            return;
        }
        boolean isAudioBook = record.isAudioBook();
        boolean isStoryBook = record.isStory();
        bookId = record.getBookId();
        if (coverView != null) {
            ViewGroup.LayoutParams params = coverView.getLayoutParams();
            int height;
            // Audio covers use the shorter 48dp height and a blurred image. Story books without an
            // image URL get the placeholder drawable. Every other book loads its image at 36x54dp.
            if (isAudioBook) {
                height = audioImageHeight;
                coverView.setBlurImageURI(TextUtil.replaceNullString(record.getImageUrl()), imageWidth, audioImageHeight, 25);
            } else {
                height = imageHeight;
                if (isStoryBook && TextUtil.isEmpty(record.getImageUrl())) {
                    coverView.setImageResource(R.drawable.story_cover_placeholder);
                } else {
                    coverView.setImageURI(TextUtil.replaceNullString(record.getImageUrl()), imageWidth, imageHeight);
                }

            }
            // The existing params are changed in place, so requestLayout is needed before the new
            // height takes effect.
            params.height = height;
            coverView.requestLayout();
        }

        if (bookNameView != null) {
            bookNameView.setText(record.getBookName());
        }

        if (readView != null) {
            readView.setText(isAudioBook ? R.string.listen_continue : R.string.book_final_chapter_read_continue);
        }

        if (chapterView != null) {
            if (isAudioBook) {
                // Audio books get the listened-to prefix and all others the read-to prefix, each
                // followed by the chapter name.
                chapterView.setText(String.format("听到：%s", record.getChapterName()));
            } else {
                chapterView.setText(String.format("读到：%s", record.getChapterName()));
            }
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Passing true brings the voice ball back before the user navigates away.
                hide(true);
                CommonBook commonBook = record.getCommonBook();
                // The removed check comes first, so a removed story or audio book still opens
                // through openBook with its plain book, not through its story or audio screen.
                if (record.isRemoved()) {
                    BookNavigator.openBook(getContext(), commonBook.getKmBook());
                } else if (isStoryBook) {
                    UriRouter.getVoiceBallService().startStoryBookActivity(getContext(), commonBook, "float_ball");
                } else if (isAudioBook) {
                    BookNavigator.openAudioBook(v.getContext(), commonBook);
                } else {
                    BookNavigator.openBookFromStore(v.getContext(), commonBook.getKmBook(), "action.fromBookStore");
                }

                StatisticsAgent.onEvent("bs_readtip_next_click",getBookIdParams());
            }
        });

        // This goes through the override below, which starts the auto-hide timer and hides the
        // voice ball.
        setVisibility(View.VISIBLE);

        StatisticsAgent.onEvent("bs_readtip_#_show",getBookIdParams());
    }

    @Override
    public void setVisibility(int visibility) {
        // Each show cancels the timer and starts it again, so showing the banner twice gives it a
        // fresh eight seconds, and the voice ball is made INVISIBLE while the banner is up. Any
        // other visibility value only reaches super.
        if (visibility == VISIBLE) {
            cancelTimer();
            startAutoHideTimer();
            if (activity != null) {
                UriRouter.getVoiceBallService().setVoiceBallVisibility(activity, INVISIBLE);
            }
        }

        super.setVisibility(visibility);
    }
}
