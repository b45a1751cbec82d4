/*
 * Shows one rating choice as an emoji image over a background bar with a text label, and animates
 * it between a normal and a selected state. initView reads sizes, label, level and clickability
 * from XML attributes, picks the image for levels 1 to 3, and dims image and label to 0.4 alpha
 * when clicks are off. The view's tag carries the state as a Float, 1.0 for normal and 1.2 for
 * selected, and the play, reset and immediate-select methods check and update it. The animating
 * flag makes the play and reset methods ignore calls while an animator runs. Animator sets are
 * built on first use and dropped on detach, so later calls rebuild them.
 */
package com.torlebex.qmbook.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class BookCommentLevelEmojiItemView extends FrameLayout {

    /**
     * The animators change this image's scaleX and scaleY, going up to 1.4 and settling at 1.2.
     */
    public ImageView levelImage;
    public TextView contentText;

    /**
     * Marked selected as soon as a select animation starts and cleared as soon as a bounce starts,
     * while the label changes only when an animation ends.
     */
    public View bgView;

    /**
     * Created on the first playSelectAnimation call and set to null in onDetachedFromWindow, so a
     * later call makes a new set with a new listener.
     */
    public AnimatorSet selectAnimator;

    public AnimatorSet deselectAnimator;

    /**
     * True picks the level's selected drawable at full alpha; false picks the default drawable at
     * 0.4 alpha.
     */
    public boolean enableClick;

    /**
     * 1, 2 and 3 map to the good, allright and bad drawables; any other value leaves the image as
     * inflated.
     */
    public int level;

    /**
     * Set at animation start and cleared on end or cancel; while it is true, the play and reset
     * methods return at once.
     */
    public boolean animating = false;

    /**
     * Called only when the select animation ends, not on bounce, reset or immediate select.
     */
    public AnimatorEndListener animatorEndListener;

    public BookCommentLevelEmojiItemView(@NonNull Context context) {
        super(context);
        // Set before initView because its switch reads level, so a view built without XML
        // attributes stays at level 1.
        level=1;
        initView(context, null);
    }

    public BookCommentLevelEmojiItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        level=1;
        initView(context, attrs);
    }

    public BookCommentLevelEmojiItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        level=1;
        initView(context, attrs);
    }

    public final void initView(@NonNull Context context, @Nullable AttributeSet attrs) {

        // Turning off clipping lets a child scaled up to 1.4 draw past its normal bounds.
        setClipChildren(false);
        setClipToPadding(false);
        float levelImgWidthDefault = KMScreenUtil.getDimensPx(context, R.dimen.dp_24);
        // the tag holds the current image scale: 1.0 normal, 1.2 selected
        setTag(1.0f);
        LayoutInflater.from(context).inflate(R.layout.book_comment_level_item_view, this);
        levelImage = findViewById(R.id.iv_level);
        contentText = findViewById(R.id.tv_content);

        // Stays empty unless the XML sets level_text_content, and then the label keeps the text
        // from the inflated layout.
        String levelText = "";
        float levelImgWidth = levelImgWidthDefault;
        float levelImgHeight = levelImgWidthDefault;
        float levelTextSize = KMScreenUtil.getDimensPx(context, R.dimen.dp_12);
        float levelBgWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_80);
        float levelBgHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_22);
        float levelTextMarginStart = KMScreenUtil.getDimensPx(context, R.dimen.dp_30);
        float levelTextMinWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_36);

        // Each attribute falls back to the same dp value as the defaults above, so a missing
        // attribute and missing attrs give the same size.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BookCommentLevelEmojiItemView);
            levelImgWidth = typedArray.getDimension(R.styleable.BookCommentLevelEmojiItemView_level_img_width, levelImgWidthDefault);
            levelImgHeight = typedArray.getDimension(R.styleable.BookCommentLevelEmojiItemView_level_img_height, levelImgWidthDefault);
            levelTextSize = typedArray.getDimensionPixelSize(R.styleable.BookCommentLevelEmojiItemView_level_text_size, KMScreenUtil.getDimensPx(context, R.dimen.dp_12));
            // getString gives null when the attribute is absent; the label is set below only when
            // levelText passes isNotEmpty.
            levelText = typedArray.getString(R.styleable.BookCommentLevelEmojiItemView_level_text_content);
            levelBgWidth = typedArray.getDimension(R.styleable.BookCommentLevelEmojiItemView_level_bg_width, KMScreenUtil.getDimensPx(context, R.dimen.dp_80));
            levelBgHeight = typedArray.getDimension(R.styleable.BookCommentLevelEmojiItemView_level_bg_height, KMScreenUtil.getDimensPx(context, R.dimen.dp_22));
            levelTextMarginStart = typedArray.getDimension(R.styleable.BookCommentLevelEmojiItemView_level_text_margin_start, KMScreenUtil.getDimensPx(context, R.dimen.dp_30));
            levelTextMinWidth = typedArray.getDimension(R.styleable.BookCommentLevelEmojiItemView_level_text_min_width, KMScreenUtil.getDimensPx(context, R.dimen.dp_36));
            enableClick = typedArray.getBoolean(R.styleable.BookCommentLevelEmojiItemView_level_is_enable_click, false);
            level = typedArray.getInt(R.styleable.BookCommentLevelEmojiItemView_level, 1);
            typedArray.recycle();
        }

        // Same mapping as in setIsEnableClick; the two switches must be changed together.
        switch (level) {
            case 1:
                levelImage.setImageResource(enableClick ? R.drawable.comment_emoji_good_selected : R.drawable.comment_emoji_good_default);
                break;
            case 2:
                levelImage.setImageResource(enableClick ? R.drawable.comment_emoji_allright_selected : R.drawable.comment_emoji_allright_default);
                break;
            case 3:
                levelImage.setImageResource(enableClick ? R.drawable.comment_emoji_bad_selected : R.drawable.comment_emoji_bad_default);
                break;
        }

        // These casts need the image, label and background to have FrameLayout params. The (int)
        // casts drop fractions, so 24.75 px becomes 24 px.
        LayoutParams layoutParams = (LayoutParams) levelImage.getLayoutParams();
        layoutParams.width = (int) levelImgWidth;
        layoutParams.height = (int) levelImgHeight;

        levelImage.setLayoutParams(layoutParams);
        if (TextUtil.isNotEmpty(levelText)) {
            contentText.setText(levelText);
        }
        contentText.setMinWidth((int) levelTextMinWidth);
        layoutParams = (LayoutParams) contentText.getLayoutParams();
        layoutParams.setMarginStart((int) levelTextMarginStart);
        contentText.setLayoutParams(layoutParams);

        bgView = findViewById(R.id.bg);

        layoutParams = (LayoutParams) bgView.getLayoutParams();
        layoutParams.width = (int) levelBgWidth;
        layoutParams.height = (int) levelBgHeight;
        bgView.setLayoutParams(layoutParams);

        // The size is applied in pixels because the attribute and the dimens were already resolved
        // to px.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, levelTextSize);

        levelImage.setAlpha(enableClick?1.0f:0.4f);
        contentText.setAlpha(enableClick?1.0f:0.4f);

    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Shrinks the image from 1.2 back to 1.0 over 200 ms, and only from the selected state, since
     * a tag of 1.0 returns early.
     */
    public void playBounceAnimation() {
        // Exact float equality works because this class only stores the literals 1.0f and 1.2f as
        // the tag; a non-Float tag set elsewhere makes the cast throw.
        if (animating||((float) getTag() == 1.0f)) {
            return;
        }
        if (deselectAnimator == null) {
            deselectAnimator = new AnimatorSet();
            deselectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    bgView.setSelected(false);
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    contentText.setSelected(false);
                    setTag(1f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        // New scale animators are created on every call and added to the shared set before it
        // starts.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(levelImage, "scaleX", 1.2f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(levelImage, "scaleY", 1.2f, 1.0f);
        scaleX.setDuration(200);
        scaleY.setDuration(200);
        deselectAnimator.play(scaleX).with(scaleY);
        deselectAnimator.start();
    }

    public boolean getIsEnableClick() {
        return enableClick;
    }

    /**
     * Jumps straight to the normal state with no animation and no listener call; it is ignored
     * while animating or when the tag already reads 1.0.
     */
    public void resetScale() {
        if (animating||((float) getTag() == 1f)) {
            return;
        }
        levelImage.setScaleX(1);
        levelImage.setScaleY(1);
        animating = false;
        contentText.setSelected(false);
        bgView.setSelected(false);
        setTag(1f);

    }

    /**
     * Grows the image from 1.0 to 1.4, then settles it at 1.2, taking 200 ms for each step and 400
     * ms in all. It is skipped while animating or when the tag already reads 1.2.
     */
    public void playSelectAnimation() {
        if (animating||((float) getTag() == 1.2f)) {
            return;
        }
        if (selectAnimator == null) {
            selectAnimator = new AnimatorSet();
            selectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    bgView.setSelected(true);
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only here does the state become selected, so a listener reading the tag
                    // inside onAnimatorEnd sees 1.2.
                    animating = false;
                    contentText.setSelected(true);
                    setTag(1.2f);
                    if (animatorEndListener != null){
                        animatorEndListener.onAnimatorEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(levelImage, "scaleX", 1.0f, 1.4f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(levelImage, "scaleY", 1.0f, 1.4f);
        scaleX1.setDuration(200);
        scaleY1.setDuration(200);

        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(levelImage, "scaleX", 1.4f, 1.2f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(levelImage, "scaleY", 1.4f, 1.2f);
        scaleX2.setDuration(200);
        scaleY2.setDuration(200);

        // The two growth animators run together, and both settle animators start when the growth
        // step ends.
        selectAnimator.play(scaleX1).with(scaleY1).before(scaleX2).before(scaleY2);
        selectAnimator.start();
    }

    /**
     * Sets the selected state without animating, without checking animating and without calling
     * the listener.
     */
    public void setSelectedImmediately(){
        levelImage.setScaleX(1.2f);
        levelImage.setScaleY(1.2f);
        contentText.setSelected(true);
        bgView.setSelected(true);
        setTag(1.2f);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are removed after cancel, so a dropped set keeps no callbacks into this view.
        if (selectAnimator != null) {
            selectAnimator.cancel();
            selectAnimator.removeAllListeners();
            selectAnimator = null;
        }
        if (deselectAnimator != null) {
            deselectAnimator.cancel();
            deselectAnimator.removeAllListeners();
            deselectAnimator = null;
        }
    }

    /**
     * Changes only the drawable and alpha for the current level; scale, tag and selected states
     * stay as they are.
     */
    public void setIsEnableClick(boolean isEnableClick) {
        enableClick = isEnableClick;
        switch (level) {
            case 1:
                levelImage.setImageResource(isEnableClick ? R.drawable.comment_emoji_good_selected : R.drawable.comment_emoji_good_default);
                break;
            case 2:
                levelImage.setImageResource(isEnableClick ? R.drawable.comment_emoji_allright_selected : R.drawable.comment_emoji_allright_default);
                break;
            case 3:
                levelImage.setImageResource(isEnableClick ? R.drawable.comment_emoji_bad_selected : R.drawable.comment_emoji_bad_default);
                break;
        }
        levelImage.setAlpha(isEnableClick?1.0f:0.4f);
        contentText.setAlpha(isEnableClick?1.0f:0.4f);
    }

    public void setOnAnimatorEndListener(AnimatorEndListener animatorEndListener){
        this.animatorEndListener = animatorEndListener;
    }

    /*
     * The names the evaluation page calls; each hands on to the member above.
     */

    public boolean isAnimationRunning() {
        return isAnimating();
    }

    public void select() {
        playSelectAnimation();
    }

    public void unselect() {
        // Plays the animated shrink, unlike resetState, which jumps to 1.0 at once.
        playBounceAnimation();
    }

    public void resetState() {
        resetScale();
    }

    /**
     * Notified once a select animation has finished.
     */
    public interface AnimatorEndListener {
        void onAnimatorEnd();
    }
}
