/*
 * The bottom bar under a story, with write-comment, comment-count, settings and catalogue buttons.
 * setData copies the book, chapter list, comment count and current chapter index into fields that
 * the click handlers read later. Until setData runs, the book-dependent handlers return early.
 * Settings and catalogue taps go to the BottomViewClickListener, and size changes go to the
 * SizeChangedListener. Each handler first drops taps that ClickUtil reports as too fast.
 */
package com.torlebex.qmreader.shortstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderPageRouterEx;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.shortstory.entity.StoryChapterEntity;
import com.torlebex.qmreader.shortstory.entity.StoryFootEntity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.story.reader.model.StoryBookInfo;

import java.util.List;

import unnamed.ClickUtil;
import unnamed.EventTracker;

public class StoryCommentView extends ConstraintLayout {
    public TextView chapterTextView;
    public TextView commentCountView;
    public StoryBookInfo storyBookInfo;
    public List<CommonChapter> chapterList;
    public int currentChapterIndex;
    public String commentCount;
    public BottomViewClickListener bottomViewClickListener;
    public SizeChangedListener sizeChangedListener;

    public StoryCommentView(Context context) {
        super(context);
        initView(context);
    }

    public StoryCommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StoryCommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Empty input returns an empty string. Text that is not a number parses as 0, falls into the
     * first branch and is shown unchanged. Counts of 100000 and up all become one fixed label.
     */
    public final String formatCommentCount(String commentCount) {
        if (TextUtil.isEmpty(commentCount)) {
            return "";
        }
        long countLong = 0L;
        try {
            countLong = Long.parseLong(commentCount);
        } catch (NumberFormatException numberFormatException) {
            LogCat.d("NumberFormatException");
        }
        if (countLong < 10000) {
            return commentCount;
        } else if (countLong < 100000L) {
            // For 10000–99999, the count is cut to its first two digits and a point is put before
            // the last one, giving tenths of ten thousand, truncated: "12345" becomes "12", then
            // "1.2" plus the unit, and "99999" gives "9.9".
            StringBuilder stringBuilder = new StringBuilder(commentCount.substring(0, commentCount.length() - 3));
            return stringBuilder.insert(stringBuilder.length() - 1, ".").append("万").toString().trim();
        } else {
            return "10万+";
        }
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.story_foot_comment_view, this, true);
        chapterTextView = findViewById(R.id.story_chapter);
        commentCountView = findViewById(R.id.story_comment_count);
        findViewById(R.id.story_write_comment).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick(v)) {
                    return;
                }
                // This needs a book from setData. The book id and name go to the publish-comment
                // page with the fixed argument "17".
                if (storyBookInfo == null || storyBookInfo.getCommonBook() == null) {
                    return;
                }
                EventTracker.trackEvent("story-reader_#_write-comment_click");
                BridgeManager.getPageRouterBridge().startPublishCommentActivity(context, storyBookInfo.getCommonBook().getBookId(), storyBookInfo.getCommonBook().getBookName(), "17");
            }
        });
        commentCountView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick(v)) {
                    return;
                }
                if (storyBookInfo == null || storyBookInfo.getCommonBook() == null) {
                    return;
                }

                EventTracker.trackEvent("story-reader_#_comment_click");
                // Opens the reader for the same book id with fixed arguments, and does nothing
                // before setData has supplied a book.
                ReaderPageRouterEx.openReader(context, storyBookInfo.getCommonBook().getBookId(), "1", "1", false, false, false);
            }
        });
        findViewById(R.id.story_setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick(v)) {
                    return;
                }

                if (bottomViewClickListener != null) {
                    bottomViewClickListener.onSettingClick();
                }
            }
        });

        chapterTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick(v)) {
                    return;
                }
                // This needs a book and a non-empty chapter list. The entity passed to the
                // listener carries the chapter index that setData saved.
                if (storyBookInfo == null || TextUtil.isEmpty(chapterList)) {
                    return;
                }

                EventTracker.trackEvent("story-reader_catalog_#_click");
                StoryChapterEntity chapterEntity = new StoryChapterEntity();
                chapterEntity.setCommonBook(storyBookInfo.getCommonBook());
                chapterEntity.setChapterList(chapterList);
                chapterEntity.setOver(storyBookInfo.isOver());
                chapterEntity.setCurrentChapterIndex(currentChapterIndex);

                if (bottomViewClickListener != null) {
                    bottomViewClickListener.onCatalogClick(chapterEntity);
                }
            }
        });
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forwarded after the superclass has handled the change, and only when a listener is set.
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void setData(StoryFootEntity storyFootEntity) {
        storyBookInfo = storyFootEntity.getStoryBookInfo();
        chapterList = storyFootEntity.getChapterList();
        commentCount = storyFootEntity.getCommentCount();
        currentChapterIndex = storyFootEntity.getCurrentChapterIndex();
        // The catalogue button shows only for two or more chapters, so null or single-chapter
        // lists hide it.
        chapterTextView.setVisibility(chapterList != null && chapterList.size() > 1 ? VISIBLE : GONE);
        // A count of exactly "0" shows the comment label instead of a number; any other value goes
        // through formatCommentCount.
        commentCountView.setText("0".equals(commentCount) ? "评论" : formatCommentCount(commentCount));

    }

    public void setOnBottomViewClickListener(BottomViewClickListener onBottomViewClickListener) {
        this.bottomViewClickListener = onBottomViewClickListener;
    }

    public void setOnSizeChangedListener(final SizeChangedListener onSizeChangedListener) {
        this.sizeChangedListener = onSizeChangedListener;
    }

    public interface BottomViewClickListener {
        void onSettingClick();

        void onCatalogClick(StoryChapterEntity storyChapterEntity);
    }

    public interface SizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
