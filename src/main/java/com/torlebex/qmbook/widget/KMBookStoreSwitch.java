/*
 * A two-option switch that slides a thumb view between two labels and stores the choice as a
 * preference string, where "1" highlights the view with the male id. initView reads the cached
 * preference, decides which label view sits on the left, and places the "1" offset in thumbStartX
 * and the other in thumbEndX. It then applies the state without animation. A click runs toggle,
 * which calls setPreference; that method either snaps the thumb or hands the change to
 * animatePreference, whose shared AnimListener and AnimUpdateListener move the thumb, commit the
 * value and notify PreferenceListener. The translating flag rejects further changes until the
 * current one is applied, ends or is canceled.
 */
package com.torlebex.qmbook.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.HighScoreTitleViewHolder;
import com.torlebex.qmres.textview.SuperTextView;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;

import unnamed.ClickGuard;

/**
 * 性别切换控件
 */
public class KMBookStoreSwitch extends FrameLayout {

    public TextView leftText;
    public TextView rightText;

    public SuperTextView switchView;
    /**
     * Thumb offsets in pixels: thumbStartX is where the thumb sits for "1" and thumbEndX where it
     * sits otherwise; initView sets one to 0 and the other to thumbWidth according to the label
     * order.
     */
    public int thumbEndX;
    public int thumbWidth;

    public int thumbStartX = 0;

    /**
     * Each animator is created on first use from the offsets at that time and is reused
     * afterwards; the rtl one runs from thumbEndX to thumbStartX, toward the "1" position, and the
     * ltr one runs the other way.
     */
    public ValueAnimator ltrAnimator;
    public ValueAnimator rtlAnimator;
    public AnimUpdateListener updateListener;
    public AnimListener animListener;

    /**
     * Set when a change is accepted and cleared once it is applied or its animation ends or is
     * canceled; setPreference drops every request while it is true.
     */
    public boolean translating = false;

    public int titleColor, authorColor;
    /**
     * The committed value; during an animation it still holds the old value until AnimListener
     * writes the new one.
     */
    public String preference;
    public PreferenceListener preferenceListener;

    public static final long DURATION = 200L;

    public interface PreferenceListener {

        void onPreferenceChanged(@Nullable String preference, @Nullable KMBookStoreSwitch bookStoreSwitch);
    }

    public String getLeftText() {
        return getContext().getString(R.string.setting_base_info_male);
    }

    public String getRightText() {
        return getContext().getString(R.string.setting_base_info_female);
    }

    private ValueAnimator getRTLAnimator() {
        if (rtlAnimator == null) {
            rtlAnimator = ValueAnimator.ofFloat(thumbEndX, thumbStartX);
        }
        return rtlAnimator;
    }

    private ValueAnimator getLTRAnimator() {
        if (ltrAnimator == null) {
            ltrAnimator = ValueAnimator.ofFloat(thumbStartX, thumbEndX);
        }
        return ltrAnimator;
    }

    /**
     * "1" flips to "2", and any other value, including the empty string, flips to "1"; a toggle
     * always animates and notifies the listener.
     */
    public void toggle() {
        String newPreference;
        if ("1".equals(preference)) {
            newPreference = "2";
        } else {
            newPreference = "1";
        }
        setPreference(newPreference, true, true);
    }

    public KMBookStoreSwitch(@NonNull Context context) {
        super(context);
        initView(context);
    }

    @SuppressLint("CutPasteId")
    public KMBookStoreSwitch(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(@NonNull Context context) {
        titleColor = ContextCompat.getColor(getContext(), R.color.book_title);
        authorColor = ContextCompat.getColor(getContext(), R.color.book_author);

        // Inflating into this view must come before the lookups below, because every findViewById
        // here searches the inflated children.
        LayoutInflater.from(context).inflate(R.layout.book_store_switch_layout, this);
        switchView = findViewById(R.id.tv_book_swicth);
        // On low-config devices the switch view is given a solid fill colour and shape settings in
        // place of its default look.
        if (PerformanceConfig.isLowConfig) {
            switchView.setShapeSolidColor(ContextCompat.getColor(context, R.color.standard_fill_fcc800));
            switchView.setShapeGradientOrientation(-1);
            switchView.setUseShape();
        }
        // The thumb travels half of the dp_96 dimension; for example, if that dimension resolves
        // to 288 px, thumbWidth is 144 px.
        thumbWidth = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_96) / 2;

        // With "1" the male view becomes leftText and the thumb rests at 0; otherwise the female
        // view becomes leftText and the "1" position moves to thumbWidth.
        preference = HighScoreTitleViewHolder.getCachedPreference();
        if ("1".equals(preference)) {
            leftText = findViewById(R.id.tv_book_swicth_male);
            rightText = findViewById(R.id.tv_book_swicth_female);
            thumbEndX = thumbWidth;
            thumbStartX = 0;
        } else {
            leftText = findViewById(R.id.tv_book_swicth_female);
            rightText = findViewById(R.id.tv_book_swicth_male);
            thumbEndX = 0;
            thumbStartX = thumbWidth;
        }

        leftText.setText(getLeftText());
        rightText.setText(getRightText());

        // Blanking preference first stops the equality check in setPreference from discarding the
        // unchanged value, so colours and offset are still applied on creation.
        String cachedPreference = preference;
        preference = "";
        setPreference(cachedPreference, false, false);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }


