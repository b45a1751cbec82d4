/*
 * Binds LocalBookFileEntity rows into list items showing an icon, the name, and either a child
 * count for folders or type and size for files. For files it shows a checkbox, or a status label
 * when the book is already in the local shelf. Taps on the content area go to one
 * OnItemClickListener, read at click time, so it can be set after binding. The checkbox cannot be
 * tapped, so its state comes only from isSelected on each bind.
 */
package com.torlebex.qmreader.bookshelf.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.bookshelf.model.entity.LocalBookFileEntity;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.KMCheckBox;
import com.torlebex.qmres.listadapter.BaseQuickAdapter;
import com.torlebex.qmres.listadapter.BaseViewHolder;
import com.dalsavel.mobad.util.FileUtils;

public class LocalImportBookAdapter extends BaseQuickAdapter<LocalBookFileEntity, LocalImportBookAdapter.BookViewHolder> {
    public static final String TAG = "LocalImportBookAdapter";
    /**
     * Read only in convert, where both branches hide the header, so the value does not change what
     * is shown.
     */
    public int currentChannel;

    public LocalImportBookAdapter(int currentChannel) {
        super(R.layout.bookshelf_recycle_item_local_import);
        this.currentChannel = currentChannel;
    }

    @Override
    public boolean haveData() {
        // Reports no data when the list is null as well as when it is empty.
        return mData != null && !mData.isEmpty();
    }

    @Override
    public void convert(BookViewHolder holder, final LocalBookFileEntity book, int realPosition) {
        // Always overwritten by the type check below, since every branch there sets the icon.
        holder.fileIcon.setBackgroundResource(book.getFileIcon());
        holder.fileName.setText(book.getFileName());
        if (currentChannel == 1) {
            holder.headTitle.setVisibility(View.GONE);
        } else {
            holder.headTitle.setVisibility(View.GONE);
        }
        if (book.isDir()) {
            // Folders keep the checkbox INVISIBLE rather than GONE, so its space stays reserved,
            // and drop the status label entirely.
            holder.fileType.setText(String.format(mContext.getString(R.string.bookshelf_local_import_sub_files_count), book.getCount()));
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.statusText.setVisibility(View.GONE);
        } else {
            holder.fileType.setText(String.format(mContext.getString(R.string.bookshelf_local_import_file_type), book.getFileType(), FileUtils.getFileSize(book.getFileSize())));
            // Both views get an explicit visibility in each branch because holders are recycled
            // and would otherwise keep the previous row's state.
            if (book.isInLocalShelf()) {
                holder.checkBox.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(book.isSelected());
                holder.statusText.setVisibility(View.INVISIBLE);
            }
        }

        // File type is checked before isDir, so a folder whose type reads "epub" or "mobi" gets
        // that icon. Any other file falls through to the text icon.
        if (book.getFileType() != null && book.getFileType().toLowerCase().equals("epub")) {
            holder.fileIcon.setBackgroundResource(R.drawable.bookshelf_icon_epub_default);
        } else if (book.getFileType() != null && book.getFileType().equalsIgnoreCase("mobi")) {
            holder.fileIcon.setBackgroundResource(R.drawable.bookshelf_icon_mobi_default);
        } else if (book.isDir()) {
            holder.fileIcon.setBackgroundResource(R.drawable.bookshelf_icon_file_default);
        } else {
            holder.fileIcon.setBackgroundResource(R.drawable.bookshelf_icon_txt_default);
        }

        // A fresh click handler is attached on each bind so it captures this row's book; a null
        // listener makes taps do nothing.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null && book != null) {
                    listener.onItemClick(v, book);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View v, LocalBookFileEntity book);
    }

    public OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class BookViewHolder extends BaseViewHolder {
        public TextView headTitle;
        public RelativeLayout contentLayout;
        public ImageView fileIcon;
        public TextView fileName;
        public TextView fileType;
        public KMCheckBox checkBox;
        public TextView statusText;

        public BookViewHolder(View itemView) {
            super(itemView);

            findView(itemView);
            // Makes the checkbox unable to toggle itself, so a tap cannot change it without the
            // entity changing too.
            checkBox.setClickable(false);
        }

        public final void findView(View itemView) {
            headTitle = itemView.findViewById(R.id.tv_import_Local_head_title);
            contentLayout = itemView.findViewById(R.id.rl_local_import_content_layout);
            fileIcon = itemView.findViewById(R.id.iv_local_import_file_icon);
            fileName = itemView.findViewById(R.id.tv_local_import_file_name);
            fileType = itemView.findViewById(R.id.tv_local_import_file_type);
            checkBox = itemView.findViewById(R.id.cb_local_import_check);
            statusText = itemView.findViewById(R.id.tv_local_import_status);
        }
    }
}
