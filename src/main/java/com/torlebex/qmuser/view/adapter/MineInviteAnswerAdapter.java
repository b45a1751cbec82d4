/*
 * Builds and binds the cards of a question list from InviteAnswerEntity items. setData fills the
 * adapter's own list. onCreateViewHolder builds each card in code as a question text of up to two
 * lines beside a fixed answer link. onBindViewHolder hooks both texts to the ClickListener with
 * the bound entity. The listener is looked up at tap time, so it may be set before or after
 * binding.
 */
package com.torlebex.qmuser.view.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmuser.model.entity.InviteAnswerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of the mine tab's "waiting for your answer" row: a question, and a link to answer it.
 * A tap on the question or the link goes to the listener.
 */
public class MineInviteAnswerAdapter extends RecyclerView.Adapter<MineInviteAnswerAdapter.CardHolder> {

    /**
     * The adapter owns this list: setData replaces its contents, and getItemCount and
     * onBindViewHolder read from it.
     */
    private final List<InviteAnswerEntity> data = new ArrayList<>();
    private ClickListener clickListener;

    /**
     * The items are copied in, so later changes to the caller's list don't reach the cards; a null
     * list leaves the adapter empty.
     */
    public void setData(List<InviteAnswerEntity> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout card = new LinearLayout(parent.getContext());
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView topic = new TextView(parent.getContext());
        topic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        topic.setTextColor(Color.parseColor("#222222"));
        topic.setMaxLines(2);
        // Width 0 with weight 1 gives the question all the width the link leaves, so a long
        // question wraps to its two lines instead of pushing the link out.
        card.addView(topic, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView recommend = new TextView(parent.getContext());
        recommend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        recommend.setTextColor(Color.parseColor("#FCA000"));
        recommend.setText("去回答");
        card.addView(recommend, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CardHolder(card, topic, recommend);
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        // Listeners are set on every bind, so a recycled holder reports the entity now at its
        // position, not the one it showed before.
        final InviteAnswerEntity entity = data.get(position);
        holder.topic.setText(entity.getTitle());
        holder.topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is ignored.
                if (clickListener != null) {
                    clickListener.onClickTopic(entity);
                }
            }
        });
        holder.recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickRecommend(entity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Keeps the two texts built in onCreateViewHolder, so binding needs no view lookups.
     */
    public static class CardHolder extends RecyclerView.ViewHolder {
        final TextView topic;
        final TextView recommend;

        CardHolder(@NonNull View itemView, TextView topic, TextView recommend) {
            super(itemView);
            this.topic = topic;
            this.recommend = recommend;
        }
    }

    /**
     * Tells apart a tap on the answer link and a tap on the question text.
     */
    public interface ClickListener {

        void onClickRecommend(InviteAnswerEntity entity);

        void onClickTopic(InviteAnswerEntity entity);
    }
}
