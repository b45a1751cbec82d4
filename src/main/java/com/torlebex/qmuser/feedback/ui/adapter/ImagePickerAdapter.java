/*
 * Manages a grid of chosen images capped at maxCount, where an image with no path serves as the
 * add button. setData appends that placeholder whenever the list is shorter than maxCount.
 * addImage, addImages and removeImage keep it at the end: new images go in before it, filling the
 * last slot drops it, and removing from a full list brings it back. Delete and add taps both go to
 * one ItemActionListener with the tapped view and the position, so the listener tells them apart
 * by the view.
 */
package com.torlebex.qmuser.feedback.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.feedback.ui.Image;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.PickerViewHolder> {
    public static final String TAG = "ImagePickerAdapter";
    public ArrayList<Image> images;

    public ItemActionListener listener;

    /**
     * Upper limit on slots, placeholder included. The constructor sets it before calling
     * setData(null) so that call can add the first placeholder; with maxCount 0 or less none is
     * added.
     */
    public int maxCount;
    /**
     * addSize (90 dp) and itemSize (100 dp) in pixels are passed as the width and height for image
     * decoding.
     */
    public final int addSize;
    public final int itemSize;

    public ImagePickerAdapter(int maxCount, Context context) {
        this.images = new ArrayList<Image>();
        this.maxCount = maxCount;
        setData(null);
        addSize = KMScreenUtil.dpToPx(context, 90);
        itemSize = KMScreenUtil.dpToPx(context, 100);

    }

    public void setOnItemClickListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public class PickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView addButton;
        public KMImageView imageView;
        public ImageView deleteButton;

        public PickerViewHolder(View itemView) {
            super(itemView);
            addButton =  itemView.findViewById(R.id.iv_grid_recycle_item_add);
            imageView = itemView.findViewById(R.id.iv_grid_recycle_item_img);
            deleteButton =  itemView.findViewById(R.id.iv_grid_recycle_item_del);
        }
    }

    @Override
    public PickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_image_grid_recycle_item, parent, false);
        return new PickerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public void onBindViewHolder(final PickerViewHolder holder, final int position) {

        // Positions at or past maxCount are not bound.
        if (holder == null || images == null || images.isEmpty() || position >= maxCount) {
            return;
        }

        Image item = this.images.get(position);

        if (item == null) {
            return;
        }

        int size = images.size();
        // A pathless item becomes the add button only when it is the last item and the list is not
        // longer than maxCount.
        if (TextUtil.isEmpty(item.getPath())) {
            if (size <= maxCount && position == size - 1) {
                holder.imageView.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.VISIBLE);
            }
        } else {
            holder.addButton.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            // Paths starting with "content" are used as-is; other paths get a file: prefix.
            Uri uri = Uri.parse(item.getPath().startsWith("content") ? item.getPath() : TextUtil.appendStrings("file:", item.getPath()));
            holder.imageView.setImageURI(uri, addSize, itemSize);
        }

        // Handlers are attached only while a listener is set, so a listener set after binding
        // reaches a row only once that row is rebound. Each handler captures the position of that
        // bind.
        if (listener != null) {
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPhotoAction(v, position);
                }
            });
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPhotoAction(v, position);
                }
            });
        }
    }

    /**
     * Inserts before the trailing placeholder. When the list is already maxCount long, the last
     * slot is replaced instead. E.g. maxCount 3: [a,+] becomes [a,b,+], then [a,b,+] becomes
     * [a,b,c]. Either way the slot is also reported as changed, which is what refreshes the
     * host's image count.
     */
    public void addImage(Image image) {
        if (image != null) {
            int position = images.size() - 1;
            if (position == maxCount - 1 && images.get(position) != null) {
                images.set(position, image);
            } else {
                images.add(position, image);
                notifyItemInserted(position);
            }
            notifyItemChanged(position);
        }
    }

    /**
     * Removes the image at position and keeps a placeholder at the end. The call is ignored for an
     * out-of-range position or when one item remains. E.g. with maxCount 3, removing index 1 from
     * [a,b,c] leaves [a,c]; the size is 2, which equals maxCount-1, and c has a path, so the
     * result is [a,c,+]. Removing index 0 from [a,b,+] leaves [b,+] and adds nothing.
     */
    public void removeImage(int position) {
        int size = images.size();
        if (position < 0 || position >= size || size <= 1) {
            return;
        }
        notifyItemRemoved(position);
        images.remove(position);
        size = images.size();
        Image image = images.get(size - 1);
        if (image != null && !TextUtil.isEmpty(image.getPath()) && size == maxCount - 1) {
            images.add(size, new Image());
            notifyItemInserted(size);
        }
        // Rebinds from position onward so the positions captured by later rows' click handlers
        // match their new indexes.
        notifyItemRangeChanged(position, images.size());
    }

    public final void setData(List<Image> data) {

        // A null or empty list keeps the current items; only the placeholder check below runs.
        if (data != null && !data.isEmpty()) {
            images.clear();
            images.addAll(0, data);
        }
        // An empty trailing image serves as the add button
        if (images.size() < maxCount) {
            images.add(new Image());
        }
        notifyDataSetChanged();
    }

    public List<Image> getImages() {
        return images;
    }

    /**
     * Inserts picked images before the placeholder, taking only as many as fit. count is the free
     * slots plus the placeholder's: with maxCount 9 and [a,b,+] (size 3), count is 7. With 7 or
     * more picks the placeholder is removed and the first 7 fill the grid to 9. With fewer, e.g. x
     * and y, they go in before it, giving [a,b,x,y,+].
     */
    public void addImages(List<Image> selectedImages) {
        if (selectedImages != null && !selectedImages.isEmpty()) {
            int size = images.size();
            int position = size - 1;
            // Nothing is added when the list is empty.
            if (position >= 0 && position < maxCount) {
                int count = maxCount - size + 1;
                if (count > 0) {
                    int proportion = selectedImages.size();
                    if (proportion >= count) {
                        images.remove(position);
                        images.addAll(position, selectedImages.subList(0, count));
                        // The first new image takes the placeholder's slot, so one fewer row is
                        // reported as inserted, and the range from position is rebound.
                        notifyItemRangeInserted(position + 1, count - 1);
                        notifyItemRangeChanged(position, count);
                    } else {
                        images.addAll(position, selectedImages.subList(0, proportion));
                        notifyItemRangeInserted(position, proportion);
                        notifyItemRangeChanged(position, proportion);
                    }
                }
            }
        }
    }

    /**
     * Receives taps on both the delete and the add button, with the tapped view and the bound
     * position.
     */
    public interface ItemActionListener {
        void onPhotoAction(View v, int position);
    }
}
