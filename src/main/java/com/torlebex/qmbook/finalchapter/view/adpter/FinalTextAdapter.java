/*
 * Feeds a RecyclerView one TextAlignView row per string, all styled with the same color, size and
 * line spacing, which the constructor reads once. The list is held by reference. setData swaps it
 * and clearData empties it, and both refresh the whole list.
 */
package com.torlebex.qmbook.finalchapter.view.adpter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.widget.TextAlignView;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

public class FinalTextAdapter extends RecyclerView.Adapter<FinalTextAdapter.ContentViewHolder> {

    public final Context context;
    /**
     * Resolved once here and applied to every row made in onCreateViewHolder; textSize and
     * lineSpacing are already in pixels.
     */
    public final int textColor;
    public final float textSize;
    public final float lineSpacing;
    /**
     * The caller's own list, not a copy. It stays null until setData gets a non-empty list, and
     * getItemCount reports 0 while it is null.
     */
    public List<String> texts;

    public FinalTextAdapter(Context context, @DimenRes int textSizeResId) {
        this.context = context;
        Resources resources = context.getResources();
        this.textColor = resources.getColor(R.color.color_222222);
        this.textSize = resources.getDimension(textSizeResId);
        this.lineSpacing = KMScreenUtil.dpToPx(context, 10f);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
        String text = texts.get(position);
        // Null or empty strings collapse their row. Other rows are set back to VISIBLE because
        // holders are recycled and may have been hidden for an earlier position.
        if (TextUtils.isEmpty(text)) {
            holder.contentView.setVisibility(View.GONE);
            return;
        }
        holder.contentView.setVisibility(View.VISIBLE);
        holder.contentView.setContent(text);
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextAlignView textView = new TextAlignView(context);
        textView.setLineSpacing(lineSpacing, 1.0f);
        // getDimension already returned pixels, so the size is applied in px to avoid scaling it a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        return new ContentViewHolder(textView);
    }

    public void clearData() {
        if (texts != null && texts.size() > 0) {
            texts.clear();
            notifyDataSetChanged();
        }
    }

    public void setData(List<String> strings) {
        // This clears the caller's earlier list in place. If strings is null or empty, texts keeps
        // pointing at that now-empty list, or stays null, so the adapter ends with zero items.
        if (texts != null && texts.size() > 0) {
            texts.clear();
        }
        if (strings != null && strings.size() > 0) {
            texts = strings;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return texts == null ? 0 : texts.size();
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        public final TextAlignView contentView;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast needs itemView to be a TextAlignView, which onCreateViewHolder supplies.
            contentView = (TextAlignView) itemView;
        }
    }
}
