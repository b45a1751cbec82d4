/*
 * Shows a boy image and a girl image for picking a reading preference. Once setSelectListener has
 * been called, a tap on the boy default image reports "1" and a tap on the girl default image
 * reports "2". Each tap is passed to the listener, records the choice through BookStoreMapper2,
 * runs a slide-and-fade animation and hides the whole view 800 ms later. init, which every
 * constructor calls, fills the view fields that the other methods use. setSelectListener must
 * therefore run after init has inflated the layout.
 */
package com.torlebex.qmbook.store.view.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.BookClickListener;
import unnamed.BookStoreMapper2;
import unnamed.ClickUtil;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;
import unnamed.UserManager;

/**
 * @Description 用户性别偏好选择View
 */
public class PreferenceSelectView extends ConstraintLayout {

    /**
     * Each side has a default image and a selected image. The animations move the selected image
     * into view and fade out both default images.
     */
    public ImageView boyDefaultView;
    public ImageView girlDefaultView;
    public ImageView boySelectedView;
    public ImageView girlSelectedView;
    public View topLine;
    public View coverView;
    /**
     * The distance in pixels that both images of the chosen side travel, computed in init as half
     * the sum of two dimensions. For example, with 456 px and 48 px the offset is (456 + 48) / 2 =
     * 252 px.
     */
    public float translateOffset;

    /**
     * All three durations are in milliseconds. HIDE_DELAY (800) is longer than both
     * TRANSLATE_DURATION (500) and FADE_DURATION (300), so the view is hidden only after both
     * animations have finished.
     */
    public static final long TRANSLATE_DURATION = 500L;
    public static final long FADE_DURATION = 300L;
    public static final long HIDE_DELAY = 800L;


    public PreferenceSelectView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PreferenceSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PreferenceSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * If the context is null, init returns before inflating. All view fields then stay null and
     * translateOffset stays 0.
     */
    public final void init(Context context) {
        if (context == null){
            return;
        }
        // Inflates the layout with this view as parent, so the findViewById calls below search the
        // children it adds.
        inflate(context, R.layout.preference_select_layout, this);
        topLine = findViewById(R.id.top_line);
        boyDefaultView = findViewById(R.id.iv_boy_default);
        boySelectedView = findViewById(R.id.iv_boy_selected);
        girlDefaultView = findViewById(R.id.iv_girl_default);
        girlSelectedView = findViewById(R.id.iv_girl_selected);
        coverView = findViewById(R.id.view_cover);

        translateOffset = (KMScreenUtil.getDimensPx(context, R.dimen.dp_152)
                + KMScreenUtil.getDimensPx(context, R.dimen.dp_16)) / 2.0f;
    }

