/*
 * Binds a list of KMBookGroup entries into rows of the bookshelf_item_groups layout for a
 * group-picking dialog. For each row, convert writes the group name, showing a null name as empty
 * text. It also installs a click handler that passes that row's group to the GroupClickListener
 * given through setGroupClickListener. The listener can be set after rows are bound, because the
 * handler reads the field when the click happens.
 */
package com.torlebex.qmreader.bookshelf.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.listadapter.BaseQuickAdapter;
import com.torlebex.qmres.listadapter.BaseViewHolder;
import com.torlebex.qmutil.TextUtil;

import unnamed.ClickGuard;
import unnamed.BookShelfGroupDialog;

public class BookShelfGroupViewDialogAdapter extends BaseQuickAdapter<KMBookGroup, BookShelfGroupViewDialogAdapter.GroupViewHolder> {

    public BookShelfGroupDialog.GroupClickListener groupClickListener;

    public BookShelfGroupViewDialogAdapter(Context context) {
        super(R.layout.bookshelf_item_groups);
    }


    @Override
    public void convert(GroupViewHolder viewHolder, final KMBookGroup kmBookGroup, int position) {
        viewHolder.newGroupName.setText(TextUtil.replaceNullString(kmBookGroup.getGroupName(), ""));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A click is dropped when no listener is set or when ClickGuard reports a rapid
                // repeat, so a double tap delivers the group once.
                if (groupClickListener != null && !ClickGuard.isFastClick()) {
                    BookShelfGroupViewDialogAdapter.this.groupClickListener.onGroupClick(kmBookGroup);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    public final String getResString(@StringRes int id) {
        return mContext.getString(id);
    }

    public void setGroupClickListener(BookShelfGroupDialog.GroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    public static class GroupViewHolder extends BaseViewHolder {

        public KMImageView newGroupImage;
        public TextView newGroupName;

        public GroupViewHolder(View itemView) {
            super(itemView);
            findView(itemView);
        }

        /**
         * Called once from the constructor, so each row's views are looked up when the holder is
         * created rather than on every bind.
         */
        public final void findView(View view) {
            newGroupImage = (KMImageView) view.findViewById(R.id.bookshelf_new_group);
            newGroupName = (TextView) view.findViewById(R.id.bookshelf_new_group_name);
        }

    }
}
