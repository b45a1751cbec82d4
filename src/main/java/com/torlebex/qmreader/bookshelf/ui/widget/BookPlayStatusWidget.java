/*
 * Swaps between a pause icon and a playing animation inside one constraint layout. Every
 * constructor calls init, which inflates the layout and binds both child views, so the setters
 * must not run before then. setPlayStatus chooses which of the two views is shown and starts the
 * animation when playing. setAnimationRunning then starts or stops that animation on its own.
 */
package com.torlebex.qmreader.bookshelf.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmreader.voice.widget.PlayingAnimView;
import com.torlebex.qmreader2.R;

/**
 * 书籍播放状态Widget
 */
public class BookPlayStatusWidget extends ConstraintLayout {
    public Context context;

    public ImageView pauseIcon;
    public PlayingAnimView playingAnimView;

    public BookPlayStatusWidget(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BookPlayStatusWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookPlayStatusWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 更新动画
     *
     * @param isReading 为 true 且动画控件可见时开始动画，否则停止动画
     */
    public void setAnimationRunning(boolean isReading) {
        // The visibility check means that after setPlayStatus(false) has hidden the animation,
        // passing true here stops it instead of starting it.
        if (isReading && playingAnimView.getVisibility() == View.VISIBLE) {
            playingAnimView.startAnim();
        } else {
            playingAnimView.stopAnim();
        }
    }

    public final void bindViews(View contentView) {
        pauseIcon = contentView.findViewById(R.id.audio_book_icon_pause);
        playingAnimView = contentView.findViewById(R.id.audio_book_icon_playing);
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With this as root and attachToRoot true, the inflated children are added to this widget
        // and the returned view is this widget, so bindViews searches its own children.
        View contentView = layoutInflater.inflate(R.layout.book_play_statu_layout, this, true);
        bindViews(contentView);
    }

    public void setPlayStatus(boolean isPlaying) {
        if (isPlaying) {
            pauseIcon.setVisibility(GONE);
            playingAnimView.setVisibility(VISIBLE);
            playingAnimView.startAnim();
        } else {
            pauseIcon.setVisibility(VISIBLE);
            // The paused branch only hides the animation view and does not call stopAnim;
            // setAnimationRunning(false) stops it.
            playingAnimView.setVisibility(GONE);
        }
    }
}