    /**
     * Returns without effect when ClickGuard.isClickTooFast reports true, when a change is already
     * running, or when the value equals the current one. The snap path commits at once and passes
     * null as the switch to the listener, while the animated path commits in AnimListener and
     * passes this.
     */
    public void setPreference(final String preference, boolean needAnimation, boolean needCallback) {
        if (ClickGuard.isClickTooFast(this, DURATION) || translating || this.preference.equals(preference)) {
            return;
        }
        translating = true;


        // Snapping uses the same colour pairing as animatePreference: "1" gives leftText
        // titleColor, and any other value gives rightText titleColor.
        if (!needAnimation) {
            if ("1".equals(preference)) {
                switchView.setTranslationX(thumbStartX);
                leftText.setTextColor(titleColor);
                rightText.setTextColor(authorColor);
            } else {
                switchView.setTranslationX(thumbEndX);
                rightText.setTextColor(titleColor);
                leftText.setTextColor(authorColor);
            }

            this.preference = preference;
            if (needCallback && preferenceListener != null) {
                preferenceListener.onPreferenceChanged(preference, null);
            }

            translating = false;
        } else {
            animatePreference(preference, needCallback);
        }
    }

    /**
     * Chooses the target offset, the colour pair and the animator that runs toward that offset. It
     * then strips the animator's listeners before adding the shared ones, because addListener
     * would otherwise attach the same AnimListener again on each call and fire the callback
     * several times.
     */
    public final void animatePreference(String preference, boolean needCallback) {
        int newTextColor, oldTextColor;
        int end;
        ValueAnimator valueAnimator;
        if ("1".equals(preference)) {
            newTextColor = titleColor;
            oldTextColor = authorColor;
            end = thumbStartX;
            valueAnimator = getRTLAnimator();
        } else {
            newTextColor = authorColor;
            oldTextColor = titleColor;
            end = thumbEndX;
            valueAnimator = getLTRAnimator();
        }

        ArrayList<Animator.AnimatorListener> listeners = valueAnimator.getListeners();
        if (TextUtil.isNotEmpty(listeners))
            listeners.clear();

        AnimListener listener = getAnimListener();
        // One AnimListener serves both animators, so its fields are overwritten on every call and
        // describe only the latest change.
        listener.setAnimParams(newTextColor, oldTextColor, preference, needCallback, end);
        valueAnimator.addListener(listener);

        // Update listeners are reset for the same reason, so each frame sets the translation once.
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.addUpdateListener(getUpdateListener());

        valueAnimator.setDuration(DURATION);
        valueAnimator.start();
    }

    public AnimListener getAnimListener() {
        if (animListener == null) {
            animListener = new AnimListener();
        }

        return animListener;
    }

    /**
     * Holds the parameters of the running change; maleColor is applied to leftText and femaleColor
     * to rightText, whichever views those are.
     */
    public class AnimListener implements Animator.AnimatorListener {

        public int maleColor, femaleColor;
        public String preference;
        public boolean needCallback;
        public float translateX;

        public void setAnimParams(int tvMaleColor, int tvFemaleColor, String preference,
                                  boolean needCallback, float translateX) {
            this.maleColor = tvMaleColor;
            this.femaleColor = tvFemaleColor;
            this.preference = preference;
            this.needCallback = needCallback;
            this.translateX = translateX;
        }

        /**
         * Colours change in one step when the slide starts; they are not blended over the
         * duration.
         */
        @Override
        public void onAnimationStart(Animator animation) {
            if (leftText != null)
                leftText.setTextColor(maleColor);
            if (rightText != null)
                rightText.setTextColor(femaleColor);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The value is committed and translating cleared before the listener runs, so a
            // listener that reads the preference or starts a new change sees the finished state.
            KMBookStoreSwitch.this.preference = preference;
            translating = false;
            if (needCallback && preferenceListener != null) {
                preferenceListener.onPreferenceChanged(preference, KMBookStoreSwitch.this);
            }
        }

        /**
         * A canceled slide snaps the thumb to the target offset, then commits and notifies exactly
         * as a normal end does.
         */
        @Override
        public void onAnimationCancel(Animator animation) {
            KMBookStoreSwitch.this.preference = preference;
            if (switchView != null) {
                switchView.setTranslationX(translateX);
            }
            translating = false;
            if (needCallback && preferenceListener != null) {
                preferenceListener.onPreferenceChanged(preference, KMBookStoreSwitch.this);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    public AnimUpdateListener getUpdateListener() {
        if (updateListener == null) {
            updateListener = new AnimUpdateListener();
        }

        return updateListener;
    }

    public class AnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (switchView == null || animation == null) {
                return;
            }
            // The animators are built with ofFloat, so the value is a Float; each frame moves the
            // thumb to the interpolated offset.
            float translateX = (float) animation.getAnimatedValue();
            switchView.setTranslationX(translateX);
        }
    }

    public void setChangePreferenceListener(PreferenceListener changPreferenceListener) {
        this.preferenceListener = changPreferenceListener;
    }

    /**
     * Lets callers clear or set the gate directly; while it is true, setPreference ignores every
     * request.
     */
    public void setTranslating(boolean translating) {
        this.translating = translating;
    }

}
