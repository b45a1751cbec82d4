/*
 * Lists image folders with each folder's name, path, size value and cover, plus a check box
 * marking the selected folder. Selection lives only in selectedPosition. Tapping a row or its box
 * calls selectItem, which stores the index and rebinds every row so only that row shows a tick. It
 * then hands the chosen folder to the registered listener.
 */
package com.torlebex.qmuser.feedback.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.feedback.model.Folder;
import com.torlebex.qmuser.feedback.ui.Image;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.torlebex.qmutil.devices.SDCardUtil;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {
    public final int coverSize;
    public FolderSelectListener listener;
    public List<Folder> folders;
    /**
     * Starts at 0, so the first folder appears ticked before any tap.
     */
    public int selectedPosition = 0;

    public FolderAdapter(List<Folder> folders, Context context) {
        this.folders = folders;
        // Cover decode size: 88 dp converted to pixels once and used for both width and height.
        coverSize = KMScreenUtil.dpToPx(context, 88);
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_popupwindow_folder_item, parent, false);
        return new FolderHolder(view);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FolderHolder holder, final int position) {
        // Set on every bind because a recycled holder keeps the checked state of the row it showed
        // before.
        holder.checkBox.setChecked(selectedPosition == position);
        Folder item = this.folders.get(position);
        holder.nameView.setText(item.getName());
        holder.pathView.setText(item.getPath());
        // The size is shown as its plain decimal string, e.g. 12 becomes "12".
        holder.sizeView.setText(String.valueOf(item.getSize()));
        final Image image = item.getCover();
        if (image != null) {
            // In sandbox mode the path is parsed as given; otherwise it gets a file: scheme, e.g.
            // /sdcard/DCIM/a.jpg becomes file:/sdcard/DCIM/a.jpg.
            Uri uri = Uri.parse(SDCardUtil.isSandboxModel() ? image.getPath() : TextUtil.appendStrings("file:", image.getPath()));
            holder.coverView.setImageURI(uri, coverSize, coverSize);
        }
        // The row and its check box both call selectItem with the bound position, so tapping
        // either has the same effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(position);
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(position);
            }
        });
    }

    /**
     * Stores the new selection, refreshes all rows to move the tick, then reports
     * folders.get(position) if a listener is set; position must be a valid index into folders.
     */
    public final void selectItem(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onFolderSelected(folders.get(position));
        }
    }

    public class FolderHolder extends RecyclerView.ViewHolder {
        public KMImageView coverView;
        public TextView nameView;
        public TextView pathView;
        public TextView sizeView;
        public CheckBox checkBox;

        public FolderHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.ivCover);
            nameView = itemView.findViewById(R.id.tvFolderName);
            pathView = itemView.findViewById(R.id.tvFolderPath);
            sizeView = itemView.findViewById(R.id.tvFolderSize);
            checkBox = itemView.findViewById(R.id.cb_folder_item_select);
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null stops the
     * callbacks.
     */
    public void setOnFolderSelectedListener(FolderSelectListener listener) {
        this.listener = listener;
    }

    public interface FolderSelectListener {
        void onFolderSelected(Folder folder);
    }
}
