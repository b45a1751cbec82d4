/*
 * Lists similar topics in a vertical RecyclerView hosted by HelpBookTopicsActivity. init registers
 * a topic delegate and a footer delegate on one adapter, and setData pushes a new list into the
 * topic delegate and refreshes. When the host is that activity, each touch-down outside the close
 * button is reported to it before normal dispatch continues.
 */
package com.torlebex.qmbook.comment.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.TopicEntity;
import com.torlebex.qmbook.comment.view.activity.HelpBookTopicsActivity;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import java.util.List;

import unnamed.FooterDelegate;
import unnamed.SimilarTopicItem;

/**
 * 求荒主页，相似书单Dialog推荐View
 *
 */
public class HelpSimilarTopicView extends ConstraintLayout {

    public SimilarTopicItem topicItem;
    public RecyclerView recyclerView;
    public RecyclerDelegateAdapter adapter;
    public View closeButton;
    /**
     * Set only when the inflating context is a HelpBookTopicsActivity; otherwise it stays null and
     * touches are not reported.
     */
    public HelpBookTopicsActivity activity;

    public HelpSimilarTopicView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HelpSimilarTopicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HelpSimilarTopicView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so a gesture is reported once. The event is still passed on
        // afterwards, so children handle it as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && activity!= null) {
            if (isTouchOutside(ev)) {
                activity.onSimilarTopicViewTouched();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public View getCloseBtn() {
        return closeButton;
    }

    /**
     * 触摸点是否在关闭按钮范围之外
     */
    public final boolean isTouchOutside(MotionEvent event) {
        int[] locations = {0, 0};
        closeButton.getLocationInWindow(locations);
        int left = locations[0];
        int bottom = closeButton.getHeight() + 0;
        int right = left + closeButton.getWidth();
        return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > 0) || !(event.getY() < bottom);
    }

    public final void init(Context context) {
        if (context instanceof HelpBookTopicsActivity) {
            activity = ((HelpBookTopicsActivity) context);
        }
        LayoutInflater.from(context).inflate(R.layout.book_friend_help_similar_topic_layout, this);
        // Even a null listener makes the title area clickable, so touches there are consumed by it
        // instead of passing through.
        findViewById(R.id.title_layout).setOnClickListener(null);
        closeButton = findViewById(R.id.btn_close);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new RecyclerDelegateAdapter(getContext());
        topicItem = new SimilarTopicItem();
        FooterDelegate footerDelegate = new FooterDelegate(R.layout.book_friend_help_similar_topic_foot, 1);
        adapter.registerItem(topicItem).registerItem(footerDelegate);
        recyclerView.setAdapter(adapter);
    }

    public void setData(List<TopicEntity> data) {
        if (topicItem == null || adapter == null || recyclerView == null) {
            return;
        }
        topicItem.setData(data);
        adapter.notifyDataSetChanged();
        // Scrolls back to the top so a new list is seen from its first item.
        recyclerView.smoothScrollToPosition(0);
    }
}
