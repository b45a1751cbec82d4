/*
 * Shows bookshelf ad banners one at a time in a single image view and turns to the next every four
 * seconds. schedule is the only place a turn is posted: it clears any pending turn and posts a new
 * one only while the banner is visible, playing and has more than one entry. bindData, setVisible,
 * setPlaying and each turn all go through it. turnRunnable steps the index modulo the entry count;
 * with 3 entries and current 2 it shows (2 + 1) % 3 = 0. Detaching cancels the pending turn.
 */
package com.torlebex.qmbook.recommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.recommend.model.entity.BookShelfRecommendEntity;
import com.torlebex.qmres.imageview.KMImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookshelf's activity banner: one image at a time, turning to the next every few seconds
 * while it is visible and playing; a tap hands the shown entry to the listener.
 */
public class KMBookShelfBanner extends FrameLayout {

    /**
     * 轮播间隔
     */
    private static final long INTERVAL = 4000L;

    /**
     * One image view is reused for every entry; a turn only swaps its image and description.
     */
    private final KMImageView imageView;
    private final List<BookShelfRecommendEntity.BookShelfAdBannerEntity> entities = new ArrayList<>();
    private BannerClickListener listener;
    /**
     * The index of the entry on screen; a tap reads it to pick the entry.
     */
    private int current;
    /**
     * Both flags start true, so a banner with two or more entries begins turning as soon as it is
     * bound.
     */
    private boolean visible = true;
    private boolean playing = true;

    private final Runnable turnRunnable = new Runnable() {
        @Override
        public void run() {
            if (entities.size() > 1) {
                // A single entry is never swapped out, so its image is not loaded again.
                showEntity((current + 1) % entities.size());
            }
            // Rescheduling on every turn keeps the rotation going, and schedule leaves at most one
            // turn pending.
            schedule();
        }
    };

    public KMBookShelfBanner(@NonNull Context context) {
        this(context, null);
    }

    public KMBookShelfBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        imageView = new KMImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After binding an empty list, current can keep an old value such as 2 while the
                // size is 0; this check stops the tap from reading past the end.
                if (listener != null && current < entities.size()) {
                    listener.onBannerClick(entities.get(current));
                }
            }
        });
    }

    /**
     * Shows the entries from the first one on; an empty list leaves the banner blank.
     */
    public void bindData(List<BookShelfRecommendEntity.BookShelfAdBannerEntity> data, BannerClickListener listener) {
        this.listener = listener;
        // The entries are copied into the banner's own list, so later changes to the caller's list
        // do not affect it.
        entities.clear();
        if (data != null) {
            entities.addAll(data);
        }
        if (!entities.isEmpty()) {
            imageView.setVisibility(View.VISIBLE);
            showEntity(0);
        } else {
            imageView.setVisibility(View.GONE);
            // An empty banner has its description cleared as well, so it keeps no trace of an
            // earlier entry.
            imageView.setContentDescription(null);
        }
        // Each bind restarts the four-second interval from now.
        schedule();
    }

    /**
     * Whether the shelf page shows the banner now; turning stops while it is hidden.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        schedule();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        schedule();
    }

    private void showEntity(int index) {
        current = index;
        BookShelfRecommendEntity.BookShelfAdBannerEntity entity = entities.get(index);
        imageView.setImageURI(entity.getImage_link(), false);
        imageView.setContentDescription(entity.getTitle());
    }

    private void schedule() {
        // Removing first means repeated calls never leave two turns pending.
        removeCallbacks(turnRunnable);
        if (visible && playing && entities.size() > 1) {
            postDelayed(turnRunnable, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nothing restarts turning on reattach; that waits for the next bindData, setVisible or
        // setPlaying call.
        removeCallbacks(turnRunnable);
    }

    public interface BannerClickListener {
        void onBannerClick(BookShelfRecommendEntity.BookShelfAdBannerEntity adBannerEntity);
    }
}
