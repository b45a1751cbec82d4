/*
 * A single-book card based on CommentSingleBookView with an added read button, using its own
 * layout resource. bindBook fills the inherited fields through bindData and wires the button. A
 * button tap calls the caller's listener, then reports the read statistic and the optional extra
 * statistic. Taps on the rest of the card are handled by whoever sets the card's own click
 * listener.
 */
package com.torlebex.qmbook.comment.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.AllCommentBookEntity;
import com.torlebex.qmbook.comment.view.adapter.BookAdapter;
import com.torlebex.qmutil.TextUtil;

import unnamed.ClickUtil;
import unnamed.StatisticsAgent;

public class PostSingleBookWithReadView extends CommentSingleBookView {

    public String extraStatCode;
    public String extraStatParams;

    public TextView readButton;

    public PostSingleBookWithReadView(Context context) {
        super(context);
    }

    public PostSingleBookWithReadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PostSingleBookWithReadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void initView(Context context) {
        // The parent's setup runs first, then the read button is looked up in the resulting
        // hierarchy.
        super.initView(context);
        readButton = findViewById(R.id.btn_read);
    }

    public void bindBook(AllCommentBookEntity entity, BookAdapter.BookClickListener clickListener) {
        // A null entity leaves the previous binding and button listener in place.
        if (entity == null) {
            return;
        }
        super.bindData(entity.getImage_link(), entity.getTitle(), entity.getScore(), entity.getIntro(), entity.getBook_type());
        readButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the global fast-click check, so a tap too soon after any recent click is
                // dropped.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // A null listener still lets the statistics below be reported.
                if (clickListener != null) {
                    clickListener.onReadClick(entity);
                }
                // Uses the read-specific stat_code_read but the general stat_params. Example:
                // "read[action]" is reported as "read_click".
                if (TextUtil.isNotEmpty(entity.getStat_code_read())) {
                    StatisticsAgent.onEvent(entity.getStat_code_read().replace("[action]", "_click"), entity.getStat_params());
                }
                // The extra fields are read at click time, so calling setExtraStat after bindBook
                // still takes effect.
                if (TextUtil.isNotEmpty(extraStatCode)) {
                    StatisticsAgent.onEvent(extraStatCode.replace("[action]", "_click"), extraStatParams);
                }

            }
        });


    }

    public void setExtraStat(String statCode, String statParams) {
        extraStatCode = statCode;
        extraStatParams = statParams;
    }


    @Override
    public int getLayoutResource() {
        return R.layout.post_comment_sigle_book_view;
    }
}
