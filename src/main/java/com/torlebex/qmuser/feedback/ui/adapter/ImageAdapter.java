/*
 * Shows a grid of pickable images where each cell has a thumbnail, a mask and a check box, and
 * tapping a cell toggles it. The adapter keeps no count of its own. Before allowing a new
 * selection it asks the SelectionCounter for the running total and compares it with
 * ImagePickerActivity.maxSelectSize. Each accepted toggle updates the box, the mask and the
 * Image's selected flag together, then reports the change to the ItemCheckListener. Taps do
 * nothing until setOnItemClickListener has been called.
 */
package com.torlebex.qmuser.feedback.ui.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.feedback.ui.Image;
import com.torlebex.qmuser.feedback.ui.ImagePickerActivity;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    public static final String TAG = "ImageAdapter";
    public List<Image> images;
    public ItemCheckListener listener;
    public SelectionCounter callback;

    public ImageAdapter(List<Image> images, SelectionCounter callback) {
        this.images = images;
        this.callback = callback;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public KMImageView imageView;
        public View masker;
        public CheckBox checkBox;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivImage);
            masker = itemView.findViewById(R.id.masker);
            checkBox = itemView.findViewById(R.id.cbSelect);
            // The handler is attached once per holder and reads getAdapterPosition at tap time, so
            // it follows the holder as it is rebound to other rows; taps are ignored while no
            // listener is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        Image image = images.get(position);
                        toggleItem(ImageViewHolder.this, position, image);
                    }
                }
            });
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_grid_image_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return images == null ? 0 : images.size();
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {

        // A null holder or a null or empty list binds nothing.
        if (holder == null || images == null || images.isEmpty()) {
            return;
        }
        Image item = this.images.get(position);

        // Items with a null or empty path return before any view is touched.
        if (item == null || TextUtil.isEmpty(item.getPath())) {
            return;
        }
        // Paths starting with "content" are parsed as-is; any other path gets a file: prefix, e.g.
        // /sdcard/a.jpg becomes file:/sdcard/a.jpg. Decoding is requested at 200 by 200.
        Uri uri = Uri.parse(item.getPath().startsWith("content") ? item.getPath() : TextUtil.appendStrings("file:", item.getPath()));
        holder.imageView.setImageURI(uri, 200, 200);
        // Mask and box both mirror item.isSelected, so a recycled holder shows this item's state.
        holder.masker.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(item.isSelected());
    }

    public final void toggleItem(ImageViewHolder holder, int position, Image image) {
        // Once the selected total reaches maxSelectSize, only deselecting is allowed. Trying to
        // select another image unticks its box if it was ticked and shows a toast with the limit.
        if (callback.getSelectedCount() >= ImagePickerActivity.maxSelectSize && !image.isSelected()) {
            if (holder.checkBox.isChecked()) {
                holder.checkBox.setChecked(false);
            }
            SetToast.setToastStrShort(AppContextHolder.getContext(), TextUtil.getString(AppContextHolder.getContext().getString(R.string.feedback_most_pictures), ImagePickerActivity.maxSelectSize));
            return;
        }

        // The new state is the inverse of the box's current state, e.g. an unticked box becomes
        // ticked, the mask turns visible and the Image is marked selected.
        boolean checked = holder.checkBox.isChecked();
        holder.checkBox.setChecked(!checked);
        holder.masker.setVisibility(checked ? View.GONE : View.VISIBLE);
        image.setSelected(holder.checkBox.isChecked());
        // Called only after the Image is updated, so the listener sees the new selected flag.
        listener.onItemChecked(position, image, holder.checkBox.isChecked());
    }

    public void setOnItemClickListener(ItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty list keeps the current items but still triggers a full refresh. Otherwise
     * the contents are replaced in place, so the list object given to the constructor is the one
     * that changes.
     */
    public final void setData(List<Image> data) {
        if (this.images == null) {
            this.images = new ArrayList<>();
        }
        if (data != null && !data.isEmpty()) {
            this.images.clear();
            this.images.addAll(0, data);
        }
        notifyDataSetChanged();
    }

    /**
     * Supplies the current selected total that toggleItem checks against the limit.
     */
    public interface SelectionCounter {
        int getSelectedCount();
    }

    public interface ItemCheckListener {
        void onItemChecked(int position, Image image, boolean checked);
    }
}
