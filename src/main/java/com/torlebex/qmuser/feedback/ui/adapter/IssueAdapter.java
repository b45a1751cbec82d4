/*
 * Renders a question-and-answer list that mixes category headers and question rows from one flat
 * list of IssueAnswerEntity. An entry with a class name becomes a header with an icon and a name.
 * One without becomes a question row, which either expands in place to show its answer or acts as
 * a link handed to the IssueActionListener. Expansion state is stored on the entity, so rows keep
 * it across rebinding and scrolling. setData appends to the existing entries rather than replacing
 * them.
 */
package com.torlebex.qmuser.feedback.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.feedback.model.entity.IssueAnswerEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;

public class IssueAdapter extends RecyclerView.Adapter<IssueAdapter.IssueViewHolder> {
    public IssueActionListener listener;
    public List<IssueAnswerEntity> answers = new ArrayList<>();

    @NonNull
    @Override
    public IssueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feedback_issue_answer_list_item, parent, false);
        return new IssueViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final IssueViewHolder holder, final int position) {
        // The click handlers below capture this entity and this bind-time position.
        final IssueAnswerEntity answer = answers.get(position);

        // The class name alone decides the row kind; header rows ignore question, answer and
        // showType.
        if (TextUtils.isEmpty(answer.getClassName())) {
            // 是二级目录
            holder.subClassLayout.setVisibility(View.VISIBLE);
            holder.questionView.setText(TextUtil.fromHtml(answer.getQuestion()));

            // 0 为可展开的问答项，其他为链接项
            if (answer.getShowType() == 0) {
                // On each bind the arrow is animated to match the stored state: -180 degrees when
                // expanded, 0 when collapsed, over 300 ms.
                if (answer.getExpandStatus()) {
                    holder.answerView.setVisibility(View.VISIBLE);
                    holder.expandIcon.animate().rotation(-180f).setDuration(300).start();
                } else {
                    holder.answerView.setVisibility(View.GONE);
                    holder.expandIcon.animate().rotation(0f).setDuration(300).start();
                }
                holder.answerView.setText(TextUtil.fromHtml(answer.getAnswer()));
                // The drawable is set on every bind because the same holder may have shown a link
                // row, which swaps in a link icon.
                holder.expandIcon.setImageDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.ic_arrow_down));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle reads the answer view's current visibility, then writes the
                        // new state to the entity so a later bind restores it.
                        if (holder.answerView.getVisibility() == View.VISIBLE) {
                            holder.answerView.setVisibility(View.GONE);
                            holder.expandIcon.animate().rotation(0f).setDuration(300).start();
                            answer.setExpandStatus(false);
                        } else {
                            holder.answerView.setVisibility(View.VISIBLE);
                            holder.expandIcon.animate().rotation(-180f).setDuration(300).start();
                            answer.setExpandStatus(true);
                            // Only expanding the last row notifies the listener, passing its
                            // position; collapsing never does.
                            if (position == getItemCount() - 1) {
                                listener.onLastItemExpanded(position); // 最后一项展开
                            }
                        }
                    }
                });
            } else {
                holder.answerView.setVisibility(View.GONE);
                holder.expandIcon.setImageDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.feedback_issue_list_link));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Link rows pass the whole entity and its position to the listener instead
                        // of expanding.
                        listener.onIssueClicked(holder.itemView, answer, position);
                    }
                });
            }
            holder.classLayout.setVisibility(View.GONE);
        } else {
            holder.classLayout.setVisibility(View.VISIBLE);
            holder.classIcon.setImageURI(answer.getIcon());
            holder.classNameView.setText(TextUtil.fromHtml(answer.getClassName()));
            holder.subClassLayout.setVisibility(View.GONE);
            // Header rows clear any click handler left from a question row this holder showed
            // before.
            holder.itemView.setOnClickListener(null);
        }

        // The bottom view is shown only under the final row.
        holder.bottomView.setVisibility(position == getItemCount()-1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    /**
     * Appends to the current entries, e.g. two calls with 3 items each leave 6; a null list throws
     * from addAll.
     */
    public void setData(List<IssueAnswerEntity> data) {
        this.answers.addAll(data);
        notifyDataSetChanged();
    }

    public static class IssueViewHolder extends RecyclerView.ViewHolder {
        public TextView questionView;
        public TextView answerView;
        public ImageView expandIcon;
        public FrameLayout expandIconLayout;
        public View bottomView;
        public LinearLayout classLayout;
        public KMImageView classIcon;
        public TextView classNameView;
        public LinearLayout subClassLayout;


        public IssueViewHolder(View itemView) {
            super(itemView);
            classLayout = itemView.findViewById(R.id.ll_class_issue);
            classIcon = itemView.findViewById(R.id.iv_class_issue);
            classNameView = itemView.findViewById(R.id.tv_issue_class_name);
            subClassLayout = itemView.findViewById(R.id.ll_sub_class_issue);
            questionView = itemView.findViewById(R.id.tv_issue_question);
            answerView = itemView.findViewById(R.id.tv_issue_answer);
            expandIcon = itemView.findViewById(R.id.iv_answer_expand_icon);
            expandIconLayout = itemView.findViewById(R.id.fl_answer_expand_icon);
            bottomView = itemView.findViewById(R.id.view_bottom);
        }
    }

    public void setListener(IssueActionListener listener) {
        this.listener = listener;
    }

    /**
     * onLastItemExpanded receives the last position when that row is opened.
     */
    public interface IssueActionListener {
        void onIssueClicked(View v, IssueAnswerEntity answer, int position);

        void onLastItemExpanded(int position);
    }
}
