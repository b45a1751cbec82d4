/*
 * A topic list for the add-topic page: a RecyclerView with a single TopicListItem, fed by a
 * BookFriendViewModel that the activity holds under a key. Each new list from getBookFriendList
 * replaces the rows, and any error message empties them. searchTopics asks for topics of the
 * activity's tab type matching a key. Tapping a topic that is not yet added hands its id and title
 * to the activity's finishWithTopic.
 */
package com.torlebex.qmbook.comment.view.activity.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.BookFriendTopicsEntity;
import com.torlebex.qmbook.comment.model.response.BookFriendResponse;
import com.torlebex.qmbook.comment.view.activity.BookFriendAddTopicsActivity;
import com.torlebex.qmbook.comment.viewmodel.BookFriendViewModel;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseItemAdapter2;

/**
 * 添加话题页--搜索联想的话题：按输入的词搜索话题，点一个话题即带着它返回发布页。已添加过的话题置灰，不能再选。
 */
public class TopicsThinkView extends FrameLayout {
    public final BookFriendAddTopicsActivity activity;
    public final BookFriendViewModel viewModel;
    public final TopicListItem topicItem;
    public final RecyclerDelegateAdapter adapter;

    public TopicsThinkView(BookFriendAddTopicsActivity activity) {
        this(activity, "TOPICS_THINK_PAGE");
    }

    /**
     * viewModelKey keeps view models apart: the activity holds one per key, so the search list
     * ("TOPICS_THINK_PAGE") and the recommended list keep separate data.
     */
    public TopicsThinkView(BookFriendAddTopicsActivity activity, String viewModelKey) {
        super(activity);
        this.activity = activity;
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new RecyclerDelegateAdapter(activity);
        topicItem = new TopicListItem(activity);
        adapter.registerItem(topicItem);
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // This is a keyed get on the activity's provider, so a second view built with the same key
        // shares this view model and its data.
        viewModel = new ViewModelProvider(activity).get(viewModelKey, BookFriendViewModel.class);
        // Observed with the activity as lifecycle owner, so updates stop once the activity is
        // destroyed.
        viewModel.getBookFriendList().observe(activity, new Observer<List<BookFriendResponse.BookFriendEntity>>() {
            @Override
            public void onChanged(List<BookFriendResponse.BookFriendEntity> topics) {
                topicItem.setData(topics);
                adapter.notifyDataSetChanged();
            }
        });
        // No topic found: the old results go.
        viewModel.getErrorMessage().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                clearData();
            }
        });
    }

    public void searchTopics(String key) {
        viewModel.searchTopics(activity.getTabType(), key);
    }

    /**
     * Also runs on every error message, so results from an earlier search are not left on screen.
     */
    public void clearData() {
        topicItem.setData(null);
        adapter.notifyDataSetChanged();
    }

    /**
     * The topics, one row each.
     */
    public static class TopicListItem extends BaseItemAdapter2<BookFriendResponse.BookFriendEntity> {
        public final BookFriendAddTopicsActivity activity;

        public TopicListItem(BookFriendAddTopicsActivity activity) {
            super(R.layout.topic_choose_item);
            this.activity = activity;
        }

        /**
         * Checks the activity's topics already chosen for the post. A topic counts as added when
         * an entry with a non-empty id has the same id. Null entries and empty ids are skipped,
         * and a null list means nothing is added. Example: chosen ids ["7", ""] with topic id "7"
         * gives true; topic id "" gives false, since the empty entry is skipped.
         */
        public boolean isAdded(BookFriendResponse.BookFriendEntity topic) {
            ArrayList<BookFriendTopicsEntity.BookFriendTopicItem> added = activity.getPublishTopics();
            if (added == null) {
                return false;
            }
            for (BookFriendTopicsEntity.BookFriendTopicItem item : added) {
                if (item != null && TextUtil.isNotEmpty(item.getTopic_id()) && item.getTopic_id().equals(topic.getTopic_id())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, final BookFriendResponse.BookFriendEntity topic) {
            // A topic is greyed when the server marks it added or the page already holds it. The
            // value is fixed at bind time and captured by the click listener below.
            final boolean added = topic.isAdded() || isAdded(topic);
            TextView titleView = holder.getView(R.id.tv_topic_title);
            titleView.setText(TextUtil.replaceNullString(topic.getTitle(), ""));
            // Grey text for added topics, dark text for those that can still be picked.
            titleView.setTextColor(added ? Color.parseColor("#FFBBBBBB") : Color.parseColor("#FF222222"));
            holder.setText2(R.id.tv_topic_num, TextUtil.replaceNullString(topic.getLabel(), ""));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on added topics do nothing, so the same topic cannot be chosen twice.
                    if (!added) {
                        // Only the id and the title go back to the publish page.
                        activity.finishWithTopic(new BookFriendTopicsEntity.BookFriendTopicItem(topic.getTopic_id(), topic.getTitle()));
                    }
                }
            });
        }
    }
}
