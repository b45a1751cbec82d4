/*
 * Transparent overlay that draws the current read-aloud highlight and turns touches into highlight
 * scrolls and clicks on a PlaybackController. Mode 1 means the highlight follows playback, and any
 * other mode or an active drag counts as interacting; notifyScrollState pushes that flag to the
 * controller only when it changes. setVoiceView must be called before touches or mode changes,
 * because those paths dereference the controller. Touches are handled only while the controller is
 * speaking in a status other than Default or Prediction, yet every touch is consumed.
 */
package com.torlebex.qmreader.readerspeech.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import org.geometerplus.fbreader.util.AutoVoiceTextSnippet;

import unnamed.ClickFilter;
import unnamed.HighLightView;
import unnamed.PlaybackController;
import unnamed.SpeechStatus;
import unnamed.StatisticsTracker;

@Deprecated
public class HighLightWidget extends View implements HighLightView {

    public static final String TAG = "HighLightWidget";
    public int mode = 1;
    public Paint paint;
    public PlaybackController view;
    public boolean settingsPressed = false;
    public boolean scrolling;
    public float lastTouchY;
    public int touchSlop;
    public AutoVoiceTextSnippet.VoiceHighLightData highLightData;

    public HighLightWidget(Context context) {
        super(context);
        paint = new Paint();
        initPaint();
    }

    public HighLightWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        initPaint();
    }

    public HighLightWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        initPaint();
    }

    public final void initPaint() {
        // Platform minimum movement in pixels before a drag counts as a scroll; it is compared
        // with the vertical distance in onTouchEvent.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        paint.setStrokeWidth(8);
        paint.setColor(Color.GRAY);
        paint.setAlpha(128);
        paint.setAntiAlias(true);
        setBackgroundColor(Color.TRANSPARENT);
    }


    @Override
    public void setHighLightEnabled(boolean startOrStop) {
        // Hiding clears the stored highlight, drag and press state and returns to mode 1, so a
        // later show starts out following playback; showing keeps the existing state.
        if (startOrStop) {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        } else {
            resetState();
            if (getVisibility() != GONE) {
                setVisibility(GONE);
            }
        }
    }

    @Override
    public void changeMode(int mode) {
        this.mode = mode;
        // The view first redraws from the controller's current highlight, which only takes effect
        // when the new mode is 1, and then reports the interaction state.
        showHighLightFromView();
        notifyScrollState();
    }


    public final void resetState() {
        highLightData = null;
        mode = 1;
        scrolling = false;
        settingsPressed = false;
        if (view != null) {
            notifyScrollState();
        }
    }


    public boolean isInteracting() {
        // For example, mode 2 with no drag gives true and mode 1 while dragging gives true; only
        // mode 1 without a drag gives false.
        return mode != 1 || scrolling;
    }

    public final void notifyScrollState() {
        boolean interacts = isInteracting();
        // The setter is called only when the value differs, so repeated calls do not re-notify.
        if (view.isHighLightInteracting() != interacts) {
            view.setHighLightInteracting(interacts);
        }
    }

    private void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
        notifyScrollState();
    }

    public final void showHighLightFromView() {
        // sync with the view's current highlight while following playback
        AutoVoiceTextSnippet.VoiceHighLightData highLightData = view.getCurrentHighLightData();
        // Both the widget's mode and the data's own mode must be 1; otherwise the stored highlight
        // stays unchanged.
        if (highLightData != null && mode == 1) {
            if (highLightData.mode == 1) {
                showHighLight(highLightData);
            }
        }
    }

    @Override
    public void setVoiceView(PlaybackController speechView) {
        view = speechView;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
        notifyScrollState();
    }

    @Override
    public void showHighLight(AutoVoiceTextSnippet.VoiceHighLightData highLightData) {
        // Null data is ignored, so the previous highlight stays drawn.
        if (highLightData != null) {
            this.highLightData = highLightData;
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (highLightData != null) {
            AutoVoiceTextSnippet.drawVoiceHighLight(canvas, highLightData);
        }
    }

    public final int getScrollDistance(MotionEvent ev) {
        // Positive when the finger has moved down since lastTouchY.
        return (int) (ev.getY() - lastTouchY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (view.isSpeaking() && view.getSpeechStatus() != SpeechStatus.Default && view.getSpeechStatus() != SpeechStatus.Prediction) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The start Y is recorded, and a press that begins inside the settings rect
                    // makes later moves be ignored so that release can fire the settings click.
                    lastTouchY = event.getY();
                    RectF rectF = view.getSettingsRect();
                    if (rectF != null&& rectF.contains(event.getX(), event.getY())) {
                        settingsPressed = true;
                    }
                    scrolling = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (settingsPressed) {
                        return true;
                    }
                    // A drag starts once the absolute distance exceeds touchSlop, e.g. with a slop
                    // of 8 a 10-pixel move starts scrolling, while a smaller move still counts as
                    // a tap.
                    if (Math.abs(getScrollDistance(event)) > touchSlop && !scrolling) {
                        setScrolling(true);
                    }
                    if (scrolling) {
                        // The delta is negated twice, so scrollHighLight gets the raw move: a
                        // finger going from 300 to 280 gives value 20 and scrollHighLight(-20).
                        // lastTouchY is updated on every move, so each call carries only the
                        // increment.
                        int value = (int) (-(event.getY() - lastTouchY));
                        lastTouchY = event.getY();
                        view.scrollHighLight(-value);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (settingsPressed) {
                        // The settings click fires only on an UP that is still inside the rect; a
                        // CANCEL or a release outside it only clears the press.
                        if (event.getAction() == MotionEvent.ACTION_UP && view.getSettingsRect().contains(event.getX(), event.getY())) {
                            view.onHighLightClick();
                            StatisticsTracker.trackEvent("listen_top_settings_click");
                        }
                        settingsPressed = false;
                        return true;
                    }
                    if (scrolling) {
                        setScrolling(false);
                    } else if (event.getAction() == MotionEvent.ACTION_UP && !ClickFilter.isFastClick()) {
                        view.onHighLightClick();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
        return true;
    }

    @Override
    public int getMode() {
        return this.mode;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus mid-drag may never deliver an UP, so scrolling is cleared here; a mode
        // other than 1 is left as it is.
        if (!hasWindowFocus && isInteracting()) {
            setScrolling(false);
        }
    }
}
