/*
 * Shows one recommended similar topic as a card. init inflates the layout and caches the title and
 * intro views. setData fills them, makes the card visible and attaches a click handler that opens
 * the topic's jump URL through UriRouter and logs a click event.
 */
package com.torlebex.qmbook.comment.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.TopicEntity;
import com.torlebex.qmutil.TextUtil;

import unnamed.ClickUtil;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;

/**
 * 相似书单推荐弹框View
 *
 */
public class DialogSimilarTopicView extends ConstraintLayout {

    public TextView titleView, introView;

    public DialogSimilarTopicView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DialogSimilarTopicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DialogSimilarTopicView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.similar_topic_dialog_view, this);
        titleView = findViewById(R.id.tv_title);
        introView = findViewById(R.id.tv_intro);
    }

    /**
     * Each call replaces the click listener, which captures the topic passed in, so a tap opens
     * the most recently bound topic. The title is parsed as HTML, while the intro is set as plain
     * text.
     */
    public void setData(TopicEntity topic) {
        if (titleView == null || introView == null) {
            return;
        }
        setVisibility(VISIBLE);
        titleView.setText(TextUtil.fromHtml(topic.getTitle()));
        introView.setText(topic.getIntro());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps repeated too quickly on this view are ignored, so the route and the event
                // are not fired again for such repeats.
                if (ClickUtil.isFastClickOn(v)) {
                    return;
                }
                UriRouter.getInstance().handUri(v.getContext(), topic.getJump_url());
                StatisticsAgent.onEvent("similarbooklist_similarbooklist_#_click");
            }
        });
    }
}
