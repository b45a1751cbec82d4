/*
 * Shows book-friend topic pages as fixed-width cards in a RecyclerView, each card holding up to
 * four topic views filled from that page's topic list. setData replaces the page list and redraws
 * everything. Binding resets the four views, sizes the card from the screen width and reports an
 * exposure statistic for the first page. That report runs on a background executor and uses a
 * shown flag on the entity, checked and set under the entity's lock, so a page's exposure is sent
 * at most once however often it is bound.
 */
package com.torlebex.qmbook.store.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.response.BookFriendResponse;
import com.torlebex.qmbook.store.model.entity.BookFriendTopicPageEntity;
import com.torlebex.qmbook.store.view.widget.BsTopicItemView;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.BackgroundExecutor;
import unnamed.StatisticsAgent;

public class BookFriendTopicAdapter extends RecyclerView.Adapter<BookFriendTopicAdapter.TopicViewHolder> {
    /**
     * Read on the main thread and from ExposeRunnable on a background thread; null until setData
     * gets a non-null list, in which case getItemCount reports 0.
     */
    public List<BookFriendTopicPageEntity> entities;

    /**
     * Limits the topics bound per card to the four topic views TopicViewHolder holds.
     */
    public final int maxTopicCount = 4;

    public final int marginStart;

    public final int itemWidth;

    public BookFriendTopicAdapter(@NonNull Context context) {
        super();
        marginStart = KMScreenUtil.getDimensPx(context, R.dimen.dp_16);
        // Card width is the screen width less 112dp; on a 1080px screen at density 3 that is 1080
        // - 336 = 744px.
        itemWidth = KMScreenUtil.getScreenWidth(context) - KMScreenUtil.getDimensPx(context, R.dimen.dp_112);
    }

    public void setData(List<BookFriendTopicPageEntity> list) {
        // A null list is ignored, so the earlier pages stay on screen.
        if (list == null) {
            return;
        }
        entities = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.book_friend_topic_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {
        BookFriendTopicPageEntity entity = entities.get(position);
        if (entity == null) {
            return;
        }
        // Only position 0 triggers exposure reporting from binding; no other position reports
        // here.
        if (position == 0) {
            reportExpose(position);
        }
        // All four views are reset to INVISIBLE, which keeps their space in the layout, before any
        // of them is bound below.
        holder.topicView1.setVisibility(View.INVISIBLE);
        holder.topicView2.setVisibility(View.INVISIBLE);
        holder.topicView3.setVisibility(View.INVISIBLE);
        holder.topicView4.setVisibility(View.INVISIBLE);
        // Every card gets the same start margin and width and no end margin, written into the
        // recycled holder's layout params on each bind.
        ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        lp.setMarginStart(marginStart);
        lp.width = itemWidth;
        lp.setMarginEnd(0);
        List<BookFriendResponse.BookFriendEntity> dataList = entity.getTopic_item();
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        // Five topics fill all four views and drop the fifth; two topics fill only the first two
        // views.
        int itemCount = Math.min(maxTopicCount, dataList.size());
        for (int i = 0; i < itemCount; i++) {
            BookFriendResponse.BookFriendEntity dataEntity = dataList.get(i);
            // A null topic leaves its own view in the reset state; later topics do not move
            // forward to fill the gap.
            if (dataEntity == null) {
                continue;
            }
            if (i == 0 && holder.topicView1 != null) {
                holder.topicView1.bindTopic(dataEntity, entity);
                continue;
            }
            if (i == 1 && holder.topicView2 != null) {
                holder.topicView2.bindTopic(dataEntity, entity);
                continue;
            }
            if (i == 2 && holder.topicView3 != null) {
                holder.topicView3.bindTopic(dataEntity, entity);
                continue;
            }
            if (i == 3 && holder.topicView4 != null) {
                holder.topicView4.bindTopic(dataEntity, entity);
            }
        }
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    public void reportExpose(int position) {
        BackgroundExecutor.execute(new ExposeRunnable(position));
    }

    public class ExposeRunnable implements Runnable {
        public final int position;

        public ExposeRunnable(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            // The field is read once into a local, so the bounds check and the get use the same
            // list even if setData swaps it meanwhile.
            List<BookFriendTopicPageEntity> list = entities;
            if (position < 0 || list == null || position >= list.size()) {
                return;
            }
            BookFriendTopicPageEntity bookFriendTopicPageEntity = list.get(position);
            // Locking on the entity makes the check and the set of the shown flag one step, so two
            // runnables for the same page cannot both report it.
            synchronized (bookFriendTopicPageEntity) {
                if (bookFriendTopicPageEntity.isShowed()) {
                    return;
                }
                String statCode = bookFriendTopicPageEntity.getStat_code();
                // Without a stat code the page is not marked shown, so a later bind checks it
                // again.
                if (statCode == null) {
                    return;
                }
                // For example "x[action]" is reported as "x_expose".
                StatisticsAgent.reportEvent(statCode.replace("[action]", "_expose"));
                bookFriendTopicPageEntity.setShowed(true);
            }
        }
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder{

        public BsTopicItemView topicView1;
        public BsTopicItemView topicView2;
        public BsTopicItemView topicView3;
        public BsTopicItemView topicView4;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            topicView1 = itemView.findViewById(R.id.rl_topic_1);
            topicView2 = itemView.findViewById(R.id.rl_topic_2);
            topicView3 = itemView.findViewById(R.id.rl_topic_3);
            topicView4 = itemView.findViewById(R.id.rl_topic_4);
        }
    }
}
