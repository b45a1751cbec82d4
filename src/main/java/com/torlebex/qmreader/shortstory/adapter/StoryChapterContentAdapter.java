/*
 * Shows a story's chapter list, where only the first two chapters open for non-VIP users. The list
 * can be shown forward or reversed: a display position p maps to list index p, or to size-1-p when
 * reversed. Each bind resets the recycled row, then chooses between a click that reports the
 * chapter and a click that shows a non-VIP toast. The chapter under currentChapterIndex is
 * highlighted. toggleReverseOrder and updateChapters change that state and redraw every row.
 */
package com.torlebex.qmreader.shortstory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;

import java.util.Iterator;
import java.util.List;

public class StoryChapterContentAdapter extends RecyclerView.Adapter<StoryChapterContentAdapter.ChapterViewHolder> {

    public final Context context;
    public List<CommonChapter> chapterList;
    /**
     * When true, display position 0 shows the last chapter; for a list of 5, position 0 binds
     * index 4.
     */
    public boolean reversed = false;
    /**
     * Compared against display positions, not list indices, so callers pass the position as
     * currently ordered.
     */
    public int currentChapterIndex;

    public interface ChapterClickListener {
        void onChapterClick(int chapterOrder);
    }

    /**
     * Must be set before a readable chapter is clicked, since the click handler calls it directly.
     */
    public ChapterClickListener clickListener;

    public StoryChapterContentAdapter(Context context, List<CommonChapter> chapters) {
        this.context = context;
        this.chapterList = chapters;
    }

    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bookstory_chapter_item, parent, false);
        return new ChapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterViewHolder holder, int position) {
        // 获取排序后的对应位置章节对象
        CommonChapter chapter;
        boolean isVipUser = BridgeManager.getAppUserBridge().isVipUser(context);

        if (!reversed) {
            chapter = getChapterAt(position);
        } else {
            chapter = getChapterAt(getItemCount() - 1 - position);
        }
        // Rows are recycled, so the VIP icon and grey text are reset on every bind before the
        // branches below change them.
        holder.vipIcon.setVisibility(View.VISIBLE);
        holder.titleView.setTextColor(context.getResources().getColor(R.color.color_ffacacac));

        if (chapter != null && TextUtil.isNotEmpty(chapter.getChapterName())) {
            holder.titleView.setText(chapter.getChapterName());
        } else {
            holder.titleView.setText("");
        }

        // The checks below use display positions. In forward order the first two chapters sit at
        // positions 0 and 1; reversed, they sit at size-1 and size-2.
        if (!reversed) {
            // 前两章可点击阅读，其余章节点击时弹出非VIP提示
            if (position == 0) {
                holder.vipIcon.setVisibility(View.GONE);
                bindChapterClick(holder, chapter);
            } else if (position == 1) {
                bindChapterClick(holder, chapter);
            } else {
                bindNonVipClick(holder);
            }
        } else {
            // 倒序时前两章位于列表末尾
            if (position == chapterList.size() - 1) {
                holder.vipIcon.setVisibility(View.GONE);
                bindChapterClick(holder, chapter);
            } else if (position == chapterList.size() - 2) {
                bindChapterClick(holder, chapter);
            } else {
                bindNonVipClick(holder);
            }
        }

        // Runs after the branches above, so for VIP users it replaces any non-VIP toast listener
        // with the chapter click and dark text.
        if (isVipUser) {
            bindChapterClick(holder, chapter);
        }

        // Applied last so the highlight colour wins over both the grey and the dark colour set
        // earlier.
        if (position == currentChapterIndex) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.reader_brand_text));
        }

    }

    public final void bindNonVipClick(ChapterViewHolder holder) {
        holder.titleView.setOnClickListener(v -> SetToast.setToastStrShort(context, context.getString(R.string.non_vip_user_click_toast)));
    }

    @Override
    public int getItemCount() {
        return chapterList == null ? 0 : chapterList.size();
    }

    public final CommonChapter getChapterAt(int position) {
        // Out-of-range positions return null instead of throwing.
        return position < 0 || position >= chapterList.size() ? null : chapterList.get(position);
    }

    public final void bindChapterClick(ChapterViewHolder holder, CommonChapter chapter) {
        holder.titleView.setTextColor(context.getResources().getColor(R.color.color_373737));
        // Chapter sort numbers start at 1 and are reported as 0-based, so chapter sort 3 is
        // reported as 2.
        holder.titleView.setOnClickListener(v -> clickListener.onChapterClick(chapter.getChapterSort() - 1)
        );
    }

    public void toggleReverseOrder(int currentChapterIndex) {
        // Does nothing on an empty list, leaving both the order and the current index unchanged.
        if (TextUtil.isNotEmpty(chapterList)) {
            reversed = !reversed;
            this.currentChapterIndex = currentChapterIndex;
            notifyDataSetChanged();
        }
    }

    public void updateChapters(@NonNull List<CommonChapter> chapters, int currentChapterIndex) {
        // Removes unnamed chapters from the caller's own list in place, so the list must support
        // removal and the caller sees it shrink.
        Iterator<CommonChapter> iterator = chapters.iterator();
        while (iterator.hasNext()) {
            CommonChapter chapter = iterator.next();
            if (TextUtil.isEmpty(chapter.getChapterName())) {
                iterator.remove();
            }
        }
        this.chapterList = chapters;
        this.currentChapterIndex = currentChapterIndex;
        notifyDataSetChanged();
    }

    public void setOnChapterItemCLickListener(@NonNull ChapterClickListener listener) {
        this.clickListener = listener;
    }

    public static class ChapterViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public KMImageView vipIcon;

        public ChapterViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.chapter_item);
            vipIcon = itemView.findViewById(R.id.vip_icon);
        }
    }
}
