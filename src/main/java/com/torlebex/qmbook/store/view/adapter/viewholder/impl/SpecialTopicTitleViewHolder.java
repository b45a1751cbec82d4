/*
 * Shows a special-topic section title with an editor's description behind a bold label, and lets
 * the user expand or collapse that description. After each bind, a posted runnable reads the
 * description's laid-out line count and stores it on the section header. updateVisibility then
 * chooses which of the more, collapse, submit and bottom-line views show, using the header's open
 * state and its isExceedsMaxLines result. Expanding sets max lines to Integer.MAX_VALUE and
 * collapsing sets 3; both go through applyExpand, which stores the state on the header so a
 * rebound row restores it.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.annotations.NonNull;

import unnamed.ClickUtil;
import unnamed.UriRouter;

public class SpecialTopicTitleViewHolder extends BookStoreBaseViewHolder {


    public TextView titleView;
    public TextView editorSideView;
    public View collapseView;
    public View moreView;
    public View submitView;
    public View bottomLine;


    public SpecialTopicTitleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_title);
        editorSideView = itemView.findViewById(R.id.editor_side);
        moreView = itemView.findViewById(R.id.more);
        collapseView = itemView.findViewById(R.id.collapse_view);
        submitView = itemView.findViewById(R.id.submit_view);
        bottomLine = itemView.findViewById(R.id.bottom_line);
    }

    /**
     * Static wrapper used by the posted runnable; it only forwards to updateVisibility on the
     * given holder.
     */
    public static void refreshVisibility(SpecialTopicTitleViewHolder holder, BookStoreSectionHeaderEntity sectionHeader) {
        holder.updateVisibility(sectionHeader);
    }

    /**
     * Static wrapper used by the click listeners; it only forwards to applyExpand on the given
     * holder.
     */
    public static void toggleExpand(SpecialTopicTitleViewHolder holder, BookStoreSectionHeaderEntity sectionHeader, boolean open, int maxLines) {
        holder.applyExpand(sectionHeader, open, maxLines);
    }

    @Override
    public void bindItem(final BookStoreMapEntity item, Context context, final int position) {
        // Without an item or header the method returns before touching any view, so a reused
        // holder keeps what it showed before.
        if (item == null) {
            return;
        }
        final BookStoreSectionHeaderEntity sectionHeader = item.getSectionHeader();
        if (sectionHeader == null) {
            return;
        }

        titleView.setText(sectionHeader.getSection_title());
        setDescription(editorSideView, sectionHeader.getDesc());

        // getLineCount reflects the text only after layout, so it is read in a runnable queued on
        // the view rather than straight after setText.
        editorSideView.post(new Runnable() {
            @Override
            public void run() {
                sectionHeader.setLineCount(editorSideView.getLineCount());
                refreshVisibility(SpecialTopicTitleViewHolder.this, sectionHeader);

            }
        });

        // Tapping the text acts like whichever of the more or collapse controls is visible; if
        // neither is visible the tap does nothing.
        editorSideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreView.getVisibility() == View.VISIBLE) {
                    toggleExpand(SpecialTopicTitleViewHolder.this, sectionHeader, true, Integer.MAX_VALUE);
                } else if (collapseView.getVisibility() == View.VISIBLE) {
                    // 3 is the collapsed line limit, the same value the collapse control passes
                    // below.
                    toggleExpand(SpecialTopicTitleViewHolder.this, sectionHeader, false, 3);
                }
            }
        });
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpand(SpecialTopicTitleViewHolder.this, sectionHeader, true, Integer.MAX_VALUE);
            }
        });
        collapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpand(SpecialTopicTitleViewHolder.this, sectionHeader, false, 3);
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UriRouter.getInstance().handUri(submitView.getContext(), sectionHeader.getSection_bottom_jump_url());
            }
        });
    }



    public final void applyExpand(@NonNull BookStoreSectionHeaderEntity sectionHeader, boolean open, int maxLines) {
        // When ClickUtil.isRepeatClick reports a repeat for the description view with the value
        // 200, the toggle is skipped and the header's state is left unchanged.
        if (ClickUtil.isRepeatClick(editorSideView, 200)) {
            return;
        }

        sectionHeader.setOpen(open);
        sectionHeader.setMaxLines(maxLines);
        editorSideView.setMaxLines(sectionHeader.getMaxLines());
        updateVisibility(sectionHeader);
    }

    public final void setDescription(TextView tv, String text) {
        if (tv == null) {
            return;
        }
        // An empty description clears the view instead of showing the label alone.
        if (TextUtil.isEmpty(text)) {
            tv.setText("");
            return;
        }
        // The bold span covers only the label because it is set before the description is
        // appended; for a description "abc", the label is bold and "abc" is plain.
        String prefix = "小编说：";
        SpannableStringBuilder ssb = new SpannableStringBuilder(prefix);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(text);
        tv.setText(ssb);
    }


    public final void updateVisibility(BookStoreSectionHeaderEntity sectionHeader) {
        if (sectionHeader == null) {
            return;
        }
        boolean open = sectionHeader.isOpen();
        // When open, submit and the bottom line show and more is hidden; collapse shows only if
        // the text exceeds the header's max lines.
        if (open) {
            submitView.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.GONE);
            collapseView.setVisibility(sectionHeader.isExceedsMaxLines() ? View.VISIBLE : View.GONE);
        } else {
            // When closed and too long, only the more control shows; when closed and short, the
            // text fits, so submit and the bottom line show at once.
            if (sectionHeader.isExceedsMaxLines()) {
                moreView.setVisibility(View.VISIBLE);
                submitView.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
            } else {
                moreView.setVisibility(View.GONE);
                submitView.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
            }
            collapseView.setVisibility(View.GONE);
        }

        // Reapplies the stored limit so a rebound row matches the expand state saved on the
        // header.
        editorSideView.setMaxLines(sectionHeader.getMaxLines());
    }
}