    /**
     * Sets the completion flag and schedules the hide for any type value. Only "1" and "2"
     * animate, so any other value just makes the view vanish after HIDE_DELAY with no animation.
     */
    public final void onPreferenceSelected(String type) {
        // 设置性别完成标记
        BookStoreMapper2.setPreferenceSelected(true);

        // 延迟隐藏视图
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs through the view's own message queue, so it executes on the UI thread after
                // HIDE_DELAY.
                setVisibility(GONE);
            }
        }, HIDE_DELAY);

        // 根据性别类型执行相应动画
        if ("1".equals(type)) {
            animateSelectBoy();
        } else if ("2".equals(type)) {
            animateSelectGirl();
        }
    }

    /**
     * ofFloat with a single value animates from the current translationX to translateOffset.
     * Running this again therefore does not push the images further. All five animators start
     * together in the set below.
     */
    public final void animateSelectBoy() {
        ObjectAnimator defaultMove = ObjectAnimator.ofFloat(boyDefaultView, "translationX", translateOffset);
        defaultMove.setDuration(TRANSLATE_DURATION);

        ObjectAnimator selectedMove = ObjectAnimator.ofFloat(boySelectedView, "translationX", translateOffset);
        selectedMove.setDuration(TRANSLATE_DURATION);

        // After 300 ms the boy selected image is fully opaque and both default images are
        // transparent. The slide goes on until 500 ms.
        ObjectAnimator selectedFadeIn = ObjectAnimator.ofFloat(boySelectedView, "alpha", 0, 1f);
        selectedFadeIn.setDuration(FADE_DURATION);

        // This animator fades out boyDefaultView, the image that was tapped.
        ObjectAnimator girlDefaultFadeOut = ObjectAnimator.ofFloat(boyDefaultView, "alpha", 1f, 0);
        girlDefaultFadeOut.setDuration(FADE_DURATION);

        ObjectAnimator maleFadeOut = ObjectAnimator.ofFloat(girlDefaultView, "alpha", 1f, 0);
        maleFadeOut.setDuration(FADE_DURATION);

        AnimatorSet set = new AnimatorSet();
        set.play(defaultMove)
                .with(selectedMove)
                .with(selectedFadeIn)
                .with(girlDefaultFadeOut)
                .with(maleFadeOut);
        set.start();
    }

    /**
     * Mirrors animateSelectBoy. The girl images move to -translateOffset (leftwards),
     * girlSelectedView fades in, and both default images fade out.
     */
    public final void animateSelectGirl() {
        ObjectAnimator maleSelectedFadeOut = ObjectAnimator.ofFloat(girlDefaultView, "translationX", -translateOffset);
        maleSelectedFadeOut.setDuration(TRANSLATE_DURATION);

        ObjectAnimator defaultMove = ObjectAnimator.ofFloat(girlSelectedView, "translationX", -translateOffset);
        defaultMove.setDuration(TRANSLATE_DURATION);

        ObjectAnimator selectedFadeIn = ObjectAnimator.ofFloat(girlSelectedView, "alpha", 0, 1f);
        selectedFadeIn.setDuration(FADE_DURATION);

        ObjectAnimator girlDefaultFadeOut = ObjectAnimator.ofFloat(girlDefaultView, "alpha", 1f, 0);
        girlDefaultFadeOut.setDuration(FADE_DURATION);

        ObjectAnimator maleFadeOut = ObjectAnimator.ofFloat(boyDefaultView, "alpha", 1f, 0);
        maleFadeOut.setDuration(FADE_DURATION);

        AnimatorSet set = new AnimatorSet();
        set.play(maleSelectedFadeOut)
                .with(defaultMove)
                .with(selectedFadeIn)
                .with(girlDefaultFadeOut)
                .with(maleFadeOut);
        set.start();
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden line also gives up its space in the layout. The
     * call does nothing if the line was not found.
     */
    public void setTopLineVisible(boolean isVisible) {
        if (topLine != null) {
            topLine.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Hides the cover at the start so the default images can receive taps. The listener may be
     * null, in which case a tap still animates, hides the view and logs events.
     */
    public void setSelectListener(BookClickListener listener) {
        coverView.setVisibility(GONE);
        boyDefaultView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that ClickUtil.isFastClick reports as too soon after an earlier
                // one.
                if(ClickUtil.isFastClick()){
                    return;
                }
                if (listener != null) {
                    listener.onPreferenceSelect("1");
                }
                // Shows the cover before the animation starts, so taps during the remaining 800 ms
                // land on it.
                coverView.setVisibility(VISIBLE);
                onPreferenceSelected("1");
                StatisticsAgent.onEvent("bs-sel_genderbar_male_click");
                // The statistics event is always logged. The upload through UriRouter happens only
                // when UserManager has event upload enabled.
                if(UserManager.getInstance().isEventUploadEnabled()){
                    UriRouter.getInstance().uploadEvent("bs-sel_genderbar_male_click","");
                }
            }
        });

        girlDefaultView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickUtil.isFastClick()){
                    return;
                }
                if (listener != null) {
                    listener.onPreferenceSelect("2");
                }
                coverView.setVisibility(VISIBLE);
                onPreferenceSelected("2");
                StatisticsAgent.onEvent("bs-sel_genderbar_female_click");
                if(UserManager.getInstance().isEventUploadEnabled()){
                    UriRouter.getInstance().uploadEvent("bs-sel_genderbar_female_click","");
                }
            }
        });

        // Gives the cover a click handler that does nothing. Taps that land on it are consumed
        // there and trigger no choice.
        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //禁止点击
            }
        });
    }
}
