/*
 * Vertical block previewing the start of a book. It shows up to four cover paragraphs above a
 * bottom button. setBookInfoData chooses the mode. With cover paragraphs, the button marks the
 * entity expanded and calls onExpand. Without them, the preview is hidden and the button jumps to
 * the second chapter through onChapterJump. The callbacks go to the listener set with
 * setClickExpandListener.
 */
package com.torlebex.qmbook.detail.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.detail.model.response.BookDetailMapEntity;
import com.torlebex.qmbook.widget.TextAlignView;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;
import java.util.List;

import unnamed.StatisticsAgent;

public class FirstChapterCoverView extends LinearLayout {
    public TextAlignView firstParagraph;
    public TextAlignView secondParagraph;
    public TextAlignView thirdParagraph;
    public TextAlignView fourthParagraph;

    public View coverView;
    public TextView nextChapterText;
    public View nextChapterLayout;
    public View recyclerGroup;
    public ExpandListener expandListener;

    public FirstChapterCoverView(Context context) {
        super(context);
        initViews(context);
    }

    public FirstChapterCoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FirstChapterCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Fills the paragraphs in order and hides the unused ones. Only the first four entries are
     * shown and extra entries are ignored. Example: a list of size 2 shows the first and second
     * paragraphs and hides the third and fourth. An empty list hides all four.
     */
    private void setData(List<String> list) {
        if (TextUtil.isEmpty(list)) {
            firstParagraph.setVisibility(GONE);
            secondParagraph.setVisibility(GONE);
            thirdParagraph.setVisibility(GONE);
            fourthParagraph.setVisibility(GONE);
            return;
        }

        int listSize = list.size();
        firstParagraph.setContent(list.get(0));
        firstParagraph.setVisibility(VISIBLE);
        if (listSize > 1) {
            secondParagraph.setContent(list.get(1));
            secondParagraph.setVisibility(VISIBLE);
        } else {
            secondParagraph.setVisibility(GONE);
        }
        if (listSize > 2) {
            thirdParagraph.setContent(list.get(2));
            thirdParagraph.setVisibility(VISIBLE);
        } else {
            thirdParagraph.setVisibility(GONE);
        } 

        if (listSize > 3) {
            fourthParagraph.setContent(list.get(3));
            fourthParagraph.setVisibility(VISIBLE);
        } else {
            fourthParagraph.setVisibility(GONE);
        }
    }

    /**
     * A null context returns before inflating and leaves every view field null.
     */
    public final void initViews(Context context) {
        if (context == null) {
            return;
        }

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.first_chapter_layout, this);
        firstParagraph = findViewById(R.id.paragraph_1);
        secondParagraph = findViewById(R.id.paragraph_2);
        thirdParagraph = findViewById(R.id.paragraph_3);
        fourthParagraph = findViewById(R.id.paragraph_4);
        coverView = findViewById(R.id.book_detail_recycler_cover);
        nextChapterText = findViewById(R.id.book_detail_chapter_next);
        nextChapterLayout = findViewById(R.id.book_detail_chapter_next_ll);
        recyclerGroup = findViewById(R.id.book_detail_recycler_group);
    }

    public void setBookInfoData(final BookDetailMapEntity entity) {
        if (entity == null) {
            return;
        }

        final String firstChapterId = entity.getFirstChapterId();
        final String secondChapterId = entity.getSecondChapterId();
        final List<String> list = entity.getCoverParagraphs();
        // hasCover is captured by the click listener below. Each call to this method replaces that
        // listener with one bound to the new entity.
        final boolean hasCover = TextUtil.isNotEmpty(list);

        // With cover paragraphs, the button reads as expand with a down arrow. Otherwise it reads
        // as next chapter with the default arrow.
        if (hasCover) {
            recyclerGroup.setVisibility(View.VISIBLE);
            coverView.setVisibility(VISIBLE);
            nextChapterText.setText(R.string.book_detail_expand_chapter);
            Drawable drawable = ContextCompat.getDrawable(nextChapterText.getContext(), R.drawable.ic_arrow_down);
            nextChapterText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            setData(list);
        } else {
            recyclerGroup.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
            nextChapterText.setText(R.string.book_detail_next_chapter);
            Drawable drawable = ContextCompat.getDrawable(nextChapterText.getContext(), R.drawable.ic_arrows_default);
            nextChapterText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

        nextChapterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasCover) {
                    // The event is tracked and the entity is flagged as expanded even when no
                    // listener is set. The flag is set before onExpand runs.
                    StatisticsAgent.trackEvent("detail_preview_unfold_click", null);
                    entity.setChapterExpand(true);
                    if (expandListener != null) {
                        expandListener.onExpand();
                    }
                } else {
                    // Without a book or a listener this branch does nothing, not even tracking.
                    KMBook kmBook = entity.getKmBook();
                    if (kmBook != null && expandListener != null) {
                        // The event reports the first chapter id along with the fixed "duration"
                        // and "sortid" strings.
                        HashMap<String, String> params = new HashMap<>(6);
                        params.put("bookid", kmBook.getBookId());
                        params.put("chapterid", firstChapterId);
                        params.put("duration", "120000");
                        params.put("sortid", "1");
                        StatisticsAgent.trackEvent("reader_#_#_move", params);

                        //跳章，只跳转第二章
                        kmBook.setBookChapterId(secondChapterId);
                        expandListener.onChapterJump(kmBook);
                    }
                }
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null stops all callbacks.
     */
    public void setClickExpandListener(ExpandListener clickExpandListener) {
        this.expandListener = clickExpandListener;
    }

    /**
     * Callbacks from the bottom button. onExpand fires in cover mode, and onChapterJump receives
     * the book already pointed at the second chapter.
     */
    public interface ExpandListener {
        /**
         * 展开
         */
        void onExpand();

        /**
         * 跳二章
         */
        void onChapterJump(KMBook kmBook);
    }
}
