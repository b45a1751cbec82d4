/*
 * Draws the controls over the video and forwards user actions to a single OnControllerListener.
 * initView inflates the layout, looks up every child and routes taps through onClick, while taps
 * on the bare overlay reach performClick and then onOverlayClick. The seeking flag is shared
 * between the seek bar listener and updateProgress, so a user drag is not overwritten by playback
 * updates. setError, showReplay, hideErrorLayouts, setLoading and setPlayVisible switch between
 * overlay states. When no controller is set, every action is dropped.
 */
package com.torlebex.qmreader.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.video.model.VideoBookEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 视频控制的覆盖层
 */

public class VideoOverlayView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Each callback fires only while a controller is set; clicks arrive from onClick, seeks from
     * the seek bar listener, and overlay taps from performClick.
     */
    public interface OnControllerListener {
        void onMuteClick(@NonNull View v);

        void onBackClick(@NonNull View v);

        void onPlayClick(@NonNull View v);

        void onOverlayClick(@NonNull View v);

        void onBookClick(@NonNull View v);

        /**
         * isVideoPrepared is true only when the seek bar max is nonzero, which means
         * updateProgress has supplied a nonzero total since initView set the max to 0.
         */
        void onSeekStop(int progress, boolean isVideoPrepared, @NonNull View v);

        void onErrorClick(@NonNull View v);

        void onReplayClick(@NonNull View v);

    }

    public OnControllerListener controller;

    public View muteView;

    public View backView;

    public View playView;
    public View progressHint;
    public AppCompatSeekBar progressSeekBar;
    public TextView progressText;
    public TextView totalText;
    public View bookReadView;
    /**
     * True from onStartTrackingTouch until after onSeekStop returns; while set, updateProgress
     * does not move the thumb.
     */
    public boolean seeking;
    /**
     * Buffered progress is drawn only while this is true; it defaults to false.
     */
    public boolean bEnableSecondaryProgress;
    /**
     * Track heights in pixels for the dragging (bold) and idle styles, read once at class load
     * from the application context.
     */
    public static int PROGRESS_BOLD_HEIGHT = KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_6);
    public static int PROGRESS_HEIGHT = KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_2);

    public Group bookGroup;
    public TextView bookNameText;
    public TextView bookIntroText;
    public KMImageView bookIcon;
    public ViewGroup bookLayout;

    public ProgressBar loadingBar;
    public View errorLayout;
    public View replayLayout;
    public View againBackground;
    public TextView errorHintText;

    public VideoOverlayView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VideoOverlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoOverlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VideoOverlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The error and replay states share againBackground, so this hides the replay layout and swaps
     * in the error background before showing the message.
     */
    public void setError(String message) {
        setPlayVisible(false);
        replayLayout.setVisibility(View.GONE);
        againBackground.setVisibility(View.VISIBLE);
        againBackground.setBackground(getResources().getDrawable(R.drawable.video_player_overlay_error_bg));
        errorLayout.setVisibility(View.VISIBLE);
        errorHintText.setText(message);
    }

    /**
     * The play button is left hidden here; it returns only through setPlayVisible(true).
     */
    public void hideErrorLayouts() {
        errorLayout.setVisibility(View.GONE);
        replayLayout.setVisibility(View.GONE);
        againBackground.setVisibility(View.GONE);
    }

    /**
     * Called from every constructor. Inflation must come first, because each findViewById below
     * expects its id in the inflated layout.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.video_player_overlay, this);
        //按钮
        backView = findViewById(R.id.video_back);
        muteView = findViewById(R.id.video_mute);
        playView = findViewById(R.id.video_play);
        bookLayout = findViewById(R.id.video_book);

        bookIcon = findViewById(R.id.video_book_icon);
        bookNameText = findViewById(R.id.video_book_name);
        bookReadView = findViewById(R.id.video_book_read);
        bookIntroText = findViewById(R.id.video_book_intro);
        progressHint = findViewById(R.id.video_progress_hint);
        progressText = findViewById(R.id.video_progress_text);
        totalText = findViewById(R.id.video_progress_total);
        loadingBar = findViewById(R.id.video_loading);
        bookGroup = findViewById(R.id.video_book_group);

        //失败 重试
        errorLayout = findViewById(R.id.video_error_layout);
        replayLayout = findViewById(R.id.video_replay_layout);
        againBackground = findViewById(R.id.video_again_bg);
        errorHintText = findViewById(R.id.video_error_hint);
        // Both retry states start hidden.
        errorLayout.setVisibility(View.GONE);
        replayLayout.setVisibility(View.GONE);
        againBackground.setVisibility(View.GONE);

        errorLayout.setOnClickListener(this);
        replayLayout.setOnClickListener(this);
        againBackground.setOnClickListener(this);
        // Neither bookIntroText nor againBackground has a branch in onClick, so taps on them reach
        // no controller callback and do not reach the overlay's own touch handling.
        bookIntroText.setOnClickListener(this);
        progressSeekBar = findViewById(R.id.video_progress);
        // A max of 0 marks "not prepared" until updateProgress sets a real total.
        progressSeekBar.setMax(0);
        backView.setOnClickListener(this);
        muteView.setOnClickListener(this);
        bookReadView.setOnClickListener(this);
        bookLayout.setOnClickListener(this);
        playView.setOnClickListener(this);

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the time labels here, so the labels follow the thumb and not
                // playback.
                if (!fromUser) {
                    return;
                }
                showProgressText(progress, seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
                setProgressBold(true);
                setOperating(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // seeking is cleared only after onSeekStop, so a progress update made inside that
                // callback still leaves the thumb alone.
                setProgressBold(false);
                setOperating(false);
                if (controller != null) {
                    controller.onSeekStop(seekBar.getProgress(), seekBar.getMax() != 0, seekBar);
                }
                seeking = false;
            }
        });
        // Posted so the thin style and the book info are applied after construction, on the UI
        // thread.
        progressSeekBar.post(new Runnable() {
            @Override
            public void run() {
                setProgressBold(false);
                setOperating(false);
            }
        });
    }

    /**
     * Swaps the thumb and track drawables, then centres the track inside the drawable's current
     * bounds using top = round(height/2 - track/2). For example, bounds 40 high with the 6 px bold
     * track give top 17 and bottom 23; the 2 px idle track gives 19 to 21.
     */
    private void setProgressBold(boolean bold) {
        if (bold) {
            progressSeekBar.setThumb(getResources().getDrawable(R.drawable.video_player_overlay_circle_bar_bold));
            progressSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.video_player_seek_bar_bold_progress));
            Rect childRect = progressSeekBar.getProgressDrawable().copyBounds();
            int top = (int) Math.round(((childRect.bottom - childRect.top) / 2.0) - PROGRESS_BOLD_HEIGHT / 2.0);
            progressSeekBar.getProgressDrawable().setBounds(childRect.left, top, childRect.right, top + PROGRESS_BOLD_HEIGHT);
        } else {
            progressSeekBar.setThumb(getResources().getDrawable(R.drawable.video_player_overlay_circle_bar));
            progressSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.video_player_seek_bar_progress));
            Rect childRect = progressSeekBar.getProgressDrawable().copyBounds();
            int top = (int) Math.round(((childRect.bottom - childRect.top) / 2.0) - PROGRESS_HEIGHT / 2.0);
            progressSeekBar.getProgressDrawable().setBounds(childRect.left, top, childRect.right, top + PROGRESS_HEIGHT);
        }
    }

    /**
     * While dragging, the book info is hidden and the progress hint is shown; the reverse applies
     * otherwise.
     */
    public final void setOperating(boolean operating) {
        bookGroup.setVisibility(operating ? GONE : VISIBLE);
        progressHint.setVisibility(operating ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (controller == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.video_mute) {
            controller.onMuteClick(v);
        } else if (id == R.id.video_back) {
            controller.onBackClick(v);
        } else if (id == R.id.video_book_read || id == R.id.video_book) {
            controller.onBookClick(v);
        } else if (id == R.id.video_play) {
            controller.onPlayClick(v);
        } else if (id == R.id.video_error_layout) {
            controller.onErrorClick(v);
        } else if (id == R.id.video_replay_layout) {
            controller.onReplayClick(v);
        }
    }

    /**
     * Set on ACTION_DOWN and consumed by the next ACTION_UP, so a click is reported only for a
     * press that started on the overlay.
     */
    public boolean pressed;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    pressed = false;
                    // Returns performClick's result, which is false when no controller is set.
                    return performClick();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                // Returning true on DOWN is what keeps the later UP events coming to this view.
                return true;
        }
        return false;
    }

    public void resetProgress() {
        progressSeekBar.setProgress(0);
    }

    @Override
    public boolean performClick() {
        // The superclass call keeps the standard click handling, but the result is decided by
        // notifyOverlayClick.
        super.performClick();
        return notifyOverlayClick();
    }

    /**
     * Negative progress is clamped to 0, and all three longs are narrowed to int. The max is set
     * before the progress because SeekBar clamps progress to its max; with the initial max of 0,
     * setting the progress first would leave it at 0.
     */
    public void updateProgress(long progress, long total, long buffered) {
        if (progress < 0) {
            progress = 0;
        }
        progressSeekBar.setMax((int) total);
        // While the user is dragging, the thumb keeps the chosen position.
        if (!seeking) {
            progressSeekBar.setProgress((int) progress);
        }
        if (bEnableSecondaryProgress) {
            progressSeekBar.setSecondaryProgress((int) buffered);
        }
    }

    /**
     * Both labels are filled in from TextUtil.formatTimeNotNull.
     */
    public final void showProgressText(long progress, long total) {
        String progressStr = TextUtil.formatTimeNotNull(progress);
        String totalStr = TextUtil.formatTimeNotNull(total);

        progressText.setText(progressStr);
        totalText.setText(totalStr);
    }

    public void updateMuteIcon(boolean isMute) {
        if (isMute) {
            muteView.setBackgroundResource(R.drawable.video_pushbook_sound_close);
        } else {
            // The old background is cleared before the open icon is set.
            muteView.setBackground(null);
            muteView.setBackgroundResource(R.drawable.video_pushbook_sound_open);
        }
    }

    public void setPlayVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Visibility is written only when it actually changes.
        if (playView.getVisibility() != visibility) {
            playView.setVisibility(visibility);
        }
    }

    /**
     * Mirrors setError: hides the play button and the error layout, then shows the shared
     * background with the replay drawable.
     */
    public void showReplay() {
        setPlayVisible(false);
        errorLayout.setVisibility(View.GONE);
        againBackground.setVisibility(View.VISIBLE);
        againBackground.setBackground(getResources().getDrawable(R.drawable.video_player_overlay_replay_bg));
        replayLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false when no controller is set, so the click counts as unhandled.
     */
    public final boolean notifyOverlayClick() {
        if (controller == null) {
            return false;
        }
        controller.onOverlayClick(this);
        return true;
    }

    /**
     * The book name, cover image URL and video info all come from the same entity.
     */
    public void setBookInfo(@NonNull VideoBookEntity videoBookEntity) {
        String bookNameStr = videoBookEntity.getBook_name();
        bookNameText.setText(bookNameStr);
        String imageUrl = videoBookEntity.getBook_img_url();
        bookIcon.setImageURI(imageUrl);
        bookIntroText.setText(videoBookEntity.getVideo_info());
    }

    public void setLoading(boolean bLoading) {
        if (bLoading) {
            loadingBar.setVisibility(VISIBLE);
        } else {
            loadingBar.setVisibility(GONE);
        }
    }

    /**
     * Passing null disables every callback.
     */
    public void setController(OnControllerListener listener) {
        controller = listener;
    }

    /**
     * Takes effect on the next updateProgress call.
     */
    public void setEnableSecondaryProgress(boolean bEnableSecondaryProgress) {
        this.bEnableSecondaryProgress = bEnableSecondaryProgress;
    }
}
