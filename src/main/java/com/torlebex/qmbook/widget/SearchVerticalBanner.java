/*
 * Shows search hot-word entries in a vertical banner with auto play turned off, where playback may
 * start only while the attached BookStoreFragment is visible to the user. Window focus changes go
 * through setPlaying, so gaining focus starts playback only under that same visibility check,
 * while losing focus always stops it.
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.search.model.entity.SearchHotResponse;
import com.torlebex.qmbook.store.view.BookStoreFragment;
import com.torlebex.qmres.press.TextViewForPress;
import com.torlebex.qmsdk.tools.LogCat;

public class SearchVerticalBanner
        extends BaseVerticalBanner<SearchHotResponse.SearchDisposeEntity, SearchVerticalBanner.BannerViewHolder> {
    /**
     * Set through setFragment; while it is null, playback can never start.
     */
    public BookStoreFragment fragment;

    public SearchVerticalBanner(Context context) {
        super(context);
    }

    public SearchVerticalBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchVerticalBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.search_banner_view_layout;
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs) {
        super.initAttrs(context, attrs);
        // Auto play is switched off after the base attributes have been applied.
        setAutoPlaying(false);
    }


    @Override
    public void bindViewHolder(@NonNull BannerViewHolder holder, int position) {
        // Positions can run past the item count and wrap around: position 7 with 3 items shows
        // item 1. items must not be empty, since x % 0 throws ArithmeticException.
        position = position % items.size();
        SearchHotResponse.SearchDisposeEntity banner = items.get(position);
        if (banner == null) {
            return;
        }
        BannerViewHolder.getTextView(holder).setText(banner.getContent());
    }

    @Override
    public int getItemLayoutResource() {
        return R.layout.search_vertical_banner_item_layout;
    }

    @Override
    public BannerViewHolder createViewHolder(@NonNull View itemView) {
        return new BannerViewHolder(itemView);
    }

    public void setFragment(BookStoreFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean isFragmentVisible() {
        return fragment != null && fragment.isVisibleToUser();
    }

    @Override
    public synchronized void setPlaying(boolean playing) {
        // Only a start is gated on visibility; a stop request always reaches the base class.
        if (playing && !isFragmentVisible()) {
            return;
        }
        super.setPlaying(playing);
    }

    @Override
    public void handleWindowFocus(boolean hasWindowFocus) {
        LogCat.i(String.format("BaseVerticalBanner -> BannerViewHolder hasWindowFocus = %s", hasWindowFocus), "");
        setPlaying(hasWindowFocus);
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        public final TextViewForPress textView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_banner_text);
            // The banner text is drawn at 0.3 alpha while pressed.
            textView.setPressAlpha(0.3F);
        }

        public static TextViewForPress getTextView(BannerViewHolder holder) {
            return holder.textView;
        }
    }
}
